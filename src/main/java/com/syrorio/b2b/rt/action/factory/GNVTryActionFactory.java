/*
 * Creates try actions with the type name "tryaction", which the constructor stores. One
 * createAction overload builds from the component alone; the other also passes a DOM element.
 */
package com.syrorio.b2b.rt.action.factory;

import com.syrorio.b2b.rt.GNVActionComponent;
import com.syrorio.b2b.rt.action.GNVTryAction;
import com.syrorio.b2b.rt.action.IGNVGemAction;

public class GNVTryActionFactory extends 
  GNVBaseActionFactory implements IGNVInstallableActionFactory{
 
  public GNVTryActionFactory(){
    setActionTypeName("tryaction");
  }

  public IGNVGemAction createAction(GNVActionComponent pComponent){
    return new GNVTryAction(getActionTypeName(), pComponent);
  }

  public IGNVGemAction createAction(GNVActionComponent pComponent, org.w3c.dom.Element pElement){
    return new GNVTryAction(getActionTypeName(), pComponent, pElement);    
  }
}
