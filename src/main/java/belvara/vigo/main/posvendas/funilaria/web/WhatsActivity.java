package belvara.vigo.main.posvendas.funilaria.web;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * Opens the WhatsApp chat of the "departamento" (vendas, astec) of the "loja" (sbc, maua, jaba),
 * on the numbers that Contato dials when WhatsApp is missing, then finishes.
 */
public class WhatsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String departamento = getIntent().getStringExtra("departamento");
        String loja = getIntent().getStringExtra("loja");

        String telefone = "5511900000001";
        if (departamento.equals("astec")) {
            if (loja.equals("maua")) {
                telefone = "5511900000003";
            } else {
                telefone = "5511900000002";
            }
        }

        Intent whats = new Intent(Intent.ACTION_VIEW, Uri.parse("https://api.whatsapp.com/send?phone=" + telefone));
        whats.setPackage("com.whatsapp");
        startActivity(whats);
        finish();
    }
}
