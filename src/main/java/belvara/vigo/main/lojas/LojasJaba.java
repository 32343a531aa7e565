/*
 * Fills the shared store-details layout with the Jabaquara unit's name, address, map image and
 * opening hours, and wires its contact actions. The chat button opens WhatsActivity with
 * departamento "vendas" and loja "jaba" only when the com.whatsapp package is installed. Tapping
 * the map image opens LojaMapa with coordenadas "Jaba" and closes this screen. The other buttons
 * open the social screens or a mail chooser, and the menu's call item places a phone call once
 * CALL_PHONE is granted.
 */
package belvara.vigo.main.lojas;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import belvara.vigo.R;
import belvara.vigo.main.posvendas.funilaria.web.FaceActivity;
import belvara.vigo.main.posvendas.funilaria.web.InstagramActivity;
import belvara.vigo.main.posvendas.funilaria.web.WhatsActivity;

public class LojasJaba extends AppCompatActivity {
    TextView loja;
    TextView endereco;
    ImageView fotoMapa;
    TextView vendas0;
    TextView vendas1;
    TextView astec0;
    TextView pecas0;
    Button whatsapp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lojas);

        loja = (TextView) findViewById(R.id.loja_unidade);
        loja.setText("Jabaquara");

        endereco = (TextView) findViewById(R.id.loja_endereco);
        endereco.setText("Rua Exemplo, 100 - Jabaquara");

        fotoMapa = (ImageView) findViewById(R.id.loja_mapa);
        fotoMapa.setImageResource(R.drawable.vigo_jaba_mapa);

        vendas0 = (TextView) findViewById(R.id.loja_venda_linha1);
        vendas0.setText("Segunda à sexta das 8h às 19h");

        vendas1 = (TextView) findViewById(R.id.loja_venda_linha2);
        vendas1.setText("Sábado das 9h às 18h");

        astec0 = (TextView) findViewById(R.id.loja_astec_linha1);
        astec0.setText("Segunda à sexta das 7h às 18h");

        pecas0 = (TextView) findViewById(R.id.loja_pecas_linha1);
        pecas0.setText("Segunda à sexta das 8h às 18h");

        whatsapp = (Button) findViewById(R.id.whatsapp);
        whatsapp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The check runs on each tap, so installing the app while this screen is open
                // takes effect on the next tap.
                if(whatsappInstalledOrNot()){
                    Intent intent0 = new Intent(LojasJaba.this, WhatsActivity.class);
                    intent0.putExtra("departamento", "vendas");
                    intent0.putExtra("loja", "jaba");
                    startActivity(intent0);

                }else {
                    Toast.makeText(LojasJaba.this, "JABAQUARA - O WhatsApp não está instalado!", Toast.LENGTH_SHORT).show();
                }
            }
        });

        fotoMapa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent maps = new Intent(LojasJaba.this, LojaMapa.class);
                maps.putExtra("coordenadas", "Jaba");
                startActivity(maps);
                // finish() removes this screen, so going back from the map does not return here.
                finish();
            }
        });

        Button facebook = (Button) findViewById(R.id.loja_face);
        facebook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent face = new Intent(LojasJaba.this, FaceActivity.class);
                startActivity(face);
            }
        });

        // The button with id loja_youtube is the one that launches InstagramActivity.
        Button instagram = (Button) findViewById(R.id.loja_youtube);
        instagram.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(LojasJaba.this, InstagramActivity.class);
                startActivity(i);
            }
        });

        Button email = (Button) findViewById(R.id.loja_email);
        email.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Intent.ACTION_SEND);
                i.setType("message/rfc822");
                i.putExtra(Intent.EXTRA_EMAIL, new String[]{"contato@autoexemplo.example"});
                // CC carries a single empty string, and the chooser shows whichever apps handle
                // message/rfc822.
                i.putExtra(Intent.EXTRA_CC, new String[]{""});
                i.putExtra(Intent.EXTRA_SUBJECT, "Aplicativo -> Loja Auto Exemplo Jabaquara");
                i.putExtra(Intent.EXTRA_TEXT, "Bom dia!\n\nPor gentileza, eu gostaria de... ");

                try {
                    // If no activity can take the chooser launch, the exception is caught and only
                    // a toast is shown.
                    startActivity(Intent.createChooser(i, "Send mail..."));
                } catch (android.content.ActivityNotFoundException ex) {
                    Toast.makeText(LojasJaba.this, "There are no email clients installed.", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
    /**
     * getPackageInfo throws NameNotFoundException for a package that is not installed, which is
     * mapped to false; any successful lookup means true.
     */
    private boolean whatsappInstalledOrNot() {
        PackageManager pm = getPackageManager();
        boolean app_installed = false;
        try {
            pm.getPackageInfo("com.whatsapp", PackageManager.GET_ACTIVITIES);
            app_installed = true;
        }
        catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }
        return app_installed;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_ligar, menu);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == R.id.ligar) {
            int permissaoTelefone = ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE);
            // When permission is missing, this tap only asks for it with request code 1 and places
            // no call; a tap after granting reaches the else branch.
            if (permissaoTelefone != PackageManager.PERMISSION_GRANTED) {
                String[] PERMISSOES_TELEFONE = {Manifest.permission.CALL_PHONE};
                ActivityCompat.requestPermissions(this, PERMISSOES_TELEFONE, 1);
            }else{
                String uri = "tel: " + "+55 (11) 5555-0100";
                // ACTION_CALL dials right away, without a confirmation screen, which is why the
                // CALL_PHONE check comes first.
                Intent intent = new Intent(Intent.ACTION_CALL);
                intent.setData(Uri.parse(uri));
                startActivity(intent);
            }
        }
        // Every item, including the call item, is also passed to the superclass, and its result is
        // what this method returns.
        return super.onOptionsItemSelected (item);
    }
}
