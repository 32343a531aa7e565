// Stand-in for the dealer's scheduling server (http://api.example:8080/ords/app/bravos/...), which
// can't be had here; written from AgendaActivity's calls. It keeps the consultants in
// stubs/dealer-server/consultores.csv (read from the working directory, the project root) and the
// bookings in memory. Run alone: java stubs/dealer-server/belvara/vigo/stubs/DealerServer.java <port>
// and point the app at it with -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=<port>.
package belvara.vigo.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class DealerServer {

    static final int PRIMEIRO_HORARIO = 8 * 60, ULTIMO_HORARIO = 17 * 60, INTERVALO = 30;

    private final List<String[]> consultores = new ArrayList<>();
    private final Set<String> ocupados = new HashSet<>();
    private int ultimoContato = 0;

    public static void main(String[] args) throws IOException {
        HttpServer server = start(Integer.parseInt(args[0]));
        System.out.println("Dealer server on port " + server.getAddress().getPort());
    }

    public static HttpServer start(int port) throws IOException {
        final DealerServer dealer = new DealerServer();
        for (String linha : Files.readAllLines(Paths.get("stubs/dealer-server/consultores.csv"), StandardCharsets.UTF_8)) {
            String[] campos = linha.split(";");
            if (!campos[0].equals("empresa")) dealer.consultores.add(campos);
        }
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/ords/app/bravos/", exchange -> {
            int status = 200;
            String resposta;
            try {
                String path = exchange.getRequestURI().getPath();
                resposta = dealer.atende(path.substring(path.lastIndexOf('/') + 1), exchange);
                if (resposta == null) { status = 404; resposta = "{}"; }
            } catch (Exception e) {
                status = 500;
                resposta = "{\"erro\":\"" + json(String.valueOf(e.getMessage())) + "\"}";
            }
            byte[] corpo = resposta.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(status, corpo.length);
            try (OutputStream out = exchange.getResponseBody()) { out.write(corpo); }
        });
        server.start();
        return server;
    }

    private String atende(String servico, HttpExchange exchange) throws Exception {
        switch (servico) {
            case "getconsultores": {
                String empresa = header(exchange, "IN_EMPRESA"), revenda = header(exchange, "IN_REVENDA"),
                        departamento = header(exchange, "IN_DEPARTAMENTO");
                List<String> items = new ArrayList<>();
                for (String[] c : consultores) {
                    if (c[0].equals(empresa) && c[1].equals(revenda) && c[2].equals(departamento)) {
                        items.add("{\"nome\":\"" + json(c[4]) + "\",\"vendedor\":\"" + json(c[3]) + "\"}");
                    }
                }
                return "{\"items\":[" + String.join(",", items) + "]}";
            }
            case "getgradehoraria": {
                String vendedor = header(exchange, "IN_VENDEDOR");
                Calendar dia = Calendar.getInstance();
                dia.setTime(new SimpleDateFormat("ddMMyyyy", Locale.US).parse(header(exchange, "IN_DATA")));
                SimpleDateFormat iso = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
                List<String> items = new ArrayList<>();
                for (Calendar livre : livres(vendedor, dia)) {
                    items.add("{\"out_hr_inicio\":\"" + iso.format(livre.getTime()) + "\"}");
                }
                return "{\"items\":[" + String.join(",", items) + "]}";
            }
            case "putnovadata": {
                Map<String, String> params = new HashMap<>();
                ByteArrayOutputStream lido = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                for (int n; (n = exchange.getRequestBody().read(buffer)) > 0; ) lido.write(buffer, 0, n);
                String corpo = new String(lido.toByteArray(), StandardCharsets.UTF_8);
                for (String par : corpo.split("&")) {
                    int igual = par.indexOf('=');
                    if (igual > 0) params.put(URLDecoder.decode(par.substring(0, igual), "UTF-8"), URLDecoder.decode(par.substring(igual + 1), "UTF-8"));
                }
                SimpleDateFormat sdf = new SimpleDateFormat("ddMMyyyyHHmm", Locale.US);
                sdf.setLenient(false);
                String vendedor = params.get("IN_VENDEDOR");
                Calendar inicio = Calendar.getInstance(), termino = Calendar.getInstance();
                inicio.setTime(sdf.parse(params.get("IN_DTA_AGENDAMENTO")));
                termino.setTime(sdf.parse(params.get("IN_DTA_TERMINO")));
                Set<String> livres = new HashSet<>();
                for (Calendar livre : livres(vendedor, inicio)) livres.add(chave(vendedor, livre));
                List<String> pedidos = new ArrayList<>();
                for (Calendar c = (Calendar) inicio.clone(); c.before(termino); c.add(Calendar.MINUTE, INTERVALO)) {
                    pedidos.add(chave(vendedor, c));
                }
                if (pedidos.isEmpty() || !livres.containsAll(pedidos)) {
                    throw new IllegalStateException("Horário indisponível");
                }
                ocupados.addAll(pedidos);
                String contato = Integer.toString(++ultimoContato);
                System.out.println("Agendamento " + contato + ": " + params);
                return "{\"OUT_CONTATO\":\"" + contato + "\"}";
            }
        }
        return null;
    }

    /** The consultant's 30-minute slots that day inside working hours, less the booked ones. */
    private List<Calendar> livres(String vendedor, Calendar dia) {
        List<Calendar> livres = new ArrayList<>();
        boolean existe = false;
        for (String[] c : consultores) existe |= c[3].equals(vendedor);
        if (!existe) return livres;
        Calendar c = (Calendar) dia.clone();
        c.set(Calendar.HOUR_OF_DAY, 0); c.set(Calendar.MINUTE, 0); c.set(Calendar.SECOND, 0); c.set(Calendar.MILLISECOND, 0);
        for (int minuto = PRIMEIRO_HORARIO; minuto <= ULTIMO_HORARIO; minuto += INTERVALO) {
            Calendar slot = (Calendar) c.clone();
            slot.add(Calendar.MINUTE, minuto);
            if (!ocupados.contains(chave(vendedor, slot))) livres.add(slot);
        }
        return livres;
    }

    private static String chave(String vendedor, Calendar c) {
        return vendedor + "|" + new SimpleDateFormat("yyyyMMddHHmm", Locale.US).format(c.getTime());
    }

    private static String header(HttpExchange exchange, String nome) {
        String valor = exchange.getRequestHeaders().getFirst(nome);
        return valor == null ? "" : valor;
    }

    private static String json(String s) {
        return s.replace("\\", "\\\\").replace("\"", "\\\"");
    }
}
