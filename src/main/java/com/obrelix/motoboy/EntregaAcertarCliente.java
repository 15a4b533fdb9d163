/*
 * Lists the deliveries whose statusApp is 'A' and whose opcao is not 'S', read from the local
 * SQLite database, and lets the courier settle one by typing a numeric code. onCreate builds one
 * text row per delivery. A click runs the same query again, takes the row at the clicked position
 * and opens a code dialog. Its Confirmar button compares the typed code with the row's
 * codigoAcertar column. A match stores the current time in reserva2, sets statusApp to 'AC' and
 * goes back to ListarEntregas. A mismatch raises the attempt counter kept in reserva1. Each
 * database helper opens bancoMotoboy.db itself on every call.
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
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;

public class EntregaAcertarCliente extends ListActivity {

	Button btVoltar;
	TextView textViewMsg,textEntregas;
	/// atributos da classe BD  
	String Db_name = "bancoMotoboy.db";
	/**
	 * Id of the delivery whose code dialog was opened last, stored trimmed; the Confirmar listener
	 * reads it, not the dialog's parameter.
	 */
	String idServicoColetar = null;
	int registros=0;
	//formato data com horas
	SimpleDateFormat dateFormat_hora = new SimpleDateFormat("HH:mm:ss");
	/** Called when the activity is first created. */
	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.entrega_acertar);
		
		Log.d("LE", " entrega acertar cliente chegou ");
		
		btVoltar = (Button) findViewById(R.id.btVoltar);
		textViewMsg = (TextView) findViewById(R.id.textView1);
		textViewMsg.setText("Acertar Entrega no Solicitante");
		
		
		btVoltar.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Starts ListarEntregas and finishes this activity, so the settle screen is not
				// left on the back stack.
				startActivity(new Intent(EntregaAcertarCliente.this.getBaseContext(),ListarEntregas.class));
				EntregaAcertarCliente.this.finish(); 
			}
		});
		

		ArrayList<Entregas> al = null;
		al = new ArrayList<Entregas>();
		// buscarServicoAberto returns an empty list rather than null even when the query fails, so
		// size() can be called directly.
		al = buscarServicoAberto();
		int tamanho = al.size();
		
		Log.d("LE", " tamnaho == " + tamanho);
		

		// With no open rows no adapter is set, so the list shows nothing.
		if (tamanho == 0) {
			Log.d("LE", " entrou == 0 ");
		} else {
			Log.d("LE", " entrou else ");
			Log.d("LE", " entrou else 1 ");
			// items holds one entry per row, in query order; onListItemClick maps a clicked position
			// back to a row by that same order.
			String items[] = new String[al.size()];
			int c = 0;
			for (Iterator<Entregas> i = al.iterator(); i.hasNext();) {
				Log.i("LE", "for");
				Entregas eleme = i.next();
				String coletado = eleme.getColetado();
				Log.d("LE", "  coletado listarEntregas = "+ coletado);
					// Each row reads like "\n Serviço : 12 descricao \n", with the id taken as
					// stored.
					String aux = "\n Serviço : " + eleme.getIdServico();
					aux += " " + eleme.getDescricao() + " \n";
					items[c++] = aux;
				}
				setListAdapter(new ItemsAdapter(EntregaAcertarCliente.this, items));

		}

	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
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

			// The counter walks the rows in query order; position 2, for example, matches the
			// third row, and only that row opens a dialog.
			if (c == position) {																			
				Log.d("LE", " p " + position + " c " + c + " id " + idServico);
				mensagemExibirConfirmarEntrega("Serviço " + idServico,"Informe o código ", idServico);
			}
			c++;
		}
	}
	/** Mostrar mensagem */
	public void toast(String str) {
		Toast.makeText(getApplicationContext(), str, Toast.LENGTH_SHORT).show();
	}

	@SuppressWarnings("unused")
	private void trace(String trace_text) {

		toast(trace_text);

	} // trace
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

				// A fresh R.layout.list view is inflated only when the list offers no recycled
				// view; otherwise the old one is refilled.
				if (v == null) {
					LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					v = vi.inflate(R.layout.list, null);

				}
				
				TextView text = (TextView) v.findViewById(R.id.post);
				text.setText(items[position]);

			} catch (Exception e) {

				// Errors while binding are logged and toasted, and the view is still returned,
				// possibly without its text set.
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
			// In SQL a null opcao makes the <> test unknown, so rows with opcao null are left out
			// as well as those with 'S'.
			Cursor result = myDataBase.rawQuery("SELECT idServico,descricao,status,horaColetado,horaFinalizado FROM entrega "
									+ "where statusApp = 'A' and opcao <> 'S' ", null);
			while (result.moveToNext()) {
				Entregas e = new Entregas();
				// adiciona atributos nas variáveis da Class
				e.setIdServico(result.getString(result.getColumnIndex("idServico")));
				e.setDescricao(result.getString(result.getColumnIndex("descricao")));
				e.setStatus(result.getString(result.getColumnIndex("status")));
				e.setColetado(result.getString(result.getColumnIndex("horaColetado")));
				e.setHoraFinalizado(result.getString(result.getColumnIndex("horaFinalizado")));
				// adiciona as variáveis acima no Array
				al.add(e);
				Log.d("LE"," id " + result.getString(result.getColumnIndex("idServico")));
			}
			myDataBase.close();
		} catch (Exception e) {
		}

		// An exception ends the read early and the rows gathered so far are returned.
		return al;

	}
	public void mensagemExibirConfirmarEntrega(String titulo, String mensagem, final String idServico) {
		idServicoColetar = idServico;
		// The stored id is trimmed so that the later lookups and updates match it exactly.
		idServicoColetar = idServicoColetar.trim();
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(titulo);
		builder.setMessage(mensagem);
		final EditText input = new EditText(this);

		input.setLayoutParams(new LinearLayout.LayoutParams( LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 0.0f));
		// Numeric input type brings up the number keyboard, matching the digits-only codes
		// compared below.
		input.setInputType(InputType.TYPE_CLASS_NUMBER);

		builder.setView(input);

		// A null listener makes Sair only dismiss the dialog.
		builder.setNeutralButton("Sair", null);
		//opção de acertar
		builder.setNegativeButton("Confirmar",new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,int id) {
						
					
						// The expected code is read again from the table on every press; a missing
						// row or failed query gives "", and the empty-input check below stops a
						// blank entry from matching that.
						String codigoAcertarTabela = buscarDadoTabelaEntrega("codigoAcertar", idServicoColetar);
						if(codigoAcertarTabela != null){ codigoAcertarTabela = codigoAcertarTabela.trim(); }
						String textoUsuarioDigitou = input.getText().toString().trim();						
						Log.d("LE", " codigo acerto =  " + codigoAcertarTabela);
						
						// Blank input never reaches the comparison; the courier is asked to type
						// the code.
						if(!"".equals(textoUsuarioDigitou)){
							//usuário digitou o código correto
							if(textoUsuarioDigitou.equals(codigoAcertarTabela)){
								//bolamos a data e hora
								Date date = new Date();// pega a data DE HOJE DO TAPARELHO
								Calendar cal = Calendar.getInstance(); // pega o horario do aparelho
								cal.setTime(date); // data e horario correntes
								Date data_cliente = cal.getTime();
																
								// Only the time of day is kept, e.g. 14:05:09, with no date.
								String horaString = dateFormat_hora.format(data_cliente);
								Log.d("BS", "hora acertado = " + horaString);
								
								// Two separate updates: the settle time goes into reserva2 first,
								// then statusApp becomes 'AC', which drops the row from this
								// screen's query.
								String campo = "reserva2";
								String dados = horaString;
								 // inserir a hora que acertou
								alterarCampoTabelaEntrega(campo, dados, idServicoColetar);							
								campo = "statusApp";
								dados = "AC"; // acertado!
								alterarCampoTabelaEntrega(campo, dados, idServicoColetar);
								
								toast("Serviço " + idServicoColetar + " Acertado com sucesso ");
								startActivity(new Intent(EntregaAcertarCliente.this.getBaseContext(),ListarEntregas.class));
								EntregaAcertarCliente.this.finish();
								
							}else{
								
								//usuario tentou acertar errado... bora contar quantas vezes
								String quantasVezesTentouString = buscarDadoTabelaEntrega("reserva1", idServicoColetar);								
								Log.d("LE", " quant. vezes usuario tentou string =  " + quantasVezesTentouString);								
								quantasVezesTentouString = quantasVezesTentouString.trim();								
								// Every non-digit is removed before parsing, so a stored "3" gives
								// 3, and the text "reserva1" gives 1.
								int quantasVezesTentouInt = Integer.parseInt( quantasVezesTentouString.replaceAll("[\\D]",""));
								//primeira vez que ele tenta
								if("reserva1".equals(quantasVezesTentouString)){
									// A column still holding its own name counts as no attempts,
									// so "reserva1" parses to 1 but is reset here, and the first
									// wrong code stores "1".
									quantasVezesTentouInt = 0;
								}								
								Log.d("LE", " int =  " + quantasVezesTentouInt);
								// The new count is written back as text, e.g. 2 becomes "2", and
								// shown in the message that follows.
								quantasVezesTentouInt++;
								Log.d("LE", " int + 1 =  " + quantasVezesTentouInt);																
								String tentativas = String.valueOf(quantasVezesTentouInt);
								Log.d("LE", " String =  " + tentativas);
								//atualiza a quantidade de vezes
								alterarCampoTabelaEntrega("reserva1", tentativas, idServicoColetar);
								
								// Both dialogs are shown on each wrong code, one with the count
								// and one saying the code does not match.
								mensagemExibirOk("Tentativas","Você já tentou acertar o serviço " + idServicoColetar + " \n "+ tentativas + " vezes ");
								mensagemExibirOk("Erro", "Código não confere!");								
							}							
						}else{
							mensagemExibirOk("Erro", "Favor digitar o codigo que o solicitante lhe fornecer");
						}						
					}
				});
		// Exibir mensagem
		builder.show();
	}
	// buscar valores da tabela BD
	public String buscarDadoTabelaEntrega(String nameColuna,String idServico) {

		// Returns the value of one column for the given delivery, or "" when no row matches or the
		// query fails.
		Log.d("LE", "vai buscar campo = " + nameColuna  + " servico id = '" +idServico + "' ");

		SQLiteDatabase myDataBase;
		String resposta = "";

		try {
			myDataBase = openOrCreateDatabase(Db_name,SQLiteDatabase.OPEN_READWRITE, null);
			// Placeholders bind values only, so the column name is spliced into the SQL text while
			// the id is bound as a parameter.
			String sql = "SELECT "+nameColuna+" FROM entrega where idServico = ? ";
			Log.d("LE", " sql " + sql); 
			Cursor result = myDataBase.rawQuery(sql, new String[] { idServico });

			// If several rows share the id, the last one read wins.
			while (result.moveToNext()) {
				resposta = result.getString(result.getColumnIndex(nameColuna)); // nameColuna é o nome da coluna que esta procurando dados
				Log.d("LE", " retorno "+resposta);
				
			}
			myDataBase.close();

		} catch (Exception e) {

			Log.d("LE", "nao buscou idServiço para finalizar");

		}

		return resposta;

	}
	/** Alterar dados BD  */
	public boolean alterarCampoTabelaEntrega(String campo , String dados, String id ){
	
		// Sets one column for one delivery. The result is true unless execSQL throws SQLException,
		// so an id that matches no row still gives true; the callers here ignore it.
		Log.d("BS", "vai alterar campo "+campo + " valor = " + dados);
		
		SQLiteDatabase myDataBase;
		boolean alterou = false;
		try{

		    myDataBase = openOrCreateDatabase(Db_name, SQLiteDatabase.OPEN_READWRITE, null);
					
			String sql = "UPDATE entrega SET "+ campo +" = ? where idServico = ?";

			myDataBase.execSQL(sql, new Object[] { dados, id });
			Log.d("sql",""+sql);
			myDataBase.close();
			Log.d("BS", "allterou dados serviço com sucesso");
			alterou = true;

		}catch(SQLException e){

			Log.d("BS", "não allterou");

		}
		
		return alterou;
		
	}
	/** Mostrar mensagem */
	public void mensagemExibirOk(String titulo, String mensagem) {
		// Plain dialog whose only OK button dismisses it.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(titulo);
		builder.setMessage(mensagem);
		builder.setNeutralButton("OK", null);
		// Exibir mensagem
		builder.show();
	}
	
	
}
