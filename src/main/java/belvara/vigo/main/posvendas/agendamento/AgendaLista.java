/*
 * Shows the stored appointments in a list and starts the add, edit and delete actions for them.
 * The list is reloaded from AgendaDAO on every onResume, so changes saved in AgendaActivity appear
 * on return. A tap opens AgendaActivity with the tapped appointment, the add menu item opens it
 * with no extra, and a long press offers deletion. When the table is empty, the activity hands
 * over to AgendaActivity and finishes itself.
 */
package belvara.vigo.main.posvendas.agendamento;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import java.util.List;

import belvara.vigo.R;

public class AgendaLista extends AppCompatActivity {

    private ListView listaAgendamento;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_a_lista);

        listaAgendamento = (ListView)findViewById(R.id.list);

        listaAgendamento.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                AgendaDados agendaDados = (AgendaDados) listaAgendamento.getItemAtPosition(position);
                Intent agendamentoIntent = new Intent(AgendaLista.this,AgendaActivity.class);
                agendamentoIntent.putExtra("agenda",agendaDados);
                startActivity(agendamentoIntent);
            }
        });

        // Long presses on rows now build onCreateContextMenu, whose delete item reads the pressed
        // position from the menu info.
        registerForContextMenu(listaAgendamento);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater infladorMenu = getMenuInflater();
        infladorMenu.inflate(R.menu.menu_adicionar,menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {

        if(item.getItemId() == R.id.adicionar){
            Intent vaiPraAgendamento = new Intent(AgendaLista.this,AgendaActivity.class);
            startActivity(vaiPraAgendamento);
        }

        return super.onOptionsItemSelected(item);
    }

    private void carregaListaAgenda(){
        AgendaDAO bancoAgenda = new AgendaDAO(this);
        List<AgendaDados> agendamentos = bancoAgenda.buscaAgenda();
        bancoAgenda.close();

        // An empty table, including right after the last row is deleted, replaces this screen with
        // the form, so the list is never shown empty.
        if(agendamentos.size() == 0){
            Intent vaiPraAgendamento = new Intent(AgendaLista.this,AgendaActivity.class);
            startActivity(vaiPraAgendamento);
            finish();
        }
        else {
            AgendaListaItem agendaAdapter = new AgendaListaItem(this, agendamentos);
            listaAgendamento.setAdapter(agendaAdapter);

            ImageView imgVigoMan = (ImageView)findViewById(R.id.vigo_main);
            ImageView imgBase = (ImageView)findViewById(R.id.base);

            // The decorative images hide as the list grows: with 3 rows only vigo_main is hidden,
            // with 4 or more both are hidden, and with 1 or 2 both show.
            if(agendamentos.size() >= 3) {
                imgVigoMan.setVisibility(View.INVISIBLE);
            } else {
                imgVigoMan.setVisibility(View.VISIBLE);
            }

            if(agendamentos.size() >= 4) {
                imgBase.setVisibility(View.INVISIBLE);
            } else {
                imgBase.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs after onCreate too, so this is also the first load.
        carregaListaAgenda();
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        MenuItem deletaAgenda = menu.add("Deletar Agendamento?");
        deletaAgenda.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {

                // The long-pressed row's position comes from the context-menu info captured when
                // the menu was built.
                AdapterView.AdapterContextMenuInfo menuDados = (AdapterView.AdapterContextMenuInfo)menuInfo;
                AgendaDados agenda = (AgendaDados)listaAgendamento.getItemAtPosition(menuDados.position);

                AgendaDAO banco = new AgendaDAO(AgendaLista.this);
                banco.deletaAgenda(agenda);
                banco.close();

                // Reloading may finish the activity when the deleted row was the last one.
                carregaListaAgenda();

                // The object was read before deletion, so its vehicle text is still available.
                Toast.makeText(AgendaLista.this,"Agendamento "+agenda.getAgendaVeiculo()+" deletado!",Toast.LENGTH_SHORT).show();
                // Returning false leaves the click unconsumed, so the usual context-item handling
                // still runs.
                return false;
            }
        });
    }
}
