/*
 * Holds one alert as plain mutable fields. AlertasDAO maps these fields to and from table columns,
 * AlertasHelper fills them with preset text, and AlertasListaItem shows them in a list. Being
 * Serializable lets an instance travel in an Intent extra or a Bundle.
 */
package belvara.vigo.main.alertas;

import java.io.Serializable;

public class AlertasDados implements Serializable {

    /**
     * The id is boxed so that an alert not yet stored has null. Code that unboxes it or calls
     * toString on it needs an object loaded from the database.
     */
    private Long id;
    private String alertaTipo;
    private String alertaVeiculo;
    private String alertaPlaca;
    private String alertaKm;
    private String alertaData;
    private String alertaPontos;
    private String alertasDescricao;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getAlertaTipo() {
        return alertaTipo;
    }

    public void setAlertaTipo(String alertaTipo) {
        this.alertaTipo = alertaTipo;
    }

    public String getAlertaVeiculo() {
        return alertaVeiculo;
    }

    public void setAlertaVeiculo(String alertaVeiculo) {
        this.alertaVeiculo = alertaVeiculo;
    }

    public String getAlertaPlaca() {
        return alertaPlaca;
    }

    public void setAlertaPlaca(String alertaPlaca) {
        this.alertaPlaca = alertaPlaca;
    }

    public String getAlertaKm() {
        return alertaKm;
    }

    public void setAlertaKm(String alertaKm) {
        this.alertaKm = alertaKm;
    }

    public String getAlertaData() {
        return alertaData;
    }

    public void setAlertaData(String alertaData) {
        this.alertaData = alertaData;
    }

    public String getAlertaPontos() {
        return alertaPontos;
    }

    public void setAlertaPontos(String alertaPontos) {
        this.alertaPontos = alertaPontos;
    }

    public String getAlertasDescricao() {
        return alertasDescricao;
    }

    public void setAlertasDescricao(String alertasDescricao) {
        this.alertasDescricao = alertasDescricao;
    }

    /**
     * Returns only the type, so any view that renders the object through toString shows just that
     * label, or null when the type is unset.
     */
    @Override
    public String toString() {
        return getAlertaTipo();
    }

}
