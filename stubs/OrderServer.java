/*
 * Stand-in for the order backend that URLS names, which can't be had here: a small HTTP server on
 * 127.0.0.1 that takes POST <base>api/request/store as RetroInterface sends it, keeps each order it
 * accepts and answers from it. The tests and the start run it in-process; alone it runs with
 * mvn -q test-compile exec:exec@stub [-Dstub.port=N].
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

public class OrderServer {
    private final HttpServer server;
    private final List<JSONObject> orders = new ArrayList<>();

    /** Listens on the given port of 127.0.0.1, or on a free one for 0. */
    public OrderServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                respond(exchange);
            }
        });
        server.start();
    }

    /** What the app's URLS.baseURL is set to. */
    public String baseURL() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/api/";
    }

    /** The orders accepted so far, oldest first. */
    public synchronized List<JSONObject> orders() {
        return new ArrayList<>(orders);
    }

    public void stop() {
        server.stop(0);
    }

    private void respond(HttpExchange exchange) throws IOException {
        int code = 200;
        String reply;
        if (!exchange.getRequestMethod().equals("POST")
                || !exchange.getRequestURI().getPath().equals("/api/request/store")) {
            code = 404;
            reply = "Not found";
        } else {
            try {
                reply = answer(new JSONObject(read(exchange.getRequestBody()))).toString();
            } catch (JSONException e) {
                code = 400;
                reply = "Not a JSON order: " + e.getMessage();
            }
        }
        byte[] bytes = reply.getBytes("UTF-8");
        exchange.getResponseHeaders().set("Content-Type", code == 200 ? "application/json" : "text/plain");
        exchange.sendResponseHeaders(code, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private JSONObject answer(JSONObject order) throws JSONException {
        List<String> missing = new ArrayList<>();
        if (order.optString("contact").trim().isEmpty()) missing.add("contact");
        if (order.optString("address").trim().isEmpty()) missing.add("address");
        JSONArray services = order.optJSONArray("services");
        if (services == null || services.length() == 0) missing.add("services");
        JSONObject answer = new JSONObject();
        if (!missing.isEmpty()) {
            return answer.put("status", false).put("message", "Order not placed, missing: " + String.join(", ", missing));
        }
        List<String> names = new ArrayList<>();
        for (int i = 0; i < services.length(); i++) {
            names.add(services.getString(i));
        }
        int number;
        synchronized (this) {
            orders.add(order);
            number = orders.size();
        }
        return answer.put("status", true).put("message",
                "Order #" + number + " placed: " + String.join(", ", names) + ". We will call " + order.getString("contact") + ".");
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) != -1; ) {
            bytes.write(buffer, 0, n);
        }
        return bytes.toString("UTF-8");
    }

    public static void main(String[] args) throws IOException {
        OrderServer server = new OrderServer(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("Order server: POST " + server.baseURL() + "request/store (Ctrl-C stops it)");
    }
}
