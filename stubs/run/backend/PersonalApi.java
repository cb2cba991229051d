package backend;

/** The backend stand-in's calls of the personal area. */
class PersonalApi {
    private final Backend backend;

    PersonalApi(Backend backend) {
        this.backend = backend;
    }
}
