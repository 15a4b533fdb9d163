/*
 * Checks which page the Mapa activity loads in its WebView and which links that WebView keeps for
 * itself. setUp stores tokenAut and the current position in PREFS_PRIVATE and registers an online
 * courier with id 1. The expected URLs append idMotoboy and tokenAut from those values.
 */
package com.obrelix.maps;

import static com.obrelix.motoboy.ServicosGuardados.motoboy;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.obrelix.motoboy.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MapaTest {

    /**
     * Every expected URL starts with this base, and the assertions compare whole strings, so it
     * must equal the server base the app builds its URLs from.
     */
    private static final String SERVIDOR = "https://motoboy-server.example/mobile/v50/";
    private final Context contexto = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        contexto.getSharedPreferences("PREFS_PRIVATE", 0).edit().putString("tokenAut", "tk1")
                .putString("latAtual", "-23.95").putString("logAtual", "-46.33").commit();
        motoboy(contexto, "1", "ana", "1", "OL");
    }

    private WebView abrir(Intent intent) {
        // setup runs the activity lifecycle, so the URL has already been loaded by the time the
        // shadow is read.
        return Robolectric.buildActivity(Mapa.class, intent).setup().get().findViewById(R.id.webViewDados);
    }

    @Test
    public void mapaDoServicoOuDaPosicao() {
        // With idServico and idEndereco extras the map page for that address opens. Without
        // extras, chamarMototaxi.php opens with la and lo taken from latAtual and logAtual.
        Intent verNoMapa = new Intent(contexto, Mapa.class).putExtra("idServico", "12").putExtra("idEndereco", "31");
        assertEquals(SERVIDOR + "mapa.php?idServico=12&idEndereco=31&idMotoboy=1&tokenAut=tk1",
                shadowOf(abrir(verNoMapa)).getLastLoadedUrl());

        WebView geral = abrir(new Intent(contexto, Mapa.class));
        assertEquals(SERVIDOR + "chamarMototaxi.php?la=-23.95&lo=-46.33&idMotoboy=1&tokenAut=tk1",
                shadowOf(geral).getLastLoadedUrl());

        WebViewClient cliente = shadowOf(geral).getWebViewClient();
        // false means the WebView loads the link itself, which holds only for pages under the same
        // https base. Plain http on the same host, another host, or a geo: link are all taken over
        // by the client.
        assertFalse(cliente.shouldOverrideUrlLoading(geral, SERVIDOR + "mapa.php?idServico=12"));
        assertTrue(cliente.shouldOverrideUrlLoading(geral, "http://motoboy-server.example/mapa.php"));
        assertTrue(cliente.shouldOverrideUrlLoading(geral, "https://outro.example/mapa.php"));
        assertTrue(cliente.shouldOverrideUrlLoading(geral, "geo:-23.95,-46.33?q=-23.95,-46.33"));
    }
}
