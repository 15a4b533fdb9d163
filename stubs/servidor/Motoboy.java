package servidor;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A courier known to the server stand-in (see ServidorMotoboy). Tests and the start may change any
 * field before the app calls.
 */
public class Motoboy {
    public final int id;
    public String nome, email, login, senha;
    /** The courier's code, sent by configApp.php as codigoProfissional. */
    public String codigo;
    /** Second field of the logar.php reply; the app runs its checks only for "s". */
    public String ativo = "s";
    /** Session token: issued by logar.php and by the registration page, "" until then. */
    public String tokenAut = "";
    /** imei of the phone the courier is bound to: a login from another phone gets "2". null: any phone. */
    public String aparelho;
    /** A freelance courier, not allowed in this app: a login gets "3". */
    public boolean avulso;
    /** Document identificador to the stored file's name (imagemRecebe.php, registration page). */
    public final Map<String, String> documentos = new LinkedHashMap<>();

    Motoboy(int id, String nome, String email, String login, String senha) {
        this.id = id;
        this.nome = nome;
        this.email = email;
        this.login = login;
        this.senha = senha;
        this.codigo = "MB" + id;
    }
}
