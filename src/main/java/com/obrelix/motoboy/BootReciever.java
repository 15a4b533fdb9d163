/*
 * When a broadcast arrives, starts BuscarServico as a foreground service unless the stored motoboy
 * status is "OF".
 */
package com.obrelix.motoboy;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.obrelix.controller.ControleDadosMotoboy;

public class BootReciever extends BroadcastReceiver {
    private Context contexto;
    private final static String TAG_SBIND ="SBIND";
    @Override
    public void onReceive(final Context context, Intent intent) {
        contexto = context;

        // A RuntimeException from reading the status or starting the service is only logged, so
        // the broadcast never crashes.
        try {
            // A receiver declared in the manifest may not bind (ReceiverCallNotAllowedException):
            // start the service directly; it enters the foreground itself.
            if (!"OF".equals(new ControleDadosMotoboy(contexto).buscaStatusMotoboy())) {
                // Comparing with the literal first means a null status still counts as "not OF"
                // and starts the service; startForegroundService needs API 26 or later.
                contexto.startForegroundService(new Intent(contexto, BuscarServico.class));
            }
        }catch (RuntimeException re){
            Log.v(TAG_SBIND," Exception Bind  :"+getClass().getName());
        }
    }

}
