package com.syrorio.b2b.ee.telnet.rt.pool;

import FESI.Data.ESObject;
import FESI.Data.ESString;
import FESI.jslib.JSGlobalObject;

import org.mozilla.javascript.Context;
import com.syrorio.b2b.ee.telnet.rt.GNVTelnetComponent;
import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.GNVXObjectFactory;

import java.util.Vector;

import org.w3c.dom.Element;

/**
 * GNVTelnetLogonComponent
 * holds logon, keepAlive and logoff actions, overrides getJSContext
 * and getEvaluator methods to expose the pooled connection's USERID and PASSWORD
 *
 */
public class GNVTelnetLogonComponent extends GNVTelnetComponent {
    
    private GNVPooledConnection mPooledConnection=null;
	GNVLogOnAction mLogOnAction = null;
	GNVLogOffAction mLogOffAction= null;
	 GNVKeepAliveAction mKeepAliveAction= null;
  /**
   * Creates the component and its logon, keepalive and logoff actions.
   * @param objectFactory the factory that instantiated this component.
   * @param objectType the type of this component.
   * @exception com.syrorio.b2b.rt.GNVException Exception thrown
   */
  public GNVTelnetLogonComponent(GNVXObjectFactory objectFactory, String objectType) throws GNVException {
    super(objectFactory, objectType);
    // A component always has at least one XML document; a zero count is raised to one.
    if (getXMLDocCount() == 0)
      setXMLDocCount(1);
    // The action fields are null at this point, so all three actions are always created and added
    // to the action model here.
    if (mLogOnAction == null) { 
    	mLogOnAction = new GNVLogOnAction("telnetlogonaction", this);
    	getActionModel().addAction(mLogOnAction);
    }
    if (mKeepAliveAction == null) { 
    	mKeepAliveAction = new GNVKeepAliveAction("telnetkeepaliveaction", this);
    	getActionModel().addAction(mKeepAliveAction);
    }
    if (mLogOffAction == null) { 
    	mLogOffAction = new GNVLogOffAction("telnetlogoffaction", this);
    	getActionModel().addAction(mLogOffAction);
    }
  }
  /**
   * The connection is obtained before the logon action runs, so the action has a connection to
   * use.
   */
  public Object executeLogon() throws GNVException {
    getConnection();
    mLogOnAction.apply();
    return getConnectionInfo();
  }
  public Object executeKeepalive() throws GNVException {
	    mKeepAliveAction.apply();
	    return getConnectionInfo();
	  }
  public Object executeLogoff() throws GNVException {
	mLogOffAction.apply();
    return getConnectionInfo();
  }
  public java.lang.String getOutputCategory() {
    return "{System}";
  }
  public java.lang.String getOutputXMLReposName() {
    return "{ANY}";
  }
  /**
   * Read this object from a DOMElement.
   * pick up logon, logoff and keepalive actions
   * @param element DOMElement to read object from
   */
  public Element readFromDOM(Element element) {
    Element ret = super.readFromDOM(element);
    // Replace the constructor's actions with those read from the DOM, so execute calls act on the
    // stored definitions; an action type absent from the DOM keeps its constructor instance.
    Vector actionsV = getActionModel().getActionRoot().getActionVector();
    
    
    Object current = null;
    for (int i = 0; i < actionsV.size(); i++) {
      current = actionsV.elementAt(i);
      if (current instanceof GNVLogOnAction)
    	  mLogOnAction = (GNVLogOnAction)current;
      else if (current instanceof GNVLogOffAction)
    	  mLogOffAction = (GNVLogOffAction)current;
      else if (current instanceof GNVKeepAliveAction)
    	  mKeepAliveAction = (GNVKeepAliveAction)current;
     
    }
    return ret;
  }
  /**
   * Get a Context object with the variables initialized.
   * @return The newly created Context object.
   */
   public Context getJSContext() throws GNVException {
	   String[] uidPwd=null;
	  // Credentials are exposed only when a pooled connection has been set; otherwise the context
	  // carries no USERID or PASSWORD.
	  if (mPooledConnection!=null)
	   uidPwd = mPooledConnection.getUidPwd();
	   Context jsCtx = super.getJSContext();
	  // A failure while registering the credentials is printed and swallowed, and the context is
	  // still returned.
	  try {
		    if (uidPwd != null) {
		    	
		    	// The pair is read as user id at index 0 and password at index 1.
		    	String uid = (String)uidPwd[0];
		        String pwd = (String)uidPwd[1];
			  registerObject("USERID", uid);
			  registerObject("PASSWORD", pwd);
		    }
		} catch (Exception e) {
		  e.printStackTrace();
		}
	return jsCtx;
  }
  /**
   * Get an evaluator for this Component
   * @return the evaluator
   */
   public JSGlobalObject getEvaluator() throws GNVException {
	   String[] uidPwd=null;
	  

	   
	  // Same rule as getJSContext: credentials are added only when a pooled connection is set.
	  if (mPooledConnection!=null)
	   uidPwd = mPooledConnection.getUidPwd();
	    JSGlobalObject evaluator=super.getEvaluator();
	    if (uidPwd != null) {
	    	ESObject globalObject = evaluator.getEvaluator().getGlobalObject();
	    	try {
		    	String uid = (String)uidPwd[0];
		        String pwd = (String)uidPwd[1];
		        // Hidden properties keep the credentials readable by scripts in this evaluator's
		        // global object.
		        globalObject.putHiddenProperty("USERID", new ESString(uid));
		        globalObject.putHiddenProperty("PASSWORD", new ESString(pwd));
	    	}
	    	catch (Exception e) {
	    	  e.printStackTrace();
	    	}
	    }
		return evaluator;
  }
  public boolean isDisplayXMLDocPropertiesPanel() {
    return false;
  }
  public boolean saveToXMLFile() {
    // After a successful save, reset the pooled connections that use this logon component.
    boolean ret = super.saveToXMLFile();
    // Connections are reset only after a successful save, so pooled sessions pick up the changed
    // logon definition.
    if (ret) {
      GNVConnectionManager.getConnectionManager().resetConnectionsForLogonComponent(this);
    }
    return ret;
  }
  /**
   * Return the logon action.
   * @return the logon action
   */
  
  public GNVLogOnAction getLogonAction() {
    return mLogOnAction;
  }
  /**
   * @param pooledConnection - GNVPooledConnection; 
   */
  public void setPooledConnection(GNVPooledConnection pooledConnection) {
    mPooledConnection = pooledConnection;
  }
}
