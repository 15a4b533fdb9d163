/*
 * Turns one ServicoXml delivery into JSON text for the page by string concatenation.
 * formaJsonEntrega first fills default colors through corCliente, then adds an urgency flag and a
 * summary line from dadosEntrega. It then appends the addresses of type C that dadosEndereco reads
 * from the local database through ControllerEntrega, listed under endColeta. The result is a
 * single object wrapped as {"entregas":[...]}.
 */
package com.obrelix.motoboy.exibirEntregaTela;

import android.content.Context;
import android.util.Log;

import com.obrelix.buscarEntrega.ServicoEnderecoXml;
import com.obrelix.buscarEntrega.ServicoXml;
import com.obrelix.dao.ControllerEntrega;

import java.util.ArrayList;
import java.util.List;

public class CriaJsonEntrega {

    Context contexto;


    public CriaJsonEntrega(Context cont){

        this.contexto = cont;

    }



    /**
     * For a non-urgent delivery the shape is
     * {"entregas":[{"corCliente":"…","urgente":"N","dadosEntrega":"…","endColeta":[…]}]}.
     */
    public String formaJsonEntrega(ServicoXml servicoXml){

        // corCliente changes and returns the same object, so the caller's ServicoXml is modified
        // as well.
        servicoXml = corCliente(servicoXml);

        String demonstraDadosServicoEntrega = "";

        demonstraDadosServicoEntrega = "{\"entregas\":[";

        demonstraDadosServicoEntrega = demonstraDadosServicoEntrega + "{\"corCliente\":\"" + servicoXml.getCorCliente() + "\",";

            if ("S".equals(servicoXml.getUrgente())) {

                demonstraDadosServicoEntrega = demonstraDadosServicoEntrega + "\"corCliente\":\"" + servicoXml.getCorClienteUrgente() + "\",";
                demonstraDadosServicoEntrega = demonstraDadosServicoEntrega + "\"urgente\":\"S\",";

            } else {

                demonstraDadosServicoEntrega = demonstraDadosServicoEntrega + "\"urgente\":\"N\",";

            }

            demonstraDadosServicoEntrega = demonstraDadosServicoEntrega + "\"dadosEntrega\":\"" + dadosEntrega(servicoXml) + "\",";

        // dadosEndereco returns its own key and array with no leading comma, which is why the
        // dadosEntrega entry above ends with one.
        demonstraDadosServicoEntrega = demonstraDadosServicoEntrega + dadosEndereco(servicoXml,"C");
        demonstraDadosServicoEntrega = demonstraDadosServicoEntrega + "}";


        demonstraDadosServicoEntrega = demonstraDadosServicoEntrega + "]}";

        return demonstraDadosServicoEntrega;
    }



    public ServicoXml corCliente(ServicoXml servicoXml){

        // A null, empty or "0" value counts as no color and gets the default.
        if(servicoXml.getCorCliente() == null || "0".equals(servicoXml.getCorCliente()) || "".equals(servicoXml.getCorCliente())){

            servicoXml.setCorCliente("#ffffff");
        }

        if(servicoXml.getCorClienteUrgente() == null || "0".equals(servicoXml.getCorClienteUrgente()) || "".equals(servicoXml.getCorClienteUrgente())){

            servicoXml.setCorClienteUrgente("#ffff00");
        }

        servicoXml.setCorCliente("#ffff33");

        return servicoXml;

    }


    public String dadosEntrega(ServicoXml servicoXml){


        String dadosEntrega = "";
        String urgente = "";

        if("S".equals(servicoXml.getUrgente())){

            urgente = " URGENTE, coletar até :";
        }else{
            urgente = " Coletar até :";
        }

        // Example: id 12, urgente S and urgencia U give "Código :12   URGENTE, coletar até :  U".
        dadosEntrega = "Código :"+servicoXml.getId()+"  "+urgente+"  "+servicoXml.getUrgencia()+"";

        return dadosEntrega;

    }

    /**
     * Returns the requester unchanged and only logs it.
     */
    public String dadosSolicitante(ServicoXml servicoXml){

        String solicitante = "";


        solicitante = servicoXml.getSolicitante();



        Log.i("ce", " solicitante = " + solicitante);


        return solicitante;

    }

    public String dadosEndereco(ServicoXml servicoXml,String tipo){

        String enderecos = "";

        String ruaD = "";
        String numeroD = "";
        String complementoD = "";
        String bairroD = "";
        String cidadeD = "";
        String responsavelD = "";
        String tel1D = "";
        String tel2D = "";



        ControllerEntrega controllerEntrega = new ControllerEntrega(contexto);

        List<ServicoEnderecoXml> listaEndereco = new ArrayList<ServicoEnderecoXml>();
        // The where clause selects this delivery's id and the given address type.
        listaEndereco = controllerEntrega.buscarEndereco("idServico ="+servicoXml.getId()+" and tipo = '"+tipo+"'  ");

        for (ServicoEnderecoXml enderecoServico : listaEndereco) {



            // A "0" stored in a field means empty, so it is blanked before being shown.
            if("0".equals(enderecoServico.getRua())){

                enderecoServico.setRua("");
            }
            if("0".equals(enderecoServico.getNumero())){

                enderecoServico.setNumero("");
            }
            if("0".equals(enderecoServico.getComplemento())){

                enderecoServico.setComplemento("");
            }
            if("0".equals(enderecoServico.getBairro())){

                enderecoServico.setBairro("");
            }
                if("0".equals(enderecoServico.getCidade())){

                    enderecoServico.setCidade("");
                }
            if("0".equals(enderecoServico.getResponsavel())){

                enderecoServico.setResponsavel("");
            }

            String demonstrarTela = "";
            String demonstrarNaLinkMaps = "";
            String mostraCadaEndereco = "";


            ruaD = enderecoServico.getRua();
            numeroD = enderecoServico.getNumero();
            complementoD = enderecoServico.getComplemento();
            bairroD = enderecoServico.getBairro();
            cidadeD = enderecoServico.getCidade();
            responsavelD = enderecoServico.getResponsavel();

            demonstrarTela = " "+ruaD+" "+numeroD+" "+complementoD+" "+bairroD+" "+cidadeD+" "+responsavelD+"";
            // The map text leaves out the complement and the responsible person so that it can be
            // used as a location search.
            demonstrarNaLinkMaps = " "+ruaD+" "+numeroD+" "+bairroD+" "+cidadeD;
            tel1D = enderecoServico.getTel1();
            tel2D = enderecoServico.getTel2();


            // A comma is added only once enderecos is non-empty, so two addresses give [{…},{…}]
            // and none gives [].
            mostraCadaEndereco = ("".equals(enderecos) ? "" : ",")+"{\"enderecoTela\":\""+demonstrarTela+"\",\"enderecoLink\":\""+demonstrarNaLinkMaps+"\""+",\"tel1\":\""+tel1D+"\""+",\"tel2\":\""+tel2D+"\"}";

            enderecos = enderecos + mostraCadaEndereco;

        }


        // Returns a key with its array and no surrounding braces, to be embedded inside the
        // delivery object.
        return "\"endColeta\":["+enderecos+"]";

    }



}
