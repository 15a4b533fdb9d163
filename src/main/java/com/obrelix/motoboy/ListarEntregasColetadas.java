/*
 * Shows the deliveries the courier has already picked up and lets them mark one as delivered.
 * buscarServicoAberto reads rows of the local SQLite table entrega with statusApp 'E' and mototaxi
 * 'N', and onCreate turns each row into one text line for ItemsAdapter. A tap runs the same query
 * again and matches the row by its position. If location is on and a latitude is known, a dialog
 * collects a note, and confirmarServico writes the finish time, the new statusApp and the note
 * with coordinates before control returns to ListarEntregas. The fields la and lo are shared:
 * PegarLocalizacao or pegarLaLo fill them, and confirmarServico reads them.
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
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.obrelix.maps.PegarLocalizacao;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class ListarEntregasColetadas extends ListActivity {

	/**
	 * Current latitude and longitude; a latitude of 0.0 is treated as "no position yet" in
	 * onListItemClick.
	 */
	double la,lo;
	int registros = 0;
	Button btVoltar, btEncerrar;
	TextView textEntregas;
	/**
	 * Id of the service shown in the open dialog, kept in a field because the "Sim" listener reads
	 * it later; a newer dialog overwrites it.
	 */
	String idServicoConfirmar = null;
	/**
	 * Finish time format with 24-hour clock, e.g. 14:05:09.
	 */
	SimpleDateFormat dateFormat_hora = new SimpleDateFormat("HH:mm:ss");
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("LE","chegou listar entregas coletadas ");
        la = 0.0;
        int i = 0;
        int total = 0;
        try {
            setContentView(R.layout.listar_entrega_coletadas);
           
             ArrayList<Entregas> arrayEntregas = new ArrayList<Entregas>();
             // The list order fixes the list positions, and onListItemClick relies on the same
             // query returning rows in the same order.
             arrayEntregas	=	buscarServicoAberto();	
  
	         // Sized to every row, including rows without a pickup time, so index i stays equal to
	         // the list position.
	         String[] items = new String[arrayEntregas.size()];
	            total = arrayEntregas.size();
				Log.d("LE"," tamnaho "+arrayEntregas.size());
	            //percorrer dados para colocar em array
		         for (Entregas  e: arrayEntregas) {
		        	 Log.d("array","for");
		        	  
			        	String hora_coletado = 	e.getColetado();		
							Log.d("LE","  coletado = "+hora_coletado);
		        	
						// A row with id 12, descricao "Pizza" and horaColetado "10:30:00" becomes
						// "Serviço : 12 Pizza\n Foi coletado as 10:30:00"; a null pickup time
						// gives an empty line.
						if(hora_coletado !=null){
							Log.d("LE"," passou if coletado = "+hora_coletado);
							String idServico = e.getIdServico();
							 String services = "Serviço : "+idServico;
						        String servicos = services+" "+e.getDescricao();
						        servicos = servicos +"\n Foi coletado as "+hora_coletado;
				        	items[i]	=	servicos ;			
						}else{
							items[i]	=	"" ;			
						}
		        	
		        i++;
		        }
		         setListAdapter(new ItemsAdapter(this, items));
		       
		        
        } catch (Exception e) {}
        
        
        
        //mensagem para usuario
		btVoltar = (Button) findViewById(R.id.btVoltar);
		
		textEntregas = (TextView) findViewById(R.id.textView1);
		
		// total counts every returned row, including those shown as empty lines.
		if(total > 0){
			
			textEntregas.setText("Entregas que você já coletou");
		}else{
			
			textEntregas.setText(" Ainda não coletou nenhuma entrega,"
					+ "\n\n Tenha atenção quanto aos horários de limite"
					+ " para coleta"
					+ "\n\n Nunca deixe para coletar no limite do horário,"
					+ "\n\n\n ***** Boas entregas! *****");
		}
		
		
		
		// Reopens ListarEntregas and finishes this activity so it is not left behind in the back
		// stack.
		btVoltar.setOnClickListener(new View.OnClickListener() {
            
            @Override
			public void onClick(View v) {
            	//fecha activy
            	
                Intent intent = new Intent(getBaseContext(),
                		ListarEntregas.class);
                startActivity(intent);
                finish();
            }
        });
        
        
    }
    //caso clicar no item
    @Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
	    super.onListItemClick(l, v, position, id);
	    ArrayList<Entregas> arrayEntregas = new ArrayList<Entregas>();
     	arrayEntregas	=	buscarServicoAberto();
     	int cont =0;
     	Log.d("array", " tamnaho "+arrayEntregas.size());
     	 for (Entregas  e: arrayEntregas) {
     		Log.d("array","for");
        	String IdServico = e.getIdServico();
        	
        	Log.d("id = ",IdServico);
			
			// cont counts rows while walking the re-read list, so only the tapped row acts, and
			// only if it has a pickup time; tapping an empty line does nothing.
			if(cont == position && e.getColetado() != null){
				Log.d("posição ", " p " +position + " c " + cont +" id "+ IdServico );
				
				//verificar statusGPS
				boolean gpsOn = gpsStatus();
				if(gpsOn){
					//pegar la lo atual
					la = PegarLocalizacao.LA;
					lo = PegarLocalizacao.LO;
					// A latitude of 0.0 means PegarLocalizacao had no fix, so pegarLaLo tries the
					// last known network location, then GPS.
					if(la == 0.0){
						toast("Localização abstrata");
						pegarLaLo();
						Log.d("main"," la igual a 0.0 ");
					}else{
						Log.d("main"," la diferente de 0.0 ");
					}
					// The dialog opens only once some latitude is known; otherwise the user must
					// tap again after the position updates.
					if(la != 0.0){
						mensagemExibirConfirmarEntrega("Serviço "+IdServico, 
								"Você já fez?"
								+ "\n Obs insira abaixo", IdServico);
						
					}else{
						toast("Aguarde GPS atualizar!");
					}
					
				}else{
					Log.d("LE"," gps desligado ");
					toast("GPS desligado");
					toast("Para finalizar a entrega precisa esta com gps ligado");
				}
				
				
			}
			cont++;
        	
        	
         }
	    
	} 
    /**
     * Returns true when LOCATION_PROVIDERS_ALLOWED is non-empty, so any enabled provider counts,
     * not only GPS.
     */
    public boolean gpsStatus(){
    	Log.d("LE"," status gps ");
    	String provedores = Settings.Secure.getString(getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
    	
    	Log.d("LE"," status ==  "+provedores);
    	if(provedores.length()==0){
	          Log.d("LE"," gps desligado");
	          return false;
	        }
    	else{
	        	Log.d("LE","gps ligado ");
	        	return true;
	      }
    
    }
    public void mensagemExibirConfirmarEntrega( String tit, String text, String id){
		
    	idServicoConfirmar = id;
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(tit);
		builder.setMessage(text);
		
		final EditText input = new EditText(this);
		// The EditText fills the dialog width and is where the optional note is typed.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT, 0.0F);
		input.setLayoutParams(params);
		builder.setView(input);
		
		// "Não" has no listener and only closes the dialog.
		builder.setNeutralButton("Não", null);
			
		// "Sim" confirms: the note is normalised, statusApp is chosen from the opcao column, and
		// the row is updated.
		builder.setNegativeButton("Sim", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {
				String obs = input.getText().toString();
				
				Log.d("LE","  obs = "+obs);
				if(obs == null){
					obs = "0";
				}
				// An empty note becomes "0", the marker for "no note", and "0" skips the cleaning
				// below.
				if("".equals(obs)){
					obs = "0";
					
				}
				Log.d("LE","2222  obs = "+obs);
				if(!"0".equals(obs)){
				// Semicolons are removed because confirmarServico joins note, la and lo with ";".
				// The note is then URL-encoded, e.g. "portão azul" becomes "port%C3%A3o+azul".
				obs = obs.replace(";", "");
				
				
				try {
					obs = URLEncoder.encode(obs,"utf-8");
				} catch (UnsupportedEncodingException e1) {
					Log.d("Buscar Servico", "erro ao encode url "+obs);
				}
	        	
				}
				String opcao = buscarDadoTabelaEntrega("opcao",idServicoConfirmar);
				Log.d("LE","opcao = "+opcao);
				String statusApp="";
				// opcao "S" gives status "AC"; any other value, including "" when the lookup
				// fails, gives "A".
				if("S".equals(opcao)){
					statusApp = "AC";
					
					Log.d("LE","so entregar status  "+statusApp);
				}else{
					statusApp = "A";
				}
				
				
				Log.d("LE","status  "+statusApp);
				//alterar status para A de aberto ou aceito motoboy
				boolean alterou = confirmarServico(idServicoConfirmar,statusApp,obs);
				
				
				// On success the user returns to ListarEntregas; on failure an error dialog shows
				// and the list stays open.
				if(alterou){
					toast("Serviço "+idServicoConfirmar+" confirmado com sucesso!");
										
					 Intent intent = new Intent(getBaseContext(),
								ListarEntregas.class);
		             startActivity(intent);
		             finish();
							
				}else{
					
					mensagemExibirOk( "Erro",  "Desculpe houve algum erro, favor repetir");
				}
					
			  } 

			});
		
		
		//mostrar mensagem
		try{
		builder.show();
		}catch(Exception e){
			
		}
	}
	/**
	 * Returns the column campo for the last matching row, or "" when no row matches or any
	 * exception occurs. campo is concatenated into the SQL and must be a column name; only
	 * idServico is bound.
	 */
	public String buscarDadoTabelaEntrega(String campo, String idServico){
		//buscar dado do servico
		Log.d("LE","vai buscar campo = "+campo+" servico id = '"+idServico+"' ");
		String resposta ="";
		try {
			SQLiteDatabase database = openOrCreateDatabase("bancoMotoboy.db",SQLiteDatabase.OPEN_READWRITE, null);
		
			String sql = "SELECT "+campo+" FROM entrega where idServico = ? ";
			
			Log.d("LE"," sql "+sql);
			Cursor cursor = database.rawQuery(sql, new String[]{idServico});
			
			// Each row overwrites resposta, so the last row wins.
			while (cursor.moveToNext()) {
				resposta = cursor.getString(cursor.getColumnIndex(campo));
				Log.d("LE"," retorno "+resposta);
			
			}
			
			
			database.close(); 
		}catch(Exception e){
			
			Log.d("LE","nao buscou idServiço para finalizar");
			}
	return resposta;
	}
	/**
	 * Sets one column of the service's row; returns true once execSQL finishes and false only on
	 * SQLException.
	 */
	public boolean alterarCampoTabelaEntrega(String campo, String valor, String idServico){
		//alterar campo do servico
		Log.d("BS","vai alterar campo "+campo+" valor = "+valor);
		
		boolean alterou = false;
		try {
			SQLiteDatabase database = openOrCreateDatabase("bancoMotoboy.db",SQLiteDatabase.OPEN_READWRITE, null);
		
		String sql = "UPDATE entrega SET "+campo+" = ? where idServico = ?";
		database.execSQL(sql, new Object[]{valor, idServico});
		Log.d("sql",""+sql);
		
		database.close();  
		Log.d("BS","allterou dados serviço com sucesso");
		alterou = true;
		}catch (SQLException e) {
		  Log.d("BS","não allterou");
		  	alterou = false;     	
		}
		return alterou;
	}
	public void mensagemExibirOk( String titulo, String text ){
		//mensagem de erro
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
			
		builder.setTitle(titulo);
		builder.setMessage(text);
		builder.setNeutralButton("OK", null);
		try{
			
		builder.show();
		
		}catch(Exception e){
			
		}
	}
    /**
     * Shows one string per row; getItemId returns the position itself.
     */
    private class ItemsAdapter extends BaseAdapter {
        String[] items;

        public ItemsAdapter(Context context, String[] items) {
       
            this.items = items;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
        	String texto ="";
				
				try {
					// Inflates R.layout.list only when there is no recycled view to reuse.
					if(convertView==null) {
						LayoutInflater li = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
						convertView = li.inflate(R.layout.list, null);
					}
					TextView txtPost = (TextView)convertView.findViewById(R.id.post);
					txtPost.setText(items[position]);
					texto = items[position];						
				
				// Lines containing "URGENCIA" are blue on green. Other lines are reset to black on
				// transparent, which is needed because recycled views keep their old colours.
				if (texto.contains("URGENCIA")) {
					Log.d("LE"," encontrou  = "+texto);
					txtPost.setTextColor(Color.BLUE);
					txtPost.setBackgroundColor(Color.GREEN);
				}else{
					Log.d("LE","\n\n Não encontrou  = "+texto);
					txtPost.setTextColor(Color.BLACK);
					txtPost.setBackgroundColor(Color.TRANSPARENT);
				}
				} catch (Exception e) {
					Log.d("Erro :  "," "+e.getMessage());
					trace("Erro : "+e.getMessage());
				}
				return convertView;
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

    }
    
    public void toast(String text){
		Toast toast = Toast.makeText(getApplicationContext(),text , Toast.LENGTH_SHORT);
		toast.show();
	}
	private void trace(String text){
		//mensagem aparecer
		toast(text);
	}
	
	/**
	 * Returns matching rows in cursor order, or an empty or partial list if opening or reading the
	 * database throws.
	 */
	public ArrayList<Entregas> buscarServicoAberto(){
		
		ArrayList<Entregas> 	arrayEntregas = new ArrayList<Entregas>();
		try{
			SQLiteDatabase database;
			database = openOrCreateDatabase("bancoMotoboy.db",SQLiteDatabase.OPEN_READWRITE, null);
		
			
			// mostrar pendentes
			
				Cursor cursor=database.rawQuery("SELECT idServico,descricao,status,horaColetado,horaFinalizado "
							+ "FROM entrega "
							+ "where statusApp = 'E' and mototaxi= 'N'", null);
				
						while (cursor.moveToNext()) {
							Entregas e = new Entregas();
							
							e.setIdServico(cursor.getString(cursor.getColumnIndex("idServico")));
							e.setDescricao(cursor.getString(cursor.getColumnIndex("descricao")));
							e.setStatus(cursor.getString(cursor.getColumnIndex("status")));
							e.setColetado(cursor.getString(cursor.getColumnIndex("horaColetado")));
							e.setHoraFinalizado(cursor.getString(cursor.getColumnIndex("horaFinalizado")));
							arrayEntregas.add(e);
							
							
							Log.d("serviço   "," id "+cursor.getString(cursor.getColumnIndex("idServico")));
						}
				
						
					database.close();
				
				
			}catch(Exception e){
				
			}
			return arrayEntregas;
			
	}	
public boolean confirmarServico(String servico, String status, String obs){
		
		//pegar data e hora atual
	obs = obs + ";"+la+";"+lo;
	Log.d("LE","alterar status entrega para E de entregue");
		Date myDate = new Date();
	      Calendar cal = Calendar.getInstance();
	      cal.setTime(myDate);
	      myDate = cal.getTime();			
		// Only the time of day is stored; the date is not kept.
		String hora = dateFormat_hora.format(myDate);
		
		boolean alterou = false;
		try {
			SQLiteDatabase database = openOrCreateDatabase("bancoMotoboy.db",SQLiteDatabase.OPEN_READWRITE, null);
		//atualizar serviço selecionado
		String sql = "UPDATE entrega SET horaFinalizado = ?"+
				    				", statusApp = ?"+
				    				", obs = ?"+
				                     " where idServico = ?";
		
		// The bound values follow the placeholder order: horaFinalizado, statusApp, obs,
		// idServico.
		database.execSQL(sql, new Object[]{hora, status, obs, servico});
		Log.d("LE"," sql = "+sql);
		
		database.close();  
		Log.d("LE","allterou dados serviço com sucesso");
		alterou = true;
		}catch (SQLException e) {
		  Log.d("LE","não allterou");
		  	alterou = false;     	
		}
		return alterou;
	}
	/**
	 * Tries the network provider first. If it has no last location, getLatitude throws on null,
	 * the exception is caught, laStr stays null, and the GPS provider is tried if it is enabled.
	 * If neither has a location, la and lo keep their previous values.
	 */
	public void pegarLaLo(){
		LocationManager locationManager;
		locationManager = (LocationManager)getSystemService(Context.LOCATION_SERVICE);
        
          String laStr=null, loStr= null;
         
          try{
         	    	  
      		 Location location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
      	          
              boolean gpsStatus = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
              boolean networkStatus = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
              
              try{
            		 location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
              		 la = location.getLatitude();
              		 lo = location.getLongitude();
              		
              		 laStr =String.valueOf(la);
              		 loStr = String.valueOf(lo);
              		 Log.d("main"," la e lo dentro metodo pegarLaLo listar entregas coletadas "+la+lo);
              	
              }catch(Exception e){
              	// sem localizacao pela rede, tenta pelo gps abaixo
              }
              
              // laStr is set only after a network fix succeeds, so this branch means the network
              // gave nothing.
              if("".equals(laStr) || laStr == null){
              	if(gpsStatus){
              		Log.d("Buscar Servico"," gps ok  ");
              		
              		location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
              		if(location != null){
              			la = location.getLatitude();
              			lo = location.getLongitude();
              		}
              	}
              	
              }
    		
  		
  		 Log.d("Buscar Servico"," pegar la e lo 3  = "+laStr+" - "+loStr);
  		 
      }catch(SecurityException e){
      	Log.d("Buscar Servico","erro pegar la e lo catch = "+e);
      	
      }
	
	}	
    
}
