package belvara.vigo.sidebar;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import belvara.vigo.R;

/**
 * The privacy policy; its text is the string politica_texto.
 */
public class Politica extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_politica);
    }
}
