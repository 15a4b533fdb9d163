/*
 * Resolves the sound for the app-stopped message: the sound saved under channelMsgAppParado when
 * there is one, otherwise a bundled resource of this package.
 */
package com.obrelix.notificacao;

import android.content.Context;
import android.net.Uri;

import com.obrelix.util.NotificationHelper;

import java.util.Random;

public class NotificacaoMsgAppParado {
	
public NotificacaoMsgAppParado(){
	
}

public static void notMsgInfo(String titulo, String mensagem, Context context){
	new Random().nextInt(101);		
	
	NotificationHelper notificationHelper = new NotificationHelper( context );		

	String selectSound = notificationHelper.getSharedPreferences("channelMsgAppParado");
	Uri uri = null;
	if(selectSound != ""){			
		uri = Uri.parse( selectSound );
	}else{
		// som padrao do app
		selectSound = "android.resource://" + context.getPackageName() + "/2131492869";
		uri = Uri.parse( selectSound );
	}
}

}
