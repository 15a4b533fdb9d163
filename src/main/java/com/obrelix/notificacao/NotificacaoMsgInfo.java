/*
 * Posts informational messages that open MensagemInformativa, passing the text and a fixed id as
 * extras, with a bundled sound and "MSGINFO". notMsgInfo builds a fresh task with a back stack and
 * gives NotificationFactory a PendingIntent. notMsgInfoToqueUnico hands the bare Intent to the
 * factory's Intent overload instead.
 */
package com.obrelix.notificacao;

import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.obrelix.mensagemInformativa.MensagemInformativa;
import com.obrelix.util.NotificationFactory;
import com.obrelix.util.NotificationHelper;
import com.obrelix.util.NotificationUtils;

public class NotificacaoMsgInfo {
	private static final String TAG = "APP_MAPP";

	public NotificacaoMsgInfo() {		
	}
	
	public static void notMsgInfo(String titulo, String mensagem, Context context) {
		Log.i(TAG, "NotificacaoMsgInfo -notMsgInfo ");
		NotificationHelper notificationHelper = new NotificationHelper( context );
		
		String selectSound = "android.resource://" + context.getPackageName() + "/2131492870";
		Uri uri = Uri.parse( selectSound );
		int notificarionId = NotificationUtils.ANDROID_MSGINFO_ID_NOTIFICACAO;

		
		Intent it = new Intent(context, MensagemInformativa.class);
		it.putExtra(("mensagem_recebida"), mensagem  );
		// NEW_TASK together with CLEAR_TASK starts the screen in a new task and clears any
		// activities already in that task.
		it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		notificarionId = NotificationUtils.ANDROID_MSGINFO_ID_NOTIFICACAO;		
		it.putExtra( "notificarionId", notificarionId);
		
		TaskStackBuilder stackBuilder = TaskStackBuilder.create( context );
		// Parents come from the manifest entry for MensagemInformativa, so Back leads to them.
		stackBuilder.addParentStack(it.getComponent());
		
		stackBuilder.addNextIntent( it );
		
		// A fixed request code with FLAG_UPDATE_CURRENT means a second message rewrites the extras
		// of the same PendingIntent, so an older notification opens with the newest text.
		PendingIntent pendingIntent = stackBuilder.getPendingIntent( notificarionId, PendingIntent.FLAG_UPDATE_CURRENT ); 
		
		NotificationFactory notificationFactory = new NotificationFactory( context );
		
		notificationFactory.createNotification(pendingIntent, "MSGINFO",titulo, mensagem, notificarionId, uri);	
	}

	public static void notMsgInfoToqueUnico(String titulo, String mensagem, Context context) {
		Log.i(TAG, "NotificacaoMsgInfo -notMsgInfoToqueUnico ");
		NotificationHelper notificationHelper = new NotificationHelper( context );
		String selectSound = "android.resource://" + context.getPackageName() + "/2131492870";
		Uri uri = Uri.parse( selectSound );
		int notificarionId = NotificationUtils.ANDROID_MSGINFO_ID_NOTIFICACAO;
		// No task flags and no back stack here, unlike notMsgInfo.
		Intent it = new Intent(context, MensagemInformativa.class);
		it.putExtra(("mensagem_recebida"), mensagem  );		
		notificarionId = NotificationUtils.ANDROID_MSGINFO_ID_NOTIFICACAO;		
		it.putExtra( "notificarionId", notificarionId);
		
		NotificationFactory notificationFactory = new NotificationFactory( context );
		notificationFactory.createNotification(it, "MSGINFO",titulo, mensagem, notificarionId, uri);
	}

}
