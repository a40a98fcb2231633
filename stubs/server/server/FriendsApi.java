package server;

/** The server stand-in's endpoints for friends, contacts, Weibo friends, profiles and albums. */
final class FriendsApi {

	static void routes() {
	}
}
