/*
 * Holds one store row for LojaListaItem: the store name, its address and an icon resource id, all
 * set once in the constructor and only read afterwards.
 */
package belvara.vigo.main.lojas;

public class LojaListaAdapter {
    private String loja;
    private String endereco;
    private int iconeRid;
    public LojaListaAdapter(String textoIn, String endereco, int iconeRidIn) {
        loja = textoIn;
        this.endereco = endereco;
        iconeRid = iconeRidIn;
    }
    public String getLoja() {
        return loja;
    }
    public String getEndereco() {
        return endereco;
    }
    public int getIconeRid() {
        return iconeRid;
    }

}
