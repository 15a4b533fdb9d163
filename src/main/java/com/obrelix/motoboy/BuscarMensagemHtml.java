/*
 * Builds text for a page and pushes it in by calling page JavaScript through JsHandler. One method
 * builds a welcome line whose suffix depends on stored preference flags. The others set button
 * labels of the form "name(count)" for the main and delivery lists and can hide a button by div
 * id.
 */
package com.obrelix.motoboy;

import android.content.Context;
import android.util.Log;
import android.webkit.WebView;

import com.obrelix.configuracao.NomeBotao;
import com.obrelix.util.GravaPreferencias;
import com.obrelix.util.JsHandler;
import com.obrelix.util.SharedPreferences;
import com.obrelix.util.Util;

public class BuscarMensagemHtml {
    Context contexto;
    JsHandler jsHandler;

    public BuscarMensagemHtml(Context contexto, JsHandler jsHandler) {
        this.contexto = contexto;
        this.jsHandler = jsHandler;
    }

    /**Envia ao html a mensagem de boas vindas do usuario logado*/
    public void enviarHtmlMsgBoasVidas(String login, WebView webView) {

       // A non-empty stored codigoProfissional replaces the login argument.
       String loginLocal = new SharedPreferences(contexto).RecuperaPreferencias("codigoProfissional");

       if(!"".equals(loginLocal)) {
           Log.d("msg","codigoProfissional diferente de vazio = "+loginLocal);
            login = loginLocal;
        }else{
           Log.d("msg","codigoProfissional está vazio = "+loginLocal);
       }

        String msg = "USUÁRIO: "+login;

        GravaPreferencias gravaPreferencias = new GravaPreferencias(contexto);

        String valorAtivo = gravaPreferencias.RecuperaPreferencias("ativo");
        // When "ativo" is "s", the stored msgsativo or a default "apt" text is added. Otherwise
        // notAppPunicao "S" adds the penalty text, "N" adds the same active text as "ativo", and
        // any other value adds msguinativo or a default inactive text.
        if("s".equals(valorAtivo)){
            String msgRecuperada = gravaPreferencias.RecuperaPreferencias("msgsativo");
            if(!"".equals(msgRecuperada)){
                msg +=msgRecuperada;
            }else{
                msg +="<br />Você está apto a receber serviço ";
            }
        }else{
            String constNotAppPunicao = Util.getSharedPreferences("notAppPunicao","",contexto);
            // Because of this default, the fallback text under "S" is used only when an empty
            // value was actually stored.
            String msgNotAppPunicao = Util.getSharedPreferences("msgPunirApp","Seu cadastro está: INATIVO",contexto);

            if(constNotAppPunicao.equals("S") || constNotAppPunicao.equals("N")) {

                if (constNotAppPunicao.equals("S") ) {
                    if (!"".equals(msgNotAppPunicao)) {
                        msg += msgNotAppPunicao;
                    } else {
                        msg += "<br /><br />Seu cadastro esta inativo<br /> Procure a administração para ativá-lo ";
                    }
                }else {
                    String msgRecuperada = gravaPreferencias.RecuperaPreferencias("msgsativo");
                    if (!"".equals(msgRecuperada)) {
                        msg += msgRecuperada;
                    } else {
                        msg += "<br />Você está apto a receber serviço ";
                    }
                }

            }else{

                String msguinativo = gravaPreferencias.RecuperaPreferencias("msguinativo");
                if (!"".equals(msguinativo)) {
                    msg += msguinativo;
                } else {
                    msg += "<br /><br />Seu cadastro esta inativo<br /> Procure a administração para ativá-lo ";
                }
            }
        }

        Log.d("bm","envia html msg boas vindas "+msg);
        // Backslashes are escaped before quotes, so the backslashes added for quotes are not
        // doubled, and the single-quoted JS literal stays intact: "D'x" becomes "D\'x". Line
        // breaks become \n and \r for the same reason.
        jsHandler.javaFnCall("javascript:boasVindasUsuarioLogado('"+ msg.replace("\\", "\\\\").replace("'", "\\'")
                .replace("\n", "\\n").replace("\r", "\\r") + "');");

    } //fim metodo

    /*******************************************************************************/
    /**Nomeia o botao da thread*/
    public void nomeiaBotao(int qServ, int qMot, int qEntrega, WebView webView) {

        NomeBotao nb = new NomeBotao(contexto);

        // With qServ 3 this gives the cotacao label followed by "(3)".
        String nomeDiv = nb.getBotaoCotacao()+"("+qServ+")";
        Log.d("bm",nomeDiv);
        mandaNomeHtml(nomeDiv,"divChamados",webView);

        nomeDiv = nb.getBotaoServico()+"("+qMot+")";
        Log.d("bm",nomeDiv);
        // The mototaxi and delivery buttons both use the service label and differ only in their
        // counts.
        mandaNomeHtml(nomeDiv,"divMototaxi",webView);

        nomeDiv = nb.getBotaoServico()+"("+qEntrega+")";
        Log.d("bm",nomeDiv);
        mandaNomeHtml(nomeDiv,"divEntregas",webView);


        // The taxi button always shows a count of zero.
        nomeDiv = "Taxi(0)";
        Log.d("bm",nomeDiv);
        mandaNomeHtml(nomeDiv,"divTaxi",webView);


    } //fim metodo
    /**Nomeia o botao da thread Listar Coleta ,Entregar e Acertar*/
    public void nomeiaBotaoListarEntregas(int coletar, int entregar, int acertar, WebView webView) {

        NomeBotao nb = new NomeBotao(contexto);
        String nomeDiv = nb.getColetar()+"("+coletar+")";
        Log.d("bm",nomeDiv);
        mandaNomeHtml(nomeDiv,"divColetar",webView);

        nomeDiv = nb.getEntregar()+"("+entregar+")";
        Log.d("bm",nomeDiv);
        mandaNomeHtml(nomeDiv,"divEntregar",webView);

        nomeDiv = "Acertar"+"("+acertar+")";
        Log.d("bm",nomeDiv);
        mandaNomeHtml(nomeDiv,"divAcertar",webView);


    } //fim metodo

    /**Envia o codido html para trocar o nome do botao*/
    public void mandaNomeHtml(String nomeBotao, String div, WebView webView){
        Log.d("bm"," esta aqui 1 "
                + "nomeBotao= " + nomeBotao+ " div ="+ div);
        // Unlike the welcome message, these values are not escaped, so a label or div id
        // containing a single quote or backslash would break the JS string.
        jsHandler.javaFnCall("javascript:nomeBotao('"+ nomeBotao + "','"+ div+ "');");

    }//fim metodo

    /**Envia o codido html para ocultar o botao*/
    public void ocultaBotaoHtml(String div, WebView webView){
        jsHandler.javaFnCall("javascript:ocultaBotao('"+ div + "');");
    }

}
