/*
 * Drives the notification-sound settings screen under Robolectric, choosing a sound per channel
 * through the ringtone picker and checking what the screen leaves behind. After each choice, the
 * channel id saved in shared preferences must name a NotificationManager channel that carries the
 * picked URI, and the test push must post on that channel. The single test runs its steps in order
 * on one activity, because later checks read channel ids and toasts left by earlier ones. It
 * covers a first choice, replacing a sound, the storage-permission path for an external sound, and
 * a picker that returns no URI.
 */
package com.obrelix.motoboy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.widget.RadioButton;

import com.obrelix.util.Util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ConfigSomNotificaoActivityTest {

    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * The same NotificationManager the activity posts to, so channels the screen creates or
     * deletes show up here.
     */
    private final NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    /**
     * Assigned at the start of the test; escolher and every check below act on this one instance.
     */
    private ConfigSomNotificaoActivity tela;

    /** Checks the channel's radio button, opens the ringtone picker and hands back its choice. */
    private void escolher(int radio, int codigo, String som) {
        ((RadioButton) tela.findViewById(radio)).setChecked(true);
        // The picker opens for whichever radio is checked, so the radio must be set first; the
        // request code then tells which channel is meant (1002 for radioButtonMsgInfo, 1005 for
        // radioButtonEntrega1, 1004 for radioButtonErroApp).
        tela.findViewById(R.id.buttonSettings).performClick();
        // Consumes the recorded launch, so each call sees only the picker started by this click.
        ShadowActivity.IntentForResult pedido = shadowOf(tela).getNextStartedActivityForResult();
        Intent seletor = pedido.intent;
        assertEquals(RingtoneManager.ACTION_RINGTONE_PICKER, seletor.getAction());
        assertEquals(codigo, pedido.requestCode);
        Intent dados = new Intent();
        // With som null, the result carries no EXTRA_RINGTONE_PICKED_URI, which is how the picker
        // reports a silent choice.
        if (som != null) {
            dados.putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, Uri.parse(som));
        }
        // Passing the picker intent back lets the activity match the result to its request code.
        shadowOf(tela).receiveResult(seletor, Activity.RESULT_OK, dados);
    }

    private String canal(String chave) {
        // The default "" makes an unsaved channel read as an empty string, never null, which is
        // what the checks below compare against.
        return Util.getSharedPreferences(chave, "", app);
    }

    @Test
    public void somPorCanalENotificacaoDeTeste() {
        tela = Robolectric.buildActivity(ConfigSomNotificaoActivity.class).setup().get();
        // The settings button starts disabled, before any radio is checked.
        assertFalse(tela.findViewById(R.id.buttonSettings).isEnabled());

        escolher(R.id.radioButtonMsgInfo, 1002, "content://media/internal/audio/media/18");
        String info = canal("channelMsgInfoId");
        // The saved channel id is six characters long.
        assertEquals(6, info.length());
        assertEquals("content://media/internal/audio/media/18", nm.getNotificationChannel(info).getSound().toString());
        tela.findViewById(R.id.buttonPushNotification).performClick();
        // The test notification is posted under the same id as the request code, 1002.
        assertEquals(info, shadowOf(nm).getNotification(1002).getChannelId());

        // another sound for the same channel: a new channel replaces the old one
        escolher(R.id.radioButtonMsgInfo, 1002, "content://media/internal/audio/media/21");
        assertNotEquals(info, canal("channelMsgInfoId"));
        // The old channel is deleted from NotificationManager, not just dropped from preferences.
        assertNull(nm.getNotificationChannel(info));

        // a sound on the storage needs the permission first
        escolher(R.id.radioButtonEntrega1, 1005, "content://media/external/audio/media/16");
        // Nothing is saved while the storage permission is still being asked for.
        assertEquals("", canal("channelEntrega1Id"));
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, shadowOf(tela).getLastRequestedPermission().requestedPermissions[0]);
        // The screen's permission callback is called directly with the picker's code, 1005; a
        // denial only shows the toast and saves nothing.
        tela.onRequestPermissionsResult(1005, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("É necessario dar permissão para definir o som da notificação.", ShadowToast.getTextOfLatestToast());
        assertEquals("", canal("channelEntrega1Id"));
        // Granting with the same code applies the sound held since the picker returned, without
        // opening the picker again.
        tela.onRequestPermissionsResult(1005, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals("content://media/external/audio/media/16", nm.getNotificationChannel(canal("channelEntrega1Id")).getSound().toString());
        tela.findViewById(R.id.buttonPushNotification).performClick();
        assertEquals(canal("channelEntrega1Id"), shadowOf(nm).getNotification(1005).getChannelId());

        // "silent" in the picker hands back no sound
        escolher(R.id.radioButtonErroApp, 1004, null);
        // A picker result with no URI gives an error toast and leaves the channel unset.
        assertEquals("Desculpe ocorreu um erro tente novamente.", ShadowToast.getTextOfLatestToast());
        assertTrue(canal("channelErroAppId").isEmpty());
    }
}
