/*
 * Registers two terminal connection types (a plain one and a pooled logon one) and two actions,
 * then opens, releases and describes connections of those types. init runs super.init first, then
 * lists each type's parameter names and maps action names to factory class names. getConnection
 * and releaseConnection branch on the same connection-type test: the logon type borrows a pooled
 * or per-session connection and shares its screen and socket, while any other type opens its own
 * socket from HOST and PORT and connects a screen to it. getTerminalParams writes a settings text
 * in which the emulation type and five values come from the connection and all other lines are
 * fixed.
 */
package com.syrorio.b2b.ee.ericom.rt;

import com.syrorio.b2b.ee.ericom.rt.pool.GNVConnectionManager;
import com.syrorio.b2b.ee.ericom.rt.pool.GNVConnectionPoolManager;
import com.syrorio.b2b.ee.ericom.rt.pool.GNVConnectionSessionManager;
import com.syrorio.b2b.ee.ericom.rt.pool.GNVPooledConnection;
import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.GNVResourceBundle;
import com.syrorio.b2b.rt.GNVXObjectFactory;
import com.syrorio.b2b.rt.connection.GNVConnectionComponent;
import com.syrorio.b2b.rt.util.GNVMsgDebug;

import java.net.Socket;
import java.util.Vector;

/**
 * Plug-in factory whose type name, path and config key are all the same string, with the logon
 * type reported as its dependent.
 */
public class GNVTandemXObjectFactory 
    extends  GNVEricomXObjectFactory
    implements IGNVTerminalObjectFactory  {
	/**
	 * Used as the XObject type name, the single-element XObject path and the config key, so these
	 * three always agree.
	 */
	public static final String GL_ERICOM_TANDEM_TYPE_NAME = "tandem";
	/**
	 * Plain connection type; any type other than the logon one takes the direct-socket path in
	 * getConnection and releaseConnection.
	 */
	public static final String GNV_ERICOM_TANDEM_CONN_TYPE = "Tandem Connection";
	/**
	 * Logon component type, returned by getLogonComponentType and named as the only dependent in
	 * hasDependents.
	 */
	public static final String GL_ERICOM_TANDEM_LOGON_TYPE_NAME = "tandemlogon";
	/**
	 * getConnection and releaseConnection compare the connection type to this exact string to
	 * choose the pooled or session path.
	 */
	public static final String GNV_ERICOM_TANDEM_LOGON_CONN_TYPE = "Tandem Logon Connection";
	private boolean mbUseEmulation = false;
	private String msEmulationType = null;
	
	/**
	 * Creates the Tandem plug-in factory and sets its XObject type and path.
	 */
	public GNVTandemXObjectFactory() {
		super();
		// Set after super() so the base constructor's settings are overridden by this factory's
		// own name and path.
		setXObjectTypeName(GL_ERICOM_TANDEM_TYPE_NAME);
		setXObjectPath(new String[] { GL_ERICOM_TANDEM_TYPE_NAME });
	}
	
	/**
	 * Registers the Tandem connection types and actions.
	 * @throws GNVException
	 */
	public void init(GNVXObjectFactory tFactory) throws GNVException {
		//  Initialize base class.
		super.init(tFactory);

		// Parameter names for the plain connection; getConnection reads HOST and PORT, and
		// getTerminalParams reads ENCODING and the four flags below, so the strings must match
		// exactly.
		Vector connvector = new Vector();
		connvector.addElement("HOST");
		connvector.addElement("PORT");
		connvector.addElement("ENCODING");
		connvector.addElement("userid");
		connvector.addElement("password");
		
		// These four are read through getOnOff when the terminal settings text is built.
		connvector.addElement("AUTOWRAP");
		connvector.addElement("Use8Bit");
		connvector.addElement("SendsDel");
		connvector.addElement("NEWLINE");
		addConnection(GNV_ERICOM_TANDEM_CONN_TYPE, connvector);
		//
		//	Tandem Logon Connection
		//
		Vector logonvector = new Vector();
		// Parameters for the logon connection; none is read in this class, they are registered so
		// the logon connection carries them.
		logonvector.addElement("ConnectVia");
		logonvector.addElement("Release");
		logonvector.addElement("Sequential Connections");
		logonvector.addElement("Release Expression");
		logonvector.addElement("Size");
		logonvector.addElement("Entry Wait");
		logonvector.addElement("Pool Connections");
		logonvector.addElement("Session Connections");
		logonvector.addElement("Pool Info");
		logonvector.addElement("Session Info");
		logonvector.addElement("Keep Alive Tact");
		logonvector.addElement("Keep Alive");
		logonvector.addElement("Timeout");
	    logonvector.addElement("Override UID/PWD");
	    logonvector.addElement("Table UID/PWD");
		addConnection(GNV_ERICOM_TANDEM_LOGON_CONN_TYPE, logonvector);

		// Each action is given by the fully qualified name of its factory class as a string, so
		// the string must stay in step with that class's package and name.
		addXObjectAction("ericomsendbufferaction", "com.syrorio.b2b.ee.ericom.rt.GNVSendBufferActionFactory");
		addXObjectAction("ericomcheckscreenaction", "com.syrorio.b2b.ee.ericom.rt.GNVCheckScreenActionFactory");
	}

	/**
	 * getConnection method
	 * @param conn of type GNVConnectionComponent
	 * @return the connection handler of the connection
	 * @throws GNVException
	 */
	public Object getConnection(GNVConnectionComponent conn) throws GNVException {
		// Reuses the component when it already has the Ericom type, otherwise wraps it, so the
		// session flag and the screen can be asked for either way.
		GNVEricomConnectionComponent ericomConn = null;
		if (conn instanceof GNVEricomConnectionComponent) {
			ericomConn =  (GNVEricomConnectionComponent) conn;
		}
		if (ericomConn == null) {
			ericomConn = new GNVEricomConnectionComponent(conn);
		}

		Socket socket = null;
		// Logon connections borrow an existing connection instead of opening a socket; this branch
		// never assigns the local socket.
		if (conn.getConnectionType().equals(GNV_ERICOM_TANDEM_LOGON_CONN_TYPE)) {
			GNVPooledConnection pool = null;
			
			if (!ericomConn.isSessionConnection()) {
	            // The non-session case takes a connection from the pool held by the shared
	            // connection manager.
	            GNVConnectionManager pooler = GNVConnectionManager.getConnectionManager();
	     	    pool = (GNVPooledConnection) pooler.getConnectionFromPool(ericomConn,false);
			}
			else
			{
				// The session manager is stored in the framework's session values under this key,
				// so later calls with the same key reuse the same manager and its connection.
				String sesKey = GNVConnectionSessionManager.createSessionKey(conn);
				
	            GNVConnectionSessionManager pooler = null;
				pooler = (GNVConnectionSessionManager) conn.getGNVXObjectFactory()
				        .getFrameworkFactory().getSessionValue(sesKey);
				if (pooler == null)
				{
					// Created and stored only on the first call for a key.
					pooler = new GNVConnectionSessionManager(ericomConn);
					conn.getGNVXObjectFactory().getFrameworkFactory().putSessionValue(sesKey,pooler);
				}
     	        pool = (GNVPooledConnection) pooler.getConnection();
     	        // A manager that cannot give a connection is reported with the same error code and
     	        // connection name as a failed socket.
     	        if (pool == null)
     	        	throw new GNVEricomException("rtERICOM000901", new Object[]{ conn.getFullConnectionName() });
	            //
	            //	if this is a session connection , we must set the status to Connected
	            //
   	            pool.setStatus(2);
			}

     	    // The pooled connection's component holds the live screen and socket that the caller's
     	    // component is made to share.
     	    GNVEricomConnectionComponent cPool = (GNVEricomConnectionComponent)
     	                                                      pool.getConnectionObject();
     	    // Copying the pooled screen lets screen actions on the caller's component work on the
     	    // pooled session; a component without a screen gets nothing copied.
     	    if (ericomConn.getEricomComponent() != null)
     	    	ericomConn.getEricomComponent().setEricomScreen(cPool.
     	    			getEricomComponent().getEricomScreen());
     	    // The pooled handler is cast to Socket, so a handler of another type fails here with a
     	    // ClassCastException.
     	    conn.setConnectionHandler((Socket)cPool.getConnectionHandler());
		}
		else {
			// HOST and PORT are raw strings; a PORT of "23" is parsed to 23 below.
			String address = conn.getVar("HOST");
			String port = conn.getVar("PORT");
			conn.getVar("userid");
			conn.getVar("password");
			
			try {
				// The socket comes from the framework factory rather than being built here.
				socket = conn.getGNVXObjectFactory().getFrameworkFactory().
				        getSocket(address, Integer.parseInt(port));
			}
			catch (Exception e) {
				// A bad PORT value or a failed connect is logged and reported as an error naming
				// the full connection name.
				System.err.println("Error creating connection Socket");
				throw new GNVEricomException("rtERICOM000901", new Object[]{ conn.getFullConnectionName() });
			}
			// A component with its own screen connects that screen to the socket; otherwise a new
			// screen is made only for this connect and is not kept.
			if (ericomConn != null && ericomConn.getEricomComponent()!= null) {
				ericomConn.getEricomComponent().getEricomScreen().connect(socket, conn, this);
			}
			else {
				new GNVEricomScreen().connect(socket, conn, this);
			}
			// The socket is stored as the handler so releaseConnection can later close or
			// disconnect it.
			conn.setConnectionHandler(socket);
		}

		// Returns whichever handler the branch above set: the pooled socket or the new one.
		return conn.getConnectionHandler();
	}

	/**
	 * releaseConnection method
	 * @param conn of type GNVConnectionComponent
	 * @throws GNVException
	 */
	public void releaseConnection(GNVConnectionComponent conn) throws GNVException {
		// Same wrapping as in getConnection, so the session flag and screen can be read for a
		// plain component.
		GNVEricomConnectionComponent ericomConn = null;
		if (conn instanceof GNVEricomConnectionComponent) {
			ericomConn =  (GNVEricomConnectionComponent) conn;
		}
		if (ericomConn == null) {
			ericomConn = new GNVEricomConnectionComponent(conn);
		}

		// The logon path returns early and never clears the handler on conn, unlike the plain path
		// below.
		if (conn.getConnectionType().equals(GNV_ERICOM_TANDEM_LOGON_CONN_TYPE)) {
			if (!ericomConn.isSessionConnection())
			{
	            GNVConnectionManager pooler = GNVConnectionManager.getConnectionManager();
	            // The connection goes back to the pool it was taken from in getConnection.
	            GNVConnectionPoolManager poolMgr = pooler.getConnectionPoolManager(conn);
	            poolMgr.releaseToPool(ericomConn);
	            // The pool named as the default test connection is cleaned up and removed after
	            // each release, so it does not outlive that one use.
	            if (poolMgr.getName().equals(GNVConnectionManager.DEFAULT_TEST_CONNECTION))
	            {
         	         poolMgr.cleanUp();
	            	 pooler.remove(GNVConnectionManager.DEFAULT_TEST_CONNECTION);
	            }
			}
			else
			{
				String sesKey = GNVConnectionSessionManager.createSessionKey(ericomConn);
	            GNVConnectionSessionManager pooler = null;
	            try
	            {
		            // Any exception here, including one from a key with no stored manager, is
		            // caught and dropped, so this branch never throws.
		            pooler = (GNVConnectionSessionManager) conn.getGNVXObjectFactory()
		                .getFrameworkFactory().getSessionValue(sesKey);
		            pooler.releaseConnection(ericomConn);
		            //
		            //	if we are in a test , connection we will disconnect
		            //
	       	        if (ericomConn.getConnectionName() == null)
	       	        	pooler.disconnect();
	            }
	            catch (Exception e)
	            {}
			}
			// A fresh screen replaces the pooled one copied in getConnection, so the component no
			// longer shares the released session's screen.
			if (ericomConn != null && ericomConn.getEricomComponent()!= null)
			      ericomConn.getEricomComponent().setEricomScreen(new GNVEricomScreen());
			return;
		}
		// The handler is read before it is cleared so the socket can still be closed below.
		Object handler = conn.getConnectionHandler();
		conn.setConnectionHandler(null);
		// Only a component that was already an Ericom component has its screen disconnected; a
		// wrapper made above is dropped without it, and the plain component's socket is closed.
		if (conn instanceof GNVEricomConnectionComponent) {
		    ericomConn.getEricomComponent().getEricomScreen().disconnect();
		}
		else {
		    // Used for plain components, whose handler is the socket opened in getConnection.
		    closeSocket(handler);
		}
	}

	/**
	 * 
	 * Overrides base abstract method getBundle()
	 */
	protected GNVResourceBundle getBundle() {
	   // Always null for this factory.
	   return null;
	}

	/**
	 * Get the  Build Number for this Plugin. 
	 * 
	 * 
	 */	public static Integer getBuildNumber()
	{
		// Wraps the shared build number in an Integer for callers that need an object.
		return new Integer(GNVEricomBuildNumber.getBuildNumber());
	}	
	
	/**
	 * Implements abstract base class method, returns the product type
	 * @return int 
	 */
	protected int getProductType() {
		// Fixed value for this factory, the same on every call.
		return 82;
	} //getProductType
	
	public String getVersion() {
		// Version comes from the same build-number class as getBuildNumber.
		return GNVEricomBuildNumber.getVersionNumber();
	}
	
	/**
	 * Returns the connection parameters section.
	 * @param conn A refernce to the connection for which the property belongs
	 * @return A string that contains the properties,to be saved into the file.
	 */
	public String getConnectionParams(GNVConnectionComponent conn)
	{
		// The result is always the text "[]" and a newline; conn is not read.
		StringBuffer sb = new StringBuffer("");
		String Lsep = "\n";
        //===========================================================
		
		sb.append("[]");
		sb.append(Lsep);
		
		return sb.toString();
	}	
	
	/**
	 * Returns the terminal settings section for the connection.
	 * @param conn A refernce to the connection for which the property belongs
	 * @return A string that contains the properties,to be saved into the file.
	 */
	public String getTerminalParams(GNVConnectionComponent conn)
	{
		// The text is one header line followed by key = value lines, each ended by "\n".
		StringBuffer sb = new StringBuffer("");
		String Lsep = "\n";
        String sValue = null;
        //===========================================================
        sb.setLength(0);
		sb.append("[Terminal Settings]");
		sb.append(Lsep);
        // With emulation switched on, the configured type is written and logged; otherwise the
        // line reads "Emulation-Type = tandem 6530".
        if (isUseEmulation())
        {
          sb.append("Emulation-Type = ");
		  sb.append(getEmulationType());
		  GNVMsgDebug.printInfo("Tandem emulation overriden with: " + getEmulationType());
        }
        else
          sb.append("Emulation-Type = tandem 6530");
		sb.append(Lsep);
		// Taken from the connection's ENCODING parameter; string concatenation writes the text
		// null if the lookup returns null.
		String ksValue = getConnParam("ENCODING", conn);
		sb.append("UPS-Set = " + ksValue);
		sb.append(Lsep);		  
		// Each of these four flags is turned into a value by getOnOff and written in this fixed
		// order.
		ksValue = getOnOff("NEWLINE", conn);
		sb.append("Terminal-New-Line = " + ksValue);
		sb.append(Lsep);	
		ksValue = getOnOff("AUTOWRAP", conn);
		sb.append("Autowrap-Characters = " + ksValue);
		sb.append(Lsep);	
		ksValue = getOnOff("SendsDel", conn);
		sb.append("Backspace-Sends-Delete = " + ksValue);
		sb.append(Lsep);	
		ksValue = getOnOff("Use8Bit", conn);
		sb.append("Use-8-Bit-Data-Characters = " + ksValue);
		sb.append(Lsep);			
		// From here to the end every line is a constant, the same for every connection, with keys
		// padded to a common column.
		sb.append("Terminal-ID                              = vt320");
		sb.append(Lsep);
		sb.append("3270-Terminal-ID                         = 3278-2-E");
		sb.append(Lsep);
		sb.append("5250-Terminal-ID                         = 3179-2");
		sb.append(Lsep);	
		
		sb.append("HP-Terminal-ID                           = HP 700/96");
		sb.append(Lsep);
		sb.append("Application-Cursor-Keys                  = Normal");
		sb.append(Lsep);	
		sb.append("Application-Keypad                       = Numeric");
		sb.append(Lsep);	
		sb.append("Terminal-Online                          = On");
		sb.append(Lsep);	
		sb.append("Terminal-UDF-Locked                      = Off");
		sb.append(Lsep);	
		sb.append("Use-NRC-Set                              = Off");
		sb.append(Lsep);	
		sb.append("Smooth-Scroll                            = Off");
		sb.append(Lsep);	
		sb.append("Reverse-Display-Colors                   = Off");
		sb.append(Lsep);	
		sb.append("Unscaled-Screen                          = Off");
		sb.append(Lsep);	
		sb.append("Show-History-Scrollbar                   = On");
		sb.append(Lsep);	
		sb.append("Underline-Cursor                         = Underline");
		sb.append(Lsep);	
		sb.append("Blink-Cursor                             = On");
		sb.append(Lsep);	
		sb.append("Visible-Cursor                           = On");
		sb.append(Lsep);	
		sb.append("Vertical-Coupling                        = Off");
		sb.append(Lsep);	
		sb.append("Page-Coupling                            = On");
		sb.append(Lsep);	
		sb.append("Show-Control-Codes                       = Off");
		sb.append(Lsep);	
		sb.append("NRC-Set                                  = None");
		sb.append(Lsep);	
		sb.append("Scroll-Speed                             = Unlimited");
		sb.append(Lsep);	
		sb.append("Status-Line                              = None");
		sb.append(Lsep);	
		sb.append("Auto-Repeat-Characters                   = On");
		sb.append(Lsep);	
		sb.append("Key-Click                                = Off");
		sb.append(Lsep);	
		sb.append("Local-Echo                               = Off");
		sb.append(Lsep);	
		sb.append("Margin-Bell                              = On");
		sb.append(Lsep);	
		sb.append("Warning-Bell                             = On");
		sb.append(Lsep);	
		sb.append("Auto-Answerback                          = Off");
		sb.append(Lsep);	
		sb.append("Concealed-Answerback                     = Off");
		sb.append(Lsep);	
		sb.append("DG-Terminal-ID                           = d412");
		sb.append(Lsep);	
		sb.append("History-Save-Erase-Screen                = Off");
		sb.append(Lsep);	
		sb.append("Enable-Blink                             = On");
		sb.append(Lsep);	
		sb.append("Enable-Underline                         = On");
		sb.append(Lsep);	
		sb.append("Exit-On-Session-Termination              = Off");
		sb.append(Lsep);	
		sb.append("On-Exit-Confirm-Disconnect-Session       = Off");
		sb.append(Lsep);	
		sb.append("Slave-Printer-Data-Coversion             = None");
		sb.append(Lsep);	
		sb.append("Print-Screen-Data-Conversion             = Graphics");
		sb.append(Lsep);	
		sb.append("CR->CRLF                                 = On");
		sb.append(Lsep);	
		sb.append("Use-Form-Feed                            = On");
		sb.append(Lsep);	
		sb.append("printer-close-delay                      = 0");
		sb.append(Lsep);	
		sb.append("Automatic-Copy                           = On");
		sb.append(Lsep);	
		sb.append("Show-Buttons                             = Off");
		sb.append(Lsep);	
		sb.append("Show-Status-Bar                          = Off");
		sb.append(Lsep);	
		sb.append("Show-Toolbar                             = Off");
		sb.append(Lsep);	
		sb.append("Print-Device                             = Print-Manager");
		sb.append(Lsep);	
		sb.append("Print-File-Append                        = Overwrite");
		sb.append(Lsep);	
		sb.append("Print-Graphics-As-Text                   = Off");
		sb.append(Lsep);	
		sb.append("Use-Emulator-Alt-Keys                    = Off");
		sb.append(Lsep);	
		sb.append("VT-Keyboard-Type                         = Off");
		sb.append(Lsep);	
		sb.append("Slave-Printer-Job-Delimiter              = -1");
		sb.append(Lsep);	
		sb.append("Use-3270-New-Code                        = On");
		sb.append(Lsep);	
		sb.append("Hebrew-3270-dollar-5B                    = Off");
		sb.append(Lsep);	
		sb.append("Show-Power-Pad                           = Off");
		sb.append(Lsep);	
		sb.append("Display-Power-GUI                        = Off");
		sb.append(Lsep);	
		sb.append("Display-Background-BMP                   = Off");
		sb.append(Lsep);	
		sb.append("Use-Shift-Lock                           = Off");
		sb.append(Lsep);	
		sb.append("Save-Lock-State                          = Off");
		sb.append(Lsep);	
		sb.append("Lock-3270-Numeric-Fields                 = On");
		sb.append(Lsep);	
		sb.append("Cursor-Ruler-Type                        = No-Ruler");
		sb.append(Lsep);	
		sb.append("Show-Response-Time                       = Off");
		sb.append(Lsep);	
		sb.append("File-Transfer-Host-Data-Type             = Host");
		sb.append(Lsep);	
		sb.append("File-Transfer-PC-Data-Type               = Windows");
		sb.append(Lsep);	
		sb.append("File-Transfer-Convert-Data               = Off");
		sb.append(Lsep);	
		sb.append("Disable-Host-Colors                      = Off");
		sb.append(Lsep);	
		sb.append("Answerback-Message                       = PowerTerm");
		sb.append(Lsep);	
		sb.append("Print-File-Name                          = lpt1");
		sb.append(Lsep);	
		sb.append("Enable-Alternate-Size                    = Off");
		sb.append(Lsep);	
		sb.append("Alternate-Rows-Per-Screen                = 24");
		sb.append(Lsep);	
		sb.append("Alternate-Columns-Per-Screen             = 80");
		sb.append(Lsep);	
		sb.append("Enable-Soft-Fonts                        = Off");
		sb.append(Lsep);	
		sb.append("Enable-Typeahead                         = On");
		sb.append(Lsep);	
		sb.append("Show-Frame                               = Off");
		sb.append(Lsep);	
		sb.append("Columns-Per-Screen                       = 80");
		sb.append(Lsep);	
		sb.append("Rows-Per-Screen                          = 24");
		sb.append(Lsep);	
		sb.append("Auto-Reconnect                           = Off");
		sb.append(Lsep);	
		sb.append("File-Open-Connection-Type                = Show-Connect-Dialog-Box");
		sb.append(Lsep);	
		sb.append("On-Exit-Save-Terminal-Setup              = On");
		sb.append(Lsep);	
		sb.append("On-Exit-Confirm-Save-Terminal-Setup      = On");
		sb.append(Lsep);	
		sb.append("On-Exit-Save-Window-Size                 = Off");
		sb.append(Lsep);	
		sb.append("User-Interface-Language                  = English");
		sb.append(Lsep);	
		sb.append("3270-Character-Set                       = 037");
		sb.append(Lsep);	
		sb.append("5250-Code-Page                           = 037");
		sb.append(Lsep);	
		sb.append("History-Buffer-Size                      = 0");
		sb.append(Lsep);	
        //"Backspace-Deletes                        = Off
		sb.append("Backspace-Deletes                        = Off");
		sb.append(Lsep);
	    //"Enable-User-Defined-Font                 = Off
		sb.append("Enable-User-Defined-Font                 = Off");
		sb.append(Lsep);
	    //"Modem-Name                               =
		sb.append("Modem-Name                               =");
		sb.append(Lsep);
	    //"HLLAPI-Short-Name                        =
		sb.append("HLLAPI-Short-Name                        =");
		sb.append(Lsep);
	    //"HLLAPI-Long-Name                         =
		sb.append("HLLAPI-Long-Name                         =");
		sb.append(Lsep);
	    //"Window-Title                             =
		sb.append("Window-Title                             =");
		sb.append(Lsep);
	    //"PC-Code-Page                             = ISO-Latin-1
		sb.append("PC-Code-Page                             = ISO-Latin-1");
		sb.append(Lsep);
	    //"PC-CP-8bit-Controls                      = 0x9B
		sb.append("PC-CP-8bit-Controls                      = 0x9B");
		sb.append(Lsep);
	    //"TANDEM-Terminal-ID                       = TANDEM6530-8
		sb.append("TANDEM-Terminal-ID                       = TANDEM6530-8");
		sb.append(Lsep);
	    //"HP-return-equ-enter                      = Off
		sb.append("HP-return-equ-enter                      = Off");
		sb.append(Lsep);
	    //"HP-Function-Keys-Number-mode             = 0
		sb.append("HP-Function-Keys-Number-mode             = 0");
		sb.append(Lsep);
	    //"HP-Upper-Case-Default                    = Off
		sb.append("HP-Upper-Case-Default                    = Off");
		sb.append(Lsep);
	    //"HP-Answerback-Message                    = WWW.ERICOM.COM
		sb.append("HP-Answerback-Message                    = WWW.ERICOM.COM");
		sb.append(Lsep);
	    //"Numpad-Decimal-Sends-Comma               = Off
		sb.append("Numpad-Decimal-Sends-Comma               = Off");
		sb.append(Lsep);
	    //"ANSI-Hebrew-High                         = Off
		sb.append("ANSI-Hebrew-High                         = Off");
		sb.append(Lsep);
	    //"Printer-Type                             = Other Printer
		sb.append("Printer-Type                             = Other Printer");
		sb.append(Lsep);
	    //"Printer-Font                             = 11
		sb.append("Printer-Font                             = 11");
		sb.append(Lsep);
	    //"Print-Font-Weight                        = 600
		sb.append("Print-Font-Weight                        = 600");
		sb.append(Lsep);
	    //"Printer-Use-Host-Font                    = On
		sb.append("Printer-Use-Host-Font                    = On");
		sb.append(Lsep);
	    //"Printer-Drawer-1                         = Default
		sb.append("Printer-Drawer-1                         = Default");
		sb.append(Lsep);
	    //"Printer-Drawer-2                         = Default
		sb.append("Printer-Drawer-2                         = Default");
		sb.append(Lsep);
	    //"Printer-Envelope-Hopper                  = Default
		sb.append("Printer-Envelope-Hopper                  = Default");
		sb.append(Lsep);
	    //"Printer-Supports-CP899                   = Off
		sb.append("Printer-Supports-CP899                   = Off");
		sb.append(Lsep);
	    //"5250-Printer-Host-Print-Transform        = Off
		sb.append("5250-Printer-Host-Print-Transform        = Off");
		sb.append(Lsep);
	    //"5250-Printer-Curtom-Obj                  = QWPDEFAULT
		sb.append("5250-Printer-Curtom-Obj                  = QWPDEFAULT");
		sb.append(Lsep);
	    //"5250-Printer-Curtom-Obj-Lib              = *LIBL
		sb.append("5250-Printer-Curtom-Obj-Lib              = *LIBL");
		sb.append(Lsep);
	    //"Printer-CPI                              = 10
		sb.append("Printer-CPI                              = 10");
		sb.append(Lsep);
	    //"Printer-Use-Host-CPI                     = On
		sb.append("Printer-Use-Host-CPI                     = On");
		sb.append(Lsep);
	    //"Printer-LPI                              = 6
		sb.append("Printer-LPI                              = 6");
		sb.append(Lsep);
	    //"Printer-Use-Host-LPI                     = On
		sb.append("Printer-Use-Host-LPI                     = On");
		sb.append(Lsep);
	    //"Printer-Cols                             = 0
		sb.append("Printer-Cols                             = 0");
		sb.append(Lsep);
	    //"Printer-Use-Host-Cols                    = On
		sb.append("Printer-Use-Host-Cols                    = On");
		sb.append(Lsep);
	    //"Printer-Rows                             = 0
		sb.append("Printer-Rows                             = 0");
		sb.append(Lsep);
	    //"Printer-Use-Host-Rows                    = On
		sb.append("Printer-Use-Host-Rows                    = On");
		sb.append(Lsep);
	    //"3270-Non-SNA-System-Wait                 = Off
		sb.append("3270-Non-SNA-System-Wait                 = Off");
		sb.append(Lsep);
	    //"Page-Orientation                         = Ignore
		sb.append("Page-Orientation                         = Ignore");
		sb.append(Lsep);
	    //"End-Of-Medium                            = CRLF
		sb.append("End-Of-Medium                            = CRLF");
		sb.append(Lsep);
	    //"Show-Column-Mark                         = On
		sb.append("Show-Column-Mark                         = On");
		sb.append(Lsep);
	    //"Cursur-Blink-Rate                        = 5
		sb.append("Cursur-Blink-Rate                        = 5");
		sb.append(Lsep);
	    //"Exit-Emulation-Timeout                   = 0
		sb.append("Exit-Emulation-Timeout                   = 0");
		sb.append(Lsep);
	    //"Automatic-Reset-Key                      = Off
		sb.append("Automatic-Reset-Key                      = Off");
		sb.append(Lsep);
	    //"Reset-Key-Clear-Capslock                 = On
		sb.append("Reset-Key-Clear-Capslock                 = On");
		sb.append(Lsep);
	    //"DDE-Timeout                              = 3
		sb.append("DDE-Timeout                              = 3");
		sb.append(Lsep);
	    //"RTF-Copy                                 = Off
		sb.append("RTF-Copy                                 = Off");
		sb.append(Lsep);
	    //"Right-Click-Paste                        = On
		sb.append("Right-Click-Paste                        = On");
		sb.append(Lsep);
	    //"Change-Insert-Cursor                     = Off
		sb.append("Change-Insert-Cursor                     = Off");
		sb.append(Lsep);
	    //"Wyse-MultiPage                           = On
		sb.append("Wyse-MultiPage                           = On");
		sb.append(Lsep);
	    //"Light-Pen-Blink                          = Off
		sb.append("Light-Pen-Blink                          = Off");
		sb.append(Lsep);
	    //"BackGround-Blink                         = Off
		sb.append("BackGround-Blink                         = Off");
		sb.append(Lsep);
		// The result always ends with a newline after the last setting.
		return sb.toString();
	}	
	
	/**
	 * Returns the keyboard parameters; none are defined for Tandem.
	 * @param conn A refernce to the connection for which the property belongs
	 * @return null
	 */
	public String getKeyboardParams(GNVConnectionComponent conn)
	{
	    // Always null, whatever connection is passed.
	    return null;
	}	
	
	/**
	 * Returns the same name hasDependents reports, so both point to the one logon component type.
	 */
	public String getLogonComponentType() {
		return GL_ERICOM_TANDEM_LOGON_TYPE_NAME;
	}
	
	/**
	 * This is the string getConnection and releaseConnection test to choose the pooled path.
	 */
	public String getLogonConnectionType() {
		return GNV_ERICOM_TANDEM_LOGON_CONN_TYPE;
	}
	
    /**
     * Same value as the type name and path set in the constructor.
     */
    protected String getConfigKey() {
		return GL_ERICOM_TANDEM_TYPE_NAME;
	}
     
	public String[] hasDependents() {
	    // A new one-element array on each call, naming only the logon type.
	    return new String[] {GL_ERICOM_TANDEM_LOGON_TYPE_NAME};
	}
	
}
