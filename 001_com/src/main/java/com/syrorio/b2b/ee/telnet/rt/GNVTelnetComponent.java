/*
 * Ties a scripted action component to a telnet session, so that scripts can read and drive a
 * terminal screen through a pooled connection. The constructor wraps a "connection" object in a
 * GNVTelnetConnectionComponent and installs a GNVTelnetScreen under the script name "Screen".
 * execute opens a connection through the framework factory when none is held, runs the inherited
 * action, and releases the connection if this call opened it. The login variables USERID and
 * PASSWORD are pushed into whichever script engine is active (Rhino context or FESI evaluator),
 * and mbTelnetLoginVarsInstalled records that this has happened so it is done once per context and
 * connection.
 */
package com.syrorio.b2b.ee.telnet.rt;

import FESI.Data.ESObject;
import FESI.Data.ESString;
import FESI.Exceptions.EcmaScriptException;
import FESI.jslib.JSGlobalObject;

import org.mozilla.javascript.Context;
import com.syrorio.b2b.ee.telnet.rt.pool.GNVConnectionManager;
import com.syrorio.b2b.ee.telnet.rt.pool.GNVPooledConnection;
import com.syrorio.b2b.rt.GNVActionComponent;
import com.syrorio.b2b.rt.GNVBase;
import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.GNVXObject;
import com.syrorio.b2b.rt.GNVXObjectFactory;
import com.syrorio.b2b.rt.connection.GNVConnectionComponent;
import com.syrorio.b2b.rt.factory.GNVConnectionXObjectFactory;
import com.syrorio.b2b.rt.js.fesibinding.GNVESWrapper;
import com.syrorio.b2b.rt.properties.IGNVGeneralProperties;
import com.syrorio.b2b.rt.properties.IGNVPrivateConnectionProperties;
import com.syrorio.b2b.rt.properties.IGNVXMLDocProperties;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class GNVTelnetComponent extends GNVActionComponent
        implements IGNVGeneralProperties, IGNVPrivateConnectionProperties, IGNVXMLDocProperties {

    public static final String SCREEN_ROOT = "Screen";

    protected IGNVBytesReceiver mBytesReceiver = null;
    private Document mDoc = null;
    private GNVTelnetConnectionComponent mTelnetConnectionComponent = null;
    private IGNVTelnetScreen mTelnetScreen = null;
    /**
     * Cleared whenever the context, the connection or its credentials change, so the next
     * getJSContext or getEvaluator call installs USERID and PASSWORD again.
     */
    private boolean mbTelnetLoginVarsInstalled = false;

    /**
     * The wrapper gets a back-link to this component, and the screen is set last because
     * setTelnetScreen registers it in the script scope of the component that super has just built.
     */
    public GNVTelnetComponent(GNVXObjectFactory factory, String snickName) throws GNVException {
        super(factory, snickName);
        mTelnetConnectionComponent =
                new GNVTelnetConnectionComponent(
                        (GNVConnectionComponent) factory.createXObject("connection"));
        mTelnetConnectionComponent.setTelnetComponent(this);

        setTelnetScreen(new GNVTelnetScreen());

    }

    /////////////////////////////////////////////////////////////////////////////
    // DOM REQUEST HANDLING
    /////////////////////////////////////////////////////////////////////////////
    public Element readFromDOM(Element element) {
        Element element2 = super.readFromDOM(element);
        // A non-empty TELNETCONNNAME replaces the default wrapper from the constructor with one
        // built from the named connection; an empty name keeps the default.
        createConnection(new String(GNVBase.getSubElementString(element2, "TELNETCONNNAME")));
        return element2;
    }

    public Element writeToDOM(Element element) {
        Element element2 = super.writeToDOM(element);
        // getConnectionName writes the short name when the connection shares this component's
        // factory and the full name otherwise, so readFromDOM can find it again.
        GNVBase.createSubElement(element2, "TELNETCONNNAME", getConnectionName());
        return element2;
    }

    public void setGNVXObjectFactory(GNVXObjectFactory factory) {

        super.setGNVXObjectFactory(factory);

        if (mTelnetConnectionComponent != null)
            mTelnetConnectionComponent.setGNVXObjectFactory(factory);

        // This block always overrides the call just above: a connection from another project gets
        // that project's factory via findFactory, and any other connection gets this component's
        // own factory.
        if (mTelnetConnectionComponent != null) {
            if ( (mTelnetConnectionComponent.getProjectName() != null) &&
                    ! mTelnetConnectionComponent.getProjectName().equals(this.getProjectName()) ) {
                mTelnetConnectionComponent.setGNVXObjectFactory(factory.findFactory(mTelnetConnectionComponent.getProjectName()));
            } else {
                mTelnetConnectionComponent.setGNVXObjectFactory(this.getGNVXObjectFactory());

            }

        }
    }

    public void resetJSContext() {
        // Clearing the flag first makes the next getJSContext install USERID and PASSWORD into the
        // fresh context.
        this.mbTelnetLoginVarsInstalled = false;
        super.resetJSContext();
    }

    public Context getJSContext() throws GNVException {
        Context ctx = super.getJSContext();
        // The values come from the connection's "userid" and "password" variables and are
        // registered as script objects.
        if (!mbTelnetLoginVarsInstalled) {
            try {
                String strUserId = this.getConnectionInfo().getVar("userid");
                String strPwd = this.getConnectionInfo().getVar("password");

                registerObject("USERID", strUserId);
                registerObject("PASSWORD", strPwd);

            } catch (Exception e) {
                throw new GNVException("Error", e);
            } finally {
                // Set in finally, so even a failed attempt counts as done and is not repeated
                // until the flag is cleared.
                mbTelnetLoginVarsInstalled = true;
            }
        }
        return ctx;
    }

    public JSGlobalObject getEvaluator() throws GNVException {

        JSGlobalObject global = super.getEvaluator();

        // FESI counterpart of getJSContext: the values become hidden properties of the global
        // object, and failures are only printed.
        if ( !mbTelnetLoginVarsInstalled ) {
            ESObject eGlobal = global.getEvaluator().getGlobalObject();
            try {
                String strUserId = this.getConnectionInfo().getVar("userid");
                String strPwd = this.getConnectionInfo().getVar("password");

                eGlobal.putHiddenProperty("USERID", new ESString(strUserId) );
                eGlobal.putHiddenProperty("PASSWORD", new ESString(strPwd));

            } catch (Exception e ) {
                e.printStackTrace();
            } finally {

                // only mark the login variables as installed once a named connection is known
                if ( this.getConnectionInfo() != null )
                {  if ( this.getConnectionInfo().getFullConnectionName() != null )
                    mbTelnetLoginVarsInstalled = true;
                }
            }
        }

        return global;
    }


    public Document getDoc() {
        return mDoc;
    }

    public void passConnectionToComponent(GNVTelnetComponent xobject) throws GNVException {
        // Lets another component run on the same live session: it receives this component's screen
        // object and connection handler, so nothing new is opened.
        Object obj = getTelnetConnection().getConnectionHandler();
        xobject.setTelnetScreen((GNVTelnetScreen) getTelnetScreen());
        xobject.getTelnetConnection().setConnectionHandler(obj);
        return;
    }

    public void releaseConnection() {

        // Only a held handler is returned to the framework factory; exceptions are printed, not
        // thrown.
        if (mTelnetConnectionComponent.isConnected() == true) {
            try {
                getGNVXObjectFactory().getFrameworkFactory().releaseConnection(mTelnetConnectionComponent);
                // The next connection may carry other credentials, so they must be installed
                // again.
                mbTelnetLoginVarsInstalled = false;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /////////////////////////////////////////////////////////////////////////////
    // EXECUTE
    /////////////////////////////////////////////////////////////////////////////
    protected String getConnectionName() {

        // Same factory means the same project, so the short name is enough; otherwise the full
        // name is used.
        if (this.getGNVXObjectFactory() ==
                this.mTelnetConnectionComponent.getGNVXObjectFactory())
            return mTelnetConnectionComponent.getConnectionName();
        return mTelnetConnectionComponent.getFullConnectionName();
    }

    ////////////////////////////////////////////////////////////////////////////////////
    ////////////////////////////////////////////////////////////////////////////////////
    public String getConnectionType() {
        return mTelnetConnectionComponent.getConnectionType();
    }

    public void setConnectionName(String xobjectName) {
        mTelnetConnectionComponent.setConnectionName(xobjectName);

    }

    public GNVConnectionComponent getConnectionInfo() {
        return mTelnetConnectionComponent;
    }

    public void setConnectionInfo(GNVConnectionComponent xobject) {
        // The old connection is released before its data is replaced, so it is not left held under
        // settings that no longer match it.
        this.releaseConnection();
        mTelnetConnectionComponent.setConnection(xobject);
        this.mbTelnetLoginVarsInstalled = false;
    }

    public void execute() throws GNVException {
        // release the connection afterwards only if this call had to open it
        if (this.getTelnetConnection().isConnected()) {
            this.execute(false);
        } else {
            this.execute(true);
        }
    }

    public void execute(boolean disconnect) throws GNVException {
        try {
            // getConnection returns false rather than throwing when the framework gives no
            // connection, so the state is checked again below.
            if (this.getTelnetConnection().isConnected() == false) {
                this.getConnection();
            }

            if (this.getTelnetConnection().isConnected() == false) {
                throw new GNVTelnetException("rtTELNET000102");
            }

            // Only when this call opened the connection, outside runtime, and for types other than
            // "Telnet Logon Connection", does it block until the screen reports ready.
            if (disconnect) {
                if (GNVXObjectFactory.isRuntime() == false
                        && getTelnetConnection().getConnectionType().equals("Telnet Logon Connection") == false) {
                    ((GNVTelnetScreen) this.getTelnetScreen()).waitForConn();
                }
            }

            if (this.getTelnetConnection().isConnected()) {
                super.execute();
            }

        } catch (GNVException gnvexception1) {
            throw gnvexception1;
        } finally {
            // Runs even when the action throws, so a connection opened by this call is never kept.
            if (disconnect) {
                this.releaseConnection();
            }
        }

    }

    private void createConnection(String strConnectionName) {
        new GNVConnectionXObjectFactory();
        // Null or empty names leave the current wrapper and the flag unchanged.
        if (strConnectionName != null && !strConnectionName.equals("")) {
            try {
                GNVConnectionComponent gnvconnectioncomponent =

                        (GNVConnectionComponent) getGNVXObjectFactory().createXObjectByName("connection", strConnectionName);
                // If lookup fails or returns null, the previous wrapper stays in place and only
                // the stack trace is printed.
                if (gnvconnectioncomponent != null) {
                    mTelnetConnectionComponent = new GNVTelnetConnectionComponent(gnvconnectioncomponent);
                    mTelnetConnectionComponent.setTelnetComponent(this);
                }
            } catch (GNVException exception) {
                exception.printStackTrace();
            } catch (Exception exception) {
                exception.printStackTrace();
            } finally {
                // Cleared in every case inside this branch, so credentials are reinstalled for
                // whichever wrapper remains.
                mbTelnetLoginVarsInstalled = false;
            }
        }
        return;
    }

    public boolean getConnection() throws GNVException {
        boolean flag = false;
        GNVConnectionComponent gnvconnectioncomponent = null;
        try {
            // The framework factory opens or assigns the connection for this wrapper; a non-null
            // result makes the method return true.
            gnvconnectioncomponent = getGNVXObjectFactory().getFrameworkFactory().getConnection(mTelnetConnectionComponent);
            if (gnvconnectioncomponent != null) {
                ESObject eGlobal = null;
                GNVPooledConnection mFrameworkPooledConnection = null;
                // For a logon connection with "Override UID/PWD" set, the credentials of the
                // matching pooled connection replace the ones taken from the connection variables.
                if ( getTelnetConnection().getConnectionType().equals("Telnet Logon Connection")
                        &&  getTelnetConnection().isOverrideUidPwd() ) {
                    GNVConnectionManager mgr =  GNVConnectionManager.getConnectionManager();

                    mFrameworkPooledConnection = (GNVPooledConnection)mgr.getConnectionPoolManager(mTelnetConnectionComponent).
                            findConnection(mTelnetConnectionComponent);

                    if ( mFrameworkPooledConnection != null ) {

                        // Index 0 holds the user id and index 1 the password.
                        String[] uidPwd = mFrameworkPooledConnection.getUidPwd();
                        if ( uidPwd != null ) {
                            String strUserId = uidPwd[0];
                            String strPwd = uidPwd[1];
                            if ( GNVXObject.evaluateViaRhino() ) {
                                // Called first so the context exists and any default values are
                                // installed before the pooled values overwrite them.
                                this.getJSContext();
                                this.registerObject("USERID", strUserId);
                                this.registerObject("PASSWORD", strPwd);
                                // Setting the flag stops later getJSContext or getEvaluator calls
                                // from replacing the pooled credentials.
                                this.mbTelnetLoginVarsInstalled = true;
                            } else {
                                try {
                                    eGlobal = getEvaluator().getEvaluator().getGlobalObject();
                                    eGlobal.putHiddenProperty("USERID", new ESString(strUserId) );
                                    eGlobal.putHiddenProperty("PASSWORD", new ESString(strPwd));
                                    this.mbTelnetLoginVarsInstalled = true;
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }
                        }
                    }
                }

                flag = true;
            }
        } catch (GNVException gnvexception) {
            // Every framework failure is reported under rtTELNET000102, with the original as its
            // cause.
            gnvexception = new GNVTelnetException("rtTELNET000102", gnvexception);
            throw gnvexception;
        }
        return flag;
    }

    public GNVTelnetConnectionComponent getTelnetConnection() {
        return mTelnetConnectionComponent;
    }


    public IGNVTelnetScreen getTelnetScreen() {
        return mTelnetScreen;
    }

    public void setTelnetScreen(IGNVTelnetScreen screen) throws GNVException {
        mTelnetScreen = screen;

        // The screen is exposed to scripts as "Screen" through a wrapper for the active engine; a
        // FESI failure is reported as rtTELNET000103.
        if ( GNVXObject.evaluateViaRhino() ) {
            registerObject(SCREEN_ROOT, new GNVRhinoTelnetScreen(this.getScriptScope(), mTelnetScreen, mTelnetScreen.getClass() ));
        } else {
            GNVESTelnetScreen eScreen = new GNVESTelnetScreen( this.getEvaluator().getEvaluator(), mTelnetScreen );
            try {
                GNVESWrapper.setDynamicProperty(this, SCREEN_ROOT, eScreen);

            } catch ( EcmaScriptException e) {
                throw new GNVTelnetException("rtTELNET000103", e );
            }
        }
    }


}
