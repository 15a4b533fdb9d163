package servidor;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The web pages of the server stand-in (see ServidorMotoboy) that the app's WebViews load: each a
 * minimal page built from the request and the state, whose controls call the bridge methods that
 * the loading Activity offers (chaveColetarEntrega, chaveMotivoCheguei, pocwebview) and whose
 * script functions are the ones the app calls back. Called with the server's lock held.
 */
class Paginas {

    private static final double RAIO_KM = 30;

    private final ServidorMotoboy s;

    Paginas(ServidorMotoboy servidor) {
        this.s = servidor;
    }

    /** Puts each page under its file name. */
    void rotas(Map<String, ServidorMotoboy.Rota> r) {
        r.put("mobileCadProfissional.php", this::cadastro);
        r.put("mobileFotosDocs.php", (m, f) -> documentos(f));
        r.put("mobileLogar.php", (m, f) -> relatorios(f));
        r.put("mobileIndicar.php", this::indicar);
        r.put("politicaPrivacidadeAndroid.php", (m, f) -> privacidade());
        r.put("assinarTela.php", this::assinatura);
        r.put("concorrerServicoSemProfissional.php", (m, f) -> semProfissional(f));
        r.put("mapa.php", (m, f) -> mapa(f));
        r.put("chamarMototaxi.php", (m, f) -> mapa(f));
        r.put("documentosFiscais.php", (m, f) -> documentosFiscais(f));
    }

    /**
     * CadastrarActivity: the registration form with a photo per document kind; the form posts
     * back here, and the new courier (with a token) is handed to cadastroProfissional.
     */
    private String cadastro(String metodo, Map<String, String> f) {
        String msg = "";
        if (!s.tokenOk(f) || ("S".equals(f.get("validarAppToken")) && !f.containsKey("token"))) {
            return pagina("Cadastro", "<p>Aplicativo não autorizado.</p>"
                    + botao("Voltar", "chaveColetarEntrega", "menu", "voltar"));
        }
        if ("POST".equals(metodo)) {
            Motoboy m = s.cadastrar(f.getOrDefault("nome", ""), f.getOrDefault("email", ""),
                    f.getOrDefault("login", ""), f.getOrDefault("senha", ""));
            if (m != null) {
                m.tokenAut = s.novoToken();
                for (String id : s.tiposDocumento.keySet()) {
                    if (!f.getOrDefault("doc_" + id, "").isEmpty()) m.documentos.put(id, f.get("doc_" + id));
                }
                return pagina("Cadastro", "<p>Cadastro concluído. Bem-vindo, " + h(m.nome) + "!</p><script>"
                        + chamada("chaveColetarEntrega", "cadastroProfissional", "" + m.id, m.login, m.senha, m.tokenAut)
                        + ";</script>");
            }
            msg = s.login(f.getOrDefault("login", "")) != null ? "Login já está sendo usado" : "E-mail já cadastrado";
        }
        StringBuilder c = new StringBuilder("<p id=\"msg\">").append(h(msg)).append("</p>")
                .append("<form method=\"post\" action=\"mobileCadProfissional.php\">")
                .append(oculto("token", f.get("token"))).append(oculto("btnGallery", f.get("btnGallery")));
        String[][] campos = {{"nome", "Nome", "text"}, {"email", "E-mail", "email"}, {"telFixo", "Telefone", "tel"},
                {"celular", "Celular", "tel"}, {"login", "Login", "text"}, {"senha", "Senha", "password"}};
        for (String[] k : campos) {
            c.append("<label>").append(k[1]).append(" <input name=\"").append(k[0]).append("\" type=\"").append(k[2])
                    .append("\" value=\"").append(h("senha".equals(k[0]) ? "" : f.get(k[0])))
                    .append("telFixo".equals(k[0]) ? "\">" : "\" required>").append("</label>");
        }
        s.tiposDocumento.forEach((id, label) -> {
            c.append("<p>").append(h(label)).append(": <span id=\"st_").append(h(id)).append("\">")
                    .append(f.getOrDefault("doc_" + id, "").isEmpty() ? "pendente" : "enviada").append("</span>")
                    .append("<input type=\"hidden\" name=\"doc_").append(h(id)).append("\" id=\"").append(h(id))
                    .append("\" value=\"").append(h(f.get("doc_" + id))).append("\"> ")
                    .append(botao("Câmera", "chaveColetarEntrega", "cadastroProfissionalFoto", id, label, id));
            if ("S".equals(f.get("btnGallery"))) {
                c.append(botao("Galeria", "chaveColetarEntrega", "cadastroProfissionalFotoChoose", id, label, id));
            }
            c.append("</p>");
        });
        c.append("<button type=\"submit\">Cadastrar</button></form>")
                .append(botao("Voltar", "chaveColetarEntrega", "menu", "voltar"))
                .append("<script>function recebeCaminhoFotoAndroid(campo, caminho, label) {"
                        + " document.getElementById(campo).value = caminho;"
                        + " document.getElementById('st_' + campo).textContent = label + ' enviada'; }"
                        + "function erroReceberCaminhoFoto(msg, campo) {"
                        + " document.getElementById('st_' + campo).textContent = msg; }"
                        + "function msgCadastro(m) { document.getElementById('msg').textContent = m; }"
                        + "var msgLogin = msgCadastro, msgRecuperarSenha = msgCadastro;</script>");
        return pagina("Cadastro de profissional", c.toString());
    }

    /** FotosDocumentos: the courier's documents, each sent or pending, with camera and gallery buttons. */
    private String documentos(Map<String, String> f) {
        Motoboy m = sessao(f);
        if (m == null) return expirada();
        StringBuilder c = new StringBuilder();
        s.tiposDocumento.forEach((id, label) -> {
            String arquivo = m.documentos.get(id);
            c.append("<p>").append(h(label)).append(": <span id=\"st_").append(h(id)).append("\">")
                    .append(arquivo == null ? "pendente" : "enviado (" + h(arquivo) + ")").append("</span> ")
                    .append(botao("Câmera", "chaveColetarEntrega", "fotoDocsEnviar", id, label, id));
            if ("S".equals(f.get("btnGallery"))) {
                c.append(botao("Galeria", "chaveColetarEntrega", "fotoDocsEnviarChoose", id, label, id));
            }
            c.append("</p>");
        });
        c.append(botao("Relatórios", "chaveColetarEntrega", "menu", "relatorios"))
                .append(botao("Voltar", "chaveColetarEntrega", "menu", "voltarLogado"))
                .append(botao("Sair da conta", "chaveColetarEntrega", "voltarTelaLogarApp"))
                .append("<script>function mensagemDoc(id, label, nome, msg) {"
                        + " document.getElementById('st_' + id).textContent = msg; }</script>");
        return pagina("Documentos de " + m.nome, c.toString());
    }

    /** RelatorioActivity (newActivity=S) and FotosDocumentos: the courier's services and their total. */
    private String relatorios(Map<String, String> f) {
        Motoboy m = sessao(f);
        if (m == null) return expirada();
        StringBuilder c = new StringBuilder("<table><tr><th>Serviço</th><th>Solicitante</th><th>Status</th><th>Valor</th></tr>");
        double total = 0;
        for (Servico sv : s.servicos.values()) {
            if (!Integer.valueOf(m.id).equals(sv.idMotoboy)) continue;
            String valor = sv.campos.getOrDefault("valor", "0");
            c.append("<tr><td>").append(sv.id).append("</td><td>").append(h(sv.campos.get("solicitante")))
                    .append("</td><td>").append(h(sv.status)).append("</td><td>").append(h(valor)).append("</td></tr>");
            try {
                total += Double.parseDouble(valor.replace(',', '.'));
            } catch (NumberFormatException e) {
                // a value that is not a number adds nothing
            }
        }
        c.append("</table><p>Total: ").append(String.format("%.2f", total)).append("</p>")
                .append(botao("Mensagens", "chaveColetarEntrega", "menu", "mensagem"))
                .append(botao("Voltar", "chaveColetarEntrega", "menu", "voltarLogado"))
                .append("S".equals(f.get("newActivity")) ? botao("Ficar offline", "chaveColetarEntrega", "ficarOff")
                        : botao("Documentos", "chaveColetarEntrega", "fotoDocs"))
                .append(botao("Sair da conta", "chaveColetarEntrega", "voltarTelaLogarApp"));
        return pagina("Relatórios de " + m.nome, c.toString());
    }

    /** IndicacaoActiviy: the courier's code and a form to refer a client (posted back here). */
    private String indicar(String metodo, Map<String, String> f) {
        Motoboy m = sessao(f);
        if (m == null) return expirada();
        String msg = "";
        if ("POST".equals(metodo)) {
            if (f.getOrDefault("nome", "").trim().isEmpty() || f.getOrDefault("telefone", "").trim().isEmpty()) {
                msg = "Informe nome e telefone";
            } else {
                s.registrar("indicacoes", f);
                msg = "Indicação de " + f.get("nome") + " enviada";
            }
        }
        StringBuilder c = new StringBuilder("<p>Seu código: <b>").append(h(m.codigo)).append("</b></p><p>")
                .append(h(msg)).append("</p><form method=\"post\" action=\"mobileIndicar.php\">")
                .append(oculto("idMotoboy", "" + m.id)).append(oculto("tokenAut", m.tokenAut))
                .append("<label>Nome <input name=\"nome\" required></label>")
                .append("<label>Telefone <input name=\"telefone\" type=\"tel\" required></label>")
                .append("<button type=\"submit\">Indicar</button></form><ul>");
        for (Map<String, String> i : s.recebidos("indicacoes")) {
            if (String.valueOf(m.id).equals(i.get("idMotoboy"))) {
                c.append("<li>").append(h(i.get("nome"))).append(" ").append(h(i.get("telefone"))).append("</li>");
            }
        }
        c.append("</ul>").append(botao("Mensagens", "chaveColetarEntrega", "menu", "mensagem"))
                .append(botao("Voltar", "chaveColetarEntrega", "menu", "voltarLogado"))
                .append(botao("Sair", "chaveColetarEntrega", "sair"));
        return pagina("Indique um cliente", c.toString());
    }

    /** PrivacidadeActivity: the policy paragraphs in the state. */
    private String privacidade() {
        StringBuilder c = new StringBuilder();
        for (String p : s.politicaPrivacidade) c.append("<p>").append(h(p)).append("</p>");
        c.append(botao("Voltar", "chaveColetarEntrega", "menu", "voltarLogado"))
                .append(botao("Ficar offline", "chaveColetarEntrega", "ficarOff"))
                .append(botao("Fechar", "chaveColetarEntrega", "sair"));
        return pagina("Política de privacidade - " + s.configGeral.get("nomeapp"), c.toString());
    }

    /**
     * ActivityMotivoCheguei: a signature pad for the address; the page posts the drawing back
     * here, gets the stored name (".png") and hands it to recebeOkAssinaturaSalva.
     */
    private String assinatura(String metodo, Map<String, String> f) {
        Servico sv = s.servico(f.getOrDefault("idServico", ""));
        Map<String, String> e = sv == null ? null : sv.endereco(f.getOrDefault("idEndereco", "").trim());
        if ("POST".equals(metodo)) {
            if (!s.tokenExigido(f)) return "Erro: token inválido";
            if (e == null) return "Erro: endereço não encontrado";
            byte[] dados = ServidorMotoboy.imagem(f);
            if (dados.length == 0) return "Erro: assinatura vazia";
            String nome = s.guardarArquivo("assinaturas", ".png", dados);
            e.put("assinatura", nome);
            f.put("arquivo", nome);
            s.registrar("assinaturas", f);
            return nome;
        }
        if (e == null) return pagina("Assinatura", "<p>Endereço não encontrado.</p>");
        String idS = "" + sv.id, idE = e.get("idEndereco");
        String post = "new URLSearchParams({idServico: " + js(idS) + ", idEndereco: " + js(idE) + ", token: "
                + js(f.getOrDefault("token", "")) + ", image: c.toDataURL('image/png')})";
        return pagina("Assinatura", "<p>" + h(Respostas.texto(e)) + "</p><p>Responsável: " + h(e.get("responsavel"))
                + "</p><canvas id=\"c\" width=\"320\" height=\"200\" style=\"border:1px solid #000;touch-action:none\">"
                + "</canvas><p id=\"msg\"></p><button onclick=\"limpar()\">Limpar</button>"
                + "<button onclick=\"salvar()\">Salvar</button><script>"
                + "var c = document.getElementById('c'), x = c.getContext('2d'), tracando = false, assinou = false;"
                + "function ponto(ev) { var r = c.getBoundingClientRect(); return [ev.clientX - r.left, ev.clientY - r.top]; }"
                + "c.onpointerdown = function (ev) { tracando = true; x.beginPath(); x.moveTo.apply(x, ponto(ev)); };"
                + "c.onpointermove = function (ev) {"
                + " if (tracando) { x.lineTo.apply(x, ponto(ev)); x.stroke(); assinou = true; } };"
                + "c.onpointerup = function () { tracando = false; };"
                + "function limpar() { x.clearRect(0, 0, c.width, c.height); assinou = false; }"
                + "function msg(t) { document.getElementById('msg').textContent = t; }"
                + "function salvar() { if (!assinou) { msg('Assine antes de salvar'); return; }"
                + " fetch('assinarTela.php', {method: 'POST', body: " + post + "})"
                + ".then(function (r) { return r.text(); }).then(function (nome) {"
                + " if (/\\.png$/.test(nome)) chaveMotivoCheguei.recebeOkAssinaturaSalva(nome, " + js(idS) + ", " + js(idE) + ");"
                + " else msg(nome); }); }</script>");
    }

    /**
     * ActivityAceitaServicoProf: the open requests within RAIO_KM of la/lo, nearest first (all of
     * them when la/lo are not numbers), each with a "Quero este" form that asks this page again
     * with its idServico: the request is then held for this courier (as a first accept does) and
     * offered to his app by principal.php; the answer is one line of text.
     */
    private String semProfissional(Map<String, String> f) {
        Motoboy m = sessao(f);
        if (m == null) return pagina("Serviços sem profissional", "<p>Sessão expirada, entre de novo no aplicativo.</p>");
        if (f.containsKey("idServico")) {
            Servico sv = s.servico(f.get("idServico"));
            String linha;
            if (sv == null) {
                linha = "Serviço não encontrado.";
            } else if (sv.idMotoboy != null) {
                linha = "O serviço " + sv.id + (sv.idMotoboy == m.id ? " já é seu." : " já está com outro profissional.");
            } else {
                sv.idMotoboy = m.id;
                sv.escolhido = true;
                sv.leram.remove(m.id);
                sv.recusaram.remove(m.id);
                linha = "O serviço " + sv.id + " é seu: ele chega como solicitação nova, aceite-a para confirmar.";
            }
            return pagina("Serviços sem profissional", "<p>" + h(linha) + "</p>");
        }
        double la, lo;
        try {
            la = Double.parseDouble(f.get("la"));
            lo = Double.parseDouble(f.get("lo"));
        } catch (RuntimeException e) {
            la = lo = Double.NaN;
        }
        List<double[]> perto = new ArrayList<>();
        for (Servico sv : s.servicos.values()) {
            Map<String, String> e = Respostas.endereco(sv, "C", false);
            if (sv.idMotoboy != null || e == null) continue;
            double d = Double.isNaN(la) ? 0 : km(la, lo, Double.parseDouble(e.get("la")), Double.parseDouble(e.get("lo")));
            if (d <= RAIO_KM) perto.add(new double[]{d, sv.id});
        }
        perto.sort((a, b) -> Double.compare(a[0], b[0]));
        StringBuilder c = new StringBuilder(perto.isEmpty() ? "<p>Nenhum serviço por perto.</p>" : "");
        StringBuilder consulta = new StringBuilder();
        for (String k : new String[]{"idMotoboy", "la", "lo", "tokenAut"}) consulta.append(oculto(k, f.get(k)));
        for (double[] p : perto) {
            Servico sv = s.servicos.get((int) p[1]);
            c.append("<form action=\"concorrerServicoSemProfissional.php\"><p><b>").append(sv.id).append("</b> ").append(h(sv.campos.get("solicitante"))).append(" - ")
                    .append(h(Respostas.texto(Respostas.endereco(sv, "C", false)))).append(" → ")
                    .append(h(Respostas.texto(Respostas.endereco(sv, "E", true)))).append(" - R$ ")
                    .append(h(sv.campos.get("valor"))).append(Double.isNaN(la) ? "" : String.format(" - %.1f km", p[0]))
                    .append(" <button>Quero este</button></p>").append(consulta)
                    .append(oculto("idServico", "" + sv.id)).append("</form>");
        }
        return pagina("Serviços sem profissional", c.toString());
    }

    /**
     * mapa.php / chamarMototaxi.php: the addresses of idServico (or only idEndereco), each with a
     * map link; without idServico, the courier's position la/lo and the addresses of the services
     * he holds, with their distance from it.
     */
    private String mapa(Map<String, String> f) {
        if (!f.containsKey("idServico")) return posicao(f);
        Servico sv = s.servico(f.getOrDefault("idServico", ""));
        if (sv == null) return pagina("Mapa", "<p>Serviço não encontrado.</p>");
        StringBuilder c = new StringBuilder();
        for (Map<String, String> e : sv.enderecos) {
            if (f.containsKey("idEndereco") && !e.get("idEndereco").equals(f.get("idEndereco").trim())) continue;
            c.append("<p>").append("C".equals(e.get("tipo")) ? "Coleta: " : "Entrega: ").append(h(Respostas.texto(e)))
                    .append(" ").append(geo(e.get("la"), e.get("lo"))).append("</p>");
        }
        return pagina("Serviço " + sv.id, c.toString());
    }

    private String posicao(Map<String, String> f) {
        Motoboy m = sessao(f);
        if (m == null) return expirada();
        double la, lo;
        try {
            la = Double.parseDouble(f.get("la"));
            lo = Double.parseDouble(f.get("lo"));
        } catch (RuntimeException e) {
            return pagina("Mapa", "<p>Posição ainda não conhecida.</p>");
        }
        StringBuilder c = new StringBuilder("<p>Você está aqui: ").append(geo(f.get("la"), f.get("lo"))).append("</p>");
        for (Servico sv : s.servicos.values()) {
            if (!Integer.valueOf(m.id).equals(sv.idMotoboy)) continue;
            for (Map<String, String> e : sv.enderecos) {
                c.append("<p>").append(sv.id).append(" ").append("C".equals(e.get("tipo")) ? "Coleta: " : "Entrega: ")
                        .append(h(Respostas.texto(e))).append(String.format(" - %.1f km ",
                                km(la, lo, Double.parseDouble(e.get("la")), Double.parseDouble(e.get("lo")))))
                        .append(geo(e.get("la"), e.get("lo"))).append("</p>");
            }
        }
        return pagina("Mapa de " + m.nome, c.toString());
    }

    /** documentosFiscais.php (ActivityDocFiscais): the service's value and, per address, its products and amounts. */
    private String documentosFiscais(Map<String, String> f) {
        if (!s.tokenExigido(f)) return pagina("Documentos fiscais", "<p>Aplicativo não autorizado.</p>");
        Servico sv = s.servico(f.getOrDefault("idServico", ""));
        if (sv == null) return pagina("Documentos fiscais", "<p>Serviço não encontrado.</p>");
        StringBuilder c = new StringBuilder("<p>").append(h(sv.campos.get("solicitante"))).append(" - Frete R$ ")
                .append(h(sv.campos.get("valor"))).append("</p><table><tr><th>Endereço</th><th>Produtos</th>"
                        + "<th>Valor dos produtos</th><th>A receber</th></tr>");
        for (Map<String, String> e : sv.enderecos) {
            c.append("<tr><td>").append(h(Respostas.texto(e))).append("</td><td>").append(h(e.get("produtos")))
                    .append("</td><td>").append(h(e.get("valorProdutos"))).append("</td><td>")
                    .append(h(e.get("totalReceber"))).append("</td></tr>");
        }
        return pagina("Documentos fiscais do serviço " + sv.id, c.append("</table>").toString());
    }

    private static String geo(String la, String lo) {
        return "<a href=\"geo:" + h(la) + "," + h(lo) + "?q=" + h(la) + "," + h(lo) + "\">Abrir no mapa</a>";
    }

    // ---- helpers ----

    /** The courier of idMotoboy (or id) when tokenAut is its token; else null. */
    private Motoboy sessao(Map<String, String> f) {
        Motoboy m = s.motoboy(f.getOrDefault("idMotoboy", f.getOrDefault("id", "")));
        return m != null && m.tokenAut.equals(f.get("tokenAut")) ? m : null;
    }

    private String expirada() {
        return pagina("Sessão expirada", "<p>Sua sessão expirou, entre de novo no aplicativo.</p>"
                + botao("Entrar", "chaveColetarEntrega", "voltarTelaLogarApp"));
    }

    private static double km(double la1, double lo1, double la2, double lo2) {
        double dLa = Math.toRadians(la2 - la1), dLo = Math.toRadians(lo2 - lo1);
        double a = Math.pow(Math.sin(dLa / 2), 2)
                + Math.cos(Math.toRadians(la1)) * Math.cos(Math.toRadians(la2)) * Math.pow(Math.sin(dLo / 2), 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    private String pagina(String titulo, String corpo) {
        return "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\"><title>" + h(titulo) + "</title>"
                + "<style>body{font-family:sans-serif;margin:12px}label{display:block;margin:6px 0}"
                + "button{margin:4px;padding:8px 12px}h1{font-size:1.3em;color:" + h(s.configGeral.get("corTexto"))
                + ";background:" + h(s.configGeral.get("corFundo")) + ";padding:8px}</style></head><body><h1>"
                + h(titulo) + "</h1>" + corpo + "</body></html>\n";
    }

    /** A button that calls objeto.metodo('arg', ...) of the app's bridge. */
    private static String botao(String rotulo, String objeto, String metodo, String... args) {
        return "<button type=\"button\" onclick=\"" + h(chamada(objeto, metodo, args)) + "\">" + h(rotulo) + "</button>";
    }

    private static String chamada(String objeto, String metodo, String... args) {
        List<String> a = new ArrayList<>();
        for (String x : args) a.add(js(x));
        return objeto + "." + metodo + "(" + String.join(", ", a) + ")";
    }

    private static String oculto(String nome, String valor) {
        return valor == null ? "" : "<input type=\"hidden\" name=\"" + nome + "\" value=\"" + h(valor) + "\">";
    }

    /** A single-quoted JavaScript string. */
    static String js(String v) {
        return "'" + (v == null ? "" : v).replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n")
                .replace("<", "\\x3c") + "'";
    }

    /** Text escaped for HTML and XML. */
    static String h(String v) {
        return v == null ? "" : v.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
