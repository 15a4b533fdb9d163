/*
 * Builds and posts the app's Android notifications. It registers a set of notification channels
 * whose system ids are random strings, generated once and kept in a private preferences file, and
 * then posts notifications on those channels. Callers pass one of the public ANDROID_CHANNEL_*
 * constants, and getChannelId translates it into the stored id, so the constants act as logical
 * keys rather than system channel ids. createChannels assigns mManager and has to run before the
 * notify overloads, which post through it; one overload also wakes the screen briefly.
 * createNotificationService separately builds the ongoing background-location notification on its
 * own channel.
 */
package com.obrelix.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.obrelix.R;
import com.obrelix.configuracao.ConfiguracaoCliente;
import com.obrelix.maps.Mapa;

/**
 * Extends ContextWrapper, so preferences, resources and system services all come from the wrapped
 * base context given to the constructor.
 */
public class NotificationUtils extends ContextWrapper {

    private static final String TAG = "App";

    /**
     * Logical channel keys accepted by the notify methods. getChannelId maps each key to the
     * random id stored in preferences, and none of these strings is registered with the system
     * itself.
     */
    public static final String ANDROID_CHANNEL_ID = "com.obrelix.motoboy.ANDROID";
    public static final String ANDROID_CHANNEL_SOLICITACAONOVA = "com.obrelix.motoboy.SOLICITACAONOVA";
    public static final String ANDROID_CHANNEL_SERVICOMOTOTAXI = "com.obrelix.motoboy.SERVICOMOTOTAXI";
    public static final String ANDROID_CHANNEL_MSGINFO = "com.obrelix.motoboy.MSGINFO";
    public static final String ANDROID_CHANNEL_MSGAPPPARADO = "com.obrelix.motoboy.MSGAPPPARADO";
    public static final String ANDROID_CHANNEL_ERROAPP = "com.obrelix.motoboy.ERROAPP";
    public static final String ANDROID_CHANNEL_ENTREGA_S = "com.obrelix.motoboy.ENTREGAS";
    public static final String ANDROID_CHANNEL_ENTREGA_N = "com.obrelix.motoboy.ENTREGAN";
    public static final String ANDROID_CHANNEL_CORRIDAMOTOTAXI = "com.obrelix.motoboy.CORRIDAMOTOTAXI";
    public static final String ANDROID_CHANNEL_SERVICO_LOCALIZACAO = "com.obrelix.motoboy.SERVICO LOCALIZACAO";
    public static final String ANDROID_CHANNEL_CHEQUEI_AUTOMATICO = "com.obrelix.motoboy.CHEQUEI_AUTOMATICO";

    /**
     * User-visible channel names, shown in the system notification settings.
     */
    public static final String ANDROID_CHANNEL_NAME = "ANDROID CHANNEL";
    public static final String ANDROID_CHANNEL_NAME_SOLICITACAONOVA = "SOLICITACAO NOVA";
    public static final String ANDROID_CHANNEL_NAME_SERVICOMOTOTAXI = "SERVICO MOTOTAXI";
    public static final String ANDROID_CHANNEL_NAME_MSGINFO     = "MSG INFO";
    public static final String ANDROID_CHANNEL_NAME_MSGAPPPARADO = "MSG APP PARADO";
    public static final String ANDROID_CHANNEL_NAME_ERROAPP      = "ERRO APP";
    public static final String ANDROID_CHANNEL_NAME_ENTREGA_S = "ENTREGA 1";
    public static final String ANDROID_CHANNEL_NAME_ENTREGA_N = "ENTREGA 2";
    public static final String ANDROID_CHANNEL_NAME_CORRIDAMOTOTAXI = "CORRIDA MOTOTAXI";
    public static final String ANDROID_CHANNEL_NAME_SERVICO_LOCALIZACAO = "SERVICO LOCALIZACAO" ;
    public static final String ANDROID_CHANNEL_NAME_CHEQUEI_AUTOMATICO = "CHEQUEI AUTOMATICO";

    /**
     * Values meant for the id parameter of the notify methods and cancel; posting again with the
     * same id replaces the notification already shown under it.
     */
    public static final int ANDROID_SOLICITACAONOVA_ID_NOTIFICACAO = 305;
    public static final int ANDROID_SERVICOMOTOTAXI_ID_NOTIFICACAO = 309;
    public static final int ANDROID_MSGINFO_ID_NOTIFICACAO      = 310;
    public static final int ANDROID_MSGAPPPARADO_ID_NOTIFICACAO = 315;
    public static final int ANDROID_ERROAPP_ID_NOTIFICACAO      = 320;
    public static final int ANDROID_ENTREGA_S_ID_NOTIFICACAO = 325;
    public static final int ANDROID_ENTREGA_N_ID_NOTIFICACAO = 330;
    public static final int ANDROID_CORRIDAMOTOTAXI_ID_NOTIFICACAO = 337;
    public static final int ANDROID_SERVICO_LOCALIZACAO_ID_NOTIFICACAO = 341;
    public static final int ANDROID_ID_CHEQUEI_AUTOMATICO = 347;

    /**
     * Name of the private preferences file that holds every generated channel id.
     */
    private final String PREFS_PRIVATE = "PREFS_PRIVATE";

    /**
     * Assigned only in createChannels, and every notify overload posts through it.
     */
    private NotificationManager mManager;

    /**
     * In-memory copies of the stored channel ids, reloaded in createChannels; getChannelId reads
     * the preferences directly instead of these fields.
     */
    private String channelid;
    private String channelSolicitacaoNovoId;
    private String channelServicoMototaxiId;
    private String channelMsgInfoId;
    private String channelMsgAppParadoId;
    private String channelErroAppId;
    private String channelEntrega1Id;
    private String channelEntrega2Id;
    private String channelCorridaMototaxiId;
    private String channelServicoLocalizacaoId;
    private String channelChegueiAutomaticoId;

    public NotificationUtils(Context base) {
        super(base);

        // Gera o id do canal de localizacao na primeira execucao
        if (getSharedPreferences("channelServicoLocalizacaoId") == "") {
            // The id is generated once and persisted, so later instances reuse the same location
            // channel instead of registering a new one on each run. The location id is handled
            // here and not in createChannels, so createNotificationService finds a stored id
            // without createChannels having run.
            channelServicoLocalizacaoId = Util.geraStringRandom();
            setSharedPreferences("channelServicoLocalizacaoId", channelServicoLocalizacaoId);
        }
    }

    /**
     * Criar notificações de canal
     */
    public void createChannels() {
        // Set before the version check, so mManager also exists on versions below O, where no
        // channel is created.
        mManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        // Criar um canal, sabemos exatamente o que cada canal pode fazer
        // o canal tem ID, um NOME e um NÍVEL DE IMPORTÂNCIA
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Gera na primeira execucao o id de cada canal ainda sem id, como o de localizacao no construtor
            for (String chave : new String[]{"channelid", "channelSolicitacaoNovoId", "channelServicoMototaxiId",
                    "channelMsgInfoId", "channelMsgAppParadoId", "channelErroAppId", "channelEntrega1Id",
                    "channelEntrega2Id", "channelCorridaMototaxiId", "channelChegueiAutomaticoId"}) {
                // Only keys that are still empty get an id, so repeated calls keep the existing
                // ids. The location key is not in this list because the constructor fills it.
                if ("".equals(getSharedPreferences(chave))) {
                    setSharedPreferences(chave, Util.geraStringRandom());
                }
            }
            // The fields are read back after generation, so they hold the persisted values,
            // including ids written just above.
            channelSolicitacaoNovoId = getSharedPreferences("channelSolicitacaoNovoId");
            channelServicoMototaxiId = getSharedPreferences("channelServicoMototaxiId");
            channelMsgInfoId = getSharedPreferences("channelMsgInfoId");
            channelMsgAppParadoId = getSharedPreferences("channelMsgAppParadoId");
            channelErroAppId = getSharedPreferences("channelErroAppId");
            channelEntrega1Id = getSharedPreferences("channelEntrega1Id");
            channelEntrega2Id = getSharedPreferences("channelEntrega2Id");
            channelCorridaMototaxiId = getSharedPreferences("channelCorridaMototaxiId");
            channelServicoLocalizacaoId = getSharedPreferences("channelServicoLocalizacaoId");
            channelid = getSharedPreferences("channelid");
            channelChegueiAutomaticoId = getSharedPreferences("channelChegueiAutomaticoId");

            ConfiguracaoCliente configuracaoCliente = new ConfiguracaoCliente();
            // The client name chooses the sounds of the new-request, delivery and ride channels
            // below.
            final String nomeCLiente = configuracaoCliente.getNomeCliente();

            Log.d(TAG, "NotificationUtils createChannels() ");

            // Sons dos canais (recursos raw)
            Uri notificationSound  = Uri.parse("android.resource://"+ getApplicationContext().getPackageName() + "/2131492868");
            Uri notificationSoundSolicitacoes = Uri.parse("android.resource://"+ getApplicationContext().getPackageName() + "/2131492871");
            Uri entrega02Sound = Uri.parse("android.resource://"+ getApplicationContext().getPackageName() + "/2131492864");
            Uri entrega01Sound = Uri.parse("android.resource://"+ getApplicationContext().getPackageName() + "/2131492865");
            Uri solicitacaoImmediatoSound = Uri.parse("android.resource://"+ getApplicationContext().getPackageName() + "/2131492867");
            Uri msgappparado = Uri.parse("android.resource://"+ getApplicationContext().getPackageName() + "/2131492869");
            Uri msgInfoSound = Uri.parse("android.resource://"+ getApplicationContext().getPackageName() + "/2131492870");

            // Shared by every channel sound below; the usage marks these sounds as alarms for
            // audio routing and volume.
            AudioAttributes audioAttributes = new AudioAttributes.Builder()
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .setUsage(AudioAttributes.USAGE_ALARM)
                    .build();

            // Generic channel with no custom sound, reached through ANDROID_CHANNEL_ID. Once a
            // channel id exists, the platform keeps its user-facing settings such as sound and
            // importance, so calling this again is harmless, and changes made here only reach
            // channels registered under a new id.
            NotificationChannel androidChannel = new NotificationChannel(channelid,
                    ANDROID_CHANNEL_NAME, NotificationManager.IMPORTANCE_HIGH);
            androidChannel.enableLights(true);
            androidChannel.enableVibration(true);
            androidChannel.setLightColor(Color.GREEN);
            androidChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
            mManager.createNotificationChannel(androidChannel);

            //- Solicitação Nova
            //- ANDROID_CHANNEL_NAME_SOLICITACAONOVA
            //Uma notificao como um ID e um NOME para esse canal
            NotificationChannel solicitacaoNotificationChannel = new NotificationChannel(
                    channelSolicitacaoNovoId,
                    ANDROID_CHANNEL_NAME_SOLICITACAONOVA,
                    NotificationManager.IMPORTANCE_HIGH );

            // Configura aspectos de notificação
            solicitacaoNotificationChannel.enableLights(true);
            solicitacaoNotificationChannel.enableVibration(true);
            solicitacaoNotificationChannel.setLightColor(Color.GREEN);
            solicitacaoNotificationChannel.setLockscreenVisibility(
                    Notification.VISIBILITY_PRIVATE);

            // config-som
            if ("immediatomotoboy".equals(nomeCLiente)) {
                // With that specific client name, new requests get their own sound. Every other
                // client shares the solicitations sound with the first delivery channel.
                solicitacaoNotificationChannel.setSound(solicitacaoImmediatoSound, audioAttributes);
            } else {
                solicitacaoNotificationChannel.setSound(notificationSoundSolicitacoes, audioAttributes);
            }

            // Cria o ponto dentro do sistema - criar canal de notificacao
            mManager.createNotificationChannel(solicitacaoNotificationChannel);

            // Serviço Mototaxi
            // ANDROID_CHANNEL_NAME_SERVICOMOTOTAXI
            NotificationChannel servicoNotificationChannel = new NotificationChannel(
                    channelServicoMototaxiId,
                    ANDROID_CHANNEL_NAME_SERVICOMOTOTAXI,
                    NotificationManager.IMPORTANCE_HIGH );

            // Configura aspectos de notificação
            servicoNotificationChannel.enableLights(true);
            servicoNotificationChannel.enableVibration(true);
            servicoNotificationChannel.setLightColor(Color.GREEN);
            servicoNotificationChannel.setLockscreenVisibility(
                    Notification.VISIBILITY_PRIVATE);

            // config-som
            servicoNotificationChannel.setSound(notificationSound, audioAttributes);

            // Cria o ponto dentro do sistema
            mManager.createNotificationChannel(servicoNotificationChannel);

            // Serviço - MSGINFO
            // ANDROID_CHANNEL_NAME_MSGINFO
            NotificationChannel msgInfoNotificationChannel = new NotificationChannel(
                    channelMsgInfoId,
                    ANDROID_CHANNEL_NAME_MSGINFO,
                    NotificationManager.IMPORTANCE_HIGH );

            // Configura aspectos de notificação
            msgInfoNotificationChannel.enableLights(true);
            msgInfoNotificationChannel.enableVibration(true);
            msgInfoNotificationChannel.setLightColor(Color.GREEN);
            msgInfoNotificationChannel.setLockscreenVisibility(
                    Notification.VISIBILITY_PRIVATE);

            // config-som
            msgInfoNotificationChannel.setSound(msgInfoSound, audioAttributes);

            // Cria o ponto dentro do sistema
            mManager.createNotificationChannel(msgInfoNotificationChannel);

            // Serviço  - msg app parado
            // ANDROID_CHANNEL_NAME_MSGAPPPARADO
            NotificationChannel msgAppParadoNotificationChannel = new NotificationChannel(
                    channelMsgAppParadoId,
                    ANDROID_CHANNEL_NAME_MSGAPPPARADO,
                    NotificationManager.IMPORTANCE_HIGH );

            // Configura aspectos de notificação
            msgAppParadoNotificationChannel.enableLights(true);
            msgAppParadoNotificationChannel.enableVibration(true);
            msgAppParadoNotificationChannel.setLightColor(Color.GREEN);
            msgAppParadoNotificationChannel.setLockscreenVisibility(
                    Notification.VISIBILITY_PRIVATE);

            // config-som
            msgAppParadoNotificationChannel.setSound(msgappparado, audioAttributes);

            // Cria o ponto dentro do sistema
            mManager.createNotificationChannel(msgAppParadoNotificationChannel);

            // Serviço  - erro app
            // ANDROID_CHANNEL_NAME_ERROAPP
            NotificationChannel erroAppNotificationChannel = new NotificationChannel(
                    channelErroAppId,
                    ANDROID_CHANNEL_NAME_ERROAPP,
                    NotificationManager.IMPORTANCE_HIGH );

            // Configura aspectos de notificação
            erroAppNotificationChannel.enableLights(true);
            // Configured like the other channels; its sound below reuses the stopped-app sound, so
            // error alerts and stopped-app alerts sound the same.
            erroAppNotificationChannel.enableVibration(true);
            erroAppNotificationChannel.setLightColor(Color.GREEN);
            erroAppNotificationChannel.setLockscreenVisibility(
                    Notification.VISIBILITY_PRIVATE);

            // config-som
            erroAppNotificationChannel.setSound(msgappparado, audioAttributes);
            // Cria o ponto dentro do sistema
            mManager.createNotificationChannel(erroAppNotificationChannel);

            // Entrega 1
            // ANDROID_CHANNEL_NAME_ENTREGA_S
            NotificationChannel entregaSNotificationChannel = new NotificationChannel(
                    channelEntrega1Id,
                    ANDROID_CHANNEL_NAME_ENTREGA_S,
                    NotificationManager.IMPORTANCE_HIGH );

            // Configura aspectos de notificação
            entregaSNotificationChannel.enableLights(true);
            entregaSNotificationChannel.enableVibration(true);
            entregaSNotificationChannel.setLightColor(Color.GREEN);
            entregaSNotificationChannel.setLockscreenVisibility(
                    Notification.VISIBILITY_PRIVATE);

            // config-som
            if ("immediatomotoboy".equals(nomeCLiente)) {
                entregaSNotificationChannel.setSound(entrega01Sound, audioAttributes);
            } else {
                entregaSNotificationChannel.setSound(notificationSoundSolicitacoes, audioAttributes);
            }

            // Cria o ponto dentro do sistema
            mManager.createNotificationChannel(entregaSNotificationChannel);

            // Entrega 2
            // ANDROID_CHANNEL_NAME_ENTREGA_N
            NotificationChannel entregaNNotificationChannel = new NotificationChannel(
                    channelEntrega2Id,
                    ANDROID_CHANNEL_NAME_ENTREGA_N,
                    NotificationManager.IMPORTANCE_HIGH );

            // Configura aspectos de notificação
            entregaNNotificationChannel.enableLights(true);
            entregaNNotificationChannel.enableVibration(true);
            entregaNNotificationChannel.setLightColor(Color.GREEN);
            entregaNNotificationChannel.setLockscreenVisibility(
                    Notification.VISIBILITY_PRIVATE);

            // config-som
            if ("immediatomotoboy".equals(nomeCLiente)) {
                // With the specific client, both delivery channels and the ride channel all use
                // the first-delivery sound; otherwise the second delivery channel gets its own
                // sound.
                entregaNNotificationChannel.setSound(entrega01Sound, audioAttributes);
            } else {
                entregaNNotificationChannel.setSound(entrega02Sound, audioAttributes);
            }

            // Cria o ponto dentro do sistema
            mManager.createNotificationChannel(entregaNNotificationChannel);

            //- Corrida Motoxtaxi
            //- ANDROID_CHANNEL_NAME_CORRIDAMOTOTAXI
            NotificationChannel corridaMototaxiNotificationChannel = new NotificationChannel(
                    channelCorridaMototaxiId,
                    ANDROID_CHANNEL_NAME_CORRIDAMOTOTAXI,
                    NotificationManager.IMPORTANCE_HIGH );

            // Configura aspectos de notificação
            corridaMototaxiNotificationChannel.enableLights(true);
            corridaMototaxiNotificationChannel.enableVibration(true);
            corridaMototaxiNotificationChannel.setLightColor(Color.GREEN);
            corridaMototaxiNotificationChannel.setLockscreenVisibility(
                    Notification.VISIBILITY_PRIVATE);

            // config-som
            if ("immediatomotoboy".equals(nomeCLiente)) {
                corridaMototaxiNotificationChannel.setSound(entrega01Sound, audioAttributes);
            } else {
                // For other clients, the ride channel shares its sound with the mototaxi service
                // channel.
                corridaMototaxiNotificationChannel.setSound(notificationSound, audioAttributes);
            }

            // Cria o ponto dentro do sistema - criar canal de notificacao
            mManager.createNotificationChannel(corridaMototaxiNotificationChannel);

            //- Chequei automatico
            //- ANDROID_CHANNEL_NAME_CHEQUEI_AUTOMATICO
            NotificationChannel chegueiAutomaticoNotificationChannel = new NotificationChannel(
                    channelChegueiAutomaticoId,
                    ANDROID_CHANNEL_NAME_CHEQUEI_AUTOMATICO,
                    NotificationManager.IMPORTANCE_HIGH );
            // There is no setSound call for this channel, so it keeps the platform's default
            // notification sound.
            chegueiAutomaticoNotificationChannel.enableLights(true);
            chegueiAutomaticoNotificationChannel.enableVibration(true);
            chegueiAutomaticoNotificationChannel.setLightColor(Color.GREEN);
            chegueiAutomaticoNotificationChannel.setLockscreenVisibility(
                    Notification.VISIBILITY_PRIVATE);
            mManager.createNotificationChannel(chegueiAutomaticoNotificationChannel);
        }
    }

    /**
     * Cria a notificação do intent
     *
     * @param intent é para abrir o app quando clicado
     * @param title - primeira text da notification
     * @param body  - segunda text da notification
     */
    public void getAndroidChannelNotification(Intent intent, String title, String body,
            int id, String androidChannel) {

        // pegar o id do canal
        String channelId = getChannelId(androidChannel);

        // cria o pending intent
        PendingIntent pendingIntent = getPendingIntent(getApplicationContext(), intent, id);

        // a notificacao em si
        Notification.Builder androidNotification = new Notification.Builder(getApplicationContext(), channelId)
                .setContentIntent(pendingIntent)
                .setContentTitle(title).setContentText(body)
                .setSmallIcon(R.drawable.ic_notificacao)
                .setAutoCancel(true);

        // Notificar
        mManager.notify(id, androidNotification.build());
    }

    // Criar o pending intent de qualquer notificacao
    private static PendingIntent getPendingIntent(Context context, Intent intent, int id) {

        // The notification id doubles as the PendingIntent request code. FLAG_UPDATE_CURRENT then
        // makes a later call with the same id replace the extras of the earlier one: two posts
        // with id 305 both open the intent from the second post.
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);

        // Adicione a pilha atual de activities ao backstack
        stackBuilder.addParentStack(intent.getComponent());
        // The intent goes on top of the parent activities added above, so it is the screen that
        // opens, and Back returns through the declared parents instead of leaving the app.
        stackBuilder.addNextIntent(intent);

        // ONDE abre o app
        return stackBuilder.getPendingIntent(
                id,
                PendingIntent.FLAG_UPDATE_CURRENT
        );
    }

    /**
     * Builds the persistent background-location notification but does not post it; the caller
     * decides how to show it. Tapping it opens the Mapa activity.
     */
    public Notification createNotificationService() {

        //====== titulo ======
        String app_name = getResources().getString(R.string.app_name);
        String titulo = app_name + " obteve sua localização em segundo plano.";

        //====== intent ======
        Intent notificationIntent = new Intent(getApplicationContext(), Mapa.class);
        // Fixed request code 1 with FLAG_UPDATE_CURRENT keeps a single PendingIntent for this
        // notification, and FLAG_IMMUTABLE keeps others from filling in the intent.
        PendingIntent intentResponsavelPorManipularIntent =
                PendingIntent.getActivity(getApplicationContext(), 1,
                        notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        // A local manager, independent of mManager, so this method also works when createChannels
        // never ran.
        final NotificationManager notificationManager = (NotificationManager) getApplicationContext()
                .getSystemService(Context.NOTIFICATION_SERVICE);

        //o canal de notificação do APP SDK versão 26 acima
        String NOTIFICATION_CHANNEL_ID = "";
        // Below O the channel id stays empty, and NotificationCompat ignores the channel id on
        // those versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            //logica para sdk versão 26 acima
            NOTIFICATION_CHANNEL_ID = createNotificationChannel(notificationManager);

        }

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID);

        // setOngoing keeps the user from swiping it away, while setAutoCancel still dismisses it
        // on tap. PRIORITY_MIN only takes effect below O, because from O on the channel's
        // importance decides.
        Notification notification = notificationBuilder
                .setOngoing(true)
                //notificação deve ser persistente.
                // O usuário não pode cancelar a notificação

                .setSmallIcon(R.drawable.ic_notificacao)
                // é o ícone apresentado na barra de status.

                .setContentTitle(titulo)
                /* Define the content for the status bar's current
                 * notification event */
                .setPriority(NotificationCompat.PRIORITY_MIN)
                /* The priority is used as a hint for the UI. */
                .setCategory(NotificationCompat.CATEGORY_SERVICE)
                /* Specify the category of this notification. */
                .setAutoCancel(true)
                /* Set this flag if the notification should be
                 * canceled when it is clicked by the user. You'll
                 * need to specify a contentIntent for this to be
                 * effective. */
                .setContentIntent(intentResponsavelPorManipularIntent)
                /* The intent to send when the entry is clicked */
                .build();

        return notification;
    }

    /**
     * Like the Intent overload, but takes a PendingIntent built by the caller and a vibration
     * pattern, and wakes the screen after posting. From O on, the channel's own vibration settings
     * take precedence over this pattern.
     */
    public void getAndroidChannelNotification(PendingIntent pendingIntent, String title, String body,
            long[] vibration, int id, String androidChannelId) {

        // A key that matches no constant gives an empty id from getChannelId.
        String CHANNEL_ID = getChannelId(androidChannelId);

        // Cria a Notificacao
        Notification.Builder androidNotification = new Notification.Builder(getApplicationContext(), CHANNEL_ID)
                .setContentTitle(title).setContentText(body)
                .setVibrate(vibration)
                .setSmallIcon(R.drawable.ic_notificacao)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent);


        // Posted through mManager, so createChannels must already have run on this instance.
        mManager.notify(id, androidNotification.build());

        // Ligar tela
        acenderTelaNotificacao();
    }

    /**
     * Same as the previous overload, except that the extra int is merged into the built
     * notification's flags and the screen is not woken.
     */
    public void getAndroidChannelNotification(PendingIntent pendingIntent, String title, String body,
            long[] vibration, int id, String androidChannelId, int autoCancel) {


        String CHANNEL_ID = getChannelId(androidChannelId);

        // Cria a Notificacao
        Notification androidNotification =  new Notification.Builder(getApplicationContext(), CHANNEL_ID)
                .setContentTitle(title).setContentText(body)
                .setVibrate(vibration)
                .setSmallIcon(R.drawable.ic_notificacao)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent).build();

        // Callers pass Notification.FLAG_* bits, and 0 leaves the flags unchanged. Bits are only
        // added, never cleared, so FLAG_AUTO_CANCEL from setAutoCancel stays set; passing
        // Notification.FLAG_INSISTENT, for example, makes the sound repeat until the user
        // responds.
        androidNotification.flags |= autoCancel;

        mManager.notify(id, androidNotification);
    }

    // Converte a constante do canal no id salvo nas preferencias
    private String getChannelId(String androidChannelId){

        // Stays empty when the key matches no constant or when its preference was never generated.
        // Keys are compared by value with equals, so the constant's exact text must be passed, and
        // a null key throws.
        String channel = "";

        if (androidChannelId.equals(ANDROID_CHANNEL_SERVICO_LOCALIZACAO)) {
            // The location key resolves here too, although its channel is registered by
            // createNotificationChannel and not by createChannels.
            channel = getSharedPreferences("channelServicoLocalizacaoId");

        } else if (androidChannelId.equals(ANDROID_CHANNEL_SOLICITACAONOVA)) {
            channel = getSharedPreferences("channelSolicitacaoNovoId");

        } else if (androidChannelId.equals(ANDROID_CHANNEL_SERVICOMOTOTAXI)) {
            channel = getSharedPreferences("channelServicoMototaxiId");

        } else if (androidChannelId.equals(ANDROID_CHANNEL_MSGINFO)) {
            channel = getSharedPreferences("channelMsgInfoId");

        } else if (androidChannelId.equals(ANDROID_CHANNEL_MSGAPPPARADO)) {
            channel = getSharedPreferences("channelMsgAppParadoId");

        } else if (androidChannelId.equals(ANDROID_CHANNEL_ERROAPP)) {
            channel = getSharedPreferences("channelErroAppId");

        } else if (androidChannelId.equals(ANDROID_CHANNEL_ENTREGA_S)) {
            channel = getSharedPreferences("channelEntrega1Id");

        } else if (androidChannelId.equals(ANDROID_CHANNEL_ENTREGA_N)) {
            channel = getSharedPreferences("channelEntrega2Id");

        } else if (androidChannelId.equals(ANDROID_CHANNEL_CORRIDAMOTOTAXI)) {
            channel = getSharedPreferences("channelCorridaMototaxiId");
        } else if (androidChannelId.equals(ANDROID_CHANNEL_ID)){
            channel = getSharedPreferences("channelid");
        } else if (androidChannelId.equals(ANDROID_CHANNEL_CHEQUEI_AUTOMATICO)){
            channel = getSharedPreferences("channelChegueiAutomaticoId");
        }

        return channel;
    }


    /**
     * Registers the location channel under the id stored by the constructor and returns that id to
     * createNotificationService for its builder. setImportance runs before registration, so the
     * channel is created with the lowered importance rather than the value given to the
     * constructor.
     */
    private String createNotificationChannel(final NotificationManager notificationManager) {


        // Read from preferences instead of relying on the field, since that field is only set when
        // the id was generated in this instance or createChannels ran.
        channelServicoLocalizacaoId = getSharedPreferences("channelServicoLocalizacaoId");

        final NotificationChannel notificationChannel = new NotificationChannel(channelServicoLocalizacaoId,
                ANDROID_CHANNEL_NAME_SERVICO_LOCALIZACAO, NotificationManager.IMPORTANCE_HIGH);
        notificationChannel.setImportance(NotificationManager.IMPORTANCE_NONE);
        notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
        notificationManager.createNotificationChannel(notificationChannel);

        return channelServicoLocalizacaoId;
    }

    /**
     * commit writes to disk before it returns, unlike apply, so a stored id is persisted before
     * the channel is registered with it.
     */
    private void setSharedPreferences(String key, String value) {
        SharedPreferences settings = getSharedPreferences(PREFS_PRIVATE, MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(key, value);

        editor.commit();
    }

    /**
     * Overloads the two-argument ContextWrapper method of the same name. This one-argument form
     * returns an empty string for a missing key, and the callers treat that as an id not yet
     * generated.
     */
    private String getSharedPreferences(String key) {
        // Restore preferences
        SharedPreferences settings = getSharedPreferences(PREFS_PRIVATE, MODE_PRIVATE);

        return settings.getString(key, "");
    }
    // cancelar notificação online
    public void cancel(Context context,int notificationID){
        Log.i(TAG, " NotificationUtil -  cancell()  ");
        // Uses the passed context's manager instead of mManager, so cancelling works even when
        // createChannels never ran on this instance.
        NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(notificationID);
    }

    /**
     * Turns the screen on briefly when a notification arrives while it is off; does nothing when
     * it is already on.
     */
    private void acenderTelaNotificacao() {

        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        boolean isScreenOn = false;
        // isInteractive exists from API 20; older versions fall back to isScreenOn.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
            isScreenOn = pm.isInteractive();
        } else {
            isScreenOn = pm.isScreenOn();
        }
        if (!isScreenOn) {
            // ACQUIRE_CAUSES_WAKEUP is what turns the display on; without it, the lock would only
            // keep a screen that is already on from going off.
            PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "myApp:notificationLock");
            // The timeout releases the lock automatically after 3000 ms, which is why no release
            // call follows.
            wl.acquire(3000); // ligar ecra por 3000ms = 3s
        }
    }
}
