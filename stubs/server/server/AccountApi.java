package server;

/** The server stand-in's endpoints for account and settings: passwords, bindings, profile settings, card, feedback. */
final class AccountApi {

	static void routes() {
	}
}
