/*
 * Checks restarting the background BuscarServico after it was left stopped. setUp registers an
 * online courier and writes a validarService row in motoboyM.db with parar set to S.
 * menu("startar") on the home screen's JavaScript bridge must reset that flag to N and start the
 * service. ControleStartarApp.startarAppParado instead returns OF for an offline courier and SI
 * with no network, and starts nothing.
 */
package com.obrelix.controller;

import static com.obrelix.motoboy.ServicosGuardados.motoboy;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.webkit.WebView;

import com.obrelix.motoboy.BuscarMensagem;
import com.obrelix.motoboy.BuscarServico;
import com.obrelix.motoboy.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ControleStartarAppTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        motoboy(app, "1", "joao", "123", "OL");
        SQLiteDatabase db = app.openOrCreateDatabase("motoboyM.db", Context.MODE_PRIVATE, null);
        // the service stopped by a login that did not finish
        db.execSQL("CREATE TABLE validarService (status, hora, parar)");
        // parar S is the flag that a successful start sets back to N.
        db.execSQL("INSERT INTO validarService VALUES ('S', '2024-01-01 10:00:00', 'S')");
        db.close();
    }

    @Test
    public void menuStartarIniciaOServicoParado() {
        // setup runs the activity through create, start and resume. The page reaches the bridge
        // under the name chaveColetarEntrega, which is where the test fetches it.
        BuscarMensagem home = Robolectric.buildActivity(BuscarMensagem.class).setup().get();
        WebView webView = home.findViewById(R.id.webViewDados);
        ((BuscarMensagem.WebAppInterface) shadowOf(webView).getJavascriptInterface("chaveColetarEntrega")).menu("startar");

        assertEquals("Aplicativo startado", ShadowToast.getTextOfLatestToast());
        SQLiteDatabase db = app.openOrCreateDatabase("motoboyM.db", Context.MODE_PRIVATE, null);
        assertEquals("N", DatabaseUtils.stringForQuery(db, "SELECT parar FROM validarService", null));
        db.close();
        // The started service is checked by class name: it must be BuscarServico.
        assertEquals(BuscarServico.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void offlineOuSemInternetNaoInicia() {
        SQLiteDatabase db = app.openOrCreateDatabase("motoboyM.db", Context.MODE_PRIVATE, null);
        // The courier row that setUp wrote is switched to OF, which alone stops the start.
        db.execSQL("UPDATE motoboy SET status = 'OF'");
        db.close();
        assertEquals("OF", new ControleStartarApp(app).startarAppParado());

        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        // The courier is still OF here, yet SI comes back, so the network check runs before the
        // status check.
        assertEquals("SI", new ControleStartarApp(app).startarAppParado());
        // Neither call has started any service.
        assertNull(shadowOf(app).getNextStartedService());
    }
}
