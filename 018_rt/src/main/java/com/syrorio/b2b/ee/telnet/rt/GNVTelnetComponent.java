/*
 * Runs a script-driven action over a telnet connection and exposes a screen object to the FESI
 * script evaluator. The constructor wraps a default connection in a GNVTelnetConnectionComponent
 * and installs the screen under the "Screen" global. readFromDOM can swap in a named connection,
 * and writeToDOM stores that connection's name. execute gets a pooled connection from the
 * framework factory when needed, may wait for auto-login, runs the inherited action, and by
 * default releases the connection afterwards. mbTelnetLoginVarsInstalled records whether the
 * USERID and PASSWORD hidden globals are set; releasing or replacing the connection clears it so
 * getEvaluator installs them again.
 */
package com.syrorio.b2b.ee.telnet.rt;

import FESI.Data.ESString;
import FESI.Exceptions.EcmaScriptException;
import FESI.jslib.JSGlobalObject;

import com.syrorio.b2b.ee.telnet.rt.pool.GNVConnectionManager;
import com.syrorio.b2b.ee.telnet.rt.pool.GNVPooledConnection;
import com.syrorio.b2b.rt.GNVActionComponent;
import com.syrorio.b2b.rt.GNVBase;
import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.GNVXObjectFactory;
import com.syrorio.b2b.rt.connection.GNVConnectionComponent;
import com.syrorio.b2b.rt.factory.GNVConnectionXObjectFactory;
import com.syrorio.b2b.rt.factory.IGNVConnectionFactory;
import com.syrorio.b2b.rt.fesibinding.GNVESWrapper;
import com.syrorio.b2b.rt.properties.IGNVGeneralProperties;
import com.syrorio.b2b.rt.properties.IGNVPrivateConnectionProperties;
import com.syrorio.b2b.rt.properties.IGNVXMLDocProperties;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class GNVTelnetComponent extends GNVActionComponent implements 
IGNVGeneralProperties, IGNVPrivateConnectionProperties, IGNVXMLDocProperties {
	
	public static final String SCREEN_ROOT = "Screen";
	protected IGNVBytesReceiver mBytesReceiver = null;
	private Document mDoc = null;
	
	/**
	 * Builds an unnamed "connection" XObject, wraps it and links the wrapper back to this
	 * component before the screen is installed.
	 */
	public GNVTelnetComponent(GNVXObjectFactory aGNVXObjectFactory, String atTypeTelnet) throws GNVException {
		super(aGNVXObjectFactory,atTypeTelnet);
       
		final String lsConnType = "connection";
 		GNVConnectionComponent lConnection =  (GNVConnectionComponent)aGNVXObjectFactory.createXObject(lsConnType);
		mTelnetConnectionComponent = new GNVTelnetConnectionComponent(lConnection);
		mTelnetConnectionComponent.setTelnetComponent(this);

		// This must follow the wrapping, because setTelnetScreen calls getEvaluator, which reads
		// the userid and password vars from the connection wrapper.
		setTelnetScreen(new GNVTelnetScreen());
	}
	

  /**
	 * @see com.syrorio.b2b.rt.GNVBase#readFromDOM(Element)
	 */
	@Override
  public Element readFromDOM(Element aNode){
		Element lParent = super.readFromDOM(aNode);
		final String lsConnName = new String(GNVBase.getSubElementString(lParent, "TELNETCONNNAME" ));
		// createConnection replaces the wrapper only for a non-empty name that the factory
		// resolves, so otherwise the constructor's default connection stays in place.
		createConnection(lsConnName);
		return lParent;
	}


  /**
   * Sets the XObjectFactory on this component and on its
   * telnet connection component.
   */
	@Override
  public void setGNVXObjectFactory(GNVXObjectFactory aGNVXObjectFactory){
		super.setGNVXObjectFactory(aGNVXObjectFactory);
    // The wrapper is null until the constructor body assigns it, so a call made before then only
    // updates this component.
    if(mTelnetConnectionComponent != null){
      ((GNVBase)mTelnetConnectionComponent).setGNVXObjectFactory(aGNVXObjectFactory);
    }
  }  

	/**
	 * @see com.syrorio.b2b.rt.GNVBase#writeToDOM(Element)
	 */
	@Override
  public Element writeToDOM(Element aParent) {
		final Element lXParent = super.writeToDOM(aParent);	
		
		final String lsConnName = getConnectionName();
    // Stores the name from getConnectionName, which is either the short or the full name depending
    // on the factory scope, for readFromDOM to read back.
    GNVBase.createSubElement(lXParent,"TELNETCONNNAME", lsConnName);
		return lXParent;
	}
	
	
	
  /**
   * add user/password to script so that accessible
   * via USERID and PASSWORD
   * 
   * @see com.syrorio.b2b.rt.GNVBase#getEvaluator()
   */
  @Override
  public JSGlobalObject getEvaluator()  throws GNVException{
    
    JSGlobalObject lGlobal = super.getEvaluator();
    // Installs the connection's userid and password as hidden globals once; later calls skip this
    // until the flag is cleared.
    if(!mbTelnetLoginVarsInstalled){
      //dynamic - assign values from connection
      FESI.Data.GlobalObject go = (FESI.Data.GlobalObject) lGlobal.getEvaluator().getGlobalObject();
      String lsUserID = null;
      String lsPassword = null;
      try {
        lsUserID = getConnectionInfo().getVar("userid"); //$NON-NLS-1$
        lsPassword = getConnectionInfo().getVar("password");
        go.putHiddenProperty("USERID", new ESString(lsUserID));
        go.putHiddenProperty("PASSWORD", new ESString(lsPassword)); 
      } catch (Exception e) {
        e.printStackTrace();
      } finally{
       
        // The flag is set whenever the connection reports a full name, even if reading or
        // installing the values threw; with no full name, installation is tried again on the next
        // call.
        if(getConnectionInfo() != null && getConnectionInfo().getFullConnectionName() != null ){
          mbTelnetLoginVarsInstalled = true;
        }
      }
    }
    return lGlobal;
  }


  public Document getDoc() {
    return mDoc;
  }
 
  /**
   * Returns the connection to the connection factory if connected.
   */
  public void releaseConnection(){ 
   
    // Only a connected wrapper is returned to the factory; clearing the flag makes the next
    // getEvaluator call install the credentials again.
    if(mTelnetConnectionComponent.isConnected()){
      try {
        IGNVConnectionFactory lConnXObjFactory = (IGNVConnectionFactory)getGNVXObjectFactory().getFrameworkFactory();
        lConnXObjFactory.releaseConnection(mTelnetConnectionComponent);
        mbTelnetLoginVarsInstalled = false;
      } catch (Exception e) {
        e.printStackTrace();
      }        
    }
  }
   
  /**
   * The full connection name for use by containing group
   * in case a non-local connection is used
   * @return
   */
  protected String getConnectionName(){
    // The two factories are compared by identity. The same factory means the connection is local
    // and the short name is enough.
    if(getGNVXObjectFactory() == ((GNVBase)mTelnetConnectionComponent).getGNVXObjectFactory()){
      // this scope
      return mTelnetConnectionComponent.getConnectionName();
    }else{
      // some other XObjectFactory
      return mTelnetConnectionComponent.getFullConnectionName();
    }
  }
  /**
   * the type of connection for namespace
   * @return
   */
  public String getConnectionType(){
    return mTelnetConnectionComponent.getConnectionType();
  }
  /**
   * @see com.syrorio.b2b.rt.GNVActionComponent#setConnectionName(java.lang.String)
   */
  public void setConnectionName(String asTelnetConnection) {
    mTelnetConnectionComponent.setConnectionName(asTelnetConnection);
  }

  /**
  * Get the GNVTelnetConnectionComponent info
  * @return
  */
  public GNVConnectionComponent getConnectionInfo() {
    return mTelnetConnectionComponent;
  }


  /**
   * Replaces the connection, releasing the current one first.
   */
  public void setConnectionInfo(GNVConnectionComponent aConnection) {
    //release old connection 
    releaseConnection();
    // Releasing first returns any pooled connection before the wrapper points at the new one.
    mTelnetConnectionComponent.setConnection(aConnection);
    mbTelnetLoginVarsInstalled = false;
  }
	
	// ================
	// Execute section:
	// ================
  public void execute() throws GNVException{
    // Defaults to releasing the connection once the action has run.
    execute(true);
  }
	public void execute(boolean abInitConnection) throws GNVException {

    GNVTelnetScreen lScreen = null;
      try{
        if(!getTelnetConnection().isConnected()){
          //get connection
          getConnection();
        }
        // getConnection can return without connecting when the factory yields null, so a second
        // check raises rtTELNET000102.
        if(!getTelnetConnection().isConnected()){
          throw new GNVTelnetException("rtTELNET000102");
        }
  			// Outside runtime mode, and only for connection types other than "Telnet Logon
  			// Connection", blocks on the screen until the connection's auto-login has finished.
  			if(!GNVXObjectFactory.isRuntime() && !((GNVConnectionComponent)getTelnetConnection()).getConnectionType().equals("Telnet Logon Connection")){
  				lScreen = (GNVTelnetScreen)getTelnetScreen();
  				//if not runtime and not Adaptor - wait for connection to auto-login
  				lScreen.waitForConn();
  			}
        if(getTelnetConnection().isConnected()){
          super.execute();
        }
     
      } catch (GNVException gex){
        throw gex;
      }
      finally{
        // release the connection when requested
        if(abInitConnection){
          releaseConnection();
        }
      }
	}	
	
  /**
   * Create the TelnetConnectionComponent for the named connection
   * @param asConnName
   */	
	private void createConnection(String asConnName){
  
     new GNVConnectionXObjectFactory();
 
    // A null or empty name leaves the current wrapper unchanged.
    if ( (asConnName != null) && !asConnName.equals("") ) {
     try {
       final String lsConnType = "connection"; //$NON-NLS-1$
       GNVConnectionComponent lConnection = 
         (GNVConnectionComponent)((GNVBase)this).getGNVXObjectFactory().createXObjectByName(lsConnType,asConnName);
      
       // An unresolved name also leaves the current wrapper. Lookup errors are only printed.
       if(lConnection != null){
          mTelnetConnectionComponent = new GNVTelnetConnectionComponent(lConnection);
          mTelnetConnectionComponent.setTelnetComponent(this);	
       }
     }
     catch (GNVException ex) {
       ex.printStackTrace();
    } catch (Exception e){
      e.printStackTrace();
    }
     finally{
       // Cleared in every outcome so credentials are read again from whichever wrapper is now
       // current.
       mbTelnetLoginVarsInstalled = false;
     }
    } 
	}

  /**
   * Obtain a freeConnection or create a new one from the pool
   * Used for on demand mode
   * @return if successful
   * @throws GNVException 
   */	
	public boolean getConnection() throws GNVException {
		boolean lbResult = false;
	  Object lConn = null;
	    try{
        // The framework factory pools connections per wrapper, and a non-null return counts as
        // connected.
        IGNVConnectionFactory lConnXObjFactory = (IGNVConnectionFactory)getGNVXObjectFactory().getFrameworkFactory();
        lConn = lConnXObjFactory.getConnection(mTelnetConnectionComponent);
        
        if(lConn != null){
          //connected
          String lsUserID = null;
          String lsPassword = null;
          
          if(((GNVConnectionComponent)mTelnetConnectionComponent).getConnectionType().equals("Telnet Logon Connection") ){ 
           
            // Only logon connections with the override flag take their credentials from the pool
            // entry instead of the connection's own vars.
            if(mTelnetConnectionComponent.isOverrideUidPwd()){
              //get overriding uid/pwd from pool
              GNVConnectionManager lConnManager = GNVConnectionManager.getConnectionManager();
              GNVPooledConnection lPooledConnection = (GNVPooledConnection)lConnManager.getConnectionPoolManager(mTelnetConnectionComponent).findConnection(mTelnetConnectionComponent);
            
              if(lPooledConnection != null){
                // Index 0 holds the user id and index 1 holds the password; a null pair or a
                // missing pool entry leaves the globals as they are.
                String[] lsUidPwd = lPooledConnection.getUidPwd();
                if(lsUidPwd != null){
                  try {
                    lsUserID = lsUidPwd[0];
                    lsPassword = lsUidPwd[1];   
                    // getEvaluator may first install the connection's own vars, which the pooled
                    // values then overwrite.
                    JSGlobalObject myGlobal = getEvaluator();
                    FESI.Data.GlobalObject go = (FESI.Data.GlobalObject) myGlobal.getEvaluator().getGlobalObject();
                    go.putHiddenProperty("USERID", new ESString(lsUserID));
                    go.putHiddenProperty("PASSWORD", new ESString(lsPassword)); 
                    mbTelnetLoginVarsInstalled = true;
                  } catch (Exception e) {
                    e.printStackTrace();
                  }
                }
              }
            }
          }
          lbResult = true;
        }
	    }catch (GNVException gex){
	       // Only GNVException is wrapped as rtTELNET000102; other exceptions propagate unchanged.
	       throw new GNVTelnetException("rtTELNET000102", gex);
       }
		return lbResult;
	}
	
  /**
   * Get the connection information
   * @return
   */
  public GNVTelnetConnectionComponent getTelnetConnection() {
    return mTelnetConnectionComponent;
  }
 
  public IGNVTelnetScreen getTelnetScreen() {
    return mTelnetScreen;
  }

  public void setTelnetScreen(IGNVTelnetScreen aTelnetScreen) throws GNVException {
    
    mTelnetScreen = aTelnetScreen;
    // Binds the screen to the current evaluator so scripts reach it through the "Screen" dynamic
    // property, and each call replaces the earlier binding.
    GNVESTelnetScreen lESTelnetScreen = new GNVESTelnetScreen(getEvaluator().getEvaluator(), mTelnetScreen);
    try {
      GNVESWrapper.setDynamicProperty(getEvaluator(), SCREEN_ROOT, lESTelnetScreen );
    } catch (EcmaScriptException ex) {
      throw new GNVTelnetException("rtTELNET000103",ex);
    }
  }
  
	
	/**
	 * Although it is declared after the constructor, this initializer runs before the constructor
	 * body, so the values assigned there are kept.
	 */
	private IGNVTelnetScreen mTelnetScreen = null;
 
  /** the TelnetConnectionComponent obtained */
  private GNVTelnetConnectionComponent mTelnetConnectionComponent = null;
  //indicates if connection vars set up 
  private boolean mbTelnetLoginVarsInstalled = false;
}
