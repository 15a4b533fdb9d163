package servidor;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the courier app's server (https://motoboy-server.example, see Url.java), for the
 * tests and the start: a small HTTPS server on &lt;stub.ip&gt;:443 that answers each endpoint the app
 * calls, in the format the app parses, from its in-memory state. Tests start it in-process with
 * iniciar() and stop it with parar(); main runs it on its own. Not the real server: it keeps no
 * data between runs.
 */
public class ServidorMotoboy {

    /** Handles one endpoint: the request method and its query and form fields give the body. */
    interface Rota {
        String responder(String metodo, Map<String, String> f) throws Exception;
    }

    private final HttpsServer https;
    private final ExecutorService threads = Executors.newCachedThreadPool();
    private final Map<String, Rota> rotas = new HashMap<>();
    private final SecureRandom aleatorio = new SecureRandom();
    private final AtomicInteger proximoEndereco = new AtomicInteger();
    private int proximoArquivo;

    final Map<Integer, Motoboy> motoboys = new LinkedHashMap<>();
    final Map<Integer, Servico> servicos = new LinkedHashMap<>();
    final Map<String, List<Map<String, String>>> recebidos = new HashMap<>();
    final Map<String, byte[]> arquivos = new HashMap<>();

    /** General config, sent by configurarApp.php as it stands. */
    public final Map<String, String> configGeral = Collections.synchronizedMap(new LinkedHashMap<>());
    /** App config, sent by configApp.php as it stands (plus status and codigoProfissional). */
    public final Map<String, String> configApp = Collections.synchronizedMap(new LinkedHashMap<>());
    /** Document kinds asked for on the registration and documents pages: identificador to label. */
    public final Map<String, String> tiposDocumento = Collections.synchronizedMap(new LinkedHashMap<>());
    /** Paragraphs of politicaPrivacidadeAndroid.php. */
    public final List<String> politicaPrivacidade = Collections.synchronizedList(new ArrayList<>());

    private ServidorMotoboy(String ip, String keystore) throws Exception {
        configGeral.put("usarConfig", "S");
        configGeral.put("nomeapp", "Motoboy");
        configGeral.put("txtapp", "Entregas");
        configGeral.put("txtpinegrito", "");
        configGeral.put("txtpisemnegrito", "");
        configGeral.put("txtpisite", "");
        configGeral.put("pubMapp", "N");
        configGeral.put("corTexto", "#ffffff");
        configGeral.put("corFundo", "#1565c0");
        configApp.put("usarConfig", "S");
        configApp.put("nomeapp", "Motoboy");
        configApp.put("corTexto", "#ffffff");
        configApp.put("corFundo", "#1565c0");
        configApp.put("pubMapp", "N");
        configApp.put("menuAceitaSemProf", "N");
        configApp.put("nomeMenuSemProf", "Serviços sem profissional");
        configApp.put("titulonotif", "Entrega para você");
        configApp.put("subtitulonotif", "Toque para ver a entrega");
        configApp.put("titulonotifcotacao", "Nova solicitação");
        configApp.put("subtitulonotifcotacao", "Toque para ver a solicitação");
        tiposDocumento.put("cnh", "CNH");
        tiposDocumento.put("crlv", "Documento do veículo");
        tiposDocumento.put("residencia", "Comprovante de residência");
        politicaPrivacidade.add("Enquanto você está online, o aplicativo envia sua localização à central para "
                + "oferecer e acompanhar entregas. Fotos, assinaturas e documentos enviados ficam guardados "
                + "com o serviço ou com seu cadastro.");

        new Respostas(this).rotas(rotas);
        new Paginas(this).rotas(rotas);

        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keystore)) {
            ks.load(in, "changeit".toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, "changeit".toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        https = HttpsServer.create(new InetSocketAddress(ip, 443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        https.setExecutor(threads);
        https.createContext("/", this::atender);
        https.start();
    }

    /** Starts a stand-in on -Dstub.ip (default 127.0.0.1) port 443 with the key in -Dstub.keystore. */
    public static ServidorMotoboy iniciar() throws Exception {
        return new ServidorMotoboy(System.getProperty("stub.ip", "127.0.0.1"),
                System.getProperty("stub.keystore", "target/stub/keystore.p12"));
    }

    /** Stops it at once and frees the port, so the next test can start another. */
    public void parar() {
        https.stop(0);
        threads.shutdownNow();
    }

    /** Runs the stand-in until the process is ended. */
    public static void main(String[] args) throws Exception {
        iniciar();
        System.out.println("Server stand-in: https://motoboy-server.example on "
                + System.getProperty("stub.ip", "127.0.0.1") + ":443");
    }

    // ---- state, for tests and the start ----

    /** Adds a courier that can log in with login and senha; its token stays "" until a login. */
    public synchronized Motoboy addMotoboy(String nome, String email, String login, String senha) {
        Motoboy m = new Motoboy(motoboys.size() + 1, nome, email, login, senha);
        motoboys.put(m.id, m);
        return m;
    }

    /** Adds an open request (cotacao "N", mototaxi "N"); give it addresses with Servico.endereco. */
    public synchronized Servico addServico(String solicitante, String valor) {
        Servico s = new Servico(servicos.size() + 1, proximoEndereco);
        s.campos.put("cotacao", "N");
        s.campos.put("mototaxi", "N");
        s.campos.put("valor", valor);
        s.campos.put("solicitante", solicitante);
        servicos.put(s.id, s);
        return s;
    }

    public synchronized Motoboy motoboy(int id) {
        return motoboys.get(id);
    }

    /**
     * What the app sent, oldest first, one map of fields per item (tokens and image data left
     * out). Kinds: logs, pontosRota, protocolos (the JSON items as sent), cancelamentos, mensagens,
     * finalizacoes (jaFezFinalizarEnd), finalizacoesOS, confirmacoes (L/O), recusas, cotacoes,
     * cotacoesRejeitadas, senhas (password resets), uploads (plus arquivo, the stored name),
     * indicacoes, assinaturas.
     */
    public synchronized List<Map<String, String>> recebidos(String tipo) {
        return new ArrayList<>(recebidos.getOrDefault(tipo, Collections.emptyList()));
    }

    /** The bytes of an uploaded file, by the name the upload answered; null if unknown. */
    public synchronized byte[] arquivo(String nome) {
        return arquivos.get(nome);
    }

    // ---- helpers for Respostas and Paginas ----

    void registrar(String tipo, Map<String, String> campos) {
        Map<String, String> copia = new LinkedHashMap<>(campos);
        copia.keySet().removeAll(List.of("token", "tokenAut", "image", "senha"));
        recebidos.computeIfAbsent(tipo, k -> new ArrayList<>()).add(copia);
    }

    /** The registration shared with the registration page: null when the login or e-mail is taken. */
    Motoboy cadastrar(String nome, String email, String login, String senha) {
        return login(login) != null || email(email) != null ? null : addMotoboy(nome, email, login, senha);
    }

    /** The bytes of the base64 field image (after a data: URL's comma, if any); none when it is not base64. */
    static byte[] imagem(Map<String, String> f) {
        String b64 = f.getOrDefault("image", "");
        try {
            return Base64.getMimeDecoder().decode(b64.substring(b64.indexOf(',') + 1));
        } catch (IllegalArgumentException e) {
            return new byte[0];
        }
    }

    String guardarArquivo(String pasta, String extensao, byte[] dados) {
        String nome = pasta + "/" + (++proximoArquivo) + extensao;
        arquivos.put(nome, dados);
        return nome;
    }

    String novoToken() {
        byte[] b = new byte[16];
        aleatorio.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }

    Motoboy motoboy(String id) {
        try {
            return motoboys.get(Integer.parseInt(id.trim()));
        } catch (RuntimeException e) {
            return null;
        }
    }

    Servico servico(String id) {
        try {
            return servicos.get(Integer.parseInt(id.trim()));
        } catch (RuntimeException e) {
            return null;
        }
    }

    Motoboy login(String login) {
        for (Motoboy m : motoboys.values()) {
            if (m.login.equals(login)) return m;
        }
        return null;
    }

    Motoboy email(String email) {
        for (Motoboy m : motoboys.values()) {
            if (m.email.equalsIgnoreCase(email)) return m;
        }
        return null;
    }

    /**
     * The token rule: an install token that is sent must not be empty, and
     * a tokenAut sent with a courier id (idMotoboy, id or idProf) must be that courier's.
     */
    boolean tokenOk(Map<String, String> f) {
        if ("".equals(f.get("token"))) return false;
        if (!f.containsKey("tokenAut")) return true;
        String id = f.getOrDefault("idMotoboy", f.getOrDefault("id", f.getOrDefault("idProf", "")));
        if (id.trim().isEmpty()) return true;
        Motoboy m = motoboy(id);
        return m != null && m.tokenAut.equals(f.get("tokenAut"));
    }

    /** The token rule, with the install token required. */
    boolean tokenExigido(Map<String, String> f) {
        return f.containsKey("token") && tokenOk(f);
    }

    // ---- HTTP ----

    private void atender(HttpExchange ex) {
        try {
            // "/mobile/v50../../../motoboy/x.php" and its normalised form both end in x.php;
            // ExecutaURL's trailing space is trimmed.
            String caminho = ex.getRequestURI().getPath().trim();
            Rota rota = rotas.get(caminho.substring(caminho.lastIndexOf('/') + 1));
            Map<String, String> f = new LinkedHashMap<>();
            ler(ex.getRequestURI().getRawQuery(), f);
            ler(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1), f);
            String corpo;
            synchronized (this) {
                corpo = rota == null ? null : rota.responder(ex.getRequestMethod(), f);
            }
            byte[] saida = (corpo == null ? "Não encontrado" : corpo).getBytes(StandardCharsets.UTF_8);
            String tipo = corpo == null ? "text/plain" : corpo.startsWith("<?xml") ? "text/xml"
                    : corpo.startsWith("<!DOCTYPE") ? "text/html" : corpo.startsWith("{") ? "application/json" : "text/plain";
            ex.getResponseHeaders().set("Content-Type", tipo + "; charset=UTF-8");
            ex.sendResponseHeaders(corpo == null ? 404 : 200, saida.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(saida);
            }
        } catch (Exception e) {
            e.printStackTrace();
            try {
                ex.sendResponseHeaders(500, -1);
            } catch (Exception ignorada) {
                // the reply was already started
            }
        } finally {
            ex.close();
        }
    }

    /** Reads an x-www-form-urlencoded text into f; a key without "=" gets "". */
    private static void ler(String texto, Map<String, String> f) {
        if (texto == null) return;
        for (String par : texto.split("&")) {
            if (par.trim().isEmpty()) continue;
            int i = par.indexOf('=');
            f.put(decodificar(i < 0 ? par : par.substring(0, i)).trim(), i < 0 ? "" : decodificar(par.substring(i + 1)));
        }
    }

    /**
     * Percent-decodes a form value. The app sends UTF-8 (OkHttp) or ISO-8859-1 (some ExecutaURL
     * calls): bytes that are not valid UTF-8 are read as ISO-8859-1.
     */
    static String decodificar(String s) {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '+') {
                b.write(' ');
            } else if (c == '%' && i + 2 < s.length() && Character.digit(s.charAt(i + 1), 16) >= 0
                    && Character.digit(s.charAt(i + 2), 16) >= 0) {
                b.write(Integer.parseInt(s.substring(i + 1, i + 3), 16));
                i += 2;
            } else {
                b.write(c);
            }
        }
        try {
            return StandardCharsets.UTF_8.newDecoder().decode(ByteBuffer.wrap(b.toByteArray())).toString();
        } catch (CharacterCodingException e) {
            return new String(b.toByteArray(), StandardCharsets.ISO_8859_1);
        }
    }
}
