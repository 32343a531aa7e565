/*
 * Robolectric tests for after-sales flows: booking a service, the appointment list and
 * small-repair requests. setUp starts a local DealerServer on a free port and routes HTTP through
 * it as a proxy. It also seeds the customer preferences with 3000 points and stores one vehicle
 * whose photo file does not exist; tearDown stops the server and clears the proxy. Work that
 * finishes off the main thread is awaited with espera, which alternately idles the main looper and
 * sleeps until a condition holds. preencheAgenda fills the booking form in a fixed order: service,
 * dealer, consultant, date, time, km. The consultant and time spinners fill only after the earlier
 * choices, so each is awaited. Results are then read back from the DAOs, the preferences and the
 * server itself.
 */
package belvara.vigo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;

import belvara.vigo.main.alertas.AlertasDAO;
import belvara.vigo.main.alertas.AlertasDados;
import belvara.vigo.main.alertas.AlertasLista;
import belvara.vigo.main.posvendas.PosVendasLista;
import belvara.vigo.main.posvendas.agendamento.AgendaActivity;
import belvara.vigo.main.posvendas.agendamento.AgendaDAO;
import belvara.vigo.main.posvendas.agendamento.AgendaDados;
import belvara.vigo.main.posvendas.agendamento.AgendaLista;
import belvara.vigo.main.posvendas.agendamento.AgendaListaItem;
import belvara.vigo.main.posvendas.agendamento.servico.ServicoTermos;
import belvara.vigo.main.posvendas.funilaria.PequenosReparos;
import belvara.vigo.sidebar.Cliente;
import belvara.vigo.sidebar.veiculo.VeiculoDAO;
import belvara.vigo.sidebar.veiculo.VeiculoDados;
import belvara.vigo.stubs.DealerServer;

@RunWith(RobolectricTestRunner.class)
public class PosVendasTest {

    private final Context ctx = RuntimeEnvironment.getApplication();
    /**
     * Dates shown on screen are compared in dd/MM/yyyy. Locale.US keeps the digits plain ASCII.
     */
    private final SimpleDateFormat br = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
    private HttpServer server;
    private SharedPreferences cliente;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port; the real port is read back from the server
        // address.
        server = DealerServer.start(0);
        // With these properties set, HttpURLConnection sends plain HTTP requests through the local
        // server, whatever host the app names.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        cliente = ctx.getSharedPreferences("Cliente", Context.MODE_PRIVATE);
        // The "code" key is required for booking; semCodigoDeClienteAbreCadastro removes it to
        // reach the registration path.
        cliente.edit().putString("nome", "Maria").putString("cpf", "12345678900").putString("code", "12345678900")
                .putInt("pontos", 3000).apply();
        VeiculoDados v = new VeiculoDados();
        v.setModelo("Gol"); v.setPlaca("ABC-1234"); v.setKm("10.000");
        // The path points at a file that is never created, so every screen must handle a vehicle
        // photo it cannot load.
        v.setCaminhoFoto(ctx.getFilesDir() + "/apagada.jpg"); // a photo file that is gone
        ShadowBitmapFactory.setAllowInvalidImageData(false); // as on a device: no bitmap from a missing file
        VeiculoDAO dao = new VeiculoDAO(ctx); dao.insere(v); dao.close();
    }

    @After
    public void tearDown() {
        server.stop(0);
        // Clearing the proxy stops later tests from routing requests through a stopped server.
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    private static void espera(Callable<Boolean> ok) throws Exception {
        // Polls at most 500 times. Each pass advances the main looper 20 ms and sleeps 20 ms of
        // real time so background threads can progress, roughly 10 s of wall time at most. The
        // final assert fails if the condition never held.
        for (int i = 0; i < 500 && !ok.call(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        assertTrue(ok.call());
    }

    private static Intent proxima(Activity a, Class<?> esperada) {
        // A missing intent makes the next line throw NullPointerException rather than a failed
        // assertion.
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(esperada.getName(), i.getComponent().getClassName());
        return i;
    }

    private static String texto(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String texto(android.app.Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    private static void escolhe(Activity a, int spinner, int posicao) {
        ((Spinner) a.findViewById(spinner)).setSelection(posicao, false);
        // The 50 ms of looper time lets the spinner's posted selection callback run before the
        // caller reads the screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    private static AlertDialog dialogo() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static void clica(int botao) {
        dialogo().getButton(botao).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void escolheData(Activity a, Calendar c) {
        a.findViewById(R.id.agenda_select_data).performClick();
        // The date picker is taken from the activity's managed dialogs under id 0. updateDate
        // followed by the positive button fires the app's date listener.
        DatePickerDialog d = (DatePickerDialog) shadowOf(a).getDialogById(0);
        d.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** From AgendaLista with no appointment up to a chosen free time at Nova Auto Sul; returns the date. */
    private Calendar preencheAgenda(final AgendaActivity a) throws Exception {
        // Service position 1 fills both the free-courtesy text and the service label.
        escolhe(a, R.id.spinner_serviços, 1);
        assertEquals("* GRÁTIS - ALINHAMENTO *", texto(a, R.id.agendaCortesia));
        assertEquals("Revisão 10.000 ou 1 Serviço", texto(a, R.id.agenda_servico));

        // Dealer position 3 starts a consultant fetch from the server. The wait ends once the
        // spinner holds three entries, with "Marta Rocha" at index 1.
        escolhe(a, R.id.spinner_dealer, 3);
        final Spinner consultor = a.findViewById(R.id.spinner_consultor);
        espera(() -> consultor.getCount() == 3);
        assertEquals("Marta Rocha", consultor.getItemAtPosition(1));
        escolhe(a, R.id.spinner_consultor, 1);
        assertEquals("Marta Rocha", texto(a, R.id.agenda_consultor));

        Calendar ontem = Calendar.getInstance();
        ontem.add(Calendar.DATE, -1);
        // A past date is refused with a toast and leaves the date field empty. A date seven days
        // ahead is then accepted and shown as dd/MM/yyyy.
        escolheData(a, ontem);
        assertEquals("Por gentileza, selecione uma data superior a data atual", ShadowToast.getTextOfLatestToast());
        assertEquals("", texto(a, R.id.agenda_data));
        Calendar dia = Calendar.getInstance();
        dia.add(Calendar.DATE, 7);
        escolheData(a, dia);
        assertEquals(br.format(dia.getTime()), texto(a, R.id.agenda_data));

        // The time button fetches free slots for the chosen consultant and date. The wait ends at
        // 20 entries, with 08:00 at index 1.
        a.findViewById(R.id.agenda_select_horario).performClick();
        final Spinner horarios = a.findViewById(R.id.spinner_horario);
        espera(() -> horarios.getCount() == 20);
        assertEquals("08:00", horarios.getItemAtPosition(1));
        escolhe(a, R.id.spinner_horario, 1);
        assertEquals("08:00", texto(a, R.id.agenda_horarios));
        ((EditText) a.findViewById(R.id.agenda_km)).setText("12000");
        // Callers need the chosen day to rebuild server dates and the follow-up check dates.
        return dia;
    }

    private AgendaActivity abreAgenda() {
        // With no stored appointment, AgendaLista forwards straight to AgendaActivity and
        // finishes; that intent then builds the form.
        ActivityController<AgendaLista> lista = Robolectric.buildActivity(AgendaLista.class).setup();
        Intent i = proxima(lista.get(), AgendaActivity.class);
        assertTrue(lista.get().isFinishing());
        return Robolectric.buildActivity(AgendaActivity.class, i).setup().get();
    }

    private void envia(AgendaActivity a) {
        // The send menu item opens a confirmation, and its positive button submits the booking.
        a.onOptionsItemSelected(new RoboMenuItem(R.id.enviar));
        clica(DialogInterface.BUTTON_POSITIVE);
    }

    @Test
    public void posVendasAbreAgendamentoEReparos() {
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        main.findViewById(R.id.mainAfterSales).performClick();
        // The after-sales list has two rows: row 0 leads to AgendaLista and row 1 to
        // PequenosReparos.
        PosVendasLista pv = Robolectric.buildActivity(PosVendasLista.class, proxima(main, PosVendasLista.class)).setup().get();
        ListView lista = pv.findViewById(R.id.lista_pos_vendas);
        assertEquals(2, lista.getCount());
        lista.performItemClick(lista.getChildAt(0), 0, 0);
        proxima(pv, AgendaLista.class);
        lista.performItemClick(lista.getChildAt(1), 1, 1);
        proxima(pv, PequenosReparos.class);
    }

    @Test
    public void agendamentoReservaNoServidorEGuarda() throws Exception {
        AgendaActivity a = abreAgenda();
        Calendar dia = preencheAgenda(a);
        a.findViewById(R.id.agenda_termos).performClick();
        proxima(a, ServicoTermos.class);
        ToggleButton pontos = a.findViewById(R.id.tb1);
        // The toggle redeems all 3000 seeded points, which is why they drop to 0 once the booking
        // succeeds.
        pontos.performClick();
        assertEquals("Você irá resgatar 3000 pontos do programa de fidelidade.", texto(a, R.id.agendaFidelidade));

        envia(a);
        // The booking ends off the main thread, so the test waits until exactly one appointment is
        // stored.
        espera(() -> agendas().size() == 1);
        AgendaDados agendado = agendas().get(0);
        assertEquals("Gol", agendado.getAgendaVeiculo());
        assertEquals("08:00", agendado.getAgendaHorario());
        // The server's first booking code is "1".
        assertEquals("1", cliente.getString("codigoAgendamento", ""));
        assertEquals(0, cliente.getInt("pontos", -1));
        // For a chosen day D, checkOne holds D+1 and CheckFive holds D+5, both in dd/MM/yyyy.
        Calendar um = (Calendar) dia.clone(); um.add(Calendar.DATE, 1);
        Calendar cinco = (Calendar) dia.clone(); cinco.add(Calendar.DATE, 5);
        assertEquals(br.format(um.getTime()), cliente.getString("checkOne", ""));
        assertEquals(br.format(cinco.getTime()), cliente.getString("CheckFive", ""));
        List<AlertasDados> alertas = alertas();
        assertEquals("Serviço Agendado", alertas.get(alertas.size() - 1).getAlertaTipo());
        // the slot is gone from the server's free times
        assertEquals(-1, get("getgradehoraria", "IN_VENDEDOR", "401", "IN_DATA",
                new SimpleDateFormat("ddMMyyyy", Locale.US).format(dia.getTime())).indexOf("T08:00:00"));
        // Confirming the dialog shown after success returns to AgendaLista.
        clica(DialogInterface.BUTTON_POSITIVE);
        proxima(a, AgendaLista.class);
    }

    @Test
    public void semCodigoDeClienteAbreCadastro() {
        // Without "code", AgendaActivity opens Cliente and finishes at once.
        cliente.edit().remove("code").apply();
        AgendaActivity a = Robolectric.buildActivity(AgendaActivity.class).setup().get();
        proxima(a, Cliente.class);
        assertTrue(a.isFinishing());
    }

    @Test
    public void horarioTomadoERecusadoPeloServidor() throws Exception {
        AgendaActivity a = abreAgenda();
        Calendar dia = preencheAgenda(a);
        String data = new SimpleDateFormat("ddMMyyyy", Locale.US).format(dia.getTime());
        // The 08:00–08:30 slot of consultant 401 is booked directly on the server after the form
        // has chosen it. The app's later send is therefore refused: an error toast appears and
        // nothing is stored.
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + server.getAddress().getPort()
                + "/ords/app/bravos/putnovadata").openConnection();
        c.setDoOutput(true);
        try (OutputStream o = c.getOutputStream()) {
            // The body is form-encoded. Each date is ddMMyyyy followed by HHmm, for example the
            // chosen day plus "0800" for the start.
            o.write(("IN_VENDEDOR=401&IN_DTA_AGENDAMENTO=" + data + "0800&IN_DTA_TERMINO=" + data + "0830").getBytes("UTF-8"));
        }
        assertEquals(200, c.getResponseCode());

        envia(a);
        espera(() -> ShadowToast.getTextOfLatestToast().startsWith("Erro de servidor!"));
        assertEquals(0, agendas().size());
    }

    @Test
    public void agendaListaMostraPendenteEApaga() throws Exception {
        AgendaDados pendente = new AgendaDados();
        Calendar dia = Calendar.getInstance();
        dia.add(Calendar.DATE, 3);
        pendente.setAgendaVeiculo("Gol"); pendente.setAgendaData(br.format(dia.getTime())); pendente.setAgendaHorario("09:00");
        pendente.setAgendaCaminhoFoto(ctx.getFilesDir() + "/apagada.jpg");
        // A pending appointment three days ahead at 09:00 is stored first, so the list shows it
        // instead of forwarding to the form.
        AgendaDAO dao = new AgendaDAO(ctx); dao.insereAgenda(pendente); dao.close();

        ActivityController<AgendaLista> c = Robolectric.buildActivity(AgendaLista.class).setup();
        AgendaLista lista = c.get();
        ListView lv = lista.findViewById(R.id.list);
        assertEquals(1, lv.getCount());
        assertEquals("09:00", ((TextView) lv.getChildAt(0).findViewById(R.id.agenda_horario)).getText().toString());
        assertEquals(null, ((AgendaDados) lv.getItemAtPosition(0)).getAgendaNota());

        // A row that showed a photo, reused for an appointment without one, shows the car icon.
        File foto = new File(ctx.getFilesDir(), "foto.png");
        try (FileOutputStream out = new FileOutputStream(foto)) {
            // A real 8×6 PNG is written, so decoding succeeds for the first row.
            Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        AgendaDados comFoto = new AgendaDados();
        comFoto.setAgendaCaminhoFoto(foto.getPath());
        AgendaListaItem item = new AgendaListaItem(ctx, Arrays.asList(comFoto, new AgendaDados()));
        // The view built for position 0, which has a photo, is passed back as convertView for
        // position 1, which has no photo path. The reused image view must switch to car_icon.
        ImageView linha = item.getView(1, item.getView(0, null, lv), lv).findViewById(R.id.veiculo_lista_agenda_foto);
        assertEquals(R.drawable.car_icon, shadowOf(linha.getDrawable()).getCreatedFromResId());

        lv.performItemClick(lv.getChildAt(0), 0, lv.getItemIdAtPosition(0));
        // Tapping the row opens AgendaActivity showing the stored 09:00.
        AgendaActivity ver = Robolectric.buildActivity(AgendaActivity.class, proxima(lista, AgendaActivity.class)).setup().get();
        assertEquals("09:00", texto(ver, R.id.agenda_horarios));
        clica(DialogInterface.BUTTON_POSITIVE); // "Novo"
        // Choosing "Novo" on that screen warns with the pending appointment's date.
        assertTrue(texto(dialogo(), android.R.id.message).startsWith("Voce tem um agendamento pendente na data de " + br.format(dia.getTime())));

        lista.onOptionsItemSelected(new RoboMenuItem(R.id.adicionar));
        // Adding from the menu opens a new form that first warns about the pending appointment and
        // finishes on confirm.
        AgendaActivity novo = Robolectric.buildActivity(AgendaActivity.class, proxima(lista, AgendaActivity.class)).setup().get();
        assertEquals("Agendamento Pendente!", texto(dialogo(), R.id.alertTitle));
        clica(DialogInterface.BUTTON_POSITIVE);
        assertTrue(novo.isFinishing());

        c.pause().resume(); // back on the list, which loads again
        shadowOf(Looper.getMainLooper()).idle();
        lv.getChildAt(0).performLongClick();
        // A long press opens an item dialog in which item 0 deletes the appointment. The list, now
        // empty, then forwards to AgendaActivity and finishes.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertEquals(0, agendas().size());
        proxima(lista, AgendaActivity.class);
        assertTrue(lista.isFinishing());
    }

    private String get(String servico, String... headers) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + server.getAddress().getPort()
                + "/ords/app/bravos/" + servico).openConnection();
        // Headers come as name/value pairs, so an odd count throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < headers.length; i += 2) c.setRequestProperty(headers[i], headers[i + 1]);
        // The \A delimiter makes Scanner return the whole response body as one token.
        return new java.util.Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A").next();
    }

    private List<AgendaDados> agendas() {
        AgendaDAO dao = new AgendaDAO(ctx);
        try { return dao.buscaAgenda(); } finally { dao.close(); }
    }

    private List<AlertasDados> alertas() {
        AlertasDAO dao = new AlertasDAO(ctx);
        try { return dao.buscaAlertas(); } finally { dao.close(); }
    }

    private int funilarias() {
        int n = 0;
        // Counts only alerts whose type is "Funilaria", the ones a small-repair request adds.
        for (AlertasDados al : alertas()) if (al.getAlertaTipo().equals("Funilaria")) n++;
        return n;
    }

    /** Confirms a small-repairs request and comes back from the e-mail app. */
    private PequenosReparos pedeReparo() {
        ActivityController<PequenosReparos> c = Robolectric.buildActivity(PequenosReparos.class).setup();
        PequenosReparos p = c.get();
        // The chosen vehicle is shown as "plate | model" from the vehicle stored in setUp.
        assertEquals("ABC-1234 | Gol", texto(p, R.id.veiculo_selected));
        p.findViewById(R.id.enviar_orcamento).performClick();
        clica(DialogInterface.BUTTON_POSITIVE);
        Intent chooser = shadowOf(p).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // Pausing and stopping stand for leaving to the e-mail app; the RESULT_OK delivered
        // afterwards is what lets the request score.
        c.pause().stop();
        shadowOf(p).receiveResult(chooser, Activity.RESULT_OK, null);
        return p;
    }

    @Test
    public void pequenosReparosPontuaUmaVezEmSeisMeses() {
        // The first request adds one Funilaria alert and 2000 points (3000 to 5000), then opens
        // AlertasLista.
        PequenosReparos p = pedeReparo();
        assertEquals(1, funilarias());
        assertEquals(5000, cliente.getInt("pontos", 0));
        proxima(p, AlertasLista.class);

        // A second request before the stored limit adds neither an alert nor points; it only shows
        // the next-scoring toast.
        pedeReparo();
        assertEquals(1, funilarias());
        assertEquals(5000, cliente.getInt("pontos", 0));
        assertTrue(ShadowToast.getTextOfLatestToast().contains("Próxima pontuação"));

        // once the stored limit has passed (a month ago), a request scores again
        Calendar mesPassado = Calendar.getInstance();
        mesPassado.add(Calendar.MONTH, -1);
        // The limit is stored as dd-MM-yyyy. Setting it a month back makes the third request
        // score: two alerts and 7000 points.
        cliente.edit().putString("sixMonthFunilaria", new SimpleDateFormat("dd-MM-yyyy", Locale.US).format(mesPassado.getTime())).apply();
        pedeReparo();
        assertEquals(2, funilarias());
        assertEquals(7000, cliente.getInt("pontos", 0));
    }
}
