package com.obrelix.motoboy;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.webkit.WebView;

import com.obrelix.controller.ControleDadosMotoboy;
import com.obrelix.util.Util;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import servidor.Motoboy;
import servidor.ServidorMotoboy;

@RunWith(RobolectricTestRunner.class)
public class MainActivityServicoTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private ServidorMotoboy servidor;

    @Before
    public void setUp() throws Exception {
        servidor = ServidorMotoboy.iniciar();
    }

    @After
    public void tearDown() {
        servidor.parar();
    }

    @Test
    public void loginIniciaBuscarServicoEmPrimeiroPlano() throws Exception {
        Motoboy motoboy = servidor.addMotoboy("Joao", "joao@exemplo.com", "joao", "123");
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // the bind hands over the service's own binder, as the system would
        BuscarServico servico = Robolectric.buildService(BuscarServico.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BuscarServico.class), servico.onBind(null));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        WebView webView = main.findViewById(R.id.webViewDados);

        ((MainActivity.WebAppInterface) shadowOf(webView).getJavascriptInterface("chaveColetarEntrega")).login("joao", "123");
        PaginaGravada.esperarThreads(MainActivity.class);

        assertEquals("OL", new ControleDadosMotoboy(app).buscaStatusMotoboy());
        assertEquals(102, shadowOf(servico).getLastForegroundNotificationId());
        Intent iniciado = shadowOf(app).getNextStartedService();
        assertEquals(BuscarServico.class.getName(), iniciado.getComponent().getClassName());
        Intent home = shadowOf(main).getNextStartedActivity();
        assertEquals(String.valueOf(motoboy.id), home.getStringExtra("idMotoboy"));
        assertEquals("S", home.getStringExtra("logando"));
        // "1<id>;<ativo>;<token>" stored as the rest of the app reads it
        SharedPreferences prefs = app.getSharedPreferences("PREFS_PRIVATE", 0);
        assertEquals(String.valueOf(motoboy.id), prefs.getString("id", ""));
        assertEquals("joao", prefs.getString("login", ""));
        assertEquals("123", prefs.getString("senha", ""));
        assertEquals("s", prefs.getString("ativo", ""));
        assertEquals(motoboy.tokenAut, Util.tokenAutencationProf(app));
    }
}
