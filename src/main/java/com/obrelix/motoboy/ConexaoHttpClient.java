/*
 * Sends HTTP GET and form-encoded POST requests through one shared Apache HttpClient and returns
 * each response body as a String. getHttpClient builds that client lazily on first use, with
 * 30-second timeouts and an https scheme on port 443. Both request methods read the body line by
 * line and let network exceptions propagate to the caller.
 */
package com.obrelix.motoboy;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URI;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class ConexaoHttpClient {

	/**
	 * 30000 ms, applied to connecting, to socket reads and to waiting for a pooled connection.
	 */
	public static final int HTTP_TIMEOUT = 30 * 1000;
	private static HttpClient httpClient;
	
	// Obtem o client do HTTP
	private static synchronized HttpClient getHttpClient() {
		// Built once and then reused. The method is synchronized so two threads calling first at
		// the same moment cannot both build a client.
		if (httpClient == null) {
			httpClient = new DefaultHttpClient();
			final HttpParams params = httpClient.getParams();
			HttpConnectionParams.setConnectionTimeout(params, HTTP_TIMEOUT);
			HttpConnectionParams.setSoTimeout(params, HTTP_TIMEOUT);
			ConnManagerParams.setTimeout(params, HTTP_TIMEOUT);
			
			// The first client only supplies its parameters and scheme registry, into which the
			// https scheme is registered before the final client is built.
			ClientConnectionManager mgr = httpClient.getConnectionManager();
			HttpParams parametrosCliente = httpClient.getParams();
			final SSLSocketFactory sslSocketFactory = SSLSocketFactory.getSocketFactory();
			sslSocketFactory.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER); // usa a verificacao de HOST padrao da plataforma 
			final Scheme sch = new Scheme("https", sslSocketFactory, 443);
			mgr.getSchemeRegistry().register(sch);
			
			// The replacement client shares those timeouts and schemes and pools connections in a
			// thread-safe manager, so the one static instance can serve concurrent requests.
			httpClient = new DefaultHttpClient(new ThreadSafeClientConnManager(parametrosCliente, mgr.getSchemeRegistry()), parametrosCliente);
			
		}
		return httpClient;
	}

	// Efetua requisicao HTTP POST e retorna a resposta em String
	public static String executaHttpPost(String url, ArrayList<NameValuePair> parametrosPost) throws Exception {
		// Posts the pairs as a URL-encoded form body. The status code is not checked, so an error
		// page's body is returned like any other.
		BufferedReader bufferedReader = null;
		try {
			HttpClient client = getHttpClient();
			HttpPost request = new HttpPost(url);
			UrlEncodedFormEntity formEntity = new UrlEncodedFormEntity(parametrosPost);
			request.setEntity(formEntity);
			HttpResponse response = client.execute(request);
			if (response.getEntity() == null) {
				return "";
			}
			bufferedReader = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
			StringBuffer stringBuffer = new StringBuffer("");
			String linha = "";
			String NL = System.getProperty("line.separator");
			// Every line gets the platform line separator appended, so a body "ok" comes back as
			// "ok\n" on a system whose separator is "\n".
			while ((linha = bufferedReader.readLine()) != null) {
				stringBuffer.append(linha + NL);
			}
			bufferedReader.close();

			return stringBuffer.toString();
		} finally {
			// Runs on every exit, including the early empty-entity return (where the reader is
			// still null) and exceptions. Closing an already closed reader is harmless.
			if (bufferedReader != null) {
				try {
					bufferedReader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	
	// Efetua requisicao HTTP GET e retorna a resposta em String
	public static String executaHttpGet(String url) throws Exception {
		BufferedReader bufferedReader = null;
		try {
			HttpClient client = getHttpClient();
			HttpGet request = new HttpGet(url); // instancia a url
			// The URI is parsed again here with java.net.URI, so a malformed URL fails before any
			// request is sent.
			request.setURI(new URI(url));
			HttpResponse response = client.execute(request);
			if (response.getEntity() == null) {
				return "";
			}
			bufferedReader = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
			StringBuffer stringBuffer = new StringBuffer("");
			String linha = "";
			String NL = System.getProperty("line.separator");
			while ((linha = bufferedReader.readLine()) != null) {
				stringBuffer.append(linha + NL);
			}
			bufferedReader.close();

			return stringBuffer.toString();
		} finally {
			if (bufferedReader != null) {
				try {
					bufferedReader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

}
