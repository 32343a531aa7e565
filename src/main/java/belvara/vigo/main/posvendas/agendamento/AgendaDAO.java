/*
 * Stores appointment records in a local SQLite table named Agenda and converts them to and from
 * AgendaDados objects. The table is created on first open. When the schema version passed to the
 * constructor rises, the table is dropped and recreated, so all stored rows are lost. Inserts and
 * updates share one field-to-column mapping, and reads rebuild objects one column at a time.
 * Deletes and updates match on the id that reads fill in. Each call opens the database through the
 * helper, and the caller is left to close it.
 */
package belvara.vigo.main.posvendas.agendamento;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.support.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

public class AgendaDAO extends SQLiteOpenHelper {

    public AgendaDAO(Context context) {
        super(context,"Agenda",null,4);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // id is INTEGER PRIMARY KEY, so SQLite assigns it when an insert leaves it out;
        // agendaVeiculo is the only column that refuses NULL.
        String ddl = "CREATE TABLE Agenda (" +
                "id INTEGER PRIMARY KEY, " +
                "agendaVeiculo TEXT NOT NULL, " +
                "agendaPlaca TEXT, " +
                "agendaKm TEXT, " +
                "agendaNota Double, " +
                "agendaServico TEXT, " +
                "agendaDealer TEXT, " +
                "agendaConsultor TEXT, " +
                "agendaData TEXT, " +
                "agendaHorario TEXT, " +
                "agendaAddInfo TEXT," +
                "agendaCaminhoFoto TEXT," +
                "agendaCortesia TEXT," +
                "agendaPontosFidelidade TEXT);";

        db.execSQL(ddl);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        String ddl = "DROP TABLE IF EXISTS Agenda";
        db.execSQL(ddl);
        onCreate(db);
    }

    public void insereAgenda(AgendaDados agenda){
        SQLiteDatabase db = getWritableDatabase();
        ContentValues dadosAgenda = pegaDadosDaAgenda(agenda);

        // SQLite picks the id because the values leave it out. The new row id that insert returns
        // is discarded, so the passed object's id stays as it was. A null vehicle breaks the NOT
        // NULL rule, and insert then returns -1 instead of throwing.
        db.insert("Agenda",null,dadosAgenda);
    }

    @NonNull
    private ContentValues pegaDadosDaAgenda(AgendaDados agenda) {
        ContentValues dadosAgenda = new ContentValues();
        dadosAgenda.put("agendaVeiculo",agenda.getAgendaVeiculo());
        dadosAgenda.put("agendaPlaca",agenda.getAgendaPlaca());
        dadosAgenda.put("agendaKm",agenda.getAgendaKm());
        dadosAgenda.put("agendaNota",agenda.getAgendaNota());
        dadosAgenda.put("agendaServico",agenda.getAgendaServico());
        dadosAgenda.put("agendaDealer",agenda.getAgendaDealer());
        dadosAgenda.put("agendaConsultor",agenda.getAgendaConsultor());
        dadosAgenda.put("agendaData",agenda.getAgendaData());
        dadosAgenda.put("agendaHorario",agenda.getAgendaHorario());
        dadosAgenda.put("agendaAddInfo",agenda.getAgendaAddInfo());
        dadosAgenda.put("agendaCaminhoFoto",agenda.getAgendaCaminhoFoto());
        dadosAgenda.put("agendaCortesia",agenda.getAgendaCortesia());
        dadosAgenda.put("agendaPontosFidelidade",agenda.getAgendaPontosFidelidade());
        return dadosAgenda;
    }

    public List<AgendaDados> buscaAgenda() {
        String sql = "SELECT * FROM Agenda;";
        SQLiteDatabase db = getReadableDatabase();
        // There is no ORDER BY, so rows come in whatever order SQLite returns them; an empty table
        // yields an empty list, never null.
        Cursor c = db.rawQuery(sql,null);
        List<AgendaDados> agendamentos = new ArrayList<AgendaDados>();
        
        while (c.moveToNext()){
            AgendaDados agenda = new AgendaDados();
            agenda.setId(c.getLong(c.getColumnIndex("id")));
            agenda.setAgendaVeiculo(c.getString(c.getColumnIndex("agendaVeiculo")));
            agenda.setAgendaPlaca(c.getString(c.getColumnIndex("agendaPlaca")));
            agenda.setAgendaKm(c.getString(c.getColumnIndex("agendaKm")));
            // getDouble cannot report NULL, so the column is checked first to keep a missing score
            // as null.
            agenda.setAgendaNota(c.isNull(c.getColumnIndex("agendaNota")) ? null : c.getDouble(c.getColumnIndex("agendaNota")));
            agenda.setAgendaServico(c.getString(c.getColumnIndex("agendaServico")));
            agenda.setAgendaDealer(c.getString(c.getColumnIndex("agendaDealer")));
            agenda.setAgendaConsultor(c.getString(c.getColumnIndex("agendaConsultor")));
            agenda.setAgendaData(c.getString(c.getColumnIndex("agendaData")));
            agenda.setAgendaHorario(c.getString(c.getColumnIndex("agendaHorario")));
            agenda.setAgendaAddInfo(c.getString(c.getColumnIndex("agendaAddInfo")));
            agenda.setAgendaCaminhoFoto(c.getString(c.getColumnIndex("agendaCaminhoFoto")));
            agenda.setAgendaCortesia(c.getString(c.getColumnIndex("agendaCortesia")));
            agenda.setAgendaPontosFidelidade(c.getString(c.getColumnIndex("agendaPontosFidelidade")));
            agendamentos.add(agenda);
        }
        c.close();
        return agendamentos;
    }

    public void deletaAgenda(AgendaDados agenda) {
        SQLiteDatabase db = getWritableDatabase();
        // Precondition: the id must be set, as it is for objects from buscaAgenda; a null id
        // throws here. An id with no matching row deletes nothing.
        String[] parametros = {agenda.getId().toString()};
        db.delete("Agenda","id = ?",parametros);
    }

    public void alteraAgenda(AgendaDados agenda) {

        SQLiteDatabase db = getWritableDatabase();
        String [] parametros = {agenda.getId().toString()};

        ContentValues dadosAtualizados = pegaDadosDaAgenda(agenda);

        // Overwrites every non-id column of the matching row with the object's current values,
        // under the same id precondition as deletaAgenda.
        db.update("Agenda",dadosAtualizados,"id = ?",parametros);
    }
}
