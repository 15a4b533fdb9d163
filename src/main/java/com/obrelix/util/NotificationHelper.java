/*
 * Manages notification channels whose ids are chosen at run time. createChannels and
 * changeChannels register channels with a shared light, vibration and sound setup.
 * setSharedPreferences and getSharedPreferences keep channel ids in the PREFS_PRIVATE file, and
 * the delele methods read those ids back to remove channels. The getNotification builders and
 * createNotification produce notifications on a given channel id, and notify posts a builder.
 * Every manager call except the one in createNotification goes through getManager, which fetches
 * the NotificationManager once and caches it.
 */
package com.obrelix.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.obrelix.R;

import java.util.Map;

public class NotificationHelper extends ContextWrapper{

    /**
     * These are the display names the user sees in system settings; createChannels picks one per
     * request code.
     */
    public static final String ANDROID_CHANNEL_NAME_SOLICITACAONOVA = "SOLICITACAO NOVA";
    public static final String ANDROID_CHANNEL_NAME_SERVICOMOTOTAXI = "SERVICO MOTOTAXI";
    public static final String ANDROID_CHANNEL_NAME_MSGINFO = "MSG INFO";
    public static final String ANDROID_CHANNEL_NAME_MSGAPPPARADO = "MSG APP PARADO";
    public static final String ANDROID_CHANNEL_NAME_ERROAPP = "ERRO APP";
    public static final String ANDROID_CHANNEL_NAME_ENTREGA_S = "ENTREGA 1";
    public static final String ANDROID_CHANNEL_NAME_ENTREGA_N = "ENTREGA 2";
    public static final String ANDROID_CHANNEL_NAME_CORRIDAMOTOTAXI = "CORRIDA MOTOTAXI";
    public static final String ANDROID_CHANNEL_NAME ="ANDROID CHANNEL";
    public static final String ANDROID_CHANNEL_NAME_SERVICO_LOCALIZACAO = "SERVICO LOCALIZACAO";

    //Codigo de notificao
    private final int ANDROID_REQUEST_CODE_SOLICITACAO_NOVA = 1000; //solicitacao
    /**
     * These private final ints with literal initialisers are compile-time constants, which lets
     * createChannels use them as switch case labels. They are the map keys callers pass, 1000
     * through 1009.
     */
    private final int ANDROID_REQUEST_CODE_SERVICO_MOTOTAXI = 1001; //servico mototaxi
    private final int ANDROID_REQUEST_CODE_MSG_INFO = 1002; //Envio de msg info
    private final int ANDROID_REQUEST_CODE_MSG_APP_PARADA = 1003; //Envio de msg app parado
    private final int ANDROID_REQUEST_CODE_ERRO_APP = 1004; //erro no app
    private final int ANDROID_REQUEST_CODE_ENTREGA_1 = 1005;
    private final int ANDROID_REQUEST_CODE_ENTREGA_2 = 1006;
    private final int ANDROID_REQUEST_CODE_CORRIDA_MOTOTAXI = 1007; //notificacao de corrida mototaxi
    /**
     * 1008 has no case in createChannels, so a map entry with this key gets an empty channel name
     * through the default branch.
     */
    private final int ANDROID_REQUEST_CODE_ANDROID_CHANNEL = 1008;
    private final int ANDROID_REQUEST_CODE_SERVICO_LOCALIZACAO = 1009; //notificacao de servico

    /**
     * These are the fixed channel ids used by the two-argument getNotification1 and
     * getNotification2.
     */
    public static final String CHANNEL_ONE_ID = "com.example.myapplication.ONE";
    public static final String CHANNEL_ONE_NAME = "Channel One";
    public static final String CHANNEL_TWO_ID = "com.example.myapplication.TWO";
    public static final String CHANNEL_TWO_NAME = "Channel Two";

    /**
     * Filled lazily by getManager, so read it only through that method.
     */
    private NotificationManager notifManager;

    private static final String TAG = "MainActivity";

    /**
     * Names the preferences file that holds stored channel ids; it is the same file name
     * LogLocation reads from.
     */
    private final String PREFS_PRIVATE = "PREFS_PRIVATE";

    public NotificationHelper(Context base) {
        super(base);

    }

    /**
     * Each map entry maps a request code to a channel id: the key picks the display name and the
     * value becomes the channel id. For example, {1005 -> "entregaA"} registers channel "entregaA"
     * named "ENTREGA 1". Below API 26 the map is never read.
     */
    public void createChannels(Map<Integer, String> listKeys) {

        // One fixed media-store URI serves as the sound for every channel created here.
        Uri sound = Uri.parse("content://media/internal/audio/media/76");

        if (android.os.Build.VERSION.SDK_INT
                >= android.os.Build.VERSION_CODES.O) {

            // Every channel gets identical light, vibration, lock-screen and sound settings; only
            // the id and the name vary.
            for ( Map.Entry<Integer, String> entry : listKeys.entrySet()) {
                Log.i(TAG," Key  "+entry.getKey()+" value "+entry.getValue());

                String id = entry.getValue();
                String name = "";


                switch (entry.getKey()) {
                    case  ANDROID_REQUEST_CODE_SOLICITACAO_NOVA :
                        name = ANDROID_CHANNEL_NAME_SOLICITACAONOVA;
                        break;
                    case ANDROID_REQUEST_CODE_SERVICO_MOTOTAXI :
                        name = ANDROID_CHANNEL_NAME_SERVICOMOTOTAXI;
                        break;
                    case ANDROID_REQUEST_CODE_MSG_INFO :
                        name = ANDROID_CHANNEL_NAME_MSGINFO;
                        break;
                    case ANDROID_REQUEST_CODE_MSG_APP_PARADA :
                        name = ANDROID_CHANNEL_NAME_MSGAPPPARADO;
                        break;
                    case ANDROID_REQUEST_CODE_ERRO_APP :
                        name = ANDROID_CHANNEL_NAME_ERROAPP;
                        break;
                    case ANDROID_REQUEST_CODE_ENTREGA_1 :
                        name = ANDROID_CHANNEL_NAME_ENTREGA_S;
                        break;
                    case ANDROID_REQUEST_CODE_ENTREGA_2 :
                        name = ANDROID_CHANNEL_NAME_ENTREGA_N;
                        break;
                    case ANDROID_REQUEST_CODE_CORRIDA_MOTOTAXI :
                        name = ANDROID_CHANNEL_NAME_CORRIDAMOTOTAXI;
                        break;
                    case ANDROID_REQUEST_CODE_SERVICO_LOCALIZACAO :
                        name = ANDROID_CHANNEL_NAME_SERVICO_LOCALIZACAO;
                        break;
                    default:
                        name = "" ;
                        break;
                }


                // Notification usage plays the sound at notification volume, unlike the alarm
                // usage NotificationFactory sets.
                AudioAttributes audioAttributes = new AudioAttributes.Builder()
                        .setContentType(android.media.AudioAttributes.CONTENT_TYPE_SONIFICATION)
                        .setUsage(AudioAttributes.USAGE_NOTIFICATION).build();


                // Create a channel.
                NotificationChannel androidChannel = new NotificationChannel(id,
                        name, android.app.NotificationManager.IMPORTANCE_HIGH);
                // Sets whether notifications posted to this channel should display notification lights, on devices that support that feature.
                androidChannel.enableLights(true);
                androidChannel.setLightColor(Color.RED);
                androidChannel.setShowBadge(true);
                androidChannel.enableVibration(true);
                // The values alternate off and on in milliseconds, starting with a pause: wait
                // 100, vibrate 200, wait 300, and so on, for 2800 ms in all.
                androidChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
                // VISIBILITY_PUBLIC shows the full content on the lock screen.
                androidChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
                androidChannel.setSound(sound, audioAttributes);
                // For an id that already exists, this updates the name and description but keeps
                // the first sound and vibration, so changed settings need an id never registered
                // before.
                getManager().createNotificationChannel(androidChannel);


            }
        }

    }

    /**
     * Registers a single channel with a caller-chosen sound, id and name, using the same settings
     * as createChannels. An existing channel keeps its first sound, so a new sound takes effect
     * only under an id not registered before.
     */
    public void changeChannels(Uri sound ,String id,String name) {

        if (android.os.Build.VERSION.SDK_INT
                >= android.os.Build.VERSION_CODES.O) {

                AudioAttributes audioAttributes = new AudioAttributes.Builder()
                        .setContentType(android.media.AudioAttributes.CONTENT_TYPE_SONIFICATION)
                        .setUsage(AudioAttributes.USAGE_NOTIFICATION).build();

                Log.i(TAG, " createChannels Uri " );

                // Create a channel.
                NotificationChannel androidChannel = new NotificationChannel(id,
                        name, android.app.NotificationManager.IMPORTANCE_HIGH);
                // Sets whether notifications posted to this channel should display notification lights, on devices that support that feature.
                androidChannel.enableLights(true);
                androidChannel.setLightColor(Color.RED);
                androidChannel.setShowBadge(true);
                androidChannel.enableVibration(true);
                androidChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
                androidChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
                androidChannel.setSound(sound, audioAttributes);
                getManager().createNotificationChannel(androidChannel);



        }

    }
    /**
     * Returns null below API 26, so callers must check the result before passing it to notify,
     * which calls build() on it. The id must name a channel already registered, or Android does
     * not show the post.
     */
    public Notification.Builder getNotification1(String title, String body ,String id) {
        if (android.os.Build.VERSION.SDK_INT
                >= android.os.Build.VERSION_CODES.O) {
            return new Notification.Builder(getApplicationContext(), id)
                    .setContentTitle(title)
                    .setContentText(body)
                    .setSmallIcon(R.drawable.ic_notificacao)
                    .setAutoCancel(true);
        }
        return null;
    }

    /**
     * Builds the same notification as the three-argument getNotification1, with the same null
     * result below API 26.
     */
    public Notification.Builder getNotification2(String title, String body , String id) {
        if (android.os.Build.VERSION.SDK_INT
                >= android.os.Build.VERSION_CODES.O) {
            return new Notification.Builder(getApplicationContext(), id)
                    .setContentTitle(title)
                    .setContentText(body)
                    .setSmallIcon(R.drawable.ic_notificacao)
                    .setAutoCancel(true);
        }
        return null;
    }

    /**
     * Posts to the fixed CHANNEL_ONE_ID instead of a caller id, and returns null below API 26.
     */
    public Notification.Builder getNotification1(String title, String body) {
        if (android.os.Build.VERSION.SDK_INT
                >= android.os.Build.VERSION_CODES.O) {
            return new Notification.Builder(getApplicationContext(), CHANNEL_ONE_ID)
                    .setContentTitle(title)
                    .setContentText(body)
                    .setSmallIcon(R.drawable.ic_notificacao)
                    .setAutoCancel(true);
        }
        return null;
    }

    /**
     * Posts to the fixed CHANNEL_TWO_ID, and returns null below API 26.
     */
    public Notification.Builder getNotification2(String title, String body) {
        if (android.os.Build.VERSION.SDK_INT
                >= android.os.Build.VERSION_CODES.O) {
            return new Notification.Builder(getApplicationContext(), CHANNEL_TWO_ID)
                    .setContentTitle(title)
                    .setContentText(body)
                    .setSmallIcon(R.drawable.ic_notificacao)
                    .setAutoCancel(true);
        }
        return null;
    }

    /**
     * A repeated id replaces the notification already showing under it.
     */
    public void notify(int id,Notification.Builder notification) {
        getManager().notify(id, notification.build());
    }

    /**
     * The first call asks the system for the service and later calls reuse the cached manager.
     */
    private NotificationManager getManager() {
        if (notifManager == null) {
            notifManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        }
        return notifManager;
    }

    /**
     * Reads the channel ids stored under nine fixed keys, one per named channel type, and deletes
     * each one from the system; nothing happens below API 26. The ids must have been saved with
     * setSharedPreferences under these exact keys.
     */
    public void delele(){

        if (android.os.Build.VERSION.SDK_INT
                >= android.os.Build.VERSION_CODES.O) {

            String id_solicitacao_nova = this.getSharedPreferences("channelSolicitacaoNovoId");

            String id_servico_mototaxi = this.getSharedPreferences("channelServicoMototaxiId");

            String id_msg_info = this.getSharedPreferences("channelMsgInfoId");

            String id_msg_app_parado = this.getSharedPreferences("channelMsgAppParadoId");

            String id_erro_app = this.getSharedPreferences("channelErroAppId");

            String id_channel_entrega_1 = this.getSharedPreferences("channelEntrega1Id");

            String id_channel_entrega_2 = this.getSharedPreferences("channelEntrega2Id");

            String id_channel_corrida_mototaxi = this.getSharedPreferences("channelCorridaMototaxiId");

            String id_channel_servico_localizacao = this.getSharedPreferences("channelServicoLocalizacaoId");

            if(id_solicitacao_nova != ""){ getManager().deleteNotificationChannel(id_solicitacao_nova); }

            if(id_servico_mototaxi != ""){ getManager().deleteNotificationChannel(id_servico_mototaxi); }

            if(id_msg_info != ""){ getManager().deleteNotificationChannel(id_msg_info); }

            if(id_msg_app_parado != ""){ getManager().deleteNotificationChannel(id_msg_app_parado); }

            if(id_erro_app != ""){ getManager().deleteNotificationChannel(id_erro_app); }

            if(id_channel_entrega_1 != ""){ getManager().deleteNotificationChannel(id_channel_entrega_1); }

            if(id_channel_entrega_2 != ""){ getManager().deleteNotificationChannel(id_channel_entrega_2); }

            if(id_channel_corrida_mototaxi != ""){ getManager().deleteNotificationChannel(id_channel_corrida_mototaxi); }

            if(id_channel_servico_localizacao != ""){ getManager().deleteNotificationChannel(id_channel_servico_localizacao); }

        }

    }

    /**
     * Builds and posts in one step on channel id, under notification id codigo. The priority,
     * vibration and sound set here only take effect below API 26; on newer versions the channel's
     * settings apply. som must not be null, since its path is logged before posting.
     */
    public void createNotification(String title, String contentText, String id,Uri som,int codigo) {


        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, id)
                .setSmallIcon(R.drawable.ic_notificacao)
                .setTicker(title)
                .setContentTitle(title)
                .setContentText(contentText)
                .setPriority(Notification.PRIORITY_HIGH)
                .setVibrate(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400})
                .setSound(som)
                .setAutoCancel(true);

        Log.i(TAG, " createNotification soundUri "+ som.getEncodedPath());
        notificationManager.notify(codigo, notificationBuilder.build());
    }


    /**
     * Deletes the one channel whose id is stored under chave, for example chave
     * "channelMsgInfoId".
     */
    public void delele(String chave){


        if (android.os.Build.VERSION.SDK_INT
                >= android.os.Build.VERSION_CODES.O) {

            String id = this.getSharedPreferences(chave);

            if(id != ""){ getManager().deleteNotificationChannel(id); }


        }

    }

    /**
     * Mode 0 is MODE_PRIVATE. commit writes synchronously, so a getSharedPreferences or delele
     * call made right after sees the new value.
     */
    public void setSharedPreferences(String chave, String valor) {

        SharedPreferences store = getSharedPreferences(PREFS_PRIVATE, 0);
        SharedPreferences.Editor editor = store.edit();
        editor.putString(chave, valor);
        editor.commit();

    }

    /**
     * Returns the stored value, or "" when the key is missing. The one-argument signature keeps it
     * apart from the framework's two-argument getSharedPreferences, which the body calls.
     */
    public String getSharedPreferences(String key) {

        String valor = "";

        SharedPreferences settings = getSharedPreferences(PREFS_PRIVATE, Context.MODE_PRIVATE);
        valor = settings.getString(key, "");

        return valor;
    }



}
