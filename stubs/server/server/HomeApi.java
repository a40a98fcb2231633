package server;

/** The server stand-in's endpoints for bubbles (letters) and the sticker store. */
final class HomeApi {

	static void routes() {
	}
}
