/*
 * Runs HttpRequest and HttpClient under Robolectric against a local JDK HttpServer. /echo replies
 * with the method, the raw query and the body, and /boom replies 500. Results arrive through the
 * main looper, so each call is followed by waitFor, which idles that looper until a result has
 * been stored.
 */
package com.example.vivo.https;

import static com.platform.main.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.bt.http.HttpClient;
import com.bt.http.HttpParams;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class HttpRequestTest {
    private HttpServer server;
    private String base;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system choose a free port, which is read back into base after start.
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        // getRawQuery is null when there is no query, so a POST echo reads "POST null ...". A GET
        // echo ends in a space because its body is empty.
        server.createContext("/echo", exchange -> answer(exchange, 200, exchange.getRequestMethod() + " "
                + exchange.getRequestURI().getRawQuery() + " " + new String(exchange.getRequestBody().readAllBytes(), "UTF-8")));
        server.createContext("/boom", exchange -> answer(exchange, 500, "broken"));
        server.start();
        base = "http://localhost:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private static void answer(HttpExchange exchange, int status, String text) throws java.io.IOException {
        byte[] bytes = text.getBytes("UTF-8");
        // The fixed length is sent before the body. Closing the body stream completes the
        // exchange.
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream os = exchange.getResponseBody();
        os.write(bytes);
        os.close();
    }

    private static HttpResult execute(String url, String method) throws Exception {
        HttpRequestParamManager params = new HttpRequestParamManager();
        params.add("a", "1");
        // The space in "x y" shows the form encoding, since it reaches the server as "x+y".
        params.add("b", "x y");
        AtomicReference<HttpResult> result = new AtomicReference<>();
        // HttpRequestListener has a single method, so the reference's setter can act as the
        // listener. The reference holds the result until waitFor sees it.
        new HttpRequest(result::set).execute(url, params, method);
        waitFor(() -> result.get() != null);
        return result.get();
    }

    @Test
    public void postSendsTheFormAsBodyAndGetAsQuery() throws Exception {
        HttpResult post = execute(base + "/echo", "POST");
        assertEquals(HttpResult.TASK_RESULT_OK, post.code);
        assertEquals("POST null a=1&b=x+y", post.obj);

        // A GET carries the params in the query and has no body, so the echo ends with a single
        // space.
        assertEquals("GET a=1&b=x+y ", execute(base + "/echo", "GET").obj);
    }

    @Test
    public void serverErrorOrRefusedConnectionFails() throws Exception {
        HttpResult error = execute(base + "/boom", "POST");
        assertEquals(HttpResult.TASK_RESULT_FAILED, error.code);
        assertEquals("HTTP 500", error.msg);

        // Stopping the server makes the next connection be refused. msg is the exception text,
        // which names the connect failure.
        server.stop(0);
        HttpResult refused = execute(base + "/echo", "GET");
        assertEquals(HttpResult.TASK_RESULT_FAILED, refused.code);
        assertTrue(refused.msg, refused.msg.contains("Connect"));
    }

    @Test
    public void clientGetAnswersWithCodeAndText() throws Exception {
        HttpParams params = new HttpParams();
        params.put("pl", "vivo");
        AtomicReference<String> answer = new AtomicReference<>();
        // The callback receives the code and the text. The single param becomes the query pl=vivo.
        HttpClient.defaultClient().httpGetInMainThread(base + "/echo", params, (code, text) -> answer.set(code + " " + text));
        waitFor(() -> answer.get() != null);
        assertEquals("0 GET pl=vivo ", answer.get());

        answer.set(null);
        HttpClient.defaultClient().httpGetInMainThread(base + "/boom", params, (code, text) -> answer.set(code + " " + text));
        waitFor(() -> answer.get() != null);
        // Success is rendered as "0 ...", so a failure must not begin with '0'. Its text is the
        // "HTTP 500" message.
        assertNotEquals('0', answer.get().charAt(0));
        assertTrue(answer.get(), answer.get().endsWith(" HTTP 500"));
    }
}
