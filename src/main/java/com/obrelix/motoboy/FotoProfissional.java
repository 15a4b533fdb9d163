/*
 * Gets the courier's photo from the gallery or the camera, always ending up in
 * files/novaImage.jpg, and encodes it to Base64. It then posts the photo as a form together with
 * the courier id. The upload runs on a worker thread behind a progress dialog that cannot be
 * cancelled. Every outcome, including cancelling the choice, ends in voltar, which replaces this
 * screen with the home screen.
 */
package com.obrelix.motoboy;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.obrelix.controller.ControleDadosMotoboy;
import com.obrelix.util.Util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.FormBody;

/**
 * The courier's own photo (home menu "tirarFotoMinha"; "tirarFotoMinhaAbrirCamera" sends extra
 * abrirCamera = "Sim" and goes straight to the camera): from the camera or the gallery, sent to
 * Url.getUploadFoto() like the documents of FotosDocumentos, with identificador
 * "fotoProfissional". The home screen then shows the outcome (extra msgFoto).
 */
public class FotoProfissional extends AppCompatActivity {

    /**
     * onActivityResult uses these request codes to tell a gallery pick from a camera capture.
     */
    static final int GALLERY = 20;
    static final int REQUEST_IMAGE_CAPTUREB = 10;
    /**
     * Shown during the upload and dismissed on the UI thread just before voltar.
     */
    ProgressDialog progresDialogo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With abrirCamera = "Sim" the choice dialog is skipped entirely.
        if ("Sim".equals(getIntent().getStringExtra("abrirCamera"))) {
            abrirCamera();
        } else {
            AlertDialog.Builder pictureDialog = new AlertDialog.Builder(this);
            pictureDialog.setTitle("Minha foto");
            pictureDialog.setItems(new String[]{"Selecione a foto da galeria", "Capturar foto da câmera"},
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // Item 0 is the gallery and item 1 the camera, in the order of the
                            // array above.
                            if (which == 0) {
                                startActivityForResult(new Intent(Intent.ACTION_PICK,
                                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI), GALLERY);
                            } else {
                                abrirCamera();
                            }
                        }
                    });
            // Dismissing the dialog without a choice also goes home, with no message.
            pictureDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                public void onCancel(DialogInterface dialog) {
                    voltar(null);
                }
            });
            pictureDialog.show();
        }
    }

    public void abrirCamera() {
        // On a device without a camera the screen leaves at once with a message instead of firing
        // the intent.
        if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
            Intent abrircamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // The camera writes its picture through FileContentProvider, so nothing comes back in
            // data; onActivityResult reads the file instead.
            abrircamera.putExtra(MediaStore.EXTRA_OUTPUT, new FileContentProvider().getCONTENT_URI());
            startActivityForResult(abrircamera, REQUEST_IMAGE_CAPTUREB);
        } else {
            voltar("A Câmara não está disponível");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed result from either source goes home with no message.
        if (resultCode != RESULT_OK) {
            voltar(null);
            return;
        }
        // the camera wrote files/novaImage.jpg; a gallery picture is copied there
        File file = new File(getFilesDir(), "novaImage.jpg");
        if (requestCode == GALLERY) {
            // Copies the picked image in 8 KB chunks; on any error the partial file is deleted, so
            // the exists check below reports the failure.
            try (InputStream in = getContentResolver().openInputStream(data.getData());
                 OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
            } catch (Exception e) {
                file.delete();
            }
        }
        if (!file.exists()) {
            voltar("Erro durante a captura de imagem");
            return;
        }
        String imagem = Util.encoderBase64(file, this);
        String idMotoboy = new ControleDadosMotoboy(this).retornaIdMotoboy();
        // A null id or a null encoding is sent as an empty field instead of being passed to the
        // builder.
        final FormBody formBody = new FormBody.Builder()
                .add("idMotoboy", idMotoboy == null ? "" : idMotoboy)
                .add("nome", "fotoProfissional")
                .add("label", "Foto profissional")
                .add("identificador", "fotoProfissional")
                .add("docsProf", "S")
                .add("image", imagem == null ? "" : imagem)
                .build();
        // The request token travels in the query string, and the image in the form body.
        final String urlFoto = new Url().getUploadFoto() + "?token=" + Util.tokenPost(this);
        progresDialogo = ProgressDialog.show(this, "Aguarde", "Enviando...", false, false);

        new Thread(new Runnable() {
            @Override
            public void run() {
                String msg;
                try {
                    String resultado = ConexaoOkHttpClient.executaHttpPost(urlFoto, formBody).trim();
                    Log.i("img", "resposta = " + resultado);
                    // Success means the trimmed reply contains "jpg" after its first character:
                    // "ok foto.jpg" passes, while a reply that starts with "jpg" or lacks it is
                    // shown as an error with the reply appended.
                    msg = resultado.indexOf("jpg") > 0 ? "Foto enviada com sucesso!" : "Erro ao enviar foto \n" + resultado;
                } catch (Exception e) {
                    // Any exception thrown while posting or reading the reply ends in a generic
                    // message instead of stopping the thread.
                    msg = "Desculpe houve algum erro ao enviar foto";
                }
                final String mensagem = msg;
                // The dialog and the navigation must run on the UI thread, hence the hop back.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progresDialogo.dismiss();
                        voltar(mensagem);
                    }
                });
            }
        }).start();
    }

    /** Back to the home screen, which shows msgFoto (when given) in a toast. */
    void voltar(String msgFoto) {
        // finish() right after starting the home screen keeps the photo screen off the back stack.
        Intent intent = new Intent(getBaseContext(), BuscarMensagem.class);
        if (msgFoto != null) {
            intent.putExtra("msgFoto", msgFoto);
        }
        startActivity(intent);
        finish();
    }
}
