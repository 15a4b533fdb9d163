/*
 * An Android screen that lets the user pick a sound for each of nine notification types, store it,
 * and send a test notification. A radio button picks the type, and that choice fixes a request
 * code from 1000 to 1009. The code then travels from pickRingtone through the system ringtone
 * picker to onActivityResult and configSomNotificacao. If the file is on external storage, it also
 * passes through a storage permission request and onRequestPermissionsResult, and ends in one of
 * the two alteraSomNotificacao overloads. Those write a fresh random channel id, and sometimes the
 * sound, into the private preference file. On API 26 and later they also rebuild the channel
 * through NotificationHelper. The soundUri and ringTonePath fields hold the picked sound across
 * the permission dialog, and the test button reads the stored channel id back from preferences.
 */
package com.obrelix.motoboy;

import android.annotation.TargetApi;
import android.app.Notification;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.obrelix.util.NotificationHelper;
import com.obrelix.util.Util;


public class ConfigSomNotificaoActivity extends AppCompatActivity {
    private static final String TAG = ConfigSomNotificaoActivity.class.getSimpleName();
    /**
     * Created in onCreate. Every channel deletion, channel change, notification build and post in
     * this screen goes through this one helper.
     */
    private NotificationHelper notificationHelper;
    /**
     * The checked button here decides which request code both action buttons use. When nothing is
     * checked, getCheckedRadioButtonId returns -1 and each switch falls to its empty default.
     */
    private RadioGroup radioGroup;
    private Button buttonSettings, buttonBackPressed, buttonPushNotification;
    /**
     * The last picked sound as text. onActivityResult sets it, and configSomNotificacao rewrites
     * it, possibly to a bare path. Below API 26, setConfigSomNotificaoPermissao reads it after the
     * storage permission is granted, so it must still hold the value from before the permission
     * request.
     */
    private String ringTonePath;
    /**
     * Parsed from ringTonePath in configSomNotificacao. On API 26 and later,
     * setConfigSomNotificaoPermissao reads it once permission is granted, which lets the sound
     * survive the asynchronous permission dialog.
     */
    private Uri soundUri;
    /**
     * Name of the single preference file used by setSharedPreferences and getSharedPreferences.
     * Keys ending in "Id" hold a channel id, and the same key without "Id" holds that type's sound
     * string.
     */
    private final String PREFS_PRIVATE = "PREFS_PRIVATE";

    /**
     * Each field holds the random channel id most recently made for its type and mirrors the
     * preference key of the same name. postNotification reads ids from preferences, not from these
     * fields, so the fields only reflect changes made while this instance lives.
     */
    private String channelSolicitacaoNovoId;
    private String channelServicoMototaxiId;
    private String channelMsgInfoId;
    private String channelMsgAppParadoId;
    private String channelErroAppId;
    private String channelEntrega1Id;
    private String channelEntrega2Id;
    private String channelCorridaMototaxiId;
    private String channelServicoLocalizacaoId;

    /**
     * Each code does three jobs: it is the startActivityForResult request code, the
     * requestPermissions request code, and the notification id passed to notify or
     * createNotification. The codes must stay distinct so every switch can map a code back to
     * exactly one type.
     */
    private final int ANDROID_REQUEST_CODE_SOLICITACAO_NOVA = 1000;
    private final int ANDROID_REQUEST_CODE_SERVICO_MOTOTAXI = 1001;
    private final int ANDROID_REQUEST_CODE_MSG_INFO = 1002;
    private final int ANDROID_REQUEST_CODE_MSG_APP_PARADA = 1003;
    private final int ANDROID_REQUEST_CODE_ERRO_APP = 1004;
    private final int ANDROID_REQUEST_CODE_ENTREGA_1 = 1005;
    private final int ANDROID_REQUEST_CODE_ENTREGA_2 = 1006;
    private final int ANDROID_REQUEST_CODE_CORRIDA_MOTOTAXI = 1007;
    private final int ANDROID_REQUEST_CODE_ANDROID_CHANNEL = 1008;
    private final int ANDROID_REQUEST_CODE_SERVICO_LOCALIZACAO = 1009;


    /**
     * Builds the screen and wires the listeners. Both action buttons start disabled, and the first
     * radio selection enables them.
     */
    @Override
    protected void onCreate(final Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_config_som_notificao);
        createActionBar();

        notificationHelper = new NotificationHelper(this);

        radioGroup = (RadioGroup) findViewById(R.id.radioGroup);
        // Starts with no type selected, so the disabled buttons match the empty selection and
        // nobody can act on a type they did not choose.
        radioGroup.clearCheck();

        buttonSettings = (Button) findViewById(R.id.buttonSettings);
        buttonSettings.setEnabled(false);

        buttonPushNotification = (Button) findViewById(R.id.buttonPushNotification);
        buttonPushNotification.setEnabled(false);

        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            // findViewById returns null for -1, the id reported when the selection is cleared, so
            // the buttons are only enabled when a real button is checked. Nothing here disables
            // them again.
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                RadioButton radioButton = (RadioButton) group.findViewById(checkedId);

                if (null != radioButton) {
                    Log.i(TAG, " RadioButton Click ");
                    buttonSettings.setEnabled(true);
                    buttonPushNotification.setEnabled(true);
                }
            }
        });

        // Maps the checked type to its request code and opens the ringtone picker with it. The
        // result comes back in onActivityResult under the same code.
        buttonSettings.setOnClickListener(

                new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {

                        switch (radioGroup.getCheckedRadioButtonId()) {

                            case R.id.radioButtonSolNova:
                                Log.i(TAG, "SOLICITACAO NOVA ");
                                pickRingtone(ANDROID_REQUEST_CODE_SOLICITACAO_NOVA);
                                break;

                            case R.id.radioButtonSerMototaxi:
                                Log.i(TAG, "SERVICO MOTOTAXI");
                                pickRingtone(ANDROID_REQUEST_CODE_SERVICO_MOTOTAXI);
                                break;

                            case R.id.radioButtonMsgInfo:
                                Log.i(TAG, "MSG INFO ");
                                pickRingtone(ANDROID_REQUEST_CODE_MSG_INFO);
                                break;

                            case R.id.radioButtonMsgAppParado:
                                Log.i(TAG, "MSG APP PARADO ");
                                pickRingtone(ANDROID_REQUEST_CODE_MSG_APP_PARADA);
                                break;

                            case R.id.radioButtonErroApp:
                                Log.i(TAG, "ERRO APP ");
                                pickRingtone(ANDROID_REQUEST_CODE_ERRO_APP);
                                break;

                            case R.id.radioButtonEntrega1:
                                Log.i(TAG, "ENTREGA 1 ");
                                pickRingtone(ANDROID_REQUEST_CODE_ENTREGA_1);
                                break;

                            case R.id.radioButtonEntrega2:
                                Log.i(TAG, "ENTREGA 2 ");
                                pickRingtone(ANDROID_REQUEST_CODE_ENTREGA_2);
                                break;

                            case R.id.radioButtonCorMototax:
                                Log.i(TAG, "CORRIDA MOTOTAXI ");
                                pickRingtone(ANDROID_REQUEST_CODE_CORRIDA_MOTOTAXI);
                                break;

                            case R.id.radioButtonServLocalizacao:
                                Log.i(TAG, "SERVICO LOCALIZACAO");
                                pickRingtone(ANDROID_REQUEST_CODE_SERVICO_LOCALIZACAO);
                                break;

                            default:
                                break;
                        }

                    }
                }

        );


        // Sends a test notification for the checked type. It reads the channel id that
        // alteraSomNotificacao stored under "<type>Id". If that type was never configured,
        // getSharedPreferences returns "" and postNotification gets an empty channel id.
        buttonPushNotification.setOnClickListener(

                new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {

                        String channelId;
                        switch (radioGroup.getCheckedRadioButtonId()) {

                            case R.id.radioButtonSolNova:
                                Log.i(TAG, "SOLICITACAO NOVA ");
                                // For example, Solicitação Nova reads key
                                // "channelSolicitacaoNovoId" and posts with notification id 1000.
                                channelId = getSharedPreferences("channelSolicitacaoNovoId");
                                postNotification(ANDROID_REQUEST_CODE_SOLICITACAO_NOVA, "SOLICITACAO NOVA ", channelId);
                                break;

                            case R.id.radioButtonSerMototaxi:
                                Log.i(TAG, "SERVICO MOTOTAXI");
                                channelId = getSharedPreferences("channelServicoMototaxiId");
                                postNotification(ANDROID_REQUEST_CODE_SERVICO_MOTOTAXI, "SERVICO MOTOTAXI ", channelId);
                                break;

                            case R.id.radioButtonMsgInfo:
                                Log.i(TAG, "MSG INFO ");
                                channelId = getSharedPreferences("channelMsgInfoId");
                                postNotification(ANDROID_REQUEST_CODE_MSG_INFO, "MENSAGEM ", channelId);
                                break;

                            case R.id.radioButtonMsgAppParado:
                                Log.i(TAG, "MSG APP PARADO ");
                                channelId = getSharedPreferences("channelMsgAppParadoId");
                                postNotification(ANDROID_REQUEST_CODE_MSG_APP_PARADA, "MSG APP PARADO ", channelId);
                                break;

                            case R.id.radioButtonErroApp:
                                Log.i(TAG, "ERRO APP ");
                                channelId = getSharedPreferences("channelErroAppId");
                                postNotification(ANDROID_REQUEST_CODE_ERRO_APP, "ERRO APP  ", channelId);
                                break;

                            case R.id.radioButtonEntrega1:
                                Log.i(TAG, "ENTREGA 1 ");
                                channelId = getSharedPreferences("channelEntrega1Id");
                                postNotification(ANDROID_REQUEST_CODE_ENTREGA_1, "SERVIÇO ", channelId);
                                break;

                            case R.id.radioButtonEntrega2:
                                Log.i(TAG, "ENTREGA 2 ");
                                channelId = getSharedPreferences("channelEntrega2Id");
                                postNotification(ANDROID_REQUEST_CODE_ENTREGA_2, "ENTREGA 2 ", channelId);
                                break;

                            case R.id.radioButtonCorMototax:
                                Log.i(TAG, "CORRIDA MOTOTAXI ");
                                channelId = getSharedPreferences("channelCorridaMototaxiId");
                                postNotification(ANDROID_REQUEST_CODE_CORRIDA_MOTOTAXI, "CORRIDA MOTOTAXI ", channelId);
                                break;

                            case R.id.radioButtonServLocalizacao:
                                Log.i(TAG, "SERVICO LOCALIZACAO");
                                channelId = getSharedPreferences("channelServicoLocalizacaoId");
                                postNotification(ANDROID_REQUEST_CODE_SERVICO_LOCALIZACAO, "SERVICO LOCALIZACAO ", channelId);
                                break;

                            default:
                                break;
                        }

                    }
                }

        );

    }

    /**
     * Returns true for every item, so each menu event counts as handled. Only the home arrow acts:
     * it closes this screen and opens MainActivity.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        if (id == android.R.id.home) {
            finish();
            Intent i = new Intent(getApplicationContext(), MainActivity.class);
            startActivity(i);
        }
        return true;
    }

    /**
     * Styles the action bar with colours from Util preferences: a background colour, a tinted back
     * arrow, and a custom title view. Any exception, such as an invalid colour string passed to
     * Color.parseColor, is swallowed and leaves the default bar in place.
     */
    private void createActionBar() {

        try {

            String corFundo, corTexto;
            // "#4a4242" and "#ffffff" are the fallbacks when the corTexto and corFundo keys are
            // absent.
            corTexto = Util.getSharedPreferences("corTexto", "#4a4242", this);
            corFundo = Util.getSharedPreferences("corFundo", "#ffffff", this);
            ActionBar acb = getSupportActionBar();
            acb.setBackgroundDrawable(new ColorDrawable(Color.parseColor(corFundo)));

            // The tint drawable is only applied on API 21 and later. Older devices keep the
            // untinted up arrow.
            if (Build.VERSION.SDK_INT >= 21) {
                Drawable drawable = ContextCompat.getDrawable(this, R.drawable.abc_ic_ab_back_material);
                // SRC_ATOP paints the text colour over the arrow's opaque pixels, so the arrow
                // matches the title colour.
                drawable.setColorFilter(Color.parseColor(corTexto), PorterDuff.Mode.SRC_ATOP);
                acb.setHomeAsUpIndicator(drawable);
            }

            if (acb != null) {
                // Hides the built-in title so that only the inflated actionbar_title view shows.
                acb.setDisplayShowTitleEnabled(false);
                acb.setDisplayShowCustomEnabled(true);
                LayoutInflater inflater = getLayoutInflater();
                View customView = inflater.inflate(R.layout.actionbar_title, null);
                TextView tv = (TextView) customView.findViewById(R.id.actionbarTitle);
                tv.setTextColor(Color.parseColor(corTexto));

                // Tapping the title behaves like the home arrow: it opens MainActivity and closes
                // this screen.
                tv.setOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent i = new Intent(getBaseContext(), MainActivity.class);
                                startActivity(i);
                                finish();

                            }
                        });

                acb.setCustomView(customView);

            }
        } catch (Exception ex) {
            // Action bar styling is optional; failures are ignored
        }

    }

    /**
     * Handles the picker's answer. Any result other than RESULT_OK, such as a cancelled picker, is
     * ignored. If the data or the picked-URI extra is missing, uri.toString() throws
     * NullPointerException and the catch shows the retry toast without saving anything.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i(TAG, "resultCode " + resultCode);
        Log.i(TAG, "RESULT_OK " + RESULT_OK);
        Log.i(TAG, "requestCode " + requestCode);

        if (resultCode == RESULT_OK) {

            try {
                Uri uri = (Uri) data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);

                ringTonePath = uri.toString(); // RESULTADO VERDADEIRO DO RingTonePath

                if (null != uri) {

                    // Each case passes its own request code to configSomNotificacao. Codes not
                    // listed here are ignored.
                    switch (requestCode) {

                        case ANDROID_REQUEST_CODE_SOLICITACAO_NOVA:
                            Log.i(TAG, "SOLICITACAO NOVA (onActivityResult) ringTonePath = " + ringTonePath);
                            configSomNotificacao(uri, ANDROID_REQUEST_CODE_SOLICITACAO_NOVA);
                            break;

                        case ANDROID_REQUEST_CODE_CORRIDA_MOTOTAXI:
                            Log.i(TAG, "SERVICO MOTOTAXI (onActivityResult) ringTonePath = " + ringTonePath);
                            configSomNotificacao(uri, ANDROID_REQUEST_CODE_CORRIDA_MOTOTAXI);
                            break;

                        case ANDROID_REQUEST_CODE_ENTREGA_1:
                            Log.i(TAG, "ENTREGA 1 (onActivityResult) ringTonePath = " + ringTonePath);
                            configSomNotificacao(uri, ANDROID_REQUEST_CODE_ENTREGA_1);
                            break;
                        case ANDROID_REQUEST_CODE_ENTREGA_2:
                            Log.i(TAG, "ENTREGA 2 (onActivityResult) ringTonePath = " + ringTonePath);
                            configSomNotificacao(uri, ANDROID_REQUEST_CODE_ENTREGA_2);
                            break;

                        case ANDROID_REQUEST_CODE_ERRO_APP:
                            Log.i(TAG, "ERRO APP (onActivityResult) ringTonePath = " + ringTonePath);
                            configSomNotificacao(uri, ANDROID_REQUEST_CODE_ERRO_APP);
                            break;

                        case ANDROID_REQUEST_CODE_SERVICO_MOTOTAXI:
                            Log.i(TAG, "CORRIDA MOTOTAXI (onActivityResult) ringTonePath = " + ringTonePath);
                            configSomNotificacao(uri, ANDROID_REQUEST_CODE_SERVICO_MOTOTAXI);
                            break;

                        case ANDROID_REQUEST_CODE_MSG_INFO:
                            Log.i(TAG, "MSG INFO (onActivityResult) ringTonePath = " + ringTonePath);
                            configSomNotificacao(uri, ANDROID_REQUEST_CODE_MSG_INFO);
                            break;

                        case ANDROID_REQUEST_CODE_MSG_APP_PARADA:
                            Log.i(TAG, "MSG APP PARADO  (onActivityResult) ringTonePath = " + ringTonePath);
                            configSomNotificacao(uri, ANDROID_REQUEST_CODE_MSG_APP_PARADA);
                            break;

                        case ANDROID_REQUEST_CODE_SERVICO_LOCALIZACAO:
                            Log.i(TAG, "SERVICO LOCALIZACAO (onActivityResult) ringTonePath = " + ringTonePath);
                            configSomNotificacao(uri, ANDROID_REQUEST_CODE_SERVICO_LOCALIZACAO);
                            break;

                        default:
                            break;
                    }

                }

            } catch (NullPointerException e) {

                Toast.makeText(this, "Desculpe ocorreu um erro tente novamente.", Toast.LENGTH_LONG).show();

            }
        }
    }

    /**
     * requestCode is the notification code that configSomNotificacao passed to requestPermissions,
     * so it still names the type awaiting a sound. If granted, the sound kept in soundUri or
     * ringTonePath is saved. If denied, or the result array is empty because the dialog was
     * interrupted, only a toast is shown and nothing is stored.
     */
    @Override
    public void onRequestPermissionsResult(final int requestCode,
                                           final String[] permissions,
                                           final int[] grantResults) {

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // requestCode identifica qual notificação pediu a permissão
        if (grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // O usuário concedeu permissão para ler os dados do Storage.

            Log.i(TAG, "Permissão garantida.  ");

            // Each case forwards its own code. An unknown code falls through to the empty default.
            switch (requestCode) {

                case ANDROID_REQUEST_CODE_SOLICITACAO_NOVA:
                    setConfigSomNotificaoPermissao(ANDROID_REQUEST_CODE_SOLICITACAO_NOVA);
                    break;
                case ANDROID_REQUEST_CODE_SERVICO_MOTOTAXI:
                    setConfigSomNotificaoPermissao(ANDROID_REQUEST_CODE_SERVICO_MOTOTAXI);
                    break;

                case ANDROID_REQUEST_CODE_MSG_INFO:
                    setConfigSomNotificaoPermissao(ANDROID_REQUEST_CODE_MSG_INFO);
                    break;

                case ANDROID_REQUEST_CODE_MSG_APP_PARADA:
                    setConfigSomNotificaoPermissao(ANDROID_REQUEST_CODE_MSG_APP_PARADA);
                    break;

                case ANDROID_REQUEST_CODE_ERRO_APP:
                    setConfigSomNotificaoPermissao(ANDROID_REQUEST_CODE_ERRO_APP);
                    break;

                case ANDROID_REQUEST_CODE_ENTREGA_1:
                    setConfigSomNotificaoPermissao(ANDROID_REQUEST_CODE_ENTREGA_1);
                    break;

                case ANDROID_REQUEST_CODE_ENTREGA_2:
                    setConfigSomNotificaoPermissao(ANDROID_REQUEST_CODE_ENTREGA_2);
                    break;

                case ANDROID_REQUEST_CODE_CORRIDA_MOTOTAXI:
                    setConfigSomNotificaoPermissao(ANDROID_REQUEST_CODE_CORRIDA_MOTOTAXI);
                    break;

                case ANDROID_REQUEST_CODE_SERVICO_LOCALIZACAO:
                    setConfigSomNotificaoPermissao(ANDROID_REQUEST_CODE_SERVICO_LOCALIZACAO);
                    break;

                default:
                    break;
            }
        } else {

            Log.i(TAG, "Usuário se recusou a conceder permissão.");
            Toast.makeText(this, "É necessario dar permissão para definir o som da notificação.", Toast.LENGTH_LONG).show();

        }
    }

    /**
     * Posts a test notification. On API 26 and later the sound comes from the channel, so only the
     * channel id matters. Below 26 there are no channels, so the sound is looked up from
     * preferences and passed with each notification.
     */
    @TargetApi(26)
    private void postNotification(int ANDROID_REQUEST_CODE, String msg, String channelId) {

        String channelString = "";
        Uri som;

        Log.i(TAG, "postNotification  1");


        if (Build.VERSION.SDK_INT >= 26) {//android.os.Build.VERSION_CODES.O
            Log.i(TAG, "postNotification  2");
            // The helper builds the notification from the message and channel id. If it returns
            // null, nothing is posted.
            Notification.Builder notification = notificationHelper.getNotification1(msg, "", channelId);
            if (notification != null) {
                notificationHelper.notify(ANDROID_REQUEST_CODE, notification);
            }
        } else {

            // Maps the code to the preference key where the String overload of
            // alteraSomNotificacao stored that type's sound. For example, code 1005 gives
            // "channelEntrega1". A code not listed leaves channelString as "".
            switch (ANDROID_REQUEST_CODE) {

                case ANDROID_REQUEST_CODE_SOLICITACAO_NOVA:
                    channelString = "channelSolicitacaoNovo";
                    break;
                case ANDROID_REQUEST_CODE_ENTREGA_1:
                    channelString = "channelEntrega1";
                    break;

                case ANDROID_REQUEST_CODE_ENTREGA_2:
                    channelString = "channelEntrega2";
                    break;

                case ANDROID_REQUEST_CODE_CORRIDA_MOTOTAXI:
                    channelString = "channelCorridaMototaxi";
                    break;

                case ANDROID_REQUEST_CODE_SERVICO_LOCALIZACAO:
                    channelString = "channelServicoLocalizacao";
                    break;

                case ANDROID_REQUEST_CODE_ERRO_APP:
                    channelString = "channelErroApp";
                    break;
                case ANDROID_REQUEST_CODE_MSG_APP_PARADA:
                    channelString = "channelMsgAppParado";
                    break;
                case ANDROID_REQUEST_CODE_MSG_INFO:
                    channelString = "channelMsgInfo";
                    break;
                case ANDROID_REQUEST_CODE_SERVICO_MOTOTAXI:
                    channelString = "channelServicoMototaxi";
                    break;
            }
            // saved sound for this notification, or a default internal one
            som = getSharedPreferences(channelString) != "" ? Uri.parse(getSharedPreferences(channelString)) : Uri.parse("content://media/internal/audio/media/141");

            // The request code is passed as the notification id, so repeated tests for one type
            // reuse one id.
            notificationHelper.createNotification(msg, "", channelId, som, ANDROID_REQUEST_CODE);
        }
    }

    /**
     * Opens the system ringtone picker for ringtones, preselecting the device's current default
     * ringtone. The picker answers in onActivityResult under the given code, which is how the
     * result finds its type again.
     */
    private void pickRingtone(int ANDROID_REQUEST_CODE) {

        Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_RINGTONE);

        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TITLE,
                "Som de notificação");

        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI,
                RingtoneManager.getActualDefaultRingtoneUri(getApplicationContext(), RingtoneManager.TYPE_RINGTONE));

        Log.i(TAG, "pickRingtone ");
        startActivityForResult(intent, ANDROID_REQUEST_CODE);
    }

    /**
     * Runs only after storage permission is granted. It resumes the save that configSomNotificacao
     * postponed, using the sound that method left in the fields, with the same API 26 split.
     */
    private void setConfigSomNotificaoPermissao(int ANDROID_REQUEST_CODE) {

        if (Build.VERSION.SDK_INT >= 26) {//android.os.Build.VERSION_CODES.O
            alteraSomNotificacao(soundUri, ANDROID_REQUEST_CODE);
        } else
            alteraSomNotificacao(ringTonePath, ANDROID_REQUEST_CODE);

    }

    /**
     * Normalises the picked URI and decides whether storage permission is needed. Internal media
     * is saved at once. Anything else needs READ_EXTERNAL_STORAGE on API 23 and later; if it is
     * not yet granted, the method requests it under the same code and the save continues in
     * onRequestPermissionsResult.
     */
    private void configSomNotificacao(Uri uri, int ANDROID_REQUEST_CODE) {


        ringTonePath = uri.toString();

        if (ringTonePath.indexOf("file") != -1) {

            ringTonePath = uri.getEncodedPath();

        }


        Log.i(TAG, "ringTonePath  " + ANDROID_REQUEST_CODE + " " + ringTonePath);//ringTonePath = /external/audio/media/16
        // When ringTonePath has been reduced to a path, this gives a Uri with no scheme.
        soundUri = Uri.parse(ringTonePath);
        // ringTonePath  /external/audio/media/16
        // ringTonePath  internal/audio/media/18
        // content://media/internal/audio/media/18

        if (ringTonePath.indexOf("internal") != -1) {
            Log.i(TAG, "ringTonePath internal");
            if (Build.VERSION.SDK_INT >= 26) {//android.os.Build.VERSION_CODES.O
                alteraSomNotificacao(soundUri, ANDROID_REQUEST_CODE);
            } else
                alteraSomNotificacao(ringTonePath, ANDROID_REQUEST_CODE);
        } else {
            Log.i(TAG, "ringTonePath external ");
            // Runtime permission checks exist only from API 23. Older devices grant storage access
            // at install time, so the save goes ahead directly.
            if (Build.VERSION.SDK_INT >= 23) {

                if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {

                    // The request is asynchronous, so nothing is saved on this path yet. The
                    // fields set above must keep their values until onRequestPermissionsResult
                    // runs.
                    ActivityCompat.requestPermissions(this,
                            new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE}, ANDROID_REQUEST_CODE);
                } else {

                    if (Build.VERSION.SDK_INT >= 26) {//android.os.Build.VERSION_CODES.O
                        alteraSomNotificacao(soundUri, ANDROID_REQUEST_CODE);
                    } else
                        alteraSomNotificacao(ringTonePath, ANDROID_REQUEST_CODE);
                }
            } else {

                if (Build.VERSION.SDK_INT >= 26) {//android.os.Build.VERSION_CODES.O
                    alteraSomNotificacao(soundUri, ANDROID_REQUEST_CODE);
                } else
                    alteraSomNotificacao(ringTonePath, ANDROID_REQUEST_CODE);
            }
        }
    }

    /**
     * Used on API 26 and later. For each type it deletes the old channel, makes a new random id,
     * saves it under "<type>Id", and has the helper set up the channel with the new sound. A fresh
     * id is needed because Android does not let an app change a channel's sound after the channel
     * is created. The Solicitação Nova case also saves the sound string under
     * "channelSolicitacaoNovo"; the other cases save only the id.
     */
    @TargetApi(26)
    private void alteraSomNotificacao(Uri uriSound, int ANDROID_REQUEST_CODE) {

        switch (ANDROID_REQUEST_CODE) {

            case ANDROID_REQUEST_CODE_SOLICITACAO_NOVA:
                Log.i(TAG, "SOLICITACAO NOVA (alteraSomNotificacao - Uri)");
                // The helper receives the preference key name, not the id stored under it. The old
                // id is deleted before the new one is written, because the key is overwritten just
                // after.
                notificationHelper.delele("channelSolicitacaoNovoId");
                channelSolicitacaoNovoId = geraStringRandom();
                setSharedPreferences("channelSolicitacaoNovoId", channelSolicitacaoNovoId);
                setSharedPreferences("channelSolicitacaoNovo", uriSound.toString());
                notificationHelper.changeChannels(uriSound, channelSolicitacaoNovoId, "SOLICITACAO NOVA");
                break;

            case ANDROID_REQUEST_CODE_SERVICO_MOTOTAXI:
                Log.i(TAG, "CORRIDA MOTOTAXI  (alteraSomNotificacao - Uri)");
                notificationHelper.delele("channelServicoMototaxiId");
                channelServicoMototaxiId = geraStringRandom();
                setSharedPreferences("channelServicoMototaxiId", channelServicoMototaxiId);
                notificationHelper.changeChannels(uriSound, channelServicoMototaxiId, "SERVICO MOTOTAXI");
                break;

            case ANDROID_REQUEST_CODE_MSG_INFO:
                Log.i(TAG, "MSG INFO   (alteraSomNotificacao - Uri) ");
                notificationHelper.delele("channelMsgInfoId");
                channelMsgInfoId = geraStringRandom();
                setSharedPreferences("channelMsgInfoId", channelMsgInfoId);
                notificationHelper.changeChannels(uriSound, channelMsgInfoId, "MSG INFO");

                break;

            case ANDROID_REQUEST_CODE_MSG_APP_PARADA:
                Log.i(TAG, "MSG APP PARADO    (alteraSomNotificacao - Uri) ");
                notificationHelper.delele("channelMsgAppParadoId");
                channelMsgAppParadoId = geraStringRandom();
                setSharedPreferences("channelMsgAppParadoId", channelMsgAppParadoId);
                notificationHelper.changeChannels(uriSound, channelMsgAppParadoId, "MSG APP PARADO");
                break;

            case ANDROID_REQUEST_CODE_ERRO_APP:
                Log.i(TAG, "ERRO APP   (alteraSomNotificacao - Uri)  ");
                notificationHelper.delele("channelErroAppId");
                channelErroAppId = geraStringRandom();
                setSharedPreferences("channelErroAppId", channelErroAppId);
                notificationHelper.changeChannels(uriSound, channelErroAppId, "ERRO APP");
                break;

            case ANDROID_REQUEST_CODE_ENTREGA_1:
                Log.i(TAG, "ENTREGA 1   (alteraSomNotificacao - Uri) ");
                notificationHelper.delele("channelEntrega1Id");
                channelEntrega1Id = geraStringRandom();
                setSharedPreferences("channelEntrega1Id", channelEntrega1Id);
                notificationHelper.changeChannels(uriSound, channelEntrega1Id, "ENTREGA 1");
                break;

            case ANDROID_REQUEST_CODE_ENTREGA_2:
                Log.i(TAG, "ENTREGA 2   (alteraSomNotificacao - Uri) ");
                notificationHelper.delele("channelEntrega2Id");
                channelEntrega2Id = geraStringRandom();
                setSharedPreferences("channelEntrega2Id", channelEntrega2Id);
                notificationHelper.changeChannels(uriSound, channelEntrega2Id, "ENTREGA 2");
                break;

            case ANDROID_REQUEST_CODE_CORRIDA_MOTOTAXI:
                Log.i(TAG, "SERVICO MOTOTAXI   (alteraSomNotificacao - Uri) ");
                notificationHelper.delele("channelCorridaMototaxiId");
                channelCorridaMototaxiId = geraStringRandom();
                setSharedPreferences("channelCorridaMototaxiId", channelCorridaMototaxiId);
                notificationHelper.changeChannels(uriSound, channelCorridaMototaxiId, "CORRIDA MOTOTAXI");
                break;

            case ANDROID_REQUEST_CODE_SERVICO_LOCALIZACAO:
                Log.i(TAG, "SERVICO LOCALIZACAO (alteraSomNotificacao - Uri) ");
                notificationHelper.delele("channelServicoLocalizacaoId");
                channelServicoLocalizacaoId = geraStringRandom();
                setSharedPreferences("channelServicoLocalizacaoId", channelServicoLocalizacaoId);
                notificationHelper.changeChannels(uriSound, channelServicoLocalizacaoId, "SERVICO LOCALIZACAO");
                break;

            default:
                break;

        }
    }

    /**
     * Used below API 26, where channels do not exist. Each case writes a new random id under
     * "<type>Id" and the sound text under "<type>", which is the key postNotification reads back.
     * For example, code 1006 writes "channelEntrega2Id" and "channelEntrega2".
     */
    private void alteraSomNotificacao(String uriSound, int ANDROID_REQUEST_CODE) {

        switch (ANDROID_REQUEST_CODE) {

            case ANDROID_REQUEST_CODE_SOLICITACAO_NOVA:
                Log.i(TAG, "SOLICITACAO NOVA (alteraSomNotificacao - uriSound) ");
                channelSolicitacaoNovoId = geraStringRandom();
                setSharedPreferences("channelSolicitacaoNovoId", channelSolicitacaoNovoId);
                setSharedPreferences("channelSolicitacaoNovo", uriSound);

                break;

            case ANDROID_REQUEST_CODE_SERVICO_MOTOTAXI:
                Log.i(TAG, "CORRIDA MOTOTAXI  (alteraSomNotificacao - uriSound) ");
                channelServicoMototaxiId = geraStringRandom();
                setSharedPreferences("channelServicoMototaxiId", channelServicoMototaxiId);
                setSharedPreferences("channelServicoMototaxi", uriSound);

                break;

            case ANDROID_REQUEST_CODE_MSG_INFO:
                Log.i(TAG, "MSG INFO (alteraSomNotificacao - uriSound) ");
                channelMsgInfoId = geraStringRandom();
                setSharedPreferences("channelMsgInfoId", channelMsgInfoId);
                setSharedPreferences("channelMsgInfo", uriSound);

                break;

            case ANDROID_REQUEST_CODE_MSG_APP_PARADA:
                Log.i(TAG, "MSG APP PARADO  (alteraSomNotificacao - uriSound) ");
                channelMsgAppParadoId = geraStringRandom();
                setSharedPreferences("channelMsgAppParadoId", channelMsgAppParadoId);
                setSharedPreferences("channelMsgAppParado", uriSound);

                break;

            case ANDROID_REQUEST_CODE_ERRO_APP:
                Log.i(TAG, "ERRO APP (alteraSomNotificacao - uriSound)  ");
                channelErroAppId = geraStringRandom();
                setSharedPreferences("channelErroAppId", channelErroAppId);
                setSharedPreferences("channelErroApp", uriSound);

                break;

            case ANDROID_REQUEST_CODE_ENTREGA_1:
                Log.i(TAG, "ENTREGA 1 (alteraSomNotificacao - uriSound) ");
                channelEntrega1Id = geraStringRandom();
                setSharedPreferences("channelEntrega1Id", channelEntrega1Id);
                setSharedPreferences("channelEntrega1", uriSound);

                break;

            case ANDROID_REQUEST_CODE_ENTREGA_2:
                Log.i(TAG, "ENTREGA 2 (alteraSomNotificacao - uriSound) ");
                channelEntrega2Id = geraStringRandom();
                setSharedPreferences("channelEntrega2Id", channelEntrega2Id);
                setSharedPreferences("channelEntrega2", uriSound);

                break;

            case ANDROID_REQUEST_CODE_CORRIDA_MOTOTAXI:
                Log.i(TAG, "SERVICO MOTOTAXI (alteraSomNotificacao - uriSound) ");
                channelCorridaMototaxiId = geraStringRandom();
                setSharedPreferences("channelCorridaMototaxiId", channelCorridaMototaxiId);
                setSharedPreferences("channelCorridaMototaxi", uriSound);

                break;

            case ANDROID_REQUEST_CODE_SERVICO_LOCALIZACAO:
                Log.i(TAG, "SERVICO LOCALIZACAO (alteraSomNotificacao - uriSound)  ");
                channelServicoLocalizacaoId = geraStringRandom();
                setSharedPreferences("channelServicoLocalizacaoId", channelServicoLocalizacaoId);
                setSharedPreferences("channelServicoLocalizacao", uriSound);

                break;

            default:
                break;

        }
    }

    /**
     * commit writes to disk synchronously, before the method returns, so a read right after sees
     * the value. Its success result is not checked.
     */
    private void setSharedPreferences(String key, String value) {

        SharedPreferences.Editor editor = getSharedPreferences(PREFS_PRIVATE, MODE_PRIVATE).edit();
        editor.putString(key, value);
        editor.commit();
    }

    /**
     * Returns "" when the key was never written, which callers treat as not configured.
     */
    private String getSharedPreferences(String key) {

        SharedPreferences prefs = getSharedPreferences(PREFS_PRIVATE, MODE_PRIVATE);
        return prefs.getString(key, "");
    }

    /**
     * Delegates to Util. The returned string becomes a new channel id each time a sound changes.
     */
    public String geraStringRandom() {
        return Util.geraStringRandom();
    }

    /**
     * Back navigation starts a fresh MainActivity instead of only returning to the previous
     * screen, the same as the home arrow.
     */
    @Override
    public void onBackPressed() {

        super.onBackPressed();
        finish();
        Intent i = new Intent(getApplicationContext(), MainActivity.class);
        startActivity(i);


    }

    @Override
    protected void onDestroy() {

        super.onDestroy();

    }

}
