// Stand-in for the union server: a loopback HTTP server at UNION_URL that verifies a channel login.
package com.obvadex.union.server;

import android.content.Context;

import com.sun.net.httpserver.HttpServer;
import com.weltania.android.utils.BRUtils;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;

import okhttp3.HttpUrl;

import org.json.JSONObject;

/**
 * Binds loopback once, at the port and path of the UNION_URL metadata. A form body with a userid
 * and a non-empty token gets code 0 and a fresh random token. Any other body gets code 1.
 */
public class UnionServer {
    private static HttpServer server;

    public static synchronized void start(Context context) throws IOException {
        if (server != null) {
            return;
        }
        URI uri = URI.create(BRUtils.getMetaData(context, "UNION_URL", ""));
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), uri.getPort()), 0);
        server.createContext(uri.getPath(), exchange -> {
            String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            HttpUrl request = HttpUrl.get("http://localhost/?" + form);
            String userid = request.queryParameter("userid");
            String token = request.queryParameter("token");
            Map<String, Object> answer = userid == null || token == null || token.isEmpty()
                ? Map.of("code", 1, "msg", "userid and token are required")
                : Map.of("code", 0, "msg", "ok", "userId", userid, "token", UUID.randomUUID().toString());
            byte[] body = new JSONObject(answer).toString().getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
    }
}
