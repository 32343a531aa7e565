/*
 * Stores vehicles in a SQLite table named Veiculos and maps each row to and from a VeiculoDados.
 * insere and altera both build their column values through pegaDadosDoVeiculo, and buscaVeiculos
 * reads every row back by the same column names. deleta and altera find the row by the object's
 * id. Each method opens the database on its own, and VeiculoLista closes the helper after each
 * use.
 */
package belvara.vigo.sidebar.veiculo;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.support.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

public class VeiculoDAO extends SQLiteOpenHelper {

    public VeiculoDAO(Context context) {

        // The database file is named Veiculos at version 1, and onUpgrade runs only when this
        // number is raised above the version already stored on the device.
        super(context, "Veiculos", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        // An INTEGER PRIMARY KEY id stands for the rowid, so SQLite fills it on insert. Only
        // modelo is NOT NULL, so a row without a modelo is refused.
        String sql = "CREATE TABLE Veiculos (id INTEGER PRIMARY KEY, modelo TEXT NOT NULL, placa TEXT, km TEXT, " +
                "IPVA TEXT, seguro TEXT, nota REAL, caminhoFoto TEXT);";
        db.execSQL(sql);

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only an old version of 2 gets the caminhoFoto column added. Any other old version leaves
        // the table unchanged.
        switch (oldVersion) {
            case 2:
                String sql = "ALTER TABLE Veiculos ADD COLUMN caminhoFoto TEXT";
                db.execSQL(sql);
                break;
        }

    }

    public void insere(VeiculoDados veiculo) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues cv = pegaDadosDoVeiculo(veiculo);
        // The id is not put in cv, so SQLite assigns the next rowid. The returned row id is not
        // kept, so the passed object still has no id afterwards.
        db.insert("Veiculos", null, cv);
    }

    @NonNull
    private ContentValues pegaDadosDoVeiculo(VeiculoDados veiculo) {
        ContentValues cv = new ContentValues();
        cv.put("modelo", veiculo.getModelo());
        cv.put("placa", veiculo.getPlaca());
        cv.put("km", veiculo.getKm());
        cv.put("seguro", veiculo.getSeguro());
        // The IPVA column carries the chassi value, and buscaVeiculos reads it back with
        // setChassi, so this pairing must change on both sides together.
        cv.put("IPVA", veiculo.getChassi());
        cv.put("nota", veiculo.getNota());
        cv.put("caminhoFoto", veiculo.getCaminhoFoto());
        return cv;
    }

    public List<VeiculoDados> buscaVeiculos() {
        // Columns are read by name through getColumnIndex, so their order in the table does not
        // matter.
        String sql = "SELECT * FROM Veiculos;";
        SQLiteDatabase db = getReadableDatabase();
        Cursor c = db.rawQuery(sql, null);

        List<VeiculoDados> veiculos = new ArrayList<VeiculoDados>();
        while (c.moveToNext()) {
            VeiculoDados veiculo = new VeiculoDados();

            veiculo.setId(c.getLong(c.getColumnIndex("id")));
            veiculo.setModelo(c.getString(c.getColumnIndex("modelo")));
            veiculo.setPlaca(c.getString(c.getColumnIndex("placa")));
            veiculo.setKm(c.getString(c.getColumnIndex("km")));
            veiculo.setChassi(c.getString(c.getColumnIndex("IPVA")));
            veiculo.setSeguro(c.getString(c.getColumnIndex("seguro")));
            // getDouble on a NULL gives 0.0, so the isNull check keeps an unrated vehicle's nota
            // as null.
            veiculo.setNota(c.isNull(c.getColumnIndex("nota")) ? null : c.getDouble(c.getColumnIndex("nota")));
            veiculo.setCaminhoFoto(c.getString(c.getColumnIndex("caminhoFoto")));

            veiculos.add(veiculo);
        }
        c.close();
        return veiculos;
    }

    public void deleta(VeiculoDados veiculo) {
        SQLiteDatabase db = getWritableDatabase();
        // The vehicle must carry a non-null id, as set by buscaVeiculos. An id that matches no row
        // deletes nothing.
        String[] params = {veiculo.getId().toString()};
        db.delete("Veiculos", "id = ?", params);
    }

    public void altera(VeiculoDados veiculo) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues cv = pegaDadosDoVeiculo(veiculo);
        String[] params = {veiculo.getId().toString()};
        // Every mapped column is overwritten from the object, null fields included.
        db.update("Veiculos", cv, "id = ?", params);
    }

}
