/*
 * Robolectric tests of ServerRequestHandler against a local server that Host starts before each
 * test. Each test posts a sign-in or navigation request and checks which callback fires and what
 * it carries. Failures are covered by a port with nothing listening and by a stub that returns a
 * non-JSON 502 page. The callbacks store their result in two fields that post waits on.
 */
package application.handlers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import application.callbacks.PostTSICallback;
import application.resources.intent.Intent;
import application.resources.intent.Slot;
import application.resources.request.Request;
import application.resources.response.Response;
import support.Host;

@RunWith(RobolectricTestRunner.class)
public class ServerRequestHandlerTest {

    /**
     * Each callback sets one of these. JUnit makes a new instance per test, so both start null in
     * every test.
     */
    private Response answer;
    private String error;

    @Before
    public void startServer() throws Exception {
        Host.server();
    }

    /**
     * Builds a fresh handler for each call and blocks in Host.await until either callback has run,
     * so tests can read answer or error right after it returns.
     */
    private void post(String resource, Request request, String url) {
        ServerRequestHandler handler = new ServerRequestHandler(RuntimeEnvironment.getApplication(), true);
        handler.setServerUrl(url);
        handler.setResource(resource);
        handler.postDataRequest(request, new PostTSICallback() {
            @Override
            public void success(Response response) {
                answer = response;
            }

            @Override
            public void error(String message) {
                error = message;
            }
        });
        Host.await(() -> answer != null || error != null);
    }

    /**
     * The TSI-CONNECT intent with user and password slots is the sign-in request these tests send.
     */
    private Request connect(String user, String password) {
        Request request = new Request();
        Intent intent = new Intent("TSI", "TSI-CONNECT");
        intent.addArgument(new Slot("user", user));
        intent.addArgument(new Slot("password", password));
        request.setIntent(intent);
        return request;
    }

    @Test
    public void signInReachesSuccessWithTheUsersContext() {
        post("request", connect("admin", "admin123"), Host.server.url());
        // error is the assertion message, so a failed sign-in prints the server's reason.
        assertNotNull(error, answer);
        assertEquals("USER", answer.getContext().getUser_type());
        assertNotNull(answer.getContext().getUser_id());
        assertNotNull(answer.getContext().getAccess_token());
    }

    @Test
    public void wrongPasswordReachesErrorWithTheServersMessage() {
        post("request", connect("admin", "wrong"), Host.server.url());
        assertEquals("Invalid user name or password", error);
    }

    @Test
    public void sessionIsSentSoTheNavigationTreeIsAnswered() {
        post("request", connect("admin", "admin123"), Host.server.url());
        // The token goes into GlobalData before the navigation request. answer is cleared so the
        // wait in post does not return at once on the old sign-in reply.
        GlobalData.getInstance().setSessionId(answer.getContext().getAccess_token());
        answer = null;
        post("navigation", new Request(), Host.server.url());
        assertNotNull(error, answer);
        assertEquals("1.0", answer.getApi_version());
        assertTrue(answer.getResponse_text().contains("ROOT"));
    }

    @Test
    public void unreachableServerReachesError() throws Exception {
        // Binding port 0 gets a free port, and closing it leaves that port with no listener, so
        // the connection is refused.
        java.net.ServerSocket free = new java.net.ServerSocket(0);
        int port = free.getLocalPort();
        free.close();
        post("request", connect("admin", "admin123"), "http://127.0.0.1:" + port);
        assertTrue(error, error.startsWith("Server not reachable"));
    }

    @Test
    public void anErrorPageThatIsNotJsonReachesErrorWithItsStatus() throws Exception {
        // A stub on an ephemeral port answers every path with a 502 HTML page, so the handler sees
        // an error status with a body that is not JSON.
        com.sun.net.httpserver.HttpServer proxy = com.sun.net.httpserver.HttpServer.create(new java.net.InetSocketAddress("127.0.0.1", 0), 0);
        proxy.createContext("/", exchange -> {
            byte[] page = "<html><body>Bad Gateway</body></html>".getBytes(java.nio.charset.StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(502, page.length);
            exchange.getResponseBody().write(page);
            exchange.close();
        });
        proxy.start();
        try {
            post("request", connect("admin", "admin123"), "http://127.0.0.1:" + proxy.getAddress().getPort());
            assertEquals("Server error 502", error);
        } finally {
            // Stopped in finally so a failed assertion does not leave the stub listening.
            proxy.stop(0);
        }
    }
}
