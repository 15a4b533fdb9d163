/*
 * Runs ControleSolicitacao against a local ServidorMotoboy to cover the error codes of quoting and
 * accepting. ana registers the courier with that server. criarBancoEntrega makes the entrega
 * table, and a row with statusApp N is inserted for the server's service, so the controller finds
 * a local request to act on.
 */
package com.obrelix.controller;

import static com.obrelix.motoboy.ServicosGuardados.ana;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.obrelix.dao.BancoEntrega;
import com.obrelix.dao.SelectGenerico;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import servidor.Servico;
import servidor.ServidorMotoboy;

@RunWith(RobolectricTestRunner.class)
public class ControleSolicitacaoTest {

    private final Context contexto = RuntimeEnvironment.getApplication();

    /**
     * The replies the job tests don't meet: a quote for a request that asks none (0), a wrong
     * session token (2, the row dropped and the courier offline) and no server (3).
     */
    @Test
    public void respostasDeErroAoCotarEAceitar() throws Exception {
        ServidorMotoboy servidor = ServidorMotoboy.iniciar();
        ana(contexto, servidor);
        new BancoEntrega(contexto).criarBancoEntrega();
        Servico sv = servidor.addServico("Loja A", "10.00");
        SQLiteDatabase db = contexto.openOrCreateDatabase("bancoMotoboy.db", 0, null);
        // The service id is passed as a bound argument rather than pasted into the SQL text.
        db.execSQL("INSERT INTO entrega (idServico, statusApp) VALUES (?, 'N')", new Object[]{sv.id});
        db.close();
        ControleSolicitacao controle = new ControleSolicitacao(contexto);

        // The server's cotacoes list stays empty, so the 0 is returned before any quote is sent.
        assertEquals(0, controle.httpEnviarCotacaoCliente("" + sv.id, "15.00", "ok"));
        assertTrue(servidor.recebidos("cotacoes").isEmpty());

        // Replacing tokenAut with a value the server does not know makes the accept answer 2.
        contexto.getSharedPreferences("PREFS_PRIVATE", 0).edit().putString("tokenAut", "velho").commit();
        assertEquals(2, controle.aceitarSolicitacao("" + sv.id));
        // After that refusal the local row no longer yields a statusApp, the server's service has
        // no courier, and the courier is offline.
        assertEquals("", new SelectGenerico(contexto).selectCampoTabela("statusApp", "entrega", "idServico = " + sv.id));
        assertNull(sv.idMotoboy);
        assertEquals("OF", new ControleDadosMotoboy(contexto).buscaStatusMotoboy());

        servidor.parar();
        // With the server stopped, the same call returns 3 instead of failing.
        assertEquals(3, controle.aceitarSolicitacao("" + sv.id));
    }
}
