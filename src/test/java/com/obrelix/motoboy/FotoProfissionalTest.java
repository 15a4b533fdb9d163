/*
 * Checks that the professional photo screen uploads a picture to a local ServidorMotoboy, first
 * from the camera and then from the gallery. With the "abrirCamera" extra the camera opens at
 * once; without it a chooser dialog comes first, and item 0 leads to the gallery. Each path
 * returns an image and waits until the screen starts BuscarMensagem, then reads the success
 * message from that intent. Afterwards the server's stored file and upload list show that both
 * pictures arrived and that the second replaced the first as the "fotoProfissional" document.
 * setUp starts the server and the user before any activity exists; tearDown stops the server.
 */
package com.obrelix.motoboy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.provider.MediaStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import servidor.Motoboy;
import servidor.ServidorMotoboy;

@RunWith(RobolectricTestRunner.class)
public class FotoProfissionalTest {

    private final Context contexto = RuntimeEnvironment.getApplication();
    private ServidorMotoboy servidor;
    private Motoboy eu;

    @Before
    public void setUp() throws Exception {
        servidor = ServidorMotoboy.iniciar();
        // eu is the server-side record; the test reads its documentos map after each upload.
        eu = ServicosGuardados.ana(contexto, servidor);
    }

    @After
    public void tearDown() {
        servidor.parar();
    }

    /** Hands the picture back and waits for the upload to bring the home screen with its message. */
    private Intent resultado(FotoProfissional tela, Intent pedido, Intent dados) throws Exception {
        // Clearing first means the activity found after the result is the one the upload started,
        // not the camera or gallery launch.
        shadowOf(tela).clearNextStartedActivities();
        shadowOf(tela).receiveResult(pedido, Activity.RESULT_OK, dados);
        // The upload finishes off the test's thread, so this polls until an activity has been
        // started.
        assertTrue(PaginaGravada.esperar(() -> shadowOf(tela).peekNextStartedActivity() != null));
        Intent home = shadowOf(tela).getNextStartedActivity();
        assertEquals(BuscarMensagem.class.getName(), home.getComponent().getClassName());
        return home;
    }

    @Test
    public void fotoDaCameraOuDaGaleriaEnviadaEAvisadaNaHome() throws Exception {
        // The camera feature is switched on so the screen can offer the camera.
        shadowOf(contexto.getPackageManager()).setSystemFeature(android.content.pm.PackageManager.FEATURE_CAMERA, true);
        FotoProfissional camera = Robolectric.buildActivity(FotoProfissional.class,
                new Intent(contexto, FotoProfissional.class).putExtra("abrirCamera", "Sim")).setup().get();
        Intent captura = shadowOf(camera).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, captura.getAction());
        // The camera is told to write into FileContentProvider's URI, which is why the result
        // below carries no data.
        assertEquals(new FileContentProvider().getCONTENT_URI(), captura.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        PaginaGravada.fotografar(contexto);

        assertEquals("Foto enviada com sucesso!", resultado(camera, captura, null).getStringExtra("msgFoto"));
        // Keeps the first stored file name so the gallery upload can be shown to replace it.
        String arquivo = eu.documentos.get("fotoProfissional");
        assertNotNull(servidor.arquivo(arquivo));

        FotoProfissional galeria = Robolectric.buildActivity(FotoProfissional.class,
                new Intent(contexto, FotoProfissional.class)).setup().get();
        AlertDialog escolha = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(escolha).clickOnItem(0);
        Intent escolher = shadowOf(galeria).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, escolher.getAction());
        assertEquals("Foto enviada com sucesso!", resultado(galeria, escolher,
                new Intent().setData(PaginaGravada.galeria(contexto, "eu.jpg"))).getStringExtra("msgFoto"));
        assertTrue(!arquivo.equals(eu.documentos.get("fotoProfissional")));
        // One upload from each path.
        assertEquals(2, servidor.recebidos("uploads").size());
    }
}
