/*
 * Checks how ControllerEntrega moves services through their statuses as addresses are collected
 * and delivered. ServicosGuardados.guardar stores a service with its addresses. The status helper
 * reads one entrega row as statusApp and status joined by a slash. A service with a second address
 * works as a control that must stay unchanged.
 */
package com.obrelix.dao;

import static com.obrelix.motoboy.ServicosGuardados.campo;
import static com.obrelix.motoboy.ServicosGuardados.endereco;
import static com.obrelix.motoboy.ServicosGuardados.guardar;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.obrelix.util.Util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ControllerEntregaTest {

    private final Context ctx = RuntimeEnvironment.getApplication();

    private String status(String idServico) {
        // campo gives null for an unset column, and string concatenation prints it as null, so an
        // untouched row reads "null/null".
        return campo(ctx, "statusApp", "entrega", "idServico = " + idServico) + "/" + campo(ctx, "status", "entrega", "idServico = " + idServico);
    }

    /** Without the Cheguei button (botaoCheguei "N") a pickup is recorded as collected; the deliveries stay open. */
    @Test
    public void aColetaPassaOServicoParaEntrega() throws Exception {
        guardar(ctx, "12", null, "", endereco("31", "C", "Rua A", ""), endereco("32", "E", "Rua B", ""));
        guardar(ctx, "20", null, "", endereco("42", "E", "Rua D", ""));
        ControllerEntrega controller = new ControllerEntrega(ctx);
        // Collecting address 31 sets service 12 to E/CO and stores the name given as the person it
        // was collected with. The delivery address 32 is then still reported as pending.
        assertTrue(controller.coletarEntrega("12", "31", "Joao", "0", "0"));
        assertEquals("E/CO", status("12"));
        assertEquals("Joao", campo(ctx, "coletadoCom", "endereco", "idEndereco = 31"));
        assertEquals("32", controller.verificarSeTemMaisEnderecoParaEntregar("12", "31"));
        // Service 20 was never touched and keeps both fields unset.
        assertEquals("null/null", status("20"));
    }

    @Test
    public void oUltimoEnderecoEntregueFechaOServicoOuODeixaParaAcertar() throws Exception {
        // Service 12 has two deliveries, the first carrying opcao R; service 30's only delivery
        // carries opcao T.
        guardar(ctx, "12", "E", "", endereco("32", "E", "Rua B", "<opcao>R</opcao>"), endereco("33", "E", "Rua C", ""));
        guardar(ctx, "20", "E", "", endereco("42", "E", "Rua D", ""));
        guardar(ctx, "30", "E", "", endereco("52", "E", "Rua F", "<opcao>T</opcao>"));
        ControllerEntrega controller = new ControllerEntrega(ctx);

        assertTrue(controller.entregarEntregaEndereco("12", "32", "Ana", "0", "0"));
        // Address 33 is still open, so delivering 32 leaves status unset.
        assertEquals("E/null", status("12"));
        assertTrue(controller.entregarEntregaEndereco("12", "33", "Bia", "0", "0"));
        // Delivering the last address closes service 12 as A/EN, while service 20, whose address
        // has no opcao, ends as AC/EN.
        assertEquals("A/EN", status("12"));
        assertTrue(controller.entregarEntregaEndereco("20", "42", "Caio", "0", "0"));
        assertEquals("AC/EN", status("20"));

        // no settle step configured
        Util.setSharedPreferences("botaoAcertar", "N", ctx);
        assertTrue(controller.entregarEntregaEndereco("30", "52", "Davi", "0", "0"));
        // With botaoAcertar N, service 30's last delivery ends it as AC/EA.
        assertEquals("AC/EA", status("30"));
    }
}
