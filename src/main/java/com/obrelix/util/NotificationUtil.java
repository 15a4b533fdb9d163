/*
 * Wraps NotificationUtils so callers can post a channel notification with one static call; a new
 * instance is created and the channels are set up again on every post.
 */
package com.obrelix.util;

import android.app.PendingIntent;
import android.content.Context;

/**
 * Static form of NotificationUtils' channel notification, posted on its general channel
 * (ANDROID_CHANNEL_ID).
 */
public class NotificationUtil {

	public static void create(Context contexto, PendingIntent pendingIntent, String titulo, String texto,
			long[] vibracao, int id) {
		NotificationUtils notificationUtils = new NotificationUtils(contexto);
		// createChannels sets the manager that getAndroidChannelNotification posts through
		notificationUtils.createChannels();
		notificationUtils.getAndroidChannelNotification(pendingIntent, titulo, texto, vibracao, id,
				NotificationUtils.ANDROID_CHANNEL_ID);
	}
}
