package com.obrelix.util;

import android.content.Context;
import android.util.Log;

public class TratarMensagemGCM {

public static String receberMensagemGCM(String messagem,Context context) {
			
			String serverKey= "ST";
			Log.d("TMG", "chegou");
			String indiceServidor = new TratarMensagemGCM().indiceServico(messagem);
			
			if ("ST".equals(indiceServidor)) {
				
				Log.d("TMG", " ST "+messagem);
				serverKey= "ST";
					
			}else if ("SS".equals(indiceServidor)) {
				Log.d("TMG", " SS "+messagem);
				serverKey= "SS";
				
			}else if ("MI".equals(indiceServidor)) {
				Log.d("TMG", " MI "+messagem);
				serverKey= "MI";
			}
			else if ("PC".equals(indiceServidor)) {
				Log.d("TMG", " PC = pergunta cliente "+messagem);
				serverKey= "PC";
			}else if ("DL".equals(indiceServidor)) {
				Log.d("TMG", " DL "+messagem);
				serverKey= "DL";
			}else{
				Log.d("TMG", " Serviço SV "+messagem);
				serverKey= "SV";
	
			}
			
			return serverKey;
		}

/**
 * The code is the text between the first '*' and the last '+'. With no '+', or with the last '+'
 * before the first '*', it is "", and receberMensagemGCM returns "SV".
 */
public String indiceServico(String respostaServidor){
	String e = "";
	int inicio = respostaServidor.indexOf("*");
	int fim = respostaServidor.lastIndexOf("+");
	if (fim > inicio) {
		e = respostaServidor.substring(inicio + 1, fim);
	}
	return e;
}
	
	
}
