/*
 * Sends the rider's refusal of a service as a form POST with idMotoboy and idServico. It returns
 * the server's reply text, or "erro" when the request throws; ReceberServico treats "0" and "1" as
 * results and anything else as an error.
 */
package com.obrelix.motoboy;

import android.util.Log;

import java.util.ArrayList;

import okhttp3.FormBody;

import org.apache.http.message.BasicNameValuePair;

public class ResponderNaoServico  {
		public String responderNaoServicoHttpCliente(String idMotoboy, String idServico) {

		String url = new Url().getUrlPostResponderNaoServico();

		ArrayList<BasicNameValuePair> nameValuePairs = new ArrayList<>();
		nameValuePairs.add(new BasicNameValuePair("idMotoboy",idMotoboy));
		nameValuePairs.add(new BasicNameValuePair("idServico",idServico));

		FormBody formBody = new FormBody.Builder().add("idMotoboy",idMotoboy).add("idServico", idServico).build();
       
		try {
			return ConexaoOkHttpClient.executaHttpPost(url, formBody);
		} catch (Exception e) {
			Log.i("erro", "erro = " + e);
			return "erro";
		}

	}
	
}
