package com.syrorio.b2b.ee.tds.rt;

import com.syrorio.b2b.rt.GNVActionComponent;
import com.syrorio.b2b.rt.GNVBaseMessage;
import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.action.GNVBaseAction;
import com.syrorio.b2b.rt.connection.GNVConnectionComponent;
import com.syrorio.b2b.rt.service.GNVComponentExecuteAction;

import org.w3c.dom.Element;

/**
 *	An action which allows process builder to execute a 3270/5250 component
 * to send a 3270/5250 screen.
 */
public class GNVExecuteTDSComponentAction extends GNVComponentExecuteAction
{
  /**
   * Constructor from another
   */
  public GNVExecuteTDSComponentAction(GNVExecuteTDSComponentAction aAction)
  {
    super(aAction);
  }
  
  /**
   * Constructor
   * @param asActionTypeName the name of the new action.
   * @param aComponent the component to get the action.
   * @param aNode a DOM element used to initialize this object.
   */
  public GNVExecuteTDSComponentAction(String asActionTypeName, GNVActionComponent aComponent, Element aNode)
  {
    super(asActionTypeName, aComponent, aNode);
  }

  /**

   * Constructor.
   * @param asActionTypeName the name of the new action.
   * @param aComponent the component to be executed.
   */
  public GNVExecuteTDSComponentAction(String asActionTypeName, GNVActionComponent aComponent)
  {
    super(asActionTypeName, aComponent);
  }

  /**
   * Override the parent 'apply()'. Hands the connection of the owning
   * component to the executed component for the duration of the call.
   */
  public void apply() throws GNVException
  {
    // Both components must be 3270 components; each check fails with an exception before any
    // listener or connection is changed, so a failed check leaves the connection untouched.
    GNVActionComponent lActionComponent = getActionComponent();
    
    if (lActionComponent == null)
      throw new GNVException("rt003702"); // this action is not associated with a component

    GNVComponent3270 lTDSActionComponent = null;
    
    // Make sure the component passed in is a 3270 component
    if(lActionComponent instanceof GNVComponent3270){
    	lTDSActionComponent = (GNVComponent3270)lActionComponent;
    }
    else
      throw new GNV3270RuntimeException("Trying to execute wrong Component. The component to be executed must be 3270/5250 component.");    		

    // Make sure the XComponent is a 3270 component
    GNVComponent3270 lTDSXComponent = null;
    if(getXComponent() instanceof GNVComponent3270){
    	lTDSXComponent = (GNVComponent3270)getXComponent();
    }
    else
      throw new GNV3270RuntimeException("This action must not belong to non 3270/5250 component");    		

    // Set the Xml doc to the XXXComponent level
    lTDSActionComponent.setXMLScreenDocument(lTDSXComponent.getXMLScreenDocument());

    // Remove the Listeners from the Component Connection
    lTDSActionComponent.getConnection3270().removeAllTerminalListeners();
    // Add the Terminal Listener to the Connection
    GNVTerminal3270 lTerminal = new GNVTerminal3270(lTDSActionComponent);
    // Old listeners are cleared first so that screen events during the call go only to the
    // terminal built for the executed component.
    try{    
    	// Add the terminal to the flow
	    lTDSActionComponent.getConnection3270().addTerminalListener(lTerminal);

	    // Setting the Terminal object to the Component
	    lTDSXComponent.passConnectionToComponent(lTDSActionComponent);
	    
	    // Execute
	    super.apply();
    
    }finally{
    	// Remove the terminal from the flow
    	lTDSActionComponent.getConnection3270().removeListener(lTerminal);
        // Cleanup runs even when the executed component throws, so the connection never keeps this
        // call's listener or handler.
        lTDSActionComponent.getConnection3270().setConnectionHandler(null);
        // The connection is handed back to the owner even when super.apply() throws.
        lTDSXComponent.passConnectionToComponent(lTDSXComponent);
    }
  }

  /**
   * Get the description for this action.
   * @return the description for this action.
   */
  public String getDescription()
  {
    // The connection name is read through getComponent(), so that component must be a 3270
    // component or this cast throws ClassCastException.
    StringBuffer lBuf = new StringBuffer(super.getDescription());
    // Add additional Properties
    Object[] lObj = {
    	"<PROPERTY Name=Connection>" + ((GNVConnectionComponent)((GNVComponent3270)getComponent()).getConnection3270()).getFullConnectionName() + "</PROPERTY>"
    	};

    GNVTdsMessage lMsg = new GNVTdsMessage("rtTds_001501", lObj);
    lBuf.append(lMsg.getText());
    return lBuf.toString();
  }
  /**
   * Clone a copy of this object.
   * @return a clone of this instance.
   */
  public Object clone()
  {
    // A clone is a new action built by the copy constructor, not a field-by-field Object.clone
    // copy.
    return new GNVExecuteTDSComponentAction(this);
  }
}
