package com.syrorio.b2b.ee.telnet.rt;

import com.syrorio.b2b.rt.GNVActionComponent;
import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.connection.GNVConnectionComponent;
import com.syrorio.b2b.rt.service.GNVComponentExecuteAction;

import org.w3c.dom.Element;

/**
 * This class is used to execute a Telenet component and pass the established Agent Connection to
 * the called component.
 */
public class GNVExecuteTelnetComponentAction extends GNVComponentExecuteAction
{

  /**
   * Constructor
   * 
   * @param asActionTypeName the type name of the action
   * @param aComponent the component that contains the Action
   */
  public GNVExecuteTelnetComponentAction(String asActionTypeName, GNVActionComponent aComponent) {

    super(asActionTypeName, aComponent);
  }

  /**
   * Constructor
   * 
   * @param asActionTypeName the type name of the action
   * @param aComponent the component that contains the Action
   * @param aNode The xml node from which this action being constructed from
   */
  public GNVExecuteTelnetComponentAction(String asActionTypeName, GNVActionComponent aComponent,
      Element aNode) {

    super(asActionTypeName, aComponent, aNode);
  }

  /**
   * Copy Constructor
   * 
   * @param aAction object to be copied from
   */
  public GNVExecuteTelnetComponentAction(GNVExecuteTelnetComponentAction aAction) {

    super(aAction);
  }

  /**
   * This method passes the connection defined for this component to the called component and
   * then executes the action. Afterwards the connection is passed back and the connection handler
   * of the called component's connection is cleared, also when execution fails.
   * 
   * @throws GNVException when there is a problem executing this action
   */
  public void apply() throws GNVException
  {
    // The called component must exist before the connection can be handed over.
    GNVActionComponent lActionComponent = this.getActionComponent();
    if (lActionComponent == null)
    {
      throw new GNVException("rt003702");
    }

    GNVTelnetComponent lTelnetActionComponent = null;
    if (lActionComponent instanceof GNVTelnetComponent)
    {
      lTelnetActionComponent = (GNVTelnetComponent) lActionComponent;
    }
    else
    {
      throw new GNVTelnetRuntimeException(
          "Trying to execute wrong Component. The component to be "
              + "executed must be a Telnet component.");
    }

    // "This" Component must be also a Telnet Component
    GNVTelnetComponent lTelnetXComponent = null;
    // The action's own component also has to be a Telnet component, since it owns the connection
    // being lent out.
    if (this.getXComponent() instanceof GNVTelnetComponent)
    {
      lTelnetXComponent = (GNVTelnetComponent) this.getXComponent();
    }
    else
    {
      throw new GNVTelnetRuntimeException("This action must belong to a Telnet component");
    }
    
    // The connection is lent to the called component only for the call to super.apply().
    try
    {
      lTelnetXComponent.passConnectionToComponent(lTelnetActionComponent);
      super.apply();
    }
    finally
    {
      // Runs even when execution throws, so the connection always returns to this component and
      // the handler on the called component's connection is cleared.
      lTelnetActionComponent.passConnectionToComponent(lTelnetXComponent);

      ((GNVConnectionComponent) lTelnetActionComponent.getTelnetConnection())
          .setConnectionHandler(null);
    }
    
  }

  /**
   * Creates the description of this action. This method must be illustrative of the action it is
   * performing. For example, if the action is Create Tagged Connection, then the description may be
   * something like Create Tagged Connection "TestConnection".
   * 
   * @return returns the description of this action.
   */
  public String getDescription ()
  {
    StringBuffer lBuf = new StringBuffer(super.getDescription());

    Object[] lObj = new Object[1];
    // Assumes getComponent() is a Telnet component whose connection is a GNVConnectionComponent;
    // otherwise the casts throw ClassCastException.
    lObj[0] = "<PROPERTY Name=Connection>"
        + 
        ((GNVConnectionComponent) ((GNVTelnetComponent) getComponent()).getTelnetConnection()).getFullConnectionName()+ 
           "</PROPERTY>";

    GNVTelnetMessage lMsg = new GNVTelnetMessage("rtTELNET001201", lObj);

    lBuf.append(lMsg.getText());
    return lBuf.toString();
  }

  /**
   * Clones through the copy constructor, so the copy gets whatever state the base copy constructor
   * carries over.
   */
  public Object clone()
  {
    return new GNVExecuteTelnetComponentAction(this);
  }

}
