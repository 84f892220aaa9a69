/* The server stand-in's routes for one area of the app (see KnowYouServer). */
package com.talberex.knowyou.server;

class GoldApi {
	static void register(KnowYouServer s) {
	}
}
