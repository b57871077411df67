/*
 * Logon xobject that holds a logon, a keep-alive and a logoff action and applies them on request,
 * returning the connection info after each. The constructor creates default actions and adds them
 * to the action model; readFromDOM then points the three fields at whichever such actions the
 * loaded model holds. When a GNVPooledConnection is linked, its user id, password and resource
 * name are offered to scripts as USERID, PASSWORD and HOSTID, both in the Rhino context and in the
 * FESI global object, and the resource name is also set on the Unisys connection. A successful
 * save resets the pooled connections built with this component.
 */
package com.syrorio.b2b.ee.unisys.rt.pool;

import FESI.Data.ESObject;
import FESI.Data.ESString;
import FESI.jslib.JSGlobalObject;

import org.mozilla.javascript.Context;
import com.syrorio.b2b.ee.unisys.rt.GNVUnisysComponent;
import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.GNVXObjectFactory;

import java.util.Vector;

import org.w3c.dom.Element;

/**
 * Unisys logon xobject class,
 * responsible for managing the state and
 * behavior of the logon, logoff and keep-alive actions.
 */
public class GNVUnisysLogonComponent extends GNVUnisysComponent
{
    private GNVPooledConnection mPooledConnection = null;
    GNVLogOnAction mLogOnAction = null;
    GNVLogOffAction mLogOffAction = null;
    GNVKeepAliveAction mKeepAliveAction = null;
        
    public GNVUnisysLogonComponent(GNVXObjectFactory factory, String typeName)
        throws GNVException
    {
        super(factory, typeName);
        // At least one XML document is kept: a count of zero is raised to one, and any other count
        // is left alone.
        if(getXMLDocCount() == 0)
        	setXMLDocCount(1);
        // Field initializers have run by this point, so each field is null and all three defaults
        // are created and added to the model, in the order logon, keep-alive, logoff.
        if(mLogOnAction == null){
        	mLogOnAction = new GNVLogOnAction("unisyslogonaction", this);
            getActionModel().addAction(mLogOnAction);
        }
        if(mKeepAliveAction == null){
        	mKeepAliveAction = new GNVKeepAliveAction("unisyskeepaliveaction", this);
            getActionModel().addAction(mKeepAliveAction);
        }
        if(mLogOffAction == null){
        	mLogOffAction = new GNVLogOffAction("unisyslogoffaction", this);
            getActionModel().addAction(mLogOffAction);
        }
    }
    
    public Object executeLogon() throws GNVException 
    {
        // getConnection is called before the logon steps are applied; its return value is not
        // kept.
        getConnection();
        mLogOnAction.apply();
        return getConnectionInfo();
    }
    
    public Object executeKeepalive() throws GNVException 
    {
    	// Unlike executeLogon, keep-alive and logoff do not call getConnection first; they apply
    	// their action to the component as it stands.
    	mKeepAliveAction.apply();
        return getConnectionInfo();
    }
    
    public Object executeLogoff() throws GNVException 
    {
        mLogOffAction.apply();
        return getConnectionInfo();
    }
    
    // pick up the logon, logoff and keep-alive actions read from the DOM
    public Element readFromDOM(Element element)
    {
        Element actionsElem = super.readFromDOM(element);
        Object actionObj = null;
        // Only the top level of the action root is scanned. If several actions share a class, the
        // last one wins, and a class with no match keeps the field's previous action.
        Vector actions = getActionModel().getActionRoot().getActionVector();
        for(int i=0; i<actions.size(); i++){
        	actionObj = actions.elementAt(i);
        	if(actionObj instanceof GNVLogOnAction){
        		mLogOnAction = (GNVLogOnAction )actionObj;
        	}else if (actionObj instanceof GNVLogOffAction){
        		mLogOffAction = (GNVLogOffAction )actionObj;
        	}else if (actionObj instanceof GNVKeepAliveAction){
        		mKeepAliveAction = (GNVKeepAliveAction )actionObj;
        	}
        }
        return actionsElem;
    }    
    
    // get the context, then
    // put logon data into it
    public Context getJSContext() throws GNVException
    {
        // Add my own properties to the context
        String[] uidPwd = null;
        // Credentials come only from a linked pool entry; without one the context is returned
        // without USERID or PASSWORD.
        if(mPooledConnection != null)
            uidPwd = mPooledConnection.getUidPwd();
        Context ctx = super.getJSContext();
        
        if(uidPwd != null)
            try
            {
            	// Index 0 is the user id and index 1 the password. Both are read before either is
            	// registered, so an array shorter than two registers nothing; the exception is
            	// printed and the context is still returned.
            	String userID = uidPwd[0];
            	String pwdStr = uidPwd[1];
                registerObject("USERID", userID);
                registerObject("PASSWORD", pwdStr);
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }
        
        // if this is part of a pooled connection register the hostid
        String hostID = null;
        if(mPooledConnection != null)
        	hostID = mPooledConnection.getResourceName();
    	if(hostID != null){
            try
            {
                registerObject("HOSTID", hostID);
                // The host id also goes to the Unisys connection when one exists, keeping its
                // resource name equal to the pool entry's.
                if(getUnisysConnection() != null)
                	getUnisysConnection().setResourceName(hostID);
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }
    	}    	  
        return ctx;
    }

    public JSGlobalObject getEvaluator() throws GNVException
    {
        String[] uidPwd = null;
        if(mPooledConnection != null)
            uidPwd = mPooledConnection.getUidPwd();
        // Does the same as getJSContext, but for the FESI evaluator: the values go in as hidden
        // properties of the global object, wrapped as ESString.
        JSGlobalObject jsObj = super.getEvaluator();
        if (uidPwd != null)
        {
            ESObject global = jsObj.getEvaluator().getGlobalObject();
            try
            {
            	String userID = uidPwd[0];
            	String pwdStr = uidPwd[1];
                global.putHiddenProperty("USERID", new ESString(userID));
                global.putHiddenProperty("PASSWORD", new ESString(pwdStr));
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }
        }
        // if this is part of a pooled connection add the hostid to the Global Object
        String hostID = null;
        if (mPooledConnection != null)
        {
        	hostID = mPooledConnection.getResourceName();
        }
        if (hostID != null)
        {
	        ESObject global = jsObj.getEvaluator().getGlobalObject();
	        try
	        {
	            global.putHiddenProperty("HOSTID", new ESString(hostID));
                if(getUnisysConnection() != null)
                	getUnisysConnection().setResourceName(hostID);	            
	        }
	        catch(Exception e)
	        {
	            e.printStackTrace();
	        }
        }
        return jsObj;
    }

    public boolean saveToXMLFile()
    {
    	// The reset runs only after the superclass save returns true; a failed save returns false
    	// and leaves pooled connections untouched.
    	if(super.saveToXMLFile()){
    		GNVConnectionManager.getConnectionManager().resetConnectionsForLogonComponent(this);
    		return true;
    	}
    	return false;
    }
    
    public GNVLogOnAction getLogonAction()
    {
    	return mLogOnAction;
    }


    /** Associate with a pooled connection
     */

    public void setPooledConnection(GNVPooledConnection pc)
    {
        // Passing null unlinks the pool entry but leaves the connection's resource name as it was.
        mPooledConnection = pc;
        if(mPooledConnection != null)
            if(getUnisysConnection() != null)
                getUnisysConnection().setResourceName(mPooledConnection.getResourceName());            
    }
    
    
    public boolean isDisplayXMLDocPropertiesPanel()
    {
    	return false;
    }
    
    public String getOutputCategory() {
        return "{System}";
    }
    
    public String getOutputXMLReposName() {
        return "{ANY}";
    }
	
}
