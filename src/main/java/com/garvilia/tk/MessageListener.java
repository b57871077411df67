package com.garvilia.tk;

import java.util.EventListener;

/**
* Listener interface for notification of a new message arriving from the server.
* Use the addMessageListener() method of a TK class to define a user
* instance of this interface in your application.
*<br>
* <h3>Example</h3>
*<pre>
*    import com.garvilia.tk.*;
*
*    public class Popup extends TKTN3270 implements MessageListener {
*
*        public Popup() {
*            addMessageListener((MessageListener)this);
*        }
*
*		public void LostConnection() {
*			// Implement this method (!)
*		}
*
*        public void MessageArrived(MessageEvent e) {
*            System.out.println(e.getMessage());
*        }
*
*        public void MessageProcessed(MessageEvent e) {
*            // Implement this method (!)
*        }
*
*        public void TransmitInvoked(MessageEvent e) {
*            // Implement this method (!)
*        }
*
*		public void MessageTransmitted(MessageEvent e) {
*            // Implement this method (!)
*		}
*
*        public static void main(String[] args) {
*            new Popup();
*        }
*    }
*</pre>
*<br>
* <h1>Listening for print jobs</h1>
* The following example implements a Form and a TK terminal emulator
* and is set up to relay text sent to the printer by the server to a print
* viewer component, ExamplePrintJob. The code in this example
* creates ExamplePrintJob which is a subclass of java.awt.PrintJob.
*<br>
* <pre>
* public class Main
*     extends BASFORM
*     implements KeyListener, MessageListener
* {
*     private TKTD tkTD;
*     private ExamplePrintJob pj;
*
*     public Main() {
*         tkTD = new TKTD(this);
*         pj   = new ExamplePrintJob(this, "TEST", null);
*
*         tkTD.addKeyListener(this);
*         tkTD.addMessageListener(this);
*         tkTD.start();
*     }
*
*     public void keyReleased(KeyEvent e) {
*         System.err.println("A key was released...");
*     }
*
*     public void LostConnection() {
*         System.err.println(getClass().getName() + ".LostConnection()");
*     }
*
*     public void MessageArrived(MessageEvent e) {
*         System.err.println("Chars rcvd from host: " +
*                            e.getMessage().length());
*     }
*
*     public void MessageProcessed(MessageEvent e) {
*         System.err.println(
*               getClass().getName() + ".MessageProcessed()");
*     }
*
*     public void MessageTransmitted(MessageEvent e) {
*         if (! isPrinterQuery(e))
*             return;
*
*         System.err.println(
*               getClass().getName() + ".MessageTransmitted()");
*         System.err.println(e.getMessage());
*     }
*
*     public void TransmitInvoked(MessageEvent e) {
*         System.err.println(
*               getClass().getName() + ".TransmitInvoked()");
*     }
*
*         ////////////////////
*         // PRIVATE METHODS
*         ////////////////////
*
*     private boolean isPrinterQuery(MessageEvent e) {
*         byte[] printQuery = {
*             'S' & 0x7F,'Q' & 0x7F,'1'
*         };
*         byte[] msg = e.getMessage().getBytes();
*
*         for (int i = printQuery.length - 1;  i >= 0;  i--)
*             if ( printQuery[i] != msg[i] )
*                 return false;
*
*         return true;
*     }
*
* }
*</pre>
*
*<br>
* <h1>Interpreting responses from the server</h1>
* The following example demonstrates how to listen and interpret
* responses from the server.
*<pre>
* public class TestCTC
*     extends BASFORM
*     implements KeyListener, MessageListener
* {
*     private TKTN3270 tk3270;
*
*     public TestCTC() {
*         tk3270 = new TKTN3270(this);
*
*         tk3270.addKeyListener(this);
*         tk3270.addMessageListener(this);
*         tk3270.start();
*     }
*
*     public void MessageArrived(MessageEvent e) {
*         System.err.println(":");
*         System.err.println("Chars rcvd from host: " +
*                 e.getMessage().length());
*         System.err.println(":");
*     }
*
*     public void MessageProcessed(MessageEvent e) {
*         System.err.println(":");
*     }
*
*     public void MessageTransmitted(MessageEvent e) {
*         System.err.println("MessageTransmitted: ");
*         System.err.println(e.getMessage());
*     }
*
*     public void TransmitInvoked(MessageEvent e) {
*         System.err.println("TransmitInvoked: ");
*         System.err.println(e.getMessage());
*     }
*
*     public void LostConnection() {
*         System.err.println(":");
*     }
* }
*</pre>
*/
public interface MessageListener extends EventListener {

	/** This is called when the connection to the server has been lost. */
	public void LostConnection();

	/** This is called after a message from a server arrives but before
	* the main form for your application is called with SetMainForm.
	*/
	public void MessageArrived(MessageEvent e);

	/** This is called after your SetMainForm (or Form) method returns. */
	public void MessageProcessed(MessageEvent e);

	/** This is called after the local component sends a message to another
	* component on the local machine.
	*/
	public void MessageTransmitted(MessageEvent e);

	/** This is called after a message has been formatted and sent to the
	* server.
	*/
	public void TransmitInvoked(MessageEvent e);
}
