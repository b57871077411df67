package com.syrorio.b2b.ee.telnet.rt;

import com.syrorio.b2b.rt.GNVActionComponent;
import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.service.GNVComponentExecuteAction;

import org.w3c.dom.Element;

/**
 * GNVExecuteTelnetComponentAction.
 * <h1>Purpose</h1>
 * This class is responsible for executing another Telnet component, passing the Telnet connection of the
 * owning component to it for the duration of the execution.
 * <p>
 * <h1>How To Use It</h1>
 * This class is created through its factory, <code>GNVExecuteTelnetComponentActionFactory</code>.
 */
public class GNVExecuteTelnetComponentAction extends GNVComponentExecuteAction
{

	/**
	 * Constructor. This is typically called when the designer drops a new action onto a component.
	 *
	 * @param name        The name of the action as seen in the designer.
	 * @param comp        The <code>GNVActionComponent</code> instance of the component to be executed by this action.
	 */
	public GNVExecuteTelnetComponentAction( String name, GNVActionComponent comp)
	{
		super(name,comp);
	}

	/**
	 * Constructor based on a DOM element.
	 *
	 * @param actionName        The name of the action as seen in the designer.
	 * @param ownerActionComp   The component to be executed by this action.
	 * @param d                 DOM element representing this action.
	 */

	public GNVExecuteTelnetComponentAction(String actionName, GNVActionComponent ownerActionComp, Element d)
	{
		super(actionName,ownerActionComp,d);
	}


	 /**
	 * Copy constructor.
     * This constructor is used by clone().
     */

	public GNVExecuteTelnetComponentAction(GNVExecuteTelnetComponentAction action)
	{
		super(action);
	}


    /**
     * Apply will do the following:
     * <ol>
     * <li>
     * Setup the component to be executed with the component having this action.
     * </li>
     * <li>
     * Execute the component.
     * </li>
     * <li>
     * Reset the component to be executed the way it was before it was executed.
     * </li>
     * </ol>
     */

	public void apply() throws GNVException
	{
		GNVActionComponent comp = getActionComponent();
		if ( comp == null )
		{
			// Raised when no component to run is configured.
			throw new GNVException("rt003702");
		}
		GNVTelnetComponent childcomp=null;
		if (comp instanceof GNVTelnetComponent )
			childcomp=(GNVTelnetComponent) comp;
		else
			throw new GNVTelnetRuntimeException( "Trying to execute wrong Component. The component to be executed must be a Telnet component.");

		GNVTelnetComponent parentcomp=null;
		// The owning component must also be a Telnet component, because it lends its connection to
		// the child.
		parentcomp = getXComponent() instanceof GNVTelnetComponent ?(GNVTelnetComponent)getXComponent():null;
		if (parentcomp == null)
		{
			throw new GNVTelnetRuntimeException( "This action must belong to a Telnet component");
		}
		try
		{
			// The child runs on the parent's connection for the duration of super.apply().
			parentcomp.passConnectionToComponent(childcomp);
			super.apply();
		}
		finally
		{
			// Runs even when execution fails, handing the connection back to the parent so it is
			// not left with the child.
			childcomp.passConnectionToComponent(parentcomp);
		}



	}

	/**
	 * Function to get the text description for the action. This function is called by the model to display text in the attribute
	 * property dialog, and storing to XML.
	 *
	 * @return The description.
	 */

	public String getDescription()
	{
		StringBuffer buffer = new StringBuffer(super.getDescription());
        // Assumes the owning component is a Telnet component with a connection; otherwise this
        // throws ClassCastException or NullPointerException.
        String tempStr="<PROPERTY Name=Connection>"+((GNVTelnetComponent)getComponent()).getTelnetConnection().getFullConnectionName()+"</PROPERTY>";
        buffer.append(new GNVTelnetMessage("rtTELNET001201",new Object[]{tempStr}).getText());
		return buffer.toString();
	}



	/**
	 * Clone this action.
	 *
	 * @return A cloned object.
	 */

	public Object clone()
	{
		return new GNVExecuteTelnetComponentAction(this);
	}

}
