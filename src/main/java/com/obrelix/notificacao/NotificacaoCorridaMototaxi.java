/*
 * Posts the mototaxi ride notification. It picks a sound, using the one saved for
 * channelCorridaMototaxi if present and otherwise a bundled resource that depends on the
 * configured client name. It then builds an Intent for CorridaMototaxi and places it on a back
 * stack under the parents of ListarEntregas. Stored preferences can replace the title and text
 * before the PendingIntent goes to NotificationFactory with "MSGSERVICO".
 */
package com.obrelix.notificacao;

import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.obrelix.configuracao.ConfiguracaoCliente;
import com.obrelix.motoboy.ListarEntregas;
import com.obrelix.solicitacaoServico.CorridaMototaxi;
import com.obrelix.util.NotificationFactory;
import com.obrelix.util.NotificationHelper;
import com.obrelix.util.NotificationUtils;
import com.obrelix.util.SharedPreferences;

public class NotificacaoCorridaMototaxi {

	public NotificacaoCorridaMototaxi() {
	}
	
	public static void notCorridaMototaxi(String titulo, String msgem, Context context) {
		Uri uriSound = null;
		ConfiguracaoCliente configuracao = new ConfiguracaoCliente();
		// The two branches differ only in the fallback resource used when no sound has been saved
		// for the channel.
		if("immediatomotoboy".equals(configuracao.getNomeCliente())){
			NotificationHelper notificationHelper = new NotificationHelper( context );
			String selectSound = notificationHelper.getSharedPreferences("channelCorridaMototaxi");
			if(selectSound != ""){			
				uriSound = Uri.parse( selectSound );
			}else{
				// som padrao do app
				selectSound = "android.resource://" + context.getPackageName() + "/2131492865";
				uriSound = Uri.parse( selectSound );
			}		
		}else{
			NotificationHelper notificationHelper = new NotificationHelper( context );
			String selectSound = notificationHelper.getSharedPreferences("channelCorridaMototaxi");
			if(selectSound != ""){
				uriSound = Uri.parse( selectSound );
			}else{
				// som padrao do app
				selectSound = "android.resource://" + context.getPackageName() + "/2131492868";
				uriSound = Uri.parse( selectSound );
			}			
		}
		
		Intent it = new Intent(context, CorridaMototaxi.class);
		it.putExtra(("mensagem_servico"), msgem);
		// The service id extra is the literal "1" every time, not a value from the caller.
		it.putExtra(("mensagem_idServico"), "1");
		
		
		// The same constant is both the notification id and the PendingIntent request code, so
		// repeated rides reuse one PendingIntent, whose extras FLAG_UPDATE_CURRENT refreshes.
		int notificarionId = NotificationUtils.ANDROID_CORRIDAMOTOTAXI_ID_NOTIFICACAO;
		
		it.putExtra( "notificarionId", notificarionId);
		
		TaskStackBuilder stackBuilder = TaskStackBuilder.create( context );
		stackBuilder.addParentStack(ListarEntregas.class);
		
		stackBuilder.addNextIntent( it );
		
		// FLAG_IMMUTABLE gives the explicit mutability that Android 12 and later demand of apps
		// targeting them.
		PendingIntent pendingIntent = stackBuilder.getPendingIntent( notificarionId, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE );		
		
		//verificar se existe titulo personalizado
		SharedPreferences config = new SharedPreferences(context);
		String usarConfig = config.RecuperaPreferencias("usarConfig");
		// When usarConfig holds a stored value, the custom title and text replace the caller's.
		if(!"".equals(usarConfig)){			
			titulo = config.RecuperaPreferencias("titulonotif");
			msgem = config.RecuperaPreferencias("subtitulonotif");
		}
		new NotificationFactory( context ).createNotification(pendingIntent, "MSGSERVICO", titulo, msgem, notificarionId, uriSound);

	}
	

}
