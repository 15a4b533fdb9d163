/*
 * Registers three high-importance notification channels with alarm-usage sounds as soon as an
 * instance is constructed, then posts and cancels notifications on those or other channel ids. The
 * three createNotification overloads differ only in where the tap action comes from: an activity
 * class, a caller Intent, or a ready PendingIntent. Each builds a NotificationCompat with the same
 * icon, maximum priority and auto-cancel, and posts it under the caller's id, which cancel later
 * removes.
 */
package com.obrelix.util;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.obrelix.R;

public class NotificationFactory extends ContextWrapper{


    /**
     * These are the channel ids the constructor registers; callers pass one of them as ChannelId
     * so posts land on a channel that exists.
     */
    private static  String CHANNEL_ID_MSGINFO = "MSGINFO";
    private static  String CHANNEL_ID_COTACAO = "MSGCOTACAO";
    private static  String CHANNEL_ID_SERVICO= "MSGSERVICO";

    public NotificationFactory(Context base) {
        super(base);

        // Registering here means any later createNotification call on API 26 or higher finds its
        // channel already present.
        createNotificationChannel();

    }

    private void createNotificationChannel()
    {

        // Channels exist only from API 26; below that this method does nothing and the builder's
        // own sound is used.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){

            Uri path_mo0 = Uri.parse("android.resource://" + getApplicationContext().getPackageName() + "/" + R.raw.mo0);
            Uri path_mo1 = Uri.parse("android.resource://" + getApplicationContext().getPackageName() + "/" + R.raw.mo1);
            Uri path_mo2 = Uri.parse("android.resource://" + getApplicationContext().getPackageName() + "/" + R.raw.mo1);

           createBuildChannel(R.string.channel_name_msinfo, R.string.channel_description_msinfo,CHANNEL_ID_MSGINFO,path_mo0);
           createBuildChannel(R.string.channel_name_cotacao, R.string.channel_description_cotacao,CHANNEL_ID_COTACAO,path_mo1);
           createBuildChannel(R.string.channel_name_servico, R.string.channel_description_servico,CHANNEL_ID_SERVICO,path_mo2);

        }

    }

    /**
     * name and description are string resource ids, resolved here. Alarm usage routes the sound
     * through the alarm volume rather than the notification volume. Registering an id that already
     * exists keeps that channel's original sound.
     */
    private void  createBuildChannel(int name,int description,String ChannelId,Uri uri){

        AudioAttributes att = new AudioAttributes.Builder()
                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                .setUsage(AudioAttributes.USAGE_ALARM).build();

        CharSequence nome = getString(name);
        String descricao = getString(description);


        NotificationChannel channel = new NotificationChannel(ChannelId, nome, NotificationManager.IMPORTANCE_HIGH);
        channel.setDescription(descricao);
        channel.setSound(uri,att);

        NotificationManager notificationManager = getSystemService(NotificationManager.class);
        notificationManager.createNotificationChannel(channel);
    }


    public void createNotification(Class<?> Cla,String ChannelId,String Title,String content,int notificationId,Uri path_mo){

        // NEW_TASK together with CLEAR_TASK starts the target activity as the root of a fresh
        // task, discarding whatever that task held.
        Intent i = new Intent(this,Cla);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // Request code 0 on every call means notifications built by this overload for the same
        // class share one PendingIntent.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, i, 0);

        NotificationCompat.Builder notification = new NotificationCompat.Builder(this, ChannelId)
                .setSmallIcon(R.drawable.ic_stat_name)
                .setContentTitle(Title)
                .setContentText(content)
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true);

        // On API 26 and up the channel's sound applies and this value is ignored; it only takes
        // effect on older versions.
        notification.setSound(path_mo);

        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(this);
        notificationManager.notify(notificationId, notification.build());
    }

    /**
     * setFlags replaces any flags already on the caller's Intent, so flags set before this call
     * are lost.
     */
    public void createNotification(Intent i,String ChannelId,String Title,String content,int notificationId,Uri path_mo){


        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // The notification's id as request code, so each id keeps its own extras.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, notificationId, i, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        NotificationCompat.Builder notification = new NotificationCompat.Builder(this, ChannelId)
                .setSmallIcon(R.drawable.ic_stat_name)
                .setContentTitle(Title)
                .setContentText(content)
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true);

        notification.setSound(path_mo);

        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(this);
        notificationManager.notify(notificationId, notification.build());
    }

    /**
     * The PendingIntent is used exactly as supplied, so its request code and mutability flags are
     * up to the caller.
     */
    public void createNotification(PendingIntent pendingIntent,String ChannelId,String Title,String content,int notificationId,Uri path_mo){


        NotificationCompat.Builder notification = new NotificationCompat.Builder(this, ChannelId)
                .setSmallIcon(R.drawable.ic_stat_name)
                .setContentTitle(Title)
                .setContentText(content)
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true);

        notification.setSound(path_mo);

        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(this);
        notificationManager.notify(notificationId, notification.build());
    }

    /**
     * Removes the notification posted under this id by any createNotification overload; an id with
     * nothing showing has no effect.
     */
    public void cancel(int id){
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(id);
    }

}
