/*
 * Models an interaction as a composite action whose child list holds, in order, a before-execute
 * action list, one execute-interaction action and an after-execute list. The constructors build
 * that shape from scratch, as a copy, or from a stored element whose INTERACTIONMAP section
 * supplies the two lists, and then point the execute action back at this object. writeObjectToDOM
 * rebuilds that section from the current lists, and apply readies the adapter and its request and
 * response documents around the inherited apply. The find methods search the map actions in the
 * two lists.
 */
package com.syrorio.b2b.ee.jca.rt;

import com.syrorio.b2b.rt.GNVActionComponent;
import com.syrorio.b2b.rt.GNVBase;
import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.GNVXMLDocument;
import com.syrorio.b2b.rt.GNVXObjectFactory;
import com.syrorio.b2b.rt.action.GNVActionList;
import com.syrorio.b2b.rt.action.GNVMapAction;
import com.syrorio.b2b.rt.action.IGNVGemAction;
import com.syrorio.b2b.rt.util.GNVMsgDebug;
import org.apache.xerces.dom.DocumentImpl;

import java.util.Vector;

import org.w3c.dom.Element;

/***
  * This class represents an Interaction gem.
  *
  */
public class GNVInteractionAction extends GNVBaseAdapterAction implements IGNVAdapterActionObject
{
	/**
	 * Element names for the before and after lists inside INTERACTIONMAPACTIONS, used by the DOM
	 * constructor when reading and by writeObjectToDOM when writing.
	 */
	public static final String BEFOREEXECUTEACTIONS = "BEFOREEXECUTEACTIONS";
	public static final String AFTEREXECUTEACTIONS = "AFTEREXECUTEACTIONS";

	public static final String GNV_EXECUTE_ACTION_ROOT_NAME = "Execute Interaction";

    public static final String INTERACTION_LIST_DESC				= GNVAdapterMessage.getMsg("Interaction_Actions");
    public static final String BEFORE_INTERACTION_LIST_DESC	    = GNVAdapterMessage.getMsg("Before_Execute_Actions");
    public static final String AFTER_INTERACTION_LIST_DESC 		= GNVAdapterMessage.getMsg("After_Execute_Actions");

	/**
	 * The before list, execute action and after list are also the three entries of the child list,
	 * and each constructor sets all three.
	 */
	GNVAdapterActionList mBeforeExecute = null;
	GNVExecuteInteractionAction mExecuteAction = null;
	GNVAdapterActionList mAfterExecute = null;
	/***
	* Creates a new action.
	* @param actionTypeName the type name of this action.
	* @param component the component which hosts this action.
	**/
	public GNVInteractionAction(String actionTypeName, GNVActionComponent component)
	{
		super(actionTypeName, component);
		// The child list is replaced with an adapter list before anything is added to it, so the
		// three entries below land in the new list.
		mActions = new GNVAdapterActionList(component);
		getChildActionList().setDescription(INTERACTION_LIST_DESC);

		mBeforeExecute = new GNVAdapterActionList(getComponent());
		mAfterExecute = new GNVAdapterActionList(getComponent());

		mBeforeExecute.setDescription(BEFORE_INTERACTION_LIST_DESC);
		mAfterExecute.setDescription(AFTER_INTERACTION_LIST_DESC);

		// Children go in as before list, execute action, after list, and the copy and DOM
		// constructors add them in the same order.
		getChildActionList().addAction(mBeforeExecute);
		// The cast assumes the factory returns a GNVExecuteInteractionAction for this type name;
		// any other type fails here with ClassCastException.
		mExecuteAction = (GNVExecuteInteractionAction)getComponent().getGNVXObjectFactory().createGemAction(getComponent(),"executeinteractionaction");
		getChildActionList().addAction(mExecuteAction);
		getChildActionList().addAction(mAfterExecute);

		try
		{
			// A failure to register adapter elements is only logged, so construction still
			// completes.
			getGNVAdapter().addAdapterElements(this);
		}
		catch(GNVException e)
		{
		    GNVMsgDebug.printError(new GNVAdapterMessage("rtJCA000901"));
		}
		mExecuteAction.setParentInteractionAction(this);
	}

	public GNVInteractionAction(GNVInteractionAction tobeCopied)
	{
		super(tobeCopied, false);
		// Each part is taken from clone() on the source's part rather than by the same reference,
		// then added to a new child list.
		mBeforeExecute = (GNVAdapterActionList)tobeCopied.mBeforeExecute.clone();
		mExecuteAction = (GNVExecuteInteractionAction)tobeCopied.mExecuteAction.clone();
		mAfterExecute = (GNVAdapterActionList)tobeCopied.mAfterExecute.clone();
		mActions = new GNVAdapterActionList(tobeCopied.getComponent());

		getChildActionList().addAction(mBeforeExecute);
		getChildActionList().addAction(mExecuteAction);
		getChildActionList().addAction(mAfterExecute);
		mExecuteAction.setParentInteractionAction(this);
	}

	/***
	* Creates a new action.
	* @param actionTypeName the type name of this action.
	* @param component the component that represents the workitem which contains this action.
	* @param actionElement the DOM element used to construct this action.
	**/
	public GNVInteractionAction(String actionTypeName, GNVActionComponent component, Element actionElement)
	{
		super(actionTypeName, component, actionElement);

		//find the stored before and after execute action lists
		Element interactionMapEl = (Element)GNVXMLDocument.findDescendentNode(getAdapterElement(),"INTERACTIONMAP");
		// A missing INTERACTIONMAP or INTERACTIONMAPACTIONS element yields null here and falls to
		// the branch that creates two empty lists.
		Element interactionMapActionsEl = (interactionMapEl!=null)?(Element)GNVXMLDocument.findDescendentNode(interactionMapEl,"INTERACTIONMAPACTIONS"):null;
		if (interactionMapActionsEl!=null)
		{
			// The before and after lists are looked up separately, so one may be read from the DOM
			// while the other starts empty.
			Element beforeExecuteEl = (Element)GNVXMLDocument.findDescendentNode(interactionMapActionsEl,BEFOREEXECUTEACTIONS);
			if (beforeExecuteEl!=null)
				mBeforeExecute = new GNVAdapterActionList(getComponent(),beforeExecuteEl);
			else
				mBeforeExecute = new GNVAdapterActionList(getComponent());
			Element afterExecuteEl = (Element)GNVXMLDocument.findDescendentNode(interactionMapActionsEl,AFTEREXECUTEACTIONS);
			if (afterExecuteEl!=null)
				mAfterExecute = new GNVAdapterActionList(getComponent(),afterExecuteEl);
			else
				mAfterExecute = new GNVAdapterActionList(getComponent());
		}
		else
		{
			mBeforeExecute = new GNVAdapterActionList(getComponent());
			mAfterExecute = new GNVAdapterActionList(getComponent());
		}
		mBeforeExecute.setDescription(BEFORE_INTERACTION_LIST_DESC);
		mAfterExecute.setDescription(AFTER_INTERACTION_LIST_DESC);

		// The execute action is always created fresh from the factory, not read from the stored
		// element.
		mExecuteAction = (GNVExecuteInteractionAction)getComponent().getGNVXObjectFactory().createGemAction(getComponent(),"executeinteractionaction");

		mActions = new GNVAdapterActionList(component);
		getChildActionList().addAction(mBeforeExecute);
		getChildActionList().addAction(mExecuteAction);
		getChildActionList().addAction(mAfterExecute);
		//make sure execute action got the parent GNVInteractionAction object.
		mExecuteAction.setParentInteractionAction(this);
	}

	/**
	 * Returns true without reading anything; this class's stored lists are read in the DOM
	 * constructor instead.
	 */
	protected boolean readFromDOM(Element action)
	{
		return true;
	}
	public Element writeObjectToDOM(Element action)
	{
		super.writeObjectToDOM(action,false);
		Element aInteractionEl = GNVBase.getSubElement(getAdapterElement(), "INTERACTIONMAP");
		// Drops the existing INTERACTIONMAPACTIONS child so the rebuilt one below does not sit
		// beside a stale copy.
		aInteractionEl.removeChild(GNVBase.getSubElement(aInteractionEl, "INTERACTIONMAPACTIONS"));
		//now recreate it with the before and after lists
		Element aInteractionActionsEl = GNVBase.createSubElement(aInteractionEl, "INTERACTIONMAPACTIONS");
		Element aBeforeEl = GNVBase.createSubElement(aInteractionActionsEl, BEFOREEXECUTEACTIONS);
		// Each list is written into its own element; a null list leaves that element empty.
		if (mBeforeExecute!=null && aBeforeEl!=null)
			mBeforeExecute.writeObjectToDOM(aBeforeEl);
		Element anAfterEl = GNVBase.createSubElement(aInteractionActionsEl, AFTEREXECUTEACTIONS);
		if (mAfterExecute!=null && anAfterEl!=null)
			mAfterExecute.writeObjectToDOM(anAfterEl);
		// importNode with true makes a deep copy of the adapter element owned by the target
		// document; the cast requires that document to be a Xerces DocumentImpl.
		action.appendChild(((DocumentImpl)action.getOwnerDocument()).importNode(getAdapterElement(),true));
		return action;
	}
	/***
	* Get the current description for this action.
	* @return current description
	**/
	public String getDescription()
	{
		String description = "";
		StringBuffer newDesc = new StringBuffer("");
		description = super.getDescription();
		// A null superclass description is shown as INVALID Interaction rather than as an empty
		// string.
		if (description!=null)
			newDesc.append(description);
		else
			newDesc.append("INVALID Interaction");

		return newDesc.toString();

	}

	/***
	* Apply the operation of this action.
	**/

	public void apply() throws GNVException
	{
			// load up the adapter wrapper before applying.
			getInitGNVAdapter();
			if (!GNVXObjectFactory.isRuntime())
				getAdapterComponent().addAliases(this,true);
			// The request and response documents are prepared after the adapter is loaded and
			// before the inherited apply runs.
			getAdapterComponent().initRequestDocument(this);
			getAdapterComponent().initResponseDocument(this);
			// The init flag reset that follows runs only if this call returns normally; an
			// exception skips that reset.
			super.apply();

			//now reset the adapter wrapper's init flag.
			getGNVAdapter().getAdapterWrapper().setInit(false);
	}

	/***
	* Get a clone of this action.
	* @return a clone
	**/
	public Object clone()
	{
		return new GNVInteractionAction(this);
	}

	/**
	 * Delegates the search to the child list and returns null when there is no child list.
	 */
	public IGNVGemAction find(String variable)
	{

		IGNVGemAction action = null;
		if (getChildActionList() != null)
		{
			action = getChildActionList().find(variable);
		}

		return action;

	}

	public GNVActionList getMappingParent() { return mBeforeExecute; }
	/**
	 * Returns the last action in the before list (fromBefore true) or in the after list, or that
	 * list itself when it has no actions.
	 */
	public IGNVGemAction getLastAction(boolean fromBefore)
	{
		IGNVGemAction list = null;
		Vector actions = null;
		if (fromBefore)
		{
			list = getBeforeExecuteList();
			actions = getBeforeExecuteList().getActionVector();
		}
		else
		{
			list = getAfterExecuteList();
			actions = getAfterExecuteList().getActionVector();
		}

		if (actions.size() > 0)
			list = (IGNVGemAction)actions.lastElement();

		return list;
	}
	/**
	 * Returns the first map action whose key equals target: before-list actions are keyed by
	 * target context and expression, after-list actions by source ones; for context req and
	 * expression a/b the key is $req/a/b. Non-map actions are skipped, and no match gives null.
	 */
	public IGNVGemAction findMap(String target, boolean fromBefore)
	{
		IGNVGemAction foundAction = null;
		IGNVGemAction actionIterator;

		Vector actions = null;

		if (fromBefore)
			actions = getBeforeExecuteList().getActionVector();
		else
			actions = getAfterExecuteList().getActionVector();

		//loop through actions and return when we're done.
		for (int count = 0; count < actions.size(); count++)
		{

			actionIterator = (IGNVGemAction)actions.elementAt(count);
			if (actionIterator instanceof GNVMapAction)
			{
				GNVMapAction inMapAction = (GNVMapAction)actionIterator;
				String compareKey = null;
				if (fromBefore)
					compareKey = "$" +(inMapAction).getTargetContext() + "/" + (inMapAction).getTargetExpr();
				else
					compareKey = "$" +(inMapAction).getSourceContext() + "/" + (inMapAction).getSourceExpr();
				if (compareKey.equals(target))
				{
					foundAction = inMapAction;
					break;
				}
			}
		}
		return foundAction;

	}
	/***
     * Find a map action that contains the specified expression.
     * The actions run before the function are searched by target expression,
     * then the actions run after the function by source expression.
     * mapString		- the expression to search for.
     **/
    public IGNVGemAction findExpression(String mapString)
    {
        IGNVGemAction foundAction = null;
        Vector actions = mBeforeExecute.getActionVector();
        IGNVGemAction actionIterator;
        for (int count = 0; count < actions.size() ; count++)
        {
            actionIterator = (IGNVGemAction)actions.elementAt(count);
            if (actionIterator instanceof GNVMapAction)
            {
                GNVMapAction mapAction = (GNVMapAction)actionIterator;
                if (mapAction.getTargetExpr().equals(mapString))
                {
                    foundAction = mapAction;
                    break;
                }
             }

        }
        if (foundAction == null)
        {
            actions = mAfterExecute.getActionVector();
            for (int count = 0; count < actions.size() ; count++)
            {
                actionIterator = (IGNVGemAction)actions.elementAt(count);
                if (actionIterator instanceof GNVMapAction)
                {
                    GNVMapAction mapAction = (GNVMapAction)actionIterator;
                    if (mapAction.getSourceExpr().equals(mapString))
                    {
                        foundAction = mapAction;
                        break;
                    }
                 }

            }
            return foundAction;
        }

        return foundAction;

    }

	public boolean canDisplayRoot() { return false; }
    /***
     * Get the description for the child list.
     **/
    protected String getChildDescription() { return INTERACTION_LIST_DESC; }
    /***
     * Get the actions that will be executed before the function.
     **/
    public GNVActionList getBeforeExecuteList() { return mBeforeExecute; }
    /***
     * Get the actions that will be executed after the function.
     **/
    public GNVActionList getAfterExecuteList() { return mAfterExecute; }

    public boolean isExpr() { return false;}
    public boolean isAdapterServiceAction() { return false; }
	public String getFunctionName() { return null; }
	public String getFunctionLocation() { return null; }
	/**
	 * getFunctionName in this class returns null, so this yields false unless a subclass overrides
	 * getFunctionName.
	 */
	public boolean isSameFunction(String aFunctionName)
	{
		boolean same = false;
		String pathname = getFunctionName();
		if ((pathname != null) && (pathname.equals(aFunctionName)))
			same = true;
		return same;
	}
}
