/*
 * Lists the deliveries whose statusApp is 'E' or null and lets the courier cancel one. A click
 * runs the query again, takes the row at that position and asks for confirmation. "Sim" opens a
 * second dialog whose two buttons choose the reason: "1" for "Não vou poder fazer", "4" for
 * "Cliente cancelou". cancelarServico then writes the current time to horaFinalizado, status 'C'
 * and the reason into that row, and the activity finishes. A failed update shows an error dialog
 * asking to try again. The chosen id passes between the dialogs through idServicoConfirmar.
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
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;

public class EntregaCancelar extends ListActivity {

	Button btVoltar;
	TextView textEntregas;
	/// atributos da classe BD  
	String Db_name = "bancoMotoboy.db";
	/**
	 * Id of the delivery being cancelled; set by both dialog methods and read by their button
	 * listeners.
	 */
	String idServicoConfirmar = null;
	//formato data com horas
	SimpleDateFormat dateFormat_hora = new SimpleDateFormat("HH:mm:ss");
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d("APP_MAPP"," Activity EntregaCancelar ");
		Log.d("Entrega cancelar  ", "chegou ");
		

		// A failure while loading the layout or building the list is logged and toasted, and setup
		// continues with the header and back button.
		try {
		setContentView(R.layout.entrega_cancelar);
			ArrayList<Entregas> al = null;
			al = new ArrayList<Entregas>();
			al = buscarServicoAberto();
			int i = 0;
			String items[] = new String[al.size()];
			Log.d("array", " tamnaho " + al.size());
			for (Iterator<Entregas> k = al.iterator(); k.hasNext();) {
				Log.d("array", "for");
				Entregas eleme = k.next();
				// Each row reads like "Serviço : 12 descricao".
				String aux = "Serviço : " + eleme.getIdServico();
				aux += " " + eleme.getDescricao();
				Log.d("aux", aux);
				items[i++] = aux;
			}

			setListAdapter(new ItemsAdapter(EntregaCancelar.this, items));

		} catch (Exception e) {
			
			Log.d("Erro :  ", " "+e.getMessage());
			trace("Erro : " + e.getMessage());
		}

		textEntregas = (TextView) findViewById(R.id.textView1);
		textEntregas.setText("Deseja realmente C A N C E L A R ?");
		btVoltar = (Button) findViewById(R.id.btVoltar);

		btVoltar.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Starts ListarEntregas and finishes this activity, so the cancel screen is not
				// left on the back stack.
				startActivity(new Intent(EntregaCancelar.this.getBaseContext(),ListarEntregas.class));
				EntregaCancelar.this.finish();   
			}
		});

	}
	/** Mostrar mensagem */
	public void toast(String str) {
		Toast.makeText(getApplicationContext(), str, Toast.LENGTH_SHORT).show();
	}

	@SuppressWarnings("unused")
	private void trace(String trace_text) {
		toast(trace_text);
	} // trace
	/** Pegar a posição do item na lista para exibir a mensagem das opções  */
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		// Rows are fetched again rather than kept, so the position maps to a row only while the
		// query returns the same rows in the same order as when the list was shown.
		super.onListItemClick(l, v, position, id);
		ArrayList<Entregas> al = null;
		al = new ArrayList<Entregas>();
		al = buscarServicoAberto();
		Log.d("array", " tamnaho " + al.size());
		int c = 0;
		for (Iterator<Entregas> i = al.iterator(); i.hasNext();) {
			Log.d("array", "for");
			Entregas eleme = i.next();
			String idServico = eleme.getIdServico();
			Log.d("id = ", idServico);

			// Position counts from zero in query order, so position 0 opens the dialog for the
			// first row.
			if (c == position) {																			
				Log.d("posição ", " p "+ position + " c " + c + " id " + idServico);
				
				mensagemExibirConfirmarEntrega("Serviço "+idServico,"Deseja C A N C E L A R ? ", idServico);
				
			}
			c++;
		}
	}	
	/**
	 * Shows the prepared strings one per row; the item id is just the position.
	 */
	private class ItemsAdapter extends BaseAdapter {
		String items[];

		public ItemsAdapter(Context context, String items[]) {

			this.items = items;
		}

		public int getCount() {
			return items.length;
		}

		public Object getItem(int position) {

			return items[position];
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;

			try {

				// A fresh R.layout.list view is inflated only when no recycled view is passed in.
				if (v == null) {
					LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					v = vi.inflate(R.layout.list, null);

				}
				
				TextView text = (TextView) v.findViewById(R.id.post);
				text.setText(items[position]);

			} catch (Exception e) {

				Log.d("Erro :  ", " " + e.getMessage());
				trace("Erro : " + e.getMessage());
			}

			return v;
		}
	}
	/** Buscar no BD um servico aberto */
	public ArrayList<Entregas> buscarServicoAberto() {
		ArrayList<Entregas> al = new ArrayList<Entregas>();

		SQLiteDatabase myDataBase = null;

		try {
			myDataBase = openOrCreateDatabase(Db_name, SQLiteDatabase.OPEN_READWRITE, null);
			// The null test keeps rows that never got a statusApp.
			Cursor result = myDataBase.rawQuery("SELECT idServico,descricao,status,horaFinalizado FROM entrega "
									+ "where statusApp = 'E' or statusApp is null ", null);
			while (result.moveToNext()) {
				Entregas e = new Entregas();
				// adiciona atributos nas variáveis da Class
				e.setIdServico(result.getString(result.getColumnIndex("idServico")));
				e.setDescricao(result.getString(result.getColumnIndex("descricao")));
				e.setStatus(result.getString(result.getColumnIndex("status")));
				e.setHoraFinalizado(result.getString(result.getColumnIndex("horaFinalizado")));
				// adiciona as variáveis acima no Array
				al.add(e);
				Log.d("gps"," id " + result.getString(result.getColumnIndex("idServico")));
			}
			result.close();
		} catch (Exception e) {
		} finally {
			// The finally block closes the database whether or not the read failed.
			if (myDataBase != null) myDataBase.close();
		}

		// On any failure the rows read so far are returned, possibly none.
		return al;
	}
	/** Buscar no BD todos os servicos como texto */
	public String buscarServicoAbertoString() {
		// Builds one text of every row, whatever its status, each starting with a dashed
		// separator, e.g. " ---...--- Código: 12 descricao E 10:00:00"; a null column shows as
		// "null".
		String aux = "";
		SQLiteDatabase myDataBase = null;
		try {

			myDataBase = openOrCreateDatabase(Db_name, SQLiteDatabase.OPEN_READWRITE, null);
			Cursor result = myDataBase.rawQuery("SELECT idServico,descricao,status,horaFinalizado FROM entrega", null);
			
			while (result.moveToNext()) {
				aux = aux + " ------------------------------------- "; 
				aux = aux + "Código: " + result.getString(result.getColumnIndex("idServico"));
				aux = aux + " " + result.getString(result.getColumnIndex("descricao"));
				aux = aux + " " + result.getString(result.getColumnIndex("status"));
				aux = aux + " " + result.getString(result.getColumnIndex("horaFinalizado"));
			}
			myDataBase.close();
			Log.d("serviço   " ," id "+ aux);
						
		} catch (Exception e) {
			
		}

		return aux;
	}
	/*** Método que exibe mensagem de confirmação de cancelar ou não ***/
	public void mensagemExibirConfirmarEntrega(String titulo, String mensagem, final String idServico) {
		idServicoConfirmar = idServico;
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(titulo);
		builder.setMessage(mensagem);
		// A null listener makes "Não" only dismiss the dialog.
		builder.setNeutralButton("Não", null);
		// "Sim" does not cancel yet; it opens the reason dialog for the same id.
		builder.setNegativeButton("Sim",new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,int id) {
												
						String titulo = "Qual motivo";
						String mensagem = "Favor informar o motivo que esta cancelando";
						mensagemExibirMotivoCancelarServico(titulo, mensagem, idServicoConfirmar);		
					}
		});
		// Exibir mensagem
		builder.show();
	}
	/*** Método que exibe as opções de motivo do cancelamento ***/
	public void mensagemExibirMotivoCancelarServico(String titulo, String mensagem, final String idServico) {
		//receber id para cancelar depois
		idServicoConfirmar = idServico;		
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(titulo);
		builder.setMessage(mensagem);
		// This button cancels with reason code "1".
		builder.setPositiveButton("Não vou poder fazer",new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,int which) {												
							// atualizar banco de dados o status
							if(cancelarServico(idServicoConfirmar,"C","1") == true){
								toast("Serviço "+idServicoConfirmar+" cancelado com sucesso!");
								// On success the activity finishes without starting another
								// screen, so the one beneath it on the back stack comes back.
								EntregaCancelar.this.finish();
							}else{
								mensagemExibirOk("Erro", "Desculpe houve algum erro, favor repetir");
							}																				
					}
		});
		// This button cancels with reason code "4".
		builder.setNegativeButton("Cliente cancelou", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				// atualizar banco de dados o status
				if(cancelarServico(idServicoConfirmar,"C","4") == true){
					toast("Serviço "+idServicoConfirmar+" cancelado com sucesso!");
					EntregaCancelar.this.finish();
				}else{
					mensagemExibirOk("Erro", "Desculpe houve algum erro, favor repetir");
				}		
			}
		});
		
		// Exibir mensagem
		builder.show();
	}

	/** Mostrar mensagem */
	public void mensagemExibirOk(String titulo, String mensagem) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(titulo);
		builder.setMessage(mensagem);
		builder.setNeutralButton("OK", null);
		// Exibir mensagem
		builder.show();
	}
	/** Cancelar o serviço no BD, gravando a hora, o status e o motivo */
	public boolean cancelarServico(String id,String status,String motivo){

		Log.d("cancelar", "vai cancelar serviço");
	      
	    //seta a data de hoje
		Date date = new Date();// pega a data DE HOJE DO TAPARELHO
		Calendar cal = Calendar.getInstance(); // pega o horario do aparelho
		cal.setTime(date); // data e horario correntes
		Date data_cliente = cal.getTime();
		
		// Only the time of day is stored, e.g. 18:42:07, with no date.
		String horaString = dateFormat_hora.format(data_cliente);
				
		SQLiteDatabase myDataBase;
		boolean cancelou = false;
		try{

		    myDataBase = openOrCreateDatabase(Db_name, SQLiteDatabase.OPEN_READWRITE, null);
					
			// Time, status and reason are written in one statement, so they change together.
			String sql = "UPDATE entrega SET horaFinalizado = ?, status = ?, "
					+ "motivo = ? where idServico = ?";

			myDataBase.execSQL(sql, new Object[] { horaString, status, motivo, id });
			Log.d("sql",""+sql);
			myDataBase.close();
			Log.d("cancelou", "cancelou serviço com sucesso");
			cancelou = true;

		}catch(SQLException e){

			Log.d("alterar", "não allterou");

		}
		
		// True unless an SQLException was thrown; an id that matches no row still gives true.
		return cancelou;
		
		
	}
	
	
}
