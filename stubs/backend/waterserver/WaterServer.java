// Stand-in for the app's backend (WaterContent.BASE_URL), an outside server. It serves login, tasklist,
// taskdetail and personal from the staff and orders in seed.txt, kept in memory while it runs.
// Run from the project's root: java stubs/backend/waterserver/WaterServer.java [port (8080)] [seed file]
package waterserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class WaterServer {
    private static final String[] ORDER_FIELDS = {"serviceId", "saleId", "staffId", "serviceType", "remindType",
            "serviceTime", "remindContent", "sendMessageTime", "customerName", "customerPhone2", "productName",
            "customerAddr1"};
    private final Path seed;
    private final HttpServer server;
    private final List<String[]> staff = new ArrayList<>();
    /** each order's fields; a finished one also holds the day it was finished under "finished" */
    private final List<Map<String, Object>> orders = new ArrayList<>();

    private WaterServer(int port, Path seed) throws IOException {
        this.seed = seed;
        reset();
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static WaterServer start(int port, Path seed) throws IOException {
        return new WaterServer(port, seed);
    }

    public static void main(String[] args) throws IOException {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 8080,
                Paths.get(args.length > 1 ? args[1] : "stubs/backend/seed.txt"));
    }

    /** Forgets every change and reads the seed file again. */
    public synchronized void reset() throws IOException {
        staff.clear();
        orders.clear();
        for (String line : Files.readAllLines(seed, StandardCharsets.UTF_8)) {
            String[] f = line.split("\t");
            if (f[0].equals("staff")) {
                staff.add(new String[]{f[1], f[2], f[3], f[4]});
            } else if (f[0].equals("order")) {
                Map<String, Object> order = new LinkedHashMap<>();
                for (int i = 0; i < ORDER_FIELDS.length; i++) {
                    order.put(ORDER_FIELDS[i], i < 2 ? (Object) Integer.valueOf(f[i + 1]) : f[i + 1]);
                }
                if (!f[13].equals("-")) {
                    order.put("finished", LocalDate.now().minusDays(Long.parseLong(f[13])));
                }
                orders.add(order);
            }
        }
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv.length == 2) {
                form.put(decode(kv[0]), decode(kv[1]));
            }
        }
        String path = exchange.getRequestURI().getPath();
        int status = 200;
        String answer;
        if (path.equals("/login")) {
            String[] who = findStaff(1, form.get("staffPhone"));
            if (who != null && who[2].equals(form.get("staffPassword"))) {
                answer = json(staffJson(who));
            } else {
                status = 401;
                answer = "wrong phone or password";
            }
        } else if (path.equals("/tasklist")) {
            List<String> open = new ArrayList<>();
            for (Map<String, Object> order : orders) {
                if (order.get("staffId").equals(form.get("staffId")) && !order.containsKey("finished")) {
                    open.add(json(order));
                }
            }
            answer = "{\"listServiceOrdersContent\":[" + String.join(",", open) + "]}";
        } else if (path.equals("/personal")) {
            String[] who = findStaff(0, form.get("staffId"));
            if (who != null) {
                answer = json(personal(who));
            } else {
                status = 404;
                answer = "no such staff";
            }
        } else if (path.equals("/taskdetail")) {
            Map<String, Object> order = findOrder(form.get("serviceId"));
            if (order != null) {
                // the app URL-encodes its text fields once more than the form does
                for (String name : new String[]{"checkvalue1", "checkvalue2", "checkvalue3", "checkvalue4",
                        "checkvalue5", "serviceType", "remindContent"}) {
                    order.put(name, decode(form.get(name)));
                }
                order.put("picture", form.get("picture"));
                order.put("finished", LocalDate.now());
                answer = "success";
            } else {
                status = 404;
                answer = "no such order";
            }
        } else {
            status = 404;
            answer = "not found";
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type",
                (status == 200 && answer.startsWith("{") ? "application/json" : "text/plain") + "; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** A copy of an order as the server holds it now, or null. */
    public synchronized Map<String, Object> order(int serviceId) {
        Map<String, Object> order = findOrder(String.valueOf(serviceId));
        return order == null ? null : new HashMap<>(order);
    }

    private Map<String, Object> findOrder(String serviceId) {
        for (Map<String, Object> order : orders) {
            if (order.get("serviceId").toString().equals(serviceId)) {
                return order;
            }
        }
        return null;
    }

    private String[] findStaff(int field, String value) {
        for (String[] s : staff) {
            if (s[field].equals(value)) {
                return s;
            }
        }
        return null;
    }

    private static Map<String, Object> staffJson(String[] who) {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("staffId", who[0]);
        map.put("staffName", who[3]);
        return map;
    }

    /** Counts the staff's open orders, finished orders, and those finished within one and six months. */
    private Map<String, Object> personal(String[] who) {
        int wait = 0, finish = 0, one = 0, six = 0;
        LocalDate today = LocalDate.now();
        for (Map<String, Object> order : orders) {
            if (!order.get("staffId").equals(who[0])) {
                continue;
            }
            LocalDate day = (LocalDate) order.get("finished");
            if (day == null) {
                wait++;
            } else {
                finish++;
                one += day.isAfter(today.minusMonths(1)) ? 1 : 0;
                six += day.isAfter(today.minusMonths(6)) ? 1 : 0;
            }
        }
        Map<String, Object> map = staffJson(who);
        map.put("waittotal", wait);
        map.put("finishtotal", finish);
        map.put("onetotal", one);
        map.put("sixtotal", six);
        return map;
    }

    private static String decode(String s) {
        return s == null ? null : URLDecoder.decode(s, StandardCharsets.UTF_8);
    }

    private static String json(Map<String, Object> map) {
        List<String> members = new ArrayList<>();
        for (Map.Entry<String, Object> e : map.entrySet()) {
            Object v = e.getValue();
            members.add(quote(e.getKey()) + ":" + (v instanceof Number ? v.toString() : quote(String.valueOf(v))));
        }
        return "{" + String.join(",", members) + "}";
    }

    private static String quote(String s) {
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }
}
