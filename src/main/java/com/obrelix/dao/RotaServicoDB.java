/*
 * Stores route records for services in their own SQLite file, in one table keyed by an
 * autoincrement _id and looked up mostly by idServico. Every public method opens a writable
 * connection, runs one statement and closes it in finally, so no connection is held between calls.
 * Writers copy a RotaServico into ContentValues field by field, and readers turn cursor rows back
 * into RotaServico objects. Failures are handled in two ways: save and the String removes let
 * exceptions reach the caller, while the id-based update and remove return 0 and the finders
 * return null after logging.
 */
package com.obrelix.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.obrelix.model.RotaServico;

import java.util.ArrayList;
import java.util.List;

public class RotaServicoDB extends SQLiteOpenHelper {

    public final static String NOME_BANCO = "bancoRotaServico.db";
    private final static int VERSAO_BANCO = 1;
    private static final String TABLE_NAME = "rotaServico";
	private static final String TABLE_NAME_BACKUPS = "rotaServico_backups";
	
	private static final String COLUMN_ID = "_id";
	private static final String COLUMN_IDSERVICO = "idServico";
	private static final String COLUMN_POLYLINE = "polyline";
	private static final String COLUMN_DATA_UPDATE = "dataUpdate";
	private static final String COLUMN_INDEX_START = "indexStart";
	private static final String COLUMN_STATUS = "status";
	 
	private static final String TAG = "sql";
	
	public RotaServicoDB(Context contexto) {
		super(contexto, NOME_BANCO, null, VERSAO_BANCO);
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		
		String sql = 
			"CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ("+
				"    _id INTEGER PRIMARY KEY AUTOINCREMENT,"+
				"    idServico TEXT,"+
				"    polyline BLOB,"+
				"    dataUpdate TEXT,"+
				"    indexStart TEXT,"+		
				"    status TEXT"+				
				");";
		db.execSQL(sql);
	}
 
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// onCreate uses CREATE TABLE IF NOT EXISTS, so an upgrade leaves an existing table and its
		// rows as they are and only creates a missing table.
		if(newVersion > oldVersion) { 
			onCreate(db);
		}
	}

	/**
	 * Inserts one row and returns the new _id, or -1 when SQLiteDatabase.insert fails; _id is
	 * never copied from the object, so the database assigns it.
	 */
	public long save(RotaServico rotaServico) {
		long retorno = 0;
		SQLiteDatabase conexaoDB = getWritableDatabase();
		try {
		       ContentValues dados = new ContentValues();
		       
		       dados.put(COLUMN_IDSERVICO, rotaServico.getIdServico()); 
			   dados.put(COLUMN_POLYLINE, rotaServico.getPolyline());
			   dados.put(COLUMN_INDEX_START, rotaServico.getIndexStart());			
			   dados.put(COLUMN_STATUS, rotaServico.getStatus());
			   dados.put(COLUMN_DATA_UPDATE, rotaServico.getDataUpdate());
			   
		       retorno = conexaoDB.insert(TABLE_NAME, "", dados);		      
		       
		    } finally {
		        conexaoDB.close();
		    }
		return retorno;
	}

	/**
	 * Overwrites all five data columns of the row whose _id equals id and returns the number of
	 * rows changed, 0 when none match. A caught exception also gives 0, so a caller cannot tell a
	 * failure from a missing row.
	 */
	public int update(RotaServico rotaServico, int id) {
		int retorno = 0;
		SQLiteDatabase conexaoDB = getWritableDatabase();
		 try {
		       ContentValues dados = new ContentValues();
		       dados.put(COLUMN_IDSERVICO, rotaServico.getIdServico()); 
			   dados.put(COLUMN_POLYLINE, rotaServico.getPolyline());
			   dados.put(COLUMN_STATUS, rotaServico.getStatus());
			   dados.put(COLUMN_INDEX_START, rotaServico.getIndexStart());
			   dados.put(COLUMN_DATA_UPDATE, rotaServico.getDataUpdate());

			   String where = COLUMN_ID + "=" + id;
		       retorno = conexaoDB.update(TABLE_NAME, dados, where, null);
		       		      
		    }
		 catch (Exception e){	
			 Log.i("MonitoramentoRota", "MonitoramentoRota latAtual 22 ---" + e.getMessage());
			 return 0;			 
			}
		 finally {
		        conexaoDB.close();
		    }
		return retorno;
	}


	/**
	 * Sets indexStart and writes an empty polyline on every row of the service, leaving status and
	 * dataUpdate untouched; returns the count of rows changed, 0 on error.
	 */
	public int update(String indexStart,String idServico) {
		int retorno = 0;
		SQLiteDatabase conexaoDB = getWritableDatabase();
		 try {
		       ContentValues dados = new ContentValues();
			   dados.put(COLUMN_INDEX_START, indexStart);
			   dados.put(COLUMN_POLYLINE, "");
			   String where = COLUMN_IDSERVICO + " =?";
		       retorno = conexaoDB.update(TABLE_NAME, dados, where, new String[]{idServico});
		       		      
		    }
		 catch (Exception e){	
			 Log.i("MonitoramentoRota", "MonitoramentoRota latAtual 22 ---" + e.getMessage());
			 return 0;			 
			}
		 finally {
		        conexaoDB.close();
		    }
		return retorno;
	}
	
	
	/**
	 * Deletes by primary key and returns how many rows went (0 or 1), or 0 after a logged
	 * exception.
	 */
	public int remove(int id) {

		SQLiteDatabase conexaoDB = getWritableDatabase();
		try {
		       String where = COLUMN_ID + "=?";
		       return conexaoDB.delete(TABLE_NAME, where, new String[]{String.valueOf(id)});
		       				       		       		      
		    }
		    catch (Exception e){	
				 Log.i("MonitoramentoRota", "MonitoramentoRota latAtual 22 ---" + e.getMessage());
				 return 0;			 
				}
		    finally {
		        conexaoDB.close();
		    }
	}
	
	
	
	/**
	 * Builds one RotaServico per row starting from the first row, and closes the cursor itself, so
	 * callers must not use it afterwards; an empty cursor gives an empty list.
	 */
	private List<RotaServico> toList(Cursor cursor){
		List<RotaServico> list = new ArrayList<RotaServico>();
		if (cursor.moveToFirst()) {
			do {
				RotaServico servico = new RotaServico();
				servico.setId(cursor.getInt(cursor.getColumnIndex(COLUMN_ID)));
				servico.setIdServico(cursor.getString(cursor.getColumnIndex(COLUMN_IDSERVICO)));				
				servico.setIndexStart(cursor.getString(cursor.getColumnIndex(COLUMN_INDEX_START)));
				servico.setPolyline(cursor.getString(cursor.getColumnIndex(COLUMN_POLYLINE)));
				servico.setStatus(cursor.getString(cursor.getColumnIndex(COLUMN_STATUS)));
				servico.setDataUpdate(cursor.getString(cursor.getColumnIndex(COLUMN_DATA_UPDATE)));
				list.add(servico);
			} while (cursor.moveToNext());
		}
		cursor.close();
		return list;
	}

	/**
	 * Returns every row for the service, an empty list when none match and null when the query
	 * throws, so callers must handle both; a null idServico becomes the text "null" through
	 * String.valueOf.
	 */
	public List<RotaServico> findByIdList( String idServico) {
		SQLiteDatabase conexaoDB = getWritableDatabase();
		try {			
			Cursor cursor = conexaoDB.query(TABLE_NAME, null, 	
					COLUMN_IDSERVICO + " = ?", new String[]{String.valueOf(idServico)}, null,null, null);
			return toList(cursor);
		} catch (Exception e){	
		Log.i("MonitoramentoRota", "MonitoramentoRota latAtual 22 ---" + e.getMessage());
		return null;			 
		}
		finally {
			conexaoDB.close();
		}
	}

	/**
	 * Fills one object from each matching row in turn, so with duplicates the last row read wins.
	 * With no match the fresh, unfilled object is returned rather than null; null comes back only
	 * after an exception.
	 */
	public RotaServico findById( String idServico) {
		SQLiteDatabase conexaoDB = getWritableDatabase();
		RotaServico servico = new RotaServico();
		try {			
			Cursor cursor = conexaoDB.query(TABLE_NAME, null, 	
					COLUMN_IDSERVICO + " = ? ", new String[]{String.valueOf(idServico)}, null,null, null);
			
			if (cursor.moveToFirst()) {
				do {
					servico.setId(cursor.getInt(cursor.getColumnIndex(COLUMN_ID)));
					servico.setIdServico(cursor.getString(cursor.getColumnIndex(COLUMN_IDSERVICO)));				
					servico.setIndexStart(cursor.getString(cursor.getColumnIndex(COLUMN_INDEX_START)));
					servico.setPolyline(cursor.getString(cursor.getColumnIndex(COLUMN_POLYLINE)));
					servico.setStatus(cursor.getString(cursor.getColumnIndex(COLUMN_STATUS)));
					servico.setDataUpdate(cursor.getString(cursor.getColumnIndex(COLUMN_DATA_UPDATE)));
				} while (cursor.moveToNext());
			}
			cursor.close();
		}catch (Exception e){	
			Log.i("MonitoramentoRota", "MonitoramentoRota latAtual 22 ---" + e.getMessage());
			return null;
		}
		finally {
			conexaoDB.close();
		}
		return servico;
	}
	
	/**
	 * Deletes every row whose idServico matches, with idServico as the only condition; exceptions
	 * reach the caller after the connection is closed.
	 */
	public void remove(String idServico,String idEndereco) {
		SQLiteDatabase conexaoDB = getWritableDatabase();
		try {
		       String where = COLUMN_IDSERVICO + "=? ";
		       conexaoDB.delete(TABLE_NAME, where, 
		    		   new String[]{idServico});		      
		   }
		    finally {
		        conexaoDB.close();
		    }
	}
	
	/**
	 * Deletes by idServico like the overload above; the count from delete is discarded.
	 */
	public void remove(String idServico) {
		SQLiteDatabase conexaoDB = getWritableDatabase();
		try {
		       String where = COLUMN_IDSERVICO + "=?  ";
		       conexaoDB.delete(TABLE_NAME, where, 
		    		   new String[]{idServico });		      
		    }
		    finally {
		        conexaoDB.close();
		    }
	}
		  

}
