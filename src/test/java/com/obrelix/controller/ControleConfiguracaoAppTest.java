/*
 * Checks two jobs of ControleConfiguracaoApp. The first copies a JSON server reply into the
 * PREFS_PRIVATE preferences. The second compares the stored current position with an address's
 * coordinates against a configured radius. setUp creates the endereco table in bancoMotoboy.db
 * with one address and stores latAtual/logAtual 0.01 degree away from it.
 * testarConfiguracaoComLocalizacaoUsuario returns an array with the user message at index 0 and S
 * or N at index 2.
 */
package com.obrelix.controller;

import static com.obrelix.motoboy.ServicosGuardados.motoboy;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The online fetch itself (configApp.php on the server stand-in) is left to the job tests.
 */
@RunWith(RobolectricTestRunner.class)
public class ControleConfiguracaoAppTest {

    private final Context contexto = RuntimeEnvironment.getApplication();
    /**
     * The file name must match the one the code under test reads; mode 0 is private.
     */
    private final SharedPreferences prefs = contexto.getSharedPreferences("PREFS_PRIVATE", 0);
    private ControleConfiguracaoApp controle;

    @Before
    public void setUp() {
        controle = new ControleConfiguracaoApp(contexto);
        SQLiteDatabase db = contexto.openOrCreateDatabase("bancoMotoboy.db", 0, null);
        // Untyped columns are enough, since the controller only looks up la and lo by idEndereco
        // and idServico.
        db.execSQL("CREATE TABLE endereco (idEndereco, idServico, la, lo)");
        db.execSQL("INSERT INTO endereco VALUES ('31', '12', '-23.5500', '-46.6300')");
        db.close();
        // 0.01 degree of latitude north of the address: 1.11 km
        prefs.edit().putString("latAtual", "-23.5400").putString("logAtual", "-46.6300").commit();
    }

    @Test
    public void respostaDoServidorViraPreferencias() {
        String resposta = "{\"status\":\"ok\",\"menuAceitaSemProf\":\"S\",\"raioChegadaPonto\":0.5,\"codigoProfissional\":\"A17\"}";
        // With the flag false, status and codigoProfissional are skipped, and numbers are stored
        // as strings, so 0.5 becomes "0.5". With the flag true, codigoProfissional is written too.
        assertTrue(controle.salvarConfigApp(resposta, false));
        assertEquals("S", prefs.getString("menuAceitaSemProf", ""));
        assertEquals("0.5", prefs.getString("raioChegadaPonto", ""));
        assertFalse(prefs.contains("status"));
        assertFalse(prefs.contains("codigoProfissional"));

        assertTrue(controle.salvarConfigApp(resposta, true));
        assertEquals("A17", prefs.getString("codigoProfissional", ""));
    }

    @Test
    public void tokenInvalidoNaoGravaEDeixaOffline() {
        // The courier starts online (OL). A tokeninvalido status stores none of the reply's keys
        // and switches the courier to OF.
        motoboy(contexto, "7", "ana", "1", "OL");

        assertFalse(controle.salvarConfigApp("{\"status\":\"tokeninvalido\",\"nomeapp\":\"X\"}", false));
        assertFalse(prefs.contains("nomeapp"));
        assertEquals("OF", new ControleDadosMotoboy(contexto).buscaStatusMotoboy());
    }

    @Test
    public void raioConfiguradoImpedeFinalizarLonge() {
        // With no raiofinalizar set, finishing is allowed even though the courier is 1.11 km away.
        assertEquals("S", controle.testarConfiguracaoComLocalizacaoUsuario("31", "12", "finalizar")[2]);

        prefs.edit().putString("raiofinalizar", "0.5").commit();
        // 1.11 km is more than the 0.5 km limit, so the answer is N, and the message quotes both
        // the distance and the limit.
        String[] longe = controle.testarConfiguracaoComLocalizacaoUsuario("31", "12", "finalizar");
        assertEquals("N", longe[2]);
        assertEquals("Você está a 1.11 km do endereço. Aproxime-se (até 0.5 km) para continuar.", longe[0]);

        // A 2 km radius covers 1.11 km, so finishing is allowed again.
        prefs.edit().putString("raiofinalizar", "2").commit();
        assertEquals("S", controle.testarConfiguracaoComLocalizacaoUsuario("31", "12", "finalizar")[2]);

        // position unknown (distanciaEntreProfEndereco gives Double.MAX_VALUE)
        prefs.edit().remove("latAtual").commit();
        String[] semPosicao = controle.testarConfiguracaoComLocalizacaoUsuario("31", "12", "finalizar");
        // Even with the 2 km radius still set, a missing position blocks the action.
        assertEquals("N", semPosicao[2]);
        assertTrue(semPosicao[0], semPosicao[0].startsWith("Não foi possível confirmar sua localização."));
    }
}
