/*
 * Displays the activity_servico_termos layout and nothing more; all content and behaviour come
 * from that layout.
 */
package belvara.vigo.main.posvendas.agendamento.servico;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import belvara.vigo.R;

public class ServicoTermos extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_servico_termos);
    }
}
