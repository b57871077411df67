/*
 * Registers the HP3000 connection types and two screen actions, serves their connections, and
 * builds the text configuration for the terminal emulator. init registers two connection types
 * with their parameter names: a direct "HP3000 Connection" and a pooled or session-bound "HP3000
 * Logon Connection". getConnection and releaseConnection branch on that connection type string.
 * Logon connections are taken from the process-wide connection manager, or from a session manager
 * stored in the framework's session values, and their screen and socket are handed to the caller.
 * Direct connections open a socket to HOST:PORT and attach an Ericom screen to it.
 * getConnectionParams and getTerminalParams read the registered parameters back to produce
 * bracketed sections of "key = value" lines.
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

/*****************************************************************************************
 * XObject factory for HP3000 terminal components and their logon connections.
 ****************************************************************************************/
public class GNVHP3000XObjectFactory extends GNVEricomXObjectFactory implements IGNVTerminalObjectFactory {
    /********************************************************************************************
     * The type name of this component.
     *******************************************************************************************/
    public static final String GL_ERICOM_HP3000_TYPE_NAME = "hp3000";

    /********************************************************************************************
     * A constant for the 'HP3000 Connection' connection type for the XCDL.
     *******************************************************************************************/
    public static final String GNV_ERICOM_HP3000_CONN_TYPE = "HP3000 Connection";

    /********************************************************************************************
     * A constant for the 'Terminal ID' XCDL parameter.
     *******************************************************************************************/
    public static final String GNV_ERICOM_HP3000_TERMINAL_ID = "TERMINALID";

    /********************************************************************************************
     * The component type name for the Logon components for this component type.
     *******************************************************************************************/
    public static final String GL_ERICOM_HP3000_LOGON_TYPE_NAME = "hp3000logon";

    /********************************************************************************************
     * A constant for the 'HP3000 Logon Connection' connection type for the XCDL.
     *******************************************************************************************/
    public static final String GNV_ERICOM_HP3000_LOGON_CONN_TYPE = "HP3000 Logon Connection";

    /********************************************************************************************
     * An XCD Logon param for the 'HP return EQU enter'
     *******************************************************************************************/
    public static final String GNV_ERICOM_HP_RET_EQ_ENT = "HPreturnEQenter";
    /********************************************************************************************
     * An XCD Logon param for the 'HP answer back' parameter
     *******************************************************************************************/
    public static final String GNV_ERICOM_HP_ANSWERBACK = "HPanswerBack";
    /********************************************************************************************
     * An XCD Logon param for the 'HP comm type' parameter
     *******************************************************************************************/
    public static final String GNV_ERICOM_HP_COMM_TYPE = "HPcommType";

    /***************************************************************************************
     * Term emulation override properties.
     **************************************************************************************/
    private boolean mbUseEmulation = false;
    private String msEmulationType = null;

    /**
     * The type name and the one-element object path both use "hp3000", which is also the value
     * getConfigKey returns.
     */
    public GNVHP3000XObjectFactory() {
        setXObjectTypeName(GNVHP3000XObjectFactory.GL_ERICOM_HP3000_TYPE_NAME);
        setXObjectPath(new String[]{GNVHP3000XObjectFactory.GL_ERICOM_HP3000_TYPE_NAME});
    }

    /********************************************************************************************
     * Initialize the XObjectFactory.
     *******************************************************************************************/
    public void init(GNVXObjectFactory xcdFactory) throws GNVException {
        // The parent initialisation runs first, with the same framework factory, before this
        // factory adds its own connection types and actions.
        super.init(xcdFactory);
        // These are the parameter names for the direct connection type. HOST, PORT, userid and
        // password are read with getVar in getConnection. TERMINALID, ENCODING and the on/off
        // flags are read in getTerminalParams. HPcommType is read in getConnectionParams.
        Vector vParams = new Vector();
        vParams.addElement("HOST");
        vParams.addElement("PORT");
        vParams.addElement("TERMINALID");
        vParams.addElement("ENCODING");
        vParams.addElement("userid");
        vParams.addElement("password");
        vParams.addElement(GNV_ERICOM_HP_COMM_TYPE);
        vParams.addElement("AUTOWRAP");
        vParams.addElement("Use8Bit");
        vParams.addElement("SendsDel");
        vParams.addElement("NEWLINE");
        vParams.addElement(GNV_ERICOM_HP_RET_EQ_ENT);
        vParams.addElement(GNV_ERICOM_HP_ANSWERBACK);
        addConnection(GNV_ERICOM_HP3000_CONN_TYPE, vParams);

        // These are the pool and session settings for the logon connection type. This class reads
        // none of these names itself. They are registered for the connection type that
        // getConnection and releaseConnection send down the pool or session branch.
        Vector vLogonParams = new Vector();
        vLogonParams.addElement("ConnectVia");
        vLogonParams.addElement("Release");
        vLogonParams.addElement("Sequential Connections");
        vLogonParams.addElement("Release Expression");
        vLogonParams.addElement("Size");
        vLogonParams.addElement("Entry Wait");
        vLogonParams.addElement("Pool Connections");
        vLogonParams.addElement("Session Connections");
        vLogonParams.addElement("Pool Info");
        vLogonParams.addElement("Session Info");
        vLogonParams.addElement("Keep Alive Tact");
        vLogonParams.addElement("Keep Alive");
        vLogonParams.addElement("Timeout");
        vLogonParams.addElement("Override UID/PWD");
        vLogonParams.addElement("Table UID/PWD");
        addConnection(GNV_ERICOM_HP3000_LOGON_CONN_TYPE, vLogonParams);

        /** Add the XOF actions **/
        addXObjectAction("ericomsendbufferaction", "com.syrorio.b2b.ee.ericom.rt.GNVSendBufferActionFactory");
        // Each action is registered under a lower-case action name with its factory class given as
        // a fully qualified name string.
        addXObjectAction("ericomcheckscreenaction", "com.syrorio.b2b.ee.ericom.rt.GNVCheckScreenActionFactory");
    }

    /******************************************************************************
     * Gets the connection for the component. Logon connections come from the pool
     * or the session; other connections open a socket to the host.
     * 
     * @return Object the connection handler of the component.
     *****************************************************************************/
    @Override
    public Object getConnection(GNVConnectionComponent connectionComponent) throws GNVException {
        // A component that is already an Ericom component is reused as it is; any other is
        // wrapped, so isSessionConnection and getEricomComponent work for both. The wrapper stays
        // local: the handler is always set on the original connectionComponent.
        GNVEricomConnectionComponent oHP3000Component = null;
        if (connectionComponent instanceof GNVEricomConnectionComponent)
            oHP3000Component = (GNVEricomConnectionComponent) connectionComponent;
        if (oHP3000Component == null)
            oHP3000Component = new GNVEricomConnectionComponent(connectionComponent);
        // If we have a session, then we'll get the connection component if configured
        Object oConnection = null;
        // This is an exact, case-sensitive match on "HP3000 Logon Connection". Every other type,
        // "HP3000 Connection" included, takes the direct socket branch.
        if (connectionComponent.getConnectionType().equals(GNVHP3000XObjectFactory.GNV_ERICOM_HP3000_LOGON_CONN_TYPE)) {
            GNVPooledConnection oPooledConnection = null;
            // Without a session binding, the connection is borrowed from the process-wide
            // connection manager's pool for this component.
            if (!oHP3000Component.isSessionConnection()) {
                GNVConnectionManager oConnectionManager = GNVConnectionManager.getConnectionManager();
                oPooledConnection = (GNVPooledConnection) oConnectionManager.getConnectionFromPool(oHP3000Component,
                        false);
            } else {
                // Key the session using the factory and connection name
                String sKey = GNVConnectionSessionManager.createSessionKey(connectionComponent);
                GNVConnectionSessionManager oConnectionSession = null;

                // The session manager is kept in the framework's session values under the key. It
                // is created and stored on first use, so later calls in the same session reuse the
                // same manager and its connection.
                oConnectionSession = (GNVConnectionSessionManager) connectionComponent.getGNVXObjectFactory()
                        .getFrameworkFactory().getSessionValue(sKey);
                if (oConnectionSession == null) {
                    oConnectionSession = new GNVConnectionSessionManager(oHP3000Component);
                    connectionComponent.getGNVXObjectFactory().getFrameworkFactory().putSessionValue(sKey,
                            oConnectionSession);
                }
                oPooledConnection = (GNVPooledConnection) oConnectionSession.getConnection();
                // A session manager that yields no connection fails the call with rtERICOM000901,
                // carrying the full connection name. Only this session path sets status 2; a
                // pooled connection keeps the status the pool gave it.
                if (oPooledConnection == null) {
                    throw new GNVEricomException("rtERICOM000901", new Object[]{connectionComponent
                            .getFullConnectionName()});
                } else {
                    oPooledConnection.setStatus(2);
                }
            }
            // The pooled connection holds its own Ericom component. Its live screen is copied onto
            // the caller's Ericom component so screen actions work on the same terminal, and its
            // handler becomes the caller's handler as a Socket.
            GNVEricomConnectionComponent oEricomComponent = (GNVEricomConnectionComponent) oPooledConnection
                    .getConnectionObject();
            // When the caller has no Ericom component, only the socket is handed over and no
            // screen is shared.
            if (oHP3000Component.getEricomComponent() != null) {
                oHP3000Component.getEricomComponent().setEricomScreen(
                        oEricomComponent.getEricomComponent().getEricomScreen());
            }
            connectionComponent.setConnectionHandler((Socket) oEricomComponent.getConnectionHandler());
        } else {
            // HOST and PORT give the socket endpoint. For example, a PORT of "23" is parsed to 23
            // and passed with HOST to the framework factory's getSocket.
            String sHost = connectionComponent.getVar("HOST");
            String sPort = connectionComponent.getVar("PORT");
            String sUID = connectionComponent.getVar("userid");
            String sPWD = connectionComponent.getVar("password");
            Socket socket = null;
            // Integer.parseInt throws on a null or non-numeric PORT; that and any socket error are
            // caught, a message is printed, and the connection fails with rtERICOM000901.
            try {
                socket = connectionComponent.getGNVXObjectFactory().getFrameworkFactory().getSocket(sHost,
                        Integer.parseInt(sPort));
            } catch (Exception ex) {
                System.err.println("Error creating connection Socket");
                throw new GNVEricomException("rtERICOM000901", new Object[]{connectionComponent
                        .getFullConnectionName()});
            }
            // The caller's own screen is used when it has one. Otherwise a new GNVEricomScreen is
            // created for this call and this class does not keep it. If connect throws, the
            // handler is never set.
            if (oHP3000Component != null && oHP3000Component.getEricomComponent() != null)
                oHP3000Component.getEricomComponent().getEricomScreen().connect(socket, connectionComponent, this);
            else
                new GNVEricomScreen().connect(socket, connectionComponent, this);
            // The handler is stored only after the screen connect has returned, so a failed
            // connect leaves the component without a socket.
            connectionComponent.setConnectionHandler(socket);
        }
        // On the logon path this is the pooled connection's socket; on the direct path it is the
        // socket just opened.
        return connectionComponent.getConnectionHandler();
    }

    /******************************************************************************
     * This method determines if the connection can be released back to a pool or not.
     * 
     * @param connectionComponent The GNVEricomComponent which contains the connection we want to
     *            release.
     *****************************************************************************/
    public void releaseConnection(GNVConnectionComponent connectionComponent) throws GNVException {
        // This is the same wrapping as in getConnection, so plain and Ericom components are both
        // accepted.
        GNVEricomConnectionComponent lsHP3000Component = null;
        if (connectionComponent instanceof GNVEricomConnectionComponent)
            lsHP3000Component = (GNVEricomConnectionComponent) connectionComponent;
        if (lsHP3000Component == null)
            lsHP3000Component = new GNVEricomConnectionComponent(connectionComponent);

        // The same type check and session flag as in getConnection choose the release path. A
        // connection goes back the way it came only if its type and session setting are unchanged
        // between the two calls.
        if (connectionComponent.getConnectionType().equals(GNVHP3000XObjectFactory.GNV_ERICOM_HP3000_LOGON_CONN_TYPE)) {
            if (!lsHP3000Component.isSessionConnection()) {
                GNVConnectionManager oConManager = GNVConnectionManager.getConnectionManager();
                // The pool manager is looked up from the original component, and the wrapper is
                // what gets returned to the pool.
                GNVConnectionPoolManager oPoolmanager = oConManager.getConnectionPoolManager(connectionComponent);
                oPoolmanager.releaseToPool(lsHP3000Component);

                /*
                 * If this is the single connection (for testing), then we need to get rid of the
                 * connection manager so it can be re-created.
                 */
                if (oPoolmanager.getName().equals(GNVConnectionManager.DEFAULT_TEST_CONNECTION)) {
                    oPoolmanager.cleanUp();
                    oConManager.remove(GNVConnectionManager.DEFAULT_TEST_CONNECTION);
                }
            } else {
                // Here the key is built from the wrapper, while getConnection builds it from the
                // original component. The lookup finds the stored manager only when both produce
                // the same key.
                String sKey = GNVConnectionSessionManager.createSessionKey(lsHP3000Component);
                GNVConnectionSessionManager oSessionManager = null;

                try {
                    oSessionManager = (GNVConnectionSessionManager) connectionComponent.getGNVXObjectFactory()
                            .getFrameworkFactory().getSessionValue(sKey);
                    oSessionManager.releaseConnection(lsHP3000Component);
                    // A component without a connection name also disconnects the whole session
                    // manager after releasing its connection. Any exception on this path,
                    // including one from a missing manager, is swallowed, so releasing never fails
                    // here.
                    if (lsHP3000Component.getConnectionName() == null) {
                        oSessionManager.disconnect();
                    }
                } catch (Exception ignored) {
                    // Can't release to pool? Ignore.
                }
            }
            // getConnection copied the pooled screen onto the caller, so after release the caller
            // gets a blank screen and no longer shares that live screen.
            if (lsHP3000Component != null && lsHP3000Component.getEricomComponent() != null) {
                lsHP3000Component.getEricomComponent().setEricomScreen(new GNVEricomScreen());
            }
        } else {
            // Direct connections drop their handler; the screen is disconnected only when the
            // caller passed an Ericom component, otherwise the socket itself is closed.
            Object oHandler = connectionComponent.getConnectionHandler();
            // The handler is cleared before the screen is disconnected or the socket closed, so
            // the component no longer refers to it even if closing fails.
            connectionComponent.setConnectionHandler(null);
            if (connectionComponent instanceof GNVEricomConnectionComponent)
                lsHP3000Component.getEricomComponent().getEricomScreen().disconnect();
            else
                closeSocket(oHandler);

        }
    }

    /**
     * Get the resource bundle for this XObjectFactory
     */
    @Override
    protected GNVResourceBundle getBundle() {
        return null;
    }

    /******************************************************************************
     * This gets the build number of this component.
     * 
     * @return Integer The build number of this component.
     *****************************************************************************/
    public static Integer getBuildNumber() {
        // The build number comes from the same GNVEricomBuildNumber source as getVersion, boxed as
        // an Integer.
        return new Integer(GNVEricomBuildNumber.getBuildNumber());
    }

    /******************************************************************************
     * The product id of this component.
     * 
     * @return int the unique ID number of the product being used
     *****************************************************************************/
    protected int getProductType() {
        return 81;
    }

    @Override
    public String getVersion() {
        // The version string comes from the same GNVEricomBuildNumber source as getBuildNumber.
        return GNVEricomBuildNumber.getVersionNumber();
    }

    /***********************************************************************
     * Method gets the connection parameters for the terminal configuration
     * 
     * @param component the component we want the information for
     * @return String - the connection configuration string
     **********************************************************************/
    public String getConnectionParams(GNVConnectionComponent component) {
        // The text always starts with the "[]" header line. Only when HPcommType reads exactly
        // "On" are two more lines added. With it on, the result is "[]\ncomm-type =
        // nsvt\nport-number = 1570\n"; with it off, it is just "[]\n".
        StringBuffer sbReturn = new StringBuffer("");
        String sNewLine = "\n";
        String sValue = null;

        sbReturn.append("[]");
        sbReturn.append(sNewLine);

        sValue = getOnOff(GNV_ERICOM_HP_COMM_TYPE, component);
        if (sValue.equals("On")) {
            sbReturn.append("comm-type = nsvt");
            sbReturn.append(sNewLine);
            sbReturn.append("port-number = 1570");
            sbReturn.append(sNewLine);
        }
        return sbReturn.toString();
    }

    /***********************************************************************
     * Method gets the configuration parameters for the terminal configuration
     * 
     * @param component - the component we want the information for
     * @return String - the terminal configuration string
     **********************************************************************/
    public String getTerminalParams(GNVConnectionComponent component) {
        StringBuffer sbReturn = new StringBuffer("");
        String sNewLine = "\n";
        String sValue = null;
        sbReturn.setLength(0);
        sbReturn.append("[Terminal Settings]");
        sbReturn.append(sNewLine);
        // With the override, only the Emulation-Type line is written, with no HP-Terminal-ID line.
        // The newline appended after this if/else ends whichever line came last. For example,
        // without the override and with TERMINALID "A1", the output is "Emulation-Type = hp
        // 700/96\nHP-Terminal-ID = A1\n".
        if (isUseEmulation()) {
            sbReturn.append("Emulation-Type = ");
            sbReturn.append(getEmulationType());
            GNVMsgDebug.printInfo("HP3000 emulation overriden with: " + getEmulationType());
        } else {
            sbReturn.append("Emulation-Type = hp 700/96");
            sbReturn.append(sNewLine);

            // The value is appended as returned. StringBuffer.append writes the text "null" for a
            // null String.
            sValue = getConnParam(GNV_ERICOM_HP3000_TERMINAL_ID, component);
            sbReturn.append("HP-Terminal-ID = ");
            sbReturn.append(sValue);
        }
        sbReturn.append(sNewLine);

        // The ENCODING parameter becomes the value of the UPS-Set key.
        sValue = getConnParam("ENCODING", component);
        sbReturn.append("UPS-Set = ");
        sbReturn.append(sValue);
        sbReturn.append(sNewLine);

        // Each toggle below maps one registered on/off parameter to one emulator key and writes
        // whatever getOnOff returns. NEWLINE, AUTOWRAP, SendsDel and Use8Bit map to
        // Terminal-New-Line, Autowrap-Characters, Backspace-Sends-Delete and
        // Use-8-Bit-Data-Characters.
        sValue = getOnOff("NEWLINE", component);
        sbReturn.append("Terminal-New-Line = ");
        sbReturn.append(sValue);
        sbReturn.append(sNewLine);

        sValue = getOnOff("AUTOWRAP", component);
        sbReturn.append("Autowrap-Characters = ");
        sbReturn.append(sValue);
        sbReturn.append(sNewLine);

        sValue = getOnOff("SendsDel", component);
        sbReturn.append("Backspace-Sends-Delete = ");
        sbReturn.append(sValue);
        sbReturn.append(sNewLine);

        sValue = getOnOff("Use8Bit", component);
        sbReturn.append("Use-8-Bit-Data-Characters = ");
        sbReturn.append(sValue);
        sbReturn.append(sNewLine);

        // The two HP-specific flags use the same constants that init registered, so renaming a
        // constant changes both the registered name and the name read here.
        sValue = getOnOff(GNV_ERICOM_HP_RET_EQ_ENT, component);
        sbReturn.append("HP-return-equ-enter = ");
        sbReturn.append(sValue);
        sbReturn.append(sNewLine);

        sValue = getOnOff(GNV_ERICOM_HP_ANSWERBACK, component);
        sbReturn.append("HP-Answerback-Message = ");
        sbReturn.append(sValue);
        sbReturn.append(sNewLine);

        // The following are fixed values:
        sbReturn.append("Terminal-ID                              = vt320");
        // From here to the end, every line is a constant that does not depend on the component.
        // Each is written inside the same "[Terminal Settings]" section as the parameter-driven
        // lines above.
        sbReturn.append(sNewLine);
        sbReturn.append("3270-Terminal-ID                         = 3278-2-E");
        sbReturn.append(sNewLine);
        sbReturn.append("5250-Terminal-ID                         = 3179-2");
        sbReturn.append(sNewLine);
        sbReturn.append("Application-Cursor-Keys                  = Normal");
        sbReturn.append(sNewLine);
        sbReturn.append("Application-Keypad                       = Numeric");
        sbReturn.append(sNewLine);
        sbReturn.append("Terminal-Online                          = On");
        sbReturn.append(sNewLine);
        sbReturn.append("Terminal-UDF-Locked                      = Off");
        sbReturn.append(sNewLine);
        sbReturn.append("Use-NRC-Set                              = Off");
        sbReturn.append(sNewLine);
        sbReturn.append("Smooth-Scroll                            = Off");
        sbReturn.append(sNewLine);
        sbReturn.append("Reverse-Display-Colors                   = Off");
        sbReturn.append(sNewLine);
        sbReturn.append("Unscaled-Screen                          = Off");
        sbReturn.append(sNewLine);
        sbReturn.append("Show-History-Scrollbar                   = On");
        sbReturn.append(sNewLine);
        sbReturn.append("Underline-Cursor                         = Underline");
        sbReturn.append(sNewLine);
        sbReturn.append("Blink-Cursor                             = On");
        sbReturn.append(sNewLine);
        sbReturn.append("Visible-Cursor                           = On");
        sbReturn.append(sNewLine);
        sbReturn.append("Vertical-Coupling                        = Off");
        sbReturn.append(sNewLine);
        sbReturn.append("Page-Coupling                            = On");
        sbReturn.append(sNewLine);
        sbReturn.append("Show-Control-Codes                       = Off");
        sbReturn.append(sNewLine);
        sbReturn.append("NRC-Set                                  = None");
        sbReturn.append(sNewLine);
        sbReturn.append("Scroll-Speed                             = Unlimited");
        sbReturn.append(sNewLine);
        sbReturn.append("Status-Line                              = None");
        sbReturn.append(sNewLine);
        sbReturn.append("Auto-Repeat-Characters                   = On");
        sbReturn.append(sNewLine);
        sbReturn.append("Key-Click                                = Off");
        sbReturn.append(sNewLine);
        sbReturn.append("Local-Echo                               = Off");
        sbReturn.append(sNewLine);
        sbReturn.append("Margin-Bell                              = On");
        sbReturn.append(sNewLine);
        sbReturn.append("Warning-Bell                             = On");
        sbReturn.append(sNewLine);
        sbReturn.append("Auto-Answerback                          = Off");
        sbReturn.append(sNewLine);
        sbReturn.append("Concealed-Answerback                     = Off");
        sbReturn.append(sNewLine);
        sbReturn.append("DG-Terminal-ID                           = d412");
        sbReturn.append(sNewLine);
        sbReturn.append("History-Save-Erase-Screen                = Off");
        sbReturn.append(sNewLine);
        sbReturn.append("Enable-Blink                             = On");
        sbReturn.append(sNewLine);
        sbReturn.append("Enable-Underline                         = On");
        sbReturn.append(sNewLine);
        sbReturn.append("Exit-On-Session-Termination              = Off");
        sbReturn.append(sNewLine);
        sbReturn.append("On-Exit-Confirm-Disconnect-Session       = Off");
        sbReturn.append(sNewLine);
        sbReturn.append("Slave-Printer-Data-Coversion             = None");
        sbReturn.append(sNewLine);
        sbReturn.append("Print-Screen-Data-Conversion             = Graphics");
        sbReturn.append(sNewLine);
        sbReturn.append("CR->CRLF                                 = On");
        sbReturn.append(sNewLine);
        sbReturn.append("Use-Form-Feed                            = On");
        sbReturn.append(sNewLine);
        sbReturn.append("printer-close-delay                      = 0");
        sbReturn.append(sNewLine);
        sbReturn.append("Automatic-Copy                           = On");
        sbReturn.append(sNewLine);
        sbReturn.append("Show-Buttons                             = Off");
        sbReturn.append(sNewLine);
        sbReturn.append("Show-Status-Bar                          = Off");
        sbReturn.append(sNewLine);
        sbReturn.append("Show-Toolbar                             = Off");
        sbReturn.append(sNewLine);
        sbReturn.append("Print-Device                             = Print-Manager");
        sbReturn.append(sNewLine);
        sbReturn.append("Print-File-Append                        = Overwrite");
        sbReturn.append(sNewLine);
        sbReturn.append("Print-Graphics-As-Text                   = Off");
        sbReturn.append(sNewLine);

        // The keyboard, display and file-transfer defaults keep the same padded "key = value"
        // layout as the lines before them.
        sbReturn.append("Use-Emulator-Alt-Keys                    = Off");
        sbReturn.append(sNewLine);
        sbReturn.append("VT-Keyboard-Type                         = Off");
        sbReturn.append(sNewLine);
        sbReturn.append("Slave-Printer-Job-Delimiter              = -1");
        sbReturn.append(sNewLine);
        sbReturn.append("Use-3270-New-Code                        = On");
        sbReturn.append(sNewLine);
        sbReturn.append("Hebrew-3270-dollar-5B                    = Off");
        sbReturn.append(sNewLine);
        sbReturn.append("Show-Power-Pad                           = Off");
        sbReturn.append(sNewLine);
        sbReturn.append("Display-Power-GUI                        = Off");
        sbReturn.append(sNewLine);
        sbReturn.append("Display-Background-BMP                   = Off");
        sbReturn.append(sNewLine);
        sbReturn.append("Use-Shift-Lock                           = Off");
        sbReturn.append(sNewLine);
        sbReturn.append("Save-Lock-State                          = Off");
        sbReturn.append(sNewLine);
        sbReturn.append("Lock-3270-Numeric-Fields                 = On");
        sbReturn.append(sNewLine);
        sbReturn.append("Cursor-Ruler-Type                        = No-Ruler");
        sbReturn.append(sNewLine);
        sbReturn.append("Show-Response-Time                       = Off");
        sbReturn.append(sNewLine);
        sbReturn.append("File-Transfer-Host-Data-Type             = Host");
        sbReturn.append(sNewLine);
        sbReturn.append("File-Transfer-PC-Data-Type               = Windows");
        sbReturn.append(sNewLine);
        sbReturn.append("File-Transfer-Convert-Data               = Off");
        sbReturn.append(sNewLine);
        sbReturn.append("Disable-Host-Colors                      = Off");
        sbReturn.append(sNewLine);
        sbReturn.append("Answerback-Message                       = PowerTerm");
        sbReturn.append(sNewLine);
        sbReturn.append("Print-File-Name                          = lpt1");
        sbReturn.append(sNewLine);
        sbReturn.append("Enable-Alternate-Size                    = Off");
        sbReturn.append(sNewLine);
        // The alternate screen size written here, 24 rows by 80 columns, matches the main
        // Rows-Per-Screen and Columns-Per-Screen values written further down.
        sbReturn.append("Alternate-Rows-Per-Screen                = 24");
        sbReturn.append(sNewLine);
        sbReturn.append("Alternate-Columns-Per-Screen             = 80");
        sbReturn.append(sNewLine);
        sbReturn.append("Enable-Soft-Fonts                        = Off");
        sbReturn.append(sNewLine);
        sbReturn.append("Enable-Typeahead                         = On");
        sbReturn.append(sNewLine);
        sbReturn.append("Show-Frame                               = Off");
        sbReturn.append(sNewLine);
        sbReturn.append("Columns-Per-Screen                       = 80");
        sbReturn.append(sNewLine);
        sbReturn.append("Rows-Per-Screen                          = 24");
        sbReturn.append(sNewLine);
        sbReturn.append("Auto-Reconnect                           = Off");
        sbReturn.append(sNewLine);
        sbReturn.append("File-Open-Connection-Type                = Show-Connect-Dialog-Box");
        sbReturn.append(sNewLine);
        sbReturn.append("On-Exit-Save-Terminal-Setup              = On");
        sbReturn.append(sNewLine);
        sbReturn.append("On-Exit-Confirm-Save-Terminal-Setup      = On");
        sbReturn.append(sNewLine);
        sbReturn.append("On-Exit-Save-Window-Size                 = Off");
        sbReturn.append(sNewLine);
        sbReturn.append("User-Interface-Language                  = English");
        sbReturn.append(sNewLine);
        sbReturn.append("3270-Character-Set                       = 037");
        sbReturn.append(sNewLine);
        sbReturn.append("5250-Code-Page                           = 037");
        sbReturn.append(sNewLine);
        sbReturn.append("History-Buffer-Size                      = 0");
        sbReturn.append(sNewLine);
        sbReturn.append("Backspace-Deletes                        = Off");
        sbReturn.append(sNewLine);
        sbReturn.append("Enable-User-Defined-Font                 = Off");
        sbReturn.append(sNewLine);
        // These four keys are written with nothing after the equals sign, so their entries carry
        // no value.
        sbReturn.append("Modem-Name                               =");
        sbReturn.append(sNewLine);
        sbReturn.append("HLLAPI-Short-Name                        =");
        sbReturn.append(sNewLine);
        sbReturn.append("HLLAPI-Long-Name                         =");
        sbReturn.append(sNewLine);
        sbReturn.append("Window-Title                             =");
        sbReturn.append(sNewLine);
        sbReturn.append("PC-Code-Page                             = ISO-Latin-1");
        sbReturn.append(sNewLine);
        sbReturn.append("PC-CP-8bit-Controls                      = 0x9B");
        sbReturn.append(sNewLine);
        sbReturn.append("TANDEM-Terminal-ID                       = TANDEM6530-8");
        sbReturn.append(sNewLine);
        sbReturn.append("HP-Function-Keys-Number-mode             = 0");
        sbReturn.append(sNewLine);
        sbReturn.append("HP-Upper-Case-Default                    = Off");
        sbReturn.append(sNewLine);
        sbReturn.append("Numpad-Decimal-Sends-Comma               = Off");
        sbReturn.append(sNewLine);
        sbReturn.append("ANSI-Hebrew-High                         = Off");
        sbReturn.append(sNewLine);

        // The printer block follows. Each fixed size value is paired with a Printer-Use-Host line
        // set to On.
        sbReturn.append("Printer-Type                             = Other Printer");
        sbReturn.append(sNewLine);
        sbReturn.append("Printer-Font                             = 11");
        sbReturn.append(sNewLine);
        sbReturn.append("Print-Font-Weight                        = 600");
        sbReturn.append(sNewLine);
        sbReturn.append("Printer-Use-Host-Font                    = On");
        sbReturn.append(sNewLine);
        sbReturn.append("Printer-Drawer-1                         = Default");
        sbReturn.append(sNewLine);
        sbReturn.append("Printer-Drawer-2                         = Default");
        sbReturn.append(sNewLine);
        sbReturn.append("Printer-Envelope-Hopper                  = Default");
        sbReturn.append(sNewLine);
        sbReturn.append("Printer-Supports-CP899                   = Off");
        sbReturn.append(sNewLine);
        sbReturn.append("5250-Printer-Host-Print-Transform        = Off");
        sbReturn.append(sNewLine);
        sbReturn.append("5250-Printer-Curtom-Obj                  = QWPDEFAULT");
        sbReturn.append(sNewLine);
        sbReturn.append("5250-Printer-Curtom-Obj-Lib              = *LIBL");
        sbReturn.append(sNewLine);
        sbReturn.append("Printer-CPI                              = 10");
        sbReturn.append(sNewLine);
        sbReturn.append("Printer-Use-Host-CPI                     = On");
        sbReturn.append(sNewLine);
        sbReturn.append("Printer-LPI                              = 6");
        sbReturn.append(sNewLine);
        sbReturn.append("Printer-Use-Host-LPI                     = On");
        sbReturn.append(sNewLine);
        sbReturn.append("Printer-Cols                             = 0");
        sbReturn.append(sNewLine);
        sbReturn.append("Printer-Use-Host-Cols                    = On");
        sbReturn.append(sNewLine);
        sbReturn.append("Printer-Rows                             = 0");
        sbReturn.append(sNewLine);
        sbReturn.append("Printer-Use-Host-Rows                    = On");
        sbReturn.append(sNewLine);
        sbReturn.append("3270-Non-SNA-System-Wait                 = Off");
        sbReturn.append(sNewLine);
        sbReturn.append("Page-Orientation                         = Ignore");
        sbReturn.append(sNewLine);
        sbReturn.append("End-Of-Medium                            = CRLF");
        sbReturn.append(sNewLine);
        sbReturn.append("Show-Column-Mark                         = On");
        sbReturn.append(sNewLine);
        sbReturn.append("Cursur-Blink-Rate                        = 5");
        sbReturn.append(sNewLine);
        sbReturn.append("Exit-Emulation-Timeout                   = 0");
        sbReturn.append(sNewLine);
        sbReturn.append("Automatic-Reset-Key                      = Off");
        sbReturn.append(sNewLine);
        sbReturn.append("Reset-Key-Clear-Capslock                 = On");
        sbReturn.append(sNewLine);
        sbReturn.append("DDE-Timeout                              = 3");
        sbReturn.append(sNewLine);
        sbReturn.append("RTF-Copy                                 = Off");
        sbReturn.append(sNewLine);
        sbReturn.append("Right-Click-Paste                        = On");
        sbReturn.append(sNewLine);
        sbReturn.append("Change-Insert-Cursor                     = Off");
        sbReturn.append(sNewLine);
        sbReturn.append("Wyse-MultiPage                           = On");
        sbReturn.append(sNewLine);
        sbReturn.append("Light-Pen-Blink                          = Off");
        sbReturn.append(sNewLine);
        sbReturn.append("BackGround-Blink                         = Off");
        sbReturn.append(sNewLine);
        // The result holds only the "[Terminal Settings]" section; the "[]" section is built
        // separately by getConnectionParams.
        return sbReturn.toString();
    }

    @Override
    public String getKeyboardParams(GNVConnectionComponent component) {
        /*
         * By returning null, no keyboard mapping parameters will be generated
         */
        return null;
    }

    @Override
    public String getLogonComponentType() {
        // This is the component type name of the logon companion, the same name hasDependents
        // returns.
        return GL_ERICOM_HP3000_LOGON_TYPE_NAME;
    }

    @Override
    public String getLogonConnectionType() {
        // This is the same string that getConnection and releaseConnection compare against to
        // choose the pool or session branch.
        return GNV_ERICOM_HP3000_LOGON_CONN_TYPE;
    }

    /**
     * The configuration key for this component type.
     */
    protected String getConfigKey() {
        // The configuration key is the same "hp3000" name the constructor sets as the type name
        // and object path.
        return GNVHP3000XObjectFactory.GL_ERICOM_HP3000_TYPE_NAME;
    }

    /*********************************************************************
     * Method returns array of xml types that this component has the ability to use.
     ********************************************************************/
    public String[] hasDependents() {
        // The one-element array names the logon component type, the same value
        // getLogonComponentType returns.
        return new String[]{GNVHP3000XObjectFactory.GL_ERICOM_HP3000_LOGON_TYPE_NAME};
    }

}
