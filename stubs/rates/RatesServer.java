/*
 * Stand-in for the rates web API that GeoCurrencyService reads (http://rates.example/api.php?).
 * That server can't be had here, so this small one answers its two actions from the data file
 * stubs/rates.tsv: getBanks (banks named in en, ka or ru) and getBankCurrency (one bank's buy and
 * sell rates), in the JSON shapes the app parses; anything it does not know gives errorCode 1.
 *
 * Alone: java stubs/rates/RatesServer.java [data file]   (listens on 127.0.0.1:80, needs root;
 * stubs/hosts maps rates.example there for the JVM that runs the app).
 */
package rates;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class RatesServer {
    public static final String DATA = "stubs/rates.tsv";
    private static final List<String> LANGS = Arrays.asList("en", "ka", "ru");

    private static HttpServer server;

    /** Code to its names in en, ka and ru, in the data file's order. */
    private final Map<String, String[]> banks = new LinkedHashMap<>();
    private final Map<String, String[]> currencies = new LinkedHashMap<>();
    /** Bank code to its rows of {currency code, buy, sell}. */
    private final Map<String, List<String[]>> rates = new HashMap<>();

    RatesServer(String dataFile) throws IOException {
        for (String line : Files.readAllLines(Paths.get(dataFile), StandardCharsets.UTF_8)) {
            String[] f = line.split("\t");
            if (line.startsWith("#") || f.length < 4) {
                continue;
            }
            if (f[0].equals("bank")) {
                banks.put(f[1], Arrays.copyOfRange(f, 2, 5));
            } else if (f[0].equals("currency")) {
                currencies.put(f[1], Arrays.copyOfRange(f, 2, 5));
            } else if (f[0].equals("rate")) {
                rates.computeIfAbsent(f[1], k -> new ArrayList<>()).add(Arrays.copyOfRange(f, 2, 5));
            }
        }
    }

    /** Starts the stand-in on 127.0.0.1:80 from the data file, unless it is running already. */
    public static synchronized void start(String dataFile) throws IOException {
        if (server == null) {
            RatesServer rates = new RatesServer(dataFile);
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
            server.createContext("/api.php", rates::handle);
            server.start();
        }
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    public static void main(String[] args) throws IOException {
        start(args.length > 0 ? args[0] : DATA);
        System.out.println("Rates stand-in on http://127.0.0.1:80/api.php");
    }

    private void handle(HttpExchange exchange) throws IOException {
        byte[] body = answer(query(exchange.getRequestURI().getRawQuery())).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static Map<String, String> query(String raw) throws IOException {
        Map<String, String> params = new HashMap<>();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return params;
    }

    String answer(Map<String, String> params) {
        int lang = LANGS.indexOf(params.get("lang"));
        if (lang < 0) {
            return error("Unknown language " + params.get("lang"));
        }
        String action = String.valueOf(params.get("action"));
        if (action.equals("getBanks")) {
            StringBuilder data = new StringBuilder();
            for (Map.Entry<String, String[]> bank : banks.entrySet()) {
                data.append(data.length() == 0 ? "" : ",")
                        .append('{').append(json(bank.getKey())).append(':').append(json(bank.getValue()[lang])).append('}');
            }
            return ok("{\"data\":[" + data + "]}");
        }
        if (action.equals("getBankCurrency")) {
            List<String[]> rows = rates.get(params.get("b"));
            if (!banks.containsKey(params.get("b")) || rows == null) {
                return error("Unknown bank " + params.get("b"));
            }
            StringBuilder data = new StringBuilder();
            for (String[] row : rows) {
                data.append(data.length() == 0 ? "" : ",")
                        .append("{\"name\":").append(json(currencies.get(row[0])[lang]))
                        .append(",\"code\":").append(json(row[0]))
                        .append(",\"buy\":").append(json(row[1]))
                        .append(",\"sell\":").append(json(row[2])).append('}');
            }
            return ok("[" + data + "]");
        }
        return error("Unknown action " + action);
    }

    private static String ok(String data) {
        return "{\"errorCode\":0,\"message\":\"OK\",\"data\":" + data + "}";
    }

    private static String error(String message) {
        return "{\"errorCode\":1,\"message\":" + json(message) + "}";
    }

    private static String json(String text) {
        return '"' + text.replace("\\", "\\\\").replace("\"", "\\\"") + '"';
    }
}
