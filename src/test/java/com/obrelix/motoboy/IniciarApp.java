/*
 * Runs the app end to end in one JVM to watch it rather than to assert on it. A local server is
 * started and seeded, the launcher activity that the manifest declares is built, and the test then
 * drives that activity's page bridge the way the login page's JavaScript would. After each step,
 * mostrar and scripts print what the app produced. Both idle the main looper first, so work posted
 * to the main thread has run before anything is read. The server is stopped in finally, even when
 * a step throws.
 */
package com.obrelix.motoboy;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.InputStream;
import java.util.Scanner;

import servidor.ServidorMotoboy;

/**
 * The README's start, not a test (surefire runs it only when named: mvn test -Dtest=IniciarApp):
 * starts the server stand-in with one courier and one open request, opens the launcher screen of the
 * manifest under Robolectric, plays the login page's part (page loaded, login) and prints what each
 * screen shows: its title, the page it loads, the page's text and the script the app sends to it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PaginaGravada.class)
public class IniciarApp {

    /**
     * Robolectric's application for this run; assets, the package manager and ControllerEntrega
     * are all reached through it, so they see the same state.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void iniciar() throws Exception {
        ServidorMotoboy servidor = ServidorMotoboy.iniciar();
        try {
            // Seeded before any activity exists: the courier demo/1234 is the one the login below
            // uses.
            servidor.addMotoboy("Demo", "demo@exemplo.com", "demo", "1234");
            // One open request with a single address; it is what executarCiclo at the end can find
            // and store as new.
            servidor.addServico("Loja Centro", "18.00").endereco("C", "Rua A", "10", "Centro", "Sao Paulo", "SP", -23.5500, -46.6300);
            // Must come before the activity is built: InicioContaTest shows MainActivity loads no
            // page until its permissions are granted.
            PaginaGravada.permitir(app);
            // Keeps the BuscarServico instance whose foreground notification and executarCiclo are
            // reported at the end.
            BuscarServico servico = PaginaGravada.servicoLigado(app);

            Intent lancador = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
            // The screen is resolved from the manifest instead of naming MainActivity; get(0)
            // throws if nothing in the package declares MAIN/LAUNCHER.
            ResolveInfo tela = app.getPackageManager().queryIntentActivities(lancador, 0).get(0);
            lancador.setClassName(app, tela.activityInfo.name);
            // setup() runs create through resume and visible, so the page load started there has
            // happened before mostrar reads it; the cast fails at once if the launcher is no
            // longer MainActivity.
            MainActivity main = (MainActivity) Robolectric.buildActivity(Class.forName(tela.activityInfo.name).asSubclass(Activity.class), lancador).setup().get();
            WebView webView = main.findViewById(R.id.webViewDados);
            mostrar(main, webView);

            // The object the app registered under the JavaScript name chaveColetarEntrega; calling
            // its methods here plays the page's part.
            MainActivity.WebAppInterface pagina = (MainActivity.WebAppInterface) shadowOf(webView).getJavascriptInterface("chaveColetarEntrega");
            System.out.println("> a página avisa que carregou (metodoOuveSeCarregouPagina)");
            // "S" reports that the page finished loading; the app answers with scripts, which are
            // printed next.
            pagina.metodoOuveSeCarregouPagina("S");
            scripts();

            System.out.println("> login demo / 1234");
            pagina.login("demo", "1234");
            // login does its network work on background threads; without this wait, the scripts
            // and the started activity could still be empty when read.
            PaginaGravada.esperarThreads(MainActivity.class);
            scripts();
            // A successful login starts the home screen (BuscarMensagem, per InicioContaTest);
            // null means it did not get through, and the home part is skipped.
            Intent proxima = shadowOf(main).getNextStartedActivity();
            if (proxima != null) {
                // The started intent is replayed into a new activity, so the home screen gets the
                // same extras the app put on it.
                Activity home = Robolectric.buildActivity(Class.forName(proxima.getComponent().getClassName()).asSubclass(Activity.class), proxima).setup().get();
                WebView webHome = home.findViewById(R.id.webViewDados);
                mostrar(home, webHome);
                System.out.println("> a página avisa que carregou (metodoOuveSeCarregouPagina)");
                ((BuscarMensagem.WebAppInterface) shadowOf(webHome).getJavascriptInterface("chaveColetarEntrega")).metodoOuveSeCarregouPagina("S");
                scripts();
            }
            // executarCiclo runs once by hand; the count of stored requests with statusApp 'N' is
            // queried only when it returns true, otherwise "-" is printed.
            System.out.println("Serviço em segundo plano: notificação " + shadowOf(servico).getLastForegroundNotificationId()
                    + ", solicitações novas guardadas: " + (servico.executarCiclo() ? new com.obrelix.dao.ControllerEntrega(app).buscarQuantEntregas("statusApp = 'N'") : "-"));
        } finally {
            servidor.parar();
        }
    }

    /**
     * Prints the screen's class, title and last loaded URL, and for a bundled asset page also the
     * HTML reduced to text; a null URL or a remote page prints no text.
     */
    private void mostrar(Activity tela, WebView webView) throws Exception {
        ShadowLooper.idleMainLooper();
        String url = shadowOf(webView).getLastLoadedUrl();
        System.out.println("=== Tela " + tela.getClass().getSimpleName() + ": " + tela.getTitle());
        System.out.println("Página: " + url);
        if (url != null && url.startsWith("file:///android_asset/")) {
            // The prefix is cut off because AssetManager.open takes a path relative to the assets
            // root, e.g. www/loginpadraocorpers.html.
            try (InputStream html = app.getAssets().open(url.substring("file:///android_asset/".length()))) {
                // The \A delimiter makes next() return the whole file as one token, so an empty
                // asset makes it throw. Script and style blocks are removed with their contents
                // first; then tags, &nbsp; and whitespace runs collapse. For example,
                // "<p>Ola&nbsp;<b>x</b></p>" becomes "Ola x".
                String texto = new Scanner(html, "UTF-8").useDelimiter("\\A").next()
                        .replaceAll("(?s)<(script|style)[^>]*>.*?</\\1>", " ")
                        .replaceAll("<[^>]+>", " ").replaceAll("&nbsp;", " ").replaceAll("\\s+", " ").trim();
                System.out.println("Texto: " + texto);
            }
        }
    }

    /** Prints the scripts the app sent to its pages since the last call. */
    private void scripts() {
        // Idled first so that scripts posted to the main thread are in the list before it is read.
        ShadowLooper.idleMainLooper();
        for (String js : PaginaGravada.scripts) {
            System.out.println("  -> JS: " + js);
        }
        // The list is a static field shared by every call; without clearing it, each call would
        // print the earlier scripts again.
        PaginaGravada.scripts.clear();
    }
}
