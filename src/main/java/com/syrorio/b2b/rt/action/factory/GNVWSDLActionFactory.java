/*
 * Creates WSDL actions on top of the HTTP base factory, using ACTION_WSDL_NAME as the type name.
 * Without a DOM element, the action gets an empty string as its third argument; otherwise it gets
 * the element.
 */
package com.syrorio.b2b.rt.action.factory;

import com.syrorio.b2b.rt.GNVActionComponent;
import com.syrorio.b2b.rt.action.GNVWSDLAction;
import com.syrorio.b2b.rt.action.IGNVGemAction;

public class GNVWSDLActionFactory extends 
  GNVHttpBaseActionFactory implements IGNVInstallableActionFactory{

    public static final String     ACTION_WSDL_NAME = "wsdlaction";

  public GNVWSDLActionFactory(){
      setActionTypeName(ACTION_WSDL_NAME);

  }

  public IGNVGemAction createAction(GNVActionComponent pComponent){
    return new GNVWSDLAction(getActionTypeName(), pComponent, "");
  }

  public IGNVGemAction createAction(GNVActionComponent pComponent, org.w3c.dom.Element pElement){
    return new GNVWSDLAction(getActionTypeName(), pComponent, pElement);
  }
}
