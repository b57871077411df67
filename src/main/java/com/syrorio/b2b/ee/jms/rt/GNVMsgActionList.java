package com.syrorio.b2b.ee.jms.rt;

import com.syrorio.b2b.rt.GNVActionComponent;
import com.syrorio.b2b.rt.action.GNVActionList;

import org.w3c.dom.Element;

/**
 * Child actions of a message action.
 */
public class GNVMsgActionList extends GNVActionList {

	public GNVMsgActionList(GNVActionComponent parent) {
		super(parent);
	}

	/**
	 * Copy constructor
	 */
	public GNVMsgActionList(GNVMsgActionList list) {
		super(list);
	}

	/**
	 * This method is called when reading from project file.
	 */
	public GNVMsgActionList(GNVActionComponent parent, Element actions) {
		super(parent, actions);
	}

	/**
	 * Clone myself
	 */
	public Object clone() {
		return new GNVMsgActionList(this);
	}

	/**
	 * Always false, so the list can never be deleted as an action.
	 */
	public boolean isDeletableAction() {
		return false;
	}
}
