/*
 * Shows a form with a numeric account field and a masked password field, plus Call and Exit
 * commands handled by this same object. On Call, the form is cleared, a wait message is shown, and
 * the form and both fields go to a RequestSender on a new thread, which appends the server's reply
 * to that same form. On Exit, the MIDlet ends itself.
 */
import java.io.IOException;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;

public class HttpGet extends MIDlet implements CommandListener {
	
	private Display display = Display.getDisplay(this);
	private Form fmMain;
	private TextField tfAcct = new TextField("Account:", "", 5, TextField.NUMERIC);
	private TextField tfPwd = new TextField("Password:", "", 10, TextField.PASSWORD);
	private Command cmCall = new Command("Call", Command.SCREEN, 1);
	private Command cmExit = new Command("Exit", Command.EXIT, 2);
	public HttpGet() {
	  fmMain = new Form("HTTP GET TEST");
	  fmMain.append(tfAcct);
	  fmMain.append(tfPwd);
	  fmMain.addCommand(cmExit);
	  fmMain.addCommand(cmCall);
	  fmMain.setCommandListener(this);
	}
	
	public void startApp() {
	  display.setCurrent(fmMain);
	}
	public void pauseApp() {
	}
	public void destroyApp(boolean unconditional) {
	}
	private void callServlet() throws IOException {
		// The network call runs on its own thread so that the command handler returns at once. The
		// field text is read in the constructor here, before the thread starts.
		new Thread(new RequestSender(fmMain, tfAcct, tfPwd)).start();
	}
	public void commandAction(Command command, Displayable displayable) {
		if (command == cmCall) {
			try {
				fmMain.deleteAll();
				fmMain.append("Sending the request to the server. Please, wait!\n");
		    callServlet();
			} catch (Exception e) {
				System.out.println(e.toString());
			}
		}
		else if (command == cmExit) {
			destroyApp(false);
			notifyDestroyed();
		}
	}
}
