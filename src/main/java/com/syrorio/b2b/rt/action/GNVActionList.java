package com.syrorio.b2b.rt.action;

import com.syrorio.b2b.rt.GNVActionComponent;
import com.syrorio.b2b.rt.GNVBase;
import com.syrorio.b2b.rt.GNVComponent;
import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.GNVGroupObject;
import com.syrorio.b2b.rt.GNVRuntimeException;
import com.syrorio.b2b.rt.GNVSearchCriteria;
import com.syrorio.b2b.rt.GNVXMLDocument;
import com.syrorio.b2b.rt.GNVXObjectFactory;
import com.syrorio.b2b.rt.properties.IGNVPrivateConnectionProperties;
import com.syrorio.b2b.rt.service.GNVComponentExecuteAction;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.TreeSet;
import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Keeps a list of actions.
 */
public class GNVActionList extends GNVBaseAction implements IGNVGemAction {
    protected ArrayList mActions = new ArrayList();

    public static final String ROOT_DESCRIPTION = "Start of action list";
    
    protected String msDescription = ROOT_DESCRIPTION;

    /**
     * Create a GNVActionList based on an GNVActionComponent
     * @param comp The GNVActionComponent to which the GNVActionList is associated
     */
    public GNVActionList(GNVActionComponent comp) {
        super(comp, true);
    }

    /**
     * Create a copy of the GNVActionList.
     * @param copy The GNVActionList to copy.
     */
    public GNVActionList(GNVActionList copy) {
        super(copy);
        setDescription(copy.msDescription);
        for (Iterator i = copy.mActions.iterator(); i.hasNext();) {
            // Each child action is cloned, so the copy shares no action objects with the source
            // list and edits to one do not change the other.
            IGNVGemAction a = (IGNVGemAction)((IGNVGemAction)i.next()).clone();
            mActions.add(a);
        }
    }

    /**
     * Create a GNVActionList from DOM information.
     * @param comp The GNVActionComponent to which the GNVActionList is associated
     * @param root The XACTION DOM element which contains all the information of the GNVActionList
     */
    public GNVActionList(GNVActionComponent comp, Element root) {
        super(comp, root);

        // Without an XACTIONLIST element the list stays empty and keeps the root description.
        Element actElement = (Element) GNVXMLDocument.findDescendentNode(root, "XACTIONLIST");
        if (actElement == null) {
            return;
        }
        String stemp = actElement.getAttribute("name");
        // An empty or absent name attribute keeps the default description instead of clearing it.
        if (!(stemp == null || stemp.equals(""))) {
            msDescription = stemp; 
        }
        NodeList list = actElement.getChildNodes();

        int iCnt = list.getLength();
        GNVActionFactory factory = getComponent().getGNVXObjectFactory().getGNVActionFactory();

        for (int j = 0; j < iCnt; j++) {
            // Text and comment nodes between the action elements are ignored, so only elements
            // count as actions.
            if (list.item(j).getNodeType() != Node.ELEMENT_NODE) {
                continue;
            }
            Element  elemItem = (Element) list.item(j);
            IGNVGemAction action = (IGNVGemAction) factory.createGemAction(getComponent(), elemItem);

            // if the action is null we need to be aware of it
            if (action == null) {
                // Any element the factory cannot turn into an action aborts the whole load rather
                // than silently dropping that action.
                throw new GNVRuntimeException("rt004801");
            }
            else {
                // Going through addAction notifies the model change listeners once for each loaded
                // action.
                addAction(action);
            }
        }
    }
    
    
    /**
     * Write this list and its actions to the given DOM element.
     */

    public Element writeObjectToDOM(Element elem) {
        super.writeObjectToDOM(elem);
        Element actElement = (Element) GNVBase.createSubElement(elem, "XACTIONLIST");
        // The raw description is written, not the bold form from getDescription, so a read and
        // write round trip keeps the name unchanged.
        actElement.setAttribute("name", msDescription);
        for (Iterator i = mActions.iterator(); i.hasNext();) {
            IGNVGemAction a = (IGNVGemAction) i.next();
            // Each action gets its own XACTION wrapper with its type name, which the factory needs
            // to rebuild the right action type on load.
            Element e = GNVBase.createSubElement(actElement, "XACTION");
            GNVBase.createSubElement(e, "XACTIONTYPE", a.getActionTypeName());
            a.writeObjectToDOM(e);
        }
        return actElement;
    }

    
    /**
     * To be overridden, as necessary, in subclasses 
     * @return peek inside if action contains another list, else null
     */
    public GNVActionList getChildActionList() {
        return null;
    }

    /**
     * Set GNVActionVector to this object
     */

    public void setActions(Vector actions) {
        // The previous list is always dropped; a null argument leaves this list empty rather than
        // unchanged.
        mActions = new ArrayList();
        if (actions != null) {
        	Enumeration enumer = actions.elements();
        	while (enumer.hasMoreElements()) {
        		mActions.add(enumer.nextElement());
        	}
        } else {
            return;
        }
    }

    /**
     * Adds an GNVActionComponent to the list.
     * @param action The GNVAction to add to the list.
     */
    public void addAction(IGNVGemAction action) {

        mActions.add(action);
        // Event type 1 is the "added" code also used by appendAction and insertAction.
        getComponent().getActionModel().updateGemActionModelChangeListeners(new GNVGemActionListEvent(getComponent().getActionModel(), action, 1));
    }

    /**
     * Find the map action with the given name.
     * @param name The name of the map action.
     * @return The map action with the givem name or null if the map action was not found.
     */
    public IGNVGemAction find(String name) {
        IGNVGemAction action = null;
        for (Iterator i = mActions.iterator(); i.hasNext();) {
            // Each child's own find is asked, so a nested list searches its subtree and the first
            // match in list order wins.
            action = (IGNVGemAction) ((IGNVGemAction) i.next()).find(name);
            if (action != null) {
                return action;
            }
        }
        return null;
    }
    
    
    /**
     * @param groupName
     * @return first group with the given name
     */
    public GNVGroupAction findGroupActionByName(String groupName) {
        GNVGroupAction action = null;
        IGNVGemAction ga = null;

        for (Iterator i = mActions.iterator(); i.hasNext();) {
            ga = (IGNVGemAction) i.next();
            // Matching is by type name, so only actions reporting "groupaction" are cast and
            // compared.
            if (ga.getActionTypeName().equals("groupaction")) {
                action = (GNVGroupAction) ga;
                if (action.getGroupInfo().getGroupName().equals(groupName)) { 
                    return action;
                }
            }
            // The group search also descends into any child list an action exposes, depth first in
            // list order.
            if (ga.getChildActionList() != null) {
                GNVGroupAction found = ga.getChildActionList().findGroupActionByName(groupName);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    
    
    /**
     * Traverse the actions checking on each one until visitor.processAction() 
     * returns false
     */
    public void traverseActions(IGNVActionVisitor visitor) {
        // If the visitor rejects this list, none of its actions are visited.
        if (visitor.processAction(this)) {
            for (Iterator i = mActions.iterator(); i.hasNext();) {
                ((IGNVGemAction) i.next()).traverseActions(visitor);
            }
        }
    }

    /**
     * Remove the given action from this list. If this actions are not on this list
     * the sub lists are searched recursively.
     * @param action The action to remove
     * @return true if this action was removed
     */
    public boolean removeAction(IGNVGemAction action) {
        // Only the first equal entry at this level is removed; the child lists are searched only
        // when this level has no match, and the search stops at the first removal.
        boolean bRemoved = mActions.remove(action);
        if (!bRemoved) {
            for (Iterator i = mActions.iterator(); i.hasNext() && !bRemoved; ) {
                IGNVGemAction child = (IGNVGemAction) i.next();
                bRemoved = child.removeAction(action);
            }
        }
        return bRemoved;
    }

    /**
     * Insert the newAction after the anchor action.
     * @param anchor The reference point
     * @param newAction The new action to be inserted into the list.
     * @return true if the newAction was appended successfully
     */
    public boolean appendAction(IGNVGemAction anchor, IGNVGemAction newAction) {
        boolean bInserted = false;
        // Passing the list itself as anchor places the new action first in this list.
        if (anchor == this) {
            getActionArray().add(0, newAction);
            bInserted = true;
            getComponent().getActionModel().updateGemActionModelChangeListeners(new GNVGemActionListEvent(getComponent().getActionModel(), newAction, 1));
        }
        // The loop stops as soon as one insertion succeeds, either here or in a child, so the
        // action is added at most once.
        for (int index = 0; !bInserted && index < mActions.size(); index++) {
            IGNVGemAction a = (IGNVGemAction) mActions.get(index);
            if (a == anchor) {
                mActions.add((index + 1), newAction);
                bInserted = true;
                getComponent().getActionModel().updateGemActionModelChangeListeners(new GNVGemActionListEvent(getComponent().getActionModel(), newAction, 1));
            } else {
                // Children are asked in order, so the first subtree that holds the anchor receives
                // the new action.
                bInserted = a.appendAction(anchor, newAction);
            }
        }
        return bInserted;
    }

    /**
     * Insert the newAction before the anchor action.
     * @param anchor The reference point
     * @param newAction The new action to be inserted into the list.
     */
    public boolean insertAction(IGNVGemAction anchor, IGNVGemAction newAction) {
        boolean bInserted = false;
        for (int index = 0; !bInserted && index < mActions.size(); index++) {
            IGNVGemAction a = (IGNVGemAction) mActions.get(index);
            if (a == anchor) {
                mActions.add(index, newAction);
                bInserted = true;
                getComponent().getActionModel().updateGemActionModelChangeListeners(new GNVGemActionListEvent(getComponent().getActionModel(), newAction, 1));
            } else {
                // Like appendAction, insertion stops at the first subtree that holds the anchor.
                bInserted = a.insertAction(anchor, newAction);
            }
        }
        return bInserted;
    }

    /**
     * Release all allocated resources.
     */
    public void dispose() {
        if (mActions != null) {
            mActions.clear();
            // After dispose this list holds no action list, so calls that read it will fail.
            mActions = null;
        }
    }

    /**
     * Take the action description and strip out the navigation information to
     * get the name of the map action. The navigation is the path displayed
     * with the name of the action, e.g. [/sssw_in12_grp1/sssw_grp:5]
     * @param description The action with or without navigation info.
     * @return The map action name without navigation.
     */
    public static String stripNavigationInfo(String description) {
        String result = "";
        int offset = 0;
        int end = 0;
        // The loop only continues while each '[' lies at or after the end of the previous bracket
        // pair, so text between pairs is kept and bracketed text dropped. For "map [a/b:5]" the
        // result is "map " (trailing space kept).
        while ((offset = description.indexOf('[', end)) >= end) {
            if (offset > end) {
                result += description.substring(end, offset);
            }
            // An unmatched '[' leaves end just past it, so the rest of the string is still
            // appended after the loop. For "x[y" the result is "xy".
            end = offset + 1;
            if ((offset = description.indexOf(']', end)) >= end) {
                end = offset + 1;
            }
        }
        if (end < description.length()) {
            result += description.substring(end);
        }
        return result;
    }

    /**
     * Let each action of this list add its group information.
     * @param groupObject The group object
     * @param groups The collected groups
     */
    public void buildGroupInfo(GNVGroupObject groupObject, Vector groups) {
        IGNVGemAction action = null;
        
        for (Iterator i = mActions.iterator(); i.hasNext();) {
            action = (IGNVGemAction) i.next();
            action.buildGroupInfo(groupObject, groups);
        }
    }

    /**
     * Append the ECMAScript of the actions in this list.
     * @param sb The buffer the script is appended to
     * @param iTab The indentation level
     */
    public void getECMAScript(StringBuffer sb, int iTab) throws GNVException {
       
        // If this list is disabled, skip its actions
        if (!isEnabledAction()) return;
        
        for (Iterator i = mActions.iterator(); i.hasNext();) {
            IGNVGemAction action = (IGNVGemAction) i.next();
            action.getECMAScript(sb, iTab);
        }
    }

    /**
     * Apply the list of actions
     * @exception Throws a GNVException when GNV has determined there was a problem
     * during exeuction of the action component.
     */
    public void apply() throws GNVException {

        // A single event object is reused for every action and its type is reset before each
        // notification.
        GNVActionEvent ae = new GNVActionEvent();
        IGNVGemAction action;
        for (Iterator i = mActions.iterator(); i.hasNext();) {
            action = (IGNVGemAction) i.next();
            if (action.isEnabledAction()) {
                ae.setAction(action);
                ae.setType(1);
                getComponent().getActionModel().updateActionListeners(ae);
                // A listener that consumes the start event makes this action be skipped, but the
                // end event (type 2) is still sent.
                if (!ae.isConsumed()) {
                    try {
                        action.apply();
                    } catch (GNVException ex) {
                        // Outside the runtime the failing action is attached to the exception so
                        // the designer can point at it; the exception is rethrown, so later
                        // actions do not run.
                        if (!GNVXObjectFactory.isRuntime()) {
                            ex.setSource(action);
                        }
                        throw ex;
                    }
                }
                ae.setType(2);
                getComponent().getActionModel().updateActionListeners(ae);
            }
        }
    }

    public void tempApplyGroup() throws GNVException {
        IGNVGemAction action;
        for (Iterator i = mActions.iterator(); i.hasNext();) {
            action = (IGNVGemAction) i.next();
            if (action.isEnabledAction()) {
                action.tempApplyGroup();
            }
        }
    }

    /**
     * Get the description of this list of actions.
     * @return The description of this action.
     */
    public String getDescription() {
        // The description is wrapped in bold markup for display; getName returns it unwrapped.
        return "<B>" + msDescription + "</B>";
    }

    /**
     * Set the desription of this list of actions.
     * @param description The desription of this list of actions.
     */
    public void setDescription(String description) {
        this.msDescription = description;
    }

    /**
     * Get the name of the action.
     */
    public String getName() {
        return msDescription;
    }

    /**
     * Get the action type name.
     */
    public String getActionTypeName() {
        return "listaction";
    }

    
    /**
     * Get the script for the action.
     */
    public String getScriptForAction() {
        String ret = "";
        
        for (int i = 0; i < mActions.size(); i++) {
            IGNVGemAction a = (IGNVGemAction) mActions.get(i);
            ret += a.getScriptForAction();
        }
        return ret;
    }

    /**
     * Get the number of actions in the map.
     * @return The number of actions in the map.
     */
    public int getActionCount() {
        return mActions.size();
    }

    /**
     * Get the actions collection.
     * @return The actions collection.
     */
    public java.util.Vector getActionVector() {
        java.util.Vector ret = new java.util.Vector();
        Iterator itr = getActionIterator();
        while (itr.hasNext()) {
            ret.add(itr.next());
        }
        return ret;
    }

    /**
     * Get the actions iterator
     */
    public Iterator getActionIterator() {
        return mActions.iterator();
    }


    /**
     * Get the underlying list of actions.
     * @return The list of actions.
     */
    public ArrayList getActionArray() {
        // This returns the live list, so changes through it bypass the model change listeners.
        return mActions;
    }

    /**
     * Search for action without recursion
     * @param action
     * @return true if the GNVActionList contains action
     */
    public boolean contains(IGNVGemAction action) {
        return mActions.contains(action);
    }

    /**
     * Get the path for target action.
     * @param targetAction
     * @return the enumeration of Vector of actions to get to targetAction
     */
    public Enumeration getActionsPath(IGNVGemAction targetAction) {
        Vector path = new Vector();
        IGNVGemAction action = null;
        Enumeration results = null;
        
        // The search stops at the first match; a direct hit gives [this, target], and nested hits
        // prefix this list and, for child lists, the owning action.
        for (int i = 0; i < getActionCount(); i++) {
            action = (IGNVGemAction) mActions.get(i);
            if (action == targetAction) {
                path.addElement(this);
                path.addElement(action);
                break;
            } else if (action.getActionTypeName().equals("listaction")) {
                results = ((GNVActionList) action).getActionsPath(targetAction);
                if (results.hasMoreElements()) {
                    path.addElement(this);    
                }
                while (results.hasMoreElements()) {
                    path.addElement(results.nextElement());
                }
            }
            if (action.getChildActionList() != null) {
                // The target may itself be a child list, in which case the path ends with that
                // list.
                if (action.getChildActionList() == targetAction) {
                    path.addElement(this);
                    path.addElement(action);
                    path.addElement(action.getChildActionList());
                    break;
                }
                results = action.getChildActionList().getActionsPath(targetAction);
                if (results.hasMoreElements()) {
                    path.addElement(this);
                    path.addElement(action);
                    while (results.hasMoreElements()) {
                        path.addElement(results.nextElement());
                    }
                }
            }
            
        }
        return path.elements();
    }

    
    /**
     * Returns loop acions on the path to targetAction
     * 
     * @param targetAction
     * @return the enumeration of actions
     */
    public Enumeration getRepeatActions(IGNVGemAction targetAction) {
        Vector repeatActions = new Vector();
        Enumeration results = getActionsPath(targetAction);
        IGNVGemAction action = null;
        
        while (results.hasMoreElements()) {
            action = (IGNVGemAction) results.nextElement();
            // Only repeat actions met before the target on its path are returned, outermost first.
            if (action == targetAction) {
                break;
            } else if (action.getActionTypeName().equals("grouprepeataction") 
                    || action.getActionTypeName().equals("elementrepeataction")
                    || action.getActionTypeName().equals("generalrepeataction")) {
                repeatActions.addElement(action);
            }
        }
        return repeatActions.elements();
    }

    /**
     * Collect actions of type typeName without recursion.
     */
    public Enumeration getActions(String typeName) {
        Vector actions = new Vector();
        IGNVGemAction action = null;
        for (Iterator i = getActionIterator(); i.hasNext();) {
            action = (IGNVGemAction)i.next();
            if (action.getActionTypeName().equals(typeName)) {
                actions.addElement(action);     
            }
        }
        return actions.elements();
    }

    
    /**
     * Collect actions of type typeName. Recurse if recurse is true.
     */
    public Enumeration getActions(String typeName, boolean recurse) {
        Vector actions = new Vector();
        Enumeration results = null;
        IGNVGemAction action = null;
        for (Iterator i = getActionIterator(); i.hasNext();) {
            action = (IGNVGemAction)i.next();
            if (action.getActionTypeName().equals(typeName)) {
                actions.addElement(action); 
            }
            // Recursion only enters actions that are action lists; child lists of other actions
            // are not searched.
            if (recurse && action instanceof GNVActionList) {
                results = ((GNVActionList) action).getActions(typeName, recurse);
                while (results.hasMoreElements()) {
                    actions.addElement(results.nextElement());
                }
            }
        }
        return actions.elements();
    }

    
    /**
     * Get a copy of the action, including all of its sub-actions and sub actions' settings.
     * @return A copy of the action.
     */
    public Object clone() {
        return new GNVActionList(this);
    }

    /**
     * Indicates whether or not the action can be deleted by the user.
     * @return false for the fixed TRUE, FALSE, EXECUTE and ON ERROR lists, else true
     */
    public boolean isDeletableAction() {
        boolean bDeletable = true;
        
        String strName = getName();
        // These fixed branch names mark built-in lists the user may not delete.
        if (strName.equals("TRUE") || strName.equals("FALSE") || strName.equals("EXECUTE")
            || strName.equals("ON ERROR")) 
        {
            bDeletable = false;
        }
        return bDeletable;
    }
    
    /**
     * Get the action used by the editable action dialog.
     * @return The editable action dialog action.
     */
    public IGNVGemAction getEditableAction() {
        return null;
    }

    /**
     * Get the map input fault names that can occur during the map execution.
     * @return The map input fault names
     */
    public Collection getThrownFaultNames() throws GNVException {
        Collection faultNames = new TreeSet();
        // Any non-empty list can raise the system fault, so it is reported first.
        if (getActionCount() > 0) { 
            faultNames.add("_SystemFault");
        }
        // Only direct children of this list are checked for component calls and thrown faults.
        Enumeration actions = getActions("componenexecutetaction");
        GNVComponentExecuteAction compAction =  null;
        GNVComponent component = null;
        while (actions.hasMoreElements()) {
            compAction = (GNVComponentExecuteAction) actions.nextElement();
            getComponent().getGNVXObjectFactory();
            // Outside the runtime the cached component is cleared so the fault names are looked up
            // again from the current component.
            if (!GNVXObjectFactory.isRuntime()) {
                compAction.setActionComponent(null);
            }
            component = compAction.getActionComponent();
            if (component != null) {
                Enumeration names = component.getFaultDocNames();
                while (names.hasMoreElements()) {
                    faultNames.add(names.nextElement());
                }
            }
        }
        actions = getActions("throwaction");
        GNVThrowErrorAction action =  null;
        while (actions.hasMoreElements()) {
            action = (GNVThrowErrorAction) actions.nextElement();
            faultNames.add(action.getFaultPartName());
        }
        return faultNames;
    }
    
    /**
     * Check whether this component or any of it's children meets the given search criteria.
     * @param criteria The search criteria for the search.
     */
    public boolean fitsSearchCriteria(GNVSearchCriteria criteria) {
        boolean bFits = super.fitsSearchCriteria(criteria);

        // check the connection resource
        if (criteria.mbByResource && "connection".equals(criteria.msResourceType) && (getComponent() instanceof IGNVPrivateConnectionProperties)
                && ((IGNVPrivateConnectionProperties) getComponent()).getConnectionInfo().getConnectionName().equals(criteria.msResourceName)) {
            bFits = true;
            criteria.mbFitsResource = true;
        }
            
        return bFits;
    } 
}
