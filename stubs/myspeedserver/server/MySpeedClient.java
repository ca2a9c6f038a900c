/*
 * Stand-in for the host server that loads the plug-in, written from the plug-in's calls:
 * the client of a web request, with a plain stand-in for the host's sign-in.
 */
package myspeedserver.server;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.Vector;

/**
 * The client whose web request is being answered.
 */
public class MySpeedClient {
    private final HttpExchange m_exchange;
    private final String m_account;

    public MySpeedClient(HttpExchange exchange, String account) {
        m_exchange = exchange;
        m_account = account;
    }

    /**
     * Returns 0 when the cookies hold account=NAME for the host's account; otherwise writes a 403
     * answer and returns the number of bytes written. The level is not checked by this stand-in.
     */
    public int doPermission(Vector cookies, String urlTarget, int level) {
        if (cookies.contains("account=" + m_account)) return 0;
        byte[] body = ("403 Forbidden: sign in to see " + urlTarget + "\r\n").getBytes(StandardCharsets.UTF_8);
        try {
            m_exchange.getResponseHeaders().set("Content-Type", "text/plain");
            m_exchange.sendResponseHeaders(403, body.length);
            OutputStream out = m_exchange.getResponseBody();
            out.write(body);
            out.close();
        }
        catch (IOException x) { throw new UncheckedIOException(x); }
        return body.length;
    }
}
