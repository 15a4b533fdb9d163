/*
 * Downloads one service's route polyline from the server page by page and keeps the growing result
 * in the local RotaServico table. onStartCommand reads idServico and indexStart from the intent,
 * looks up the stored route, and starts ThreadDownlaod only when nothing is stored yet or the
 * route is marked "N" and its update time has passed. Each loop pass posts the current index
 * through postServe, reads indexStart, texto and status from the JSON reply, and passes them to
 * salvaRotaServico, which appends the text and inserts or updates the row. The fields idServico,
 * indexStart, rotaServicoDB and running are shared between the main thread and the download
 * thread. The loop ends on the server's last page, on a null lookup, or on an exception, and the
 * service then stops itself.
 */
package com.obrelix.motoboy;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.IBinder;
import android.util.Log;

import com.obrelix.dao.RotaServicoDB;
import com.obrelix.model.RotaServico;
import com.obrelix.util.FormulaPonto;

import java.io.IOException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class ServiceDownlodArrayPolyline extends Service {
   private static final String TAG = ServiceDownlodArrayPolyline.class.getSimpleName();
   private RotaServicoDB rotaServicoDB;
   /**
    * Writes dataUpdate in salvaRotaServico, and isTimeAfter parses it back with the same pattern,
    * so the two patterns must stay identical or every stored time fails to parse.
    */
   private DateFormat dateFormatAmericano = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
   private String idServico;
   /**
    * Starts as the intent's value and is overwritten by the stored index on each pass once a row
    * exists; a null here is turned into "0" only inside postServe.
    */
   private String indexStart;
   /**
    * Cleared by the download thread to end its loop and not set back to true anywhere in this
    * instance.
    */
   private boolean running = true;

   @Override
   public IBinder onBind(Intent intent) {
      // Returns null, so clients cannot bind; all work is started through start intents.
      return null;
   }

   @Override
   public void onCreate() {
      super.onCreate();
   }

   @Override
   public int onStartCommand(Intent intent, int flags, int startId) {
      Log.v(TAG, "ServiceDownlodArrayPolyline -- onStartCommand ...");
      try {

         // A null intent throws here, and the NullPointerException handler below logs it and stops
         // the service.
         Log.i(TAG, " idServico  " + intent.getStringExtra("idServico"));
         Log.i(TAG, " indexStart  " + intent.getStringExtra("indexStart"));
         idServico      = intent.getStringExtra("idServico");
         indexStart     = intent.getStringExtra("indexStart");
         // A new helper is made on every start command and is the same object the download thread
         // later uses.
         rotaServicoDB  = new RotaServicoDB(this);
         if (idServico != null && !idServico.isEmpty()) {
            // A null result from findById is dereferenced on the next line, so it also falls into
            // the NullPointerException handler.
            RotaServico rotaServico = rotaServicoDB.findById(idServico);
            // download when the route is not stored yet, or is incomplete and due for an update
            if (rotaServico.getIdServico() == null || (rotaServico.getStatus().equals("N") && isTimeAfter(rotaServico.getDataUpdate()))) {
               // The download gets its own thread because postServe makes a blocking network call.
               // Because salvaRotaServico stores the update time one minute ahead, a start 30
               // seconds after a save finds isTimeAfter false and skips, while a start two minutes
               // later downloads again.
               new ThreadDownlaod().start();
            } else {
               // Already complete ("S") or not yet due: nothing is downloaded.
               Log.i(TAG, " ELSE IF ");
            }
         }


      } catch (NullPointerException e) {
         Log.i(TAG, " NullPointerException " + e.getMessage());
         stopSelf();
      }
      return super.onStartCommand(intent, flags, startId);
   }

   @Override
   public void onDestroy() {
      super.onDestroy();
      Log.v(TAG, "ServiceDownlodArrayPolyline -- onDestroy ...");
   }

   /**
    * Posts idServico and indexStart as form fields to buscaArrayPolyline.php under the Url domain
    * and returns the whole body on HTTP 200. Any other status, or no connected network, yields "",
    * which then makes the JSONObject constructor in the thread throw and end the download.
    */
   private String postServe(String idServico, String indexStart) throws IOException {
      Url url = new Url();
      String urlPost = url.getDominio() + "/buscaArrayPolyline.php";
      String retorno = "";
      // Null means the first request, so the server is asked from index "0".
      if (indexStart == null) indexStart = "0";
      if (connectionAvailable()) {
         // A fresh client per call, allowing 60 s to connect, 20 s to write the form and 60 s to
         // read the reply.
         OkHttpClient client = new OkHttpClient.Builder()
               .connectTimeout(60, TimeUnit.SECONDS)
               .writeTimeout(20, TimeUnit.SECONDS)
               .readTimeout(60, TimeUnit.SECONDS)
               .build();
         FormBody formBody = new FormBody.Builder()
               .add("idServico", idServico)
               .add("indexStart", indexStart)
               .build();
         Request request = new Request.Builder()
               .url(urlPost)
               .post(formBody)
               .build();

         // Blocks until the reply arrives; network failures reach the thread as IOException.
         final Response response = client.newCall(request).execute();
         final int responseCode = response.code();
         if (responseCode == 200) {
            Log.i(TAG, "MonitoramentoRota.rotaServicoServido() -  Ok - " + responseCode);
            retorno = response.body().string();
            Log.i(TAG, "MonitoramentoRota.rotaServicoServido() -  Ok - " + retorno);
         } else {
            Log.i(TAG, "MonitoramentoRota.rotaServicoServido() -  Error - " + responseCode);
            retorno = "";
         }

      }
      return retorno;
   }

   /**
    * Merges one downloaded page into the stored route and records the server's next index.
    * Example: stored polyline "abc", page "def": with status "N" the row becomes "abcdef"; with
    * status "S" it becomes geraPolygon("abcdef", "500.0"). The update time is set one minute
    * ahead, which is what onStartCommand's isTimeAfter check compares against.
    */
   private void salvaRotaServico(String idServico, String texto, String status, String indexStartFI) {
      Log.i(TAG, "MonitoramentoRota.salvaRotaServico()  rotaServico null ");
      // Read again here so the page is appended to the text the previous pass saved.
      RotaServico rotaServico = rotaServicoDB.findById(idServico);
      if (rotaServico != null) {

         // Now plus one minute; a new start is refused until this time has passed.
         final Calendar calendar = Calendar.getInstance();
         // aparti de 1 minuto
         calendar.add(Calendar.MINUTE, 1);
         Log.v(TAG, "ServiceDownlodArrayPolyline.salvaRotaServico()  -- rotaServico NUll data  =" + calendar.getTime().toString());

         // A null service id marks a record that is not stored yet, so the else branch inserts
         // instead.
         if (rotaServico.getIdServico() != null) {
            Log.i(TAG, "ServiceDownlodArrayPolyline.salvaRotaServico()  Update  ");
            // Status "S" marks the last page. The stored polyline with this page appended is
            // passed to geraPolygon with "500.0".
            if (status.equals("S")) {
               Log.i(TAG, "ServiceDownlodArrayPolyline.salvaRotaServico()  Update  S ");
               rotaServico.setPolyline(new FormulaPonto().geraPolygon(rotaServico.getPolyline() + texto, "500.0"));
               Log.i(TAG, "ServiceDownlodArrayPolyline.salvaRotaServico()  Update  S1 ");

            } else {
               Log.i(TAG, "ServiceDownlodArrayPolyline.salvaRotaServico()  Update  S3 ");
               // Middle pages are joined as plain text, so pages must be saved in the order the
               // server sends them.
               rotaServico.setPolyline(rotaServico.getPolyline() + texto);
            }
            Log.i(TAG, "ServiceDownlodArrayPolyline.salvaRotaServico()  Update  S2 ");
            rotaServico.setStatus(status);
            // The next pass of the loop reads this index back from the row and sends it as the
            // next indexStart.
            rotaServico.setIndexStart(indexStartFI);
            rotaServico.setDataUpdate(dateFormatAmericano.format(calendar.getTime()));
            // The update is keyed by the record's own id, not by idServico.
            rotaServicoDB.update(rotaServico, rotaServico.getId());
         } else {
            Log.i(TAG, "ServiceDownlodArrayPolyline.salvaRotaServico()  save  ");
            // First page: if it is also the last one ("S"), the polygon is built from that page
            // alone.
            RotaServico rotaServicoNovo = new RotaServico();
            rotaServicoNovo.setPolyline(texto);
            if (status.equals("S")) {
               Log.i(TAG, "ServiceDownlodArrayPolyline.salvaRotaServico()  Save  S ");
               rotaServicoNovo.setPolyline(new FormulaPonto().geraPolygon(rotaServicoNovo.getPolyline(), "500.0"));
            }
            rotaServicoNovo.setStatus(status);
            rotaServicoNovo.setIndexStart(indexStartFI);
            rotaServicoNovo.setDataUpdate(dateFormatAmericano.format(calendar.getTime()));
            rotaServicoNovo.setIdServico(idServico);
            rotaServicoDB.save(rotaServicoNovo);
         }

      } else {
         Log.i(TAG, "ServiceDownlodArrayPolyline.salvaRotaServico()  Erro  ");
         // With no record at all, the route is only marked "F" for this service.
         rotaServicoDB.update("F", idServico);
      }
   }

   /**
    * True only when the current time is strictly after the stored time; an unparseable string logs
    * and returns false, so such a route is never downloaded again from onStartCommand.
    */
   private boolean isTimeAfter(String dataUpdare) {
      SimpleDateFormat formato = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
      Date dateUpdate;
      try {
         Calendar currentDate = Calendar.getInstance();
         dateUpdate = formato.parse(dataUpdare);
         return currentDate.getTime().after(dateUpdate);
      } catch (ParseException e) {
         Log.v(TAG, "ServiceDownlodArrayPolyline -- isTimeAfter ..." + e.getMessage());
      }
      return false;
   }

   private boolean connectionAvailable() {
      boolean connected = false;

      ConnectivityManager connectivityManager = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
      // Connected means mobile data or Wi-Fi reports CONNECTED; only the mobile entry is checked
      // for null first.
      if ((connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null && connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == NetworkInfo.State.CONNECTED) ||
            connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED)
         connected = true;
      else connected = false;

      return connected;
   }

   /**
    * Runs the page loop off the main thread, reading and writing the enclosing service's fields.
    */
   class ThreadDownlaod extends Thread {
      @Override
      public void run() {
         Log.i(TAG, " ThreadDownlaod .run() .... ");
         String retorno;
         String indexStartFI;
         String texto;
         String statusServidor;
         String status;
         try {
            while (running) {
               RotaServico rotaServico = rotaServicoDB.findById(idServico);
               if (rotaServico != null) {
                  if (rotaServico.getIdServico() != null) {
                     // Resumes from the index saved by the last pass; before any row exists, the
                     // intent's index (or "0") is sent.
                     indexStart = rotaServico.getIndexStart();
                  }
                  retorno    = postServe(idServico, indexStart);
                  // An empty or non-JSON reply throws JSONException here, and a missing key throws
                  // at the get calls below.
                  JSONObject jsonObject = new JSONObject(retorno);
                  indexStartFI = jsonObject.get("indexStart").toString();
                  texto      = jsonObject.get("texto").toString();
                  statusServidor    = jsonObject.get("status").toString();
                  Log.i(TAG, "ThreadDownlaod - indexStart - " + indexStartFI);
                  Log.i(TAG, "ThreadDownlaod - texto - " + texto);
                  Log.i(TAG, "ThreadDownlaod - status - " + statusServidor);
                  // Server status "1" marks the last page and becomes local "S"; any other value
                  // keeps the route "N".
                  if (statusServidor.equals("1")) {
                     status    = "S";
                     running   = false;
                  } else {
                     status    = "N";
                  }
                  salvaRotaServico(idServico, texto, status, indexStartFI);
               } else {
                  Log.i(TAG, "ServiceDownlodArrayPolyline.salvaRotaServico()  Erro  ");
                  rotaServicoDB.update("F", idServico);
                  running   = false;
               }
               // The one-second pause also runs after the last page, before the loop condition is
               // checked again.
               sleep(1000);
            }

         } catch (InterruptedException e) {
            Log.i(TAG, "ThreadDownlaod.run() -  InterruptedException - " + e.getMessage());
            stopSelf();
         } catch (JSONException e) {
            Log.i(TAG, "ThreadDownlaod.run() -  JSONException - " + e.getMessage());
            stopSelf();
         } catch (IOException e) {
            Log.i(TAG, "ThreadDownlaod.run() -  IOException - " + e.getMessage());
            stopSelf();
         } finally {
            // Runs on every exit, including a normal end of the loop and exceptions that no catch
            // above handles.
            stopSelf();
         }
      }
   }


}
