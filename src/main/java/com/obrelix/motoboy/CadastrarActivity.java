/*
 * Hosts the registration and login web page in a WebView and links it to native code in both
 * directions. Page scripts call WebAppInterface methods through the chaveColetarEntrega object,
 * and native code answers with javascript: calls through JsHandler, using values escaped by
 * jsString. A successful login or registration stores id, login and password in the PREFS_PRIVATE
 * preferences and writes the motoboy row in the local motoboyM.db database. It then starts
 * BuscarServico and hands over to BuscarMensagem. A login first writes the validarService pause
 * flag and redirecionarBuscarMensagem clears it again, so those two steps must run in that order.
 * Document photos come from the camera or the gallery, return through onActivityResult and are
 * uploaded as Base64 form fields.
 */
package com.obrelix.motoboy;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.provider.MediaStore;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.obrelix.controller.ControleConfiguracaoGeral;
import com.obrelix.controller.ControleDadosMotoboy;
import com.obrelix.util.GravaPreferencias;
import com.obrelix.util.JsHandler;
import com.obrelix.util.MensagemToast;
import com.obrelix.util.NotificationUtils;
import com.obrelix.util.Util;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import okhttp3.FormBody;
import okhttp3.RequestBody;

import org.apache.http.message.BasicNameValuePair;

public class CadastrarActivity extends AppCompatActivity {
    /**
     * Request code for the camera intent; onActivityResult uses it to read the captured picture
     * from the app's files directory.
     */
    static final int REQUEST_IMAGE_CAPTURE = 1;
    /**
     * Request code for the gallery pick, kept distinct from REQUEST_IMAGE_CAPTURE so
     * onActivityResult can tell the two results apart.
     */
    static final int GALLERY = 20;
    private static final String TAG_SBIND = "SBIND";
    /**
     * Request code sent with the batched permission request in checkPermissions and matched again
     * in onRequestPermissionsResult.
     */
    private static final int MULTIPLE_PERMISSIONS = 10;
    WebView webView;
    Button btSair, btLogar;
    EditText edtLogin, edtSenha, edtIdMotoboy;
    public String IDMOTOBOYBANCO = "";
    /**
     * Credentials of the current login or registration; GravaPreferencias, criarBanco and
     * alterarIdMototoboy read these fields instead of taking them as arguments, so they must be
     * set before those calls.
     */
    String loginBanco, senhaBanco;
    private boolean gcmAtivo;
    /**
     * Phone number sent as the nCelular form field in logar; a null value is replaced by an empty
     * string there.
     */
    public static String numeroCel = "";
    /**
     * Device id sent as the imei form field in logar, with the same null-to-empty fallback.
     */
    public static String imeiTel = "";
    /**
     * Holds the raw login reply payload while logar parses it, and afterwards the plain motoboy id
     * passed to BuscarMensagem.
     */
    String idMotoboyString = null;
    ProgressDialog progresDialogo;
    /**
     * Last error text: the offline handlers set it, and logar's generic failure branch shows it in
     * an alert and on the page.
     */
    String erroLogin = "";
    String aguardaThreadExecutar = "F";
    String ativo = "";
    /**
     * Becomes "S" after a successful login so redirecionarBuscarMensagem adds the logando extra,
     * unless saberSeCadastroNovo has already claimed the cadastroNovo extra.
     */
    String motoboyEstaLogando = "";
    private String errorMSgInternet;
    String versaoAplicativo;
    private final String PREFS_PRIVATE = "PREFS_PRIVATE";
    /**
     * "S" after a registration; redirecionarBuscarMensagem checks it first, so a new registration
     * wins over the login flag.
     */
    String saberSeCadastroNovo = "";
    /**
     * Context of the pending document photo: the page sets it before the camera or gallery opens,
     * and onActivityResult reads it back for the upload.
     */
    String cadProfFotoId = "", cadProfFotoLabel = "", cadProfFotoNome = "";

    private static final String TAG = "APP_MAPP";
    private SharedPreferences sharedPreferences;
    private Context getApplicationContext;
    boolean statusRede;
    public static final long INTERVAL_ONE_MINUTES = 60000L;
    /**
     * Written by the login thread: true on reply code "1", false when the request throws.
     */
    boolean retornoGlobal;
    private JsHandler jsHandler;
    /**
     * Runtime permissions that checkPermissions asks for; only those not yet granted are
     * requested.
     */
    private String[] permissions = {
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
    };

    /**
     * The JavaScript bridge is added before loadUrl so the very first page load already sees
     * chaveColetarEntrega; the registration URL is loaded last, after the clients are in place.
     */
    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cadastrar);
        createActionBar();
        Log.v(TAG," Activity CadastrarActivity ");

        webView = (WebView) findViewById(R.id.webViewCadastrar);
        // MyBrowser keeps navigation inside the WebView only for https links on the configured
        // host.
        webView.setWebViewClient(new MyBrowser());
        webView.getSettings().setJavaScriptEnabled(true);
        // Page scripts reach WebAppInterface as window.chaveColetarEntrega; only its methods
        // annotated with @JavascriptInterface are callable from JavaScript.
        webView.addJavascriptInterface(new WebAppInterface(CadastrarActivity.this), "chaveColetarEntrega");
        jsHandler = new JsHandler(CadastrarActivity.this, webView);
        // Page console output goes to logcat under TT2; returning true marks the message as
        // handled.
        webView.setWebChromeClient(new WebChromeClient() {
            public boolean onConsoleMessage(ConsoleMessage cm) {
                Log.d("TT2", cm.message());
                return true;
            }
        });

        Url url = new Url();
        Log.i(TAG, "PASSOU AQUI");

        String token = Util.token(CadastrarActivity.this);
        Log.i("CDP", "CADASTRO PROF 1");
        // The query flags pick the registration destination with the gallery button; the text from
        // Util.token is appended directly after newActivity=S with no separator added here, and
        // validarAppToken=S closes the query.
        String urlConsulta = url.getCadastroProfissional()+"?destino=M&btnGallery=S&newActivity=S" + token+"&validarAppToken=S";
        Log.i(TAG, "url " + urlConsulta);
        webView.loadUrl(urlConsulta);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Log.i("ce", "MenuItem ==  " + item.getItemId());

        // The action bar up arrow returns to MainActivity and finishes this screen so it isn't
        // left on the back stack.
        if (item.getItemId() == android.R.id.home) {
            Intent it = new Intent(getBaseContext(), MainActivity.class);
            startActivity(it);
            finish();
        }
        return super.onOptionsItemSelected(item);

    }

    //botão voltar//
    private void createActionBar(){
        // Colors come from the shared preferences, defaulting to #4a4242 for text and #ffffff for
        // background; Color.parseColor throws IllegalArgumentException on an unparsable stored
        // value, and the empty catch then leaves the bar only partly styled.
        try{
            String sharedCorTexto = Util.getSharedPreferences("corTexto", "#4a4242", CadastrarActivity.this);
            String sharedCorFundo = Util.getSharedPreferences("corFundo", "#ffffff", CadastrarActivity.this);

            ActionBar ab = getSupportActionBar();
            ab.setBackgroundDrawable(new ColorDrawable(Color.parseColor(sharedCorFundo)));
            // On Lollipop and later the back arrow is tinted with the text color using SRC_ATOP,
            // so only its opaque pixels change.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                Drawable upArrow;
                upArrow = ContextCompat.getDrawable(this, R.drawable.abc_ic_ab_back_material);
                upArrow.setColorFilter(Color.parseColor(sharedCorTexto), PorterDuff.Mode.SRC_ATOP);
                ab.setHomeAsUpIndicator(upArrow);

            }
            // The title is replaced by a custom view whose text takes the stored color and, when
            // tapped, also returns to MainActivity.
            if (ab != null) {
                ab.setDisplayShowTitleEnabled(false);
                ab.setDisplayShowCustomEnabled(true);
                View view = getLayoutInflater().inflate(R.layout.actionbar_title, null);
                final TextView tv = (TextView)view.findViewById(R.id.actionbarTitle);
                tv.setTextColor(Color.parseColor(sharedCorTexto));
                tv.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        // Abir MainActivity//
                        Intent intent = new Intent(getBaseContext(), MainActivity.class);
                        startActivity(intent);
                        finish();
                    }
                });
                ab.setCustomView(view);
            }
        }catch(Exception e){

        }
    }

    /**
     * True only when both login and password are stored and logout is "N" or was never written; a
     * stored "S" means the user left and must log in again.
     */
    private boolean checkLoginSenha(){
        SharedPreferences sharedPref = getSharedPreferences(PREFS_PRIVATE, Context.MODE_PRIVATE);
        String login = sharedPref.getString("login", "");
        String senha = sharedPref.getString("senha", "");
        String logout = sharedPref.getString("logout", "");

        Log.i(TAG,"Motoboy Login  = "+login);

        if(!login.equals("")  &&  !senha.equals("") &&  (logout.equals("N") || logout.equals("") ) ) {
            Log.i(TAG, "Motoboy Login  = " + login + " TRUE");

            return true;
        }else {
            Log.i(TAG,"Motoboy Login  = "+login+" FALSE");
            return false;
        }

    }
    /**
     * Treats a missing logout key the same as "S", so a device that never recorded a logout counts
     * as logged out.
     */
    private boolean isLogout() {
        SharedPreferences sharedPref = getSharedPreferences(PREFS_PRIVATE, Context.MODE_PRIVATE);
        String logout = sharedPref.getString("logout", "");

        Log.i(TAG, "logout   = " + logout);

        if(logout.equals("S") || logout.equals(""))
            return true;
        else
            return false;
    }
    /**
     * Collects every permission not yet granted and asks for all of them in one system dialog;
     * false means a request is now pending and the answer arrives later in
     * onRequestPermissionsResult.
     */
    private  boolean checkPermissions() {
        List<String> result = new ArrayList<>();
        for (String p : permissions) {
            if (ContextCompat.checkSelfPermission(CadastrarActivity.this, p) != PackageManager.PERMISSION_GRANTED) {
                result.add(p);
                Log.i(TAG,"checkPermissions "+p);
            }
        }

        if (!result.isEmpty()) {
            ActivityCompat.requestPermissions(CadastrarActivity.this, result.toArray(new String[result.size()]), MULTIPLE_PERMISSIONS);
            return false;
        }

        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == MULTIPLE_PERMISSIONS) {
            for (int n : grantResults) {
            }
        }
    }

    /**
     * WebView must be used from the UI thread, so the call is posted there; API 19 and later use
     * evaluateJavascript, older devices use loadUrl, which runs the code only when js starts with
     * javascript:.
     */
    public void execJavaScript(final String js ){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(Build.VERSION.SDK_INT >= 19){
                    webView.evaluateJavascript(js, null);
                }else {
                    webView.loadUrl(js);
                }
            }
        });
    }

    /**
     * Same UI-thread hop for a plain navigation, so callers on background threads can use it.
     */
    public void execWebUrl(final String url ){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                webView.loadUrl(url);
            }
        });
    }

    /**
     * WebViewClient for the main page: it decides which links may load in place and turns load
     * errors into dialogs.
     */
    private class MyBrowser extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.i(TAG, "Metodo shouldOverrideUrlLoading - MyBrowser inicializado MainActivity");
            Log.i(TAG, "Metodo shouldOverrideUrlLoading - MyBrowser inicializado Host " +  Uri.parse(url).getHost() + " D " + new Url().getHost());
            Log.i(TAG, "Metodo shouldOverrideUrlLoading - MyBrowser inicializado Scheme " +  Uri.parse(url).getScheme() );
            // Returns true, which stops the WebView from loading, unless the scheme is https and
            // the host is the configured one or a subdomain of it. The leading dot makes "sub.H"
            // pass while "xH" fails, because ".xH" doesn't end with ".H".
            return !("." + Uri.parse(url).getHost()).endsWith("." + new Url().getHost()) ||
                    !Uri.parse(url).getScheme().equalsIgnoreCase("https");
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            Log.i(TAG, "Metodo onPageStarted - MyBrowser ");

        }
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            Log.i(TAG, "Metodo onPageFinished - MyBrowser " + url);
        }

        /**
         * The failing page is replaced with about:blank before any dialog, so the browser's own
         * error page is never left on screen.
         */
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

            Log.i(TAG, "Metodo onReceivedError - MyBrowser inicializado : errorCode" + errorCode);
            view.loadUrl("about:blank");
            // With a network present, the view is hidden and the three codes, which match
            // WebViewClient's connect failure, timeout and host lookup errors, each get a dialog
            // whose OK closes the activity; any other code leaves only the hidden blank view.
            if (isConexaoInternet(getApplicationContext())) {
                view.setVisibility(View.INVISIBLE);
                switch (errorCode) {
                    case -6:
                        Log.i(TAG,"Metodo onReceivedError - MyBrowser (Falhou ao conectar com o servidor) : errorCode" +errorCode);
                        dialogoErrorInternet("Falhou ao conectar! Favor reniciar Aplicativo novamente ");
                        break;
                    case -8:
                        Log.i(TAG,"Metodo onReceivedError - MyBrowser (Conexão expirou) : errorCode" +errorCode);
                        dialogoErrorInternet("Conexão expirou ! Favor reniciar Aplicativo novamente");
                        break;
                    case -2:
                        Log.i(TAG,"Metodo onReceivedError - MyBrowser (Servidor ou o nome do proxy de pesquisa falhou) : errorCode" +errorCode);
                        dialogoErrorInternet("Desculpe houve algum erro em sua rede, favor refazer");
                        break;
                }

            } else {
                // Without a network the dialog shows errorMSgInternet, and its OK also closes the
                // activity.
                dialogoErrorInternet(errorMSgInternet);
            }

        }
    }

    /**
     * Calls the page's msgCadastro with the text escaped by jsString, so quotes or line breaks
     * can't end the string literal early.
     */
    public void enviarHtmlRespostaCadastro(String resposta){

        Log.d("lg","enviarHtmlRespostaCadastro - envia html resposta login "+resposta);
        String javaScript = "javascript:msgCadastro('"+jsString(resposta)+"');";
        jsHandler.javaFnCall( javaScript  );

    }

    /**
     * The camera app writes the picture to the URI from FileContentProvider; onActivityResult then
     * expects novaImage.jpg in getFilesDir() and reports a capture error if it isn't there.
     */
    public void abrirCameraCadProf() {
        Log.i(TAG,"entrou no abrir camera");
        if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)) {

            try {
            // create Intent to take a picture and return control to the calling application
                Intent intentFromOpen = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

                intentFromOpen.putExtra(MediaStore.EXTRA_OUTPUT, new FileContentProvider().getCONTENT_URI());
                startActivityForResult(intentFromOpen, REQUEST_IMAGE_CAPTURE);
                Log.i(TAG,"MediaStore.ACTION_IMAGE_CAPTURE");
                } catch (SecurityException e) {
                // A SecurityException from starting the capture, for example when the camera
                // permission is denied, ends in a toast instead of a crash.
                Toast.makeText(this, "Desculpe ocorreu um erro tente novamente.", Toast.LENGTH_LONG).show();
            }

        } else {

            Toast.makeText(getBaseContext(),"A Câmara não está disponível", Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Fills the page's login form through enviaLoginSenha; each value is escaped on its own
     * because it sits in its own quoted argument.
     */
    public void enviarHtmlLoginSenha(String login, String senha){

        Log.d("lg","envia html login e senha "+login);
        String javaScript = "javascript:enviaLoginSenha('"+jsString(login)+"','"+jsString(senha)+"');";
        jsHandler.javaFnCall( javaScript );

    }

    /**
     * Uses commit, which is synchronous, so the values are on disk before
     * redirecionarBuscarMensagem leaves this screen; the password comes from the senhaBanco field
     * rather than a parameter, so callers set that field first, and status is always written as
     * "A".
     */
    public void GravaPreferencias(String idMotoboy, String login) {
        sharedPreferences = getSharedPreferences(PREFS_PRIVATE, MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("id", idMotoboy);
        editor.putString("login", login);
        editor.putString("senha",senhaBanco);
        editor.putString("status","A");
        editor.putString("ativo",ativo);
        editor.commit();
    }

    /**
     * Stores the device id under imei with a synchronous commit.
     */
    public void GravaPreferenciasImeiCelular(String imei) {
        sharedPreferences = getSharedPreferences(PREFS_PRIVATE, MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("imei",imei);
        editor.commit();
    }

    /**
     * Missing keys return their own names as defaults. The "login" default is turned back into an
     * empty string before the form is filled, while a missing password already defaults to empty,
     * so with nothing stored the page receives ('','').
     */
    public void RecuperaPreferencias(){
        sharedPreferences = getSharedPreferences(PREFS_PRIVATE, MODE_PRIVATE);
        idMotoboyString = sharedPreferences.getString("id", "id");
        String login = sharedPreferences.getString("login", "login");
        String senha = sharedPreferences.getString("senha", "");

        if ("login".equals(login))
            login = "";

        enviarHtmlLoginSenha(login, senha);
        sharedPreferences = null;
    }

    /**
     * Shows a modal alert with a neutral OK button.
     */
    public void mensagemExibir(String titulo, String mensagem) {

        Log.i("mensagem exibir", "titulo / texto = " + titulo + mensagem);

        final AlertDialog.Builder alerta = new AlertDialog.Builder(this);
        alerta.setTitle(titulo);
        alerta.setMessage(mensagem);
        alerta.setNeutralButton("OK", null);
        // show() is wrapped because it can throw when the activity window is no longer valid; that
        // failure is ignored.
        try {
            alerta.show();
        } catch(Exception e)
        {

        }
        alerta.setNegativeButton("Yes",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {

                        finish();

                    }
                }
        );
    }

    /**
     * Hands over to BuscarMensagem after login or registration. It resumes background work, saves
     * the credentials into the motoboy table (update or first insert), binds BuscarServico to
     * start it, copies the fetch settings into PREFS_PRIVATE and finally starts BuscarMensagem and
     * finishes. It must run after GravaPreferencias and after loginBanco and senhaBanco are set,
     * since the table writes read those fields.
     */
    public void redirecionarBuscarMensagem(final String idMotoboyString) {

        this.idMotoboyString = idMotoboyString;
        // Clears the pause that WebAppInterface.login wrote, so background work resumes before the
        // hand-over.
        ativarServicoExecutarLogin();

        // buscarIdMotoboy returns "0" only when the query throws, as when the motoboy table
        // doesn't exist yet; that case creates the table with a first row, and any other result
        // updates the existing rows.
        String id = buscarIdMotoboy();

        Log.d("Main", "dentro metodo buscar mensagem");
        Log.i(TAG,"status motoboy +++= "+buscarStatusMotoboy());

        if (!"0".equals(id)) {

            Log.d(TAG, "entrou no alterar ");
            alterarIdMototoboy(idMotoboyString);

        } else {
            criarBanco(idMotoboyString, loginBanco, senhaBanco);
            Log.d(TAG, "criou banco");
        }
        Log.i(TAG,"status motoboy +++= "+buscarStatusMotoboy());

        // The binding exists only to reach the BuscarServico instance: once connected it reads the
        // stored status, starts the service unless that status is "OF", and unbinds itself at
        // once.
        ServiceConnection connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                BuscarServico myService = ((BuscarServico.LocalBinder) service).getService();
                ControleDadosMotoboy controleDadosMotoboy = new ControleDadosMotoboy(getApplicationContext());
                String statusMoto = controleDadosMotoboy.buscaStatusMotoboy();

                    // On Android 8 and later, a service started with startForegroundService must
                    // call startForeground with a notification soon afterwards, which is done here
                    // through the bound instance.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        Log.v(TAG_SBIND,"Servico Start Android >= 8 Class :"+getClass().getName());
                        if (!"OF".equals(statusMoto)){
                            Intent s = new Intent(getApplicationContext(), BuscarServico.class);
                            startForegroundService(s);
                            NotificationUtils notificationUtils = new NotificationUtils(getApplicationContext());
                            myService.startForeground(BuscarServico.NOTIFICACAO,
                                    notificationUtils.createNotificationService());
                        }

                    } else {
                        if (!"OF".equals(statusMoto)) {

                            Log.v(TAG_SBIND,"Servico Start Android < 8 Class :"+getClass().getName());
                            Intent intentServico = new Intent(getApplicationContext(), BuscarServico.class);
                            startService(intentServico);
                        }

                    }
                unbindService(this);
            }
            @Override
            public void onBindingDied(ComponentName name) {
                Log.v(TAG_SBIND,"Vinculação morreu." + " Class : "+getClass().getName());
            }
            @Override
            public void onNullBinding(ComponentName name) {
                Log.v(TAG_SBIND,"O vínculo era nulo. Class :"+getClass().getName());
            }
            @Override
            public void onServiceDisconnected(ComponentName name) {
                Log.v(TAG_SBIND,"O serviço está desconectado .." + " Class :"+getClass().getName());
            }
        };

        // BIND_AUTO_CREATE creates the service if needed; a RuntimeException from bindService is
        // only logged, so the redirect still happens without the service.
        try {
            final Intent intentBind = new Intent(getApplicationContext(), BuscarServico.class);
            bindService(intentBind,connection, BIND_AUTO_CREATE);
        } catch (RuntimeException e) {
            Log.v(TAG_SBIND," Exception Bind  :"+getClass().getName());
        }

        // The four background-fetch settings are read through GravaPreferencias and written back
        // under the same keys into PREFS_PRIVATE with apply, which returns at once and saves in
        // the background.
        GravaPreferencias preferencias = new GravaPreferencias(this);
        String sharedBuscaSM = preferencias.RecuperaPreferencias("buscarServicoMensagem");
        String sharedFirebase = preferencias.RecuperaPreferencias("firebase");
        int sharedNumero = preferencias.RecuperaPreferenciasIntnumeroVezesBuscouMensagem();
        int tempoRodarEntrega = preferencias.RecuperaPreferenciastempoRodarEntrega();
        Log.i("se","main, shareds  sharedBuscaSM ="+sharedBuscaSM+" sharedFirebase= "+sharedFirebase+" sharedNumero= "+sharedNumero+" tempoRodarEntrega= "+tempoRodarEntrega+" ");
        SharedPreferences.Editor sharedPref = getSharedPreferences("PREFS_PRIVATE", Context.MODE_PRIVATE).edit();
        sharedPref.putString("buscarServicoMensagem", sharedBuscaSM);
        sharedPref.putString("firebase", sharedFirebase);
        sharedPref.putInt("numeroVezesBuscouMensagem", sharedNumero);
        sharedPref.putInt("tempoRodarEntrega",tempoRodarEntrega);
        sharedPref.apply();

        // BuscarMensagem receives the motoboy id; cadastroNovo is tested first, so a single start
        // never carries both the registration and the login flag.
        Intent intent = new Intent(this, BuscarMensagem.class);
        Log.i("se", "intent idMotoboy = " + this.idMotoboyString);
        intent.putExtra("idMotoboy", this.idMotoboyString);
        if ("S".equals(saberSeCadastroNovo)) {

            intent.putExtra("cadastroNovo", saberSeCadastroNovo);
        } else if ("S".equals(motoboyEstaLogando)) {
            Log.i("se", "motoboy ta logando");
            intent.putExtra("logando", motoboyEstaLogando);

        }

        Log.i("se", "put Extra ");
        startActivity(intent);
        // finish removes this screen, so pressing Back in BuscarMensagem doesn't return to the
        // form.
        finish();
    }

    /**
     * Same hand-over as the one-argument form, except that existing rows are rewritten only when
     * logout is true, after which the logout preference is reset to "N". logar picks this form
     * whenever a logout value was ever written.
     */
    public void redirecionarBuscarMensagem(final String idMotoboyString, boolean logout) {

        this.idMotoboyString = idMotoboyString;
        ativarServicoExecutarLogin();

        String id = buscarIdMotoboy();

        Log.d("Main", "dentro metodo buscar mensagem");
        Log.i(TAG,"status motoboy +++= "+buscarStatusMotoboy());

        if (!"0".equals(id)) {

            Log.d(TAG, "entrou no alterar ");
            // With logout false the stored id, login and password stay as they were and only the
            // service start and the redirect follow.
            if (logout) {
                alterarIdMototoboy(idMotoboyString);
                Log.d(TAG, "entrou no alterarIdMototoboy ");
                Util.setSharedPreferences("logout", "N", getApplicationContext());
            }
        } else {
            criarBanco(idMotoboyString, loginBanco, senhaBanco);
            Log.d(TAG, "criou banco");
        }
        Log.i(TAG,"status motoboy +++= "+buscarStatusMotoboy());

        ServiceConnection connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                BuscarServico myService = ((BuscarServico.LocalBinder) service).getService();
                ControleDadosMotoboy controleDadosMotoboy = new ControleDadosMotoboy(getApplicationContext());
                String statusMoto = controleDadosMotoboy.buscaStatusMotoboy();

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    Log.v(TAG_SBIND,"Servico Start Android >= 8 Class :"+getClass().getName());
                    if (!"OF".equals(statusMoto)){
                        Intent s = new Intent(getApplicationContext(), BuscarServico.class);
                        startForegroundService(s);
                        NotificationUtils notificationUtils = new NotificationUtils(getApplicationContext());
                        myService.startForeground(BuscarServico.NOTIFICACAO,
                                notificationUtils.createNotificationService());
                    }

                } else {
                    if (!"OF".equals(statusMoto)) {

                        Log.v(TAG_SBIND,"Servico Start Android < 8 Class :"+getClass().getName());
                        Intent intentServico = new Intent(getApplicationContext(), BuscarServico.class);
                        startService(intentServico);
                    }

                }
                unbindService(this);
            }
            @Override
            public void onBindingDied(ComponentName name) {
                Log.v(TAG_SBIND,"Vinculação morreu." + " Class : "+getClass().getName());

            }
            @Override
            public void onNullBinding(ComponentName name) {
                Log.v(TAG_SBIND,"O vínculo era nulo. Class :"+getClass().getName());
            }
            @Override
            public void onServiceDisconnected(ComponentName name) {
                Log.v(TAG_SBIND,"O serviço está desconectado .." + " Class :"+getClass().getName());
            }
        };
        try {
            final Intent intentBind = new Intent(getApplicationContext(), BuscarServico.class);
            bindService(intentBind,connection, BIND_AUTO_CREATE);
        } catch (RuntimeException e) {
            Log.v(TAG_SBIND," Exception Bind  :"+getClass().getName());
        }

        GravaPreferencias preferencias = new GravaPreferencias(this);
        String sharedBuscaSM = preferencias.RecuperaPreferencias("buscarServicoMensagem");
        String sharedFirebase = preferencias.RecuperaPreferencias("firebase");
        int sharedNumero = preferencias.RecuperaPreferenciasIntnumeroVezesBuscouMensagem();
        int tempoRodarEntrega = preferencias.RecuperaPreferenciastempoRodarEntrega();
        Log.i("se","main, shareds  sharedBuscaSM ="+sharedBuscaSM+" sharedFirebase= "+sharedFirebase+" sharedNumero= "+sharedNumero+" tempoRodarEntrega= "+tempoRodarEntrega+" ");
        SharedPreferences.Editor sharedPref = getSharedPreferences(PREFS_PRIVATE, Context.MODE_PRIVATE).edit();
        sharedPref.putString("buscarServicoMensagem", sharedBuscaSM);
        sharedPref.putString("firebase", sharedFirebase);
        sharedPref.putInt("numeroVezesBuscouMensagem", sharedNumero);
        sharedPref.putInt("tempoRodarEntrega",tempoRodarEntrega);
        sharedPref.apply();

        Intent intent = new Intent(this, BuscarMensagem.class);
        Log.i("se", "intent idMotoboy = " + this.idMotoboyString);
        intent.putExtra("idMotoboy", this.idMotoboyString);
        if ("S".equals(saberSeCadastroNovo)) {

            intent.putExtra("cadastroNovo", saberSeCadastroNovo);
        } else if ("S".equals(motoboyEstaLogando)) {
            Log.i("se", "motoboy ta logando");
            intent.putExtra("logando", motoboyEstaLogando);

        }

        Log.i("se", "put Extra ");
        startActivity(intent);
        finish();
    }

    public String verificarStatusMotoboy ( String idMoto) {

        return buscarStatusMotoboy();
    }

    /**
     * Creates the motoboy table if it is missing and then always inserts a new row with status
     * 'OL'; the values go in as bound arguments, so quotes in a login or password can't break the
     * statement.
     */
    public void criarBanco(String id, String login, String senha) {

        SQLiteDatabase db = this.openOrCreateDatabase("motoboyM.db", MODE_PRIVATE, null);

        StringBuilder sqlCriarTabela = new StringBuilder();
        sqlCriarTabela.append("CREATE TABLE IF NOT EXISTS [motoboy](");
        sqlCriarTabela.append("[_id] INTEGER PRIMARY KEY AUTOINCREMENT, ");
        sqlCriarTabela.append("id varchar(50), ");
        sqlCriarTabela.append("login varchar(100), ");
        sqlCriarTabela.append("senha varchar(100), ");
        sqlCriarTabela.append("status varchar(2), ");
        sqlCriarTabela.append("la varchar(50), ");
        sqlCriarTabela.append("lo varchar(50));");

        db.execSQL(sqlCriarTabela.toString());
        // Calling this twice leaves two rows; the readers below walk all rows and report the later
        // one.
        db.execSQL("INSERT INTO motoboy(id,login,senha,status) VALUES(?,?,?,'OL')", new Object[]{id, login, senha});
        db.close();
    }

    /**
     * Walks every row and keeps the id of the last one: null for an empty table, "0" when opening
     * or querying throws, for example before criarBanco has ever run.
     */
    public String buscarIdMotoboy() {
        String id = null;
        try {
            SQLiteDatabase db = this.openOrCreateDatabase("motoboyM.db", MODE_PRIVATE, null);
            Cursor c = db.rawQuery("SELECT * FROM motoboy ", null);
            // obtem o Cursor

            while (c.moveToNext()) {

                id = c.getString(c.getColumnIndex("id"));
                Log.d("i", id);

            }

            db.close();
        } catch (Exception e) {
            // não é necessario saber se deu falha essa busca
            id = "0";
        }

        return id;
    }

    /**
     * Same last-row rule for status: null for an empty table, "0" on any failure.
     */
    public String buscarStatusMotoboy() {
        String status = null;
        try {
            SQLiteDatabase db = this.openOrCreateDatabase("motoboyM.db", MODE_PRIVATE, null);

            Cursor c = db.rawQuery("SELECT status FROM motoboy ", null);
            // obtem o Cursor

            while (c.moveToNext()) {

                // passa os valores
                status = c.getString(c.getColumnIndex("status"));
                Log.d("Main", "status do motoboy " + status);

            }

            db.close();
        } catch (Exception e) {
            status = "0";
        }

        return status;
    }

    /**
     * Reads regId from the gcm table, where the last row wins; any failure, such as a missing
     * table, leaves null.
     */
    public String verificarGcmEstaSalvoBanco() {

        String gcmBanco = null;
        try {

            SQLiteDatabase db = this.openOrCreateDatabase("motoboyM.db", MODE_PRIVATE, null);

            Cursor c = db.rawQuery("SELECT regId FROM gcm", null);
            // obtem o Cursor
            while (c.moveToNext()) {

                // passa os valores
                gcmBanco = c.getString(c.getColumnIndex("regId"));
                Log.d("Main", " regId = " + gcmBanco);

            }

            db.close();
        } catch (Exception e) {

        }

        return gcmBanco;

    }

    /**
     * "S" in validarService.parar pauses background work during a login;
     * ativarServicoExecutarLogin writes "N" to resume it.
     */
    private void pausarServicoExecutarLogin() {
        alterarPararValidarService("S");
    }

    private void ativarServicoExecutarLogin() {
        alterarPararValidarService("N");
    }

    /**
     * Updates every row of validarService; true only means no SQLException was thrown, since an
     * update that matches no row still succeeds.
     */
    public boolean alterarPararValidarService(String parar) {
        boolean alterou = false;
        Log.d("alterar", "vai alterar campo parar em validarService para = " + parar);
        try {
            SQLiteDatabase db = this.openOrCreateDatabase("motoboyM.db", MODE_PRIVATE, null);
            db.execSQL("UPDATE validarService SET parar ='" + parar + "'");
            db.close();

            alterou = true;
            Log.d("alterar", "allterou parar servico segundo plano sucesso");
        } catch (SQLException e) {
            Log.d("alterar", "não allterou parar");

        }

        return alterou;
    }

    /**
     * Makes sure the mensagem table exists before a login; an existing table keeps its rows, and
     * failures are only logged.
     */
    public void criarBancoMensagem() {

        StringBuilder sqlCriarTabela;
        Log.d("gcm*****", " criar banco Mensagem ");
        try {
            SQLiteDatabase db = this.openOrCreateDatabase("motoboyM.db", MODE_PRIVATE, null);
            Log.d("gcm*****", " criar banco mensagem 2 ");
            sqlCriarTabela = new StringBuilder();
            sqlCriarTabela.append("CREATE TABLE IF NOT EXISTS [mensagem](");
            sqlCriarTabela.append("[_id] INTEGER PRIMARY KEY AUTOINCREMENT, ");
            sqlCriarTabela.append("idMensagem varchar(50),");
            sqlCriarTabela.append("descricao text,");
            sqlCriarTabela.append("status varchar(2),");
            sqlCriarTabela.append("confirmadoServidor varchar(2),");
            sqlCriarTabela.append("perguntaCliente varchar(30),");
            sqlCriarTabela.append("horaMotoboyViu varchar(10));");

            Log.d("gcm*****", " banco criado ");

            db.execSQL(sqlCriarTabela.toString());

            db.close();
        } catch (Exception e) {
            Log.e("gcm*****", "erro banco " + e);
        }

    }

    /**
     * Posts the credentials on a new thread while a non-cancelable progress dialog covers the
     * screen. The reply code decides between the hand-over to BuscarMensagem and one of several
     * error messages sent to the page.
     */
    public Boolean logar(final String login, final String senha) {

        // Kept in fields because the thread, GravaPreferencias and the database writes all read
        // them from there.
        loginBanco = login;
        senhaBanco = senha;

        final Handler mHandler = new Handler();
        progresDialogo = ProgressDialog.show(CadastrarActivity.this, "Aguarde", "Processando...", false, false);

        Log.d("Main", "verificar se esta salvo no google entrar thread");

        Thread t = new Thread() {
            @Override
            public void run() {
                try {
                    // gcmRegId starts null here, so the else branch always runs and the fixed
                    // literal is what goes in the gcm form field.
                    String gcmRegId = null;
                    Log.d("Main", "gcmRegId = " + gcmRegId);
                    String bancoTemRegId = null;
                    Log.d("Main", "verificar se esta salvo no banco = " + bancoTemRegId);
                    if (gcmRegId != null) {
                        Log.d("Main", "verificar se esta salvo no banco = " + gcmRegId);
                    } else
                        gcmRegId = "12334";

                    Log.d("Main", "verificar se esta salvo no banco = " + gcmRegId);

                        String urlPost;
                        Url url = new Url();
                        Log.d("definir", "time definido");
                        urlPost = url.getUrlPostLogar();
                        Log.i("url", "url = " + urlPost);
                        String texto = "";

                        List<BasicNameValuePair> parametros = new ArrayList<>();
                        parametros.add(new BasicNameValuePair("login", loginBanco));
                        parametros.add(new BasicNameValuePair("senha", senhaBanco));
                        parametros.add(new BasicNameValuePair("gcm", gcmRegId));
                        parametros.add(new BasicNameValuePair("status", "OL"));
                        parametros.add(new BasicNameValuePair("imei", imeiTel));
                        parametros.add(new BasicNameValuePair("nCelular", numeroCel));
                        // OkHttp's FormBody.Builder.add doesn't accept null values, so each
                        // nullable field falls back to an empty string.
                        FormBody formBody = new FormBody.Builder()
                                .add("login", loginBanco != null ? loginBanco : "")
                                .add("senha", senhaBanco != null ? senhaBanco : "")
                                .add("gcm", gcmRegId )
                                .add("status", "OL")
                                .add("imei", imeiTel != null ? imeiTel : "")
                                .add("nCelular", numeroCel != null ? numeroCel : "")
                                .build();
                        parametros.add(new BasicNameValuePair("versao", versaoAplicativo));
                        Log.d("Main", "url = " + urlPost);
                        try {

                            // executaHttpPost blocks until the reply arrives, which is why this
                            // code runs off the UI thread.
                            texto = ConexaoOkHttpClient.executaHttpPost(urlPost, formBody);
                            Log.d("Main", "url = " + urlPost);

                            String resposta = texto;
                            Log.i("Main", "--resposta login = " + resposta);
                            // Reply format: all whitespace is removed, the first character is the
                            // result code and the rest is the payload. Example: "1 42;S;tk"
                            // becomes "142;S;tk", giving code "1" and payload "42;S;tk".
                            texto = texto.replaceAll("\\s+", "");
                            idMotoboyString = texto.substring(1, texto.length());
                            resposta = texto.substring(0, 1);

                            Log.i("Main", "resposta = " + resposta + " idMotoboyString = " + idMotoboyString);

                            Log.i("Main", "resposta.equals == " + resposta);
                            // Code "1" with a semicolon payload is split into id, ativo and an
                            // optional token: for "42;S;tk" the id becomes "42", ativo becomes "S"
                            // and "tk" is saved as tokenAut; a payload without a semicolon is used
                            // whole as the id.
                            if (resposta.equals("1")) {

                                // Recuperar Valores Procurar ponto-e-vírgula
                                int pos = idMotoboyString.indexOf(";");
                                Log.i("Main", "pos = " + pos);
                                if (pos > 0) {
                                    if (idMotoboyString != null && !"".equals(idMotoboyString)) {
                                        String[] strings = idMotoboyString.split(";");
                                        Log.d("Main", "0: " + strings[0]);
                                        Log.d("Main", "1: " + strings[1]);

                                        ativo = strings[1];
                                        if (strings.length > 2) Util.setSharedPreferences("tokenAut", strings[2], CadastrarActivity.this);
                                        idMotoboyString = strings[0];
                                    }
                                }

                                Log.i("Main", "idMotoboy =" + idMotoboyString + " ativo =" + ativo);

                                // Preferences are written before the redirect because
                                // redirecionarBuscarMensagem finishes this activity.
                                GravaPreferencias(idMotoboyString, loginBanco);
                                Log.d("Main", "chegou no controle versao ");
                                motoboyEstaLogando = "S";
                                SharedPreferences sharedPref = getSharedPreferences(PREFS_PRIVATE, Context.MODE_PRIVATE);
                                String logout = sharedPref.getString("logout", "");

                                // An empty logout value means no logout was ever recorded, and the
                                // one-argument form always rewrites the row; otherwise the
                                // two-argument form rewrites it only when isLogout reports "S".
                                if (logout.equals(""))
                                    redirecionarBuscarMensagem(idMotoboyString);
                                else
                                    redirecionarBuscarMensagem(idMotoboyString, isLogout());

                                retornoGlobal = true;
                            } else if (resposta.equals("0")) {
                                Log.d("Main", "resposta = 0 chegou ");

                                mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {

                                        progresDialogo.dismiss();
                                        Log.d("Main", " vai exibir mesagem de erro retorno 2 ");
                                        enviarHtmlRespostaLogin("Dados não confere");
                                        Toast.makeText(CadastrarActivity.this, "Dados não confere", Toast.LENGTH_LONG).show();

                                    }
                                });

                                progresDialogo.dismiss();

                            } else if (resposta.equals("2")) {
                                // Code "2": the account is already logged in on another phone,
                                // reported on the page, in an alert and in a toast.
                                Log.d("Main", "resposta = 2 chegou ");

                                mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        progresDialogo.dismiss();

                                        Log.d("Main", " vai exibir mesagem de erro retorno 2 ");
                                        enviarHtmlRespostaLogin("Você não pode logar em dois celulares");
                                        mensagemExibir("Erro", "Você não pode logar em dois celulares");

                                        Toast.makeText(CadastrarActivity.this, "Não é permitido", Toast.LENGTH_LONG).show();

                                    }
                                });

                                progresDialogo.dismiss();

                            } else if (resposta.equals("3")) {
                                // Code "3": the page message is cleared and an alert explains that
                                // the app is only for couriers who work directly for the company.
                                Log.d("Main", "resposta = 3 chegou ");

                                mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        progresDialogo.dismiss();

                                        Log.d("Main", " vai exibir mesagem de erro retorno 3 ");
                                        enviarHtmlRespostaLogin("");
                                        mensagemExibir("Erro", "Este aplicativo é somente para motoboys que prestam serviços diretos para a                        empresa Exemplo Entregas Ltda,\n" +
                                                " para você usá-lo favor entrar em contato                        para verificar se existem vagas. \n" +
                                                " Para pegar serviço avulso favor baixar nosso outro                         aplicativo\n" +
                                                " Exemplo Avulso\n" +
                                                " Ele tem um escudo preto");


                                    }
                                });

                                progresDialogo.dismiss();

                            } else {
                                // Any other code shows erroLogin, the last stored error text, in
                                // an alert and on the page.
                                Log.d("Main", "handler post ");
                                mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        progresDialogo.dismiss();
                                        Log.d("Main", "handler post dentro ");

                                        mensagemExibir("Erro", erroLogin);
                                        enviarHtmlRespostaLogin(erroLogin);

                                        Toast.makeText(CadastrarActivity.this, "Favor verficar", Toast.LENGTH_LONG).show();


                                    }
                                });

                                progresDialogo.dismiss();
                                Log.d("Main", "erroLogin = " + erroLogin);
                            }

                        } catch (Exception e) {

                            // When the request fails, connectivity is checked; offline stores the
                            // no-internet text in erroLogin, and in both cases the page message is
                            // cleared and retornoGlobal becomes false.
                            boolean statusRede = statusConexao();
                            if (statusRede == false) {
                                erroLogin = "Internet não conectada";
                                Log.d("Main", "erroLogin 1 =  " + erroLogin);
                                enviarHtmlRespostaLogin("");

                            } else {

                                Log.i("erro", "erro = " + e);

                                enviarHtmlRespostaLogin("");
                                Log.i("Main", "erroLogin erro = " + e);

                            }
                            retornoGlobal = false;
                            progresDialogo.dismiss();
                        }

                } catch (Exception e) {

                    progresDialogo.dismiss();
                }
            }
        };
        // t.start returns at once; the page's login message is cleared right away, and the outcome
        // arrives later through the branches above.
        t.start();
        Log.d("Main", "verificar se esta salvo no google saiu da thread");
        enviarHtmlRespostaLogin("");
        return retornoGlobal;

    }

    /**
     * Marks every motoboy row 'OF', the status that redirecionarBuscarMensagem checks before
     * starting BuscarServico; failures are only logged.
     */
    public void alterarStatusMototoboy(String id, String status) {
        try {

            SQLiteDatabase db = this.openOrCreateDatabase("motoboyM.db", MODE_PRIVATE, null);

            db.execSQL("UPDATE motoboy SET status ='OF' ");
            db.close();

            Log.d("alterar", "allterou com sucesso");
        } catch (SQLException e) {
            Log.d("alterar", "não allterou");

        }
    }

    /**
     * Drops the entrega table; returns false when the statement throws, for example because the
     * table doesn't exist.
     */
    public boolean deletarBancoMotoboy() {
        boolean deletou = false;
        try {
            SQLiteDatabase db = this.openOrCreateDatabase("motoboyM.db", MODE_PRIVATE, null);
            db.execSQL("DROP TABLE entrega");
            db.close();

            Log.d("deletou", "deletou tabela entrega com sucesso!!!!!!!!!!!!!");
            deletou = true;
        } catch (SQLException e) {
            Log.d("deletar", "não deletou");

        }

        return deletou;
    }

    /**
     * Writes the status into every row of the sts table in servico.db, a separate file from
     * motoboyM.db; true means no SQLException was thrown.
     */
    public boolean alterarStatusServicoBancoMain(String status) {
        boolean salvo = false;
        try {
            SQLiteDatabase db = this.openOrCreateDatabase("servico.db", MODE_PRIVATE, null);

            db.execSQL("UPDATE sts SET status ='" + status + "'");
            db.close();

            salvo = true;
            Log.d("alterar", "allterou com sucesso status serviço");
        } catch (SQLException e) {
            Log.d("alterar", "não allterou");

        }

        return salvo;
    }

    /**
     * Rewrites id, login, password and status 'OL' on every motoboy row using bound arguments;
     * login and password come from loginBanco and senhaBanco, so those fields must be current.
     */
    public boolean alterarIdMototoboy(String id) {
        boolean salvo = false;
        try {
            SQLiteDatabase db = this.openOrCreateDatabase("motoboyM.db", MODE_PRIVATE, null);

            db.execSQL("UPDATE motoboy SET id =?,login =?,senha =?,status='OL' ", new Object[]{id, loginBanco, senhaBanco});
            db.close();

            salvo = true;
            Log.d("Main", "allterou com sucesso id login senha e status id=" + id);
        } catch (SQLException e) {
            Log.d("alterar", "não allterou");

        }

        return salvo;
    }

    /**
     * True when the mobile or Wi-Fi network reports connected; any other transport counts as
     * offline here.
     */
    public boolean statusConexao() {
        ConnectivityManager connec = (ConnectivityManager) getSystemService(getBaseContext().CONNECTIVITY_SERVICE);
        if (connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null && connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).isConnected()) {
            return true;
        } else if (connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI) != null && connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnected()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Synchronous commit under any key; RecuperaPreferenciasAux reads the value back.
     */
    public void GravaPreferenciasAux(String nomePreferencia, String valorPreferencia) {
        sharedPreferences = getSharedPreferences(PREFS_PRIVATE, MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(nomePreferencia, valorPreferencia);
        editor.commit();
    }

    /**
     * A missing key returns its own name: with nothing stored, RecuperaPreferenciasAux("txtapp")
     * gives "txtapp". Only a stored empty string reads back as empty.
     */
    public String RecuperaPreferenciasAux(String nomePreferencia) {
        sharedPreferences = getSharedPreferences(PREFS_PRIVATE, MODE_PRIVATE);
        String valor = sharedPreferences.getString(nomePreferencia, nomePreferencia);
        sharedPreferences = null;
        return valor;
    }

    public class WebAppInterface {
        Context mContext;

        /**
         * Instantiate the interface and set the context
         */
        WebAppInterface(Context c) {
            mContext = c;

        }

        /**
         * Resumes background work by writing "N", says goodbye with a toast and closes the screen.
         */
        @JavascriptInterface
        public void sair() {
            Log.i(TAG, "apertou botão sair");
            alterarPararValidarService("N");

            MensagemToast mensagemToast = new MensagemToast(mContext);
            mensagemToast.toastLongo("Até breve...");

            finish();
        }

        /**
         * The pause is written first, so background work stays off until
         * redirecionarBuscarMensagem turns it back on after a successful login; when offline,
         * msgCadastro and a toast report it and no request is sent.
         */
        @JavascriptInterface
        public void login(String loginClient, String senhaClient) {
            Log.i(TAG, "login e senha = " + loginClient);
            // pausando a class de buscar msg e o buscaEntrega
            pausarServicoExecutarLogin();

            loginBanco = loginClient;
            senhaBanco = senhaClient;

            statusRede = statusConexao();

            if (statusRede == false) {

                erroLogin = "Internet não conectada";
                Log.i(TAG, "erroLogin = " + erroLogin);

                enviarHtmlRespostaCadastro("Internet não conectada");

                Toast.makeText(CadastrarActivity.this, "Internet não conectada.", Toast.LENGTH_LONG).show();
            } else {
                // The mensagem table is created before logar, so it already exists when
                // BuscarMensagem starts.
                criarBancoMensagem();
                logar(loginClient, senhaClient);
            }

        }

        /**
         * Handles cadastroUsuario, voltar and tirarFoto; any other tipo does nothing.
         */
        @JavascriptInterface
        public void menu(String tipo) {
            Log.i(TAG, "apertou botão tipo "+tipo);
            if("cadastroUsuario".equals(tipo)) {

                // Online restarts this screen fresh and finishes the old one; offline opens
                // MainActivity without finishing this one.
                if (statusConexao()) {
                    Log.i("CDP", "CADASTRO PROF 2");
                    Intent it = new Intent(CadastrarActivity.this, CadastrarActivity.class);
                    startActivity(it);
                    finish();
                } else {
                    Log.i(TAG, "sem internet");
                    Toast.makeText(CadastrarActivity.this, "Internet não conectada.", Toast.LENGTH_LONG).show();
                    Intent it = new Intent(CadastrarActivity.this, MainActivity.class);
                    startActivity(it);
                }
            }
            if("voltar".equals(tipo)) {

                Intent it = new Intent(CadastrarActivity.this, MainActivity.class);
                startActivity(it);
            }
            // The camera opens only if some app can handle the capture intent; its result comes
            // back in onActivityResult under REQUEST_IMAGE_CAPTURE.
            if("tirarFoto".equals(tipo)) {
                Log.i(TAG, "tirarFoto");
                Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, new FileContentProvider().getCONTENT_URI());
                if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
                    startActivityForResult(takePictureIntent, REQUEST_IMAGE_CAPTURE);
                } else {
                    MensagemToast mensagemToast = new MensagemToast(mContext);
                    mensagemToast.toastLongo("Câmera não responde");
                }
            }
        }

        /**
         * Called when the page finishes a registration; an empty id does nothing.
         */
        @JavascriptInterface
        public void cadastroProfissional(String id, String login, String senha, String token) {
            Log.i("lg","cadastrou id = "+id+ " login "+login);
            // A non-empty token replaces tokenAut. senhaBanco is set before GravaPreferencias
            // because that method stores the field, and saberSeCadastroNovo makes BuscarMensagem
            // receive cadastroNovo.
            if(!"".equals(id)) {
                if (!token.equals(""))
                    Util.setSharedPreferences("tokenAut", token, mContext);

                Log.i("lg","vai redirecionar");
                senhaBanco = senha;
                saberSeCadastroNovo = "S";
                GravaPreferencias(id,login);
                redirecionarBuscarMensagem(id);
            }
        }
        /**
         * Same as the four-argument form without a token, so any stored tokenAut stays unchanged.
         */
        @JavascriptInterface
        public void cadastroProfissional(String id, String login, String senha) {
            Log.i("lg","cadastrou id = "+id+ " login "+login);
            if(!"".equals(id)) {
                Log.i("lg","vai redirecionar");
                senhaBanco = senha;
                saberSeCadastroNovo = "S";
                GravaPreferencias(id,login);
                redirecionarBuscarMensagem(id);
            }
        }

        /**
         * The photo's id, label and name are kept in fields because onActivityResult runs after
         * the camera returns and has no other way to know which document the picture belongs to.
         */
        @JavascriptInterface
        public void cadastroProfissionalFoto(String id, String label, String nomePrimeiraFoto) {
            Log.i("lg","cadastrou identificador = "+id + " label "+label+" nomefoto "+nomePrimeiraFoto);

            cadProfFotoId = id;
            cadProfFotoLabel = label;
            cadProfFotoNome = nomePrimeiraFoto;

            abrirCameraCadProf();
        }
        /**
         * Stores the same context, but the user first chooses gallery or camera in
         * showPictureDialog.
         */
        @JavascriptInterface
        public void cadastroProfissionalFotoChoose(String id, String label, String nomePrimeiraFoto) {
            Log.i("lg","cadastrou identificador = "+id + " label "+label+" nomefoto "+nomePrimeiraFoto);

            cadProfFotoId = id;
            cadProfFotoLabel = label;
            cadProfFotoNome = nomePrimeiraFoto;

            showPictureDialog();

        }

        /**
         * Offline shows the no-internet text through msgLogin and a toast; online, CadastroMotoboy
         * handles the request and talks to the page itself, and the returned text is only logged.
         */
        @JavascriptInterface
        public void esqueciSenha(String email) {
            Log.i(TAG, "esqueci senha = "+email);
            statusRede = statusConexao();

            if (statusRede == false) {

                erroLogin = "Internet não conectada";
                Log.i(TAG, "erroCadastro = " + erroLogin);

                enviarHtmlRespostaLogin("Internet não conectada");

                Toast.makeText(CadastrarActivity.this, "Internet não conectada.", Toast.LENGTH_LONG).show();
            } else {
                Log.i(TAG, "vai recuperar senha");
                String retorno = new CadastroMotoboy(getBaseContext(), jsHandler).recuperarSenha(email, webView);
                Log.i("cm","retorno main = "+retorno);

            }
        }

        /**
         * A non-empty id returned by CadastroMotoboy triggers the same storage and hand-over as
         * cadastroProfissional; an empty one leaves the user on the form.
         */
        @JavascriptInterface
        public void cadastrar(String nomeClient, String emailClient, String telFClient, String celularClient, String loginClient, String senhaCadastro) {
            Log.i(TAG, "cadastrar = " + nomeClient + emailClient + telFClient + celularClient + loginClient);
            statusRede = statusConexao();

            if (statusRede == false) {

                erroLogin = "Internet não conectada";
                Log.i(TAG, "erroCadastro = " + erroLogin);

                enviarHtmlRespostaLogin("Internet não conectada");

                Toast.makeText(CadastrarActivity.this, "Internet não conectada.", Toast.LENGTH_LONG).show();
            } else {
                Log.i(TAG, "vai enviar dados para cadastrar");
                String idStringRetornada = new CadastroMotoboy(getBaseContext(), jsHandler).cadastrarMotoboy(nomeClient, emailClient, telFClient, celularClient, loginClient, senhaCadastro, webView);
                Log.i(TAG, "cadastrou id = " + idStringRetornada);
                if (!"".equals(idStringRetornada)) {
                    Log.i(TAG, "vai redirecionar");
                    senhaBanco = senhaCadastro;
                    saberSeCadastroNovo = "S";
                    GravaPreferencias(idStringRetornada, loginClient);
                    redirecionarBuscarMensagem(idStringRetornada);
                }
            }
        }

        /**
         * The page calls this once it has loaded: the login form is refilled from preferences,
         * then "SI" from buscarConfigGeralServidor closes the screen with a toast that asks for
         * internet on first access.
         */
        @JavascriptInterface
        public void metodoOuveSeCarregouPagina(String saberSeCarregouPagina) {
            Log.i(TAG, "saber se pagina carregou = " + saberSeCarregouPagina);

            String configGeralServidor = new ControleConfiguracaoGeral(mContext).buscarConfigGeralServidor();

            RecuperaPreferencias();

            if ("SI".equals(configGeralServidor)) {
                Toast.makeText(CadastrarActivity.this, "Primeiro acesso você precisa está com a internet conectada", Toast.LENGTH_LONG).show();
                finish();
            } else {

                String usarConfig = RecuperaPreferenciasAux("usarConfig");
                Log.i(TAG," carregou a página e já tem configGeral "+usarConfig+" txtpisite = "+RecuperaPreferenciasAux("txtpisite"));
                // Texts and colors are pushed only when usarConfig isn't a stored empty string;
                // because of the default rule in RecuperaPreferenciasAux, an absent key also
                // passes.
                if (!"".equals(usarConfig)) {

                    Log.i(TAG, "tem configGeral " + RecuperaPreferenciasAux("txtapp") + " pubMapp = "+RecuperaPreferenciasAux("pubMapp"));

                    // Each stored text goes through jsString before it is placed in the first,
                    // single-quoted argument of msgDiv; the second argument names the target
                    // element.
                    String javaScript = "javascript:msgDiv('" + jsString(RecuperaPreferenciasAux("txtapp")) + "','txtapp');msgDiv('" + jsString(RecuperaPreferenciasAux("txtpinegrito")) + "','txtpinegrito');msgDiv('" + jsString(RecuperaPreferenciasAux("txtpisemnegrito")) + "','txtpisemnegrito');msgDiv('" + jsString(RecuperaPreferenciasAux("txtpisite")) + "','txtpisite');";
                    jsHandler.javaFnCall(javaScript);

                    // "N" in pubMapp makes the page hide its ad block through ocultaPublMapp('S').
                    if ("N".equals(RecuperaPreferenciasAux("pubMapp"))) {
                        String retiraAdmob = "javascript:ocultaPublMapp('S');";
                        jsHandler.javaFnCall(retiraAdmob);

                    }

                    String corTexto = jsString(RecuperaPreferenciasAux("corTexto"));
                    String corFundo = jsString(RecuperaPreferenciasAux("corFundo"));

                    Log.i("cf", " corFundo " + corFundo+" corTexto = "+corTexto);

                    // The background color goes to the top bar, the footer and the login button,
                    // and the text color to the button, corTextoEnt, the top bar and h1home. The
                    // repeated javascript: prefixes inside one script are read by JavaScript as
                    // statement labels, so the chain still runs.
                    String JavaScriptCoresFundo = "javascript:alteraCorFundoDiv('divFundoTopo','"+corFundo+"');javascript:alteraCorFundoDiv('divFooter','"+corFundo+"');"+
                            "javascript:alteraCorFundoDiv('btnLogar','"+corFundo+"');" +
                            "javascript:alteraCorTexto('btnLogar','"+corTexto+"');" +
                            "javascript:alteraCorTexto('corTextoEnt','"+corTexto+"');" +
                            "javascript:alteraCorTexto('divFundoTopo','"+corTexto+"');" +
                            "javascript:alteraCorTexto('h1home','"+corTexto+"');";
                    jsHandler.javaFnCall( JavaScriptCoresFundo  );
                }
            }
        }
    }

    /**
     * A dialog still showing when the activity pauses is dismissed here, so it can't leak its
     * window if the activity is then destroyed.
     */
    @Override
    public void onPause() {
        super.onPause();

        if(progresDialogo != null) {
            if (progresDialogo.isShowing())
                progresDialogo.dismiss();

        }
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Modal alert with the app icon and name; OK closes the activity, and a failing show() is
     * ignored.
     */
    private void dialogoErrorInternet(String msg) {

        Log.i(TAG, "Metodo dialogoErrorInternet inicializado");
        android.app.AlertDialog.Builder alertDialog = new android.app.AlertDialog.Builder(this);
        alertDialog.setIcon(R.mipmap.ic_launcher);
        alertDialog.setTitle(R.string.app_name);
        alertDialog.setMessage(msg);
        alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                finish();

            }
        });
        alertDialog.create();
        try {
            alertDialog.show();
        } catch(Exception e)
        {

        }

    }

    /**
     * True only when an active network exists and reports both available and connected.
     */
    private boolean isConexaoInternet(Context context) {
        final ConnectivityManager conectivtyManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (conectivtyManager.getActiveNetworkInfo() != null && conectivtyManager.getActiveNetworkInfo().isAvailable() && conectivtyManager.getActiveNetworkInfo().isConnected()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Item 0 opens the gallery and item 1 the camera; both paths end in onActivityResult with the
     * fields set by cadastroProfissionalFotoChoose.
     */
    private void showPictureDialog(){

        @SuppressLint("Range") AlertDialog.Builder pictureDialog = new AlertDialog.Builder(this);
        pictureDialog.setTitle("Selecionar ação");
        @SuppressLint("Range") CharSequence pictureDialogItems[] = {"Selecione a foto da galeria",
                "Capturar foto da câmera" };
        pictureDialog.setItems(pictureDialogItems,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case 0:
                                choosePhotoFromGallary();
                                break;
                            case 1:
                                takePhotoFromCamera();
                                break;
                        }
                    }
                });
        pictureDialog.show();
    }

    /**
     * ACTION_PICK on the external image collection returns a content URI in the result data,
     * handled under GALLERY.
     */
    public void choosePhotoFromGallary() {
        Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, GALLERY);
    }

    /**
     * Calls the page's msgLogin with escaped text; an empty string clears the message.
     */
    public void enviarHtmlRespostaLogin(String resposta) {

        Log.d("lg", "enviarHtmlRespostaLogin() - envia html resposta login " + resposta);
        String javaScript = "javascript:msgLogin('" + jsString(resposta) + "');";

        jsHandler.javaFnCall ( javaScript );
    }

    private static String jsString(String valor) {
        String texto = String.valueOf(valor);
        // Each escaped character grows from one to six characters, so the extra 16 only cover a
        // few escapes before the builder grows.
        StringBuilder sb = new StringBuilder(texto.length() + 16);
        for (int i = 0; i < texto.length(); i++) {
            char c = texto.charAt(i);
            // % is escaped because javascript: URLs are percent-decoded before they run, and
            // U+2028 and U+2029 count as line ends inside older JavaScript string literals.
            if (c == '\'' || c == '"' || c == '\\' || c == '<' || c == '>' || c == '&' || c == '%'
                    || c < 0x20 || c == 0x2028 || c == 0x2029) {
                sb.append(String.format(Locale.ROOT, "\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    private void takePhotoFromCamera() {
        abrirCameraCadProf();
    }

    /**
     * Routes the results of the camera and gallery intents into the document photo upload; a
     * cancelled result returns at once with nothing shown.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.i("img","entrou no salvar foto "+requestCode);

        Log.i("img","entrou no salvar foto GALLERY "+GALLERY);
        Log.i("img","entrou no salvar foto REQUEST_IMAGE_CAPTUREB "+REQUEST_IMAGE_CAPTURE);
        if (resultCode == RESULT_CANCELED) {
            return;
        }else if (requestCode == REQUEST_IMAGE_CAPTURE) {
            Log.i("img","entrou result");

            // The dialog goes to FotoDocumentoCadastro together with the upload, so it stays up
            // while the request runs.
            progresDialogo = ProgressDialog.show(CadastrarActivity.this, "Aguarde", "Enviando...", false, false);

            // The camera result is read from the file rather than from data, because EXTRA_OUTPUT
            // told the camera where to write it.
            File fileImsgae = new File(getFilesDir(), "novaImage.jpg");
            if(!fileImsgae.exists()){
                progresDialogo.dismiss();
                Toast.makeText(getBaseContext(), "Erro durante a captura de imagem", Toast.LENGTH_LONG).show();
                return;
            }

            Log.i("APP_MAPP", "entrou result 1");
            Log.i("APP_MAPP", "entrou result 2");
            // The picture is sent as the Base64 form field image together with fotoDocCadProf=S;
            // cadProfFotoId and cadProfFotoLabel tell the upload which document it belongs to.
            String encoderBase64 = Util.encoderBase64(fileImsgae, CadastrarActivity.this);
            Log.i("APP_MAPP", "chegou 3 "+encoderBase64);

            List<BasicNameValuePair> parametros = new ArrayList<>();

            Log.i("APP_MAPP", "chegou 4");
            parametros.add(new BasicNameValuePair("image", encoderBase64));
            parametros.add(new BasicNameValuePair("fotoDocCadProf", "S"));

            FormBody formBody = new FormBody.Builder()
                    .add("image",encoderBase64 != null ? encoderBase64 : "")
                    .add("fotoDocCadProf","S")
                    .build();

            Log.i("APP_MAPP", "chegou 6");
            Log.i("APP_MAPP", "chegou 7");
            FotoDocumentoCadastro fotoDocumentoCadastro = new FotoDocumentoCadastro(getApplicationContext(), jsHandler);
            String caminhoFoto = fotoDocumentoCadastro.httpClienteEnviaImagemServidorUsuarioLogado(formBody, progresDialogo, cadProfFotoId, webView, cadProfFotoLabel);

            Log.i("APP_MAPP", "chegou 10 caminhoFoto "+caminhoFoto+" nome "+cadProfFotoNome);

        } else if (requestCode == GALLERY) {
            // Gallery flow: the picked content URI is checked, resolved to a file and uploaded the
            // same way as a camera picture.
            Uri contentURI = data.getData();
            try {
                // lança exceção se a imagem escolhida não puder ser lida
                MediaStore.Images.Media.getBitmap(getContentResolver(), contentURI);

                progresDialogo = ProgressDialog.show(CadastrarActivity.this, "Aguarde", "Enviando...", false, false);

                // The content URI becomes a file path through the DATA column; getPath returns
                // null when the query finds no row.
                String path = getPath(contentURI);
                File file = new File(path);

                Log.i("APP_MAPP", "entrou result 1");
                Log.i("APP_MAPP", "entrou result 2");
                String encoderBase64 = Util.encoderBase64(file, CadastrarActivity.this);
                Log.i("APP_MAPP", "chegou 3 "+encoderBase64);

                List<BasicNameValuePair> parametros = new ArrayList<>();

                Log.i("APP_MAPP", "chegou 4");
                parametros.add(new BasicNameValuePair("image", encoderBase64));
                parametros.add(new BasicNameValuePair("fotoDocCadProf", "S"));

                FormBody formBody = new FormBody.Builder()
                        .add("image",encoderBase64 != null ? encoderBase64 : "")
                        .add("fotoDocCadProf","S")
                        .build();

                Log.i("APP_MAPP", "chegou 6");
                Log.i("APP_MAPP", "chegou 7");
                FotoDocumentoCadastro fotoDocumentoCadastro = new FotoDocumentoCadastro(getApplicationContext(), jsHandler);
                String caminhoFoto = fotoDocumentoCadastro.httpClienteEnviaImagemServidorUsuarioLogado(formBody, progresDialogo, cadProfFotoId, webView, cadProfFotoLabel);

                Log.i("APP_MAPP", "chegou 10 caminhoFoto "+caminhoFoto+" nome "+cadProfFotoNome);

            } catch (NullPointerException | IOException e) {

                // A null path or an unreadable image ends here: the dialog is dismissed if present
                // and a retry toast is shown.
                if (progresDialogo != null) progresDialogo.dismiss();
                Toast.makeText(CadastrarActivity.this, "Desculpe ocorreu um erro tente novamente.", Toast.LENGTH_LONG).show();

            }
        } else {
            Log.i("img", "Erro  compressImage  foto");
        }

    }

    /**
     * Scales an image file to fit a 612×816 box while keeping its proportion, decoding with
     * subsampling to save memory, then applies the EXIF rotation; unexpected errors return null.
     */
    private Bitmap compressImage(File imageFile) {
        int MAX_HIGHT = 816;
        int MAX_WIDTH = 612;
        int inWidth;
        int inHeight;

        Bitmap bitmap;
        Bitmap roundedBitmap = null;
        try {
            Log.i("APP_MAPP", "entrou result 11");
            // Decode image size (encontra as dimensões da imagem)
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first pass decodes only the bounds, filling outWidth and outHeight without
            // allocating any pixels.
            options.inJustDecodeBounds = true;
            bitmap = BitmapFactory.decodeFile(imageFile.getAbsolutePath(),options);
            inWidth = options.outWidth;
            inHeight = options.outHeight;

            //Redimensionando
            float razaoAspectImagem = inWidth / inHeight;//Razão de aspecto da imagem
            int newWidth = inWidth;
            int newHeight = inHeight;
            // Images already inside the box keep their size. A tall 2000×4000 picture gets height
            // 816 and width 816/4000×2000 = 408; a wide 4000×2000 one gets width 612 and height
            // 612/4000×2000 = 306.
            if (newHeight > MAX_HIGHT || newWidth > MAX_WIDTH) {
                //Redimensionamento da largura e altura com base no tamanho máximo
                if (razaoAspectImagem < ((float) MAX_WIDTH / (float) MAX_HIGHT)) {
                    newWidth = (int) ((float) MAX_HIGHT / (float) inHeight * inWidth);
                    newHeight = (int) MAX_HIGHT;
                } else {
                    if (razaoAspectImagem > ((float) MAX_WIDTH / (float) MAX_HIGHT)) {
                        newHeight = (int) ((float) MAX_WIDTH / inWidth * (float) inHeight);
                    } else {
                        newHeight = (int) MAX_HIGHT;
                    }
                    newWidth = (int) MAX_WIDTH;
                }
            }
            Log.i("APP_MAPP", "entrou result 12");
            // The second pass decodes for real at 1/inSampleSize of each side; outWidth and
            // outHeight then hold the sampled size that the scale factors below divide by.
            options.inSampleSize = calculateInSampleSize(options, newWidth, newHeight);//Encontrando o tamanho IS ideal e aproximado
            Log.i("APP_MAPP", "entrou result 121");
            options.inJustDecodeBounds = false;
            options.inPurgeable = true;
            options.inInputShareable = true;
            options.inTempStorage = new byte[16 * 1024];
            Log.i("APP_MAPP", "entrou result 122");
            try {
                Log.i("APP_MAPP", "entrou result 123");
                 bitmap = BitmapFactory.decodeFile(imageFile.getAbsolutePath(),options);
            } catch (OutOfMemoryError e) {
                Log.i("APP_MAPP", "entrou result 124"+e.getMessage());
            }

            try {
                Log.i("APP_MAPP", "entrou result 125");
                // The target bitmap is created at the final size; scaling the canvas around its
                // centre and drawing the decoded bitmap centred there stretches it to fill
                // newWidth×newHeight.
                roundedBitmap = Bitmap.createBitmap(newWidth, newHeight, Bitmap.Config.ARGB_8888);
                Log.i("APP_MAPP", "entrou result 125-");
                Log.i("APP_MAPP", "entrou result 13");

                float scaleX = newWidth / (float) options.outWidth;
                float scaleY = newHeight / (float) options.outHeight;
                float pivotX = newWidth / 2.0F;
                float pivotY = newHeight / 2.0F;

                Matrix matrix = new Matrix();
                matrix.setScale(scaleX, scaleY, pivotX, pivotY);

                Log.i("APP_MAPP", "entrou result 14");
                Canvas canvas = new Canvas(roundedBitmap);
                canvas.setMatrix(matrix);
                canvas.drawBitmap(bitmap, pivotX - bitmap.getWidth() / 2, pivotY - bitmap.getHeight() / 2, new Paint(Paint.FILTER_BITMAP_FLAG));
                Log.i("APP_MAPP", "entrou result 15");
                try {
                    ExifInterface exif = new ExifInterface(imageFile.getAbsolutePath());
                    // EXIF orientation values 6, 3 and 8 mean the picture was stored turned, and a
                    // 90°, 180° or 270° rotation restores it; any other value leaves an identity
                    // matrix.
                    int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0);
                    Log.d("EXIF", "Exif: " + orientation);
                    Matrix matrix1 = new Matrix();
                    if (orientation == 6) {
                        matrix1.postRotate(90);
                        Log.d("EXIF", "Exif: " + orientation);
                    } else if (orientation == 3) {
                        matrix1.postRotate(180);
                        Log.d("EXIF", "Exif: " + orientation);
                    } else if (orientation == 8) {
                        matrix1.postRotate(270);
                        Log.d("EXIF", "Exif: " + orientation);
                    }
                    // createBitmap with the matrix returns a rotated copy, with filtering on so
                    // the result is smoothed.
                    roundedBitmap = Bitmap.createBitmap(roundedBitmap, 0, 0, roundedBitmap.getWidth(), roundedBitmap.getHeight(), matrix1, true); // rotating bitmap
                }
                catch (IOException e) {
                    Log.e(TAG," Error "+e.getMessage());
                }

            } catch (IllegalArgumentException arg) {
                Log.e("APP_MAPP", " Error " + arg.getMessage());
            }catch (OutOfMemoryError e){
                Log.i("APP_MAPP", "entrou result 126"+e.getMessage());
            }
        } catch(Exception e){
            roundedBitmap = null;
        }
        return roundedBitmap;
    }

    /**
     * Picks the decode subsampling factor: first the rounded ratio of raw size to target size,
     * taking the smaller of the two sides. Example: 3000×4000 into 612×816 gives round(4.90) = 5
     * for both sides, so 5.
     */
    private int calculateInSampleSize(BitmapFactory.Options options, int newWidth, int newHeight) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;
        Log.i("APP_MAPP", "entrou result 1212");
        if (height > newHeight || width > newWidth) {
            //Nova razão de aspecto da largura e altura da imagem em relação
            final int halfHeight = Math.round((float) height / (float) newHeight);
            final int halfWidth = Math.round((float) width / (float) newWidth);
            inSampleSize = Math.min(halfHeight, halfWidth);
        }
        Log.i("APP_MAPP", "entrou result 1213");
        // aumenta o IS até o total de pixels caber no dobro do tamanho pedido
        final float totalPixeis = width * height;
        // The loop then raises the factor until the sampled pixel count is at most twice the
        // target area; in the example 12,000,000/25 = 480,000 is already below 612×816×2 =
        // 998,784, so 5 is returned.
        final float totalReqPixes = newWidth * newHeight * 2;
        while (totalPixeis / (inSampleSize * inSampleSize) > totalReqPixes) {
            inSampleSize++;
        }
        Log.i("APP_MAPP", "entrou result 1214");
        return inSampleSize;
    }

    /**
     * Returns the file path from the DATA column of the first row, or null when the query returns
     * no rows.
     */
    public String getPath(Uri uri) {
        String[] projection = { MediaStore.Images.Media.DATA };
        Cursor cursor = getContentResolver().query(uri, projection, null, null, null);
        String path = cursor.moveToFirst() ? cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)) : null;
        cursor.close();
        return path;
    }

    /**
     * Posts a fixed notice to the page's msgTopoPagina; the path is only logged.
     */
    public void enviaCaminhoImagemNoAtoCadastro (String caminhoFoto) {

        Log.i(TAG, "enviar caminho img tela dentro Main = "+caminhoFoto);
        String javaScriptComando = "javascript:msgTopoPagina('Aqui são listadas entregas que ainda não PEGOU para entregar');";

        jsHandler.javaFnCall(javaScriptComando);
    }

    /**
     * Uploads on a new thread and returns "" at once, so the result reaches the page only through
     * recebeCaminhoFotoJava. A trimmed reply with PNG after its first character is passed on as
     * the path, any other non-empty reply as "Erro", and an empty reply sends nothing. Example:
     * "fotos/a.PNG" has PNG at index 8, so it is forwarded.
     */
    public String httpClienteEnviaImagemServidorNoAtoCadastro(final ArrayList parametros) {
        Log.d(TAG, " vai buscar url main ");
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                Log.i(TAG, "run ---- thread ");

                String caminhoImagemString = "";

                try {
                    Url url = new Url();
                    String tokenPost = new Util().tokenPost(getApplicationContext());
                    String urlFinal = null;
                    // The token from Util.tokenPost is the only query parameter of the upload URL.
                    urlFinal = url.getUploadFoto() + "?token=" + tokenPost;
                    Log.i(TAG,"url = "+urlFinal);
                    Log.i("img","RECEBE IMG 6");
                    String resposta = ConexaoHttpClient.executaHttpPost(urlFinal, parametros);
                    Log.i(TAG,"resposta = "+resposta);
                    resposta = resposta.trim();

                    if(!"".equals(resposta)) {

                        int png = resposta.indexOf("PNG");
                        Log.i(TAG, "resposta 1 dar sequencia pos = " + png);
                        if(png > 0 ) {

                            Log.i(TAG, "nome da imagem caminho =  "+resposta);

                            String javaScriptComando ="javascript:recebeCaminhoFotoJava('"+jsString(resposta)+"');";
                            jsHandler.javaFnCall(javaScriptComando);

                        }else{
                            Log.i(TAG,"resposta = " + resposta + " houve erro ao salvar foto");
                            caminhoImagemString = "Erro";
                            String javaScriptComando ="javascript:recebeCaminhoFotoJava('"+caminhoImagemString+"');";
                            jsHandler.javaFnCall(javaScriptComando);
                        }

                    }

                } catch (Exception e) {
                    Log.i(TAG, "run ---- erro "+e);
                }
            }
        });

        thread.start();
        return "";
    }

    /**
     * Same flow as the list version, but the body is an OkHttp RequestBody posted through
     * ConexaoOkHttpClient.
     */
    public String httpClienteEnviaImagemServidorNoAtoCadastro(final RequestBody formBody) {
        Log.d(TAG, " vai buscar url main ");
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                Log.i(TAG, "run ---- thread ");

                String caminhoImagemString = "";

                try {
                    Url url = new Url();
                    String tokenPost = new Util().tokenPost(getApplicationContext());
                    String urlFinal = null;
                    urlFinal = url.getUploadFoto() + "?token=" + tokenPost;
                    Log.i(TAG,"url = "+urlFinal);
                    Log.i("img","RECEBE IMG 8");
                    String resposta = ConexaoOkHttpClient.executaHttpPost(urlFinal, formBody);
                    Log.i(TAG,"resposta = "+resposta);
                    resposta = resposta.trim();

                    if(!"".equals(resposta)) {

                        int png = resposta.indexOf("PNG");
                        Log.i(TAG, "resposta 1 dar sequencia pos = " + png);
                        if(png > 0 ) {

                            Log.i(TAG, "nome da imagem caminho =  "+resposta);

                            String javaScriptComando ="javascript:recebeCaminhoFotoJava('"+jsString(resposta)+"');";
                            jsHandler.javaFnCall(javaScriptComando);

                        }else{
                            Log.i(TAG,"resposta = " + resposta + " houve erro ao salvar foto");
                            caminhoImagemString = "Erro";
                            String javaScriptComando ="javascript:recebeCaminhoFotoJava('"+caminhoImagemString+"');";
                            jsHandler.javaFnCall(javaScriptComando);
                        }

                    }

                } catch (Exception e) {
                    Log.i(TAG, "run ---- erro "+e);
                }
            }
        });

        thread.start();
        return "";
    }

    /**
     * Alternative WebViewClient: any load error shows a toast and closes the activity.
     */
    public class WebViewClientNaoLogadoMain extends WebViewClient {

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            MensagemToast mensagemToast = new MensagemToast(CadastrarActivity.this.getApplicationContext);
            mensagemToast.toastLongo("Talves seu aparelho não suporta este aplicativo");

            finish();
        }

        /**
         * Every link is loaded in the same WebView with no host or scheme check.
         */
        @Override
        public boolean shouldOverrideUrlLoading(final WebView view, String url) {

            Log.d("lg","clicou em um link url = "+url);

            view.loadUrl(url);
            return false;
        }
    }

}
