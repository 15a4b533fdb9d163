/*
 * Prepares an app-error message. It builds an Intent for MensagemInformativa carrying the text and
 * the error notification id. The sound URI comes from the sound saved for channelErroApp or, when
 * none is saved, from a bundled resource of this package.
 */
package com.obrelix.notificacao;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.obrelix.mensagemInformativa.MensagemInformativa;
import com.obrelix.util.NotificationHelper;
import com.obrelix.util.NotificationUtils;

import java.util.Random;

public class NotificacaoErroApp {
	
	public NotificacaoErroApp() {
	}
	
public static void notMsgErroApp(String titulo, String mensagem,  Context context){
	new Random().nextInt(101);		
	Intent it = new Intent(context, MensagemInformativa.class);
	it.putExtra(("mensagem_recebida"), mensagem  );
	it.putExtra("notificarionId", NotificationUtils.ANDROID_ERROAPP_ID_NOTIFICACAO);
	
	NotificationHelper notificationHelper = new NotificationHelper( context );
	// The key names the channel whose chosen sound is looked up in the helper's preferences.
	String selectSound = notificationHelper.getSharedPreferences("channelErroApp");
	Uri uriSound = null;
	if(selectSound != ""){			
		uriSound = Uri.parse( selectSound );
	}else{
		// som padrao do app
		selectSound = "android.resource://" + context.getPackageName() + "/2131492870";
		uriSound = Uri.parse( selectSound );
	}
}	
	
}
