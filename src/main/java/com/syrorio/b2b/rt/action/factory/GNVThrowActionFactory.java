/*
 * Creates throw-error actions with the type name "throwaction", which the constructor stores. One
 * createAction overload builds the action from the component alone; the other also passes a DOM
 * element to the action.
 */
package com.syrorio.b2b.rt.action.factory;

import com.syrorio.b2b.rt.GNVActionComponent;
import com.syrorio.b2b.rt.action.GNVThrowErrorAction;
import com.syrorio.b2b.rt.action.IGNVGemAction;

public class GNVThrowActionFactory extends 
  GNVBaseActionFactory implements IGNVInstallableActionFactory{
 
  public GNVThrowActionFactory(){
    setActionTypeName("throwaction");
  }

  public IGNVGemAction createAction(GNVActionComponent pComponent){
    return new GNVThrowErrorAction(getActionTypeName(), pComponent);
  }

  public IGNVGemAction createAction(GNVActionComponent pComponent, org.w3c.dom.Element pElement){
    return new GNVThrowErrorAction(getActionTypeName(), pComponent, pElement);    
  }
}
