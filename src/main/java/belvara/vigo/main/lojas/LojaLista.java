/*
 * Shows the three stores and routes a tap by its list position. Positions 0 and 1 start LojaMapa
 * with a short store key in "coordenadas", and position 2 starts LojasJaba. The switch depends on
 * the order in which rows are added to lojas, so reordering or inserting a store means changing
 * the cases too.
 */
package belvara.vigo.main.lojas;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;

import belvara.vigo.R;

/**
 * Lists the three stores. Jabaquara opens its detail screen; the other two, which have none, open
 * the map on their own marker.
 */
public class LojaLista extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loja_lista);

        ArrayList<LojaListaAdapter> lojas = new ArrayList<>();
        lojas.add(new LojaListaAdapter("São Bernardo do Campo", "São Bernardo do Campo - SP", R.drawable.logo_vigo));
        lojas.add(new LojaListaAdapter("Mauá", "Mauá - SP", R.drawable.logo_vigo));
        lojas.add(new LojaListaAdapter("Jabaquara", "Rua Exemplo, 100 - Jabaquara", R.drawable.logo_vigo));

        ListView lista = (ListView) findViewById(R.id.lojas_lista);
        lista.setAdapter(new LojaListaItem(this, lojas));
        lista.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position is the row index in lojas: 0 is São Bernardo do Campo, 1 is Mauá and 2
                // is Jabaquara. Any other index falls through and does nothing.
                switch (position) {
                    case 0:
                        abreMapa("SBC");
                        break;
                    case 1:
                        abreMapa("Maua");
                        break;
                    case 2:
                        startActivity(new Intent(LojaLista.this, LojasJaba.class));
                        break;
                }
            }
        });
    }

    /**
     * The value is a store key such as "SBC" or "Maua", not a pair of coordinates.
     */
    private void abreMapa(String coordenadas) {
        Intent maps = new Intent(LojaLista.this, LojaMapa.class);
        maps.putExtra("coordenadas", coordenadas);
        startActivity(maps);
    }
}
