/*
 * Static helpers that each build an Intent aimed at an app screen, carrying the message and a
 * notification id as extras. Several place that Intent on a TaskStackBuilder, so the target opens
 * above the manifest parents of ListarEntregas or of the target itself, and then request a
 * PendingIntent with FLAG_UPDATE_CURRENT. The mototaxi variant hands its PendingIntent to
 * NotificationUtil.create together with a vibration pattern.
 */
package com.obrelix.notificacao;

import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.Intent;

import com.obrelix.mensagemInformativa.MensagemInformativa;
import com.obrelix.motoboy.ListarEntregas;
import com.obrelix.solicitacaoServico.CorridaMototaxi;
import com.obrelix.solicitacaoServico.SolicitacaoNova;
import com.obrelix.util.NotificationUtil;

import java.util.Random;

public class Notificacao {

	public static void mostraNotificacaoM(String titulo, String mensagem, Context context) {
		// Fixed id 2 sets this message flow apart from the service flows below, which put 1 in the
		// same extra.
		int notificarionId = 2;
			
		Intent it = new Intent(context, MensagemInformativa.class);
		it.putExtra(("mensagem_recebida"), mensagem );	
		it.putExtra( "notificarionId", notificarionId);

	}
	
	
	public static void mostraNotificacaoServicoVibraDireto(String tit, String idServico, Context context){
		int notificarionId = 1;
		
		Intent it = new Intent(context, ListarEntregas.class);
		it.putExtra(("mensagem_servico"), idServico);
		it.putExtra( "notificarionId", notificarionId);
		
	}
	
	
	public static void mostraNotificacaoVibraDiretoSolicitacaoNova(String tit, String msgem, Context context){
		// id da notificacao 
		int notificarionId = 1;
			
		Intent it = new Intent(context, SolicitacaoNova.class);
		it.putExtra(("mensagem_servico"), msgem);
		it.putExtra( "notificarionId", notificarionId);
		
		TaskStackBuilder stackBuilder = TaskStackBuilder.create( context );
		// Adds the parent chain that the manifest declares for ListarEntregas beneath the target,
		// so Back from the opened screen walks that chain.
		stackBuilder.addParentStack(ListarEntregas.class);
		
		stackBuilder.addNextIntent( it );
		
		// Request code 1 with FLAG_UPDATE_CURRENT means a later call with an equal Intent updates
		// the extras of the existing PendingIntent instead of creating a new one.
		stackBuilder.getPendingIntent( 1, PendingIntent.FLAG_UPDATE_CURRENT );		
		
	}
	
	
	public static void mostraNotificacaoVibraDiretoServicoMototaxi(String tit, String msgem, Context context){
		// Five entries of 2000 ms each; in Android's vibration-pattern form the entries alternate
		// between wait and vibrate, starting with a wait.
		long[] pattern = new long[5];		
		
		pattern[0] = 2000;
		pattern[1] = 2000;		
		pattern[2] = 2000;
		pattern[3] = 2000;
		pattern[4] = 2000;
		
		// id da notificacao 
		int notificarionId = 1;
			
		Intent it = new Intent(context, CorridaMototaxi.class);
		it.putExtra(("mensagem_servico"), msgem);
		it.putExtra( "notificarionId", notificarionId);
		
		TaskStackBuilder stackBuilder = TaskStackBuilder.create( context );
		stackBuilder.addParentStack(ListarEntregas.class);
		
		stackBuilder.addNextIntent( it );
		
		PendingIntent pendingIntent = stackBuilder.getPendingIntent( 1, PendingIntent.FLAG_UPDATE_CURRENT );		
		
		// Only the title is shown; the body is an empty string, so msgem reaches the screen only
		// through the Intent extra.
		NotificationUtil.create(context, pendingIntent, tit, "", pattern, 1);
	}
	
	
	public static void mostraNotificacaoSolicitacaoServico(String titulo, String mensagem, Context context){
		// nextInt(101) yields 0 to 100 and serves as the request code, so separate calls usually
		// get separate PendingIntents; two calls that draw the same number share one, and the
		// later extras win.
		int notificarionId = new Random().nextInt(101);
		Intent it = new Intent(context, SolicitacaoNova.class);

		it.putExtra(("mensagem_recebida"), mensagem  );
		
		TaskStackBuilder stackBuilder = TaskStackBuilder.create( context );
		// getComponent() names SolicitacaoNova, so that screen's own manifest parents go beneath
		// it.
		stackBuilder.addParentStack(it.getComponent());
		
		stackBuilder.addNextIntent( it );
		
		stackBuilder.getPendingIntent( notificarionId, PendingIntent.FLAG_UPDATE_CURRENT );		
		
	}
	
	
	public static void mostraNotificacaoMensagemErroAplicativo(String titulo, String mensagem, Context context){
		int notificarionId = new Random().nextInt(101);	

		Intent it = new Intent(context, MensagemInformativa.class);
		it.putExtra(("mensagem_recebida"), mensagem  );
		
		TaskStackBuilder stackBuilder = TaskStackBuilder.create( context );
		stackBuilder.addParentStack(it.getComponent());
		
		stackBuilder.addNextIntent( it );
		
		stackBuilder.getPendingIntent( notificarionId, PendingIntent.FLAG_UPDATE_CURRENT );		
	}
}
