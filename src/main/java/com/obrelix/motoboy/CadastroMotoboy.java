/*
 * Registers a new motoboy and asks for password recovery by posting forms to server URLs from Url
 * through ConexaoOkHttpClient. The short text reply is turned into a message that is pushed into
 * the page through jsHandler; both flows call the same msgRecuperarSenha JS function.
 * cadastrarMotoboy returns the new id on success and an empty string otherwise, and recuperarSenha
 * always returns an empty string.
 */
package com.obrelix.motoboy;

import android.content.Context;
import android.util.Log;
import android.webkit.WebView;

import com.obrelix.util.JsHandler;
import com.obrelix.util.Util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import okhttp3.FormBody;

import org.apache.http.message.BasicNameValuePair;

public class CadastroMotoboy {

    Context contexto;
    private JsHandler jsHandler;


    public CadastroMotoboy(Context c, JsHandler jsHandler){
        this.contexto =c;
        this.jsHandler = jsHandler;
        Log.d("cm","OPAAA, VAMOS CADASTRAR PROF 0");
    }

    /**Metodo para cadastro no mapp*/
    public  String cadastrarMotoboy(String nome, String email, String telFixo, String celular, String login, String senha, WebView webView) {

        try {
            // These three are encoded here and then added with addEncoded so they are not encoded
            // twice. telFixo, celular, senha and token go through add, which encodes them itself.
            // UTF-8 is supported on every Java platform, so the catch is not reached in practice.
            nome = URLEncoder.encode(nome, "UTF-8");
            email = URLEncoder.encode(email, "UTF-8");
            login = URLEncoder.encode(login, "UTF-8");
        } catch (UnsupportedEncodingException ex) {
            Logger.getLogger(CadastroMotoboy.class.getName()).log(Level.SEVERE, null, ex);
        }

        String url = new Url().getCadastrarMotoboy();
        new Util();
        String token = Util.tokenPost(contexto);
        Log.d("cm", "VAMOS CADASTRAR PROF");

        //Parano para Passar os parametros para o post
        ArrayList<BasicNameValuePair> params = new ArrayList<>();

        //SETANDO OS VALORES (sem senha e token, a lista so e usada no log)
        params.add(new BasicNameValuePair("nome", nome));
        params.add(new BasicNameValuePair("email", email));
        params.add(new BasicNameValuePair("telFixo", telFixo));
        params.add(new BasicNameValuePair("celular", celular));
        params.add(new BasicNameValuePair("login", login));

        FormBody requestBody = new FormBody.Builder()
                .addEncoded("nome", nome)
                .addEncoded("email", email)
                .add("telFixo", telFixo)
                .add("celular", celular)
                .addEncoded("login", login)
                .add("senha", senha)
                .add("token", token)
                .build();

        // The logged params list holds neither the password nor the token.
        Log.d("cm", "url = " + url + params.toString());

        String idCadastrado = "";
        /*Tentativa de conexao */
        try {

            // Any failure in the request or in reading the reply is caught below and only logged,
            // so the page gets no message and an empty id is returned.
            String resposta = ConexaoOkHttpClient.executaHttpPost(url,requestBody);

            Log.d("cm", "resposta = "+resposta);
            // The reply is expected as "code;id". The separator must not be the first character,
            // so ";5" or a reply without ";" goes to the generic error. A reply like "1;" splits
            // into one element, so reading index 1 throws and ends in the catch.
            if (resposta.indexOf(";") > 0) {

                String retorno[] = resposta.split(";");
                String indice0 = retorno[0];
                String indice1 = retorno[1];
                indice0 = indice0.trim();
                indice1 = indice1.trim();

                Log.d("cm", "indice zero = "+indice0+" indice1 = "+indice1);



                if ("1".equals(indice0)) {

                    // Strips non-digits only to parse and log the id, so "id 42" gives 42. If
                    // there are no digits, the parse throws, no success message is sent and the
                    // return stays empty.
                    int idInt = Integer.parseInt(indice1.replaceAll("[\\D]",""));
                    Log.d("cm", "idMotooby = "+idInt);
                    Log.d("cm", "ok retornar 1 ");
                    // Returns the trimmed raw text, not the digits-only form.
                    idCadastrado = indice1;
                    enviarHtmlRespostaCadastro("Sucesso", webView);

                } else if ("2".equals(indice0)) {
                    enviarHtmlRespostaCadastro("Login já está sendo usando favor criar outro", webView);
                } else if ("3".equals(indice0)) {
                    enviarHtmlRespostaCadastro("E-mail já cadastrado", webView);

                }

            } else {
                enviarHtmlRespostaCadastro("Desculpe houve algum erro", webView);
            }

        } catch (Exception err) {
            Log.i("cm","erro = "+err);
        }

    return idCadastrado;
    }//fim do metodo

    /**
     * Envia ao html a resposta do cadastro
     */
    public void enviarHtmlRespostaCadastro(String msg, final WebView webView) {
        Log.d("cm", "envia html resposta cadastro " + msg);
        // The message goes unescaped inside single quotes, so it must contain no single quote or
        // backslash.
        jsHandler.javaFnCall("javascript:msgRecuperarSenha('" + msg
                + "');");
    }

    /**
     * Envia ao html a resposta da recuperacao de senha
     */
    public void enviarHtmlRespostaRecuperarSenha(String msg, final WebView webView) {
        Log.d("cm", "envia html resposta recuperarSenha " + msg);
        jsHandler.javaFnCall("javascript:msgRecuperarSenha('" + msg
                + "');");
    }


    /*Recuperar senha */
    public String recuperarSenha(String email, WebView webView) {
        Log.d("cm", "ENTROU AQUI PARA RECUPERAR SENHA 1");
        String url = new Url().getRecuperarSenha();
        Log.d("recuperarSenha", "recuperarSenha 1");

        Log.d("cm", "ENTROU AQUI PARA RECUPERAR SENHA 2");

        new Util();
        // The auth token and the stored "id" preference, which is empty if nothing was stored, are
        // sent with the email.
        String tokenAut = Util.tokenAutencationProf(contexto);

        new Util();
        String idMotoboy = Util.getSharedPreferences("id", "", contexto);

        Log.d("recuperarSenha", "ENTROU AQUI PARA RECUPERAR SENHA:: " + " idMotoboy = "+idMotoboy);

        //Parano para Passar os parametros para o post
        ArrayList<BasicNameValuePair> params = new ArrayList<>();


        //SETANDO OS VALORES (sem o token, a lista so e usada no log)
        params.add(new BasicNameValuePair("email", email));
        params.add(new BasicNameValuePair("idMotoboy", idMotoboy));
        Log.d("cm", "ENTROU AQUI PARA RECUPERAR SENHA 4");

        FormBody requestBody = new FormBody.Builder()
                .add("email", email)
                .add("tokenAut", tokenAut)
                .add("idMotoboy", idMotoboy)
                .build();
        Log.d("cm", "ENTROU AQUI PARA RECUPERAR SENHA 5");

        Log.d("cm", "url = " + url + params.toString());
        /*Tentativa de conexao */
        try {

            String resposta = ConexaoOkHttpClient.executaHttpPost(url,requestBody);

            Log.d("cm", "resposta = "+resposta);
            // The trimmed reply must match exactly. "1" reports that the link was sent, "2" an
            // unknown email and "0" a generic error through the cadastro sender, which calls the
            // same JS function. Any other reply sends nothing.
            String resultado = resposta.trim();
            if ("1".equals(resultado)) {
                Log.d("cm", "resposta = 1 - "+resultado);
                enviarHtmlRespostaRecuperarSenha("Enviamos para seu e-mail um link para criar nova senha", webView);
            } else if ("2".equals(resultado)) {
                enviarHtmlRespostaRecuperarSenha("E-mail não cadastrado", webView);
            }else if ("0".equals(resultado)) {
                enviarHtmlRespostaCadastro("Desculpe houve algum erro, favor refazer", webView);
            }

        } catch (Exception err) {
            Log.i("cm","erro = "+err);
        }

        // The result is only shown on the page, so the caller always gets an empty string.
        return "";
    }//fim do metodo recuperar senha


}//fim CadastroMotoboy
