/*
 * Posts the notification for a new service request. It checks whether the screen is on, using the
 * API that suits the device level, and picks a bundled sound by client name. Quote-specific
 * preferences may override the title and text. An Intent for SolicitacaoNova, carrying the
 * original service text, the service id and a fixed id, then goes to NotificationFactory with
 * "MSGCOTACAO".
 */
package com.obrelix.notificacao;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;

import com.obrelix.configuracao.ConfiguracaoCliente;
import com.obrelix.solicitacaoServico.SolicitacaoNova;
import com.obrelix.util.NotificationFactory;
import com.obrelix.util.NotificationUtils;
import com.obrelix.util.SharedPreferences;

public class NotificacaoSolicitacaoNova {	
	
	public NotificacaoSolicitacaoNova() {	
	}
	
	public static void notSolicitacaoNova(String title, String mensagemServico, String idServico, Context contexto){		
		String message = mensagemServico;		
		ConfiguracaoCliente configuracao = new ConfiguracaoCliente();
		//Verificar se a tela esta bloqueada
		/*A função isScreenOn() foi reprovada desde a API 20. Mas nos dispositivos antigos funcionam perfeitamente*/
	    PowerManager powerMgr = (PowerManager) contexto.getSystemService(Context.POWER_SERVICE);
	    // isInteractive exists only from API 20 on, so older devices fall back to isScreenOn.
	    if(Build.VERSION.SDK_INT < 20) {
	    	powerMgr.isScreenOn();
	    } else {
	    	powerMgr.isInteractive();
	    }
		
		Uri uriSound = null;		
		if("immediatomotoboy".equals(configuracao.getNomeCliente())){
			uriSound = Uri.parse( "android.resource://" + contexto.getPackageName() + "/2131492867");
		}else{			
			uriSound = Uri.parse( "android.resource://" + contexto.getPackageName() + "/2131492871");
		}
		
		SharedPreferences config = new SharedPreferences(contexto);
		String usarConfig = config.RecuperaPreferencias("usarConfig");
		// Reads the quote keys titulonotifcotacao and subtitulonotifcotacao, not the titulonotif
		// pair used for rides and deliveries.
		if(!"".equals(usarConfig)){			
			title = config.RecuperaPreferencias("titulonotifcotacao");
			message = config.RecuperaPreferencias("subtitulonotifcotacao");
		}
		
		int idNotificacao = NotificationUtils.ANDROID_SOLICITACAONOVA_ID_NOTIFICACAO;
		Intent it = new Intent(contexto, SolicitacaoNova.class);
		// Stores mensagemServico rather than the possibly overridden message, so the screen gets
		// the real service text.
		it.putExtra("mensagem_servico", mensagemServico);
		it.putExtra("mensagem_idServico", idServico);
		it.putExtra( "notificarionId", idNotificacao);		
		
		NotificationFactory notificationFactory = new NotificationFactory( contexto );
		
		notificationFactory.createNotification(it, "MSGCOTACAO",title, message, idNotificacao, uriSound);
	}

}
