/*
 * Shows a contact screen with two buttons, one for sales and one for technical assistance, each
 * opening a list dialog of three stores. Picking a store either opens WhatsActivity with the
 * extras "departamento" and "loja", or, when the com.whatsapp package is absent, places a phone
 * call through ligar. The installed check runs once in onCreate, and every dialog listener
 * captures its result. An options menu offers direct calls to the three stores, also routed
 * through ligar, which needs the CALL_PHONE permission before it starts a call.
 */
package belvara.vigo.main;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import belvara.vigo.R;
import belvara.vigo.main.posvendas.funilaria.web.WhatsActivity;

public class Contato extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contato);
        // This is checked once per creation, and the anonymous listeners below capture the final
        // local. Installing or removing the package while this screen is open does not change the
        // choice until the activity is recreated.
        final boolean isWhatsappInstalled = whatsappInstalledOrNot();
        Button Vendas = (Button) findViewById(R.id.whats_vendas);
        // Each tap builds and shows a new dialog, and nothing is cached between taps.
        Vendas.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(Contato.this);
                builder.setTitle("Vendas");
                builder.setIcon(R.drawable.whatsapp);

                // The position of each name is the item index the dialog passes to onClick, so the
                // switch maps 0 to "sbc", 1 to "maua" and 2 to "jaba". Reordering this array
                // without changing the cases would send the wrong store.
                final CharSequence[] loja = {"São Bernardo do Campo", "Mauá", "Jabaquara"};
                builder.setItems(loja, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int item) {
                        // Only indices 0 to 2 exist, and any other value would match no case and
                        // do nothing.
                        switch (item) {
                            case 0:
                                if (isWhatsappInstalled) {
                                    Intent activity = new Intent(Contato.this, WhatsActivity.class);
                                    // The department and store are passed only as these two string
                                    // extras, so changing their spelling changes what the started
                                    // screen receives.
                                    activity.putExtra("departamento", "vendas");
                                    activity.putExtra("loja", "sbc");
                                    startActivity(activity);
                                } else {
                                    // This is the fallback when the messaging package is missing.
                                    // ligar passes the string to Uri.parse unchanged, with the
                                    // "tel:" scheme first.
                                    ligar("tel: +55 (11) 90000-0001");
                                }
                                break;
                            case 1:
                                if (isWhatsappInstalled) {
                                    Intent activity = new Intent(Contato.this, WhatsActivity.class);
                                    activity.putExtra("departamento", "vendas");
                                    activity.putExtra("loja", "maua");
                                    startActivity(activity);
                                } else {
                                    ligar("tel: +55 (11) 90000-0001");
                                }
                                break;
                            case 2:
                                if (isWhatsappInstalled) {
                                    Intent activity = new Intent(Contato.this, WhatsActivity.class);
                                    activity.putExtra("departamento", "vendas");
                                    activity.putExtra("loja", "jaba");
                                    startActivity(activity);
                                } else {
                                    ligar("tel: +55 (11) 90000-0001");
                                }
                                break;
                        }
                    }
                });
                // Cancelling only dismisses the dialog, and no intent or call is started.
                builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });

                AlertDialog dialog = builder.create();

                dialog.show();
            }
        });

        Button Astec = (Button) findViewById(R.id.whats_astec);
        Astec.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(Contato.this);
                builder.setTitle("Assistência Técnica");
                builder.setIcon(R.drawable.whatsapp);
                // The store list and index mapping are the same as in the sales dialog, but the
                // department is "astec" and the fallback numbers are its own. In the fallback,
                // index 1 dials a different number from indices 0 and 2.
                final CharSequence[] loja = {"São Bernardo do Campo", "Mauá", "Jabaquara"};
                builder.setItems(loja, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int item) {
                        switch (item) {
                            case 0:
                                if (isWhatsappInstalled) {
                                    Intent activity = new Intent(Contato.this, WhatsActivity.class);
                                    activity.putExtra("departamento", "astec");
                                    activity.putExtra("loja", "sbc");
                                    startActivity(activity);
                                } else {
                                    ligar("tel: +55 (11) 90000-0002");
                                }
                                break;
                            case 1:
                                if (isWhatsappInstalled) {
                                    Intent activity = new Intent(Contato.this, WhatsActivity.class);
                                    activity.putExtra("departamento", "astec");
                                    activity.putExtra("loja", "maua");
                                    startActivity(activity);
                                } else {
                                    ligar("tel: +55 (11) 90000-0003");
                                }
                                break;
                            case 2:
                                if (isWhatsappInstalled) {
                                    Intent activity = new Intent(Contato.this, WhatsActivity.class);
                                    activity.putExtra("departamento", "astec");
                                    activity.putExtra("loja", "jaba");
                                    startActivity(activity);
                                } else {
                                    ligar("tel: +55 (11) 90000-0002");
                                }
                                break;
                        }
                    }
                });
                builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });

                AlertDialog dialog = builder.create();

                dialog.show();
            }
        });
    }

    //<<< CHAMA O MENU DE LIGACOES

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        //  Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_ligar_lojas, menu);
        // Returning true makes the inflated menu visible.
        return true;
    }

    //<<< ACAO QUANDO SELECIONAR OS ITENS DO MENU

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Each store item dials its own number, and ids that match no case fall through to the
        // superclass call.
        switch (item.getItemId()) {

            //<<< Ligacoes Diretas das Lojas
            case R.id.ligar_sbc:
                ligar("tel: +55 (11) 0000-0003");
                break;
            case R.id.ligar_maua:
                ligar("tel: +55 (11) 0000-0002");
                break;
            case R.id.ligar_jaba:
                ligar("tel: +55 (11) 0000-0001");
                break;
        }
        // This runs for every item, including the ones just handled, so the return value comes
        // from the superclass and does not report that the call was handled here.
        return super.onOptionsItemSelected(item);
    }

    //<<< Redirecionando para a Action CALL
    private void ligar(String tel) {
        // Aqui a implementação para realizar a ligação.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            // Without the permission the call is not placed: the system prompt is shown with
            // request code 1 and this invocation ends without dialing.
            ActivityCompat.requestPermissions(Contato.this, new String[]{Manifest.permission.CALL_PHONE}, 1);
        } else {
            // ACTION_CALL dials right away instead of opening the dialer, which is why CALL_PHONE
            // must be granted first.
            Intent intent = new Intent(Intent.ACTION_CALL);
            intent.setData(Uri.parse(tel));
            startActivity(intent);
        }

    }

    /**
     * Reports whether a package named com.whatsapp is installed, based on whether PackageManager
     * can find its info.
     */
    private boolean whatsappInstalledOrNot() {
        PackageManager pm = getPackageManager();
        boolean app_installed = false;
        try {
            // The returned info is discarded, and only the absence of NameNotFoundException
            // matters.
            pm.getPackageInfo("com.whatsapp", PackageManager.GET_ACTIVITIES);
            app_installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }
        return app_installed;
    }
}
