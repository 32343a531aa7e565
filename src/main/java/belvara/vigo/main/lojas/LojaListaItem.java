/*
 * Adapts a list of LojaListaAdapter entries for a ListView, each row showing the store name, its
 * address and its icon. getItem returns the entry at a position and getItemId returns the position
 * itself, so ids follow list order. Each getView call inflates a new row from
 * activity_lojas_listview.
 */
package belvara.vigo.main.lojas;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import belvara.vigo.R;

public class LojaListaItem extends BaseAdapter {

    private ArrayList<LojaListaAdapter> itens;

    private LayoutInflater mInflater;
    public LojaListaItem(Context context, ArrayList<LojaListaAdapter> itensIn) {
        // The caller's list is kept by reference, so changes to it show up in the count and rows
        // this adapter reports.
        itens = itensIn;
        mInflater = LayoutInflater.from(context);
    }

    public int getCount() {
        return itens.size();
    }

    public LojaListaAdapter getItem(int position) {
        return itens.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        LojaListaAdapter item = itens.get(position);
        View v;

        v = mInflater.inflate(R.layout.activity_lojas_listview, null);

        TextView tv = (TextView) v.findViewById(R.id.lojastext);
        tv.setText(item.getLoja());

        // The same TextView variable is reused for the address once the name has been set.
        tv = (TextView) v.findViewById(R.id.lojas_endereco);
        tv.setText(item.getEndereco());

        ImageView iv = (ImageView) v.findViewById(R.id.lojasview);
        iv.setImageResource(item.getIconeRid());

        return v;
    }
}
