/*
 * Adapts a list of AlertasDados to a list widget by inflating activity_alertas_listview for each
 * row and filling four text views from the alert. The adapter holds the given list by reference,
 * so changes to it appear in the widget once the host calls notifyDataSetChanged.
 */
package belvara.vigo.main.alertas;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import belvara.vigo.R;

public class AlertasListaItem extends BaseAdapter {

    private final Context context;

    public AlertasListaItem(Context context, List<AlertasDados> alertas) {

        this.context = context;
        this.alertas = alertas;
    }

    /**
     * This is the caller's list, not a copy, and getCount, getItem and getView all index into it.
     */
    private final List<AlertasDados> alertas;

    @Override
    public int getCount() {
        return alertas.size();
    }

    @Override
    public Object getItem(int position) {
        return alertas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Unboxes the Long id, so every alert in the list needs one, as rows from
        // AlertasDAO.buscaAlertas have. An alert from AlertasHelper that has not been reloaded
        // would throw NullPointerException here.
        return this.alertas.get(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        AlertasDados alerta = alertas.get(position);
        LayoutInflater inflater = LayoutInflater.from(context);

        // Recycled rows are reused as they are, and only their texts are reset below, so every
        // field a row shows must be set on every call.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.activity_alertas_listview, parent, false);
        }

        TextView data_alerta = (TextView) convertView.findViewById(R.id.alerta_data);
        data_alerta.setText(alerta.getAlertaData());

        TextView tipo_alerta = (TextView) convertView.findViewById(R.id.alerta_tipo);
        tipo_alerta.setText(alerta.getAlertaTipo());

        TextView descricao_alerta = (TextView) convertView.findViewById(R.id.alerta_descricao);
        // The description slot shows the short alertaVeiculo headline, not alertasDescricao.
        descricao_alerta.setText(alerta.getAlertaVeiculo());

        TextView pontos_alerta = (TextView) convertView.findViewById(R.id.alerta_pontos);
        pontos_alerta.setText(alerta.getAlertaPontos());

        return convertView;
    }

}
