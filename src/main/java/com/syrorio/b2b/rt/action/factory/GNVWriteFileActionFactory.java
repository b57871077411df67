/*
 * Creates write-file actions on top of the document-I/O base factory, with the type name
 * "writefileaction" set in the constructor. Both createAction overloads pass that name and the
 * component, and one also passes a DOM element.
 */
package com.syrorio.b2b.rt.action.factory;

import com.syrorio.b2b.rt.GNVActionComponent;
import com.syrorio.b2b.rt.action.GNVWriteFileAction;
import com.syrorio.b2b.rt.action.IGNVGemAction;

import org.w3c.dom.Element;

public class GNVWriteFileActionFactory extends
  GNVDocIOActionFactory implements IGNVInstallableActionFactory{

    /**
     * The constructor does not use this constant, so its value "WriteFileAction" is not the type
     * name this factory registers.
     */
    public static final String   ACTION_WRITEFILE_NAME = "WriteFileAction";
    
    public GNVWriteFileActionFactory()  {
      setActionTypeName("writefileaction");
    }

    public IGNVGemAction createAction(GNVActionComponent pComponent) {
        return new GNVWriteFileAction(getActionTypeName(), pComponent);
    }

    public IGNVGemAction createAction(GNVActionComponent pComponent, Element pElement) {
        return new GNVWriteFileAction(getActionTypeName(), pComponent, pElement);
    }
}
