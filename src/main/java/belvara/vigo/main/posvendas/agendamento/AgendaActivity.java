/*
 * Runs the screen for booking a workshop service appointment. If an appointment arrives in the
 * intent, it shows it read-only. Otherwise, if the client code in the "Cliente" preferences is set
 * and no future appointment is stored locally, it walks the user through vehicle, service, dealer,
 * consultant, date and time. Consultants and time slots come from GET requests whose headers carry
 * earlier choices, so the dealer must be picked before the consultant, and the consultant and date
 * before the time. Fields such as dealerOK, vendedor, dataForHorario and kmOk carry those choices
 * from the listeners to the final POST. After a successful POST the screen stores the appointment,
 * a follow-up alert and updated loyalty points, then opens the list screen.
 */
package belvara.vigo.main.posvendas.agendamento;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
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
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import belvara.vigo.R;
import belvara.vigo.main.alertas.AlertasDAO;
import belvara.vigo.main.alertas.AlertasDados;
import belvara.vigo.main.posvendas.agendamento.servico.ServicoTermos;
import belvara.vigo.sidebar.Cliente;
import belvara.vigo.sidebar.veiculo.VeiculoActivity;
import belvara.vigo.sidebar.veiculo.VeiculoDAO;
import belvara.vigo.sidebar.veiculo.VeiculoDados;

/**
 * Most state lives in fields because anonymous listeners and Volley callbacks fill them at
 * different times and the send menu item reads them all together.
 */
public class AgendaActivity extends AppCompatActivity {

    /**
     * Besides showing text, concessionaria, consultorSelected, dataSelected, horarioInSelected and
     * servicoSeleted act as the record of what was chosen: the send handler and the time-slot
     * button treat an empty text as "not chosen yet".
     */
    private EditText km, veiculoSelected, kmInserido,
            addInfo, concessionaria, consultorSelected, dataSelected, servicoSeleted, placa, horarioInSelected;
    private AgendaDados agenda;
    private TextView kmInseridoTexto, cortesia, pontosFidelidade;
    private ImageView imagenSelected; private ToggleButton botaoPontosFidelidade;
    /**
     * mState is 1 while an existing appointment is being viewed; onCreateOptionsMenu then hides
     * the first menu item so nothing can be sent.
     */
    private AgendaHelper helper; public int mState = 0;
    /**
     * Log tag taken from the runtime class name, used when logging raw server responses.
     */
    private String TAG = this.getClass().getSimpleName();

    private Spinner spinnerHorarios, spinnerServicos, spinnerDealer, spinnerConsultor;
    /**
     * veiculoDados is the vehicle whose km is the lower bound in the send check; selecionaVeiculo
     * replaces it with the blank entry or with the chosen vehicle.
     */
    private Button data, horario; private VeiculoDados veiculoDados;
    /**
     * Stored vehicles plus one blank entry appended at the end by selecionaVeiculo.
     */
    private List<VeiculoDados> veiculoDadoses;
    // One queue for all the screen's requests, with its threads stopped in onDestroy.
    private RequestQueue requestQueue;

    //.........Variáveis String para o servidor Web........//...
    private String cod_bravos, placaOK, kmOk, dealerOK, vendedor, dataForHorario, adicionais, horarioInOk, newTime;
    /**
     * vendedorNumber runs parallel to consultorWeb: both start with a placeholder at index 0, so a
     * consultant spinner position maps directly to a seller code. The initial loyalty text here is
     * replaced with "" in onCreate, so nothing about points is sent unless the toggle is switched
     * on.
     */
    private ArrayList<String> vendedorNumber, consultorWeb, hora_in; private String stringPontosFidelidade = "Selecione a chave para 'ON' e resgate seus pontos de fidelidade!";
    /**
     * Whatever this holds when sending is appended to IN_SERVICO2, and it is also shown in the
     * cortesia view.
     */
    private String stringCortesia = "Selecione o serviço para ver a cortesia oferecida por efetuar o agendamento via aplicativo!";
    /**
     * Id passed to showDialog and matched in onCreateDialog to build the date picker.
     */
    static final int DIALOG_DATA = 0;
    /**
     * Loyalty point balance read from preferences; alertOk reduces it and writes it back after a
     * booking succeeds.
     */
    public  int  pontos;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agenda);
        // The queue must exist before any selecionaX method can fire a request; onDestroy stops
        // it.
        requestQueue = Volley.newRequestQueue(this);

        km = (EditText) findViewById(R.id.agenda_km);
        kmInserido = (EditText) findViewById(R.id.agenda_km_gravado);
        kmInseridoTexto = (TextView) findViewById(R.id.km_gravado_texto);
        placa = (EditText) findViewById(R.id.agenda_placa);
        servicoSeleted = (EditText) findViewById(R.id.agenda_servico);

        concessionaria = (EditText) findViewById(R.id.agenda_dealer);
        consultorSelected = (EditText) findViewById(R.id.agenda_consultor);
        dataSelected = (EditText) findViewById(R.id.agenda_data);
        horarioInSelected = (EditText) findViewById(R.id.agenda_horarios);
        addInfo = (EditText) findViewById(R.id.agenda_adicionais);
        spinnerHorarios = (Spinner) findViewById(R.id.spinner_horario);
        spinnerServicos = (Spinner) findViewById(R.id.spinner_serviços);
        spinnerDealer = (Spinner) findViewById(R.id.spinner_dealer);
        spinnerConsultor = (Spinner) findViewById(R.id.spinner_consultor);
        data = (Button) findViewById(R.id.agenda_select_data);
        horario = (Button) findViewById(R.id.agenda_select_horario);
        cortesia = (TextView) findViewById(R.id.agendaCortesia);
        pontosFidelidade = (TextView) findViewById(R.id.agendaFidelidade);

        Intent intent = getIntent();
        // A non-null "agenda" extra switches the screen into view mode below.
        agenda = (AgendaDados) intent.getSerializableExtra("agenda");
        veiculoDados = (VeiculoDados) intent.getSerializableExtra("veiculo");
        SharedPreferences prefs = getSharedPreferences("Cliente", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        // An empty code means the client has not registered yet, which sends the user to the
        // Cliente screen instead of the booking flow.
        cod_bravos = prefs.getString("code", "");
        pontos = prefs.getInt("pontos", 0);
        editor.apply();

        helper = new AgendaHelper(this);

        Button condicoesGerais = (Button) findViewById(R.id.agenda_termos);
        condicoesGerais.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AgendaActivity.this, ServicoTermos.class);
                startActivity(intent);
            }
        });

        // Snapshot of the balance at creation, used only in the redemption message.
        final String  pontosF= Integer.toString(pontos);
        stringPontosFidelidade = "";
        botaoPontosFidelidade = (ToggleButton) findViewById(R.id.tb1);
        botaoPontosFidelidade.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    // The switch relies on the toggle's text being exactly "On" or "Off"; any
                    // other label leaves the message and stringPontosFidelidade unchanged. With
                    // 12000 points, "On" shows the fidelidade_total string; with 4000 it shows
                    // "Você irá resgatar 4000 pontos…". "Off" clears the text that would be sent.
                    String pressed = "" + botaoPontosFidelidade.getText();

                    switch (pressed) {
                        case "On":
                            if (pontos>10000){
                                pontosFidelidade.setText(R.string.fidelidade_total);
                                stringPontosFidelidade = pontosFidelidade.getText().toString();
                            }else {
                                pontosFidelidade.setText("Você irá resgatar " + pontosF + " pontos do programa de fidelidade.");
                                stringPontosFidelidade = pontosFidelidade.getText().toString();
                            }
                            break;

                        case "Off": pontosFidelidade.setText(R.string.sem_resgate); stringPontosFidelidade = "";  break;

                    }
            }
        });

        // View mode: the pickers are hidden and km and the toggle are disabled, so the form only
        // displays the stored appointment until alertReagenda's "Novo" button starts a fresh
        // booking.
        if (agenda != null) {
            setTitle("Agendamento Realizado");
            mState = 1; invalidateOptionsMenu(); alertReagenda(); helper.preencheFormularioAgenda(agenda);
            data.setVisibility(View.INVISIBLE); horario.setVisibility(View.INVISIBLE); spinnerServicos.setVisibility(View.INVISIBLE);
            spinnerDealer.setVisibility(View.INVISIBLE); spinnerConsultor.setVisibility(View.INVISIBLE);
            km.setEnabled(false); botaoPontosFidelidade.setEnabled(false);  helper.preencheFormularioAgenda(agenda);  setTitle("Agendamento Realizado");
           mState = 1; invalidateOptionsMenu();
        } else {
            // New booking for a registered client: agendaPendente decides whether the form may be
            // filled.
            if (!cod_bravos.equals("")) { agendaPendente();
            } else {
                Toast toast = Toast.makeText(getApplicationContext(), "É necessario cadastrar seus dados antes de solicitar um agendamento.", Toast.LENGTH_LONG);
                // Centers the toast text when the toast has a standard message view; custom or
                // absent views are left as they are.
                TextView textView = toast.getView() == null ? null : (TextView) toast.getView().findViewById(android.R.id.message);
                if (textView != null) { textView.setGravity(Gravity.CENTER); }
                // The activity finishes first, then the registration screen is opened so the user
                // returns there rather than to this form.
                toast.show(); finish(); Intent errorIntent = new Intent(this, Cliente.class); startActivity(errorIntent);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Stops the queue's dispatchers so queued requests are not sent after the screen is gone.
        requestQueue.stop();
        super.onDestroy();
    }

    /**
     * Allows a new booking only when the latest stored appointment is no longer in the future. Its
     * date is parsed as dd/MM/yyyy, which gives midnight at the start of that day. On the
     * scheduled day itself, any moment after 00:00 already counts as past, so the form opens.
     */
    private void agendaPendente(){
        //.....verifica se há algum agendamento pendente antes...//..
        AgendaDAO dao = new AgendaDAO(this); List<AgendaDados> agendados = dao.buscaAgenda();
        dao.close();   // só agenda se a data existente já tiver sido executada dela  //..
        // The last entry returned by buscaAgenda is the one checked; earlier entries are ignored.
        if(agendados.size() >0){ String dataPendente = agendados.get(agendados.size() -1).getAgendaData();
            SimpleDateFormat sdfbr = new SimpleDateFormat("dd/MM/yyyy", Locale.US); Date DataAgendada = null;try {DataAgendada = sdfbr.parse(dataPendente);} catch (ParseException e) {e.printStackTrace();}
            long agora = System.currentTimeMillis();  long dataLimite = DataAgendada.getTime();
            // Past appointment: pickers are shown again and the km, date, notes, courtesy and
            // loyalty fields are reset before the pickers are wired, so nothing from the old
            // booking leaks into the new one.
            if (agora > dataLimite) {  data.setVisibility(View.VISIBLE); horario.setVisibility(View.VISIBLE); spinnerServicos.setVisibility(View.VISIBLE);
                spinnerDealer.setVisibility(View.VISIBLE); spinnerConsultor.setVisibility(View.VISIBLE);  km.setEnabled(true); km.setText(""); botaoPontosFidelidade.setEnabled(true);
                dataSelected.setText(""); addInfo.setText(""); cortesia.setText(stringCortesia); pontosFidelidade.setText(stringPontosFidelidade);
                selecionaVeiculo(); selecionaServico(); selecionaDealer(); selecionaHorario(); addInfo.setEnabled(true);
                // year, month and day are seeded with today (month zero-based, as Calendar and
                // DatePickerDialog use) so the date dialog first opens on today.
                Calendar c = Calendar.getInstance(); year = c.get(Calendar.YEAR); month = c.get(Calendar.MONTH); day = c.get(Calendar.DAY_OF_MONTH); showDialogOnButtonClick();
            } else { Log.d("Tem agendamento", dataPendente);
                // A future appointment blocks booking: the dialog cannot be dismissed, and its
                // only button closes the screen.
                AlertDialog.Builder dialogo = new AlertDialog.Builder(this);  dialogo.setTitle("Agendamento Pendente!")
                        .setMessage("Voce tem um agendamento pendente na data de " +dataPendente+
                                "\n\nAntes de solicitar um novo agendamento, compareça na concessionária no horario e data marcada ou exclua o agendamento pendente para solicitar um novo.");
                dialogo.setCancelable(false) .setIcon(R.drawable.logo_vigo) .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override public void onClick(DialogInterface dialog, int which) {   AgendaActivity.this.finish(); } });
                dialogo.create().show();
            }
        } else {
            // No stored appointment: the pickers are wired the same way as for a past one, without
            // resetting the fields.
            selecionaVeiculo(); selecionaServico(); selecionaDealer(); selecionaHorario(); addInfo.setEnabled(true);
            Calendar c = Calendar.getInstance();    year = c.get(Calendar.YEAR);  month = c.get(Calendar.MONTH);   day = c.get(Calendar.DAY_OF_MONTH); showDialogOnButtonClick();
        }
    }

    /**
     * Lets the user of view mode start a new booking or keep viewing. "Novo" clears the id on the
     * intent's appointment, sets mState back to 0 so the send item reappears, and runs the same
     * pending check as a fresh start. "Ver Agenda" only hides the stored-km field and label.
     */
    public void alertReagenda() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle("Agendamento Realizado").setMessage("Deseja efetuar um novo agendamento ou somente ver os dados do agendamento realizado?");
        dialog.setCancelable(false) .setIcon(R.drawable.logo_vigo)
            .setPositiveButton("Novo", new DialogInterface.OnClickListener() {
            @Override public void onClick(DialogInterface dialog, int which) {
               agenda.setId(null); setTitle("Novo Agendamento"); mState = 0; invalidateOptionsMenu(); agendaPendente(); }
        })
            .setNegativeButton("Ver Agenda", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    km.setEnabled(false);   kmInserido.setVisibility(View.INVISIBLE);  kmInseridoTexto.setVisibility(View.INVISIBLE);
                   }
        });
        dialog.create().show();
    }

    /**
     * Fills the service spinner; position 0 is an empty label, so the service field stays empty
     * and sending is refused until a real service is chosen.
     */
    private void selecionaServico() {
        hideSoftKeyboard();
        List<String> labels = new ArrayList<>();
        labels.add(""); labels.add("Revisão 10.000 ou 1 Serviço"); labels.add("Revisão 20.000 ou 2 Serviço");
        labels.add("Revisão 30.000 ou 3 Serviço"); labels.add("Revisão 40.000 ou 4 Serviço"); labels.add("Revisão 50.000 ou 5 Serviço");
        labels.add("Revisão 60.000 ou 6 Serviço"); labels.add("Revisão 70.000 ou 7 Serviço"); labels.add("Revisão 80.000 ou 8 Serviço");
        labels.add("Alinhamento e Balanceamento"); labels.add("Diagnósticos"); labels.add("Outros Serviços");
        ArrayAdapter<String> listaServ = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, labels);
        listaServ.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item); spinnerServicos.setAdapter(listaServ); spinnerServicos.setSelection(0);
        spinnerServicos.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
               // Each label sets the courtesy text that is displayed and later sent. Labels
               // without a case ("Revisão 70.000…" and "Revisão 80.000…") leave stringCortesia at
               // whatever the previous selection set.
               String item = ((TextView) view).getText().toString();
                switch (item) {
                    case "": stringCortesia = "Selecione o serviço para ver a cortesia oferecida por efetuar o agendamento via aplicativo!"; break;
                    case "Revisão 10.000 ou 1 Serviço": stringCortesia = "* GRÁTIS - ALINHAMENTO *"; break;
                    case "Revisão 20.000 ou 2 Serviço": stringCortesia = "* GRÁTIS - LIMPEZA DO AR CONDICIONADO *"; break;
                    case "Revisão 30.000 ou 3 Serviço": stringCortesia = "* GRÁTIS - DESCARBONIZAÇÃO DO MOTOR *"; break;
                    case "Revisão 40.000 ou 4 Serviço": stringCortesia = "* GRÁTIS - OLEO DO MOTOR *"; break;
                    case "Revisão 50.000 ou 5 Serviço": stringCortesia = "* GRÁTIS - ALINHAMENTO *"; break;
                    case "Revisão 60.000 ou 6 Serviço": stringCortesia = "* GRÁTIS - CRISTALIZAÇÃO DE PINTURA *"; break;
                    case "Alinhamento e Balanceamento": stringCortesia = ""; break;
                    case "Diagnósticos": stringCortesia = ""; break;
                    case "Outros Serviços": stringCortesia = ""; break;
                }
                // servicoSeleted receives the label text, which is what IN_SERVICO1 sends.
                cortesia.setText(stringCortesia); servicoSeleted.setText(item); } @Override public void onNothingSelected(AdapterView<?> arg0) { } });
    }

    /**
     * Fills the dealer spinner and maps the chosen position to the dealer code sent as IN_REVENDA:
     * position 1 gives "1", 2 gives "3" and 3 gives "4". The placeholder at position 0 clears the
     * dealer and consultant fields and leaves dealerOK untouched.
     */
    private void selecionaDealer(){
        hideSoftKeyboard();
        List<String> labels = new ArrayList<>();
        labels.add("Selecione o Concessionário"); labels.add("Nova Auto Centro"); labels.add("Nova Auto Norte"); labels.add("Nova Auto Sul");
        ArrayAdapter<String> dealerAgendamento = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, labels);
        dealerAgendamento.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerDealer.setAdapter(dealerAgendamento); spinnerDealer.setSelection(0);
        spinnerDealer.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Any dealer change hides and clears the chosen time, because slots belong to a
                // consultant of the previous dealer.
                TextView textView = (TextView) view; hideHorarios();
                if(textView.getText()=="Selecione o Concessionário") {  concessionaria.setText(""); consultorSelected.setText("");
                } else { concessionaria.setText(textView.getText()); consultorSelected.setText("");
                    switch (position) {
                        case 1: dealerOK = "1"; break; case 2: dealerOK = "3"; break;
                        case 3: dealerOK = "4"; break;
                    }
                    selecionaConsultor();
                }
            }
            @Override public void onNothingSelected(AdapterView<?> arg0) { } });
    }

    /**
     * Reads the dealer text from the same view that concessionaria points to. When it is empty,
     * only the placeholder is offered; otherwise the list is fetched for dealerOK.
     */
    private void selecionaConsultor(){
        hideSoftKeyboard();
        EditText idConcessionaria = (EditText) findViewById(R.id.agenda_dealer);
        String dealerId = idConcessionaria.getText().toString();
        if(dealerId.equals("")){
            ArrayList<String> labels = new ArrayList<>();
            labels.add("Selecione o Consultor");
            ArrayAdapter<String> consultorAg = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, labels);
            spinnerConsultor.setAdapter(consultorAg);
        } else {
           getConsultor();
        }
    }
    /**
     * Fetches the consultants of dealer dealerOK with a GET whose filters travel as headers. Each
     * response rebuilds both parallel lists from the "items" array, taking "nome" for display and
     * "vendedor" for the code. An empty array only shows a toast and leaves the spinner's previous
     * adapter in place. Parse failures are printed, and the progress dialog has already been
     * dismissed by then.
     */
    private void getConsultor(){
        final ProgressDialog pd = ProgressDialog.show( AgendaActivity.this, "", "Buscando...", true);
        String url = "http://api.example:8080/ords/app/bravos/getconsultores";
        StringRequest stringRequest = new StringRequest(StringRequest.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) { Log.d(TAG, response); pd.dismiss();  consultorWeb = new ArrayList<>(); consultorWeb.add("Selecione o Consultor");
                vendedorNumber = new ArrayList<>(); vendedorNumber.add("");
                try {
                    JSONObject jsonResponse = new JSONObject(response);
                    // optString returns "" when "items" is missing, and parsing "" as a JSONArray
                    // throws; the catch below absorbs that.
                    JSONArray jsonArray = new JSONArray(jsonResponse.optString("items"));
                    if (jsonArray.length() == 0) { Toast toast = Toast.makeText(getApplicationContext(), "Sem consultor disponível para esta revenda", Toast.LENGTH_LONG);
                        TextView textView = toast.getView() == null ? null : (TextView) toast.getView().findViewById(android.R.id.message);
                        if(textView != null) textView.setGravity(Gravity.CENTER); toast.show();
                    }else{ spinnerConsultor.setVisibility(View.VISIBLE);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject o = jsonArray.getJSONObject(i);
                            String itemConsultor = o.optString("nome"); String vendedorNumero = o.optString("vendedor");
                            consultorWeb.add(itemConsultor);
                            vendedorNumber.add(vendedorNumero);
                        }
                        // The spinner is rebuilt only after both lists are complete, so positions
                        // in the two lists stay aligned.
                        criarSpinnerConsultor();
                    }
                } catch (Exception e) { e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                    volleyResponseError(error, pd);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // IN_REVENDA is read when the request is sent, so it carries the dealerOK set by
                // the most recent dealer selection.
                Map<String, String> params = new HashMap<>(); params.put("IN_EMPRESA", "6"); params.put("IN_REVENDA", dealerOK);
                params.put("IN_DEPARTAMENTO", "2");
                return params;
            }
        };
        requestQueue.add(stringRequest);
    }
    /**
     * Binds consultorWeb to the spinner. A selection's position indexes vendedorNumber. For items
     * A (vendedor 12) and B (vendedor 7), the lists become [placeholder, A, B] and ["", "12",
     * "7"]; choosing B at position 2 sets vendedor to "7".
     */
    private void criarSpinnerConsultor(){ ArrayAdapter<String> consultorAg2 = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, consultorWeb);
        consultorAg2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item); spinnerConsultor.setAdapter(consultorAg2); spinnerConsultor.setSelection(0);
        spinnerConsultor.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
               // Changing the consultant invalidates any chosen time slot.
               TextView textView2 = (TextView) view; hideHorarios();
                if(textView2.getText()=="Selecione o Consultor"){ consultorSelected.setText("");
                } else { consultorSelected.setText(textView2.getText()); vendedor = vendedorNumber.get(position);
                } }
            @Override public void onNothingSelected(AdapterView<?> arg0) { }
        });
    }
    /**
     * Clearing horarioInSelected is what forces a new slot lookup, since sending requires a
     * non-empty time.
     */
    public void hideHorarios(){ spinnerHorarios.setVisibility(View.INVISIBLE); horarioInSelected.setText(""); }

        /**
         * Checks the picked date against today, built from a yyyy-MM-dd string cut into its parts;
         * month1 is zero-based and becomes 1-based here. A date is rejected when its year is
         * earlier, when its month is earlier within the same or an earlier year, or when its year,
         * month and day are all at or before today's. Today itself fails the last test, so the
         * earliest accepted day is tomorrow.
         */
        private DatePickerDialog.OnDateSetListener dpickerListnerData = new DatePickerDialog.OnDateSetListener() {  @Override   public void onDateSet(DatePicker view, int year1, int month1, int day1) {
            Calendar c = Calendar.getInstance(); String dateSetDataAtual = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(c.getTime());
            int dayDataAtual = Integer.valueOf(dateSetDataAtual.substring(8, 10)); int monthDataAtual = Integer.valueOf(dateSetDataAtual.substring(5, 7));
            int yearDataAtual = Integer.valueOf(dateSetDataAtual.substring(0, 4)); year = year1; month = month1 + 1; day = day1;
            if (yearDataAtual > year) { Toast.makeText(getApplicationContext(), "Por gentileza, selecione uma data superior a data atual", Toast.LENGTH_LONG).show(); dataSelected.setText("");
            }else{ if (monthDataAtual > month && yearDataAtual >= year) {Toast.makeText(getApplicationContext(), "Por gentileza, selecione uma data superior a data atual", Toast.LENGTH_LONG).show(); dataSelected.setText("");
                }else { if (yearDataAtual >= year && monthDataAtual >= month && dayDataAtual >= day) {Toast.makeText(getApplicationContext(), "Por gentileza, selecione uma data superior a data atual", Toast.LENGTH_LONG).show(); dataSelected.setText("");
                    }else {
                        // Day and month are zero-padded. Day 5 with month index 2 become "05" and
                        // "03", so dataForHorario is "0503" followed by the four-digit year, and
                        // the field shows 05/03/ plus the year.
                        String dayPresuntaEntrada = String.valueOf(day); if(dayPresuntaEntrada.length() == 1){ dayPresuntaEntrada = "0" + dayPresuntaEntrada;}
                        String monthPresuntaEntrada = String.valueOf(month); if(monthPresuntaEntrada.length() == 1){ monthPresuntaEntrada = "0" + monthPresuntaEntrada;}
                        /* Coloca as datas escolhida em um String que formata os dados para encontrar os horarios do cliente*/
                        dataForHorario = dayPresuntaEntrada +""+ monthPresuntaEntrada +""+ year;
                        String saidaPresuntaEntrada = dayPresuntaEntrada + "/" + monthPresuntaEntrada + "/" + year; dataSelected.setText(saidaPresuntaEntrada);
                    }
                } }
            // Runs after every pick, accepted or not, because slots depend on the date.
            hideHorarios();
        }
    };
    /**
     * Only wires the button; the dialog itself is built in onCreateDialog.
     */
    public void showDialogOnButtonClick() { data.setOnClickListener(new View.OnClickListener() { @Override public void onClick(View v) { showDialog(DIALOG_DATA); } }); }
    /**
     * Shared by the seeding code, which writes a zero-based month, and the date listener, which
     * writes a 1-based month.
     */
    int year, month, day;

    @Override    protected Dialog onCreateDialog(int id) {
        // Any id other than DIALOG_DATA gets no dialog.
        if (id == DIALOG_DATA) { return new DatePickerDialog(this, dpickerListnerData, year, month, day);    }
        return null;    }

    /**
     * Loads the stored vehicles and appends a blank entry (modelo "") as a marker. Size 2 means
     * exactly one real vehicle, which is filled in directly. A larger size makes the button open a
     * spinner with the blank entry preselected. Size 1 means none are stored, which sends the user
     * to the vehicle screen.
     */
    private void selecionaVeiculo(){
        hideSoftKeyboard();
        VeiculoDAO dao = new VeiculoDAO(this); veiculoDadoses = dao.buscaVeiculos(); dao.close();
        veiculoDados = new VeiculoDados(); veiculoDados.setModelo(""); veiculoDadoses.add(veiculoDados); int last = veiculoDadoses.size() - 1;

        if (veiculoDadoses.size() == 2){ veiculoDados = veiculoDadoses.get(last - 1); preencheVeiculo();
        }else{ if(veiculoDadoses.size() > 2) {
                Button buttonSelecionaVeiculo = (Button) findViewById(R.id.botao_agenda_veiculo); buttonSelecionaVeiculo.setOnClickListener(new View.OnClickListener() {
                    @Override public void onClick(View v) { Spinner spinnerVeiculos = (Spinner) findViewById(R.id.spinner_veiculos);
                        ArrayAdapter<VeiculoDados> arrayAdapter = new ArrayAdapter<>(AgendaActivity.this, android.R.layout.simple_spinner_dropdown_item);
                        arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);  arrayAdapter.addAll(veiculoDadoses);
                        // Preselecting the last position, the blank entry, means no real vehicle
                        // is filled in until the user picks one.
                        spinnerVeiculos.setAdapter(arrayAdapter); spinnerVeiculos.setSelection(veiculoDadoses.size() - 1);
                        spinnerVeiculos.setVisibility(View.VISIBLE); spinnerVeiculos.performClick();  spinnerVeiculos.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            @Override public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                veiculoDados = veiculoDadoses.get(position);
                                // Picking the blank entry clears the photo, plate, km and model
                                // and keeps the spinner visible; a real vehicle fills the form and
                                // hides it.
                                if(veiculoDados.getModelo().equals("")){ imagenSelected = (ImageView) findViewById(R.id.agenda_foto_car);
                                    imagenSelected.setImageResource(R.drawable.car_icon); imagenSelected.setScaleType(ImageView.ScaleType.FIT_XY);
                                    placa = (EditText) findViewById(R.id.agenda_placa); placa.setText(""); km = (EditText) findViewById(R.id.agenda_km); km.setText("");
                                    veiculoSelected = (EditText) findViewById(R.id.agenda_veiculo); veiculoSelected.setText("");
                                } else {preencheVeiculo(); spinnerVeiculos.setVisibility(View.INVISIBLE);} }
                            @Override public void onNothingSelected(AdapterView<?> arg0) { }
                        }); } }); } else {
                Toast toast = Toast.makeText(getApplicationContext(), "É necessario cadastrar seu veículo antes de solicitar um agendamento.", Toast.LENGTH_LONG);
                TextView textView = toast.getView() == null ? null : (TextView) toast.getView().findViewById(android.R.id.message);
                if (textView != null) { textView.setGravity(Gravity.CENTER); }
                toast.show(); finish(); Intent errorIntent = new Intent(this, VeiculoActivity.class); startActivity(errorIntent); }
        } }
    /**
     * Copies the chosen vehicle into the form. Its stored km goes into kmInserido for display,
     * while the send check compares against veiculoDados.getKm(). The photo is decoded from its
     * path and scaled to 500x375. If decoding gives null, the previous image stays, with only the
     * scale type set.
     */
    private void preencheVeiculo() {
        veiculoSelected = (EditText) findViewById(R.id.agenda_veiculo); veiculoSelected.setText(veiculoDados.getModelo());
        placa = (EditText) findViewById(R.id.agenda_placa); placa.setText(veiculoDados.getPlaca());

        kmInserido.setText(veiculoDados.getKm());

        imagenSelected = (ImageView) findViewById(R.id.agenda_foto_car);
        String caminhoImagem = veiculoDados.getCaminhoFoto();
        if (caminhoImagem != null) { Bitmap bitmap = BitmapFactory.decodeFile(caminhoImagem);
            if (bitmap != null) { Bitmap bitmapReduzido = Bitmap.createScaledBitmap(bitmap, 500, 375, true);   imagenSelected.setImageBitmap(bitmapReduzido); }
            imagenSelected.setScaleType(ImageView.ScaleType.FIT_XY); helper.carregaImagem(caminhoImagem);
        } else { imagenSelected.setImageResource(R.drawable.car_icon); imagenSelected.setScaleType(ImageView.ScaleType.FIT_XY); }
        Toast toast = Toast.makeText(this, "Para um correto agendamento, atualize a quilometragem de seu Veículo!", Toast.LENGTH_LONG);
        TextView textView = toast.getView() == null ? null : (TextView) toast.getView().findViewById(android.R.id.message);
        if(textView != null) textView.setGravity(Gravity.CENTER); toast.show();
    }

    /**
     * Wires the time button. It requires a dealer, a consultant and a date, then fetches the
     * consultant's free slots for dataForHorario and fills the time spinner with their start
     * times.
     */
    private void selecionaHorario() {
        hideSoftKeyboard();
        horario.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EditText idConcessionaria = (EditText) findViewById(R.id.agenda_dealer); String dealerId = idConcessionaria.getText().toString();
                EditText idConsultor = (EditText) findViewById(R.id.agenda_consultor); String consultorId = idConsultor.getText().toString();
                String data = dataSelected.getText().toString();

                // All three must be set because the request headers use vendedor and
                // dataForHorario, which only those pickers fill.
                if(dealerId.equals("") || consultorId.equals("") || data.equals("")) {
                    spinnerHorarios.setVisibility(View.INVISIBLE);
                    Toast toast = Toast.makeText(getApplicationContext(), "Por gentileza, preencha os campos de Concessionária, Consultor e Data para buscar um horário ao seu agendamento", Toast.LENGTH_LONG);
                    TextView textView = toast.getView() == null ? null : (TextView) toast.getView().findViewById(android.R.id.message);
                    if(textView != null) textView.setGravity(Gravity.CENTER); toast.show();
                } else {
                    final ProgressDialog pd = ProgressDialog.show(AgendaActivity.this, "", "Buscando...", true);
                    String url = "http://api.example:8080/ords/app/bravos/getgradehoraria";
                    StringRequest stringRequest = new StringRequest(StringRequest.Method.GET, url, new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) { Log.d(TAG, response); pd.dismiss(); hora_in= new ArrayList<>();//.....adiciona os horários na lista.
                        hora_in.add("Selecione o Horário");
                            try { //..............cria o objeto json a partir do retorno texto//...
                                JSONObject jsonResponse = new JSONObject(response);
                                //......cria o array json a partir da string items//..
                                JSONArray jsonArray = new JSONArray(jsonResponse.optString("items"));
                                if (jsonArray.length() == 0) {
                                    Toast toast = Toast.makeText(getApplicationContext(), "Não há horários disponíveis para a data solicitada. Por gentileza, selecione outra data.", Toast.LENGTH_LONG);
                                    TextView textView = toast.getView() == null ? null : (TextView) toast.getView().findViewById(android.R.id.message);
                                    if(textView != null) textView.setGravity(Gravity.CENTER); toast.show();}
                                else {spinnerHorarios.setVisibility(View.VISIBLE);
                                    // extrai a hora de início (HH:mm) de cada item//..
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject o = jsonArray.getJSONObject(i);
                                        // Keeps characters 11 to 15 of each start value. A value
                                        // shorter than 16 characters throws here, and the catch
                                        // keeps the slots read so far.
                                        String horaInicio = o.optString("out_hr_inicio").substring(11, 16);
                                        hora_in.add(horaInicio);                                    }
                                }
                            } catch (Exception e) {  e.printStackTrace(); pd.dismiss();  }
                            //.....cria o adaptador do spinner de horários//.....
                            ArrayAdapter<String> hora = new ArrayAdapter<>(AgendaActivity.this, android.R.layout.simple_spinner_dropdown_item, hora_in);
                            spinnerHorarios.setAdapter(hora); spinnerHorarios.setSelection(0);  spinnerHorarios.performClick();
                            spinnerHorarios.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                @Override public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                    TextView textView = (TextView) view;
                                    // The placeholder clears the chosen time, so sending stays
                                    // blocked until a real slot is picked.
                                    if(textView.getText()=="Selecione o Horário"){ horarioInSelected.setText("");
                                    } else { horarioInSelected.setText(textView.getText()); } }
                                @Override public void onNothingSelected(AdapterView<?> arg0) { } });
                        }
                    },new Response.ErrorListener() {
                        @Override public void onErrorResponse(VolleyError error) {
                            volleyResponseError(error, pd);
                        }
                    }) {
                        @Override public Map<String, String> getHeaders() throws AuthFailureError {
                            // Both values are read when the request is sent, so they reflect the
                            // latest consultant and date selections.
                            Map<String, String> params = new HashMap<>();  params.put("IN_VENDEDOR", vendedor); params.put("IN_DATA", dataForHorario);
                            return params;
                        }
                    };
                    requestQueue.add(stringRequest);
                }
            }
        });
    }

    @Override public boolean onCreateOptionsMenu(Menu menu) { getMenuInflater().inflate(R.menu.menu_enviar, menu);
        // With mState 1 the first item of menu_enviar is hidden; menu changes take effect through
        // the invalidateOptionsMenu calls elsewhere.
        if(mState == 1) { menu.getItem(0).setVisible(false); }  return true;
    }
    /**
     * Only acts when a view has focus, since the window token comes from that view.
     */
    public void hideSoftKeyboard() { if (getCurrentFocus()!=null) { InputMethodManager inputMethodManager = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);    }    }

    /**
     * Handles the send item. Dots are removed from the typed km ("12.345" becomes 12345, and empty
     * becomes 0), and it must not be below the vehicle's stored km. The field is then rewritten
     * through VeiculoActivity.imprimeKm. A new appointment (null id) needs all six fields filled
     * before the confirmation dialog appears. An appointment with an id just closes the screen.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {  if (item.getItemId() == R.id.enviar) { hideSoftKeyboard();  adicionais = addInfo.getText().toString();
            // This agenda object and dao are handed to enviaAgenda and are written to the local
            // database only after the server accepts the booking.
            final AgendaDados agenda = helper.pegaAgenda(); final AgendaDAO dao = new AgendaDAO(this);
            kmOk = km.getText().toString(); kmOk = kmOk.replace(".","");//.......pega a informação verifica se possue alguma quantidade...
            if(kmOk.equals("")) { kmOk = "0"; } // converte a informação do objeto String para inteiro....
            int kmOkInt = Integer.parseInt(kmOk); // cria um objeto kmVeiculoInt recebendo o valor do km do veículo no banco de dados na versão int.
            String kmVeiculo = veiculoDados.getKm();
            kmVeiculo = kmVeiculo.replace(".","");
            if(kmVeiculo.equals("")) { kmVeiculo = "0"; } // converte a informação do objeto String para inteiro....
            int kmVeiculoInt = Integer.parseInt(kmVeiculo);
            //........verifica se a quantidade de km preenchida é inferior ao executado no veículo.//....
            if (kmOkInt < kmVeiculoInt){ Toast toast = Toast.makeText(this, "Quilometragem informada inferior a gravada a seu veículo. \n\n Por gentileza, insira corretamente a quilomentragem de seu veículo", Toast.LENGTH_LONG);
                TextView textView = toast.getView() == null ? null : (TextView) toast.getView().findViewById(android.R.id.message);
                if(textView != null) textView.setGravity(Gravity.CENTER); toast.show();
            } else {
                kmOk = VeiculoActivity.imprimeKm(kmOk); km.setText(kmOk);
                if(agenda.getId() == null){ if ( (!placa.getText().toString().equals("")) && (!servicoSeleted.getText().toString().equals("")) &&
                        (!concessionaria.getText().toString().equals("")) && (!consultorSelected.getText().toString().equals("")) &&
                        (!dataSelected.getText().toString().equals("")) && (!horarioInSelected.getText().toString().equals(""))
                        ) {
                    // Spaces and dashes are removed, so "ABC-1234" is sent as "ABC1234".
                    placaOK = placa.getText().toString();  placaOK = placaOK.replace(" ","");  placaOK = placaOK.replace("-","");
                   horarioInOk = horarioInSelected.getText().toString(); horarioInOk = horarioInOk.replace(":","");

                    // The end time is the start plus 30 minutes: "09:45" gives horarioInOk "0945"
                    // and newTime "1015".
                    SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm", Locale.US); Date initalizeDate = null;  try { initalizeDate = dateFormat.parse(horarioInSelected.getText().toString()); } catch (ParseException e) { e.printStackTrace(); }

                    Calendar cal = Calendar.getInstance(); cal.setTime(initalizeDate);  cal.add(Calendar.MINUTE, 30);
                    newTime = dateFormat.format(cal.getTime()); newTime = newTime.replace(":","");

                    // The field now holds imprimeKm's formatted text, so " Km", dots and "Máximo =
                    // " are stripped to get back plain digits for IN_KILOMETRAGEM.
                    kmOk = km.getText().toString(); kmOk = kmOk.replace(" Km","");  kmOk = kmOk.replace(".",""); kmOk = kmOk.replace("Máximo = ","");

                    AlertDialog.Builder dialog = new AlertDialog.Builder(this);
                    dialog.setTitle("CONFIRMAR AGENDAMENTO?").setMessage("Ao confirmar o agendamento, declaro que li e concordo com os termos de Serviço. \uD83D\uDCC6");
                    dialog.setCancelable(false).setIcon(R.drawable.logo_vigo).setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        // Only OK sends; "Ver Termos" opens the terms and cancels, leaving the
                        // form as it was.
                        public void onClick(DialogInterface dialog, int which) { enviaAgenda(agenda, dao); }
                    }).setNegativeButton("Ver Termos", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            Intent intent = new Intent(AgendaActivity.this, ServicoTermos.class);
                            startActivity(intent);
                            dialog.cancel();
                        }
                    });
                    AlertDialog alert = dialog.create();   alert.show();
                } else{
                    Toast toast = Toast.makeText(this, "É necessario o preenchimento de todos os campos para solicitar um agendamento", Toast.LENGTH_SHORT);
                    TextView textView = toast.getView() == null ? null : (TextView) toast.getView().findViewById(android.R.id.message);
                    if(textView != null) textView.setGravity(Gravity.CENTER); toast.show();
                } } else { this.finish(); }
            }
        } return super.onOptionsItemSelected(item);
    }
    /**
     * POSTs the booking as form parameters. On a response, "OUT_CONTATO" is saved as
     * codigoAgendamento (empty if the JSON cannot be read), the appointment is inserted locally,
     * the DAO is closed and alertOk runs. On a Volley error only a toast is shown, nothing is
     * stored and the DAO stays open.
     */
    private void enviaAgenda(final AgendaDados agenda, final AgendaDAO dao) {
        final ProgressDialog pd = ProgressDialog.show(this, "", "Agendando...", true);
        String url = "http://api.example:8080/ords/app/bravos/putnovadata";
        StringRequest stringRequest = new StringRequest(StringRequest.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                 Log.d(TAG, response); String codAgendamento="";  try { JSONObject objAgendamento = new JSONObject(response); codAgendamento = objAgendamento.optString("OUT_CONTATO");  } catch (Exception e) {e.printStackTrace(); pd.dismiss();  }
                SharedPreferences prefs = getSharedPreferences("Cliente", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = prefs.edit(); editor.putString("codigoAgendamento", codAgendamento); editor.apply();

                dao.insereAgenda(agenda); dao.close();    // exibe o alerta de confirmação do agendamento //..
                alertOk();   pd.dismiss();
            }
        },new Response.ErrorListener() {
            @Override public void onErrorResponse(VolleyError error) { volleyResponseError(error, pd); }
        } ) { @Override    public Map<String, String> getParams() throws AuthFailureError {
                // Notes, loyalty text and courtesy text travel together in IN_SERVICO2, joined by
                // " | ".
                String adicionaisWeb = adicionais + " | "+ stringPontosFidelidade + " | "+ stringCortesia;
                Map<String, String> params = new HashMap<String, String>();  params.put("IN_CLIENTE", cod_bravos); params.put("IN_EMPRESA", "6"); params.put("IN_REVENDA", dealerOK);
                params.put("IN_VENDEDOR", vendedor); params.put("IN_MODELO", veiculoSelected.getText().toString());
               params.put("IN_SERVICO1", servicoSeleted.getText().toString());  params.put("IN_SERVICO2", adicionaisWeb); params.put("IN_KILOMETRAGEM", kmOk);
               // Start and end are ddMMyyyy followed by HHmm: date "0503" plus the year with slot
               // 09:45 gives the date part followed by "0945" for start and "1015" for the end.
               params.put("IN_PLACA", placaOK); params.put("IN_DTA_AGENDAMENTO", dataForHorario+horarioInOk); params.put("IN_DTA_TERMINO", dataForHorario+newTime);
                return params;  }
        };
        requestQueue.add(stringRequest);
    }



    /**
     * Runs after a successful booking. With the toggle "On", 10000 points are taken from balances
     * above 10000 (12500 becomes 2500), and smaller balances drop to 0 (8000 becomes 0). "Off"
     * keeps the balance. The confirmation window runs from one to five days after the appointment
     * date; if that date cannot be parsed, both calendars keep the current moment.
     */
    public void alertOk(){  String pressed = "" + botaoPontosFidelidade.getText(); switch (pressed) { case "On": if (pontos>10000){ pontos=pontos-10000;} else{pontos=0;} break; }
        // Seta o valor atual  //
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.US); Calendar checkOne = Calendar.getInstance();   Calendar CheckFive = Calendar.getInstance();   try { checkOne.setTime(dateFormat.parse(dataSelected.getText().toString())); checkOne.add(Calendar.DATE, 1);
        } catch (Exception e) { Log.d("Error....", e.toString()); }    try { CheckFive.setTime(dateFormat.parse(dataSelected.getText().toString())); CheckFive.add(Calendar.DATE, 5);
        } catch (Exception e) { Log.d("Error....", e.toString()); }

        // dataAgendada reads like "05/03/yyyy - às 09:45" and is used in the preferences, the
        // alert record and the dialog.
        String checkOneOk =  dateFormat.format(checkOne.getTime()); String CheckFiveOk =  dateFormat.format(CheckFive.getTime());String  pontosFidelidadeOk = Integer.toString(pontos); String dataAgendada = dataSelected.getText().toString() + " - às " + horarioInSelected.getText().toString();
        SharedPreferences prefs = getSharedPreferences("Cliente", Context.MODE_PRIVATE);  SharedPreferences.Editor editor = prefs.edit();
        // These preference keys hold the confirmation window, the appointment text and the new
        // point balance; pontos is written even when unchanged.
        editor.putString("checkOne",  checkOneOk); editor.putString("CheckFive",  CheckFiveOk); editor.putString("dataHora", dataAgendada); editor.putInt("pontos", pontos); editor.apply();
        Log.d("checkOne..", checkOneOk); Log.d("CheckFive..", CheckFiveOk); Log.d("PontosFidelidade..", pontosFidelidadeOk);

        AlertasDados alertas = new AlertasDados(); alertas.setAlertaTipo("Serviço Agendado");
        alertas.setAlertaVeiculo("Reagate seus pontos confirmando a execução do serviço agendado!");
        alertas.setAlertasDescricao("Você efetuou um agendamento na Nova Auto na data de "+ dataAgendada  +". \n\n Confirme a execução do serviço de "+ checkOneOk  +" (um após dia após a retirada do veículo) até "+ CheckFiveOk +" e ganhe 2.000 pontos no programa de fidelidade da Nova Auto!");
        alertas.setAlertaData(dataAgendada);
        alertas.setAlertaPontos("2.000 pontos");
        alertas.setAlertaPlaca("-");
        alertas.setAlertaKm("-");
        // One alert record is stored per successful booking, with placeholder "-" for plate and
        // km.
        AlertasDAO daoA = new AlertasDAO(this);    daoA.insere(alertas);daoA.close();

        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle("Agendamento efetuado com sucesso! ");
        dialog.setMessage("Você efetuou um agendamento na Nova Auto na data de "+dataAgendada+". " +
                "\n\nConfirme a execução do serviço de "+checkOneOk+" (um após dia após a retirada do veículo) até "+CheckFiveOk+" e ganhe 2.000 pontos no PROGRAMA FIDELIDADE da Nova Auto!");
        dialog.setIcon(R.drawable.logo_vigo);
        // OK opens the appointment list and closes this screen so back does not return to a
        // submitted form.
        dialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                Intent intent = new Intent(AgendaActivity.this, AgendaLista.class);
                startActivity(intent);
                dialog.cancel();
                AgendaActivity.this.finish();
            }
        });
        dialog.show();
    }

    /**
     * Shows one centered toast per Volley error type and always dismisses the progress dialog.
     * NoConnectionError is tested before NetworkError because in Volley it is a subclass of
     * NetworkError; the reverse order would hide its message. Error types not listed get no toast,
     * only the dismissal.
     */
    private void volleyResponseError(VolleyError error, ProgressDialog pd) {
        if (error instanceof TimeoutError) {
            Toast toast = Toast.makeText(getApplicationContext(), "Time out ErrorPor gentileza, verifique sua conexão com a internet.", Toast.LENGTH_SHORT);
            TextView textView = toast.getView() == null ? null : (TextView) toast.getView().findViewById(android.R.id.message);
            if(textView != null) textView.setGravity(Gravity.CENTER); toast.show(); }
        else if (error instanceof NoConnectionError) {
            Toast toast = Toast.makeText(getApplicationContext(), "Sem conexãoPor gentileza, ative sua conexão com a internet.", Toast.LENGTH_SHORT);
            TextView textView = toast.getView() == null ? null : (TextView) toast.getView().findViewById(android.R.id.message);
            if(textView != null) textView.setGravity(Gravity.CENTER); toast.show(); }
        else if (error instanceof AuthFailureError) {
            Toast toast = Toast.makeText(getApplicationContext(), "Erro na autenticação dos dadosPor gentileza, verifique sua conexão com a internet.", Toast.LENGTH_SHORT);
            TextView textView = toast.getView() == null ? null : (TextView) toast.getView().findViewById(android.R.id.message);
            if(textView != null) textView.setGravity(Gravity.CENTER); toast.show(); }
        else if (error instanceof NetworkError) {
            Toast toast = Toast.makeText(getApplicationContext(), "Erro de rede Por gentileza, verifique sua conexão com a internet.", Toast.LENGTH_SHORT);
            TextView textView = toast.getView() == null ? null : (TextView) toast.getView().findViewById(android.R.id.message);
            if(textView != null) textView.setGravity(Gravity.CENTER); toast.show(); }
        else if (error instanceof ServerError) {
            // Any server error is reported as the chosen slot having been taken meanwhile,
            // whatever the server actually returned.
            Toast toast = Toast.makeText(getApplicationContext(), "Erro de servidor! Horário preenchido enquanto você solicitava o agendamento. Por gentileza, selecione outro horário", Toast.LENGTH_SHORT);
            TextView textView = toast.getView() == null ? null : (TextView) toast.getView().findViewById(android.R.id.message);
            if(textView != null) textView.setGravity(Gravity.CENTER); toast.show(); }
        else if (error instanceof ParseError) {
            Toast toast = Toast.makeText(getApplicationContext(), "JSON Parse Error", Toast.LENGTH_SHORT);
            TextView textView = toast.getView() == null ? null : (TextView) toast.getView().findViewById(android.R.id.message);
            if(textView != null) textView.setGravity(Gravity.CENTER); toast.show();
        }
        // Dismissing here, at the end of every branch, keeps a failed request from leaving the
        // dialog on screen.
        pd.dismiss(); }

}//Fim AgendaActivity.........................................
