package com.obrelix.motoboy;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWebView;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/**
 * For the screen tests: keeps every script the app sends to its pages (ShadowWebView keeps only
 * the last; @Config(shadows = PaginaGravada.class)), waits for the app's threads, and switches the
 * phone's connection.
 */
@Implements(WebView.class)
public class PaginaGravada extends ShadowWebView {

    public static final List<String> scripts = new CopyOnWriteArrayList<>();

    @Implementation
    protected void evaluateJavascript(String script, ValueCallback<String> callback) {
        scripts.add(script);
        super.evaluateJavascript(script, callback);
    }

    /** Idles the main looper until feito holds, waiting up to 10 s for the app's threads; whether it holds. */
    public static boolean esperar(BooleanSupplier feito) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (feito.getAsBoolean()) {
                return true;
            }
            Thread.sleep(50);
        }
        return false;
    }

    /** The first script sent that starts with inicio, waiting up to 10 s for the app's threads; null if none. */
    public static String esperar(String inicio) throws InterruptedException {
        esperar(() -> scripts.stream().anyMatch(s -> s.startsWith(inicio)));
        return scripts.stream().filter(s -> s.startsWith(inicio)).findFirst().orElse(null);
    }

    /** Joins (up to 10 s each) the running threads that tela starts as Thread subclasses of its own, then idles the main looper. */
    public static void esperarThreads(Class<?> tela) throws InterruptedException {
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t.getClass().getEnclosingClass() == tela) {
                t.join(10000);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Mobile and Wi-Fi both there, connected or not, as on a phone. */
    public static void conexao(Context ctx, boolean conectado) {
        ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo.State estado = conectado ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED;
        NetworkInfo.DetailedState detalhe = conectado ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED;
        NetworkInfo movel = ShadowNetworkInfo.newInstance(detalhe, ConnectivityManager.TYPE_MOBILE, 0, conectado, estado);
        shadowOf(cm).setActiveNetworkInfo(conectado ? movel : null);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, movel);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, false, NetworkInfo.State.DISCONNECTED));
    }
}
