// Stand-in for the test server, which can't be had here: on loopback it serves the page
// /test/midlet/MidletHttpGetTest.jsp, answering with what it was sent. Start: java stubs/PageServer.java PORT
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
