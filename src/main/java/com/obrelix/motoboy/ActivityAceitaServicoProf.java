/*
 * Shows a server page in a WebView, requested with the id from private preferences, the device's
 * latest coordinates and an authentication token. onCreate sets up the action bar, the location
 * client, the WebView and a reload button. If both location permissions are denied, it opens
 * BuscarMensagem and stops there; otherwise the last known location triggers the first page load.
 * onResume starts periodic location updates and onPause stops them. Those updates only refresh the
 * shared la and lo fields, which are sent when the button reloads the page. MyBrowser keeps
 * navigation on https pages of the Url host and leaves for BuscarMensagem on any load error.
 */
package com.obrelix.motoboy;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.obrelix.util.JsHandler;
import com.obrelix.util.Util;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnSuccessListener;

public class ActivityAceitaServicoProf extends AppCompatActivity {
    private SharedPreferences sharedPreferences;
    /**
     * Name of the private preferences file that GravaPreferencias and RecuperaPreferencias both
     * open.
     */
    private final String PREFS_PRIVATE = "PREFS_PRIVATE";
    private static final String TAG = "APP_MAPP_SER";

    WebView webView;
    private ProgressBar pgsBar;

    private Button btAtualizarPosicao;
    private JsHandler jsHandler;

    private static final String TAG_DEBUG = "WEBVIEW";
    private LocationRequest locationRequest;
    private LocationCallback locationCallback;
    private FusedLocationProviderClient fusedLocationClient;
    /**
     * Request code passed to GoogleApiAvailability.getErrorDialog in checkPlayServices.
     */
    private final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;

    /**
     * la and lo hold the latest known position. They stay 0,0 until a fix arrives, are written by
     * the location callbacks and are read by startWebView.
     */
    double la = 0;
    double lo = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aceita_servico_sem_prof);
        createActionBar();

        // Must run before the getLastLocation call below and before onResume calls
        // startLocationUpdates, because it creates fusedLocationClient, locationCallback and
        // locationRequest.
        createLocationRequest();

        btAtualizarPosicao = (Button)findViewById(R.id.btAtualizarTelaSemProf);

        webView = (WebView)findViewById(R.id.webViewAceitaServico);
        pgsBar = (ProgressBar)findViewById(R.id.pBar3);
        webView.setWebViewClient(new MyBrowser());

        webView.getSettings().setJavaScriptEnabled(true);
        // Exposes a WebAppInterface to the page's JavaScript under the name pocwebview; its one
        // method, teste, does nothing.
        webView.addJavascriptInterface(new WebAppInterface(this), "pocwebview");

        // Forwards each console message from the page to Logcat together with its line number and
        // source.
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onConsoleMessage(ConsoleMessage cmsg) {
                Log.d(TAG, cmsg.message() + " -- From line "
                        + cmsg.lineNumber() + " of "
                        + cmsg.sourceId());
                return super.onConsoleMessage(cmsg);
            }
        });

        btAtualizarPosicao.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                toast("Atualizado sua posição aguarde...");
                if(Util.checkPermissionsLocation(ActivityAceitaServicoProf.this)){
                    Log.i("main", " PermissionsLocation TRUE");
                    // la and lo hold the latest fix, from the getLastLocation success in onCreate
                    // or from the updates since, or 0,0 if none arrived.
                    startWebView(la,lo,false);
                } else {
                    Log.i("main", " PermissionsLocation FALSE ");
                }
            }
        });

        // Proceeds when either fine or coarse location is granted, and stops only when both are
        // denied. The early return skips getLastLocation, so no page is loaded from onCreate, but
        // this activity itself is not finished.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(ActivityAceitaServicoProf.this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            toast("Favor ativar permissão localização");
            startActivity(new Intent(this, BuscarMensagem.class));
            return;
        }

        // Runs asynchronously. When the result is null, no page is loaded until the button is
        // pressed.
        fusedLocationClient.getLastLocation().addOnSuccessListener(this, new OnSuccessListener<Location>() {
            @Override
            public void onSuccess(Location location) {
                // Got last known location. In some rare situations this can be null.
                if (location != null) {
                    la = location.getLatitude();
                    lo = location.getLongitude();
                    Log.v(TAG, " La " + la + " LO " + lo);
                    startWebView(la, lo, false);
                }
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with startLocationUpdates in onResume, so la and lo are not updated while the
        // screen is paused.
        stopLocationUpdates();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // When Play Services is unavailable, no updates are started and la and lo keep their
        // previous values.
        if (!checkPlayServices())
            toastBreve("Você precisa instalar o Google Play Services para usar o aplicativo corretamente");
        else {
            startLocationUpdates();
        }
    }

    protected void createLocationRequest() {
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(this);

        locationCallback = new LocationCallback() {

            @Override
            public void onLocationResult(LocationResult locationResult) {
                if (locationResult == null) {
                    return;
                }
                // Periodic fixes update la and lo, which the next reload of the page sends.
                for (Location location : locationResult.getLocations()) {
                    la = location.getLatitude();
                    lo = location.getLongitude();
                    Log.v(TAG, " La " + location.getLatitude() + " LO " + location.getLongitude());
                }
            }
        };

        locationRequest = LocationRequest.create();
        // Asks for a fix about every 10000 ms (10 s), accepts them as often as every 5000 ms (5
        // s), and requests high accuracy.
        locationRequest.setInterval(10000);
        locationRequest.setFastestInterval(5000);
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
    }

    private void stopLocationUpdates() {
        Log.v(TAG, "stopLocationUpdates");
        fusedLocationClient.removeLocationUpdates(locationCallback);
    }

    /**
     * Returns true only on ConnectionResult.SUCCESS. Any other result shows the resolution dialog
     * when the user can fix it, or else finishes the activity, and in both cases returns false.
     */
    private boolean checkPlayServices() {
        GoogleApiAvailability instance = GoogleApiAvailability.getInstance();
        int result = instance.isGooglePlayServicesAvailable(this);
        if (result != ConnectionResult.SUCCESS) {
            if (instance.isUserResolvableError(result)) {
                Dialog errorDialog = instance.getErrorDialog(this, result, PLAY_SERVICES_RESOLUTION_REQUEST);
                if (errorDialog != null) {
                    errorDialog.show();
                }
            } else {
                finish();
            }
            return false;
        }
        return true;
    }

    private void startLocationUpdates() {
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(ActivityAceitaServicoProf.this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            toast("Favor ativar permissão localização");
            startActivity(new Intent(this, BuscarMensagem.class));
            return;
        }

        Log.v(TAG, "startLocationUpdates");
        // With a null Looper, callbacks run on the calling thread's looper, here the main thread,
        // so la and lo are written on the same thread that reads them.
        fusedLocationClient.requestLocationUpdates(locationRequest, locationCallback, null);
    }

    /**
     * Tints the action bar from the corFundo and corTexto preferences. Any exception, such as a
     * color string Color.parseColor cannot read, is swallowed and every step after it is skipped,
     * leaving the default bar.
     */
    private void createActionBar() {
        try {
            String corTexto = Util.getSharedPreferences("corTexto", "", this);
            String corFundo = Util.getSharedPreferences("corFundo", "", this);

            ActionBar supportActionBar = getSupportActionBar();

            ColorDrawable colorDrawable = new ColorDrawable(Color.parseColor(corFundo));
            supportActionBar.setBackgroundDrawable(colorDrawable);

            // Definir seta de voltar na actionBar
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Drawable upArrow = ContextCompat.getDrawable(this, R.drawable.abc_ic_ab_back_material);
                upArrow.setColorFilter(Color.parseColor(corTexto), PorterDuff.Mode.SRC_ATOP);
                supportActionBar.setHomeAsUpIndicator(upArrow);
            }

            if(supportActionBar != null) {
                // Desabilitar o título padrão
                supportActionBar.setDisplayShowTitleEnabled(false);

                supportActionBar.setDisplayShowCustomEnabled(true);

                View actionBarLayout = getLayoutInflater().inflate(R.layout.actionbar_title,null);
                TextView actionbarTitleView = (TextView) actionBarLayout.findViewById(R.id.actionbarTitle);
                actionbarTitleView.setTextColor(Color.parseColor(corTexto));
                // Tapping the custom title opens MainActivity and closes this screen, the same as
                // the Up button in onOptionsItemSelected.
                actionbarTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(new Intent(getBaseContext(), MainActivity.class));
                        finish();
                    }
                });
                supportActionBar.setCustomView(actionBarLayout);
            }
        } catch (Exception e) {
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Log.i("ce", "MenuItem ==  " + item.getItemId());
        // Up/Home opens MainActivity and finishes this activity. It is the last case, so it then
        // falls out of the switch to the superclass call.
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                Intent intent = new Intent(getBaseContext(), MainActivity.class);
                startActivity(intent);
                finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Both toast helpers use the application context, so the messages are not tied to this
     * activity's window; toast shows LENGTH_LONG and toastBreve shows LENGTH_SHORT.
     */
    public void toast(String msg) {
        Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG).show();
    }

    public void toastBreve(String msg) {
        Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
    }

    public class WebAppInterface {
        Context mContext;

        /** Instantiate the interface and set the context */
        WebAppInterface(Context c) {
            mContext = c;
        }

        @JavascriptInterface
        public void teste(String tes) {
        }
    }

    /**
     * Builds the page URL as getViewServicoSemProf() + ?idMotoboy=<id>&la=<la>&lo=<lo>, with
     * doubles printed by Java string conversion. With no fix yet, the query is
     * ?idMotoboy=<id>&la=0.0&lo=0.0. When the preferences have no id key, RecuperaPreferencias
     * returns the key itself, so idMotoboy=id is sent. When statusConexao is false, nothing is
     * loaded and only the toast shows.
     */
    private void startWebView(double la, double lo, boolean mostrarCarregando) {

        Log.i(TAG, "startWebView");

        String url = new Url().getViewServicoSemProf() + "?idMotoboy=" + RecuperaPreferencias("id") + "&la=" + la + "&lo=" + lo;
        // The authentication token is kept out of the logged URL
        String urlAutenticada = url + "&tokenAut=" + new Util().tokenAutencationProf(this);

        Log.d(TAG, "URL CLIENTE MAPA :: " + url);

        Log.d("viewServicoSemProf", "viewServicoSemProf = " + url);

        if (statusConexao()) {
            // mostrarCarregando only controls the "Carregando..." toast. Both callers pass false.
            if(mostrarCarregando)
                toastBreve("Carregando...");
            webView.loadUrl(urlAutenticada);
        } else {
            toastBreve("Sem internet");
        }
    }

    /**
     * Returns true when mobile data info exists and is connected, otherwise when Wi-Fi is
     * connected, and false in all other cases.
     */
    public boolean statusConexao() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        if (connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null && connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).isConnected()) {
            return true;
        } else if (connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnected()) {
            return true;
        } else {
            // not connected to the internet
            return false;
        }
    }

    /**
     * Writes one string into PREFS_PRIVATE. commit writes synchronously, and its boolean result is
     * ignored.
     */
    public void GravaPreferencias(String chave, String valor){
        sharedPreferences = getSharedPreferences(PREFS_PRIVATE, MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(chave, valor);
        editor.commit();
    }

    /**
     * The default for a missing key is the key itself, so RecuperaPreferencias("id") returns "id"
     * until something stores an id. The field is cleared again before returning.
     */
    public String RecuperaPreferencias(String chave){
        String valor = null;
        sharedPreferences = getSharedPreferences(PREFS_PRIVATE, MODE_PRIVATE);
        valor = sharedPreferences.getString(chave, chave);
        sharedPreferences = null;
        return valor;
    }

    /**
     * Classe interna para customizar a webview.
     * Ex.: mostrar barra de progresso, customizar url ...
     */
    private class MyBrowser extends WebViewClient {

        @Override
        public void onPageFinished(WebView view, String url)
        {
            super.onPageFinished(view, url);
            // Hides the progress bar after any page finishes loading, including the about:blank
            // loaded on error; nothing in this class shows it again.
            pgsBar.setVisibility(View.INVISIBLE);
            Log.i(TAG, "Metodo onPageFinished - MyBrowser inicializado");
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.i(TAG_DEBUG , "Metodo shouldOverrideUrlLoading - MyBrowser inicializado Mapa ");
            Log.i(TAG_DEBUG , "Metodo shouldOverrideUrlLoading - MyBrowser inicializado Host " + Uri.parse(url).getHost() +" D " + new Url().getHost());
            Log.i(TAG_DEBUG , "Metodo shouldOverrideUrlLoading - MyBrowser inicializado Scheme " + Uri.parse(url).getScheme());
            // The page loads inside the WebView only when its scheme is https and its host is the
            // host from Url or one of its subdomains. Any other URL returns true and is simply
            // not loaded. Nothing opens it elsewhere.
            return !(("." + Uri.parse(url).getHost()).endsWith("." + new Url().getHost()) && Uri.parse(url).getScheme().equalsIgnoreCase("https"));
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description,
                                    String failingUrl) {

            Log.i(TAG, "Metodo onReceivedError - MyBrowser inicializado : errorCode" + errorCode);
            // The page is cleared to about:blank before leaving, so the WebView's own error page
            // is not shown.
            view.loadUrl("about:blank");

            // Every branch sends the user to BuscarMensagem and finishes this activity; the
            // branches differ only in the log line and the toast text.
            switch (errorCode) {
                case ERROR_HOST_LOOKUP:
                    Log.i(TAG, "Metodo onReceivedError - MyBrowser (Servidor ou o nome do proxy de pesquisa falhou) : errorCode" + errorCode);
                    toast("Servidor ou o nome do proxy de pesquisa falhou.");

                    startActivity(new Intent(getBaseContext(), BuscarMensagem.class));
                    finish();

                    break;
                case ERROR_TIMEOUT:
                    Log.i(TAG, "Metodo onReceivedError - MyBrowser (Conexão expirou) : errorCode" + errorCode);
                    toast("Conexão expirou. ");
                    startActivity(new Intent(getBaseContext(), BuscarMensagem.class));
                    finish();
                    break;
                case ERROR_CONNECT:
                    Log.i(TAG, "Metodo onReceivedError - MyBrowser (Falhou ao conectar com o servidor) : errorCode" + errorCode);
                    toast("Falhou ao conectar com o servidor.)");
                    startActivity(new Intent(getBaseContext(), BuscarMensagem.class));
                    finish();
                    break;
                default:
                    toast("Erro de conexão, sua conexão está muito lenta.");
                    startActivity(new Intent(getBaseContext(), BuscarMensagem.class));
                    finish();

            }
        }
    }
}
