/*
 * Creates XSL-processing actions with the type name "xslprocessaction", which the constructor sets
 * once. One createAction overload uses only the component; the other also passes a DOM element to
 * the action's constructor.
 */
package com.syrorio.b2b.rt.action.factory;

import com.syrorio.b2b.rt.GNVActionComponent;
import com.syrorio.b2b.rt.action.GNVXSLProcessAction;
import com.syrorio.b2b.rt.action.IGNVGemAction;

public class GNVXSLProcessActionFactory  extends 
  GNVBaseActionFactory implements IGNVInstallableActionFactory{
 
  public GNVXSLProcessActionFactory(){
    setActionTypeName("xslprocessaction");
  }

  public IGNVGemAction createAction(GNVActionComponent pComponent){
    return new GNVXSLProcessAction(getActionTypeName(), pComponent);
  }

  public IGNVGemAction createAction(GNVActionComponent pComponent, org.w3c.dom.Element pElement){
    return new GNVXSLProcessAction(getActionTypeName(), pComponent, pElement);    
  }
}
