package com.syrorio.b2b.rt.action;

import com.syrorio.b2b.rt.GNVActionComponent;
import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.GNVGroupObject;

import java.util.Vector;

import org.w3c.dom.Element;

/**
 * The default action is used to implement all the methods of the IGNVGemAction
 * interface.  Some methods do nothing or are abstract. Some methods implement
 * specific responses within this base class.  Implement one of these classes
 * in order to create a "procedural action".  Actions are encapsulated within
 * the GNVActionList object and are processed there.
 */
public abstract class GNVDefaultAction
	extends GNVBaseAction
	implements IGNVGemAction
{
	/** The GEM type name for the action */
	private String msActionTypeName = null;

	/**
	 * Construct a new Default Action for the specified component.
	 *
	 * @param component
	 */
	public GNVDefaultAction(String newAction, GNVActionComponent component)
	{
		// The true flag passed here differs from the DOM constructor, which passes the element
		// instead.
		super(component, true);

		setActionTypeName(newAction);
	}

	/**
	 * Construct new Action for use in clone.
	 *
	 * @param newObj
	 * 		Action to clone.
	 */
	public GNVDefaultAction(String newAction, GNVDefaultAction newObj)
	{
		super(newObj);

		setActionTypeName(newAction);
	}

	/**
	 * Construct a new Default Action for the specified component. The properties
	 * within the new object are read from the specified DOM element.
	 *
	 * @param component
	 * 		Parent object
	 * @param assignmentElement
	 * 		The <b>ACTION</b> element to read.
	 */
	public GNVDefaultAction(String newAction,
				GNVActionComponent component, Element assignmentElement)
	{
		super(component, assignmentElement);
		setActionTypeName(newAction);
	}

	/**
	 *
	 * @param setActionTypeName
	 * 		The GEM type name for the action.
	 */
	protected void setActionTypeName(String setActionTypeName)
	{
		this.msActionTypeName = setActionTypeName;
	}

	/* (non-Javadoc)
	 * @see com.syrorio.b2b.rt.action.IGNVGemAction#getActionTypeName()
	 */
	public String getActionTypeName()
	{
		return this.msActionTypeName;
	}

	/**
	 * Write object data to the specified DOM element.
	 *
	 * @param actionElement
	 * 		The <b>ACTION</b> element to populate.
	 */
	public Element writeObjectToDOM(Element actionElement)
	{
		// The base data is written onto the given element, but null is returned because this class
		// adds no element of its own.
		super.writeObjectToDOM( actionElement );

		// No action specific entry.
		return null;
	}

	/**
	 * Return the string that describes the action.
	 *
	 * @return		Expression description string.
	 */
	public abstract String getDescription();

	/**
	 * This apply method must be overridden.
	 */
	public abstract void apply() throws GNVException;

	/**
	 * Do not allow the secondary actions to add script.
	 */
	public String getScriptForAction()
	{
		// Always empty, so subclasses add no extra script through this hook unless they override
		// it.
		return "";
	}

	/**
	 * Visits the parent before its children, so a visitor sees an action before anything nested
	 * under it.
	 */
	public void traverseActions(IGNVActionVisitor visitor)
	{
		// Visit this action, then any child actions
		visitor.processAction(this);
		if (getChildActionList() != null)
		{
			getChildActionList().traverseActions(visitor);
		}
	}

	public abstract Object clone();

	/* (non-Javadoc)
	 * @see com.syrorio.b2b.rt.action.IGNVGemAction#find()
	 */
	public IGNVGemAction find(String id)
	{
		// Without a child list there is nothing to search, and this action's own id is not
		// compared here.
		if (getChildActionList() != null)
		{
			return getChildActionList().find(id);
		}
		return null;
	}

	/**
	 * Intentionally empty; actions that contribute group information must override it.
	 */
	public void buildGroupInfo(GNVGroupObject parent, Vector results)
	{
	}

	/* (non-Javadoc)
	 * @see com.syrorio.b2b.rt.action.IGNVGemAction#getChildActionList()
	 */
	public GNVActionList getChildActionList()
	{
		// There are no child actions
		return null;
	}

	public void tempApplyGroup()
		throws GNVException
	{
		// Apply the child actions
		if (getChildActionList() != null)
		{
			getChildActionList().tempApplyGroup();
		}
	}

	/**
	 * Returns false, not an exception, when there are no children to remove from.
	 */
	public boolean removeAction(IGNVGemAction target)
	{
		if (getChildActionList() != null)
		{
			return getChildActionList().removeAction(target);
		}
		return false;
	}

	/**
	 * Insert and append both fail with false for an action that has no child list.
	 */
	public boolean insertAction(IGNVGemAction newObject,
		IGNVGemAction targetAction)
	{
		if (getChildActionList() != null)
		{
			return getChildActionList().insertAction(newObject, targetAction);
		}
		else
		{
			return false;
		}
	}

	public boolean appendAction(IGNVGemAction newObject,
		IGNVGemAction targetAction)
	{
		if (getChildActionList() != null)
		{
			return getChildActionList().appendAction(newObject, targetAction);
		}
		else
		{
			return false;
		}
	}

	/**
	 * Set Indentation at specified depth.
	 *
	 * @param buffer
	 * 		ScriptBuffer object.
	 * @param depth
	 */
	public static void setIndent(StringBuffer buffer, int depth)
	{
		// Each depth step adds two spaces, so depth 3 gives six spaces; zero or a negative depth
		// adds nothing.
		for (int i=0; i<depth; i++)
		{
			buffer.append("  ");
		}
	}

	/**
	 * The default script calls the runtime action by its id, so the generated text depends on that
	 * id existing at run time.
	 */
	public void getECMAScript(StringBuffer buffer, int indent)
		throws GNVException
	{
		if (! isEnabledAction())
		{
			return;
		}

		buffer.append("\n");
		setIndent(buffer, indent);
		buffer.append("theComponent.findActionByID(");
		buffer.append(getID());
		buffer.append(").apply();\n");
	}

	/**
	 * Does nothing here; subclasses that want debug text in the script override it.
	 */
	public void addDebugToDescription(StringBuffer buffer, int indent)
	{

	}

	/* (non-Javadoc)
	 * @see com.syrorio.b2b.rt.action.IGNVGemAction#isDeletableAction()
	 */
	public boolean isDeletableAction()
	{
		return true;
	}
}
