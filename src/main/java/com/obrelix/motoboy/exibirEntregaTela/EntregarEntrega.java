/*
 * Supplies the delivery screen's settings to the screen logic it shares with ColetarEntrega: which
 * rows to list, the estagio that CriaLayout.exibeEntregaTela knows, its identifier and its title.
 */
package com.obrelix.motoboy.exibirEntregaTela;

import com.obrelix.configuracao.NomeBotao;

/**
 * Delivery screen: the collected services (statusApp 'E') with the buttons of their delivery
 * addresses not delivered yet, and those waiting to be settled with the client (statusApp 'A')
 * with the settle button. Everything else as on ColetarEntrega, extras included.
 */
public class EntregarEntrega extends ColetarEntrega {

    @Override
    String condicao() {
        // mototaxi <> 'S' keeps moto-taxi rides off this screen.
        return "(statusApp = 'E' or statusApp = 'A') and mototaxi <> 'S'";
    }

    @Override
    String estagio() {
        return "entregarComBotao";
    }

    @Override
    String identificador() {
        return "E";
    }

    @Override
    String titulo() {
        return new NomeBotao(this).getEntregar();
    }
}
