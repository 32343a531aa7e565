/*
 * Plain data bean for one vehicle, with a getter and setter for each of its eight fields. All
 * fields are wrapper or String types and stay null until set. id is a Long, and km is kept as text
 * such as "12.345" rather than as a number.
 */
package belvara.vigo.sidebar.veiculo;

import java.io.Serializable;

/**
 * One vehicle row. It is Serializable so it can travel as the "veiculo" extra.
 */
public class VeiculoDados implements Serializable {

    private Long id;
    private String modelo;
    private String placa;
    private String km;
    private String chassi;
    private String seguro;
    private String caminhoFoto;
    private Double nota;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getModelo() {
        return modelo;
    }

    public void setModelo(String modelo) {
        this.modelo = modelo;
    }

    public String getPlaca() {
        return placa;
    }

    public void setPlaca(String placa) {
        this.placa = placa;
    }

    public String getKm() {
        return km;
    }

    public void setKm(String km) {
        this.km = km;
    }

    public String getChassi() {
        return chassi;
    }

    public void setChassi(String chassi) {
        this.chassi = chassi;
    }

    public String getSeguro() {
        return seguro;
    }

    public void setSeguro(String seguro) {
        this.seguro = seguro;
    }

    public String getCaminhoFoto() {
        return caminhoFoto;
    }

    public void setCaminhoFoto(String caminhoFoto) {
        this.caminhoFoto = caminhoFoto;
    }

    public Double getNota() {
        return nota;
    }

    public void setNota(Double nota) {
        this.nota = nota;
    }

    /**
     * The vehicle spinners show the modelo.
     */
    @Override
    public String toString() {
        // Returns null when modelo was never set.
        return getModelo();
    }
}
