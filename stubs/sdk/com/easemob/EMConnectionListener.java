/* Stand-in for the Easemob chat SDK's connection listener; called on the thread that reports the change. */
package com.easemob;

public interface EMConnectionListener {
	void onConnected();

	void onDisconnected();
}
