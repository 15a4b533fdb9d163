package com.obrelix.buscarEntrega;

import android.util.Log;

import java.io.DataOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.logging.Level;
import java.util.logging.Logger;

public class HttpUrlExecutar {

    /**
     * Opens a POST connection, writes no body, then flushes and closes the stream, reads the
     * response code (which sends the request) and disconnects. On success the returned stream is
     * already closed, so any write to it throws IOException. It returns null when the URL is
     * malformed or the connection or its output stream cannot be opened.
     */
    public DataOutputStream executaUrl(String url) {

        Log.e("lx", "executar url http ");
        DataOutputStream outputStream = null;
        try {
            Log.e("lx", "executar url 1 ");
            URL endereco = new URL(url);
            HttpURLConnection httpConnection;
            try {
                Log.e("lx", "executar url 2 ");

                httpConnection = (HttpURLConnection) endereco.openConnection();
                Log.e("lx", "executar url 3 ");

                // This is 250000 ms, which is 250 s. It limits only the connect phase; no read
                // timeout is set.
                httpConnection.setConnectTimeout(250000);
                httpConnection.setRequestMethod("POST");
                httpConnection.setRequestProperty("Content-Type",
                        "application/x-www-form-urlencoded");
                httpConnection.setRequestProperty("Content-Language", "pt-BR");
                httpConnection.setUseCaches(false);
                httpConnection.setDoInput(true);
                httpConnection.setDoOutput(true);
                outputStream = new DataOutputStream(httpConnection.getOutputStream());
            } catch (IOException ex) {
                Logger.getLogger(HttpUrlExecutar.class.getName()).log(Level.SEVERE, null, ex);
                // Null here, because outputStream is assigned only after getOutputStream succeeds.
                return outputStream;
            }
            try {
                outputStream.flush();
                outputStream.close();
                // Asking for the response code is what sends the POST.
                Log.e("lx", "codigo resposta = " + httpConnection.getResponseCode());
                httpConnection.disconnect();
                // This logs the stream object, not any data sent.
                Log.e("lx", "retorno  = " + outputStream);
                return outputStream;
            } catch (IOException ex) {
                Logger.getLogger(HttpUrlExecutar.class.getName()).log(Level.SEVERE, null, ex);
            }
        } catch (MalformedURLException ex) {
            Log.e("lx", "erro executar url = " + ex);
        }

        // Reached after a failed close (returns the stream) or a malformed URL (returns null).
        return outputStream;
    }
}
