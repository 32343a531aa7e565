/*
 * Lets a customer ask for a small bodywork repair quote by email for one of their registered
 * vehicles, then rewards the request with loyalty points no more than once per period. onCreate
 * loads the vehicles, either auto-picking the only one, offering a spinner, or sending the user to
 * vehicle registration when none is stored, and reads the customer profile from the "Cliente"
 * preferences. The send button asks for confirmation, then opens an email chooser with a prefilled
 * body. When the result returns after the activity was stopped, onActivityResult either stores a
 * Funilaria alert, notifies, adds 2000 points and saves a limit date about six months ahead, or,
 * while that limit has not passed, just shows the next date. Both outcomes finish the screen.
 */
package belvara.vigo.main.posvendas.funilaria;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.NotificationCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import belvara.vigo.R;
import belvara.vigo.main.alertas.AlertasDAO;
import belvara.vigo.main.alertas.AlertasDados;
import belvara.vigo.main.alertas.AlertasHelper;
import belvara.vigo.main.alertas.AlertasLista;
import belvara.vigo.sidebar.veiculo.VeiculoActivity;
import belvara.vigo.sidebar.veiculo.VeiculoDAO;
import belvara.vigo.sidebar.veiculo.VeiculoDados;

public class PequenosReparos extends AppCompatActivity {

    private NotificationManager notificationManager;

    /**
     * Plate and mileage of the chosen vehicle, set when a real vehicle is picked or the only one
     * is auto-selected, and written into the email body.
     */
    private String kmOk, placaOk;
    /**
     * Set true in onStop and false in onResume. Since onActivityResult runs before onResume when
     * the activity comes back, it still reads true there only if the mail chooser or app fully
     * covered this screen; otherwise the reward step is skipped.
     */
    private boolean mailClientOpened = false;
    /**
     * Request code passed with the chooser and matched in onActivityResult.
     */
    public static final int CODE_SEND = 123;
    /**
     * Profile values read in onCreate from the "Cliente" preferences, empty strings when absent,
     * and used only in the email body.
     */
    private String nome, emailCliente, ddd, telefone, cpf;
    /**
     * Balance as read in onCreate; criaAlertaFunilaria adds to this copy and writes it back.
     */
    private int pontosFidelidade;

    private Spinner spinnerVeiculos;
    /**
     * Shows the chosen vehicle as "plate | model" or the text "Selecione o Veículo"; the send
     * button compares against that exact text to tell whether a vehicle is chosen.
     */
    private EditText veiculoSelected;
    /**
     * Currently chosen vehicle, or the empty-model placeholder; its string form goes into the
     * email body.
     */
    private VeiculoDados veiculo;
    private String veiculoOk;
    /**
     * Stored vehicles plus one placeholder appended at the end by selecionaVeiculo; spinner
     * positions index straight into this list.
     */
    private List<VeiculoDados> veiculos;

    private NotificationCompat.Builder notificationBuilder;
    private int currentNotificationID = 0;

    /**
     * Captured when the activity object is created, so later date checks use that moment, not the
     * time the email result arrives.
     */
    final Calendar today = Calendar.getInstance();
    /**
     * Limit date as dd-MM-yyyy, or empty when none was saved; replaced by setDataLimiteAlerta
     * whenever a new alert is created.
     */
    private String alertaLimite;
    /**
     * Today as day-month-year with the 0-based month and no zero padding, e.g. "5-2-2024" for 5
     * March 2024; filled in onActivityResult.
     */
    private String stringToday;
    /**
     * Today's parts, set in onActivityResult before checkDataLimite reads them.
     */
    int year, month, day;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_funilaria_reparos);

        spinnerVeiculos = (Spinner) findViewById(R.id.spinner_veiculos);
        veiculoSelected = (EditText) findViewById(R.id.veiculo_selected);
        // Runs before the preferences are read; when no vehicle is stored it finishes and opens
        // registration, but the rest of onCreate still runs.
        selecionaVeiculo();

        SharedPreferences sharedPreferences = getSharedPreferences("Cliente", Context.MODE_PRIVATE);
        nome = sharedPreferences.getString("nome", "");
        emailCliente = sharedPreferences.getString("email", "");
        ddd = sharedPreferences.getString("ddd", "");
        telefone = sharedPreferences.getString("telefone", "");
        cpf = sharedPreferences.getString("cpf", "");
        pontosFidelidade = sharedPreferences.getInt("pontos", 0);
        // An empty value means no limit was recorded, so the next successful send always creates
        // an alert.
        alertaLimite = sharedPreferences.getString("sixMonthFunilaria", "");
        
        Button cotacao = (Button) findViewById(R.id.enviar_orcamento);
        cotacao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // With several vehicles the spinner starts on the placeholder, whose selection
                // sets this text, so the dialog opens only after a real pick.
                if (!veiculoSelected.getText().toString().equals("Selecione o Veículo")) {

                    alert();

                } else {

                    Toast toast = Toast.makeText(
                            getApplicationContext(),
                            "Por gentileza, selecione o veiculo que deseja efetuar o orçamento.",
                            Toast.LENGTH_LONG);

                    // The message view is looked up by the platform id. A text toast has no view
                    // from Android 11 on, and then the toast shows with its default alignment.
                    TextView textView = toast.getView() == null ? null : (TextView) toast.getView().findViewById(android.R.id.message);
                    if (textView != null) {
                        textView.setGravity(Gravity.CENTER);
                    }

                    toast.show();
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        mailClientOpened = false;
    }

    @Override
    protected void onStop() {
        super.onStop();
        mailClientOpened = true;
    }

    public void enviaEmail() {

        final Intent itSend = new Intent(Intent.ACTION_SEND);
        // The message/rfc822 type narrows the match to email-capable apps; the queried list is
        // only used to find a Gmail activity to target.
        itSend.setType("message/rfc822");

        PackageManager pm = getPackageManager();
        List<ResolveInfo> resInfo = pm.queryIntentActivities(itSend, 0);

        // Prefere o Gmail quando estiver instalado
        ResolveInfo best = null;
        for (final ResolveInfo info : resInfo) {
            // A package ending in ".gm" or a class name containing "gmail" marks the preferred
            // app, and the first match wins.
            if (info.activityInfo.packageName.endsWith(".gm") || info.activityInfo.name.toLowerCase().contains("gmail")) {
                best = info;
                break;
            }
        }
        if (best != null) {
            // Pinning the component aims the intent at that activity; with no match the chooser
            // offers every email app found.
            itSend.setClassName(best.activityInfo.packageName, best.activityInfo.name);
        }

        itSend.putExtra(Intent.EXTRA_EMAIL, new String[]{"contato@oficina.example"});
        itSend.putExtra(Intent.EXTRA_CC, new String[]{""});
        itSend.putExtra(Intent.EXTRA_SUBJECT, "Solicitação Pequenos Reparos");
        // The vehicle enters through its string form, while plate and km come from the fields set
        // at selection.
        String corpo = "Bom dia!" +
                "\n\n" +
                nome + "\n" +
                cpf + "\n" +
                emailCliente + "\n" +
                "(" + ddd + ") " + telefone + "\n" +
                "\n" +
                veiculo + "\n" +
                placaOk + "\n" +
                kmOk + " Km" +
                "\n\n" +
                "Para finalizar sua solicitação de pequenos reparos, por gentileza, insira as fotos e/ou vídeo e finalize o envio deste e-mail." +
                "\n\n" +
                "  \uD83D\uDCF7 "+
                "\n Insira uma foto do dano a ser reparado." +
                "\n\n\n" +
                "  \uD83D\uDCF7 "+
                "\n Insira uma foto da peça em que o dano se encontra." +
                "\n\n\n" +
                "  \uD83D\uDCF7 "+
                "\n Insira uma foto da face do veículo (lateral, frente, traseira ou teto) em que se encontra o dano." +
                "\n\n\n"+
                "  \uD83D\uDCF9 "+
                "\n Se necessário, anexe um vídeo para melhor evidenciar o dano." +
                "\n\n\n\n" +
                "Muito Obrigado!"+
                "\n\n\n"+
                "Oficina Exemplo, você extremamente satisfeito!";
        itSend.putExtra(Intent.EXTRA_TEXT, corpo);
        try {
            // If nothing can handle the chooser the exception is caught and only a toast appears,
            // so no result and no reward step follow.
            startActivityForResult(Intent.createChooser(itSend, "Escolha o operador de e-mail:"), CODE_SEND);
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(this, "Desculpe, mas você não possue serviço de email instalado em seu celular", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        hideSoftKeyboard();

        // The request code ties the result to the chooser and the flag confirms this screen was
        // stopped meanwhile; resultCode is not read at all.
        if (requestCode == CODE_SEND && mailClientOpened) {

            AlertasHelper helper = new AlertasHelper();
            // Built here even when it ends up unused because the limit has not passed yet.
            AlertasDados alertas=helper.pegaAlertaReparos();
            AlertasDAO dao = new AlertasDAO(this);
            List<AlertasDados> listaAlerta = dao.buscaAlertas();
            dao.close();

            // Calendar months run 0 to 11, so March is 2 here.
            year = today.get(Calendar.YEAR);
            month = today.get(Calendar.MONTH);
            day = today.get(Calendar.DAY_OF_MONTH);

            stringToday = Integer.toString(day) + "-"
                    + Integer.toString(month) + "-"
                    + Integer.toString(year);
            Log.d("Hoje....", stringToday);

            // Three cases create an alert right away: no limit date saved, no stored alerts at
            // all, or none of type Funilaria.
            if (alertaLimite.equals("")) {

                criaAlertaFunilaria(alertas);

            } else if (listaAlerta.size() == 0) {

                criaAlertaFunilaria(alertas);

            } else {
                int tipoFunilaria = 0;

                for (int i = 0; i < listaAlerta.size(); i++) {
                    if (listaAlerta.get(i).getAlertaTipo().equals("Funilaria")) {
                        tipoFunilaria++;
                    }

                }
                if (tipoFunilaria == 0) {
                    criaAlertaFunilaria(alertas);
                } else {
                    // Once, however many Funilaria alerts are stored: it either finishes the
                    // screen or creates a new alert.
                    checkDataLimite(alertas);
                }
            }
        }
    }

    /**
     * Expects alertaLimite as dd-MM-yyyy, as setDataLimiteAlerta writes it, so dropping the dashes
     * leaves eight digits: "05-09-2024" gives day 5, month 8 and year 2024. A shorter or
     * non-numeric value throws while parsing here.
     */
    private void checkDataLimite(AlertasDados alertas) {

        String limite = alertaLimite.replace("-", "");
        int limiteDay = Integer.valueOf(limite.substring(0, 2));
        int limiteMonth = Integer.valueOf(limite.substring(2, 4)) - 1;
        int limiteYear = Integer.valueOf(limite.substring(4, 8));

        // The limit month is made 0-based above, like month read from today. Any of
        // the three true branches means the limit has not yet passed, so no new alert and no
        // points are given.
        if (limiteYear > year) {

            lowSixMonth();

        } else if (limiteMonth > month && limiteYear >= year) {

            lowSixMonth();

        } else if (limiteYear >= year && limiteMonth >= month && limiteDay >= day) {

            lowSixMonth();

        } else {

            // With limit 05-09-2024: on 5 September the third test holds and only the toast shows;
            // on 10 September every test fails (same year and month, 5 < 10), so a new alert is
            // created.
            criaAlertaFunilaria(alertas);
        }
    }

    /**
     * Order matters: the new limit is saved before the alert is stored and the notification sent,
     * then points are added and the alert list opened, and finishing last closes this screen
     * behind it.
     */
    private void criaAlertaFunilaria(AlertasDados alertas) {

        final String channelId = "Funilaria";

        // Needs stringToday already set by onActivityResult; moves the limit about six months past
        // today.
        setDataLimiteAlerta(stringToday);

        AlertasDAO dao = new AlertasDAO(this);
        dao.insere(alertas);
        dao.close();

        notificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);

        // Channels exist from Android 8.0 only, so below it none is created and the builder
        // ignores the channel id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            NotificationChannel mChannel = new NotificationChannel(channelId,"My Notifications", NotificationManager.IMPORTANCE_DEFAULT);
            mChannel.setDescription(channelId);
            mChannel.enableLights(true);
            mChannel.setLightColor(Color.RED);
            mChannel.setVibrationPattern(new long[]{0, 1000, 500, 1000});
            mChannel.enableVibration(true);
            notificationManager.createNotificationChannel(mChannel);
        }


        Bitmap icon = BitmapFactory.decodeResource(this.getResources(), R.mipmap.ic_launcher);
        NotificationCompat.Builder builder;

        builder = new NotificationCompat.Builder(this, channelId)
                .setAutoCancel(true)
                .setDefaults(Notification.DEFAULT_ALL)
                .setWhen(System.currentTimeMillis())
                .setSmallIcon(R.drawable.tab_bar_volkswagen)
                .setLargeIcon(icon)
                .setStyle(new NotificationCompat.BigTextStyle()
                .bigText("Oficina Exemplo, você extremamente satisfeito!\n\nObrigado por solicitar uma cotação!\n\nEm breve, efetuaremos contato para negociarmos a melhor forma de efetuar o reparo em seu Volkswagen."))
                .setContentTitle("Funilaria")
                .setContentText("Oficina Exemplo, você extremamente satisfeito!\n\nObrigado por solicitar uma cotação!\n\nEm breve, efetuaremos contato para negociarmos a melhor forma de efetuar o reparo em seu Volkswagen.");

        // Fixed id 5, so a later alert replaces an earlier one still shown instead of stacking
        // beside it.
        notificationManager.notify(5, builder.build());

        // Added to the balance read in onCreate and written back with apply, which saves in the
        // background.
        pontosFidelidade += 2000;
        SharedPreferences sharedPreferences = getSharedPreferences("Cliente", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("pontos", pontosFidelidade);
        editor.apply();

        startActivity(new Intent(this, AlertasLista.class));
        finish();
    }

    /**
     * Parses the date leniently as dd-MM-yyyy and adds seven months. As stringToday carries a
     * 0-based month, which the 1-based MM field reads one month early, the net result lands six
     * months after the real day: 5 March 2024 gives "5-2-2024", read as 5 February, stored as
     * "05-09-2024". For January, month 0 is read leniently as December of the year before.
     */
    private void setDataLimiteAlerta(final String alertaAtual) {

        SimpleDateFormat dateFormatSice = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
        Calendar calendar = null;
        Date inputSince;

        try {

            calendar = Calendar.getInstance();
            inputSince = dateFormatSice.parse(alertaAtual);
            calendar.setTime(inputSince);
            // Calendar.add clamps the day to the target month's length: on 31 August 2024,
            // "31-7-2024" reads as 31 July and becomes 28 February 2025.
            calendar.add(Calendar.MONTH, +7);
            String timeStamp = dateFormatSice.format(calendar.getTime());

            Log.d("Alerta Limite....", timeStamp);

            alertaLimite = timeStamp;

            SharedPreferences shared = this.getSharedPreferences(
                    "Cliente", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = shared.edit();
            editor.putString("sixMonthFunilaria", alertaLimite);
            editor.apply();

        } catch (Exception e) {
            Log.d("Error....", e.toString());
        }
    }

    /**
     * Used while the limit has not passed: thanks the user, names the date of the next points
     * award and closes the screen without storing an alert or adding points.
     */
    public void lowSixMonth(){

        Toast toast = Toast.makeText(
                getApplicationContext(),
                "\nOficina Exemplo, você extremamente satisfeito!\n\nObrigado por solicitar uma cotação! Entraremos em contato para negociarmos a melhor forma de efetuar o reparo em seu Volkswagen.\n\nPróxima pontuação no PROGRAMA FIDELIDADE em "+ alertaLimite +".",
                Toast.LENGTH_LONG);

        TextView textView = toast.getView() == null ? null : (TextView) toast.getView().findViewById(android.R.id.message);
        if (textView != null) {
            textView.setGravity(Gravity.CENTER);
        }

        toast.show();

        finish();
    }

    public void hideSoftKeyboard() {
        // Without a focused view there is no window token to pass, so nothing happens.
        if (getCurrentFocus() != null) {
            InputMethodManager inputMethodManager =
                    (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
    }

    public void selecionaVeiculo() {

        // The branch is chosen by list size after the placeholder is appended: two items means
        // exactly one stored vehicle, more means the user must choose, and one means none is
        // stored.
        VeiculoDAO dao = new VeiculoDAO(this);
        veiculos = dao.buscaVeiculos();
        dao.close();

        // Item vazio usado como opção "Selecione o Veículo"
        veiculo = new VeiculoDados();
        veiculo.setModelo("");
        // Requires buscaVeiculos to return a list that accepts add.
        veiculos.add(veiculo);

        if (veiculos.size() == 2) {

            veiculo = veiculos.get(0);

            veiculoOk = veiculo.getModelo();
            placaOk = veiculo.getPlaca();
            kmOk = veiculo.getKm();

            // INVISIBLE hides the spinner but keeps its layout space.
            spinnerVeiculos.setVisibility(View.INVISIBLE);
            veiculoSelected.setText(placaOk + " | " + veiculoOk);

        } else if (veiculos.size() > 2){

            // ArrayAdapter labels each item with its toString, the placeholder included.
            ArrayAdapter<VeiculoDados> spinnerVeiculoAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item);
            spinnerVeiculoAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinnerVeiculoAdapter.addAll(veiculos);
            spinnerVeiculos.setAdapter(spinnerVeiculoAdapter);
            // Starting on the placeholder forces an explicit pick; the listener's first call then
            // shows "Selecione o Veículo".
            spinnerVeiculos.setSelection(veiculos.size() - 1);
            spinnerVeiculos.setVisibility(View.VISIBLE);
            spinnerVeiculos.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    veiculo = veiculos.get(position);

                    // An empty model marks the placeholder; choosing it leaves the plate, km and
                    // model of the earlier pick untouched, but the text now blocks sending.
                    if (veiculo.getModelo().equals("")){

                        veiculoSelected.setText("Selecione o Veículo");

                    } else {

                        veiculoOk = veiculo.getModelo();
                        placaOk = veiculo.getPlaca();
                        kmOk = veiculo.getKm();

                        veiculoSelected.setText(placaOk+" | "+veiculoOk);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });

        } else {

            Toast toast = Toast.makeText(
                    getApplicationContext(),
                    "É necessario cadastrar seu veículo antes de solicitar um orçamento de pequenos reparos.",
                    Toast.LENGTH_LONG);

            TextView textView = toast.getView() == null ? null : (TextView) toast.getView().findViewById(android.R.id.message);
            if (textView != null) {
                textView.setGravity(Gravity.CENTER);
            }

            toast.show();
            // Finishing removes this screen, so leaving registration does not return here.
            finish();
            startActivity( new Intent(this, VeiculoActivity.class));
        }
    }

    /**
     * The dialog can't be dismissed by back or an outside tap; OK starts the email, cancelar only
     * closes it.
     */
    public void alert(){

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(veiculoOk+ " | "+placaOk)
                .setMessage("Deseja solicitar orçamento de pequenos reparos?")
                .setCancelable(false)
                .setIcon(R.drawable.logo_vigo)
                .setPositiveButton("OK",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int id) {

                                Toast toast = Toast.makeText(
                                        PequenosReparos.this,
                                        "Por gentileza, insira as fotos e/ou vídeo neste e-mail para solicitar seu orçamento de pequenos reparos \uD83D\uDCF7",
                                        Toast.LENGTH_LONG);

                                TextView textView = toast.getView() == null ? null : (TextView) toast.getView().findViewById(android.R.id.message);
                                if (textView != null) {
                                    textView.setGravity(Gravity.CENTER);
                                }

                                toast.show();

                                // Opens the chooser; its result comes back through
                                // onActivityResult.
                                enviaEmail();

                                dialog.cancel();
                            }
                        })
                .setNegativeButton("cancelar",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int id) {
                                dialog.cancel();
                            }
                        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_ligar, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == R.id.ligar) {

            // Without CALL_PHONE this tap only requests it with code 1; the number is dialed by a
            // tap made after the permission is granted.
            if (ActivityCompat.checkSelfPermission( this, Manifest.permission.CALL_PHONE ) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions( this, new String[]{Manifest.permission.CALL_PHONE}, 1);
            } else {
                final Intent ligar = new Intent(Intent.ACTION_CALL);
                ligar.setData(Uri.parse("tel: +55 (11) 5550-0000"));
                startActivity(ligar);
            }
        }
        // The superclass result is returned for every item, the call item included.
        return super.onOptionsItemSelected(item);
    }
}
