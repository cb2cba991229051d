package backend;

/** The backend stand-in's calls of the contacts area. */
class ContactsApi {
    private final Backend backend;

    ContactsApi(Backend backend) {
        this.backend = backend;
    }
}
