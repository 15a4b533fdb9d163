/*
 * Tests ActivityMotivoCheguei for a delivery address, driving it through the helper motivo(tela,
 * name, args...) by the names of the screen's bridge methods. Services and their addresses are
 * stored locally with guardar and endereco, and noEndereco runs before each screen is built. The
 * first test follows a reason choice, the signature page URL and the stored-signature callback
 * that closes the service. The second checks that the photo button and the required reason apply
 * only to the service whose stored config asks for them.
 */
package com.obrelix.motoboy;

import static com.obrelix.motoboy.ServicosGuardados.campo;
import static com.obrelix.motoboy.ServicosGuardados.endereco;
import static com.obrelix.motoboy.ServicosGuardados.guardar;
import static com.obrelix.motoboy.ServicosGuardados.motivo;
import static com.obrelix.motoboy.ServicosGuardados.noEndereco;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;

import com.obrelix.util.Util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ActivityMotivoChegueiTest {

    private final Context ctx = RuntimeEnvironment.getApplication();

    @Test
    public void assinaturaDeUmaEntregaFinalizaAEntrega() throws Exception {
        // Service 12 has pickup 31 and delivery 32. Service 20 is a second open service, and it
        // must keep status "E" when 12 is finished.
        guardar(ctx, "12", "E", "", endereco("31", "C", "Rua A", ""), endereco("32", "E", "Rua B", ""));
        guardar(ctx, "20", "E", "", endereco("42", "E", "Rua D", ""));
        noEndereco(ctx);
        // idServico_idEndereco joins the two ids with an underscore: "12_32" becomes
        // idServico=12&idEndereco=32 in the signature URL below.
        ActivityMotivoCheguei tela = Robolectric.buildActivity(ActivityMotivoCheguei.class, new Intent(ctx, ActivityMotivoCheguei.class)
                .putExtra("idServico", "12").putExtra("idServico_idEndereco", "12_32").putExtra("fromActivity", "EntregarEntrega")
                .putExtra("motivos", "[{\"texto\":\"Recebido\",\"vm\":\"1\"}]")).setup().get();
        WebView webView = tela.findViewById(R.id.webViewMotivoCheguei);
        motivo(tela, "enviarDadosJson");
        // enviarDadosJson sends the reasons from the "motivos" extra to the page, so the evaluated
        // script contains the text "Recebido" as element content.
        assertTrue(shadowOf(webView).getLastEvaluatedJavascript().contains(">Recebido<"));

        motivo(tela, "recebeDadosMotivo", "Recebido", "1");
        motivo(tela, "assinatura", "12_32");
        // After a reason is chosen, the signature URL carries Util.tokenPost for this context and
        // motivo=S.
        assertEquals(new Url().getAssinatura() + "?idServico=12&idEndereco=32&token=" + Util.tokenPost(ctx) + "&motivo=S",
                shadowOf(webView).getLastLoadedUrl());

        // the signature page, once the drawing is stored
        motivo(tela, "recebeOkAssinaturaSalva", "assinaturas/1.png", "12", "32");
        // The stored-signature callback writes entreguePara on address 32, sets service 12 to
        // "AC", leaves service 20 at "E", and opens ListarEntregas.
        assertEquals("Assinado+tela", campo(ctx, "entreguePara", "endereco", "idEndereco = 32"));
        assertEquals("AC", campo(ctx, "statusApp", "entrega", "idServico = 12"));
        assertEquals("E", campo(ctx, "statusApp", "entrega", "idServico = 20"));
        assertEquals(ListarEntregas.class.getName(), shadowOf(tela).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Builds the screen for one service and address pair with no "motivos" extra.
     */
    private ActivityMotivoCheguei entrega(String id, String idServico_idEndereco) {
        return Robolectric.buildActivity(ActivityMotivoCheguei.class, new Intent(ctx, ActivityMotivoCheguei.class).putExtra("idServico", id)
                .putExtra("idServico_idEndereco", idServico_idEndereco).putExtra("fromActivity", "EntregarEntrega")).setup().get();
    }

    @Test
    @Config(shadows = PaginaGravada.class)
    public void fotoEMotivoObrigatorioSoNoServicoQueOsPede() throws Exception {
        // The config is stored between <config> tags and asks for a protocol photo (photoMotivo)
        // and a required reason (obg).
        guardar(ctx, "12", "E", "<config>{\"photoMotivo\":\"S\",\"obg\":\"S\"}</config>", endereco("32", "E", "Rua B", ""));
        guardar(ctx, "20", "E", "", endereco("42", "E", "Rua D", ""));
        noEndereco(ctx);

        ActivityMotivoCheguei comConfig = entrega("12", "12_32");
        PaginaGravada.scripts.clear();
        motivo(comConfig, "btns");
        assertTrue(PaginaGravada.scripts.get(0).contains("Foto Protocolo"));
        // With obg "S" and no reason chosen, delivering stops at a toast and shows no dialog.
        motivo(comConfig, "entregarEndereco", "12_32");
        assertEquals("Favor, informar MOTIVO!", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        ActivityMotivoCheguei semConfig = entrega("20", "20_42");
        PaginaGravada.scripts.clear();
        motivo(semConfig, "btns");
        assertFalse(PaginaGravada.scripts.get(0).contains("Foto Protocolo"));
        // Without that config the same action goes straight to the "Confirma?" dialog.
        motivo(semConfig, "entregarEndereco", "20_42");
        assertEquals("Confirma?", String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle()));
    }
}
