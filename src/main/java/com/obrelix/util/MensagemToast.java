/*
 * Holds a Context so callers can show a long or short Toast with one call; each call builds and
 * shows a new Toast.
 */
package com.obrelix.util;

import android.content.Context;
import android.widget.Toast;

public class MensagemToast{


    Context contexto;

    public MensagemToast(Context contexto) {
        this.contexto = contexto;
    }

    public void toastLongo(String mensagem)	{
        Toast.makeText(contexto, mensagem, Toast.LENGTH_LONG).show();
    }

    public void toastCurto(String mensagem)	{
        Toast.makeText(contexto, mensagem, Toast.LENGTH_SHORT).show();
    }
}
