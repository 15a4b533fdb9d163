/*
 * Downloads and stores the courier's configuration and applies one of its keys, the per-step
 * radius. buscarConfigAppServidor and buscarCodigoProfissional both post the same form through
 * buscarServidor and hand the reply to salvarConfigApp. salvarConfigApp either writes only the
 * courier code or passes everything else to ControleConfiguracaoGeral.salvarConfiguracao.
 * testarConfiguracaoComLocalizacaoUsuario then combines a stored radius, the address coordinates
 * and the last saved position. Extending ContextWrapper lets the class pass itself wherever Util
 * expects a Context.
 */
package com.obrelix.controller;

import android.content.Context;
import android.content.ContextWrapper;
import android.util.Log;

import com.obrelix.motoboy.ConexaoOkHttpClient;
import com.obrelix.motoboy.Url;
import com.obrelix.util.FormulaPonto;
import com.obrelix.util.Util;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Locale;

import okhttp3.FormBody;

/**
 * The courier's app configuration, fetched after login from configApp.php (fields idMotoboy,
 * tokenAut). Reply: {"status":"ok", key:value..., "codigoProfissional":...}; each key is stored as
 * a String pref of the same name. The keys the app reads:
 * <ul>
 * <li>home screen: usarConfig, nomeapp, corTexto, corFundo, pubMapp, menuAceitaSemProf,
 * nomeMenuSemProf, msgsativo, msguinativo, notAppPunicao, msgPunirApp; codigoProfissional (the
 * greeting, stored by buscarCodigoProfissional);</li>
 * <li>notifications: titulonotif, subtitulonotif, titulonotifcotacao, subtitulonotifcotacao;</li>
 * <li>addresses (configuracao classes and the service screens): nomeBotaoIniciar,
 * nomeBotaoColetar, nomeBotaoQRCode, nomeBotaoCotacao, nomeBotaoServico, nomeColetar, nomeEntregar,
 * botaoCheguei, botaoColetar, botaoProtocolo, botaoAcertar, nomePessoaColetando,
 * nomePessoaEntregando, btniniciarserventrega, btnfinalizarendentrega, assinatura, codigoBarras,
 * txtSucessoColeta, txtSucessoEntrega, raiofinalizar (km; see testarConfiguracaoComLocalizacaoUsuario);</li>
 * <li>background: chequeiAutomatico, raioChegadaPonto (km), confirmarProfissional, msgProfissinal,
 * ativaMonitoramentoRota, metros, tempoVerificarProfSaiuRota, notificarProfissionalSaindoRota,
 * mensagemExibidaProfissionalRota, ativaNotificaçãoCentralProfissionalSaindoRota,
 * mensagemEnviadaCentralProfissionalSaindoRota.</li>
 * </ul>
 * A reply {"status":"tokeninvalido"} takes the courier offline (Util.stopServicoFundoOff).
 */
public class ControleConfiguracaoApp extends ContextWrapper {

    private static final String TAG = "cf";

    public ControleConfiguracaoApp(Context base) {
        super(base);
    }

    /** Blocking. */
    public boolean buscarConfigAppServidor() {
        // False when the reply is not JSON or its status is not ok; the prefs from an earlier
        // download are kept then.
        return salvarConfigApp(buscarServidor(), false);
    }

    /** Blocking. The courier's code, also stored in pref codigoProfissional ("" when unknown). */
    public String buscarCodigoProfissional() {
        // The result of saving is ignored: on failure the code stored by an earlier call, or "",
        // is returned.
        salvarConfigApp(buscarServidor(), true);
        return Util.getSharedPreferences("codigoProfissional", "", this);
    }

    private String buscarServidor() {
        FormBody formBody = new FormBody.Builder()
                .add("idMotoboy", Util.getSharedPreferences("id", "", this))
                .add("tokenAut", Util.tokenAutencationProf(this))
                .build();
        return ConexaoOkHttpClient.executaHttpPost(new Url().getConfigApp(), formBody);
    }

    /**
     * Stores a configApp.php reply: only codigoProfissional, or every other key. False when the
     * status is not "ok".
     */
    boolean salvarConfigApp(String resposta, boolean soCodigo) {
        JSONObject config;
        try {
            config = new JSONObject(resposta);
        } catch (JSONException e) {
            Log.i(TAG, "configApp invalida " + e.getMessage());
            return false;
        }
        String status = config.optString("status");
        // A rejected token stops the background work, and the call still ends as false below.
        if ("tokeninvalido".equals(status)) {
            Util.stopServicoFundoOff(this);
        }
        if (!"ok".equals(status)) {
            return false;
        }
        if (soCodigo) {
            // optString gives "" when the key is absent, so a reply without it clears the stored
            // code.
            Util.setSharedPreferences("codigoProfissional", config.optString("codigoProfissional"), this);
            return true;
        }
        // status and codigoProfissional are left out, so a full save never overwrites the code
        // written by buscarCodigoProfissional.
        return ControleConfiguracaoGeral.salvarConfiguracao(this, resposta, "status", "codigoProfissional");
    }

    /**
     * Whether the courier may do etapa ("finalizar") at the address: blocked when config key
     * "raio" + etapa (km) is set and the courier (prefs latAtual/logAtual) is farther from the
     * address, or the position is unknown. [0] the message, [1] the distance in km, [2] "N" =
     * blocked, "S" = allowed. An address without coordinates is not checked.
     */
    public String[] testarConfiguracaoComLocalizacaoUsuario(String idEndereco, String idServico, String etapa) {
        double raio;
        try {
            // A missing or non-numeric radius becomes 0, which turns the check off.
            raio = Double.parseDouble(Util.getSharedPreferences("raio" + etapa, "", this));
        } catch (NumberFormatException e) {
            raio = 0;
        }
        String[] laLo = ControleEnderecoEntrega.consultar(this,
                "SELECT la, lo FROM endereco WHERE idEndereco = ? AND idServico = ?", idEndereco, idServico);
        // laLo has one element when the query failed and two empty ones when no address matched.
        // Both cases, like a zero radius or missing coordinates, allow the step.
        if (raio <= 0 || laLo.length < 2 || "".equals(laLo[0]) || "".equals(laLo[1])) {
            return new String[]{"", "", "S"};
        }
        double distancia = distanciaEntreProfEndereco(laLo[0], laLo[1]);
        if (distancia == Double.MAX_VALUE) {
            return new String[]{"Não foi possível confirmar sua localização. Aguarde o GPS e tente novamente.", "", "N"};
        }
        // Locale.US keeps a dot as the decimal separator whatever the device language.
        String km = String.format(Locale.US, "%.2f", distancia);
        // The comparison is strict, so at exactly the radius the step is allowed. For example,
        // raio 0.5 and a distance of 0.734 give km "0.73", the message with "até 0.5 km" and "N".
        if (distancia > raio) {
            return new String[]{"Você está a " + km + " km do endereço. Aproxime-se (até " + raio
                    + " km) para continuar.", km, "N"};
        }
        return new String[]{"", km, "S"};
    }

    /**
     * Distance in km (the unit of raioChegadaPonto) from the courier's last position, prefs
     * latAtual/logAtual, to (la, lo); Double.MAX_VALUE when either can't be read.
     */
    public double distanciaEntreProfEndereco(String la, String lo) {
        try {
            // Empty prefs make parseDouble throw NumberFormatException, which the catch below
            // handles as a RuntimeException.
            return FormulaPonto.distanciaMetros(Double.parseDouble(Util.getSharedPreferences("latAtual", "", this)),
                    Double.parseDouble(Util.getSharedPreferences("logAtual", "", this)),
                    Double.parseDouble(la), Double.parseDouble(lo)) / 1000;
        } catch (RuntimeException e) {
            return Double.MAX_VALUE;
        }
    }
}
