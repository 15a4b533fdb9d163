/*
 * An Android service that cannot be bound, since onBind returns null, so it is only ever started
 * and stopped.
 */
package com.obrelix.socketes;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The live-connection service; the app only stops it when the courier goes offline.
 */
public class SocketService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
