/*
 * Helpers the screen tests share for putting the app's local state in place and for acting on the
 * screen. guardar stores a service by building the XML the server returns, parsing it and handing
 * it to the app's own BuscarEntrega and LerXml, so rows land in the tables exactly as a real
 * download leaves them; endereco builds the address parts it takes. motoboy and ana set up the
 * logged-in courier in preferences, motoboyM.db and the test server; responder, mensagem and
 * motivo work the dialogs and page bridges; campo reads a value back from bancoMotoboy.db.
 */
package com.obrelix.motoboy;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.provider.Settings;
import android.webkit.WebView;
import android.widget.EditText;

import com.obrelix.buscarEntrega.BuscarEntrega;
import com.obrelix.buscarEntrega.LerXml;
import com.obrelix.dao.UpdateGenerico;
import com.obrelix.maps.PegarLocalizacao;
import com.obrelix.util.Util;

import org.robolectric.shadows.ShadowAlertDialog;
import org.w3c.dom.Document;

import java.io.ByteArrayInputStream;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import javax.xml.parsers.DocumentBuilderFactory;

import servidor.Motoboy;
import servidor.ServidorMotoboy;

/**
 * For the screen tests: services stored as the app stores what the server hands over
 * (BuscarEntrega), the logged-in courier, and the page / dialog parts a test plays.
 */
public class ServicosGuardados {

    /** campos: more entrega tags; statusApp null leaves the row as BuscarEntrega writes it. */
    public static void guardar(Context ctx, String id, String statusApp, String campos, String... enderecos) throws Exception {
        // Every service gets valor 25.00 and solicitante "Loja " plus its id: guardar(ctx, "2",
        // ...) stores idServico 2 for Loja 2.
        StringBuilder x = new StringBuilder("<retorno><status>ok</status><servico><idServico>" + id
                + "</idServico><valor>25.00</valor><solicitante>Loja " + id + "</solicitante>" + campos);
        for (String e : enderecos) {
            x.append(e);
        }
        Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new ByteArrayInputStream(x.append("</servico></retorno>").toString().getBytes(StandardCharsets.UTF_8)));
        // The app's own XML reader and saving code do the storing; a false return fails the test
        // at once instead of leaving a half-stored service.
        if (!new BuscarEntrega(ctx).salvarEntregaBanco(doc, new LerXml(ctx).lerXmlServico(doc))) {
            throw new AssertionError("servico " + id + " nao gravado");
        }
        if (statusApp != null) {
            // Applied after saving, so it overrides whatever statusApp the save wrote:
            // guardar(ctx, "2", "E", ...) leaves service 2 with statusApp 'E'.
            new UpdateGenerico(ctx).update("statusApp = '" + statusApp + "'", "entrega", "idServico = " + id);
        }
    }

    /** An address at about -23.55, -46.63 (Sao Paulo); extra: more endereco tags. */
    public static String endereco(String id, String tipo, String rua, String extra) {
        // Number, district, city, state and coordinates are the same for every address, and ponto
        // repeats the address id.
        return "<endereco><idEndereco>" + id + "</idEndereco><tipo>" + tipo + "</tipo><rua>" + rua + "</rua>"
                + "<numero>10</numero><bairro>Centro</bairro><cidade>Sao Paulo</cidade><estado>SP</estado>"
                + "<la>-23.5500</la><lo>-46.6300</lo><ponto>" + id + "</ponto>" + extra + "</endereco>";
    }

    /** GPS on, and the courier's position (PegarLocalizacao) at the addresses that endereco gives. */
    public static void noEndereco(Context ctx) {
        Settings.Secure.putString(ctx.getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED, "gps");
        // Static fields, so the position stays set for the following tests of the same run until
        // changed.
        PegarLocalizacao.LA = -23.55;
        PegarLocalizacao.LO = -46.63;
    }

    /** Plays motivoEntrega.html: calls a method of ActivityMotivoCheguei's (private) bridge. */
    public static void motivo(ActivityMotivoCheguei tela, String metodo, String... args) throws Exception {
        Object ponte = shadowOf((WebView) tela.findViewById(R.id.webViewMotivoCheguei)).getJavascriptInterface("chaveMotivoCheguei");
        Class<?>[] tipos = new Class<?>[args.length];
        // Every argument is passed as a String, so the bridge method must take only String
        // parameters, as many as args.
        Arrays.fill(tipos, String.class);
        Method m = ponte.getClass().getMethod(metodo, tipos);
        // The bridge's class is private to the screen, so even its public methods need
        // setAccessible before invoke.
        m.setAccessible(true);
        m.invoke(ponte, (Object[]) args);
    }

    /** Types texto (when not null) in the latest dialog's field and taps its button. */
    public static void responder(String texto, int botao) {
        AlertDialog dlg = ShadowAlertDialog.getLatestAlertDialog();
        if (texto != null) {
            ((EditText) shadowOf(dlg).getView()).setText(texto);
        }
        dlg.getButton(botao).performClick();
        // Runs what the button posted, such as the next dialog, before the caller looks for it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The courier's row in motoboyM.db, as a login leaves it (MainActivity). */
    public static void motoboy(Context ctx, Object id, String login, String senha, String status) {
        SQLiteDatabase db = ctx.openOrCreateDatabase("motoboyM.db", 0, null);
        // Fails if the table already exists, so it can run once per test; columns are untyped, so
        // the id keeps the type passed.
        db.execSQL("CREATE TABLE motoboy (id, login, senha, status)");
        db.execSQL("INSERT INTO motoboy VALUES (?, ?, ?, ?)", new Object[]{id, login, senha, status});
        db.close();
    }

    /** Courier Ana on the stand-in with session token tk1, logged in here: prefs id and tokenAut, her row 'OL'. */
    public static Motoboy ana(Context ctx, ServidorMotoboy servidor) {
        Motoboy ana = servidor.addMotoboy("Ana", "ana@x.com", "ana", "1");
        ana.tokenAut = "tk1";
        // Stored as text, as the app's preferences keep it.
        Util.setSharedPreferences("id", String.valueOf(ana.id), ctx);
        Util.setSharedPreferences("tokenAut", "tk1", ctx);
        // The local row mirrors the server's id with status OL, so the courier starts online.
        motoboy(ctx, ana.id, "ana", "1", "OL");
        return ana;
    }

    /** The latest dialog's message. */
    public static String mensagem() {
        // String.valueOf turns a dialog with no message into the text "null" instead of throwing.
        return String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }

    /** The column of the last row found; "" when there is none. */
    public static String campo(Context ctx, String coluna, String tabela, String where) {
        // This is bancoMotoboy.db, a different file from motoboyM.db where the courier row lives.
        SQLiteDatabase db = ctx.openOrCreateDatabase("bancoMotoboy.db", 0, null);
        Cursor c = db.rawQuery("SELECT " + coluna + " FROM " + tabela + " WHERE " + where, null);
        // moveToLast returns the last matching row when several match, and false, giving "", when
        // none does.
        String valor = c.moveToLast() ? c.getString(0) : "";
        c.close();
        db.close();
        return valor;
    }
}
