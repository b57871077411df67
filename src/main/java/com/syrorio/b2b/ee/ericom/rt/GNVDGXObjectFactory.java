/*
 * Registers two terminal connection kinds under one type name and opens and releases them. The
 * first is a direct kind, driven by host, port and terminal settings. The second is a logon kind,
 * backed by pool and session managers. getConnection and releaseConnection both branch on the
 * connection type. For the logon kind, a connection is borrowed from a pool or a session manager,
 * and its screen and socket are copied into the caller's component. For any other type, a socket
 * is opened here and a screen is connected over it. A component obtained through getConnection is
 * expected to come back through releaseConnection, which returns it to its pool or session and
 * detaches the shared screen. The remaining methods build terminal configuration text and report
 * type names, keys and build details.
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
 * The factory identifies itself by the type name set in the constructor. It names the logon
 * variant as a dependent type through hasDependents and the two getLogon accessors.
 */
public class  GNVDGXObjectFactory extends GNVEricomXObjectFactory implements IGNVTerminalObjectFactory {

    /**
     * This single name is used as the object type name, the only element of the object path, and
     * the configuration key returned by getConfigKey.
     */
    public static final String GL_ERICOM_DG_TYPE_NAME     = "dg";

    /**
     * Only the logon type string is compared in getConnection and releaseConnection. Any other
     * type, this one included, takes the direct socket branch.
     */
    public static final String GNV_ERICOM_DG_CONN_TYPE    = "DG Connection";
    
    /**
     * This parameter key is read by getTerminalParams for the DG-Terminal-ID line, and only when
     * emulation is not overridden.
     */
    public static final String GNV_ERICOM_DG_TERMINAL_ID  = "TERMINALID";

    /**
     * Returned by getLogonComponentType and listed by hasDependents, so the logon component type
     * is announced in both places.
     */
    public static final String GL_ERICOM_DG_LOGON_TYPE_NAME     = "dglogon";

    /**
     * getConnection and releaseConnection compare against this exact string, case-sensitively, to
     * choose pool or session handling instead of a direct socket.
     */
    public static final String GNV_ERICOM_DG_LOGON_CONN_TYPE    = "DG Logon Connection";
    
    public GNVDGXObjectFactory() {
        super();
        // The type name is set before the path so both describe the same single-level type.
        setXObjectTypeName( GL_ERICOM_DG_TYPE_NAME );
        setXObjectPath(new String[]{GL_ERICOM_DG_TYPE_NAME});
    }

    /**
     * The base class is initialised with the given factory first, then the two connection types
     * and two actions are registered. The direct parameter names listed here are the keys the rest
     * of the class reads: HOST and PORT in getConnection, and TERMINALID, ENCODING and the four
     * on/off flags in getTerminalParams.
     */
    public void init( GNVXObjectFactory factory ) throws GNVException {
        super.init( factory );

        // DG
        Vector vParams = new Vector();
        vParams.addElement("HOST");
        vParams.addElement("PORT");
        vParams.addElement(GNV_ERICOM_DG_TERMINAL_ID);
        vParams.addElement("ENCODING");
        vParams.addElement("userid");
        vParams.addElement("password");
        vParams.addElement("AUTOWRAP");         
        vParams.addElement("Use8Bit");         
        vParams.addElement("SendsDel");                    
        vParams.addElement("NEWLINE");         
        addConnection( GNV_ERICOM_DG_CONN_TYPE, vParams );

          // None of these logon keys is read by this class itself. They are registered with the
          // logon connection type so that components of that type carry pool, session, keep-alive
          // and timeout settings.
          Vector vParams9 = new Vector();
            vParams9.addElement("ConnectVia");
            vParams9.addElement("Release");
            vParams9.addElement("Sequential Connections");
            vParams9.addElement("Release Expression");
            vParams9.addElement("Size");
            vParams9.addElement("Entry Wait");
            vParams9.addElement("Pool Connections");
            vParams9.addElement("Session Connections");
            vParams9.addElement("Pool Info");
            vParams9.addElement("Session Info");
            vParams9.addElement("Keep Alive Tact");
            vParams9.addElement("Keep Alive");
            vParams9.addElement("Timeout");
            vParams9.addElement("Override UID/PWD");
            vParams9.addElement("Table UID/PWD");
            addConnection( GNV_ERICOM_DG_LOGON_CONN_TYPE, vParams9 );
    	
        // Each action name is mapped to its factory by class name as a string, so a misspelt class
        // name is only found when the action is resolved at runtime.
        addXObjectAction("ericomsendbufferaction",
                         "com.syrorio.b2b.ee.ericom.rt.GNVSendBufferActionFactory");

        addXObjectAction("ericomcheckscreenaction",
                         "com.syrorio.b2b.ee.ericom.rt.GNVCheckScreenActionFactory");
    }

    /**
     * Returns the live handler for the component. For the logon type it is borrowed from a pool or
     * session; for any other type it is a newly opened socket. Pool and session failures, and
     * socket failures, surface as GNVEricomException with the full connection name.
     */
    public Object getConnection(GNVConnectionComponent connectionComp)
        throws GNVException {

        GNVEricomConnectionComponent pcc = null;
        GNVEricomConnectionComponent ecc = null;
        // A component that is already an ericom component is used directly. Any other component is
        // wrapped, so ecc is non-null from here on.
        if (connectionComp instanceof GNVEricomConnectionComponent) {
        	ecc = (GNVEricomConnectionComponent)connectionComp;
        }
        if (ecc == null) {
        	ecc = new GNVEricomConnectionComponent(connectionComp);
        }
        // equals is called on the component's type, so a component with a null connection type
        // throws NullPointerException here.
        if (connectionComp.getConnectionType().equals(GNV_ERICOM_DG_LOGON_CONN_TYPE)) {
        	if (!ecc.isSessionConnection()) {
                // The pooled object is cast to an ericom component, and its handler is cast to
                // Socket further down. Either cast throws ClassCastException if the pool holds
                // another kind of object.
                GNVPooledConnection pc = (GNVPooledConnection)
                	GNVConnectionManager.getConnectionManager().getConnectionFromPool(ecc, false);
                pcc = (GNVEricomConnectionComponent) pc.getConnectionObject();
                // The pooled screen is shared with the caller only when the caller has an ericom
                // component. Otherwise just the socket handler is copied.
                if (ecc.getEricomComponent() != null) {
                	ecc.getEricomComponent().setEricomScreen(pcc.getEricomComponent().getEricomScreen());
                }
                connectionComp.setConnectionHandler((Socket)pcc.getConnectionHandler());
        	}
        	else {
        		GNVPooledConnection pc = null;
        		// The session manager is cached in the framework session under a key derived from
        		// the component. It is created lazily on the first request, and later requests
        		// with the same key reuse that manager and its connections.
        		String sessionName = GNVConnectionSessionManager.createSessionKey(connectionComp);
        		GNVConnectionSessionManager mng = (GNVConnectionSessionManager)
        			connectionComp.getGNVXObjectFactory().getFrameworkFactory().getSessionValue(sessionName);
        		if (mng == null) {
        			mng = new GNVConnectionSessionManager(ecc);
        			connectionComp.getGNVXObjectFactory().getFrameworkFactory().putSessionValue(sessionName, mng);
        		}
        		pc = (GNVPooledConnection)mng.getConnection();
        		// A null from the session manager means it could not supply a connection. This is
        		// reported with the same message key as a socket failure.
        		if (pc == null) {
        			throw new GNVEricomException("rtERICOM000901", new Object[] {connectionComp.getFullConnectionName()});
        		}
        		// 2 marks the pooled connection as held by a session
        		pc.setStatus(2);
        		// As in the pool branch, the caller reuses the borrowed component's screen and
        		// socket rather than opening its own.
        		pcc = (GNVEricomConnectionComponent) pc.getConnectionObject();
                if (ecc.getEricomComponent() != null) {
                	ecc.getEricomComponent().setEricomScreen(pcc.getEricomComponent().getEricomScreen());
                }
                connectionComp.setConnectionHandler((Socket)pcc.getConnectionHandler());
        	}
        }
        else {
            // HOST and PORT are read as strings. PORT must parse as a decimal int, for example
            // "23" becomes 23, before the framework factory opens the socket.
            String sHost = connectionComp.getVar("HOST");
            String sPort = connectionComp.getVar("PORT");
            String sId = connectionComp.getVar("userid");
            String sPw = connectionComp.getVar("password");
            Socket socket = null;
            // A non-numeric or missing PORT makes parseInt throw, and a failed socket open also
            // throws. Both are caught here, printed and reported as a connection error, so no
            // null socket is passed to connect or stored as the handler.
            try{
                socket = connectionComp.getGNVXObjectFactory().getFrameworkFactory().getSocket(sHost, Integer.parseInt(sPort));
            }
            catch (Exception e) {
                System.err.println("Error creating connection Socket");
                throw new GNVEricomException("rtERICOM000901", new Object[] {connectionComp.getFullConnectionName()});
            }
            // An existing screen on the component is connected over the new socket. Without one, a
            // new screen is created and connected, but it is held only in a local variable.
            if ((ecc != null) && (ecc.getEricomComponent() != null)) {
                ecc.getEricomComponent().getEricomScreen().connect(socket, connectionComp, this);
            }
            else {
                GNVEricomScreen scrn = new GNVEricomScreen();
                scrn.connect(socket, connectionComp, this);
            }
            // The handler is stored only after connect returns, so if connect throws, the
            // component keeps its previous handler.
            connectionComp.setConnectionHandler(socket);
        }

	// For the logon type this returns the handler copied from the pooled or session connection.
	// For the plain type it returns the socket.
	return connectionComp.getConnectionHandler();
    }

    /**
     *  Allows opportunity to clean up any objects related to this socket
     */
    public void releaseConnection(GNVConnectionComponent connectionComp)
        throws GNVException {

        // The wrapping mirrors getConnection, so the same component arrives here whether or not it
        // was an ericom component originally.
        GNVEricomConnectionComponent ecc = null;
        if (connectionComp instanceof GNVEricomConnectionComponent) {
        	ecc = (GNVEricomConnectionComponent)connectionComp;
        }
        if (ecc == null) {
        	ecc = new GNVEricomConnectionComponent(connectionComp);
        }
        if (connectionComp.getConnectionType().equals(GNV_ERICOM_DG_LOGON_CONN_TYPE)) {
            if (!ecc.isSessionConnection()) {
                // A non-session logon connection is returned to the pool chosen for this
                // component.
                GNVConnectionManager manager = GNVConnectionManager.getConnectionManager();
                GNVConnectionPoolManager mng = 
                	manager.getConnectionPoolManager(connectionComp);
                mng.releaseToPool(ecc);
                // The pool named DEFAULT_TEST_CONNECTION is cleaned up and removed from the
                // manager after every release, so a test connection is never kept for reuse.
                if (mng.getName().equals(GNVConnectionManager.DEFAULT_TEST_CONNECTION)) {
                	mng.cleanUp();
                	manager.remove(GNVConnectionManager.DEFAULT_TEST_CONNECTION);
                }
            }
            else {
                // The session key is built by the same createSessionKey function as in
                // getConnection, so the release finds the manager stored there.
                String sessionName = GNVConnectionSessionManager.createSessionKey(ecc);
                GNVConnectionSessionManager mng = null;
                try {
                	mng = (GNVConnectionSessionManager)
            			connectionComp.getGNVXObjectFactory().getFrameworkFactory().getSessionValue(sessionName);
                	mng.releaseConnection(ecc);
                	// The whole session is disconnected only when the component has no connection
                	// name. A named component just hands its connection back to the manager.
                	if (ecc.getConnectionName() == null) {
                		mng.disconnect();
                	}
                }
                catch (Exception e) {
                	
                }
            }
            // After a logon release, the caller's component gets a fresh, unconnected screen, so
            // it no longer shares the pooled connection's screen.
            if ((ecc != null) && (ecc.getEricomComponent() != null)) {
            	ecc.getEricomComponent().setEricomScreen(new GNVEricomScreen());
            }
        }
        else {
            // The handler is read and then cleared before disconnecting or closing, so the
            // component holds no reference to the socket even if the close step throws.
            Object handler = connectionComp.getConnectionHandler();
            connectionComp.setConnectionHandler(null);
            // The instanceof test, not the ecc null check, guards the disconnect. A wrapper made
            // above for a plain component is not disconnected; its socket is closed instead.
            if (connectionComp instanceof GNVEricomConnectionComponent) {
            	ecc.getEricomComponent().getEricomScreen().disconnect();
            }
            else {
            	// The inherited closeSocket receives the stored handler as a plain Object.
            	closeSocket(handler);
            }
        }
    }

    protected GNVResourceBundle getBundle() {
        return null;
    }

    /**
     * Wraps the build number reported by GNVEricomBuildNumber in an Integer.
     */
    public static Integer getBuildNumber() {
        return new Integer(GNVEricomBuildNumber.getBuildNumber());
    }

    protected int getProductType() {
        return 80;
    }

    /**
     * The version text comes from the same source as the build number.
     */
    public String getVersion() {
        return GNVEricomBuildNumber.getVersionNumber();
    }

    /**
     *  Returns the Connection parameter lines ready for output to a Terminal
     *  configuration file
     * @param connectionComp Connection Component
     * @return String of Connection parameter lines
     */
    public String getConnectionParams(GNVConnectionComponent connectionComp) {
        // Produces only an empty section header followed by a newline, which is "[]\n". The
        // component is not read.
        StringBuffer sb = new StringBuffer("");
        String NL = "\n";
        sb.append("[]");
        sb.append(NL);
        return sb.toString();
    }

    /**
     *  Returns the Terminal parameter lines ready for output to a Terminal
     *  configuration file
     * @param connectionComp Connection Component
     * @return String of Terminal parameter lines
     */
    public String getTerminalParams(GNVConnectionComponent connectionComp) {

        StringBuffer sb = new StringBuffer("");
        String NL = "\n";

        sb.setLength(0);
        sb.append("[Terminal Settings]");
        sb.append(NL);

        // When emulation is overridden, the configured emulation type is written and no
        // DG-Terminal-ID line is produced, so TERMINALID is ignored. Both branches end their line
        // through the shared newline below.
        if (isUseEmulation()) {
            sb.append("Emulation-Type = ");
            sb.append(getEmulationType());
            GNVMsgDebug.printInfo("Data General emulation overriden with: "+getEmulationType());
        }
        else {
            sb.append("Emulation-Type = dg");
            sb.append(NL);
            // The terminal id is appended as returned. If it is null, StringBuffer.append writes
            // the text "null".
            String tid = getConnParam(GNV_ERICOM_DG_TERMINAL_ID, connectionComp);
            sb.append("DG-Terminal-ID = ");
            sb.append(tid);
        }
        sb.append(NL);
        // Like the terminal id, the ENCODING value is copied unchanged into the UPS-Set line.
        String ups = getConnParam("ENCODING",connectionComp);
        sb.append("UPS-Set = ");
        sb.append(ups);
        sb.append(NL);
        // The four flag lines take their text from the inherited getOnOff for the named parameter.
        // They are written in the order NEWLINE, AUTOWRAP, SendsDel, Use8Bit.
        String nl = getOnOff("NEWLINE", connectionComp);        
        sb.append("Terminal-New-Line = ");
        sb.append(nl);
        sb.append(NL);        
        String aw = getOnOff("AUTOWRAP", connectionComp);
        sb.append("Autowrap-Characters = ");
        sb.append(aw);
        sb.append(NL); 
        String sd = getOnOff("SendsDel", connectionComp);
        sb.append("Backspace-Sends-Delete = ");
        sb.append(sd);
        sb.append(NL);        
        String u8 = getOnOff("Use8Bit", connectionComp);
        sb.append("Use-8-Bit-Data-Characters = ");
        sb.append(u8);
        sb.append(NL); 
        
        // Every line from here to the end is fixed text and does not depend on the component or
        // the factory state. Each line ends with a newline, so the result does too. For example,
        // with no override and TERMINALID set to T, the output begins "[Terminal
        // Settings]\nEmulation-Type = dg\nDG-Terminal-ID = T\nUPS-Set = ...".
        sb.append("Terminal-ID                              = vt320");
        sb.append(NL);
        sb.append("3270-Terminal-ID                         = 3278-2-E");
        sb.append(NL);
        sb.append("5250-Terminal-ID                         = 3179-2");
        sb.append(NL);
        sb.append("HP-Terminal-ID                           = HP 700/96");
        sb.append(NL);
        sb.append("Application-Cursor-Keys                  = Normal");
        sb.append(NL);
        sb.append("Application-Keypad                       = Numeric");
        sb.append(NL);
        sb.append("Terminal-Online                          = On");
        sb.append(NL);
        sb.append("Terminal-UDF-Locked                      = Off");
        sb.append(NL);
        sb.append("Use-NRC-Set                              = Off");
        sb.append(NL);
        sb.append("Smooth-Scroll                            = Off");
        sb.append(NL);
        sb.append("Reverse-Display-Colors                   = Off");
        sb.append(NL);
        sb.append("Unscaled-Screen                          = Off");
        sb.append(NL);
        sb.append("Show-History-Scrollbar                   = On");
        sb.append(NL);
        sb.append("Underline-Cursor                         = Underline");
        sb.append(NL);
        sb.append("Blink-Cursor                             = On");
        sb.append(NL);
        sb.append("Visible-Cursor                           = On");
        sb.append(NL);
        sb.append("Vertical-Coupling                        = Off");
        sb.append(NL);
        sb.append("Page-Coupling                            = On");
        sb.append(NL);
        sb.append("Show-Control-Codes                       = Off");
        sb.append(NL);
        sb.append("NRC-Set                                  = None");
        sb.append(NL);
        sb.append("Scroll-Speed                             = Unlimited");
        sb.append(NL);
        sb.append("Status-Line                              = None");
        sb.append(NL);
        sb.append("Auto-Repeat-Characters                   = On");
        sb.append(NL);
        sb.append("Key-Click                                = Off");
        sb.append(NL);
        sb.append("Local-Echo                               = Off");
        sb.append(NL);
        sb.append("Margin-Bell                              = On");
        sb.append(NL);
        sb.append("Warning-Bell                             = On");
        sb.append(NL);
        sb.append("Auto-Answerback                          = Off");
        sb.append(NL);
        sb.append("Concealed-Answerback                     = Off");
        sb.append(NL);
        sb.append("History-Save-Erase-Screen                = Off");
        sb.append(NL);
        sb.append("Enable-Blink                             = On");
        sb.append(NL);
        sb.append("Enable-Underline                         = On");
        sb.append(NL);
        sb.append("Exit-On-Session-Termination              = Off");
        sb.append(NL);
        sb.append("On-Exit-Confirm-Disconnect-Session       = Off");
        sb.append(NL);
        sb.append("Slave-Printer-Data-Coversion             = None");
        sb.append(NL);
        sb.append("Print-Screen-Data-Conversion             = Graphics");
        sb.append(NL);
        sb.append("CR->CRLF                                 = On");
        sb.append(NL);
        sb.append("Use-Form-Feed                            = On");
        sb.append(NL);
        sb.append("printer-close-delay                      = 0");
        sb.append(NL);
        sb.append("Automatic-Copy                           = On");
        sb.append(NL);
        sb.append("Show-Buttons                             = Off");
        sb.append(NL);
        sb.append("Show-Status-Bar                          = Off");
        sb.append(NL);
        sb.append("Show-Toolbar                             = Off");
        sb.append(NL);
        sb.append("Print-Device                             = Print-Manager");
        sb.append(NL);
        sb.append("Print-File-Append                        = Overwrite");
        sb.append(NL);
        sb.append("Print-Graphics-As-Text                   = Off");
        sb.append(NL);
        sb.append("Use-Emulator-Alt-Keys                    = Off");
        sb.append(NL);
        sb.append("VT-Keyboard-Type                         = Off");
        sb.append(NL);
        sb.append("Slave-Printer-Job-Delimiter              = -1");
        sb.append(NL);
        sb.append("Use-3270-New-Code                        = On");
        sb.append(NL);
        sb.append("Hebrew-3270-dollar-5B                    = Off");
        sb.append(NL);
        sb.append("Show-Power-Pad                           = Off");
        sb.append(NL);
        sb.append("Display-Power-GUI                        = Off");
        sb.append(NL);
        sb.append("Display-Background-BMP                   = Off");
        sb.append(NL);
        sb.append("Use-Shift-Lock                           = Off");
        sb.append(NL);
        sb.append("Save-Lock-State                          = Off");
        sb.append(NL);
        sb.append("Lock-3270-Numeric-Fields                 = On");
        sb.append(NL);
        sb.append("Cursor-Ruler-Type                        = No-Ruler");
        sb.append(NL);
        sb.append("Show-Response-Time                       = Off");
        sb.append(NL);
        sb.append("File-Transfer-Host-Data-Type             = Host");
        sb.append(NL);
        sb.append("File-Transfer-PC-Data-Type               = Windows");
        sb.append(NL);
        sb.append("File-Transfer-Convert-Data               = Off");
        sb.append(NL);
        sb.append("Disable-Host-Colors                      = Off");
        sb.append(NL);
        sb.append("Answerback-Message                       = PowerTerm");
        sb.append(NL);
        sb.append("Print-File-Name                          = lpt1");
        sb.append(NL);
        sb.append("Enable-Alternate-Size                    = Off");
        sb.append(NL);
        sb.append("Alternate-Rows-Per-Screen                = 24");
        sb.append(NL);
        sb.append("Alternate-Columns-Per-Screen             = 80");
        sb.append(NL);
        sb.append("Enable-Soft-Fonts                        = Off");
        sb.append(NL);
        sb.append("Enable-Typeahead                         = On");
        sb.append(NL);
        sb.append("Show-Frame                               = Off");
        sb.append(NL);
        sb.append("Columns-Per-Screen                       = 80");
        sb.append(NL);
        sb.append("Rows-Per-Screen                          = 24");
        sb.append(NL);
        sb.append("Auto-Reconnect                           = Off");
        sb.append(NL);
        sb.append("File-Open-Connection-Type                = Show-Connect-Dialog-Box");
        sb.append(NL);
        sb.append("On-Exit-Save-Terminal-Setup              = On");
        sb.append(NL);
        sb.append("On-Exit-Confirm-Save-Terminal-Setup      = On");
        sb.append(NL);
        sb.append("On-Exit-Save-Window-Size                 = Off");
        sb.append(NL);
        sb.append("User-Interface-Language                  = English");
        sb.append(NL);
        sb.append("3270-Character-Set                       = 037");
        sb.append(NL);
        sb.append("5250-Code-Page                           = 037");
        sb.append(NL);
        sb.append("History-Buffer-Size                      = 0");
        sb.append(NL);
        sb.append("Backspace-Deletes                        = Off");
        sb.append(NL);
        sb.append("Enable-User-Defined-Font                 = Off");
        sb.append(NL);
        sb.append("Modem-Name                               =");
        sb.append(NL);
        sb.append("HLLAPI-Short-Name                        =");
        sb.append(NL);
        sb.append("HLLAPI-Long-Name                         =");
        sb.append(NL);
        sb.append("Window-Title                             =");
        sb.append(NL);
        sb.append("PC-Code-Page                             = ISO-Latin-1");
        sb.append(NL);
        sb.append("PC-CP-8bit-Controls                      = 0x9B");
        sb.append(NL);
        sb.append("TANDEM-Terminal-ID                       = TANDEM6530-8");
        sb.append(NL);
        sb.append("HP-return-equ-enter                      = Off");
        sb.append(NL);
        sb.append("HP-Function-Keys-Number-mode             = 0");
        sb.append(NL);
        sb.append("HP-Upper-Case-Default                    = Off");
        sb.append(NL);
        sb.append("HP-Answerback-Message                    = WWW.ERICOM.COM");
        sb.append(NL);
        sb.append("Numpad-Decimal-Sends-Comma               = Off");
        sb.append(NL);
        sb.append("ANSI-Hebrew-High                         = Off");
        sb.append(NL);
        sb.append("Printer-Type                             = Other Printer");
        sb.append(NL);
        sb.append("Printer-Font                             = 11");
        sb.append(NL);
        sb.append("Print-Font-Weight                        = 600");
        sb.append(NL);
        sb.append("Printer-Use-Host-Font                    = On");
        sb.append(NL);
        sb.append("Printer-Drawer-1                         = Default");
        sb.append(NL);
        sb.append("Printer-Drawer-2                         = Default");
        sb.append(NL);
        sb.append("Printer-Envelope-Hopper                  = Default");
        sb.append(NL);
        sb.append("Printer-Supports-CP899                   = Off");
        sb.append(NL);
        sb.append("5250-Printer-Host-Print-Transform        = Off");
        sb.append(NL);
        sb.append("5250-Printer-Curtom-Obj                  = QWPDEFAULT");
        sb.append(NL);
        sb.append("5250-Printer-Curtom-Obj-Lib              = *LIBL");
        sb.append(NL);
        sb.append("Printer-CPI                              = 10");
        sb.append(NL);
        sb.append("Printer-Use-Host-CPI                     = On");
        sb.append(NL);
        sb.append("Printer-LPI                              = 6");
        sb.append(NL);
        sb.append("Printer-Use-Host-LPI                     = On");
        sb.append(NL);
        sb.append("Printer-Cols                             = 0");
        sb.append(NL);
        sb.append("Printer-Use-Host-Cols                    = On");
        sb.append(NL);
        sb.append("Printer-Rows                             = 0");
        sb.append(NL);
        sb.append("Printer-Use-Host-Rows                    = On");
        sb.append(NL);
        sb.append("3270-Non-SNA-System-Wait                 = Off");
        sb.append(NL);
        sb.append("Page-Orientation                         = Ignore");
        sb.append(NL);
        sb.append("End-Of-Medium                            = CRLF");
        sb.append(NL);
        sb.append("Show-Column-Mark                         = On");
        sb.append(NL);
        sb.append("Cursur-Blink-Rate                        = 5");
        sb.append(NL);
        sb.append("Exit-Emulation-Timeout                   = 0");
        sb.append(NL);
        sb.append("Automatic-Reset-Key                      = Off");
        sb.append(NL);
        sb.append("Reset-Key-Clear-Capslock                 = On");
        sb.append(NL);
        sb.append("DDE-Timeout                              = 3");
        sb.append(NL);
        sb.append("RTF-Copy                                 = Off");
        sb.append(NL);
        sb.append("Right-Click-Paste                        = On");
        sb.append(NL);
        sb.append("Change-Insert-Cursor                     = Off");
        sb.append(NL);
        sb.append("Wyse-MultiPage                           = On");
        sb.append(NL);
        sb.append("Light-Pen-Blink                          = Off");
        sb.append(NL);
        sb.append("BackGround-Blink                         = Off");
        sb.append(NL);
        // The whole section is built in one buffer and returned as a single string. No separator
        // follows the last line beyond its own newline.
        return sb.toString();
    }

    /**
     *  Returns the KeyBoard parameter lines ready for output to a Terminal
     *  configuration file
     * @param connectionComp Connection Component
     * @return String of KeyBoard parameter lines
     */
    public String getKeyboardParams(GNVConnectionComponent connectionComp) {
        // Returns null instead of text, so no keyboard section is produced for this type.
        return null;
    }

    /**
     * Together with getLogonConnectionType, this gives the component type and connection type that
     * pair the logon variant with this factory.
     */
    public String getLogonComponentType() {
        return GL_ERICOM_DG_LOGON_TYPE_NAME;
    }

    /**
     * This is the same string that getConnection and releaseConnection compare against to select
     * pool or session handling.
     */
    public String getLogonConnectionType() {
        return GNV_ERICOM_DG_LOGON_CONN_TYPE;
    }

	/**
	 * The configuration key is the same as the type name.
	 */
	protected String getConfigKey() {
		return GL_ERICOM_DG_TYPE_NAME;
	}

	/**
	 * A new array is built on each call, so a caller may change the returned array without
	 * affecting later calls.
	 */
	public String[] hasDependents() {
		return new String[]{GL_ERICOM_DG_LOGON_TYPE_NAME};
	}
}
