/*
 * Robolectric tests for the store list, the Jabaquara store screen, the contact screen and the
 * loyalty screen, each reached from a Main home button or from a bare intent. Each step follows
 * the same pattern: tap a view, take the next intent off the activity's shadow, then build the
 * target activity from that intent with the helpers. Started intents come off a per-activity queue
 * in order, so a null read means nothing more was started. Whether WhatsApp is present and whether
 * CALL_PHONE is granted are set through the shadow package manager and application before the taps
 * that depend on them.
 */
package belvara.vigo;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.fakes.RoboMenuItem;

import belvara.vigo.main.Contato;
import belvara.vigo.main.fidelidade.FidelidadeLista;
import belvara.vigo.main.lojas.LojaLista;
import belvara.vigo.main.lojas.LojaMapa;
import belvara.vigo.main.lojas.LojasJaba;
import belvara.vigo.main.posvendas.funilaria.web.FaceActivity;
import belvara.vigo.main.posvendas.funilaria.web.InstagramActivity;
import belvara.vigo.main.posvendas.funilaria.web.WhatsActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LojasTest {

    /** Starts Main as the launcher does, taps a home button and returns the intent it started. */
    private Intent botaoDaHome(int id) {
        // setup() takes Main through create, start and resume, so its buttons exist and respond
        // before the click.
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        main.findViewById(id).performClick();
        // Returns null when the click started no activity.
        return shadowOf(main).getNextStartedActivity();
    }

    /**
     * The raw Class cast lets one helper build any activity type; the caller's class fixes T.
     */
    private static <T> T inicia(Class<T> classe, Intent intent) {
        return (T) Robolectric.buildActivity((Class) classe, intent).setup().get();
    }

    /**
     * Each call removes one intent from the queue, so a second call returns the following intent
     * or null.
     */
    private static Intent proxima(android.app.Activity a) {
        return shadowOf(a).getNextStartedActivity();
    }

    private static String textoDoMapa(LojaMapa mapa) {
        return ((TextView) mapa.findViewById(R.id.loja_mapa_fragment)).getText().toString();
    }

    /**
     * The row is built with no recycled view and no parent, so its text comes only from the
     * adapter's binding for that position.
     */
    private static String linha(ListAdapter adapter, int position, int id) {
        View row = adapter.getView(position, null, null);
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void lojaListaMostraAsTresLojasEAbreCadaUma() {
        // Rows 0 and 1 are checked by name in lojastext and row 2 by its address. Position 2 opens
        // LojasJaba, while position 1 opens LojaMapa.
        LojaLista lista = inicia(LojaLista.class, botaoDaHome(R.id.mainLojas));
        ListView lv = lista.findViewById(R.id.lojas_lista);
        assertEquals(3, lv.getAdapter().getCount());
        assertEquals("São Bernardo do Campo", linha(lv.getAdapter(), 0, R.id.lojastext));
        assertEquals("Mauá", linha(lv.getAdapter(), 1, R.id.lojastext));
        assertEquals("Rua Exemplo, 100 - Jabaquara", linha(lv.getAdapter(), 2, R.id.lojas_endereco));

        lv.performItemClick(null, 2, 2);
        assertEquals(LojasJaba.class.getName(), proxima(lista).getComponent().getClassName());

        lv.performItemClick(null, 1, 1);
        LojaMapa mapa = inicia(LojaMapa.class, proxima(lista));
        String texto = textoDoMapa(mapa);
        assertTrue(texto, texto.contains("Auto Exemplo - Unidade São Bernardo"));
        assertTrue(texto, texto.contains("Auto Exemplo - Unidade Jabaquara"));
        // The map text lists the São Bernardo and Jabaquara units and ends with the Mauá unit,
        // which is the one reached from row 1.
        assertTrue(texto, texto.endsWith("[Auto Exemplo]\nUnidade Mauá"));
    }

    @Test
    public void lojasJabaAbreMapaRedesEmailELigacao() {
        LojasJaba jaba = inicia(LojasJaba.class, new Intent());
        assertEquals("Jabaquara", ((TextView) jaba.findViewById(R.id.loja_unidade)).getText().toString());
        assertEquals(R.drawable.vigo_jaba_mapa,
                shadowOf(((ImageView) jaba.findViewById(R.id.loja_mapa)).getDrawable()).getCreatedFromResId());

        // WhatsApp is not registered in this test, so the tap only shows a toast prefixed with the
        // unit name, and the null read confirms that nothing was started.
        jaba.findViewById(R.id.whatsapp).performClick();
        assertEquals("JABAQUARA - O WhatsApp não está instalado!", ShadowToast.getTextOfLatestToast());
        assertNull(proxima(jaba));

        jaba.findViewById(R.id.loja_face).performClick();
        // Building each web activity from the intent shows which URL its WebView loads. The
        // loja_youtube button leads to InstagramActivity.
        FaceActivity face = inicia(FaceActivity.class, proxima(jaba));
        assertEquals("http://autoexemplo.example/facebook", shadowOf((WebView) face.findViewById(R.id.web)).getLastLoadedUrl());
        jaba.findViewById(R.id.loja_youtube).performClick();
        InstagramActivity insta = inicia(InstagramActivity.class, proxima(jaba));
        assertEquals("http://autoexemplo.example/instagram", shadowOf((WebView) insta.findViewById(R.id.web)).getLastLoadedUrl());

        jaba.findViewById(R.id.loja_email).performClick();
        // The email tap starts a chooser. The wrapped intent sits under EXTRA_INTENT and carries
        // the address as the first entry of EXTRA_EMAIL.
        Intent email = proxima(jaba).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("contato@autoexemplo.example", email.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

        // The permission is granted before the menu item so that ACTION_CALL is started directly.
        // The tel data keeps the spaces and punctuation exactly as the app writes them.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        jaba.onOptionsItemSelected(new RoboMenuItem(R.id.ligar));
        Intent call = proxima(jaba);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel: +55 (11) 5555-0100", call.getDataString());

        jaba.findViewById(R.id.loja_mapa).performClick();
        // Tapping the map image finishes LojasJaba, and the map it opens ends with the Jabaquara
        // unit.
        assertTrue(jaba.isFinishing());
        String texto = textoDoMapa(inicia(LojaMapa.class, proxima(jaba)));
        assertTrue(texto, texto.endsWith("[Auto Exemplo]\nUnidade Jabaquara"));
    }

    /**
     * Registers a package named com.whatsapp in the shadow package manager, so any lookup of that
     * package in this test finds it.
     */
    private static void instalaWhatsApp() {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.whatsapp";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /** Taps a Contato button and the store at that position of the dialog it opens. */
    private static void escolheLoja(Contato contato, int botao, int loja) {
        contato.findViewById(botao).performClick();
        // The latest dialog is used, so the dialog this click opens must be the last one shown.
        // Its list item is chosen by position and id.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getListView().performItemClick(null, loja, loja);
    }

    private static String chatDoWhatsApp(Contato contato) {
        // Contato starts WhatsActivity, which is already finishing after setup and has started an
        // ACTION_VIEW intent bound to com.whatsapp. The returned value is that intent's chat URL.
        Intent whats = proxima(contato);
        assertEquals(WhatsActivity.class.getName(), whats.getComponent().getClassName());
        WhatsActivity activity = inicia(WhatsActivity.class, whats);
        assertTrue(activity.isFinishing());
        Intent chat = proxima(activity);
        assertEquals(Intent.ACTION_VIEW, chat.getAction());
        assertEquals("com.whatsapp", chat.getPackage());
        return chat.getDataString();
    }

    @Test
    public void contatoComWhatsAppAbreOChatDaLoja() {
        instalaWhatsApp();
        Contato contato = inicia(Contato.class, botaoDaHome(R.id.mainContato));
        // The same position maps to different numbers per button. Sales row 1 gives number
        // ...0001, technical row 1 gives ...0003, and technical row 2 gives ...0002.
        escolheLoja(contato, R.id.whats_vendas, 1);
        assertEquals("https://api.whatsapp.com/send?phone=5511900000001", chatDoWhatsApp(contato));
        escolheLoja(contato, R.id.whats_astec, 1);
        assertEquals("https://api.whatsapp.com/send?phone=5511900000003", chatDoWhatsApp(contato));
        escolheLoja(contato, R.id.whats_astec, 2);
        assertEquals("https://api.whatsapp.com/send?phone=5511900000002", chatDoWhatsApp(contato));
    }

    @Test
    public void contatoSemWhatsAppLigaSoComPermissao() {
        Contato contato = inicia(Contato.class, new Intent());
        escolheLoja(contato, R.id.whats_vendas, 1);
        // Without WhatsApp the choice falls back to a call. With no permission yet, the only
        // intent started is the system permission request, and the next read is null.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", proxima(contato).getAction());
        assertNull(proxima(contato));
        ShadowActivity.PermissionsRequest pedido = shadowOf(contato).getLastRequestedPermission();
        assertEquals(Manifest.permission.CALL_PHONE, pedido.requestedPermissions[0]);

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        // After the grant, the same choice starts ACTION_CALL with the sales number of store 1.
        escolheLoja(contato, R.id.whats_vendas, 1);
        Intent call = proxima(contato);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel: +55 (11) 90000-0001", call.getDataString());

        // The menu item calls the Mauá number directly, with no dialog.
        contato.onOptionsItemSelected(new RoboMenuItem(R.id.ligar_maua));
        assertEquals("tel: +55 (11) 0000-0002", proxima(contato).getDataString());
    }

    @Test
    public void fidelidadeMostraOsPontosGuardados() {
        // commit() writes the value synchronously, so 3000 points are stored before the activity
        // reads them.
        RuntimeEnvironment.getApplication().getSharedPreferences("Cliente", Context.MODE_PRIVATE)
                .edit().putInt("pontos", 3000).commit();
        FidelidadeLista fidelidade = inicia(FidelidadeLista.class, botaoDaHome(R.id.mainPesquisas));
        assertEquals("Você possui 3000 pontos", ((TextView) fidelidade.findViewById(R.id.fidelidade_pontos)).getText().toString());
        ListView lv = fidelidade.findViewById(R.id.fidelidade_lista);
        assertEquals(6, lv.getAdapter().getCount());
        // Row 4 of the six entries formats its cost with a dot as the thousands separator.
        assertEquals("Pesquisa de satisfação: 3.000 pontos", linha(lv.getAdapter(), 4, R.id.pesquisastext));
    }
}
