package com.syrorio.b2b.rt.action;

import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.GNVGroupObject;
import com.syrorio.b2b.rt.GNVSearchCriteria;

import java.util.Vector;

import org.w3c.dom.Element;

/**
 * An Action.  This interface describes objects that perform specific functions on
 * the tree of GNV objects.
 */
public interface IGNVGemAction extends Cloneable
{

    /**
     * Return the type of action for this object.
     *
     * @return - the string identitfying this action object.
     */
    public String getActionTypeName();

    /**
     * Write this component and its children into the DOM as a DOMElement and return
     * that representation of itself.
     *
     * @param actionElement
     * @return The DOM representation of this action.
     */
    public Element writeObjectToDOM(Element actionElement);

    /**
     * Apply the Action specific to this object.
     */
    public void apply() throws GNVException;

    /**
     * Apply the Action Group specific to this Action.
     */
    public void tempApplyGroup() throws GNVException;

    /**
     * Write the ECMAScript for the entire Action.
     *
     * @return the script.
     */
    public String getScriptForAction();

    /**
     * Returns the action with this id within this action's subtree, or null when none matches.
     * Leaf actions always return null.
     */
    public IGNVGemAction find(String id);

    public boolean removeAction(IGNVGemAction actionToDel);

    public GNVActionList getChildActionList();

    /**
     * Insert and append report through the boolean whether the anchor action was found and the
     * change was made.
     */
    public boolean insertAction(IGNVGemAction actionToInsert,
                                IGNVGemAction insertPoint);

    public boolean appendAction(IGNVGemAction actionToAppend,
                                IGNVGemAction appendPoint);

    public void buildGroupInfo(GNVGroupObject groupObj,
                               Vector groupActions);

    public String getDescription();

    public void traverseActions(IGNVActionVisitor visitor);

    /**
     * Re-declared as public so callers can copy an action without reflection. Implementations here
     * return a new copy through the copy constructor.
     */
    public Object clone();

    public boolean isEnabledAction();

    public void setEnabledAction(boolean isEnabled);

    /**
     * Write the ECMAScript for the entire Action.
     */
    public void getECMAScript(StringBuffer buff, int iIndent) throws GNVException;

    public boolean canDisplayRoot();

    public boolean isDeletableAction();

    /**
     * An identifier used by find to locate this action within the tree.
     */
    public int getID();

    /**
     * Indicate if this Action is collapsed in debug mode.
     */
    public boolean isCollapsed();

    public void setCollapsed(boolean val);

    public boolean isBreakpointEnabled();

    public void setBreakpointEnabled(boolean bState);

    /**
     * Tests if this resource can be found by the provided search criteria.
     */
    public boolean fitsSearchCriteria(GNVSearchCriteria searchCriteria);
}
