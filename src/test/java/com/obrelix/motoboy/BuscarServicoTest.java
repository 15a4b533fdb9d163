/*
 * Tests single runs of BuscarServico.executarCiclo against a local ServidorMotoboy. A run reads
 * the position, stores new requests and confirms them as read, and sends arrivals, pickups,
 * deliveries, refusals, pending logs, route points, protocol texts and messages. It returns false
 * when the courier is offline or the token is refused. setUp leaves what a login leaves: prefs
 * with id, tokens and imei, the courier row "OL", and the entrega and endereco tables. The helpers
 * sql, valor and posicao write and read the app's SQLite files and the last network fix directly.
 * servicoAceito, servicoComRotaMonitorada and pendentes seed state; baixaARota runs the route
 * download the cycle queues. Results are read from servidor.recebidos and the fields of Servico.
 */
package com.obrelix.motoboy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;
import android.location.LocationManager;

import com.obrelix.dao.BancoEndereco;
import com.obrelix.dao.BancoEntrega;
import com.obrelix.dao.BancoMensagem;
import com.obrelix.dao.LogDB;
import com.obrelix.dao.NotificacaoRotaServicoDB;
import com.obrelix.dao.RotaServicoDB;
import com.obrelix.dao.ServicoEnderecoProtocoloDB;
import com.obrelix.model.Logs;
import com.obrelix.model.NotificacaoRotaServico;
import com.obrelix.model.ServicoEnderecoProtocolo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.List;
import java.util.Map;

import servidor.Motoboy;
import servidor.ServidorMotoboy;
import servidor.Servico;

@RunWith(RobolectricTestRunner.class)
public class BuscarServicoTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private ServidorMotoboy servidor;
    private Motoboy motoboy;

    @Before
    public void setUp() throws Exception {
        servidor = ServidorMotoboy.iniciar();
        motoboy = servidor.addMotoboy("Joao", "joao@exemplo.com", "joao", "123");
        motoboy.tokenAut = "tok1";
        // what a login leaves: prefs and the courier 'OL' in motoboyM.db
        app.getSharedPreferences("PREFS_PRIVATE", 0).edit().putString("id", String.valueOf(motoboy.id))
                .putString("tokenAut", "tok1").putString("token", "inst1").putString("imei", "imei1").commit();
        ServicosGuardados.motoboy(app, motoboy.id, "joao", "123", "OL");
        new BancoEntrega(app).criarBancoEntrega();
        new BancoEndereco(app).criarBancoEndereco();
    }

    @After
    public void tearDown() {
        servidor.parar();
    }

    /**
     * Opens the named file, runs one statement with bound arguments and closes it again, so the
     * service reads the change through its own connection.
     */
    private void sql(String banco, String sql, Object... args) {
        SQLiteDatabase db = app.openOrCreateDatabase(banco, Context.MODE_PRIVATE, null);
        db.execSQL(sql, args);
        db.close();
    }

    private String valor(String banco, String sql) {
        SQLiteDatabase db = app.openOrCreateDatabase(banco, Context.MODE_PRIVATE, null);
        try {
            // Returns the first column of the first row. A NULL cell comes back as null, while a
            // query that finds no row throws. So the assertNull checks below mean the row exists
            // and its column is NULL.
            return DatabaseUtils.stringForQuery(db, sql, null);
        } finally {
            db.close();
        }
    }

    private void posicao(double la, double lo) {
        // Grants fine location and sets the network provider's last known fix; the cycle stores
        // its latitude as the string "latAtual" in prefs.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location posicao = new Location(LocationManager.NETWORK_PROVIDER);
        posicao.setLatitude(la);
        posicao.setLongitude(lo);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.NETWORK_PROVIDER, posicao);
    }

    /** A request this courier took and the server knows it holds: entrega, and its pickup address. */
    private Servico servicoAceito(String horaChegou, String chegouServidor) {
        // The server assigns the service to this courier. Locally, entrega already has
        // confirmadoServidorChegou "S", and the pickup address sits at the same coordinates. The
        // caller chooses horaChegou and chegouServidor, and null for both leaves the arrival
        // unrecorded.
        Servico meu = servidor.addServico("Loja A", "25.00");
        String coleta = meu.endereco("C", "Rua A", "10", "Centro", "Sao Paulo", "SP", -23.55, -46.63).get("idEndereco");
        meu.idMotoboy = motoboy.id;
        sql("bancoMotoboy.db", "INSERT INTO entrega (idServico, status, mototaxi, confirmadoServidorChegou) VALUES (?, 'AA', 'N', 'S')", meu.id);
        sql("bancoMotoboy.db", "INSERT INTO endereco (idServico, idEndereco, tipo, la, lo, horaChegou, chegouServidor) "
                + "VALUES (?, ?, 'C', '-23.55', '-46.63', ?, ?)", meu.id, coleta, horaChegou, chegouServidor);
        return meu;
    }

    private BuscarServico servico() {
        // create() alone runs no cycle loop, so each test calls executarCiclo itself and counts
        // the runs.
        return Robolectric.buildService(BuscarServico.class).create().get();
    }

    /** An accepted service with route monitoring on: the next cycle downloads its route. */
    private Servico servicoComRotaMonitorada() {
        Servico meu = servicoAceito("2024-01-01 10:00:00", "S");
        // The route string is stored as it is. The prefs turn route monitoring on with the
        // interval and distance values the named keys take.
        meu.rota = "_p~iF~ps|U_ulLnnqC_mqNvxq`@";
        app.getSharedPreferences("PREFS_PRIVATE", 0).edit().putString("ativaMonitoramentoRota", "S")
                .putString("tempoVerificarProfSaiuRota", "5").putString("metros", "100").commit();
        return meu;
    }

    /** Runs the route download that the cycle started and waits until the route's status is "S". */
    private void baixaARota(Servico meu) throws Exception {
        // The cycle queues ServiceDownlodArrayPolyline rather than downloading itself. The test
        // runs that service with the queued intent and polls until the stored route's status is
        // "S", because until then the next cycle has no route to check against.
        Intent download = shadowOf(app).getNextStartedService();
        assertEquals(ServiceDownlodArrayPolyline.class.getName(), download.getComponent().getClassName());
        Robolectric.buildService(ServiceDownlodArrayPolyline.class, download).create().startCommand(0, 1);
        RotaServicoDB rotas = new RotaServicoDB(app);
        assertTrue(PaginaGravada.esperar(() -> "S".equals(rotas.findById(String.valueOf(meu.id)).getStatus())));
    }

    /** A pending log, route points of services 10 and 9 (9 the later) and a protocol text, as the app leaves them to send. */
    private void pendentes() {
        Logs log = new Logs();
        log.setIdMotoboy(String.valueOf(motoboy.id));
        log.setMenu("primeiroAcesso");
        log.setData("2024-01-01 10:00:00");
        log.setLog("primeiro acesso");
        new LogDB(app).save(log);
        NotificacaoRotaServico ponto = new NotificacaoRotaServico();
        ponto.setIdProfissional(String.valueOf(motoboy.id));
        ponto.setIdServico("10");
        ponto.setLa("-23.5");
        ponto.setLo("-46.6");
        ponto.setData("2024-01-01 10:00:00");
        new NotificacaoRotaServicoDB(app).save(ponto);
        // The same object is saved again under service 9, giving a second point row saved after
        // service 10's.
        ponto.setIdServico("9");
        new NotificacaoRotaServicoDB(app).save(ponto);
        ServicoEnderecoProtocolo protocolo = new ServicoEnderecoProtocolo();
        protocolo.setIdServico(9);
        protocolo.setIdEndereco(4);
        protocolo.setTexto("QR 123");
        protocolo.setData("2024-01-01 10:00:00");
        protocolo.setTipo("Q");
        new ServicoEnderecoProtocoloDB(app).save(protocolo);
    }

    @Test
    public void cicloGuardaSolicitacaoNovaConfirmaEEnviaOQueEstaPendente() {
        Servico aberto = servidor.addServico("Loja A", "25.00");
        aberto.endereco("C", "Rua A", "10", "Centro", "Sao Paulo", "SP", -23.55, -46.63);
        aberto.endereco("E", "Rua B", "20", "Centro", "Sao Paulo", "SP", -23.56, -46.64);
        // The server's "config" field for the service must end up in prefs under "servicoRegiao"
        // plus the service id.
        aberto.campos.put("config", "{\"obg\":\"S\"}");
        posicao(-23.5, -46.6);
        pendentes();
        new BancoMensagem(app).criarBancoMensagem();
        // as MensagemInformativa writes a message of the courier
        sql("bancoMotoboy.db", "INSERT INTO mensagem (descricao, status, perguntaCliente) VALUES ('Estou chegando', 'M', 'null')");

        assertTrue(servico().executarCiclo());

        assertEquals("-23.5", app.getSharedPreferences("PREFS_PRIVATE", 0).getString("latAtual", ""));
        // The cycle stamps a time in validarService; the stop tests below expect it cleared.
        assertNotNull(valor("motoboyM.db", "SELECT hora FROM validarService"));
        assertEquals("N", valor("bancoMotoboy.db", "SELECT statusApp FROM entrega WHERE idServico = " + aberto.id));
        // Both of the server's addresses (pickup and delivery) are stored for the new request.
        assertEquals("2", valor("bancoMotoboy.db", "SELECT COUNT(*) FROM endereco WHERE idServico = " + aberto.id));
        assertEquals("{\"obg\":\"S\"}", app.getSharedPreferences("PREFS_PRIVATE", 0).getString("servicoRegiao" + aberto.id, ""));
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The new request is announced with notification 305.
        assertNotNull(shadowOf(nm).getNotification(305));
        // confirmed as read (L): the server offers it no more
        assertTrue(aberto.leram.contains(motoboy.id));
        assertEquals("S", valor("bancoMotoboy.db", "SELECT confirmadoServidorChegou FROM entrega WHERE idServico = " + aberto.id));
        // pending logs, route points, protocol texts and messages sent, and cleared or marked here
        assertEquals("primeiroAcesso", servidor.recebidos("logs").get(0).get("menu"));
        assertEquals(0, new LogDB(app).getCountRegistre());
        // The first point the server receives is service 9's, the one saved last.
        assertEquals("9", servidor.recebidos("pontosRota").get(0).get("idServico"));
        assertEquals(0, new NotificacaoRotaServicoDB(app).findByIdListLimit().size());
        assertEquals("QR 123", servidor.recebidos("protocolos").get(0).get("texto"));
        assertEquals(0, new ServicoEnderecoProtocoloDB(app).getCountRegistre());
        assertEquals("Estou chegando", servidor.recebidos("mensagens").get(0).get("mensagemNova"));
        // The courier's message is marked as confirmed rather than deleted.
        assertEquals("S", valor("bancoMotoboy.db", "SELECT confirmadoServidor FROM mensagem"));
    }

    /** A Wi-Fi-only tablet: no mobile network info, the pending logs, route points and protocols still go out. */
    @Test
    public void semRedeMovelOsPendentesVaoPeloWifi() {
        PaginaGravada.soWifi(app);
        pendentes();

        // Even with no mobile network info the cycle completes, and all three pending tables are
        // emptied.
        assertTrue(servico().executarCiclo());

        assertEquals(0, new LogDB(app).getCountRegistre());
        assertEquals(0, new NotificacaoRotaServicoDB(app).findByIdListLimit().size());
        assertEquals(0, new ServicoEnderecoProtocoloDB(app).getCountRegistre());
    }

    /** The network provider's fix is gone on the next run: the GPS one is read, not the last run's kept. */
    @Test
    public void semPosicaoDaRedeOCicloLeADoGps() {
        posicao(-23.5, -46.6);
        // The same instance runs twice. The second run must read the GPS fix (-23.7) after the
        // network fix is removed, not keep -23.5 from the first run.
        BuscarServico servico = servico();
        assertTrue(servico.executarCiclo());
        assertEquals("-23.5", app.getSharedPreferences("PREFS_PRIVATE", 0).getString("latAtual", ""));

        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        Location gps = new Location(LocationManager.GPS_PROVIDER);
        gps.setLatitude(-23.7);
        gps.setLongitude(-46.8);
        shadowOf(lm).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, null);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, gps);

        assertTrue(servico.executarCiclo());
        assertEquals("-23.7", app.getSharedPreferences("PREFS_PRIVATE", 0).getString("latAtual", ""));
    }

    @Test
    public void chegadaColetaEntregaFimDaOsERecusaVaoAoServidorUmaVez() {
        Servico meu = servidor.addServico("Loja A", "25.00");
        String coleta = meu.endereco("C", "Rua A", "10", "Centro", "Sao Paulo", "SP", -23.55, -46.63).get("idEndereco");
        String entrega = meu.endereco("E", "Rua B", "20", "Centro", "Sao Paulo", "SP", -23.56, -46.64).get("idEndereco");
        meu.idMotoboy = motoboy.id;
        Servico deOutro = servidor.addServico("Loja B", "10.00");
        String deOutroEnd = deOutro.endereco("C", "Rua C", "1", "Centro", "Santos", "SP", -23.9, -46.3).get("idEndereco");
        // The local service is finished ('EN'): its arrival and pickup are recorded on the pickup,
        // and delivery time on the delivery, none yet sent.
        sql("bancoMotoboy.db", "INSERT INTO entrega (idServico, status, statusApp, mototaxi, confirmadoServidorChegou) VALUES (?, 'EN', 'AC', 'N', 'S')", meu.id);
        sql("bancoMotoboy.db", "INSERT INTO endereco (idServico, idEndereco, tipo, horaChegou, horaColetado) VALUES (?, ?, 'C', '2024-01-01 10:00:00', '2024-01-01 10:05:00')", meu.id, coleta);
        sql("bancoMotoboy.db", "INSERT INTO endereco (idServico, idEndereco, tipo, horaEntregue) VALUES (?, ?, 'E', '2024-01-01 10:30:00')", meu.id, entrega);
        // This arrival belongs to a service the server gives to no courier, so the server refuses
        // it.
        sql("bancoMotoboy.db", "INSERT INTO endereco (idServico, idEndereco, tipo, horaChegou) VALUES (?, ?, 'C', '2024-01-01 11:00:00')", deOutro.id, deOutroEnd);
        // refused on the new-request screen (ControleSolicitacao.rejeitarSolicitacao)
        Servico recusado = servidor.addServico("Loja C", "5.00");
        // The refused request is only a local entrega row; the cycle sends the refusal to the
        // server and then deletes the row.
        sql("bancoMotoboy.db", "INSERT INTO entrega (idServico, statusApp, mototaxiStatus, confirmadoServidorChegou) VALUES (?, 'AC', 'N', 'S')", recusado.id);
        BuscarServico servico = servico();

        assertTrue(servico.executarCiclo());

        assertTrue(recusado.recusaram.contains(motoboy.id));
        assertEquals("0", valor("bancoMotoboy.db", "SELECT COUNT(*) FROM entrega WHERE idServico = " + recusado.id));
        List<Map<String, String>> finalizacoes = servidor.recebidos("finalizacoes");
        // Three finalizations reach the server in the first cycle, and the server-side times below
        // must match the local ones.
        assertEquals(3, finalizacoes.size());
        assertEquals("2024-01-01 10:00:00", meu.enderecos.get(0).get("horaChegou"));
        assertEquals("2024-01-01 10:05:00", meu.enderecos.get(0).get("horaColetado"));
        assertEquals("2024-01-01 10:30:00", meu.enderecos.get(1).get("horaEntregue"));
        // In SQLite, NULL || 'S' is NULL, so "SS" proves both flags were set; a missing one would
        // give null.
        assertEquals("SS", valor("bancoMotoboy.db", "SELECT chegouServidor || coletadoServidor FROM endereco WHERE idEndereco = " + coleta));
        assertEquals("S", valor("bancoMotoboy.db", "SELECT entregueServidor FROM endereco WHERE idEndereco = " + entrega));
        // The server now holds the service as "EN".
        assertEquals("EN", meu.status);
        // refused ("0": not this courier's): left unmarked, sent again
        assertNull(valor("bancoMotoboy.db", "SELECT chegouServidor FROM endereco WHERE idEndereco = " + deOutroEnd));

        // A second cycle resends nothing already marked "S", and the end of the service reaches
        // the server only once across both runs.
        assertTrue(servico.executarCiclo());
        assertEquals(3, servidor.recebidos("finalizacoes").size());
        assertEquals(1, servidor.recebidos("finalizacoesOS").size());
    }

    @Test
    public void coletaPendenteChegadaAutomaticaVaiAoServidorELembreteNotifica() {
        Servico meu = servicoAceito(null, null);
        // A reminder time of one second makes the reminder due in this cycle; afterwards
        // tempoNotificar is cleared to "", so it fires only once.
        sql("bancoMotoboy.db", "UPDATE entrega SET tempoNotificar = '00:00:01', tipoAlerta = '1', urgencia = '10:30'");
        // Automatic arrival is on, with arrival radius 0.5. With confirmarProfissional "N" the
        // arrival is recorded with no further step, as the assertions show.
        app.getSharedPreferences("PREFS_PRIVATE", 0).edit().putString("chequeiAutomatico", "S")
                .putString("raioChegadaPonto", "0.5").putString("confirmarProfissional", "N").commit();
        // The fix is 0.0001 degrees off the pickup in each axis, a few metres away, so it falls
        // inside the arrival radius.
        posicao(-23.5501, -46.6301);

        assertTrue(servico().executarCiclo());

        // ProfChegueiAutomatico records the arrival, the same cycle sends it
        assertNotNull(meu.enderecos.get(0).get("horaChegou"));
        assertEquals("S", valor("bancoMotoboy.db", "SELECT chegouServidor FROM endereco"));
        // ControleNotificarAntesColeta: reminder before the pickup, once
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull(shadowOf(nm).getNotification(325));
        assertEquals("", valor("bancoMotoboy.db", "SELECT tempoNotificar FROM entrega"));
    }

    /** A return leg (tel4 {"retorno":"S"}) is left out of the automatic arrival while more than one other address is open. */
    @Test
    public void chegadaAutomaticaDeixaORetornoParaODepoisDasEntregas() {
        Servico meu = servicoAceito(null, null);
        // The delivery (point 2) lies away from the fix, and the return leg (point 3) sits at the
        // pickup's coordinates, exactly where the courier is.
        String entrega = meu.endereco("E", "Rua B", "20", "Centro", "Sao Paulo", "SP", -23.60, -46.70).get("idEndereco");
        String retorno = meu.endereco("E", "Rua A", "10", "Centro", "Sao Paulo", "SP", -23.55, -46.63).get("idEndereco");
        sql("bancoMotoboy.db", "INSERT INTO endereco (idServico, idEndereco, tipo, la, lo, ponto) VALUES (?, ?, 'E', '-23.60', '-46.70', 2)", meu.id, entrega);
        sql("bancoMotoboy.db", "INSERT INTO endereco (idServico, idEndereco, tipo, la, lo, ponto, responsavel, tel4) "
                + "VALUES (?, ?, 'E', '-23.55', '-46.63', 3, 'retorno', '{\"retorno\":\"S\"}')", meu.id, retorno);
        // two return legs, the pickup done: the courier is at its one open delivery
        Servico outro = servidor.addServico("Loja B", "30.00");
        String coletaB = outro.endereco("C", "Rua C", "1", "Centro", "Sao Paulo", "SP", -23.60, -46.70).get("idEndereco");
        String entregaB = outro.endereco("E", "Rua A", "10", "Centro", "Sao Paulo", "SP", -23.55, -46.63).get("idEndereco");
        outro.idMotoboy = motoboy.id;
        sql("bancoMotoboy.db", "INSERT INTO entrega (idServico, status, mototaxi, confirmadoServidorChegou) VALUES (?, 'CO', 'N', 'S')", outro.id);
        sql("bancoMotoboy.db", "INSERT INTO endereco (idServico, idEndereco, tipo, la, lo, ponto, horaChegou, chegouServidor) "
                + "VALUES (?, ?, 'C', '-23.60', '-46.70', 1, '2024-01-01 10:00:00', 'S')", outro.id, coletaB);
        sql("bancoMotoboy.db", "INSERT INTO endereco (idServico, idEndereco, tipo, la, lo, ponto, responsavel) "
                + "VALUES (?, ?, 'E', '-23.55', '-46.63', 2, 'Bia')", outro.id, entregaB);
        // Two return legs with ids "93" and "94" at the pickup's coordinates, points 3 and 4.
        for (int ponto = 3; ponto <= 4; ponto++) {
            sql("bancoMotoboy.db", "INSERT INTO endereco (idServico, idEndereco, tipo, la, lo, ponto, responsavel, tel4) "
                    + "VALUES (?, ?, 'E', '-23.60', '-46.70', ?, 'retorno', '{\"retorno\":\"S\"}')", outro.id, "9" + ponto, ponto);
        }
        app.getSharedPreferences("PREFS_PRIVATE", 0).edit().putString("chequeiAutomatico", "S")
                .putString("raioChegadaPonto", "0.5").putString("confirmarProfissional", "N").commit();
        posicao(-23.5501, -46.6301);

        assertTrue(servico().executarCiclo());

        // The pickup at the fix gets its arrival, while the return leg at the same spot does not,
        // because this service's delivery is still open.
        assertNotNull(meu.enderecos.get(0).get("horaChegou"));
        assertNull(valor("bancoMotoboy.db", "SELECT horaChegou FROM endereco WHERE idEndereco = " + retorno));
        // The other service's delivery at the fix is recorded, its return legs notwithstanding.
        assertNotNull(valor("bancoMotoboy.db", "SELECT horaChegou FROM endereco WHERE idEndereco = " + entregaB));
    }

    @Test
    public void monitoramentoBaixaARotaEEnviaOPontoForaDela() throws Exception {
        Servico meu = servicoComRotaMonitorada();
        posicao(-23.5, -46.6);
        BuscarServico servico = servico();

        // The first cycle only queues the route download. The second compares the fix (-23.5,
        // -46.6) with the stored route and sends it as a route point for this service.
        assertTrue(servico.executarCiclo());
        baixaARota(meu);

        assertTrue(servico.executarCiclo());
        assertEquals(String.valueOf(meu.id), servidor.recebidos("pontosRota").get(0).get("idServico"));
        assertEquals("-23.5", servidor.recebidos("pontosRota").get(0).get("la"));
    }

    @Test
    public void rotaBaixaNumTabletSoComWifi() throws Exception {
        Servico meu = servicoComRotaMonitorada();
        // The route download must also start and finish with only Wi-Fi reported.
        PaginaGravada.soWifi(app);

        assertTrue(servico().executarCiclo());
        baixaARota(meu);
    }

    @Test
    public void paraQuandoPararESOuOMotoboyFicaOffline() throws Exception {
        ServiceController<BuscarServico> controller = Robolectric.buildService(BuscarServico.class).create();
        // as the login does before it logs in (MainActivity.alterarPararValidarService)
        sql("motoboyM.db", "UPDATE validarService SET parar ='S'");
        controller.startCommand(0, 1);
        BuscarServico servico = controller.get();
        assertEquals(102, shadowOf(servico).getLastForegroundNotificationId());
        assertTrue(PaginaGravada.esperar(() -> shadowOf(servico).isStoppedBySelf()));
        assertNull(valor("motoboyM.db", "SELECT hora FROM validarService"));

        sql("motoboyM.db", "UPDATE validarService SET parar ='N'");
        // With parar back at "N" but the courier "OF", a cycle returns false, stops the service
        // and clears the stamp as well.
        sql("motoboyM.db", "UPDATE motoboy SET status ='OF'");
        BuscarServico outro = servico();
        assertFalse(outro.executarCiclo());
        assertTrue(shadowOf(outro).isStoppedBySelf());
        assertNull(valor("motoboyM.db", "SELECT hora FROM validarService"));
    }

    @Test
    public void tokenInvalidoDeixaOfflineEParaOServico() {
        // A token that differs from the server's "tok1".
        app.getSharedPreferences("PREFS_PRIVATE", 0).edit().putString("tokenAut", "antigo").commit();
        servidor.addServico("Loja A", "25.00").endereco("C", "Rua A", "10", "Centro", "Sao Paulo", "SP", -23.55, -46.63);
        Logs log = new Logs();
        log.setMenu("primeiroAcesso");
        log.setData("2024-01-01 10:00:00");
        new LogDB(app).save(log);
        BuscarServico servico = servico();

        // principal.php takes no token: the request is stored; its confirmation answers tokeninvalido
        assertFalse(servico.executarCiclo());

        assertEquals("OF", valor("motoboyM.db", "SELECT status FROM motoboy"));
        // The first stopped service is SocketService; it is skipped to reach BuscarServico.
        shadowOf(app).getNextStoppedService(); // SocketService
        assertEquals(BuscarServico.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertTrue(shadowOf(servico).isStoppedBySelf());
        // The cycle stops before the pending log is sent, so the server received no logs.
        assertTrue(servidor.recebidos("logs").isEmpty());
    }
}
