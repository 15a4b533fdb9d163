/*
 * Keeps text entries tied to a service and address pair in the servicoEnderecoProtocolo table of
 * bancoMotoboy.db, the same file that SelectGenerico, SelectGenericoArray and UpdateGenerico open
 * directly. Every method opens a writable connection, runs one statement and closes it in finally.
 * Exceptions are not caught here and reach the caller. The readers share toList to map rows into
 * ServicoEnderecoProtocolo objects and differ only in their WHERE and ORDER BY text.
 */
package com.obrelix.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.obrelix.model.ServicoEnderecoProtocolo;

import java.util.ArrayList;
import java.util.List;

public class ServicoEnderecoProtocoloDB extends SQLiteOpenHelper {

	public final static String NOME_BANCO = "bancoMotoboy.db";
    private final static int VERSAO_BANCO = 1;
    private static final String TABLE_NAME = "servicoEnderecoProtocolo";
	private static final String TABLE_NAME_BACKUPS = "servicoEnderecoProtocolo_backups";
	
	private static final String COLUMN_IDSERVICO = "idServico";
	private static final String COLUMN_IDENDERECO = "idEndereco";
	private static final String COLUMN_TEXTO = "texto";
	private static final String COLUMN_DATA = "data";
	private static final String COLUMN_TIPO = "tipo";
	 
	private static final String TAG = "sql";
	
	public ServicoEnderecoProtocoloDB(Context contexto) {
		super(contexto, NOME_BANCO, null, VERSAO_BANCO);
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		
		// idServico is INTEGER but idEndereco is TEXT. toList still reads idEndereco with getInt,
		// and SQLite converts the text, so non-numeric text reads as 0.
		String sql = 
			"CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ("+
				"    _id INTEGER PRIMARY KEY AUTOINCREMENT,"+
				"    idServico INTEGER,"+
				"    idEndereco TEXT,"+
				"    texto TEXT,"+
				"    data TEXT,"+		
				"    tipo TEXT"+				
				");";
		db.execSQL(sql);
	}
 
	/**
	 * Empty, so raising VERSAO_BANCO leaves the schema unchanged.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
	}
	
	/**
	 * Inserts one row and returns its new _id, or -1 when SQLiteDatabase.insert fails; _id is left
	 * to AUTOINCREMENT.
	 */
	public long save(ServicoEnderecoProtocolo servicoEnderecoProtocolo) {
		long retorno = 0;
		SQLiteDatabase conexaoDB = getWritableDatabase();
		try {
		       ContentValues dados = new ContentValues();
		       dados.put(COLUMN_IDSERVICO, servicoEnderecoProtocolo.getIdServico());
			   dados.put(COLUMN_IDENDERECO, servicoEnderecoProtocolo.getIdEndereco());
			   dados.put(COLUMN_TEXTO, servicoEnderecoProtocolo.getTexto());
			   dados.put(COLUMN_DATA, servicoEnderecoProtocolo.getData());
			   dados.put(COLUMN_TIPO, servicoEnderecoProtocolo.getTipo());
		       retorno = conexaoDB.insert(TABLE_NAME, "", dados);
		       
		    } finally {
		        conexaoDB.close();
		    }
		
		return retorno;
	}

	/**
	 * Replaces every data column of the row with this _id and returns the number of rows changed,
	 * 0 when the id is absent.
	 */
	public int update(ServicoEnderecoProtocolo servicoEnderecoProtocolo, int id) {
		int retorno = 0;
		SQLiteDatabase conexaoDB = getWritableDatabase();
		 try {
		       ContentValues dados = new ContentValues();
		       dados.put(COLUMN_IDSERVICO, servicoEnderecoProtocolo.getIdServico());
			   dados.put(COLUMN_IDENDERECO, servicoEnderecoProtocolo.getIdEndereco());
			   dados.put(COLUMN_TEXTO, servicoEnderecoProtocolo.getTexto());
			   dados.put(COLUMN_DATA, servicoEnderecoProtocolo.getData());
			   dados.put(COLUMN_TIPO, servicoEnderecoProtocolo.getTipo());

			   String where = "_id=" + id;
		       retorno = conexaoDB.update(TABLE_NAME, dados, where, null);
		       		      
		    } finally {
		        conexaoDB.close();
		    }
		 
		return retorno;
	}

	/**
	 * Deletes by _id and returns the count removed, which is 0 or 1.
	 */
	public int remove(int id) {

		SQLiteDatabase conexaoDB = getWritableDatabase();
		try {
		       String where = "_id=?";
		       return conexaoDB.delete(TABLE_NAME, where, new String[]{String.valueOf(id)});
		       		       
		    } finally {
		        conexaoDB.close();
		    }
	}
	
	public List<ServicoEnderecoProtocolo> findAllServicoEnderecoProtocolo() {
		SQLiteDatabase conexaoDB = getWritableDatabase();
		try {			
			Cursor cursor = conexaoDB.query(TABLE_NAME, null, null, null, null, 
					null, null);
			return toList(cursor);
		} finally {
			conexaoDB.close();
		}
	}
	
	/**
	 * Accepts a null cursor and returns an empty list for it or for a cursor with no rows; a
	 * non-null cursor is closed here.
	 */
	private List<ServicoEnderecoProtocolo> toList(Cursor cursor){
		List<ServicoEnderecoProtocolo> list = new ArrayList<ServicoEnderecoProtocolo>();
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				do {
					ServicoEnderecoProtocolo protocolo = new ServicoEnderecoProtocolo();
					protocolo.setId(cursor.getInt(cursor.getColumnIndex("_id")));
					protocolo.setIdServico(cursor.getInt(cursor.getColumnIndex(COLUMN_IDSERVICO)));
					protocolo.setIdEndereco(cursor.getInt(cursor.getColumnIndex(COLUMN_IDENDERECO)));
					protocolo.setTexto(cursor.getString(cursor.getColumnIndex(COLUMN_TEXTO)));
					protocolo.setData(cursor.getString(cursor.getColumnIndex(COLUMN_DATA)));
					protocolo.setTipo(cursor.getString(cursor.getColumnIndex(COLUMN_TIPO)));
					list.add(protocolo);
				} while (cursor.moveToNext());
			}
			cursor.close();
		}
		return list;
	}
	
	/**
	 * The values are quoted, so idServico 5 and idEndereco 7 give idServico = '5' AND idEndereco =
	 * '7'. Column affinity lets the INTEGER column match the text '5'.
	 */
	public List<ServicoEnderecoProtocolo> findById( int idServico,  int idEndereco) {
		SQLiteDatabase conexaoDB = getWritableDatabase();
		try {			
			Cursor cursor = conexaoDB.query(TABLE_NAME, null, 	
					COLUMN_IDSERVICO + " = '"+ idServico+"'"+" AND "
					+COLUMN_IDENDERECO +" = '"+ idEndereco+"'", null, null,null, null);
			return toList(cursor);
		} finally {
			conexaoDB.close();
		}
	}
	
	public List<ServicoEnderecoProtocolo> findByIdLimit( int idServico,  int idEndereco,int limit) {
		SQLiteDatabase conexaoDB = getWritableDatabase();
		// The ORDER BY argument also carries the limit: with limit 3 the query ends in ORDER BY
		// _id LIMIT 3, which returns the three lowest _id rows.
		String limitDados	= "_id LIMIT "+String.valueOf(limit);    
		try {			
			Cursor cursor = conexaoDB.query(TABLE_NAME, null, 	
					COLUMN_IDSERVICO + " = '"+ idServico+"'"+" AND "
					+COLUMN_IDENDERECO +" = '"+ idEndereco+"'", null, null,null, limitDados);
			return toList(cursor);
		} finally {
			conexaoDB.close();
		}
	}
	
	public List<ServicoEnderecoProtocolo> findByIdLimit(int limit) {
		SQLiteDatabase conexaoDB = getWritableDatabase();
		String limitDados	= "_id LIMIT "+String.valueOf(limit);    
		try {			
			// An empty selection adds no WHERE clause, so this takes the first limit rows of the
			// whole table by _id.
			Cursor cursor = conexaoDB.query(TABLE_NAME, null, 	
					"", null, null,null, limitDados);
			return toList(cursor);
		} finally {
			conexaoDB.close();
		}
	}
	
	/**
	 * Matches rows with the same service, address and tipo as the given object. Each value is
	 * bound through String.valueOf, so a null tipo is bound as the text "null".
	 */
	public List<ServicoEnderecoProtocolo> find( ServicoEnderecoProtocolo protocolo) {
		SQLiteDatabase conexaoDB = getWritableDatabase();
		try {
			String where = COLUMN_IDSERVICO + "=? AND "+COLUMN_IDENDERECO+"=? AND "+COLUMN_TIPO+"=? ";
		       
		       Cursor cursor = conexaoDB.query(TABLE_NAME, null, where, new String[]{ String.valueOf(protocolo.getIdServico()),
		    		   String.valueOf(protocolo.getIdEndereco()),String.valueOf(protocolo.getTipo())}, null,null, null);
		       return toList(cursor);
		    } finally {
		        conexaoDB.close();
		    }
	}
	
	/**
	 * Deletes all entries of the service and address pair; no count is returned.
	 */
	public void remove(String idServico,String idEndereco) {
		SQLiteDatabase conexaoDB = getWritableDatabase();
		try {
		       String where = COLUMN_IDSERVICO + "=? AND "
		    		   +COLUMN_IDENDERECO+"=? ";
		       conexaoDB.delete(TABLE_NAME, where, 
		    		   new String[]{idServico,idEndereco});		      
		   }
		    finally {
		        conexaoDB.close();
		    }
	}
	
	
	/**
	 * Counts matching rows by loading their _id values and reading the cursor size, giving 0 when
	 * none match.
	 */
	public int getCountRegistre(int idServico,int idEndereco) {
		SQLiteDatabase db = getWritableDatabase();
		Cursor cursor = null;
		try {
			String query = "SELECT _id  FROM " + TABLE_NAME+ " WHERE "
			+ COLUMN_IDSERVICO +"=" + idServico+" AND "+COLUMN_IDENDERECO+"="+idEndereco;
			cursor = db.rawQuery(query, null);
			return cursor.getCount();
		} finally {
			if (cursor != null)
				cursor.close();
			if (db != null)
				db.close();
		}
	}
	
	/**
	 * Counts every row of the table the same way.
	 */
	public int getCountRegistre() {
		SQLiteDatabase db = getWritableDatabase();
		Cursor cursor = null;
		try {
			String query = "SELECT _id  FROM " + TABLE_NAME;
			cursor = db.rawQuery(query, null);
			return cursor.getCount();
		} finally {
			if (cursor != null)
				cursor.close();
			if (db != null)
				db.close();
		}
	}
	
	/**
	 * Runs the given statement on this database and closes it; it must be a single statement that
	 * returns no rows.
	 */
	public void execSQL(String SQL) {
		SQLiteDatabase db = getWritableDatabase();

		try {
			db.execSQL(SQL);
		} finally {
			db.close();
		}
	}
	

}
