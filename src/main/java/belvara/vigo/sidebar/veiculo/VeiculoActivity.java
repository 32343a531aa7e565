/*
 * Lets a customer record or update one vehicle (model, plate, mileage, insurance date, photo) and
 * rewards monthly mileage updates. onCreate reads an optional "veiculo" extra; when it is present
 * the form is filled through VeiculoHelper and the service timeline is drawn from the mileage.
 * Saving from the menu checks that the mileage did not go down, normalises and checks the plate,
 * stores the vehicle through VeiculoDAO, and then calls alertaAtualizaKm. That method compares now
 * with a "kmDataLimite" kept in the "Cliente" preferences, grants points, logs an alert, posts a
 * notification and moves the limit one month ahead. The insurance date and the points also live in
 * those same preferences.
 */
package belvara.vigo.sidebar.veiculo;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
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
import android.os.StrictMode;
import android.provider.MediaStore;
import android.support.annotation.RequiresApi;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import belvara.vigo.R;
import belvara.vigo.main.alertas.AlertasDAO;
import belvara.vigo.main.alertas.AlertasDados;
import belvara.vigo.main.alertas.AlertasHelper;
import belvara.vigo.main.fidelidade.FidelidadeLista;
import belvara.vigo.main.posvendas.agendamento.AgendaActivity;

/**
 * Screen state is held in fields shared by the click listeners, the menu callbacks and the date
 * listener, so a value written in one callback is read in another.
 */
public class VeiculoActivity extends AppCompatActivity {
    EditText campoModelo;
    EditText campoPlaca;
    EditText campoKm;
    EditText campoSeguro;
    String modelo;
    String placa;
    String kmGravado;
    String kmInserido;
    int month_seguro;
    int year_seguro;
    int day_seguro;
    Button dataSeguro;
    static final int DIALOG_SEGURO = 1;
    Button agendar;
    /**
     * Null when the screen is opened for a new vehicle; after a successful save it points at the
     * saved record, which changes both the mileage check and what the schedule button sends.
     */
    VeiculoDados veiculo;
    VeiculoDados veiculoAgenda;
    private VeiculoHelper helper;

    /**
     * Parsed form of the stored limit, set by alertaAtualizaKm just before it is compared with the
     * current time.
     */
    Date dataLimiteAtualizaKm;
    String dataLimiteTexto;

    int year;
    int month;
    int day;
    private String stringToday;

    private NotificationManager notificationManager;
    private int currentNotificationID = 0;

    /**
     * 0 until a save succeeds, then 1; onCreateOptionsMenu reads it to hide the save item.
     */
    public int mState = 0;

    /**
     * Captured once when the activity object is built, so stringToday reflects the day the screen
     * was opened.
     */
    final Calendar today = Calendar.getInstance();

    /**
     * Used both as the camera request code and as the permission request code.
     */
    public static final int CODIGO_CAMERA = 567;
    /**
     * Path of the photo currently being taken; it is written before the camera starts and read
     * again in onActivityResult.
     */
    private String caminhoFoto = "";
    final String TAG = this.getClass().getSimpleName();
    private File arquivoFoto;

    private NotificationCompat.Builder notificationBuilder;

    @RequiresApi(api = Build.VERSION_CODES.N)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_veiculo);

        // Views are looked up after setContentView, because the ids only resolve once the layout
        // is inflated.
        campoModelo = (EditText) findViewById(R.id.modelo);
        campoPlaca = (EditText) findViewById(R.id.placa);
        campoKm = (EditText) findViewById(R.id.km);
        campoSeguro = (EditText) findViewById(R.id.seguro);


        Intent intent = getIntent();
        veiculo = (VeiculoDados) intent.getSerializableExtra("veiculo");
        veiculoAgenda = (VeiculoDados) intent.getSerializableExtra("veiculoAgenda");

        helper = new VeiculoHelper(this);

        // Calendar.MONTH counts from 0, so the month is incremented before being formatted.
        year = today.get(Calendar.YEAR);
        month = today.get(Calendar.MONTH);
        day = today.get(Calendar.DAY_OF_MONTH);
        month++;

        // Built as d-M-yyyy with no zero padding; with day 5 of month 3 it becomes "5-3-" followed
        // by the year. setDataLimiteAlertaKm still parses this with its dd-MM-yyyy pattern,
        // because parsing accepts single digits.
        stringToday = Integer.toString(day) + "-" + Integer.toString(month) + "-" + Integer.toString(year);
        Log.d("Hoje....", stringToday);

        // Edit mode shows the extra data block, fills the form from the record, moves focus to the
        // mileage field and draws the service timeline from that mileage.
        if (veiculo != null) {
            setTitle("Dados do Veículo");
            LinearLayout linearLayout = (LinearLayout) findViewById(R.id.insere_dados);
            linearLayout.setVisibility(View.VISIBLE);
            helper.preencheFormulario(veiculo);
            campoKm.requestFocus();
            nextService();
        }
        // Seeds the date picker with today; onCreateDialog uses these values when it first builds
        // the dialog.
        Calendar calSeguro = Calendar.getInstance();
        year_seguro = calSeguro.get(Calendar.YEAR);
        month_seguro = calSeguro.get(Calendar.MONTH);
        day_seguro = calSeguro.get(Calendar.DAY_OF_MONTH);
        showDialogOnButtonClick();

        ImageView fidelidade = (ImageView) findViewById(R.id.saiba_mais);
        fidelidade.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(VeiculoActivity.this, FidelidadeLista.class);
                startActivity(intent);
            }
        });

        agendar = (Button) findViewById(R.id.agendar);
        agendar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Hands the current vehicle to the scheduling screen and closes this one, so going
                // back does not return here.
                Intent intent = new Intent(VeiculoActivity.this, AgendaActivity.class);
                intent.putExtra("veiculo", veiculo);
                startActivity(intent);
                finish();
            }
        });

        Button fotoCarro = (Button) findViewById(R.id.botao_foto_car);
        fotoCarro.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On API 24 and later, StrictMode's disableDeathOnFileUriExposure is looked up by
                // reflection and invoked; any failure is only printed, so the capture goes ahead
                // either way.
                if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.N){
                    try{
                        Method m = StrictMode.class.getMethod("disableDeathOnFileUriExposure");
                        m.invoke(null);
                    }catch(Exception e){
                        e.printStackTrace();
                    }
                }else{
                    Log.d(TAG, "SDK_INT < 24");
                }

                // The camera is only launched when the permission is already granted; otherwise a
                // request is made and no photo is taken on this tap.
                if(ContextCompat.checkSelfPermission(
                        VeiculoActivity.this,
                        Manifest.permission.CAMERA)
                        == PackageManager.PERMISSION_GRANTED){
                    Intent irParaCamera = new Intent(
                            MediaStore.ACTION_IMAGE_CAPTURE);

                    // The current time in milliseconds makes the file name unique per shot inside
                    // the app's external files directory.
                    caminhoFoto = getExternalFilesDir(null)+"/"
                            +System.currentTimeMillis()
                            +".jpg";
                    arquivoFoto = new File(caminhoFoto);

                    // The authority string has to match the FileProvider declared for the app, or
                    // getUriForFile throws.
                    Uri uriFoto = FileProvider.getUriForFile(VeiculoActivity.this,
                            "belvara.vigo.provider",
                            arquivoFoto);

                    // EXTRA_OUTPUT makes the camera write the full image to the given file, so the
                    // result intent carries no image and the picture is read back from
                    // caminhoFoto.
                    irParaCamera.putExtra(MediaStore.EXTRA_OUTPUT, uriFoto);
                    startActivityForResult(irParaCamera,CODIGO_CAMERA);

                }else{
                    // The rationale toast is shown only when the system reports that the user
                    // already declined once.
                    requestPermissions(new String[]{Manifest.permission.CAMERA},CODIGO_CAMERA);
                    if(shouldShowRequestPermissionRationale(Manifest.permission.CAMERA)){
                        Toast.makeText(VeiculoActivity.this,
                                "A permissão de uso da camera é necessária para que você possa tirar uma foto de seu veículo",
                                Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // A cancelled capture is ignored, and only the camera request code leads to loading the
        // image.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case CODIGO_CAMERA:
                    helper.carregaImagem(caminhoFoto);
            }
        }
    }

    /**
     * Runs after each successful save: if the stored limit has passed, it rewards the update and
     * pushes the limit forward, otherwise it only tells the user the next reward date.
     */
    private void alertaAtualizaKm() {

        SharedPreferences prefs = getSharedPreferences("Cliente", Context.MODE_PRIVATE);
        String kmDataLimite = prefs.getString("kmDataLimite", "");

        // With no stored limit, this placeholder parses under the default lenient format to a date
        // long past, so the first save takes the reward branch.
        if (kmDataLimite.isEmpty()){
            kmDataLimite = "00/00/0000";
        }

        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
        try {
            // Limits are saved with dashes by setDataLimiteAlertaKm, so dashes become slashes to
            // fit the dd/MM/yyyy pattern; formatting the result back gives a zero-padded text for
            // the toast.
            dataLimiteAtualizaKm = sdf.parse(kmDataLimite.replace("-","/"));
            dataLimiteTexto = sdf.format(dataLimiteAtualizaKm.getTime());
        }catch (Exception e){Log.d("Error....", e.toString());}

        Log.d("kmDataLimite..", dataLimiteTexto);



        // Only a limit strictly earlier than now grants points, so repeated saves inside the month
        // fall into the toast branch.
        if (System.currentTimeMillis() > dataLimiteAtualizaKm.getTime()){

            // The new limit must be stored before the points are added, so that a second save in
            // the same session no longer counts as overdue.
            setDataLimiteAlertaKm(stringToday);

            SharedPreferences sharedPreferences = getSharedPreferences("Cliente", Context.MODE_PRIVATE);
            int pontos = sharedPreferences.getInt("pontos", 0);
            // Each overdue update adds exactly 1000 to the "pontos" total in the "Cliente"
            // preferences, starting from 0 when the key is absent.
            pontos = pontos + 1000;
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putInt("pontos", pontos);
            editor.apply();
            // The alert record comes from AlertasHelper.pegaAlertaKm and is inserted through
            // AlertasDAO, which is closed right after the single insert.
            AlertasDados alertasDados = new AlertasHelper().pegaAlertaKm();
            AlertasDAO dao = new AlertasDAO(this);
            dao.insere(alertasDados);
            dao.close();

            notificationKm();

            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
            alertDialogBuilder.setTitle("Km atualizado com sucesso!");
            alertDialogBuilder
                    .setMessage("\nMensalmente, ao atualizar a quilometragem de seu veículo voce ganha 1.000 pontos no PROGRAMA FIDELIDADE da Vigo Motors! \n\n Fique atento à próxima atualização!")

                    .setIcon(R.drawable.logo_vigo)
                    .setPositiveButton("OK",new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog,int id) {
                            dialog.cancel();
                        }
                    })
                    .setNegativeButton("Cancel",new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog,int id) {
                            dialog.cancel();
                        }
                    })
            ;
            AlertDialog alertDialog = alertDialogBuilder.create();
            alertDialog.show();
        }else {
            Toast toast = Toast.makeText(getApplicationContext(),"\nVigo Motors, você extremamente satisfeito.\n\nObrigado por manter a quilometragem de seu veículo atualizada!\n\nPróxima pontuação no PROGRAMA FIDELIDADE em " + dataLimiteTexto + ".", Toast.LENGTH_LONG);
            // On some platform versions a text toast has no view, so centring the text is skipped
            // when getView returns null; the same guard appears on every toast here.
            TextView v = toast.getView() == null ? null : (TextView) toast.getView().findViewById(android.R.id.message);
            if( v != null) v.setGravity(Gravity.CENTER);
            toast.show();

        }
    }
    /**
     * Posts the mileage reward notification. On Android O and later it first registers the "km"
     * channel that the builder refers to, since a notification on an unknown channel is not shown
     * there.
     */
    public void notificationKm(){

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel notificationChannel = new NotificationChannel("km", "My Notifications", importance);

            notificationChannel.setDescription("km");

            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(Color.RED);
            // The pattern alternates wait and vibrate times in milliseconds: start at once,
            // vibrate 1000, pause 500, vibrate 1000.
            notificationChannel.setVibrationPattern(new long[]{0, 1000, 500, 1000});
            notificationChannel.enableVibration(true);
            notificationManager.createNotificationChannel(notificationChannel);
        }

        Bitmap icon = BitmapFactory.decodeResource(getResources(),
                R.mipmap.ic_launcher);

        String mensagem = "Mensalmente, ao atualizar a quilometragem de seu veículo voce ganha" +
                "1.000 pontos no PROGRAMA FIDELIDADE da Vigo Motors! \n\n" +
                "Fique atento à sua próxima data de atualização e pontue em nosso " +
                "PROGRAMAFIDELIDADE. \n\nVigo Motors, você extremamente satiseito!";

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this,"km")
                .setAutoCancel(true)
                .setDefaults(Notification.DEFAULT_ALL)
                .setWhen(System.currentTimeMillis())
                .setSmallIcon(R.drawable.tab_bar_volkswagen)
                .setLargeIcon(icon)
                .setStyle(new NotificationCompat.BigTextStyle()
                        .bigText(mensagem))
                .setContentTitle("Km")
                .setContentText(mensagem);
        // The fixed id 6 means a new reward notification replaces any earlier one still shown,
        // instead of stacking.
        notificationManager.notify(6,builder.build());
    }

    /**
     * Turns the d-M-yyyy day text into a limit one month later and saves it as "kmDataLimite". For
     * example, day 5 of month 3 becomes day 05 of month 04, written as dd-MM-yyyy.
     */
    private void setDataLimiteAlertaKm(String stringToday) {

        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
        Calendar c = Calendar.getInstance();
        try {
            c.setTime(sdf.parse(stringToday));
            // Calendar.add clamps to the last valid day, so a day 31 in a month followed by a
            // shorter month lands on that month's last day.
            c.add(Calendar.MONTH, 1);
        }
        catch (Exception e){Log.d("Error....", e.toString());}
        String kmDataLimite = sdf.format(c.getTime());

        SharedPreferences sharedPreferences = getSharedPreferences("Cliente", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("kmDataLimite", kmDataLimite);
        editor.apply();

        Log.d("kmDataLimite..", kmDataLimite);
    }


    /**
     * Marks which of six 10000 km service slots is next, reading the mileage from the form.
     * Earlier slots get "-", later ones are cleared, and the last 1000 km before a slot's limit
     * switch it to a blinking warning.
     */
    private void nextService() {
        kmInserido = campoKm.getText().toString();
        TextView data1 = (TextView) findViewById(R.id.fidelidade_data1);
        TextView data2 = (TextView) findViewById(R.id.fidelidade_data2);
        TextView data3 = (TextView) findViewById(R.id.fidelidade_data3);
        TextView data4 = (TextView) findViewById(R.id.fidelidade_data4);
        TextView data5 = (TextView) findViewById(R.id.fidelidade_data5);
        TextView data6 = (TextView) findViewById(R.id.fidelidade_data6);
        // Dots are thousand separators added by imprimeKm; for example "19.500" becomes 19500,
        // which falls in the second slot and also passes the 19000 warning check.
        kmInserido = kmInserido.replace(".", "");
        int km = Integer.parseInt(kmInserido);

        if (km <= 10000) {
            data1.setText("Próxima\nRevisão");
            data2.setText("");
            data3.setText("");
            data4.setText("");
            data5.setText("");
            data6.setText("");
            if (km >= 9000){
                data1.setText("ATENÇÃO!\n\nRevisão Imediata");
                // Fading from 0 to 1 alpha over 150 ms, reversed and repeated without end, makes
                // the warning text blink until the view is redrawn.
                Animation startAnimation = new AlphaAnimation(0, 1);
                startAnimation.setDuration(150);
                startAnimation.setStartOffset(150);
                startAnimation.setRepeatMode(Animation.REVERSE);
                startAnimation.setRepeatCount(Animation.INFINITE);
                data1.startAnimation(startAnimation);
            }

        } else if (km <= 20000) {
            data1.setText("-");
            data2.setText("Próxima\nRevisão");
            data3.setText("");
            data4.setText("");
            data5.setText("");
            data6.setText("");
            if (km >= 19000){
                data2.setText("ATENÇÃO!\n\nRevisão Imediata");
                Animation startAnimation = new AlphaAnimation(0, 1);
                startAnimation.setDuration(150);
                startAnimation.setStartOffset(150);
                startAnimation.setRepeatMode(Animation.REVERSE);
                startAnimation.setRepeatCount(Animation.INFINITE);
                data2.startAnimation(startAnimation);
            }

        } else if(km <= 30000) {
            data1.setText("-");
            data2.setText("-");
            data3.setText("Próxima\nRevisão");
            data4.setText("");
            data5.setText("");
            data6.setText("");
            if (km >= 29000){
                data3.setText("ATENÇÃO!\n\nRevisão Imediata");
                Animation startAnimation = new AlphaAnimation(0, 1);
                startAnimation.setDuration(150);
                startAnimation.setStartOffset(150);
                startAnimation.setRepeatMode(Animation.REVERSE);
                startAnimation.setRepeatCount(Animation.INFINITE);
                data3.startAnimation(startAnimation);
            }

        } else if(km <= 40000) {
            data1.setText("-");
            data2.setText("-");
            data3.setText("-");
            data4.setText("Próxima\nRevisão");
            data5.setText("");
            data6.setText("");
            if (km >= 39000){
                data4.setText("ATENÇÃO!\n\nRevisão Imediata");
                Animation startAnimation = new AlphaAnimation(0, 1);
                startAnimation.setDuration(150);
                startAnimation.setStartOffset(150);
                startAnimation.setRepeatMode(Animation.REVERSE);
                startAnimation.setRepeatCount(Animation.INFINITE);
                data4.startAnimation(startAnimation);
            }

        } else if(km <= 50000) {
            data1.setText("-");
            data2.setText("-");
            data3.setText("-");
            data4.setText("-");
            data5.setText("Próxima\nRevisão");
            data6.setText("");
            if (km >= 49000){
                data5.setText("ATENÇÃO!\n\nRevisão Imediata");
                Animation startAnimation = new AlphaAnimation(0, 1);
                startAnimation.setDuration(150);
                startAnimation.setStartOffset(150);
                startAnimation.setRepeatMode(Animation.REVERSE);
                startAnimation.setRepeatCount(Animation.INFINITE);
                data5.startAnimation(startAnimation);
            }

        } else if(km <= 60000) {
            data1.setText("-");
            data2.setText("-");
            data3.setText("-");
            data4.setText("-");
            data5.setText("-");
            data6.setText("Próxima\nRevisão");
            if (km >= 59000){
                data6.setText("ATENÇÃO!\n\nRevisão Imediata");
                Animation startAnimation = new AlphaAnimation(0, 1);
                startAnimation.setDuration(150);
                startAnimation.setStartOffset(150);
                startAnimation.setRepeatMode(Animation.REVERSE);
                startAnimation.setRepeatCount(Animation.INFINITE);
                data6.startAnimation(startAnimation);
            }

        }else{
            data1.setText("-");
            data2.setText("-");
            data3.setText("-");
            data4.setText("-");
            data5.setText("-");
            data6.setText("");
        }
    }


    /**
     * Clearing placa also makes the later empty-field check in onOptionsItemSelected fail, so a
     * bad plate stops the save with the fill-all-fields toast.
     */
    public void placaError(){
        Toast.makeText(this, "Placa Inválida!", Toast.LENGTH_SHORT).show();
        placa = "";
        campoPlaca.setText(placa);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_salvar, menu);
        // Once a save has succeeded, invalidateOptionsMenu rebuilds the menu with its first item,
        // the save entry, hidden.
        if(mState == 1) {
            MenuItem item = menu.getItem(0);
            item.setVisible(false);
        }
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Validation runs in this order: mileage must not drop, the mileage is reformatted, the
        // plate is checked, empty fields stop the save, and only then is the vehicle stored.
        if (item.getItemId() == R.id.salvar) {
            modelo = campoModelo.getText().toString();
            placa = campoPlaca.getText().toString();
            placa = placa.replace("-", "");
            kmInserido = campoKm.getText().toString();
            kmInserido = kmInserido.replace(".", "");
            int kmI = 0;
            // An empty mileage counts as 0 here so the comparison can run; the empty text is
            // rejected later by the all-fields check.
            if (kmInserido.equals("")){
                kmI = 0;
            }
            else {
                kmI = Integer.parseInt(kmInserido);
            }
            int kmG = 0;
            if(veiculo == null){
                kmGravado = "";
                kmG = 0;
            }
            else {
                // The stored mileage is kept with thousand dots, such as "12.500", so those are
                // removed before parsing.
                kmGravado = veiculo.getKm();
                kmGravado = kmGravado.replace(".", "");
                kmG = Integer.parseInt(kmGravado);
            }

            // Any value below the stored mileage only shows a warning; nothing is saved and the
            // fields are left untouched.
            if ((kmI < kmG)) {
                Toast toast = Toast.makeText(this,"Quilometragem informada inferior a gravada a seu veículo. \n\n Por gentileza, atualize corretamente a quilomentragem de seu veículo", Toast.LENGTH_LONG);
                TextView v = toast.getView() == null ? null : (TextView) toast.getView().findViewById(android.R.id.message);
                if( v != null) v.setGravity(Gravity.CENTER);
                toast.show();
            }

            else {
                kmInserido = imprimeKm(kmInserido);
                campoKm.setText(kmInserido);


                // Counts letters and digits after dashes are removed; other characters are not
                // counted but still take up positions.
                int letras = 0;
                int digitos = 0;
                for (int i = 0; i < placa.length(); i++) {
                    char c = placa.charAt(i);
                    if((c >= 'A' && c <='Z') || (c >= 'a' && c <= 'z'))
                        letras++;
                    else if (c >= '0' && c <='9')
                        digitos++;
                }

                // For the 3-letters-plus-4-digits form, the first three must not all be digits and
                // the last four must all be digits. For example "abc1234" is upper-cased and shown
                // as "ABC-1234".
                if(letras == 3 && digitos == 4) {
                    String three = placa.substring(0, 3);
                    String four = placa.substring(3, 7);
                    if (TextUtils.isDigitsOnly(three)) {
                        placaError();
                    }
                    else if (!TextUtils.isDigitsOnly(four)) {
                        placaError();
                    }
                    else {
                        placa = placa.toUpperCase();
                        placa = imprimePlaca(placa);
                        hideSoftKeyboard();
                        campoPlaca.setText(placa);
                    }
                }
                else if(letras == 4 && digitos == 3) {
                    String digito = placa.substring(4, 5);
                    Log.d("Digito........", digito);
                    if (!TextUtils.isDigitsOnly(digito)) {
                        placa = placa.toUpperCase();
                        campoPlaca.setText(placa);
                        hideSoftKeyboard();
                    }
                    else {
                        placaError();
                    }
                }
                else {
                    placaError();
                }

                Log.d("Modelo........", modelo);
                Log.d("Placa.........", placa);
                Log.d("Km Gravado....", kmGravado);
                Log.d("Km Inserido...", kmInserido);

                if (kmInserido.equals("") || modelo.equals("") || placa.equals("")) {
                    Toast toast = Toast.makeText(this, "Por gentileza, preencha todos os campos antes de salvar o Veículo", Toast.LENGTH_SHORT);
                    TextView v = toast.getView() == null ? null : (TextView) toast.getView().findViewById(android.R.id.message);
                    if( v != null) v.setGravity(Gravity.CENTER);
                    toast.show();
                } else {
                    // The record is rebuilt from the form by the helper; a record that already has
                    // an id is updated and one without an id is inserted.
                    VeiculoDados veiculoDados = helper.pegaVeiculo();
                    VeiculoDAO dao = new VeiculoDAO(this);
                    if (veiculoDados.getId() != null) {
                        dao.altera(veiculoDados);
                    } else
                        dao.insere(veiculoDados);
                    dao.close();
                    // The schedule button, now shown, hands on the saved vehicle.
                    veiculo = veiculoDados;

                    hideSoftKeyboard();
                    nextService();
                    agendar.setVisibility(View.VISIBLE);
                    // The schedule button and the loyalty block stay hidden until a save succeeds.
                    RelativeLayout fidelidade = (RelativeLayout) findViewById(R.id.fidelidade_total);
                    fidelidade.setVisibility(View.VISIBLE);
                    mState = 1;
                    invalidateOptionsMenu();

                    Toast toast = Toast.makeText(this, "Veículo " + modelo + " salvo com sucesso!", Toast.LENGTH_SHORT);
                    TextView v = toast.getView() == null ? null : (TextView) toast.getView().findViewById(android.R.id.message);
                    if( v != null) v.setGravity(Gravity.CENTER);
                    toast.show();

                    // Runs last, so the reward dialog or toast is shown on top of the success
                    // toast.
                    alertaAtualizaKm();
                }
            }
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Requires at least seven characters and puts a dash after the third, as in "ABC1234" to
     * "ABC-1234".
     */
    public static String imprimePlaca(String placa) {
        return placa.substring(0, 3) + "-" + placa.substring(3, 7);
    }
    public void hideSoftKeyboard() {
        if (getCurrentFocus() != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
    }
    /**
     * Must run after setContentView, since it looks up the insurance date button and binds it to
     * the managed date dialog.
     */
    public void showDialogOnButtonClick() {
        dataSeguro = (Button) findViewById(R.id.data_seguro);
        dataSeguro.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog(DIALOG_SEGURO);
            }
        });
    }
    /**
     * With showDialog, this is called only the first time the id is shown; later taps reuse the
     * same dialog, which keeps its own last chosen date.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        switch(id) {
            case DIALOG_SEGURO:
                return new DatePickerDialog(this, dpickerListnerSeguro, year_seguro, month_seguro, day_seguro);
        }
        return null;
    }

    /**
     * Writes the chosen insurance date to the form and to "seguroData", and sets "seguroOnlyOne"
     * to "0" in the "Cliente" preferences.
     */
    private DatePickerDialog.OnDateSetListener dpickerListnerSeguro = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            year_seguro = year;
            // DatePicker months start at 0, so one is added before display.
            month_seguro = monthOfYear + 1;
            day_seguro = dayOfMonth;
            String day = "";
            // Day and month are padded to two digits, so day 7 of month 3 is shown as "07/03/"
            // followed by the year.
            if (day_seguro < 10) {
                day = "0" + day_seguro;
            }
            else {
                day = day + day_seguro;
            }
            String month = "" ;
            if (month_seguro < 10) {
                month = "0" + month_seguro;
            }
            else {
                month = month + month_seguro;
            }
            campoSeguro.setText(day+"/"+ month + "/"+ year_seguro);


            String seguro = campoSeguro.getText().toString();

            SharedPreferences sharedPreferences = getSharedPreferences("Cliente", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString("seguroData", seguro);
            editor.putString("seguroOnlyOne", "0");
            editor.apply();

            hideSoftKeyboard();
        }
    };

    /**
     * Strips spaces, "Km", dots, "Máximo" and "=", then puts a thousand dot into the remaining 1
     * to 6 characters. For example "19500" becomes "19.500", "950" stays "950", and an empty
     * result gives "".
     */
    public static String imprimeKm(String km) {
        String afKm = "";
        String semEspaco = km.replace(" ", "");
        String semKmMaiusculo = semEspaco.replace("Km", "");
        String semKmPonto = semKmMaiusculo.replace(".", "");
        String semMaximo = semKmPonto.replace("Máximo", "");
        String semMaiorIgual = semMaximo.replace("=", "");

        int k = semMaiorIgual.length();

        if ((k <= 3) && (k != 0))
            afKm = semMaiorIgual;
        // Lengths 4, 5 and 6 put the dot three characters from the end, as in "1234" to "1.234"
        // and "123456" to "123.456".
        switch(k) {
            case 4:
                afKm = semMaiorIgual.substring(0,1) + "." + semMaiorIgual.substring(1,4);
                break;
            case 5:
                afKm = semMaiorIgual.substring(0,2) + "." + semMaiorIgual.substring(2,5);
                break;
            case 6:
                afKm = semMaiorIgual.substring(0,3) + "." + semMaiorIgual.substring(3,6);
                break;
        }

        // Any value longer than six characters is capped at the text "999.999".
        if(semMaiorIgual.length() > 6) {
            afKm = "999.999";
        }
        return  afKm;
    }

}
