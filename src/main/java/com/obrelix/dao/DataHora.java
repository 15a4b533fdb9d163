/*
 * Formats the current moment as text in the default time zone. It can give the time alone
 * (HH:mm:ss) or the date and time (yyyy-MM-dd HH:mm:ss), using two formatters built once per
 * instance. SimpleDateFormat keeps internal state, so a single instance is not meant for
 * concurrent threads.
 */
package com.obrelix.dao;

import android.content.Context;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DataHora {
	Context contexto;
	SimpleDateFormat dateFormat_hora;

	
	SimpleDateFormat dateFormat_data_hora;

	public DataHora(Context contexto) {
		this.dateFormat_hora = new SimpleDateFormat("HH:mm:ss");
		this.dateFormat_data_hora = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		this.contexto = contexto;
	}

	public String retornaHoraAtual() {
		Calendar calendario = null;
		String hora = null;
		Date data_atual = new Date();

		calendario = Calendar.getInstance();

		// Passing the Date through a Calendar gives back the same instant, so the formatted text
		// matches new Date().
		calendario.setTime(data_atual);
		data_atual = calendario.getTime();
		hora = dateFormat_hora.format(data_atual);
		return hora;

	}

	public String retornaDataHoraAtual() {
		Calendar calendario = null;
		String data_Hora = null;
		Date data_atual = new Date();

		calendario = Calendar.getInstance();

		calendario.setTime(data_atual);
		data_atual = calendario.getTime();
		data_Hora = dateFormat_data_hora.format(data_atual);
		Log.d("dt", "Classe dataHora data_Hora = " + data_Hora);
		return data_Hora;

	}

}
