/*
 * Builds the loyalty screen from two parts: the point total read from the "Cliente" preferences,
 * and a fixed list of the ways to earn points, drawn by FidelidadeListaItem. The rows reuse
 * PosVendasListaAdapter as a plain text-and-icon holder. Nothing here changes the points. The
 * total is read only in onCreate, so a change made on another screen shows the next time this
 * activity is created.
 */
package belvara.vigo.main.fidelidade;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import belvara.vigo.R;
import belvara.vigo.main.posvendas.PosVendasListaAdapter;

/**
 * Loyalty program: the client's points and the ways the app awards them.
 */
public class FidelidadeLista extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fidelidade);

        // With no "pontos" key stored yet, the default 0 gives "Você possui 0 pontos".
        int pontos = getSharedPreferences("Cliente", Context.MODE_PRIVATE).getInt("pontos", 0);
        TextView total = (TextView) findViewById(R.id.fidelidade_pontos);
        total.setText("Você possui " + pontos + " pontos");

        // The amounts in these strings are display text only; nothing here uses them to compute
        // the total.
        ArrayList<PosVendasListaAdapter> itens = new ArrayList<>();
        itens.add(new PosVendasListaAdapter("Atualização mensal da quilometragem: 1.000 pontos", R.drawable.logo_vigo));
        itens.add(new PosVendasListaAdapter("Aniversário: 1.000 pontos", R.drawable.logo_vigo));
        itens.add(new PosVendasListaAdapter("Cotação de seguro, uma vez por ano: 2.000 pontos", R.drawable.logo_vigo));
        itens.add(new PosVendasListaAdapter("Serviço agendado confirmado: 2.000 pontos", R.drawable.logo_vigo));
        itens.add(new PosVendasListaAdapter("Pesquisa de satisfação: 3.000 pontos", R.drawable.logo_vigo));
        itens.add(new PosVendasListaAdapter("Pequenos reparos, uma vez a cada seis meses: 2.000 pontos", R.drawable.logo_vigo));

        ListView lista = (ListView) findViewById(R.id.fidelidade_lista);
        lista.setAdapter(new FidelidadeListaItem(this, itens));
    }
}
