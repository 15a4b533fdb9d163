package com.obrelix.dao;

import android.content.Context;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Both patterns use the device's default time zone and locale. SimpleDateFormat is not
 * thread-safe, so one DataHora must not be shared across threads.
 */
public class DataHora {
	Context contexto;
	SimpleDateFormat dateFormat_hora;

	
	SimpleDateFormat dateFormat_data_hora;

	public DataHora(Context cto) {
		this.dateFormat_hora = new SimpleDateFormat("HH:mm:ss");
		this.dateFormat_data_hora = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		this.contexto = cto;
	}

	public String retornaHoraAtual() {
		Calendar c1 = null;
		String hora = null;
		Date data_atual = new Date();

		c1 = Calendar.getInstance();

		c1.setTime(data_atual);
		data_atual = c1.getTime();
		// Gives, for example, "14:05:09".
		hora = dateFormat_hora.format(data_atual);
		return hora;

	}

	public String retornaDataHoraAtual() {
		Calendar c1 = null;
		String data_Hora = null;
		Date data_atual = new Date();

		c1 = Calendar.getInstance();

		c1.setTime(data_atual);
		data_atual = c1.getTime();
		// Fixed-width fields, so these strings sort as text in time order.
		data_Hora = dateFormat_data_hora.format(data_atual);
		Log.d("dt", "Classe dataHora data_Hora = " + data_Hora);
		return data_Hora;

	}

}
