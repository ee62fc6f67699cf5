/*
 * Drives the HttpGet MIDlet headlessly through the emulator and checks its form, its commands and
 * what it shows after a call. Each test starts a new MIDlet. Some tests also start a local HTTP
 * server, which the MIDlet reaches as its HTTP proxy, and which either echoes the request query or
 * replies with an empty body. Commands are fired by label, and results are polled until they
 * appear.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;
import java.net.InetSocketAddress;
import java.util.function.BooleanSupplier;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;
import org.junit.Before;
import org.junit.Test;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.device.ui.CommandUI;

public class HttpGetTest {

	private static final String SENDING = "Sending the request to the server. Please, wait!\n";
	private Form form;

	@Before
	public void startMIDlet() throws Exception {
		// The proxy host sends requests to the local test server, whose port serve sets later.
		System.setProperty("http.proxyHost", "localhost");
		Object before = MIDletBridge.getCurrentMIDlet();
		Headless.main(new String[] {"--appclassloader", "system", "HttpGet"});
		// Requires a different MIDlet object than the one left by an earlier test, so a stale
		// instance cannot satisfy the wait.
		waitFor(() -> MIDletBridge.getCurrentMIDlet() != before && MIDletBridge.getCurrentMIDlet() instanceof HttpGet && display().getCurrent() instanceof Form);
		form = (Form)display().getCurrent();
	}

	@Test
	public void startShowsTheFormWithItsFieldsAndCommands() {
		assertEquals("HTTP GET TEST", form.getTitle());
		assertEquals("Account: Password: ", text());
		// An empty label matches no command, so this call only lists the command labels.
		assertEquals("Call Exit ", fire(""));
	}

	@Test
	public void exitEndsTheMIDlet() throws Exception {
		fire("Exit");
		waitFor(() -> !(MIDletBridge.getCurrentMIDlet() instanceof HttpGet));
	}

	@Test
	public void callShowsTheServersReply() throws Exception {
		serve(true);
		((TextField)form.get(0)).setString("12345");
		((TextField)form.get(1)).setString("a b&c");
		// The echoed query shows the password with its space and ampersand as typed.
		call(SENDING + "account=12345&password=a b&c");
	}

	@Test
	public void callShowsTheErrors() throws Exception {
		HttpServer server = serve(false);
		call(SENDING + "Unable to read data");
		server.removeContext("/test/midlet/MidletHttpGetTest.jsp");
		call(SENDING + "Unable to read data");
		// With the server stopped, the connection itself fails, giving a different message than an
		// empty reply.
		server.stop(0);
		call(SENDING + "Network error");
	}

	private HttpServer serve(boolean echo) throws Exception {
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		server.createContext("/test/midlet/MidletHttpGetTest.jsp", exchange -> {
			byte[] reply = echo ? exchange.getRequestURI().getQuery().getBytes() : new byte[0];
			exchange.sendResponseHeaders(200, reply.length);
			for (byte part : reply) {
				exchange.getResponseBody().write(part);
				exchange.getResponseBody().flush();
				// Each byte is flushed about 9 ms apart, so the reply arrives in many small reads.
				java.util.concurrent.locks.LockSupport.parkNanos(9000000);
			}
			exchange.close();
		});
		server.start();
		// Port 0 let the system pick a free port, and the proxy port must point at it.
		System.setProperty("http.proxyPort", "" + server.getAddress().getPort());
		return server;
	}

	private void call(String expected) throws Exception {
		fire("Call");
		waitFor(() -> text().equals(expected));
	}

	private static DisplayAccess display() {
		return MIDletBridge.getMIDletAccess().getDisplayAccess();
	}

	private String fire(String label) {
		String labels = "";
		for (Object command : display().getCurrentUI().getCommandsUI()) {
			labels += ((CommandUI)command).getCommand().getLabel() + " ";
			if (((CommandUI)command).getCommand().getLabel().equals(label))
				display().commandAction(((CommandUI)command).getCommand(), form);
		}
		return labels;
	}

	private String text() {
		String text = "";
		for (int i = 0; i < form.size(); i++)
			text += form.get(i) instanceof StringItem ? ((StringItem)form.get(i)).getText() : form.get(i).getLabel() + " ";
		return text;
	}

	private static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// Polls up to 100 times at 100 ms, about ten seconds, then the assert fails the test if
		// the condition still does not hold.
		for (int i = 0; i < 100 && !condition.getAsBoolean(); i++)
			Thread.sleep(100);
		assertTrue(condition.getAsBoolean());
	}
}
