/*
 * Script-driven action component that runs against a telnet host. It wraps a factory-made
 * connection in a GNVTelnetConnectionComponent, saves that connection's name to the DOM and reads
 * it back, and exposes a screen object plus USERID and PASSWORD variables to either the Rhino or
 * the FESI script engine. The flag mbTelnetLoginVarsInstalled records whether the login variables
 * are in the script scope: getJSContext and getEvaluator install them lazily, and resetting the
 * context, swapping or recreating the connection, or a successful release clears the flag. execute
 * opens a connection when none is open, can wait on the screen first, runs the inherited action,
 * and releases the connection only when it was asked to initiate it.
 */
package com.syrorio.b2b.ee.telnet.rt;

import FESI.Data.ESString;
import FESI.Data.GlobalObject;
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

/**
  *
  * Telnet action component
  * (registers the host login variables and the screen in the script scope)
  * 
  **/

public class GNVTelnetComponent extends GNVActionComponent 
   implements IGNVGeneralProperties,
              IGNVPrivateConnectionProperties,
              IGNVXMLDocProperties{

   /**
    * Script-scope name under which the screen wrapper is registered, with either engine.
    */
   public static final String SCREEN_ROOT = "Screen";

   protected IGNVBytesReceiver mBytesReceiver = null;

   private Document mDoc = null;

   private GNVTelnetConnectionComponent mTelnetConnectionComponent = null;

   private IGNVTelnetScreen mTelnetScreen = null;

   /**
    * property to keep track of the registration of the connection criteria
    * variables in the script scope
    */
   private boolean mbTelnetLoginVarsInstalled = false;

   /**
    * Builds a default connection from the factory's "connection" type and links it back to this
    * component. It then installs a fresh GNVTelnetScreen, which also creates the script screen
    * wrapper for whichever engine is active.
    */
   public GNVTelnetComponent(GNVXObjectFactory aGNVXObjectFactory,
                             String asType)
      throws GNVException{

      super(aGNVXObjectFactory,asType);

      String lsConnType = "connection";
      mTelnetConnectionComponent =
         new GNVTelnetConnectionComponent(
            (GNVConnectionComponent)aGNVXObjectFactory.createXObject(lsConnType));
      mTelnetConnectionComponent.setTelnetComponent(this);

      setTelnetScreen(new GNVTelnetScreen());
   }
   
   /**
    * The base class parses its part first; the TELNETCONNNAME child then names the connection to
    * create, and an empty name leaves the current connection in place.
    */
   public Element readFromDOM(Element aNode) {

      Element lParent = super.readFromDOM(aNode);

      String lsConnName =
         new String(GNVBase.getSubElementString(lParent, "TELNETCONNNAME"));

      createConnection(lsConnName);

      return lParent;
   }

   /**
    * Writes the short connection name when the connection shares this component's factory, and the
    * full name when the connection belongs to a linked project.
    */
   public Element writeToDOM(Element aParent) {

      Element lXParent = super.writeToDOM(aParent);

      String lsConnName = getConnectionName();

      GNVBase.createSubElement(lXParent, "TELNETCONNNAME", lsConnName);

      return lXParent;
   }

   /**
    * set the GNVXObjectFactory for this component and its connection
    */
   public void setGNVXObjectFactory(
                 GNVXObjectFactory aGNVXObjectFactory) {

      // set the factory

      super.setGNVXObjectFactory(aGNVXObjectFactory);

      // The connection first receives the same factory; the block below may then replace it with
      // the factory of the connection's own project.
      if (mTelnetConnectionComponent != null) {

        mTelnetConnectionComponent.setGNVXObjectFactory(
          aGNVXObjectFactory);
      }

      // make sure we get the right connection factory

      if (mTelnetConnectionComponent != null) {

        // A connection with no project name, or in this component's project, uses this component's
        // factory as just set by the base class. A connection from another project gets that
        // project's factory, looked up through the new factory.
        if (mTelnetConnectionComponent.getProjectName() == null ||
            mTelnetConnectionComponent.getProjectName().
              equals(getProjectName())) {

          mTelnetConnectionComponent.setGNVXObjectFactory(
            getGNVXObjectFactory());

        } else {

          mTelnetConnectionComponent.setGNVXObjectFactory(
            aGNVXObjectFactory.findFactory(
              mTelnetConnectionComponent.getProjectName()));
        }
      }
   }

   /**
    * reset the JavaScript context flag
    */
   public void resetJSContext () {

     // Cleared before the base reset, so the next getJSContext or getEvaluator installs the login
     // variables again in the new context.
     mbTelnetLoginVarsInstalled = false;

     super.resetJSContext();
   }

   /**
     * get the JavaScript context for this component
     *
     * @return the Rhino context
     */
   public Context getJSContext()
     throws GNVException {

     Context lc = super.getJSContext();

     // Once per context, copies the connection's userid and password variables into USERID and
     // PASSWORD and re-registers the screen. The flag is set in finally, so after a failure the
     // GNVException is thrown once and later calls skip the install until the flag is cleared.
     if (!mbTelnetLoginVarsInstalled) {

       try {

         String lsUserID = getConnectionInfo().getVar("userid");
         String lsPassword = getConnectionInfo().getVar("password");

         registerObject("USERID", lsUserID);
         registerObject("PASSWORD", lsPassword);

         setTelnetScriptScreen();
       }
       catch (Exception ex) {

         throw new GNVException("Error", ex);
       }
       finally {

         mbTelnetLoginVarsInstalled = true;
       }
     }
     
     return lc;
   }
   
   /**
    * FESI counterpart of getJSContext: it puts USERID and PASSWORD as hidden properties on the
    * global object but does not register the screen. Failures are only printed.
    */
   public JSGlobalObject getEvaluator() throws GNVException {
	    JSGlobalObject lGlobal = super.getEvaluator();
	    if (!mbTelnetLoginVarsInstalled) {
	      GlobalObject go = lGlobal.getEvaluator().getGlobalObject();
	      String lsUserID = null;
	      String lsPassword = null;
	      try {
	        lsUserID = getConnectionInfo().getVar("userid");
	        lsPassword = getConnectionInfo().getVar("password");
	        go.putHiddenProperty("USERID", new ESString(lsUserID));
	        go.putHiddenProperty("PASSWORD", new ESString(lsPassword));
	      }
	      catch (Exception ex) {
	       ex.printStackTrace();
	      }
	      finally {
	        // The flag is set only when the connection has a full connection name; otherwise every
	        // call tries the install again.
	        if(getConnectionInfo()!=null&&getConnectionInfo().getFullConnectionName()!=null){
	        mbTelnetLoginVarsInstalled = true;
	        }	       
	      }
	    }
	    return lGlobal;
	 }

   /**
    *  Method for getting the xml tree
    *
    *  @return the XML Document object
    */
   public Document getDoc() {

      return mDoc;
   }

   /**
    *  Method for passing the Telnet connection
    *
    *  @param   aComponent  the Telnet component
    *  @exception GNVException
    */
   public void passConnectionToComponent(GNVTelnetComponent aComponent)
    throws GNVException {

      // Get the connection handler from this component
     Object socket = getTelnetConnection().getConnectionHandler();

     // Gives aComponent this component's screen and connection handler so it continues on the same
     // host session. The cast needs the screen to be a GNVTelnetScreen, and setTelnetScreen also
     // registers the screen in aComponent's script scope.
     aComponent.setTelnetScreen((GNVTelnetScreen)getTelnetScreen());
     aComponent.getTelnetConnection().setConnectionHandler(socket);
   }

   /**
    *  Method for releasing the Telnet connection
    */
   public void releaseConnection(){

      // Only a connected component hands its connection back to the framework factory. The login
      // flag is cleared only when that succeeds, and errors are printed, not thrown.
      if (mTelnetConnectionComponent.isConnected()) {
         try {
            getGNVXObjectFactory().getFrameworkFactory().releaseConnection(mTelnetConnectionComponent);
            mbTelnetLoginVarsInstalled = false;
         } catch(Exception ex) {
            ex.printStackTrace();
         }
      }
   }

   protected String getConnectionName(){

      // Compares the factories by identity; a different factory means the connection comes from a
      // linked project.
      if(this.getGNVXObjectFactory() == mTelnetConnectionComponent.getGNVXObjectFactory()){
         return mTelnetConnectionComponent.getConnectionName();
      }else{
         // Connection name in linked project
         return mTelnetConnectionComponent.getFullConnectionName();
      }
   }

   public String getConnectionType(){

      return mTelnetConnectionComponent.getConnectionType();
   }

   public void setConnectionName(String asTelnetConnection){

      mTelnetConnectionComponent.setConnectionName(asTelnetConnection);
   }

   public GNVConnectionComponent getConnectionInfo(){

      return mTelnetConnectionComponent;
   }

   public void setConnectionInfo(GNVConnectionComponent aConnection){

      // The old connection is released before the new one is attached, and the flag is cleared so
      // the new connection's credentials are installed on next use.
      releaseConnection();

      mTelnetConnectionComponent.setConnection(aConnection);
      mbTelnetLoginVarsInstalled = false;
   }

   public void execute() throws GNVException{

      // A connection that is already open is reused and stays open afterwards; otherwise
      // execute(true) opens it and releases it at the end.
      if (getTelnetConnection().isConnected()){
         execute(false);
      } else {
         execute(true);
      }
   }

   /**
    *  Method for executing the telnet component
    *
    *  @param   abInitConnection initiate the telnet connection
    *  @exception GNVException
    */
   public void execute(boolean abInitConnection) throws GNVException{

      GNVTelnetScreen lScreen = null;

      try {

         // Opens the connection on demand even when abInitConnection is false; the check below
         // turns a failed open into rtTELNET000102.
         if(!getTelnetConnection().isConnected()) {

            getConnection();
         }

         if(!getTelnetConnection().isConnected()){

            throw new GNVTelnetException("rtTELNET000102");
         }

         if (abInitConnection) {

             // Outside the runtime, for any connection type except "Telnet Logon Connection",
             // calls waitForConn on the screen before the action runs.
             if(!GNVXObjectFactory.isRuntime() &&
                !getTelnetConnection().getConnectionType().
                  equals("Telnet Logon Connection")){

               lScreen = (GNVTelnetScreen) getTelnetScreen();

                lScreen.waitForConn();
             }
         }

         if(getTelnetConnection().isConnected()){

            super.execute();
         }
      }

      catch (GNVException gex) {

         throw gex;
      }

      finally {

         // Runs even when the action throws, but releases only a connection this call was asked to
         // initiate, so execute(false) leaves the session open.
         if (abInitConnection) {

           releaseConnection();
         }
      }
   }

   private void createConnection(String asConnName){

      new GNVConnectionXObjectFactory();

      if((asConnName != null) &&
         !asConnName.equals("")) {

         try {

            String lsConnType = "connection";

            GNVConnectionComponent
               lConnection =
                  (GNVConnectionComponent)getGNVXObjectFactory().createXObjectByName(lsConnType,
                                                                                     asConnName);
            // A null result keeps the previous connection component. Failures are printed and
            // swallowed, and whenever a non-empty name is given the login flag is cleared.
            if(lConnection!=null){

               mTelnetConnectionComponent = new GNVTelnetConnectionComponent(lConnection);

               mTelnetConnectionComponent.setTelnetComponent(this);
            }
         }
         catch (GNVException ex) {

            ex.printStackTrace();
         }
         catch (Exception ex) {

            ex.printStackTrace();
         }

         finally {

            mbTelnetLoginVarsInstalled = false;
         }
      }
   }


   /**
    * Asks the framework factory for a connection and returns true only when it hands one back; a
    * GNVException from the factory is rethrown as rtTELNET000102. For a "Telnet Logon Connection"
    * with the user ID and password override on, the pair stored in the pooled connection replaces
    * the login variables in the active engine.
    */
   public boolean getConnection()  throws GNVException{

      boolean lbResult = false;

      Object lConn = null;

      try {

         lConn =
            getGNVXObjectFactory().getFrameworkFactory().
               getConnection(mTelnetConnectionComponent);

         if(lConn != null){

            String lsUserID = null;
            String lsPassword = null;

            if (mTelnetConnectionComponent.getConnectionType().
               equals("Telnet Logon Connection") &&
               mTelnetConnectionComponent.isOverrideUidPwd())
            {
               GNVPooledConnection
                  lPooledConnection =
                     (GNVPooledConnection)GNVConnectionManager.getConnectionManager().
                     getConnectionPoolManager(mTelnetConnectionComponent).
                     findConnection(mTelnetConnectionComponent);

               if(lPooledConnection != null){

                  String [] lsUidPwd = lPooledConnection.getUidPwd();

                  if(lsUidPwd != null){

                     // Index 0 holds the user ID and index 1 the password.
                     lsUserID = lsUidPwd[0];
                     lsPassword = lsUidPwd[1];


                     if(GNVXObject.evaluateViaRhino())
                     {

                       // Makes sure the Rhino context exists, which installs the connection's own
                       // login variables if they are still pending, before the pooled pair
                       // overwrites them.
                       getJSContext();

                       registerObject("USERID", lsUserID);
                       registerObject("PASSWORD", lsPassword);
                       // Setting the flag stops a later getJSContext from overwriting the pooled
                       // pair with the connection's variables.
                       mbTelnetLoginVarsInstalled = true;
                     }
                     else {

                       try {
                         GlobalObject go = getEvaluator().getEvaluator().
                           getGlobalObject();

                         go.putHiddenProperty(
                           "USERID", new ESString(lsUserID));
                         go.putHiddenProperty(
                           "PASSWORD", new ESString(lsPassword));
                         // Set only when both FESI properties were written; on failure the flag
                         // stays as it was and the error is printed.
                         mbTelnetLoginVarsInstalled = true;
                       }
                       catch (Exception ex) {
                         ex.printStackTrace();
                       }
                     }
                  }
               }
            }

            lbResult = true;
         }
      }

      catch(GNVException gex){

         throw new GNVTelnetException("rtTELNET000102",gex);
      }

      return lbResult;
   }

   public GNVTelnetConnectionComponent getTelnetConnection(){

      return mTelnetConnectionComponent;
   }

   public IGNVTelnetScreen getTelnetScreen() {

      return mTelnetScreen;
   }

   public void setTelnetScreen(IGNVTelnetScreen aTelnetScreen)
      throws GNVException
   {

      mTelnetScreen = aTelnetScreen;

      // Replacing the screen always rebuilds and re-registers the script wrapper, so scripts see
      // the new screen at once.
      setTelnetScriptScreen();
   }

   /**
     * create the script screen
     *
     * @exception GNVException
     */
   private void setTelnetScriptScreen()
     throws GNVException {

     // Rhino registers a wrapper built on the script scope under Screen. FESI instead sets a
     // dynamic property on this component's wrapper, and its ECMAScript error becomes
     // rtTELNET000103.
     if (GNVXObject.evaluateViaRhino()) {

       GNVRhinoTelnetScreen les = new GNVRhinoTelnetScreen(getScriptScope(),
         mTelnetScreen, mTelnetScreen.getClass());

       registerObject(SCREEN_ROOT , les);
     }

     else {

       GNVESTelnetScreen lESTelnetScreen =
         new GNVESTelnetScreen(getEvaluator().getEvaluator(),
           mTelnetScreen);

       try {

         GNVESWrapper.setDynamicProperty(this, SCREEN_ROOT, lESTelnetScreen);
       }
       catch (EcmaScriptException ex) {

         throw new GNVTelnetException("rtTELNET000103", ex);
       }
     }
   }
}
