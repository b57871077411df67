package com.syrorio.b2b.ee.ericom.rt;

import com.syrorio.b2b.ee.ericom.rt.jta.PluginBus;
import com.syrorio.b2b.ee.ericom.rt.jta.plugin.Terminal;
import com.syrorio.b2b.ee.ericom.rt.telnet.IGNVProtocolHandler;
import com.syrorio.b2b.ee.ericom.rt.terminal.IGNVTerminalEmulator;
import com.syrorio.b2b.rt.GNVBase;
import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.GNVLicenseException;
import com.syrorio.b2b.rt.GNVResourceBundle;
import com.syrorio.b2b.rt.GNVXMLDocument;
import com.syrorio.b2b.rt.GNVXObject;
import com.syrorio.b2b.rt.GNVXObjectFactory;
import com.syrorio.b2b.rt.connection.GNVConnectionComponent;
import com.syrorio.b2b.rt.factory.GNVBaseXObjectFactory;

import org.w3c.dom.Element;

/**
 *  abstract factory class for the Terminal xobject factory. All vendor factories will extend this factory 
 *  so that the class and file names have to be defined only once, and so the mandatory method declarations
 *  can be enforced
 *
 */
public abstract class GNVTerminalXObjectFactory extends GNVBaseXObjectFactory implements IGNVTerminalObjectFactory {
    /**
     * type name of this component
     */
    public final static String GL_TERMINAL_TYPE_NAME = "terminal";


    //constants for terminal keywords used in params
    public final static String GNV_TERMINAL_HOST = "HOST";
    public final static String GNV_TERMINAL_PORT = "PORT";
    /**
     * These strings are the literal param keywords, so spaces, slashes and case are part of each
     * key.
     */
    public final static String GNV_POOL_VIA_TYPE = "ConnectVia";
    public final static String GNV_POOL_SIZE_TYPE = "Size";
    public final static String GNV_POOL_ENTRYWAIT_TYPE = "Entry Wait";
    public final static String GNV_POOL_POOLCONNECTIONS_TYPE = "Pool Connections";
    public final static String GNV_POOL_SESSIONCONNECTIONS_TYPE = "Session Connections";
    public final static String GNV_POOL_POOLINFO_TYPE = "Pool Info";
    public final static String GNV_POOL_SESSIONINFO_TYPE = "Session Info";
    public final static String GNV_POOL_KEEPALIVETACT_TYPE = "Keep Alive Tact";
    public final static String GNV_POOL_KEEPALIVETIME_TYPE = "Keep Alive";    
    public final static String GNV_POOL_TIMEOUT_TYPE = "Timeout";
    public final static String GNV_POOL_RELEASE_TYPE = "Release";
    public final static String GNV_POOL_RELEASEEXPRESSION_TYPE = "Release Expression";
    public final static String GNV_POOL_OVERRIDE_UID_PWD_TYPE = "Override UID/PWD";
    public final static String GNV_POOL_SEQUENTIAL_CONNECTIONS_TYPE = "Sequential Connections";
    public final static String GNV_POOL_TABLE_UID_PWD_TYPE = "Table UID/PWD";
    
    /**
     * Names of the logon, logoff and keep-alive actions; these strings are the identifiers, so
     * their spelling is part of the name.
     */
    public final static String ACTION_LOGON_NAME = "terminallogonaction"; 
    public final static String ACTION_LOGOFF_NAME = "terminallogoffaction"; 
    public final static String ACTION_KEEPALIVE_NAME = "terminalkeepaliveaction"; 
    /**
     * creates an instance of the Terminal xobject factory. Always sets the xobject type name to
     * "terminal" and the category to "COMPONENT"
     */
    public GNVTerminalXObjectFactory() {
        // The type name given here is what getXObjectTypeName() returns later, so every object
        // created below is typed "terminal".
        super(GL_TERMINAL_TYPE_NAME);
        //set the infrastructure params this xobjectfactory can handle
        setXObjectCategoryName("COMPONENT");
    }
    
    /**
     * service method, never to be called directly. Call back from the GNVXObjectFactoryStore 
     * after instantiation; for internal use only, dont't call this directly. Call the super method
     * to store the current settings on the local variables, then call method for library and config
     * settings on the factory.
     *
     * @param factory  item sent to the method, dont care about this var
     * @throws GNVException fatal exception occured
     * @see GNVBaseXObjectFactory.init
     */
    public void init(GNVXObjectFactory factory) throws GNVException {
        //call super to store factory var
        super.init(factory);
        //initialize config values from all extending classes
        initConfigValues();
    }
    
    /**
     * abstract Initialization method for all extending classes; this must be implemented when
     * extending from this factory, and will be called from init(). All library and config
     * handling should be done here.
     *
     */
    protected abstract void initConfigValues();
    
    /**
     * createXObject() creates a new xobject instance from the calling factory. Don't touch
     * 
     * @param factory the factory that does the creating; don't care about this var
     * @return GNVXObject the factory object created and handed back
     */
    public GNVXObject createXObject(GNVXObjectFactory factory) throws GNVException {
        //create the name of the class to be created
        String typeName = getXObjectTypeName();

        //instantiate the component
        GNVXObject newObject = new GNVEricomComponent(factory, typeName);
        // Every vendor subclass gets a GNVEricomComponent; subclasses change only config and
        // emulator details, not the component class.
        return newObject;
    }

    /**
     * createXObject() creates a new xobject instance from the calling factory. Don't touch;
     * after creation the new object is read from the given DOM element, try/catch this when used in 
     * code. Implemented for xobject extensions mechanisms.
     * 
     * @param factory the factory that does the creating
     * @param xObjectDOM the DOM element to read the object from
     * @return GNVXObject the factory object created and initialized 
     */
    public GNVXObject createXObject(GNVXObjectFactory factory, Element xObjectDOM) 
        throws GNVException 
    {
        //create the name of the class to be created
        String typeName = getXObjectTypeName();

        //instantiate the component, then read it from the DOM; try/catch this
        GNVEricomComponent newObject = new GNVEricomComponent(factory, typeName);
        // A GNVException from readFromDOM propagates, and the partly built component is never
        // returned.
        newObject.readFromDOM(xObjectDOM);
        return newObject;
    }
    
    /**
     * checks the license of the factory by delegating to the base factory.
     * 
     * @param machineID the machine key generated for the current runtime machine
     * @return String result of the base factory's license validation
     * @exception GNVLicenseException if the license is not valid
     * @see GNVBaseXObjectFactory.validateLicense() 
     */
    public final String validateLicense(String machineID) 
        throws GNVLicenseException 
    {
        //call super.validateLicense(machineID), that throws an exception if failure
        return super.validateLicense(machineID);
    }
    
    /**
     * check if the vendor's provider is currently available (not locked down).
     * 
     * @param componentName names of the choosen component
     */
    public abstract boolean isTestable(String componentName);
    
    /**
     * returns the resource bundle of this factory; this implementation has none.
     */
    protected GNVResourceBundle getBundle() {
        //just return null
        return null;
    }


    /**
     * get the version information from the plugin/jar, for the version property. This even return
     * null versions if specified by the vendor
     */
    public abstract String getVersion();
  
   /**
     * get the connection variable from the given terminal object. If not found, 
     * return a blank string
     *
     * @param varName the name of the variable
     * @param terminal the terminal component to retrieve the variable from
     * @return String with the variable; always trimmed and non-null
     */
    protected String getConnParam(String varName, GNVConnectionComponent terminal) {
        // An unset variable comes back as null and is mapped to "", so callers never need a null
        // check.
        String connParam = terminal.getVar(varName); 
        if(connParam == null) {
            connParam = "";
        }
        
        // Trimmed, so " 23 " is returned as "23", and an all-blank value becomes "".
        return connParam.trim();
    }
    
    
    /**
     * These declarations match IGNVTerminalObjectFactory, so a signature change here should also
     * be made there.
     */
    abstract public IGNVTerminalEmulator getTerminalEmulator(
                                            PluginBus bus,
                                            Terminal plugin);
                                                    
    abstract public IGNVTerminalEmulator getTerminalEmulator(GNVConnectionComponent terminal);
    
    abstract public IGNVProtocolHandler getProtocolHandler();
    
    abstract public String getConnectionParams(GNVConnectionComponent connection);
    
    abstract public String getTerminalParams(GNVConnectionComponent connection);
    
    abstract public String getKeyboardParams(GNVConnectionComponent connection);
    
    abstract public String getLogonComponentType();
    abstract public String getLogonConnectionType();
    
    /**
     * Returns the element text of the descendant named var under this factory's config element, or
     * "" when it is absent.
     */
    protected String getConfigValue(String var) {
        String value = "";
        try {
            // The config key comes from the subclass, and any failure in this chain is caught
            // below.
            Element rawElement = getXObjectFactory().getConfigDoc().getXObjectElement(getConfigKey());
            Element element = (Element) GNVXMLDocument.findDescendentNode(rawElement, var);
            if(element != null) {
                value = GNVBase.getElementString(element);
            }
        }
        catch(Exception ex) {
            // Every exception yields "", so callers cannot tell a missing config from an empty
            // value.
            value = "";
        }
        return value;
    }

    /**
     * To retrieve the Key to access configuration information
     */
    abstract protected String getConfigKey();
}
