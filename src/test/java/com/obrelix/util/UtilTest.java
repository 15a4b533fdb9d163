/*
 * Runs under Robolectric so that Util works against a real application Context and its
 * SharedPreferences. One test checks that the install token is made on the first call, returned
 * unchanged afterwards and kept under "token" in PREFS_PRIVATE. The other checks
 * lerXMLTokenInvalido. For a tokeninvalido status in the server's XML it returns false and sets
 * the stored courier status to "OF". For any other status it returns true and leaves the status as
 * it was.
 */
package com.obrelix.util;

import static com.obrelix.motoboy.ServicosGuardados.motoboy;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.obrelix.controller.ControleDadosMotoboy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.w3c.dom.Document;

import java.io.ByteArrayInputStream;

import javax.xml.parsers.DocumentBuilderFactory;

@RunWith(RobolectricTestRunner.class)
public class UtilTest {

    private final Context contexto = RuntimeEnvironment.getApplication();

    @Test
    public void tokenDeInstalacaoCriadoUmaVezESempreIgual() {
        String token = Util.tokenPost(contexto);
        assertNotEquals("", token);
        assertEquals(token, Util.tokenPost(contexto));
        // token() gives the same value in query-string form, ready to append to a URL.
        assertEquals("&token=" + token, Util.token(contexto));
        assertEquals(token, contexto.getSharedPreferences("PREFS_PRIVATE", 0).getString("token", ""));
    }

    @Test
    public void tokenInvalidoNoXmlDeixaOProfissionalOffline() throws Exception {
        // Stores a courier whose status is "OL", so the later switch to "OF" can only come from
        // lerXMLTokenInvalido.
        motoboy(contexto, "7", "ana", "x", "OL");

        assertTrue(Util.lerXMLTokenInvalido(xml("<retorno><status>ok</status></retorno>"), contexto));
        assertEquals("OL", new ControleDadosMotoboy(contexto).buscaStatusMotoboy());

        assertFalse(Util.lerXMLTokenInvalido(xml("<retorno><status>tokeninvalido</status></retorno>"), contexto));
        assertEquals("OF", new ControleDadosMotoboy(contexto).buscaStatusMotoboy());
    }

    /**
     * Parses the text as UTF-8 into the DOM Document that lerXMLTokenInvalido reads.
     */
    private static Document xml(String texto) throws Exception {
        return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(texto.getBytes("UTF-8")));
    }
}
