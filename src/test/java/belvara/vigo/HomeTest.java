/*
 * Robolectric tests of the home screen Main and its drawer. Each test checks what a start does
 * given the state in the "Cliente" preferences and the two DAOs. The helpers store a client and a
 * vehicle, read stored alerts, press the positive button of the latest dialog, and return the
 * class name of the next started activity. Several tests resume Main or build it again to check
 * that the birthday and insurance effects happen only once.
 */
package belvara.vigo;

import android.app.Application;
import android.app.DatePickerDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import belvara.vigo.main.alertas.AlertasDAO;
import belvara.vigo.main.alertas.AlertasDados;
import belvara.vigo.main.alertas.AlertasLista;
import belvara.vigo.sidebar.Cliente;
import belvara.vigo.sidebar.Politica;
import belvara.vigo.sidebar.veiculo.VeiculoActivity;
import belvara.vigo.sidebar.veiculo.VeiculoDAO;
import belvara.vigo.sidebar.veiculo.VeiculoDados;
import belvara.vigo.sidebar.veiculo.VeiculoLista;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /**
     * Robolectric gives each test a fresh application, so preferences and databases do not carry
     * over from one test to the next.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    private SharedPreferences prefs() {
        return app.getSharedPreferences("Cliente", Context.MODE_PRIVATE);
    }

    /**
     * Stores a client with name, CPF and birth date but no email, plus one vehicle; commit writes
     * before returning.
     */
    private void cliente(String nascimento) {
        prefs().edit().putString("nome", "Ana").putString("cpf", "123.456.789-09")
                .putString("nascimento", nascimento).commit();
        VeiculoDados v = new VeiculoDados();
        v.setModelo("Gol");
        v.setPlaca("ABC-1234");
        v.setKm("12.345");
        VeiculoDAO dao = new VeiculoDAO(app);
        dao.insere(v);
        dao.close();
    }

    private List<AlertasDados> alertas() {
        AlertasDAO dao = new AlertasDAO(app);
        List<AlertasDados> l = dao.buscaAlertas();
        dao.close();
        return l;
    }

    private static void clickOk() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling after the click lets the dialog's handler, and any activity start it posts, run.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String next(android.app.Activity a) {
        Intent it = shadowOf(a).getNextStartedActivity();
        // Like the AlertasTest helpers, this consumes the intent; it returns null when nothing was
        // started.
        return it == null ? null : it.getComponent().getClassName();
    }

    private static void type(android.app.Activity a, int id, String s) {
        ((TextView) a.findViewById(id)).setText(s);
    }

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void firstStartShowsHomeAsksToRegisterAndLogsToken() {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage("belvara.vigo");
        assertEquals(Main.class.getName(), launch.getComponent().getClassName());
        Main main = Robolectric.buildActivity(Main.class, launch).setup().get();

        assertEquals("Vendas", text(main, R.id.mainSales));
        assertEquals("Alertas", text(main, R.id.mainAlertas));
        // On a first start, the first log line under that tag reports the token as null in this
        // environment.
        assertTrue(ShadowLog.getLogsForTag("Main.....").get(0).msg.contains("Token: null"));
        // With no client stored, Main shows a dialog whose OK button opens Cliente.
        clickOk();
        assertEquals(Cliente.class.getName(), next(main));
    }

    @Test
    public void clienteRefusesEmptyFieldThenSavedClientShowsNameAndVehiclePrompt() {
        ActivityController<Main> mc = Robolectric.buildActivity(Main.class).setup();
        Main main = mc.get();
        clickOk();
        Cliente c = Robolectric.buildActivity(Cliente.class, shadowOf(main).getNextStartedActivity()).setup().get();
        type(c, R.id.nome, "Ana Souza");
        type(c, R.id.cpf, "123.456.789-09");
        type(c, R.id.email, "ana@example.com");
        type(c, R.id.ddd, "11");
        type(c, R.id.telefone, "99999-0000");

        // Saving while the birth date is still empty is refused: a toast is shown, the activity
        // stays open and nothing is written.
        shadowOf(c).clickMenuItem(R.id.salvar);
        assertEquals("Por gentileza, preencha todos os campos antes de salvar seus dados", ShadowToast.getTextOfLatestToast());
        assertFalse(c.isFinishing());
        assertEquals("", prefs().getString("cpf", ""));

        c.findViewById(R.id.data_nascimento).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // updateDate takes a zero-based month, so 2 is March and the field shows 05/03/1990.
        picker.updateDate(1990, 2, 5);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("05/03/1990", text(c, R.id.nascimento));
        shadowOf(c).clickMenuItem(R.id.salvar);
        assertTrue(c.isFinishing());
        // The saved code is the CPF with its dots and dash removed.
        assertEquals("12345678909", prefs().getString("code", ""));

        // Cycling Main through stop and restart makes it show the saved name in the drawer header.
        // With a client but no vehicle stored, the dialog's OK button now opens VeiculoActivity.
        mc.pause().stop().restart().start().resume();
        NavigationView nav = (NavigationView) main.findViewById(R.id.nav_view);
        assertEquals("Ana Souza", ((TextView) nav.getHeaderView(0).findViewById(R.id.mainName)).getText().toString());
        clickOk();
        assertEquals(VeiculoActivity.class.getName(), next(main));

        // A new Cliente reads the saved values back into its fields.
        Cliente again = Robolectric.buildActivity(Cliente.class).setup().get();
        assertEquals("Ana Souza", text(again, R.id.nome));
        assertEquals("99999-0000", text(again, R.id.telefone));
        assertEquals("05/03/1990", text(again, R.id.nascimento));
    }

    @Test
    public void expiredInsuranceStoresOneAlertAndOkOpensAlertasLista() {
        Calendar amanha = Calendar.getInstance();
        amanha.add(Calendar.DAY_OF_MONTH, 1);
        // The birthday is set to tomorrow so that no birthday alert is added to the count.
        cliente(new SimpleDateFormat("dd/MM/", Locale.US).format(amanha.getTime()) + "1990");
        // An insurance date long past, with seguroOnlyOne set to "0", makes Main store exactly one
        // Seguro alert.
        prefs().edit().putString("seguroData", "10/01/2020").putString("seguroOnlyOne", "0").commit();
        ActivityController<Main> mc = Robolectric.buildActivity(Main.class).setup();

        assertEquals(1, alertas().size());
        assertEquals("Seguro", alertas().get(0).getAlertaTipo());
        clickOk();
        assertEquals(AlertasLista.class.getName(), next(mc.get()));
        // Resuming Main again must not store a second insurance alert.
        mc.pause().resume();
        assertEquals(1, alertas().size());
    }

    @Test
    public void birthdayGivesPointsAlertAndNotificationOnce() {
        // Today's day and month with a past year counts as a birthday: it gives 1,000 points, one
        // alert and one notification.
        String hoje = new SimpleDateFormat("dd/MM/", Locale.US).format(Calendar.getInstance().getTime());
        cliente(hoje + "1990");
        ActivityController<Main> mc = Robolectric.buildActivity(Main.class).setup();

        assertEquals(1000, prefs().getInt("pontos", 0));
        assertEquals(1, alertas().size());
        assertEquals("Feliz Aniversário!", alertas().get(0).getAlertaTipo());
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(nm).size());
        // Neither resuming Main nor building a second one may award the points or add the alert
        // again.
        mc.pause().resume();
        Robolectric.buildActivity(Main.class).setup();
        assertEquals(1000, prefs().getInt("pontos", 0));
        assertEquals(1, alertas().size());
    }

    @Test
    public void drawerSharesAndOpensPolicyClientAndVehicles() {
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        NavigationView nav = (NavigationView) main.findViewById(R.id.nav_view);

        // performIdentifierAction runs the drawer's item selection just as a tap would.
        nav.getMenu().performIdentifierAction(R.id.nav_share, 0);
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The shared text contains "id=belvara.vigo", the package name as a query parameter.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("id=belvara.vigo"));

        nav.getMenu().performIdentifierAction(R.id.nav_politica, 0);
        Intent politica = shadowOf(main).getNextStartedActivity();
        assertEquals(Politica.class.getName(), politica.getComponent().getClassName());
        // Building Politica from the intent checks that its layout inflates.
        Robolectric.buildActivity(Politica.class, politica).setup();

        nav.getMenu().performIdentifierAction(R.id.nav_user, 0);
        assertEquals(Cliente.class.getName(), next(main));

        nav.getMenu().performIdentifierAction(R.id.nav_veiculos, 0);
        assertEquals(VeiculoLista.class.getName(), next(main));
    }

    @Test
    public void salesSiteAndStoreCallsAskPermissionFirst() {
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        main.findViewById(R.id.mainSales).performClick();
        Intent site = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, site.getAction());
        assertEquals("http://autoexemplo.example", site.getDataString());

        // Without the CALL_PHONE grant, the menu item requests that permission. The one activity
        // it starts is not a call, and nothing else is started.
        shadowOf(main).clickMenuItem(R.id.ligar_jaba);
        assertEquals(android.Manifest.permission.CALL_PHONE,
                shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
        assertFalse(Intent.ACTION_CALL.equals(shadowOf(main).getNextStartedActivity().getAction()));
        assertNull(shadowOf(main).getNextStartedActivity());

        shadowOf(app).grantPermissions(android.Manifest.permission.CALL_PHONE);
        // Once the permission is granted, ligar_maua calls at once with ACTION_CALL.
        shadowOf(main).clickMenuItem(R.id.ligar_maua);
        Intent call = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel: +55 (11) 5555-0102", call.getDataString());
    }
}
