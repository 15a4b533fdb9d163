/*
 * Records every script the app evaluates in one static list and gives the screen tests static
 * helpers around it. The setup helpers (permitir, servicoLigado, conexao, soWifi, fotografar,
 * galeria) change Robolectric's shadows of the application, ConnectivityManager and
 * ContentResolver, so they must run before a screen reads that state. The waiting helpers poll a
 * condition or the recorded scripts, idling the main looper between polls so that work the app's
 * own threads post back to the main thread gets run.
 */
package com.obrelix.motoboy;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import org.robolectric.Robolectric;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWebView;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.nio.file.Files;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

/**
 * For the screen tests: keeps every script the app sends to its pages (ShadowWebView keeps only
 * the last; @Config(shadows = PaginaGravada.class)), reads the stand-in's pages, waits for the app's
 * threads, and plays the phone's parts: permissions, the service binding, connection, camera, gallery.
 */
@Implements(WebView.class)
public class PaginaGravada extends ShadowWebView {

    /**
     * Static and shared by every WebView, so it keeps its entries from one test to the next unless
     * a caller clears it; this class only adds to it. The copy-on-write list lets the app's
     * threads add while a test thread streams over a snapshot without a
     * ConcurrentModificationException.
     */
    public static final List<String> scripts = new CopyOnWriteArrayList<>();

    @Implementation
    protected void evaluateJavascript(String script, ValueCallback<String> callback) {
        // Added before delegating, so a script is recorded even if the superclass call throws.
        scripts.add(script);
        // Delegating keeps ShadowWebView's own record, so getLastEvaluatedJavascript still returns
        // this script for the tests that read it.
        super.evaluateJavascript(script, callback);
    }

    /** Idles the main looper until feito holds, waiting up to 10 s for the app's threads; whether it holds. */
    public static boolean esperar(BooleanSupplier feito) throws InterruptedException {
        // 200 rounds with a 50 ms sleep each come to about 10 s of sleeping; the condition is
        // checked right after each idle, so work the looper just ran is seen without waiting for
        // the sleep.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (feito.getAsBoolean()) {
                return true;
            }
            Thread.sleep(50);
        }
        // Reached only when all 200 checks failed; callers wrap the call in assertTrue to turn a
        // timeout into a failure.
        return false;
    }

    /** The first script sent that starts with inicio, waiting up to 10 s for the app's threads; null if none. */
    public static String esperar(String inicio) throws InterruptedException {
        // The boolean result is ignored: after a timeout the lookup below simply finds nothing and
        // returns null. A script from an earlier test with the same prefix would also match, since
        // the list is not cleared here.
        esperar(() -> scripts.stream().anyMatch(s -> s.startsWith(inicio)));
        return scripts.stream().filter(s -> s.startsWith(inicio)).findFirst().orElse(null);
    }

    /** Joins (up to 10 s each) the running threads that tela starts as Thread subclasses of its own, then idles the main looper. */
    public static void esperarThreads(Class<?> tela) throws InterruptedException {
        // Takes a snapshot of the live threads; a thread started after this line is not joined.
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            // Matches only threads whose own class is declared inside tela, such as an anonymous
            // Thread subclass or a nested class; a plain Thread running a lambda or Runnable has
            // no enclosing class and is skipped.
            if (t.getClass().getEnclosingClass() == tela) {
                // The 10 s limit applies to each thread separately, so three matching threads can
                // take up to 30 s; a thread still running afterwards is left running and the
                // method goes on.
                t.join(10000);
            }
        }
        // Runs whatever the joined threads posted to the main thread, such as UI updates, before
        // the caller asserts on them.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The page the server stand-in serves at url, as a WebView would load it. */
    public static String pagina(String url) throws IOException {
        try (Scanner s = new Scanner(new URL(url).openStream(), "UTF-8")) {
            // The \A delimiter matches only at the start of input, so next() returns the whole
            // body as one token; an empty body makes next() throw NoSuchElementException.
            return s.useDelimiter("\\A").next();
        }
    }

    /** The permissions that the launcher screen asks for, granted. */
    public static void permitir(Application app) {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** A created BuscarServico whose own binder a bind hands over, as the system would. */
    public static BuscarServico servicoLigado(Application app) {
        BuscarServico servico = Robolectric.buildService(BuscarServico.class).create().get();
        // Once registered, a bindService call for this ComponentName hands the ServiceConnection
        // this same instance's binder, so the screen and the test both act on one service object.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BuscarServico.class), servico.onBind(null));
        return servico;
    }

    private static byte[] jpeg() throws IOException {
        ByteArrayOutputStream saida = new ByteArrayOutputStream();
        // A new 40x30 BufferedImage is all black; the RGB type without alpha is one the JPEG
        // writer accepts.
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", saida);
        return saida.toByteArray();
    }

    /** The camera app: writes a small JPEG where FileContentProvider points it (novaImage.jpg). */
    public static void fotografar(Context ctx) throws IOException {
        // Files.write replaces any earlier content, so a second call leaves only the latest
        // picture.
        Files.write(new File(ctx.getFilesDir(), "novaImage.jpg").toPath(), jpeg());
    }

    /** A small JPEG in the gallery: its content URI, readable as a stream and as the file of its DATA column. */
    public static Uri galeria(Context ctx, String nome) throws IOException {
        ContentValues imagem = new ContentValues();
        imagem.put(MediaStore.MediaColumns.DISPLAY_NAME, nome);
        Uri foto = ctx.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, imagem);
        byte[] jpeg = jpeg();
        try (Cursor c = ctx.getContentResolver().query(foto, new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
            c.moveToFirst();
            // Relies on the insert having produced a row whose DATA column holds a file path; the
            // cursor is read without checking moveToFirst.
            File f = new File(c.getString(0));
            // The folder in that path is created first, since Files.write does not create parent
            // directories.
            f.getParentFile().mkdirs();
            Files.write(f.toPath(), jpeg);
        }
        // Makes openInputStream on the content URI return the same bytes as the file, for code
        // that reads either way.
        shadowOf(ctx.getContentResolver()).registerInputStream(foto, new ByteArrayInputStream(jpeg));
        return foto;
    }

    /** Mobile and Wi-Fi both there, connected or not, as on a phone. */
    public static void conexao(Context ctx, boolean conectado) {
        ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo.State estado = conectado ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED;
        NetworkInfo.DetailedState detalhe = conectado ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED;
        NetworkInfo movel = ShadowNetworkInfo.newInstance(detalhe, ConnectivityManager.TYPE_MOBILE, 0, conectado, estado);
        // With no connection the active network is null, while getNetworkInfo still answers for
        // both types, as a phone that has both radios does.
        shadowOf(cm).setActiveNetworkInfo(conectado ? movel : null);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, movel);
        // Wi-Fi is always reported present but disconnected here, so code that checks Wi-Fi first
        // falls through to mobile.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, false, NetworkInfo.State.DISCONNECTED));
    }

    /** A Wi-Fi-only tablet: connected by Wi-Fi, with no mobile network info at all. */
    public static void soWifi(Context ctx) {
        ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(cm).setActiveNetworkInfo(wifi);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        // A null mobile entry makes getNetworkInfo(TYPE_MOBILE) return null, which code written
        // for phones must handle.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
    }
}
