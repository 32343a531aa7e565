/*
 * Collects a yes/no answer to a one-question after-sales survey plus a free-text comment, and
 * hands them to a mail app as a prefilled message along with the customer data kept in the
 * "Cliente" preferences. The send button and the menu item both run testToSend, which requires an
 * answer before emailPesquisa builds the intent and starts the chooser for a result. onStop and
 * onResume toggle mailClientOpened, and onActivityResult reads it to decide whether to show the
 * thank-you dialog. Confirming that dialog posts a notification, adds 3000 points to the stored
 * balance, deletes the survey alerts and closes the screen.
 */
package belvara.vigo.main.alertas;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;

import belvara.vigo.R;

public class PesquisaPosVendasActivity extends AppCompatActivity {
    /**
     * The two answer buttons; onClick1 unchecks the other one whenever either is tapped, so at
     * most one stays checked.
     */
    private RadioButton q10, q11;
    private EditText comentarios;
    /**
     * posVendasQ1 stays empty until an answer is picked, and testToSend treats empty as
     * unanswered; stiringComentarios is copied from the text box only at send time.
     */
    private String posVendasQ1="", stiringComentarios = "";
    /**
     * Loaded from preferences in emailPesquisa and raised in notificationPesquisa, so the raise
     * relies on emailPesquisa having run first in the same instance; otherwise it starts from 0.
     */
    private int pontosFidelidade = 0;
    /**
     * Request code passed with the chooser launch and matched again in onActivityResult.
     */
    public static final int CODE_SEND = 333;
    /**
     * True after the activity stops and false after it resumes. Because a result is delivered
     * before onResume, it still reads true in onActivityResult when this screen was stopped while
     * the mail side was in front.
     */
    private boolean mailClientOpened = false;

    //notificacao
    private NotificationManager notificationManager;
    private NotificationCompat.Builder notificationBuilder;
    private int currentNotificationID = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pesquisa_pos_vendas);

        q10 = (RadioButton) findViewById(R.id.pos_vendas_q1_0);
        q11 = (RadioButton) findViewById(R.id.pos_vendas_q1_1);
        comentarios = (EditText) findViewById(R.id.pos_vendas_comentarios);
        // A rotation restores the checked button by itself; its answer comes back from the state.
        if (savedInstanceState != null) posVendasQ1 = savedInstanceState.getString("posVendasQ1", "");

        Button botaoEnviar = (Button) findViewById(R.id.envia_pesquisa);
        hideSoftKeyboard();
        botaoEnviar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                testToSend();
            }
        });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("posVendasQ1", posVendasQ1);
    }

    public void hideSoftKeyboard() {
        // Without a focused view there is no window token to pass, so the call is skipped and the
        // keyboard is left as it is.
        if(getCurrentFocus()!=null) {
            InputMethodManager inputMethodManager = (InputMethodManager)getSystemService(Activity.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
    }
    /**
     * Stores "SIM" for q10 or "NÃO" for q11; these exact strings go into the email body. A view
     * with any other id changes nothing.
     */
    public void onClick1(View v)
    {
        switch(v.getId()) {

            case R.id.pos_vendas_q1_0:
                q11.setChecked(false);
                posVendasQ1 = "SIM";
                break;
            case R.id.pos_vendas_q1_1:
                q10.setChecked(false);
                posVendasQ1 = "NÃO";
                break;
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_enviar, menu);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == R.id.enviar) {
            testToSend();
        }
        // The superclass still receives every item, including the send item, and its result is
        // what this method returns.
        return super.onOptionsItemSelected (item);
    }

    /**
     * With no answer it only shows a toast. Otherwise it snapshots the comment text and builds the
     * email, so edits made after this point are not sent.
     */
    private void testToSend()
    {
        if(posVendasQ1.equals("")) {
            hideSoftKeyboard();
            Toast alert = Toast.makeText(getApplicationContext(), "Por gentileza, responda a pergunta antes de enviar sua pesquisa.", Toast.LENGTH_SHORT);
            // getView can return null for a toast, so centering is attempted only when the default
            // message TextView is actually found.
            TextView textView = alert.getView() == null ? null : (TextView) alert.getView().findViewById(android.R.id.message);
            if( textView != null) textView.setGravity(Gravity.CENTER);
            alert.show();
        }else{
            stiringComentarios = comentarios.getText().toString();
            emailPesquisa();
        }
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

    private void emailPesquisa() {

        // Missing keys fall back to "" and 0 points, so the body still builds, with blank lines,
        // for a customer with no saved data.
        SharedPreferences pref = getSharedPreferences("Cliente", Context.MODE_PRIVATE);
        String nome = pref.getString("nome", "");
        String emailCliente = pref.getString("email", "");
        String ddd = pref.getString("ddd", "");
        String telefone = pref.getString("telefone", "");
        String cpf = pref.getString("cpf", "");
        String codigoAgendamento = pref.getString("codigoAgendamento", "");
        // Example: with 1500 stored here, notificationPesquisa later writes 4500.
        pontosFidelidade = pref.getInt("pontos", 0);


        Intent email = new Intent(Intent.ACTION_SEND);
        email.setType("message/rfc822");
        final PackageManager pm = getPackageManager();
        final List<ResolveInfo> matches = pm.queryIntentActivities(email, 0);
        // prefer the first Gmail client found
        ResolveInfo best = null;
        // Match rule: the package name ends in ".gm" or the activity class name contains "gmail"
        // in any case; the break keeps the first hit in query order.
        for (final ResolveInfo info : matches)
            if (info.activityInfo.packageName.endsWith(".gm") ||
                    info.activityInfo.name.toLowerCase().contains("gmail")) {
                best = info;
                break;
            }

        // When a match exists, the intent is pinned to that component before it is wrapped in the
        // chooser; with none, it stays implicit for any message/rfc822 handler.
        if (best != null)
            email.setClassName(best.activityInfo.packageName, best.activityInfo.name);

        email.putExtra(Intent.EXTRA_EMAIL, new String[]{"pesquisa1@autoexemplo.example", "pesquisa2@autoexemplo.example"});
        email.putExtra(Intent.EXTRA_CC, new String[]{""});
        email.putExtra(Intent.EXTRA_SUBJECT, "PESQUISA DE SATISFAÇÃO");
        // Body order: greeting, name, CPF, e-mail, "(ddd) telefone", scheduling code, the survey
        // question, the answer string, then the comments.
        email.putExtra(Intent.EXTRA_TEXT,
                "Bom dia!\n\n"+nome+"\n"+cpf+"\n"+emailCliente+"\n("+ddd+") "+telefone+"\n\n"+
                        "Código Agendamento: "+codigoAgendamento+"\n\n"+
                        " Recentemente tivemos a oportunidade de cuidar de seu veículo Volkswagen e gostaríamos de conhecer a sua opinião sobre essa experiência.\n\n" +
                        "Você avalia seu atendimento com 05 estrelas?\n"+
                        posVendasQ1+ "\n\n" +
                        "Comentarios:\n"+
                        stiringComentarios+
                        "\n\nMuito Obrigado!");


        try {
            // Launched for a result so that onActivityResult runs with CODE_SEND when the user
            // comes back; if the launch throws ActivityNotFoundException, only a toast is shown.
            startActivityForResult(Intent.createChooser(email, "Escolha o operador de e-mail:"), CODE_SEND);
        }
        catch (android.content.ActivityNotFoundException ex) {
            Toast.makeText(PesquisaPosVendasActivity.this, "Desculpe, mas você não possue serviço de email instalado em seu celular", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onActivityResult(final int requestCode, int resultCode, final Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        hideSoftKeyboard();
        // Neither the result code nor the returned data is read, so mailClientOpened alone decides
        // whether the survey counts as sent.
        if (requestCode == CODE_SEND ) {
            if (mailClientOpened)
            {
                AlertDialog.Builder fim=new AlertDialog.Builder(PesquisaPosVendasActivity.this);
                fim.setTitle("Pesquisa Enviada!");
                fim.setMessage("Você ganhou 3.000 pontos no PROGRAMA FIDELIDADE da Auto Exemplo!\n\nObrigado por colaborar com a Auto Exemplo na melhoria continua de suas atividades.\n\nAuto Exemplo, você extremamente satisfeito.");
                fim.setIcon(R.drawable.logo_vigo);

                // On OK the notification and points come first, then the alert removal, then
                // finish, so the balance is written before the screen closes.
                fim.setPositiveButton("OK", new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        notificationPesquisa();
                        apagaAlertaPesquisa();
                        finish();
                    }

                });
                fim.show();

            }
        }
    }

    /**
     * Loads every stored alert and deletes each whose type is exactly "Pesquisa de Satisfação";
     * alerts of other types are kept, and the DAO is closed afterwards.
     */
    private void apagaAlertaPesquisa() {
        AlertasDAO dao = new AlertasDAO(this);
        List<AlertasDados> alertas = dao.buscaAlertas();

        for (int i = alertas.size()-1; i >=0; i--) {
            if(alertas.get(i).getAlertaTipo().equals("Pesquisa de Satisfação")) dao.deleta(alertas.get(i));
        }
        dao.close();
    }

    private void notificationPesquisa() {

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist only from API 26 on. The "Pesquisa" id created here is the one the
        // builder below posts to, and repeating the call with the same id makes no second channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)  {
            NotificationChannel mChannel = new NotificationChannel("Pesquisa", "My Notifications", NotificationManager.IMPORTANCE_DEFAULT);
            // Configure the notification channel.
            mChannel.setDescription("Pesquisa");
            mChannel.enableLights(true);
            // Sets the notification light color for notifications posted to this
            // channel, if the device supports this feature.
            mChannel.setLightColor(Color.RED);
            // Values are in milliseconds: no delay, vibrate 1000, pause 500, vibrate 1000.
            mChannel .setVibrationPattern(new long[]{ 0, 1000, 500, 1000});
            mChannel.enableVibration(true);
            notificationManager.createNotificationChannel(mChannel);
        }

        Bitmap icon = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this,"Pesquisa")
                .setAutoCancel(true)
                .setDefaults(Notification.DEFAULT_ALL)
                .setWhen(System.currentTimeMillis())
                .setSmallIcon(R.drawable.tab_bar_volkswagen)
                .setLargeIcon(icon)
                .setStyle(new  NotificationCompat.BigTextStyle()
                        .bigText("Você ganhou 3.000 pontos no PROGRAMA FIDELIDADE da Auto Exemplo!\n\nObrigado por colaborar com a Auto Exemplo na melhoria continua de suas atividades.\n\nAuto Exemplo, você extremamente satisfeito."))
                .setContentTitle("Pesquisa Enviada!")
                .setContentText("Você ganhou 3.000 pontos no PROGRAMA FIDELIDADE da Auto Exemplo!\n\nObrigado por colaborar com a Auto Exemplo na melhoria continua de suas atividades.\n\nAuto Exemplo, você extremamente satisfeito.");

        Notification notification = builder.build();
        // The id is fixed at 4, so a later survey replaces this notification instead of adding a
        // second one.
        notificationManager.notify(4, notification);

        // Example: a loaded balance of 500 is saved as 3500; apply writes the preferences in the
        // background.
        pontosFidelidade = pontosFidelidade + 3000;
        SharedPreferences.Editor pref = getSharedPreferences("Cliente", Context.MODE_PRIVATE).edit();
        pref.putInt("pontos", pontosFidelidade);
        pref.apply();
    }



    private void sendNotification() {
        PendingIntent resultPendingIntent;
        Intent resultIntent = new Intent(this, AlertasLista.class);

        resultPendingIntent = PendingIntent.getActivity(
                this,
                0,
                resultIntent,
                PendingIntent.FLAG_UPDATE_CURRENT
        );

        notificationBuilder.setContentIntent(resultPendingIntent);

        Notification notification = notificationBuilder.build();
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        notification.defaults |= Notification.DEFAULT_SOUND;
        currentNotificationID++;
        int notificationId = currentNotificationID;
        if (notificationId == Integer.MAX_VALUE - 1)
            notificationId = 0;

        notificationManager.notify(notificationId, notification);

    }

}
