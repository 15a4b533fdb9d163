package com.obrelix.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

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
        assertEquals("&token=" + token, Util.token(contexto));
        assertEquals(token, contexto.getSharedPreferences("PREFS_PRIVATE", 0).getString("token", ""));
    }

    @Test
    public void tokenInvalidoNoXmlDeixaOProfissionalOffline() throws Exception {
        SQLiteDatabase db = contexto.openOrCreateDatabase("motoboyM.db", 0, null);
        db.execSQL("CREATE TABLE motoboy (id, login, senha, status)");
        db.execSQL("INSERT INTO motoboy VALUES ('7', 'ana', 'x', 'OL')");

        assertTrue(Util.lerXMLTokenInvalido(xml("<retorno><status>ok</status></retorno>"), contexto));
        assertStatus(db, "OL");

        assertFalse(Util.lerXMLTokenInvalido(xml("<retorno><status>tokeninvalido</status></retorno>"), contexto));
        assertStatus(db, "OF");
        db.close();
    }

    private static void assertStatus(SQLiteDatabase db, String esperado) {
        Cursor c = db.rawQuery("SELECT status FROM motoboy", null);
        c.moveToFirst();
        assertEquals(esperado, c.getString(0));
        c.close();
    }

    private static Document xml(String texto) throws Exception {
        return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(texto.getBytes("UTF-8")));
    }
}
