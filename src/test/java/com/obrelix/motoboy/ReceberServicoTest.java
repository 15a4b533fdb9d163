/*
 * Opens ReceiverServico-style offer screen ReceberServico with an offer message listing two
 * services and answers its dialogs against a test server, which holds the courier (id 1), a second
 * courier (id 2) and the two services. The first dialog counts the offer; each service then gets
 * its own dialog, titled with its code, which responder finds by title. Accepting runs off the
 * main thread, so the tests wait with esperar for the started activity or the latest dialog's
 * message, then check the server's assignment, the local motoboyM.db tables and whether the screen
 * finishes.
 */
package com.obrelix.motoboy;

import static com.obrelix.motoboy.PaginaGravada.esperar;
import static com.obrelix.motoboy.ServicosGuardados.mensagem;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import servidor.Servico;
import servidor.ServidorMotoboy;

@RunWith(RobolectricTestRunner.class)
public class ReceberServicoTest {

    /**
     * Passed as the screen's mensagem extra; the checks below show it holds two services, coded 1
     * and 2.
     */
    private static final String OFERTA = " * 2 * ^1^-Rua A 1-+Rua B 2+$12.50$N#^2^-Rua C 3-+Rua D 4+$8.00$S#";
    private final Context contexto = RuntimeEnvironment.getApplication();
    private ServidorMotoboy servidor;
    private Servico primeiro, segundo;

    @Before
    public void setUp() throws Exception {
        servidor = ServidorMotoboy.iniciar();
        ServicosGuardados.ana(contexto, servidor);
        // Registered second, so this courier gets id 2, the value the refusal test assigns to the
        // first service.
        servidor.addMotoboy("Beto", "beto@x.com", "beto", "2");
        primeiro = servidor.addServico("Loja B", "12.50");
        // C gives the collection address and E the delivery address: the test expects Rua A in
        // endColeta and Rua B in endEntrega.
        primeiro.endereco("C", "Rua A", "1", "Centro", "Santos", "SP", -23.95, -46.33);
        primeiro.endereco("E", "Rua B", "2", "Centro", "Santos", "SP", -23.96, -46.32);
        segundo = servidor.addServico("Loja D", "8.00");
    }

    @After
    public void tearDown() {
        servidor.parar();
    }

    /** The offer's dialogs: the count, then one per service, in order. */
    private ReceberServico ofertas() {
        ReceberServico tela = Robolectric.buildActivity(ReceberServico.class,
                new Intent(contexto, ReceberServico.class).putExtra("mensagem", OFERTA)).setup().get();
        AlertDialog aviso = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Você esta recebendo 2 solicitações", shadowOf(aviso).getMessage().toString());
        aviso.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the posted work that shows the per-service dialogs after the count dialog is
        // closed.
        shadowOf(Looper.getMainLooper()).idle();
        return tela;
    }

    private static void responder(int servico, int botao) {
        // getShownDialogs keeps every dialog shown so far, including closed ones, so matching by
        // title picks the right service regardless of the order they appear in.
        for (android.app.Dialog d : ShadowAlertDialog.getShownDialogs()) {
            if (("Serviço código = " + servico).equals(String.valueOf(shadowOf((AlertDialog) d).getTitle()))) {
                ((AlertDialog) d).getButton(botao).performClick();
                // Idles after each click so the click's posted work runs before the next dialog is
                // looked at.
                shadowOf(Looper.getMainLooper()).idle();
            }
        }
    }

    @Test
    public void simGuardaOServicoEAbreAAgenda() throws Exception {
        ReceberServico tela = ofertas();
        responder(1, AlertDialog.BUTTON_POSITIVE);
        // Accepting goes to the server on another thread, so the test polls until the screen has
        // started something.
        assertTrue(esperar(() -> shadowOf(tela).peekNextStartedActivity() != null));

        Intent agenda = shadowOf(tela).getNextStartedActivity();
        assertEquals(AgendaEntrega.class.getName(), agenda.getComponent().getClassName());
        // Built from street, number, district and city: Rua A, 1, Centro, Santos gives "Rua A 1,
        // Centro, Santos".
        assertEquals("Rua A 1, Centro, Santos", agenda.getStringExtra("endColeta"));
        assertEquals("Rua B 2, Centro, Santos", agenda.getStringExtra("endEntrega"));
        assertEquals("Loja B", agenda.getStringExtra("solicitante"));
        assertEquals(Integer.valueOf(1), primeiro.idMotoboy);
        SQLiteDatabase db = contexto.openOrCreateDatabase("motoboyM.db", 0, null);
        Cursor c = db.rawQuery("SELECT idservico, idmotoboy, status, preco FROM entrega", null);
        assertTrue(c.moveToFirst());
        // Exactly one row must exist: service 1, courier 1, status A and the offer's price 12.50.
        assertEquals("1 1 A 12.50", c.getString(0) + " " + c.getString(1) + " " + c.getString(2) + " " + c.getString(3));
        assertFalse(c.moveToNext());
        c.close();
        db.close();
    }

    @Test
    public void naoRecusaEOutroJaPegouAvisa() throws Exception {
        // Service 1 already belongs to the second courier on the server before the offer is
        // answered.
        primeiro.idMotoboy = 2;
        ReceberServico tela = ofertas();

        responder(2, AlertDialog.BUTTON_NEGATIVE);
        assertTrue(esperar(() -> mensagem().equals("Entrega cancelada\ncom sucesso!")));
        // The refusal of service 2 reaches the server as a recusa carrying its id.
        assertEquals("2", servidor.recebidos("recusas").get(0).get("idServico"));
        // the result stays on screen until the rider closes it
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertFalse(tela.isFinishing());

        responder(1, AlertDialog.BUTTON_POSITIVE);
        assertTrue(esperar(() -> mensagem().equals("Entrega já aceita por\nusuário.")));
        assertEquals(Integer.valueOf(2), primeiro.idMotoboy);
        // Losing the race must not open the schedule screen.
        assertEquals(null, shadowOf(tela).getNextStartedActivity());
        // The neutral button closes the result dialog, and only then does the screen finish.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(tela.isFinishing());
    }

    @Test
    public void simComASessaoVencidaAvisaEDeixaOffline() throws Exception {
        // commit() writes at once, so the screen already reads the stale token when it opens.
        contexto.getSharedPreferences("PREFS_PRIVATE", 0).edit().putString("tokenAut", "vencido").commit();
        ReceberServico tela = ofertas();

        responder(1, AlertDialog.BUTTON_POSITIVE);
        assertTrue(esperar(() -> mensagem().equals("Ocorreu um erro favor repetir\noperação")));
        // With the session refused the server keeps the service unassigned.
        assertEquals(null, primeiro.idMotoboy);
        assertEquals(null, shadowOf(tela).getNextStartedActivity());
        SQLiteDatabase db = contexto.openOrCreateDatabase("motoboyM.db", 0, null);
        Cursor c = db.rawQuery("SELECT status FROM motoboy", null);
        assertTrue(c.moveToFirst());
        // The local courier row is switched to OF, so the courier goes offline along with the
        // error.
        assertEquals("OF", c.getString(0));
        c.close();
        db.close();
    }
}
