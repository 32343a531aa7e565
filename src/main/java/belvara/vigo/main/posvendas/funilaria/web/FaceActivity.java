/*
 * Loads PAGINA into the WebView of the activity_web layout once, in onCreate. Nothing here changes
 * the WebView's settings or handles its navigation.
 */
package belvara.vigo.main.posvendas.funilaria.web;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;

import belvara.vigo.R;

/**
 * Shows the store's Facebook page.
 */
public class FaceActivity extends AppCompatActivity {

    private static final String PAGINA = "http://autoexemplo.example/facebook";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);

        WebView web = (WebView) findViewById(R.id.web);
        web.loadUrl(PAGINA);
    }
}
