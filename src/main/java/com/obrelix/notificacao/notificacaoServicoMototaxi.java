/*
 * Prepares a mototaxi service alert. It takes the sound saved for channelServicoMototaxi, falling
 * back to a bundled resource, and fills an Intent for CorridaMototaxi with the message and the
 * service notification id.
 */
package com.obrelix.notificacao;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.obrelix.solicitacaoServico.CorridaMototaxi;
import com.obrelix.util.NotificationHelper;
import com.obrelix.util.NotificationUtils;

public class notificacaoServicoMototaxi {

	public notificacaoServicoMototaxi() {
	}

	public static void mostraNotificacaoVibraDiretoServicoMototaxi(String tit, String msgem, Context context) {
		Uri uriSound = null;
		NotificationHelper notificationHelper = new NotificationHelper( context );
		String selectSound = notificationHelper.getSharedPreferences("channelServicoMototaxi");
		if(selectSound != ""){			
			uriSound = Uri.parse( selectSound );
		}else{
			// som padrao do app
			selectSound = "android.resource://" + context.getPackageName() + "/2131492868";
			uriSound = Uri.parse( selectSound );
		}
		
		// id da notificacao 
		int notificarionId = NotificationUtils.ANDROID_SERVICOMOTOTAXI_ID_NOTIFICACAO;			
		Intent it = new Intent(context, CorridaMototaxi.class);
		it.putExtra(("mensagem_servico"), msgem);
		it.putExtra( "notificarionId", notificarionId);		
	}

}
