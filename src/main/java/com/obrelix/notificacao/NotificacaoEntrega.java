/*
 * Posts the delivery notification. It chooses a bundled sound from the toque flag and the
 * configured client name, then fills an Intent for ColetarEntrega with the service text, the
 * urgency text and a fixed notification id. Stored preferences may override the title and text
 * before the Intent goes to NotificationFactory with "MSGSERVICO".
 */
package com.obrelix.notificacao;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.obrelix.configuracao.ConfiguracaoCliente;
import com.obrelix.motoboy.exibirEntregaTela.ColetarEntrega;
import com.obrelix.util.NotificationFactory;
import com.obrelix.util.NotificationUtils;
import com.obrelix.util.SharedPreferences;

public class NotificacaoEntrega {

public NotificacaoEntrega() {
	
}

/**
 * Builds the delivery notification that opens ColetarEntrega. mensagemRecebida is the visible
 * text, while mensagem and mensagemUrgente travel as extras. Only toque "S" takes the ring branch; any other
 * value, null included, takes the other.
 */
public static void notEntrega(String title, String mensagemRecebida, String mensagem, String mensagemUrgente, int idNotificationNotificacao, String toque, Context contexto){
	ConfiguracaoCliente configuracao = new ConfiguracaoCliente();
	Uri uriSound = null;
	// Four outcomes: the matching client name gets the same resource in either branch, while other
	// clients get one resource when toque is "S" and a different one otherwise.
	if("S".equals(toque)){
		Log.d("nts", "vai dar som notificacao entrega toquetelefone --------- ");
		if("immediatomotoboy".equals(configuracao.getNomeCliente())){
			uriSound = Uri.parse( "android.resource://" + contexto.getPackageName() + "/2131492865");
		}else{
			uriSound = Uri.parse( "android.resource://" + contexto.getPackageName() + "/2131492871");
		}
		Log.d("nt", "fim son ");
	}else{
		Log.d("nts", "vai dar som sem ser direto fechou ---------- ");
		//FECHOU
		if("immediatomotoboy".equals(configuracao.getNomeCliente())){
			uriSound = Uri.parse( "android.resource://" + contexto.getPackageName() + "/2131492865");
		}else{
			uriSound = Uri.parse( "android.resource://" + contexto.getPackageName() + "/2131492864");
		}
		Log.d("nt", "fim son ");
	}
	
	// Kept separate so the preference override below can change the visible text while mensagem
	// still travels untouched in the extra.
	String message = mensagemRecebida;
	
	Intent it = new Intent(contexto, ColetarEntrega.class);
	
	it.putExtra(("mensagem_servico"), mensagem);
	it.putExtra(("mensagem_urgente"), mensagemUrgente);
		
	// A constant, so every delivery notification carries the same id whatever the caller passes.
	int notificarionId = NotificationUtils.ANDROID_ENTREGA_S_ID_NOTIFICACAO;
	
	it.putExtra( "notificarionId", notificarionId);
	
	//verificar se existe titulo personalizado
	SharedPreferences config = new SharedPreferences(contexto);
	String usarConfig = config.RecuperaPreferencias("usarConfig");
	// Any non-empty usarConfig value, whatever it says, switches both title and text to the stored
	// ones.
	if(!"".equals(usarConfig)){			
		 title = config.RecuperaPreferencias("titulonotif");
		 message = config.RecuperaPreferencias("subtitulonotif");
	}

	NotificationFactory notificationFactory = new NotificationFactory( contexto );
	
	// Hands over the plain Intent, not a PendingIntent, through the createNotification overload
	// that accepts an Intent.
	notificationFactory.createNotification(it, "MSGSERVICO",title, message, notificarionId, uriSound);		
}
	
	
}
