/*
 * Sends the rider's acceptance of a service as a form POST with idMotoboy, idServico and two
 * tokens read through Util. It returns the server's reply text, or "erro" when the request throws.
 * The class wraps a Context so that Util can read those tokens from this object. ReceberServico
 * treats a reply containing '#' as acceptance, "0" as already taken, and anything else as an
 * error.
 */
package com.obrelix.motoboy;

import android.content.Context;
import android.content.ContextWrapper;
import android.util.Log;

import com.obrelix.util.Util;

import java.util.ArrayList;

import okhttp3.FormBody;

import org.apache.http.message.BasicNameValuePair;

public class ResponderSimServico extends ContextWrapper {
	public ResponderSimServico(Context base) {
		super(base);
	}

	public String responderSimServicoHttpCliente(String idMotoboy, String idServico) {

		String url = new Url().getUrlPostResponderSimServico();
		Log.d("urlPostResponderSimSer", "urlPostResponderSimSer 1");
		
		String token = Util.tokenPost(this);
		String tokenAut = Util.tokenAutencationProf(this);
		
		Log.d("sn","INICIOU 6 ");

		ArrayList<BasicNameValuePair> nameValuePairs = new ArrayList<>();
        nameValuePairs.add(new BasicNameValuePair("idMotoboy",idMotoboy));
        nameValuePairs.add(new BasicNameValuePair("idServico",idServico));
        nameValuePairs.add(new BasicNameValuePair("token", token));
        nameValuePairs.add(new BasicNameValuePair("tokenAut", tokenAut));
        		
        // FormBody.Builder.add does not accept null, so missing ids are sent as empty strings
        // instead.
        if(idMotoboy == null) idMotoboy = "";
        if(idServico == null) idServico = "";
        		
       	FormBody formBody = new FormBody.Builder()
       								.add("idMotoboy",idMotoboy)
       								.add("idServico",idServico)
       								.add("token",token)
       								.add("tokenAut",tokenAut)
       								.build();

		try {
			return ConexaoOkHttpClient.executaHttpPost(url, formBody);
		} catch (Exception e) {
			Log.i("erro", "erro = " + e);
			return "erro";
		}

	}

	  
}
