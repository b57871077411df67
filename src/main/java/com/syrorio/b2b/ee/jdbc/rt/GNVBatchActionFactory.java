/*
 * Builds batch actions tagged with the type name "batchaction", either empty or restored from a
 * saved DOM element.
 */
package com.syrorio.b2b.ee.jdbc.rt;

import com.syrorio.b2b.rt.GNVActionComponent;
import com.syrorio.b2b.rt.action.IGNVGemAction;
import com.syrorio.b2b.rt.action.factory.GNVBaseActionFactory;
import com.syrorio.b2b.rt.action.factory.IGNVInstallableActionFactory;

import org.w3c.dom.Element;

public class GNVBatchActionFactory extends GNVBaseActionFactory implements IGNVInstallableActionFactory {

  public GNVBatchActionFactory() {
    // Each action created below is given this name.
    setActionTypeName("batchaction");
  }

  public IGNVGemAction createAction(GNVActionComponent component) {
    // The new action starts with no batch type and runs as statements.
    return new GNVBatchAction(getActionTypeName(), component);
  }

  public IGNVGemAction createAction(GNVActionComponent component, Element fromElement) {
    // The element's XBATCH and XBATCH_AS_STATEMENT values are read; statement execution stays on
    // unless the latter reads "false".
    return new GNVBatchAction(getActionTypeName(), component, fromElement);
  }
}
