/*
 * Posts form data to server endpoints whose addresses come from Url and hands back the server's
 * reply. Most methods follow the same path: encode the fields into a body string, write it to a
 * URLConnection, read every reply line, store the text in resultado and return it, with "erro" on
 * any exception. EntregasAbertas instead posts an OkHttp FormBody through ConexaoOkHttpClient and
 * returns "" on failure. statusMotoboyAlterar returns a Boolean and does not read the reply. Calls
 * on one instance share and overwrite resultado.
 */
package com.obrelix.motoboy;

import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import okhttp3.FormBody;

import org.apache.http.message.BasicNameValuePair;

public class ExecutaURL { 

	/**
	 * Holds the last reply text or "erro", and is what the string-returning URLConnection methods
	 * return.
	 */
	private String resultado = null;

	/**
	 * Form-encodes one value, for example "Jo ã" in iso-8859-1 becomes "Jo+%E3". String.valueOf
	 * turns a null value into the text "null" rather than throwing.
	 */
	private static String codificar(String valor, String charset) {
		try {
			return URLEncoder.encode(String.valueOf(valor), charset);
		} catch (UnsupportedEncodingException e) {
			// An unknown charset name surfaces as an unchecked IllegalArgumentException, which the
			// callers' catch blocks do not cover because encoding runs before their try.
			throw new IllegalArgumentException(e);
		}
	}

	public String EntregasAbertas(String id,String latitude, String longitude,String imei ){ 
		String urlPostEntregasAbertas = new Url().getUrlPostEntregasAbertas();
		Log.d("urlPostEntregasAbertas", "urlPostEntregasAbertas 3");


		Log.d("PRIN" ,"VAI NO PRINCIPAL 2");
		ArrayList<BasicNameValuePair> nps = new ArrayList<BasicNameValuePair>();
		nps.add(new BasicNameValuePair("id",id));
		nps.add( new BasicNameValuePair("la",latitude));
		nps.add( new BasicNameValuePair("lo",longitude));
		nps.add( new BasicNameValuePair("imei",imei));
		nps.add( new BasicNameValuePair("versao","1.2"));
		
		
		Log.i("DE",  "erro = " + "");
		
		
		// Null arguments are sent as empty strings, because OkHttp's form builder does not take
		// null values. versao is always "1.2".
		FormBody formBody = new FormBody.Builder()
				.add("id", (id==null?"":id))
				.add("la", (latitude==null?"":latitude))
				.add("lo", (longitude==null?"":longitude))
				.add("imei", (imei==null?"":imei))
				.add("versao","1.2")
				.build();
		
		
		String resposta = "";
		
		try {
			// On failure resposta stays "", so this method signals errors differently from the
			// "erro" of the other methods.
			resposta = ConexaoOkHttpClient.executaHttpPost(urlPostEntregasAbertas, formBody);
			
		} catch (Exception e1) {
			Log.i("erro serviço ",  "erro = "+e1.getMessage());
			e1.getMessage();
			
		}

		return resposta;
	}




	/**
	 * telefone and confirma are trimmed before the try, so a null for either throws
	 * NullPointerException to the caller instead of yielding "erro".
	 */
	public String Logar(String usuario,String senha, String versao, String imei, String telefone, String confirma){ 
		//conecta 

		Url urlPostLogar = new Url();
		String urlLogar = urlPostLogar.getUrlPostLogar();


		StringBuffer url = new StringBuffer(urlLogar+" ");



		// Builds a body such as "usuario=u1&senha=p%40ss&versao=…", with each value encoded in
		// ISO-8859-1.
		String data = "usuario="+codificar(usuario,"iso-8859-1")+"&senha="+codificar(senha,"iso-8859-1")+"&versao="+codificar(versao,"iso-8859-1")+"&imei="+codificar(imei,"iso-8859-1")+"&telefone="+codificar(telefone.trim(),"iso-8859-1")+"&confirma="+codificar(confirma.trim(),"iso-8859-1");



		URL url2;

		try {
			url2 = new URL(url.toString());

			URLConnection conn = url2.openConnection();
			conn.setRequestProperty( "Request-Method", "POST" );
			// Enabling output gives the request a body, and HttpURLConnection sends a request with
			// a body as POST.
			conn.setDoOutput(true);
			// The writer charset matches the encoding charset above, though the encoded body
			// contains only ASCII characters.
			OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream(),"iso-8859-1");
			wr.write( data );
			wr.flush();
			wr.close();

			// For an HTTP connection, getInputStream throws on an error status or a network
			// failure, which leads to the catch and "erro".
			BufferedReader rd = new BufferedReader(new InputStreamReader(conn.getInputStream()));

			StringBuffer answer = new StringBuffer("");
			String line;
			String sep = System.getProperty("line.separator");
			// Each line gets the platform line separator, so a one-line reply "OK" is returned as
			// "OK" followed by that separator.
			while ((line = rd.readLine()) != null) {

				answer.append(line + sep);
			}

			rd.close();

			 resultado = answer.toString();

		}



		catch (Exception e) {
			Log.i("logar url",  "resposta = " + e);
			// A server reply of "erro" would end with a line separator, so it does not equal this
			// sentinel exactly.
			resultado="erro";
		}





		// FIM CONECTA 

		return resultado;
	}



	// STATUS DO MOTOBOY


	public String StatusMotoboy(String id, String imei){ 
		//conecta 

		Url urlPostStatusMotoboy = new Url();
		String urlStatusMotoboy  = urlPostStatusMotoboy.getUrlPostStatusMotoboy();


		StringBuffer url = new StringBuffer(urlStatusMotoboy+" ");


		// id is trimmed before the try, so a null id throws NullPointerException to the caller
		// instead of returning "erro".
		String data = "id="+codificar(id.trim(),"iso-8859-1")+"&imei="+codificar(imei,"iso-8859-1");



		URL url2;

		try {
			url2 = new URL(url.toString());

			URLConnection conn = url2.openConnection();
			conn.setRequestProperty( "Request-Method", "POST" );
			conn.setDoOutput(true);
			OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream(),"iso-8859-1");
			wr.write( data );
			wr.flush();
			wr.close();

			BufferedReader rd = new BufferedReader(new InputStreamReader(conn.getInputStream()));

			StringBuffer answer = new StringBuffer("");
			String line;
			String sep = System.getProperty("line.separator");
			while ((line = rd.readLine()) != null) {

				answer.append(line + sep);
			}

			rd.close();

			this.resultado = answer.toString();



		}

		catch (Exception e) {
			e.printStackTrace();

			this.resultado = "erro";


		}


		// FIM CONECTA 

		return resultado;
	}


//ENVIAR SMS
	public String enviarSMS(String idMotoboy,  String mensagem,String imei){ 
		//conecta 

		Url urlPostRespondersms = new Url();
		String urlResponderSMS = urlPostRespondersms.getUrlPostRespondersms();
		Log.d("urlPostRespondersms", "urlPostRespondersms 1");
		
		StringBuffer url = new StringBuffer(urlResponderSMS+" ");

		Log.d("msg" ,"MENSAGEM MOTOBOY 7");


		// Uses UTF-8 for both encoding and the writer, so "ã" is sent as "%C3%A3", where the
		// ISO-8859-1 methods send "%E3". It posts to the same endpoint as responderSMS but with
		// the field mensagemNova instead of resposta and idMensagem.
		String data = "idMotoboy="+codificar(idMotoboy.trim(),"UTF8")+"&mensagemNova="+codificar(mensagem,"UTF8")+"&imei="+codificar(imei,"UTF8");




		URL url2;

		try {
			url2 = new URL(url.toString());

			URLConnection conn = url2.openConnection();
			conn.setRequestProperty( "Request-Method", "POST" );
			conn.setDoOutput(true);
			OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream(),"UTF8");

			wr.write( data );
			wr.flush();
			wr.close();

			BufferedReader rd = new BufferedReader(new InputStreamReader(conn.getInputStream()));

			StringBuffer answer = new StringBuffer("");
			String line;
			String sep = System.getProperty("line.separator");
			while ((line = rd.readLine()) != null) {

				answer.append(line + sep);
			}

			rd.close();

			this.resultado = answer.toString();
		}



		catch (Exception e) {
			e.printStackTrace();

			resultado = "erro";

		}

		return resultado;
	}

	// RESPONDER SMS

	public String responderSMS(String idMotoboy, String resposta,String idMensagem, String imei){ 
		//conecta 

		Url urlPostRespondersms = new Url();
		String urlResponderSMS = urlPostRespondersms.getUrlPostRespondersms();
		Log.d("urlPostRespondersms", "urlPostRespondersms 2");

		StringBuffer url = new StringBuffer(urlResponderSMS+" ");

		Log.d("msg" ,"MENSAGEM MOTOBOY 8");


		// idMotoboy is trimmed before the try, so a null idMotoboy throws to the caller.
		String data = "idMotoboy="+codificar(idMotoboy.trim(),"iso-8859-1")+"&resposta="+codificar(resposta,"iso-8859-1")+"&idMensagem="+codificar(idMensagem,"iso-8859-1")+"&imei="+codificar(imei,"iso-8859-1");




		URL url2;

		try {
			url2 = new URL(url.toString());

			URLConnection conn = url2.openConnection();
			conn.setRequestProperty( "Request-Method", "POST" );
			conn.setDoOutput(true);
			OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream(),"iso-8859-1");
			wr.write( data );
			wr.flush();
			wr.close();

			BufferedReader rd = new BufferedReader(new InputStreamReader(conn.getInputStream()));

			StringBuffer answer = new StringBuffer("");
			String line;
			String sep = System.getProperty("line.separator");
			while ((line = rd.readLine()) != null) {

				answer.append(line + sep);
			}

			rd.close();

			 resultado = answer.toString();



		}

		catch (Exception e) {
			e.printStackTrace();

			resultado = "erro";

		}

		return resultado;
	}


	public String responderNaoServicoHttpCliente(String idMotoboy, String idServico,String imei){ 
		//conecta 

		Url urlPostResponderNaoServico = new Url();
		String urlResponderNaoServico = urlPostResponderNaoServico.getUrlPostResponderNaoServico();

		StringBuffer url = new StringBuffer(urlResponderNaoServico+" ");



		// Nothing is trimmed here, and any null argument is posted as the text "null".
		String data = "idMotoboy="+codificar(idMotoboy,"iso-8859-1")+"&idServico="+codificar(idServico,"iso-8859-1")+"&imei="+codificar(imei,"iso-8859-1");



		URL url2;

		try {
			url2 = new URL(url.toString());

			URLConnection conn = url2.openConnection();
			conn.setRequestProperty( "Request-Method", "POST" );
			conn.setDoOutput(true);
			OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream(),"iso-8859-1");
			wr.write( data );
			wr.flush();
			wr.close();

			BufferedReader rd = new BufferedReader(new InputStreamReader(conn.getInputStream()));

			StringBuffer answer = new StringBuffer("");
			String line;
			String sep = System.getProperty("line.separator");
			while ((line = rd.readLine()) != null) {

				answer.append(line + sep);
			}

			rd.close();

			resultado = answer.toString();



		}

		catch (Exception e) {
			e.printStackTrace();

			this.resultado = "erro";

		}

		return resultado;
	}


	// RESPONDER JA FEZ O SERVIÇO
	public String responderJaFezHttpCliente(String idMotoboy, String idServico,String imei){ 
		//conecta 

		Url urlPostRealizou = new Url();
		String urlRealizou = urlPostRealizou.getUrlPostRealizou();
		Log.d("urlPostRealizou", "urlPostRealizou 3");

		StringBuffer url = new StringBuffer(urlRealizou+" ");

		Log.d("pt" ,"SERVICO jaFez 11");



		// Posts the same three fields as responderNaoServicoHttpCliente, but to the endpoint from
		// getUrlPostRealizou.
		String data = "idMotoboy="+codificar(idMotoboy,"iso-8859-1")+"&idServico="+codificar(idServico,"iso-8859-1")+"&imei="+codificar(imei,"iso-8859-1");



		URL url2;

		try {
			url2 = new URL(url.toString());

			URLConnection conn = url2.openConnection();
			conn.setRequestProperty( "Request-Method", "POST" );
			conn.setDoOutput(true);
			OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream(),"iso-8859-1");
			wr.write( data );
			wr.flush();
			wr.close();

			BufferedReader rd = new BufferedReader(new InputStreamReader(conn.getInputStream()));

			StringBuffer answer = new StringBuffer("");
			String line;
			String sep = System.getProperty("line.separator");
			while ((line = rd.readLine()) != null) {

				answer.append(line + sep);
			}

			rd.close();


			resultado = answer.toString();



		}

		catch (Exception e) {
			e.printStackTrace();

			resultado = "erro";

		}

		return resultado;
	}


	// RESPONDER SIM SERVIÇO


	public String responderSimServicoHttpCliente(String idMotoboy, String idServico,String imei){ 
		//conecta 


		Url urlPostResponderSimServico = new Url();
		String urlResponderSimServico = urlPostResponderSimServico.getUrlPostResponderSimServico();
		Log.d("urlPostResponderSimSer", "urlPostResponderSimSer 7");

		StringBuffer url = new StringBuffer(urlResponderSimServico+" ");



		// Encoded as UTF-8, and the writer below uses UTF-8 as well.
		String data = "idMotoboy="+codificar(idMotoboy,"UTF8")+"&idServico="+codificar(idServico,"UTF8")+"&imei="+codificar(imei,"UTF8");

		Log.d("sn" ,"INICIOU 7 ");

		URL url2;

		try {
			url2 = new URL(url.toString());

			URLConnection conn = url2.openConnection();
			conn.setRequestProperty( "Request-Method", "POST" );
			conn.setDoOutput(true);
			OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream(),"UTF8");
			wr.write( data );
			wr.flush();
			wr.close();

			BufferedReader rd = new BufferedReader(new InputStreamReader(conn.getInputStream()));

			StringBuffer answer = new StringBuffer("");
			String line;
			String sep = System.getProperty("line.separator");
			while ((line = rd.readLine()) != null) {

				answer.append(line + sep);
			}

			rd.close();

			resultado = answer.toString();



		}

		catch (Exception e) {
			e.printStackTrace();

			resultado = "erro";

		}

		return resultado;
	}


//RESPONDER TRANSFERIR SERVIÇO




	public String responderTransferirServicoHttpCliente(String idMotoboy, String idServico,int motivo,String imei){ 
		//conecta 



		Url urlPostrejeitarServico = new Url();
		String urlRejeitarServico = urlPostrejeitarServico.getUrlPostrejeitarServico();
		Log.d("urlPostrejeitarServico", "urlPostrejeitarServico 4");

		StringBuffer url = new StringBuffer(urlRejeitarServico+" ");

		Log.d("cc" ,"URL CANCELAR SERVICO 4");



		// motivo is appended as decimal digits without encoding, for example 3 gives "idMotivo=3".
		// A minus sign would also pass through unchanged.
		String data = "idMotoboy="+codificar(idMotoboy,"iso-8859-1")+"&idServico="+codificar(idServico,"iso-8859-1")+"&idMotivo="+motivo+"&imei="+codificar(imei,"iso-8859-1");



		URL url2;

		try {
			url2 = new URL(url.toString());

			URLConnection conn = url2.openConnection();
			conn.setRequestProperty( "Request-Method", "POST" );
			conn.setDoOutput(true);
			OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream(),"iso-8859-1");
			wr.write( data );
			wr.flush();
			wr.close();

			BufferedReader rd = new BufferedReader(new InputStreamReader(conn.getInputStream()));

			StringBuffer answer = new StringBuffer("");
			String line;
			String sep = System.getProperty("line.separator");
			while ((line = rd.readLine()) != null) {

				answer.append(line + sep);
			}

			rd.close();

			resultado = answer.toString();



		}

		catch (Exception e) {
			e.printStackTrace();

			resultado = "erro";

		}

		return resultado;
	}

	// ALTERAR STATUS
	
	public Boolean statusMotoboyAlterar(String status, String id, String imei){ 
		//conecta 

		Url urlPostStatusMotoboyAlterar = new Url();
		// Returns true or false instead of reply text, and the field off is always sent as "off".
		String urlStatusMotoboyAlterar = urlPostStatusMotoboyAlterar.getUrlPostStatusMotoboyAlterar();


		StringBuffer url = new StringBuffer(urlStatusMotoboyAlterar+" ");



		// id is trimmed before the try, so a null id throws NullPointerException to the caller.
		String data = "status="+codificar(status,"iso-8859-1")+"&id="+ codificar(id.trim(),"iso-8859-1")+"&imei="+codificar(imei,"iso-8859-1")+"&off="+"off";



		URL url2;

		try {
			url2 = new URL(url.toString());

			URLConnection conn = url2.openConnection();
			conn.setRequestProperty( "Request-Method", "POST" );
			conn.setDoOutput(true);
			OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream(),"iso-8859-1");
			wr.write( data );
			wr.flush();
			wr.close();

			// the response is requested but not read
			new BufferedReader(new InputStreamReader(conn.getInputStream()));
			// Reaching here means the body was written and opening the reply stream did not throw.
			return true;

		}



		catch (Exception e) {
			Log.i("logar url",  "resposta = " + e);
			// Sets resultado to "erro" for any later string-returning call, but this method still
			// returns false.
			resultado="erro";
		}


		// FIM CONECTA 

		return false;
	}

}
