package belvara.vigo.main.lojas;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import belvara.vigo.R;

/**
 * Hosts LojaMapaFragment, which reads the "coordenadas" extra of this activity's intent.
 */
public class LojaMapa extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loja_mapa);
    }
}
