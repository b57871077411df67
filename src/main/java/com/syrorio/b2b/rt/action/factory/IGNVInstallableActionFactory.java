package com.syrorio.b2b.rt.action.factory;

import com.syrorio.b2b.rt.GNVActionComponent;
import com.syrorio.b2b.rt.action.IGNVGemAction;
import com.syrorio.b2b.rt.factory.IGNVConnectionFactory;

import java.util.Enumeration;

import org.w3c.dom.Element;

/**
 * Contract for action factories; two overloads create an action either empty or from an XML
 * element, and both are tagged with getActionTypeName().
 */
public interface IGNVInstallableActionFactory extends IGNVConnectionFactory {
	/**
	 * Return the string action name.
	 */
	public String getActionTypeName();

	/**
	 * Return an enumeration of the connection types.
	 */
	public Enumeration getConnectionTypes();

	/**
	 * Return an enumeration of connection type information for the given connection type.
	 */
	public Enumeration getConnectionInfo(String asConnectionType);

	/**
	 * Create a new action object.
	 */
	public IGNVGemAction createAction(GNVActionComponent aComponent);

	/**
	 * Create a new action from an XML definition.
	 */
	public IGNVGemAction createAction(GNVActionComponent aComponent, Element aActionNode);
}
