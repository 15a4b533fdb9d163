package com.obrelix.motoboy.exibirEntregaTela;

import static com.obrelix.motoboy.ServicosGuardados.campo;
import static com.obrelix.motoboy.ServicosGuardados.endereco;
import static com.obrelix.motoboy.ServicosGuardados.guardar;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.widget.EditText;

import com.obrelix.controller.ControleQRCode;
import com.obrelix.maps.PegarLocalizacao;
import com.obrelix.motoboy.ActivityMotivoCheguei;
import com.obrelix.motoboy.ListarEntregas;
import com.obrelix.motoboy.Url;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;

import servidor.ServidorMotoboy;

@RunWith(RobolectricTestRunner.class)
public class ColetarEntregaTest {

    private final Context ctx = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        guardar(ctx, "12", null, "", endereco("31", "C", "Rua A", ""), endereco("32", "E", "Rua B", ""));
        guardar(ctx, "20", null, "", endereco("41", "C", "Rua C", ""), endereco("42", "E", "Rua D", ""));
        Settings.Secure.putString(ctx.getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED, "gps,network");
        PegarLocalizacao.LA = -23.55;
        PegarLocalizacao.LO = -46.63;
    }

    static ColetarEntrega.WebAppInterface pagina(ColetarEntrega tela) {
        return (ColetarEntrega.WebAppInterface) shadowOf(tela.webView).getJavascriptInterface("chaveColetarEntrega");
    }

    static String html(ColetarEntrega tela) {
        pagina(tela).metodoOuveSeCarregouPagina("S");
        return shadowOf(tela.webView).getLastEvaluatedJavascript();
    }

    /** Plays motivoEntrega.html: calls a method of ActivityMotivoCheguei's (private) bridge. */
    static void motivo(ActivityMotivoCheguei tela, String metodo, String... args) throws Exception {
        Object ponte = shadowOf((android.webkit.WebView) tela.findViewById(com.obrelix.motoboy.R.id.webViewMotivoCheguei))
                .getJavascriptInterface("chaveMotivoCheguei");
        Class<?>[] tipos = new Class<?>[args.length];
        java.util.Arrays.fill(tipos, String.class);
        Method m = ponte.getClass().getMethod(metodo, tipos);
        m.setAccessible(true);
        m.invoke(ponte, (Object[]) args);
    }

    static void responder(String texto, int botao) {
        AlertDialog dlg = ShadowAlertDialog.getLatestAlertDialog();
        if (texto != null) {
            ((EditText) shadowOf(dlg).getView()).setText(texto);
        }
        dlg.getButton(botao).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void chegueiEColetarPeloMotivo() throws Exception {
        ColetarEntrega tela = Robolectric.buildActivity(ColetarEntrega.class).setup().get();
        String html = html(tela);
        assertTrue(html, html.contains("id=\\\"12_31\\\"") && html.contains("chegouEndereco(this.id)"));
        assertTrue(html.contains("id=\\\"20_41\\\""));

        pagina(tela).chegouEndereco("12_31");
        assertNotEquals("", campo(ctx, "horaChegou", "endereco", "idEndereco = 31"));
        assertEquals(ColetarEntrega.PAGINA, shadowOf(tela.webView).getLastLoadedUrl());
        html = html(tela);
        assertTrue(html, html.contains("id=\\\"12_31\\\" value=\\\"Finalizar\\\" class=\\\"botaoOcuparColetarFinalizar\\\" onclick=\\\"coletar(this.id);\\\""));
        assertTrue(html.contains("id=\\\"20_41\\\" value=\\\"Cheguei\\\""));

        pagina(tela).coletar("12_31");
        Intent it = shadowOf(tela).getNextStartedActivity();
        assertEquals(ActivityMotivoCheguei.class.getName(), it.getComponent().getClassName());
        assertEquals("12_31", it.getStringExtra("idServico_idEndereco"));
        assertEquals("ColetarEntrega", it.getStringExtra("fromActivity"));
        assertEquals("Rua A, 10, Centro, Sao Paulo, SP", it.getStringExtra("endLabel"));

        ActivityMotivoCheguei motivo = Robolectric.buildActivity(ActivityMotivoCheguei.class, it).setup().get();
        motivo(motivo, "recebeDadosMotivo", "Fechado", "3");
        motivo(motivo, "coletarEntrega", "12_31");
        responder("Joao", AlertDialog.BUTTON_NEGATIVE);

        assertEquals("E", campo(ctx, "statusApp", "entrega", "idServico = 12"));
        assertEquals("CO", campo(ctx, "status", "entrega", "idServico = 12"));
        assertEquals("{\"texto\": \"Fechado\", \"tipo\":\"3\"}", campo(ctx, "jsonMotivo", "endereco", "idEndereco = 31"));
        assertNull(campo(ctx, "statusApp", "entrega", "idServico = 20"));
        assertEquals(ListarEntregas.class.getName(), shadowOf(motivo).getNextStartedActivity().getComponent().getClassName());
    }
}
