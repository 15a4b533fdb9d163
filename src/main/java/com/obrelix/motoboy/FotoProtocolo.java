/*
 * Reads the address data from the extras and launches the camera once. When the picture comes
 * back, it posts the picture with those data as a form on a worker thread. That same thread
 * finalizes the address through ColetarEntrega.finalizarEndereco, but only if the server's reply
 * names a jpg. Either way the user gets a toast and ListarEntregas replaces this screen.
 */
package com.obrelix.motoboy;

import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.obrelix.motoboy.exibirEntregaTela.ColetarEntrega;
import com.obrelix.util.Util;

import java.io.File;

import okhttp3.FormBody;

/**
 * Protocol photo of an address, from ActivityMotivoCheguei.protocoloFoto and the address's "Foto
 * Protocolo" button. Extras idServico, idEndereco, obs, la, lo, identificador ("C" pickup, "E"
 * delivery), jsonMotivo. The camera writes files/novaImage.jpg (FileContentProvider); the photo
 * goes to imagemProtocolo.php (Url.getUploadProtocolo) as FotosDocumentos uploads its photos, and
 * once the server has it the address is finalized with the obs given; then ListarEntregas opens.
 */
public class FotoProtocolo extends AppCompatActivity {

    static final int REQUEST_IMAGE_CAPTURE = 11;

    String idServico, idEndereco, obs, la, lo, identificador, jsonMotivo;
    /** The upload, running after the photo. */
    Thread envio;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Missing extras fall back to an empty bundle, so the defaults below apply: obs
        // "Protocolo", identificador "C", and the rest empty.
        Bundle extras = getIntent().getExtras() == null ? new Bundle() : getIntent().getExtras();
        idServico = extras.getString("idServico", "");
        idEndereco = extras.getString("idEndereco", "");
        obs = extras.getString("obs", "Protocolo");
        la = extras.getString("la", "");
        lo = extras.getString("lo", "");
        identificador = extras.getString("identificador", "C");
        jsonMotivo = extras.getString("jsonMotivo", "");
        // The camera is launched only on a fresh start; after a recreation the pending result
        // still arrives in onActivityResult.
        if (savedInstanceState == null) {
            Intent abrircamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            abrircamera.putExtra(MediaStore.EXTRA_OUTPUT, new FileContentProvider().getCONTENT_URI());
            try {
                startActivityForResult(abrircamera, REQUEST_IMAGE_CAPTURE);
            } catch (android.content.ActivityNotFoundException e) {
                toast("Câmera não encontrada");
                finish();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results for any other request code are ignored.
        if (requestCode != REQUEST_IMAGE_CAPTURE) {
            return;
        }
        File file = new File(getFilesDir(), "novaImage.jpg");
        // A cancelled capture or a missing file ends the screen without any upload.
        if (resultCode != RESULT_OK || !file.exists()) {
            toast("Erro durante a captura de imagem");
            finish();
            return;
        }
        toast("Enviando...");
        final String image = Util.encoderBase64(file, this);
        final FormBody formBody = new FormBody.Builder()
                .add("idMotoboy", Util.getSharedPreferences("id", "", this))
                .add("idServico", idServico)
                .add("idEndereco", idEndereco)
                .add("identificador", identificador)
                .add("obs", obs)
                .add("la", la)
                .add("lo", lo)
                .add("tokenAut", Util.tokenAutencationProf(this))
                .add("image", image == null ? "" : image)
                .build();
        final String url = new Url().getUploadProtocolo() + "?token=" + Util.tokenPost(this);
        envio = new Thread(new Runnable() {
            @Override
            public void run() {
                final String resultado = ConexaoOkHttpClient.executaHttpPost(url, formBody).trim();
                Log.i("fp", "resposta = " + resultado);
                // The && short-circuits, so finalizarEndereco runs only after a reply containing
                // "jpg" past its first character. It runs on this worker thread, which keeps the
                // database work off the UI thread.
                final boolean ok = resultado.indexOf("jpg") > 0
                        && ColetarEntrega.finalizarEndereco(FotoProtocolo.this, identificador, idServico, idEndereco, obs, la, lo, jsonMotivo);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (ok) {
                            toast("Foto do protocolo enviada, serviço " + idServico + " finalizado!");
                        } else {
                            toast("Desculpe houve algum erro ao enviar foto " + resultado);
                        }
                        // Both outcomes leave for the delivery list, so a failed upload has to be
                        // started again from there.
                        ColetarEntrega.voltar(FotoProtocolo.this, ListarEntregas.class);
                    }
                });
            }
        });
        envio.start();
    }

    void toast(String msg) {
        Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG).show();
    }
}
