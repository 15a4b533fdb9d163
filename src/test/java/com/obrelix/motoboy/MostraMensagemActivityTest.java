package com.obrelix.motoboy;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MostraMensagemActivityTest {

    @Test
    public void mostraMensagemRecebida() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MostraMensagemActivity.class)
                .putExtra("mensagem_recebida", "Entrega 7 liberada");
        MostraMensagemActivity activity = Robolectric.buildActivity(MostraMensagemActivity.class, intent).setup().get();
        ViewGroup content = activity.findViewById(android.R.id.content);
        assertEquals("Entrega 7 liberada", ((TextView) content.getChildAt(0)).getText().toString());
    }
}
