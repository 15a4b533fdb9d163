/*
 * Checks that the boot receiver starts BuscarServico only when the stored courier status is "OL",
 * and starts nothing when it is "OF". The receiver gets a ContextWrapper whose bindService throws
 * ReceiverCallNotAllowedException, as a manifest receiver's context does. The start therefore has
 * to go through a call other than binding, and it shows up as the application's next started
 * service.
 */
package com.obrelix.motoboy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.ReceiverCallNotAllowedException;
import android.content.ServiceConnection;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BootRecieverTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /** What the system hands a manifest receiver: a context that may not bind (ReceiverRestrictedContext). */
    private final Context contextoDoReceiver = new ContextWrapper(app) {
        @Override
        public boolean bindService(Intent service, ServiceConnection conn, int flags) {
            throw new ReceiverCallNotAllowedException("BroadcastReceiver components are not allowed to bind to services");
        }
    };

    @Test
    public void bootIniciaBuscarServico() {
        ServicosGuardados.motoboy(app, "1", "joao", "123", "OL");
        new BootReciever().onReceive(contextoDoReceiver, new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertEquals(BuscarServico.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void bootNaoIniciaComMotoboyOffline() {
        ServicosGuardados.motoboy(app, "1", "joao", "123", "OF");
        new BootReciever().onReceive(contextoDoReceiver, new Intent(Intent.ACTION_BOOT_COMPLETED));
        // With status "OF" no service start is recorded at all.
        assertNull(shadowOf(app).getNextStartedService());
    }
}
