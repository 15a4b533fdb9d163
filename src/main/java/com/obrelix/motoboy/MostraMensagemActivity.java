/*
 * Shows the text passed in the "mensagem_recebida" extra as a single black TextView at size 20,
 * built in code and used as the whole screen.
 */
package com.obrelix.motoboy;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

public class MostraMensagemActivity extends Activity{
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
    	
    	super.onCreate(savedInstanceState);
    	TextView textView = new TextView(getApplicationContext());
    	
    	Log.v("APP_MAPP2", " Activity MostraMensagemActivity ");
    	
    	
    	Log.d("texto"," = " + textView);
    	
    	// A missing extra gives null here, and TextView then shows an empty screen.
    	textView.setText(this.getIntent().getStringExtra("mensagem_recebida"));
    	textView.setTextSize(20);
    	textView.setTextColor(Color.BLACK);
    	setContentView(textView);
    	
    }
	
	

}
