/*
 * Reads and updates the app's local SQLite database of services (table entrega) and their stop
 * addresses (table endereco). Each query method opens the database by file name through the stored
 * Context, maps cursor rows by column name onto ServicoXml, ServicoEnderecoXml, Servico or
 * Endereco objects, and closes it again. On an exception most of them log and return what they
 * have: a partial or empty list, zero or false. Update methods build SET and WHERE text for
 * UpdateGenerico, record arrival, collection and delivery times, and then move the service's
 * status and statusApp codes forward. The jsonMotivo field is shared state: set it before calling
 * the collect or deliver methods, because they write its current value into the address row.
 */
package com.obrelix.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.obrelix.buscarEntrega.ServicoEnderecoXml;
import com.obrelix.buscarEntrega.ServicoXml;
import com.obrelix.configuracao.ConfiguracaAcertar;
import com.obrelix.model.Endereco;
import com.obrelix.model.Servico;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ControllerEntrega {

    /**
     * Text written into endereco.jsonMotivo by the collect and deliver methods. It starts as an
     * empty string and keeps its last value across calls on the same instance, so a reason set for
     * one stop is written again for the next stop unless it is replaced.
     */
    private String jsonMotivo = "";
    /**
     * Used to open the database file and handed to SelectGenerico, UpdateGenerico, DataHora and
     * ConfiguracaAcertar. Every database method depends on it being non-null.
     */
    Context contexto;

    public ControllerEntrega(Context context) {
        this.contexto = context;
    }

    /**
     * Call this before coletarEntrega, coletarEntregaExibirBotaoCheguei or entregarEntregaEndereco
     * when a reason should be stored. The value is escaped by textoSql when it is written, so any
     * text, including quotes, is accepted.
     */
    public void setJsonMotivo(String json) {
        this.jsonMotivo = json;
    }

    public String getJsonMotivo() {
        return jsonMotivo;
    }

    /**
     * String.valueOf runs before escaping, so the result is always a single-quoted SQL literal
     * with embedded quotes doubled. A null value becomes the text null in quotes rather than SQL
     * NULL: textoSql(null) yields 'null', and textoSql("it's") yields 'it''s'.
     */
    private static String textoSql(String valor) {
        return DatabaseUtils.sqlEscapeString(String.valueOf(valor));
    }

    /**
     * Counts the entrega rows that match the given WHERE text by asking SelectGenerico for
     * count(idServico) and parsing the returned string. The condition goes in as raw SQL. A result
     * that is not a decimal integer makes Integer.parseInt throw NumberFormatException, and that
     * exception is not caught here.
     */
    public int buscarQuantEntregas(String condicao) {

        int quant;
        SelectGenerico select = new SelectGenerico(contexto);
        String quantidade = select.selectCampoTabela("count(idServico)", "entrega", condicao);
        quant = Integer.parseInt(quantidade);

        Log.d("lx", "quantidade entrega String = " + quantidade);

        return quant;
    }

    // BUSCAR AS ENTREGAS
    public List<ServicoXml> buscarDadosEntrega(String buscar, String... valores) {

        // Selects the listed entrega columns for every row that matches the caller's WHERE text
        // and returns one ServicoXml per row, in cursor order. Any ? placeholders in the condition
        // are bound by position from valores; for example buscarDadosEntrega("idServico = ?",
        // "123") binds 123. On any exception the error is logged, and the list holds the rows
        // mapped before the failure, possibly none.
        final String TAG = "bc";
        final String NamebancoDeDados = "bancoMotoboy.db";

        List<ServicoXml> listaServico = new ArrayList<ServicoXml>();

        Log.d(TAG, "vai buscar entrega condicao = " + buscar + " ");
        try {
            // openOrCreateDatabase creates the file if it is missing. A new empty file has no
            // entrega table, so the query fails and the catch returns an empty list.
            SQLiteDatabase db = contexto.openOrCreateDatabase(NamebancoDeDados, Context.MODE_PRIVATE, null);
            // Every name read with getColumnIndex below must appear in this SELECT. A missing name
            // gives index -1, getString then throws, and the loop ends through the catch.
            String sql = "SELECT idServico,urgente,urgencia,valor,solicitante,corCliente,corClienteUrgente,telFixo,celular,vendedor,mototaxi,statusApp,nota,duvida,informacacao,formaPagamento,distanciaRotaOS,duracaoRotaMinOS,agendadaOS,distanciaColeta,distancia " +
                    " FROM entrega where  " + buscar + " ";
            Cursor c = db.rawQuery(sql, valores);
            // The cursor starts before the first row, so an empty result skips the loop and the
            // list stays empty.
            while (c.moveToNext()) {
                ServicoXml servico = new ServicoXml();
                servico.setId(c.getString(c.getColumnIndex("idServico")));
                servico.setUrgente(c.getString(c.getColumnIndex("urgente")));
                servico.setUrgencia(c.getString(c.getColumnIndex("urgencia")));
                servico.setValor(c.getString(c.getColumnIndex("valor")));
                servico.setSolicitante(c.getString(c.getColumnIndex("solicitante")));
                servico.setCorCliente(c.getString(c.getColumnIndex("corCliente")));
                servico.setCorClienteUrgente(c.getString(c.getColumnIndex("corClienteUrgente")));
                servico.setTelFixo(c.getString(c.getColumnIndex("telFixo")));
                servico.setCelular(c.getString(c.getColumnIndex("celular")));
                servico.setVendedor(c.getString(c.getColumnIndex("vendedor")));
                servico.setMototaxi(c.getString(c.getColumnIndex("mototaxi")));
                servico.setStatusApp(c.getString(c.getColumnIndex("statusApp")));
                servico.setNota(c.getString(c.getColumnIndex("nota")));
                servico.setDuvida(c.getString(c.getColumnIndex("duvida")));
                servico.setInformacacao(c.getString(c.getColumnIndex("informacacao")));
                servico.setFormaPagamento(c.getString(c.getColumnIndex("formaPagamento")));
                servico.setDistanciaRotaOS(c.getString(c.getColumnIndex("distanciaRotaOS")));
                servico.setDuracaoRotaMinOS(c.getString(c.getColumnIndex("duracaoRotaMinOS")));
                servico.setAgendadaOS(c.getString(c.getColumnIndex("agendadaOS")));
                servico.setDistanciaColeta(c.getString(c.getColumnIndex("distanciaColeta")));
                servico.setDistancia(c.getString(c.getColumnIndex("distancia")));
                listaServico.add(servico);

                Log.d(TAG, " id = " + servico.getId());
            }

            c.close();
            db.close();
        } catch (Exception er) {
            Log.d(TAG, "nao buscou erro " + er);
        }

        return listaServico;
    }


    /**
     * Looks up entrega rows for alert handling, using the caller's WHERE text with no bound
     * arguments. Every matching row is written into the same ServicoXml, so when several rows
     * match, the last row the cursor returns wins. When none match, or the query fails, a fresh
     * ServicoXml with no fields set is returned, not null. Besides the common columns, it copies
     * tempoNotificar into setTempoNotificacaoAntesColeta and also reads tipoAlerta.
     */
    public ServicoXml buscarEntregaParaAlertar(String buscar) {

        final String TAG = "bc";
        final String NamebancoDeDados = "bancoMotoboy.db";

        ServicoXml entrega = new ServicoXml();

        Log.d(TAG, "vai buscar entrega condicao = " + buscar + " ");
        try {
            SQLiteDatabase db = contexto.openOrCreateDatabase(NamebancoDeDados, Context.MODE_PRIVATE, null);
            String sql = "SELECT idServico,urgente,urgencia,valor,solicitante,corCliente,corClienteUrgente,telFixo,celular,vendedor,mototaxi,statusApp,nota,tempoNotificar,tipoAlerta " +
                    " FROM entrega where  " + buscar + " ";
            Cursor c = db.rawQuery(sql, null);
            while (c.moveToNext()) {

                entrega.setId(c.getString(c.getColumnIndex("idServico")));
                entrega.setUrgente(c.getString(c.getColumnIndex("urgente")));
                entrega.setUrgencia(c.getString(c.getColumnIndex("urgencia")));
                entrega.setValor(c.getString(c.getColumnIndex("valor")));
                entrega.setSolicitante(c.getString(c.getColumnIndex("solicitante")));
                entrega.setCorCliente(c.getString(c.getColumnIndex("corCliente")));
                entrega.setCorClienteUrgente(c.getString(c.getColumnIndex("corClienteUrgente")));
                entrega.setTelFixo(c.getString(c.getColumnIndex("telFixo")));
                entrega.setCelular(c.getString(c.getColumnIndex("celular")));
                entrega.setVendedor(c.getString(c.getColumnIndex("vendedor")));
                entrega.setMototaxi(c.getString(c.getColumnIndex("mototaxi")));
                entrega.setStatusApp(c.getString(c.getColumnIndex("statusApp")));
                entrega.setNota(c.getString(c.getColumnIndex("nota")));
                entrega.setTempoNotificacaoAntesColeta(c.getString(c.getColumnIndex("tempoNotificar")));
                entrega.setTipoAlerta(c.getString(c.getColumnIndex("tipoAlerta")));

                Log.d(TAG, " id = " + entrega.getId());
            }

            c.close();
            db.close();
        } catch (Exception er) {
            Log.d(TAG, "nao buscou erro " + er);
        }

        return entrega;
    }


    // BUSCAR OS ENDEREÇOS
    public List<ServicoEnderecoXml> buscarEndereco(String buscar, String... valores) {

        // Same pattern as buscarDadosEntrega, but on endereco. The raw WHERE text may hold ?
        // placeholders filled from valores, and each row becomes a ServicoEnderecoXml with every
        // selected column copied by name. A failure leaves the list with whatever rows were
        // already mapped.
        final String TAG = "bc";
        final String NamebancoDeDados = "bancoMotoboy.db";

        List<ServicoEnderecoXml> listaEndereco = new ArrayList<ServicoEnderecoXml>();

        Log.d(TAG, "vai buscar endereco condicao = " + buscar + " ");
        try {
            SQLiteDatabase db = contexto.openOrCreateDatabase(NamebancoDeDados, Context.MODE_PRIVATE, null);
            String sql = "SELECT idEndereco,idServico,rua,numero,complemento,bairro,cidade,estado,la,lo,responsavel," +
                    "tel1,tel2,tel4,opcao,tipo,cartao,valorProdutos,troco,totalReceber,codigo,horaChegou,horaColetado," +
                    "horaEntregue,trazer,produtos  FROM endereco where  " + buscar + " ";
            Cursor c = db.rawQuery(sql, valores);
            while (c.moveToNext()) {
                ServicoEnderecoXml endereco = new ServicoEnderecoXml();
                endereco.setIdEndereco(c.getString(c.getColumnIndex("idEndereco")));
                endereco.setIdServico(c.getString(c.getColumnIndex("idServico")));
                endereco.setRua(c.getString(c.getColumnIndex("rua")));
                endereco.setNumero(c.getString(c.getColumnIndex("numero")));
                endereco.setComplemento(c.getString(c.getColumnIndex("complemento")));
                endereco.setBairro(c.getString(c.getColumnIndex("bairro")));
                endereco.setCidade(c.getString(c.getColumnIndex("cidade")));
                endereco.setEstado(c.getString(c.getColumnIndex("estado")));
                endereco.setLa(c.getString(c.getColumnIndex("la")));
                endereco.setLo(c.getString(c.getColumnIndex("lo")));
                endereco.setResponsavel(c.getString(c.getColumnIndex("responsavel")));
                endereco.setTel1(c.getString(c.getColumnIndex("tel1")));
                endereco.setTel2(c.getString(c.getColumnIndex("tel2")));
                endereco.setTel4(c.getString(c.getColumnIndex("tel4")));
                endereco.setOpcao(c.getString(c.getColumnIndex("opcao")));
                endereco.setTipo(c.getString(c.getColumnIndex("tipo")));
                endereco.setCartao(c.getString(c.getColumnIndex("cartao")));
                endereco.setValorProdutos(c.getString(c.getColumnIndex("valorProdutos")));
                endereco.setTroco(c.getString(c.getColumnIndex("troco")));
                endereco.setTotalReceber(c.getString(c.getColumnIndex("totalReceber")));

                endereco.setCodigo(c.getString(c.getColumnIndex("codigo")));

                endereco.setHoraChegou(c.getString(c.getColumnIndex("horaChegou")));
                endereco.setHoraColetado(c.getString(c.getColumnIndex("horaColetado")));
                endereco.setHoraEntregue(c.getString(c.getColumnIndex("horaEntregue")));
                endereco.setTrazer(c.getString(c.getColumnIndex("trazer")));
                endereco.setProdutos(c.getString(c.getColumnIndex("produtos")));

                listaEndereco.add(endereco);

                Log.d(TAG, " idEndereco = " + endereco.getIdEndereco() + " rua " + endereco.getRua() + " tipo = " + endereco.getTipo());
            }

            c.close();
            db.close();
        } catch (Exception er) {
            Log.d(TAG, "nao buscou erro " + er);
        }

        return listaEndereco;
    }

    // VERIFICA QUANT END. JA CHEGOU
    public int quantEndCheguei(String idServico) {

        // Counts the endereco rows of one service whose horaChegou is set, that is, stops already
        // marked by chegouEndereco. idServico is concatenated into the SQL without quotes, so it
        // must be a numeric id in text form. COUNT(*) always yields one row, so moveToFirst
        // succeeds and gives 0 when nothing matches; any exception also yields 0.
        final String TAG = "bc";
        final String NamebancoDeDados = "bancoMotoboy.db";

        int quantidade = 0;
        try {
            SQLiteDatabase db = contexto.openOrCreateDatabase(NamebancoDeDados, Context.MODE_PRIVATE, null);
            String sql = "SELECT COUNT(*) FROM  endereco WHERE idServico = " + idServico + " AND horaChegou IS NOT NULL ";
            Cursor c = db.rawQuery(sql, null);
            c.moveToFirst();
            quantidade = c.getInt(0);
            c.close();
            db.close();

        } catch (Exception erro) {
            Log.d(TAG, "nao buscou count erro " + erro);
        }

        return quantidade;
    }

    //LISTO SERVICOS PARA ACERTAR
    public List<Servico> listaServicoParaFinalizar() {

        // Returns every entrega row whose status is not 'A' as a Servico, mapping all listed
        // columns by name. Unlike the other readers, the database is opened before the try and
        // closed in finally, so an exception while reading still closes it. A failure to open
        // propagates to the caller. Rows whose status is NULL are also left out, because NULL <>
        // 'A' is not true in SQL.
        final String NamebancoDeDados = "bancoMotoboy.db";

        List<Servico> listaServico = new ArrayList<Servico>();
        SQLiteDatabase db = contexto.openOrCreateDatabase(NamebancoDeDados, Context.MODE_PRIVATE, null);
        try {
            String sql = "SELECT idServico,urgente  ,urgencia,valor,solicitante,corCliente,corClienteUrgente,telFixo,celular,delivery,vendedor,mototaxi,mototaxiStatus,tipoVeiculo,status,statusApp,motivo,horaColetado,coletadoCom," +
                    "confirmadoServidorChegou,nota,entreguePara,tempoNotificar,tipoAlerta,duvida," +
                    "tentouChegarFinalizar,informacacao,formaPagamento,distancia,distanciaColeta,distanciaRotaOS," +
                    "duracaoRotaMinOS,agendadaOS,horaFinalizado  FROM entrega  WHERE  status <> 'A' ";
            Cursor cursor = db.rawQuery(sql, null);

            // moveToFirst returns false on an empty result, so the do-while body runs only when at
            // least one row exists.
            if (cursor.moveToFirst()) {
                do {
                    Servico servico = new Servico();
                    Log.d("op2", "Servico ");

                    servico.setIdServico(cursor.getString(cursor.getColumnIndex("idServico")));
                    servico.setUrgente(cursor.getString(cursor.getColumnIndex("urgente")));
                    servico.setUrgencia(cursor.getString(cursor.getColumnIndex("urgencia")));
                    servico.setValor(cursor.getString(cursor.getColumnIndex("valor")));
                    servico.setSolicitante(cursor.getString(cursor.getColumnIndex("solicitante")));
                    servico.setCorCliente(cursor.getString(cursor.getColumnIndex("corCliente")));
                    servico.setCorClienteUrgente(cursor.getString(cursor.getColumnIndex("corClienteUrgente")));
                    servico.setTelFixo(cursor.getString(cursor.getColumnIndex("telFixo")));
                    servico.setCelular(cursor.getString(cursor.getColumnIndex("celular")));
                    servico.setDelivery(cursor.getString(cursor.getColumnIndex("delivery")));
                    servico.setVendedor(cursor.getString(cursor.getColumnIndex("vendedor")));
                    servico.setMototaxi(cursor.getString(cursor.getColumnIndex("mototaxi")));
                    servico.setMototaxiStatus(cursor.getString(cursor.getColumnIndex("mototaxiStatus")));
                    servico.setTipoVeiculo(cursor.getString(cursor.getColumnIndex("tipoVeiculo")));
                    servico.setStatus(cursor.getString(cursor.getColumnIndex("status")));
                    servico.setStatusApp(cursor.getString(cursor.getColumnIndex("statusApp")));
                    servico.setMotivo(cursor.getString(cursor.getColumnIndex("motivo")));
                    servico.setHoraColetado(cursor.getString(cursor.getColumnIndex("horaColetado")));
                    servico.setColetadoCom(cursor.getString(cursor.getColumnIndex("coletadoCom")));
                    servico.setConfirmadoServidorChegou(cursor.getString(cursor.getColumnIndex("confirmadoServidorChegou")));
                    servico.setNota(cursor.getString(cursor.getColumnIndex("nota")));
                    servico.setEntreguePara(cursor.getString(cursor.getColumnIndex("entreguePara")));
                    servico.setTempoNotificar(cursor.getString(cursor.getColumnIndex("tempoNotificar")));
                    servico.setTipoAlerta(cursor.getString(cursor.getColumnIndex("tipoAlerta")));
                    servico.setDuvida(cursor.getString(cursor.getColumnIndex("duvida")));
                    servico.setTentouChegarFinalizar(cursor.getString(cursor.getColumnIndex("tentouChegarFinalizar")));
                    servico.setInformacacao(cursor.getString(cursor.getColumnIndex("informacacao")));
                    servico.setFormaPagamento(cursor.getString(cursor.getColumnIndex("formaPagamento")));
                    servico.setDistancia(cursor.getString(cursor.getColumnIndex("distancia")));
                    servico.setDistanciaColeta(cursor.getString(cursor.getColumnIndex("distanciaColeta")));
                    servico.setDistanciaRotaOS(cursor.getString(cursor.getColumnIndex("distanciaRotaOS")));
                    servico.setDuracaoRotaMinOS(cursor.getString(cursor.getColumnIndex("duracaoRotaMinOS")));
                    servico.setAgendadaOS(cursor.getString(cursor.getColumnIndex("agendadaOS")));
                    servico.setHoraFinalizado(cursor.getString(cursor.getColumnIndex("horaFinalizado")));

                    listaServico.add(servico);
                } while (cursor.moveToNext());
            }

            cursor.close();
        } catch (Exception erro) {
            Log.d("lista", "nao buscou erro " + erro);
        } finally {
            db.close();
        }

        return listaServico;
    }

    // LISTA ENDEREÇOS PARA FINALIZAR
    public List<Endereco> listaEnderecosParaFinalizar(String idServico) {

        // Returns the stops of one service that have neither horaChegou nor horaEntregue set, as
        // Endereco objects built by toList. idServico goes into the SQL without quotes. On an
        // exception the list is empty, because listaEndereco is only replaced after toList
        // finishes.
        final String NamebancoDeDados = "bancoMotoboy.db";

        List<Endereco> listaEndereco = new ArrayList<Endereco>();

        try {

            SQLiteDatabase db = contexto.openOrCreateDatabase(NamebancoDeDados, Context.MODE_PRIVATE, null);

            // This column list must contain every name toList reads. toList looks each name up
            // with getColumnIndex, so dropping one here makes the mapping throw and the method
            // return an empty list.
            String sql = "SELECT idEndereco,idServico,rua,numero,complemento,bairro,cidade,estado,la,lo,responsavel," +
                    "tel1,tel2,tel4,opcao,tipo,cartao,valorProdutos,troco,totalReceber,codigo,horaChegou,horaColetado," +
                    "horaEntregue,chegouServidor,chegouServidor,coletadoCom,entregueServidor,coletadoServidor,trazer,produtos,protocolo,ponto  " +
                    "FROM endereco WHERE  idServico = " + idServico + " AND horaChegou IS NULL " +
                    "AND horaEntregue IS NULL ";

            Cursor cursor = db.rawQuery(sql, null);
            listaEndereco = toList(cursor);

            cursor.close();
            db.close();
        } catch (Exception er) {
            Log.d("lista", "nao buscou erro " + er);
        }

        return listaEndereco;
    }

    // LISTA ENDERECOS PARA FINALIZAR SEM RETORNO
    public List<Endereco> listaEnderecosParaFinalizarSemRetorno(String idServico) {

        // Applies the same filter as listaEnderecosParaFinalizar plus one more: stops whose
        // responsavel contains the text retorno are left out. ifnull turns a NULL responsavel into
        // an empty string, so those rows are kept rather than dropped by NOT LIKE on NULL.
        // SQLite's LIKE ignores ASCII case, so Retorno and RETORNO are excluded as well.
        final String NamebancoDeDados = "bancoMotoboy.db";

        List<Endereco> listaEndereco = new ArrayList<Endereco>();

        try {

            SQLiteDatabase db = contexto.openOrCreateDatabase(NamebancoDeDados, Context.MODE_PRIVATE, null);

            String sql = "SELECT idEndereco,idServico,rua,numero,complemento,bairro,cidade,estado,la,lo,responsavel," +
                    "tel1,tel2,tel4,opcao,tipo,cartao,valorProdutos,troco,totalReceber,codigo,horaChegou,horaColetado," +
                    "horaEntregue,chegouServidor,chegouServidor,coletadoCom,entregueServidor,coletadoServidor,trazer,produtos,protocolo,ponto  " +
                    "FROM endereco WHERE  idServico = " + idServico + " AND horaChegou IS NULL " +
                    "AND horaEntregue IS NULL AND ifnull(responsavel, '') NOT LIKE '%retorno%' ";

            Cursor cursor = db.rawQuery(sql, null);
            listaEndereco = toList(cursor);

            cursor.close();
            db.close();
        } catch (Exception er) {
            Log.d("lista", "nao buscou erro " + er);
        }

        return listaEndereco;
    }

    /**
     * Maps every row of the given cursor onto an Endereco by column name and closes the cursor
     * before returning, so callers must not read from it afterwards. moveToFirst rewinds the
     * cursor, so its starting position does not matter, and an empty cursor yields an empty list.
     * The cursor must carry every column read below.
     */
    private List<Endereco> toList(Cursor cursor) {

        List<Endereco> listaEndereco = new ArrayList<Endereco>();

        if (cursor.moveToFirst()) {
            do {
                Endereco endereco = new Endereco();

                endereco.setIdEndereco(cursor.getString(cursor.getColumnIndex("idEndereco")));
                endereco.setIdServico(cursor.getString(cursor.getColumnIndex("idServico")));
                endereco.setRua(cursor.getString(cursor.getColumnIndex("rua")));
                endereco.setNumero(cursor.getString(cursor.getColumnIndex("numero")));
                endereco.setComplemento(cursor.getString(cursor.getColumnIndex("complemento")));
                endereco.setBairro(cursor.getString(cursor.getColumnIndex("bairro")));
                endereco.setCidade(cursor.getString(cursor.getColumnIndex("cidade")));

                endereco.setEstado(cursor.getString(cursor.getColumnIndex("estado")));
                endereco.setResponsavel(cursor.getString(cursor.getColumnIndex("responsavel")));

                endereco.setTel1(cursor.getString(cursor.getColumnIndex("tel1")));
                endereco.setTel2(cursor.getString(cursor.getColumnIndex("tel2")));
                endereco.setTel4(cursor.getString(cursor.getColumnIndex("tel4")));
                endereco.setOpcao(cursor.getString(cursor.getColumnIndex("opcao")));
                endereco.setCartao(cursor.getString(cursor.getColumnIndex("cartao")));

                endereco.setValorProdutos(cursor.getString(cursor.getColumnIndex("valorProdutos")));
                endereco.setTroco(cursor.getString(cursor.getColumnIndex("troco")));
                endereco.setTotalReceber(cursor.getString(cursor.getColumnIndex("totalReceber")));

                endereco.setHoraChegou(cursor.getString(cursor.getColumnIndex("horaChegou")));
                endereco.setChegouServidor(cursor.getString(cursor.getColumnIndex("chegouServidor")));

                endereco.setColetadoCom(cursor.getString(cursor.getColumnIndex("coletadoCom")));
                endereco.setHoraColetado(cursor.getString(cursor.getColumnIndex("horaColetado")));
                endereco.setColetadoServidor(cursor.getString(cursor.getColumnIndex("coletadoServidor")));

                endereco.setHoraEntregue(cursor.getString(cursor.getColumnIndex("horaEntregue")));
                endereco.setEntregueServidor(cursor.getString(cursor.getColumnIndex("entregueServidor")));

                endereco.setLa(cursor.getString(cursor.getColumnIndex("la")));
                endereco.setLo(cursor.getString(cursor.getColumnIndex("lo")));

                endereco.setTrazer(cursor.getString(cursor.getColumnIndex("trazer")));
                endereco.setProdutos(cursor.getString(cursor.getColumnIndex("produtos")));
                endereco.setProtocolo(cursor.getString(cursor.getColumnIndex("protocolo")));

                endereco.setTipo(cursor.getString(cursor.getColumnIndex("tipo")));
                endereco.setPonto(cursor.getString(cursor.getColumnIndex("ponto")));

                listaEndereco.add(endereco);
            } while (cursor.moveToNext());
        }

        cursor.close();
        return listaEndereco;
    }

    // verifica endereco - solicitou retorno
    public boolean verificaExisteEndRetorno(String idServico) {

        // Decides whether a return stop should be generated for the service. It reads tel4 of the
        // stop with the highest ponto, and a null value or the text O gives false. Otherwise it
        // counts the stops not yet reached whose tel4 is NULL or 0. Only when more than one remain
        // does it parse tel4 as JSON, returning true if the retorno key equals S. Example: tel4
        // {"retorno":"S"} with 3 remaining gives true; with 1 remaining, false.
        final String NamebancoDeDados = "bancoMotoboy.db";

        String sql = "SELECT tel4 FROM endereco WHERE idServico = " + idServico + " ORDER BY ponto DESC LIMIT 1";
        Boolean gerarEnderecoRetorno = false;

        Log.d("op2", "vai buscar endereco condicao = " + sql + " ");
        try {
            SQLiteDatabase db = contexto.openOrCreateDatabase(NamebancoDeDados, Context.MODE_PRIVATE, null);
            Cursor c = db.rawQuery(sql, null);
            // If the service has no address rows, moveToFirst fails and getString(0) throws. The
            // catch logs this and the method returns false.
            c.moveToFirst();

            String json = c.getString(0);

            c.close();

            Log.d("op2", " SELECT json == " + json);

            if ((json != null) && !json.equals("O")) {
                // VERIFICA QUANTOS ENDERECOS FALTAM CHEGAR
                Cursor cRestantes = db.rawQuery("SELECT count(*) FROM  endereco WHERE idServico = " + idServico + " AND horaChegou IS NULL AND  (tel4 IS NULL OR tel4 = 0) ", null);
                cRestantes.moveToFirst();
                int totalRestantes = cRestantes.getInt(0);
                Log.d("op2", " SELECT COUNT == " + totalRestantes);
                cRestantes.close();

                // More than one remaining stop is required. With exactly one, or none, no return
                // is generated, whatever tel4 holds.
                if (totalRestantes > 1) {
                    // CASO QUEIRA SOLICITAR RETORNO
                    JSONObject jsonObj = new JSONObject(json);
                    if (jsonObj.has("retorno")) {
                        if (jsonObj.getString("retorno").equals("S")) {
                            gerarEnderecoRetorno = true;
                            Log.d("op2", "Retorno = S ");
                        }
                    } else {
                        Log.d("op2", "Retorno nao existe ");
                    }

                }

            } else {
                Log.d("op2", " ELSE ");
            }

            db.close();
        } catch (Exception erro) {
            Log.d("op2", "nao buscou erro " + erro);
        }

        return gerarEnderecoRetorno;
    }

    // VERIFICA ENDERECO - SOLICITOU RETORNO - COM COND
    public boolean verificaExisteEndRetorno(String idServico, String idendereco) {

        // Makes the same decision as the one-argument overload, but reads tel4 from the given
        // idEndereco instead of the highest-ponto stop. idServico is used only to count the stops
        // still without horaChegou. Both ids are concatenated into the SQL without quotes. An
        // unknown idEndereco gives an empty cursor, getString throws, and the result is false.
        final String NamebancoDeDados = "bancoMotoboy.db";

        String sql = "SELECT tel4 FROM  endereco WHERE idEndereco = " + idendereco;
        Boolean gerarEnderecoRetorno = false;

        Log.d("op2", "vai buscar endereco condicao = " + sql + " ");
        try {
            SQLiteDatabase db = contexto.openOrCreateDatabase(NamebancoDeDados, Context.MODE_PRIVATE, null);
            Cursor c = db.rawQuery(sql, null);
            c.moveToFirst();

            String json = c.getString(0);

            c.close();

            Log.d("op2", " SELECT json == " + json);

            if ((json != null) && !json.equals("O")) {

                // VERIFICA QUANTOS ENDERECOS FALTAM CHEGAR
                Cursor cRestantes = db.rawQuery("SELECT count(*) FROM  endereco WHERE idServico = " + idServico + " AND horaChegou IS NULL AND  (tel4 IS NULL OR tel4 = 0) ", null);
                cRestantes.moveToFirst();
                int totalRestantes = cRestantes.getInt(0);
                Log.d("op2", " SELECT COUNT == " + totalRestantes);
                cRestantes.close();

                if (totalRestantes > 1) { // CASO QUEIRA SOLICITAR RETORNO

                    JSONObject jsonObj = new JSONObject(json);

                    if (jsonObj.has("retorno")) {
                        if (jsonObj.getString("retorno").equals("S")) {
                            gerarEnderecoRetorno = true;
                            Log.d("op2", "Retorno = S - idEndereco =" + idendereco);
                        }
                    } else {
                        Log.d("op2", "Retorno nao existe ");
                    }
                }
            } else {
                Log.d("op2", " ELSE ");
            }
            db.close();
        } catch (Exception erro) {
            Log.d("op2", "nao buscou erro " + erro.getMessage());
        }
        return gerarEnderecoRetorno;
    }

    // verifica endereco - solicitou retorno - sem botao cheguei
    public boolean verificaExisteEndRetornoSemBtnCheguei(String idServico, String idendereco) {

        // Same as the two-id overload, except the remaining count tests horaEntregue IS NULL
        // instead of horaChegou IS NULL, so it counts stops not yet delivered rather than stops
        // not yet reached. Example: three stops with tel4 NULL, one already delivered, gives 2
        // remaining, which passes the more-than-one test even if none has an arrival time.
        final String NamebancoDeDados = "bancoMotoboy.db";

        String sql = "SELECT tel4 FROM  endereco WHERE idEndereco = " + idendereco;
        Boolean gerarEnderecoRetorno = false;

        Log.d("op2", "vai buscar endereco condicao = " + sql + " ");
        try {
            SQLiteDatabase db = contexto.openOrCreateDatabase(NamebancoDeDados, Context.MODE_PRIVATE, null);
            Cursor c = db.rawQuery(sql, null);
            c.moveToFirst();

            String json = c.getString(0);

            c.close();

            Log.d("op2", " SELECT json == " + json);

            if ((json != null) && !json.equals("O")) {

                // VERIFICA QUANTOS ENDERECOS FALTAM ENTREGAR
                Cursor cRestantes = db.rawQuery("SELECT count(*) FROM  endereco WHERE idServico = " + idServico + " AND horaEntregue IS NULL AND  (tel4 IS NULL OR tel4 = 0) ", null);
                cRestantes.moveToFirst();
                int totalRestantes = cRestantes.getInt(0);
                Log.d("op2", " SELECT COUNT == " + totalRestantes);
                cRestantes.close();

                if (totalRestantes > 1) { // CASO QUEIRA SOLICITAR RETORNO

                    JSONObject jsonObj = new JSONObject(json);

                    if (jsonObj.has("retorno")) {
                        if (jsonObj.getString("retorno").equals("S")) {
                            gerarEnderecoRetorno = true;
                            Log.d("op2", "Retorno = S - idEndereco =" + idendereco);
                        }
                    } else {
                        Log.d("op2", "Retorno nao existe ");
                    }
                }
            } else {
                Log.d("op2", " ELSE ");
            }
            db.close();
        } catch (Exception erro) {
            Log.d("op2", "nao buscou erro " + erro.getMessage());
        }
        return gerarEnderecoRetorno;
    }

    // verifica endereco - solicitou retorno
    public boolean verificaEndRetorno(String idServico) {

        // Runs the same query sequence and checks as the one-argument verificaExisteEndRetorno:
        // tel4 of the highest-ponto stop, then a count of unreached stops with tel4 NULL or 0,
        // then the retorno key equal to S when more than one remain.
        final String NamebancoDeDados = "bancoMotoboy.db";

        String sql = "SELECT tel4 FROM endereco WHERE idServico = " + idServico + " ORDER BY ponto DESC LIMIT 1";
        Boolean gerarEnderecoRetorno = false;

        Log.d("op2", "vai buscar endereco condicao = " + sql + " ");
        try {
            SQLiteDatabase db = contexto.openOrCreateDatabase(NamebancoDeDados, Context.MODE_PRIVATE, null);
            Cursor c = db.rawQuery(sql, null);
            c.moveToFirst();

            String json = c.getString(0);

            c.close();

            Log.d("op2", " SELECT json == " + json);

            if ((json != null) && !json.equals("O")) {
                // VERIFICA QUANTOS ENDERECOS FALTAM CHEGAR
                Cursor cRestantes = db.rawQuery("SELECT count(*) FROM  endereco WHERE idServico = " + idServico + " AND horaChegou IS NULL AND  (tel4 IS NULL OR tel4 = 0) ", null);
                cRestantes.moveToFirst();
                int totalRestantes = cRestantes.getInt(0);
                Log.d("op2", " SELECT COUNT == " + totalRestantes);
                cRestantes.close();

                if (totalRestantes > 1) { // CASO QUEIRA SOLICITAR RETORNO
                    JSONObject jsonObj = new JSONObject(json);
                    if (jsonObj.has("retorno")) {
                        if (jsonObj.getString("retorno").equals("S")) {
                            gerarEnderecoRetorno = true;
                            Log.d("op2", "Retorno = S ");
                        }
                    } else {
                        Log.d("op2", "Retorno nao existe ");
                    }
                }
            } else {
                Log.d("op2", " ELSE ");
            }

            db.close();
        } catch (Exception erro) {
            Log.d("op2", "nao buscou erro " + erro);
        }

        return gerarEnderecoRetorno;
    }

    // VERIFICA ENDERECO - FINALIZAR ENTREGA
    public boolean verificaEndParaFinalizar(String idServico) {

        // Returns true while the service still has at least one stop without horaEntregue,
        // ignoring stops whose responsavel contains retorno; a NULL responsavel is treated as
        // empty and therefore counted. Example: two undelivered stops, one with responsavel
        // Retorno cliente, gives a count of 1 and true. If only that stop is left, the count is 0
        // and the result is false. Any exception also yields false.
        final String NamebancoDeDados = "bancoMotoboy.db";

        Boolean acertarEntrega = false;

        try {
            SQLiteDatabase db = contexto.openOrCreateDatabase(NamebancoDeDados, Context.MODE_PRIVATE, null);
            String sql = "SELECT count(*) FROM  endereco WHERE idServico = " + idServico + " AND horaEntregue IS NULL AND ifnull(responsavel, '') NOT LIKE '%retorno%' ";
            Cursor c = db.rawQuery(sql, null);
            c.moveToFirst();

            int totalRestantes = c.getInt(0);

            Log.d("op2", " SELECT COUNT == " + totalRestantes);
            c.close();
            db.close();

            if (totalRestantes > 0) {
                acertarEntrega = true;
            }

        } catch (Exception erro) {
            Log.d("op2", "nao buscou erro " + erro);
        }

        return acertarEntrega;
    }

    // COLETAR ENTREGA
    public boolean coletarEntrega(String idServico, String idEndereco, String obs, String la, String lo) {
        // Marks a stop as collected and moves the service forward. The address row gets
        // coletadoCom from obs, horaColetado from DataHora and the current jsonMotivo. Only if
        // that update reports success is statusApp set to E on the entrega row, and only after
        // that is status set to CO. Each step is a separate update, so a failure part-way leaves
        // the earlier changes in place and the method returns false.
        boolean gravado = false;

        UpdateGenerico mUpdate = new UpdateGenerico(contexto);

        DataHora dataHora = new DataHora(contexto);

        String dataAtual = dataHora.retornaDataHoraAtual();

        Log.d("dt", "DataAtual = " + dataAtual + " --- CE linha 245");

        // obs and jsonMotivo go through textoSql and arrive quoted and escaped. dataAtual is
        // wrapped in plain quotes, so it must not contain a single quote.
        String dados = " coletadoCom = " + textoSql(obs) + ", horaColetado = '" + dataAtual + "' , jsonMotivo = " + textoSql(getJsonMotivo());
        // Both ids are placed between single quotes without escaping, so they must not contain a
        // quote character.
        String condicao = " idServico ='" + idServico + "' and idEndereco = '" + idEndereco + "' ";

        Log.i("ce", "coletarEntrega - dados c:: " + dados);
        Log.i("ce", "coletarEntrega - endereco : ");
        Log.i("ce", "coletarEntrega - condicao ::: " + condicao);

        gravado = mUpdate.update(dados, "endereco", condicao);

        if (gravado) {
            condicao = " idServico = '" + idServico + "' ";
            gravado = mUpdate.update("statusApp = 'E'", " entrega ", condicao);

            if (gravado) {
                gravado = mUpdate.update("status = 'CO'", " entrega ", condicao);
            }
        }

        if (gravado) {
            Log.i("ce", "coletado com sucesso idServico = " + idServico);
        } else {
            Log.i("ce", "ocorreu algum erro ao coletar o idServico = " + idServico);
        }

        return gravado;
    }

    // COLETAR ENTREGA - BTN CHEGUEI
    public boolean coletarEntregaExibirBotaoCheguei(String idServico, String idEndereco, String obs, String la, String lo) {
        // Although named for collection, this writes entreguePara and horaEntregue on the stop,
        // the same fields entregarEntregaEndereco writes. It then applies the same chain as
        // coletarEntrega: statusApp E, then status CO. It does not look at the other stops, so
        // status becomes CO even when this was the service's last stop.
        boolean gravado = false;

        UpdateGenerico mUpdate = new UpdateGenerico(contexto);

        DataHora dataHora = new DataHora(contexto);

        String dataAtual = dataHora.retornaDataHoraAtual();

        Log.d("dt", "dataHora = " + dataAtual);

        String dados = " entreguePara = " + textoSql(obs) + ", horaEntregue = '" + dataAtual + "', jsonMotivo = " + textoSql(getJsonMotivo());
        String condicao = " idServico ='" + idServico + "' and idEndereco = '" + idEndereco + "' ";

        Log.i("ce", "coletarEntregaExibirBotaoCheguei - dados c:: " + dados);
        Log.i("ce", "coletarEntregaExibirBotaoCheguei - endereco : ");
        Log.i("ce", "coletarEntregaExibirBotaoCheguei - condicao ::: " + condicao);

        gravado = mUpdate.update(dados, "endereco", condicao);

        if (gravado) {
            condicao = " idServico = '" + idServico + "' ";
            gravado = mUpdate.update("statusApp = 'E'", " entrega ", condicao);

            if (gravado) {
                gravado = mUpdate.update("status = 'CO'", " entrega ", condicao);
            }
        }

        if (gravado) {
            Log.i("ce", "coletado com sucesso idServico = " + idServico);
        } else {
            Log.i("ce", "ocorreu algum erro ao coletar o idServico = " + idServico);
        }

        return gravado;
    }

    // CHEGUEI
    public boolean chegouEndereco(String idServico, String idEndereco, String la, String lo) {

        // Records only the arrival time in horaChegou of one stop and leaves the entrega statuses
        // untouched. The return value is whatever UpdateGenerico reports for that single update.
        // Once it succeeds, quantEndCheguei counts this stop, and both finalize lists leave it out
        // because they filter on horaChegou IS NULL.
        boolean gravado = false;

        UpdateGenerico mUpdate = new UpdateGenerico(contexto);

        DataHora dataHora = new DataHora(contexto);

        String dados = " horaChegou = '" + dataHora.retornaDataHoraAtual() + "'  ";
        String condicao = " idServico ='" + idServico + "' and idEndereco = '" + idEndereco + "' ";

        gravado = mUpdate.update(dados, "endereco", condicao);

        if (gravado) {
            Log.i("ce", "chegouEndereco com sucesso idServico = " + idServico);
        } else {
            Log.i("ce", "ocorreu algum erro ao chegouEndereco  idServico = " + idServico);
        }
        return gravado;
    }

    // --------------------------  ENTREGAR -------------------
    public boolean entregarEntregaEndereco(String idServico, String idEndereco, String obs, String la, String lo) {

        // Marks one stop as delivered and, when no delivery stop of the service is left, closes
        // the service. The stop gets entreguePara, horaEntregue and the current jsonMotivo. If
        // that first update fails, nothing else runs and false is returned.
        Log.i("ee", "controle entregar entregar id = " + idServico);
        Log.i("we2", "ENTROUUUU :: " + getJsonMotivo()
        );

        boolean gravado = false;

        UpdateGenerico mUpdate = new UpdateGenerico(contexto);

        DataHora dataHora = new DataHora(contexto);

        String dataAtual = dataHora.retornaDataHoraAtual();

        Log.d("ee", "horaEntregue = " + dataAtual + " ------ CE linha 351");

        String dados = " entreguePara = " + textoSql(obs) + ", horaEntregue = '" + dataAtual + "', jsonMotivo = " + textoSql(getJsonMotivo());
        String condicao = " idServico ='" + idServico + "' and idEndereco = '" + idEndereco + "' ";

        Log.d("we2", "SET JSON dados :: " + dados);

        gravado = mUpdate.update(dados, "endereco", condicao);

        if (gravado) {
            Log.i("we2", "UPDATE TABELA ENDERECO");
            Log.i("ee", "entregou");

            // Looks for another tipo E stop of the service still without horaEntregue. A non-empty
            // id means work remains, so the method returns true without touching entrega; an empty
            // string leads to the status changes below.
            String idsRestantes = verificarSeTemMaisEnderecoParaEntregar(idServico, idEndereco);

            if (!"".equals(idsRestantes)) {
                gravado = true;
                Log.i("ee", "ainda tem endereço para entregar");
            } else {

                Log.i("ee", "não tem mais endereço para entregar");

                // o status de acerto só é usado quando a configuração exibe o botão acertar
                ConfiguracaAcertar configuracaAcertar = new ConfiguracaAcertar(contexto);
                // The status pair depends on this setting. N gives statusApp AC followed by status
                // EA; any other value, including an empty or null setting, takes the else branch.
                String botaoAcertar = configuracaAcertar.getBotaoAcertar();

                Log.i("ee", "botaoAcertar =  " + botaoAcertar);

                if ("N".equals(botaoAcertar)) {

                    Log.i("ee", "não usa o botão acertar não exibir mais no celular ");

                    condicao = " idServico = '" + idServico + "' ";
                    gravado = mUpdate.update("statusApp = 'AC'", "entrega", condicao);

                    // Each status update runs only after the previous one succeeded, and gravado
                    // ends as the result of the last update attempted.
                    if (gravado == true) {
                        Log.i("ee", "cetar status EA");

                        gravado = mUpdate.update("status = 'EA'", "entrega", condicao);
                        if (gravado == true) {
                            Log.i("ee", "ok ");
                        } else {
                            Log.i("ee", "erro status EA");
                        }

                    } else {
                        Log.i("ee", "erro statusApp AC ");

                    }

                } else {

                    Log.i("ee", "verifica se tem endereço para acertar");

                    String status = "statusApp = 'AC'";

                    SelectGenerico selectGenerico = new SelectGenerico(contexto);
                    // Looks for any stop of the service whose opcao is R or T. If one exists,
                    // statusApp becomes A, otherwise it stays AC, and in both cases status then
                    // becomes EN. Example: a service with one stop of opcao T ends with statusApp
                    // A and status EN.
                    String opcao = selectGenerico.selectCampoTabela("opcao", "endereco", "idServico = '" + idServico + "' and (opcao = 'R' or opcao ='T') ");

                    Log.i("ee", "serviçoAcertar =" + opcao);

                    if (!"".equals(opcao)) {

                        Log.i("ee", "tem serviço para acertar");
                        status = "statusApp = 'A'";
                    }

                    condicao = " idServico = '" + idServico + "' ";

                    Log.i("ee", "não tem endereço para entregar, alterar o statusApp");

                    gravado = mUpdate.update(status, "entrega", condicao);

                    if (gravado == true) {

                        gravado = mUpdate.update("status = 'EN'", "entrega", condicao);

                    }
                }

            }

        }

        if (gravado) {
            Log.i("ee", "entregue com sucesso idServico = " + idServico);
        } else {
            Log.i("ee", "ocorreu algum erro ao entregar o idServico = " + idServico);
        }

        return gravado;
    }

    // ---------------   ENTREGAR MOTOTAXI  ----------------
    public boolean entregarEntregaMototaxi(String idServico, String obs) {

        // Marks every tipo E stop of the service as delivered in one update, giving them all the
        // same obs and timestamp; jsonMotivo is not written here. When that update succeeds,
        // status EN and statusApp AC are set together on the entrega row. The return value
        // reflects only the address update.
        Log.i("ee", "controle entregar entregar id = " + idServico);

        boolean gravado = false;

        UpdateGenerico mUpdate = new UpdateGenerico(contexto);

        DataHora dataHora = new DataHora(contexto);

        String dados = " entreguePara = " + textoSql(obs) + ", horaEntregue = '" + dataHora.retornaDataHoraAtual() + "' ";
        String condicao = " idServico ='" + idServico + "' and tipo = 'E' ";

        gravado = mUpdate.update(dados, "endereco", condicao);

        if (gravado)
            mUpdate.update("status ='EN', statusApp = 'AC' ", "entrega", "idServico = '" + idServico + "'");

        return gravado;
    }

    // verificar se tem mais endereço para entregar
    public String verificarSeTemMaisEnderecoParaEntregar(String idServico, String idEndereco) {

        // Asks SelectGenerico for the idEndereco of a tipo E stop of the service that has no
        // horaEntregue yet, and callers treat an empty string as none left. When called from
        // entregarEntregaEndereco, the stop just delivered already has horaEntregue set, so the
        // horaEntregue filter alone keeps it out of the result.
        SelectGenerico selectGenerico = new SelectGenerico(contexto);
        String idEnderecoRestanteId = selectGenerico.selectCampoTabela("idEndereco", "endereco", " idServico ='" + idServico + "' and tipo ='E' and horaEntregue is null ");

        Log.d("ee", "verifica se tem mais endereço para entregar = " + idEnderecoRestanteId);

        return idEnderecoRestanteId;
    }

    // verificar se endereco ja foi coletado
    public String verificarSeJaFoiColetadoEndereco(String idServico, String idEndereco) {

        // Returns SelectGenerico's value for horaColetado of the given stop. The condition matches
        // that stop only while its horaColetado is still null, and the result is passed back as it
        // is for the caller to interpret.
        SelectGenerico selectGenerico = new SelectGenerico(contexto);
        return selectGenerico.selectCampoTabela(" horaColetado ", "endereco", " idServico ='" + idServico + "' and idEndereco = '" + idEndereco + "' and horaColetado is null ");
    }

    // verificar se endereco ja foi entregue
    public boolean verificarSeJaFoiEntregueEndereco(String idServico, String idEndereco) {

        // Returns true only when the given stop of the given service has horaEntregue set. The
        // lookup returns that stop's idEndereco, and comparing it with the requested id confirms
        // the match. Example: stop 12 delivered gives idBanco 12 and true; a lookup value other
        // than 12 gives false.
        SelectGenerico selectGenerico = new SelectGenerico(contexto);
        String idBanco = selectGenerico.selectCampoTabela("idEndereco", "endereco", " idEndereco ='" + idEndereco + "' and idServico = '" + idServico + "' and horaEntregue is not null ");
        Log.d("ce", "idEndereco = " + idEndereco + " idBanco = " + idBanco);
        return idBanco.equals(idEndereco);

    }
}
