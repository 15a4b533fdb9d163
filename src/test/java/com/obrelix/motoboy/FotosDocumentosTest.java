package com.obrelix.motoboy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.webkit.WebView;

import com.obrelix.util.Util;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;

import javax.imageio.ImageIO;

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

    /** The device's media store: the DATA path of a picked picture. */
    public static class Galeria extends ContentProvider {
        static File foto;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            MatrixCursor c = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            c.addRow(new Object[]{foto.getPath()});
            return c;
        }

        @Override
        public String getType(Uri uri) {
            return "image/jpeg";
        }

        @Override
        public Uri insert(Uri uri, ContentValues v) {
            return null;
        }

        @Override
        public int delete(Uri uri, String s, String[] a) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues v, String s, String[] a) {
            return 0;
        }
    }

    @Before
    public void setUp() throws Exception {
        servidor = ServidorMotoboy.iniciar();
        eu = servidor.addMotoboy("Ana", "ana@x.com", "ana", "1");
        eu.tokenAut = "tk1";
        Util.setSharedPreferences("tokenAut", "tk1", contexto);
        ServicosGuardados.motoboy(contexto, "1", "ana", "1", "OL");
        shadowOf(contexto.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        tela = Robolectric.buildActivity(FotosDocumentos.class).setup().get();
        web = tela.findViewById(R.id.webViewDados);
        pagina = (FotosDocumentos.WebAppInterface) shadowOf(web).getJavascriptInterface("chaveColetarEntrega");
    }

    @After
    public void tearDown() {
        servidor.parar();
    }

    private static byte[] jpeg() throws Exception {
        ByteArrayOutputStream saida = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", saida);
        return saida.toByteArray();
    }

    /** Hands the camera's or gallery's answer back and waits for what the page is told. */
    private String resultado(Intent pedido, Intent dados) throws Exception {
        String antes = shadowOf(web).getLastEvaluatedJavascript();
        shadowOf(tela).receiveResult(pedido, Activity.RESULT_OK, dados);
        assertTrue(PaginaGravada.esperar(() -> !String.valueOf(antes).equals(String.valueOf(shadowOf(web).getLastEvaluatedJavascript()))));
        assertTrue(!ShadowAlertDialog.getLatestDialog().isShowing());
        return shadowOf(web).getLastEvaluatedJavascript();
    }

    @Test
    public void documentosDaCameraEDaGaleriaEnviados() throws Exception {
        String url = shadowOf(web).getLastLoadedUrl();
        assertTrue(url, url.startsWith(new Url().getFotosDocs() + "?id=1&") && url.endsWith("&tokenAut=tk1&idMotoboy=1"));
        assertTrue(ActivityAceitaServicoProfTest.pagina(url).contains("Documentos de Ana"));

        pagina.fotoDocsEnviar("cnh", "CNH", "cnh");
        Intent camera = shadowOf(tela).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // the camera saved nothing: told, and the screen is not left blocked
        shadowOf(tela).receiveResult(camera, Activity.RESULT_OK, null);
        assertEquals("Erro durante a captura de imagem", ShadowToast.getTextOfLatestToast());
        assertTrue(!ShadowAlertDialog.getLatestDialog().isShowing());
        Files.write(new File(contexto.getFilesDir(), "novaImage.jpg").toPath(), jpeg());
        assertEquals("javascript:mensagemDoc('cnh','CNH','cnh','Enviado com sucesso!');", resultado(camera, null));
        assertNotNull(servidor.arquivo(eu.documentos.get("cnh")));

        pagina.fotoDocsEnviarChoose("rg", "RG", "rg");
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent galeria = shadowOf(tela).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, galeria.getAction());
        Galeria.foto = File.createTempFile("foto", ".jpg");
        Files.write(Galeria.foto.toPath(), jpeg());
        Robolectric.setupContentProvider(Galeria.class, MediaStore.AUTHORITY);
        Uri escolhida = Uri.parse("content://media/external/images/media/7");
        shadowOf(contexto.getContentResolver()).registerInputStream(escolhida, new FileInputStream(Galeria.foto));
        assertEquals("javascript:mensagemDoc('rg','RG','rg','Enviado com sucesso!');", resultado(galeria, new Intent().setData(escolhida)));
        assertNotNull(servidor.arquivo(eu.documentos.get("rg")));
        assertEquals(2, servidor.recebidos("uploads").size());

        pagina.menu("relatorios");
        url = shadowOf(web).getLastLoadedUrl();
        assertTrue(url, url.startsWith(new Url().getRelatorios() + "?id=1&") && url.endsWith("&tokenAut=tk1&idMotoboy=1"));
    }
}
