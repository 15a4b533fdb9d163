/*
 * Drives the sign-in screens through their JavaScript bridges against a local server. It checks
 * what the app leaves behind: scripts sent back to the page, shared preferences, the stored
 * courier status, started activities and services, and what the server received. Each test gets a
 * new server holding courier joao/123, plus the BuscarServico instance, in setUp, and the server
 * is stopped in tearDown. Bridge calls that work on threads are followed by esperarThreads or
 * esperar before asserting. logado holds the checks every successful login must pass, whichever
 * screen the login came from.
 */
package com.obrelix.motoboy;

import static com.obrelix.motoboy.PaginaGravada.esperar;
import static com.obrelix.motoboy.PaginaGravada.esperarThreads;
import static com.obrelix.motoboy.PaginaGravada.scripts;
import static com.obrelix.motoboy.ServicosGuardados.mensagem;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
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
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Arrays;

import javax.imageio.ImageIO;

import servidor.Motoboy;
import servidor.ServidorMotoboy;

/** Jobs 1 to 6: the start, login, registration, forgotten password, the server's registration page and its photos. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PaginaGravada.class)
public class InicioContaTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The app's login results are read back from this file, so the name must match the one the app
     * writes; mode 0 is private.
     */
    private final SharedPreferences prefs = app.getSharedPreferences("PREFS_PRIVATE", 0);
    private ServidorMotoboy servidor;
    /**
     * joao's id and token are the expected values in most login asserts; the registration test
     * finds the next courier at joao.id + 1.
     */
    private Motoboy joao;
    private BuscarServico servico;

    @Before
    public void setUp() throws Exception {
        // scripts is static, so it is emptied first; otherwise index reads such as scripts.get(0)
        // would see scripts from an earlier test.
        scripts.clear();
        servidor = ServidorMotoboy.iniciar();
        joao = servidor.addMotoboy("Joao", "joao@exemplo.com", "joao", "123");
        // Obtained before any activity is built, so tests can read its foreground notification and
        // call executarCiclo directly.
        servico = PaginaGravada.servicoLigado(app);
    }

    @After
    public void tearDown() {
        servidor.parar();
    }

    /**
     * Both ponte overloads fetch the chaveColetarEntrega object from the screen's WebView; the two
     * screens use different view ids, webViewDados and webViewCadastrar.
     */
    private static MainActivity.WebAppInterface ponte(MainActivity main) {
        return (MainActivity.WebAppInterface) shadowOf((WebView) main.findViewById(R.id.webViewDados)).getJavascriptInterface("chaveColetarEntrega");
    }

    private static CadastrarActivity.WebAppInterface ponte(CadastrarActivity cad) {
        return (CadastrarActivity.WebAppInterface) shadowOf((WebView) cad.findViewById(R.id.webViewCadastrar)).getJavascriptInterface("chaveColetarEntrega");
    }

    /** Logged in as the redirect leaves it: prefs, courier 'OL', and the home screen started with the id. */
    private Intent logado(Activity tela, String id, String login) {
        assertEquals(id, prefs.getString("id", ""));
        assertEquals(login, prefs.getString("login", ""));
        // "OL" in the local store shows that the login updated the database as well as the
        // preferences.
        assertEquals("OL", new ControleDadosMotoboy(app).buscaStatusMotoboy());
        // getNextStartedActivity removes the intent from the queue, so a second logado on the same
        // activity would get null here.
        Intent home = shadowOf(tela).getNextStartedActivity();
        assertEquals(BuscarMensagem.class.getName(), home.getComponent().getClassName());
        assertEquals(id, home.getStringExtra("idMotoboy"));
        return home;
    }

    @Test
    public void inicioPedePermissoesECarregaOLoginComAConfiguracaoDoServidor() {
        // These values come back through the page-load handshake: txtapp as the welcome message,
        // corFundo as the button colour.
        servidor.configGeral.put("txtapp", "Bem-vindo");
        servidor.configGeral.put("corFundo", "#000000");
        Intent lancador = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        ResolveInfo tela = app.getPackageManager().queryIntentActivities(lancador, 0).get(0);
        assertEquals(MainActivity.class.getName(), tela.activityInfo.name);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, lancador.setClassName(app, tela.activityInfo.name)).setup().get();
        // setup() only requests permissions; the page waits for the answer, hence the null URL
        // below.
        ShadowActivity.PermissionsRequest pedido = shadowOf(main).getLastRequestedPermission();
        // API 31+ ignores a request for fine location without coarse
        assertTrue(Arrays.asList(pedido.requestedPermissions).containsAll(Arrays.asList(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CAMERA)));
        WebView webView = main.findViewById(R.id.webViewDados);
        assertNull(shadowOf(webView).getLastLoadedUrl());

        PaginaGravada.permitir(app);
        // new int[n] is all zeros, which is PERMISSION_GRANTED for every entry; together with
        // permitir, everything is granted.
        main.onRequestPermissionsResult(pedido.requestCode, pedido.requestedPermissions, new int[pedido.requestedPermissions.length]);
        assertEquals("file:///android_asset/www/loginpadraocorpers.html", shadowOf(webView).getLastLoadedUrl());

        // The app replies in a fixed order (login fields, config message, ad flag, colours), and
        // the index-based asserts below depend on that order.
        ponte(main).metodoOuveSeCarregouPagina("S");
        assertEquals("S", prefs.getString("usarConfig", ""));
        assertEquals("#000000", prefs.getString("corFundo", ""));
        // nothing saved yet: empty fields
        assertEquals("javascript:enviaLoginSenha('','');", scripts.get(0));
        assertTrue(scripts.get(1).startsWith("javascript:msgDiv('Bem-vindo','txtapp');"));
        assertEquals("javascript:ocultaPublMapp('S');", scripts.get(2));
        assertTrue(scripts.get(3).contains("alteraCorFundoDiv('btnLogar','#000000');"));
    }

    @Test
    public void semLocalizacaoOuSemInternetNoPrimeiroAcessoNaoComeca() {
        MainActivity negada = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowActivity.PermissionsRequest pedido = shadowOf(negada).getLastRequestedPermission();
        int[] respostas = new int[pedido.requestedPermissions.length];
        Arrays.fill(respostas, PackageManager.PERMISSION_DENIED);
        // Every answer is denied: the app offers to turn on GPS and loads no page.
        negada.onRequestPermissionsResult(pedido.requestCode, pedido.requestedPermissions, respostas);
        assertEquals("Este aplicativo precisa do GPS  ativado. Deseja habilitar?",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        assertNull(shadowOf((WebView) negada.findViewById(R.id.webViewDados)).getLastLoadedUrl());

        PaginaGravada.permitir(app);
        // Permissions granted but no connection: on a first access, the load report makes the app
        // show a toast and finish.
        PaginaGravada.conexao(app, false);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ponte(main).metodoOuveSeCarregouPagina("S");
        assertEquals("Primeiro acesso você precisa está com a internet conectada", ShadowToast.getTextOfLatestToast());
        assertTrue(main.isFinishing());
    }

    @Test
    public void loginIniciaOServicoEDepoisVaiDiretoParaAHome() throws Exception {
        PaginaGravada.permitir(app);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ponte(main).login("joao", "123");
        esperarThreads(MainActivity.class);
        // The expected foreground notification id is set, so the login started the service in the
        // foreground.
        assertEquals(102, shadowOf(servico).getLastForegroundNotificationId());
        // Also checks that the start went through startService, with BuscarServico as the
        // component.
        assertEquals(BuscarServico.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        // "1<id>;<ativo>;<token>" stored as the rest of the app reads it
        assertEquals("123", prefs.getString("senha", ""));
        assertEquals("s", prefs.getString("ativo", ""));
        assertEquals(joao.tokenAut, Util.tokenAutencationProf(app));
        // logando=S marks a home screen opened straight from a fresh login.
        Intent home = logado(main, String.valueOf(joao.id), "joao");
        assertEquals("S", home.getStringExtra("logando"));

        // the saved login (logout "N") goes straight to the home screen
        BuscarMensagem tela = Robolectric.buildActivity(BuscarMensagem.class, home).setup().get();
        ((BuscarMensagem.WebAppInterface) shadowOf((WebView) tela.findViewById(R.id.webViewDados))
                .getJavascriptInterface("chaveColetarEntrega")).createLogoutSharedpreferences();
        // the app config fetched on entering titles the new request's notification
        servidor.addServico("Loja A", "20.00").endereco("C", "Rua A", "10", "Centro", "Sao Paulo", "SP", -23.55, -46.63);
        // True once the new request is handled; notification 305 must take its text from the
        // configApp value fetched when the home screen opened.
        assertTrue(servico.executarCiclo());
        Notification nova = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(305);
        assertEquals(servidor.configApp.get("subtitulonotifcotacao"), shadowOf(nova).getContentText());

        // Reopened with the saved login, MainActivity must make the same redirect without login
        // being called.
        MainActivity reaberta = Robolectric.buildActivity(MainActivity.class).setup().get();
        logado(reaberta, String.valueOf(joao.id), "joao");
    }

    @Test
    public void loginRecusadoOuSemConexaoAvisaAPagina() throws Exception {
        PaginaGravada.permitir(app);
        // Ana is tied to another device and Rui is avulso; each must be refused with a different
        // message.
        servidor.addMotoboy("Ana", "ana@exemplo.com", "ana", "1").aparelho = "outro celular";
        servidor.addMotoboy("Rui", "rui@exemplo.com", "rui", "1").avulso = true;
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        ponte(main).login("joao", "errada");
        // esperar waits until a script with this text is recorded, since the refusal comes from a
        // background thread.
        assertNotNull(esperar("javascript:msgLogin('Dados não confere');"));
        ponte(main).login("ana", "1");
        assertNotNull(esperar("javascript:msgLogin('Você não pode logar em dois celulares');"));
        ponte(main).login("rui", "1");
        // This refusal is not a page script, so the lambda form of esperar waits until mensagem()
        // mentions it.
        assertTrue(esperar(() -> mensagem().contains("somente para motoboys")));

        PaginaGravada.conexao(app, false);
        ponte(main).login("joao", "123");
        // Read without waiting, so the offline reply is sent before login returns.
        assertEquals("javascript:msgCadastro('Internet não conectada');", scripts.get(scripts.size() - 1));
        assertFalse(main.isFinishing());
        // None of the four attempts logged in: no id was stored, and the server never gave joao a
        // token.
        assertFalse(prefs.contains("id"));
        assertEquals("", joao.tokenAut);
    }

    @Test
    public void loginPelaTelaDeCadastroAbreUmaHomeEGuardaOToken() throws Exception {
        CadastrarActivity cad = Robolectric.buildActivity(CadastrarActivity.class).setup().get();
        ponte(cad).login("joao", "123");
        esperarThreads(CadastrarActivity.class);
        logado(cad, String.valueOf(joao.id), "joao");
        // logado already took the home intent; null here shows this login opened exactly one
        // screen.
        assertNull(shadowOf(cad).getNextStartedActivity());
        assertEquals(joao.tokenAut, Util.tokenAutencationProf(app));
    }

    @Test
    public void semRedeMovelOLoginEntraPeloWifi() throws Exception {
        // Only Wi-Fi is connected; both login screens must still reach the server.
        PaginaGravada.soWifi(app);
        PaginaGravada.permitir(app);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ponte(main).login("joao", "123");
        esperarThreads(MainActivity.class);
        logado(main, String.valueOf(joao.id), "joao");

        CadastrarActivity cad = Robolectric.buildActivity(CadastrarActivity.class).setup().get();
        ponte(cad).login("joao", "123");
        esperarThreads(CadastrarActivity.class);
        logado(cad, String.valueOf(joao.id), "joao");
    }

    @Test
    public void cadastroNovoEntraLoginOuEmailJaUsadoAvisa() {
        PaginaGravada.permitir(app);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        ponte(main).cadastrar("Maria Sá", "maria@exemplo.com", "1133334444", "11999998888", "joao", "s1");
        // A taken login is refused first, then a taken e-mail; each reply is read as the last
        // script with no wait.
        assertEquals("javascript:msgRecuperarSenha('Login já está sendo usando favor criar outro');", scripts.get(scripts.size() - 1));
        ponte(main).cadastrar("Maria Sá", "joao@exemplo.com", "1133334444", "11999998888", "maria", "s1");
        assertEquals("javascript:msgRecuperarSenha('E-mail já cadastrado');", scripts.get(scripts.size() - 1));
        // Neither refusal starts a screen.
        assertNull(shadowOf(main).getNextStartedActivity());

        ponte(main).cadastrar("Maria Sá", "maria@exemplo.com", "1133334444", "11999998888", "maria", "s1");
        assertEquals("javascript:msgRecuperarSenha('Sucesso');", scripts.get(scripts.size() - 1));
        // The server numbers couriers in order, so the first one added after joao has id joao.id +
        // 1.
        Motoboy maria = servidor.motoboy(joao.id + 1);
        // the server gets the values as typed, not escaped
        assertEquals("Maria Sá", maria.nome);
        assertEquals("maria@exemplo.com", maria.email);
        assertEquals("S", logado(main, String.valueOf(maria.id), "maria").getStringExtra("cadastroNovo"));
        // The password typed at registration is stored just as a login's would be.
        assertEquals("s1", prefs.getString("senha", ""));
    }

    @Test
    public void esqueciSenhaAvisaEnviadoOuEmailDesconhecido() {
        PaginaGravada.permitir(app);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ponte(main).esqueciSenha("joao@exemplo.com");
        assertEquals("javascript:msgRecuperarSenha('Enviamos para seu e-mail um link para criar nova senha');", scripts.get(scripts.size() - 1));
        // The requests the server recorded under "senhas"; the unknown address must add none,
        // hence the size of 1.
        assertEquals("joao@exemplo.com", servidor.recebidos("senhas").get(0).get("email"));
        ponte(main).esqueciSenha("ninguem@exemplo.com");
        assertEquals("javascript:msgRecuperarSenha('E-mail não cadastrado');", scripts.get(scripts.size() - 1));
        assertEquals(1, servidor.recebidos("senhas").size());
    }

    @Test
    public void cadastroNaPaginaDoServidorEntraComOToken() {
        CadastrarActivity cad = Robolectric.buildActivity(CadastrarActivity.class).setup().get();
        // The registration page is loaded from the server, with the app's post token and flags in
        // the query string.
        assertEquals(new Url().getCadastroProfissional() + "?destino=M&btnGallery=S&newActivity=S&token=" + Util.tokenPost(app)
                + "&validarAppToken=S", shadowOf((WebView) cad.findViewById(R.id.webViewCadastrar)).getLastLoadedUrl());
        WebView webView = cad.findViewById(R.id.webViewCadastrar);
        // Links to the registration URL stay in the WebView (false), while a host made by
        // prefixing "outro" is taken over by the app (true), even though it ends with the real
        // host.
        assertFalse(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, new Url().getCadastroProfissional()));
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "https://outro" + new Url().getHost() + "/cadastro.php"));
        ponte(cad).metodoOuveSeCarregouPagina("S");
        assertEquals("javascript:enviaLoginSenha('','');", scripts.get(0));
        // Empty id, login, password and token start nothing.
        ponte(cad).cadastroProfissional("", "", "", "");
        assertNull(shadowOf(cad).getNextStartedActivity());

        // what the page calls once the server has registered the courier
        Motoboy novo = servidor.addMotoboy("Novo", "novo@exemplo.com", "novo", "9");
        // Set on the server's record so that the page call and the server carry the same token.
        novo.tokenAut = "tok-novo";
        ponte(cad).cadastroProfissional(String.valueOf(novo.id), "novo", "9", "tok-novo");
        assertEquals("S", logado(cad, String.valueOf(novo.id), "novo").getStringExtra("cadastroNovo"));
        assertEquals("tok-novo", Util.tokenAutencationProf(app));
    }

    @Test
    public void fotoDoDocumentoDaCameraOuGaleriaVaiAoServidor() throws Exception {
        // Declares a camera, so the photo request below is expected to start a capture intent.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        CadastrarActivity cad = Robolectric.buildActivity(CadastrarActivity.class).setup().get();

        ponte(cad).cadastroProfissionalFoto("cnh", "CNH", "cnh");
        Intent camera = shadowOf(cad).getNextStartedActivityForResult().intent;
        // The capture writes to the FileContentProvider URI, the file the upload reads.
        assertEquals(new FileContentProvider().getCONTENT_URI(), camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        PaginaGravada.fotografar(app);
        shadowOf(cad).receiveResult(camera, Activity.RESULT_OK, null);
        // The upload runs off the main thread; esperar returns the first script with this prefix.
        // Its file name must be the one the server recorded and kept.
        String js = esperar("javascript:recebeCaminhoFotoAndroid(");
        String arquivo = servidor.recebidos("uploads").get(0).get("arquivo");
        assertEquals("javascript:recebeCaminhoFotoAndroid('cnh','" + arquivo + "','CNH');", js);
        assertNotNull(servidor.arquivo(arquivo));

        scripts.clear();
        ponte(cad).cadastroProfissionalFotoChoose("crlv", "CRLV", "crlv");
        // Item 0 of the chooser dialog leads to an ACTION_PICK intent.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent galeria = shadowOf(cad).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, galeria.getAction());
        shadowOf(cad).receiveResult(galeria, Activity.RESULT_OK, new Intent().setData(PaginaGravada.galeria(app, "crlv.jpg")));
        // Gallery uploads are stored on the server under documentos/.
        assertTrue(esperar("javascript:recebeCaminhoFotoAndroid(").startsWith("javascript:recebeCaminhoFotoAndroid('crlv','documentos/"));
        assertEquals(2, servidor.recebidos("uploads").size());

        // no connection: the page hears of it and the progress dialog closes
        servidor.parar();
        ponte(cad).cadastroProfissionalFoto("cnh", "CNH", "cnh");
        shadowOf(cad).receiveResult(shadowOf(cad).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        // With the server stopped, the upload fails, and the error script carries the document
        // label and field id.
        assertEquals("javascript:erroReceberCaminhoFoto('Erro ao enviar CNH','cnh');", esperar("javascript:erroReceberCaminhoFoto("));
        // Runs the dismissal posted to the main thread before isShowing is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(cad.progresDialogo.isShowing());
    }

    @Test
    public void fotoPeloMenuDaPaginaVaiParaOArquivoQueOEnvioLe() {
        // An activity that answers ACTION_IMAGE_CAPTURE, so the capture intent from the menu's
        // tirarFoto resolves.
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.exemplo.camera";
        camera.activityInfo.name = "com.exemplo.camera.Camera";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);

        CadastrarActivity cad = Robolectric.buildActivity(CadastrarActivity.class).setup().get();
        ponte(cad).menu("tirarFoto");
        assertEquals(new FileContentProvider().getCONTENT_URI(),
                shadowOf(cad).getNextStartedActivityForResult().intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT));

        // MainActivity needs permissions before setup; CadastrarActivity was built without them.
        PaginaGravada.permitir(app);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ponte(main).menu("tirarFoto");
        assertEquals(new FileContentProvider().getCONTENT_URI(),
                shadowOf(main).getNextStartedActivityForResult().intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
    }

    @Test
    public void fotoDaGaleriaSemCaminhoDeArquivoAvisaEFechaOProgresso() throws Exception {
        // a picture from another app's provider: it opens, but has no MediaStore file path
        Uri semCaminho = Uri.parse("content://com.exemplo.fotos/imagem/7");
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", jpeg);

        CadastrarActivity cad = Robolectric.buildActivity(CadastrarActivity.class).setup().get();
        ponte(cad).cadastroProfissionalFotoChoose("crlv", "CRLV", "crlv");
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        // Registered after the chooser but before the result, so the app can open the URI and then
        // finds no file path. That must end in a toast and a closed dialog.
        shadowOf(app.getContentResolver()).registerInputStream(semCaminho, new ByteArrayInputStream(jpeg.toByteArray()));
        shadowOf(cad).receiveResult(shadowOf(cad).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(semCaminho));
        assertEquals("Desculpe ocorreu um erro tente novamente.", ShadowToast.getTextOfLatestToast());
        assertFalse(cad.progresDialogo.isShowing());

        PaginaGravada.permitir(app);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ponte(main).cadastroProfissionalFotoChoose("crlv", "CRLV", "crlv");
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        shadowOf(app.getContentResolver()).registerInputStream(semCaminho, new ByteArrayInputStream(jpeg.toByteArray()));
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(semCaminho));
        // MainActivity handles the same case; only its dialog is checked.
        assertFalse(main.progresDialogo.isShowing());
    }
}
