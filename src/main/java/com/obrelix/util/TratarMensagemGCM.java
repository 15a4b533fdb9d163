/*
 * Classifies an incoming push message by the code that indiceServico extracts from it, returning
 * one of ST, SS, MI, PC or DL, or SV for any other code, and logs each case under the tag "TMG".
 */
package com.obrelix.util;

import android.content.Context;
import android.util.Log;

public class TratarMensagemGCM {

public static String receberMensagemGCM(String messagem,Context context) {
			
			String tipoMensagem= "ST";
			Log.d("TMG", "chegou");
			// For "*SS+rest" with no other '+', the code is "SS" and the branch below returns
			// "SS".
			String indiceServidor = new TratarMensagemGCM().indiceServico(messagem);
			
			if ("ST".equals(indiceServidor)) {
				
				Log.d("TMG", " ST "+messagem);
				tipoMensagem= "ST";
					
			}else if ("SS".equals(indiceServidor)) {
				Log.d("TMG", " SS "+messagem);
				tipoMensagem= "SS";
				
			}else if ("MI".equals(indiceServidor)) {
				Log.d("TMG", " MI "+messagem);
				tipoMensagem= "MI";
			}
			else if ("PC".equals(indiceServidor)) {
				Log.d("TMG", " PC = pergunta cliente "+messagem);
				tipoMensagem= "PC";
			}else if ("DL".equals(indiceServidor)) {
				Log.d("TMG", " DL "+messagem);
				tipoMensagem= "DL";
			}else{
				Log.d("TMG", " Serviço SV "+messagem);
				tipoMensagem= "SV";
	
			}
			
			return tipoMensagem;
		}

/**
 * The code is the text between the first '*' and the last '+'. With no '+', or with the last '+'
 * before the first '*', it is "", and receberMensagemGCM returns "SV".
 */
public String indiceServico(String respostaServidor){
	String codigo = "";
	int inicio = respostaServidor.indexOf("*");
	int fim = respostaServidor.lastIndexOf("+");
	// When the message has no '*', inicio is -1 and the code is everything before the last '+'.
	if (fim > inicio) {
		codigo = respostaServidor.substring(inicio + 1, fim);
	}
	return codigo;
}
	
	
}
