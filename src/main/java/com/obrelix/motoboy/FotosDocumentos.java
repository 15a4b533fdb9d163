/*
 * Shows the courier's document-photo page from the server in a WebView and uploads a photo for one
 * document at a time. The page calls the JavaScript bridge to name a document (identifier, label,
 * name) and to choose the camera or the gallery. That choice returns through onActivityResult.
 * There the image file is base64-encoded, posted as a form on a new thread, and the response text
 * is judged. The outcome is passed back to the page's mensagemDoc function through msgFoto. The
 * three document fields are written by the bridge and read both when the form is built and when
 * the page is told the result. The progress dialog is opened on the UI thread and closed from the
 * upload thread. Navigation inside the WebView is limited to https pages on the configured host.
 */
package com.obrelix.motoboy;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.obrelix.mensagemInformativa.MensagemInformativa;
import com.obrelix.util.JsHandler;
import com.obrelix.util.MensagemToast;
import com.obrelix.util.Util;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import okhttp3.FormBody;
import okhttp3.RequestBody;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * The state is shared between the JavaScript bridge, activity results and upload threads. A
 * document must be chosen through the bridge before a photo result arrives, because the upload
 * sends whatever the three document fields hold at that moment.
 */
public class FotosDocumentos extends AppCompatActivity {

    WebView webView;
    /**
     * These request codes are passed to startActivityForResult, and onActivityResult tells the two
     * sources apart by them. A code matching neither one only logs.
     */
    static final int GALLERY=20;
    static final int REQUEST_IMAGE_CAPTUREB=10;
    /**
     * This dialog is created by the static ProgressDialog.show in onActivityResult. It is
     * dismissed on every exit path of the upload threads and on the early failure returns.
     */
    ProgressDialog progresDialogo;
    Context contexto;
    private String photoFileName = "photo.jpg";
    private JsHandler jsHandler;

    /**
     * This field and the next two start empty and are set together by fotoDocsEnviar or
     * fotoDocsEnviarChoose. The upload form sends them, with a null sent as "". msgFoto escapes
     * them and echoes them back to the page.
     */
    String cadProfFotoId = "";
    String cadProfFotoLabel = "";
    String cadProfFotoNome = "";

    /**
     * This static field is overwritten with the locally stored courier id just before each upload
     * form is built.
     */
    public static String IDMOTOBOYBANCO = "";

    private static final String TAG_DEBUG="WEBVIEW";
    /**
     * The WebView must have its client, JavaScript and the bridge in place before loadUrl, or the
     * first page could not reach the bridge. The page URL carries constant flags plus the stored
     * id twice and an authentication token. For an id of 7 it ends in
     * "...&newActivity=S&tokenAut=<token>&idMotoboy=7".
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dados_webview);
        createActionBar();
        Log.v("APP_MAPP2", " Activity FotosDocumentos ");
        Log.i("img","chegou fotos docs  ");
        webView = (WebView) findViewById(R.id.webViewDados);
        webView.setWebViewClient(new MyBrowser());
        webView.getSettings().setJavaScriptEnabled(true);
         // Page scripts reach WebAppInterface under the name chaveColetarEntrega.
         webView.addJavascriptInterface(new WebAppInterface(this), "chaveColetarEntrega");

        // Page console output is copied to the log under WEBVIEW with its line and source, and
        // default handling still runs.
        webView.setWebChromeClient(new WebChromeClient(){
            public boolean onConsoleMessage(ConsoleMessage cmsg)
            {
                Log.d(TAG_DEBUG, cmsg.message() + " -- From line "
                        + cmsg.lineNumber() + " of "
                        + cmsg.sourceId() );
                return super.onConsoleMessage(cmsg);
            }
        });

        jsHandler = new JsHandler(this, webView);
        Log.i("img","chegou fotos docs  1");
        Url url=new Url();
        String urlFotosDocs=url.getFotosDocs();
        // The id is concatenated without encoding. If the local table has no rows, buscarIdMotoboy
        // returns null and the URL carries the text "null".
        String idMotoboy=buscarIdMotoboy();
        Util util=new Util();
        String tokenAutenticacao= util.tokenAutencationProf(this);


        Log.i("img","FOTOS DOC");
        urlFotosDocs=urlFotosDocs+"?id="+idMotoboy+"&auto=auto&btnfoto=s&identificador=S&fotoDoc=S&fotosDocumetos=S&btnGallery=S&fotoDocProf=S&newActivity=S";
        urlFotosDocs=urlFotosDocs+"&tokenAut="+tokenAutenticacao+"&idMotoboy="+idMotoboy;

        webView.loadUrl(urlFotosDocs);
        // contexto is set only after loadUrl. Both the upload threads and the relatorios branch of
        // the bridge use it for their tokens.
        contexto=this;


    }



    /**
     * The camera is asked to write its picture to the URI from FileContentProvider.
     * onActivityResult then reads novaImage.jpg from the app's files directory, not the returned
     * intent. Devices without a camera only get a toast.
     */
    public void abrirCamera(){
        Log.i("img","entrou no abrir camera");
        if(getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)){
            Intent abrircamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

            FileContentProvider fileContentProvider = new FileContentProvider();
            abrircamera.putExtra(MediaStore.EXTRA_OUTPUT, fileContentProvider.getCONTENT_URI());
            startActivityForResult(abrircamera,REQUEST_IMAGE_CAPTUREB);

            Log.i("img", "MediaStore.ACTION_IMAGE_CAPTURE");
        }else{
            MensagemToast toast=new MensagemToast(this);
            toast.toastLongo("A Câmara não está disponível");
        }
    }

    /**
     * Colors come from shared preferences, defaulting to dark gray text on white. A stored value
     * that Color.parseColor cannot read makes it throw.
     */
    private void createActionBar() {
        String corTexto=Util.getSharedPreferences("corTexto","#4a4242",this);
        String corFundo=Util.getSharedPreferences("corFundo","#ffffff",this);

        ActionBar actionBar=getSupportActionBar();
        actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor(corFundo)));
        // The back arrow is tinted with the text color only on API 21 and above. Older versions
        // keep the default arrow.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            final Drawable upArrow = ContextCompat.getDrawable(this,R.drawable.abc_ic_ab_back_material);
            upArrow.setColorFilter(Color.parseColor(corTexto), PorterDuff.Mode.SRC_ATOP);
            actionBar.setHomeAsUpIndicator(upArrow);
        }
        if(actionBar!=null){
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayShowCustomEnabled(true);
            View customView=getLayoutInflater().inflate(R.layout.actionbar_title, null);
            TextView actionBarTitle =(TextView) customView.findViewById(R.id.actionbarTitle);
            actionBarTitle.setTextColor(Color.parseColor(corTexto));


            // Tapping the custom title goes back to MainActivity and closes this screen, just like
            // the home button.
            actionBarTitle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    startActivity(new Intent(getBaseContext(),MainActivity.class));
                    finish();
                }
            });

            actionBar.setCustomView(customView);

        }
    }



    /**
     * The home item opens MainActivity and finishes this activity. The call still falls through to
     * the superclass afterwards.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        Log.i("ce", "MenuItem ==  " + item.getItemId() );
        switch (item.getItemId() ) {

            case android.R.id.home:
                startActivity(new Intent(getBaseContext(),MainActivity.class));
                finish();

                break;

        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * A cancel ends handling before any dialog is shown. Any other result code goes on to the
     * request-code switch.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Log.i("img","entrou no salvar foto "+requestCode);
        Log.i("img","entrou no salvar foto GALLERY "+GALLERY);
        Log.i("img","entrou no salvar foto REQUEST_IMAGE_CAPTUREB "+REQUEST_IMAGE_CAPTUREB);

        if (resultCode == RESULT_CANCELED) {
            return;
        }
        switch (requestCode){
            case REQUEST_IMAGE_CAPTUREB:
                Log.i("img", "entrou result");

                Handler handler = new Handler();

                //Call the dialog
                progresDialogo = progresDialogo.show(this, "Aguarde","Enviando...", false, false);

                // The file is checked after the dialog is shown, so this failure path must dismiss
                // the dialog itself before returning.
                File file = new File(getFilesDir(),"novaImage.jpg");
                if (!file.exists()) {
                    progresDialogo.dismiss();
                    MensagemToast toast=new MensagemToast(this);
                    toast.toastLongo("Erro durante a captura de imagem");
                    return;

                }

                Log.i("img", "entrou result 1");

                Log.i("img", "entrou result 2");
                // The body is the base64 text of the whole file as saved, with no scaling or
                // rotation applied.
                String target = Util.encoderBase64(file,this);
                ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

                Log.i("img", "chegou 4");
                 // The stored id is read again at upload time rather than reused from onCreate.
                 IDMOTOBOYBANCO= buscarIdMotoboy();
                nameValuePairs.add(new BasicNameValuePair("idMotoboy", IDMOTOBOYBANCO));
                nameValuePairs.add(new BasicNameValuePair("nome", cadProfFotoNome));
                nameValuePairs.add(new BasicNameValuePair("label", cadProfFotoLabel));
                nameValuePairs.add(new BasicNameValuePair("identificador", cadProfFotoId));

                nameValuePairs.add(new BasicNameValuePair("docsProf", "S"));
                nameValuePairs.add(new BasicNameValuePair("image", target));
                // Each form value passes through a null check, because a null value cannot be
                // added to the form. A missing id or document field is sent as "".
                RequestBody formBody = new FormBody.Builder()
                        .add("idMotoboy", IDMOTOBOYBANCO==null?"":IDMOTOBOYBANCO)
                        .add("nome", cadProfFotoNome==null?"":cadProfFotoNome)
                        .add("label",cadProfFotoLabel==null?"":cadProfFotoLabel)
                        .add("identificador", cadProfFotoId==null?"":cadProfFotoId)
                        .add("docsProf",  "S")
                        .add("image",    target==null?"":target)

                        .build();

                Log.i("img", "chegou 5 idMotoboy " + IDMOTOBOYBANCO + " identificador= " + cadProfFotoId);

                Log.i("img", "chegou 6");
                Log.i("img", "chegou 7");
                httpClienteEnviaImagemServidorUsuarioLogado(formBody);
                Log.i("img", "chegou 10");

                break;
            // The gallery branch sends the file found at the MediaStore path of the picked URI. A
            // null intent does nothing and never shows the dialog.
            case GALLERY:
                Log.i("img", "entrou result GALLERY ");
                if (data != null) {
                    Uri contentURI = data.getData();
                    try {
                        final Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), contentURI);

                        Handler handler1 = new Handler();

                        //Call the dialog
                        progresDialogo = progresDialogo.show(this, "Aguarde","Enviando...", false, false);
                        // The upload reads the file at the MediaStore path rather than the content
                        // URI. The bitmap decoded above is not what gets sent. Without a path,
                        // nothing is sent and the page is told.
                        String picturePath = getPath(data.getData());
                        if (picturePath == null) {
                            progresDialogo.dismiss();
                            msgFoto("Desculpe houve algum erro ao enviar foto");
                            return;
                        }
                        File filex = new File(picturePath);

                        Log.i("img", "entrou result 1");

                        Log.i("img", "entrou result 2");
                        // From here on, the gallery form is built exactly like the camera one,
                        // with targetGaleria as the image.
                        String targetGaleria = Util.encoderBase64(filex,this);
                        ArrayList<NameValuePair> nameValuePairsGaleria = new ArrayList<NameValuePair>();


                            Log.i("img", "chegou 4");
                            IDMOTOBOYBANCO= buscarIdMotoboy();
                            nameValuePairsGaleria.add(new BasicNameValuePair("idMotoboy", IDMOTOBOYBANCO));
                            nameValuePairsGaleria.add(new BasicNameValuePair("nome", cadProfFotoNome));
                            nameValuePairsGaleria.add(new BasicNameValuePair("label", cadProfFotoLabel));
                            nameValuePairsGaleria.add(new BasicNameValuePair("identificador", cadProfFotoId));

                            nameValuePairsGaleria.add(new BasicNameValuePair("docsProf", "S"));
                            nameValuePairsGaleria.add(new BasicNameValuePair("image", targetGaleria));

                            RequestBody formBodyGaleria = new FormBody.Builder()
                                    .add("idMotoboy", IDMOTOBOYBANCO==null?"":IDMOTOBOYBANCO)
                                    .add("nome", cadProfFotoNome==null?"":cadProfFotoNome)
                                    .add("label",cadProfFotoLabel==null?"":cadProfFotoLabel)
                                    .add("identificador", cadProfFotoId==null?"":cadProfFotoId)
                                    .add("docsProf",  "S")
                                    .add("image",    targetGaleria==null?"":targetGaleria)
                                    .build();

                            Log.i("img", "chegou 5 idMotoboy " + IDMOTOBOYBANCO + " identificador= " + cadProfFotoId);

                            Log.i("img", "chegou 6");
                            Log.i("img", "chegou 7");
                            httpClienteEnviaImagemServidorUsuarioLogado(formBodyGaleria);
                            Log.i("img", "chegou 10");



                    } catch (IOException e) {
                        // Only IOException is caught here and printed. If getBitmap throws, the
                        // dialog was never opened and the page is not told.
                        e.printStackTrace();
                    }
                }
                break;
            default:
                Log.i("img", "Erro  compressImage  foto");
                break;
        }
    }
    /**
     * This overload behaves like the RequestBody one but posts name/value pairs through
     * ConexaoHttpClient. It returns "" at once, and the result reaches the page only through
     * msgFoto.
     */
    public String httpClienteEnviaImagemServidorUsuarioLogado(final ArrayList nameValuePairs) {

        Log.d("img"," vai buscar url main ");
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                // a potentially  time consuming task
                Log.i("img","run ---- thread ");
                String urlFoto="";
                try {
                    Url url=new Url();
                    urlFoto=url.getUploadFoto();
                    Util util=new Util();

                    // The token is appended as the first query parameter of the upload URL.
                    urlFoto=urlFoto+"?token="+util.tokenPost(contexto);
                    Log.i("img","RECEBE IMG 4");
                    String resultado = ConexaoHttpClient.executaHttpPost(urlFoto, nameValuePairs);
                    Log.i("img","vai pegar a resposta "+String.valueOf(nameValuePairs));

                    Log.i("img", "resposta = " + resultado);

                    // A null response would throw at trim and end in the catch below with the
                    // generic error message.
                    resultado = resultado.trim();
                        int pos=resultado.indexOf("jpg");
                        Log.i("img","resposta 1 dar sequencia pos = "+pos);
                        // Success means "jpg" appears after the first character. For example,
                        // "up/123.jpg" gives pos 7 and succeeds, while "jpg" alone gives pos 0 and
                        // fails, as does -1 for any text without it.
                        if(pos>0) {
                            Log.i("img", "nome da imagem caminho =  " + resultado);

                            progresDialogo.dismiss();
                            msgFoto("Enviado com sucesso!");

                        }else{

                            Log.i("img", "resposta = " + resultado +" houve erro ao salvar foto");

                            progresDialogo.dismiss();
                            msgFoto("Erro \n"+resultado);
                        }

                }catch (Exception e){
                    // Any exception, including one from the token or URL helpers, closes the
                    // dialog and sends the page a fixed apology.
                    Log.i("img","run ---- erro "+e);
                    progresDialogo.dismiss();
                    msgFoto("Desculpe houve algum erro ao enviar foto");
                }
            }
        });


        thread.start();
        return "";
    }


    /**
     * Uploads on a new thread and returns "" at once. The outcome reaches the page only through
     * msgFoto. A trimmed response with "jpg" after its first character counts as success. Any
     * other text, an empty one too, is shown to the page as an error.
     */
    public String httpClienteEnviaImagemServidorUsuarioLogado(final RequestBody formBody) {

        Log.d("img"," vai buscar url main ");
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                // a potentially  time consuming task
                Log.i("img","run ---- thread ");
                String urlFoto="";
                try {
                    Url url=new Url();
                    urlFoto=url.getUploadFoto();
                    Util util=new Util();

                    urlFoto=urlFoto+"?token="+util.tokenPost(contexto);

                    Log.i("img","RECEBE IMG 9");

                    // The form built in onActivityResult is posted to the upload URL together with
                    // its token.
                    String resultado = ConexaoOkHttpClient.executaHttpPost(urlFoto, formBody);
                    Log.i("img","vai pegar a resposta "+String.valueOf(formBody));

                    Log.i("img", "resposta = " + resultado);

                    // A null response fails at trim and is reported through the catch branch with
                    // the generic message.
                    resultado = resultado.trim();
                        int pos=resultado.indexOf("jpg");
                        Log.i("img","resposta 1 dar sequencia pos = "+pos);
                        if(pos>0) {
                            Log.i("img", "nome da imagem caminho =  " + resultado);

                            progresDialogo.dismiss();
                            msgFoto("Enviado com sucesso!");

                        }else{

                            Log.i("img", "resposta = " + resultado +" houve erro ao salvar foto");

                            progresDialogo.dismiss();
                            msgFoto("Erro \n"+resultado);
                        }

                }catch (Exception e){
                    Log.i("img","run ---- erro "+e);
                    progresDialogo.dismiss();
                    msgFoto("Desculpe houve algum erro ao enviar foto");
                }
            }
        });


        thread.start();
        return "";
    }


    /**
     * The page function receives the current document identifier, label, name and the message. So
     * it can attach the result to the document the upload was for, as long as the fields have not
     * been changed in the meantime.
     */
    public void msgFoto(String msg){
        Log.i("img", "msg 2 = " + msg);
        Log.i("img", "cadProfFotoId = " + cadProfFotoId+" cadProfFotoLabel= "+cadProfFotoLabel+" cadProfFotoNome= "+cadProfFotoNome);
        // Every argument is escaped before it is placed inside single quotes, so a quote or line
        // break in a label cannot end the script literal early.
        jsHandler.javaFnCall("javascript:mensagemDoc('"+escapeJs(cadProfFotoId)+"','"+escapeJs(cadProfFotoLabel)+"','"+escapeJs(cadProfFotoNome)+"','"+escapeJs(msg)+"');");
    }

    // Escapes a value for use inside a single-quoted JavaScript string literal
    private static String escapeJs(String value) {
        // A null becomes the four letters null. It is still placed inside quotes, so the page
        // receives the string 'null', not a JavaScript null.
        if (value == null) {
            return "null";
        }
        // Backslashes are doubled first so the backslashes added for quotes and line breaks are
        // not doubled again. For example, it's becomes it\'s and a newline becomes backslash-n.
        return value.replace("\\", "\\\\")
                .replace("'", "\\'")
                .replace("\n", "\\n")
                .replace("\r", "\\r");
    }

    /**
     * The image is scaled to fit 612 wide by 816 tall, then rotated by its EXIF orientation. Any
     * error, including running out of memory while decoding, returns null.
     */
    private Bitmap compressImage(File imageFile) {
        float maxHeight = 816.0f;
        float maxWidth = 612.0f;
        Bitmap scaledBitmap1 = null;

        try {
            Log.i("img", "entrou result 11");
            int actualHeight;
            int actualWidth;
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;

            Log.i("img", "entrou result 11 -aa");
            BitmapFactory.decodeFile(imageFile.getAbsolutePath(), options);
            Log.i("img", "entrou result 11 --bb");
            actualHeight = options.outHeight;
            actualWidth = options.outWidth;
            Log.i("img", "entrou result 11 --cc");
            // This is integer division, so any image taller than wide gives 0 and any other gives
            // at least 1. For example, 1224x1632 gives 0 and 1224x918 gives 1.
            float imgRatio = actualWidth / actualHeight;
            Log.i("img", "entrou result 11 -A actualWidth :" + actualWidth);
            Log.i("img", "entrou result 11 -A actualHeight :" + actualHeight);


            // Only an image over either limit is resized. For example, 1224x1632 gets imgRatio
            // 816/1632 = 0.5 and becomes 612x816, while 1224x918 gets 612/1224 = 0.5 and becomes
            // 612x459. Smaller images keep their size.
            if (actualHeight > maxHeight || actualWidth > maxWidth) {

                if (imgRatio < 0.75f) {

                    imgRatio = maxHeight / actualHeight;
                    actualWidth = (int) (imgRatio * actualWidth);
                    actualHeight = (int) maxHeight;
                } else if (imgRatio > 0.75f) {

                    imgRatio = maxWidth / actualWidth;
                    actualHeight = (int) (imgRatio * actualHeight);
                    actualWidth = (int) maxWidth;
                } else {
                    actualHeight = (int) maxHeight;
                    actualWidth = (int) maxWidth;

                }
            }
            Log.i("img", "entrou result 11 -B actualWidth :" + actualWidth);
            Log.i("img", "entrou result 11 -B actualHeight :" + actualHeight);
            Log.i("img", "entrou result 12");
              // options still holds the full bounds from the first decode, so the sample size
              // compares the real size with the target.
              options.inSampleSize = calculateInSampleSize(options,actualWidth, actualHeight);
            Log.i("img", "entrou result 121");
            // The second decode loads pixels using the sample size chosen above.
            options.inJustDecodeBounds = false;
            options.inPurgeable = true;
            options.inInputShareable = true;
            options.inTempStorage = new byte[16 * 1024];

            Log.i("img", "entrou result 122");

            try {

                Log.i("img", "entrou result 123");
                // After this decode, options.outWidth and outHeight give the sampled size. The
                // ratios below therefore scale from that size, not from the original one.
                Bitmap bmp = BitmapFactory.decodeFile(imageFile.getAbsolutePath(), options);
                Log.i("img", "entrou result 125");
                scaledBitmap1 = Bitmap.createBitmap(actualWidth, actualHeight, Bitmap.Config.ARGB_8888);
                Log.i("img", "entrou result 125-");


                // For a 1224x1632 source sampled by 2, the decoded bitmap is 612x816, both ratios
                // are 1, and the drawing below starts at 306 - 306 = 0.
                float ratioX = actualWidth / (float) options.outWidth;
                Log.i("img", "entrou result 13");
                float ratioY = actualHeight / (float) options.outHeight;
                float middleX = actualWidth / 2.0f;
                float middleY = actualHeight / 2.0f;

                Matrix scaleMatrix = new Matrix();
                scaleMatrix.setScale(ratioX, ratioY, middleX, middleY);
                Log.i("img", "entrou result 14");

                Canvas canvas = new Canvas(scaledBitmap1);
                canvas.setMatrix(scaleMatrix);
                // The bitmap is drawn centered on the target and scaled about the center. Any gap
                // between the sampled size and the target is stretched to fill it exactly.
                canvas.drawBitmap(bmp, middleX - bmp.getWidth() / 2, middleY - bmp.getHeight() / 2, new Paint(Paint.FILTER_BITMAP_FLAG));

                Log.i("img", "entrou result 15");


                // EXIF is read from the original file, because the scaled bitmap carries no
                // orientation. A missing tag reads as 0.
                ExifInterface exif = new ExifInterface(imageFile.getAbsolutePath());
                int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0);
                Log.d("EXIF", "Exif: " + orientation);
                Matrix matrix = new Matrix();
                // Values 6, 3 and 8 rotate 90, 180 and 270 degrees. Every other value, including 0
                // and the mirrored ones, leaves the image unrotated.
                if (orientation == 6) {
                    matrix.postRotate(90);
                    Log.d("EXIF", "Exif: " + orientation);
                } else if (orientation == 3) {
                    matrix.postRotate(180);
                    Log.d("EXIF", "Exif: " + orientation);
                } else if (orientation == 8) {
                    matrix.postRotate(270);
                    Log.d("EXIF", "Exif: " + orientation);
                }
                // Rotating by 90 or 270 swaps the sides, so a 612x816 result becomes 816x612.
                scaledBitmap1 = Bitmap.createBitmap(scaledBitmap1, 0, 0, scaledBitmap1.getWidth(), scaledBitmap1.getHeight(), matrix, true);
            } catch (OutOfMemoryError error) {
                // An OutOfMemoryError is not an Exception, so only this inner catch stops it, and
                // it returns null.
                Log.e("img", " OutOfMemoryError  " + error.getMessage());
                return null;
            }


        }catch(IllegalArgumentException e){
            Log.i("img", " IllegalArgumentException  " + e.getMessage());
            return null;
        }catch(IOException e){
            Log.i("img", " IOException  " + e.getMessage());
            return null;
        } catch (Exception ex) {
            return null;
        }


        return scaledBitmap1;
    }



    /**
     * The result is the largest power-free factor that keeps both sides at or above the request,
     * then raised until the pixel count is at most twice the requested area. For example,
     * 2448x3264 against 612x816 gives round(4) = 4. Then 7990272/16 = 499392, which is within the
     * cap of 998784, so the result stays 4.
     */
    private int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {

        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;
        Log.i("img", "entrou result 1212");
        // Images already within the request keep 1 here and may still be raised by the pixel cap
        // loop.
        if (height > reqHeight || width > reqWidth) {

            // Calculate ratios of height and width to requested height and width
            final int heightRatio = Math.round((float) height / (float) reqHeight);
            final int widthRatio = Math.round((float) width / (float) reqWidth);

            // Choose the smallest ratio as inSampleSize value, this will guarantee
            // a final image with both dimensions larger than or equal to the
            // requested height and width.
            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
        }
        Log.i("img", "entrou result 1213");

        // The cap is twice the requested area, so a 612x816 request allows up to 998784 pixels
        // after sampling.
        final float totalPixels = width * height;

        // Anything more than 2x the requested pixels we'll sample down further
        final float totalReqPixelCap = (float) (reqWidth * reqHeight * 2);

        while (totalPixels / (inSampleSize * inSampleSize) > totalReqPixelCap) {
            inSampleSize++;
        }
        Log.i("img", "entrou result 1214");

        return inSampleSize;
    }

    /**
     * The whole motoboy table is read and the id of the last row returned is kept. An empty table
     * gives null, and any database error gives "0".
     */
    public String buscarIdMotoboy(){
        String id= null;
        try {
            SQLiteDatabase conexao = openOrCreateDatabase("motoboyM.db", Context.MODE_PRIVATE, null);
            String mandaBusca = "SELECT * FROM motoboy ";

            Cursor res = conexao.rawQuery(mandaBusca, null);

            // For a table with several rows, each row overwrites id, so only the final row's value
            // is returned.
            while (res.moveToNext()) {
                id = res.getString(res.getColumnIndex("id"));
                Log.d("bm","idMotoboy banco = "+id);
            }

            conexao.close();
        }catch (Exception e){
            id="0";
        }
        return id;
    }

    /**
     * Item 0 opens the gallery picker and item 1 the camera. Dismissing the dialog starts neither.
     */
    private void showPictureDialog() {
        AlertDialog.Builder pictureDialog = new AlertDialog.Builder(this);
        pictureDialog.setTitle("Selecionar ação");
        String[] pictureDialogItems = {
                "Selecione a foto da galeria",
                "Capturar foto da câmera"};
        pictureDialog.setItems(pictureDialogItems,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case 0:
                                choosePhotoFromGallary();
                                break;
                            case 1:
                                takePhotoFromCamera();
                                break;
                        }
                    }
                });
        pictureDialog.show();
    }

    /**
     * The picker lists images from external MediaStore storage, and its result comes back under
     * the GALLERY code.
     */
    public void choosePhotoFromGallary() {
        Intent galleryIntent = new Intent(Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

        startActivityForResult(galleryIntent,GALLERY);
    }

    private void takePhotoFromCamera() {
        abrirCamera();
    }

    /**
     * Resolves a content URI to a file path through the MediaStore DATA column. Returns null when
     * the query yields no cursor or no row.
     */
    public String getPath(Uri uri) {
        String path = null;
        String[] projection = { MediaStore.Images.Media.DATA };
        Cursor cursor = getContentResolver().query(uri, projection, null, null, null);
        if (cursor == null) {
            return null;
        }
        // Only the first row is read. close runs once the cursor is non-null, whether or not a row
        // was found.
        if(cursor.moveToFirst()){
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            path = cursor.getString(column_index);
        }
        cursor.close();
        return path;
    }

    /**
     * This client keeps every link inside the WebView. It shows one fixed toast for any load
     * error, whatever the error code.
     */
    public class WebViewClientNaoLogadoFotosDocs extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.d("lg","clicou em um link url = "+url);
            view.loadUrl(url);
            return false; //Allow WebView to load url
        }
        /**
         * The error code and URL are ignored, and the same message is shown for every failure.
         */
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

            MensagemToast toast=new MensagemToast(getApplication());
            toast.toastLongo("Talves seu aparelho não suporta este aplicativo");
        }
    }

    /**
     * This client is installed in onCreate. It filters navigation by host and scheme and replaces
     * failed pages with a blank page plus a toast.
     */
    private class MyBrowser extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.i(TAG_DEBUG, "Metodo shouldOverrideUrlLoading - MyBrowser inicializado FotoDocumento");
            Log.i(TAG_DEBUG, "Metodo shouldOverrideUrlLoading - MyBrowser inicializado Host "+ Uri.parse(url).getHost()+" D "+ new Url().getHost());
            Log.i(TAG_DEBUG, "Metodo shouldOverrideUrlLoading - MyBrowser inicializado Scheme "+ Uri.parse(url).getScheme());
            // If new Url().getHost() returned a.b, the host x.a.b passes because .x.a.b ends with
            // .a.b. The host xa.b fails because .xa.b does not. Prefixing the dot stops a plain
            // suffix match from passing such hosts.
            String host = Uri.parse(url).getHost();
            String scheme = Uri.parse(url).getScheme();
            // Only https URLs whose host is Url.getHost() or one of its subdomains stay in this
            // WebView. Returning true cancels every other navigation, including plain http, other
            // hosts and schemes such as tel: or mailto:, and nothing opens them elsewhere.
            if(host != null && ("." + host).endsWith("." + new Url().getHost()) && "https".equalsIgnoreCase(scheme)) {
                return false;
            }  //Allow WebView to load url
            return true;
        }
        @Override
        public void onPageFinished(WebView view, String url){
            super.onPageFinished(view, url);
            Log.i(TAG_DEBUG, "Metodo onPageFinished - MyBrowser inicializado");
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            Log.i(TAG_DEBUG, "Metodo onReceivedError - MyBrowser inicializado : errorCode"+errorCode);
            // The blank page replaces the WebView's own error page before the toast explains the
            // failure.
            view.loadUrl("about:blank");
            switch (errorCode) {
                // Connect, host-lookup and timeout failures each get their own message, and every
                // other code falls to the generic one.
                case WebViewClient.ERROR_CONNECT: // Falhou ao conectar com o servidor.
                    Log.i(TAG_DEBUG, "Metodo onReceivedError - MyBrowser (Falhou ao conectar com o servidor) : errorCode"+errorCode);
                    MensagemToast toast=new MensagemToast(getApplication());
                    toast.toastLongo("Falhou ao conectar com o servidor.");
                    break;
                case WebViewClient.ERROR_HOST_LOOKUP: //Servidor ou o nome do proxy de pesquisa falhou.
                    Log.i(TAG_DEBUG, "Metodo onReceivedError - MyBrowser (Servidor ou o nome do proxy de pesquisa falhou) : errorCode"+errorCode);
                    MensagemToast toast1=new MensagemToast(getApplication());
                    toast1.toastLongo("Servidor ou o nome do proxy de pesquisa falhou.");
                    break;
                case WebViewClient.ERROR_TIMEOUT: //Conexão expirou.
                    Log.i(TAG_DEBUG, "Metodo onReceivedError - MyBrowser (Conexão expirou) : errorCode"+errorCode);
                    MensagemToast toast2=new MensagemToast(getApplication());
                    toast2.toastLongo("Conexão expirou.");
                    break;
                default:
                    MensagemToast toast3=new MensagemToast(getApplication());
                    toast3.toastLongo("Talves seu aparelho não suporta este aplicativo");
                    break;
            }
        }
    }

    /**
     * The page calls these methods through the chaveColetarEntrega name. They run on a WebView
     * thread rather than the UI thread, which is why the dialog in fotoDocsEnviarChoose is posted
     * with runOnUiThread.
     */
    public class WebAppInterface {
        Context mContext;

        /** Instantiate the interface and set the context */
        WebAppInterface(Context c) {
            mContext = c;
        }

        /**
         * The menu value is matched exactly, and an unknown value does nothing. The relatorios
         * branch builds the reports URL with the stored id and token and passes it to jsHandler
         * rather than calling loadUrl directly.
         */
        @JavascriptInterface
        public void menu (String tipo){
            Log.i("img", "apertou menu tipo = " + tipo);
            Log.i("bm", "apertou menu tipo = " + tipo);
            if("mensagem".equals(tipo)){
                startActivity(new Intent(getBaseContext(),MensagemInformativa.class));
            }else if("relatorios".equals(tipo)){
                Log.i("bm", "entrou no relatorios = " + tipo);
                Url url=new Url();
                String tokenAutenticacao= Util.tokenAutencationProf(contexto);
                String urlRele=url.getRelatorios();
                Log.i("relatorios","relatorios 2");

                String  idMotoboy=buscarIdMotoboy();
                urlRele=urlRele+"?id="+idMotoboy+"&auto=auto&btnfoto=s&identificador=S&fotoDoc=S&tokenAut="+tokenAutenticacao+"&idMotoboy="+idMotoboy;
                jsHandler.javaUrlCall(urlRele);
            }else if("tirarFoto".equals(tipo)){
                // tirarFoto only logs here, and the camera is reached through fotoDocsEnviar
                // instead.
                Log.i("img","entrou no tirarFoto = "+tipo);
            }else if("voltarLogado".equals(tipo)){
                Log.i("img","entrou no fotodocumentos voltarLogado = "+tipo);
                // This activity is finished before BuscarMensagem is started.
                finish();
                startActivity(new Intent(getBaseContext(), BuscarMensagem.class));
            }
        }


        /**
         * The background service is stopped and logout is set to S before MainActivity opens, so
         * the next screen sees the logged-out state.
         */
        @JavascriptInterface
        public void voltarTelaLogarApp (){
            Util.stopServicoFundoOff(getApplicationContext());
            Util.setSharedPreferences("logout","S",getApplicationContext());
            startActivity(new Intent(getApplicationContext(),MainActivity.class));
            finish();
        }

        @JavascriptInterface
        public void fotoDocs (){
            Log.i("img","cadastrou identificador = ");
            Log.i("img","statar  ");
            // A fresh copy of this activity is started and this one finished, which reloads the
            // page from onCreate.
            startActivity(new Intent(getBaseContext(),FotosDocumentos.class));
            Log.i("img","ok  ");
            finish();
        }
        /**
         * The document fields must be stored before abrirCamera, because the camera result reads
         * them when it builds the upload form.
         */
        @JavascriptInterface
        public void fotoDocsEnviar (String identificador,String label,String nome){
            Log.i("img","cadastrou identificador = "+identificador+" label "+label+" nome "+nome );
            cadProfFotoId=identificador;
            cadProfFotoLabel=label;
            cadProfFotoNome=nome;


            abrirCamera();

        }

        /**
         * This stores the same document fields as fotoDocsEnviar but lets the user choose gallery
         * or camera. Both choices send the fields stored here.
         */
        @JavascriptInterface
        public void fotoDocsEnviarChoose (String identificador,String label,String nome){
            Log.i("img","( fotoDocsEnviarChoose) cadastrou identificador = "+identificador+" label "+label+" nome "+nome );

            cadProfFotoId=identificador;
            cadProfFotoLabel=label;
            cadProfFotoNome=nome;


            // The AlertDialog must be built and shown on the UI thread, which the bridge thread is
            // not.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showPictureDialog();
                }
            });

        }



    }


}
