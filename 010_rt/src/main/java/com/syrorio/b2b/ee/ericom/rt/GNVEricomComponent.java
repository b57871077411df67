/*
 * Runs one step of an action workflow against a terminal host connection. It wraps a generic
 * "connection" object in an Ericom connection component, saves that connection's name to the DOM,
 * and gives the script engine a screen object under the global "Screen". To execute, it connects
 * through the framework's connection factory when needed, waits for the screen outside runtime
 * unless the connection is the logon type, runs the inherited action, and can then release the
 * connection. The getEvaluator, getConnection, createConnection and releaseConnection methods
 * share one flag so that hidden USERID and PASSWORD properties go into the script global object
 * once per connection.
 */
package com.syrorio.b2b.ee.ericom.rt;

import FESI.Data.ESObject;
import FESI.Data.ESString;
import FESI.Data.GlobalObject;
import FESI.Exceptions.EcmaScriptException;
import FESI.jslib.JSGlobalObject;

import com.syrorio.b2b.ee.ericom.rt.pool.GNVConnectionManager;
import com.syrorio.b2b.ee.ericom.rt.pool.GNVPooledConnection;
import com.syrorio.b2b.rt.GNVActionComponent;
import com.syrorio.b2b.rt.GNVBase;
import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.GNVXObject;
import com.syrorio.b2b.rt.GNVXObjectFactory;
import com.syrorio.b2b.rt.connection.GNVConnectionComponent;
import com.syrorio.b2b.rt.factory.GNVConnectionXObjectFactory;
import com.syrorio.b2b.rt.factory.IGNVConnectionFactory;
import com.syrorio.b2b.rt.factory.IGNVInstallableXObjectFactory;
import com.syrorio.b2b.rt.fesibinding.GNVESWrapper;
import com.syrorio.b2b.rt.properties.IGNVGeneralProperties;
import com.syrorio.b2b.rt.properties.IGNVPrivateConnectionProperties;
import com.syrorio.b2b.rt.properties.IGNVXMLDocProperties;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * GNVEricomComponent This class represents an Ericom Component in an Action
 * Workflow. 
 */
public class GNVEricomComponent extends GNVActionComponent implements IGNVGeneralProperties, IGNVPrivateConnectionProperties, IGNVXMLDocProperties
{
	// The name of the global variable that holds the screen object
    public static final String SCREEN_ROOT = "Screen";

	protected IGNVBytesReceiver mBytesReceiver = null;
    private Document mDoc = null;
    private GNVEricomConnectionComponent mEricomConnectionComponent = null;
    private IGNVEricomScreen mEricomScreen = null;
	/**
	 * True once USERID and PASSWORD are in the evaluator's global object for the current
	 * connection; releasing or recreating the connection clears it, so the next getEvaluator call
	 * installs them again.
	 */
	private	boolean mbEricomLoginVarsInstalled = false;

    /**
     * Uses a 'connection' connectionType representation to create one  of the type specific to this type of Component.
     * @param	aGNVXObjectFactory	the GNVXObjectFactory associated with this XObject.
     */
    public GNVEricomComponent(GNVXObjectFactory aGNVXObjectFactory, String asType) throws GNVException
    {
        super(aGNVXObjectFactory, asType);
        
        String lsConnType = "connection"; //$NON-NLS-1$
        // The connection comes from the factory's "connection" type and is cast without a check;
        // readFromDOM replaces it when a non-empty name is read.
        mEricomConnectionComponent = new GNVEricomConnectionComponent((GNVConnectionComponent)aGNVXObjectFactory.createXObject(lsConnType));
        // Gives the connection component a reference back to this component.
        mEricomConnectionComponent.setEricomComponent(this);

        // create a new ericom screen
        setEricomScreen(new GNVEricomScreen());
    }

	/**
	 * Reads the properties from a subset of a DOM tree.
	 * 
	 */
	public Element readFromDOM(Element aNode)
	{
		Element lParent = super.readFromDOM(aNode);
        // The name saved under ERICOMCONNNAME picks the real connection; an empty name leaves the
        // constructor's connection in place.
        String lsConnName = new String(getSubElementString(lParent, "ERICOMCONNNAME")); //$NON-NLS-1$
		// Creates the connection
        createConnection(lsConnName);
        return (lParent);
	}

	/**
	 * Writes the properties to a new DOM tree, building the tree from the input
	 * node as the parent.
	 * 
	 */
	public Element writeToDOM(Element aParent)
	{
        Element lXParent = super.writeToDOM(aParent);
        // The short or full name is written, as getConnectionName picks, so readFromDOM can later
        // look the connection up by that name.
        String lsConnName = getConnectionName();
        createSubElement(lXParent, "ERICOMCONNNAME", lsConnName); //$NON-NLS-1$	
        return lXParent;
	}


    /**
     * Sets the GNVXObjectFactory object used by this Component and its connection component.
     */
    public void setGNVXObjectFactory(GNVXObjectFactory aGNVXObjectFactory)
    {
        super.setGNVXObjectFactory(aGNVXObjectFactory);

        // The field is null until the constructor body assigns it, so any earlier call must skip
        // passing the factory on.
        if (mEricomConnectionComponent != null)
            ((GNVBase)mEricomConnectionComponent).setGNVXObjectFactory(aGNVXObjectFactory);            
    }

    public JSGlobalObject getEvaluator() throws GNVException
    {
        JSGlobalObject lGlobal = super.getEvaluator();

		// Installs the credentials only on the first call for a connection; later calls return the
		// evaluator unchanged.
		if (!mbEricomLoginVarsInstalled)
		{
			//	Install the userid and password vars, once per connection
    		GlobalObject go = (GlobalObject)lGlobal.getEvaluator().getGlobalObject();
			String lsUserID = null;
			String lsPassword = null;

			// Failures while reading or installing the credentials are printed and swallowed, so
			// the evaluator is still returned.
			try
			{
        		// Install userid and password into the Global Object
	            lsUserID = getConnectionInfo().getVar("userid");
	            lsPassword = getConnectionInfo().getVar("password");

				((ESObject)go).putHiddenProperty("USERID", new ESString (lsUserID));
				((ESObject)go).putHiddenProperty("PASSWORD", new ESString (lsPassword));
			}
			catch (Exception ex)
			{
	            ex.printStackTrace();
			}
			finally
			{
				// Runs even after a failure, so a failed install is not retried while the
				// connection has a full name; with no full name the flag stays false and the next
				// call tries again.
				if (getConnectionInfo() != null && getConnectionInfo().getFullConnectionName() != null)
					mbEricomLoginVarsInstalled = true;
			}
		}
    
        return (lGlobal);
    }

    public Document getDoc()
    {
        return mDoc;
    }

	public void releaseConnection()
	{
        // A disconnected component is left alone; the flag is reset only after a successful
        // release through the factory.
        if (mEricomConnectionComponent.isConnected())
        {
            try
            {
                ((IGNVConnectionFactory)getGNVXObjectFactory().getFrameworkFactory()).releaseConnection(mEricomConnectionComponent);
				mbEricomLoginVarsInstalled = false;
			}
            catch (Exception ex)
            {
                ex.printStackTrace();
            }
        }
    }
    
    protected String getConnectionName()
    {
    	
        // A connection that shares this component's factory is named by its short name; otherwise
        // the full name is used.
        if (getGNVXObjectFactory() == ((GNVBase)mEricomConnectionComponent).getGNVXObjectFactory())
        	return mEricomConnectionComponent.getConnectionName();
        else    		
        	return mEricomConnectionComponent.getFullConnectionName();
    }

	public String getConnectionType()
	{
		return mEricomConnectionComponent.getConnectionType();
	}

    public void setConnectionName (String asEricomConnection)
    {
        mEricomConnectionComponent.setConnectionName (asEricomConnection);
    }

    public GNVConnectionComponent getConnectionInfo()
    {
    	return mEricomConnectionComponent;
    }

    public void setConnectionInfo(GNVConnectionComponent aConnection)
    {
    	// The current connection goes back to the factory before the new one is set, and this also
    	// clears the credentials flag.
    	releaseConnection();
    	mEricomConnectionComponent.setConnection(aConnection);
    }

    /**
     * Executes the component and releases the connection afterwards.
     * 
     */
    public void execute() throws GNVException
    {
    	// Same as execute(true): the connection is released afterwards.
    	execute(true);
    }

	/**
     * Executes the component; the connection is released afterwards
     * if abInitConnection is true.
     * 
     */
    public void execute(boolean abInitConnection) throws GNVException
    {    	
    	GNVEricomScreen lScreen = null;

        try 
        {
            // Connects lazily; the second check turns a failed connect into error rtERICOM000102.
            if (!getEricomConnection().isConnected())
            	getConnection();
                
            if(!getEricomConnection().isConnected())
                throw new GNVEricomException("rtERICOM000102");  //$NON-NLS-1$
                
            // get the type and logon connType form the factory
            String lsType = getTypeName();
			// Assumes the factory registered for this type also implements
			// IGNVTerminalObjectFactory; any other factory throws ClassCastException.
			IGNVInstallableXObjectFactory lFactory = (IGNVInstallableXObjectFactory)getGNVXObjectFactory().getXObjectFactoryByType(lsType);
            IGNVTerminalObjectFactory lTermFactory = (IGNVTerminalObjectFactory)lFactory;
            String lsLogonConnType = lTermFactory.getLogonConnectionType();

            // we only wait for connect outside runtime, and never for the logon type connection
            if(!getGNVXObjectFactory().isRuntime() && !getEricomConnection().getConnectionType().equals(lsLogonConnType))
            {
                // wait for the connection to finish 
				lScreen = (GNVEricomScreen)getEricomScreen();
                // Blocks until the screen reports the connection is ready.
                lScreen.waitForConn();
            }
            
            // Checked again after the wait; if the connection dropped, the action is skipped with
            // no error.
            if(getEricomConnection().isConnected())
                super.execute();
        } 
        catch(GNVException gex) 
        {
        	
            // Passed on unchanged; the finally block still releases the connection when
            // abInitConnection is true.
            throw gex;
        } 
        finally 
        {
			if (abInitConnection)
				releaseConnection();
        }
    }

    //	Creates the connection (doesn't connect to host)
    private void createConnection(String asConnName)
    {
    	
        new GNVConnectionXObjectFactory();
        // A null or empty name keeps the current connection and the credentials flag unchanged.
        if ((asConnName != null) && (!asConnName.equals("")))    //$NON-NLS-1$
        {
            try 
            {
                String lsConnType = "connection"; //$NON-NLS-1$
                // If the lookup returns null or throws, the previous connection component stays in
                // use.
                GNVConnectionComponent lConnection = (GNVConnectionComponent)getGNVXObjectFactory().createXObjectByName(lsConnType, asConnName);
                if (lConnection != null)
                {
                    mEricomConnectionComponent = new GNVEricomConnectionComponent((GNVConnectionComponent) lConnection);
                    mEricomConnectionComponent.setEricomComponent(this);
                }
            } 
            catch(GNVException ex) 
            {
                ex.printStackTrace();
            } 
            catch(Exception ex) 
            {
                ex.printStackTrace();
            } 
            finally
            {
				// Cleared even when the lookup failed, so credentials are installed again for
				// whichever connection is current.
				mbEricomLoginVarsInstalled = false;
			}
        }
    }

    /*
    **	Connect to host
    */
    public boolean getConnection() throws GNVException
    {   
        boolean lbResult = false;
        Object lConn = null;
        
        try 
        {
        	// A null result from the factory makes this method return false without an exception.
        	lConn = ((IGNVConnectionFactory)(getGNVXObjectFactory().getFrameworkFactory())).getConnection((IGNVPrivateConnectionProperties)mEricomConnectionComponent);
        	
        	if(lConn != null)
        	{
				String lsUserID = null;
				String lsPassword = null;

        		// see if the connection that was established was a logon and installing the userid and password if it was
        		String lsType = this.getTypeName();
				IGNVInstallableXObjectFactory lFactory = (IGNVInstallableXObjectFactory)getGNVXObjectFactory().getXObjectFactoryByType(lsType);
            	IGNVTerminalObjectFactory lTermFactory = (IGNVTerminalObjectFactory)lFactory;
            	String lsLogonConnType = lTermFactory.getLogonConnectionType();
				String lsConnType = mEricomConnectionComponent.getConnectionType();
	
				// Only a logon-type connection with override set takes its credentials from the
				// pool entry that matches these connection properties.
				if (lsConnType.equals(lsLogonConnType) && mEricomConnectionComponent.isOverrideUidPwd())
        		{
		            GNVPooledConnection lPooledConnection = (GNVPooledConnection) GNVConnectionManager.getConnectionManager().getConnectionPoolManager((IGNVPrivateConnectionProperties) mEricomConnectionComponent).findConnection((IGNVPrivateConnectionProperties) mEricomConnectionComponent);
		            if (lPooledConnection != null)
		            {
		            	String[] lsUidPwd = lPooledConnection.getUidPwd();
						if (lsUidPwd != null)
						{
							try
							{
								// Index 0 holds the user id and index 1 the password.
								lsUserID = lsUidPwd[0];
            					lsPassword = lsUidPwd[1];

	    						// While the flag is false, getEvaluator first installs the
	    						// connection's own userid and password vars; the pooled values
	    						// then overwrite them.
	    						GlobalObject go = (GlobalObject)getEvaluator().getEvaluator().getGlobalObject();

								((ESObject)go).putHiddenProperty("USERID", new ESString (lsUserID));
								((ESObject)go).putHiddenProperty("PASSWORD", new ESString (lsPassword));
								mbEricomLoginVarsInstalled = true;
							}
							catch (Exception ex)
							{
			            		ex.printStackTrace();
							}
						}
		            }
				}
	
	            // True whenever the factory returned a connection, even if putting in the pooled
	            // credentials failed.
	            lbResult = true;
        	}
        }
        catch (GNVException gex)
        {
        	// Only GNVException is wrapped in rtERICOM000102; runtime exceptions propagate as they
        	// are.
        	throw new GNVEricomException("rtERICOM000102", gex);
        }        
        
        return (lbResult);
    }

    public GNVEricomConnectionComponent getEricomConnection()
    {
    	
        return mEricomConnectionComponent;
    }

    public IGNVEricomScreen getEricomScreen()
    {
    	
        return mEricomScreen;
    }
    
    public void setEricomScreen(IGNVEricomScreen aEricomScreen) throws GNVException
    {
    	
        // The screen is stored before it is wrapped, so getEricomScreen returns it even if binding
        // it to the script engine fails.
        mEricomScreen = aEricomScreen;
            
        // wrap the screen for the script engine
        GNVESEricomScreen lESEricomScreen = new GNVESEricomScreen(getEvaluator().getEvaluator(), mEricomScreen);

        try 
        {
            // Binds the wrapper to the global "Screen", so a later call replaces the binding. A
            // script error becomes rtERICOM000103, while GNVException from getEvaluator passes
            // through unwrapped.
            GNVESWrapper.setDynamicProperty(this.getEvaluator(), SCREEN_ROOT, lESEricomScreen);
        } 
        catch(EcmaScriptException ex) 
        {
            throw new GNVEricomException("rtERICOM000103", ex);  //$NON-NLS-1$
        }
        
    }    
    
}
