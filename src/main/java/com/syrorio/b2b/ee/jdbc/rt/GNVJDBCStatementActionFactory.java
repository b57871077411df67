package com.syrorio.b2b.ee.jdbc.rt;

import com.syrorio.b2b.rt.GNVActionComponent;
import com.syrorio.b2b.rt.action.IGNVGemAction;
import com.syrorio.b2b.rt.action.factory.GNVBaseActionFactory;
import com.syrorio.b2b.rt.action.factory.IGNVInstallableActionFactory;

import org.w3c.dom.Element;

/**
 * Factory for JDBC statement actions.
 * This class must have a public, no argument constructor. 
 *
 */

public class GNVJDBCStatementActionFactory
	extends GNVBaseActionFactory
	implements IGNVInstallableActionFactory {

	/**
	 * Constructor
	 */
	public GNVJDBCStatementActionFactory() {
		super();
		// This type name is given to every action the factory creates.
		setActionTypeName("jdbcstatementaction");
	}
	
	/**
	 * Creates an empty JDBC statement action.
	 * 
	 * @param parentObj the parent object
	 * @return the GNVJDBCStatementAction
	 */
	public IGNVGemAction createAction(GNVActionComponent parentObj) {
		// Builds an action with no DOM content, to be filled in by the caller.
		return new GNVJDBCStatementAction(
			getActionTypeName(),
			parentObj);
	}
	
	/**
	 * Creates a JDBC statement action based on the DOM element
	 * 
	 * @param parentObj the parent object
	 * @param element the XML DOM that contains the action information
	 * @return the GNVJDBCStatementAction
	 */
	public IGNVGemAction createAction(
		GNVActionComponent parentObj,
		Element element) {

		// Builds an action from the element, using the same type name as the empty form.
		return new GNVJDBCStatementAction(
			getActionTypeName(), 
			parentObj, 
			element);
	}
}
