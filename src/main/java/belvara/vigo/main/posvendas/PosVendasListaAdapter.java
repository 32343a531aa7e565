package belvara.vigo.main.posvendas;

/**
 * Value holder for one row: its text and a drawable resource id used as its icon.
 */
public class PosVendasListaAdapter {
    private String texto;
    private int iconeRid;
    public PosVendasListaAdapter(String textoIn, int iconeRidIn) {
        texto = textoIn;
        iconeRid = iconeRidIn;
    }
    public String getTexto() {
        return texto;
    }
    public int getIconeRid() {
        return iconeRid;
    }
}
