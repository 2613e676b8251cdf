/*
 * Stand-in for the maker's server, which can't be had, and for the sites that the program opens
 * (Avito, Autoteka, Google Sheets), which can't be reached here. Not the real thing:
 * 1. a socket on localhost:server.port for ClientSE: a sign-in stand-in, the key tables of
 *    stubs/keys/, and the parsers' records computed from the HTML they send;
 * 2. an HTTPS site on localhost:site.port (Chrome's host mapping sends every https host here):
 *    stubs/site/<last path segment>.html, and the spreadsheet search over stubs/sheets/.
 * The keys are this stand-in's own markers for its own pages.
 * Start: java -Dserver.port=18189 -Dsite.port=18443 -cp "target/lib/*" stubs/ServerSE.java
 */
import java.io.File;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

/**
 * Answers ClientSE requests on a loopback socket and serves HTML pages over HTTPS on a second
 * loopback port. main starts a listener thread that reads one serialized request map per
 * connection, hands it to answer and writes back the list it returns. answer refuses any request
 * whose CheckUser entry lacks an e-mail or password, then chooses its reply by the key the map
 * holds: key tables come from stubs/keys and records are computed from the sent HTML. startSite
 * builds a TLS context from a self-signed key kept in the temp directory and routes every path to
 * page, which serves a sheet search for docs.google.com queries and otherwise a file from
 * stubs/site.
 */
@SuppressWarnings("unchecked")
public class ServerSE {
    static final Path STUBS = Path.of("stubs");

    public static void main(String[] args) throws Exception {
        ServerSocket serverSocket = new ServerSocket(Integer.parseInt(System.getProperty("server.port")), 50, InetAddress.getLoopbackAddress());
        Thread listener = new Thread(() -> {
            while (true) {
                try (Socket socket = serverSocket.accept()) {
                    ObjectInputStream input = new ObjectInputStream(socket.getInputStream());
                    HashMap<String, List<List>> request = (HashMap<String, List<List>>) input.readObject();
                    ObjectOutputStream output = new ObjectOutputStream(socket.getOutputStream());
                    output.writeObject(answer(request));
                    output.flush();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
        listener.start();
        startSite(Integer.parseInt(System.getProperty("site.port")));
        System.out.println("ServerSE: server.port " + serverSocket.getLocalPort() + ", site.port " + System.getProperty("site.port"));
    }

    static List<List> answer(HashMap<String, List<List>> request) throws Exception {
        List<List> users = request.get("CheckUser");
        List<?> user = users == null || users.isEmpty() ? List.of() : users.get(0);
        if (user.size() < 2 || String.valueOf(user.get(0)).isBlank() || String.valueOf(user.get(1)).isBlank()) {
            return reply("Пользователь не найден: введите e-mail и пароль.");
        }
        if (request.containsKey("sendErrorMessage")) {
            System.out.println("Ошибка от " + user.get(0) + ": " + request.get("sendErrorMessage").get(0).get(0));
            return reply("Сообщение получено.");
        }
        for (String parser : List.of("ParseAvito", "ParseAutotekaV2")) {
            if (request.containsKey("getKeys" + parser)) {
                List<List> keys = new ArrayList<>();
                for (String line : Files.readAllLines(STUBS.resolve("keys/" + parser + ".txt"))) {
                    keys.add(new ArrayList<>(Arrays.asList(line.split("\t", -1))));
                }
                return keys;
            }
        }
        if (request.containsKey("ParseAvito")) {
            return List.of(parseAvito(request.get("ParseAvito")));
        }
        if (request.containsKey("ParseAutotekaV2")) {
            return List.of(parseAutoteka(request.get("ParseAutotekaV2")));
        }
        return reply("Неизвестный запрос.");
    }

    static List<List> reply(String status) {
        return new ArrayList<>(List.of(new ArrayList<>(List.of(status))));
    }

    static String text(List<?> outerHtml) {
        return Jsoup.parse(String.join("\n", (List<String>) outerHtml)).text().trim();
    }

    // Lists sent: params, VIN check, description, seller, address, price, date placed, login.
    static ArrayList<String> parseAvito(List<List> lists) {
        HashMap<String, String> params = new HashMap<>();
        for (Element item : Jsoup.parse(String.join("\n", (List<String>) lists.get(0))).select("li")) {
            String[] pair = item.text().split(":", 2);
            if (pair.length == 2) {
                params.put(pair[0].trim(), pair[1].trim());
            }
        }
        // Notes: the seller, the VIN check and the date placed, each on its own line.
        String seller = text(lists.get(3));
        String notes = seller.isEmpty() ? "" : "Продавец: " + seller + ".\n";
        for (String note : List.of(text(lists.get(1)), text(lists.get(6)))) {
            if (!note.isEmpty()) {
                notes += note + "\n";
            }
        }
        return new ArrayList<>(List.of(params.getOrDefault("Год выпуска", ""), params.getOrDefault("Пробег", ""), notes,
                text(lists.get(5)), params.getOrDefault("Владельцев по ПТС", ""), text(lists.get(4)), text(lists.get(2)),
                params.getOrDefault("Цвет", "")));
    }

    // Lists sent (by position): 0 incidents, 1 history, 2 VIN, 3 year, 4 first check, 5 second
    // check, 6 problems, 7 diagnostics, 8 restrictions, 9 insurance, 11 report contains,
    // 12 owners, 13 opened dialogs ([dialog HTML in lower case], [work lines]), 15 origin.
    static ArrayList<String> parseAutoteka(List<List> lists) {
        int accidents = 0;
        int estimates = 0;
        int works = 0;
        for (Object opened : lists.get(13)) {
            List<List> dialog = (List<List>) opened;
            String dialogText = (String) dialog.get(0).get(0);
            if (dialogText.contains("расчёт стоимости ремонта")) {
                estimates++;
                works += dialog.get(1).size();
            } else if (dialogText.contains("дтп: ")) {
                accidents++;
            }
        }
        String summary = "Владельцев: " + lists.get(12).size() + ".\n"
                + "ДТП: " + accidents + ".\n"
                + "Расчётов стоимости ремонта: " + estimates + " (работ: " + works + ").\n"
                + "Ограничения: " + text(lists.get(8)) + ".\n"
                + "Недостатки: " + lists.get(6).get(0) + ".";
        return new ArrayList<>(List.of(summary, text(lists.get(2))));
    }

    static void startSite(int port) throws Exception {
        File keyStoreFile = new File(System.getProperty("java.io.tmpdir"), "serverse-site.p12");
        if (!keyStoreFile.exists()) {
            new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-alias", "site",
                    "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650", "-dname", "CN=localhost",
                    "-storetype", "PKCS12", "-keystore", keyStoreFile.getPath(), "-storepass", "changeit")
                    .inheritIO().start().waitFor();
        }
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (var in = Files.newInputStream(keyStoreFile.toPath())) {
            keyStore.load(in, "changeit".toCharArray());
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keyStore, "changeit".toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keyManagers.getKeyManagers(), null, null);
        HttpsServer site = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 50);
        site.setHttpsConfigurator(new HttpsConfigurator(ssl));
        site.setExecutor(Executors.newFixedThreadPool(8));
        site.createContext("/", ServerSE::page);
        site.start();
    }

    static void page(HttpExchange exchange) {
        try (exchange) {
            String host = String.valueOf(exchange.getRequestHeaders().getFirst("Host"));
            String path = exchange.getRequestURI().getPath();
            String query = exchange.getRequestURI().getRawQuery();
            String page = null;
            if (host.startsWith("docs.google.com") && path.startsWith("/spreadsheets") && query != null && query.startsWith("q=")) {
                page = sheetSearch(URLDecoder.decode(query.substring(2), StandardCharsets.UTF_8));
            } else {
                // Only the last path segment picks the file, and outside the sheet search the host
                // is ignored, unlike the real sites: .../avtomobili/kia_rio_2016_1002 on any host
                // serves stubs/site/kia_rio_2016_1002.html, and a name with no such file gets the
                // fixed 404 page.
                Path file = STUBS.resolve("site").resolve(path.substring(path.lastIndexOf('/') + 1) + ".html");
                if (Files.isRegularFile(file)) {
                    page = Files.readString(file);
                }
            }
            byte[] body = (page == null ? "<html><title>404</title>Нет такой страницы</html>" : page).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
            exchange.sendResponseHeaders(page == null ? 404 : 200, body.length);
            exchange.getResponseBody().write(body);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    // A result item for each sheet file that holds the link.
    static String sheetSearch(String link) throws Exception {
        StringBuilder results = new StringBuilder();
        try (var sheets = Files.list(STUBS.resolve("sheets"))) {
            for (Path sheet : sheets.sorted().toList()) {
                if (Files.readString(sheet).contains(link)) {
                    results.append("<div class=\"sheet-hit\">").append(sheet.getFileName()).append("</div>");
                }
            }
        }
        return "<html><head><title>Таблицы</title></head><body><div id=\"results\">"
                + (results.length() == 0 ? "Совпадений нет" : results) + "</div></body></html>";
    }
}
