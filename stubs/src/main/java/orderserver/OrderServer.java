/*
 * Stand-in for the cashier's order server (a billing server, not rebuilt here): a small HTTP server
 * on 127.0.0.1 that answers POST /pay/genItem. It reads the form field bizContent (the order JSON
 * with payMethod and tranData) and answers return_code 10100000 with the fields the requested channel needs, or
 * 10100400 for a request it can't read. Runs and tests point an order's jftGetItemUrl at url().
 */
package orderserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;

public class OrderServer {
    private final HttpServer server;

    public OrderServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/pay/genItem", this::genItem);
        server.start();
    }

    /** The address to give an order as jftGetItemUrl. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void genItem(HttpExchange exchange) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try (InputStream in = exchange.getRequestBody()) {
            in.transferTo(body);
        }
        String bizContent = "";
        for (String field : body.toString(StandardCharsets.UTF_8).split("&")) {
            if (field.startsWith("bizContent=")) {
                bizContent = URLDecoder.decode(field.substring("bizContent=".length()), StandardCharsets.UTF_8);
            }
        }
        JSONObject answer;
        try {
            answer = answer(JSON.parseObject(bizContent));
        } catch (RuntimeException e) {
            answer = new JSONObject();
            answer.put("return_code", "10100400");
            answer.put("return_msg", "无法解析的请求");
        }
        byte[] bytes = answer.toJSONString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private JSONObject answer(JSONObject order) {
        String payMethod = order.getString("payMethod");
        if (payMethod == null || order.getString("tranData") == null) {
            throw new IllegalArgumentException("no payMethod or tranData");
        }
        JSONObject display = order.getJSONObject("displayData");
        String orderId = display != null && display.getString("outOrderId") != null
                ? display.getString("outOrderId") : String.valueOf(System.currentTimeMillis());
        JSONObject answer = new JSONObject();
        answer.put("return_code", "10100000");
        answer.put("return_msg", "success");
        answer.put("appId", order.getString("appId"));
        answer.put("msgId", orderId);
        answer.put("tranData", order.getString("tranData"));
        answer.put("merSignMsg", order.getString("signData"));
        answer.put("format", "json");
        answer.put("charset", "UTF-8");
        answer.put("signType", "RSA2");
        answer.put("timestamp", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        switch (payMethod) {
            case "02":
                answer.put("wxAppId", order.getString("wxAppId"));
                break;
            case "13":
            case "18":
                JSONObject params = new JSONObject();
                params.put("biz_content", order.getString("tranData"));
                params.put("ca", "");
                params.put("notify_url", url() + "/notify");
                answer.put("url", url() + "/wallet");
                answer.put("params", params);
                break;
            case "17":
                answer.put("tradeNo", orderId);
                break;
            default:
                break;
        }
        return answer;
    }

    public static void main(String[] args) throws IOException {
        OrderServer server = new OrderServer(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("order server at " + server.url());
    }
}
