package server;

/** The server stand-in's endpoints for chat: uploads of pictures and voice, chat backgrounds. */
final class ChatApi {

	static void routes() {
	}
}
