/*
 * Shows the alerts stored through AlertasDAO in a ListView and passes the tapped one to
 * AlertasActivity as the "alerta" extra. The click listener is set once in onCreate, but the
 * adapter is rebuilt on each onResume. onCreate must run first so that listaAlertas is bound
 * before the list is loaded.
 */
package belvara.vigo.main.alertas;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.List;

import belvara.vigo.R;

/**
 * Lists the stored alerts. A tap opens one in AlertasActivity.
 */
public class AlertasLista extends AppCompatActivity {

    private ListView listaAlertas;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_a_lista);

        listaAlertas = (ListView) findViewById(R.id.list);

        listaAlertas.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // getItemAtPosition returns whatever the current adapter's getItem gives, cast to
                // AlertasDados. The putExtra call compiles only because AlertasDados is
                // Serializable or Parcelable.
                AlertasDados alerta = (AlertasDados) listaAlertas.getItemAtPosition(position);
                Intent intent = new Intent(AlertasLista.this, AlertasActivity.class);
                intent.putExtra("alerta", alerta);
                startActivity(intent);
            }
        });
    }

    /**
     * Called on every onResume, so alerts added or deleted elsewhere show when the user comes back.
     */
    private void carregaListaAlertas() {
        AlertasDAO dao = new AlertasDAO(this);
        List<AlertasDados> alertas = dao.buscaAlertas();
        // The DAO is closed as soon as the list is read, because the adapter receives only the
        // list.
        dao.close();

        listaAlertas.setAdapter(new AlertasListaItem(this, alertas));
    }

    @Override
    protected void onResume() {
        super.onResume();
        carregaListaAlertas();
    }
}
