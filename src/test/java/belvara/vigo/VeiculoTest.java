/*
 * Drives the vehicle form and list screens under Robolectric and checks their effects in the
 * stores the app uses: VeiculoDAO rows, Km alerts from AlertasDAO, and the Cliente preferences.
 * Helpers either go through the form (abre, salvaNovo), which validates and formats input, or
 * write straight to the database (guarda), which does neither. Each read opens and closes its own
 * DAO, so assertions see what was committed. Counts such as one row, one alert or 1000 points
 * assume each test starts from Robolectric's fresh application with empty storage.
 */
package belvara.vigo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.DatePickerDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import belvara.vigo.main.alertas.AlertasDAO;
import belvara.vigo.main.alertas.AlertasDados;
import belvara.vigo.main.fidelidade.FidelidadeLista;
import belvara.vigo.main.posvendas.agendamento.AgendaActivity;
import belvara.vigo.sidebar.veiculo.VeiculoActivity;
import belvara.vigo.sidebar.veiculo.VeiculoDAO;
import belvara.vigo.sidebar.veiculo.VeiculoDados;
import belvara.vigo.sidebar.veiculo.VeiculoLista;

@RunWith(RobolectricTestRunner.class)
public class VeiculoTest {

    /**
     * Set again before each test, so helpers always use the current test's application.
     */
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * A null vehicle opens an empty form for a new one; otherwise the vehicle travels as the
     * "veiculo" extra, the same key the list and the schedule screen use.
     */
    private VeiculoActivity abre(VeiculoDados veiculo) {
        Intent intent = new Intent(app, VeiculoActivity.class);
        if (veiculo != null) intent.putExtra("veiculo", veiculo);
        return Robolectric.buildActivity(VeiculoActivity.class, intent).setup().get();
    }

    private void preenche(Activity a, int id, String texto) {
        ((EditText) a.findViewById(id)).setText(texto);
    }

    /**
     * Idling the main looper after the save lets work the save posted (toasts, the dialog, the
     * notification) run before the caller asserts.
     */
    private VeiculoActivity salvaNovo(String modelo, String placa, String km) {
        VeiculoActivity a = abre(null);
        preenche(a, R.id.modelo, modelo);
        preenche(a, R.id.placa, placa);
        preenche(a, R.id.km, km);
        shadowOf(a).clickMenuItem(R.id.salvar);
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    /**
     * The tests read index 0 as the first vehicle stored and index 1 as the second, so they rely
     * on buscaVeiculos returning rows in insertion order.
     */
    private List<VeiculoDados> veiculos() {
        VeiculoDAO dao = new VeiculoDAO(app);
        List<VeiculoDados> lista = dao.buscaVeiculos();
        dao.close();
        return lista;
    }

    private int alertasKm() {
        AlertasDAO dao = new AlertasDAO(app);
        int n = 0;
        // Only alerts of type "Km" are counted; alerts of any other type are ignored.
        for (AlertasDados a : dao.buscaAlertas()) if ("Km".equals(a.getAlertaTipo())) n++;
        dao.close();
        return n;
    }

    private int pontos() {
        // Gives 0 when no points were ever written.
        return app.getSharedPreferences("Cliente", Context.MODE_PRIVATE).getInt("pontos", 0);
    }

    /**
     * Placa and km must be passed already in stored form, as in "ABC-1234" and "12.345", since
     * this path does no formatting.
     */
    private VeiculoDados guarda(String modelo, String placa, String km) {
        VeiculoDados v = new VeiculoDados();
        v.setModelo(modelo);
        v.setPlaca(placa);
        v.setKm(km);
        VeiculoDAO dao = new VeiculoDAO(app);
        dao.insere(v);
        dao.close();
        return v;
    }

    @Test
    public void novoVeiculoFormatadoPontuaUmaVezPorMes() {
        // Input "abc1234" and "12345" should come back stored as "ABC-1234" and "12.345".
        VeiculoActivity a = salvaNovo("Gol", "abc1234", "12345");

        VeiculoDados salvo = veiculos().get(0);
        assertEquals("ABC-1234", salvo.getPlaca());
        assertEquals("12.345", salvo.getKm());
        // A first save awards 1000 points, adds one Km alert, shows a dialog and posts one
        // notification.
        assertEquals(1000, pontos());
        assertEquals(1, alertasKm());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(nm).getAllNotifications().size());
        // 12.345 km: the first slot is done and the second is next.
        assertEquals("-", ((TextView) a.findViewById(R.id.fidelidade_data1)).getText().toString());
        assertEquals("Próxima\nRevisão", ((TextView) a.findViewById(R.id.fidelidade_data2)).getText().toString());
        assertEquals(View.VISIBLE, a.findViewById(R.id.agendar).getVisibility());

        // getNextStartedActivity removes the intent it returns, so the read after the saiba_mais
        // click sees only that click's intent.
        a.findViewById(R.id.agendar).performClick();
        Intent agenda = shadowOf(a).getNextStartedActivity();
        assertEquals(AgendaActivity.class.getName(), agenda.getComponent().getClassName());
        assertEquals("Gol", ((VeiculoDados) agenda.getSerializableExtra("veiculo")).getModelo());
        a.findViewById(R.id.saiba_mais).performClick();
        assertEquals(FidelidadeLista.class.getName(),
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        // Editing the stored vehicle in the same month updates it without new points.
        VeiculoActivity edita = abre(salvo);
        // Only km changes, so the stored row must become "13.000" while model and plate stay.
        preenche(edita, R.id.km, "13000");
        shadowOf(edita).clickMenuItem(R.id.salvar);
        // Editing carries the stored vehicle back through the form, so the save updates its row
        // instead of adding a second one.
        assertEquals(1, veiculos().size());
        assertEquals("13.000", veiculos().get(0).getKm());
        assertEquals(null, veiculos().get(0).getNota());
        assertEquals(1000, pontos());
        // The edit adds no second Km alert either.
        assertEquals(1, alertasKm());
    }

    @Test
    public void placaInvalidaECampoVazioRecusados() {
        // Rejected because of the letter-digit mix; the toast confirms the plate check ran.
        salvaNovo("Gol", "ab12345", "100");
        assertTrue(ShadowToast.showedToast("Placa Inválida!"));
        // Digits first and four letters are rejected too, with no row stored.
        salvaNovo("Gol", "1234abc", "100");
        salvaNovo("Gol", "abcd123", "100");
        // An empty model fails the empty-field check before anything is stored.
        salvaNovo("", "abc1234", "100");
        assertEquals("Por gentileza, preencha todos os campos antes de salvar o Veículo",
                ShadowToast.getTextOfLatestToast());
        assertEquals(0, veiculos().size());

        // The three-letters, digit, letter, two-digits pattern is accepted and only uppercased,
        // without the hyphen that the older pattern gets.
        salvaNovo("Polo", "abc1d23", "100");
        assertEquals("ABC1D23", veiculos().get(0).getPlaca());
    }

    @Test
    public void kmAbaixoDoGravadoRecusado() {
        // Stored directly, so the vehicle starts at 12.345 km with no points awarded.
        guarda("Gol", "ABC-1234", "12.345");
        VeiculoActivity edita = abre(veiculos().get(0));
        // 12000 is below the stored 12.345, so the save is refused and the row and the points stay
        // as they were.
        preenche(edita, R.id.km, "12000");
        shadowOf(edita).clickMenuItem(R.id.salvar);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Quilometragem informada inferior"));
        assertEquals("12.345", veiculos().get(0).getKm());
        assertEquals(0, pontos());
    }

    @Test
    public void seguroPeloCalendario() {
        VeiculoActivity a = abre(null);
        // The insurance field's button opens a DatePickerDialog, which is read back as the latest
        // dialog.
        a.findViewById(R.id.data_seguro).performClick();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based, so 2 is March, which is why the expected text has 03
        // as its month.
        dialog.updateDate(2027, 2, 7);
        // Pressing the positive button fires the date listener; the idle that follows runs what it
        // posted.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("07/03/2027", ((EditText) a.findViewById(R.id.seguro)).getText().toString());
        // The chosen date is also kept in the Cliente preferences.
        SharedPreferences prefs = app.getSharedPreferences("Cliente", Context.MODE_PRIVATE);
        assertEquals("07/03/2027", prefs.getString("seguroData", ""));
        assertEquals("0", prefs.getString("seguroOnlyOne", ""));
    }

    @Test
    public void fotoPelaCameraEFileProvider() throws Exception {
        VeiculoActivity a = abre(null);
        // Without the CAMERA permission the click requests it instead of opening the camera.
        a.findViewById(R.id.botao_foto_car).performClick();
        assertEquals(Manifest.permission.CAMERA, shadowOf(a).getLastRequestedPermission().requestedPermissions[0]);
        // Removes any queued for-result start, so the read after the second click returns that
        // click's intent.
        shadowOf(a).getNextStartedActivityForResult();

        // Once the permission is granted, the same click launches ACTION_IMAGE_CAPTURE with a
        // content Uri from the app's FileProvider authority as its output.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        a.findViewById(R.id.botao_foto_car).performClick();
        Intent camera = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri uri = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("belvara.vigo.provider", uri.getAuthority());

        // Plays the camera's part: writes a small PNG where the Uri points, taking the provider
        // path as rooted at the external files directory.
        File foto = new File(app.getExternalFilesDir(null), uri.getLastPathSegment());
        FileOutputStream out = new FileOutputStream(foto);
        Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        // No data intent comes back, as with EXTRA_OUTPUT, so the activity must take the photo's
        // path from the Uri it chose and keep it as the image view's tag.
        shadowOf(a).receiveResult(camera, Activity.RESULT_OK, null);
        assertEquals(foto.getPath(), a.findViewById(R.id.foto_car).getTag());

        preenche(a, R.id.modelo, "Gol");
        preenche(a, R.id.placa, "abc1234");
        preenche(a, R.id.km, "100");
        shadowOf(a).clickMenuItem(R.id.salvar);
        // Saving the form persists that same path with the vehicle.
        assertEquals(foto.getPath(), veiculos().get(0).getCaminhoFoto());
    }

    @Test
    public void listaEditaDeletaEAdiciona() {
        // With no vehicles stored, the list opens the form at once and finishes itself.
        VeiculoLista vazia = Robolectric.setupActivity(VeiculoLista.class);
        assertEquals(VeiculoActivity.class.getName(),
                shadowOf(vazia).getNextStartedActivity().getComponent().getClassName());
        assertTrue(vazia.isFinishing());

        guarda("Gol", "ABC-1234", "12.345");
        guarda("Polo", "DEF-5678", "500");
        // The Polo's photo file is gone: the list and the form still open, and the path stays.
        ShadowBitmapFactory.setAllowInvalidImageData(false); // as on a device: no bitmap from a missing file
        // The file at this path is never created.
        String apagada = app.getFilesDir() + "/apagada.jpg";
        VeiculoDados polo = veiculos().get(1);
        polo.setCaminhoFoto(apagada);
        VeiculoDAO dao = new VeiculoDAO(app);
        dao.altera(polo);
        dao.close();
        VeiculoLista lista = Robolectric.setupActivity(VeiculoLista.class);
        // Idling lets the list's adapter fill before rows are read.
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = lista.findViewById(R.id.list);
        assertEquals(2, list.getAdapter().getCount());
        View linha = list.getChildAt(1);
        assertEquals("Polo", ((TextView) linha.findViewById(R.id.veiculo_modelo)).getText().toString());

        // Tap: the form opens filled with that vehicle.
        list.performItemClick(linha, 1, list.getAdapter().getItemId(1));
        // The tap starts the form with that vehicle, and building it from this intent shows what
        // fields the form restores.
        Intent edita = shadowOf(lista).getNextStartedActivity();
        VeiculoActivity form = Robolectric.buildActivity(VeiculoActivity.class, edita).setup().get();
        assertEquals("DEF-5678", ((EditText) form.findViewById(R.id.placa)).getText().toString());
        assertEquals("500", ((EditText) form.findViewById(R.id.km)).getText().toString());
        // Although no bitmap loads from the missing file, the tag keeps the stored path, so a save
        // would not lose it.
        assertEquals(apagada, form.findViewById(R.id.foto_car).getTag());

        // Long press and the context menu's item delete the first vehicle.
        lista = Robolectric.setupActivity(VeiculoLista.class);
        shadowOf(Looper.getMainLooper()).idle();
        list = lista.findViewById(R.id.list);
        // A long press opens the context menu, which Robolectric shows as an AlertDialog.
        list.getChildAt(0).performLongClick();
        android.app.AlertDialog menu = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        // Position 0 is the delete item; the first row is the Gol.
        menu.getListView().performItemClick(null, 0, 0);
        assertEquals(1, veiculos().size());
        assertEquals("Polo", veiculos().get(0).getModelo());
        // The toast names the deleted vehicle's model.
        assertEquals("Veiculo Gol deletado!", ShadowToast.getTextOfLatestToast());

        // The list's adicionar menu item opens an empty form for a new vehicle.
        shadowOf(lista).clickMenuItem(R.id.adicionar);
        assertEquals(VeiculoActivity.class.getName(),
                shadowOf(lista).getNextStartedActivity().getComponent().getClassName());
    }
}
