package com.obrelix.motoboy;

import android.app.Notification;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import com.obrelix.controller.ControleDadosMotoboy;
import com.obrelix.util.NotificationUtils;

public class BootReciever extends BroadcastReceiver {
    private Context contexto;
    private final static String TAG_SBIND ="SBIND";
    @Override
    public void onReceive(final Context context, Intent intent) {
        contexto = context;
        ServiceConnection mServiceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                BuscarServico b = ((BuscarServico.LocalBinder) service).getService();
                ControleDadosMotoboy controleDadosMotoboy = new ControleDadosMotoboy(contexto);
                String statusMotoboy = controleDadosMotoboy.buscaStatusMotoboy();
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
                    Log.v(TAG_SBIND,"Servico Start Android >= 8 Class :"+getClass().getName());
                    if(!"OF".equals(statusMotoboy)) {
                        contexto.startForegroundService(new Intent(contexto, BuscarServico.class));
                        NotificationUtils notificationUtils = new NotificationUtils(contexto);
                        Notification notificationBuilder = notificationUtils.createNotificationService();
                        // Now we start the service in the foreground
                        b.startForeground(102, notificationBuilder );
                    }

                }else{
                    if(!"OF".equals(statusMotoboy)) {
                        Log.v(TAG_SBIND, "Servico Start Android < 8 Class :" + getClass().getName());
                        contexto.startService(new Intent(contexto, BuscarServico.class));
                    }
                }
                contexto.unbindService(this);
            }

            @Override
            public void onBindingDied(ComponentName name) {
                Log.v(TAG_SBIND,"Vinculação morreu. Class : "+getClass().getName());
            }

            @Override
            public void onNullBinding(ComponentName name) {
                Log.v(TAG_SBIND,"O vínculo era nulo. Class :"+getClass().getName());
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                Log.v(TAG_SBIND,"O serviço está desconectado .. Class :"+getClass().getName());
            }
        };

        try {
            // A receiver declared in the manifest may not bind (ReceiverCallNotAllowedException):
            // start the service directly; it enters the foreground itself.
            if (!"OF".equals(new ControleDadosMotoboy(contexto).buscaStatusMotoboy())) {
                contexto.startForegroundService(new Intent(contexto, BuscarServico.class));
            }
        }catch (RuntimeException re){
            Log.v(TAG_SBIND," Exception Bind  :"+getClass().getName());
        }
    }

}
