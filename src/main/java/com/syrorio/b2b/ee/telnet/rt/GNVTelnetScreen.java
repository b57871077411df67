/*
 * Puts a terminal emulation behind a simple screen interface for scripts. connect builds a Common
 * setup from bundled and configured properties and broadcasts the connection and socket to it;
 * disconnect broadcasts an empty socket request and drops the setup. The getters report screen
 * size, cursor and text from the terminal, with fixed defaults while none exists. Outside runtime
 * the screen listens for the setup's ready report, and waitForConn and ready meet through a
 * semaphore so execution can wait for the session to come up.
 */
package com.syrorio.b2b.ee.telnet.rt;

import com.syrorio.b2b.ee.telnet.rt.jta.Common;
import com.syrorio.b2b.ee.telnet.rt.jta.event.ConnRequest;
import com.syrorio.b2b.ee.telnet.rt.jta.event.OnlineStatus;
import com.syrorio.b2b.ee.telnet.rt.jta.event.ReadyReportListener;
import com.syrorio.b2b.ee.telnet.rt.jta.event.SocketRequest;
import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.GNVXObjectFactory;
import com.syrorio.b2b.rt.connection.GNVConnectionComponent;

import java.io.FileInputStream;
import java.io.IOException;
import java.net.Socket;
import java.net.URL;
import java.util.Properties;

public class GNVTelnetScreen implements IGNVTelnetScreen, ReadyReportListener {

   private static final String PROP_FILE = "/com/syrorio/b2b/ee/telnet/rt/jta/default.properties";
   private Common mSetup = null;
   private GNVSemaphore mSem = null;
   GNVTelnetConnectionComponent mConnInfo = null;

   public GNVTelnetScreen() throws GNVException {
      mSem = new GNVSemaphore();

   }

   /**
    * 24 rows and 80 columns are returned while no terminal exists.
    */
   public int getRows() {
      if (mSetup == null || mSetup.getTerminal() == null)
         return 24;
      return mSetup.getTerminal().getRows();

   }

   public int getColumns() {
      if (mSetup == null || mSetup.getTerminal() == null)
         return 80;
      return mSetup.getTerminal().getColumns();
   }


   public void sendText(byte[] text) throws GNVException {
      if (text != null) {
         try {
            mSetup.getTerminal().write(text);
         } catch (IOException ioex) {
            // Write failures surface as rtTELNET000503, without the IOException as cause.
            throw new GNVTelnetException("rtTELNET000503");
         }
      }
   }

   public void sendText(byte[] text, boolean addNewline) throws GNVException {
      if (text != null) {
         try {
            mSetup.getTerminal().write(text, addNewline);
         } catch (IOException ioex) {
            throw new GNVTelnetException("rtTELNET000503");
         }
      }
   }


   //cursor
   public int getCursorRowPosition() {
      // The cursor is reported at 1,1 while no terminal exists.
      if (mSetup == null || mSetup.getTerminal() == null)
         return 1;
      return mSetup.getTerminal().getCursorRowPosition();

   }

   public int getCursorColumnPosition() {
      if (mSetup == null || mSetup.getTerminal() == null)
         return 1;
      return mSetup.getTerminal().getCursorColumnPosition();
   }

   //text
   public String getText(int row, int column) {

      if (mSetup == null || mSetup.getTerminal() == null)
         return "";

      return mSetup.getTerminal().getText(row, column);

   }

   public void connect(Socket socket, GNVConnectionComponent xcomp) throws GNVException {
      setTelnetConnectionComponent(xcomp);
      createSetup();
      // The setup is built before broadcasting, so it receives the connection data first and the
      // socket second.
      mSetup.broadcast(new ConnRequest(xcomp));
      mSetup.broadcast(new SocketRequest(socket));
      if (!GNVXObjectFactory.isRuntime()) {
         try {
            Thread.sleep(100);
         } catch (Exception ex) {
         }
      }
   }



   public void disconnect() {
      setTelnetConnectionComponent(null);
      if (mSetup != null) {
         // The empty SocketRequest is sent before the setup is dropped, so the terminal can close
         // its socket.
         mSetup.broadcast(new SocketRequest());
         mSetup = null;
      }
   }

   private void createSetup() throws GNVException {

      Properties myprops = new Properties();

      try {
         // A missing or unreadable bundled file is reported as rtTELNET000501.
         myprops.load(getClass().getResourceAsStream(PROP_FILE));

      } catch (IOException ioex) {
         throw new GNVTelnetException("rtTELNET000501");
      }

      // read the config file named by Main.config, as a URL or else as a file
      String CONFIG = myprops.getProperty("Main.config");
      if (CONFIG != null) {
         try {
            // Later loads overwrite keys already read, so the config file overrides the bundled
            // defaults.
            myprops.load((new URL(CONFIG)).openStream());
         } catch (IOException ex) {
            try {
               myprops.load(new FileInputStream(CONFIG));
            } catch (Exception e) {
               throw new GNVTelnetException("rtTELNET000502", new Object[] { CONFIG });
            }

         }
      }

      mSetup = new Common(myprops);

      if (!GNVXObjectFactory.isRuntime())
         mSetup.registerPluginListener(this);
   }

   public Common getScreenSource() {
      return mSetup;
   }

   public void waitForConn() {

      try {
         // Any failure, including the wait ending without a release, is ignored, so the caller
         // goes on either way.
         mSem.acquire(30000);

         if (!GNVXObjectFactory.isRuntime()) {
            Thread.sleep(250);
         }
      } catch (Exception ex) {
      }

   }

   public void ready() {
      try {
         if (!GNVXObjectFactory.isRuntime()) {
            Thread.sleep(250);
         }
         // The release lets a blocked waitForConn continue; the status broadcast follows it.
         mSem.release();
         mSetup.broadcast(new OnlineStatus("Terminal: Connected", true));

      } catch (Exception ex) {
      }
   }

   private void setTelnetConnectionComponent(
       GNVConnectionComponent connInfo) {
      // Components of other types, and null, are ignored, so disconnect keeps the last telnet
      // component.
      if (connInfo instanceof GNVTelnetConnectionComponent) {
         mConnInfo = (GNVTelnetConnectionComponent) connInfo;
      }
   }

   public GNVTelnetConnectionComponent getTelnetConnectionComponent() {
      return mConnInfo;
   }

   public int getAttribute(int row, int col) {

      // Returns 0 while no terminal exists; row 1 and column 1 ask the terminal for 0,0.
      if (mSetup == null || mSetup.getTerminal() == null)
         return 0;

      // these are zero-based
      return mSetup.getTerminal().getAttribute(row - 1, col - 1);

   }

   public String getPromptText() {


      if (mSetup == null || mSetup.getTerminal() == null)
             return "";

      int beginRow = getCursorColumnPosition();

      // Cursor at row 3, column 10 on an 80-column screen calls getText(161, 9).
      return getText(((getCursorRowPosition() - 1) * (getColumns())) + 1, beginRow - 1);

   }


}
