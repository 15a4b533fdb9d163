package servidor;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The app endpoints of the server stand-in (see ServidorMotoboy): each reply in the format the
 * app's parser reads (LerXml, the controllers, the screens), computed from the request and the
 * stand-in's state. Called with the server's lock held.
 */
class Respostas {

    private static final int TAMANHO_PAGINA_ROTA = 500;

    private final ServidorMotoboy s;

    Respostas(ServidorMotoboy servidor) {
        this.s = servidor;
    }

    /** Puts each endpoint under its file name. */
    void rotas(Map<String, ServidorMotoboy.Rota> r) {
        r.put("logar.php", (m, f) -> logar(f));
        r.put("cadastrarMotoboy.php", (m, f) -> cadastrar(f));
        r.put("cadastroMotoboyRecuperarSenha.php", (m, f) -> recuperarSenha(f));
        r.put("configurarApp.php", (m, f) -> new JSONObject(s.configGeral).toString());
        r.put("configApp.php", (m, f) -> configApp(f));
        r.put("principal.php", (m, f) -> principal(f));
        r.put("aceitarRecusarEntregaNovo.php", this::aceitarRecusar);
        r.put("rejeitarServico.php", (m, f) -> rejeitar(f));
        r.put("responderCotacaoCliente.php", (m, f) -> cotacao(f));
        r.put("confirmarServicoApp.php", (m, f) -> confirmar(f));
        r.put("recebeCancelamentoApp.php", (m, f) -> cancelamento(f));
        r.put("receberMensagemMotoboy.php", (m, f) -> mensagem(f));
        r.put("jaFezFinalizarEnd.php", (m, f) -> finalizarEndereco(f));
        r.put("jaFezFinalizarOS.php", (m, f) -> finalizarServico(f));
        r.put("imagemRecebe.php", (m, f) -> imagem(f, "documentos"));
        r.put("imagemProtocolo.php", (m, f) -> imagem(f, "protocolos"));
        r.put("recebeServicoEnderecoProtocolo.php", (m, f) -> protocolos(f));
        r.put("buscaArrayPolyline.php", (m, f) -> rotaPolyline(f));
        r.put("recebeLogsApp.php", (m, f) -> retorno(f, "dados", "logs"));
        r.put("recebeNotificacaoRotaServico.php", (m, f) -> retorno(f, "notficacaoRotaServico", "pontosRota"));
    }

    /**
     * "1&lt;id&gt;;&lt;ativo&gt;;&lt;tokenAut&gt;" with a new token; "0" wrong login or password, "2"
     * another phone than the one the courier is bound to, "3" a freelance courier.
     */
    private String logar(Map<String, String> f) {
        Motoboy m = s.login(f.getOrDefault("login", ""));
        if (m == null || !m.senha.equals(f.get("senha"))) return "0";
        if (m.avulso) return "3";
        if (m.aparelho != null && !m.aparelho.equals(f.get("imei"))) return "2";
        m.tokenAut = s.novoToken();
        return "1" + m.id + ";" + m.ativo + ";" + m.tokenAut;
    }

    /** "1;&lt;id&gt;" registered, "2;0" login taken, "3;0" e-mail taken, "0" no install token. */
    private String cadastrar(Map<String, String> f) {
        if (!s.tokenExigido(f)) return "0";
        String nome = f.getOrDefault("nome", "");
        String email = f.getOrDefault("email", "");
        String login = f.getOrDefault("login", "");
        Motoboy m = s.cadastrar(nome, email, login, f.getOrDefault("senha", ""));
        return m == null ? (s.login(login) != null ? "2;0" : "3;0") : "1;" + m.id;
    }

    /** "1" e-mail known (a reset is recorded), "2" unknown, "0" wrong token. */
    private String recuperarSenha(Map<String, String> f) {
        if (!s.tokenOk(f)) return "0";
        if (s.email(f.getOrDefault("email", "").trim()) == null) return "2";
        s.registrar("senhas", f);
        return "1";
    }

    private String configApp(Map<String, String> f) throws Exception {
        Motoboy m = s.motoboy(f.getOrDefault("idMotoboy", ""));
        if (m == null || !s.tokenOk(f)) return "{\"status\":\"tokeninvalido\"}";
        JSONObject o = new JSONObject(s.configApp);
        o.put("status", "ok");
        o.put("codigoProfissional", m.codigo);
        return o.toString();
    }

    /** The oldest open request (or one he took on the page) that this courier has neither read (L) nor refused. */
    private String principal(Map<String, String> f) {
        Motoboy m = s.motoboy(f.getOrDefault("id", ""));
        if (m != null) {
            for (Servico sv : s.servicos.values()) {
                if ((sv.idMotoboy == null || sv.escolhido && sv.idMotoboy == m.id) && !sv.leram.contains(m.id) && !sv.recusaram.contains(m.id)) {
                    return xml("ok", sv, sv.campos.get("cotacao"));
                }
            }
        }
        return xml("ok", null, null);
    }

    /**
     * The four forms of aceitarRecusarEntregaNovo.php. GET status=S (ControleSolicitacao): XML,
     * cotacao "fechado" when this courier holds the request (the first to accept), "aberto" when
     * another does. POST with motivo: a quote refused, "1". POST status=N: refused (and released if
     * held), "1"; status=S: "1" taken, "0" another has it. POST without status (ResponderSimServico):
     * "0" another has it, else the offer text "^id^-pickup-+delivery+$valor$urgente# *solicitante".
     * Wrong token: "3" (XML status tokeninvalido).
     */
    private String aceitarRecusar(String metodo, Map<String, String> f) {
        Servico sv = s.servico(f.getOrDefault("idServico", ""));
        Motoboy m = s.motoboy(f.getOrDefault("idMotoboy", ""));
        if ("GET".equals(metodo)) {
            if (!s.tokenOk(f)) return xml("tokeninvalido", null, null);
            if (sv == null || m == null) return xml("ok", null, null);
            return xml("ok", sv, pegar(sv, m) ? "fechado" : "aberto");
        }
        if (!s.tokenOk(f)) return "3";
        if (sv == null || m == null) return "0";
        if (f.containsKey("motivo")) {
            f.put("motivo", ServidorMotoboy.decodificar(f.get("motivo")));
            s.registrar("cotacoesRejeitadas", f);
            return recusar(sv, m, f);
        }
        if ("N".equals(f.get("status"))) return recusar(sv, m, f);
        if (!pegar(sv, m)) return "0";
        if ("S".equals(f.get("status"))) return "1";
        Map<String, String> coleta = endereco(sv, "C", false), entrega = endereco(sv, "E", true);
        return "^" + sv.id + "^-" + limpo(texto(coleta)) + "-+" + limpo(texto(entrega)) + "+$"
                + limpo(sv.campos.get("valor")) + "$"
                + limpo(sv.campos.getOrDefault("urgente", "N")) + "# *" + limpo(sv.campos.get("solicitante"));
    }

    /** The first courier takes an open request; true when this courier holds it. */
    private boolean pegar(Servico sv, Motoboy m) {
        if (sv.idMotoboy == null) sv.idMotoboy = m.id;
        return sv.idMotoboy == m.id;
    }

    private String recusar(Servico sv, Motoboy m, Map<String, String> f) {
        sv.recusaram.add(m.id);
        if (Integer.valueOf(m.id).equals(sv.idMotoboy)) sv.idMotoboy = null;
        s.registrar("recusas", f);
        return "1";
    }

    /** ResponderNaoServico: "1" refused, "0" unknown or already held by this courier. */
    private String rejeitar(Map<String, String> f) {
        Servico sv = s.servico(f.getOrDefault("idServico", ""));
        Motoboy m = s.motoboy(f.getOrDefault("idMotoboy", ""));
        if (sv == null || m == null || Integer.valueOf(m.id).equals(sv.idMotoboy)) return "0";
        return recusar(sv, m, f);
    }

    /** "1" quote recorded, "0" not an open quote request, "0;tokeninvalido". */
    private String cotacao(Map<String, String> f) {
        if (!s.tokenOk(f)) return "0;tokeninvalido";
        Servico sv = s.servico(f.getOrDefault("idServico", ""));
        if (s.motoboy(f.getOrDefault("idMotoboy", "")) == null || sv == null || sv.idMotoboy != null
                || !"S".equals(sv.campos.get("cotacao"))) return "0";
        f.put("duvida", ServidorMotoboy.decodificar(f.getOrDefault("duvida", "")));
        s.registrar("cotacoes", f);
        return "1";
    }

    /** status L (read) or O (holds it): "1"; "0" unknown request; "0;tokeninvalido". */
    private String confirmar(Map<String, String> f) {
        if (!s.tokenOk(f)) return "0;tokeninvalido";
        Servico sv = s.servico(f.getOrDefault("idServico", ""));
        Motoboy m = s.motoboy(f.getOrDefault("idMotoboy", ""));
        if (sv == null || m == null) return "0";
        if ("L".equals(f.get("status"))) sv.leram.add(m.id);
        s.registrar("confirmacoes", f);
        return "1";
    }

    /** codigo "200" cancelled (the request is open again for the others), "404" not held by idProf, "450" token. */
    private String cancelamento(Map<String, String> f) {
        if (!s.tokenOk(f)) return "{\"codigo\":\"450\"}";
        Servico sv = s.servico(f.getOrDefault("idServico", ""));
        Motoboy m = s.motoboy(f.getOrDefault("idProf", ""));
        if (sv == null || m == null || !Integer.valueOf(m.id).equals(sv.idMotoboy)) {
            return "{\"codigo\":\"404\",\"mensagem\":\"Serviço não está com este profissional\"}";
        }
        sv.idMotoboy = null;
        sv.recusaram.add(m.id);
        s.registrar("cancelamentos", f);
        return "{\"codigo\":\"200\"}";
    }

    /** A new message (mensagemNova) or a reply (resposta, idMensagem): "1" stored, "0" unknown courier or empty. */
    private String mensagem(Map<String, String> f) {
        String texto = f.getOrDefault("mensagemNova", f.getOrDefault("resposta", ""));
        if (s.motoboy(f.getOrDefault("idMotoboy", "")) == null || texto.trim().isEmpty()) return "0";
        s.registrar("mensagens", f);
        return "1";
    }

    /** acao chegou/coletou/entregou sets the address's horaChegou/horaColetado/horaEntregue: "1"; "0"; "tokeninvalido". */
    private String finalizarEndereco(Map<String, String> f) {
        if (!s.tokenOk(f)) return "tokeninvalido";
        Servico sv = servicoDoMotoboy(f);
        Map<String, String> e = sv == null ? null : sv.endereco(f.getOrDefault("idEndereco", "").trim());
        String coluna = Map.of("chegou", "horaChegou", "coletou", "horaColetado", "entregou", "horaEntregue")
                .get(f.getOrDefault("acao", ""));
        if (e == null || coluna == null) return "0";
        e.put(coluna, f.getOrDefault("hora", ""));
        s.registrar("finalizacoes", f);
        return "1";
    }

    /** Sets the request's status: "1"; "0" not held by this courier; "tokeninvalido". */
    private String finalizarServico(Map<String, String> f) {
        if (!s.tokenOk(f)) return "tokeninvalido";
        Servico sv = servicoDoMotoboy(f);
        if (sv == null) return "0";
        sv.status = f.getOrDefault("status", "");
        s.registrar("finalizacoesOS", f);
        return "1";
    }

    private Servico servicoDoMotoboy(Map<String, String> f) {
        Servico sv = s.servico(f.getOrDefault("idServico", ""));
        Motoboy m = s.motoboy(f.getOrDefault("idMotoboy", ""));
        return sv != null && m != null && Integer.valueOf(m.id).equals(sv.idMotoboy) ? sv : null;
    }

    /**
     * imagemRecebe.php and imagemProtocolo.php: stores the base64 image and answers its name
     * ("documentos/3.jpg"); a document of a known courier (docsProf=S, identificador) is filed
     * under it. Any other reply is an error text.
     */
    private String imagem(Map<String, String> f, String pasta) {
        if (!s.tokenExigido(f)) return "Erro: token inválido";
        byte[] dados = ServidorMotoboy.imagem(f);
        if (dados.length == 0) return "Erro: imagem inválida";
        String nome = s.guardarArquivo(pasta, ".jpg", dados);
        Motoboy m = s.motoboy(f.getOrDefault("idMotoboy", ""));
        if (m != null && "S".equals(f.get("docsProf")) && !f.getOrDefault("identificador", "").isEmpty()) {
            m.documentos.put(f.get("identificador"), nome);
        }
        f.put("arquivo", nome);
        s.registrar("uploads", f);
        return nome;
    }

    /** QR/protocol texts: {"resposta":"S"}, else "N" with a motivo. */
    private String protocolos(Map<String, String> f) {
        if (!s.tokenOk(f)) return "{\"resposta\":\"N\",\"motivo\":\"tokeninvalido\"}";
        return guardar(f, "dados", "protocolos") ? "{\"resposta\":\"S\"}" : "{\"resposta\":\"N\",\"motivo\":\"dados invalidos\"}";
    }

    /** Logs and route points: {"retorno":"1"} stored, "0" not a JSON array, "2" wrong token. */
    private String retorno(Map<String, String> f, String campo, String tipo) {
        return "{\"retorno\":\"" + (!s.tokenOk(f) ? "2" : guardar(f, campo, tipo) ? "1" : "0") + "\"}";
    }

    /** Stores each object of the JSON array in field campo under tipo; false when it is not one. */
    private boolean guardar(Map<String, String> f, String campo, String tipo) {
        try {
            JSONArray a = new JSONArray(f.getOrDefault(campo, ""));
            for (int i = 0; i < a.length(); i++) {
                JSONObject o = a.getJSONObject(i);
                Map<String, String> item = new LinkedHashMap<>();
                for (Iterator<String> k = o.keys(); k.hasNext(); ) {
                    String chave = k.next();
                    item.put(chave, o.optString(chave));
                }
                if (f.containsKey("idMotoboy")) item.putIfAbsent("idMotoboy", f.get("idMotoboy"));
                s.registrar(tipo, item);
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * The route polyline from indexStart on, TAMANHO_PAGINA_ROTA characters a page: indexStart =
     * where the next page starts, status "1" on the page past the end (its texto is empty), so
     * that no text rides on the last page. No route: 404.
     */
    private String rotaPolyline(Map<String, String> f) throws Exception {
        Servico sv = s.servico(f.getOrDefault("idServico", ""));
        if (sv == null || sv.rota == null) return null;
        int inicio;
        try {
            inicio = Math.max(0, Integer.parseInt(f.getOrDefault("indexStart", "0").trim()));
        } catch (NumberFormatException e) {
            inicio = 0;
        }
        inicio = Math.min(inicio, sv.rota.length());
        int fim = Math.min(inicio + TAMANHO_PAGINA_ROTA, sv.rota.length());
        JSONObject o = new JSONObject();
        o.put("indexStart", String.valueOf(fim));
        o.put("texto", sv.rota.substring(inicio, fim));
        o.put("status", inicio >= sv.rota.length() ? "1" : "0");
        return o.toString();
    }

    /** The service document that LerXml and BuscarEntrega read; cotacao given apart, sv null for none. */
    static String xml(String status, Servico sv, String cotacao) {
        StringBuilder x = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<retorno><status>")
                .append(status).append("</status>");
        if (sv != null) {
            Map<String, String> campos = new LinkedHashMap<>(sv.campos);
            campos.put("cotacao", cotacao);
            x.append("<servico><idServico>").append(sv.id).append("</idServico>");
            tags(x, campos);
            for (Map<String, String> e : sv.enderecos) {
                tags(x.append("<endereco>"), e).append("</endereco>");
            }
            x.append("</servico>");
        }
        return x.append("</retorno>\n").toString();
    }

    private static StringBuilder tags(StringBuilder x, Map<String, String> campos) {
        campos.forEach((k, v) -> x.append('<').append(k).append('>').append(Paginas.h(v)).append("</").append(k).append('>'));
        return x;
    }

    /** The first (or last) address of a tipo, or the first of any tipo. */
    static Map<String, String> endereco(Servico sv, String tipo, boolean ultimo) {
        Map<String, String> achado = null;
        for (Map<String, String> e : sv.enderecos) {
            if (tipo.equals(e.get("tipo")) && (achado == null || ultimo)) achado = e;
        }
        return achado != null || sv.enderecos.isEmpty() ? achado : sv.enderecos.get(0);
    }

    /** "Rua A 10, Centro, Sao Paulo" */
    static String texto(Map<String, String> e) {
        if (e == null) return "";
        return e.get("rua") + " " + e.get("numero") + ", " + e.get("bairro") + ", " + e.get("cidade");
    }

    /** Drops the offer text's delimiters ^ - + $ # * from a value. */
    private static String limpo(String v) {
        return v == null ? "" : v.replaceAll("[\\^\\-+$#*]", " ").trim();
    }
}
