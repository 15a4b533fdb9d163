/*
 * Checks the message screen, from the notification to the stored reply. The mensagem table in
 * bancoMotoboy.db gets sixteen central messages (status N) and one from the courier (M).
 * NotificacaoMsgInfo posts notification 310, whose content intent opens MensagemInformativa. That
 * screen cancels the notification, shows the text in a dialog, lists the history and trims it. It
 * then saves a reply only if the reply is long enough.
 */
package com.obrelix.mensagemInformativa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.widget.EditText;
import android.widget.TextView;

import com.obrelix.R;
import com.obrelix.buscarEntrega.MensagemMotoboy;
import com.obrelix.dao.BancoMensagem;
import com.obrelix.notificacao.NotificacaoMsgInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MensagemInformativaTest {

    private final Context contexto = RuntimeEnvironment.getApplication();

    /**
     * queryNumEntries counts the rows matching where, and a null where counts the whole table.
     */
    private long contar(String where) {
        SQLiteDatabase db = contexto.openOrCreateDatabase("bancoMotoboy.db", 0, null);
        long n = DatabaseUtils.queryNumEntries(db, "mensagem", where);
        db.close();
        return n;
    }

    /** The central's message arrives as the 310 notification; the screen shows it, the history, and stores the reply. */
    @Test
    public void mensagemDaCentralMostradaEResposta() {
        BancoMensagem banco = new BancoMensagem(contexto);
        banco.criarBancoMensagem();
        // Seventeen rows in all, so keeping fifteen drops the two oldest, Aviso 1 and Aviso 2.
        for (int i = 1; i <= 16; i++) {
            banco.insereMensagemBanco(new MensagemMotoboy("" + i, "Aviso " + i + ".", "N"));
        }
        banco.insereMensagemBanco(new MensagemMotoboy("17", "Saindo agora", "M"));
        NotificacaoMsgInfo.notMsgInfo("Informação", "Retire o pedido 7 na loja", contexto);
        NotificationManager nm = (NotificationManager) contexto.getSystemService(Context.NOTIFICATION_SERVICE);
        // A PendingIntent holding several intents opens the last one on top, so that is the one
        // the test launches.
        Intent[] abrir = shadowOf(shadowOf(nm).getNotification(310).contentIntent).getSavedIntents();

        MensagemInformativa tela = Robolectric.buildActivity(MensagemInformativa.class, abrir[abrir.length - 1]).setup().get();
        // Opening the screen cancels notification 310.
        assertNull(shadowOf(nm).getNotification(310));
        AlertDialog aviso = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Mensagem central", shadowOf(aviso).getTitle().toString());
        assertEquals("Retire o pedido 7 na loja", shadowOf(aviso).getMessage().toString());
        // the newest first; only the last 15 are kept
        String historico = ((TextView) tela.findViewById(R.id.txtvusuariomsg)).getText().toString();
        // The newest row, the courier's own, comes first under the Você header; central messages
        // follow under the Central header.
        assertTrue(historico, historico.startsWith(" \n**** Você ****\nSaindo agora"));
        assertTrue(historico.contains("-----Central-----\nAviso 16.") && historico.contains("Aviso 3."));
        assertFalse(historico.contains("Aviso 2."));
        // The oldest rows are deleted from the table, not only hidden from the history.
        assertEquals(15, contar(null));

        EditText texto = tela.findViewById(R.id.edtMensagem);
        // A one-character reply is refused with a toast, and the screen stays open.
        texto.setText("k");
        tela.findViewById(R.id.btEnviarResponder).performClick();
        assertEquals("Precisa escrever algo...", ShadowToast.getTextOfLatestToast());
        assertFalse(tela.isFinishing());

        texto.setText("Ok");
        tela.findViewById(R.id.btEnviarResponder).performClick();
        assertEquals("Mensagem inserida com sucesso! ", ShadowToast.getTextOfLatestToast());
        assertTrue(tela.isFinishing());
        // The accepted reply is stored with status M, and confirmadoServidor is left unset.
        assertEquals(1, contar("status = 'M' AND descricao = 'Ok' AND confirmadoServidor IS NULL"));
    }
}
