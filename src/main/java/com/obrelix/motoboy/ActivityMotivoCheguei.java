/*
 * Shows a bundled HTML page where the courier picks a reason (motivo) for an address already
 * reached, then finishes that address as a collection or a delivery. onCreate reads the service,
 * address label, dialog title, reason list and origin screen from the Intent extras and exposes
 * WebAppInterface to the page as "chaveMotivoCheguei". The page pulls its data and button HTML
 * through enviarDadosJson and btns, and reports the chosen reason through recebeDadosMotivo into
 * textoMotivo and tipoMotivo. The four button handlers (signature, protocol photo, collect,
 * deliver) each check that reason, then a GPS fix and the location rule, and store the fix in
 * la/lo. That fix and the reason JSON go to ControllerEntrega from recebeOkAssinaturaSalva or a
 * confirmation dialog; on success ListarEntregas opens and this screen closes.
 */
package com.obrelix.motoboy;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.webkit.ConsoleMessage;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.obrelix.configuracao.BotaoChegueiEndereco;
import com.obrelix.configuracao.ComQuemEstaColetando;
import com.obrelix.configuracao.ComQuemEstaEntregando;
import com.obrelix.configuracao.NomeBotao;
import com.obrelix.controller.ControleConfiguracaoApp;
import com.obrelix.controller.ControleEnderecoEntrega;
import com.obrelix.dao.ControllerEntrega;
import com.obrelix.dao.ServicoEnderecoProtocoloDB;
import com.obrelix.maps.Gps;
import com.obrelix.maps.Mapa;
import com.obrelix.maps.PegarLocalizacao;
import com.obrelix.maps.PegarLocalizacaoProvedor;
import com.obrelix.motoboy.exibirEntregaTela.ColetarEntrega;
import com.obrelix.motoboy.exibirEntregaTela.EntregarEntrega;
import com.obrelix.util.JsHandler;
import com.obrelix.util.Util;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the state shared between the page bridge, the confirmation dialogs and the static checks.
 * The bridge methods and the dialog listeners read and write these fields directly, so the order
 * in which the page calls the bridge decides which values the finish call sees.
 */
public class ActivityMotivoCheguei extends AppCompatActivity {

    /**
     * Log tag used by onCreate and by the network-error branches of MyBrowser.
     */
    private final static String TAG = "APP_MAPP";
    /**
     * Log tag used by MyBrowser for navigation and page-load messages.
     */
    private final static String TAG_DEBUG = "WEBVIEW";


    private WebView webView;
    private Context contexto;
    private JsHandler jsHandler;
    /**
     * Last fix accepted by a finish check. It is written by assinatura, protocoloFoto,
     * coletarEntrega and entregarEndereco, and read later by recebeOkAssinaturaSalva and the "Sim"
     * listeners, which turn it into strings with String.valueOf.
     */
    Double la,lo;
    /**
     * Filled from the extras and read through getIdServico for the per-category config lookups.
     * The confirmation dialogs overwrite it with their idS, so lookups made after a dialog opens
     * use that value.
     */
    private String idServico="";
    private String endLabel="";
    /**
     * Keeps "Iniciar" only when the Intent has no extras at all. With extras present but no
     * "tituloCaixaDialogo" key, onCreate sets it to "".
     */
    private String tituloCaixaDialogo="Iniciar"; //indica qual finalizar usa na caixa de dialogo
    /**
     * Holds "EntregarEntrega" when opened from the delivery screen. Any other value, including "",
     * makes the title click, btns, protocoloFoto and recebeOkAssinaturaSalva follow the collection
     * path.
     */
    private String fromActivity="";
    /**
     * Holds the service id and the address id joined by "_". The handlers split on "_" and read
     * parts[0] and parts[1], so "12_45" gives service "12" and address "45".
     */
    private String idServico_idEndereco="";
    /**
     * JSON array text of the selectable reasons, turned into option tags by optionMotivos.
     */
    private String motivos="";
    /**
     * Reason text last reported by the page through recebeDadosMotivo. Together with tipoMotivo it
     * is sent as {"texto": ..., "tipo": ...} with each finish.
     */
    private String textoMotivo="";
    /**
     * An empty value means no reason has been chosen. When obgMotivo is "S", the four handlers
     * then refuse to continue.
     */
    private String tipoMotivo ="";
    /**
     * "S" makes a reason mandatory. It defaults to "N" and is replaced in onCreate only when the
     * "obg" category config is non-empty.
     */
    public String obgMotivo = "N";
    /**
     * Address id for the confirmation dialogs. Only mensagemSemExibirConfirmacao and
     * mensagemExibirConfirmacao set it, right before building their dialog.
     */
    String idEndereco;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Order matters here: the layout must be set before createActionBar and findViewById, and
        // the extras must be read before the "obg" lookup, which uses getIdServico.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_motivo_cheguei);
        createActionBar();
        Log.v(TAG," ActivityDocFiscais ");


        Log.v(TAG, " ActivityDocFiscais com.obrelix.motoboy");

        // Each key falls back to "" when absent. A field therefore keeps its initializer only when
        // the Intent carries no extras at all.
        if (getIntent().getExtras() != null) {
            Bundle bundle = getIntent().getExtras();
            idServico = bundle.getString("idServico","");
            endLabel = bundle.getString("endLabel","");
            tituloCaixaDialogo = bundle.getString("tituloCaixaDialogo","");
            motivos = bundle.getString("motivos","");
            fromActivity = bundle.getString("fromActivity","");
            idServico_idEndereco = bundle.getString("idServico_idEndereco","");
        }

        webView = (WebView) findViewById(R.id.webViewMotivoCheguei);
        // MyBrowser decides which URLs this WebView may load and handles load errors.
        webView.setWebViewClient(new MyBrowser());
        // JavaScript is required here: the page drives every step through the bridge.
        webView.getSettings().setJavaScriptEnabled(true);
        // On the Android versions that require the annotation, the page can call only the methods
        // marked @JavascriptInterface. Helpers such as mensagemExibirConfirmacao stay reachable
        // only from Java.
        webView.addJavascriptInterface(new WebAppInterface(this), "chaveMotivoCheguei");
        // Forwards each console message from the page to logcat under "we2", with its line and
        // source, and keeps the default handling.
        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public boolean onConsoleMessage(ConsoleMessage cm) {
                Log.v("we2", cm.message() + " -- From line "
                        + cm.lineNumber() + " of "
                        + cm.sourceId() );
                return super.onConsoleMessage(cm);
            }
        });
        // JsHandler wraps the WebView so bridge methods can run page functions (javaFnCall) and
        // open URLs (javaUrlCall).
        jsHandler = new JsHandler(this, webView);

        Util util = new Util();
        // Reads the "obg" config for this service's category. An empty result leaves obgMotivo at
        // "N".
        String obgConfig = util.configAppProfissionalPorCategoria(getApplicationContext(), "", "obg", getIdServico());
        if (!"".equals(obgConfig)) {
            obgMotivo = obgConfig;
        }

        // Loaded last, so the client, the bridge and obgMotivo are already in place when the
        // page's scripts start calling enviarDadosJson and btns.
        webView.loadUrl("file:///android_asset/www/motivoEntrega.html");

    }

    public void setIdServico(String idServico) {
        this.idServico = idServico;
    }
    public String getIdServico() {
        return idServico;
    }
    public String getEndLabel() {
        return endLabel;
    }
    public String getTituloCaixaDialogo() {
        return tituloCaixaDialogo;
    }

    /**
     * Colors the action bar from the stored "corFundo"/"corTexto" preferences, which default to
     * white and dark grey. It then replaces the title with a clickable custom view. Everything
     * runs inside one try, so any exception stops the setup silently at the step that failed, for
     * example Color.parseColor on a malformed stored color.
     */
    private void createActionBar() {

        try {
            String corTexto  = Util.getSharedPreferences("corTexto", "#4a4242",this);
            String corFundo = Util.getSharedPreferences("corFundo","#ffffff",this);


            ActionBar actionBar = getSupportActionBar();
            actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor(corFundo)));
            // The back arrow is tinted with the text color only on API 21 and above. Older
            // versions keep the default arrow.
            if(Build.VERSION.SDK_INT >= 21){
                Drawable upArrow = ContextCompat.getDrawable(this, R.drawable.abc_ic_ab_back_material);
                upArrow.setColorFilter(Color.parseColor(corTexto), PorterDuff.Mode.SRC_ATOP);
                actionBar.setHomeAsUpIndicator(upArrow);

            }

            if (actionBar != null) {
                actionBar.setDisplayShowTitleEnabled(false);
                actionBar.setDisplayShowCustomEnabled(true);
                LayoutInflater inflator = this.getLayoutInflater();
                // The custom title view is inflated without a parent and attached later by
                // setCustomView.
                View v = inflator.inflate(R.layout.actionbar_title, null);
                TextView titulo = (TextView)v.findViewById(R.id.actionbarTitle);
                titulo.setTextColor(Color.parseColor(corTexto));

                // Clicking the title returns to the screen named by fromActivity, then finishes
                // this one so it is not left on the back stack.
                titulo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent it;

                        // Only the exact value "EntregarEntrega" goes back to the delivery screen.
                        // Everything else goes to ColetarEntrega.
                        if (fromActivity.equals("EntregarEntrega")) {
                            it = new Intent(getBaseContext(), EntregarEntrega.class);
                        } else {
                            it = new Intent(getBaseContext(), ColetarEntrega.class);
                        }

                        startActivity(it);
                        finish();

                    }
                });
                actionBar.setCustomView(v);
            }
        }catch (Exception e){
        }
    }

    /**
     * Shows text as a long toast on the application context, so it can be called from any bridge
     * method or dialog listener.
     */
    private void toast(String texto){
        Context context = getApplicationContext();
        int tempo = Toast.LENGTH_LONG;
        Toast toast = Toast.makeText(context, texto, tempo);
        toast.show();
    }

    /**
     * The finish checks of assinatura and protocoloFoto, also run by the card's buttons
     * (ColetarEntrega): GPS on, a non-zero fix (PegarLocalizacao, else the providers' last one)
     * and testarConfiguracaoComLocalizacaoUsuario(idEndereco, idServico, "finalizar"). The fix
     * {la, lo} when all pass; null once the failing check's toast or "Ops" dialog is shown.
     */
    public static Double[] posicaoParaFinalizar(Activity tela, String idServico, String idEndereco) {
        if (!new Gps(tela).gpsStatus()) {
            Toast.makeText(tela.getApplicationContext(), "Precisa ligar o gps", Toast.LENGTH_LONG).show();
            return null;
        }
        // PegarLocalizacao holds a shared static fix. A latitude of 0 counts as "no fix yet", and
        // only the latitude is tested.
        Double la = PegarLocalizacao.LA, lo = PegarLocalizacao.LO;
        if (la == 0) {
            // pegarLaLoProvedor must run before the PegarLocalizacaoProvedor statics are read,
            // since it is what fills them with the providers' last known position.
            new PegarLocalizacaoProvedor(tela).pegarLaLoProvedor();
            la = PegarLocalizacaoProvedor.LA;
            lo = PegarLocalizacaoProvedor.LO;
            if (la == 0) {
                Toast.makeText(tela.getApplicationContext(), "Favor aguardar o gps atualizar", Toast.LENGTH_LONG).show();
                return null;
            }
        }
        // arr[0] is the message shown when blocked. arr[2] equal to "N" blocks with a dialog that
        // offers the map, and any other value allows the step.
        String[] arr = new ControleConfiguracaoApp(tela).testarConfiguracaoComLocalizacaoUsuario(idEndereco, idServico, "finalizar");
        if ("N".equals(arr[2])) {
            mensagemExibirOk(tela, "Ops", arr[0], idServico, idEndereco);
            return null;
        }
        // Both values come from the same source: either both from PegarLocalizacao or both from
        // the provider fallback.
        return new Double[]{la, lo};
    }

    /**
     * Blocked-step dialog on tela. "Ver no mapa" opens Mapa with the given idServico/idEndereco
     * and leaves tela open beneath it.
     */
    static void mensagemExibirOk(final Activity tela, String titulo,String mensagem, final String idServico, final String idEndereco){


        // Both colors come from shared preferences with defaults, and the same values style the
        // message, the title and the buttons.
        String corTexto = Util.getSharedPreferences("corTexto", "#4a4242",tela.getApplicationContext());
        String corFundo = Util.getSharedPreferences("corFundo","#ffffff",tela.getApplicationContext());

        AlertDialog.Builder builder = new AlertDialog.Builder(tela);

        builder.setTitle(titulo);
        // The message is wrapped in a font tag in the text color and rendered by Html.fromHtml, so
        // any markup inside mensagem is rendered too.
        builder.setMessage(Html.fromHtml("<font color='"+corTexto+"'>"+mensagem+"</font>"));


        // Set up the buttons
        builder.setNegativeButton("Ver no mapa", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Bundle bundle = new Bundle();
                bundle.putString("idServico",idServico);
                bundle.putString("idEndereco",idEndereco);


                Intent telaMapa = new Intent(tela.getBaseContext(), Mapa.class);
                telaMapa.putExtras(bundle);
                tela.startActivity(telaMapa);
            }
        });
        // A null listener makes "OK" just dismiss the dialog.
        builder.setPositiveButton("OK",null);

        // Styling happens after show() because the dialog's buttons and title view exist only once
        // it is shown. Any failure here, such as a missing title view, is swallowed and leaves the
        // remaining styling undone.
        try  {
            AlertDialog alertDialog = builder.create();
            alertDialog.show();
            Window window = alertDialog.getWindow();
            int color = Color.parseColor(corFundo);
            window.setBackgroundDrawable(new ColorDrawable(color));
            // Finds the platform title view by resource name, since AlertDialog exposes no getter
            // for it.
            int alertTitle = alertDialog.getContext().getResources().getIdentifier("alertTitle", "id", "android");
            TextView textViewTitle = ((TextView) alertDialog.getWindow().getDecorView().findViewById(alertTitle));
            textViewTitle.setTextColor(Color.parseColor(corTexto));
            //set text color of buttons
            alertDialog.getButton(alertDialog.BUTTON_NEGATIVE).setTextColor(Color.parseColor(corTexto));
            alertDialog.getButton(alertDialog.BUTTON_POSITIVE).setTextColor(Color.parseColor(corTexto));

        }catch (Exception e){

        }
    }


    /**
     * Adds nothing to the default resume. The page is not reloaded, so the chosen reason survives
     * a pause.
     */
    @Override
    public void onResume() {
        super.onResume();

    }

    // WebAppInterface = responsavel por interagir com a pagina WEB
    private class WebAppInterface {
        /**
         * The activity passed in onCreate. entregarEndereco copies it into contexto.
         */
        Context mContext;

        WebAppInterface(Context c) {
            mContext = c;
        }


        /**
         * The page calls this to fill its header and reason selector. The values are escaped with
         * JSONObject.quote into a JSON object, and the whole object is quoted again so print_dados
         * receives one JS string literal that the page must parse. With idServico "12", the inner
         * text starts {"idServico": "12", "labelEnd": ... and "options" carries the option HTML as
         * a string.
         */
        @JavascriptInterface
        public void enviarDadosJson(){
            //opcoes
            String opcoes =  optionMotivos(motivos);

            // dados json
            String json = "{\"idServico\": "+JSONObject.quote(getIdServico())+", \"labelEnd\": "+JSONObject.quote(getEndLabel())+", \"titulo\": "+JSONObject.quote(getTituloCaixaDialogo())+", \"options\": "+JSONObject.quote(opcoes)+"}";
            // JSONObject.quote wraps the text in double quotes and escapes quotes, backslashes and
            // control characters, which keeps it valid inside the javascript: call.
            jsHandler.javaFnCall("javascript:print_dados("+JSONObject.quote(json)+");");
        }

        @JavascriptInterface
        public void btns(){

            String idServico_idEndereco_print ="";
            // Each button's id carries idServico_idEndereco, so the page can pass this.id back to
            // the handler. The id is HTML-encoded because it sits inside a double-quoted
            // attribute.
            String idServico_idEndereco_attr = TextUtils.htmlEncode(idServico_idEndereco);
            Log.i("we2", "EXIBE BTNS");
            Util util = new Util();
            String valorPhoto = util.configAppProfissionalPorCategoria(mContext, "", "photoMotivo", getIdServico());

            Util util2 = new Util();
            String valorAssinatura = util2.configAppProfissionalPorCategoria(mContext, "", "assinaturaMotivo", getIdServico());
            Log.i("we2", "vbtnphoto :: "+valorPhoto+" | vbtnass :: "+valorAssinatura);

            // A value of exactly "S" shows the button, and any other value hides it.
            if ("S".equals(valorAssinatura)) {
                idServico_idEndereco_print += "<input type=\"button\" id=\""+idServico_idEndereco_attr+"\" value=\"Assinatura\" class=\"btn btn-primary\" onclick=\"assinatura(this.id);\" /> ";
            }

            if ("S".equals(valorPhoto)) {
                idServico_idEndereco_print += " <input type=\"button\" id=\""+idServico_idEndereco_attr+"\" value=\"Foto Protocolo\" class=\"btn btn-primary\" onclick=\"protocoloFoto(this.id);\" />";
            }


            // print_btns receives an empty string when neither config is "S".
            jsHandler.javaFnCall("javascript:print_btns("+JSONObject.quote(idServico_idEndereco_print)+");");

            String onclickFinalizar;
            String botaoFinalizar;
            // Delivery screens finish through entregarEndereco. Every other origin finishes
            // through coletarEntrega.
            if ("EntregarEntrega".equals(fromActivity)) {
                Log.i("we2", "ESTA VINDO DA TELA EntregarEntrega");
                onclickFinalizar = "entregarEndereco(this.id);";
            }else{
                Log.i("we2", "ESTA VINDO DA TELA ColetarEntrega");
                onclickFinalizar = "coletarEntrega(this.id);";
            }
            // The onclick value has no spaces, so it stays a single unquoted attribute value.
            botaoFinalizar = " <input type=\"button\" id=\"" + idServico_idEndereco_attr + "\" value=\"Finalizar\" class=\"btn btn-success\" onclick=" + onclickFinalizar + " />";
            Util util3 = new Util();
            String aparecerBtn = util3.aparecerBtnFinalizarEndMotivo(getIdServico(),getApplicationContext());

            // The Finalizar button is sent to the page only when aparecerBtnFinalizarEndMotivo
            // returns "S". Otherwise the page has no button for coletarEntrega or
            // entregarEndereco.
            if("S".equals(aparecerBtn)) {
                jsHandler.javaFnCall("javascript:print_btnFinalizar(" + JSONObject.quote(botaoFinalizar) + ");");
            }
        }

        @JavascriptInterface
        public void assinatura(String idServico_idEndereco) {

            String obrigatorioMotivo = "N";
            // A reason is required only when obgMotivo is "S" and no tipo has been reported. With
            // obgMotivo "S" and tipoMotivo "", the toast asks for the reason and nothing else
            // runs.
            if ("".equals(tipoMotivo) && "S".equals(obgMotivo)) {
                obrigatorioMotivo = "S";
            }

            if ("N".equals(obrigatorioMotivo)) {
                Log.i("we2", "apertou botão assinatura entregar = " + idServico_idEndereco);
                toast("Aguarde...");
                toast("Abrindo editor...");
                // An id without "_" leaves parts with one element, and reading parts[1] throws
                // ArrayIndexOutOfBoundsException.
                String[] parts = idServico_idEndereco.split("_");
                Log.i("we2", "idServico = " + parts[0]);
                Log.i("we2", "idEndereco = " + parts[1]);
                String sId = parts[0];
                String eId = parts[1];

                // recebeOkAssinaturaSalva builds its ControllerEntrega from contexto, so this
                // assignment must happen before the signature page reports back.
                contexto = getApplicationContext();
                ControleEnderecoEntrega controleEnderecoEntrega = new ControleEnderecoEntrega(contexto);
                String endereco = controleEnderecoEntrega.buscarEnderecoPeloId(parts[1], parts[0]);

                // On failure posicaoParaFinalizar has already shown its toast or dialog, so a null
                // result just ends the step.
                Double[] laLo = posicaoParaFinalizar(ActivityMotivoCheguei.this, sId, eId);
                if (laLo != null) {
                    // Stored in the activity fields so the later callback sends the same fix that
                    // passed the check.
                    la = laLo[0];
                    lo = laLo[1];

                    Url url = new Url();
                    String urlAssinatura = url.getAssinatura();
                    Util util2 = new Util();
                    // The token text is appended as is after idEndereco, so it must carry its own
                    // separators.
                    String variaveis = util2.token(contexto);
                    Log.i("we2", "PASSOUUU AQUI 1");
                    Log.i("we2", "url assinatura= " + urlAssinatura);
                    // For parts "12" and "45" the URL becomes the signature base plus
                    // ?idServico=12&idEndereco=45, then the token text, then &motivo=S.
                    urlAssinatura += "?idServico=" + parts[0]+ "&idEndereco=" + parts[1] + variaveis + "&motivo=S";
                    Log.i("we2", "url assinatura= " + urlAssinatura);
                    Log.i("we2", "urlAssinatura " + urlAssinatura);
                    // The URL loads in this WebView, where MyBrowser's host and scheme rule
                    // applies to any later navigation.
                    jsHandler.javaUrlCall(urlAssinatura);

                }
            }else{
                toast("Favor, informar MOTIVO!");
            }
        }

        /**
         * Called by the page after the signature is saved. It finalizes a delivery when coming
         * from EntregarEntrega, else a collection, using coletarEntregaExibirBotaoCheguei when
         * BotaoChegueiEndereco returns "S" and coletarEntrega otherwise. The obs "Assinado tela" is URL-encoded to
         * "Assinado+tela".
         */
        @JavascriptInterface
        public void recebeOkAssinaturaSalva(String imgNome, String idS, String idE) {

            // The page may send the ids with surrounding spaces, so they are trimmed before the
            // ids reach ControllerEntrega and the toasts.
            idS =idS.trim();
            idE =idE.trim();

            Log.i("ce","imagem salva com sucesso = "+imgNome+ " idS = "+idS+ " idE "+idE);
            Log.i("we2","imagem salva com sucesso entregar = "+imgNome+ " idS = "+idS+ " idE "+idE);

            Log.i("we2", "textoMotivo :: " + textoMotivo + " tipoMotivo :: " + tipoMotivo);
            // The reason JSON is rebuilt from the current fields, so it reflects whatever the page
            // last sent through recebeDadosMotivo.
            String json = "{\"texto\": " + JSONObject.quote(textoMotivo) + ", \"tipo\":" + JSONObject.quote(tipoMotivo) + "}";
            // contexto was set in assinatura. This callback runs after that step, so it does not
            // assign contexto itself.
            ControllerEntrega entrega = new ControllerEntrega(contexto);

                String Slatitude = String.valueOf(la);
                String Slongitude = String.valueOf(lo);
                String obs ="Assinado tela";
                // UTF-8 is a charset every Java platform must support, so the catch does not run
                // in practice.
                try {
                    obs = URLEncoder.encode(obs,"utf-8");
                } catch (UnsupportedEncodingException e) {
                    Log.i("ce","erro = "+e);
                }
                Log.i("ce","obs = "+obs+ " lo = "+Slongitude+ " la "+Slatitude);

            BotaoChegueiEndereco botaoChegueiEndereco = new  BotaoChegueiEndereco(contexto);

                // The reason JSON must be set on the controller before the finish call that sends
                // it.
                entrega.setJsonMotivo(json);
                Boolean ok ;

                 if ("EntregarEntrega".equals(fromActivity)) {
                     ok = entrega.entregarEntregaEndereco(idS,idE,obs, Slatitude,Slongitude );
                 } else if ("S".equals(botaoChegueiEndereco.getBotaoChegueiEndereco())){
                     ok = entrega.coletarEntregaExibirBotaoCheguei(idS,idE,obs, Slatitude,Slongitude );
                 }else {
                     ok = entrega.coletarEntrega(idS,idE,obs, Slatitude,Slongitude );
                 }

                if (ok ) {

                    //Rotulo txtSuscesso
                    Util utilRsc = new Util();
                    // The success text for this path comes from the "txtSucessoColeta" preference,
                    // overridden by the "txtsc" category config when that is non-empty.
                    String rotuloSucesso = Util.getSharedPreferences("txtSucessoColeta","",getApplicationContext());
                    String rotuloSucessoColeta = utilRsc.configAppProfissionalPorCategoria(contexto, "", "txtsc", idS);
                    Log.d("CONFIG_APP", "3 rotuloSucessoColeta ::: " + rotuloSucessoColeta + " | txtSucessoColeta :: " + rotuloSucesso);
                    if(!"".equals(rotuloSucessoColeta)) {
                        rotuloSucesso = rotuloSucessoColeta;
                    }

                    // For service "12" with label "ok", the toast reads "Serviço : 12 ok". With
                    // both sources empty, the fixed collection message is shown.
                    if (!"".equals(rotuloSucesso)) {
                        toast("Serviço : " + idS + " " + rotuloSucesso);
                    }else{
                        toast("Entrega "+idS+" coletada com sucesso!");
                    }

                    Intent i;
                    i = new Intent(getBaseContext(), ListarEntregas.class);

                    // Opens the delivery list and finishes this screen so back does not return to
                    // the finished address.
                    startActivity(i);

                    finish();
                }else{
                    // Failure keeps this screen open with an error dialog, so the courier can
                    // retry from the page.
                    mensagemExibirOk("Erro","Desculpe houve algum erro, favor repetir");
                }

        }

        @JavascriptInterface
        public void recebeDadosMotivo(String texto, String tipo) {
            textoMotivo = texto;
            tipoMotivo = tipo;
        }

        @JavascriptInterface
        public void protocoloFoto(String idServico_idEndereco) {
            Log.i("we2", "apertou botão protocolo = "+idServico_idEndereco);

            String obrigatorioMotivo = "N";
            // Same rule as in assinatura: blocked only when obgMotivo is "S" and tipoMotivo is
            // empty.
            if ("".equals(tipoMotivo) && "S".equals(obgMotivo)) {
                obrigatorioMotivo = "S";
            }

            if ("N".equals(obrigatorioMotivo)) {

                String[] parts = idServico_idEndereco.split("_");
                Log.i("we2", "idServico = " + parts[0]);
                Log.i("we2", "idEndereco = " + parts[1]);
                String sId = parts[0];
                String eId = parts[1];

                Log.i("we2", "textoMotivo :: " + textoMotivo + " tipoMotivo :: " + tipoMotivo);
                String json = "{\"texto\": " + JSONObject.quote(textoMotivo) + ", \"tipo\":" + JSONObject.quote(tipoMotivo) + "}";

                ControleEnderecoEntrega controleEnderecoEntrega = new ControleEnderecoEntrega(getApplicationContext());
                String endereco = controleEnderecoEntrega.buscarEnderecoPeloId(parts[1], parts[0]);

                // The check shows its own message on failure, so a null result simply leaves the
                // page as it was.
                Double[] laLo = posicaoParaFinalizar(ActivityMotivoCheguei.this, sId, eId);
                if (laLo != null) {
                    la = laLo[0];
                    lo = laLo[1];
                    toast("Abrindo a câmera...");
                    Log.i("we2", "AAAAAA jsonMotivo :: " + json);
                    String Slatitude = String.valueOf(la);
                    String Slongitude = String.valueOf(lo);

                    Intent it = new Intent(ActivityMotivoCheguei.this, FotoProtocolo.class);
                    it.putExtra("idServico", sId);
                    it.putExtra("idEndereco", eId);
                    it.putExtra("obs", "Protocolo");
                    it.putExtra("la", Slatitude);
                    it.putExtra("lo", Slongitude);
                    // FotoProtocolo receives "E" only when opened from EntregarEntrega, and "C"
                    // for every other origin.
                    it.putExtra("identificador", "EntregarEntrega".equals(fromActivity) ? "E" : "C");
                    it.putExtra("jsonMotivo", json);
                    startActivity(it);
                    // Finishing here means FotoProtocolo must carry the finish on its own; this
                    // screen does not come back.
                    finish();
                }
            }else{
                toast("Favor, informar MOTIVO!");
            }
        }


        @JavascriptInterface
        public void coletarEntrega(String idServico_idEndereco) {

            String obrigatorioMotivo = "N";
            if ("".equals(tipoMotivo) && "S".equals(obgMotivo)) {
                obrigatorioMotivo = "S";
            }

            if ("N".equals(obrigatorioMotivo)) {

                contexto = getApplication();
                Log.i("we2", "apertou botão coletar = " + idServico_idEndereco);
                String[] parts = idServico_idEndereco.split("_");
                Log.i("we2", "idServico = " + parts[0]);
                Log.i("we2", "idEndereco = " + parts[1]);
                String sId = parts[0];
                String eId = parts[1];

                ControleEnderecoEntrega controleEnderecoEntrega = new ControleEnderecoEntrega(contexto);
                String endereco = controleEnderecoEntrega.buscarEnderecoPeloId(parts[1], parts[0]);

                // The dialog title comes from NomeBotao, replaced by the "btnfs" category config
                // for this service when that is non-empty.
                String localNomeBotao = new NomeBotao(contexto).getBotaoColetar();
                Util util = new Util();
                String botaoNomePersonalizado = util.configAppProfissionalPorCategoria(contexto, "", "btnfs", sId);
                if (!"".equals(botaoNomePersonalizado)) {
                    localNomeBotao = botaoNomePersonalizado;
                }
                // "N" marks that no usable fix was found, which skips the location rule and the
                // dialog.
                String verificaGps = "S";

                //verifica se gps está habilitado
                Gps gps = new Gps(contexto);
                if (gps.gpsStatus()) {
                    la = PegarLocalizacao.LA;
                    lo = PegarLocalizacao.LO;

                    // A latitude of 0 means PegarLocalizacao has no fix yet, so the providers'
                    // last position is tried once before giving up.
                    if (la == 0) {
                        PegarLocalizacaoProvedor gpsProvedor = new PegarLocalizacaoProvedor(contexto);
                        gpsProvedor.pegarLaLoProvedor();
                        la = PegarLocalizacaoProvedor.LA;
                        lo = PegarLocalizacaoProvedor.LO;

                        //Se ainda sim estiver 0 volta ...
                        if (la == 0) {
                            toast("Favor aguardar o gps atualizar");
                            verificaGps = "N";
                        }
                    }
                    if ("S".equals(verificaGps)) {

                        //verifica se pode continuar
                        ControleConfiguracaoApp controleConfiguracaoApp = new ControleConfiguracaoApp(contexto);
                        String[] arr = {"", "", ""};
                        // arr[2] equal to "N" blocks the step and arr[0] holds the text to show.
                        // Any other arr[2] lets the confirmation open.
                        arr = controleConfiguracaoApp.testarConfiguracaoComLocalizacaoUsuario(parts[1], parts[0], "finalizar");
                        Log.d("we2", "mensagem de retorno =" + arr.toString());
                        Log.d("we2", "mensagem de retorno = " + arr[0] + " ret2 " + arr[2]);
                        if ("N".equals(arr[2])) {
                            Log.d("we2", "não pode proseguir, impedido");
                            String tituloExibir = "Ops";
                            ActivityMotivoCheguei.mensagemExibirOk(ActivityMotivoCheguei.this, tituloExibir, arr[0], sId, eId);
                        } else {
                            Log.d("we2", "Pode proseguir...");
                            // The address text ends with "\n Confirma?". The actual finish happens
                            // in the "Sim" listener.
                            mensagemSemExibirConfirmacao(localNomeBotao, endereco + "\n Confirma?", parts[0], parts[1]);
                        }
                    }
                } else {
                    toast("Precisa ligar o gps");
                }
            }else{
                toast("Favor, informar MOTIVO!");
            }
        }

        @JavascriptInterface
        public void entregarEndereco(String idServico_idEndereco) {

            Log.i("ee", "apertou botão entregar = " + idServico_idEndereco);

            String obrigatorioMotivo = "N";

            if ("".equals(tipoMotivo) && "S".equals(obgMotivo)) {

                obrigatorioMotivo = "S";
            }

            if ("N".equals(obrigatorioMotivo)) {

                String[] parts = idServico_idEndereco.split("_");
                Log.i("ee", "idServico = " + parts[0]);
                Log.i("ee", "idEndereco = " + parts[1]);

                // Uses the activity itself as contexto. The later dialog listeners build their
                // controllers from this value.
                contexto = mContext;
                String sId = parts[0];
                String eId = parts[1];
                ControleEnderecoEntrega controleEnderecoEntrega = new ControleEnderecoEntrega(contexto);
                String endereco = controleEnderecoEntrega.buscarEnderecoPeloId(parts[1], parts[0]);

                //Comeco
                String verificaGps = "S";
                //verifica se gps está habilitado
                Gps gps = new Gps(contexto);
                if (gps.gpsStatus()) {
                    la = PegarLocalizacao.LA;
                    lo = PegarLocalizacao.LO;

                    if (la == 0) {
                        PegarLocalizacaoProvedor gpsProvedor = new PegarLocalizacaoProvedor(contexto);
                        gpsProvedor.pegarLaLoProvedor();
                        la = PegarLocalizacaoProvedor.LA;
                        lo = PegarLocalizacaoProvedor.LO;

                        //Se ainda sim estiver 0 volta ...
                        if (la == 0) {
                            toast("Favor aguardar o gps atualizar");
                            verificaGps = "N";
                        }
                    }
                } else {
                    // With GPS off, the flag is cleared as well, so the location rule and the
                    // dialog are skipped.
                    verificaGps = "N";
                    toast("Precisa ligar o gps");
                }
                //Fim
                if ("S".equals(verificaGps)) {
                    //verifica se pode continuar
                    ControleConfiguracaoApp controleConfiguracaoApp = new ControleConfiguracaoApp(contexto);
                    String[] arr = {"", "", ""};
                    arr = controleConfiguracaoApp.testarConfiguracaoComLocalizacaoUsuario(parts[1], parts[0], "finalizar");
                    Log.d("cf", "mensagem de retorno = " + arr[0] + " ret2 " + arr[2]);
                    // Same rule as in posicaoParaFinalizar: "N" in arr[2] shows arr[0] in a dialog
                    // that offers the map.
                    if ("N".equals(arr[2])) {
                        Log.d("cf", "não pode proseguir, impedido");
                        String tituloExibir = "Ops";

                        ActivityMotivoCheguei.mensagemExibirOk(ActivityMotivoCheguei.this, tituloExibir, arr[0], sId, eId);

                    } else {
                        Log.d("cf", "Pode proseguir...");
                        // The message starts with a space, then shows the address and asks for an
                        // optional note in the input below.
                        String mensagemCustomizada = " "+endereco+"\n Alguma observação, digite abaixo";
                        mensagemExibirConfirmacao("Confirma?",mensagemCustomizada, parts[0], parts[1]);
                    }
                }
            }else {
                toast("Favor, informar MOTIVO!");
            }
        }


        /**
         * Collection confirmation dialog with a free-text field for who is handing over the goods.
         * It first stores idS/idE in the activity fields that the "Sim" listener reads, which also
         * changes what getIdServico returns from then on.
         */
        public void mensagemSemExibirConfirmacao(String titulo,String mensagem,final String idS,final String idE){

            idServico = idS;
            idEndereco = idE;

            contexto = getApplicationContext();

            String corTexto = Util.getSharedPreferences("corTexto", "#4a4242",contexto);
            String corFundo = Util.getSharedPreferences("corFundo","#ffffff",contexto);

            AlertDialog.Builder builder = new AlertDialog.Builder(ActivityMotivoCheguei.this);

            // On API 19 and below the dialog uses the caixaDialogo style and black text instead of
            // the stored color.
            if (Build.VERSION.SDK_INT <= 19) {
                builder = new AlertDialog.Builder(ActivityMotivoCheguei.this,R.style.caixaDialogo);
                corTexto = "#000000";
            }

            builder.setTitle(titulo);
            builder.setMessage(Html.fromHtml("<font color='"+corTexto+"'>"+mensagem+"</font>"));


            // Set up the input
            final EditText input = new EditText(ActivityMotivoCheguei.this);
            this.alteraLinhaEditText(input,corTexto);
            input.setTextColor(Color.parseColor(corTexto));
            // The input is sized to fill the dialog width.
            input.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 0));
            builder.setView(input);

            // Set up the buttons
            builder.setNeutralButton("Não",null);

            builder.setNegativeButton("Sim", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    // Here you get get input text from the Edittext
                    String obsObrigatorio, obs = input.getText().toString();

                    Log.d("ce","  obs = "+obs);
                    ComQuemEstaColetando comQuemEstaColetando = new ComQuemEstaColetando();
                    // A result of "O" from ComQuemEstaColetando means the name is required and
                    // maps to "S". Any other result maps to "". A non-empty "npco" category config
                    // then replaces either value.
                    obsObrigatorio = comQuemEstaColetando.nomePessoaColetandoObrigatorio(contexto);

                    // verifica se tem preferencia customizada para NomePessoa no app
                    if ("O".equals(obsObrigatorio)){
                        obsObrigatorio = "S";
                    }else{
                        obsObrigatorio ="";
                    }
                    Util util = new Util();
                    String pConfiguracao = util.configAppProfissionalPorCategoria(getApplicationContext(), "", "npco", idServico);
                    Log.d("CONFIG_APP", " validadorNomePessoa "+pConfiguracao+" || obsObrigatorio :: "+obsObrigatorio);
                    if(!"".equals(pConfiguracao)){
                        obsObrigatorio = pConfiguracao;
                    }
                    Log.i("ce","obsobrigatorio = "+obsObrigatorio);
                    // An empty field with a required name turns the flag into "I", which blocks
                    // the finish. For example, a preference of "O", an empty "npco" and an empty
                    // field give "S", then "I", then the toast.
                    if("".equals(obs)){
                        Log.i("ce","entou no vazio = "+obs);
                        if ("S".equals(obsObrigatorio)) {
                            obsObrigatorio = "I";
                        }
                    }
                    if("I".equals(obsObrigatorio)){
                        toast("Precisa informar com quem esta coletando");
                    }else {
                        // An empty field is sent as "0", so the finish call never gets an empty
                        // note.
                        if (obs == null) {
                            obs = "0";
                        }
                        if ("".equals(obs)) {
                            obs = "0";
                        }

                        String finalObs = obs;
                        try {
                            // URL encoding turns spaces into "+" and non-ASCII letters into %XX
                            // bytes.
                            finalObs = URLEncoder.encode(obs, "utf-8");
                        } catch (UnsupportedEncodingException e) {
                            Log.i("ce", "erro = " + e);
                        }
                        Log.i("ce", "erro = " + finalObs);

                        ControllerEntrega entrega = new ControllerEntrega(contexto);

                        String Slatitude, Slongitude;
                        Slatitude = String.valueOf(la);
                        Slongitude = String.valueOf(lo);
                        BotaoChegueiEndereco botaoChegueiEndereco = new  BotaoChegueiEndereco(contexto);

                        //Seta conteudo para motivo
                        String json = "{\"texto\": "+JSONObject.quote(textoMotivo)+", \"tipo\":"+JSONObject.quote(tipoMotivo)+"}";
                        entrega.setJsonMotivo(json);

                        Boolean ok ;

                        // A BotaoChegueiEndereco setting of "S" finishes through
                        // coletarEntregaExibirBotaoCheguei. Any other value uses coletarEntrega.
                        // Both receive the same arguments.
                        if ("S".equals(botaoChegueiEndereco.getBotaoChegueiEndereco())){
                            ok = entrega.coletarEntregaExibirBotaoCheguei(idServico, idEndereco, finalObs, Slatitude, Slongitude);
                        }else {
                            ok = entrega.coletarEntrega(idServico, idEndereco, finalObs, Slatitude, Slongitude);
                        }

                        if (ok ) {
                            //remove do sqlite protocolo
                            ServicoEnderecoProtocoloDB sepdb = new ServicoEnderecoProtocoloDB(ActivityMotivoCheguei.this );
                            // After a successful finish, the stored protocol row for this service
                            // and address is removed.
                            sepdb.remove(idServico, idEndereco);

                            //Rotulo txtSuscesso
                            Util utilRsc = new Util();
                            // The "txtsc" category config takes precedence over the
                            // "txtSucessoColeta" preference. When both are empty, the fixed
                            // collection message is shown.
                            String rotuloSucesso = Util.getSharedPreferences("txtSucessoColeta", "", getApplicationContext());
                            String rotuloSucessoColeta = utilRsc.configAppProfissionalPorCategoria(contexto, "", "txtsc", idServico);
                            Log.d("CONFIG_APP", "2 rotuloSucessoColeta ::: " + rotuloSucessoColeta + " | txtSucessoColeta :: " + rotuloSucesso);
                            if(!"".equals(rotuloSucessoColeta)) {
                                rotuloSucesso = rotuloSucessoColeta;
                            }

                            if (!"".equals(rotuloSucesso)) {
                                toast("Serviço : " + idServico + " " + rotuloSucesso);
                            }else{

                                toast("Entrega "+idServico+" coletada com sucesso!");
                            }
                            Intent i;
                            i = new Intent(getBaseContext(), ListarEntregas.class);

                            startActivity(i);
                            finish();
                        }else{
                            // The screen stays open so the courier can confirm again.
                            mensagemExibirOk("Erro","Desculpe houve algum erro, favor repetir");
                        }
                    }
                }
            });
            try  {
                AlertDialog alertDialog = builder.create();
                alertDialog.show();
                Window window = alertDialog.getWindow();
                int color = Color.parseColor(corFundo);
                window.setBackgroundDrawable(new ColorDrawable(color));
                int alertTitle = alertDialog.getContext().getResources().getIdentifier("alertTitle", "id", "android");
                TextView textViewTitle = ((TextView) alertDialog.getWindow().getDecorView().findViewById(alertTitle));
                textViewTitle.setTextColor(Color.parseColor(corTexto));
                //set text color of buttons
                alertDialog.getButton(alertDialog.BUTTON_NEGATIVE).setTextColor(Color.parseColor(corTexto));
                alertDialog.getButton(alertDialog.BUTTON_NEUTRAL).setTextColor(Color.parseColor(corTexto));

            }catch (Exception e){

            }
        }

        /**
         * Delivery confirmation dialog. It mirrors mensagemSemExibirConfirmacao but uses
         * ComQuemEstaEntregando and the "npeo" config for the name rule, always finishes through
         * entregarEntregaEndereco, and reads the "txtSucessoEntrega"/"txtse" labels.
         */
        public void mensagemExibirConfirmacao(String titulo,String mensagem,final String idS,final String idE){

            idServico = idS;
            idEndereco = idE;

            contexto = getApplication();
            String corTexto = Util.getSharedPreferences("corTexto", "#4a4242",contexto);
            String corFundo = Util.getSharedPreferences("corFundo","#ffffff",contexto);


            AlertDialog.Builder builder = new AlertDialog.Builder(ActivityMotivoCheguei.this);
            if (Build.VERSION.SDK_INT <= 19) {
                builder = new AlertDialog.Builder(ActivityMotivoCheguei.this,R.style.caixaDialogo);
                corTexto = "#000000";
            }

            builder.setTitle(titulo);
            builder.setMessage(Html.fromHtml("<font color='"+corTexto+"'>"+mensagem+"</font>"));

            // Set up the input
            final EditText input = new EditText(ActivityMotivoCheguei.this);
            this.alteraLinhaEditText(input,corTexto);
            input.setTextColor(Color.parseColor(corTexto));
            input.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 0));
            builder.setView(input);

            // Set up the buttons
            builder.setNeutralButton("Não",null);
            builder.setNegativeButton("Sim", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    // Here you get get input text from the Edittext
                    String obsObrigatorio, obs = input.getText().toString();

                    Log.d("ce", "  obs = " + obs);
                    ComQuemEstaEntregando comQuemEstaEntregando = new ComQuemEstaEntregando();
                    // "O" means the contact's name is required and maps to "S". Any other value
                    // maps to "", and a non-empty "npeo" config overrides the result.
                    obsObrigatorio = comQuemEstaEntregando.nomePessoaObrigatorio(contexto);

                    // verifica se tem preferencia customizada para NomePessoa no app
                    if ("O".equals(obsObrigatorio)) {
                        obsObrigatorio = "S";
                    } else {
                        obsObrigatorio = "";
                    }
                    Util util2 = new Util();
                    String pConfiguracao = util2.configAppProfissionalPorCategoria(getApplicationContext(), "", "npeo", idServico);
                    Log.d("CONFIG_APP", " validadorNomePessoa " + pConfiguracao + " || obsObrigatorio :: " + obsObrigatorio);
                    if(!"".equals(pConfiguracao)){
                        obsObrigatorio = pConfiguracao;
                    }

                    Log.i("ce", "obsobrigatorio = " + obsObrigatorio);
                    // An empty note with a required name becomes "I" and stops with a toast.
                    // Otherwise an empty note is sent as "0".
                    if ("".equals(obs)) {
                        Log.i("ce", "entou no vazio = " + obs);
                        if ("S".equals(obsObrigatorio)) {
                            obsObrigatorio = "I";
                        }
                    }
                    if ("I".equals(obsObrigatorio)) {
                        toast("Precisa informar nome da pessoa que você contactou");
                    } else {
                        if (obs == null) {
                            obs = "0";
                        }
                        if ("".equals(obs)) {
                            obs = "0";
                        }

                        String finalObs = obs;
                        try {
                            finalObs = URLEncoder.encode(obs, "utf-8");
                        } catch (UnsupportedEncodingException e) {
                            Log.i("ce", "erro = " + e);
                        }

                        ControllerEntrega entrega = new ControllerEntrega(contexto);
                        //SETA CONTEUDO para MOTIVO
                        String json = "{\"texto\": " + JSONObject.quote(textoMotivo) + ", \"tipo\":" + JSONObject.quote(tipoMotivo) + "}";
                        // The reason JSON is attached before entregarEntregaEndereco so it travels
                        // with this delivery.
                        entrega.setJsonMotivo(json);
                        Log.d("we2", "SET JSON :: " + json);
                        String Slatitude = String.valueOf(la);
                        String Slongitude = String.valueOf(lo);

                        boolean ok = entrega.entregarEntregaEndereco(idServico, idEndereco, finalObs, Slatitude, Slongitude);

                        if (ok) {
                            //remove do sqlite protocolo
                            ServicoEnderecoProtocoloDB sepdb = new ServicoEnderecoProtocoloDB(ActivityMotivoCheguei.this);
                            // The protocol row for this address is removed only after the delivery
                            // call reports success.
                            sepdb.remove(idServico, idEndereco);

                            //Rotulo txtSuscesso
                            Util utilRse = new Util();
                            // The "txtse" category config overrides the "txtSucessoEntrega"
                            // preference. With both empty, the fixed delivery message is shown.
                            String rotuloSucesso = Util.getSharedPreferences("txtSucessoEntrega", "", getApplicationContext());
                            String rotuloSucessoEntrega = utilRse.configAppProfissionalPorCategoria(contexto, "", "txtse", idServico);
                            Log.d("CONFIG_APP", "1 rotuloSucessoEntrega ::: " + rotuloSucessoEntrega + " | txtSucessoColeta :: " + rotuloSucesso);
                            if(!"".equals(rotuloSucessoEntrega)) {
                                rotuloSucesso = rotuloSucessoEntrega;
                            }

                            if (!"".equals(rotuloSucesso)) {
                                toast("Serviço : " + idServico + " " + rotuloSucesso);
                            } else {

                                toast("Entregue com sucesso!");
                            }
                            Intent i;
                            i = new Intent(getBaseContext(), ListarEntregas.class);

                            startActivity(i);
                            finish();
                        } else {
                            mensagemExibirOk("Erro", "Desculpe houve algum erro, favor repetir");
                        }
                    }
                }
            });
            try  {
                AlertDialog alertDialog = builder.create();
                alertDialog.show();
                Window window = alertDialog.getWindow();
                int color = Color.parseColor(corFundo);
                window.setBackgroundDrawable(new ColorDrawable(color));
                int alertTitle = alertDialog.getContext().getResources().getIdentifier("alertTitle", "id", "android");
                TextView textViewTitle = ((TextView) alertDialog.getWindow().getDecorView().findViewById(alertTitle));
                textViewTitle.setTextColor(Color.parseColor(corTexto));
                //set text color of buttons
                alertDialog.getButton(alertDialog.BUTTON_NEGATIVE).setTextColor(Color.parseColor(corTexto));
                alertDialog.getButton(alertDialog.BUTTON_NEUTRAL).setTextColor(Color.parseColor(corTexto));

            }catch (Exception e){

            }
        }


        /**
         * Tints the input's background, which includes its underline, in the text color. On API 17
         * and up it also tints the cursor; older versions use the deprecated setter and keep the
         * default cursor.
         */
        private void alteraLinhaEditText(View v, String corLetra){
            Drawable d = v.getBackground();
            d.setColorFilter(Color.parseColor(corLetra), PorterDuff.Mode.SRC_ATOP);
            if(Build.VERSION.SDK_INT > 16){
                v.setBackground(d);
                setCursorColor(v,corLetra);
            }else{
                v.setBackgroundDrawable(d);
            }
        }
        /**
         * Tints the text cursor through reflection on TextView's private fields. It reads the
         * cursor resource id, tints that drawable, and stores it twice in the editor's cursor
         * array. On versions where these fields differ or access is refused, the exception is
         * ignored and the default cursor remains.
         */
        public void setCursorColor(View view, String color) {
            try {
                // Get the cursor resource id
                Field field = TextView.class.getDeclaredField("mCursorDrawableRes");
                field.setAccessible(true);
                int drawableResId = field.getInt(view);

                // Get the editor
                field = TextView.class.getDeclaredField("mEditor");
                field.setAccessible(true);
                Object editor = field.get(view);

                // Get the drawable and set a color filter
                Drawable drawable = ContextCompat.getDrawable(view.getContext(), drawableResId);
                drawable.setColorFilter(Color.parseColor(color), PorterDuff.Mode.SRC_IN);
                // The editor holds two cursor drawables, so both slots get the same tinted
                // drawable.
                Drawable[] drawables = {drawable, drawable};

                // Set the drawables
                field = editor.getClass().getDeclaredField("mCursorDrawable");
                field.setAccessible(true);
                field.set(editor, drawables);
            } catch (Exception ignored){

            }

        }

        /**
         * Error dialog with a single neutral OK button. Unlike the static version, it offers no
         * map and takes no ids.
         */
        public void mensagemExibirOk(String titulo,String mensagem){


            String corTexto = Util.getSharedPreferences("corTexto", "#4a4242",getApplicationContext());
            String corFundo = Util.getSharedPreferences("corFundo","#ffffff",getApplicationContext());

            AlertDialog.Builder builder = new AlertDialog.Builder(ActivityMotivoCheguei.this);

            builder.setTitle(titulo);
            builder.setMessage(Html.fromHtml("<font color='"+corTexto+"'>"+mensagem+"</font>"));

            // Set up the buttons
            builder.setNeutralButton("OK",null);
            try  {
                AlertDialog alertDialog = builder.create();
                alertDialog.show();
                Window window = alertDialog.getWindow();
                int color = Color.parseColor(corFundo);
                window.setBackgroundDrawable(new ColorDrawable(color));
                int alertTitle = alertDialog.getContext().getResources().getIdentifier("alertTitle", "id", "android");
                TextView textViewTitle = ((TextView) alertDialog.getWindow().getDecorView().findViewById(alertTitle));
                textViewTitle.setTextColor(Color.parseColor(corTexto));
                //set text color of buttons
                alertDialog.getButton(alertDialog.BUTTON_NEUTRAL).setTextColor(Color.parseColor(corTexto));

            }catch (Exception e){

            }
        }


        /**
         * Builds the reason selector's option tags. It starts with a "Selecione" option whose
         * value is empty, then adds one option per array element, using "vm" as the value and
         * "texto" as the label. For example, [{"texto":"Ausente","vm":"3"}] adds <option value="3"
         * >Ausente</option>.
         */
        public String optionMotivos(String lista) {
            String optionsMotivos = "<option value= >Selecione</option>";

            Log.d("we2"," jsonArray.getString(i)::: "+ lista);
            JSONArray jsonArray = null;
            try {
                // Text that does not parse as a JSON array, such as an empty list string, throws
                // here, so only the "Selecione" option is returned.
                jsonArray = new JSONArray(lista);
                String[] strArr = new String[jsonArray.length()];

                Log.d("we2"," jsonArray "+ jsonArray);
                Log.d("we2"," strArr "+ strArr);

                for (int i = 0; i < jsonArray.length(); i++)
                {

                    strArr[i] = jsonArray.getString(i);
                    Log.d("we2"," jsonArray.getString(i) "+ jsonArray.getString(i));

                    // getString turns an object element into its JSON text, which is parsed again
                    // here. Elements can therefore be objects or strings holding JSON objects.
                    JSONObject json_data = new JSONObject(jsonArray.getString(i));

                    Iterator<?> keys = json_data.keys();
                    String vmStrAux ="";
                    String texto="";
                    String labelV ="";
                    // Missing "texto" or "vm" keys leave the label or value empty. Other keys are
                    // ignored.
                    while( keys.hasNext() ){
                        String key = (String)keys.next();
                        if ("texto".equals(key)){
                            labelV = json_data.getString(key);
                            texto = labelV;
                            Log.d("we2"," texto :: "+ texto);
                        }

                        if ("vm".equals(key)){
                            vmStrAux = json_data.getString(key);
                            Log.d("we2"," validadorM :: "+ vmStrAux);
                        }
                    }
                    // Both value and label are HTML-encoded before going into the markup.
                    optionsMotivos += "<option value=\""+TextUtils.htmlEncode(vmStrAux)+"\" >"+TextUtils.htmlEncode(texto)+"</option>";
                }

            } catch (JSONException e) {
                Log.d("we2","erro = "+e);
                Logger.getLogger(ControleConfiguracaoApp.class.getName()).log(Level.SEVERE, null, e);
            }
            Log.d("we2", "optionsMotivos = " +optionsMotivos);

            return optionsMotivos;

        }

    }



    /**
     * WebViewClient for this page: it limits in-WebView navigation to https on the configured host
     * and sends every load error to BuscarMensagem.
     */
    private class MyBrowser extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.i(TAG_DEBUG,"Metodo shouldOverrideUrlLoading - MyBrowser inicializado ColetarEntrega ");
            Log.i(TAG_DEBUG,"Metodo shouldOverrideUrlLoading - MyBrowser inicializado Host "+ Uri.parse(url).getHost() +" D "+new Url().getHost() );
            Log.i(TAG_DEBUG,"Metodo shouldOverrideUrlLoading - MyBrowser inicializado Scheme "+ Uri.parse(url).getScheme() );

            // Navigation rule: returning false lets the WebView load the URL itself. Only https
            // URLs whose host is new Url().getHost() or one of its subdomains load here; every
            // other URL returns true and is dropped, and nothing else opens it.
            if (("." + Uri.parse(url).getHost()).endsWith("." + new Url().getHost()) && Uri.parse(url).getScheme().equalsIgnoreCase("https")) {
                return false;
            }

            return  true;

        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

            Log.i(TAG_DEBUG,"Metodo onPageFinished - MyBrowser inicializado :" +url);

        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

            Log.i(TAG_DEBUG,"Metodo onReceivedError - MyBrowser inicializado : errorCode" +errorCode);
            view.loadUrl("about:blank");

            switch(errorCode) {

                // Covers a failed server or proxy name lookup.
                case WebViewClient.ERROR_HOST_LOOKUP:

                    Log.i(TAG,"Metodo onReceivedError - MyBrowser (Servidor ou o nome do proxy de pesquisa falhou) : errorCode"+ errorCode);

                    toast("Servidor ou o nome do proxy de pesquisa falhou.");
                    startActivity(new Intent(getApplicationContext(), BuscarMensagem.class));

                    break;

                // Covers a failed connection to the server.
                case WebViewClient.ERROR_CONNECT:
                    Log.i(TAG,"Metodo onReceivedError - MyBrowser (Falhou ao conectar com o servidor) : errorCode"+ errorCode);


                    toast("Falhou ao conectar com o servidor.)");
                    startActivity(new Intent(getApplicationContext(), BuscarMensagem.class));
                    break;

                // Covers a connection that timed out.
                case WebViewClient.ERROR_TIMEOUT:
                    Log.i(TAG,"Metodo onReceivedError - MyBrowser (Conexão expirou) : errorCode"+ errorCode);


                    toast("Conexão expirou. ");
                    startActivity(new Intent(getApplicationContext(), BuscarMensagem.class));

                    break;

                // Any other error code gets a generic message but takes the same route to
                // BuscarMensagem.
                default:
                    toast("Desculpe ocorreu algum erro");
                    startActivity(new Intent(getApplicationContext(), BuscarMensagem.class));

                    break;
            }
        }
    }
}
