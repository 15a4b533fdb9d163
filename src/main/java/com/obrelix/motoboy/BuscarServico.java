/*
 * The first onStartCommand enters the foreground and creates one HandlerThread. That thread
 * carries both the fused location callbacks and the ciclo Runnable, so every step and every
 * position write runs on it. ciclo runs executarCiclo and posts itself again PERIODO later, until
 * a run reports a stop. encerrar removes the location updates and quits the thread; onDestroy
 * calls it as well. The steps share state only through SharedPreferences and the SQLite files,
 * each opening and closing its own handle. The validarService row is created in onCreate, before
 * any cycle reads or updates it.
 */
package com.obrelix.motoboy;

import android.app.Service;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;
import android.os.Binder;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.util.Log;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.obrelix.buscarEntrega.BuscarEntrega;
import com.obrelix.buscarEntrega.ConfirmarServicoApp;
import com.obrelix.buscarEntrega.LerXml;
import com.obrelix.buscarEntrega.ServicoXml;
import com.obrelix.controller.ControleDadosMotoboy;
import com.obrelix.controller.ControleLogsApp;
import com.obrelix.controller.ControleNotificacaoRotaServico;
import com.obrelix.controller.ControleNotificarAntesColeta;
import com.obrelix.controller.ControleQRCode;
import com.obrelix.controller.ControleSolicitacao;
import com.obrelix.dao.DataHora;
import com.obrelix.maps.PegarLocalizacao;
import com.obrelix.notificacao.NotificacaoSolicitacaoNova;
import com.obrelix.util.NotificationUtils;
import com.obrelix.util.Util;

import java.io.StringReader;
import java.util.Arrays;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import okhttp3.FormBody;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;

/**
 * The background service. While the courier is online it keeps the position (prefs latAtual,
 * logAtual), records its runs in motoboyM.db validarService (status, hora, parar), fetches the
 * open requests (principal.php) and runs, every PERIODO, the parts that nothing else starts. It
 * stops when validarService.parar is 'S' (login sets it) or the courier is offline ('OF').
 * Login, the home screen and PermissaoActivity bind it and start it in the foreground;
 * BootReciever only starts it, so it enters the foreground itself (onStartCommand).
 */
public class BuscarServico extends Service {

    private static final String TAG = "BuscarServico";
    /**
     * 30 000 ms between cycle runs, also used as the interval for the fused location requests.
     */
    static final long PERIODO = 30 * 1000;
    /**
     * Id of the foreground notification shown from onStartCommand.
     */
    static final int NOTIFICACAO = 102;
    /** acao of jaFezFinalizarEnd.php, the endereco column with its time and the one marking it sent. */
    private static final String[][] EVENTOS_ENDERECO = {
            {"chegou", "horaChegou", "chegouServidor"},
            {"coletou", "horaColetado", "coletadoServidor"},
            {"entregou", "horaEntregue", "entregueServidor"}};

    private final IBinder binder = new LocalBinder();
    /**
     * Non-null while the worker thread runs. It is written on the main thread (onStartCommand,
     * onDestroy) and on the worker thread (a cycle that stops), hence volatile.
     */
    private volatile HandlerThread thread;
    /**
     * Posts to the worker thread's looper. It is set together with thread.
     */
    private Handler handler;
    private FusedLocationProviderClient fusedLocationClient;

    public class LocalBinder extends Binder {
        public BuscarServico getService() {
            return BuscarServico.this;
        }
    }

    /**
     * One cycle step. Any exception it throws is caught and logged by executarCiclo.
     */
    private interface Passo {
        void executar() throws Exception;
    }

    /** The cycle's steps, in order: what a step produces goes out in the later steps of the same run. */
    private final List<Passo> passos = Arrays.asList(
            this::guardarPosicaoAtual,
            this::registrarExecucao,
            this::buscarSolicitacaoNova,
            () -> new ConfirmarServicoApp(this).confirmarServicoChegouApp(),
            () -> new ControleSolicitacao(this).rejeitarSolicitacaoService(),
            () -> new ProfChegueiAutomatico(this),
            () -> new MonitoramentoRota(this),
            () -> new ControleNotificarAntesColeta(this).verificarSeTemNotificarAntesColeta(),
            this::enviarEnderecosFinalizados,
            this::enviarServicosFinalizados,
            this::enviarMensagens,
            () -> new ControleLogsApp(this).enviarLogsServidor(),
            () -> new ControleNotificacaoRotaServico(this).buscarNotificacaoRotaServidoParaServidor(),
            () -> new ControleQRCode(this).enviarServicoEnderecoProtocolo(new Url().getUrlPostRecebeServicoEnderecoProtocolo()));

    private final Runnable ciclo = new Runnable() {
        @Override
        public void run() {
            // A run that stopped the service returns false and the Runnable is not posted again,
            // which ends the loop. The next post happens only after a run ends, so runs never
            // overlap; a slow run only pushes the next one back.
            if (executarCiclo()) {
                handler.postDelayed(this, PERIODO);
            }
        }
    };

    private final LocationCallback localizacao = new LocationCallback() {
        @Override
        public void onLocationResult(LocationResult resultado) {
            // The newest fix in the batch. A null fix is skipped, so the stored position is never
            // cleared.
            Location l = resultado.getLastLocation();
            if (l != null) {
                guardarPosicao(l.getLatitude(), l.getLongitude());
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        SQLiteDatabase db = openOrCreateDatabase("motoboyM.db", MODE_PRIVATE, null);
        try {
            db.execSQL("CREATE TABLE IF NOT EXISTS validarService (status TEXT, hora TEXT, parar TEXT)");
            // Inserts the first row only when the table is empty, with status and parar set to
            // 'N'. registrarExecucao's UPDATE has no WHERE, and lerParar keeps the last row read,
            // so both rely on this row existing.
            if (DatabaseUtils.queryNumEntries(db, "validarService") == 0) {
                db.execSQL("INSERT INTO validarService (status, hora, parar) VALUES (?, ?, ?)", new Object[]{"N", null, "N"});
            }
        } finally {
            db.close();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Called on every start, before the thread check. A start from BootReciever or a repeat
        // start therefore also refreshes the foreground state.
        startForeground(NOTIFICACAO, new NotificationUtils(this).createNotificationService());
        // Only the first start builds the thread, the location updates and the cycle. Later starts
        // leave the running cycle alone.
        if (thread == null) {
            HandlerThread t = new HandlerThread(TAG);
            t.start();
            thread = t;
            handler = new Handler(t.getLooper());
            try {
                fusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
                LocationRequest pedido = LocationRequest.create();
                pedido.setInterval(PERIODO);
                pedido.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
                // The callbacks arrive on the worker looper, so guardarPosicao runs on the same
                // thread as the cycle steps.
                fusedLocationClient.requestLocationUpdates(pedido, localizacao, t.getLooper());
            } catch (SecurityException e) {
                Log.i(TAG, "sem permissão de localização");
            }
            handler.post(ciclo);
        }
        // Asks the system to recreate the service after it is killed.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        encerrar();
        super.onDestroy();
    }

    /**
     * One run of the cycle. Before each step it checks that the service may go on (parar not 'S',
     * courier not 'OF'); if not, it stops the service and returns false. A failing step is logged
     * and the next one runs.
     */
    public boolean executarCiclo() {
        for (Passo passo : passos) {
            // The check runs before every step, not just once per run. A stop flag or an 'OF'
            // status set while a run is in progress therefore halts the remaining steps.
            if ("S".equals(lerParar()) || "OF".equals(new ControleDadosMotoboy(this).buscaStatusMotoboy())) {
                Log.i(TAG, "parar servico");
                // quitSafely lets this run finish. It returns false, so no further ciclo is
                // posted.
                encerrar();
                stopSelf();
                return false;
            }
            try {
                passo.executar();
            } catch (Exception e) {
                // Logged at info level and swallowed, so one failing step never keeps the later
                // steps from running.
                Log.i(TAG, "passo com erro: " + e);
            }
        }
        return true;
    }

    private void encerrar() {
        // Null until onStartCommand has run.
        if (fusedLocationClient != null) {
            fusedLocationClient.removeLocationUpdates(localizacao);
        }
        HandlerThread t = thread;
        // The field is cleared before quitting, so a later onStartCommand builds a fresh thread. A
        // second encerrar, from onDestroy after the cycle has already stopped, finds null and
        // quits nothing.
        thread = null;
        if (t != null) {
            t.quitSafely();
        }
    }

    private String lerParar() {
        // Returns the parar of the last row read. It is null when the table is empty or the read
        // fails, and the cycle treats null as go on.
        String parar = null;
        try {
            SQLiteDatabase db = openOrCreateDatabase("motoboyM.db", MODE_PRIVATE, null);
            Cursor c = db.rawQuery("SELECT parar FROM validarService", null);
            while (c.moveToNext()) {
                parar = c.getString(0);
            }
            c.close();
            db.close();
        } catch (RuntimeException e) {
            Log.i(TAG, "validarService: " + e);
        }
        return parar;
    }

    /** LocationManager's last known position, as PegarLocalizacao reads it (the fused updates may never come). */
    private void guardarPosicaoAtual() {
        new PegarLocalizacao(this).pegarLaLo();
        // An LA of 0 is taken as no fix. Otherwise the position goes to prefs, where a fused
        // update may overwrite it later.
        if (PegarLocalizacao.LA != 0) {
            guardarPosicao(PegarLocalizacao.LA, PegarLocalizacao.LO);
        }
    }

    private void guardarPosicao(double la, double lo) {
        Util.setSharedPreferences("latAtual", String.valueOf(la), this);
        Util.setSharedPreferences("logAtual", String.valueOf(lo), this);
    }

    /** The home menu's "statusApp" shows this hora. */
    private void registrarExecucao() {
        SQLiteDatabase db = openOrCreateDatabase("motoboyM.db", MODE_PRIVATE, null);
        try {
            // No WHERE clause, so every row gets status 'S' and the current date and time.
            db.execSQL("UPDATE validarService SET status = ?, hora = ?", new Object[]{"S", new DataHora(this).retornaDataHoraAtual()});
        } finally {
            db.close();
        }
    }

    /** principal.php: a request not stored here yet is stored with statusApp 'N' and notified. */
    private void buscarSolicitacaoNova() throws Exception {
        // Unset prefs go in as empty strings, because pref defaults to ''.
        String resposta = new ExecutaURL().EntregasAbertas(pref("id"), pref("latAtual"), pref("logAtual"), pref("imei"));
        Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(resposta)));
        doc.getDocumentElement().normalize();
        if (!Util.lerXMLTokenInvalido(doc, this)) {
            return;
        }
        ServicoXml servico = new LerXml(this).lerXmlServico(doc);
        String id = servico.getId();
        // A missing id, or a service already in entrega, ends the step, so a request is stored and
        // notified once. contar gives 0 on a query error, which lets the save go ahead.
        if (id == null || "".equals(id) || contar("SELECT COUNT(*) FROM entrega WHERE idServico = ?", id) > 0) {
            return;
        }
        // statusApp 'N' and the notification follow only when salvarEntregaBanco reports success.
        if (new BuscarEntrega(this).salvarEntregaBanco(doc, servico)) {
            SQLiteDatabase db = openOrCreateDatabase("bancoMotoboy.db", MODE_PRIVATE, null);
            try {
                db.execSQL("UPDATE entrega SET statusApp = 'N' WHERE idServico = ?", new Object[]{id});
            } finally {
                db.close();
            }
            NotificacaoSolicitacaoNova.notSolicitacaoNova("Nova solicitação", "Solicitação nova - codigo : " + id, id, this);
        }
    }

    /** Arrivals, pickups and deliveries (endereco hora*) go to jaFezFinalizarEnd.php; "1" marks them sent. */
    private void enviarEnderecosFinalizados() {
        SQLiteDatabase db = openOrCreateDatabase("bancoMotoboy.db", MODE_PRIVATE, null);
        try {
            for (String[] evento : EVENTOS_ENDERECO) {
                // Column names are joined in from EVENTOS_ENDERECO, and values go as bound
                // arguments. The query picks rows that have a time set and a sent flag other than
                // 'S'; a NULL counts as ''.
                Cursor c = db.rawQuery("SELECT idServico, idEndereco, " + evento[1] + " FROM endereco WHERE IFNULL("
                        + evento[1] + ", '') <> '' AND IFNULL(" + evento[2] + ", '') <> 'S'", null);
                try {
                    while (c.moveToNext()) {
                        // Example: a row with horaColetado set and coletadoServidor null is posted
                        // with acao coletou and that time, plus the stored position.
                        String resposta = postar(new Url().getJaFezFinalizarEnd(), new FormBody.Builder()
                                .add("idMotoboy", pref("id"))
                                .add("idServico", c.getString(0))
                                .add("idEndereco", c.getString(1))
                                .add("acao", evento[0])
                                .add("hora", c.getString(2))
                                .add("la", pref("latAtual"))
                                .add("lo", pref("logAtual")));
                        // Only the reply '1' marks the row as sent. Any other reply leaves it to
                        // be posted again on the next cycle.
                        if ("1".equals(resposta)) {
                            db.execSQL("UPDATE endereco SET " + evento[2] + " = 'S' WHERE idServico = ? AND idEndereco = ?",
                                    new Object[]{c.getString(0), c.getString(1)});
                        } else if ("tokeninvalido".equals(resposta)) {
                            // Leaves the whole method, skipping the remaining rows and events. The
                            // finally blocks still close the cursor and the database.
                            return;
                        }
                    }
                } finally {
                    c.close();
                }
            }
        } finally {
            db.close();
        }
    }

    /**
     * Picked up or finished orders (entrega.status CO, EN, EA) go to jaFezFinalizarOS.php; the
     * status the server stored is kept in pref "statusServidor"+idServico, so each is sent once.
     */
    private void enviarServicosFinalizados() {
        SQLiteDatabase db = openOrCreateDatabase("bancoMotoboy.db", MODE_PRIVATE, null);
        try {
            Cursor c = db.rawQuery("SELECT idServico, status FROM entrega WHERE status IN ('CO', 'EN', 'EA')", null);
            try {
                while (c.moveToNext()) {
                    String id = c.getString(0), status = c.getString(1);
                    // The IN clause never matches NULL, so status is non-null here. A status
                    // already confirmed for this id is skipped. If it later changes, say from CO
                    // to EN, the new status differs from the pref and is sent.
                    if (status.equals(pref("statusServidor" + id))) {
                        continue;
                    }
                    String resposta = postar(new Url().getJaFezFinalizarOS(), new FormBody.Builder()
                            .add("idMotoboy", pref("id"))
                            .add("idServico", id)
                            .add("status", status));
                    if ("1".equals(resposta)) {
                        // Stored only on '1', so a failed post is tried again each cycle.
                        Util.setSharedPreferences("statusServidor" + id, status, this);
                    } else if ("tokeninvalido".equals(resposta)) {
                        return;
                    }
                }
            } finally {
                c.close();
            }
        } finally {
            db.close();
        }
    }

    /** POSTs with the session token; a "tokeninvalido" reply takes the courier offline. */
    private String postar(String url, FormBody.Builder campos) {
        // The token goes last on every form. The reply is trimmed before the callers compare it
        // with '1' or 'tokeninvalido'.
        String resposta = ConexaoOkHttpClient.executaHttpPost(url, campos.add("tokenAut", Util.tokenAutencationProf(this)).build()).trim();
        if ("tokeninvalido".equals(resposta)) {
            // The reply is still returned, so callers can also stop their own loops on it.
            Util.stopServicoFundoOff(this);
        }
        return resposta;
    }

    /**
     * The courier's messages (bancoMotoboy.db mensagem, status 'M') not yet confirmed: a reply
     * (perguntaCliente holds the central message's idMensagem) or a new message; "1" confirms.
     */
    private void enviarMensagens() {
        SQLiteDatabase db = openOrCreateDatabase("bancoMotoboy.db", MODE_PRIVATE, null);
        try {
            Cursor c = db.rawQuery("SELECT _id, descricao, perguntaCliente FROM mensagem WHERE status = 'M' "
                    + "AND IFNULL(confirmadoServidor, '') <> 'S'", null);
            try {
                while (c.moveToNext()) {
                    String pergunta = c.getString(2);
                    ExecutaURL executaURL = new ExecutaURL();
                    // An empty, null or literal "null" perguntaCliente sends a new message with
                    // enviarSMS. Any other value replies to that idMensagem with responderSMS.
                    String resposta = pergunta == null || "".equals(pergunta) || "null".equals(pergunta)
                            ? executaURL.enviarSMS(pref("id"), c.getString(1), pref("imei"))
                            : executaURL.responderSMS(pref("id"), c.getString(1), pergunta, pref("imei"));
                    // The reply is trimmed before comparing. Anything other than '1' leaves the
                    // message unconfirmed, so it is sent again next cycle.
                    if ("1".equals(resposta.trim())) {
                        db.execSQL("UPDATE mensagem SET confirmadoServidor = 'S' WHERE _id = ?", new Object[]{c.getInt(0)});
                    }
                }
            } finally {
                c.close();
            }
        } finally {
            db.close();
        }
    }

    /**
     * Returns the first column of the first result row as a long. Any runtime error counts as 0.
     */
    private long contar(String sql, String... args) {
        SQLiteDatabase db = openOrCreateDatabase("bancoMotoboy.db", MODE_PRIVATE, null);
        try {
            return DatabaseUtils.longForQuery(db, sql, args);
        } catch (RuntimeException e) {
            return 0;
        } finally {
            db.close();
        }
    }

    /**
     * Unset keys read as '' and never as null.
     */
    private String pref(String chave) {
        return Util.getSharedPreferences(chave, "", this);
    }
}
