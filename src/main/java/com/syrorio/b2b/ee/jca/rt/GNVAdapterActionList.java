/*
 * Extends the base action list for adapter components, adding a copy constructor and clone, and
 * answers false whenever asked whether an action is deletable.
 */
package com.syrorio.b2b.ee.jca.rt;

import com.syrorio.b2b.rt.GNVActionComponent;
import com.syrorio.b2b.rt.action.GNVActionList;

import org.w3c.dom.Element;

/**
 * Action list for adapter components; its actions are not deletable.
 */
public class GNVAdapterActionList extends GNVActionList {
	
	public GNVAdapterActionList(GNVActionComponent parent) {
        super(parent);	
	}
	
	public GNVAdapterActionList(GNVAdapterActionList obj) {
        super(obj);
	}
	
	public GNVAdapterActionList(GNVActionComponent parent, Element e) {
        super(parent,e);
    }
	
    /**
     * Cloning goes through the copy constructor, so the copy stays a GNVAdapterActionList and
     * keeps the non-deletable answer.
     */
    public Object clone() {
        return new GNVAdapterActionList(this);
    }
	
	public boolean isDeletableAction() {
		return false;
	}
}
