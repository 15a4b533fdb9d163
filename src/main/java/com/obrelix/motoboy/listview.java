/*
 * Shows a fixed list of ten labels in a ListActivity through ItemsAdapter, which fills
 * R.layout.list rows by writing each label into R.id.post. Tapping a row shows a toast with its
 * position. Errors during setup or row binding are logged and shown as toasts instead of being
 * thrown.
 */
package com.obrelix.motoboy;

import android.app.ListActivity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

public class listview extends ListActivity {
   @Override
   public void onCreate(Bundle icicle) {
      super.onCreate(icicle);
      Log.v("APP_MAPP2", " Activity ListActivity ");
      try {
         setContentView(R.layout.listview);
         // Positions run from 0 to 9, so tapping "Item 1" reports position 0.
         String[] items = new String[]{"Item 1", "Item 2", "Item 3", "Item 4",
                 "Item 5", "Item 6", "Item 7", "Item 8", "Item 9",
                 "Item 10"};
         setListAdapter(new ItemsAdapter(this, items));
      } catch (Exception e) {
         Log.d("Erro :  ", " " + e.getMessage());
         trace("Erro : " + e.getMessage());
      }
   }

   public void toast(String msg) {
      Toast toast = Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT);
      toast.show();
   }

   /**
    * Sends messages to the on-screen toast.
    */
   private void trace(String msg) {
      this.toast(msg);
   }

   @Override
   protected void onListItemClick(ListView l, View v, int position, long id) {
      trace("Item selecionado : " + position);
      super.onListItemClick(l, v, position, id);
   }

   private class ItemsAdapter extends BaseAdapter {
      String[] items;

      public ItemsAdapter(Context context, String[] values) {
         this.items = values;
      }

      public View getView(int position, View convertView, ViewGroup parent) {
         try {
            // A recycled row is reused as it is; a new row is inflated only when none is passed
            // in.
            if (convertView == null) {
               LayoutInflater inflater = (LayoutInflater) getSystemService(
                       Context.LAYOUT_INFLATER_SERVICE);
               convertView = inflater.inflate(R.layout.list, null);
            }
            TextView textView = (TextView) convertView.findViewById(R.id.post);
            textView.setText(items[position]);
         } catch (Exception e) {
            Log.d("Erro :  ", " " + e.getMessage());
            trace("Erro : " + e.getMessage());
         }
         return convertView;
         }

      public int getCount() {
         return items.length;
      }

      public Object getItem(int position) {
         return items[position];
      }

      /**
       * The position serves as the id, which stays stable because the array never changes.
       */
      public long getItemId(int position) {
         return position;
      }

   }
}
