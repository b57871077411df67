/*
 * Creates XForm-processing actions with the type name "xformprocessaction", which the constructor
 * stores. Each createAction overload passes that name and the component to a new action, and the
 * second also supplies a DOM element to build from.
 */
package com.syrorio.b2b.rt.action.factory;

import com.syrorio.b2b.rt.GNVActionComponent;
import com.syrorio.b2b.rt.action.GNVXFormProcessAction;
import com.syrorio.b2b.rt.action.IGNVGemAction;

import org.w3c.dom.Element;

public class GNVXFormProcessActionFactory  extends GNVBaseActionFactory
        implements IGNVInstallableActionFactory {

  public GNVXFormProcessActionFactory() {
    setActionTypeName("xformprocessaction");
  }

  public IGNVGemAction createAction(GNVActionComponent pComponent) {
    return new GNVXFormProcessAction(getActionTypeName(), pComponent);
  }

  public IGNVGemAction createAction(GNVActionComponent pComponent,
                                     Element pElement) {
    return new GNVXFormProcessAction(getActionTypeName(), pComponent, pElement);
  }

}
