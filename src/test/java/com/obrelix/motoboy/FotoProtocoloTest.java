/*
 * Follows a delivery from the arrival-reason screen to a protocol photo and its upload. Two
 * services are stored: 12 with addresses 32 and 33, and 20 with address 42. Choosing
 * "protocoloFoto" for address 32 must start FotoProtocolo with identifier "E". A canceled camera
 * result shows an error and finishes the screen. A successful result, with a local server running,
 * uploads a non-empty file under protocolos/ tagged with service 12 and address 32. The local
 * records are checked last: address 32 marked "Protocolo", and both services with statusApp "E".
 */
package com.obrelix.motoboy;

import static com.obrelix.motoboy.ServicosGuardados.campo;
import static com.obrelix.motoboy.ServicosGuardados.endereco;
import static com.obrelix.motoboy.ServicosGuardados.guardar;
import static com.obrelix.motoboy.ServicosGuardados.motivo;
import static com.obrelix.motoboy.ServicosGuardados.noEndereco;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.MediaStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import servidor.ServidorMotoboy;

@RunWith(RobolectricTestRunner.class)
public class FotoProtocoloTest {

    private final Context ctx = RuntimeEnvironment.getApplication();

    @Test
    public void fotoDoProtocoloVaiAoServidorEFinalizaAEntrega() throws Exception {
        guardar(ctx, "12", "E", "", endereco("32", "E", "Rua B", ""), endereco("33", "E", "Rua C", ""));
        guardar(ctx, "20", "E", "", endereco("42", "E", "Rua D", ""));
        noEndereco(ctx);
        // idServico_idEndereco joins the service and address ids with an underscore, here "12_32".
        ActivityMotivoCheguei motivo = Robolectric.buildActivity(ActivityMotivoCheguei.class, new Intent(ctx, ActivityMotivoCheguei.class)
                .putExtra("idServico", "12").putExtra("idServico_idEndereco", "12_32").putExtra("fromActivity", "EntregarEntrega"))
                .setup().get();
        motivo(motivo, "protocoloFoto", "12_32");
        // The intent FotoProtocolo is launched with; it is reused for both activities below.
        Intent it = shadowOf(motivo).getNextStartedActivity();
        assertEquals("E", it.getStringExtra("identificador"));

        FotoProtocolo cancelada = Robolectric.buildActivity(FotoProtocolo.class, it).setup().get();
        // The camera returns RESULT_CANCELED with no data.
        shadowOf(cancelada).receiveResult(shadowOf(cancelada).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertEquals("Erro durante a captura de imagem", ShadowToast.getTextOfLatestToast());
        assertTrue(cancelada.isFinishing());

        // The server is started only after the cancel path, which therefore never reaches the
        // network; the finally block stops it even when a check fails.
        ServidorMotoboy servidor = ServidorMotoboy.iniciar();
        try {
            ServicosGuardados.ana(ctx, servidor);
            // A new activity on the same intent, so the camera request starts afresh.
            FotoProtocolo tela = Robolectric.buildActivity(FotoProtocolo.class, it).setup().get();
            Intent camera = shadowOf(tela).getNextStartedActivityForResult().intent;
            assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
            assertEquals(new FileContentProvider().getCONTENT_URI(), camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
            // the camera app writes the photo
            PaginaGravada.fotografar(ctx);
            shadowOf(tela).receiveResult(camera, Activity.RESULT_OK, null);
            // envio is the upload thread; joining it, with a 30-second limit, makes sure the
            // upload finished before the main looper runs what it posted back.
            tela.envio.join(30000);
            shadowOf(Looper.getMainLooper()).idle();

            // Exactly one upload, carrying service 12, address 32, and a non-empty file under
            // protocolos/.
            List<Map<String, String>> enviados = servidor.recebidos("uploads");
            assertEquals(1, enviados.size());
            assertEquals("12", enviados.get(0).get("idServico"));
            assertEquals("32", enviados.get(0).get("idEndereco"));
            assertTrue(enviados.get(0).get("arquivo").startsWith("protocolos/"));
            assertTrue(servidor.arquivo(enviados.get(0).get("arquivo")).length > 0);
        } finally {
            servidor.parar();
        }
        // Read after the server stops, so these values come from the local records.
        assertEquals("Protocolo", campo(ctx, "entreguePara", "endereco", "idEndereco = 32"));
        assertEquals("E", campo(ctx, "statusApp", "entrega", "idServico = 12"));
        // Service 20 keeps statusApp "E", the same as service 12.
        assertEquals("E", campo(ctx, "statusApp", "entrega", "idServico = 20"));
    }
}
