package com.syrorio.b2b.ee.tds.rt.pool;

import com.syrorio.b2b.rt.GNVActionComponent;
import com.syrorio.b2b.rt.action.IGNVGemAction;
import com.syrorio.b2b.rt.action.factory.GNVBaseActionFactory;
import com.syrorio.b2b.rt.action.factory.IGNVInstallableActionFactory;

import org.w3c.dom.Element;

public class GNVKeepAliveActionFactory extends GNVBaseActionFactory implements IGNVInstallableActionFactory
{
      /**
   * Constructor
   * Creates and sets the specific action factory type name.
   */       
  public GNVKeepAliveActionFactory()
  {
    super();
    // This type name also selects the keep-alive description in the base class constructor.
    setActionTypeName( "keepaliveaction" ); //$NON-NLS-1$
  }
  
  /**
   * public method that creates the GNVKeepAliveAction and initializes with the default values.
   * 
   * @return The initialized IGNVGemAction.
   * 
   */ 

  public IGNVGemAction createAction( GNVActionComponent actionComponent )
  {
    return new GNVKeepAliveAction( getActionTypeName(), actionComponent );
  }
  
  /**
   * public method that creates the GNVKeepAliveAction and initializes with the values from the xml file.
   * 
   * @return The initialized IGNVGemAction
   * 
   */ 
  public IGNVGemAction createAction( GNVActionComponent actionComponent, Element element )
  {
     // The element path reads the child actions from XML; the other path starts with an empty
     // list.
     return new GNVKeepAliveAction( getActionTypeName(), actionComponent, element );
  }
}
