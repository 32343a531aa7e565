/*
 * Lists the stored vehicles and sends the user to VeiculoActivity to edit or add one. onResume
 * reloads the rows from VeiculoDAO each time the screen comes back, so changes made in the form
 * show up. With no vehicles stored, it opens the form straight away and closes itself. Tapping a
 * row hands that vehicle to the form and closes the list. A long press offers deletion and then
 * reloads the list, and the options menu opens an empty form while keeping the list open behind
 * it.
 */
package belvara.vigo.sidebar.veiculo;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import java.util.List;

import belvara.vigo.R;

public class VeiculoLista extends AppCompatActivity {

    private ListView listaVeiculos;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_a_lista);

        listaVeiculos = (ListView) findViewById(R.id.list);
        listaVeiculos.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter is built from the VeiculoDados list in carregaLista, so each row's
                // item is that vehicle.
                VeiculoDados veiculo = (VeiculoDados) listaVeiculos.getItemAtPosition(position);
                Intent intent = new Intent(VeiculoLista.this, VeiculoActivity.class);
                intent.putExtra("veiculo", veiculo);
                startActivity(intent);
                // The list finishes itself, so going back from the form does not return to this
                // instance.
                finish();
            }
        });

        // Registering the view makes a long press on a row call onCreateContextMenu.
        registerForContextMenu(listaVeiculos);
    }

    private void carregaLista() {
        VeiculoDAO db = new VeiculoDAO(this);
        List<VeiculoDados> veiculos = db.buscaVeiculos();
        // The rows are already copied into the list, so the helper's connection can be released
        // here.
        db.close();

        // With zero vehicles the user never sees an empty list: the form opens and this screen
        // closes.
        if (veiculos.size() == 0) {
            Intent intent = new Intent(this, VeiculoActivity.class);
            startActivity(intent);
            finish();
        } else {
            VeiculoListaItem adapter = new VeiculoListaItem(this, veiculos);
            listaVeiculos.setAdapter(adapter);

            // Hide the background images as the list grows
            ImageView imagemVigo = (ImageView) findViewById(R.id.vigo_main);
            ImageView imagemBase = (ImageView) findViewById(R.id.base);
            // For example, 3 vehicles hide vigo_main but keep base, while 4 or more hide both.
            // Fewer rows show them again, since the list reloads on every resume.
            if (veiculos.size() >= 3) {
                imagemVigo.setVisibility(View.INVISIBLE);
            } else {
                imagemVigo.setVisibility(View.VISIBLE);
            }
            if (veiculos.size() >= 4) {
                imagemBase.setVisibility(View.INVISIBLE);
            } else {
                imagemBase.setVisibility(View.VISIBLE);
            }
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading here rather than in onCreate refreshes the list after returning from the form.
        carregaLista();
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, final ContextMenu.ContextMenuInfo menuInfo) {
        MenuItem deletar = menu.add("Deletar Veículo?");
        deletar.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // For a ListView the menu info is an AdapterContextMenuInfo that holds the
                // long-pressed row's position, captured from onCreateContextMenu.
                AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
                VeiculoDados veiculo = (VeiculoDados) listaVeiculos.getItemAtPosition(info.position);

                VeiculoDAO db = new VeiculoDAO(VeiculoLista.this);
                db.deleta(veiculo);
                db.close();

                // Deleting the last vehicle makes carregaLista open the form and close this
                // screen.
                carregaLista();
                Toast.makeText(VeiculoLista.this, "Veiculo " + veiculo.getModelo() + " deletado!", Toast.LENGTH_SHORT).show();
                return false;
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_adicionar, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.adicionar) {
            Intent intent = new Intent(this, VeiculoActivity.class);
            // Unlike a row tap, this does not finish, so going back from the form returns here and
            // onResume reloads the list.
            startActivity(intent);
        }
        return super.onOptionsItemSelected(item);
    }
}
