/*
 * Creates transaction actions with the type name "transactionaction", which the constructor sets
 * once. Each createAction overload passes that name and the component, and the second also passes
 * a DOM element to build from.
 */
package com.syrorio.b2b.rt.action.factory;

import com.syrorio.b2b.rt.GNVActionComponent;
import com.syrorio.b2b.rt.action.GNVTransactionAction;
import com.syrorio.b2b.rt.action.IGNVGemAction;

public class GNVTransactionActionFactory extends 
  GNVBaseActionFactory implements IGNVInstallableActionFactory{

  public GNVTransactionActionFactory(){
    setActionTypeName("transactionaction");
  }

  public IGNVGemAction createAction(GNVActionComponent pComponent){
    return new GNVTransactionAction(getActionTypeName(), pComponent);
  }

  public IGNVGemAction createAction(GNVActionComponent pComponent, org.w3c.dom.Element pElement){
    return new GNVTransactionAction(getActionTypeName(), pComponent, pElement);    
  }
}
