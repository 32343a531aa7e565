/*
 * Shows one alert passed in as the serialized extra "alerta" and wires its single button according
 * to the alert type. For "Seguro" the user names a vehicle and a dealer, emailSeguro opens a mail
 * chooser, and onActivityResult, if the mail screen actually covered this activity, compares the
 * stored insurance deadline with today to decide between only thanking the user and posting a
 * notification plus 2000 loyalty points. For "Serviço Agendado" confirmarServico checks today
 * against the checkOne and CheckFive dates and, on confirmation, deletes the scheduled-service
 * alerts, awards points and stores a survey alert. Customer data, the points balance and the
 * insurance deadline come from the "Cliente" SharedPreferences file, which onCreate reads once and
 * each reward writes back. The options menu places phone calls to three numbers once CALL_PHONE is
 * granted.
 */
package belvara.vigo.main.alertas;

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
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import belvara.vigo.R;
import belvara.vigo.main.posvendas.funilaria.PequenosReparos;
import belvara.vigo.sidebar.veiculo.VeiculoActivity;
import belvara.vigo.sidebar.veiculo.VeiculoDAO;
import belvara.vigo.sidebar.veiculo.VeiculoDados;
import belvara.vigo.sidebar.veiculo.VeiculoLista;

public class AlertasActivity extends AppCompatActivity {

    private Spinner spinnerVeiculos, spinnerDealer;
    /**
     * Their text doubles as selection state: the Seguro button compares it with the prompts that
     * the spinner listeners write while a placeholder is selected.
     */
    private EditText veiculoSelected, lojaSelected;
    private ImageView iconeCar, iconeLoja;
    /**
     * Registered vehicles plus one trailing placeholder whose modelo is empty; see
     * selecionaVeiculo.
     */
    private List<VeiculoDados> veiculos;
    /**
     * The vehicle currently chosen, which may also be that placeholder; its string form goes into
     * the email body.
     */
    private VeiculoDados veiculo;
    /**
     * veiculoOk, placaOk and kmOk come from the chosen vehicle, email holds the dealer addresses
     * set in selecionaLoja, and seguroDataLimite holds the next insurance deadline as dd-MM-yyyy,
     * or as ddMMyyyy once checkDataLimiteSeguro has run.
     */
    private String cpf,
            ddd,
            telefone,
            veiculoOk,
            placaOk,
            kmOk,
            email,
            nome,
            emailCliente,
            checkOneString,
            checkFiveString,
            dataHoraStrig,
            seguroDataLimite;
    /**
     * Cached copy of the "pontos" preference; each reward adds 2000 to this copy and writes the
     * sum back.
     */
    private int pontosFidelidade;
    /**
     * True between onStop and the next onResume. Because onActivityResult arrives before onResume,
     * it tells whether the mail chooser or client actually hid this screen; if this activity was
     * never stopped, it is still false and nothing is awarded.
     */
    private boolean mailClientOpened = false;
    /**
     * Request code that routes the mail chooser's result back to onActivityResult.
     */
    public static final int CODE_SEND = 321;
    /**
     * Captured when the activity is created, so "today" in the deadline checks is the creation day
     * even if the result arrives after midnight.
     */
    final Calendar today = Calendar.getInstance();
    /**
     * Filled from today in onActivityResult before checkDataLimiteSeguro and criaAlertaSeguro read
     * them; until then they are 0.
     */
    int year, month, day;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alertas);

        // Missing keys give an empty string, or 0 for the points.
        SharedPreferences pref = getSharedPreferences("Cliente", MODE_PRIVATE);
        nome = pref.getString("nome", "");
        emailCliente = pref.getString("email", "");
        ddd = pref.getString("ddd", "");
        telefone = pref.getString("telefone", "");
        cpf = pref.getString("cpf", "");
        checkOneString = pref.getString("checkOne", "");
        checkFiveString = pref.getString("CheckFive", "");
        dataHoraStrig = pref.getString("dataHora", "");
        seguroDataLimite = pref.getString("seguroDataLimite", "");
        pontosFidelidade = pref.getInt("pontos", 0);

        spinnerVeiculos = (Spinner) findViewById(R.id.spinner_veiculos);
        spinnerDealer = (Spinner) findViewById(R.id.spinner_lojas);
        veiculoSelected = (EditText) findViewById(R.id.veiculo_selected);
        lojaSelected = (EditText) findViewById(R.id.loja_selected);
        iconeCar = (ImageView) findViewById(R.id.car);
        iconeLoja = (ImageView) findViewById(R.id.loja);

        // The activity must be started with an AlertasDados under "alerta"; without it
        // getAlertaTipo throws, and a null type would make the string switch below throw
        // NullPointerException.
        AlertasDados alertaOk = (AlertasDados) getIntent().getSerializableExtra("alerta");
        final String alertaTipo = alertaOk.getAlertaTipo();
        String alertaVeiculo = alertaOk.getAlertaVeiculo();
        String alertaDescricao = alertaOk.getAlertasDescricao();
        setTitle(alertaTipo);

        TextView subTitulo = (TextView) findViewById(R.id.subTitulo);
        subTitulo.setText(alertaVeiculo);

        TextView descricao = (TextView) findViewById(R.id.descricao);
        descricao.setText(alertaDescricao);

        final Button botaoAlertaOk = (Button) findViewById(R.id.botaoAlerta);

        // Types not listed here leave the button with its layout text and no listener, and go on
        // to the vehicle and dealer selection after the switch.
        switch (alertaTipo) {

            case "Seguro":
                botaoAlertaOk.setText("SOLICITAR SEGURO");
                botaoAlertaOk.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        // A match with either prompt means that spinner still has its placeholder
                        // selected, so no email is sent.
                        if (!veiculoSelected.getText().toString().equals("Selecione o Veículo") &&
                                !lojaSelected.getText().toString().equals("Selecione a Concessionária")) {

                            emailSeguro();

                        } else {

                            Toast toast = Toast.makeText(getApplicationContext(), "Por gentileza, selecione o veículo e o concessionário antes de solicitar sua cotação de seguros", Toast.LENGTH_LONG);
                            // getView() can return null for plain text toasts on newer Android
                            // versions; the message then keeps its default alignment.
                            TextView toastTextView = toast.getView() == null ? null : (TextView) toast.getView().findViewById(android.R.id.message);

                            if (toastTextView != null) {
                                toastTextView.setGravity(Gravity.CENTER);
                            }

                            toast.show();
                        }
                    }
                });
                break;

            case "Funilaria":
                hideSelection();
                botaoAlertaOk.setText("SOLICITAR NOVO ORÇAMENTO");
                botaoAlertaOk.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Intent intent = new Intent(AlertasActivity.this, PequenosReparos.class);
                        startActivity(intent);
                        // finish() takes this alert screen off the back stack, so returning from
                        // the estimate form does not show it again.
                        finish();
                    }
                });
                break;

            case "Feliz Aniversário!":
                hideSelection();
                botaoAlertaOk.setVisibility(View.INVISIBLE);
                // Only shows, so it needs no vehicle.
                return;

            case "Km":
                botaoAlertaOk.setText("ATUALIZAR KM");
                botaoAlertaOk.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Intent intent = new Intent(AlertasActivity.this, VeiculoLista.class);
                        startActivity(intent);
                        finish();
                    }
                });
                hideSelection();
                break;

            case "Serviço Agendado":
                botaoAlertaOk.setText("CONFIRMAR SERVIÇO");
                botaoAlertaOk.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // confirmarServico picks the dialog from today's date relative to the
                        // checkOne and CheckFive dates.
                        confirmarServico();
                    }
                });
                hideSelection();
                break;

            // finish() does not return, hence the return: the survey needs no vehicle.
            case "Pesquisa de Satisfação":

                Intent intent = new Intent(AlertasActivity.this, PesquisaPosVendasActivity.class);
                startActivity(intent);
                finish();
                return;
        }

        // Runs for every other alert type. With no registered vehicle it opens the vehicle form
        // and finishes this screen.
        selecionaVeiculo();
        // finish() inside selecionaVeiculo does not stop this method, so the dealer spinner is
        // still built while the screen is closing.
        selecionaLoja();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Reset on every return to the foreground so that a true left over from an earlier stop
        // cannot count for the next email; it runs after onActivityResult has read it.
        mailClientOpened = false;
    }

    @Override
    protected void onStop() {
        super.onStop();

        mailClientOpened = true;
    }

    //Abre o cliente de email com a solicitação de cotação de seguro
    public void emailSeguro() {

        // The message/rfc822 type limits matches to apps that handle email rather than any share
        // target.
        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        emailIntent.setType("message/rfc822");
        PackageManager pm = getPackageManager();
        // The first match whose package ends in ".gm" or whose class name contains "gmail" wins;
        // with no such match the intent stays implicit.
        List<ResolveInfo> matches = pm.queryIntentActivities(emailIntent, 0);
        ResolveInfo best = null;
        for (ResolveInfo info : matches)
            if (info.activityInfo.packageName.endsWith(".gm") || info.activityInfo.name.toLowerCase().contains("gmail")) {
                best = info;
                break;
            }
        if (best != null)
            emailIntent.setClassName(best.activityInfo.packageName, best.activityInfo.name);
        // The comma-separated string from selecionaLoja is a single array element, so both dealer
        // addresses travel as one recipient entry.
        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{email});
        emailIntent.putExtra(Intent.EXTRA_CC, new String[]{""});
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Solicitação de Seguros");
        // Empty preference values leave blank lines in the body, and veiculo contributes its
        // string form rather than the modelo alone.
        emailIntent.putExtra(Intent.EXTRA_TEXT, "Bom dia!" + "\n\n" + nome + "\n" + cpf + "\n" + emailCliente + "\n" + "(" + ddd + ") " + telefone + "\n\n" + veiculo + "\n" + placaOk + "\n" + kmOk + " Km" + "\n\nPor gentileza, gostaria de solicitar uma cotação de seguro para meu veículo.\n\n\n\nMuito Obrigado!"); //Corpo da mensagem

        try {
            // Using CODE_SEND with startActivityForResult is what brings control back to
            // onActivityResult when the mail flow returns.
            startActivityForResult(Intent.createChooser(emailIntent, "Escolha o operador de e-mail:"), CODE_SEND);
        } catch (ActivityNotFoundException ex) {
            // Shown only if starting the chooser itself throws ActivityNotFoundException.
            Toast.makeText(this, "Desculpe, mas você não possue serviço de email instalado em seu celular", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Runs for every result, whatever the request code.
        hideSoftKeyboard();

        // Both must hold: the result belongs to the mail chooser and this screen was stopped while
        // it was open.
        if ((requestCode == CODE_SEND) && (mailClientOpened)) {

            AlertasDAO dao = new AlertasDAO(AlertasActivity.this);
            List<AlertasDados> alertas = dao.buscaAlertas();
            dao.close();
            // Calendar.MONTH is zero-based, so one is added to compare with the 1-12 month in the
            // stored deadline.
            year = today.get(Calendar.YEAR);
            month = today.get(Calendar.MONTH) + 1;
            day = today.get(Calendar.DAY_OF_MONTH);
            // Counts stored "Seguro" alerts, so that below it is known whether any deadline check
            // ran.
            int tipoSeguro = 0;

            // With no saved deadline the reward is granted straight away, as it also is when no
            // alerts are stored or none has the type "Seguro".
            if (seguroDataLimite.equals("")) {

                criaAlertaSeguro();

            } else {

                if (alertas.size() == 0) {

                    criaAlertaSeguro();

                } else {

                    // checkDataLimiteSeguro runs once for each "Seguro" alert, each time comparing
                    // the same stored deadline with today; both of its outcomes call finish().
                    for (int i = 0; i < alertas.size(); i++) {

                        if (alertas.get(i).getAlertaTipo().equals("Seguro")) {

                            tipoSeguro++;
                            checkDataLimiteSeguro();

                        }
                    }

                    if (tipoSeguro == 0) {

                        criaAlertaSeguro();
                    }
                }
            }
        }
    }

    /**
     * Stores checkOne plus one year as the next insurance deadline. If parsing fails, the Calendar
     * keeps the current time without the added year, and that is what gets saved.
     */
    private void setDataLimiteAlertaSeguro(String checkOne) {

        String dataSeguro = checkOne;
        // SimpleDateFormat is lenient by default, so unpadded input such as the string
        // criaAlertaSeguro builds still parses, while the formatted output is zero-padded.
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
        Calendar c = Calendar.getInstance();

        try {

            c.setTime(sdf.parse(dataSeguro));
            c.add(Calendar.YEAR, 1);

        } catch (Exception l) {

            Log.d("Error....", l.toString());
        }

        seguroDataLimite = sdf.format(c.getTime());

        SharedPreferences pref = getSharedPreferences("Cliente", MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        // apply() writes in the background; the field above already holds the new value for this
        // screen.
        editor.putString("seguroDataLimite", seguroDataLimite);
        editor.apply();

        Log.d("seguroDataLimite....", seguroDataLimite);

    }

    /**
     * Decides whether the saved deadline still lies ahead of today. It expects the dd-MM-yyyy
     * form: with dashes removed, characters 0-2, 2-4 and 4-8 are day, month and year, and a
     * shorter or non-numeric value throws.
     */
    private void checkDataLimiteSeguro() {

        // The stripped form is written back to the field, so later uses, including the toast in
        // lowOneYear, show ddMMyyyy without dashes.
        seguroDataLimite = seguroDataLimite.replace("-", "");
        int checkDia = Integer.valueOf(seguroDataLimite.substring(0, 2));
        int checkMes = Integer.valueOf(seguroDataLimite.substring(2, 4));
        int checkAno = Integer.valueOf(seguroDataLimite.substring(4, 8));

        // In order: a later year, a later month in the same or a later year, or the same month
        // with the day not yet passed count as not expired. Example: a deadline of day 5, month 2
        // of the current year checked on day 5 of month 2 meets the third test and only thanks the
        // user; on day 6 no test holds and the reward is granted again.
        if (checkAno > year) {

            lowOneYear();
            Log.d("Ano....", seguroDataLimite);

        } else if (checkMes > month && checkAno >= year) {

            lowOneYear();
            Log.d("Mes....", seguroDataLimite);

        } else if (checkAno >= year && checkMes >= month && checkDia >= day) {

            lowOneYear();
            Log.d("Dia....", seguroDataLimite);

        } else {

            // The deadline has passed, so this quote earns a new reward and a new deadline one
            // year from today.
            criaAlertaSeguro();
            Log.d("Teste....", "Entrou aqui");
        }
    }

    /**
     * Thanks the user without awarding points, tells them when the next reward is possible, and
     * closes the screen.
     */
    public void lowOneYear() {

        Toast toast = Toast.makeText(getApplicationContext(), "\nAuto Exemplo, você extremamente satisfeito!\n\nObrigado por solicitar uma cotação! Entraremos em contato para negociarmos uma proposta que melhor se encaixa a seu perfil.\n\nPróxima pontuação no PROGRAMA FIDELIDADE em " + seguroDataLimite + ".", Toast.LENGTH_LONG);
        TextView toastTextView = toast.getView() == null ? null : (TextView) toast.getView().findViewById(android.R.id.message);

        if (toastTextView != null) {
            toastTextView.setGravity(Gravity.CENTER);
        }

        toast.show();
        finish();
    }

    /**
     * Rewards a quote by setting the next deadline, posting a notification, adding 2000 points and
     * closing the screen. Every call comes through onActivityResult, which has already set day,
     * month and year.
     */
    private void criaAlertaSeguro() {

        // Nothing is padded. Day 5 of February of year Y gives "5-2-Y", which is then stored as
        // "05-02-(Y+1)".
        String hoje = Integer.toString(day) + "-" + Integer.toString(month) + "-" + Integer.toString(year);
        Log.d("Hoje....", hoje);

        setDataLimiteAlertaSeguro(hoje);

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        //Define a importancia do canal
        int importance;
        NotificationChannel notificationChannel = null;
        // Notification channels exist only from Android O; on older versions the builder ignores
        // the channel id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            importance = NotificationManager.IMPORTANCE_DEFAULT;

            notificationChannel = new NotificationChannel("Seguro", "My Notifications", importance);
            notificationChannel.setDescription("Seguro");
            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(Color.RED);
            notificationChannel.setVibrationPattern(new long[]{0, 1000, 500, 1000});
            notificationChannel.enableVibration(true);
            // Creating a channel whose id already exists does not change its importance, lights or
            // vibration, so repeating this on each reward keeps the first settings.
            notificationManager.createNotificationChannel(notificationChannel);

        }

        Bitmap icon = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
        // The id "Seguro" must match the channel created above, or the notification is not shown
        // on Android O and later.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "Seguro");
        builder.setAutoCancel(true).
                setDefaults(Notification.DEFAULT_ALL).
                setWhen(System.currentTimeMillis()).
                setSmallIcon(R.drawable.tab_bar_volkswagen).
                setLargeIcon(icon).
                setStyle(new NotificationCompat.BigTextStyle().bigText("Auto Exemplo, você extremamente satisfeito! \n\nObrigado por solicitar uma cotação de seguro! Entraremos em contato para negociarmos uma proposta que melhor se encaixa ao seu perfil.\n\n")).
                setContentTitle("Seguro").
                setContentText("Auto Exemplo, você extremamente satisfeito! \n\nObrigado por solicitar uma cotação de seguro! Entraremos em contato para negociarmos uma proposta que melhor se encaixa ao seu perfil.\n\n");

        // With the fixed id 2, a later insurance notification replaces this one instead of adding
        // a second.
        notificationManager.notify(2, builder.build());

        // Added to the value loaded in onCreate; notificacaoServicoConfirmado adds the same amount
        // to the same field.
        pontosFidelidade = pontosFidelidade + 2000;

        SharedPreferences pref = getSharedPreferences("Cliente", MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt("pontos", pontosFidelidade);
        editor.apply();
        finish();
    }

    /**
     * getCurrentFocus() is null when no view has focus, and there is then no window token to hide
     * the keyboard from.
     */
    public void hideSoftKeyboard() {

        if (getCurrentFocus() != null) {

            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
    }

    /**
     * Shown for taps outside the confirmation window; it repeats the scheduled date and the
     * checkOne to CheckFive window, and OK closes the screen.
     */
    private void alertaServicoAgendado() {

        AlertDialog.Builder alerta = new AlertDialog.Builder(this);
        alerta.setTitle("Confirmação de serviço realizado");
        alerta.setMessage("Você efetuou um agendamento na Auto Exemplo na data de " + dataHoraStrig + ". " + "\n\n" + "Confirme a execução do serviço de " + checkOneString + " (um após dia após a retirada do veículo)" +
                " até " + checkFiveString + " e ganhe 2.000 pontos no PROGRAMA FIDELIDADE da Auto Exemplo!");
        alerta.setIcon(R.drawable.logo_vigo);
        alerta.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                finish();
            }
        });
        alerta.show();
    }

    private void confirmarServico() {

        // Both bounds parse to midnight at the start of their day in the default time zone.
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
        // Starting at now means a date that fails to parse leaves that bound at about the current
        // time instead of null.
        Date check1 = new Date();
        Date check5 = new Date();

        try {

            check1 = sdf.parse(checkOneString);
            check5 = sdf.parse(checkFiveString);

        } catch (Exception l) {

            Log.d("Error....", l.toString());
        }

        // Before the first day it only explains the window; after the start of the CheckFive day
        // it also deletes the scheduled-service alerts. Example: with bounds on days 10 and 15 of
        // the same month, a tap at any time on day 15 already counts as too late, because check5
        // is 00:00 that day.
        if (System.currentTimeMillis() < check1.getTime()) {

            Log.d("MUITO CEDO....", checkOneString);
            alertaServicoAgendado();

        } else if (System.currentTimeMillis() > check5.getTime()) {

            Log.d("MUITO TARDE....", checkFiveString);
            alertaServicoAgendado();
            apagaAlertaServicos();

        } else if (System.currentTimeMillis() >= check1.getTime() && System.currentTimeMillis() <= check5.getTime()) {

            // Reached when neither earlier test holds, which is exactly check1 <= now <= check5.
            AlertDialog.Builder alerta = new AlertDialog.Builder(this);
            alerta.setTitle("Confirmação de serviço realizado");
            alerta.setMessage("O serviço agendado foi executado!?");
            alerta.setIcon(R.drawable.logo_vigo);
            alerta.setPositiveButton("SIM", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    // The service alerts are deleted and the survey alert is inserted before
                    // AlertasLista starts, so both changes are already stored when that screen
                    // opens.
                    apagaAlertaServicos();
                    notificacaoServicoConfirmado();
                    criaAlertaPesquisa();
                    Intent intent = new Intent(AlertasActivity.this, AlertasLista.class);
                    startActivity(intent);
                    dialog.cancel();
                    finish();
                }
            });
            alerta.setNegativeButton("NÃO", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    // Answering no also removes the scheduled-service alerts, but awards nothing
                    // and adds no survey alert.
                    apagaAlertaServicos();
                    dialog.cancel();
                    finish();
                }
            });
            alerta.show();
        }
    }

    /**
     * Deletes every stored alert of type "Serviço Agendado", not only the one shown, and closes
     * the DAO after the loop.
     */
    private void apagaAlertaServicos() {

        AlertasDAO dao = new AlertasDAO(this);

        List<AlertasDados> alertas = dao.buscaAlertas();

        for (int i = alertas.size() - 1; i >= 0; i--) {

            if (alertas.get(i).getAlertaTipo().equals("Serviço Agendado")) {

                dao.deleta(alertas.get(i));
            }
        }
        dao.close();
    }

    /**
     * Posts the confirmation on its own channel with id 3, so it does not replace the insurance
     * notification with id 2, then adds 2000 points and saves them.
     */
    private void notificacaoServicoConfirmado() {

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        //Define a importancia do canal
        int importance;
        NotificationChannel notificationChannel = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            importance = NotificationManager.IMPORTANCE_DEFAULT;

            notificationChannel = new NotificationChannel("Servico", "My Notifications", importance);
            notificationChannel.setDescription("Servico");
            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(Color.RED);
            notificationChannel.setVibrationPattern(new long[]{0, 1000, 500, 1000});
            notificationChannel.enableVibration(true);
            notificationManager.createNotificationChannel(notificationChannel);

        }

        Bitmap icon = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "Servico");
        builder.setAutoCancel(true).
                setDefaults(Notification.DEFAULT_ALL).
                setWhen(System.currentTimeMillis()).
                setSmallIcon(R.drawable.tab_bar_volkswagen).
                setLargeIcon(icon).
                setStyle(new NotificationCompat.BigTextStyle().bigText("Você acaba de ganhar 2.000 pontos no PROGRAMA FIDELIDADE da Auto Exemplo por confirmar a execução de seu serviço.\n\nNa sua tela de Alertas, deixamos um lembrete para que você possa responder a pesquisa de satisfação e ganhar mais 3.000 pontos em nosso PROGRAMA FIDELIDADE.")).
                setContentTitle("Serviço Confirmado!").
                setContentText("Você acaba de ganhar 2.000 pontos no PROGRAMA FIDELIDADE da Auto Exemplo por confirmar a execução de seu serviço.\n\nNa sua tela de Alertas, deixamos um lembrete para que você possa responder a pesquisa de satisfação e ganhar mais 3.000 pontos em nosso PROGRAMA FIDELIDADE.");

        notificationManager.notify(3, builder.build());

        pontosFidelidade = pontosFidelidade + 2000;

        SharedPreferences pref = getSharedPreferences("Cliente", MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt("pontos", pontosFidelidade);
        editor.apply();
    }

    private void criaAlertaPesquisa() {

        // Stores the alert built by AlertasHelper.pegaAlertaPesquisa among the saved alerts.
        AlertasDados alerta = new AlertasHelper().pegaAlertaPesquisa();
        AlertasDAO dao = new AlertasDAO(this);
        dao.insere(alerta);
        dao.close();
    }

    //Busca os veículos cadastrados
    public void selecionaVeiculo() {

        // Picks the single vehicle directly, fills the vehicle spinner, or sends the user to
        // vehicle registration, depending on how many vehicles are stored.
        VeiculoDAO dao = new VeiculoDAO(this);
        veiculos = dao.buscaVeiculos();
        dao.close();
        // A placeholder with an empty modelo is appended, so the list size is one more than the
        // number of registered vehicles.
        veiculo = new VeiculoDados();
        veiculo.setModelo("");
        veiculos.add(veiculo);

        // Size 2 means exactly one registered vehicle, which is taken without showing the spinner.
        if (this.veiculos.size() == 2) {

            veiculo = veiculos.get(0);
            veiculoOk = veiculo.getModelo();
            placaOk = veiculo.getPlaca();
            kmOk = veiculo.getKm();
            spinnerVeiculos.setVisibility(View.INVISIBLE);
            veiculoSelected.setText(placaOk + " | " + veiculoOk);

        } else if (this.veiculos.size() > 2) {

            // With several vehicles, e.g. two registered giving size 3, the spinner labels come
            // from each VeiculoDados' toString, as ArrayAdapter uses it for its items.
            ArrayAdapter<VeiculoDados> veiculoSpinnerAdapter = new ArrayAdapter<VeiculoDados>(this,
                    android.R.layout.simple_spinner_dropdown_item);
            veiculoSpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            veiculoSpinnerAdapter.addAll(veiculos);
            spinnerVeiculos.setAdapter(veiculoSpinnerAdapter);
            // Selecting the last index, the placeholder, makes the listener write the "Selecione o
            // Veículo" prompt, so the user has to pick a vehicle.
            spinnerVeiculos.setSelection(veiculos.size() - 1);
            spinnerVeiculos.setVisibility(View.VISIBLE);

            spinnerVeiculos.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                    veiculo = veiculos.get(position);

                    //O item com modelo vazio indica que nenhum veículo foi selecionado
                    if (veiculo.getModelo().equals("")) {

                        veiculoSelected.setText("Selecione o Veículo");

                    } else {

                        veiculoOk = veiculo.getModelo();
                        placaOk = veiculo.getPlaca();
                        kmOk = veiculo.getKm();
                        veiculoSelected.setText(placaOk + " | " + veiculoOk);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });

        } else {

            // Size 1 means only the placeholder is in the list: no vehicle is registered.
            Toast toast = Toast.makeText(getApplicationContext(), "É necessario cadastrar seu veículo antes de solicitar um orçamento de pequenos reparos.", Toast.LENGTH_LONG);
            TextView toastTextView = toast.getView() == null ? null : (TextView) toast.getView().findViewById(android.R.id.message);

            if (toastTextView != null) {
                toastTextView.setGravity(Gravity.CENTER);
            }

            toast.show();
            //Leva o usuario para a página de cadastro do veiculo
            Intent toVeiculo = new Intent(AlertasActivity.this, VeiculoActivity.class);
            startActivity(toVeiculo);
            finish();
        }
    }

    //Spiner das lojas
    public void selecionaLoja() {

        // Index 0 is the empty "no dealer" entry; it is selected first so the prompt shows until
        // the user picks.
        List<String> loja = new ArrayList<String>();

        loja.add("");
        loja.add("AUTO EXEMPLO SBC");
        loja.add("AUTO EXEMPLO MAUÁ");


        ArrayAdapter<String> dataAdapterDealer = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, loja);
        dataAdapterDealer.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerDealer.setAdapter(dataAdapterDealer);
        spinnerDealer.setSelection(0);

        spinnerDealer.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                //Atribui para cada concessionária os emails de contato

                TextView textoLoja = (TextView) view;

                // The visible text of the selected row decides the choice; the cast holds because
                // simple_spinner_item is a single TextView.
                if (textoLoja.getText().toString().equals("")) {

                    lojaSelected.setText("Selecione a Concessionária");

                } else {

                    lojaSelected.setText(textoLoja.getText());
                    String loja = textoLoja.getText().toString();

                    // email is set only for the two names listed and keeps its previous value when
                    // the placeholder is selected; the Seguro button checks for the prompt before
                    // sending.
                    switch (loja) {
                        case "AUTO EXEMPLO SBC":
                            email = "atendimento1@concessionaria.example, atendimento2@concessionaria.example";
                            break;

                        case "AUTO EXEMPLO MAUÁ":
                            email = "atendimento3@concessionaria.example, atendimento4@concessionaria.example";
                            break;
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    //Criação do menu
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Returning true makes the inflated menu visible.
        getMenuInflater().inflate(R.menu.menu_ligar_lojas, menu);
        return true;
    }

    //Direcionamento para telefonar
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Handle item selection
        switch (item.getItemId()) {

            // Each item checks CALL_PHONE first; without it only the permission request with code
            // 1 is made, and since this class does not handle the request result, the item must be
            // tapped again after the permission is granted.
            case R.id.ligar_sbc:

                {
                    if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {

                        ActivityCompat.requestPermissions(this,
                                new String[]{Manifest.permission.CALL_PHONE},
                                1);
                    } else {
                        //Permissao já permitida
                        Intent callPhone = new Intent(Intent.ACTION_CALL);
                        // ACTION_CALL dials immediately without a confirmation screen, which is
                        // why the runtime permission is needed.
                        callPhone.setData(Uri.parse("tel: +55 (11) 5555-0102"));
                        startActivity(callPhone);
                    }
                }
                break;

            case R.id.ligar_jaba:

                {
                    if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {

                        ActivityCompat.requestPermissions(this,
                                new String[]{Manifest.permission.CALL_PHONE},
                                1);
                    } else {
                        //Permissao já permitida
                        Intent callPhone = new Intent(Intent.ACTION_CALL);
                        callPhone.setData(Uri.parse("tel: +55 (11) 5555-0100"));
                        startActivity(callPhone);
                    }
                }
                break;

            case R.id.ligar_maua:

                {
                    if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {

                        ActivityCompat.requestPermissions(this,
                                new String[]{Manifest.permission.CALL_PHONE},
                                1);
                    } else {
                        //Permissao já permitida
                        Intent callPhone = new Intent(Intent.ACTION_CALL);
                        callPhone.setData(Uri.parse("tel: +55 (11) 5555-0101"));
                        startActivity(callPhone);
                    }
                }
                break;
        }
        // The superclass result is returned for every item, handled or not.
        return super.onOptionsItemSelected(item);
    }

    /**
     * INVISIBLE hides the vehicle and dealer selectors and their icons while keeping their layout
     * space.
     */
    private void hideSelection() {
        spinnerDealer.setVisibility(View.INVISIBLE);
        spinnerVeiculos.setVisibility(View.INVISIBLE);
        veiculoSelected.setVisibility(View.INVISIBLE);
        lojaSelected.setVisibility(View.INVISIBLE);
        iconeCar.setVisibility(View.INVISIBLE);
        iconeLoja.setVisibility(View.INVISIBLE);
    }
}
