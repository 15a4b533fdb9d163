/*
 * Tests the delivery screen EntregarEntrega: arrival and finishing through ActivityMotivoCheguei,
 * settlement with the code the requester holds, and when a return address gets no button. Services
 * are stored with statusApp E, which is what lists them here rather than on the collection screen.
 * Cards and bridge are reached through the helpers of ColetarEntregaTest, and results are read
 * from the database with campo.
 */
package com.obrelix.motoboy.exibirEntregaTela;

import static com.obrelix.motoboy.ServicosGuardados.campo;
import static com.obrelix.motoboy.ServicosGuardados.endereco;
import static com.obrelix.motoboy.ServicosGuardados.guardar;
import static com.obrelix.motoboy.ServicosGuardados.motivo;
import static com.obrelix.motoboy.ServicosGuardados.noEndereco;
import static com.obrelix.motoboy.ServicosGuardados.responder;
import static com.obrelix.motoboy.exibirEntregaTela.ColetarEntregaTest.html;
import static com.obrelix.motoboy.exibirEntregaTela.ColetarEntregaTest.pagina;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;

import com.obrelix.motoboy.ActivityMotivoCheguei;
import com.obrelix.motoboy.ListarEntregas;
import com.obrelix.util.Util;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class EntregarEntregaTest {

    private final Context ctx = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // 12: its client pays on delivery (opcao R), so it is settled with the code afterwards
        guardar(ctx, "12", "E", "<codigoAcertar>4321</codigoAcertar>",
                endereco("31", "C", "Rua A", ""), endereco("32", "E", "Rua B", "<opcao>R</opcao>"));
        guardar(ctx, "20", "E", "", endereco("41", "C", "Rua C", ""), endereco("42", "E", "Rua D", ""));
        noEndereco(ctx);
    }

    @Test
    public void chegouEntregaPeloMotivoEAcertaComOCodigo() throws Exception {
        EntregarEntrega tela = Robolectric.buildActivity(EntregarEntrega.class).setup().get();
        // Arriving at 32 turns its card into Finalizar calling entregarEndereco, while collection
        // address 31 gets no button on this screen.
        pagina(tela).chegouEndereco("12_32");
        String html = html(tela);
        assertTrue(html, html.contains("id=\\\"12_32\\\" value=\\\"Finalizar\\\" class=\\\"botaoOcuparColetarFinalizar\\\" onclick=\\\"entregarEndereco(this.id);\\\""));
        assertTrue(html.contains("id=\\\"20_42\\\" value=\\\"Cheguei\\\""));
        assertFalse(html.contains("id=\\\"12_31\\\" value"));

        pagina(tela).entregarEndereco("12_32");
        Intent it = shadowOf(tela).getNextStartedActivity();
        assertEquals("EntregarEntrega", it.getStringExtra("fromActivity"));
        // With this preference, finishing asks for the contact's name. An empty answer gives a
        // toast and the service stays E.
        Util.setSharedPreferences("nomePessoaEntregando", "O", ctx);
        ActivityMotivoCheguei motivo = Robolectric.buildActivity(ActivityMotivoCheguei.class, it).setup().get();
        motivo(motivo, "entregarEndereco", "12_32");
        responder("", AlertDialog.BUTTON_NEGATIVE);
        assertEquals("Precisa informar nome da pessoa que você contactou", ShadowToast.getTextOfLatestToast());
        assertEquals("E", campo(ctx, "statusApp", "entrega", "idServico = 12"));

        motivo(motivo, "entregarEndereco", "12_32");
        // A name finishes the delivery and is stored as entreguePara. statusApp moves to A and
        // status to EN, since this client still has to be settled; service 20 stays E.
        responder("Maria", AlertDialog.BUTTON_NEGATIVE);
        assertEquals("Maria", campo(ctx, "entreguePara", "endereco", "idEndereco = 32"));
        assertEquals("A", campo(ctx, "statusApp", "entrega", "idServico = 12"));
        assertEquals("EN", campo(ctx, "status", "entrega", "idServico = 12"));
        assertEquals("E", campo(ctx, "statusApp", "entrega", "idServico = 20"));

        tela = Robolectric.buildActivity(EntregarEntrega.class).setup().get();
        // A fresh screen shows an Informar acertei button keyed by the service id. The right code
        // moves service 12 to AC and returns to ListarEntregas.
        assertTrue(html(tela).contains("id=\\\"12\\\" value=\\\"Informar acertei\\\""));
        pagina(tela).acertarEntrega("12");
        responder("4321", AlertDialog.BUTTON_NEGATIVE);
        assertEquals("AC", campo(ctx, "statusApp", "entrega", "idServico = 12"));
        assertEquals(ListarEntregas.class.getName(), shadowOf(tela).getNextStartedActivity().getComponent().getClassName());
    }

    /** A return leg (tel4 {"retorno":"S"}) gets no button while more than one other address is open. */
    @Test
    public void retornoSemBotaoEnquantoFaltamEnderecos() throws Exception {
        // Address 51 is already collected, 52 and 53 are open deliveries and 54 is the return leg.
        // So 52 gets the Cheguei button and 54 gets none.
        guardar(ctx, "50", "E", "", endereco("51", "C", "Rua A", "<horaChegou>10:00</horaChegou><horaColetado>10:05</horaColetado>"),
                endereco("52", "E", "Rua B", ""), endereco("53", "E", "Rua C", ""),
                endereco("54", "E", "Rua A", "<responsavel>retorno</responsavel><tel4>{\"retorno\":\"S\"}</tel4>"));
        String html = html(Robolectric.buildActivity(EntregarEntrega.class).setup().get());
        assertTrue(html.contains("id=\\\"50_52\\\" value=\\\"Cheguei\\\""));
        assertFalse(html.contains("id=\\\"50_54\\\" value"));

        // without the Cheguei button (botaoCheguei "N") it gets no finish button
        Util.setSharedPreferences("botaoCheguei", "N", ctx);
        html = html(Robolectric.buildActivity(EntregarEntrega.class).setup().get());
        // Without the Cheguei step, the open delivery gets Finalizar directly, and the return leg
        // still gets nothing while two deliveries remain open.
        assertTrue(html.contains("id=\\\"50_52\\\" value=\\\"Finalizar\\\""));
        assertFalse(html.contains("id=\\\"50_54\\\" value"));
    }

    @Test
    public void acertoSoComOCodigoQueOSolicitanteTem() {
        EntregarEntrega tela = Robolectric.buildActivity(EntregarEntrega.class).setup().get();
        // acertar returns the message to show, and an empty string on success. A blank code is
        // refused before any comparison and leaves reserva1 with its stored value.
        assertEquals("Favor digitar o codigo que o solicitante lhe fornecer", tela.acertar("12", " "));
        assertEquals("reserva1", campo(ctx, "reserva1", "entrega", "idServico = 12"));

        // Each wrong code raises an attempt count shown at the end of the message (1, then 2), and
        // the service stays E.
        assertTrue(tela.acertar("12", "1111").endsWith(" 1 vezes"));
        assertTrue(tela.acertar("12", "1112").endsWith(" 2 vezes"));
        assertEquals("E", campo(ctx, "statusApp", "entrega", "idServico = 12"));
        // a service without a code is never settled here
        assertTrue(tela.acertar("20", "0").startsWith("Código não confere!"));

        // The code is compared after trimming, so " 4321 " settles service 12: statusApp becomes
        // AC and reserva2 is filled.
        assertEquals("", tela.acertar("12", " 4321 "));
        assertEquals("AC", campo(ctx, "statusApp", "entrega", "idServico = 12"));
        assertNotNull(campo(ctx, "reserva2", "entrega", "idServico = 12"));
    }
}
