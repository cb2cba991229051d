package backend;

/** The backend stand-in's calls of the friends area. */
class FriendsApi {
    private final Backend backend;

    FriendsApi(Backend backend) {
        this.backend = backend;
    }
}
