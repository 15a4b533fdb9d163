/*
 * Shows the courier's open pickup services from the local SQLite database and records a pickup.
 * onCreate fills the list from buscarServicoAberto and loads a local HTML page into a WebView. A
 * tap on a row re-runs the same query and matches the row by position. It checks the
 * location-provider setting and reads coordinates into the shared la/lo fields. It then asks for
 * confirmation, and coletarServico writes the pickup time and coordinates to that row. The field
 * idServicoColetar carries the chosen id from the dialog to its button callback; on success the
 * activity returns to ListarEntregas.
 */
package com.obrelix.motoboy;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.obrelix.maps.PegarLocalizacao;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class Coletar extends ListActivity  {
	
		/**
		 * 24-hour clock time with seconds, e.g. "14:05:09", stored as horaColetado by
		 * coletarServico.
		 */
		SimpleDateFormat       dateFormat_hora       = new SimpleDateFormat("HH:mm:ss");
		/**
		 * Set when the confirmation dialog opens and read later by its "Sim" callback, which runs
		 * after mensagemExibirConfirmarEntrega has returned.
		 */
		String idServicoColetar =null;
		/**
		 * A latitude of exactly 0.0 is treated as "no fix yet". onListItemClick, pegarLaLo and the
		 * pegarLaLoTeste listener write these fields, and coletarServico reads them into the obs
		 * column.
		 */
		double la,lo; // latitude e longitude
		Button btVoltar;
		int registros = 0;
	
		/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.dados_entrega);
	    Log.v("APP_MAPP2", " Activity Coletar ");
	    la = 0.0;
	    Log.i("coletar", "chegou coletar  ");
	    
	    btVoltar = (Button)findViewById(R.id.btVoltar); // button
	    // Back opens ListarEntregas and finishes this activity so it is not left underneath on the
	    // back stack.
	    btVoltar.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getBaseContext(), ListarEntregas.class));	
				finish();							
         }});	    
	    	
        WebView webviewServicos = (WebView) findViewById(R.id.webViewEntrega); // objeto webview carrega o html
		webviewServicos.getSettings();
		
		webviewServicos.setWebChromeClient(new WebChromeClient());	    
		
		webviewServicos.loadUrl("file:///android_asset/www/index.html");	

		// The open services, in the order onListItemClick matches them by position.
		ArrayList<Entregas> abertas = buscarServicoAberto();
		String[] items = new String[abertas.size()];
		// Each label reads "Serviço : <id> <descricao>". ItemsAdapter highlights a row whose label
		// contains "URGENCIA", so the description decides the highlight.
		for (int i = 0; i < items.length; i++) {
			items[i] = "Serviço : " + abertas.get(i).getIdServico() + " " + abertas.get(i).getDescricao();
		}
		setListAdapter(new ItemsAdapter(this, items));
	}
	
	
	public View linhaDivide(View view){
		//criar uma linha;
		View linha = new View(this);
		return linha;
	}
	
	
	/**
	 * Reads the system list of allowed location providers as a comma-separated string. Any
	 * non-empty value counts as on, including network-only: "network" gives true, "" gives false.
	 */
	public boolean gpsStatus(){
		boolean gps = false;
		
		Log.d("LE" , " status gps ");
		String provedores = 
				Settings.Secure.getString(getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
		
		Log.d("LE" , " status ==  " + provedores);
		if(provedores.length() == 0 ){
			gps = false;
			Log.d("LE" , " gps desligado");
		}
		else{
			Log.d("LE" , "gps ligado ");
			gps =  true;
		}
		
		return gps;
		
	}
	
		
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		// c counts rows in query order, so it only points at the tapped service while the query
		// returns the same rows in the same order as when onCreate built the list.
		int c = 0;
		ArrayList<Entregas> entregas = new ArrayList<Entregas>();
		entregas = buscarServicoAberto();
		String idMsg = null;
		
		Log.d("array" , " tamnaho " + entregas.size());
		for (Entregas entrega : entregas) {
			Log.d("array" , "for");
			String idPedido = entrega.getIdServico();
			Log.d("id = " , idPedido );
			idMsg = idPedido;
			
			if(c == position){
				// descobrir qual sera o item escolhido
				Log.d("LE" , " p " +position + " c " + c +" id " + idMsg);
				boolean statusGps = gpsStatus();
				if(statusGps){ // gps tem que esta ligado
					
					// The position comes first from PegarLocalizacao. Only when that latitude is
					// 0.0 does pegarLaLo try the device's last known location.
					la = PegarLocalizacao.LA;
					lo = PegarLocalizacao.LO;
					
					if(la== 0)	{					
						toast("Localização abstrata");
						pegarLaLo();		
						Log.d("main", " la igual a 0.0 ");
					}
					else
						Log.d("main", " la diferente de 0.0 ");
					
					// Checked again because pegarLaLo may have filled la. If it is still 0.0, the
					// user is asked to wait and no dialog opens.
					if(la != 0.0 ){
						String nomeBodyAlert = "Serviço "+ idPedido;			
						String interrogacao = "Já coletou? ";
						
						mensagemExibirConfirmarEntrega(nomeBodyAlert, interrogacao,idPedido);
					}					
					else
						toast("Aguarde GPS atualizar");					
				}else{
					Log.d("LE" , " gps desligado ");
					toast("GPS desligado");
					toast("Para coletar a entrega precisa esta com gps ligado");
				}				
			}
			c++;
		}
	}
	
	//faz a busca da posição atual do usuário
	public void pegarLaLo(){

		// Tries the network provider's last known location first and falls back to the GPS
		// provider only when the network gave nothing. Results go into the la/lo fields; the local
		// strings of the same names serve only the null test and the log.
		LocationManager manager = (LocationManager)
				getSystemService(Context.LOCATION_SERVICE);

		String la = null;
		String lo = null;
		Location pegarLatLo = null;
		try {
			// verifica se o GPS está disponível
			boolean gpsEnabled = manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
			// verifica se a rede está disponível para obter a localização aproximada
			manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

			try {
				manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			} catch (SecurityException e) {
				e.printStackTrace();
			}

			//obtem a localizacao aproximada pela rede
			try {
				pegarLatLo = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			} catch (SecurityException e) {
				e.printStackTrace();
			}
			if(pegarLatLo!=null)
			{

				this.la = pegarLatLo.getLatitude(); // retorna a lat de pegarLatLo
				this.lo = pegarLatLo.getLongitude(); // retorna a lon de pegarLatLo
				
				la = String.valueOf(this.la);
				lo = String.valueOf(this.lo);
				Log.d("main", " la e lo dentro metodo pegarLaLo Coletar " + this.la + this.lo);


			}
			//obtem a localizacao pelo gps
			if(("".equals(la)) || (la == null)) {
				if (gpsEnabled){
					Log.d("Buscar Servico" , " gps ok  ");
					try {
						pegarLatLo = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
					} catch (SecurityException e) {
						e.printStackTrace();
					}
					// If GPS has no last known location, pegarLatLo is null and this call throws.
					// The outer catch logs it and the fields keep their previous values.
					this.la = pegarLatLo.getLatitude(); // retorna a lat de pegarLatLo
					this.lo = pegarLatLo.getLongitude(); // retorna a lon de pegarLatLo
				}

			}

			Log.d("Buscar Servico" , " pegar la e lo 3  = " +la + " - "+lo);
		} catch (Exception e) {
			Log.d("Buscar Servico" , "erro pegar la e lo catch = " +e);

		}

	}
	
	public void pegarLaLoTeste(){
		Log.i("main", "dentro metodo teste");
		LocationManager locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
		
		Log.i("main", "dentro metodo teste 2");
		try {
			  // Requests GPS updates every 3000 ms or 10 m of movement. The listener writes each
			  // non-null fix straight into la/lo.
			  locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 3000, 10, new LocationListener() {
		            @Override
		            public void onLocationChanged(Location location) {
		            	Log.i("main", "dentro classe metodo 2");
		                if (location != null) {
		                	 la = location.getLatitude();
		                 	 lo = location.getLongitude();
		                 	 Log.i("main", "dentro metodo teste la = " + la + " Lo = " + lo);		                    
		                }
		            }
		
		            @Override
		            public void onStatusChanged(String s, int i, Bundle bundle) {
		                throw new UnsupportedOperationException("Not supported yet.");
		            }
		
		            @Override
		            public void onProviderEnabled(String s) {
		                throw new UnsupportedOperationException("Not supported yet.");
		            }
		
		            @Override
		            public void onProviderDisabled(String s) {
		                throw new UnsupportedOperationException("Not supported yet.");
		            }
		        });
		    
		    
		} catch (SecurityException e) {
			e.printStackTrace();
		}	    
	    
	    
	}
	
	public void toast(String s){
		
		Toast.makeText(getApplicationContext(), s, Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * Renders the label array built in onCreate. Item ids are simply the positions, matching how
	 * onListItemClick identifies rows.
	 */
	private class ItemsAdapter extends BaseAdapter {

		String[] items;

		public ItemsAdapter(Context ctx, String[] items) {
			this.items = items;
		}

		@Override
		public int getCount() {
			return items.length;
		}

		@Override
		public Object getItem(int position) {
			return items[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			try {
				// Rows are inflated only when the list has no recycled view to hand back.
				if (null == convertView) {
					LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					convertView = inflater.inflate(R.layout.list, null);
				}
				TextView tv = ((TextView)convertView.findViewById(R.id.post));
				tv.setText(items[position]);
					
				String sometxt = items[position];
				// Both branches set colours because a recycled row still carries the colours of
				// the label it showed before.
				if(sometxt.contains("URGENCIA")) {
					// contains some text			
					Log.d("LE", " encontrou  = " + sometxt);
					tv.setTextColor(Color.BLUE);
					tv.setBackgroundColor(Color.GREEN);					
				}
				else{ 
			 		// does not contain some text
					Log.d("LE", "\n\n Não encontrou  = "+sometxt);
					tv.setTextColor(Color.BLACK);
		 			tv.setBackgroundColor(Color.TRANSPARENT);
				}
		 		
			} catch (Exception e) {
				// Any rendering error is shown to the user as a toast through trace, and the view
				// is returned as it stands.
				Log.d("Erro :  " , " "+ e.getMessage());
				trace("Erro : " + e.getMessage());
			}
			
			return convertView;
		}
		
	}// ItemsAdapter
	
	private void trace(String msg) {
		toast(msg);
	}

	// busca os serviços em aberto na base local
	public ArrayList<Entregas> buscarServicoAberto(){		
		ArrayList<Entregas> list = new ArrayList<Entregas>();
		SQLiteDatabase myDB = null;
	    try {
	   		    	
		// cria instancia da base de dados		
		myDB = openOrCreateDatabase("bancoMotoboy.db", Context.MODE_PRIVATE,null);
		// busca os dados
		
		// se nessa coluna tiver algum dado nao executado 
		String sqlQuery = "SELECT idServico,descricao,status,horaColetado,horaFinalizado FROM entrega "
				+"where statusApp is null and mototaxi ='N' ";		
		// statusApp null selects rows not yet collected here, since coletarServico sets it to 'E'.
		// Once collected, a service drops out of this list; rows with mototaxi other than 'N'
		// never appear.
		Cursor cursor = myDB.rawQuery(sqlQuery, null);
		// enquanto tiver registro vai continuar fazendo
		while (cursor.moveToNext()) {
			Entregas entregas = new Entregas();
			entregas.setIdServico(cursor.getString(cursor
					.getColumnIndex("idServico")));
			entregas.setDescricao(cursor.getString(cursor
					.getColumnIndex("descricao")));
			entregas.setStatus(cursor.getString(cursor
					.getColumnIndex("status")));
			entregas.setColetado(cursor.getString(cursor
					.getColumnIndex("horaColetado")));
			entregas.setHoraFinalizado(cursor.getString(cursor.getColumnIndex("horaFinalizado")));
			list.add(entregas); // coloca a classe
			
			Log.d("LE" , " id " + cursor.getString(cursor
					.getColumnIndex("idServico")));
		}// while cursor 
			    		
			// Any exception is swallowed, and the method returns the rows read so far, possibly
			// none. The finally block still closes the database.
			cursor.close();
		}// try
		catch (Exception e) {
		}
		finally {
			// fecha a base de dados
			if (myDB != null) myDB.close();
		}
		
		return list;
	}
	
	
	
	
	 //exibir mensagem de confirmar alteração no status
	public void mensagemExibirConfirmarEntrega(String msg,String interrogacao,String idServico){		
		// Kept in a field because the button listener below runs later and reads the id from
		// there.
		idServicoColetar = idServico;
		AlertDialog.Builder dialog = new AlertDialog.Builder(Coletar.this);
		dialog.setTitle(msg);
		dialog.setMessage(interrogacao);
		
	    // "Não" only dismisses the dialog, leaving the row uncollected.
	    dialog.setNeutralButton("Não", null);
	   
	    // "Sim" occupies the negative-button slot. On success it toasts, reopens ListarEntregas
	    // and finishes; on failure it shows an error dialog and stays on this screen.
	    dialog.setNegativeButton("Sim", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				boolean verificar =coletarServico(idServicoColetar);
				if(!verificar){
					// caso seja false emite mensagem
					mensagemExibirOk("Erro", "Desculpe houve algum erro, favor repetir");			
				}
				else
				{
					// redireciona para pagina principal
					toast("Serviço "+ idServicoColetar + " coletado com sucesso!");
					startActivity(new Intent(getBaseContext(), ListarEntregas.class));	
					finish();
				}				
			}
			
	   });
	      
	    dialog.show();
	}
	 
	// mensagem somente ok
	public void mensagemExibirOk(String nomeBodyAlert,String interrogacao){		
		AlertDialog.Builder dialog = new AlertDialog.Builder(Coletar.this);
		dialog.setTitle(nomeBodyAlert);
		dialog.setMessage(interrogacao);		
	    dialog.setNeutralButton("OK", null);	  
	      
	    dialog.show();
	}
	
    public boolean coletarServico(String idColetar){
    	boolean confirmado = true;
    	    	
    	// An empty id skips the update entirely, and the method still returns true.
    	if(!"".equals(idColetar)){
		Log.d("LE", "vai coletar serviço");
		Date       data                 = new Date();
		Calendar   cal                  = Calendar.getInstance();
		cal.setTime(data);
		Date data_atual             = cal.getTime();
		String hora_atual           = dateFormat_hora.format(data_atual);
		Log.d("LE", "vai coletar serviço hora coletado = " + hora_atual);
		try{
			SQLiteDatabase myDB = openOrCreateDatabase("bancoMotoboy.db", Context.MODE_PRIVATE,null);
			
			// obs recebe lat e lon da coleta
			String obs = "coleta"+";"+String.valueOf(la)+";"+ String.valueOf(lo); 
			// Values are bound as parameters. obs packs the coordinates as "coleta;<la>;<lo>",
			// e.g. "coleta;-23.5;-46.6", and statusApp 'E' removes the row from
			// buscarServicoAberto.
			String sql = "UPDATE entrega SET horaColetado = ?, obs = ?"
					+ ", statusApp = 'E'" 
					+ " where idServico = ?";

				Log.d("LE", ""+sql);
				myDB.execSQL(sql, new Object[] { hora_atual, obs, idColetar });
				myDB.close(); // fecha banco de dados			
				Log.d("LE", "allterou dados serviço com sucesso");
		}catch(SQLException sqle){
			Log.d("LE", "não allterou");
		   // Only SQLException turns the result false; that is the case that makes the caller show
		   // its error dialog.
		   confirmado = false;
		}		
    	}    	
    	return confirmado;
    }
	
}// classe Coletar
