/*
 * Checks the path from a server XML reply to the local delivery tables. The xml helper builds a
 * parsed DOM, LerXml turns it into a ServicoXml, and BuscarEntrega.salvarEntregaBanco writes both
 * the service and its addresses. ControllerEntrega then reads them back through SQL where clauses.
 * Addresses come from ServicosGuardados.endereco, and its second argument is what the queries
 * match as the address tipo.
 */
package com.obrelix.buscarEntrega;

import static com.obrelix.motoboy.ServicosGuardados.endereco;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.obrelix.dao.BancoEntrega;
import com.obrelix.dao.ControllerEntrega;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.w3c.dom.Document;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

@RunWith(RobolectricTestRunner.class)
public class BuscarEntregaTest {

    // the deliveries count of the home screen (BuscarMensagem)
    private static final String ENTREGAS = " (statusApp is null or statusApp = 'E' or statusApp ='A') and mototaxi <> 'S' ";

    private final Context ctx = RuntimeEnvironment.getApplication();

    private static Document xml(String servico) throws Exception {
        // Every fragment is wrapped in a retorno root with status ok. An empty fragment therefore
        // gives a valid document that has no servico element, which the last test relies on.
        String x = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<retorno><status>ok</status>" + servico + "</retorno>";
        Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new ByteArrayInputStream(x.getBytes(StandardCharsets.UTF_8)));
        // normalize merges adjacent text nodes, so reading an element's text sees one node rather
        // than pieces.
        doc.getDocumentElement().normalize();
        return doc;
    }

    /**
     * Parses the service from the same document and passes both to salvarEntregaBanco, returning
     * its success flag.
     */
    private boolean salvar(Document doc) {
        return new BuscarEntrega(ctx).salvarEntregaBanco(doc, new LerXml(ctx).lerXmlServico(doc));
    }

    @Test
    public void servicoGravadoDoXmlELidoPeloControllerEntrega() throws Exception {
        Document doc = xml("<servico><idServico>12</idServico><cotacao>fechado</cotacao><mototaxi>N</mototaxi>"
                + "<valor>25.00</valor><solicitante>Loja A</solicitante><tempoNotificar>10:30:00</tempoNotificar>"
                + endereco("31", "C", "Rua A", "") + endereco("32", "E", "Rua B", "") + "</servico>");
        ServicoXml servico = new LerXml(ctx).lerXmlServico(doc);
        assertEquals("12", servico.getId());
        assertEquals("fechado", servico.getCotacao());

        assertTrue(new BuscarEntrega(ctx).salvarEntregaBanco(doc, servico));

        ControllerEntrega controller = new ControllerEntrega(ctx);
        // The one saved row matches ENTREGAS because its statusApp is still null and its mototaxi
        // is N.
        assertEquals(1, controller.buscarQuantEntregas(ENTREGAS));
        List<ServicoXml> entregas = controller.buscarDadosEntrega("statusApp is null");
        assertEquals(1, entregas.size());
        assertEquals("12", entregas.get(0).getId());
        assertEquals("25.00", entregas.get(0).getValor());
        assertEquals("Loja A", entregas.get(0).getSolicitante());
        // The tempoNotificar element is stored and read back as the notification time before
        // pickup.
        assertEquals("10:30:00", controller.buscarEntregaParaAlertar("idServico = 12").getTempoNotificacaoAntesColeta());
        // Only address 32 was built with tipo E, so filtering on E returns a single row.
        List<ServicoEnderecoXml> enderecos = controller.buscarEndereco("idServico = 12 and tipo = 'E'");
        assertEquals(1, enderecos.size());
        assertEquals("32", enderecos.get(0).getIdEndereco());
        assertEquals("Rua B", enderecos.get(0).getRua());
    }

    @Test
    public void servicoGravadoDeNovoSubstituiOsDadosEMototaxiPadraoN() throws Exception {
        assertTrue(salvar(xml("<servico><idServico>12</idServico><valor>25.00</valor>"
                + endereco("31", "C", "Rua A", "") + endereco("32", "E", "Rua B", "") + "</servico>")));
        // Saving the same idServico a second time replaces the first save rather than adding a
        // row. The valor becomes 30.00, and only the new address remains.
        assertTrue(salvar(xml("<servico><idServico>12</idServico><valor>30.00</valor>"
                + endereco("33", "E", "Rua C", "") + "</servico>")));

        ControllerEntrega controller = new ControllerEntrega(ctx);
        assertEquals(1, controller.buscarQuantEntregas(ENTREGAS));
        assertEquals("30.00", controller.buscarDadosEntrega("idServico = 12").get(0).getValor());
        List<ServicoEnderecoXml> enderecos = controller.buscarEndereco("idServico = 12");
        // Addresses 31 and 32 from the first save are gone, and only Rua C is left.
        assertEquals(1, enderecos.size());
        assertEquals("Rua C", enderecos.get(0).getRua());
    }

    @Test
    public void documentoSemServicoNaoGravaNada() throws Exception {
        // the home screen's first step on a fresh install: the table its counts read
        assertEquals(0, new BancoEntrega(ctx).selectTodosCamposTabelaEntrega());
        Document doc = xml("");
        ServicoXml servico = new LerXml(ctx).lerXmlServico(doc);
        assertNull(servico.getId());
        // With no servico element, getId is null and the save reports false without writing
        // anything.
        assertFalse(new BuscarEntrega(ctx).salvarEntregaBanco(doc, servico));
        assertEquals(0, new ControllerEntrega(ctx).buscarQuantEntregas(ENTREGAS));
    }
}
