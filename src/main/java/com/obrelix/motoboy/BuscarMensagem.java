/*
 * Runs the logged-in home screen for a delivery professional as a bundled HTML page in a WebView,
 * whose script calls Java through WebAppInterface and receives updates through JsHandler. onCreate
 * picks the page by client name, prepares local tables, counts pending deliveries, ride requests
 * and new requests, and keeps those counts in fields that the page reads once it reports it has
 * loaded. Going online or offline writes the status column of the local motoboy table, then starts
 * BuscarServico through a short bind or stops SocketService. On Android 10 and later, being online
 * also checks notification channels and background location, and those dialogs come back through
 * onActivityResult with request codes 45 and 55. Many helpers open motoboyM.db directly, so their
 * table and column names must match the schema the rest of the app creates.
 */
package com.obrelix.motoboy;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.app.TaskStackBuilder;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.PowerManager;
import android.os.StrictMode;
import android.provider.Settings;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.obrelix.broadcast.OuvirLigacoes;
import com.obrelix.configuracao.ConfiguracaoCliente;
import com.obrelix.controller.ControleAtualizarBancoEntrega;
import com.obrelix.controller.ControleConfiguracaoApp;
import com.obrelix.controller.ControleDadosMotoboy;
import com.obrelix.controller.ControleStartarApp;
import com.obrelix.dao.BancoEndereco;
import com.obrelix.dao.BancoEntrega;
import com.obrelix.dao.BancoLigacoes;
import com.obrelix.dao.BancoMensagem;
import com.obrelix.dao.ControllerEntrega;
import com.obrelix.dao.LogDB;
import com.obrelix.maps.Gps;
import com.obrelix.maps.Mapa;
import com.obrelix.maps.PegarLocalizacao;
import com.obrelix.mensagemInformativa.MensagemInformativa;
import com.obrelix.model.Logs;
import com.obrelix.socketes.SocketService;
import com.obrelix.solicitacaoServico.CorridaMototaxi;
import com.obrelix.solicitacaoServico.SolicitacaoNova;
import com.obrelix.util.CheckPermission;
import com.obrelix.util.JsHandler;
import com.obrelix.util.MensagemToast;
import com.obrelix.util.NotificationUtil;
import com.obrelix.util.NotificationUtils;
import com.obrelix.util.Util;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.logging.Level;
import java.util.logging.Logger;

import okhttp3.FormBody;
import okhttp3.RequestBody;

import org.apache.http.message.BasicNameValuePair;

/**
 * Deprecation warnings are silenced across the class, which calls ProgressDialog,
 * ConnectivityManager.getNetworkInfo, Html.fromHtml without flags and other deprecated platform
 * APIs.
 */
@SuppressWarnings("deprecation")
public class BuscarMensagem extends Activity implements LocationListener {

    WebView webView;
    EditText edtIdMotoboy;
    TextView txtvidusuario;
    private SharedPreferences sharedPreferences;
    String resposta = null;
    Context contexto;
    ProgressDialog progresDialogo;
    Button btBuscar, btExibirMensagem, btAlterarStatus, btStatusApp, btAvivarApp, btMapa,
            btListarEntregas, btMensagens, btMototaxi, btMototaxiSolicitacao;
    /*Status motoboy*/
    RadioButton online, offline;
    /**
     * Both end up holding the idMotoboy extra read near the end of onCreate; dadosRecebidos is
     * what statusMotoboyAlterar posts as the id, and it stays null when the launching intent has
     * no such extra.
     */
    String idMotoboy, dadosRecebidos;
    static final int REQUEST_IMAGE_CAPTUREB = 1;
    /**
     * Static, so it outlives this instance. onCreate resets it from the local motoboy table each
     * time, and metodoOuveSeCarregouPagina sends it to the page as the welcome text, with a signup
     * success line appended when cadastroNovo is S.
     */
    public static String IDMOTOBOYBANCO="";
    /**
     * Filled once in onCreate from ControllerEntrega queries. menu reads quantidadeSolicitacaoNova
     * to decide whether SolicitacaoNova opens, and BuscarMensagemHtml.nomeiaBotao receives all
     * three to label the page buttons.
     */
    int quantidadeSolicitacaoNova,quantEntregasMototaxi,quantEntregas;
    /*Localizacao*/
    double la, lo;
    /**
     * String coordinates filled only by recuperarPosicaoGeografica and used for the dialog it
     * shows; the numeric la and lo above are separate and start at 0.0.
     */
    String longitud, latitud;
    /*Tags de log*/
    private static final String TAG = "APP_MAPP";
    private static final String TAG_SBIND = "SBIND";
    private static final String TAG_DEBUG = "WEBVIEW";

    /**
     * Created in onCreate right after the JavaScript bridge is attached. Every Java-to-page call
     * (button state, colors, photo result) goes through it, so it is still null for anything that
     * runs earlier in onCreate.
     */
    private JsHandler jsHandler;

    /**
     * Preference file read by RecuperaPreferenciasAux; createLogoutSharedpreferences opens the
     * same file by the literal name.
     */
    private final String PREFS_PRIVATE = "PREFS_PRIVATE"; // nome do arquivo de preferências
    /**
     * Checked only by checkPermissionsBackgroundLocation; any entry not yet granted sends the user
     * to PermissaoActivity with request code 55.
     */
    private String[] permissionsQ = {
            Manifest.permission.ACCESS_BACKGROUND_LOCATION,
    };

    private OuvirLigacoes ouvirLigacoes;

    /**
     * Becomes true in onCreate when quantEntregas is above zero; the entregas menu key opens
     * ListarEntregas only while it is true.
     */
    boolean entregas = false;
    /**
     * True when at least one entrega row has statusApp M; gates the mototaxi menu key that opens
     * CorridaMototaxi.
     */
    boolean entregasMototaxi = false;
    /**
     * Used only by dataAtual for logging.
     */
    SimpleDateFormat dateFormat_hora = new SimpleDateFormat("HH:mm:ss");
    /**
     * S when the launching intent reports a new signup. Together with logando set to S it triggers
     * the server config fetch in onCreate, and it adds the success line to the welcome text.
     */
    String cadastroNovo = "";
    String logando = "";


    /**
     * Step order matters here. The first-run log and the permission check read motoboyM.db before
     * the layout exists, and the WebView gets its client, its JavaScript bridge and JsHandler
     * before any page is loaded. The counts that metodoOuveSeCarregouPagina later sends to the
     * page are filled in further down in this same method. onRestart calls recreate, so all of
     * this runs again whenever the activity comes back from being stopped.
     */
    @SuppressLint({"JavascriptInterface", "SetJavaScriptEnabled"})
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Project wrapper over shared preferences, used in this method for the title, the battery
        // flag and the table-rebuild marker.
        com.obrelix.util.SharedPreferences sp = new com.obrelix.util.SharedPreferences(this);

        contexto = BuscarMensagem.this;

        Log.v("APP_MAPP2", " Activity BuscarMensagem ");

        Log.i("APP_MAPP", "status motoboy = " + getStatusProf());

        // The id read from the local table tags the one-time first-access log entry.
        isFistApp(buscarIdMotoboy());

        // Runs before setContentView and before jsHandler exists. On Android 10 and later it may
        // show the notification dialog or start PermissaoActivity when the professional is active
        // and online.
        checkPermissionsBackgroundLocation();

        new CheckPermission(this).verificationPermissionActivity();


        setContentView(R.layout.dados_webview);

        //**** CONFIGURACAO APP ***** SV *****//
        ConfiguracaoCliente cf = new ConfiguracaoCliente();

        String nomeCliente = cf.getNomeCliente();

        String usarConfig = sp.RecuperaPreferencias("usarConfig");
        String tituloApp = sp.RecuperaPreferencias("nomeapp");
        Log.d("cf","tituloApp = "+tituloApp);

        // The stored app name replaces the title only when usarConfig is non-empty and nomeapp
        // holds a real value, neither empty nor the literal key name.
        if (!"".equals(usarConfig) && !"nomeapp".equals(tituloApp) && !"".equals(tituloApp)){
            setTitle(tituloApp);
        }

        //**** UBERBOY MARCA ESPECIAL *****//
        if ("motoboyuberboy".equals(nomeCliente)) {

            // For one client name the action bar gets a color from ConfiguracaoCliente and an HTML
            // title. Color.parseColor throws IllegalArgumentException if that string is not a
            // valid #RRGGBB or #AARRGGBB value.
            String background = cf.getCorActionBar();
            ActionBar actionBar = getActionBar();
            actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor(background)));
            actionBar.setTitle(Html.fromHtml("<font color=\"#000000\">UBERBOY</font> <p style=\"font-size: 12px;\" >para profissionais</p>"));

            LayoutInflater mInflater = getLayoutInflater();
            View mCustomView = mInflater.inflate(R.layout.dados_webview, null);
            ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(
                    ActionBar.LayoutParams.WRAP_CONTENT,
                    ActionBar.LayoutParams.MATCH_PARENT,
                    Gravity.CENTER
            );
            actionBar.setCustomView(mCustomView, layoutParams);

        }

        contexto = this;

        Log.d("bm", "BUSCAR MENSAGEM");

        webView = (WebView) findViewById(R.id.webViewDados);

        // MyBrowser lets navigation through only to the configured host over https, and it sends
        // the user to MainActivity on any load error.
        webView.setWebViewClient(new MyBrowser());

        webView.getSettings().setJavaScriptEnabled(true);

        // Exposes WebAppInterface to page scripts as window.chaveColetarEntrega. The platform
        // delivers these calls on a WebView background thread, not on the UI thread.
        webView.addJavascriptInterface(new WebAppInterface(this), "chaveColetarEntrega");

        jsHandler = new JsHandler(this, webView);

        // Forwards page console output to logcat under the WEBVIEW tag, so that script errors show
        // up while debugging.
        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public boolean onConsoleMessage(ConsoleMessage cm) {

                Log.d(TAG_DEBUG, cm.message() + " -- From line " + cm.lineNumber() + " of " + cm.sourceId());
                return super.onConsoleMessage(cm);
            }
        });

        Log.i("bm", "nomeCliente = " + nomeCliente);

        // Each known client name loads its own page from the app assets. Any other name falls
        // through to the generic page, which is chosen by API level.
        if ("meleva".equals(nomeCliente)) {
            webView.loadUrl("file:///android_asset/www/usuarioLogadoMeleva.html");
        } else if ("espiao".equals(nomeCliente)) {
            webView.loadUrl("file:///android_asset/www/usuarioLogadoEspiao.html");
        } else if ("guinchoreboque".equals(nomeCliente)) {
            webView.loadUrl("file:///android_asset/www/usuarioLogadoGuinchos.html");
        } else if ("entregasrastreadas".equals(nomeCliente)) {
            webView.loadUrl("file:///android_asset/www/usuarioLogado.html");
        } else if ("pedrapido".equals(nomeCliente)) {
            webView.loadUrl("file:///android_asset/www/usuarioLogadoMeleva.html");
        } else if ("netfrets".equals(nomeCliente)) {
            webView.loadUrl("file:///android_asset/www/usuarioLogadoNetfrets.html");
        } else if ("carretourbano".equals(nomeCliente)) {
            webView.loadUrl("file:///android_asset/www/usuarioLogadoCarretourbano.html");
        } else if ("mexsolog".equals(nomeCliente)) {
            webView.loadUrl("file:///android_asset/www/usuarioLogadoMexsolog.html");
        } else if ("central2000".equals(nomeCliente)) {
            webView.loadUrl("file:///android_asset/www/usuarioLogadoCentral2000.html");
        } else if ("rondamototaxiss".equals(nomeCliente)) {
            webView.loadUrl("file:///android_asset/www/usuarioLogadorondamototaxi.html");
        } else if ("motoboyuberboy".equals(nomeCliente)) {
            webView.loadUrl("file:///android_asset/www/usuarioLogadoUberboy.html");
        } else if ("fastmensageiros".equals(nomeCliente)) {
            webView.loadUrl("file:///android_asset/www/usuarioLogadoFast.html");
        } else if ("fretaco".equals(nomeCliente)) {
            webView.loadUrl("file:///android_asset/www/usuarioLogadoFretaco.html");
        } else {

            // API 21 and later get the newer generic page; older devices get a separate page made
            // for the Android 4 WebView.
            if (android.os.Build.VERSION.SDK_INT >= 21) {
                webView.loadUrl("file:///android_asset/www/usuarioLogadoNetfretsNew.html");
            } else {
                webView.loadUrl("file:///android_asset/www/usuarioLogadoAndroid4.html");
            }
        }

        BancoEntrega be = new BancoEntrega(contexto);
        be.selectTodosCamposTabelaEntrega();

        new PegarLocalizacao(this).pegarLaLo();

        /**** VERIFICA BATERIA PLANO DE FUNDO SEM RESTRICAO ****/
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            String packageName = this.getPackageName();
            Log.i("APP_MAPP", "Metodo onCreate " + android.os.Build.VERSION.SDK_INT);
            Log.i("APP_MAPP", "Metodo onCreate 23");
            Log.i("APP_MAPP", "Metodo onCreate " + packageName);
            PowerManager pm = (PowerManager) this.getSystemService(POWER_SERVICE);
            // Stores C under bateria when the app is exempt from battery optimization and E
            // otherwise, so other code can tell whether background work may be restricted.
            if (pm.isIgnoringBatteryOptimizations(packageName)) {
                sp.GravaPreferenciasImeiCelular("bateria", "C");
            } else {
                sp.GravaPreferenciasImeiCelular("bateria", "E");
                new MensagemToast(contexto);
            }
        }
        /**** VERIFICA BATERIA PLANO DE FUNDO SEM RESTRICAO ****/

        /**** GPS STATUS ****/
        Gps gps = new Gps(contexto);
        // Only a warning: the screen still loads with GPS off.
        if(!gps.gpsStatus()){
            MensagemToast t = new MensagemToast(contexto);
            t.toastLongo("Favor ligar seu GPS");
            t.toastLongo("Com GPS desligado não poderá pegar serviço");
        }

        // Rereading the id on every onCreate replaces any welcome text that
        // metodoOuveSeCarregouPagina appended to the static field before.
        String antigoId = buscarIdMotoboy();
        IDMOTOBOYBANCO = antigoId;
        Log.d("img", "idMotoboy banco = " + IDMOTOBOYBANCO);
        Log.d("bm", "idMotoboy banco = " + antigoId);

        IntentFilter intentFilter = new IntentFilter();
        Log.i("ac", "criar intent ");
        Intent i = new Intent();
        sendBroadcast(i);

        Intent intentRecebidos = getIntent();
        Log.d("cm", "dentro buscar mensagem dados recebidos = " + intentRecebidos);

        cadastroNovo = intentRecebidos.getStringExtra("cadastroNovo");
        logando = intentRecebidos.getStringExtra("logando");

        // An optional message passed by the launching activity is shown once as a long toast.
        String msgFoto = intentRecebidos.getStringExtra("msgFoto");
        Log.d("img", "foto " + msgFoto);
        if (msgFoto != null) {
            Log.i("img", "foto 2 " + msgFoto);
            new MensagemToast(contexto).toastLongo(msgFoto);
        }

        Log.d("cf", "cadastro novo = " + cadastroNovo);
        if ("S".equals(cadastroNovo)) {
            Log.d("cf", "houve um cadastro novo ");
        }
        Log.d("cf", "logando = " + logando);
        if ("S".equals(logando)) {
            Log.d("cf", "logando... ");
        }
        // The app config and the professional code are fetched from the server only right after a
        // login or a signup, not on every launch.
        if ("S".equals(logando) || "S".equals(cadastroNovo)) {
            Log.d("cf", "logando, ou cadastrando buscar config app ");

            ControleConfiguracaoApp controle = new ControleConfiguracaoApp(this);

            controle.buscarConfigAppServidor();

            controle.buscarCodigoProfissional();
        }

        Log.d("buscar mensgaem ", " vai buscar quantidades entregas buscarmensagem ");
        String chave = "bancoEntrega";
        String antBanco = new com.obrelix.util.SharedPreferences(this)
                .RecuperaPreferencias(chave);
        Log.d("cm", "preferencia banco entrega = " + antBanco);
        // A stored marker records whether the delivery and address tables were already rebuilt.
        // When it differs from the expected string, both tables are rebuilt and the marker is
        // saved, so this happens once per install or data wipe; changing the expected string
        // forces one more rebuild on the next start.
        if (!"atuali24092020".equals(antBanco)) {
            Log.d("cf", "deletar banco e criar novamente  ");
            ControleAtualizarBancoEntrega cont = new ControleAtualizarBancoEntrega(this);
            cont.atualizarBancoEntrega();
            cont.atualizarBancoEndereco();

            sp.GravaPreferenciasImeiCelular(chave, "atuali24092020");
        } else {
            Log.d("cm", "já foi povoado preferencia " + chave + " = " + antBanco);
        }

        // These creation steps run on every launch, after the optional rebuild above.
        new BancoEndereco(this).criarBancoEndereco();

        new BancoMensagem(this).criarBancoMensagem();
        BancoLigacoes l = new BancoLigacoes(this);
        l.criarBancoLigacao();

        ControllerEntrega cont = new ControllerEntrega(this);
        // Counts deliveries whose statusApp is null, E or A and that are not ride requests. In SQL
        // a row with a null mototaxi fails <> 'S', so such rows are left out. quantEntregas2 is
        // only logged.
        quantEntregas = cont.buscarQuantEntregas(" (statusApp is null or statusApp = 'E' or statusApp ='A') and mototaxi <> 'S' ");
        int quantEntregas2 = cont.buscarQuantEntregas("statusApp is null and mototaxi <> 'S' ");
        Log.d("ss", "quantidadeEntregas = " + quantEntregas+" quantEntregas2 "+quantEntregas2);
        if (quantEntregas > 0) {
            Log.d("ss ", "tem entrega = " + entregas);
            entregas = true;
        } else {
            Log.d("ss", " não tem nenhuma entrega= " + entregas);
        }


        // Ride requests are the rows with statusApp M and new requests the rows with N; these
        // counts feed the menu checks and the button labels.
        quantEntregasMototaxi = cont.buscarQuantEntregas(" statusApp = 'M' ");
        Log.d("ss", "entregas mototaxi = " + quantEntregasMototaxi);
        if (quantEntregasMototaxi > 0) {
            entregasMototaxi = true;
        }

        quantidadeSolicitacaoNova = 0;
        quantidadeSolicitacaoNova = cont.buscarQuantEntregas(" statusApp = 'N' ");
        Log.d("ss", " mototaxi solicitação nova = " + quantidadeSolicitacaoNova);


        // dadosRecebidos keeps the id extra, which may be null; statusMotoboyAlterar then posts an
        // empty id.
        if (intentRecebidos != null) {
            dadosRecebidos = intentRecebidos.getStringExtra("idMotoboy");
            Log.d("bm", "dados recebidos = " + dadosRecebidos);

            Log.d("bm", "idMotoboy banco = " + buscarIdMotoboy());

            idMotoboy = dadosRecebidos;
        }

        if (Build.VERSION.SDK_INT > 9) {

            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }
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
         * Closes only this screen after a farewell toast; the stored status and running services
         * stay as they are.
         */
        @JavascriptInterface
        public void sair() {

            Log.i("lg", "apertou botão sair");


            new MensagemToast(mContext).toastLongo("Até breve...");

            finish();

        }



        /**
         * Opens FotosDocumentos and finishes this screen, so back does not return here.
         */
        @JavascriptInterface
        public void fotoDocs() {

            Log.i("img", "cadastrou identificador = ");


            Log.i("img", "statar  ");
            startActivity(new Intent(getBaseContext(), FotosDocumentos.class));
            Log.i("img", "ok  ");
            finish();

        }

        /**
         * Dispatches on the page's menu key. Keys that finish after starting their target
         * (chamados, mototaxi, mapa, relatorios and others) make back skip this screen, while
         * mensagem and entregas leave it on the stack. A key that matches no branch does nothing.
         */
        @JavascriptInterface
        public void menu(String tipo) {
            Log.i("img", "apertou menu tipo = " + tipo);
            Log.i("bm", "apertou menu tipo = " + tipo);


            if ("mensagem".equals(tipo)) {
                startActivity(new Intent(getBaseContext(), MensagemInformativa.class));

            } else if ("chamados".equals(tipo)) {
                // Uses the count from onCreate, so requests that arrive after the screen opened do
                // not count until the activity is recreated.
                if (quantidadeSolicitacaoNova > 0) {
                    startActivity(new Intent(getBaseContext(), SolicitacaoNova.class));
                    finish();
                } else {
                    Toast.makeText(BuscarMensagem.this, "Nenhum registro  ", Toast.LENGTH_SHORT).show();
                }

            } else if ("mototaxi".equals(tipo)) {
                if (entregasMototaxi) {
                    Log.i("sn", "corridaMototaxi vai abrir ");
                    startActivity(new Intent(getBaseContext(), CorridaMototaxi.class));
                    finish();
                } else {
                    Toast.makeText(BuscarMensagem.this, "Nenhum registro  ", Toast.LENGTH_SHORT).show();
                }
            } else if ("taxi".equals(tipo)) {
                Toast.makeText(BuscarMensagem.this, "Nenhum registro   ", Toast.LENGTH_SHORT).show();
            } else if ("entregas".equals(tipo)) {
                if (entregas) {
                    Log.d("entregas ", "tem entrega = " + entregas);
                    startActivity(new Intent(getBaseContext(), ListarEntregas.class));
                } else {
                    Log.d("entregas ", " não tem nenhuma entrega= " + entregas);
                    Toast.makeText(BuscarMensagem.this, "Nenhum registro   ", Toast.LENGTH_SHORT).show();
                }
            } else if ("mapa".equals(tipo)) {
                startActivity(new Intent(getBaseContext(), Mapa.class));
                finish();
            }else if ("mapaSemServico".equals(tipo)) {
                startActivity(new Intent(getBaseContext(), ActivityAceitaServicoProf.class));
                finish();
            }else if ("indicar".equals(tipo)) {
                startActivity(new Intent(getBaseContext(), IndicacaoActiviy.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                finish();
            } else if ("statusApp".equals(tipo)) {
                // Shows the last hora stored in validarService; with no rows, or on a read error,
                // the toast reads null.
                try {
                    Log.d("hora ", "vai buscar ultimaHora ");
                    String hora = buscarUltimaHoraServicoRodou();
                    Log.d("hora ", " ultima hora retorno = " + hora);
                    Toast.makeText(BuscarMensagem.this, "Seu aplicativo rodou as : " + hora, Toast.LENGTH_LONG).show();
                } catch (ParseException ex) {
                    Log.d("buscar ", " ultimaHora quando foi buscar ocorreu algum erro ");
                    Logger.getLogger(BuscarMensagem.class.getName()).log(Level.SEVERE, null, ex);
                }
            } else if ("startar".equals(tipo)) {

                // startarAppParado answers SI for no internet and OK for success; any other value,
                // null included, shows the generic error toast.
                String retorno = new ControleStartarApp(mContext).startarAppParado();

                MensagemToast msg = new MensagemToast(mContext);

                if ("SI".equals(retorno)) {
                    msg.toastLongo("Sem internet");
                } else if ("OK".equals(retorno)) {
                    msg.toastLongo("Aplicativo startado");
                } else {
                    msg.toastLongo("Desculpe houve algum erro");
                }

            } else if ("relatorios".equals(tipo)) {

                Log.i("bm", "entrou no relatorios = " + tipo);

                new Url();

                Log.i("cm", "OPAA ENTROU AQUI 1");

                startActivity(new Intent(getBaseContext(), RelatorioActivity.class));
                finish();

            } else if ("tirarFoto".equals(tipo)) {

                Log.i("img", "entrou no tirarFoto = " + tipo);

            } else if ("tirarFotoMinha".equals(tipo)) {
                Log.i("img", "entrou no tirarFoto = " + tipo);

                startActivity(new Intent(getBaseContext(), FotoProfissional.class));
                finish();

            } else if ("tirarFotoMinhaAbrirCamera".equals(tipo)) {
                Log.i("img", "entrou no tirarFoto = " + tipo);

                // Same target as tirarFotoMinha, but it passes the abrirCamera extra set to Sim.
                Intent i = new Intent(BuscarMensagem.this, FotoProfissional.class);
                i.putExtra("abrirCamera", "Sim");
                startActivity(i);
                finish();
            } else if ("voltarLogado".equals(tipo)) {
                // Finishing and starting a fresh BuscarMensagem reruns onCreate, which recounts
                // deliveries and reloads the page.
                Log.i("img", "entrou no voltarLogado = " + tipo);

                finish();

                startActivity(new Intent(getBaseContext(), BuscarMensagem.class));
            } else if ("docsProf".equals(tipo)) {
                Log.i("img", "entrou menu Enviar Documentos = " + tipo);

                // finish comes before startActivity here; the new screen still opens, because
                // finish only schedules the teardown of this one.
                finish();

                startActivity(new Intent(getBaseContext(), FotosDocumentos.class));

            } else if ("somNotificacao".equals(tipo)) {
                Log.i("se", "entrou para definir Som de Notificação = " + tipo);
                finish();

                startActivity(new Intent(getBaseContext(), ConfigSomNotificaoActivity.class));

            } else if ("privacidade".equals(tipo)) {
                Log.i("se", "entrou Politica Privacidade = " + tipo);
                finish();

                startActivity(new Intent(getBaseContext(), PrivacidadeActivity.class));

            }

        }

        /**
         * Goes offline at once, without the confirmation dialog that btnLogout shows.
         */
        @JavascriptInterface
        public void ficarOff() {

            Log.i("bm", " apertou ficar off ");
            alterarStatusParaOffline();

        }

        /**
         * Asks for confirmation first; its Sim button calls alterarStatusParaOffline, which also
         * finishes the activity.
         */
        @JavascriptInterface
        public void btnLogout() {

            Log.i("bm", " apertou btnLogout ");

            dialogConfirmarLogout();

        }

        /**
         * Passes the page's code straight on; the one-argument alterarStatusParaOffline handles
         * going online (OL) as well as any other status.
         */
        @JavascriptInterface
        public void alteraStatusProf(String status) {

            Log.v("APP_MAPP", " Status  " + status);

            alterarStatusParaOffline(status);

        }

        /**
         * Called by the page once it has loaded, from which point scripts sent through jsHandler
         * can find its functions. Sends the welcome text, the three counts, the publicity toggle,
         * the colors and the optional extra menu, in that order.
         */
        @JavascriptInterface
        public void metodoOuveSeCarregouPagina(String carregouP) {
            Log.i("bm", " buscar mensagem saber se pagina carregou = " + carregouP);

            BuscarMensagemHtml html = new BuscarMensagemHtml(contexto, jsHandler);

            Log.i("cm", "carregou buscarMensagem cadastroNovo =" + cadastroNovo);
            if ("S".equals(cadastroNovo)) {
                IDMOTOBOYBANCO = IDMOTOBOYBANCO
                        + "<br /><br />Seu cadastro foi realizado com sucesso";
            }
            html.enviarHtmlMsgBoasVidas(IDMOTOBOYBANCO, webView);

            html.nomeiaBotao(quantidadeSolicitacaoNova, quantEntregasMototaxi, quantEntregas, webView);


            String msg = "N";
            String chave = "pubMapp";
            String pubMapp = new com.obrelix.util.SharedPreferences(contexto)
                    .RecuperaPreferencias(chave);
            // The publicity block is hidden only when pubMapp is exactly N.
            if (msg.equals(pubMapp)) {

                String scriptOculPl = "javascript:ocultaPublMapp('S');";
                jsHandler.javaFnCall(scriptOculPl);
            }


            // RecuperaPreferenciasAux returns the key itself when nothing is stored, so an unset
            // color reaches the script as the text corTexto or corFundo.
            String corTexto = RecuperaPreferenciasAux("corTexto");
            String corFundo = RecuperaPreferenciasAux("corFundo");

            // One string of many javascript: statements goes to jsHandler in a single call.
            // Header, footer, text elements and buttons divBt1 to divBt5 all get the same text and
            // background colors.
            String scriptCores = "javascript:alteraCorFundoDiv('divFundoTopo','" + corFundo + "');" +
                    "javascript:alteraCorFundoDiv('divFooter','" + corFundo + "');" +
                    "javascript:alteraCorTexto('corTextoEnt0','" + corTexto + "');" +
                    "javascript:alteraCorTexto('corTextoEnt1','" + corTexto + "');" +
                    "javascript:alteraCorTexto('corTextoEntR','" + corTexto + "');" +
                    "javascript:alteraCorTexto('corTextoEnt','" + corTexto + "');" +
                    "javascript:alteraCorTexto('menuPrinc','" + corTexto + "');" +
                    "javascript:alteraCorTexto('h1home','" + corTexto + "');" +
                    "javascript:alteraCorTexto('divBt1','" + corTexto + "');" +
                    "javascript:alteraCorFundoDiv('divBt1','" + corFundo + "');" +
                    "javascript:alteraCorTexto('divBt2','" + corTexto + "');" +
                    "javascript:alteraCorFundoDiv('divBt2','" + corFundo + "');" +
                    "javascript:alteraCorTexto('divBt3','" + corTexto + "');" +
                    "javascript:alteraCorFundoDiv('divBt3','" + corFundo + "');" +
                    "javascript:alteraCorTexto('divBt4','" + corTexto + "');" +
                    "javascript:alteraCorFundoDiv('divBt4','" + corFundo + "');" +
                    "javascript:alteraCorTexto('divBt5','" + corTexto + "');" +
                    "javascript:alteraCorFundoDiv('divBt5','" + corFundo + "');" +
                    "javascript:alteraCorMenuPrincipalBtn('" + corTexto + "');";
            jsHandler.javaFnCall(scriptCores);


            // When the keys are missing, N and a default label apply; the fifth button becomes the
            // service-pulling action only when the flag is S.
            String menuAceitaSemProf = Util.getSharedPreferences("menuAceitaSemProf","N",getApplicationContext());
            String nomeMenuSemProf = Util.getSharedPreferences("nomeMenuSemProf","Puxar serviço",getApplicationContext());
            if(menuAceitaSemProf.equals("S")){
                String scriptAceitar = "javascript:ativaAceitarServSemProf('Bt5','"+nomeMenuSemProf+"');";
                jsHandler.javaFnCall(scriptAceitar);
            }



        }

        /**
         * Seeds logout with N only when no value, or an empty one, is stored, so an S written by
         * alterarStatusParaOffline is kept.
         */
        @JavascriptInterface
        public void createLogoutSharedpreferences() {
            Log.i(TAG, " BuscarMensagem - createLogoutSharepreference() ");
            android.content.SharedPreferences log = getSharedPreferences("PREFS_PRIVATE", 0);
            String sharedlogout = log.getString("logout", "");

            if (sharedlogout.equals("")) {
                Log.i(TAG, " BuscarMensagem - Não tem logout criando logout valor N ");
                Util.setSharedPreferences("logout", "N", getApplicationContext());
            }
        }

        /**
         * Lets the page branch on runtime permissions: it returns sim for API 23 or later and nao
         * otherwise.
         */
        @JavascriptInterface
        public String jsVersaoAndroid() {
            String resposta = "nao";

            if (Build.VERSION.SDK_INT >= 23) {
                resposta = "sim";
            }

            return resposta;
        }


    }

    //Estende para permitir a interação de botões no webview
    private class MyBrowser extends WebViewClient {

        /**
         * Returning true cancels the navigation, so any URL whose host is not allowed or whose
         * scheme is not https is blocked. An allowed https URL is loaded into the same view
         * instead.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.i(TAG_DEBUG, "Metodo shouldOverrideUrlLoading - MyBrowser inicializado BuscaMensagem ");
            Log.i(TAG_DEBUG, "Metodo shouldOverrideUrlLoading - MyBrowser inicializado Host " + Uri.parse(url).getHost() + " D " + new Url().getHost());
            Log.i(TAG_DEBUG, "Metodo shouldOverrideUrlLoading - MyBrowser inicializado Scheme " + Uri.parse(url).getScheme());

            if (hostPermitido(Uri.parse(url).getHost()) == false) {
                Log.i(TAG_DEBUG, "Metodo shouldOverrideUrlLoading - MyBrowser inicializado -FALSE ");
            }

            if ((hostPermitido(Uri.parse(url).getHost())) && (Uri.parse(url).getScheme().equalsIgnoreCase("https"))) {
                Log.i(TAG_DEBUG, "Metodo shouldOverrideUrlLoading - MyBrowser inicializado -TRUE ");
                view.loadUrl(url);
                return false;
            }
            return true;
        }

        /**
         * Compares with the host from Url. A base with a leading dot matches by suffix alone;
         * otherwise the host must equal the base or end with a dot plus the base. For base x.y,
         * both x.y and m.x.y pass and ax.y fails; a null host or an empty base rejects everything.
         */
        private boolean hostPermitido(String host) {
            String base = new Url().getHost();
            if (host == null || base == null || base.isEmpty()) {
                return false;
            }
            if (base.startsWith(".")) {
                return host.endsWith(base);
            }
            return host.equals(base) || host.endsWith("." + base);
        }

        /**
         * Pushes the stored status to the page after every load, so the on/off button matches the
         * database even when onResume ran before the page existed.
         */
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            Log.i(TAG, "Metodo onPageFinished - MyBrowser inicializado " + url);
            String statusProf = getStatusProf();
            Log.i(TAG, "Metodo onPageFinished - MyBrowser inicializado " + statusProf);
            jsHandler.javaFnCall("javascript:btnOnOffLogin('" + statusProf + "');");
        }


        /**
         * Blanks the view with about:blank and then starts MainActivity in every branch, default
         * included; the cases differ only in what they log. This deprecated four-argument callback
         * reports errors of the main page load.
         */
        @Override
        public void onReceivedError(WebView view, int errorCode,
                                    String description, String failingUrl) {

            Log.i(TAG, "Metodo onReceivedError - MyBrowser inicializado : errorCode" + errorCode);
            view.loadUrl("about:blank");

            switch (errorCode) {
                case ERROR_CONNECT: { // -6
                    Log.i(TAG, "Metodo onReceivedError - MyBrowser (Falhou ao conectar com o servidor) : errorCode" + errorCode);
                    startActivity(new Intent(getApplicationContext(), MainActivity.class));
                    break;                // Falha ao conectar com o servidor
                }
                case ERROR_TIMEOUT: { // -8
                    Log.i(TAG, "Metodo onReceivedError - MyBrowser (Conexão expirou) : errorCode" + errorCode);
                    startActivity(new Intent(getApplicationContext(), MainActivity.class));
                    break;                // A conexão expirou
                }
                case ERROR_HOST_LOOKUP: { // -2
                    Log.i(TAG, "Metodo onReceivedError - MyBrowser (Servidor ou o nome do proxy de pesquisa falhou) : errorCode" + errorCode);
                    startActivity(new Intent(getApplicationContext(), MainActivity.class));
                    break;                // Servidor ou o nome de proxy não foi possível encontrar
                }
                default: {
                    startActivity(new Intent(getApplicationContext(), MainActivity.class));
                    break;
                }
            }
        }
    }

    private static class WebViewClientBuscarMensagem extends WebViewClient {

        Context cont;

        public WebViewClientBuscarMensagem(Context c) {
            cont = c;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode,
                                    String description, String failingUrl) {
            new MensagemToast(cont).toastLongo("Sua internet pode está muito lenta");
            cont.startActivity(new Intent(cont, MainActivity.class));
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return false;
        }
    }

    /**
     * Reads PREFS_PRIVATE with the key as its own default; for example, a missing corFundo yields
     * corFundo. The field is set back to null, so no preferences handle stays cached between
     * calls.
     */
    public String RecuperaPreferenciasAux(String chave) {
        sharedPreferences = getSharedPreferences(PREFS_PRIVATE, MODE_PRIVATE);//modo privado
        String valor = sharedPreferences.getString(chave, chave);
        sharedPreferences = null;
        return valor;
    }

    /**
     * Runs the upload on a new thread and returns an empty string at once; the result reaches the
     * page only through atualizaTelaAposTirarFoto. The token is added to the URL as a query
     * parameter. A trimmed reply counts as success only when PNG appears after its first
     * character: name.PNG gives index 5 and succeeds, while PNG alone gives index 0 and reports
     * Erro. An empty reply does nothing, and exceptions are only logged.
     */
    public String httpClienteEnviaImagemServidorUsuarioLogado(final ArrayList nameValuePairs) {

        Log.d("img", " vai buscar url main ");

        Thread t = new Thread(new Runnable() {
            public void run() {
                Log.i("img", "run ---- thread ");
                try {


                    String urlUpload = new Url().getUploadFoto();

                    String token = new Util().tokenPost(contexto);

                    String caminhoUrl = urlUpload + "?token=" + token;

                    Log.i("img", "url = " + urlUpload);

                    Log.i("img", "RECEBE IMG 1");

                    String retornoServidor = ConexaoHttpClient.executaHttpPost(caminhoUrl, nameValuePairs);

                    Log.i("img", "resposta = " + retornoServidor);

                    retornoServidor = retornoServidor.trim();

                    if (!"".equals(retornoServidor)) {
                        int i = retornoServidor.indexOf("PNG");
                        Log.i("img", "resposta 1 dar sequencia pos = " + i);
                        if (i > 0) {
                            Log.i("img", "nome da imagem caminho =  " + retornoServidor);
                            jsHandler.javaFnCall("javascript:atualizaTelaAposTirarFoto();");


                        } else {
                            Log.i("img", "resposta = " + retornoServidor + " houve erro ao salvar foto");

                            jsHandler.javaFnCall("javascript:atualizaTelaAposTirarFoto('Erro');");


                        }

                    }

                } catch (Exception error) {
                    Log.i("img", "run ---- erro " + error);
                }

            }
        });

        t.start();


        return "";

    }

    /**
     * Same flow as the ArrayList overload, but it sends an OkHttp RequestBody through
     * ConexaoOkHttpClient instead of name-value pairs through ConexaoHttpClient.
     */
    public String httpClienteEnviaImagemServidorUsuarioLogado(final RequestBody requestBody) {

        Log.d("img", " vai buscar url main ");

        Thread t = new Thread(new Runnable() {
            public void run() {
                Log.i("img", "run ---- thread ");
                try {


                    String urlUpload = new Url().getUploadFoto();

                    String token = new Util().tokenPost(contexto);

                    String caminhoUrl = urlUpload + "?token=" + token;

                    Log.i("img", "RECEBE IMG 5");


                    Log.i("img", "url = " + urlUpload);

                    String retornoServidor = ConexaoOkHttpClient.executaHttpPost(caminhoUrl, requestBody);

                    Log.i("img", "resposta = " + retornoServidor);

                    retornoServidor = retornoServidor.trim();

                    if (!"".equals(retornoServidor)) {
                        int i = retornoServidor.indexOf("PNG");
                        Log.i("img", "resposta 1 dar sequencia pos = " + i);
                        if (i > 0) {
                            Log.i("img", "nome da imagem caminho =  " + retornoServidor);
                            jsHandler.javaFnCall("javascript:atualizaTelaAposTirarFoto();");


                        } else {
                            Log.i("img", "resposta = " + retornoServidor + " houve erro ao salvar foto");

                            jsHandler.javaFnCall("javascript:atualizaTelaAposTirarFoto('Erro');");


                        }

                    }

                } catch (Exception error) {
                    Log.i("img", "run ---- erro " + error);
                }

            }
        });

        t.start();


        return "";

    }

    /*-------------------------------- SERIVCOS -----------------------------------*/

    public void dataAtual() {

        Log.d("buscar mensgaem ", "data atual chegou");

        // Only logs the current time as HH:mm:ss; nothing is returned or stored.
        Date now = new Date();
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeZone(TimeZone.getTimeZone("GMT")); // Definimos o Timezone
        calendar.setTime(now);
        Date date = calendar.getTime();
        Log.d("buscar mensgaem ", "data atual = " + dateFormat_hora.format(date));


    }


    /**
     * True when at least one solicitacao row has status A. A query failure, such as a missing
     * table, is caught and gives false.
     */
    public boolean verificarSeTemSolicitacaoServicoParaResponder() {

        Log.d("buscar mensgaem ", "verificar se tem solicitação ");

        boolean encontrado = false;

        try {

            SQLiteDatabase banco = openOrCreateDatabase("motoboyM.db", Context.MODE_PRIVATE, null);
            String sql = "SELECT idServico FROM solicitacao where status = 'A' ";
            Cursor c = banco.rawQuery(sql, null);

            Log.i("SS", "sql = " + sql);

            while (c.moveToNext()) {

                encontrado = true;

            }
            banco.close();
        } catch (Exception e) {
            Log.d("buscar mensgaem ", "erro " + e);
        }

        return encontrado;
    }

    /**
     * Here Sim is the negative button and triggers going offline, while Não is a neutral button
     * with no listener, so only Sim changes anything.
     */
    public void mensagemAlterarStatus() {
        AlertDialog.Builder alerta;
        // Cria o gerador do AlertDialog
        alerta = new AlertDialog.Builder(BuscarMensagem.this, R.style.caixaDialogo);
        // define o titulo
        alerta.setTitle("Ficar Offline");
        // define a mensagem
        alerta.setMessage("Confirma ficar Offline ?");
        // define um botão como neutro
        alerta.setNeutralButton("Não", null);
        // define um botão como negativo.
        alerta.setNegativeButton("Sim", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface arg0, int arg1) {
                alterarStatusParaOffline();
            }
        });
        // cria o AlertDialog
        AlertDialog dialog = alerta.create();
        // Exibe
        dialog.show();

    }

    /**
     * Full offline path: it writes OF locally, sets logout and alterouStatusTelaBuscarMensagem to
     * S, stops SocketService and closes this screen, in that order.
     */
    public void alterarStatusParaOffline() {

        Log.v("retorno", " = ");

        alterarStatusMototoboy(dadosRecebidos, "OF");
        Util.setSharedPreferences("logout", "S", this);
        Util.setSharedPreferences("alterouStatusTelaBuscarMensagem", "S", this);

        stopService(new Intent(this, SocketService.class));

        finish();


    }

    /**
     * Handles both directions. OL goes through Util.reLogar and does not write the local table
     * here; any other code is written to the motoboy table. For OL it then binds BuscarServico
     * briefly to start it and rechecks notifications and background location; otherwise it stops
     * SocketService. Unlike the no-argument version, the activity stays open.
     */
    public void alterarStatusParaOffline(String status) {

        String statusI = "OL";
        Log.d("se", " apertou botao off online status = " + status);
        if (statusI.equals(status)) {
            Util.reLogar(contexto);
        } else {
            alterarStatusMototoboy(status);
        }


        MensagemToast msg = new MensagemToast(contexto);
        Util.setSharedPreferences("alterouStatusTelaBuscarMensagem", "S", this);

        if (status.equals("OL")) {


            msg.toastLongo("Agora você está online!");


            // Bind-then-start: BIND_AUTO_CREATE gives access to the service object, the service is
            // started unless the stored status is OF, and then the binding is dropped. A started
            // service keeps running after unbindService, so the bind only serves to reach
            // startForeground.
            ServiceConnection conexao = new ServiceConnection() {

                @Override
                public void onServiceConnected(ComponentName name, IBinder service) {
                    BuscarServico s;
                    final BuscarServico.LocalBinder binder = (BuscarServico.LocalBinder) service;
                    s = binder.getService();


                    String statusMotoboy = "";

                    statusMotoboy = new ControleDadosMotoboy(getApplicationContext()).buscaStatusMotoboy();

                    // From API 26, a service started with startForegroundService must call
                    // startForeground soon afterwards; here that call goes through the binder with
                    // the NOTIFICACAO id.
                    if (android.os.Build.VERSION.SDK_INT >= 26) {
                        Log.v(TAG_SBIND, "Servico Start Android >= 8 Class :" + getClass().getName());
                        if (!"OF".equals(statusMotoboy)) {
                            startForegroundService(new Intent(getApplicationContext(), BuscarServico.class));

                            s.startForeground(BuscarServico.NOTIFICACAO, new NotificationUtils(getApplicationContext()).createNotificationService());

                        }

                    } else if (!"OF".equals(statusMotoboy)) {
                        Log.v(TAG_SBIND, "Servico Start Android < 8 Class :" + getClass().getName());
                        startService(new Intent(getApplicationContext(), BuscarServico.class));

                    }
                    unbindService(this);
                }

                @Override
                public void onBindingDied(ComponentName name) {
                    Log.v(TAG_SBIND, "Vinculação morreu. Class : " + getClass().getName());
                }

                @Override
                public void onNullBinding(ComponentName name) {
                    Log.v(TAG_SBIND, "O vínculo era nulo. Class :" + getClass().getName());
                }

                @Override
                public void onServiceDisconnected(ComponentName name) {
                    Log.v(TAG_SBIND, "O serviço está desconectado .. Class :" + getClass().getName());

                }
            };

            // bindService can throw a runtime exception such as SecurityException; it is logged,
            // and the service is then not started by this path.
            try {
                bindService(new Intent(getApplicationContext(), BuscarServico.class), conexao, Context.BIND_AUTO_CREATE);
            } catch (RuntimeException e) {
                Log.v(TAG_SBIND, " Exception Bind  :" + getClass().getName());

            }


            checkPermissionsBackgroundLocation();
        } else {

            msg.toastLongo("Agora você está offline!");

            stopService(new Intent(this, SocketService.class));
        }

    }

    /**
     * Returns the id from the last row the cursor yields, so with several rows the last one wins.
     * An empty table gives null, and any exception, such as a missing table, gives 0.
     */
    public String buscarIdMotoboy() {
        String codigo = null;
        try {

            SQLiteDatabase banco = openOrCreateDatabase("motoboyM.db", Context.MODE_PRIVATE, null);
            String sql = "SELECT * FROM motoboy ";
            Cursor c = banco.rawQuery(sql, null);

            String id = null;

            while (c.moveToNext()) {
                id = c.getString(c.getColumnIndex("id"));
                Log.d("bm", "idMotoboy banco = " + id);

            }

            codigo = id;

            banco.close();
        } catch (Exception e) {
            codigo = "0";
        }

        return codigo;
    }

    /**
     * Delegates to buscarHoraServiceSegundoPlano and logs the result; menu catches the
     * ParseException this declares.
     */
    private String buscarUltimaHoraServicoRodou() throws ParseException {
        String hora = buscarHoraServiceSegundoPlano();

        Log.d("hora ", " ultimaHora = " + hora);

        return hora;
    }

    /**
     * Keeps the hora of the last validarService row; status is read only for the log. Returns null
     * when the table is empty or on any error, because the catch block is empty.
     */
    public String buscarHoraServiceSegundoPlano() {
        String hora = null;
        String status = null;
        try {

            SQLiteDatabase banco = openOrCreateDatabase("motoboyM.db", Context.MODE_PRIVATE, null);
            String sql;
            sql = "SELECT * FROM validarService";
            Cursor c = banco.rawQuery(sql, null);

            while (c.moveToNext()) {

                status = c.getString(c.getColumnIndex("status"));
                hora = c.getString(c.getColumnIndex("hora"));

                Log.d(" status / hora = ", status + hora);

            }

            banco.close();

        } catch (Exception e) {

        }
        return hora;
    }

    /**
     * Shows a modal progress dialog, then sets status on every row of sts in servico.db as a bound
     * argument. Returns true when the update runs and false after an SQLException.
     */
    public boolean alterarStatusServicoBanco(String status) {
        boolean sucess = false;
        progresDialogo = ProgressDialog.show(BuscarMensagem.this, "Aguarde", "Processando...", false, false);
        try {
            SQLiteDatabase banco = openOrCreateDatabase("servico.db", Context.MODE_PRIVATE, null);

            String sql = "UPDATE sts SET status = ?";

            banco.execSQL(sql, new Object[]{status});

            banco.close();

            Log.d("alterar", "allterou com sucesso status serviço");
            sucess = true;

        } catch (SQLException e) {
            progresDialogo.dismiss();
            Log.d("alterar", "não allterou");
        }

        return sucess;
    }

    /**
     * Posts four notifications, since n runs from 0 to 3. Math.round on a value in [0, 1) gives 0
     * or 1, so g is 1 or 2; it serves as the text suffix, as the PendingIntent request code and as
     * nServico. Two rounds that draw the same g share a request code, so FLAG_UPDATE_CURRENT makes
     * the later round rewrite the existing PendingIntent's extras.
     */
    public void envia1() {

        String mensagem = "";
        long horario[] = {250, 100, 500};
        String titulo = "";

        for (int n = 0; n <= 3; n++) {
            int j = (int) Math.round(Math.random()); // j = 0 ou 1
            int g = j + 1; // g vale 1 ou 2

            mensagem = "mensagem 1 .. " + String.valueOf(g);

            titulo = "Temos serviço para você " + String.valueOf(g);
            int nServico = g;

            Intent intent = new Intent(getApplicationContext(), ReceberServico.class);
            intent.putExtra("mensagem", mensagem);
            PendingIntent pendingIntent = null;
            int idServico = g;

            // addParentStack adds ReceberServico's declared parent activities, so back from the
            // notification target leads into the app rather than out of it.
            TaskStackBuilder taskStackBuilder = TaskStackBuilder.create(getApplicationContext());
            taskStackBuilder.addParentStack(intent.getComponent());
            taskStackBuilder.addNextIntent(intent);
            pendingIntent = taskStackBuilder.getPendingIntent(idServico, PendingIntent.FLAG_UPDATE_CURRENT);

            NotificationUtil.create(getApplicationContext(), pendingIntent, "Solicitação", titulo, horario, nServico);
        }

    }

    /*-------------------------------- SERIVCOS -----------------------------------*/

    /* --------------------------------  TESTE GPS ------------------------------ */


    public void posicaoGeografica() {
        // Reads the cached last fix from the best provider, enabled or not, stores it in la and lo
        // and shows it in a dialog. A missing location permission surfaces as SecurityException
        // and is only logged.
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        String provider = locationManager.getBestProvider(new Criteria(), false);
        try {
            Location location = locationManager.getLastKnownLocation(provider);
            la = location.getLatitude();
            lo = location.getLongitude();

            String latitude = String.valueOf(la);
            String longitude = String.valueOf(lo);

            mensagemExibir("latitude", latitude + " e " + longitude);

        } catch (SecurityException e) {
            Log.d("pg", "Error " + e.getMessage());
        }
    }

    public double latitudes() {
        return la;
    }

    public double longitudes() {
        return lo;
    }

    /**
     * Takes the coordinates as strings from PosicaoGeografica and shows them; la and lo stay
     * unchanged.
     */
    public void recuperarPosicaoGeografica() {
        //recupera preferencia da latitude e longitude
        PosicaoGeografica pg = new PosicaoGeografica();
        latitud = pg.latitude();
        longitud = pg.longitude();

        mensagemExibir("latitude", latitud + " e " + longitud);


    }

    /* --------------------------------  TESTE GPS ------------------------------ */


    @Override
    public void onLocationChanged(Location location) {
        // Keeps la and lo current for latitudes and longitudes; the remaining LocationListener
        // callbacks do nothing.
        la = location.getLatitude();
        lo = location.getLongitude();
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onProviderDisabled(String provider) {

    }


    public void mensagemExibir(String titulo, String msg) {
        // Shows a titled message whose OK button only closes it.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(titulo);
        builder.setMessage(msg);
        builder.setNeutralButton("OK", null);
        builder.show();

        builder.setNegativeButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
            }
        });
    }

    /**
     * True when either the mobile or the Wi-Fi network reports connected. Each getNetworkInfo
     * result is checked for null, because a device may lack that network type; other transports
     * count as not connected.
     */
    public boolean statusConexao() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null && connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).isConnected()) {
            return true;
        }
        if (connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI) != null && connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnected()) {
            return true;
        }
        return false;
    }


    /* --------------------------------  STATUS MOTOBOY ------------------------- */

    public Boolean statusMotoboyAlterar(String status) {

        String host;
        Boolean return_s = true;


        // Posts id and status as a form, with null values sent as empty strings. The reply is only
        // stripped of whitespace (for example, " OK\n" becomes "OK"), so the result is true
        // whenever no exception is thrown; on an exception a toast shows it and false is returned.
        host = new Url().getUrlPostStatusMotoboyAlterar();

        ArrayList list = new ArrayList();

        list.add(new BasicNameValuePair("id", this.dadosRecebidos));
        list.add(new BasicNameValuePair("status", status));


        RequestBody formBody = new FormBody.Builder()
                .add("id", this.dadosRecebidos == null ? "" : this.dadosRecebidos)
                .add("status", status == null ? "" : status)
                .build();

        try {

            String retornoServidor = ConexaoOkHttpClient.executaHttpPost(host, formBody);

            retornoServidor = retornoServidor.replaceAll("\\s+", "");

        } catch (Exception error) {

            Toast.makeText(BuscarMensagem.this, "Erro.: " + error, Toast.LENGTH_LONG).show();
            return_s = false;
        }


        return return_s;
    }

    public void redirecionarPrincipal() {
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
    }


    /* --------------------------------  STATUS MOTOBOY ------------------------- */


    /* --------------------------------  MOTOBOY STATUS ------------------------- */

    public void alterarStatusMototoboy(String id, String status) {

        try {
            SQLiteDatabase banco = openOrCreateDatabase("motoboyM.db", Context.MODE_PRIVATE, null);

            String sql = "UPDATE motoboy SET status ='OF' ";

            banco.execSQL(sql);

            banco.close();

            Log.d("alterar", "allterou com sucesso");

        } catch (SQLException e) {

            Log.d("alterar", "não allterou");
        }

    }

    /**
     * CREATE TABLE IF NOT EXISTS leaves an existing mensagem table and its rows unchanged on
     * repeated calls; errors are logged, not thrown.
     */
    public void criarBancoMensagem() {
        //Banco

        Log.d("gcm*****", " criar banco Mensagem ");

        try {
            SQLiteDatabase banco = openOrCreateDatabase("motoboyM.db", Context.MODE_PRIVATE, null);

            Log.d("gcm*****", " criar banco mensagem 2 ");

            banco.execSQL("CREATE TABLE IF NOT EXISTS [mensagem]("
                    + "[_id] INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + "idMensagem varchar(50),"
                    + "descricao text,"
                    + "status varchar(2),"
                    + "confirmadoServidor varchar(2),"
                    + "perguntaCliente varchar(30),"
                    + "horaMotoboyViu varchar(10)"
                    + ");");

            Log.d("gcm*****", " banco criado ");
            banco.close();
        } catch (Exception e) {
            Log.e("gcm*****", "erro banco " + e);
        }

    }

    /**
     * Writes the given code, such as OL or OF, to every row of the motoboy table as a bound
     * argument; an SQLException is only logged.
     */
    private void alterarStatusMototoboy(String status) {

        try {
            SQLiteDatabase banco = openOrCreateDatabase("motoboyM.db", Context.MODE_PRIVATE, null);

            String sql = "UPDATE motoboy SET status = ? ";

            banco.execSQL(sql, new Object[]{status});

            banco.close();

            Log.d("alterar", "allterou com sucesso");

        } catch (SQLException e) {

            Log.d("alterar", "não allterou");
        }

    }


    /**
     * True when at least one entrega row has status equal to bs, passed as a bound argument; false
     * when nothing matches or on any error.
     */
    public boolean buscarServicosAbertos(String bs) {
        boolean found = false;
        try {

            SQLiteDatabase banco = openOrCreateDatabase("motoboyM.db", Context.MODE_PRIVATE, null);
            String sql = "SELECT idServico FROM entrega where status = ? ";
            Log.d("LE", " retorno = " + sql);
            Cursor c = banco.rawQuery(sql, new String[]{bs});

            while (c.moveToNext()) {
                String idServico = c.getString(c.getColumnIndex("idServico"));
                Log.d("LE", " retorno = " + found);
                found = true;
            }
            banco.close();
        } catch (Exception e) {

        }

        return found;
    }

    /**
     * bs is inserted into the WHERE clause as raw SQL, so callers pass a whole condition: with bs
     * set to status = 'A', the query reads where status = 'A' and mototaxi = 'N'. Rows are counted
     * by walking the cursor, and on an error the count reached so far is returned.
     */
    public int buscarQuantServicosStatus(String bs) {
        int quantidade = 0;
        try {

            SQLiteDatabase banco = openOrCreateDatabase("motoboyM.db", Context.MODE_PRIVATE, null);
            String sql = "SELECT idServico FROM entrega where "+ bs +" and mototaxi = 'N' ";
            Log.d("LE", " retorno = " + sql);
            Cursor c = banco.rawQuery(sql, null);

            while (c.moveToNext()) {
                String idServico = c.getString(c.getColumnIndex("idServico"));
                quantidade++;
                Log.d("LE", " retorno = " + quantidade);
            }
            banco.close();
        } catch (Exception e) {

        }

        return quantidade;
    }

    /**
     * Counts ride rows (mototaxi S) whose statusApp is null or anything other than AC; errors are
     * logged, and the count reached so far is returned.
     */
    public int buscarQuantServicosMototaxi(String bs) {
        int quantidade = 0;
        try {

            SQLiteDatabase banco = openOrCreateDatabase("motoboyM.db", Context.MODE_PRIVATE, null);
            String sql = "SELECT statusApp FROM entrega where mototaxi = 'S' and (statusApp is null or statusApp <> 'AC')  ";
            Log.d("LE", " sql "+sql);
            Cursor c = banco.rawQuery(sql, null);

            while (c.moveToNext()) {
                String statusApp = c.getString(c.getColumnIndex("statusApp"));
                quantidade++;
                Log.d("LE", " retorno = " + quantidade+" id = "+statusApp);
            }
            banco.close();
        } catch (Exception e) {
            Log.d("LE", " ERRO = " + e);
        }

        return quantidade;
    }

    /**
     * Status of the last motoboy row: null when the table is empty, 0 on any error, and the
     * finally block closes the database in every case. Callers compare the result with OL or OF,
     * and neither null nor 0 matches either.
     */
    private String getStatusProf() {
        String stats = null;
        SQLiteDatabase banco = null;
        try {

            banco = openOrCreateDatabase("motoboyM.db", Context.MODE_PRIVATE, null);
            String sql = "SELECT status FROM motoboy ";
            Cursor c = banco.rawQuery(sql, null);

            while (c.moveToNext()) {
                stats = c.getString(c.getColumnIndex("status"));

                Log.d("Main", "status do motoboy " + stats);

            }
            c.close();
        } catch (Exception e) {
            stats = "0";
        } finally {
            if (banco != null) banco.close();
        }

        return stats;
    }

    /**
     * Reads idServico from one entrega row in bancoMotoboy.db, a different file from motoboyM.db;
     * returns 0 when the table is empty or on error.
     */
    private int getServicoApp() {
        int id = 0;
        try {

            SQLiteDatabase banco = openOrCreateDatabase("bancoMotoboy.db", Context.MODE_PRIVATE, null);

            String sql = "SELECT * FROM entrega LIMIT 1 ";
            Cursor c = banco.rawQuery(sql, null);

            while (c.moveToNext()) {

                id = c.getInt(c.getColumnIndex("idServico"));

            }


            banco.close();
        } catch (Exception e) {
            id = 0;
        }

        return id;
    }

    /* --------------------------------  MOTOBOY STATUS ------------------------- */

    private void dialogConfirmarLogout(){

        // Colors come from preferences, with dark gray text on white as the defaults. On KITKAT or
        // older the builder is replaced by one with the caixaDialogo style, and the text is forced
        // to black.
        String corTexto = Util.getSharedPreferences("corTexto","#4a4242",this);
        String corFundo = Util.getSharedPreferences("corFundo","#ffffff",this);

        // Cria o gerador do AlertDialog
        android.app.AlertDialog.Builder alerta = new AlertDialog.Builder(this);


        if (android.os.Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
            alerta = new AlertDialog.Builder(this, R.style.caixaDialogo);
            corTexto = "#000000";
        }


        // define o titulo
        alerta.setTitle("Confirmação");
        // define a mensagem

        alerta.setMessage(Html.fromHtml("<font color='" + corTexto +"'>Deseja realmente ficar offline?</font>"));

        // define um botão como negativo
        alerta.setNegativeButton("Não", null);
        // define um botão como positivo.
        alerta.setPositiveButton("Sim", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface arg0, int arg1) {

                alterarStatusParaOffline();

            }
        });
        // cria o AlertDialog
        try {
            // The dialog is shown before it is styled. If parseColor rejects a stored color or the
            // title view is not found, the exception is swallowed and the dialog stays up,
            // possibly only partly styled.
            AlertDialog dialog = alerta.create();
            // Exibe
            dialog.show();

            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.parseColor(corFundo)));

            //Define o texto do titulo do AlertDialog
            int textViewId = dialog.getContext().getResources ().getIdentifier ("alertTitle", "id", "android");
            // The title TextView is found through the platform's internal alertTitle id, because
            // AlertDialog has no public accessor for it.
            TextView tv = (TextView) dialog.getWindow().getDecorView().findViewById(textViewId);
            tv.setTextColor(Color.parseColor(corTexto));

            //Define a cor do texto dos botões
            dialog.getButton(dialog.BUTTON_NEGATIVE).setTextColor(Color.parseColor(corTexto));

            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(Color.parseColor(corTexto));
        }catch(Exception ex){

        }


    }

    /**
     * Acts only on API 29 or later, when ativo is a lowercase s and the stored status is OL;
     * otherwise it returns false. Notifications count as off if the app-wide switch is off or any
     * channel has IMPORTANCE_NONE, and then a dialog offers the settings screen. With
     * notifications on, a missing background location grant starts PermissaoActivity for result 55
     * and returns false. True means everything was in place, but the callers in this class ignore
     * the result.
     */
    private boolean checkPermissionsBackgroundLocation() {


        if (Build.VERSION.SDK_INT >= 29) {

            String ativo = Util.getSharedPreferences("ativo", "N",this);

            String statusProf = getStatusProf();



            if (ativo.equals("s") && "OL".equals(statusProf)) {

                NotificationManager notificationManager;

                notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                int importance;
                boolean enabled = true;

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    enabled = notificationManager.areNotificationsEnabled();
                }

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                    List<NotificationChannel> list = notificationManager.getNotificationChannels();

                    for (NotificationChannel notificationChannel : list) {
                        Log.i("permission", " checkNotification " + notificationChannel.getName());
                        importance = notificationChannel.getImportance();
                        if (importance == NotificationManager.IMPORTANCE_NONE){
                            Log.i("permission", " checkNotification " + notificationChannel.getName() + " :: FALSE");
                            enabled = false;
                        }


                    }

                }

                if (!enabled) {

                    dialogoPermissaoNotification("Notificação do app estão desativada.Deseja ativar agora?");

                } else {

                    List<String> permissionsListQ = new ArrayList<String>();

                    for (String p : permissionsQ) {
                        int result = ContextCompat.checkSelfPermission(this, p);
                        if (result != PackageManager.PERMISSION_GRANTED) {
                            permissionsListQ.add(p);
                            Log.i("APP_MAPP", "checkPermissions " + p);
                        }
                    }
                    if (!permissionsListQ.isEmpty()) {

                        startActivityForResult(new Intent(this, PermissaoActivity.class), 55);

                        return false;
                    }
                }
                return true;
            } else {
                return false;
            }

        }
        return false;
    }

    /**
     * Its body runs only while fistApp is unset, that is on the first launch after install or a
     * data wipe. It saves one Logs entry with menu primeiroAcesso and the current ativo flag and
     * status, then writes N so later launches skip it.
     */
    private void isFistApp(String idMotoboy){

        String fistApp = "";

        fistApp = Util.getSharedPreferences("fistApp","",this);

        if(fistApp.equals("")){

            String ativo = Util.getSharedPreferences("ativo", "N",this);

            String statusProf = getStatusProf();

            SimpleDateFormat sdfDate = new SimpleDateFormat("dd_MM_yyyy_HH_mm_ss");
            DateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date now = new Date();

            Logs logs = new Logs();
            logs.setIdServico("");
            logs.setIdMotoboy(idMotoboy);
            logs.setLog("Limpou dados do app.");
            logs.setData(timeFormat.format(now));
            logs.setAtivo(ativo);
            logs.setStatus(statusProf);
            logs.setMenu("primeiroAcesso");

            LogDB logDB = new LogDB(BuscarMensagem.this);

            logDB.save(logs);

            Util.setSharedPreferences("fistApp","N",this);

        }
    }


    /**
     * Sim opens the app's notification settings for result 45, which onActivityResult checks
     * again; Nao takes the professional offline and switches the page button to OFF.
     */
    private void dialogoPermissaoNotification(String msg){
        AlertDialog.Builder builderNot;
        builderNot = new AlertDialog.Builder(this);
        builderNot.setIcon(R.mipmap.ic_launcher);
        builderNot.setTitle(R.string.app_name);
        builderNot.setMessage(msg);
        builderNot.setPositiveButton("Sim", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

                Intent intent = new Intent();
                intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");

                // Android 8 ou superior usa o extra do pacote; versões anteriores usam app_package/app_uid
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    intent.putExtra(Settings.EXTRA_APP_PACKAGE, getPackageName());
                } else {
                    intent.putExtra("app_package", getPackageName());
                    intent.putExtra("app_uid", getApplicationInfo().uid);
                }

                startActivityForResult(intent,45);

            }
        });
        builderNot.setNegativeButton("Nao", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                alterarStatusParaOffline("OF");
                 jsHandler.javaFnCall("javascript:btnOnOffLogin('OFF');");
            }
        });
        builderNot.create();
        builderNot.show();

    }

    /**
     * Request 45 returns from the notification settings and 55 from PermissaoActivity. Both end
     * offline when the user did not grant what was asked: for 45 that means notifications still
     * off, for 55 a RESULT_CANCELED.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        int importance;
        NotificationManager notificationManager;
        boolean enabled = true;

        if (requestCode == 45) {

            notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            // Reached only through the API 29 path of checkPermissionsBackgroundLocation, so
            // areNotificationsEnabled (API 24) is available here.
            enabled = notificationManager.areNotificationsEnabled();

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                List<NotificationChannel> list = notificationManager.getNotificationChannels();

                for (NotificationChannel notificationChannel : list) {
                    Log.i("permission", " checkNotification " + notificationChannel.getName());
                    importance = notificationChannel.getImportance();
                    if (importance == NotificationManager.IMPORTANCE_NONE){
                        Log.i("permission", " checkNotification " + notificationChannel.getName() + " :: FALSE");
                        enabled = false;
                    }


                }

            }


            if (!enabled) {
                alterarStatusParaOffline("OF");
                jsHandler.javaFnCall("javascript:btnOnOffLogin('OFF');");

            } else {

                // With notifications back on, BuscarServico is stopped and started again through
                // the same bind-then-start sequence used when going online. The background
                // location check then runs again and may lead to request 55.
                stopService(new Intent(this, BuscarServico.class));

                ServiceConnection conexao = new ServiceConnection() {

                    @Override
                    public void onServiceConnected(ComponentName name, IBinder service) {
                        BuscarServico s;
                        final BuscarServico.LocalBinder binder = (BuscarServico.LocalBinder) service;
                        s = binder.getService();


                        String statusMotoboy = "";

                        statusMotoboy = new ControleDadosMotoboy(getApplicationContext()).buscaStatusMotoboy();

                        if (android.os.Build.VERSION.SDK_INT >= 26) {
                            Log.v(TAG_SBIND, "Servico Start Android >= 8 Class :" + getClass().getName());
                            if (!"OF".equals(statusMotoboy)) {
                                startForegroundService(new Intent(getApplicationContext(), BuscarServico.class));

                                s.startForeground(BuscarServico.NOTIFICACAO, new NotificationUtils(getApplicationContext()).createNotificationService());

                            }

                        } else if (!"OF".equals(statusMotoboy)) {
                            Log.v(TAG_SBIND, "Servico Start Android < 8 Class :" + getClass().getName());
                            startService(new Intent(getApplicationContext(), BuscarServico.class));

                        }
                        unbindService(this);
                    }

                    @Override
                    public void onBindingDied(ComponentName name) {
                        Log.v(TAG_SBIND, "Vinculação morreu. Class : " + getClass().getName());
                    }

                    @Override
                    public void onNullBinding(ComponentName name) {
                        Log.v(TAG_SBIND, "O vínculo era nulo. Class :" + getClass().getName());
                    }

                    @Override
                    public void onServiceDisconnected(ComponentName name) {
                        Log.v(TAG_SBIND, "O serviço está desconectado .. Class :" + getClass().getName());

                    }
                };

                try {
                    bindService(new Intent(getApplicationContext(), BuscarServico.class), conexao, Context.BIND_AUTO_CREATE);
                } catch (RuntimeException e) {
                    Log.v(TAG_SBIND, " Exception Bind  :" + getClass().getName());

                }

                checkPermissionsBackgroundLocation();

            }



        }else if(requestCode == 55){
            Log.i("APP_MAPP", "requestCode == 55 ");
            // Only a cancel from PermissaoActivity forces offline; RESULT_OK is just logged.
            if (resultCode == Activity.RESULT_CANCELED) {
                Log.i("APP_MAPP", "requestCode == 55 Activity.RESULT_CANCELED ");
                alterarStatusParaOffline("OF");
                jsHandler.javaFnCall("javascript:btnOnOffLogin('OFF');");
            }
            if (resultCode == Activity.RESULT_OK) {
                Log.i("APP_MAPP", "requestCode == 55 Activity.RESULT_OK) ");
            }
        }
    }



    @Override
    protected void onResume() {

        // Only the OF case is pushed to the page here. On the first resume the page may still be
        // loading, and onPageFinished sends the status again once it has loaded.
        String statusProf = getStatusProf();

        if ("OF".equals(statusProf)) {
            jsHandler.javaFnCall("javascript:btnOnOffLogin('OFF');");
        }

        Log.d("pt", " alterar status prof  status =  " + statusProf);
        Log.d("RL", " alterar status prof  status =  " + statusProf);

        super.onResume();
    }



    @Override
    protected void onRestart() {
        super.onRestart();
        // recreate rebuilds the activity, so onCreate reloads the page and recomputes the counts
        // and IDMOTOBOYBANCO whenever the user returns to this stopped screen.
        recreate();
    }

    //*** SOLICITACAO **

    public void baixaEntrega_Click(View v) {

    }

    public void ListarEntregas_Click(View v) {


    }

    public void cancelarEntrega_Click(View v) {

    }
}
