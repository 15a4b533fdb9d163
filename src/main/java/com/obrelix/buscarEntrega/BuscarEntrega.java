/*
 * Saves one server service into bancoMotoboy.db. salvarEntregaBanco makes sure both tables exist,
 * then replaces the service's entrega and endereco rows in one transaction. colunas turns XML
 * child tags into values by matching each tag against the table's live column names, so a column
 * added to either table is enough for a tag of that name to be stored. The id must already have
 * been read into a ServicoXml by LerXml.
 */
package com.obrelix.buscarEntrega;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.obrelix.dao.BancoEndereco;
import com.obrelix.dao.BancoEntrega;
import com.obrelix.util.Util;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.util.Arrays;
import java.util.List;

/**
 * Stores a service of the server's XML document in "bancoMotoboy.db".
 */
public class BuscarEntrega {
    Context contexto;

    public BuscarEntrega(Context contexto) {
        this.contexto = contexto;
    }

    /**
     * Writes the first {@code <servico>} of the document (the one LerXml read into servicoXml) as
     * one entrega row, and each of its {@code <endereco>} blocks as one endereco row, in place of
     * the rows that the same idServico already had. Each tag fills the column of the same name;
     * tags with no column are skipped. mototaxi is 'N' when the document gives none. Its
     * {@code <config>} (the service's settings, a JSON object) goes to pref "servicoRegiao"+idServico
     * ("" when it has none). Returns false when there is no service or nothing was written.
     */
    public boolean salvarEntregaBanco(Document doc, ServicoXml servicoXml) {
        String idServico = servicoXml.getId();
        NodeList servicos = doc.getElementsByTagName("servico");
        // Without an id or a servico element nothing is created or opened.
        if (idServico == null || "".equals(idServico) || servicos.getLength() == 0) {
            return false;
        }
        // Each of these calls opens its own connection and runs before db is opened, so the
        // deletes and inserts below find their tables.
        new BancoEntrega(contexto).criarBancoEntrega();
        new BancoEndereco(contexto).criarBancoEndereco();

        boolean gravado = false;
        SQLiteDatabase db = contexto.openOrCreateDatabase("bancoMotoboy.db", Context.MODE_PRIVATE, null);
        db.beginTransaction();
        try {
            String[] id = {idServico};
            // Deleting first makes a repeated download replace the rows instead of duplicating
            // them. Deletes and inserts share the transaction, so a failed insert rolls everything
            // back and the old rows survive.
            db.delete("entrega", "idServico = ?", id);
            db.delete("endereco", "idServico = ?", id);

            Element servico = (Element) servicos.item(0);
            ContentValues entrega = colunas(db, "entrega", servico);
            // Put after colunas so the id from ServicoXml wins over any idServico tag text.
            entrega.put("idServico", idServico);
            if ("".equals(entrega.getAsString("mototaxi")) || entrega.getAsString("mototaxi") == null) {
                entrega.put("mototaxi", "N");
            }
            db.insertOrThrow("entrega", null, entrega);

            // getElementsByTagName searches all descendants, so every endereco element at any
            // depth under the first servico becomes a row, in document order.
            NodeList enderecos = servico.getElementsByTagName("endereco");
            for (int i = 0; i < enderecos.getLength(); i++) {
                ContentValues endereco = colunas(db, "endereco", (Element) enderecos.item(i));
                endereco.put("idServico", idServico);
                db.insertOrThrow("endereco", null, endereco);
            }
            // endTransaction in finally commits only when this line ran, and rolls back otherwise.
            db.setTransactionSuccessful();
            gravado = true;
            NodeList config = servico.getElementsByTagName("config");
            // Reached only when every insert succeeded; a servico without config overwrites any
            // earlier value with "".
            Util.setSharedPreferences("servicoRegiao" + idServico,
                    config.getLength() > 0 ? config.item(0).getTextContent().trim() : "", contexto);
        } catch (android.database.SQLException e) {
            Log.d("bc", "não salvou a entrega " + idServico + " " + e);
        } finally {
            db.endTransaction();
            db.close();
        }
        return gravado;
    }

    // the child tags of the element that name a column of the table, with their text
    private ContentValues colunas(SQLiteDatabase db, String tabela, Element elemento) {
        // LIMIT 0 returns no rows, but the cursor still carries the column names, so matching
        // follows the current schema.
        Cursor c = db.rawQuery("SELECT * FROM " + tabela + " LIMIT 0", null);
        List<String> nomes = Arrays.asList(c.getColumnNames());
        c.close();
        ContentValues valores = new ContentValues();
        for (Node no = elemento.getFirstChild(); no != null; no = no.getNextSibling()) {
            // Matching is case-sensitive, text nodes are skipped and a repeated tag keeps its last
            // value; for example, <rua> Rua A </rua> gives rua = "Rua A".
            if (no.getNodeType() == Node.ELEMENT_NODE && nomes.contains(no.getNodeName())) {
                valores.put(no.getNodeName(), no.getTextContent().trim());
            }
        }
        return valores;
    }
}
