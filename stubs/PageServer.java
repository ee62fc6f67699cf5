// Stand-in for the test server: on loopback it answers its page with what it was sent.
import com.sun.net.httpserver.HttpServer;
import java.net.InetSocketAddress;

public class PageServer {

	public static void main(String[] args) throws Exception {
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", Integer.parseInt(args[0])), 0);
		server.createContext("/test/midlet/MidletHttpGetTest.jsp", exchange -> {
			byte[] reply = ("Received " + exchange.getRequestURI().getQuery().replace("&", ", ")).getBytes("UTF-8");
			exchange.sendResponseHeaders(200, reply.length);
			exchange.getResponseBody().write(reply);
			exchange.close();
		});
		server.start();
	}
}
