/*
 * Creates split-document actions with the type name "splitdocaction", which the constructor sets
 * once. One createAction overload builds the action from the component alone; the other also hands
 * a DOM element to the action's constructor.
 */
package com.syrorio.b2b.rt.action.factory;

import com.syrorio.b2b.rt.GNVActionComponent;
import com.syrorio.b2b.rt.action.GNVSplitDocAction;
import com.syrorio.b2b.rt.action.IGNVGemAction;

public class GNVSplitDocActionFactory extends 
  GNVBaseActionFactory implements IGNVInstallableActionFactory{
 
  public GNVSplitDocActionFactory(){
    setActionTypeName("splitdocaction");
  }

  public IGNVGemAction createAction(GNVActionComponent pComponent){
    return new GNVSplitDocAction(getActionTypeName(), pComponent);
  }

  public IGNVGemAction createAction(GNVActionComponent pComponent, org.w3c.dom.Element pElement){
    return new GNVSplitDocAction(getActionTypeName(), pComponent, pElement);    
  }
}
