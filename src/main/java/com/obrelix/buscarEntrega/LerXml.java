/*
 * Maps the first servico element of a server reply onto a ServicoXml by reflection. Each direct
 * child tag is turned into a setter name and called with the tag's trimmed text, so the String
 * setters of ServicoXml and its parent decide which tags are read.
 */
package com.obrelix.buscarEntrega;

import android.content.Context;
import android.util.Log;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Reads the service document of the server (principal.php, aceitarRecusarEntregaNovo.php):
 * {@code <retorno><status/><servico><idServico/>...<endereco/>...</servico></retorno>}.
 */
public class LerXml {
    Context contexto;

    public LerXml(Context contexto) {
        this.contexto = contexto;
    }

    /**
     * The first {@code <servico>} into a ServicoXml: each child tag sets the property of the same
     * name (idServico is the id, cotacao the answer to an accept). Tags with no such property, as
     * the {@code <endereco>} blocks, are skipped. With no {@code <servico>} the ServicoXml is empty
     * (id null).
     */
    public ServicoXml lerXmlServico(Document doc) {
        ServicoXml servico = new ServicoXml();
        NodeList servicos = doc.getElementsByTagName("servico");
        if (servicos.getLength() == 0) {
            return servico;
        }
        for (Node no = servicos.item(0).getFirstChild(); no != null; no = no.getNextSibling()) {
            if (no.getNodeType() != Node.ELEMENT_NODE) {
                continue;
            }
            String tag = no.getNodeName();
            try {
                // Tag idServico looks up setIdServico(String) and cotacao looks up setCotacao;
                // getMethod also finds public inherited setters.
                ServicoXml.class.getMethod("set" + Character.toUpperCase(tag.charAt(0)) + tag.substring(1), String.class)
                        .invoke(servico, no.getTextContent().trim());
            } catch (ReflectiveOperationException e) {
                Log.d("lx", "tag sem campo no servico: " + tag);
            }
        }
        return servico;
    }
}
