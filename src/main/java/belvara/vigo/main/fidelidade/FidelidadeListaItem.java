/*
 * Feeds a ListView from a list of PosVendasListaAdapter entries, each row showing the entry's text
 * and icon laid out by activity_pesquisa_listview. Row ids are the positions themselves, and every
 * getView call inflates a fresh row instead of reusing convertView.
 */
package belvara.vigo.main.fidelidade;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import belvara.vigo.R;
import belvara.vigo.main.posvendas.PosVendasListaAdapter;

public class FidelidadeListaItem extends BaseAdapter {

    private ArrayList<PosVendasListaAdapter> itens;

    private LayoutInflater mInflater;
    public FidelidadeListaItem(Context context, ArrayList<PosVendasListaAdapter> itensIn) {
        // The caller's list is kept, not copied, so later changes to it are what getCount and
        // getView see.
        itens = itensIn;
        mInflater = LayoutInflater.from(context);
    }

    public int getCount() {
        return itens.size();
    }

    public PosVendasListaAdapter getItem(int position) {
        return itens.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        PosVendasListaAdapter item = itens.get(position);
        View v;

        v = mInflater.inflate(R.layout.activity_pesquisa_listview, null);

        TextView tv = (TextView) v.findViewById(R.id.pesquisastext);
        tv.setText(item.getTexto());

        ImageView iv = (ImageView) v.findViewById(R.id.pesquisasview);
        iv.setImageResource(item.getIconeRid());

        return v;
    }
}
