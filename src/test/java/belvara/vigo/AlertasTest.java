/*
 * Robolectric tests that drive the alert screens as a user would. Each alert is stored with
 * AlertasDAO and opened by tapping it in AlertasLista, then AlertasActivity is built from the
 * intent that tap started. setUp stores a client with 500 points and one vehicle before every
 * test. The assertions check which screen each alert's button starts, how the points change, and
 * which alerts remain stored. The helpers idle the main looper so that posted work runs before the
 * next check.
 */
package belvara.vigo;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import belvara.vigo.main.alertas.AlertasActivity;
import belvara.vigo.main.alertas.AlertasDAO;
import belvara.vigo.main.alertas.AlertasDados;
import belvara.vigo.main.alertas.AlertasHelper;
import belvara.vigo.main.alertas.AlertasLista;
import belvara.vigo.main.alertas.PesquisaPosVendasActivity;
import belvara.vigo.main.posvendas.funilaria.PequenosReparos;
import belvara.vigo.sidebar.veiculo.VeiculoDAO;
import belvara.vigo.sidebar.veiculo.VeiculoDados;
import belvara.vigo.sidebar.veiculo.VeiculoLista;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AlertasTest {

    private SharedPreferences prefs;

    @Before
    public void setUp() {
        // Every test starts from 500 points, so an award of 2,000 shows as 2500 and an award of
        // 3,000 as 3500.
        prefs = RuntimeEnvironment.getApplication().getSharedPreferences("Cliente", Activity.MODE_PRIVATE);
        prefs.edit().putString("nome", "Ana").putString("cpf", "123").putString("email", "ana@x.example")
                .putInt("pontos", 500).apply();
        // A stored vehicle is in place for every test; one test deletes it to cover the path with
        // no vehicle.
        VeiculoDados v = new VeiculoDados();
        v.setModelo("Gol");
        v.setPlaca("ABC-1234");
        v.setKm("12.345");
        VeiculoDAO dao = new VeiculoDAO(RuntimeEnvironment.getApplication());
        dao.insere(v);
        dao.close();
    }

    private static void idle() {
        // Runs the tasks queued on the main looper, such as dialog callbacks and posted UI work,
        // so their effects are visible to the next assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void guarda(AlertasDados alerta) {
        AlertasDAO dao = new AlertasDAO(RuntimeEnvironment.getApplication());
        dao.insere(alerta);
        dao.close();
    }

    /**
     * Reads the stored types fresh from the database each time, so it reflects deletions made by
     * the activities.
     */
    private static List<String> tipos() {
        AlertasDAO dao = new AlertasDAO(RuntimeEnvironment.getApplication());
        List<String> tipos = new ArrayList<>();
        for (AlertasDados a : dao.buscaAlertas()) tipos.add(a.getAlertaTipo());
        dao.close();
        return tipos;
    }

    /** Opens the stored alert of that type the way the user does: through AlertasLista. */
    private static ActivityController<AlertasActivity> abre(String tipo) {
        AlertasLista lista = Robolectric.buildActivity(AlertasLista.class).setup().get();
        ListView list = lista.findViewById(R.id.list);
        // Makes the ListView create its rows through the adapter, so getItemAtPosition and
        // getChildAt work without a real screen.
        shadowOf(list).populateItems();
        // Only the first alert of that type is clicked. If none matches, nothing is clicked and
        // the next started intent is null.
        for (int i = 0; i < list.getCount(); i++) {
            if (((AlertasDados) list.getItemAtPosition(i)).getAlertaTipo().equals(tipo)) {
                shadowOf(list).performItemClick(i);
                break;
            }
        }
        // getNextStartedActivity removes the intent from the queue, so a later call sees only
        // activities started after this point.
        Intent intent = shadowOf(lista).getNextStartedActivity();
        ActivityController<AlertasActivity> c = Robolectric.buildActivity(AlertasActivity.class, intent).setup();
        idle();
        return c;
    }

    /**
     * Example: hoje(0, 1, "dd-MM-yyyy") gives today's date one year ahead in that pattern. The
     * days are added before the years, and Locale.US keeps the digits ASCII.
     */
    private static String hoje(int dias, int anos, String formato) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, dias);
        c.add(Calendar.YEAR, anos);
        return new SimpleDateFormat(formato, Locale.US).format(c.getTime());
    }

    /** Sends through the mail chooser and comes back from it, as the user does. */
    private static void enviaEVolta(ActivityController<? extends Activity> c) {
        // Sending must use startActivityForResult with a chooser. pause and stop imitate leaving
        // for the mail app, and receiveResult then delivers RESULT_OK back to the activity.
        ShadowActivity.IntentForResult chooser = shadowOf(c.get()).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
        c.pause().stop();
        shadowOf(c.get()).receiveResult(chooser.intent, Activity.RESULT_OK, null);
        idle();
    }

    @Test
    public void homeButtonListsAlertsAndTapOpensThatAlert() {
        guarda(new AlertasHelper().pegaAlertaKm());
        guarda(new AlertasHelper().pegaAlertaSeguro());
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        main.findViewById(R.id.mainAlertas).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        AlertasLista lista = Robolectric.buildActivity(AlertasLista.class, intent).setup().get();
        ListView list = lista.findViewById(R.id.list);
        shadowOf(list).populateItems();
        // Two alerts were stored, so there are two rows. Row 1 is the insurance alert, which shows
        // 2.000 pontos and opens with the title Seguro.
        assertEquals(2, list.getCount());
        TextView pontos = list.getChildAt(1).findViewById(R.id.alerta_pontos);
        assertEquals("2.000 pontos", pontos.getText().toString());

        shadowOf(list).performItemClick(1);
        Intent aberto = shadowOf(lista).getNextStartedActivity();
        assertEquals(AlertasActivity.class.getName(), aberto.getComponent().getClassName());
        AlertasActivity alerta = Robolectric.buildActivity(AlertasActivity.class, aberto).setup().get();
        assertEquals("Seguro", alerta.getTitle().toString());
    }

    @Test
    public void kmAndFunilariaAlertsOpenTheirScreensAndBirthdayOnlyShows() {
        guarda(new AlertasHelper().pegaAlertaKm());
        guarda(new AlertasHelper().pegaAlertaReparos());
        guarda(new AlertasHelper().pegaAlertaAniversario());
        AlertasActivity a = abre("Km").get();
        a.findViewById(R.id.botaoAlerta).performClick();
        assertEquals(VeiculoLista.class.getName(),
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        a = abre("Funilaria").get();
        a.findViewById(R.id.botaoAlerta).performClick();
        assertEquals(PequenosReparos.class.getName(),
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        a = abre("Feliz Aniversário!").get();
        assertEquals("Feliz Aniversário!", a.getTitle().toString());
        // The test asserts INVISIBLE rather than GONE, so the button keeps its space in the
        // layout.
        assertEquals(View.INVISIBLE, a.findViewById(R.id.botaoAlerta).getVisibility());

        // With no vehicle, the birthday and survey alerts open alone, without the vehicle form.
        VeiculoDAO dao = new VeiculoDAO(RuntimeEnvironment.getApplication());
        dao.deleta(dao.buscaVeiculos().get(0));
        dao.close();
        a = abre("Feliz Aniversário!").get();
        assertEquals(null, shadowOf(a).getNextStartedActivity());
        guarda(new AlertasHelper().pegaAlertaPesquisa());
        a = abre("Pesquisa de Satisfação").get();
        assertEquals(PesquisaPosVendasActivity.class.getName(),
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // This second null check proves the survey alert starts exactly one activity.
        assertEquals(null, shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void insuranceQuoteNeedsStoreAndEarnsPointsOncePerYear() {
        guarda(new AlertasHelper().pegaAlertaSeguro());
        ActivityController<AlertasActivity> c = abre("Seguro");
        AlertasActivity a = c.get();
        a.findViewById(R.id.botaoAlerta).performClick();
        // With the spinner at its initial position, which counts as no store here, the button only
        // shows a toast and starts nothing.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Por gentileza, selecione"));
        assertEquals(null, shadowOf(a).getNextStartedActivity());

        ((Spinner) a.findViewById(R.id.spinner_lojas)).setSelection(1, false);
        // idle lets the spinner's selection listener run before the button is clicked.
        idle();
        a.findViewById(R.id.botaoAlerta).performClick();
        enviaEVolta(c);
        // 500 plus 2,000 for the quote. The date one year ahead is stored under seguroDataLimite
        // in the dd-MM-yyyy pattern.
        assertEquals(2500, prefs.getInt("pontos", 0));
        assertEquals(hoje(0, 1, "dd-MM-yyyy"), prefs.getString("seguroDataLimite", ""));
        assertTrue(a.isFinishing());

        // A second quote within the year leaves the points at 2500, and the toast names the limit
        // date in ddMMyyyy form.
        ActivityController<AlertasActivity> c2 = abre("Seguro");
        ((Spinner) c2.get().findViewById(R.id.spinner_lojas)).setSelection(2, false);
        idle();
        c2.get().findViewById(R.id.botaoAlerta).performClick();
        enviaEVolta(c2);
        assertEquals(2500, prefs.getInt("pontos", 0));
        assertTrue(ShadowToast.getTextOfLatestToast().contains(hoje(0, 1, "ddMMyyyy")));
    }

    /**
     * Builds a service alert from the Km alert, changing only its type to "Serviço Agendado".
     */
    private static AlertasDados servico() {
        AlertasDados s = new AlertasHelper().pegaAlertaKm();
        s.setAlertaTipo("Serviço Agendado");
        return s;
    }

    @Test
    public void confirmedServiceEarnsPointsAndLeadsToSurvey() {
        // Example: checkOne set to yesterday and CheckFive to three days ahead put today inside
        // the window, so confirming pays 2,000 (500 becomes 2500). The two keys differ in
        // capitalisation and are written exactly as shown.
        prefs.edit().putString("checkOne", hoje(-1, 0, "dd/MM/yyyy"))
                .putString("CheckFive", hoje(3, 0, "dd/MM/yyyy")).apply();
        guarda(servico());
        AlertasActivity a = abre("Serviço Agendado").get();
        a.findViewById(R.id.botaoAlerta).performClick();
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(2500, prefs.getInt("pontos", 0));
        // Confirming replaces the service alert with a survey alert, so exactly one alert remains,
        // and the activity goes back to AlertasLista.
        List<String> tipos = tipos();
        assertEquals(1, tipos.size());
        assertEquals("Pesquisa de Satisfação", tipos.get(0));
        assertEquals(AlertasLista.class.getName(),
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        AlertasActivity p = abre("Pesquisa de Satisfação").get();
        assertEquals(PesquisaPosVendasActivity.class.getName(),
                shadowOf(p).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void serviceOutsideItsWindowEarnsNothing() {
        // too early: the alert stays
        prefs.edit().putString("checkOne", hoje(1, 0, "dd/MM/yyyy"))
                .putString("CheckFive", hoje(5, 0, "dd/MM/yyyy")).apply();
        guarda(servico());
        abre("Serviço Agendado").get().findViewById(R.id.botaoAlerta).performClick();
        assertEquals(1, tipos().size());
        // too late: the alert goes
        prefs.edit().putString("checkOne", hoje(-6, 0, "dd/MM/yyyy"))
                .putString("CheckFive", hoje(-2, 0, "dd/MM/yyyy")).apply();
        abre("Serviço Agendado").get().findViewById(R.id.botaoAlerta).performClick();
        assertEquals(0, tipos().size());
        // Neither case pays anything: the balance stays at the 500 set in setUp.
        assertEquals(500, prefs.getInt("pontos", 0));
    }

    @Test
    public void surveyNeedsAnAnswerThenEarnsPointsAndClearsItsAlerts() {
        guarda(new AlertasHelper().pegaAlertaPesquisa());
        guarda(new AlertasHelper().pegaAlertaKm());
        // The survey screen is built directly, without an alert intent.
        ActivityController<PesquisaPosVendasActivity> c =
                Robolectric.buildActivity(PesquisaPosVendasActivity.class).setup();
        PesquisaPosVendasActivity p = c.get();
        p.findViewById(R.id.envia_pesquisa).performClick();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Por gentileza, responda"));
        assertEquals(null, shadowOf(p).getNextStartedActivity());

        // q1_1 is clicked last and is the answer that counts; the mail text shows it as NÃO under
        // the question.
        p.findViewById(R.id.pos_vendas_q1_0).performClick();
        p.findViewById(R.id.pos_vendas_q1_1).performClick();
        p.findViewById(R.id.envia_pesquisa).performClick();
        // peek leaves the chooser in the queue so that enviaEVolta can still take it.
        Intent chooser = shadowOf(p).peekNextStartedActivityForResult().intent;
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(email.getStringExtra(Intent.EXTRA_TEXT).contains("estrelas?\nNÃO"));
        enviaEVolta(c);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // 500 plus 3,000 for the survey. The survey alert is deleted, while the Km alert stays.
        assertEquals(3500, prefs.getInt("pontos", 0));
        assertEquals("[Km]", tipos().toString());
        assertTrue(p.isFinishing());
    }
}
