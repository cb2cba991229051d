package backend;

/** The backend stand-in's calls of the cards area. */
class CardsApi {
    private final Backend backend;

    CardsApi(Backend backend) {
        this.backend = backend;
    }
}
