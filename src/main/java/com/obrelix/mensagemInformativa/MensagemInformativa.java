/*
 * Shows a screen that lists the messages stored in a local SQLite table named mensagem, lets the
 * user add a reply, and pops up any message text that arrived through a notification. onCreate
 * styles the action bar, picks a layout by client name, cancels the pending notifications and
 * renders the whole history into one TextView through setarMensagensTela and buscarMensagens. The
 * send button writes a row with status "M" through inserirMensagemBanco. Reading and inserting use
 * the file bancoMotoboy.db, while alterarStatusMsg and criarBancoMensagem open motoboyM.db, so the
 * two groups act on separate databases.
 */
package com.obrelix.mensagemInformativa;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.obrelix.R;
import com.obrelix.configuracao.ConfiguracaoCliente;
import com.obrelix.controller.ControleMensagem;
import com.obrelix.motoboy.MainActivity;
import com.obrelix.util.NotificationFactory;
import com.obrelix.util.NotificationUtils;
import com.obrelix.util.Util;

public class MensagemInformativa extends AppCompatActivity {
    /**
     * txtvidusuario holds the rendered message history and txtvvocemsg a fixed caption; both are
     * looked up after either layout is set, so each layout must contain these ids.
     */
    TextView txtvidusuario, txtvvocemsg ;
    /**
     * Starts null; the dialog buttons change a row's status only when it is non-null, and the send
     * button stores it as the perguntaCliente column.
     */
    String idMensagem = null;
    /**
     * Bound only in the non-"movameapp" layout, so these stay null when that client is configured.
     */
    EditText edtMensagem;
    Button btEnviarResponder, btVoltar;

	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
        // Runs before setContentView; it only touches the support action bar, not the content
        // views.
        createActionBar();
        Log.d("MensagemInformativa", "chegou ms info");

        String nomeCliente = new ConfiguracaoCliente().getNomeCliente();
        // Clears the general message notification as soon as the screen opens, whether or not the
        // intent carries a message.
        new NotificationFactory(getApplicationContext()).cancel(NotificationUtils.ANDROID_MSGINFO_ID_NOTIFICACAO);

        // The "movameapp" layout gets no send button wiring, so that client can only read the
        // history.
        if ("movameapp".equals(nomeCliente)) {
            setContentView(R.layout.mensagem_informativa_movame);

        } else {
            setContentView(R.layout.mensagem_informativa);

            edtMensagem = (EditText) findViewById(R.id.edtMensagem);

            btEnviarResponder = (Button) findViewById(R.id.btEnviarResponder);
            btEnviarResponder.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Log.d("MensagemInformativa", "enviar / responder");
                    String msg = edtMensagem.getText().toString();
                    Log.d("MensagemInformativa", "enviar / responder msg = " + msg + " idMensagem = " + idMensagem);
                    // Texts shorter than two characters are rejected, so an empty or one-letter
                    // reply never reaches the database.
                    if (msg.length() >= 2) {
                        // Status "M" is what buscarMensagens later uses to frame a row as written
                        // by the user.
                        boolean verificar = inserirMensagemBanco(msg, "M", idMensagem);
                        if (verificar) {
                            Toast.makeText(MensagemInformativa.this, "Mensagem inserida com sucesso! ", Toast.LENGTH_LONG).show();
                            // Closing on success means the new row is seen only the next time the
                            // screen is built.
                            finish();
                        } else {
                            Toast.makeText(MensagemInformativa.this, "Desculpe houve algum erro, favor repetir! ", Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Toast.makeText(MensagemInformativa.this, "Precisa escrever algo...", Toast.LENGTH_LONG).show();
                    }

                }
            });

        }
		txtvidusuario = (TextView) findViewById(R.id.txtvusuariomsg);
		txtvvocemsg = (TextView) findViewById(R.id.txtvvocemsg);
		txtvvocemsg.setText("Aqui fica salvo as mensagens que a central lhe envia\n ");

		Log.d("MensagemInformativa", "chegou 2" );


        try{
            // Any failure here is swallowed so the history is still shown.
            new ControleMensagem(this).deletarMensagemBanco(14);
        }catch (Exception e){}

        // The history is read once per onCreate; nothing refreshes it while the screen stays open.
        txtvidusuario.setText(setarMensagensTela());

        Log.d("MensagemInformativa", "chegou 3" );
		Intent intent = getIntent();
        String mensagemNotificacao = intent.getStringExtra("mensagem_recebida");
        Log.d("MensagemInformativa", "::" + mensagemNotificacao);

			Log.d("MensagemInformativa", "dados recebidos = " + mensagemNotificacao);
			// Only intents started from a notification carry "mensagem_recebida"; for those, the
			// notification whose id came in the "notificarionId" extra is cancelled and the text
			// is shown in an OK dialog.
			if (mensagemNotificacao != null){

                Log.d("MensagemInformativa", "cancelar notificação");
                NotificationFactory notificationFactory = new NotificationFactory(getApplicationContext());
                notificationFactory.cancel(getIntent().getExtras().getInt("notificarionId"));
                Log.d("MensagemInformativa", "cancelou");

                Log.d("MensagemInformativa", "::" + mensagemNotificacao);

                mensagemExibirOk("Mensagem central", mensagemNotificacao);


            }
		
		
	}

    /**
     * Colours come from shared preferences, with a dark grey text and white background when unset;
     * Color.parseColor throws on a malformed value, and the catch then leaves the bar partly
     * styled.
     */
    private void createActionBar() {
        try {
            String corTexto = Util.getSharedPreferences("corTexto", "#4a4242", this);
            String corFundo = Util.getSharedPreferences("corFundo", "#ffffff", this);

            ActionBar actionBar = getSupportActionBar();
            ColorDrawable colorDrawable = new ColorDrawable(Color.parseColor(corFundo));
            actionBar.setBackgroundDrawable(colorDrawable);

            // The back arrow is tinted with the text colour only from Lollipop on; older versions
            // keep the default arrow.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Drawable d = ContextCompat.getDrawable(this, R.drawable.abc_ic_ab_back_material);
                d.setColorFilter(Color.parseColor(corTexto), PorterDuff.Mode.SRC_ATOP);
                actionBar.setHomeAsUpIndicator(d);
            }

            if (actionBar != null) {

                actionBar.setDisplayShowTitleEnabled(false);
                actionBar.setDisplayShowCustomEnabled(true);
                // A custom title view replaces the default title, and tapping it returns to
                // MainActivity like the home button does.
                View view = getLayoutInflater().inflate(R.layout.actionbar_title, null);


                TextView txtTitulo = (TextView) view.findViewById(R.id.actionbarTitle);
                txtTitulo.setTextColor(Color.parseColor(corTexto));
                txtTitulo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(new Intent(getBaseContext(), MainActivity.class));
                        finish();
                    }
                });

                // assign the view to the actionbar
                actionBar.setCustomView(view);
            }
        } catch (Exception e) {

        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Log.i("ce", "MenuItem ==  " + item.getItemId());
        // The home arrow starts MainActivity and closes this screen, yet the event still goes to
        // the superclass.
        if (item.getItemId() == android.R.id.home) {
            startActivity(new Intent(getBaseContext(), MainActivity.class));
            finish();
        }

        return super.onOptionsItemSelected(item);
    }
	
	 /**
	  * Replaces accented Latin vowels, ç, ý, ÿ and ñ with their plain letters and keeps every
	  * other character, so "Ação" becomes "Acao". Each replaceAll compiles a new pattern and scans
	  * the whole string, thirteen passes in all.
	  */
	 public String retiraAcentos(String passa) {
	      passa = passa.replaceAll("[ÂÀÁÄÃ]","A");
	      passa = passa.replaceAll("[âãàáä]","a");
	         
	      passa = passa.replaceAll("[ÊÈÉË]","E");
	      passa = passa.replaceAll("[êèéë]","e");
	         
	      passa = passa.replaceAll("[ÎÍÌÏ]","I");
	      passa = passa.replaceAll("[îíìï]","i");
	         
	      passa = passa.replaceAll("[ÔÕÒÓÖ]","O");
	      passa = passa.replaceAll("[ôõòóö]","o");
	         
	      passa = passa.replaceAll("[ÛÙÚÜ]","U");
	      passa = passa.replaceAll("[ûúùü]","u");
	         
	      passa = passa.replaceAll("Ç","C");
	      passa = passa.replaceAll("ç","c");
	         
	      passa = passa.replaceAll("[ýÿ]","y");
	      passa = passa.replaceAll("Ý","Y");
	         
	      passa = passa.replaceAll("ñ","n");
	      passa = passa.replaceAll("Ñ","N");
	     
	     return passa;
	 }
        
		/**
		 * Both buttons mark the current message with status "C" when idMensagem is set; the
		 * neutral label suggests a reply but no input is opened here.
		 */
		public void mensagemExibirResponder(String mensagemT, String msgR){

        String corTexto2 = Util.getSharedPreferences("corTexto", "#4a4242", this);

        String corFundo2 = Util.getSharedPreferences("corFundo", "#ffffff", this);

        AlertDialog.Builder alertbox = new AlertDialog.Builder(this);
        alertbox.setTitle(mensagemT);
        // msgR is placed inside a font tag and parsed by Html.fromHtml, so any markup in the text
        // is rendered instead of shown literally.
        String mensagemTexto = "<font color='"+corTexto2+"'>"+msgR+"</font>";
        alertbox.setMessage(android.text.Html.fromHtml(mensagemTexto));

        alertbox.setNeutralButton("Responder",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface arg0, int arg1) {
                        if (idMensagem != null) {
                            alterarStatusMsg(idMensagem, "C");
                        }
                    }
                });

        alertbox.setNegativeButton("Não",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface arg0, int arg1) {
                        if (idMensagem != null) {
                            alterarStatusMsg(idMensagem, "C");
                        }
                    }
                });

        AlertDialog alertDialog = alertbox.create();
        // show() must come before the styling below because getButton returns the buttons only
        // once the dialog has been created.
        alertDialog.show();
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.parseColor(corFundo2)));

        // The title view is found through the platform's internal "alertTitle" id, looked up by
        // name at run time.
        int tituloId = alertDialog.getContext().getResources().getIdentifier("alertTitle", "id", "android");
        TextView textView = (TextView) alertDialog.getWindow().getDecorView().findViewById(tituloId);
        textView.setTextColor(Color.parseColor(corTexto2));

        Button alertBtn = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        alertBtn.setTextColor(Color.parseColor(corTexto2));

        Button alertBtn1 = alertDialog.getButton(DialogInterface.BUTTON_NEUTRAL);
        alertBtn1.setTextColor(Color.parseColor(corTexto2));

	}

    /**
     * Same styling as mensagemExibirResponder, but with a single OK button whose null listener
     * just closes the dialog.
     */
    public void mensagemExibirOk(String mensagemT, String msgR){

        String corTexto2 = Util.getSharedPreferences("corTexto", "#4a4242", this);

        String corFundo2 = Util.getSharedPreferences("corFundo", "#ffffff", this);

        AlertDialog.Builder alertbox = new AlertDialog.Builder(this);
        alertbox.setTitle(mensagemT);
        String mensagemTexto = "<font color='"+corTexto2+"'>"+msgR+"</font>";
        alertbox.setMessage(android.text.Html.fromHtml(mensagemTexto));

        alertbox.setNeutralButton("OK", null);

        AlertDialog alertDialog = alertbox.create();
        alertDialog.show();
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.parseColor(corFundo2)));

        int tituloId = alertDialog.getContext().getResources().getIdentifier("alertTitle", "id", "android");
        TextView textView = (TextView) alertDialog.getWindow().getDecorView().findViewById(tituloId);
        textView.setTextColor(Color.parseColor(corTexto2));

        Button alertBtn1 = alertDialog.getButton(DialogInterface.BUTTON_NEUTRAL);
        alertBtn1.setTextColor(Color.parseColor(corTexto2));

    }

	/**
	 * Sets the status column of every row whose idMensagem equals id. It returns true once the
	 * update runs and false on SQLException, and the database is left open on that path.
	 */
	public boolean alterarStatusMsg(String id, String condicao) {
		Log.d("MensagemInformativa", "vai alterar");
		boolean retorno = false;
        SQLiteDatabase db = null;
		try {
			db = openOrCreateDatabase("motoboyM.db",
                    Context.MODE_PRIVATE, null);
			String sql = "UPDATE mensagem SET status = ? where idMensagem = ? ";
			db.execSQL(sql, new Object[]{String.valueOf(condicao), String.valueOf(id)});
            db.close();
			Log.d("MensagemInformativa", "allterou sql = " + sql);
			retorno = true;
		} catch (SQLException e) {
            Log.d("MensagemInformativa", "não allterou");
		}
		return retorno;
	}
        
        /**
         * Delegates to buscarMensagens so onCreate does not depend on how the text is built.
         */
        public String setarMensagensTela(){
            
            return buscarMensagens();
                    
        }
        
        /**
         * Concatenates all rows newest first (highest _id first) into one string. Rows with status
         * "M" get the "Você" frame and every other status, including null, gets the "Central"
         * frame. With rows "Oi"(M) and "Ok"(C) inserted in that order, the result starts with the
         * framed "Ok" block and ends with the framed "Oi" block.
         */
        public String buscarMensagens(){
        Log.d("MensagemInformativa", "buscar mensagens");
        SQLiteDatabase db = null;
        Cursor cursor = null;
        String mensagens = "";
        try{
                    db = openOrCreateDatabase("bancoMotoboy.db", Context.MODE_PRIVATE, null);
                    String sql = "SELECT descricao,status FROM mensagem order by _id DESC";
            
                    cursor = db.rawQuery(sql, null);
                    int contarTotal = 0;
                     Log.i("MensagemInformativa","vai buscar mensgaem ---------------while");
                    while (cursor.moveToNext()) {
                        String mensagem = cursor.getString(cursor.getColumnIndex("descricao"));
                        Log.d("MensagemInformativa", " descricao " + contarTotal + " = " + mensagem);
                        String status = cursor.getString(cursor.getColumnIndex("status"));
                        Log.d("MensagemInformativa", " status " + contarTotal + " = " + status);
                        // "M" marks messages written by the user, anything else came from the central
                         if(!"M".equals(status)){
                            mensagem = "-----Central-----\n" +mensagem + "\n"+"------------------------------------------\n\n";
                            Log.d("MensagemInformativa", " descricao " + contarTotal + " = " + mensagem);
                            
                        }
                        if("M".equals(status)){
                            mensagem =" \n**** Você ****\n"+ mensagem + "\n"+" *******************************************\n\n"; 
                            Log.d("MensagemInformativa", " descricao " + contarTotal + " = " + mensagem);
                        }




                    // contarTotal only numbers the log lines.
                    contarTotal = contarTotal + 1;
                    mensagens = mensagens + mensagem;
                }


            
                        
        }catch(Exception e){
            Log.d("MensagemInformativa", "nao buscou "+e );
        }finally{
            // The finally block closes the cursor and the database on both the success and the
            // error path.
            if (cursor != null) cursor.close();
            if (db != null) db.close();
        }
        return mensagens;
    }
        
               
     /**
      * String.valueOf turns a null argument into the text "null" before binding, so no column
      * receives SQL NULL from this method. The database is opened and closed on each call.
      */
     public boolean inserirMensagemBanco(String Descricao, String status,
			String perguntaCliente) {
		Log.d("MensagemInformativa", " inserir mensagem ");
		boolean retorno = false;
		try {
			SQLiteDatabase db = openOrCreateDatabase("bancoMotoboy.db",
                    Context.MODE_PRIVATE, null);
			Log.d("MensagemInformativa", " vai inserir ");
			String sql = "INSERT INTO mensagem(descricao,status, perguntaCliente) VALUES(? ,?,?)";
			// Values are bound as parameters, so quotes in the user's text do not change the
			// statement.
			db.execSQL(sql, new Object[]{String.valueOf(Descricao), String.valueOf(status),
					String.valueOf(perguntaCliente)});
			Log.d("MensagemInformativa", " dados inseridos " + sql);
            db.close();
			retorno = true;
		} catch (Exception e) {
			Log.d("MensagemInformativa", "Erro não inseriu serviço banco");
		}
		return retorno;
	}  
        

    /**
     * CREATE TABLE IF NOT EXISTS makes repeated calls harmless, but it never adds columns to an
     * existing table. The _id AUTOINCREMENT key gives the insert order that buscarMensagens sorts
     * by.
     */
    public void criarBancoMensagem(){
                    Log.d("gcm*****", " criar banco Mensagem "); 
                    SQLiteDatabase db = null;
                try{
						db = openOrCreateDatabase("motoboyM.db", Context.MODE_PRIVATE, null);
                        Log.d("gcm*****", " criar banco mensagem 2 ");
                        db.execSQL("CREATE TABLE IF NOT EXISTS [mensagem]("
									+ "[_id] INTEGER PRIMARY KEY AUTOINCREMENT, "
									+ "idMensagem varchar(50),"
									+ "descricao text,"
									+ "status varchar(2),"
									+ "confirmadoServidor varchar(2),"
									+ "perguntaCliente varchar(30),"
									+ "horaMotoboyViu varchar(10));");
                        Log.d("gcm*****", " banco criado ");
                        db.close();
                    }catch(Exception e){
                        Log.e("gcm*****", "erro banco "+e);
                    }
           
    }
           
    


}
