/*
 * Sends the account and password as query parameters of an HTTP GET and appends the response body,
 * or an error line, to the form it was given. The constructor copies the field text, so the worker
 * thread never reads the fields.
 */
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

public class RequestSender implements Runnable {

	private String strAccount = null;
	private String strPassword = null;
	private Form objForm = null;
	
	public RequestSender(Form objForm, TextField account, TextField password) throws IOException {
		this.strAccount = account.getString();
		byte[] bytes = password.getString().getBytes("UTF-8");
		this.strPassword = "";
		for (int i = 0; i < bytes.length; i++)
			this.strPassword += "%" + Integer.toHexString(bytes[i] & 0xFF | 0x100).substring(1);
		this.objForm = objForm;
	}
	
	public void run() {
		
		HttpConnection c = null;
		InputStream is = null;
		String url = "http://wap2.testserver.example/test/midlet/MidletHttpGetTest.jsp" +
		"?account=" + this.strAccount + "&password=" + this.strPassword;
		
		try {
		  c = (HttpConnection)Connector.open(url);
		  c.setRequestMethod(HttpConnection.GET);
		  if (c.getResponseCode() == HttpConnection.HTTP_OK) {
			  is = c.openInputStream();
			  // getLength returns -1 when the length is unknown, which falls through to "Unable to
			  // read data".
			  int len = (int)c.getLength();
			  if (len > 0) {
				  byte[] buf = new byte[len];
				  // readFully blocks until len bytes arrive. If the stream ends early it throws an
				  // EOFException, which is reported as "Network error".
				  new java.io.DataInputStream(is).readFully(buf);
				  this.objForm.append(new String(buf));
			  }
			  else
				  this.objForm.append("Unable to read data");
		  }
		  else
			  this.objForm.append("Unable to read data");
		} catch (IOException ioe) {
			this.objForm.append("Network error");
			System.out.println(ioe.toString());
		}
		finally {
			try {
			  if (is != null)
			    is.close();
			  if (c != null)
				  c.close();
			} catch (IOException ioe) {
				this.objForm.append("Network error");
				System.out.println(ioe.toString());
			}
		}		
	}
}
