/*
 * Creates ready-styled views for a natively built delivery screen: a centred title in the
 * subTitulo style, a data label, a centred blue phone line and a dark grey divider, each a new
 * view for the stored context.
 */
package com.obrelix.motoboy.exibirEntregaTela;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obrelix.motoboy.R;

public class Texteviews {

	Context contexto;

	public Texteviews(Context contexto) {
		this.contexto = contexto;

	}

	public TextView retornaTitulo() {

		// Titulo
		TextView titulo = new TextView(contexto);
		titulo.setTextAppearance(contexto, R.style.subTitulo);
		titulo.setGravity(Gravity.CENTER_HORIZONTAL);
		return titulo;

	}

	public TextView retornaDados() {

		// Dados
		TextView dados = new TextView(contexto);
		dados.setTextAppearance(contexto, R.style.label);
		return dados;

	}

	public TextView retornaTel() {

		TextView tel = new TextView(contexto);
		tel.setTextColor(Color.BLUE);
		tel.setGravity(Gravity.CENTER);
		return tel;
	}

	/**
	 * px is a raw pixel height; the divider spans the parent's full width.
	 */
	public View retornaLinha(int px) {

		View linha = new View(contexto);
		linha.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, px));

		linha.setBackgroundColor(Color.rgb(51, 51, 51));
		return linha;

	}

}
