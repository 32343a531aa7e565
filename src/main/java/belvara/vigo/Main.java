/*
 * Home activity: it sets up the toolbar and navigation drawer, wires the home buttons to other
 * screens, and on each resume reads the "Cliente" shared preferences to decide what to prompt.
 * With no cpf stored it offers customer registration; with no stored vehicle it offers vehicle
 * registration; otherwise it runs the birthday check and then the insurance check. Both checks
 * compare stored dates against the year, month and day fields set in onCreate, and keep flags in
 * the same preferences to limit repeats. The birthday path adds 1000 points, stores an alert and
 * posts a notification; the insurance path stores an alert and shows a dialog. Options menu items
 * place phone calls once CALL_PHONE is granted.
 */
package belvara.vigo;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.NotificationCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.firebase.FirebaseApp;
import com.google.firebase.iid.FirebaseInstanceId;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import belvara.vigo.main.Contato;
import belvara.vigo.main.alertas.AlertasDAO;
import belvara.vigo.main.alertas.AlertasDados;
import belvara.vigo.main.alertas.AlertasHelper;
import belvara.vigo.main.alertas.AlertasLista;
import belvara.vigo.main.fidelidade.FidelidadeLista;
import belvara.vigo.main.lojas.LojaLista;
import belvara.vigo.main.posvendas.PosVendasLista;
import belvara.vigo.sidebar.Cliente;
import belvara.vigo.sidebar.Politica;
import belvara.vigo.sidebar.veiculo.VeiculoActivity;
import belvara.vigo.sidebar.veiculo.VeiculoDAO;
import belvara.vigo.sidebar.veiculo.VeiculoDados;
import belvara.vigo.sidebar.veiculo.VeiculoLista;

public class Main extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * Copy of the "pontos" preference, reloaded on every onResume so that alertaAniversario adds
     * to the current stored value before writing it back.
     */
    private int pontosFidelidade;
    /**
     * Captured once when the activity object is built, so year, month and day do not move forward
     * if the same instance stays alive past midnight.
     */
    final Calendar today = Calendar.getInstance();
    /**
     * After onCreate, month is 1-based (1 to 12), matching the two-digit months parsed from stored
     * dates.
     */
    int year, month, day;
    /**
     * Unpadded day-month-year text, e.g. day 5 and month 3 give "5-3-" followed by the year;
     * setDataLimiteAlertaAniversario parses it back.
     */
    private String stringToday;
    /**
     * Parsed from "aniversarioDataLimite"; birthday points are granted only when the current time
     * is past it.
     */
    Date dataLimiteAniversario;
    /**
     * Formatted copy of the limit, used only for logging.
     */
    private String dataLimiteTexto;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // The toggle ties the drawer to the toolbar's navigation icon, and syncState makes the
        // icon match the drawer's current open or closed state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        year= today.get( Calendar.YEAR );
        month= today.get( Calendar.MONTH );
        day= today.get( Calendar.DAY_OF_MONTH );
        // Calendar.MONTH counts from 0 for January, so it is raised by one to compare with months
        // read from stored dd/MM dates.
        month++;

        // No zero padding here; the dd-MM-yyyy parser in setDataLimiteAlertaAniversario accepts
        // single-digit day and month fields.
        stringToday= Integer.toString(day) + "-" + Integer.toString(month) + "-" + Integer.toString(year);
        Log.d("Hoje....", stringToday);

        Button buttonSales = (Button) findViewById(R.id.mainSales);
        buttonSales.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the site in an external browser through ACTION_VIEW rather than inside the
                // app.
                Uri trsUri = Uri.parse("http://autoexemplo.example");
                Intent it = new Intent(Intent.ACTION_VIEW, trsUri);
                startActivity(it);
            }
        });

        Button buttonAfterSales = (Button) findViewById(R.id.mainAfterSales);
        buttonAfterSales.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Main.this, PosVendasLista.class);
                startActivity(intent);
            }
        });

        Button buttonLojas = (Button) findViewById(R.id.mainLojas);
        buttonLojas.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Main.this, LojaLista.class);
                startActivity(intent);
            }
        });

        Button buttonContato = (Button) findViewById(R.id.mainContato);
        buttonContato.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Main.this, Contato.class);
                startActivity(intent);
            }
        });

        Button buttonFidelidade = (Button) findViewById(R.id.mainPesquisas);
        buttonFidelidade.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Main.this, FidelidadeLista.class);
                startActivity(intent);
            }
        });

        Button buttonAlerta = (Button) findViewById(R.id.mainAlertas);
        buttonAlerta.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Main.this, AlertasLista.class);
                startActivity(intent);
            }
        });

        //FIREBASE NOTIFICATION

        FirebaseApp.initializeApp(this);
        // Firebase is initialized first so the instance-id lookup has an app to work with; the
        // token is only logged here.
        String tokenId = FirebaseInstanceId.getInstance().getToken();

        Log.d("Main.....", "Token: " + tokenId);
    }

    /**
     * Runs each time the activity comes back to the foreground, so after returning from Cliente or
     * VeiculoActivity the prompts below are re-evaluated with the new data.
     */
    @Override
    protected void onResume() {
        super.onResume();

        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        // Header view 0 of the drawer holds the TextView that shows the customer name.
        View header = navigationView.getHeaderView(0);//pentencece a sidebar

        SharedPreferences prefs = getSharedPreferences("Cliente", Context.MODE_PRIVATE);
        String nome = prefs.getString("nome", "");
        String cpf = prefs.getString("cpf", "");
        pontosFidelidade = prefs.getInt("pontos", 0);

        TextView txtnome = (TextView) header.findViewById(R.id.mainName);
        txtnome.setText(nome);

        navigationView.setNavigationItemSelectedListener(this);

        // The vehicle list is read up front and the DAO closed at once; only its size is used
        // below.
        VeiculoDAO daoVeiculo = new VeiculoDAO(this);
        List<VeiculoDados> veiculoslist = daoVeiculo.buscaVeiculos();
        daoVeiculo.close();

        // An empty cpf means no customer registration yet; this test comes first, so the vehicle
        // prompt can only appear once a cpf is stored.
        if (cpf.equals("")) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Obrigado por baixar o App da Auto Exemplo!");
            builder.setMessage("\nAgora, efetue seu cadastro e ganhe descontos pelo nosso PROGRAMA FIDELIDADE, além de cortesias exclusivas para clientes que possuem o aplicativo instalado! \n\nClique em OK para cadastrar seus dados");
            builder.setIcon(R.drawable.logo_vigo);
            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = new Intent(Main.this, Cliente.class);
                    startActivity(intent);
                }
            });
            builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Cancel only dismisses; nothing is stored, so the same prompt appears again
                    // on the next resume.
                    dialog.cancel();
                }
            });
            builder.show();
        } else if (veiculoslist.size() == 0) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Seu Cadastro foi efetuado com sucesso! ");
            builder.setMessage("\nAgora, vamos efetuar o cadastro de seu veículo Volkswagen para ganhar descontos através de nosso PROGRAMA FIDELIDADE, além de cortesias exclusivas a cada serviço agendado via aplicativo! \n\nClique em OK para cadastrar seu veículo.");
            builder.setIcon(R.drawable.logo_vigo);
            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = new Intent(Main.this, VeiculoActivity.class);
                    startActivity(intent);
                }
            });
            builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });
            builder.show();
        }
        else {
            // Reached only with a stored cpf and at least one vehicle; birthday runs before
            // insurance, so both can show in one resume.
            checkAniversario();
            checkSeguro();
        }
    }

    /**
     * Expects "nascimento" as dd/MM/yyyy; after removing slashes, characters 0-1 are the day and
     * 2-3 the month, e.g. a value starting "15/08" gives day 15 and month 8.
     */
    private void checkAniversario () {
        SharedPreferences prefs = getSharedPreferences("Cliente", Context.MODE_PRIVATE);
        String nascimento = prefs.getString("nascimento", "");
        String aniversarioOnlyOne = prefs.getString("aniversarioOnlyOne", "");
        String aniversarioDataLimite = prefs.getString("aniversarioDataLimite", "");

        if (nascimento.isEmpty()) {
            // The placeholder yields day 0 and month 0, which never equal today's day (1 or more)
            // and month (1 to 12), so no birthday matches.
            nascimento = "00/00/0000";
        }
        nascimento = nascimento.replace("/", "");
        String dia = nascimento.substring(0, 2);

        Log.d("Dia.....", dia);
        int diaAniversario = Integer.parseInt(dia);

        String mes = nascimento.substring(2, 4);
        Log.d("Mes.....", mes);
        int mesAniversario = Integer.parseInt(mes);

        // With no stored limit, "00/00/0000" is parsed leniently into a date far in the past, so a
        // first birthday always passes the time test at the end.
        if (aniversarioDataLimite.isEmpty()) {
            aniversarioDataLimite = "00/00/0000";
        }

        // On any other day the flag is reset to "0"; on the birthday it is only set when empty, so
        // a "1" written earlier that day by alertaAniversario survives and blocks a second award.
        if (mesAniversario == month && diaAniversario == day) {
            //Add no SharedPref para enviar apenas uma notificação referente a cada aniversario

            if (aniversarioOnlyOne.isEmpty()) {
                SharedPreferences.Editor pref = getSharedPreferences("Cliente", Context.MODE_PRIVATE).edit();
                pref.putString("aniversarioOnlyOne", "0");
                pref.apply();
            }
        }
        else {
            SharedPreferences.Editor pref = getSharedPreferences("Cliente", Context.MODE_PRIVATE).edit();
            pref.putString("aniversarioOnlyOne", "0");
            pref.apply();
        }

        // Read again because apply() updates the in-memory preferences at once, so this sees the
        // value just written above.
        aniversarioOnlyOne = prefs.getString("aniversarioOnlyOne", "");
        Log.d("aniversarioOnlyOne..", aniversarioOnlyOne);

        if (mesAniversario == month && diaAniversario == day && aniversarioOnlyOne.equals("0")) {
                SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
            try {
                // The stored limit uses dashes (written as dd-MM-yyyy), so they are turned into
                // slashes to fit this pattern; the placeholder already uses slashes.
                dataLimiteAniversario = formatter.parse(aniversarioDataLimite.replace("-", "/"));
                dataLimiteTexto = formatter.format(dataLimiteAniversario.getTime());
            } catch (Exception e) {
                Log.d("Error....", e.toString());
                                }
            Log.d("NiverLimite...", dataLimiteTexto);

            // The limit is the date of the last award plus one year at midnight, so on the next
            // birthday any time of day is past it; e.g. an award on one birthday sets the limit to
            // the same date next year, which opens the award again that day.
            if (System.currentTimeMillis() > dataLimiteAniversario.getTime()) {
                alertaAniversario();
            }
            else {
                Log.d("NAO POSSUE ", "pontos referente a aniversário");
            }
        }
    }

    /**
     * Order matters: the new limit is saved first, then points and the "1" flag in one apply, then
     * the alert record, then the notification; e.g. 500 stored points become 1500.
     */
    public void alertaAniversario () {
        setDataLimiteAlertaAniversario(stringToday);

             pontosFidelidade += 1000; //FIDELIDADE
            SharedPreferences.Editor pref = getSharedPreferences("Cliente", Context.MODE_PRIVATE).edit();
            pref.putInt("pontos", pontosFidelidade);
            pref.putString("aniversarioOnlyOne", "1");
            pref.apply();

            AlertasDados alertaAniversario = new AlertasHelper().pegaAlertaAniversario();
            AlertasDAO alertaLista = new AlertasDAO(this);
            alertaLista.insere(alertaAniversario);
            alertaLista.close();
            notificationAniversario();
    }

    public void notificationAniversario() {
        NotificationManager notificationManager =
                (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        // Notification channels exist only from Android O; creating a channel whose id already
        // exists is allowed, so this can run on every award.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel;
            notificationChannel = new NotificationChannel("aniversario", "My Notifications",
                    NotificationManager.IMPORTANCE_DEFAULT);
            // Configure the notification channel.
            notificationChannel.setDescription("Aniversário");
            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(Color.RED);
            notificationChannel.setVibrationPattern(new long[]{0, 1000, 500, 1000});
            notificationChannel.enableVibration(true);
            notificationManager.createNotificationChannel(notificationChannel);
        }
        Bitmap bigIcon =
                BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);

        String aniversario = "A Auto Exemplo se engrandece e fica extremamente feliz de estar presente em sua vida durante uma data tão especial. Desejamos que este novo cicloque se inicia seja repleto de realizações, sucesso, saúde e paz!\n\nConte conosco no que for preciso para garantir um veículo sempre novo, com a qualidade e a segurança que você e sua família merece.";

        NotificationCompat.Builder notificationBuilder;
        // The "aniversario" id must match the channel created above on O and later; older versions
        // ignore it.
        notificationBuilder = new NotificationCompat.Builder(this, "aniversario")
                .setAutoCancel(true)
                .setDefaults(Notification.DEFAULT_ALL)
                .setWhen(System.currentTimeMillis())
                .setSmallIcon(R.drawable.tab_bar_volkswagen)
                .setTicker("Hearty365")
                .setLargeIcon(bigIcon)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(aniversario))
                .setContentTitle("Feliz Aniversário!")
                .setContentText(aniversario);
         // The fixed id 1 means a later call replaces a birthday notification that is still shown.
         notificationManager.notify(1, notificationBuilder.build());
    }

    /**
     * Parses today's d-M-yyyy text, adds one year and saves it zero-padded as dd-MM-yyyy, e.g.
     * "5-3-" plus a year becomes "05-03-" plus the next year; a 29 February start is clamped to 28
     * February by Calendar.add.
     */
    private void setDataLimiteAlertaAniversario (String stringToday){
        SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
        Calendar instance = Calendar.getInstance();
        try {
            instance.setTime(formatter.parse(stringToday));
            instance.add(Calendar.YEAR, 1);
        } catch (Exception e) {
            Log.d("Error....", e.toString());
        }
        String limite = formatter.format(instance.getTime());

        SharedPreferences.Editor pref = getSharedPreferences("Cliente", Context.MODE_PRIVATE).edit();
        pref.putString("aniversarioDataLimite", limite);
        pref.apply();

        Log.d("aniversarioDataLimite..", limite);
    }

    /**
     * Reads "seguroData" as day, month and year in that order; stripping both "/" and "-" turns
     * either dd/MM/yyyy or dd-MM-yyyy into ddMMyyyy before the fields are cut out.
     */
    private void checkSeguro () {
        SharedPreferences prefs = getSharedPreferences("Cliente", Context.MODE_PRIVATE);
        String seguroData = prefs.getString("seguroData", "");
        String seguroOnlyOne = prefs.getString("seguroOnlyOne", "");

        seguroData = seguroData.replace("/", "");
        seguroData = seguroData.replace("-", "");

        // The placeholder parses to zeros and is then excluded by the check below, so with no
        // stored date no alert is raised.
        if (seguroData.isEmpty()) {
            seguroData = "00000000";
        }

        String dia = seguroData.substring(0, 2);
        Log.d("Dia.....", dia);
        int diaSeguro = Integer.parseInt(dia);

        String mes = seguroData.substring(2, 4);
        Log.d("Mes.....", mes);
        int mesSeguro = Integer.parseInt(mes);

        // Everything after the fourth character is taken as the year.
        String ano = seguroData.substring(4);
        Log.d("Ano.....", ano);
        int anoSeguro = Integer.parseInt(ano);

        if (!seguroData.equals("00000000")) {
            // The alert fires only while the flag reads "0"; AlertaSeguro writes "1", so after one
            // alert later resumes skip it.
            if (seguroOnlyOne.equals("0")) {
                // The date counts as expired when its year is earlier, or its month is earlier in
                // the same or an earlier year, or its day is earlier with month and year not
                // later; e.g. with today as day 10 of month 6, day 9 of month 6 of this year
                // matches the third branch, while day 10 matches none.
                if (anoSeguro < year) {
                    AlertaSeguro();
                    Log.d("Ano.....", "Ano inferior ao atual");
                } else if (mesSeguro < month && anoSeguro <= year) {
                    AlertaSeguro();
                    Log.d("Ano.....", "Mes inferior, ano igual ou inferior ao atual");
                } else if (diaSeguro < day && mesSeguro <= month && anoSeguro <= year) {
                    AlertaSeguro();
                    Log.d("Ano.....", "Dia inferior, mes e ano igual ou inferior ao atual");
                } else {
                    Log.d("Ano.....", "Seguro não esta vencido!");
                }
            }
        }
    }
    /**
     * The flag is set before the alert and dialog so a repeat resume cannot raise the insurance
     * alert twice; OK opens the alert list where the stored reminder is shown.
     */
    private void AlertaSeguro() {

        SharedPreferences.Editor pref = getSharedPreferences("Cliente", Context.MODE_PRIVATE).edit();
        pref.putString("seguroOnlyOne", "1");
        pref.apply();

        AlertasDados alertaSeguro = new AlertasHelper().pegaAlertaSeguro();
        AlertasDAO alertaLista = new AlertasDAO(this);
        alertaLista.insere(alertaSeguro);
        alertaLista.close();

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("O Seguro de seu veículo Venceu...");
        builder.setMessage("\nNa sua tela de Alertas, deixamos um lembrete para que voce efetue sua cotação conosco e ganhe 2.000 pontos no PROGRAMA FIDELIDADE.\n\nClique em OK para resgatar seus pontos!");
        builder.setIcon(R.drawable.logo_vigo);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(Main.this, AlertasLista.class);
                startActivity(intent);
                dialog.cancel();
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        builder.show();
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open drawer; only with the drawer closed does it leave the
        // activity.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        // Ids not listed below open nothing, but the drawer is still closed.
        if (id == R.id.nav_user) {
            Intent itClient = new Intent(this,
                    Cliente.class);
            startActivity(itClient);
        } else if (id == R.id.nav_veiculos) {
            Intent itVehicle = new Intent(this,
                    VeiculoLista.class);
            startActivity(itVehicle);
        } else if (id == R.id.nav_share) {
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.putExtra(Intent.EXTRA_TEXT,
                    "Conheça o novo aplicativo da Auto Exemplo: \n\nhttps://play.google.com/store/apps/details?id=belvara.vigo");
            sendIntent.setType("text/plain");
            // A chooser is shown, titled by R.string.send_to, so the user picks which app receives
            // the text.
            startActivity(Intent.createChooser(sendIntent, getResources().getText(R.string.send_to)));
        } else if (id == R.id.nav_politica) {
            Intent itClient = new Intent(this,
                    Politica.class);
            startActivity(itClient);
        }

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        // Returning true marks the tapped item as handled and selected.
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_ligar_lojas, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId())
        {
            // Without CALL_PHONE the permission is requested with request code 1 and no call is
            // made on this tap; a later tap calls once it is granted.
            case R.id.ligar_jaba :
                //Calling the intent for phone
                if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this,
                            new String[]{Manifest.permission.CALL_PHONE},
                            1);
                }
                else{
                    // ACTION_CALL starts the call directly, without the dialer confirmation that
                    // ACTION_DIAL would show, which is why the permission is checked first.
                    Intent callPhone = new Intent(Intent.ACTION_CALL);
                    callPhone.setData(Uri.parse("tel: +55 (11) 5555-0101"));
                    startActivity(callPhone);
                }
                break;

            case R.id.ligar_maua :
                //Calling the intent for phone
                if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this,
                            new String[]{Manifest.permission.CALL_PHONE},
                            1);
                }
                else{
                    Intent callPhone = new Intent(Intent.ACTION_CALL);
                    callPhone.setData(Uri.parse("tel: +55 (11) 5555-0102"));
                    startActivity(callPhone);
                }
                break;
            case R.id.ligar_sbc :
                //Calling the intent for phone
                if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this,
                            new String[]{Manifest.permission.CALL_PHONE},
                            1);
                }
                else{
                    Intent callPhone = new Intent(Intent.ACTION_CALL);
                    callPhone.setData(Uri.parse("tel: +55 (11) 5555-0103"));
                    startActivity(callPhone);
                }
                break;
        }

        // Every item, matched or not, is also passed to the superclass, whose result is returned.
        return super.onOptionsItemSelected(item);
    }

}
