/*
 * Checks ControleConfiguracaoGeral, which keeps the app's general settings (name, colours, flags)
 * in PREFS_PRIVATE. buscarConfigGeralServidor returns SI when offline, unless a stored usarConfig
 * is S. salvarConfiguracao copies each key of a JSON reply into a preference of the same name.
 */
package com.obrelix.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The online fetch itself (configurarApp.php on the server stand-in) is left to the job tests.
 */
@RunWith(RobolectricTestRunner.class)
public class ControleConfiguracaoGeralTest {

    private final Context contexto = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = contexto.getSharedPreferences("PREFS_PRIVATE", 0);

    @Test
    public void semInternetSoOPrimeiroAcessoPede() {
        // A null active network is how the connectivity check sees no internet.
        shadowOf((ConnectivityManager) contexto.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        ControleConfiguracaoGeral controle = new ControleConfiguracaoGeral(contexto);
        // On a first access nothing is stored yet, so being offline yields SI.
        assertEquals("SI", controle.buscarConfigGeralServidor());

        prefs.edit().putString("usarConfig", "S").putString("corFundo", "#112233").commit();
        // Once usarConfig S is stored, being offline yields an empty string and the saved colours
        // are kept.
        assertEquals("", controle.buscarConfigGeralServidor());
        assertEquals("#112233", prefs.getString("corFundo", ""));
    }

    @Test
    public void respostaDoServidorViraPreferencias() {
        assertTrue(ControleConfiguracaoGeral.salvarConfiguracao(contexto,
                "{\"usarConfig\":\"S\",\"nomeapp\":\"Rapido\",\"pubMapp\":\"N\",\"corTexto\":\"#000000\"}"));
        assertEquals("Rapido", prefs.getString("nomeapp", ""));
        assertEquals("N", prefs.getString("pubMapp", ""));
        assertEquals("#000000", prefs.getString("corTexto", ""));

        // An empty reply is rejected, and values saved earlier stay as they were.
        assertFalse(ControleConfiguracaoGeral.salvarConfiguracao(contexto, ""));
        assertEquals("Rapido", prefs.getString("nomeapp", ""));
    }
}
