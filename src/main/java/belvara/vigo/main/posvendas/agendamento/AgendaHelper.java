/*
 * Binds the appointment form of AgendaActivity to one AgendaDados object. The constructor looks up
 * every form view once. preencheFormularioAgenda copies an object's fields into the views and
 * keeps that object. pegaAgenda later writes the edited views back into the same held object and
 * returns it. The photo path travels through the ImageView's tag, which carregaImagem sets and
 * pegaAgenda reads.
 */
package belvara.vigo.main.posvendas.agendamento;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import belvara.vigo.R;

public class AgendaHelper {

    private final EditText campoAgendaVeiculo;
    private final EditText campoAgendaKm;
    private final EditText campoAgendaPlaca;
    private final EditText campoAgendaServico;
    private final EditText campoAgendaDealer;
    private final EditText campoAgendaConsultor;
    private final EditText campoAgendaData;
    private final EditText campoAgendaHorario;
    private final EditText campoAgendaAddInfo;
    private final ImageView campoAgendaCaminhoFoto;
    private final TextView campoCortesia;
    private final TextView campoPontosFidelidade;

    /**
     * Starts as a blank object with a null id; once preencheFormularioAgenda replaces it, edits go
     * into the caller's object and keep its id.
     */
    private AgendaDados agenda;

    public AgendaHelper(AgendaActivity activity) {

        campoAgendaVeiculo = (EditText) activity.findViewById(R.id.agenda_veiculo);
        campoAgendaKm = (EditText) activity.findViewById(R.id.agenda_km);
        campoAgendaPlaca = (EditText) activity.findViewById(R.id.agenda_placa);
        campoAgendaServico = (EditText) activity.findViewById(R.id.agenda_servico);
        campoAgendaDealer = (EditText) activity.findViewById(R.id.agenda_dealer);
        campoAgendaConsultor = (EditText) activity.findViewById(R.id.agenda_consultor);
        campoAgendaData = (EditText) activity.findViewById(R.id.agenda_data);
        campoAgendaHorario = (EditText) activity.findViewById(R.id.agenda_horarios);
        campoAgendaAddInfo = (EditText) activity.findViewById(R.id.agenda_adicionais);
        campoAgendaCaminhoFoto = (ImageView) activity.findViewById(R.id.agenda_foto_car);
        campoCortesia = (TextView)activity.findViewById(R.id.agendaCortesia);
        campoPontosFidelidade = (TextView)activity.findViewById(R.id.agendaFidelidade);

        agenda = new AgendaDados();
    }

    /**
     * Returns the held instance itself rather than a copy, so a second call overwrites the result
     * of the first. Fields without a form view, namely id and score, are left untouched.
     */
    public AgendaDados pegaAgenda(){


        // EditText contents give empty strings, never null, so form input always passes the
        // vehicle column's NOT NULL rule.
        agenda.setAgendaVeiculo(campoAgendaVeiculo.getText().toString());
        agenda.setAgendaKm(campoAgendaKm.getText().toString());
        agenda.setAgendaPlaca(campoAgendaPlaca.getText().toString());
        agenda.setAgendaServico(campoAgendaServico.getText().toString());
        agenda.setAgendaDealer(campoAgendaDealer.getText().toString());
        agenda.setAgendaConsultor(campoAgendaConsultor.getText().toString());
        agenda.setAgendaData(campoAgendaData.getText().toString());
        agenda.setAgendaHorario(campoAgendaHorario.getText().toString());
        agenda.setAgendaAddInfo(campoAgendaAddInfo.getText().toString());
        // The path lives only in the view's tag; it is null when carregaImagem has never stored
        // one, and a tag that is not a String would throw here.
        agenda.setAgendaCaminhoFoto((String)campoAgendaCaminhoFoto.getTag());
        agenda.setAgendaCortesia(campoCortesia.getText().toString());
        agenda.setAgendaPontosFidelidade(campoPontosFidelidade.getText().toString());

        return agenda;
    }

    public void preencheFormularioAgenda(AgendaDados agenda) {
        campoAgendaVeiculo.setText(agenda.getAgendaVeiculo());
        campoAgendaKm.setText(agenda.getAgendaKm());
        campoAgendaPlaca.setText(agenda.getAgendaPlaca());
        campoAgendaServico.setText(agenda.getAgendaServico());
        campoAgendaDealer.setText(agenda.getAgendaDealer());
        campoAgendaConsultor.setText(agenda.getAgendaConsultor());
        campoAgendaData.setText(agenda.getAgendaData());
        campoAgendaHorario.setText(agenda.getAgendaHorario());
        campoAgendaAddInfo.setText(agenda.getAgendaAddInfo());
        campoCortesia.setText(agenda.getAgendaCortesia());
        campoPontosFidelidade.setText(agenda.getAgendaPontosFidelidade());
        // Goes through carregaImagem so that the tag is refreshed and pegaAgenda reads back the
        // same path.
        this.carregaImagem(agenda.getAgendaCaminhoFoto());

        // Swapping the held object here is what makes a later pegaAgenda update this appointment
        // rather than the blank one.
        this.agenda = agenda;
    }

    public void carregaImagem(String localCaminhoFoto) {
        if(localCaminhoFoto!= null){
            Bitmap bitmap = BitmapFactory.decodeFile(localCaminhoFoto);
            if (bitmap != null) {
                // Scales to exactly 800 by 600 whatever the photo's shape, and FIT_XY then
                // stretches it to the view, so the aspect ratio is not kept.
                Bitmap bitmapReduzido = Bitmap.createScaledBitmap(bitmap,800,600,true);
                campoAgendaCaminhoFoto.setImageBitmap(bitmapReduzido);
            } else {
                // The file is gone or can't be decoded; the path is kept all the same.
                campoAgendaCaminhoFoto.setImageResource(R.drawable.car_icon);
            }
            campoAgendaCaminhoFoto.setScaleType(ImageView.ScaleType.FIT_XY);
            campoAgendaCaminhoFoto.setTag(localCaminhoFoto);
        }
        else{
            // With no path the tag is not touched, so a path stored by an earlier call stays and
            // pegaAgenda still returns it.
            campoAgendaCaminhoFoto.setImageResource(R.drawable.car_icon);
            campoAgendaCaminhoFoto.setScaleType(ImageView.ScaleType.FIT_XY);
        }
    }
}
