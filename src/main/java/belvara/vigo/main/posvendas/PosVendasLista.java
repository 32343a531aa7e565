/*
 * Opens the after-sales menu with two rows, scheduling and small repairs, and starts AgendaLista
 * or PequenosReparos when one is tapped. The rows are PosVendasListaAdapter holders with platform
 * menu icons. They are drawn by FidelidadeListaItem, the same adapter class the loyalty screen
 * uses.
 */
package belvara.vigo.main.posvendas;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;

import belvara.vigo.R;
import belvara.vigo.main.fidelidade.FidelidadeListaItem;
import belvara.vigo.main.posvendas.agendamento.AgendaLista;
import belvara.vigo.main.posvendas.funilaria.PequenosReparos;

public class PosVendasLista extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pos_vendas);

        ArrayList<PosVendasListaAdapter> itens = new ArrayList<>();
        itens.add(new PosVendasListaAdapter("Agendamento de Serviços", android.R.drawable.ic_menu_my_calendar));
        itens.add(new PosVendasListaAdapter("Pequenos Reparos", android.R.drawable.ic_menu_edit));

        ListView lista = (ListView) findViewById(R.id.lista_pos_vendas);
        lista.setAdapter(new FidelidadeListaItem(this, itens));
        lista.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Every position other than 0 opens PequenosReparos. A third row added to itens
                // would also open it unless this check is extended.
                if (position == 0) {
                    startActivity(new Intent(PosVendasLista.this, AgendaLista.class));
                } else {
                    startActivity(new Intent(PosVendasLista.this, PequenosReparos.class));
                }
            }
        });
    }
}
