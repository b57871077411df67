package com.syrorio.b2b.ee.sap.rt;

import com.syrorio.b2b.rt.GNVActionComponent;
import com.syrorio.b2b.rt.action.GNVActionList;

import org.w3c.dom.Element;

/**
 * This class provides the run time behavior of an action list for SAP actions.
 * <p>
 */
public class GNVSAPActionList extends GNVActionList {

    /**
     * Constructor
     */
    public GNVSAPActionList(GNVActionComponent newComponent) {
        super(newComponent);
    }
    
    /**
     * Copy constructor used by clone.
     */
    public GNVSAPActionList(GNVSAPActionList actionList) {
    	super(actionList);
    }
    public GNVSAPActionList(GNVActionComponent newComponent, Element newActionListElem) {
        super(newComponent, newActionListElem);
    }  // end public GNVSAPActionList(GNVActionComponent newComponent, Element newActionListElem) 

    // Overridden GNVActionList Methods

    public Object clone() {
    	return new GNVSAPActionList(this);
    }
    
    /**
     * The SAP action list cannot be deleted from the component.
     */
    public boolean isDeletableAction() {
        return false;
    }

}
