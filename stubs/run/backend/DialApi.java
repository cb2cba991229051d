package backend;

/** The backend stand-in's calls of the dial area. */
class DialApi {
    private final Backend backend;

    DialApi(Backend backend) {
        this.backend = backend;
    }
}
