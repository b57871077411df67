package com.syrorio.b2b.ee.unisys.rt.pool;

import com.syrorio.b2b.rt.GNVActionComponent;
import com.syrorio.b2b.rt.action.IGNVGemAction;
import com.syrorio.b2b.rt.action.factory.GNVBaseActionFactory;
import com.syrorio.b2b.rt.action.factory.IGNVInstallableActionFactory;

import org.w3c.dom.Element;

public class GNVKeepAliveActionFactory extends GNVBaseActionFactory implements IGNVInstallableActionFactory
{
  public GNVKeepAliveActionFactory()
  {
    // Set the type name of this action
    setActionTypeName( "unisyskeepaliveaction" );
  }

  /**
  * Create a new instance of this action owned by the supplied component
  *
  * @param component The component that owns this action
  * @return A new instance of this action
  */
  public IGNVGemAction createAction( GNVActionComponent component )
  {
    return new GNVKeepAliveAction( getActionTypeName(), component );
  }

  /**
  * Create a new instance of this action owned by the supplied component
  * and read from the supplied XML Element
  *
  * @param component The component that owns this action
  * @param actionElement An XML Element describing this action
  * @return A new instance of this action
  */
  public IGNVGemAction createAction( GNVActionComponent component, Element actionElement )
  {
    return new GNVKeepAliveAction( getActionTypeName(), component, actionElement );
  }
}
