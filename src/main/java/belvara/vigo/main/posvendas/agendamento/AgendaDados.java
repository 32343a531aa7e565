/*
 * Holds one appointment as a serializable bean, which lets AgendaLista pass it to AgendaActivity
 * as an intent extra. AgendaDAO fills it from a table row and reads it back for inserts and
 * updates. AgendaHelper copies its text fields to and from the form. Every field is a boxed type
 * or a String, so each can be null.
 */
package belvara.vigo.main.posvendas.agendamento;

import java.io.Serializable;

public class AgendaDados implements Serializable{

    private String agendaVeiculo, agendaPlaca, agendaKm, agendaServico, agendaDealer, agendaConsultor;
    /**
     * This is the only numeric column; it is boxed so that an absent score stays null instead of
     * 0.0. The form never sets it, so it keeps whatever value the object already held.
     */
    private Double agendaNota;
    /**
     * Stays null until the object is read back from the table; AgendaDAO's delete and update need
     * it set.
     */
    private Long id;
    private String agendaData, agendaHorario, agendaAddInfo;
    private String agendaCortesia, agendaPontosFidelidade;
    /**
     * File path of the vehicle photo, or null when the form's image view never stored one.
     */
    private String agendaCaminhoFoto;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getAgendaCaminhoFoto() {
        return agendaCaminhoFoto;
    }

    public void setAgendaCaminhoFoto(String agendaCaminhoFoto) {
        this.agendaCaminhoFoto = agendaCaminhoFoto;
    }

    public String getAgendaVeiculo() {
        return agendaVeiculo;
    }

    public void setAgendaVeiculo(String agendaVeiculo) {
        this.agendaVeiculo = agendaVeiculo;
    }

    public String getAgendaPlaca() {
        return agendaPlaca;
    }

    public void setAgendaPlaca(String agendaPlaca) {
        this.agendaPlaca = agendaPlaca;
    }

    public String getAgendaKm() {
        return agendaKm;
    }

    public void setAgendaKm(String agendaKm) {
        this.agendaKm = agendaKm;
    }

    public Double getAgendaNota() {
        return agendaNota;
    }

    public void setAgendaNota(Double agendaNota) {
        this.agendaNota = agendaNota;
    }

    public String getAgendaServico() {
        return agendaServico;
    }

    public void setAgendaServico(String agendaServico) {
        this.agendaServico = agendaServico;
    }

    public String getAgendaDealer() {
        return agendaDealer;
    }

    public void setAgendaDealer(String agendaDealer) {
        this.agendaDealer = agendaDealer;
    }

    public String getAgendaConsultor() {
        return agendaConsultor;
    }

    public void setAgendaConsultor(String agendaConsultor) {
        this.agendaConsultor = agendaConsultor;
    }

    public String getAgendaData() {
        return agendaData;
    }

    public void setAgendaData(String agendaData) {
        this.agendaData = agendaData;
    }

    public String getAgendaHorario() {
        return agendaHorario;
    }

    public void setAgendaHorario(String agendaHorario) {
        this.agendaHorario = agendaHorario;
    }

    public String getAgendaAddInfo() {
        return agendaAddInfo;
    }

    public void setAgendaAddInfo(String agendaAddInfo) {
        this.agendaAddInfo = agendaAddInfo;
    }

    public String getAgendaCortesia() {
        return agendaCortesia;
    }

    public void setAgendaCortesia(String agendaCortesia) {
        this.agendaCortesia = agendaCortesia;
    }

    public String getAgendaPontosFidelidade() {
        return agendaPontosFidelidade;
    }

    public void setAgendaPontosFidelidade(String agendaPontosFidelidade) {
        this.agendaPontosFidelidade = agendaPontosFidelidade;
    }

    @Override
    public String toString() {
        // Returns the vehicle text, so any plain string rendering of an appointment shows the
        // vehicle; it returns null when that field is unset.
        return getAgendaVeiculo();
    }
}
