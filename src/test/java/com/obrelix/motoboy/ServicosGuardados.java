package com.obrelix.motoboy;

import android.content.Context;

import com.obrelix.buscarEntrega.BuscarEntrega;
import com.obrelix.buscarEntrega.LerXml;
import com.obrelix.dao.SelectGenerico;
import com.obrelix.dao.UpdateGenerico;

import org.w3c.dom.Document;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import javax.xml.parsers.DocumentBuilderFactory;

/** Services stored as the app stores what the server hands over (BuscarEntrega), for the screen tests. */
public class ServicosGuardados {

    /** campos: more entrega tags; statusApp null leaves the row as BuscarEntrega writes it. */
    public static void guardar(Context ctx, String id, String statusApp, String campos, String... enderecos) throws Exception {
        StringBuilder x = new StringBuilder("<retorno><status>ok</status><servico><idServico>" + id
                + "</idServico><valor>25.00</valor><solicitante>Loja " + id + "</solicitante>" + campos);
        for (String e : enderecos) {
            x.append(e);
        }
        Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new ByteArrayInputStream(x.append("</servico></retorno>").toString().getBytes(StandardCharsets.UTF_8)));
        if (!new BuscarEntrega(ctx).salvarEntregaBanco(doc, new LerXml(ctx).lerXmlServico(doc))) {
            throw new AssertionError("servico " + id + " nao gravado");
        }
        if (statusApp != null) {
            new UpdateGenerico(ctx).update("statusApp = '" + statusApp + "'", "entrega", "idServico = " + id);
        }
    }

    /** An address at about -23.55, -46.63 (Sao Paulo); extra: more endereco tags. */
    public static String endereco(String id, String tipo, String rua, String extra) {
        return "<endereco><idEndereco>" + id + "</idEndereco><tipo>" + tipo + "</tipo><rua>" + rua + "</rua>"
                + "<numero>10</numero><bairro>Centro</bairro><cidade>Sao Paulo</cidade><estado>SP</estado>"
                + "<la>-23.5500</la><lo>-46.6300</lo><ponto>" + id + "</ponto>" + extra + "</endereco>";
    }

    public static String campo(Context ctx, String coluna, String tabela, String where) {
        return new SelectGenerico(ctx).selectCampoTabela(coluna, tabela, where);
    }
}
