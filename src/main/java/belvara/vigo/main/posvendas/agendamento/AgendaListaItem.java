/*
 * Adapts the appointment list for AgendaLista's ListView. Each row is built from a reused or newly
 * inflated layout and shows the vehicle, dealer, date, time and a scaled photo. Row positions
 * index straight into the list passed to the constructor, which the adapter keeps by reference.
 */
package belvara.vigo.main.posvendas.agendamento;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import belvara.vigo.R;

public class AgendaListaItem extends BaseAdapter {

    private final List<AgendaDados> agendamentos;
    private final Context context;

    public AgendaListaItem(Context context,List<AgendaDados>agendamentos){
        this.context = context;
        this.agendamentos = agendamentos;
    }

    @Override
    public int getCount() {
        return agendamentos.size();
    }

    @Override
    public Object getItem(int position) {
        return agendamentos.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Item ids are the table ids; unboxing relies on each object coming from
        // AgendaDAO.buscaAgenda, where getLong always sets the id.
        return agendamentos.get(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        AgendaDados agenda = agendamentos.get(position);

        LayoutInflater inflaterAgenda = LayoutInflater.from(context);

        // Only new rows are inflated; a reused row keeps its old text until the setText calls
        // below overwrite it.
        if (convertView==null){
            convertView = inflaterAgenda.inflate(R.layout.activity_agenda_listview,parent,false);
        }

        TextView agendaVeiculo = (TextView)convertView.findViewById(R.id.agenda_veiculo);
        agendaVeiculo.setText(agenda.getAgendaVeiculo());

        TextView agendaDealer = (TextView)convertView.findViewById(R.id.agenda_dealer);
        agendaDealer.setText(agenda.getAgendaDealer());

        TextView agendaData = (TextView)convertView.findViewById(R.id.agenda_data);
        agendaData.setText(agenda.getAgendaData());

        TextView agendaHorario = (TextView)convertView.findViewById(R.id.agenda_horario);
        agendaHorario.setText(agenda.getAgendaHorario());

        ImageView veiculoLista = (ImageView)convertView.findViewById(R.id.veiculo_lista_agenda_foto);
        String localCaminhoFoto = agenda.getAgendaCaminhoFoto();
        // No path, or a file that is gone or can't be decoded, gives no bitmap.
        Bitmap bitmap = localCaminhoFoto == null ? null : BitmapFactory.decodeFile(localCaminhoFoto);
        if(bitmap != null){
            // The file is decoded in full on every getView call and scaled to exactly 400 by 300.
            Bitmap bitmapReduzido = Bitmap.createScaledBitmap(bitmap,400,300,true);
            veiculoLista.setImageBitmap(bitmapReduzido);
            // FIT_XY is set only here; the placeholder branch keeps whatever scale type the view
            // already had.
            veiculoLista.setScaleType(ImageView.ScaleType.FIT_XY);
        } else {
            // A recycled row may still hold another appointment's photo.
            veiculoLista.setImageResource(R.drawable.car_icon);
        }

        return convertView;
    }
}
