/*
 * Checks on a schedule whether the courier's last stored position is still within a set distance
 * of the stored route for the first service waiting to be finished. The constructor loads every
 * setting from the private preferences file, creates RotaServicoDB and calls start when monitoring
 * is switched on with "S". start looks up that service's RotaServico record. With no id or status
 * "N" it hands the download of the polyline to ServiceDownlodArrayPolyline. With status "S" and a
 * due time, it reschedules and runs verificaProfRotaServico. A position off the route is stored as
 * a NotificacaoRotaServico row and can raise a local notification. The next check time lives in
 * both the proxMonitoramentoRota field and the preference of the same name, so each new instance
 * sees the schedule left by the previous one.
 */
package com.obrelix.motoboy;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.util.Log;

import com.obrelix.configuracao.ConfiguracaoCliente;
import com.obrelix.dao.ControllerEntrega;
import com.obrelix.dao.NotificacaoRotaServicoDB;
import com.obrelix.dao.RotaServicoDB;
import com.obrelix.model.NotificacaoRotaServico;
import com.obrelix.model.RotaServico;
import com.obrelix.model.Servico;
import com.obrelix.util.FormulaPonto;
import com.obrelix.util.NotificationFactory;
import com.obrelix.util.NotificationUtils;

import java.io.IOException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class MonitoramentoRota extends ContextWrapper {
	
	private static final String TAG = MonitoramentoRota.class.getSimpleName();
	/**
	 * Name of the one SharedPreferences file behind every read and write in this class, including
	 * the keys "latAtual", "logAtual" and "id" that hold the position and the professional id.
	 */
	private final String PREFS_PRIVATE = "PREFS_PRIVATE";
	/**
	 * Pattern used by agendaProximaIteracao to write proxMonitoramentoRota; isTimeAfter parses
	 * with the same text, so the two must stay identical or every stored time fails to parse and
	 * the check only runs while the preference is "".
	 */
	private DateFormat dateFormatAmericano = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	private RotaServicoDB rotaServicoDB;
	private String proxMonitoramentoRota;
	private String ativaMonitoramentoRota;
	private String distancia;
	private String notificarProfissionalSaindoRota;
	private String mensagemExibidaProfissionalRota;
	private String ativaNotificaçãoCentralProfissionalSaindoRota;
	private String mensagemEnviadaCentralProfissionalSaindoRota;
	/**
	 * Minutes added to now when scheduling the next check; with 5 at 10:00:00 the next run is due
	 * after 10:05:00.
	 */
	private int tempoVerificarProfSaiuRota;

	
	public MonitoramentoRota(Context base) {
		super(base);
		
		try {
			
			// Each setting comes back as "" when its key is absent, so every later equals("S")
			// test treats a missing setting as switched off.
			proxMonitoramentoRota = getSharedPreferences("proxMonitoramentoRota");
			
			ativaMonitoramentoRota = getSharedPreferences("ativaMonitoramentoRota");
			
			distancia = getSharedPreferences("metros");
	   
			notificarProfissionalSaindoRota = getSharedPreferences("notificarProfissionalSaindoRota");
			
			mensagemExibidaProfissionalRota =  getSharedPreferences("mensagemExibidaProfissionalRota");
			
			ativaNotificaçãoCentralProfissionalSaindoRota = getSharedPreferences("ativaNotificaçãoCentralProfissionalSaindoRota");
			
			mensagemEnviadaCentralProfissionalSaindoRota = getSharedPreferences("mensagemEnviadaCentralProfissionalSaindoRota");
			
			// An empty or non-numeric value throws here. The catch below then leaves rotaServicoDB
			// unset and skips start, while the settings read above keep their values.
			tempoVerificarProfSaiuRota = Integer.parseInt(getSharedPreferences("tempoVerificarProfSaiuRota"));
			
			Log.i(TAG, "MonitoramentoRota ativaMonitoramentoRota "+ativaMonitoramentoRota +" metros "+distancia + 
					" notificarProfissionalSaindoRota "+ notificarProfissionalSaindoRota+"mensagemExibidaProfissionalRota "+ mensagemExibidaProfissionalRota+
					" ativaNotificaçãoCentralProfissionalSaindoRota "+  ativaNotificaçãoCentralProfissionalSaindoRota+
					" mensagemEnviadaCentralProfissionalSaindoRota "+ mensagemEnviadaCentralProfissionalSaindoRota+
					" tempoVerificarProfSaiuRota "+tempoVerificarProfSaiuRota+
					" proxMonitoramntoRota "+proxMonitoramentoRota);
			
			// Must exist before start runs, because start reads the route record through it.
			rotaServicoDB = new RotaServicoDB(this);
			
			// Only the exact text "S" starts monitoring; "s", "" or anything else leaves it idle.
			if(ativaMonitoramentoRota.equals("S")) {
				start();
			}
			
		}catch (NumberFormatException  e) {
			Log.i(TAG, " Erro "+e.getMessage());
		}
		
	}
	
	/**
	 * Takes the first service returned by listaServicoParaFinalizar and decides between
	 * downloading its route and checking the position against it. The result is false on every
	 * path.
	 */
	public boolean start() {
		ControllerEntrega controllerGeofence = new ControllerEntrega(this);
		String idServico = "";
		int quantEndCheguei = 0;
		
		Iterator<Servico> iterator = controllerGeofence.listaServicoParaFinalizar().iterator();
		
		// only the first service pending completion is monitored
		if (iterator.hasNext()) {
			Servico servicoRoute = iterator.next();
			
			idServico = servicoRoute.getIdServico();

			// When this count is zero the schedule still advances, but no position check is made.
			quantEndCheguei = controllerGeofence.quantEndCheguei(idServico);
			
			Log.v(TAG, "MonitoramentoRot -- idServico :"+idServico+" quantEndCheguei : "+quantEndCheguei);
			
			Log.i(TAG, "MonitoramentoRota latAtual 22 "+getSharedPreferences("latAtual") + " logAtual "+
					getSharedPreferences("logAtual"));
			
			// A null result ends start without any action, because both branches below need a
			// record.
			RotaServico rotaServico = rotaServicoDB.findById(idServico);
			
			if(rotaServico != null) {
				
				// Only status "S" leads to the distance check. "N" or a record without an id goes
				// to the download branch, and any other status only logs an error.
				if(rotaServico.getIdServico() != null && !rotaServico.getStatus().equals("N")) {
					
					if(rotaServico.getStatus().equals("S")) {
						
						Log.v(TAG, "MonitoramentoRota -- rotaServico != NULL :"+idServico);
						
						//Data e hora agora
						Calendar data = Calendar.getInstance();
						// se a data de proximo envio for menor que a data agora ou ""
						if( proxMonitoramentoRota.equals("") || isTimeAfter(proxMonitoramentoRota) ) {
							//agendar proxima execucao
							agendaProximaIteracao();
							
							//Executar se houver serviço pendente de entrega
							if(quantEndCheguei > 0) {
								//verificar se o profissional saiu da rota
								verificaProfRotaServico(getSharedPreferences("latAtual"),getSharedPreferences("logAtual"),
										rotaServico);
							}
													
						}else {
							Log.i(TAG, "MonitoramentoRota Else DataNow "+data.getTime().toString()+" proxMonitoramentoRota "+proxMonitoramentoRota);
						}	
						
					}else {
						Log.i(TAG, "MonitoramentoRota.verificaProfRotaServico    ERRO ");
					}
					
				}else if(rotaServico.getIdServico() == null || rotaServico.getStatus().equals("N")){
					
					Log.v(TAG, "MonitoramentoRota**** -- rotaServico == NULL :"+idServico);
					
					 //precisamos primeiro baixar a polyline da nuvem
					 // responsavel por executar o download da polyline
			   		 Intent intent = new Intent(this, ServiceDownlodArrayPolyline.class);
			   		 intent.putExtra("idServico", idServico);
			   		 if( rotaServico.getIndexStart() == null) {
			   			intent.putExtra("indexStart", "0");
			   		 }else {
			   			intent.putExtra("indexStart", rotaServico.getIndexStart());
			   		 }
				 
					 startService(intent);
				}
				
			}
		}
		return false;
    }
	/**
	 * One-argument helper that returns the stored string for a key, or "" when the key is absent.
	 * It calls ContextWrapper's two-argument method of the same name on PREFS_PRIVATE.
	 */
	public String getSharedPreferences(String tipo) {
        SharedPreferences preferences = getSharedPreferences(PREFS_PRIVATE, MODE_PRIVATE);
        return  preferences.getString(tipo, "");
    }
	
	 /**
	  * Returns true only when the current time is strictly after the parsed value. Text that does
	  * not match the pattern is logged and gives false, the same as a time still in the future.
	  */
	 private boolean isTimeAfter(String data) {
			
			boolean result = false;
			
			 DateFormat dateFormatAmericano = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			 
			 try {
		            Calendar dataClendar = Calendar.getInstance();
		            Date data1 =  dateFormatAmericano.parse(data);
		           if(dataClendar.getTime().after(data1)) {
		        	   result  = true;
		           }
		        } catch (ParseException e) {
		            Log.v(TAG, "MonitoramentoRota -- isTimeAfter ..."+e.getMessage());
		        }
			return result;
		}
	
	 /**
	  * Stores a route chunk for a service: an existing record gets the chunk appended, otherwise a
	  * new record is built. With status "S" the polyline is replaced by the result of
	  * FormulaPonto.geraPolygon with "500.0". dataUpdate is set to the current time plus one
	  * minute.
	  */
	 private void salvaRotaServico(String idServico,String polyline,String status,String indexStart) {
		 RotaServico rotaServico;
			 
			Log.i(TAG, "MonitoramentoRota.salvaRotaServico()  rotaServico null ");
			rotaServico = rotaServicoDB.findById(idServico);
				
			DateFormat dateFormatAmericano = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		
			Calendar data = Calendar.getInstance();// Data e hora atual
			// soma um minuto
			data.add(Calendar.MINUTE, 1);
			
			Log.v(TAG, "MonitoramentoRota.salvaRotaServico()  -- rotaServico NUll data  =" + data.getTime().toString());
			
			// An existing row is told apart from a new one by its idServico being set.
			if(rotaServico.getIdServico() != null) {
				
				Log.i(TAG, "MonitoramentoRota.salvaRotaServico()  Update  ");
				
				// Chunks are joined as plain text; a stored "abc" plus an incoming "def" gives
				// "abcdef" before any polygon step.
				rotaServico.setPolyline(rotaServico.getPolyline()+polyline);
				
				if(status.equals("S")) {
					Log.i(TAG, "MonitoramentoRota.salvaRotaServico()  Update  S ");
					FormulaPonto formulaPonto = new FormulaPonto();
					String pontoGeradoMenorDistancia = formulaPonto.geraPolygon(rotaServico.getPolyline(), "500.0");
					rotaServico.setPolyline(pontoGeradoMenorDistancia);
				}
				
				rotaServico.setStatus(status);
				
				rotaServico.setIndexStart(indexStart);
				
				rotaServico.setDataUpdate(dateFormatAmericano.format(data.getTime()));
				
				rotaServicoDB.update(rotaServico,rotaServico.getId());
				
			}else {
				
				Log.i(TAG, "MonitoramentoRota.salvaRotaServico()  save  ");
				
				rotaServico =  new RotaServico();
				
				rotaServico.setPolyline(polyline);
				
				if(status.equals("S")) {
					Log.i(TAG, "MonitoramentoRota.salvaRotaServico()  Save  S ");
					FormulaPonto formulaPonto = new FormulaPonto();
					// A new record has no earlier chunks, so geraPolygon works on this chunk
					// alone.
					String pontoGeradoMenorDistancia = formulaPonto.geraPolygon(rotaServico.getPolyline(), "500.0");
					rotaServico.setPolyline(pontoGeradoMenorDistancia);
				}
				
				rotaServico.setStatus(status);
				
				rotaServico.setIndexStart(indexStart);
				
				rotaServico.setDataUpdate(dateFormatAmericano.format(data.getTime()));
				
				rotaServico.setIdServico(idServico);
				
				rotaServicoDB.save(rotaServico);
			
			}
	 }

	 
	/**
	 * Asks FormulaPonto.verificaPontoDentroRota whether the position lies within the configured
	 * distance of the route. The "dentroPonto" entry of the result picks the branch, and a missing
	 * or empty entry only logs.
	 */
	private void verificaProfRotaServico(String latAtual,String logAtual,RotaServico rotaServico) {
		Map<String, String> result;
		
		Log.i(TAG, "MonitoramentoRota.verificaProfRotaServico    ");
		
		FormulaPonto formulaPonto = new FormulaPonto();	
		result	= formulaPonto.verificaPontoDentroRota(distancia, latAtual, logAtual, rotaServico.getPolyline());
		
		if(result.get("dentroPonto") != null && !result.get("dentroPonto").equals("")) {
			
			// parseBoolean gives true only for "true" in any letter case; every other value is
			// handled as off the route.
			boolean dentroPonto = Boolean.parseBoolean(result.get("dentroPonto"));
			
            DateFormat dateFormatAmericano = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			
			Calendar data = Calendar.getInstance();
			
			if(dentroPonto) {
				// On the route, the record keeps status "S" and gets a fresh timestamp, so start
				// keeps choosing the check branch next time.
				rotaServico.setStatus("S");
				rotaServico.setDataUpdate(dateFormatAmericano.format(data.getTime()));
				rotaServicoDB.update(rotaServico,rotaServico.getId());
				Log.i(TAG, "MonitoramentoRota.verificaProfRotaServico    result== TRUE "+rotaServico.getId());
				
			}else {
				
				// Off the route, the position is saved with the professional id from the "id"
				// preference and the current time, one row per failed check.
				String idProfissional =getSharedPreferences("id");
				
				NotificacaoRotaServico notificacaoRotaServico = new NotificacaoRotaServico();
				notificacaoRotaServico.setIdProfissional(idProfissional);
				notificacaoRotaServico.setIdServico(rotaServico.getIdServico());
				notificacaoRotaServico.setLo(logAtual);
				notificacaoRotaServico.setLa(latAtual);
				notificacaoRotaServico.setData(dateFormatAmericano.format(data.getTime()));
				
				NotificacaoRotaServicoDB notificacaoRotaServicoDB = new NotificacaoRotaServicoDB(this);
				
				notificacaoRotaServicoDB.save(notificacaoRotaServico);
				
				// The local notification depends only on this flag; the row above is saved either
				// way.
				if(notificarProfissionalSaindoRota.equals("S")) {
					Log.i(TAG, "MonitoramentoRota.verificaProfRotaServico    Notificar Profissional");
					notificarProfissionalRota("Informação!",mensagemExibidaProfissionalRota);
				}
				
				Log.i(TAG, "MonitoramentoRota.verificaProfRotaServico    result== FALSE");
			}
			
		}else {
			Log.i(TAG, "MonitoramentoRota.verificaProfRotaServico    ERRO ");
		}
		
		Log.i(TAG, "MonitoramentoRota.verificaProfRotaServico    result==  "+result.toString());
	}
	/**
	 * Sends idServico and indexStart as form fields to buscaArrayPolyline.php under the domain
	 * from Url, and returns the response body on HTTP 200. It returns "" with no connection, on
	 * any other status or on an IOException. execute() blocks, so this cannot run on Android's
	 * main thread.
	 */
	private String rotaServicoServido(String idServico,String indexStart) {
		
		String arrayPolyline = "";
	   
		String dominio = new Url().getDominio();
		
		String request = dominio+"/buscaArrayPolyline.php";
		
		
		// A null index is sent as "0", matching what start puts in the download intent.
		if(indexStart == null) {
			indexStart = "0";
		}
		// se há conexão
		if (connectionAvailable()) {
			
			
			// Connect and read may each wait up to 60 seconds and the write up to 20, so one call
			// can block for over two minutes.
			OkHttpClient client = new OkHttpClient.Builder()
		            .connectTimeout(60, TimeUnit.SECONDS)
		            .writeTimeout(20, TimeUnit.SECONDS)
		            .readTimeout(60, TimeUnit.SECONDS)
		            .build();
			
			FormBody formBody = new FormBody.Builder()
					.add("idServico", idServico)
					.add("indexStart", indexStart)
					.build();
			Request requestPostHttp = new Request.Builder()
					.url(request)
					.post(formBody)
					.build();

			
			try {
				Response response = client.newCall(requestPostHttp).execute();
				int responseCode = response.code();
				// Se a resposta deu certo
				if (responseCode == 200) {
					Log.i(TAG, "MonitoramentoRota.rotaServicoServido() -  Ok - "+responseCode);
					arrayPolyline = response.body().string();
					Log.i(TAG, "MonitoramentoRota.rotaServicoServido() -  Ok - "+arrayPolyline);
				} else {
					Log.i(TAG, "MonitoramentoRota.rotaServicoServido() -  Error - "+responseCode);
				}
				
			}catch (IOException e) {
				Log.i(TAG, "MonitoramentoRota.rotaServicoServido() -  IOException - "+e.getMessage());
			}
		}
		
		return arrayPolyline;
	}
	/**
	 * Keeps the field and the preference in step. The field serves this instance, and the
	 * preference serves the next MonitoramentoRota built, whose constructor reads it.
	 */
	private void agendaProximaIteracao() {
		
		Calendar data = Calendar.getInstance();// Data e hora atual
		// soma o intervalo de verificacao em minutos
		data.add(Calendar.MINUTE, tempoVerificarProfSaiuRota);
		
		proxMonitoramentoRota = dateFormatAmericano.format(data.getTime());
			
		Log.v(TAG, "MonitoramentoRota  -- proxMonitoramentoRota data  =" + data.getTime().toString());
		
		setSharedPreferences("proxMonitoramentoRota", proxMonitoramentoRota);
	}
	
	/**
	 * True when either the mobile network or Wi-Fi reports CONNECTED.
	 */
	private boolean connectionAvailable() {
		ConnectivityManager conectividade = (ConnectivityManager) getSystemService(
				CONNECTIVITY_SERVICE);
		// conectado por dados moveis ou wifi
		return conectividade.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null && conectividade.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == NetworkInfo.State.CONNECTED
				|| conectividade.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED;
	}
	/**
	 * commit writes synchronously, so the value is stored before the next instance reads it.
	 */
	private void setSharedPreferences(String tipo, String valor) {
        SharedPreferences.Editor editor = getSharedPreferences(PREFS_PRIVATE, MODE_PRIVATE).edit();
        editor.putString(tipo, valor);
        editor.commit();
    }
	
	/**
	 * Posts a local notification that opens MainActivity carrying the notification id as an extra.
	 * The sound is a raw resource of this package, chosen by the client name from
	 * ConfiguracaoCliente.
	 */
	public void notificarProfissionalRota(String msgtitulo,String mensagem) {
		    int notificarionId = NotificationUtils.ANDROID_MSGINFO_ID_NOTIFICACAO;
			String nomeCliente =  new ConfiguracaoCliente().getNomeCliente();
			Uri sound;
			// som da notificacao conforme o cliente
			if ("immediatomotoboy".equals(nomeCliente)) {
				sound  = Uri.parse("android.resource://" + getPackageName() + "/2131492867");
			}else {
				sound = Uri.parse("android.resource://" + getPackageName() + "/2131492871");
			}

			Intent intent = new Intent(this, MainActivity.class);
			intent.putExtra("notificarionId", notificarionId);
			NotificationFactory nFactory = new NotificationFactory(getApplicationContext());
			nFactory.createNotification(intent,"MSGINFO", msgtitulo, mensagem, notificarionId, sound);
	}
}
