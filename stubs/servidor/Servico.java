package servidor;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A request (table entrega) held by the server stand-in (see ServidorMotoboy), open until a
 * courier takes it.
 */
public class Servico {
    public final int id;
    /** Columns of table entrega, one XML tag each: cotacao (S/N), mototaxi (S/N), valor, solicitante, urgente, ...; and config, its settings (a JSON object) */
    public final Map<String, String> campos = new LinkedHashMap<>();
    /** Columns of table endereco, one map per address in route order (see endereco). */
    public final List<Map<String, String>> enderecos = new ArrayList<>();
    /** The courier who took it; null while it is open. */
    public Integer idMotoboy;
    /** Taken on the services-without-courier page: principal.php offers it to idMotoboy until he reads it. */
    public boolean escolhido;
    /** entrega status last sent by jaFezFinalizarOS.php (CO, EN, EA, ...). */
    public String status = "";
    /** Route polyline that buscaArrayPolyline.php hands out in pages; null: no route. */
    public String rota;
    /** Couriers that refused it or read it (confirmarServicoApp.php L). */
    public final Set<Integer> recusaram = new HashSet<>(), leram = new HashSet<>();
    private final AtomicInteger proximoEndereco;

    Servico(int id, AtomicInteger proximoEndereco) {
        this.id = id;
        this.proximoEndereco = proximoEndereco;
    }

    /**
     * Adds an address (tipo "C" pickup, "E" delivery) and returns its columns, idEndereco
     * included; further columns (complemento, responsavel, tel1, ...) may be put in the map.
     */
    public synchronized Map<String, String> endereco(String tipo, String rua, String numero, String bairro,
                                                     String cidade, String estado, double la, double lo) {
        Map<String, String> e = new LinkedHashMap<>();
        e.put("idEndereco", String.valueOf(proximoEndereco.incrementAndGet()));
        e.put("tipo", tipo);
        e.put("rua", rua);
        e.put("numero", numero);
        e.put("bairro", bairro);
        e.put("cidade", cidade);
        e.put("estado", estado);
        e.put("la", String.valueOf(la));
        e.put("lo", String.valueOf(lo));
        enderecos.add(e);
        return e;
    }

    Map<String, String> endereco(String idEndereco) {
        for (Map<String, String> e : enderecos) {
            if (e.get("idEndereco").equals(idEndereco)) return e;
        }
        return null;
    }
}
