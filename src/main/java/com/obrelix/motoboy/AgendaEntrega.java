/*
 * Shows the delivery address, pickup address and requester passed as intent extras in three text
 * views. ok_Click closes the screen and opens BuscarMensagem.
 */
package com.obrelix.motoboy;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

public class AgendaEntrega extends Activity{

    TextView txtventrega, txtvcoleta, txtvsolicitante;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.agenda_entrega);

        Log.d("APP_MAPP2"," Activity AgendaEntrega ");
        txtventrega = (TextView) findViewById(R.id.txtventrega);
        txtvcoleta = (TextView) findViewById(R.id.txtvcoleta);
        txtvsolicitante = (TextView) findViewById(R.id.txtvsolicitante);

        // A missing extra comes back as null, which TextView.setText displays as empty text.
        Intent intent = getIntent();
        String id = intent.getStringExtra("id");
        String endEntrega = intent.getStringExtra("endEntrega");
        txtventrega.setText(intent.getStringExtra("endEntrega"));
        txtvcoleta.setText(intent.getStringExtra("endColeta"));
        txtvsolicitante.setText(intent.getStringExtra("solicitante"));

    }


    //Metodo que esta dentro do onclick


    public void ok_Click(View view){

        // The activity is closed first and then BuscarMensagem is started; both take effect
        // because finish only schedules the close.
        finish();
        startActivity(new Intent(getBaseContext(), BuscarMensagem.class));
    }

}
