/*
 * onCreate fills the six fields from the stored values, using empty strings when none are stored,
 * and wires the birth-date button to a DatePickerDialog. The dialog's listener writes a formatted
 * date into campoNascimento. Typing stores nothing. Only the salvar menu item persists data: it
 * writes all fields plus a derived "code" in one editor and finishes, or shows a toast if any
 * field is blank.
 */
package belvara.vigo.sidebar;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Calendar;

import belvara.vigo.R;

/**
 * The client's form. Everything is kept in the "Cliente" preferences, under the keys the other
 * screens read.
 */
public class Cliente extends AppCompatActivity {

    /**
     * These are null until onCreate binds them after setContentView; both the date listener and
     * the save handler read them.
     */
    EditText campoNome;
    EditText campoCpf;
    EditText campoEmail;
    EditText campoDdd;
    EditText campoTelefone;
    TextView campoNascimento;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cliente);

        campoNome = (EditText) findViewById(R.id.nome);
        campoCpf = (EditText) findViewById(R.id.cpf);
        campoEmail = (EditText) findViewById(R.id.email);
        campoDdd = (EditText) findViewById(R.id.ddd);
        campoTelefone = (EditText) findViewById(R.id.telefone);
        campoNascimento = (TextView) findViewById(R.id.nascimento);

        // Using "" as the default means a first visit shows an empty form, which the save check
        // rejects as is.
        SharedPreferences prefs = getSharedPreferences("Cliente", Context.MODE_PRIVATE);
        campoNome.setText(prefs.getString("nome", ""));
        campoCpf.setText(prefs.getString("cpf", ""));
        campoEmail.setText(prefs.getString("email", ""));
        campoDdd.setText(prefs.getString("ddd", ""));
        campoTelefone.setText(prefs.getString("telefone", ""));
        campoNascimento.setText(prefs.getString("nascimento", ""));

        Button dataNascimento = (Button) findViewById(R.id.data_nascimento);
        dataNascimento.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker opens on today's date every time, not on the stored birth date.
                Calendar cal = Calendar.getInstance();
                new DatePickerDialog(Cliente.this, dpickerListnerNascimento,
                        cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH)).show();
            }
        });
    }

    // Stored as dd/MM/yyyy, zero-padded: Main.checkAniversario reads the day and month by position.
    private DatePickerDialog.OnDateSetListener dpickerListnerNascimento = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            // Example: picking 5 March 1990 gives dayOfMonth 5 and a zero-based monthOfYear of 2.
            // That makes day "05", mes 3 and month "03", so the text is "05/03/1990".
            String day = dayOfMonth < 10 ? "0" + dayOfMonth : "" + dayOfMonth;
            int mes = monthOfYear + 1;
            String month = mes < 10 ? "0" + mes : "" + mes;
            campoNascimento.setText(day + "/" + month + "/" + year);
        }
    };

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_salvar, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.salvar) {
            String nome = campoNome.getText().toString();
            String cpf = campoCpf.getText().toString();
            String email = campoEmail.getText().toString();
            String ddd = campoDdd.getText().toString();
            String telefone = campoTelefone.getText().toString();
            String nascimento = campoNascimento.getText().toString();

            // Only an exact "" counts as empty, so a field holding just spaces passes.
            if (nome.equals("") || cpf.equals("") || email.equals("") || ddd.equals("")
                    || telefone.equals("") || nascimento.equals("")) {
                Toast toast = Toast.makeText(this, "Por gentileza, preencha todos os campos antes de salvar seus dados", Toast.LENGTH_SHORT);
                // When getView returns null the centring is skipped and the toast is shown as it
                // is.
                TextView v = toast.getView() == null ? null : (TextView) toast.getView().findViewById(android.R.id.message);
                if (v != null) v.setGravity(Gravity.CENTER);
                toast.show();
            } else {
                // Example: a CPF typed as 123.456.789-09 is stored unchanged under "cpf" and as
                // 12345678909 under "code".
                SharedPreferences.Editor editor = getSharedPreferences("Cliente", Context.MODE_PRIVATE).edit();
                editor.putString("nome", nome);
                editor.putString("cpf", cpf);
                editor.putString("email", email);
                editor.putString("ddd", ddd);
                editor.putString("telefone", telefone);
                editor.putString("nascimento", nascimento);
                // The client code AgendaActivity sends as IN_CLIENTE: nothing issues one, so it is
                // the CPF's digits.
                editor.putString("code", cpf.replaceAll("[^0-9]", ""));
                // apply updates the in-memory preferences at once and writes to disk later, so
                // screens opened after finish already read the new values.
                editor.apply();
                finish();
            }
        }
        // Every item, salvar included, still reaches the superclass call, and its result is what
        // is returned.
        return super.onOptionsItemSelected(item);
    }
}
