/*
 * Builds ready-made AlertasDados for fixed alert kinds: mileage update, birthday, insurance,
 * satisfaction survey and repair request. Each method creates a new object and fills in the type,
 * a headline in the vehicle field, a long description, the date, a points label and placeholder
 * plate and km. It returns the object without storing it, so the caller must persist it, for
 * example through AlertasDAO.insere. The date string is computed once when the helper is
 * constructed, and every method reuses it.
 */
package belvara.vigo.main.alertas;

import java.util.Calendar;

public class AlertasHelper {

    private AlertasDados alerta;
    /**
     * Field initializers run top to bottom, so today must be set before year, month, day and data
     * read from it.
     */
    private final Calendar today = Calendar.getInstance();
    private int year = today.get(Calendar.YEAR);
    // Calendar.MONTH starts at 0
    private int month = today.get(Calendar.MONTH) + 1;
    private int day = today.get(Calendar.DAY_OF_MONTH);
    /**
     * Day and month are not zero-padded: day 5 with Calendar.MONTH 2 gives month 3 and a string
     * beginning "5-3-", followed by the four-digit year. Because the string is fixed at
     * construction, a helper kept past midnight still stamps the earlier day.
     */
    private String data = (Integer.toString(day) + "-" + Integer.toString(month) + "-" + Integer.toString(year));

    public AlertasDados pegaAlertaKm() {

        // The field is replaced on every call, so later calls do not modify objects returned
        // earlier.
        alerta = new AlertasDados();

        alerta.setAlertaTipo("Km");
        alerta.setAlertaVeiculo("Mantenha atualizado o KM de seu veículo!");
        alerta.setAlertasDescricao("Mensalmente, ao atualizar a quilometragem de seu veículo voce irá ganhar 1.000 pontos no programa de fidelidade da Auto Exemplo! \n\n Fique atento a sua próxima atualização de Km e mantenha os dados do aplicativo sempre atualizados!");
        alerta.setAlertaData(data);
        // Points are display text, not numbers, and nothing here parses them.
        alerta.setAlertaPontos("1.000 pontos");
        alerta.setAlertaPlaca("-");
        alerta.setAlertaKm("-");

        // Returned alerts have no id, so they must be stored and reloaded before
        // AlertasDAO.deleta, AlertasDAO.altera or an adapter's getItemId can use them.
        return alerta;

    }

    public AlertasDados pegaAlertaAniversario() {

        alerta = new AlertasDados();

        alerta.setAlertaTipo("Feliz Aniversário!");
        alerta.setAlertaVeiculo("Sucesso, Saúde e Paz!");
        alerta.setAlertasDescricao("A Auto Exemplo se engrandece e fica extremamente feliz de estar presente em sua vida durante uma data tão especial. Desejamos que este novo ciclo que se inicia seja repleto de realizações, sucesso, saúde e paz! \n\nConte conosco no que for preciso para garantir um veículo sempre novo, com a qualidade e a segurança que você e sua família merecem.");
        alerta.setAlertaData(data);
        alerta.setAlertaPontos("1.000 pontos");
        alerta.setAlertaPlaca("-");
        alerta.setAlertaKm("-");

        return alerta;

    }

    public AlertasDados pegaAlertaSeguro() {

        alerta = new AlertasDados();

        alerta.setAlertaTipo("Seguro");
        alerta.setAlertaVeiculo("Reagate seus pontos solicitando uma cotação!");
        alerta.setAlertasDescricao("De acordo com os dados informados no cadastro, seu veículo possui seguro com vencimento próximo ou já esta vencido... \n\n Solicite uma cotação de seguro na Auto Exemplo e ganhe 2.000 pontos no programa de fidelidade!");
        alerta.setAlertaData(data);
        alerta.setAlertaPontos("2.000 pontos");
        // Unlike the other alerts, this one sets plate and km to empty strings instead of "-".
        alerta.setAlertaPlaca("");
        alerta.setAlertaKm("");


        return alerta;

    }

    public AlertasDados pegaAlertaPesquisa() {

        alerta = new AlertasDados();

        alerta.setAlertaTipo("Pesquisa de Satisfação");
        alerta.setAlertaVeiculo("Reagate seus pontos efetuando a Pesquisa de Satisfação da Auto Exemplo!");
        alerta.setAlertasDescricao("Responda a Pesquisa de Satisfação e ganhe 3.000 pontos no PROGRAMA FIDELIDADE da Auto Exemplo");
        alerta.setAlertaData(data);
        alerta.setAlertaPontos("3.000 pontos");
        alerta.setAlertaPlaca("-");
        alerta.setAlertaKm("-");

        return alerta;
    }

    public AlertasDados pegaAlertaReparos() {

        alerta = new AlertasDados();

        alerta.setAlertaTipo("Funilaria");
        alerta.setAlertaVeiculo("Solicitação de Reparos");
        alerta.setAlertasDescricao("Obrigado por solicitar uma cotação de pequenos reparos. \n\n Em Breve, entraremos em contato para entender melhor os danos em seu veículo e efetuar o reparo. \n\n Auto Exemplo \n você extremamente satiseito.");
        alerta.setAlertaData(data);
        alerta.setAlertaPontos("2.000 pontos");
        alerta.setAlertaPlaca("-");
        alerta.setAlertaKm("-");

        return alerta;
    }
}
