/*
 * Stores alert records in a local SQLite database named "Alertas", version 1, with a single table
 * of the same name. SQLiteOpenHelper runs onCreate to make the table on the first call to
 * getWritableDatabase or getReadableDatabase. insere and altera turn an AlertasDados into
 * ContentValues through pegaDadosDoAlerta. buscaAlertas reads every row back into new objects, and
 * deleta and altera find a row by its id.
 */
package belvara.vigo.main.alertas;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.support.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

public class AlertasDAO extends SQLiteOpenHelper {

    public AlertasDAO(Context context) {

        super(context, "Alertas", null, 1);

    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        // id INTEGER PRIMARY KEY is the SQLite rowid alias, so inserts that leave out id get a new
        // number automatically. Only alertaTipo is required, and every other column may be null.
        String SQL = "CREATE TABLE Alertas (id INTEGER PRIMARY KEY, " +
                "alertaTipo TEXT NOT NULL, " +
                "alertaVeiculo TEXT, " +
                "alertaPlaca TEXT, " +
                "alertaKm TEXT, " +
                "alertaData TEXT, " +
                "alertaPontos TEXT, " +
                "alertasDescricao TEXT);";

        db.execSQL(SQL);

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }


    public void insere(AlertasDados dados) {

        SQLiteDatabase db = getWritableDatabase();

        ContentValues dadosAlerta = pegaDadosDoAlerta(dados);

        // insert reports a NOT NULL failure by returning -1, and that result is not read here. The
        // new id is not copied back into dados, so it stays null until the row is read again
        // through buscaAlertas.
        db.insert("Alertas", null, dadosAlerta);

    }

    @NonNull
    private ContentValues pegaDadosDoAlerta(AlertasDados dados) {

        // id is not put, so insert lets SQLite choose it and update never changes it. The keys
        // must match the column names in onCreate, including the plural alertasDescricao.
        ContentValues dadosAlerta = new ContentValues();
        dadosAlerta.put("alertaTipo", dados.getAlertaTipo());
        dadosAlerta.put("alertaVeiculo", dados.getAlertaVeiculo());
        dadosAlerta.put("alertaPlaca", dados.getAlertaPlaca());
        dadosAlerta.put("alertaKm", dados.getAlertaKm());
        dadosAlerta.put("alertaData", dados.getAlertaData());
        dadosAlerta.put("alertaPontos", dados.getAlertaPontos());
        dadosAlerta.put("alertasDescricao", dados.getAlertasDescricao());
        return dadosAlerta;
    }


    public List<AlertasDados> buscaAlertas() {

        // There is no ORDER BY, so SQLite decides the row order and callers should not depend on
        // it.
        String sql = "SELECT * FROM Alertas;";

        SQLiteDatabase db = getReadableDatabase();

        Cursor c = db.rawQuery(sql, null);

        List<AlertasDados> alertas = new ArrayList<>();

        while (c.moveToNext()) {

            AlertasDados alerta = new AlertasDados();

            alerta.setId(c.getLong(c.getColumnIndex("id")));
            alerta.setAlertaTipo(c.getString(c.getColumnIndex("alertaTipo")));
            alerta.setAlertaVeiculo(c.getString(c.getColumnIndex("alertaVeiculo")));
            alerta.setAlertaPlaca(c.getString(c.getColumnIndex("alertaPlaca")));
            alerta.setAlertaKm(c.getString(c.getColumnIndex("alertaKm")));

            alerta.setAlertaData(c.getString(c.getColumnIndex("alertaData")));
            alerta.setAlertaPontos(c.getString(c.getColumnIndex("alertaPontos")));
            alerta.setAlertasDescricao(c.getString(c.getColumnIndex("alertasDescricao")));

            alertas.add(alerta);

        }

        // The cursor is closed after the loop, and the database handle is left open for the helper
        // to reuse.
        c.close();

        return alertas;
    }


    public void deleta(AlertasDados alerta) {

        SQLiteDatabase db = getWritableDatabase();

        // An id is required, normally one loaded by buscaAlertas, because a null id makes toString
        // throw NullPointerException. An id that matches no row deletes nothing.
        String[] parametros = {alerta.getId().toString()};
        db.delete("Alertas", "id = ?", parametros);

    }


    public void altera(AlertasDados alerta) {

        SQLiteDatabase db = getWritableDatabase();

        ContentValues dados = pegaDadosDoAlerta(alerta);

        String[] parametros = {alerta.getId().toString()};

        // Overwrites all seven data columns of the matching row with the object's current values,
        // including nulls.
        db.update("Alertas", dados, "id = ?", parametros);

    }

}
