/*
 * Tests the document-photo screen, whose WebView page calls into Java through the object
 * registered as "chaveColetarEntrega". setUp starts the server and the user, switches the camera
 * feature on, builds the activity and looks up that bridge object. Each bridge call starts a
 * camera or gallery request. The returned image is uploaded, and the screen answers the page by
 * evaluating a mensagemDoc(...) javascript URL, which the resultado helper waits for. The first
 * test covers camera and gallery success, a camera result with no file, and navigation deferred to
 * the main thread. The second covers a picked image with no file path and a server that does not
 * answer.
 */
package com.obrelix.motoboy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.webkit.WebView;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import servidor.Motoboy;
import servidor.ServidorMotoboy;

@RunWith(RobolectricTestRunner.class)
public class FotosDocumentosTest {

    private final Context contexto = RuntimeEnvironment.getApplication();
    private ServidorMotoboy servidor;
    private Motoboy eu;
    private FotosDocumentos tela;
    private WebView web;
    private FotosDocumentos.WebAppInterface pagina;

    @Before
    public void setUp() throws Exception {
        servidor = ServidorMotoboy.iniciar();
        eu = ServicosGuardados.ana(contexto, servidor);
        shadowOf(contexto.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        tela = Robolectric.buildActivity(FotosDocumentos.class).setup().get();
        web = tela.findViewById(R.id.webViewDados);
        // The bridge object is fetched from the WebView so the test can call it as the page would.
        pagina = (FotosDocumentos.WebAppInterface) shadowOf(web).getJavascriptInterface("chaveColetarEntrega");
    }

    @After
    public void tearDown() {
        servidor.parar();
    }

    /** Calls the bridge as the page does: on a thread of the WebView's (JavaBridge), not the main one. */
    private static void pelaPonte(Runnable chamada) throws InterruptedException {
        Thread ponte = new Thread(chamada, "JavaBridge");
        // Joining waits for the call itself to return; work it posts to the main looper is still
        // pending until the looper is idled.
        ponte.start();
        ponte.join();
    }

    /** Hands the camera's or gallery's answer back and waits for what the page is told. */
    private String resultado(Intent pedido, Intent dados) throws Exception {
        // String.valueOf turns a missing value into "null", so the comparison works even before
        // any javascript has been evaluated.
        String antes = shadowOf(web).getLastEvaluatedJavascript();
        shadowOf(tela).receiveResult(pedido, Activity.RESULT_OK, dados);
        assertTrue(PaginaGravada.esperar(() -> !String.valueOf(antes).equals(String.valueOf(shadowOf(web).getLastEvaluatedJavascript()))));
        // The progress dialog must be closed once the page has its answer.
        assertTrue(!ShadowAlertDialog.getLatestDialog().isShowing());
        return shadowOf(web).getLastEvaluatedJavascript();
    }

    @Test
    public void documentosDaCameraEDaGaleriaEnviados() throws Exception {
        String url = shadowOf(web).getLastLoadedUrl();
        // Only the start and end of the URL are fixed: the id after "?" and the token and motoboy
        // id at the end.
        assertTrue(url, url.startsWith(new Url().getFotosDocs() + "?id=1&") && url.endsWith("&tokenAut=tk1&idMotoboy=1"));
        // The page served at that URL names the signed-in user.
        assertTrue(PaginaGravada.pagina(url).contains("Documentos de Ana"));

        pagina.fotoDocsEnviar("cnh", "CNH", "cnh");
        Intent camera = shadowOf(tela).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // the camera saved nothing: told, and the screen is not left blocked
        shadowOf(tela).receiveResult(camera, Activity.RESULT_OK, null);
        assertEquals("Erro durante a captura de imagem", ShadowToast.getTextOfLatestToast());
        assertTrue(!ShadowAlertDialog.getLatestDialog().isShowing());
        PaginaGravada.fotografar(contexto);
        // The same camera intent is answered again, this time after fotografar has written the
        // picture.
        assertEquals("javascript:mensagemDoc('cnh','CNH','cnh','Enviado com sucesso!');", resultado(camera, null));
        assertNotNull(servidor.arquivo(eu.documentos.get("cnh")));

        pelaPonte(() -> pagina.fotoDocsEnviarChoose("rg", "RG", "rg"));
        // Idling lets the chooser dialog that the bridge call posted appear.
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent galeria = shadowOf(tela).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, galeria.getAction());
        assertEquals("javascript:mensagemDoc('rg','RG','rg','Enviado com sucesso!');",
                resultado(galeria, new Intent().setData(PaginaGravada.galeria(contexto, "rg.jpg"))));
        assertNotNull(servidor.arquivo(eu.documentos.get("rg")));
        assertEquals(2, servidor.recebidos("uploads").size());

        // the WebView is touched only on the main thread, so the reports page loads once that thread runs
        String documentos = shadowOf(web).getLastLoadedUrl();
        pelaPonte(() -> pagina.menu("relatorios"));
        // Right after the bridge call returns, the WebView still shows the documents page.
        assertEquals(documentos, shadowOf(web).getLastLoadedUrl());
        shadowOf(Looper.getMainLooper()).idle();
        url = shadowOf(web).getLastLoadedUrl();
        assertTrue(url, url.startsWith(new Url().getRelatorios() + "?id=1&") && url.endsWith("&tokenAut=tk1&idMotoboy=1"));
    }

    @Test
    public void imagemSemCaminhoOuEnvioSemRespostaAvisaAPagina() throws Exception {
        // a picked image that another app's provider gives, without a MediaStore file path
        pagina.fotoDocsEnviarChoose("rg", "RG", "rg");
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent galeria = shadowOf(tela).getNextStartedActivityForResult().intent;
        Uri foto = Uri.parse("content://com.exemplo.fotos/imagem/rg.jpg");
        PaginaGravada.fotografar(contexto); // a small JPEG for it to hand over
        // The content resolver serves the JPEG bytes that fotografar left in novaImage.jpg for
        // this URI, so the image can be read but has no file path.
        shadowOf(contexto.getContentResolver()).registerInputStream(foto,
                new ByteArrayInputStream(Files.readAllBytes(new File(contexto.getFilesDir(), "novaImage.jpg").toPath())));
        assertEquals("javascript:mensagemDoc('rg','RG','rg','Desculpe houve algum erro ao enviar foto');",
                resultado(galeria, new Intent().setData(foto)));

        // no answer from the server
        servidor.parar();
        pagina.fotoDocsEnviar("cnh", "CNH", "cnh");
        PaginaGravada.fotografar(contexto);
        // The Java literal "\\n" yields a backslash and n inside the javascript string, so the
        // page receives "Erro " followed by an escaped newline.
        assertEquals("javascript:mensagemDoc('cnh','CNH','cnh','Erro \\n');",
                resultado(shadowOf(tela).getNextStartedActivityForResult().intent, null));
    }
}
