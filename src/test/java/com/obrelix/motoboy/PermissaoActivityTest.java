/*
 * Drives the home screen, BuscarMensagem, through a round trip to PermissaoActivity for background
 * location, since setUp grants only fine and coarse location. pedir opens the permission screen
 * from the intent the home screen asked for with request 55, taps its button and answers the
 * system request; devolver hands the finished screen's result back to the home screen's
 * onActivityResult. A granted answer returns RESULT_OK and keeps the courier online; a refusal,
 * then the settings screen closed still without it, returns RESULT_CANCELED, sets the status to OF
 * and tells the home page to show itself offline.
 */
package com.obrelix.motoboy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.webkit.WebView;

import com.obrelix.controller.ControleDadosMotoboy;
import com.obrelix.util.Util;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class PermissaoActivityTest {

    private static final String SEGUNDO_PLANO = Manifest.permission.ACCESS_BACKGROUND_LOCATION;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        ServicosGuardados.motoboy(app, "1", "ana", "1", "OL");
        // The active flag and the two foreground location grants get the home screen to the point
        // of asking for background location.
        Util.setSharedPreferences("ativo", "s", app);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    private String status() {
        return new ControleDadosMotoboy(app).buscaStatusMotoboy();
    }

    /** The home screen asks for the screen (request 55); the courier taps the button and the system answers. */
    private PermissaoActivity pedir(ShadowActivity.IntentForResult pedido, int resposta) {
        assertEquals(55, pedido.requestCode);
        PermissaoActivity tela = Robolectric.buildActivity(PermissaoActivity.class, pedido.intent).setup().get();
        tela.findViewById(R.id.button_permissao).performClick();
        // The button must ask only for background location, as the first requested permission.
        assertEquals(SEGUNDO_PLANO, shadowOf(tela).getLastRequestedPermission().requestedPermissions[0]);
        // Removes the entry the click may have queued, so the read after a refusal finds the
        // settings request and not this one.
        shadowOf(tela).getNextStartedActivityForResult();
        // The answer is delivered by hand with request code 45, the code the screen's handler is
        // given for this request.
        tela.onRequestPermissionsResult(45, new String[]{SEGUNDO_PLANO}, new int[]{resposta});
        return tela;
    }

    private static void devolver(BuscarMensagem home, ShadowActivity.IntentForResult pedido, PermissaoActivity tela) {
        assertTrue(tela.isFinishing());
        // Uses the original request intent so the home screen matches the result to request 55.
        shadowOf(home).receiveResult(pedido.intent, shadowOf(tela).getResultCode(), shadowOf(tela).getResultIntent());
    }

    @Test
    public void permissaoEmSegundoPlanoVoltaParaAHome() {
        BuscarMensagem home = Robolectric.buildActivity(BuscarMensagem.class).setup().get();
        ShadowActivity.IntentForResult pedido = shadowOf(home).getNextStartedActivityForResult();
        PermissaoActivity tela = pedir(pedido, PackageManager.PERMISSION_GRANTED);
        assertEquals(Activity.RESULT_OK, shadowOf(tela).getResultCode());
        devolver(home, pedido, tela);
        assertEquals("OL", status());

        // refused and blocked: the settings are offered; back from them still without it, the courier goes offline
        tela = pedir(pedido, PackageManager.PERMISSION_DENIED);
        // Null leaves the dialog's field untouched; the positive button sends the courier to the
        // app's settings page.
        ServicosGuardados.responder(null, AlertDialog.BUTTON_POSITIVE);
        ShadowActivity.IntentForResult ajustes = shadowOf(tela).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, ajustes.intent.getAction());
        // Coming back cancelled stands for returning from settings without having granted the
        // permission.
        shadowOf(tela).receiveResult(ajustes.intent, Activity.RESULT_CANCELED, null);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(tela).getResultCode());
        devolver(home, pedido, tela);
        assertEquals("OF", status());
        WebView web = home.findViewById(R.id.webViewDados);
        // The home WebView's last script must be the call that switches its button to OFF.
        assertEquals("javascript:btnOnOffLogin('OFF');", shadowOf(web).getLastEvaluatedJavascript());
    }
}
