/*
 * Runs the login screen of a delivery-courier app: an HTML page in a WebView talks to this
 * activity through a JavaScript bridge, and the activity answers by calling page functions through
 * JsHandler. Startup is gated in order: runtime permissions, then a package/domain check, then
 * startApp, which picks the login page, reads the device id and may skip the login screen when a
 * saved session allows it. A login or sign-up posts credentials to the server on a worker thread,
 * stores the result in the private preferences file and the local SQLite database "motoboyM.db",
 * then calls redirecionarBuscarMensagem. That method starts the BuscarServico background service
 * and hands over to BuscarMensagem. Photo capture and gallery uploads go through
 * startActivityForResult, with the JS-supplied identifiers kept in fields until onActivityResult
 * uses them.
 */
package com.obrelix.motoboy;

import android.Manifest;
import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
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
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.obrelix.configuracao.ConfiguracaoCliente;
import com.obrelix.controller.ControleConfiguracaoGeral;
import com.obrelix.controller.ControleDadosMotoboy;
import com.obrelix.util.GravaPreferencias;
import com.obrelix.util.JsHandler;
import com.obrelix.util.MensagemToast;
import com.obrelix.util.NotificationFactory;
import com.obrelix.util.NotificationUtils;
import com.obrelix.util.Util;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import okhttp3.FormBody;
import okhttp3.RequestBody;

import org.apache.http.message.BasicNameValuePair;

public class MainActivity extends Activity {
	public String IDMOTOBOYBANCO = "";


	/**
	 * Log tag for the service bind and start steps in both redirecionarBuscarMensagem overloads.
	 */
	private static final String TAG_SBIND = "SBIND";
	WebView webView;
	EditText edtLogin;
	EditText edtIdMotoboy;
	EditText edtSenha;
	Button btLogar;
	Button btSair;
	File file;
	/**
	 * Courier id shared between threads: the login worker writes it from the server reply,
	 * RecuperaPreferencias fills it from preferences, and the redirect methods pass it on as the
	 * "idMotoboy" extra.
	 */
	String idMotoboyString = null;
    /**
     * Set by the login worker thread; logar returns it right after starting that thread, and no
     * caller in this class reads the returned value.
     */
    boolean retornoGlobal ;
    /**
     * One dialog slot shared by the login flow and the photo upload; onPause dismisses whatever is
     * showing so it does not outlive the window.
     */
    ProgressDialog progresDialogo;
    /**
     * Message for the login page when the server code is not 0, 1, 2 or 3; it stays "" unless a
     * no-connection path set it earlier.
     */
    String erroLogin="";
    boolean statusRede;
    String aguardaThreadExecutar = "F";
    private String errorMSgInternet;
    private Context getApplicationContext;
    private JsHandler jsHandler;
    private boolean gcmAtivo;

    private SharedPreferences sharedPreferences;
    /**
     * Second field of the login reply ("id;ativo;token"); GravaPreferencias writes it under key
     * "ativo", so it must be set before that call.
     */
    String ativo = "";
    /**
     * Set to "S" after a successful server login so the redirect adds the "logando" extra; a new
     * sign-up ("S" in saberSeCadastroNovo) takes precedence and sends "cadastroNovo" instead.
     */
    String motoboyEstaLogando = "";
    /**
     * Name of the single SharedPreferences file used for credentials, app version, config flags,
     * device id and the logout marker.
     */
    private final String PREFS_PRIVATE = "PREFS_PRIVATE";
    String saberSeCadastroNovo = "";
	/**
	 * These three hold the element id, label and file name that the page sent with a photo
	 * request; onActivityResult reads the id and label to tag the upload, because the camera or
	 * gallery round trip loses the JS call context.
	 */
	String cadProfFotoId = "";
	String cadProfFotoLabel = "";
	String cadProfFotoNome = "";
	private static final String TAG = "APP_MAPP";
	String versaoAplicativo;

	private static final int MULTIPLE_PERMISSIONS = 10;

	/**
	 * Permission set for API 29 and later, which adds coarse location to the older list;
	 * checkPermissions picks one of the two arrays.
	 */
	private String[] permissionsQ = {
			Manifest.permission.ACCESS_FINE_LOCATION,
			Manifest.permission.ACCESS_COARSE_LOCATION,
			Manifest.permission.READ_PHONE_STATE,
			Manifest.permission.CAMERA,
			Manifest.permission.WRITE_EXTERNAL_STORAGE,
			Manifest.permission.READ_EXTERNAL_STORAGE
	};
	private String[] permissions = {
			Manifest.permission.ACCESS_FINE_LOCATION,
			Manifest.permission.READ_PHONE_STATE,
			Manifest.permission.CAMERA,
			Manifest.permission.WRITE_EXTERNAL_STORAGE,
			Manifest.permission.READ_EXTERNAL_STORAGE};

	/**
	 * Sixty seconds in milliseconds (1000 * 60 = 60000).
	 */
	public final static long INTERVAL_ONE_MINUTES = 1000 * 60 ;
	/**
	 * Static, so it keeps its value across activity instances; startApp fills it with the
	 * ANDROID_ID on API 29+ or the telephony device id below that, and logar sends it as "imei".
	 */
	public static String imeiTel = "";
	public static String numeroCel = "";
	/**
	 * Credentials of the current attempt; alterarIdMototoboy, criarBanco and GravaPreferencias
	 * read these fields rather than taking them as arguments, so they must be assigned first.
	 */
	String loginBanco;
	String senhaBanco;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dados_webview);
		Log.v("APP_MAPP2", " Activity MainActivity ");
		Log.i(TAG, "Metodo onCreate Inicializado");


        // Built with the application context as the first step; the instance is not kept.
        new NotificationFactory(getApplicationContext());
		// When something is missing, checkPermissions shows the system request and returns false;
		// startup then continues from onRequestPermissionsResult instead of here.
		if(checkPermissions()){
			iniciarSeDominioValido();
		}


	}
	/**
	 * Passes only when the package name contains the configured client name and both the Url
	 * domain and the Url host contain the configured client domain. Both values are compiled as
	 * case-insensitive regular expressions and tested with find(), so a match anywhere in the
	 * string is enough and any regex metacharacters in them keep their regex meaning.
	 */
	private boolean validarDominio() {

		String nomePacoteApp = getPackageName();

		ConfiguracaoCliente cliente = new ConfiguracaoCliente();
		String nomeCliente = cliente.getNomeCliente();
		String dominioCLiente = cliente.getDominio();

		boolean resultadoPacoteCliente = Pattern.compile(nomeCliente,
				Pattern.CASE_INSENSITIVE).matcher(nomePacoteApp).find();

		if (resultadoPacoteCliente) {
			Pattern pattern = Pattern.compile(dominioCLiente,
					Pattern.CASE_INSENSITIVE);

			Url url = new Url();
			return pattern.matcher(url.getDominio()).find() && pattern.matcher(url.getHost()).find();
		}else{
			return false;
		}
	}

	/**
	 * Sets up the WebView and bridge, loads the per-client login page, stores the device id,
	 * checks for an app version change and may skip the login screen. It must run after
	 * permissions are granted, because it reads the phone state.
	 */
	private void startApp(){

		ConfiguracaoCliente cliente = new ConfiguracaoCliente();
		String nomeCliente = cliente.getNomeCliente();

		// RecuperaPreferenciasAux returns the key itself when nothing is stored, so a missing
		// "nomeapp" comes back as "nomeapp", which the title check below excludes.
		String usarConfig = RecuperaPreferenciasAux("usarConfig");
		String nomeApp = RecuperaPreferenciasAux("nomeapp");
		errorMSgInternet = "App " +  getResources().getString(R.string.app_name)  + " requer conexão com a Internet";
		Log.i(TAG, "tituloApp = " + nomeApp);
		if (!"".equals(usarConfig) && !"nomeapp".equals(nomeApp)  && !"".equals(nomeApp)) {
			setTitle(nomeApp);
		}

		Log.i(TAG, "nomeCliente = " + nomeCliente);

		// One specific client name gets a coloured action bar and an HTML title; every other
		// client keeps the default bar.
		if ("motoboyuberboy".equals(nomeCliente)) {
			Log.i(TAG, "nomeCliente = " + nomeCliente);
			ActionBar action = getActionBar();
			action.setBackgroundDrawable(new ColorDrawable(Color.parseColor(cliente.getCorActionBar())));
			String titleActionBar = "<font color=\"#000000\">EXEMPLO</font> <p style=\"font-size: 12px;\" >para profissionais</p>";
			action.setTitle(Html.fromHtml(titleActionBar));
			action.setCustomView(
					getLayoutInflater().inflate(R.layout.dados_webview, null),
					new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER));
		}

		webView = (WebView) findViewById(R.id.webViewDados);
		webView.setWebViewClient(new MyBrowser());
		webView.getSettings().setJavaScriptEnabled(true);
		// Pages reach WebAppInterface as window.chaveColetarEntrega; its methods run on a
		// WebView-owned thread, not the UI thread.
		webView.addJavascriptInterface(new WebAppInterface(this), "chaveColetarEntrega");
		webView.setWebChromeClient(new WebChromeClient() {
			public boolean onConsoleMessage(ConsoleMessage cm) {
				Log.d(TAG, cm.message() + " -- From line " + cm.lineNumber() + " of "
						+ cm.sourceId());
				return super.onConsoleMessage(cm);
			}
		});

		// Every Java-to-page call below (javaFnCall) goes through this handler, so it has to exist
		// before the page can call back into metodoOuveSeCarregouPagina.
		jsHandler = new JsHandler(this, webView);

		versaoAplicativo = cliente.getVersaoApp();
		new ControleConfiguracaoGeral(this);


		Log.i(TAG, "OK main, já tem config");
		// A few known client names each load their own asset page; any other client loads the
		// default corporate login page.
		if ("mexsolog".equals(nomeCliente)) {
			webView.loadUrl("file:///android_asset/www/login" + nomeCliente + ".html");
		}else if ("motoboyuberboy".equals(nomeCliente)) {
			webView.loadUrl("file:///android_asset/www/loginuberboy.html");
		}else if("fastmensageiros".equals(nomeCliente)){
			webView.loadUrl("file:///android_asset/www/loginfast.html");
		}else if("fretaco".equals(nomeCliente)){
			webView.loadUrl("file:///android_asset/www/loginfretaco.html");
		}else {
			Log.i(TAG, "Else");
			webView.loadUrl("file:///android_asset/www/loginpadraocorpers.html");
		}




		try {
			TelephonyManager mTelephonyMgr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
			numeroCel = "";
			// From API 29 the telephony device id is not available to ordinary apps, so the
			// Settings.Secure ANDROID_ID is stored in its place; a SecurityException on older
			// versions leaves imeiTel unchanged.
			if (Build.VERSION.SDK_INT >= 29){
				imeiTel = Settings.Secure.getString(getContentResolver(),
						Settings.Secure.ANDROID_ID);
			}else{
				imeiTel = mTelephonyMgr.getDeviceId();

			}
			GravaPreferenciasImeiCelular(imeiTel);
			Log.i(TAG, "numero  - imei " + numeroCel + " - " + imeiTel);
		} catch (SecurityException e) {
		}
		// permitAll lifts StrictMode's thread checks, so the database and network calls that
		// follow on the UI thread are not flagged.
		if (android.os.Build.VERSION.SDK_INT > 9) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
					.permitAll()
					.build();
			StrictMode.setThreadPolicy(policy);
		}

		String statusMotoboy = buscarStatusMotoboy();

		String versaoSalva = RecuperaPreferenciasAux("versApp");
		Log.i(TAG, "aux =  " + versaoSalva + " va = " + versaoAplicativo);
		Log.i("cf", "versao do app" + versaoAplicativo + " aux " + versaoSalva);
		// A missing "versApp" comes back as "versApp" and never equals the real version, so the
		// first run always takes the else branch. That branch saves the new version, clears
		// "usarConfig" so the configuration is fetched again, and forces the status to "OF" so the
		// automatic redirect below is skipped.
		if (versaoSalva.equals(versaoAplicativo)) {
			Log.i(TAG, "dentro if ");
		} else {
			Log.i(TAG, "no else ");
			GravaPreferenciasAux("versApp", versaoAplicativo);
			GravaPreferenciasAux("usarConfig", "");
			Log.i("cf", "versao do app mudou buscar configurações do app novamente -----");
			statusMotoboy = "OF";
		}

        Log.i(TAG, "recupera preferencia =  " + RecuperaPreferenciasAux("vsApp") + " versaoAplicativo " + versaoAplicativo);

		Log.i(TAG, "status motoboy = "+statusMotoboy);

		// Three cases: logout never stored ("") jumps straight to BuscarMensagem only when the
		// database status is "OL". Logout "N" with a saved login and password redirects with
		// isLogout() false. Any other case stays on the login page.
		SharedPreferences prefere = getSharedPreferences(PREFS_PRIVATE, 0);
		String logout = prefere.getString("logout", "");

		if(logout.equals("")) {
			if("OL".equals(statusMotoboy)){
				redirecionarBuscarMensagem(buscarIdMotoboy());
			}
		}else{
			if(checkLoginSenha()){
                redirecionarBuscarMensagem(buscarIdMotoboy(), isLogout());
            }else{
                Log.i(TAG, "Usuario ainda nao logou  ");
            }

		}
	}

	/**
	 * True only when both a login and a password are saved and the logout marker is "N" or empty;
	 * for example login "ana", password set, logout "S" gives false.
	 */
	private boolean checkLoginSenha(){
		SharedPreferences prefere = getSharedPreferences(PREFS_PRIVATE, 0);
		String login = prefere.getString("login", "");
		String senha = prefere.getString("senha", "");
		String logout = prefere.getString("logout", "");
		Log.i(TAG, "Motoboy Login  = " + login + " - senha  = ***");
		if (login.equals("") || senha.equals("") || (!logout.equals("N") && !logout.equals(""))) {
			Log.i(TAG, "Motoboy Login  = " + login + " - senha  = *** FALSE");
			return false;
		}else{
			Log.i(TAG, "Motoboy Login  = " + login + " - senha  = *** TRUE");
			return  true;
		}
	}
    /**
     * True for "S" and also for a marker that was never written (""); for "N" it is false.
     */
    private boolean isLogout() {
        SharedPreferences prefere = getSharedPreferences(PREFS_PRIVATE, 0);
        String logout = prefere.getString("logout", "");
        Log.i(TAG, "logout   = " + logout);
        if(logout.equals("S") || logout.equals("") ){
            return true;
        }else {
            return false;
        }
    }

    private String getStatusProf() {
        return new ControleDadosMotoboy(this).buscaStatusMotoboy();
    }

	/**
	 * Collects every permission from the version-specific array that is not yet granted and asks
	 * for all of them in one request under code MULTIPLE_PERMISSIONS. Returns true only when the
	 * list is empty.
	 */
	private boolean checkPermissions() {
        int result;
        List<String> listPermissionsNeeded = new ArrayList<>();
		String[] permissionsTotalNecessarias = permissions;
		if(Build.VERSION.SDK_INT >= 29){
			permissionsTotalNecessarias = permissionsQ;
			Log.i(TAG, "Android 10 ");
		}
		for (String p:permissionsTotalNecessarias) {
            result = ContextCompat.checkSelfPermission(this,p);
            if (result != PackageManager.PERMISSION_GRANTED) {
				listPermissionsNeeded.add(p);
            	Log.i(TAG, "checkPermissions " + p);
            }
        }
        if (!listPermissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions(this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]),MULTIPLE_PERMISSIONS );
            return false;
        }
        return true;
    }

    /**
     * Only a denial of fine location blocks startup; it also shows the settings dialog. Other
     * denied permissions are just logged, and startup goes on. A request code other than
     * MULTIPLE_PERMISSIONS skips the loop, so iniciarApp stays true and the app starts.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Boolean iniciarApp = true;
		switch (requestCode) {
            case MULTIPLE_PERMISSIONS:{
                for (int i = 0; i < permissions.length; i++) {
                    String permissao = permissions[i];
                    if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
						Log.i(TAG, "Permission  " + permissao);
						// The permission name is used as a regex with find(); only the
						// fine-location entry contains that text, so a coarse-location denial does
						// not match here.
						if (Pattern.compile(Manifest.permission.ACCESS_FINE_LOCATION, Pattern.CASE_INSENSITIVE).matcher(permissao).find()) {
							dialogoPermissaoGps();
							iniciarApp = false;
						}
                    } else if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                        Log.i(TAG, "Nunca pergunte ");
                    }
                }
                break;
            }
        }
		if(iniciarApp){
			iniciarSeDominioValido();
		}
    }

	/** Starts the app once the package and server domain check passes; otherwise only warns. */
	private void iniciarSeDominioValido() {
		// Reached either from onCreate, when permissions were already granted, or from the
		// permission callback; on a failed check the activity stays open with an empty layout and
		// a toast.
		if(validarDominio()){
			startApp();
		}else{
			Toast.makeText(this,
					"Error de Dominio -  Favor verifica o pacote  ou as   Classes :  ConfiguracaoCliente, Url ",
					Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Both run the given script or URL in the WebView through JsHandler, so other classes holding
	 * this activity can drive the page.
	 */
	public void execJavaScript(final String javaScript) {
		jsHandler.javaFnCall(javaScript);
	}

	public void execWebUrl(final String url) {
		jsHandler.javaUrlCall(url);
	}

	/**
	 * Bridge object registered under "chaveColetarEntrega". Its methods are called by page scripts
	 * on a background thread owned by the WebView.
	 */
	public class WebAppInterface {
		Context mContext;
		WebAppInterface(Context c) {
			mContext = c;
		}

		/**
		 * Called by the page once it has loaded. It fetches the general config, pre-fills saved
		 * credentials into the form, and, when a config is in use, pushes the stored texts and
		 * colours into named page elements. A "SI" reply means no config could be obtained, and
		 * the activity closes.
		 */
		@JavascriptInterface
		public void metodoOuveSeCarregouPagina(String carregouP){
			Log.i(TAG, "saber se pagina carregou = " + carregouP);
			ControleConfiguracaoGeral controle = new ControleConfiguracaoGeral(mContext);
			String configGeral = controle.buscarConfigGeralServidor();
			RecuperaPreferencias();
			if ("SI".equals(configGeral)) {
				Toast.makeText(MainActivity.this,
						"Primeiro acesso você precisa está com a internet conectada", Toast.LENGTH_LONG)
						.show();
				finish();
			} else {
				String usarConfig = RecuperaPreferenciasAux("usarConfig");
				Log.i(TAG, " carregou a página e já tem configGeral " + usarConfig + " txtpisite = " + RecuperaPreferenciasAux("txtpisite"));
				if (!"".equals(usarConfig)) {
					Log.i(TAG, "tem configGeral " + RecuperaPreferenciasAux("txtapp") + " pubMapp = " + RecuperaPreferenciasAux("pubMapp"));
					// Every stored value goes through escapeJs before being placed inside
					// single-quoted JS string literals, so quotes or line breaks in server texts
					// cannot end the literal early.
					String jsMensagens = "javascript:msgDiv('" + escapeJs(RecuperaPreferenciasAux("txtapp")) + "','txtapp');msgDiv('" + escapeJs(RecuperaPreferenciasAux("txtpinegrito")) + "','txtpinegrito');msgDiv('" + escapeJs(RecuperaPreferenciasAux("txtpisemnegrito")) + "','txtpisemnegrito');msgDiv('" + escapeJs(RecuperaPreferenciasAux("txtpisite")) + "','txtpisite');";
					jsHandler.javaFnCall(jsMensagens);
					// "N" in "pubMapp" tells the page to hide its publicity block; any other
					// value, including a missing key, leaves the block visible.
					if ("N".equals(RecuperaPreferenciasAux("pubMapp"))) {
						jsHandler.javaFnCall("javascript:ocultaPublMapp('S');");
					}

					String corTexto = escapeJs(RecuperaPreferenciasAux("corTexto"));
					String corFundo = escapeJs(RecuperaPreferenciasAux("corFundo"));

					Log.i("cf", " corFundo " +corFundo+ " corTexto = " + corTexto);

					String jsDiv = "javascript:alteraCorFundoDiv('divFundoTopo','" + corFundo + "');javascript:alteraCorFundoDiv('divFooter','" + corFundo + "');javascript:alteraCorFundoDiv('btnLogar','" + corFundo + "');javascript:alteraCorTexto('btnLogar','" + corTexto + "');javascript:alteraCorTexto('corTextoEnt','" + corTexto + "');javascript:alteraCorTexto('divFundoTopo','" + corTexto + "');javascript:alteraCorTexto('h1home','" + corTexto + "');";
					jsHandler.javaFnCall(jsDiv);
				}
			}
		}

		@JavascriptInterface
		public void cadastroProfissionalFoto(String identificador, String label, String nomeFoto) {
			Log.i("lg", "cadastrou identificador = " + identificador+" label " + label + " nomefoto " + nomeFoto);
			cadProfFotoId = identificador;
			cadProfFotoLabel = label;
			cadProfFotoNome = nomeFoto;
			abrirCameraCadProf();
		}

		@JavascriptInterface
		public void cadastroProfissionalFotoChoose(String identificador, String label, String nomeFoto) {
			Log.i("lg", "cadastrou identificador = " + identificador+" label " + label + " nomefoto " + nomeFoto);
			cadProfFotoId = identificador;
			cadProfFotoLabel = label;
			cadProfFotoNome = nomeFoto;
			showPictureDialog();
		}

		@JavascriptInterface
		public void esqueciSenha(String email){
			Log.i(TAG, "esqueci senha = " + email);
			if (!statusConexao()) {
				erroLogin = "Internet não conectada";
				Log.i(TAG, "erroCadastro = " + erroLogin);
				enviarHtmlRespostaLogin("Internet não conectada");
				Toast.makeText(MainActivity.this, "Internet não conectada.", Toast.LENGTH_LONG)
						.show();
			} else {
				Log.i(TAG, "vai recuperar senha");
				Log.i(TAG, "retorno main = " + new CadastroMotoboy(
						getBaseContext(),jsHandler
				).recuperarSenha(email,webView));
			}
		}

		@JavascriptInterface
		public void cadastroProfissional(String id, String login, String senha) {
			Log.i("lg", "cadastrou id = " + id + " login " + login + " senha ***");
			if (!"".equals(id)) {
				Log.i("lg", "vai redirecionar");
				senhaBanco = senha;
				saberSeCadastroNovo = "S";
				GravaPreferencias(id, login);
				redirecionarBuscarMensagem(id);
            }
        }

		@JavascriptInterface
		public void sair() {
			Log.i(TAG, "apertou botão sair");
			alterarPararValidarService("N");
			new MensagemToast(mContext).toastLongo("Até breve...");
			finish();
		}

		@JavascriptInterface
		public void menu(String tipo) {
			Log.i(TAG, "apertou botão tipo " + tipo);
			if("cadastroUsuario".equals(tipo)){
				if (statusConexao()) {
					Log.i("CDP", "CADASTRO PROF 4");
					Intent intent = new Intent(MainActivity.this, CadastrarActivity.class);
					startActivity(intent);
					finish();
				} else {
					Log.i(TAG, "sem internet");
					Toast.makeText(MainActivity.this, "Internet não conectada.", Toast.LENGTH_LONG)
							.show();
					Intent intent = new Intent(MainActivity.this, MainActivity.class);
					startActivity(intent);
				}

			}
			if("voltar".equals(tipo)){
				Intent intent = new Intent(MainActivity.this, MainActivity.class);
				startActivity(intent);
			}
			if("tirarFoto".equals(tipo)){
				Log.i(TAG, "tirarFoto");
				Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, new FileContentProvider().getCONTENT_URI());
				if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
					startActivityForResult(takePictureIntent, REQUEST_IMAGE_CAPTURE);
				} else {
					new MensagemToast(mContext).toastLongo("Câmera não responde");
				}

			}


		}


		@JavascriptInterface
		public void cadastrar(String nome, String email, String telFixo, String celular, String login, String senha) {
			Log.i(TAG, "cadastrar = " + nome + email + telFixo + celular + login + " - ***");
			if (!statusConexao()) {
				erroLogin = "Internet não conectada";
				Log.i(TAG, "erroCadastro = " + erroLogin);
				enviarHtmlRespostaLogin("Internet não conectada");
				Toast.makeText(MainActivity.this, "Internet não conectada.", Toast.LENGTH_LONG)
						.show();
			} else {

				Log.i(TAG, "vai enviar dados para cadastrar");
				Log.d("cm", "OPAAA, VAMOS CADASTRAR PROF 2");
				String idCadastrado = new CadastroMotoboy(
						getBaseContext(),jsHandler
				).cadastrarMotoboy(nome, email, telFixo, celular, login, senha,webView);

				Log.i(TAG, "cadastrou id = " + idCadastrado);
				if (!"".equals(idCadastrado)) {
					Log.i(TAG, "vai redirecionar");
					senhaBanco = senha;
					saberSeCadastroNovo = "S";
					GravaPreferencias(idCadastrado, login);
					redirecionarBuscarMensagem(idCadastrado);
				}

			}
		}

		@JavascriptInterface
		public void login(String login, String senha) {
			Log.i(TAG, "login e senha = " + login + " - ***");
			pausarServicoExecutarLogin();
			loginBanco = login;
			senhaBanco = senha;
			if (!statusConexao()) {
				erroLogin = "Internet não conectada";
				Log.i(TAG, "erroLogin = " + erroLogin);
				enviarHtmlRespostaCadastro("Internet não conectada");
				Toast.makeText(MainActivity.this, "Internet não conectada.", Toast.LENGTH_LONG)
						.show();
			} else {
				criarBancoMensagem();

				logar(login, senha);
			}
		}
	}

	private void pausarServicoExecutarLogin() {
		alterarPararValidarService("S");
	}

	private void ativarServicoExecutarLogin() {
		alterarPararValidarService("N");
	}

	/**
	 * Writes the given value into the "parar" column of every validarService row; returns false
	 * when the statement fails, for example when that table does not exist yet.
	 */
	public boolean alterarPararValidarService(String parar) {
		Log.d("alterar", "vai alterar campo parar em validarService para = " + parar);
		try {

			SQLiteDatabase db = openOrCreateDatabase("motoboyM.db",
					Context.MODE_PRIVATE, null);
			db.execSQL("UPDATE validarService SET parar ='"+parar+"'");
			db.close();

			Log.d("alterar", "allterou parar servico segundo plano sucesso");
            return true;
		} catch (SQLException e) {
			Log.d("alterar", "não allterou parar");
            return false;
		}
	}


	/**
	 * Creates the mensagem table if needed and swallows any error; login() calls it every time,
	 * which is harmless because of IF NOT EXISTS.
	 */
	public void criarBancoMensagem() {

		Log.d("gcm*****"," criar banco Mensagem " );
		try {

			SQLiteDatabase db = openOrCreateDatabase("motoboyM.db",
					Context.MODE_PRIVATE, null);
			Log.d("gcm*****"," criar banco mensagem 2 " );
			String tb_mensagem = "CREATE TABLE IF NOT EXISTS [mensagem]("
					+ "[_id] INTEGER PRIMARY KEY AUTOINCREMENT, "
					+ "idMensagem varchar(50)," + "descricao text,"
					+ "status varchar(2),"
					+ "confirmadoServidor varchar(2)," + "perguntaCliente varchar(30),"
					+ "horaMotoboyViu varchar(10)" + ");";

			db.execSQL(tb_mensagem);

			Log.d("gcm*****"," banco criado " );
			db.close();
		} catch (Exception e) {
			Log.e("gcm*****","erro banco "+e);
		}
	}

	/**
	 * Returns the regId of the last row in the gcm table, or null when the table is empty, missing
	 * or cannot be read.
	 */
	public String verificarGcmEstaSalvoBanco() {
		String tipo = "regId";
		String gcmBanco = null;
		try {
			SQLiteDatabase db = openOrCreateDatabase("motoboyM.db",
					Context.MODE_PRIVATE, null);
			Cursor c =  db.rawQuery("SELECT regId FROM gcm",null);
			while(c.moveToNext()){
				gcmBanco = c.getString(c.getColumnIndex(tipo));
				Log.d("Main", " regId = " + gcmBanco);
			}

			db.close();
		} catch (Exception e) {
		}
		return gcmBanco;
	}


	/**
	 * Calls the page's msgLogin with the message placed inside a single-quoted literal without
	 * escaping; callers pass fixed texts or erroLogin.
	 */
	public void enviarHtmlRespostaLogin(String msg){
		Log.d("lg", "enviarHtmlRespostaLogin() - envia html resposta login " + msg);
		String js = "javascript:msgLogin('"+msg+"');";
		jsHandler.javaFnCall(js);
	}

	/**
	 * Same pattern for the page's msgCadastro function.
	 */
	public void enviarHtmlRespostaCadastro(String msg){
		Log.d("lg", "enviarHtmlRespostaCadastro - envia html resposta login " + msg);
		String js = "javascript:msgCadastro('"+msg+"');";
		jsHandler.javaFnCall(js);
	}

	public void enviarHtmlLoginSenha(String login, String senha){
		Log.d("lg", "envia html login e senha " + login + " - ***");
		String js = "javascript:enviaLoginSenha('"+escapeJs(login)+"','"+escapeJs(senha)+"');";
		jsHandler.javaFnCall(js);
	}

	private static String escapeJs(String valor) {
		String s = String.valueOf(valor);
		StringBuilder sb = new StringBuilder(s.length() + 16);
		for (int i = 0; i < s.length(); i++) {
			char ch = s.charAt(i);
			switch (ch) {
				case '\\': sb.append("\\\\"); break;
				case '\'': sb.append("\\'"); break;
				case '"': sb.append("\\\""); break;
				case '\n': sb.append("\\n"); break;
				case '\r': sb.append("\\r"); break;
				default:
					if (ch < 0x20 || ch == '<' || ch == '>' || ch == '%' || ch == '\u2028' || ch == '\u2029') {
						sb.append(String.format("\\u%04X", (int) ch));
					} else {
						sb.append(ch);
					}
			}
		}
		return sb.toString();
	}

	/**
	 * Shows a blocking progress dialog, then posts login, password, a fixed gcm value, status "OL"
	 * and the device id as a form on a new thread. The outcome reaches the user only through the
	 * redirect or through page and toast messages posted back via the handler.
	 */
	public Boolean logar(String login, String senha) {

	    loginBanco = login;
	    senhaBanco = senha;
		// Bound to the looper of the thread that calls logar; the error Runnables below are posted
		// to it.
		final Handler handler = new Handler();

		progresDialogo = ProgressDialog.show(this, "Aguarde", "Processando...",
				false, false);

		Log.d("Main", "verificar se esta salvo no google entrar thread");
		new Thread() {
			public void run() {
				try {
					String gcmRegId = null;
					Log.d("Main", "gcmRegId = " + gcmRegId);
					String gcmBanco = null;
					Log.d("Main", "verificar se esta salvo no banco = "+gcmBanco);
					gcmRegId = "12334";
					Log.d("Main", "verificar se esta salvo no banco = "+gcmRegId);
					Url url = new Url();

					Log.d("definir", "time definido");

					String urlPostLogar = url.getUrlPostLogar();
					Log.i("url", "url = " + urlPostLogar);
					ArrayList<BasicNameValuePair> parametros = new ArrayList<BasicNameValuePair>();
					parametros.add(new BasicNameValuePair("login", loginBanco));
					parametros.add(new BasicNameValuePair("senha", senhaBanco));
					parametros.add(new BasicNameValuePair("gcm", gcmRegId));
					parametros.add(new BasicNameValuePair("status", "OL"));
					parametros.add(new BasicNameValuePair("imei", imeiTel));

					RequestBody formBody = new FormBody.Builder()
							.add("login", loginBanco != null ? loginBanco : "")
							.add("senha", senhaBanco != null ? senhaBanco : "")
							.add("gcm", gcmRegId)
							.add("status", "OL")
							.add("imei", imeiTel != null ? imeiTel : "")
							.build();

					parametros.add(new BasicNameValuePair("versao", versaoAplicativo));

					Log.d("Main", "url = " + urlPostLogar);
					try {
						String  resposta = ConexaoOkHttpClient.executaHttpPost(urlPostLogar, formBody);
						Log.d("Main", "url = " + urlPostLogar);
						Log.i("Main","resposta login recebida");
						// The reply is one code digit followed by the payload, with all whitespace
						// removed first. For example "1 42;S;tok" becomes "142;S;tok", so the code
						// is "1" and the payload is "42;S;tok". An empty reply throws here and
						// ends in the catch below.
						resposta = resposta.replaceAll("\\s+","");
                        idMotoboyString = resposta.substring(1, resposta.length());
                        String codigoResposta = resposta.substring(0, 1);

                        Log.i("Main", "resposta = " + codigoResposta);
						if(codigoResposta.equals("1")){

                            String tokenProf = "";
                            int pos = idMotoboyString.indexOf(";");
                            Log.i("Main", "reponse pos = "+ pos);
                            // A payload with a semicolon is split into id, ativo and token;
                            // "42;S;tok" gives id 42, ativo S and token tok. With fewer than three
                            // parts the index access throws and the catch below handles it. A
                            // payload without a semicolon is used whole as the id.
                            if(pos>0){
                                if ((idMotoboyString != null)
                                        && (!"".equals(idMotoboyString))) {
                                    String[] separated = idMotoboyString.split(";");
                                    Log.d("Main", "0: " + separated[0]);
                                    Log.d("Main", "1: " + separated[1]);
                                    ativo = separated[1];
                                    idMotoboyString = separated[0];
                                    tokenProf = separated[2];
                                }
                            }


							Log.i("Main", "idMotoboy ="+idMotoboyString+" ativo =" + ativo);
							// Saves id and login before the redirect, because
							// redirecionarBuscarMensagem and later screens read them from the
							// preferences file.
							GravaPreferencias(idMotoboyString, loginBanco);
							if(!tokenProf.equals("")){
								Util.setSharedPreferences("tokenAut", tokenProf,
										MainActivity.this);
							}

							Log.d("Main", "chegou no controle versao ");
							motoboyEstaLogando = "S";
							SharedPreferences prefere = getSharedPreferences(PREFS_PRIVATE, 0);
							String logout = prefere.getString("logout", "");
							// The same logout rule as in startApp: a marker that was never stored
							// uses the plain redirect; otherwise the flag-aware overload decides
							// whether the stored database row is rewritten.
							if(logout.equals("")) {
                                redirecionarBuscarMensagem(idMotoboyString);
                            }else{
                                redirecionarBuscarMensagem(idMotoboyString, isLogout());
                            }
							retornoGlobal = true;

						}else if((codigoResposta.equals("0"))){
							Log.d("Main", "resposta = 0 chegou ");
							handler.post(new Runnable() {
								@Override
								public void run() {
									progresDialogo.dismiss();
									Log.d("Main", " vai exibir mesagem de erro retorno 2 ");
									enviarHtmlRespostaLogin("Dados não confere");
									Toast.makeText(MainActivity.this, "Dados não confere", Toast.LENGTH_LONG).show();
								}
							});
							progresDialogo.dismiss();

						}else if((codigoResposta.equals("2"))){
							Log.d("Main", "resposta = 2 chegou ");
							handler.post(new Runnable() {
								@Override
								public void run() {
									progresDialogo.dismiss();
									Log.d("Main", " vai exibir mesagem de erro retorno 2 ");
									enviarHtmlRespostaLogin("Você não pode logar em dois celulares");
									mensagemExibir("Erro",
											"Você não pode logar em dois celulares");
									Toast.makeText(MainActivity.this, "Não é permitido", Toast.LENGTH_LONG).show();
								}
							});
							progresDialogo.dismiss();
						}else if((codigoResposta.equals("3"))){
							Log.d("Main", "resposta = 3 chegou ");
							handler.post(new Runnable() {
								@Override
								public void run() {
									progresDialogo.dismiss();
									Log.d("Main", " vai exibir mesagem de erro retorno 3 ");
									enviarHtmlRespostaLogin("");
									mensagemExibir("Erro",
											"Este aplicativo é somente para motoboys que prestam serviços diretos para a " +
													"                       empresa Entregas Exemplo S/A,\n" +
													" para você usá-lo favor entrar em contato " +
													"                       para verificar se existem vagas. \n" +
													" Para pegar serviço avulso favor baixar nosso outro " +
													"                        aplicativo\n" +
													" Entregas Exemplo\n" +
													" Ele tem um escudo preto");
								}
							});
							progresDialogo.dismiss();

						}else {
							Log.d("Main", "handler post ");
							handler.post(new Runnable() {
								@Override
								public void run() {
									progresDialogo.dismiss();
									Log.d("Main", "handler post dentro ");
									mensagemExibir("Erro",
											erroLogin);
									enviarHtmlRespostaLogin(
											erroLogin);
									Toast.makeText(MainActivity.this,
											"Favor verficar", Toast.LENGTH_LONG)
											.show();
								}
							});
							progresDialogo.dismiss();
							Log.d("Main", "erroLogin = " + erroLogin);

						}
						
						
					} catch (Exception e) {
						// Any failure while posting or parsing ends here: the page message is
						// cleared and the dialog closed, and erroLogin is set only when there is
						// no connection.
						if (!statusConexao()) {
							erroLogin = "Internet não conectada";
							Log.d("Main", "erroLogin 1 =  " + erroLogin);
							enviarHtmlRespostaLogin("");
						} else {
							Log.i("erro", "erro = "+e);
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
		}.start();

		Log.d("Main", "verificar se esta salvo no google saiu da thread");

		// Runs at once on the calling thread, before the worker has replied, clearing any earlier
		// login message on the page.
		enviarHtmlRespostaLogin("");

		return retornoGlobal;

	}







	/**
	 * Shows a title and message with a single OK button; a failure to show, for example when the
	 * window is already gone, is ignored.
	 */
	public void mensagemExibir(String titulo, String mensagem) {
		Log.i("mensagem exibir", "titulo / texto = " + titulo+mensagem);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		builder.setTitle(titulo);
		builder.setMessage(mensagem);
		builder.setNeutralButton("OK", null);
		try {
			builder.show();
		} catch (Exception e) {
		}

		builder.setNegativeButton("Yes", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				finish();
			}
		});
	}



	/**
	 * Moves a logged-in courier to BuscarMensagem. It resumes the service flag, writes the current
	 * id and credentials over the stored row or creates the table with a first row, starts
	 * BuscarServico through a short-lived binding, copies four service settings into the private
	 * preferences and finishes this activity.
	 */
	public void redirecionarBuscarMensagem(String idMotoboy) {
		idMotoboyString = idMotoboy;
		ativarServicoExecutarLogin();
		String idMotoboyBanco = buscarIdMotoboy();
		Log.d("Main", "dentro metodo buscar mensagem");

		Log.i(TAG, "status motoboy +++= "+buscarStatusMotoboy());
		// buscarIdMotoboy returning "0" leads to table creation and an insert, so every other
		// value rewrites the existing row(s). criarBanco inserts without checking, so taking this
		// branch twice would add a second row.
		if (!"0".equals(idMotoboyBanco)) {
            Log.d(TAG, "entrou no alterar ");
			alterarIdMototoboy(idMotoboyString);
		} else {
			criarBanco(idMotoboyString, loginBanco, senhaBanco);
			Log.d(TAG, "criou banco");
		}
		Log.i(TAG, "status motoboy +++= "+buscarStatusMotoboy());




		// The binding only exists to get the service instance. BIND_AUTO_CREATE creates the
		// service, and when the stored status is not "OF" it is also started, as a foreground
		// service on API 26+ with startForeground called on that instance; otherwise it is started
		// plainly. The connection then unbinds itself, so an "OF" courier ends with the service
		// unbound and not started.
		final ServiceConnection conexao = new ServiceConnection(){
			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {
				BuscarServico buscarServico = ((BuscarServico.LocalBinder) service).getService();
				ControleDadosMotoboy c = new ControleDadosMotoboy(MainActivity.this.getApplicationContext());
				String status = c.buscaStatusMotoboy();

				if(Build.VERSION.SDK_INT >= 26){
					Log.v(TAG_SBIND, "Servico Start Android >= 8 Class :" +this.getClass().getName());
					if(!"OF".equals(status)){
						Intent serviceIntent = new Intent(getApplicationContext(), BuscarServico.class);
						startForegroundService(serviceIntent);
						NotificationUtils notificationUtils = new NotificationUtils(getApplicationContext());
						Notification notification = notificationUtils.createNotificationService();
						buscarServico.startForeground(BuscarServico.NOTIFICACAO,notification);
					}
				}else{
					if(!"OF".equals(status)) {
						Log.v(TAG_SBIND, "Servico Start Android < 8 Class :" + this.getClass().getName());
						Intent servicoIntent = new Intent(getApplicationContext(), BuscarServico.class);
						startService(servicoIntent);
					}
				}
				unbindService(this);
			}
			@Override
			public void onNullBinding(ComponentName name) {
				Log.v(TAG_SBIND, "O vínculo era nulo. Class :" +this.getClass().getName());
			}
			@Override
			public void onServiceDisconnected(ComponentName name) {
				Log.v(TAG_SBIND, "O serviço está desconectado .. Class :" +this.getClass().getName());
			}
			@Override
			public void onBindingDied(ComponentName name) {
				Log.v(TAG_SBIND, "Vinculação morreu. Class : " + this.getClass().getName());
			}
		};
		try{
			Intent serviceIntent = new Intent(getApplicationContext(), BuscarServico.class);
			bindService(serviceIntent,conexao,BIND_AUTO_CREATE);
		}catch(RuntimeException e){
			Log.v(TAG_SBIND," Exception Bind  :" +getClass().getName());
		}



		// Values read through GravaPreferencias are copied into PREFS_PRIVATE under the same keys,
		// so code reading the private file sees the current service settings.
		GravaPreferencias preferences = new GravaPreferencias(this);
		String buscarServicoMensagem = preferences.RecuperaPreferencias("buscarServicoMensagem");
		String firebase = preferences.RecuperaPreferencias("firebase");
		int numeroVezesBuscouMensagem = preferences.RecuperaPreferenciasIntnumeroVezesBuscouMensagem();
		int tempoRodar = preferences.RecuperaPreferenciastempoRodarEntrega();

		Log.i("se", "main, shareds  sharedBuscaSM ="+buscarServicoMensagem+" sharedFirebase= "+firebase+" sharedNumero= "+numeroVezesBuscouMensagem+" tempoRodarEntrega= "+tempoRodar+" ");

		SharedPreferences.Editor editor = getSharedPreferences(PREFS_PRIVATE, 0).edit();
		editor.putString("buscarServicoMensagem", buscarServicoMensagem);
		editor.putString("firebase", firebase);
		editor.putInt("numeroVezesBuscouMensagem", numeroVezesBuscouMensagem);
		editor.putInt("tempoRodarEntrega", tempoRodar);
		editor.apply();

		Intent intent = new Intent(this, BuscarMensagem.class);
		Log.i("se", "intent idMotoboy = "+idMotoboyString);
		intent.putExtra("idMotoboy", idMotoboyString);
		// Only one extra is added: "cadastroNovo" wins over "logando" when both flags are "S".
		if ("S".equals(saberSeCadastroNovo)) {
			intent.putExtra("cadastroNovo", "S");
		}else if("S".equals(motoboyEstaLogando)){
			Log.i("se", "motoboy ta logando");
			intent.putExtra("logando", "S");
		}
		Log.i("se", "put Extra ");
		startActivity(intent);
		finish();
	}


    /**
     * Same flow as the one-argument overload, except for the stored row. When a row exists it is
     * rewritten only if isLogout is true, and then the logout marker becomes "N". When isLogout is
     * false, the stored id and credentials are left as they are.
     */
    public void redirecionarBuscarMensagem(String idMotoboy, boolean isLogout) {
        idMotoboyString = idMotoboy;
        ativarServicoExecutarLogin();
        String idMotoboyBanco = buscarIdMotoboy();
        Log.d("Main", "dentro metodo buscar mensagem");

        Log.i(TAG, "status motoboy +++= "+buscarStatusMotoboy());
        if (!"0".equals(idMotoboyBanco)) {
            Log.d(TAG, "entrou no alterar ");
            if(isLogout){
                alterarIdMototoboy(idMotoboyString);
                Log.d(TAG, "entrou no alterarIdMototoboy ");
                Util.setSharedPreferences("logout", "N", getApplicationContext());
            }
        } else {
            criarBanco(idMotoboyString, loginBanco, senhaBanco);
            Log.d(TAG, "criou banco");
        }
        Log.i(TAG, "status motoboy +++= "+buscarStatusMotoboy());




        final ServiceConnection conexao = new ServiceConnection(){
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                BuscarServico buscarServico = ((BuscarServico.LocalBinder) service).getService();
                ControleDadosMotoboy c = new ControleDadosMotoboy(MainActivity.this.getApplicationContext());
                String status = c.buscaStatusMotoboy();

                if(Build.VERSION.SDK_INT >= 26){
                    Log.v(TAG_SBIND, "Servico Start Android >= 8 Class :" +this.getClass().getName());
                    if(!"OF".equals(status)){
                        Intent serviceIntent = new Intent(getApplicationContext(), BuscarServico.class);
                        startForegroundService(serviceIntent);
                        NotificationUtils notificationUtils = new NotificationUtils(getApplicationContext());
                        Notification notification = notificationUtils.createNotificationService();
                        buscarServico.startForeground(BuscarServico.NOTIFICACAO,notification);
                    }
                }else{
                    if(!"OF".equals(status)) {
                        Log.v(TAG_SBIND, "Servico Start Android < 8 Class :" + this.getClass().getName());
                        Intent servicoIntent = new Intent(getApplicationContext(), BuscarServico.class);
                        startService(servicoIntent);
                    }
                }
                unbindService(this);
            }
            @Override
            public void onNullBinding(ComponentName name) {
                Log.v(TAG_SBIND, "O vínculo era nulo. Class :" +this.getClass().getName());
            }
            @Override
            public void onServiceDisconnected(ComponentName name) {
                Log.v(TAG_SBIND, "O serviço está desconectado .. Class :" +this.getClass().getName());
            }
            @Override
            public void onBindingDied(ComponentName name) {
                Log.v(TAG_SBIND, "Vinculação morreu. Class : " + this.getClass().getName());
            }
        };
        try{
            Intent serviceIntent = new Intent(getApplicationContext(), BuscarServico.class);
            bindService(serviceIntent,conexao,BIND_AUTO_CREATE);
        }catch(RuntimeException e){
            Log.v(TAG_SBIND," Exception Bind  :" +getClass().getName());
        }



        GravaPreferencias preferences = new GravaPreferencias(this);
        String buscarServicoMensagem = preferences.RecuperaPreferencias("buscarServicoMensagem");
        String firebase = preferences.RecuperaPreferencias("firebase");
        int numeroVezesBuscouMensagem = preferences.RecuperaPreferenciasIntnumeroVezesBuscouMensagem();
        int tempoRodar = preferences.RecuperaPreferenciastempoRodarEntrega();

        Log.i("se", "main, shareds  sharedBuscaSM ="+buscarServicoMensagem+" sharedFirebase= "+firebase+" sharedNumero= "+numeroVezesBuscouMensagem+" tempoRodarEntrega= "+tempoRodar+" ");

        SharedPreferences.Editor editor = getSharedPreferences(PREFS_PRIVATE, 0).edit();
        editor.putString("buscarServicoMensagem", buscarServicoMensagem);
        editor.putString("firebase", firebase);
        editor.putInt("numeroVezesBuscouMensagem", numeroVezesBuscouMensagem);
        editor.putInt("tempoRodarEntrega", tempoRodar);
        editor.apply();

        Intent intent = new Intent(this, BuscarMensagem.class);
        Log.i("se", "intent idMotoboy = "+idMotoboyString);
        intent.putExtra("idMotoboy", idMotoboyString);
        if ("S".equals(saberSeCadastroNovo)) {
            intent.putExtra("cadastroNovo", "S");
        }else if("S".equals(motoboyEstaLogando)){
            Log.i("se", "motoboy ta logando");
            intent.putExtra("logando", "S");
        }
        Log.i("se", "put Extra ");
        startActivity(intent);
        finish();
    }

	/**
	 * Delegates to buscarStatusMotoboy; the argument plays no part in the result.
	 */
	public String verificarStatusMotoboy(String idMotoboy) {

		return buscarStatusMotoboy();

	}


	/**
	 * Writes id and login together with the password from senhaBanco, a fixed status "A" and the
	 * ativo field; commit() saves them synchronously before the redirect reads them.
	 */
	public void GravaPreferencias(String id, String login) {
		sharedPreferences = getSharedPreferences(PREFS_PRIVATE, 0);

		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString("id", id);
		editor.putString("login", login);
		editor.putString("senha", senhaBanco);
		editor.putString("status", "A");
		editor.putString("ativo", ativo);
		editor.commit();
	}

	public void GravaPreferenciasAux(String sharedKey, String sharedValue) {
		sharedPreferences = getSharedPreferences(PREFS_PRIVATE, 0);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString(sharedKey, sharedValue);
		editor.commit();
	}

	/**
	 * A key that was never stored comes back as its own name, for example "usarConfig", so callers
	 * compare against the key name and cannot use "" to mean "missing".
	 */
	public String RecuperaPreferenciasAux(String sharedKey) {
		String sharedValue = "";
		sharedPreferences = getSharedPreferences(PREFS_PRIVATE, 0);
		sharedValue = sharedPreferences.getString(sharedKey, sharedKey);
		sharedPreferences = null;
		return sharedValue;
	}

    public void GravaPreferenciasImeiCelular(String IMEI) {
        sharedPreferences = getSharedPreferences(PREFS_PRIVATE, 0);

        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("imei", IMEI);

        editor.commit();
    }


	/**
	 * Loads the saved id into idMotoboyString and sends the saved login and password to the page
	 * form. The "login" default stands for "no login saved" and is replaced by "" so the field
	 * stays empty.
	 */
	public void RecuperaPreferencias() {
		sharedPreferences = getSharedPreferences(PREFS_PRIVATE, 0);
		this.idMotoboyString = sharedPreferences.getString("id", "id");
		String loginBanco = sharedPreferences.getString("login", "login");
		String senhaBanco = sharedPreferences.getString("senha", "");

		if("login".equals(loginBanco)){
			loginBanco = "";
		}

		enviarHtmlLoginSenha(loginBanco, senhaBanco);

		sharedPreferences = null;

	}

	/**
	 * Sets status to 'OF' on every motoboy row; the two arguments are not used.
	 */
	public void alterarStatusMototoboy(String idMotoboy, String statusMotoboy){
		try {

			SQLiteDatabase db = openOrCreateDatabase("motoboyM.db",
					Context.MODE_PRIVATE, null);

			db.execSQL("UPDATE motoboy SET status ='OF' ");

			db.close();

			Log.d("alterar", "allterou com sucesso");

		} catch (SQLException e) {
			Log.d("alterar", "não allterou");
		}
	}

	/**
	 * Both lookups build a fresh ControleDadosMotoboy for each call, so they always read the
	 * current database state.
	 */
	public String buscarIdMotoboy() {
		return new ControleDadosMotoboy(this).retornaIdMotoboy();
	}

	public String buscarStatusMotoboy() {
		return new ControleDadosMotoboy(this).buscaStatusMotoboy();
	}



	/**
	 * Drops the entrega table; returns false when the statement fails, for example because the
	 * table is already gone.
	 */
	public boolean deletarBancoMotoboy() {
		try {

			SQLiteDatabase db = openOrCreateDatabase("motoboyM.db",
					Context.MODE_PRIVATE, null);
			db.execSQL("DROP TABLE entrega");
			db.close();

			Log.d("deletou", "deletou tabela entrega com sucesso!!!!!!!!!!!!!");
			return true;
		} catch (SQLException e) {
			Log.d("deletar", "não deletou");
		}
		return false;
	}

	/**
	 * Acts on a separate database, servico.db, and sets the status of every sts row.
	 */
	public boolean alterarStatusServicoBancoMain(String status) {
		try {

			SQLiteDatabase db = openOrCreateDatabase("servico.db",
					Context.MODE_PRIVATE, null);
			db.execSQL("UPDATE sts SET status ='" + status + "'");
			db.close();

			Log.d("alterar", "allterou com sucesso status serviço");
			return true;
		} catch (SQLException e) {
			Log.d("alterar", "não allterou");
		}
		return false;
	}

	/**
	 * Rewrites id, login, password and status 'OL' on every motoboy row from loginBanco and
	 * senhaBanco. String.valueOf turns a null field into the text "null", so those fields should
	 * be set before this runs.
	 */
	public boolean alterarIdMototoboy(String id) {
		try {

			SQLiteDatabase db = openOrCreateDatabase("motoboyM.db",
					Context.MODE_PRIVATE, null);
			db.execSQL("UPDATE motoboy SET id =?,login =?,senha =?,status='OL' ",
					new Object[]{String.valueOf(id), String.valueOf(loginBanco), String.valueOf(senhaBanco)});
			db.close();

			Log.d("Main", "allterou com sucesso id login senha e status id="
					+ id);
			return true;
		} catch (SQLException e) {
			Log.d("alterar", "não allterou");
		}
		return false;
	}

	/**
	 * Online means the legacy per-type network info reports mobile data or Wi-Fi as connected;
	 * other network types count as offline here.
	 */
	public boolean statusConexao() {
		ConnectivityManager gerenciador = (ConnectivityManager) this
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		if (gerenciador.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null && gerenciador.getNetworkInfo(ConnectivityManager.TYPE_MOBILE)
				.isConnected()) {
			return true;
		} else if (gerenciador.getNetworkInfo(ConnectivityManager.TYPE_WIFI) != null && gerenciador.getNetworkInfo(ConnectivityManager.TYPE_WIFI)
				.isConnected()) {
			return true;
		} else {
			return false;
		}

	}

	/**
	 * Creates the motoboy table if needed and always inserts one row with status 'OL'; the
	 * redirect only calls it when no id is stored.
	 */
	public void criarBanco(String id, String login, String senha) {

		SQLiteDatabase db = openOrCreateDatabase("motoboyM.db",
				Context.MODE_PRIVATE, null);

		String tb_entrega = "CREATE TABLE IF NOT EXISTS [motoboy]("
				+ "[_id] INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ "id varchar(50), " + "login varchar(100), "
				+ "senha varchar(100), " + "status varchar(2), "
				+ "la varchar(50), " + "lo varchar(50)" + ");";

		db.execSQL(tb_entrega);
		db.execSQL("INSERT INTO motoboy(id,login,senha,status) VALUES(?,?,?,'OL')",
				new Object[]{String.valueOf(id), String.valueOf(login), String.valueOf(senha)});

		db.close();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

    @Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.activity_main, menu);
		return true;
	}



	/**
	 * A ProgressDialog belongs to this activity's window, so it is closed here instead of staying
	 * on screen after the activity is paused.
	 */
	@Override
	public void onPause() {
		super.onPause();
		if (progresDialogo != null && progresDialogo.isShowing()) {
			progresDialogo.dismiss();
		}
	}


	/**
	 * Keeps navigation inside the app's server and reacts to load errors by blanking the page and
	 * showing a dialog that closes the app.
	 */
	private class MyBrowser extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			Log.i(TAG, "Metodo shouldOverrideUrlLoading - MyBrowser inicializado MainActivity");
			Log.i(TAG, "Metodo shouldOverrideUrlLoading - MyBrowser inicializado Host " + Uri.parse(url).getHost() + " D " +new Url().getHost());
			Log.i(TAG, "Metodo shouldOverrideUrlLoading - MyBrowser inicializado Scheme " + Uri.parse(url).getScheme());

			// A URL is refused (true means the WebView does not load it) unless its scheme is
			// https and its host is the Url host or a subdomain of it. The leading dot stops loose
			// suffix matches: with host h, ".sub.h" ends with ".h" and passes, but ".badh" does
			// not. Refused links are dropped, not opened elsewhere.
			if(!("." + Uri.parse(url).getHost()).endsWith("." + new Url().getHost()) ||
					!Uri.parse(url).getScheme().equalsIgnoreCase("https")){

				return  true;
			}
			return false;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			Log.i(TAG, "Metodo onPageStarted - MyBrowser ");
		}

		@Override
		public void onPageFinished(WebView view, String url) {

			super.onPageFinished(view, url);
			Log.i(TAG, "Metodo onPageFinished - MyBrowser "+url);
		}



		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			Log.i(TAG, "Metodo onReceivedError - MyBrowser inicializado : errorCode" +errorCode);
			// The blank page replaces the browser's own error page before the dialog is shown.
			view.loadUrl("about:blank");



			if (isConexaoInternet(getApplicationContext())) {
				view.setVisibility(View.INVISIBLE);
				// The codes are WebViewClient's ERROR_HOST_LOOKUP (-2), ERROR_CONNECT (-6) and
				// ERROR_TIMEOUT (-8). Any other code leaves the view hidden and blank with no
				// dialog.
				switch (errorCode) {
					case -2:{
						Log.i(TAG, "Metodo onReceivedError - MyBrowser (Servidor ou o nome do proxy de pesquisa falhou) : errorCode" +errorCode);
						dialogoErrorInternet("Desculpe houve algum erro em sua rede, favor refazer");
					}
					break;
					case -6:{
						Log.i(TAG, "Metodo onReceivedError - MyBrowser (Falhou ao conectar com o servidor) : errorCode" +errorCode);
						dialogoErrorInternet("Falhou ao conectar! Favor reniciar Aplicativo novamente ");
					}
					break;
					case -8:{
						Log.i(TAG, "Metodo onReceivedError - MyBrowser (Conexão expirou) : errorCode" +errorCode);
						dialogoErrorInternet("Conexão expirou ! Favor reniciar Aplicativo novamente");
					}
					break;
				}

			} else {
				dialogoErrorInternet(errorMSgInternet);
			}

		}
	}

	/**
	 * Error dialog whose OK button finishes the activity; a failure to show is ignored, for
	 * example when the activity is already finishing.
	 */
	private void dialogoErrorInternet(String erro) {
		Log.i(TAG, "Metodo dialogoErrorInternet inicializado");
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setIcon(R.mipmap.ic_launcher);
		builder.setTitle(R.string.app_name);
		builder.setMessage(erro);
		builder.setPositiveButton("OK", new AlertDialog.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int i) {
				finish();
			}
		});

		builder.create();

		try {
			builder.show();
		} catch (Exception e) {
		}

	}

	/**
	 * Unlike statusConexao, this uses the active network of any type and requires it to be both
	 * available and connected.
	 */
	private boolean isConexaoInternet(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		return cm.getActiveNetworkInfo() != null
				&& cm.getActiveNetworkInfo().isAvailable()
				&& cm.getActiveNetworkInfo().isConnected();
	}

	/**
	 * Request codes that onActivityResult uses to tell a camera capture (1) from a gallery pick
	 * (20).
	 */
	static final int REQUEST_IMAGE_CAPTURE = 1;
	static final int GALLERY = 20;


	/**
	 * Starts a capture whose output goes to FileContentProvider's URI; onActivityResult then reads
	 * novaImage.jpg from the app's files dir, so the two must refer to the same file. Devices
	 * without any camera, and a SecurityException, only get a toast.
	 */
	public void abrirCameraCadProf() {
		Log.i(TAG, "entrou no abrir camera");
		PackageManager packageManager = this.getPackageManager();

		try {
			if (packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY)) {

				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

				Uri fileUri = new FileContentProvider().getCONTENT_URI();
				intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
				startActivityForResult(intent, REQUEST_IMAGE_CAPTURE);
				Log.i(TAG, "MediaStore.ACTION_IMAGE_CAPTURE");
			} else {
				Toast.makeText(getBaseContext(),
						"A Câmara não está disponível", Toast.LENGTH_LONG)
						.show();
			}
		} catch (SecurityException s) {

			Toast.makeText(this, "Desculpe ocorreu um erro tente novamente.",
					Toast.LENGTH_LONG).show();
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);


		Log.i("img", "entrou no salvar foto "+requestCode);

		Log.i("img", "entrou no salvar foto GALLERY "+GALLERY);

		Log.i("img", "entrou no salvar foto REQUEST_IMAGE_CAPTUREB "+REQUEST_IMAGE_CAPTURE);

		// A cancelled camera or gallery screen returns before any dialog or upload starts.
		if (resultCode == RESULT_CANCELED) {
			return;
		}

		if (requestCode == REQUEST_IMAGE_CAPTURE) {

			Log.i("img", "entrou result");

			Handler handler = new Handler();
			progresDialogo = ProgressDialog.show(this, "Aguarde", "Enviando...", false, false);
			// The capture is expected at filesDir/novaImage.jpg. When it exists it is
			// Base64-encoded and posted with fotoDocCadProf=S; the dialog is handed to
			// FotoDocumentoCadastro, while the else branch closes it itself.
			File newFile = new File(getFilesDir(), "novaImage.jpg");
			if (newFile.exists()) {
				Log.i(TAG, "entrou result 1");
				Log.i(TAG, "entrou result 2");
				String image = Util.encoderBase64(newFile, this);
				Log.i(TAG, "chegou 3 "+image);
				ArrayList<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();
				Log.i(TAG, "chegou 4");
				nameValuePairs.add(new BasicNameValuePair("image", image));
				nameValuePairs.add(new BasicNameValuePair("fotoDocCadProf", "S"));
				RequestBody formBody = new FormBody.Builder()
						.add("image", image != null ? image : "")
						.add("fotoDocCadProf", "S")
						.build();
				Log.i(TAG, "chegou 6");
				Log.i(TAG, "chegou 7");
				FotoDocumentoCadastro foto = new FotoDocumentoCadastro(getApplicationContext(), jsHandler);
				String caminhoImg = foto.httpClienteEnviaImagemServidorUsuarioLogado(formBody,progresDialogo, cadProfFotoId, webView, cadProfFotoLabel);
				Log.i(TAG, "chegou 10 caminhoFoto " + caminhoImg + " nome " + cadProfFotoNome);
			}
			else{
				progresDialogo.dismiss();
				Toast.makeText(getBaseContext(), "Erro durante a captura de imagem", Toast.LENGTH_LONG)
						.show();
			}

		} else if (requestCode == GALLERY) {

			try {
				// A null intent or path raises NullPointerException, which the catch handles by
				// closing the dialog. An IOException from getBitmap happens before any dialog is
				// created, so that catch only shows a toast.
				Uri selectedImageUri = data.getData();
				MediaStore.Images.Media.getBitmap(this.getContentResolver(), selectedImageUri);
				final Handler handler = new Handler();
				progresDialogo = ProgressDialog.show(this, "Aguarde", "Enviando...", false, false);
				String caminhoImg = getPath(selectedImageUri);
				File file = new File(caminhoImg);

				Log.i(TAG, "entrou result 1");

				Log.i(TAG, "entrou result 2");
				String image = Util.encoderBase64(file, this);
				Log.i(TAG, "chegou 3 "+image);
				ArrayList<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();
				Log.i(TAG, "chegou 4");
				nameValuePairs.add(new BasicNameValuePair("image", image));
				nameValuePairs.add(new BasicNameValuePair("fotoDocCadProf", "S"));
				RequestBody formBody = new FormBody.Builder()
						.add("image", image != null ? image : "")
						.add("fotoDocCadProf", "S")
						.build();
				Log.i(TAG, "chegou 6");
				Log.i(TAG, "chegou 7");
				FotoDocumentoCadastro foto = new FotoDocumentoCadastro(getApplicationContext(), jsHandler);
				caminhoImg = foto.httpClienteEnviaImagemServidorUsuarioLogado(formBody,progresDialogo, cadProfFotoId, webView, cadProfFotoLabel);
				Log.i(TAG, "chegou 10 caminhoFoto " + caminhoImg + " nome " + cadProfFotoNome);
			} catch (NullPointerException e) {
				if (progresDialogo != null) progresDialogo.dismiss();
				Toast.makeText(this, "Desculpe ocorreu um erro tente novamente.",
						Toast.LENGTH_LONG).show();
			} catch (IOException e) {
				Toast.makeText(this, "Desculpe ocorreu um erro tente novamente.",
						Toast.LENGTH_LONG).show();
			}

		} else {
			Log.i("img", "Erro  compressImage  foto");
		}
	}
	/**
	 * Ignores the path it receives and shows a fixed message at the top of the page.
	 */
	public void enviaCaminhoImagemNoAtoCadastro(String caminho) {
		Log.i(TAG, "enviar caminho img tela dentro Main = " + caminho);
		jsHandler.javaFnCall("javascript:msgTopoPagina('Aqui são listadas entregas que ainda não PEGOU para entregar');");
	}

	/**
	 * Uploads on a new thread and returns "" at once; the result reaches the page only as
	 * recebeCaminhoFotoJava. The session token goes in the query string.
	 */
	public String httpClienteEnviaImagemServidorNoAtoCadastro(final ArrayList nameValuePairs) {
		Log.d(TAG, " vai buscar url main ");
		new Thread(new Runnable() {
			@Override
			public void run() {
				Log.i(TAG, "run ---- thread ");
				try {
					String urlUpload = new Url().getUploadFoto();
					new Util();
					String urlComToken = urlUpload + "?token=" + Util.tokenPost(getApplicationContext());
					Log.i(TAG, "url = " + urlUpload);
					Log.i("img", "RECEBE IMG 7");
					String resposta = ConexaoHttpClient.executaHttpPost(urlComToken, nameValuePairs);
					Log.i(TAG, "resposta = " + resposta);
					resposta = resposta.trim();
					// An empty reply sends nothing to the page. A reply that contains "PNG" after
					// its first character counts as the saved path, so "a.PNG" gives position 2
					// and passes. Anything else, including a reply that starts with "PNG", sends
					// 'Erro'.
					if (!"".equals(resposta)) {
						int pos = resposta.indexOf("PNG");
						Log.i(TAG, "resposta 1 dar sequencia pos = " + pos);
						if (pos > 0) {
							Log.i(TAG, "nome da imagem caminho =  " + resposta);
							String js = "javascript:recebeCaminhoFotoJava('" + escapeJs(resposta) + "');";
							jsHandler.javaFnCall(js);
						} else {
							Log.i(TAG, "resposta = " + resposta + " houve erro ao salvar foto");
							jsHandler.javaFnCall("javascript:recebeCaminhoFotoJava('Erro');");
						}
					}
				} catch (Exception e) {
					Log.i(TAG, "run ---- erro " + e);
				}
			}
		}).start();
		return "";
	}

	/**
	 * Same upload and reply handling as the overload above, but with an OkHttp form body and
	 * ConexaoOkHttpClient.
	 */
	public String httpClienteEnviaImagemServidorNoAtoCadastro(final RequestBody formBody) {
		Log.d(TAG, " vai buscar url main ");
		new Thread(new Runnable() {
			@Override
			public void run() {
				Log.i(TAG, "run ---- thread ");
				try {
					String urlUpload = new Url().getUploadFoto();
					new Util();
					String urlComToken = urlUpload + "?token=" + Util.tokenPost(getApplicationContext());
					Log.i(TAG, "url = " + urlUpload);
					Log.i("img", "RECEBE IMG 12");
					String resposta = ConexaoOkHttpClient.executaHttpPost(urlComToken, formBody);
					Log.i(TAG, "resposta = " + resposta);
					resposta = resposta.trim();
					if (!"".equals(resposta)) {
						int pos = resposta.indexOf("PNG");
						Log.i(TAG, "resposta 1 dar sequencia pos = " + pos);
						if (pos > 0) {
							Log.i(TAG, "nome da imagem caminho =  " + resposta);
							String js = "javascript:recebeCaminhoFotoJava('" + escapeJs(resposta) + "');";
							jsHandler.javaFnCall(js);
						} else {
							Log.i(TAG, "resposta = " + resposta + " houve erro ao salvar foto");
							jsHandler.javaFnCall("javascript:recebeCaminhoFotoJava('Erro');");
						}
					}
				} catch (Exception e) {
					Log.i(TAG, "run ---- erro " + e);
				}
			}
		}).start();
		return "";
	}
	
	/**
	 * Shown when fine location was denied. "Sim" opens this app's system settings page, "Nao" does
	 * nothing; in both cases startup does not continue in this pass.
	 */
	private void dialogoPermissaoGps() {
		Log.i(TAG, "Metodo dialogoPermissaoGps inicializado");
		final AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setIcon(R.mipmap.ic_launcher);
		builder.setTitle(R.string.app_name);
		builder.setMessage("Este aplicativo precisa do GPS  ativado. Deseja habilitar?");
		builder.setPositiveButton("Sim", new AlertDialog.OnClickListener() {
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				Intent intent = new Intent();
				intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
				Uri uri = Uri.fromParts("package", getPackageName(), null);
				intent.setData(uri);
				startActivity(intent);

			}
		});

		builder.setNegativeButton("Nao", new AlertDialog.OnClickListener() {
			@Override
			public void onClick(DialogInterface arg0, int arg1) {

			}
		});

		builder.create();
		builder.show();

	}

	/**
	 * Item 0 opens the gallery (request code GALLERY) and item 1 the camera; both end in
	 * onActivityResult.
	 */
	private void showPictureDialog() {
		AlertDialog.Builder pictureDialog = new AlertDialog.Builder(this);
		pictureDialog.setTitle("Selecionar ação");
		String[] pictureDialogItems = {
				"Selecione a foto da galeria",
				"Capturar foto da câmera" };
		pictureDialog.setItems(pictureDialogItems,
				new DialogInterface.OnClickListener() {
					@Override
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

	public void choosePhotoFromGallary() {
		Intent pickPhoto = new Intent(Intent.ACTION_PICK,
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

		startActivityForResult(pickPhoto , GALLERY);
	}
	private void takePhotoFromCamera() {
		abrirCameraCadProf();
	}


	/**
	 * Returns the file path from the MediaStore DATA column, or null when the cursor has no row. A
	 * null cursor throws NullPointerException, which the gallery branch of onActivityResult
	 * catches.
	 */
	public String getPath(Uri uri) {
		String[] projection = {MediaStore.Images.Media.DATA};
		Cursor cursor = getContentResolver().query(uri, projection, null, null, null);
		String path = null;
		if (cursor.moveToFirst()) {
			int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			path = cursor.getString(column_index);
		}
		cursor.close();
		return path;
	}

	/**
	 * WebViewClient variant that closes the activity on any load error and loads every clicked
	 * link in the same view, with no host or scheme filter.
	 */
	public class WebViewClientNaoLogadoMain extends WebViewClient {
		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			new MensagemToast(getApplicationContext)
					.toastLongo("Talves seu aparelho não suporta este aplicativo");
			finish();
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			Log.d("lg", "clicou em um link url = " + url);
			view.loadUrl(url);
			return false;
		}
	}
}
