/*
 * Extends the 3270 component so that it can run a logon, keep-alive or logoff action against its
 * connection and return the connection handler. The constructor installs one action of each kind.
 * readFromDOM then rebinds the three action fields to the actions of those types found in the
 * loaded action tree. Each execute method attaches a new GNVTerminal3270 listener, runs its action
 * and removes all listeners in a finally block, so the listeners are detached even when the action
 * throws. A GNVPooledConnection set through setPooledConnection supplies the user id, password and
 * resource name that getJSContext and getEvaluator publish to scripts.
 */
package com.syrorio.b2b.ee.tds.rt.pool;

import FESI.Data.ESObject;
import FESI.Data.ESString;
import FESI.jslib.JSGlobalObject;

import org.mozilla.javascript.Context;
import com.syrorio.b2b.ee.tds.rt.GNVComponent3270;
import com.syrorio.b2b.ee.tds.rt.GNVTerminal3270;
import com.syrorio.b2b.ee.tds.rt.epi3270.GNVEPIConnection3270;
import com.syrorio.b2b.ee.tds.rt.tn3270.GNVTn3270;
import com.syrorio.b2b.ee.tds.rt.tn5250.GNVTn5250;
import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.GNVXObjectFactory;

import java.util.Vector;

import org.w3c.dom.Element;

public class GNVLogonComponent3270 extends GNVComponent3270 {
	
	/**
	 * Null until setPooledConnection is called; while it is null, neither script hook registers
	 * credentials or a resource name.
	 */
	private GNVPooledConnection	mPooledConnection = null;
	
	/**
	 * Filled by the constructor and replaced by readFromDOM when the DOM holds an action of the
	 * same type; the execute methods call these fields directly.
	 */
	GNVLogOnAction            mLogOnAction = null;
	GNVLogOffAction            mLogOffAction = null;
	GNVKeepAliveAction            mKeepAliveAction = null;
	
	public GNVLogonComponent3270(GNVXObjectFactory oXOFactory, String sName) {
		super(oXOFactory, sName);
		if(getXMLDocCount() == 0) { // add one default xml doc
			setXMLDocCount(1);
		}
		
		// add default actions
		if(mLogOnAction == null) {
			// Each default action is added to the action model as well as kept in its field, so it
			// is saved with the component and can also be run directly.
			mLogOnAction = new GNVLogOnAction("logonaction", this);
			getActionModel().addAction(mLogOnAction);
		}
		if(mKeepAliveAction == null) {
			mKeepAliveAction = new GNVKeepAliveAction("keepaliveaction", this);
			getActionModel().addAction(mKeepAliveAction);
		}
		if(mLogOffAction == null) {
			mLogOffAction = new GNVLogOffAction("logoffaction", this);
			getActionModel().addAction(mLogOffAction);
		}
	}
	
    public Object executeLogon() throws GNVException {
		   GNVTerminal3270 terminalListener = null;
		   try {
			   terminalListener = null;
			   // Resets the navigation and error flags and the screen-ready value before
			   // listening, so state left over from an earlier run does not carry into this logon.
			   mbNavigationDone = false;
			   mbError = false;
			   miScreenReady = 0;
		       terminalListener = new GNVTerminal3270(this);
			   getConnection3270().addTerminalListener(terminalListener); 
			   // Called after the listener is attached, so screen events raised while connecting
			   // reach it; the returned value is not used.
			   getConnection();
			   mLogOnAction.apply(true);

		   } finally {
	           // Runs whether the logon succeeds or throws, so no listener stays attached to the
	           // connection between calls.
	           getConnection3270().removeAllTerminalListeners();	    	  
	       }
		   
	       // Reached only when the action did not throw; otherwise the exception propagates after
	       // the finally block has run.
	       return getConnection3270().getConnectionHandler();
	}
    
    public Object executeKeepalive() throws GNVException {
 		   GNVTerminal3270 terminalListener = null;
 		   try {
 			  terminalListener = null;;
 		      terminalListener = new GNVTerminal3270(this);
 			  getConnection3270().addTerminalListener(terminalListener); 	
 			  // Clears the screen-ready state before the handler is asked to redraw, so readiness
 			  // seen by the action follows that update.
 			  clearScreenReady();
 			  Object connectionHandler = getConnection3270().getConnectionHandler();
 			  // The three handler types share no displayUpdate type here, hence the instanceof
 			  // chain; any other handler gets no update, and the action still runs.
 			  if(connectionHandler instanceof GNVTn3270) {
 				  ((GNVTn3270)connectionHandler).displayUpdate();
 			  }
 			  else if(connectionHandler instanceof GNVTn5250) {
 				  ((GNVTn5250)connectionHandler).displayUpdate();
 			  }
 			  else if(connectionHandler instanceof GNVEPIConnection3270) {
 				  ((GNVEPIConnection3270)connectionHandler).displayUpdate();
 			  }
 			  mKeepAliveAction.apply(true);

 		   } finally {
 	           getConnection3270().removeAllTerminalListeners();	    	  
 	       }
 		   
 	       return getConnection3270().getConnectionHandler();
 	}
    
    public Object executeLogoff() throws GNVException {
  		   GNVTerminal3270 terminalListener = null;
  		   try {
  			  terminalListener = null;;
  		      terminalListener = new GNVTerminal3270(this);
  			  getConnection3270().addTerminalListener(terminalListener); 	
  			  // Same sequence as executeKeepalive, except that it ends with the logoff action.
  			  clearScreenReady();
  			  Object connectionHandler = getConnection3270().getConnectionHandler();
  			  if(connectionHandler instanceof GNVTn3270) {
  				  ((GNVTn3270)connectionHandler).displayUpdate();
  			  }
  			  else if(connectionHandler instanceof GNVTn5250) {
  				  ((GNVTn5250)connectionHandler).displayUpdate();
  			  }
  			  else if(connectionHandler instanceof GNVEPIConnection3270) {
  				  ((GNVEPIConnection3270)connectionHandler).displayUpdate();
  			  }
  			  mLogOffAction.apply(true);
  		   } finally {
  	           getConnection3270().removeAllTerminalListeners();	    	  
  	    }
  		   
  	    return getConnection3270().getConnectionHandler();
  	}
    
    public Element readFromDOM ( Element oCompEl ) {
	  	   // The superclass reads the component first, so the action vector below already reflects
	  	   // oCompEl.
	  	   Element ret = super.readFromDOM(oCompEl);
	  	   
	  	   Vector oActionVector = getActionModel().getActionRoot().getActionVector();
	       Object oGemAction = null;
	       
	       // Only the root's direct actions are scanned; if several share a type, the last one
	       // wins, and a type that is absent keeps its earlier field value.
	       for ( int i = 0; i < oActionVector.size(); i++ ) {
	             oGemAction = oActionVector.elementAt(i);
	             // assign actions by their type
	             if ( oGemAction instanceof GNVLogOnAction ) {
	            	 mLogOnAction = (GNVLogOnAction)oGemAction;
	             }
	             else if ( oGemAction instanceof GNVLogOffAction ) {
	            	 mLogOffAction = (GNVLogOffAction)oGemAction;
	             }
	             else if ( oGemAction instanceof GNVKeepAliveAction ) {
	            	 mKeepAliveAction = (GNVKeepAliveAction)oGemAction;
	             }
	       }
	  	   
	  	   return ret;
	 }
	
	 /**
	  * Builds the superclass context, then registers USERID, PASSWORD and RESOURCENAME from the
	  * pooled connection; any failure is printed and ignored, so the context is still returned.
	  */
	 public Context getJSContext() throws GNVException {
	  	   
		 String[] uidPwd = null;

         if(mPooledConnection != null)
         {
       	  uidPwd = mPooledConnection.getUidPwd();
         }
         Context jsContext = super.getJSContext();
         if (uidPwd != null) {
         	 try {
       	  	   	// Index 0 is read as the user id and index 1 as the password; an array shorter
       	  	   	// than two throws inside the try and is only printed.
       	  	   	String userId = uidPwd[0];
       	  	   	String password = uidPwd[1];
       	  	   	registerObject("USERID", userId);
       	  	   	registerObject("PASSWORD", password);
       	    } 
       	    catch(Exception ex) {
       	    	ex.printStackTrace();
       	    }
         }
         
         String resourceName = null;

         if(mPooledConnection != null)
         {
        	 resourceName = mPooledConnection.getResourceName();
         }
         if (resourceName != null) {
        	 try {
        		 registerObject("RESOURCENAME", resourceName);
        		 if (getConnection3270() != null) {
        			 // Keeps the live connection's resource name in step with the pooled
        			 // connection each time a context is built.
        			 getConnection3270().setResourceName(resourceName);
        		 }
        	 }
        	 catch(Exception ex) {
        		 ex.printStackTrace();
        	 }	  	   
         }
         
         return jsContext;

     }
     
	 /**
	  * Mirrors getJSContext for the FESI evaluator and puts the same three values as hidden
	  * properties on its global object.
	  */
	 public JSGlobalObject getEvaluator() throws GNVException {

		 String[] uidPwd = null;

         if(mPooledConnection != null)
         {
       	  uidPwd = mPooledConnection.getUidPwd();
         }
         JSGlobalObject evaluator = super.getEvaluator();
         if (uidPwd != null) {
         	  ESObject globalObj = evaluator.getEvaluator().getGlobalObject();
         	  try {
       	  	   	String userId = uidPwd[0];
       	  	   	String password = uidPwd[1];
       	  	   	globalObj.putHiddenProperty("USERID", new ESString(userId));
       	  	   	globalObj.putHiddenProperty("PASSWORD", new ESString(password));
       	    } 
       	    catch(Exception ex) {
       	    	ex.printStackTrace();
       	    }
         }
         
         String resourceName = null;

         if(mPooledConnection != null)
         {
        	 resourceName = mPooledConnection.getResourceName();
         }
         if (resourceName != null) {
        	 ESObject globalObj = evaluator.getEvaluator().getGlobalObject();
        	 try {
        		 globalObj.putHiddenProperty("RESOURCENAME", new ESString(resourceName));
        		 if (getConnection3270() != null) {
        			 getConnection3270().setResourceName(resourceName);
        		 }
        	 }
        	 catch(Exception ex) {
        		 ex.printStackTrace();
        	 }	  	   
         }
         
         return evaluator;
     }

	 public boolean isDisplayXMLDocPropertiesPanel() {
		 return false;
	 }
	 
	 /**
	  * Fixed values that override the superclass output category and repository name for this
	  * component.
	  */
	 public String getOutputCategory() {
	     return "{System}";
	 }
	 
	 public String getOutputXMLReposName() {
	     return "{ANY}";
	 }
	 
	 public boolean saveToXMLFile() {
		 boolean ret = super.saveToXMLFile();
		 
		 // Only a successful save resets the pooled connections for this component; a failed save
		 // leaves existing connections in place.
		 if(ret) {
			 GNVConnectionManager.getConnectionManager().resetConnectionsForLogonComponent(this);
		 }
		 
		 return ret;
	 }
	 
	 public GNVLogOnAction getLogonAction() {
		 return mLogOnAction;
	 }  
	 
	 /**
	  * Also copies the resource name to the current 3270 connection when both exist; passing null
	  * unlinks the pool but leaves that name unchanged.
	  */
	 public void setPooledConnection(GNVPooledConnection connection) {
		 mPooledConnection = connection;
		 
		 if(mPooledConnection != null && getConnection3270() != null) {
			 getConnection3270().setResourceName(mPooledConnection.getResourceName());
		 }
	 }
}
