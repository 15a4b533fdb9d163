/*
 * Opens each list activity directly, with rows stored through ServicosGuardados, and reads back
 * its adapter items, texts and the screen a click starts. abrir first looks the activity up in the
 * package manager, which throws if the manifest no longer declares it, and only then builds it.
 * The second test leaves no position known, so tapping a collected delivery must ask the user to
 * wait.
 */
package com.obrelix.motoboy;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.ListActivity;
import android.content.ComponentName;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.obrelix.maps.PegarLocalizacao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The list screens nothing in the app opens: declared, each with its layout and the rows its query finds. */
@RunWith(RobolectricTestRunner.class)
public class ListasAntigasTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private <T extends Activity> T abrir(Class<T> tela, Intent intent) throws Exception {
        // getActivityInfo throws NameNotFoundException for a class missing from the manifest, so a
        // removed declaration fails here rather than in buildActivity.
        app.getPackageManager().getActivityInfo(new ComponentName(app, tela), 0);
        return Robolectric.buildActivity(tela, intent).setup().get();
    }

    private List<String> linhas(Class<? extends ListActivity> tela) throws Exception {
        // Rows come from String.valueOf(item).trim(), so each item's toString must give its
        // displayed text.
        ListAdapter lista = abrir(tela, null).getListView().getAdapter();
        List<String> l = new ArrayList<>();
        for (int i = 0; i < lista.getCount(); i++) {
            l.add(String.valueOf(lista.getItem(i)).trim());
        }
        return l;
    }

    private static String texto(Activity tela, int id) {
        return ((TextView) tela.findViewById(id)).getText().toString();
    }

    @Test
    public void cadaListaMostraOQueSuaConsultaEncontra() throws Exception {
        // Requests 1 and 2 have no status, 3 was collected at 10:15:00, 4 has status A and opcao
        // N, and 5 is a mototaxi one; each list below selects a different subset.
        ServicosGuardados.guardar(app, "1", null, "<descricao>Docs</descricao>");
        ServicosGuardados.guardar(app, "2", null, "<descricao>Caixa</descricao>");
        ServicosGuardados.guardar(app, "3", "E", "<descricao>Flores</descricao><horaColetado>10:15:00</horaColetado>");
        ServicosGuardados.guardar(app, "4", "A", "<descricao>Bolo</descricao><status>A</status><opcao>N</opcao>");
        ServicosGuardados.guardar(app, "5", null, "<descricao>Corrida</descricao><mototaxi>S</mototaxi>");

        assertEquals(List.of("Serviço : 1 Docs", "Serviço : 2 Caixa"), linhas(Coletar.class));
        assertEquals(List.of("Serviço : 3 Flores\n Foi coletado as 10:15:00"), linhas(ListarEntregasColetadas.class));
        assertEquals(List.of("Serviço : 4 Bolo"), linhas(EntregaAcertarCliente.class));
        assertEquals(List.of("Serviço : 4 Bolo"), linhas(EntregaConfirmar.class));
        // Cancel lists every request except 4, the one with status A.
        assertEquals(List.of("Serviço : 1 Docs", "Serviço : 2 Caixa", "Serviço : 3 Flores", "Serviço : 5 Corrida"), linhas(EntregaCancelar.class));
        assertEquals("Deseja realmente C A N C E L A R ?", texto(abrir(EntregaCancelar.class, null), R.id.textView1));

        listview itens = abrir(listview.class, null);
        assertEquals(10, itens.getListAdapter().getCount());
        // Clicking position 2 must toast that index.
        shadowOf(itens.getListView()).performItemClick(2);
        assertEquals("Item selecionado : 2", ShadowToast.getTextOfLatestToast());

        AgendaEntrega agenda = abrir(AgendaEntrega.class, new Intent(app, AgendaEntrega.class)
                .putExtra("endColeta", "Rua A 1").putExtra("endEntrega", "Rua B 2").putExtra("solicitante", "Loja B"));
        assertEquals("Rua A 1 Rua B 2 Loja B", texto(agenda, R.id.txtvcoleta) + " " + texto(agenda, R.id.txtventrega) + " " + texto(agenda, R.id.txtvsolicitante));
        ((ViewGroup) agenda.findViewById(R.id.txtvsolicitante).getParent()).getChildAt(3).performClick();
        assertEquals(BuscarMensagem.class.getName(), shadowOf(agenda).getNextStartedActivity().getComponent().getClassName());

        MostraMensagemActivity mensagem = abrir(MostraMensagemActivity.class,
                new Intent(app, MostraMensagemActivity.class).putExtra("mensagem_recebida", "Entrega 7 liberada"));
        // The received text must be the first child of the content view.
        assertEquals("Entrega 7 liberada", ((TextView) ((ViewGroup) mensagem.findViewById(android.R.id.content)).getChildAt(0)).getText().toString());
    }

    @Test
    public void entregaColetadaSemPosicaoConhecidaPedeAguardarOGps() throws Exception {
        ServicosGuardados.guardar(app, "3", "E", "<descricao>Flores</descricao><horaColetado>10:15:00</horaColetado>");
        ServicosGuardados.noEndereco(app);
        // no fix yet: none from the app's own updates, no last known network or GPS position
        PegarLocalizacao.LA = 0.0;
        // Fine location is granted, so the missing position, not a missing permission, is what the
        // tap runs into.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ListarEntregasColetadas tela = abrir(ListarEntregasColetadas.class, null);

        // Tapping the only row needs a position; with none known, it must show this toast.
        shadowOf(tela.getListView()).performItemClick(0);
        assertEquals("Aguarde GPS atualizar!", ShadowToast.getTextOfLatestToast());
    }
}
