/*
 * Checks whether the professional has reached pickup or delivery addresses and reacts to it. On
 * construction it reads the automatic-arrival settings from the PREFS_PRIVATE preferences and,
 * when chequeiAutomatico is "S", immediately scans every service ControllerEntrega lists for
 * finishing. For each candidate address it measures the distance to the professional through
 * ControleConfiguracaoApp, rounds distance and radius to two decimals, and treats the address as
 * reached when the distance is at or below raioChegadaPonto. Depending on confirmarProfissional, a
 * reached address either triggers a confirmation notification, sent at most once per address as
 * tracked in NotificacaoAppDB, or is marked as arrived directly with the stored current
 * coordinates.
 */
package com.obrelix.motoboy;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.obrelix.configuracao.ConfiguracaoCliente;
import com.obrelix.controller.ControleConfiguracaoApp;
import com.obrelix.dao.ControllerEntrega;
import com.obrelix.dao.NotificacaoAppDB;
import com.obrelix.model.Endereco;
import com.obrelix.model.NotificacaoApp;
import com.obrelix.model.Servico;
import com.obrelix.motoboy.exibirEntregaTela.ColetarEntrega;
import com.obrelix.motoboy.exibirEntregaTela.EntregarEntrega;
import com.obrelix.util.NotificationFactory;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.List;

public class ProfChegueiAutomatico extends ContextWrapper {


    private String chequeiAutomatico;
    private String confirmarProfissional;
    private String msgProfissinal;
    private Double raioChegadaPonto;

    private NotificacaoAppDB db;
    private NotificacaoApp notificacaoApp;

    private static final String TAG = "ProfChegueiAutomatico";

    private  DecimalFormat df = new DecimalFormat("#.##");

    /**
     * Missing keys read as "", so an absent raioChegadaPonto makes parseDouble throw
     * NumberFormatException. That exception is caught and logged, and the scan never starts.
     */
    public ProfChegueiAutomatico(Context base) {
        super(base);


        try{
            chequeiAutomatico     =  getSharedPreferences("chequeiAutomatico");
            confirmarProfissional =  getSharedPreferences("confirmarProfissional");
            msgProfissinal        =  getSharedPreferences("msgProfissinal");
            raioChegadaPonto      = Double.parseDouble(getSharedPreferences("raioChegadaPonto"));

            Log.i("op3","ProfChegueiAutomatico " +
                    "chequeiAutomatico "+chequeiAutomatico+
                    " confirmarProfissional "+confirmarProfissional+
                    " msgProfissinal "+msgProfissinal+"raioChegadaPonto "+raioChegadaPonto);


            // Any value other than exactly "S", including the empty default, leaves the
            // constructor doing nothing beyond logging.
            if(chequeiAutomatico.equals("S")) {
                start();
            }
        }catch (NumberFormatException e){
            Log.i("op3"," Erro"+e.getMessage());
        }



    }

    /**
     * Rounds through the decimal string, not the binary double, so the result matches the printed
     * value: 0.125 becomes "0.125" and rounds HALF_UP to 0.13. Negative places throw
     * IllegalArgumentException.
     */
    private double round(double value, int places) {
        if (places < 0) throw new IllegalArgumentException();

        BigDecimal bd = new BigDecimal(Double.toString(value));
        bd = bd.setScale(places, RoundingMode.HALF_UP);
        return bd.doubleValue();
    }

    private void start(){


        ControllerEntrega controllerEntrega = new ControllerEntrega(ProfChegueiAutomatico.this);
        List<Servico>listaColetar   = controllerEntrega.listaServicoParaFinalizar();

        for (Servico s:listaColetar) {

            String idServico = s.getIdServico();
            // Each service is treated as a pickup ("C") unless its app status is exactly "E". This
            // choice later selects EntregarEntrega over ColetarEntrega as the notification's
            // target.
            String tipoServico = "C";
            if (s.getStatusApp() != null) {
                if (s.getStatusApp().equals("E")) {
                    tipoServico = "E";
                }
            }




            List<Endereco> listaEnderecoColetarEntregar = null;
            Log.i("op3","ProfChegueiAutomatico start()  "+idServico+" servico Status "+tipoServico);
            // When verificaExisteEndRetorno is true, the list comes from
            // listaEnderecosParaFinalizarSemRetorno. Otherwise, if verificaEndRetorno is true, the
            // list is fetched only when verificaEndParaFinalizar is false; in the remaining case
            // listaEnderecosParaFinalizar is used directly. A list left null skips the service.
            if(controllerEntrega.verificaExisteEndRetorno(idServico)){
                Log.i("op3","ProfChegueiAutomatico start()  "+idServico+" TRUE ");
                listaEnderecoColetarEntregar = controllerEntrega.listaEnderecosParaFinalizarSemRetorno(idServico);
            }else{
                Log.i("op3","ProfChegueiAutomatico start()  "+idServico+" FALSE ");

                if(controllerEntrega.verificaEndRetorno(idServico)){
                    Log.i("op3","ProfChegueiAutomatico start()  "+idServico+" FALSE  End - Retorno");
                    if(!controllerEntrega.verificaEndParaFinalizar(idServico)){
                        listaEnderecoColetarEntregar = controllerEntrega.listaEnderecosParaFinalizar(idServico);
                    }
                }else{
                    listaEnderecoColetarEntregar = controllerEntrega.listaEnderecosParaFinalizar(idServico);
                }
            }


            Log.i("op3","ProfChegueiAutomatico latAtual  "+getSharedPreferences("latAtual")+" logAtual "+getSharedPreferences("logAtual") );
            if (listaEnderecoColetarEntregar == null) {
                continue;
            }
            for (Endereco e:listaEnderecoColetarEntregar){

                Log.i("op3","ProfChegueiAutomatico start()  "+e.getIdServico()+" La"+e.getLa()+" Lo"+e.getLo()+" POnto "+e.getPonto());


                ControleConfiguracaoApp controleConfiguracaoApp = new ControleConfiguracaoApp(ProfChegueiAutomatico.this);

                double distancia = controleConfiguracaoApp.distanciaEntreProfEndereco(e.getLa(),e.getLo());
                Log.i("op3"," Raio  "+raioChegadaPonto+" - Distancia "+distancia);

                // Both values are rounded before the comparison, so with a radius of 0.5 a
                // distance of 0.504 becomes 0.5 and counts as inside. The field is overwritten
                // with its rounded value, which stays the same on later passes.
                distancia         = round(distancia,2);
                raioChegadaPonto  = round(raioChegadaPonto,2);

                Log.i("op3"," Raio  "+raioChegadaPonto+" - Distancia "+distancia);

                if( distancia  <= (raioChegadaPonto)){

                    Log.i("op3","Dentro do Raio  "+raioChegadaPonto+" - Distancia "+distancia);

                    // With confirmation on, the professional confirms through the notification;
                    // with it off, arrival is recorded at once.
                    if (confirmarProfissional.equals("S")) {

                        db = new NotificacaoAppDB(this);
                        notificacaoApp = db.findById(idServico,e.getIdEndereco());

                        Boolean enviarNotificacao = false;

                        // Notify only once per address: a stored record with status "S" means it was already sent
                        if(notificacaoApp.getIdEndereco() != null || notificacaoApp.getIdServico() != null) {
                            if (notificacaoApp.getStatus().equals("S")) {
                                enviarNotificacao = false;
                            } else {
                                enviarNotificacao = true;
                            }
                        }else{
                            // On the first time inside the radius for this service and address, a
                            // record with status "S" is saved before the notification is sent, so
                            // later scans find it and stay silent.
                            notificacaoApp = new NotificacaoApp();

                            notificacaoApp.setIdServico(idServico);
                            notificacaoApp.setIdEndereco(e.getIdEndereco());
                            notificacaoApp.setStatus("S");
                            db.save(notificacaoApp);
                            enviarNotificacao = true;
                        }


                        Log.i("op3"," confirmarProfissional TRUE "+notificacaoApp.getIdEndereco());
                         Log.i("op3"," confirmarProfissional TRUE "+confirmarProfissional);
                        // Joins the service and address ids with an underscore; for example,
                        // service "12" and address "7" give "12_7", passed as the
                        // idServicoEndereco extra.
                        String idServicoEnderecoIntent = idServico+"_"+e.getIdEndereco();
                        Log.i("op3"," confirmarProfissional TRUE "+idServicoEnderecoIntent);
                       if(enviarNotificacao) {
                           notificarProfissional("Confirma que chegou - codigo : " + idServico, msgProfissinal, idServicoEnderecoIntent, tipoServico, e.getIdEndereco());
                       }

                    } else {
                        ControllerEntrega controller = new ControllerEntrega(ProfChegueiAutomatico.this);
                        Log.i("op3"," confirmarProfissional ELSE "+confirmarProfissional);
                        // Passes the latAtual and logAtual strings from preferences as stored;
                        // they read as "" when absent.
                        controller.chegouEndereco(idServico, e.getIdEndereco(),getSharedPreferences("latAtual"), getSharedPreferences("logAtual"));
                    }
                }else{
                    Log.i("op3"," Fora do RAIO  ");
                }


                // This local formatter shadows the df field and is used only for the log line.
                DecimalFormat df = new DecimalFormat("0.00");
                Log.i("op3","ProfChegueiAutomatico distancia  "+df.format(distancia) +" Ponto "+e.getPonto());


            }

        }

    }

    /**
     * Builds the notification whose tap opens the pickup or delivery screen, carrying the message,
     * the joined id and the address id as extras.
     */
    public void notificarProfissional(String titulo,String menssagem,String idServicoEndereco,String tipoServico, String idEndereco){
        NotificationFactory notificationFactory = null;

        // Uses the promocao_imediato raw sound when the configured client name is
        // "immediatomotoboy", and the notificacao sound otherwise.
        Uri alarmSound = ("immediatomotoboy".equals(new ConfiguracaoCliente().getNomeCliente()))?Uri.parse("android.resource://"+this.getPackageName()+"/"+R.raw.promocao_imediato):Uri.parse("android.resource://"+this.getPackageName()+"/"+R.raw.notificacao);
        Intent intent = new Intent(this, ColetarEntrega.class);

        if(tipoServico.equals("E")){
            intent = new Intent(this, EntregarEntrega.class);
        }


        Bundle bundle = new Bundle();
        bundle.putString("mensagem_",menssagem);
        bundle.putString("idServicoEndereco",idServicoEndereco);
        bundle.putString("idEndereco",idEndereco);

        intent.putExtras(bundle);
        // The same id, 310, is put in the "notificarionId" extra and passed to createNotification.
        intent.putExtra("notificarionId",310);

        notificationFactory = new NotificationFactory(getApplicationContext());
        notificationFactory.createNotification(intent, "MSGCOTACAO",titulo,menssagem,310,alarmSound);

    }

    private final String PREFS_PRIVATE = "PREFS_PRIVATE";
    /**
     * Reads every key from the single private file PREFS_PRIVATE and returns "" rather than null
     * when the key is absent. It overloads ContextWrapper.getSharedPreferences(String, int) by
     * taking only a key.
     */
    public String getSharedPreferences(String key) {

        SharedPreferences prefs = this.getSharedPreferences(PREFS_PRIVATE, Context.MODE_PRIVATE);
        return prefs.getString(key, "");
    }

}
