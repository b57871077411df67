/*
 * Creates switch actions with the type name "switchaction", which the constructor stores so that
 * both createAction overloads can pass it with the component.
 */
package com.syrorio.b2b.rt.action.factory;

import com.syrorio.b2b.rt.GNVActionComponent;
import com.syrorio.b2b.rt.action.GNVSwitchAction;
import com.syrorio.b2b.rt.action.IGNVGemAction;

public class GNVSwitchActionFactory extends 
  GNVBaseActionFactory implements IGNVInstallableActionFactory{
 
  public GNVSwitchActionFactory(){
    setActionTypeName("switchaction");
  }

  public IGNVGemAction createAction(GNVActionComponent pComponent){
    // Without a DOM element, an empty string is passed as the third constructor argument where the
    // other overload passes the element.
    return new GNVSwitchAction(getActionTypeName(), pComponent, "");
  }

  public IGNVGemAction createAction(GNVActionComponent pComponent, org.w3c.dom.Element pElement){
    return new GNVSwitchAction(getActionTypeName(), pComponent, pElement);    
  }
}
