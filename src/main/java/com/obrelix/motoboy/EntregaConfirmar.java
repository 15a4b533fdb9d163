/*
 * Reads the deliveries whose status is 'A' from the app's SQLite file and shows one text row per
 * delivery. Tapping a row runs the same query again and takes the row at the tapped index, then
 * asks the rider to confirm that delivery. On "Sim" the row's status becomes 'F' with the current
 * time, and the activity closes. The id shown in the dialog is held in a field that the dialog's
 * button listener reads later. The list index and the delivery match only while the query keeps
 * its row order between the two reads.
 */
package com.obrelix.motoboy;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * Lists the open deliveries (status 'A') from the local bancoMotoboy.db and lets the rider mark one
 * finished with status 'F'.
 */
public class EntregaConfirmar  extends ListActivity{

	Button btVoltar;

	/**
	 * Set by mensagemExibirConfirmarEntrega just before its dialog opens, and read by the "Sim"
	 * listener when clicked, so the listener always uses the id of the most recent dialog.
	 */
	String  idServicoConfirmar = null;
	/**
	 * Formats to hours, minutes and seconds only, for example 14:05:09; no date part is stored in
	 * horaFinalizado.
	 */
	SimpleDateFormat dateFormat_hora = new SimpleDateFormat("HH:mm:ss");

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);

		Log.d("Entrega confirmar  ", "chegou ");



		Log.v("APP_MAPP2", " Activity EntregaConfirmar ");
		try{

			setContentView(R.layout.entrega_confirmar);


			ArrayList<Entregas> entregas = new ArrayList<Entregas>();
			// When the query throws, buscarServicoAberto returns an empty or partial list instead
			// of failing, so the screen shows fewer or no rows.
			entregas = buscarServicoAberto();
			String items[] = new String[entregas.size()];
			int c =0;
			Log.d("array", " tamnaho "+entregas.size());
			for(Entregas e : entregas){
				Log.d("array", "for");

				// Text shown for a row, for example "Serviço : 12 Rua A"; a null description is
				// appended as the text "null".
				String aux = "Serviço : "+ e.getIdServico();

				String descri = e.getDescricao();
				aux+=" "+descri;
				Log.d("aux", aux);

				items[c]=aux;
				c++;
			}

			ListAdapter adapter = new ItemsAdapter(this, items);
			setListAdapter(adapter);

		}
		catch(Exception e){

			// Any failure while setting the layout or building the list is logged and toasted, and
			// setup goes on to wire the back button below.
			Log.d("Erro :  ", " "+e.getMessage() );	trace("Erro : "+ e.getMessage());
		}


		btVoltar = (Button) findViewById(R.id.btVoltar);



		btVoltar.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {



				// Closes the screen without changing any delivery.
				finish();


			}
		});
	}

	public void toast(String ms) {
		Toast.makeText(getApplicationContext(), ms, Toast.LENGTH_SHORT).show();
	}

	private void trace(String ms){
		toast(ms);
	}

	/**
	 * Serves a fixed array of row texts; each item's id is its position in that array.
	 */
	private class ItemsAdapter extends BaseAdapter{
		String[] items;
		public ItemsAdapter(Context _context, String[] items){
			this.items = items;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			try{
				// Inflates a row only when the list has no recycled view to reuse.
				if (convertView == null) {
					LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					convertView = inflater.inflate(R.layout.list, null);

				}
				TextView _txt = (TextView) convertView.findViewById(R.id.post);
				String aux = items[position];

				_txt.setText(aux);
			}
			catch(Exception e){
				// On error the row is logged and toasted, and whatever view is held is returned
				// unchanged.
				Log.d("Erro :  ", " "+e.getMessage() ); trace("Erro : "+ e.getMessage());
			}

			return convertView;
		}

		public int getCount() {
			return items.length;
		}

		public Object getItem(int pos) {
			return items[pos];
		}

		public long getItemId(int pos) {
			return pos;
		}
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);

		ArrayList<Entregas> entregas = new ArrayList<Entregas>();
		// The list is read again instead of using the one from onCreate, so a tap on position 2
		// selects the third 'A' row of this new read.
		entregas = buscarServicoAberto();
		int c =0;
		Log.d("array", " tamnaho "+entregas.size());
		for(Entregas ent : entregas){
			Log.d("array", "for");
			String idServico = ent.getIdServico();
			Log.d("id = ",idServico);
			// Every row is walked, but only the one whose index equals the tapped position opens
			// the dialog.
			if(c==position){

				Log.d("posição "," p "+position+" c "+c+" id "+idServico);
				mensagemExibirConfirmarEntrega("Serviço "+idServico,"Você já fez este serviço? ",idServico);
			}
			c++;
		}

	}	


	/**
	 * Opens the database on each call and maps each cursor row to an Entregas in cursor order.
	 * Exceptions are swallowed, so the result holds only the rows read before a failure. The
	 * finally block closes the database on both paths.
	 */
	public  ArrayList<Entregas> buscarServicoAberto(){ // Buscar servico aberto para imprimir na lista.
		ArrayList<Entregas> entregas = new ArrayList<Entregas>();

		SQLiteDatabase db = null;
		try{
			db =  this.openOrCreateDatabase("bancoMotoboy.db",Context.MODE_PRIVATE, null); 

			// Only rows with status 'A' are read, so a delivery marked 'F' disappears from the
			// list the next time it is built.
			Cursor cursor  =  db.rawQuery("SELECT idServico,descricao,status,horaFinalizado FROM entrega where status ='A' ",null);


			while(cursor.moveToNext()){
				Entregas ent = new Entregas();

				ent.setIdServico(cursor.getString(cursor.getColumnIndex("idServico")));
				ent.setDescricao(cursor.getString(cursor.getColumnIndex("descricao")));
				ent.setStatus(cursor.getString(cursor.getColumnIndex("status")));
				ent.setHoraFinalizado(cursor.getString(cursor.getColumnIndex("horaFinalizado")));

				entregas.add(ent);


				Log.d("serviço   ", " id "+cursor.getString(cursor.getColumnIndex("idServico")));
			}
			cursor.close();
		} catch (Exception e) {  

		} finally {
			if (db != null) db.close();
		}
		return entregas;
	}

	/**
	 * Joins every delivery, whatever its status, into one string, for example "
	 * ------------------------------------- Código: 7 Pizza F 14:05:09". It returns "" when there
	 * are no rows or the query fails.
	 */
	public  String buscarServicoAbertoString(){ // Buscar servico aberto ou finalizado imprimir na lista.
		String result = "";

		try{
			SQLiteDatabase db = null;
			db =  this.openOrCreateDatabase("bancoMotoboy.db",Context.MODE_PRIVATE, null); 

			Cursor cursor  =  db.rawQuery("SELECT idServico,descricao,status,horaFinalizado FROM entrega",null);


			while(cursor.moveToNext()){

				result +=" ------------------------------------- ";
				result += "Código: "+cursor.getString(cursor.getColumnIndex("idServico")); 
				result += " "+cursor.getString(cursor.getColumnIndex("descricao"));
				result += " "+cursor.getString(cursor.getColumnIndex("status"));
				result += " "+cursor.getString(cursor.getColumnIndex("horaFinalizado"));


			}
			db.close();

			Log.d("serviço   ", " id "+result);
		} catch (Exception e) {  

		}




		return result;
	}

	/**
	 * "Não" only dismisses the dialog. "Sim" is placed on the negative button and runs the update.
	 */
	public void mensagemExibirConfirmarEntrega(String titulo,String texto,String idServico) {
		idServicoConfirmar = idServico;
		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		builder.setTitle(titulo);
		builder.setMessage(texto);
		
		builder.setNeutralButton("Não", null);
		builder.setNegativeButton("Sim", new DialogInterface.OnClickListener() { 
			public void onClick(DialogInterface dialog, int which) {
				// rotina de atualizar o banco

				
				
				if(confirmarServico(idServicoConfirmar,"F")==true){
					// On success the activity closes, so the list is rebuilt from the database the
					// next time it opens.
					toast("Serviço "+ idServicoConfirmar + " confirmado com sucesso!"  );
					finish();
				}
				else
					mensagemExibirOk("Erro","Desculpe houve algum erro, favor repetir");

			}
		});
		
		builder.show();
	}


	public void mensagemExibirOk(String titulo,String texto) {

		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		builder.setTitle(titulo);
		builder.setMessage(texto);
		builder.setNeutralButton("OK", null); 

		builder.show();
	}
	
	
	
	 /**
	  * Stamps the delivery with the current time and the given status. It returns true whenever
	  * execSQL does not throw SQLException, including when no row has that idServico. Other
	  * exception types are not caught here.
	  */
	 public boolean confirmarServico(String idServico,String status ) { 

			boolean flag  = false;
			Log.d("confirmar" ,"vai confirmar");

			
			Date dt = new Date(); 
			
			Calendar cal = Calendar.getInstance(); 
			cal.setTime(dt);
			// The Calendar round trip gives back the same instant as dt, so hora is simply the
			// current time of day.
			Date	dt2 = cal.getTime();
			String hora = dateFormat_hora.format(dt2);

			try{
				SQLiteDatabase db = null;
				db =  this.openOrCreateDatabase("bancoMotoboy.db",Context.MODE_PRIVATE, null); 


				String querySql = "UPDATE entrega SET horaFinalizado = ?, status = ? where idServico = ?" ;

				// Values are passed as bound arguments, so an id or time is never spliced into the
				// SQL text. At 14:05:09 with "F", the row gets horaFinalizado '14:05:09' and
				// status 'F'.
				db.execSQL(querySql, new Object[]{hora, status, idServico});

				Log.d("sql" ,""+querySql);

				db.close();

				Log.d("alterar" ,"allterou dados serviço com sucesso");

				flag = true;
			}
			catch (android.database.SQLException e) {

				Log.d("alterar" ,"não allterou");

			}

			return flag;

		}
	 
	 
}
