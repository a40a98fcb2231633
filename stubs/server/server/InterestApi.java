package server;

/** The server stand-in's endpoints for interest groups, chat rooms and huhu. */
final class InterestApi {

	static void routes() {
	}
}
