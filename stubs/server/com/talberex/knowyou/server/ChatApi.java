/* The server stand-in's routes for one area of the app (see KnowYouServer). */
package com.talberex.knowyou.server;

class ChatApi {
	static void register(KnowYouServer s) {
	}
}
