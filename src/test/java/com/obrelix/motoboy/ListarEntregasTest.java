/*
 * Checks the delivery list screen built from requests stored with ServicosGuardados: the counts on
 * the collect and deliver buttons, the list HTML sent to the page, and the screen each entry
 * opens. After setup, the JsHandler is replaced so that every script meant for the page is
 * captured in a list instead of run.
 */
package com.obrelix.motoboy;

import static com.obrelix.motoboy.ServicosGuardados.endereco;
import static com.obrelix.motoboy.ServicosGuardados.guardar;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;

import com.obrelix.motoboy.exibirEntregaTela.CancelarEntrega;
import com.obrelix.motoboy.exibirEntregaTela.ColetarEntrega;
import com.obrelix.motoboy.exibirEntregaTela.EntregarEntrega;
import com.obrelix.util.JsHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ListarEntregasTest {

    private final Context ctx = RuntimeEnvironment.getApplication();

    @Test
    public void listaAsEntregasGuardadasECadaUmaAbreSuaTela() throws Exception {
        // Four stored requests with status null, E, M (a mototaxi one) and N; only the first two
        // appear in the list and the button counts.
        guardar(ctx, "12", null, "", endereco("31", "C", "Rua A", ""), endereco("32", "E", "Rua B", ""));
        guardar(ctx, "13", "E", "", endereco("41", "C", "Rua C", ""), endereco("42", "E", "Rua D", ""));
        guardar(ctx, "14", "M", "<mototaxi>S</mototaxi>", endereco("51", "C", "Rua E", ""));
        guardar(ctx, "15", "N", "", endereco("61", "C", "Rua F", ""));

        ListarEntregas tela = Robolectric.buildActivity(ListarEntregas.class).setup().get();
        assertEquals("file:///android_asset/www/listarEntregas.html", shadowOf(tela.webView).getLastLoadedUrl());
        final List<String> js = new ArrayList<>();
        // Swapped in before the page reports loading, so no script sent in reply is missed.
        tela.jsHandler = new JsHandler(tela, tela.webView) {
            @Override
            public void javaFnCall(String script) {
                js.add(script);
            }
        };
        ListarEntregas.WebAppInterface pagina = (ListarEntregas.WebAppInterface) shadowOf(tela.webView).getJavascriptInterface("chaveColetarEntrega");
        pagina.metodoOuveSeCarregouPagina("S");

        assertTrue(js.contains("javascript:nomeBotao('Coletar(1)','divColetar');"));
        assertTrue(js.contains("javascript:nomeBotao('Entregar(1)','divEntregar');"));
        assertTrue(js.contains("javascript:ocultaBotao('divAcertar');"));
        // The list is the last script; its quotes arrive as \" because the HTML is embedded in a
        // JavaScript string.
        String lista = js.get(js.size() - 1);
        assertTrue(lista, lista.contains("id=\\\"12\\\" onclick=\\\"abrirEntrega(this.id);\\\"") && lista.contains("Rua B"));
        assertTrue(lista.contains("id=\\\"13\\\""));
        // Rua E and Rua F belong to the M and N requests, which the list leaves out.
        assertFalse(lista.contains("Rua E") || lista.contains("Rua F"));

        // A null status opens ColetarEntrega, E opens EntregarEntrega, and the cancel menu opens
        // CancelarEntrega.
        pagina.abrirEntrega("12");
        assertEquals(ColetarEntrega.class.getName(), shadowOf(tela).getNextStartedActivity().getComponent().getClassName());
        pagina.abrirEntrega("13");
        assertEquals(EntregarEntrega.class.getName(), shadowOf(tela).getNextStartedActivity().getComponent().getClassName());
        pagina.menu("cancelar");
        assertEquals(CancelarEntrega.class.getName(), shadowOf(tela).getNextStartedActivity().getComponent().getClassName());
    }
}
