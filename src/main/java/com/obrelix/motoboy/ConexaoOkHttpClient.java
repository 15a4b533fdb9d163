/*
 * Performs blocking HTTP GET and POST calls with OkHttp and returns the response body as a String.
 * Each call creates its own client; only a 200 status yields the body, while other codes and I/O
 * errors are logged and give an empty string.
 */
package com.obrelix.motoboy;

import android.util.Log;

import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class ConexaoOkHttpClient {
    /**
     * Log tag shared by both request methods.
     */
    private static final String TAG = "se";

    public static String executaHttpPost(String requestURL, RequestBody formBody) {
        String resultado = "";

        // Cria cliente OkHttp, Request e Response
        OkHttpClient client = new OkHttpClient();

        Request request = new Request.Builder()
                .url(requestURL)
                .post(formBody)
                .build();

        Response response;
        try {
            Log.v(TAG, "ConexaoOkHttpClient- url  - " + requestURL);
            response = client.newCall(request).execute();
            int code = response.code();

            // Only exactly 200 counts as success. Other 2xx codes, such as 201 or 204, are treated
            // like errors and return "".
            if(code == 200) {
                // string() reads the whole body and closes the response.
                resultado = response.body().string();
                Log.i(TAG, "ConexaoOkHttpClient - executaHttpPost() Ok - " + code);
                Log.i(TAG, "ConexaoOkHttpClient - executaHttpPost() Ok - " + resultado);
            }
            else {
                Log.i(TAG, "ConexaoOkHttpClient - executaHttpPost() Error - " + code);
                // The response is closed explicitly here because its body is not read on this
                // path.
                response.close();

            }
        } catch (IOException e) {
            // The exception is logged rather than rethrown, so callers cannot tell a network
            // failure from a non-200 reply; both give "".
            Log.i(TAG, "ConexaoOkHttpClient - executaHttpPost() IOException - " + e.getMessage());
        }
        return resultado;
    }


    public static String executaHttpGet(String requestURL){
        String resultado = "";

        // A new client per call, built the same way as in executaHttpPost. The request has no
        // body, so OkHttp sends it as a GET.
        OkHttpClient client = new OkHttpClient();

        Request request = new Request.Builder()
                .url(requestURL)
                .build();

        Response response;
        try {

            Log.v(TAG, "ConexaoOkHttpClient- executaHttpGet url  - " + requestURL);
            response = client.newCall(request).execute();
            int code = response.code();

            if(code == 200){
                resultado = response.body().string();
                Log.i(TAG, "ConexaoOkHttpClient - executaHttpGet() Ok - " + code);
                Log.i(TAG, "ConexaoOkHttpClient - executaHttpGet() Ok - " + resultado);
            }
            else {
                Log.i(TAG, "ConexaoOkHttpClient - executaHttpGet() Error - " + code);
                response.close();
            }

        } catch (IOException e) {
            Log.i(TAG, "ConexaoOkHttpClient - executaHttpGet() IOException - " + e.getMessage());
        }

        return resultado;
    }
}
