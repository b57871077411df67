package com.syrorio.b2b.rt.action;

import com.syrorio.b2b.rt.GNVActionComponent;
import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.action.factory.GNVExitActionFactory;

import java.util.Enumeration;
import java.util.Vector;

import org.w3c.dom.Element;

/**
 * The main interface for the model of the actions that are executed.
 */
public class GNVActionModel {

    GNVActionComponent mComponent;
    GNVActionList mActions = null;

    Vector mActionModelChangeListeners = new Vector();
    Vector mActionListeners = new Vector();

    /**
     * Guards tempApplyGroup so the designer runs the group actions only once until reset.
     */
    private boolean mbDesignerGroupApplyDone = false;


    /**
     * GNVActionModel constructor
     * @param component
     */
    public GNVActionModel(GNVActionComponent component) {
        mComponent = component;
        mActions = new GNVActionList(component);
    }

    /**
     * Get the GNVActionComponent assocated with this model.
     * @return The GNVActionComponent associated with this model
     */
    public GNVActionComponent getComponent() {
        return mComponent;
    }

    /**
     * Adds an IGNVActionListener to the IGNVActionModel.
     * @param listener A listener to add.
     */
    public void addActionListener(IGNVActionListener listener) {
        mActionListeners.addElement(listener);
    }

    /**
     * Get a list of all the the IGNVActionListener listeners.
     * @return The list of all IGNVActionListener listeners.
     */
    public Vector getActionListeners() {
        return mActionListeners;
    }
        
    /**
     * Remove an IGNVActionListener to the GNVActionModel. Note that it is
     * imperative that any listeners registered are also removed to avoid 
     * potential memory seepage.
     * @param listener A listener to remove.
     */
    public void removeActionListener(IGNVActionListener listener) {
        if (listener != null) {
            // A null listener is ignored instead of being searched for.
            mActionListeners.removeElement(listener);
        }
    }

    /**
     * Inform the listeners that an action event has occurred.
     * @param ae An action event.
     */
    public void  updateActionListeners(GNVActionEvent ae) {
        // Listeners are called in the order they were added.
        Enumeration e = mActionListeners.elements();
        while (e.hasMoreElements()) {
            ((IGNVActionListener) e.nextElement()).actionEvent(ae);
        }
    }

    /**
     * Adds an IGNVActionModelChangeListener to the IGNVActionModel.
     * @param listener A listener to add.
     */
    public void addGemActionModelChangeListener(IGNVActionModelChangeListener listener) {
        mActionModelChangeListeners.addElement(listener);
    }

    /**
     * Remove an IGNVActionModelChangeListener to the GNVActionModel. 
     * @param listener A listener to remove.
     */
    public void removeGemActionModelChangeListener(IGNVActionModelChangeListener listener) {
        mActionModelChangeListeners.removeElement(listener);
    }
    
    /**
     * @return The list of all IGNVActionModelChangeListener listeners.
     */
    public Vector getGemActionModelChangeListeners() {
        return mActionModelChangeListeners;
    }

    /**
     * Inform the listeners that a change to the model has occurred.
     * @param ge An action model event.
     */
    public void updateGemActionModelChangeListeners(GNVGemActionListEvent ge) {
        Enumeration e = mActionModelChangeListeners.elements();
        while (e.hasMoreElements()) {
            ((IGNVActionModelChangeListener) e.nextElement()).gemActionListChange(ge);
        }
    }

    /**
     * Write the model to the given DOM.
     */
    public void writeObjectToDOM(Element root) {
        getActionRoot().writeObjectToDOM(root);
    }

    /**
     * Apply all the actions now
     */
    public void apply() throws GNVException {
        // Events 3 and 4 mark the start and end of the whole run; the end event is not sent if an
        // action throws.
        updateActionListeners(new GNVActionEvent(null, 3));
        try { getActionRoot().apply(); } catch (GNVExitActionFactory.Exit e) { }
        updateActionListeners(new GNVActionEvent(null, 4));
    }

    /**
     * Designer apply group actions
     * @throws GNVException
     */

    public void tempApplyGroup() throws GNVException {
        // Repeat calls do nothing until the flag is cleared by setDesignerGroupApplyDone(false) or
        // resetDesignerGroupApplyDone.
        if (!isDesignerGroupApplyDone()) {
            getActionRoot().tempApplyGroup();
            // The flag is set only after the group apply returns normally, so a failure allows
            // another attempt.
            setDesignerGroupApplyDone(true);
        }
    }

    /**
     * isDesignerGroupApplyDone
     * @return boolean tempApplyGroup method is called
     */
    public boolean isDesignerGroupApplyDone() {
        return mbDesignerGroupApplyDone;
    }

    /**
     * Set/Reset the tempApplyGroup() in designer
     * @param bApplyDone
     */

    public void setDesignerGroupApplyDone(boolean bApplyDone) {
        mbDesignerGroupApplyDone = bApplyDone;
    }

    /**
     * Get the action root
     * @return The action root
     */
    public GNVActionList getActionRoot() {
        return mActions;
    }

    /**
     * Set the action root
     * @param actions The action root
     */
    public void setActionRoot(GNVActionList actions) {
        mActions = actions;
    }

    /**
     * Find the map with the same name as the given IGNVGemAction.
     * @param action A map
     * @return The map with the same name as the given map.
     */
    public IGNVGemAction findMap(IGNVGemAction action) {
        // The action's string form is reduced to its bare name, so navigation info such as
        // [/grp:5] does not affect the match.
        return findMap(GNVActionList.stripNavigationInfo(action.toString()));
    }

    /**
     * Remove the given map.
     * @param action A map to be removed
     * @return true if the action was removed
     */
    public boolean removeAction(IGNVGemAction action) {
        boolean bRet = getActionRoot().removeAction(action);
        if (bRet) {
            // Event type 3 reports the removal, sent only when something was actually removed.
            updateGemActionModelChangeListeners(new GNVGemActionListEvent(this, action, 3));
        }
        return bRet;
    }

    /**
     * Find the map with the given name.
     * @param name The name of the map to be found.
     * @return The map with the given name
     */
    public IGNVGemAction findMap(String name) {
        return getActionRoot().find(name);
    }

    /**
     * Insert the new action after the given anchor action.
     * @param newAction The new map to be added.
     */
    public void appendAction(IGNVGemAction anchoredChild, IGNVGemAction newAction) {
        GNVActionList root = getActionRoot();
        root.appendAction(anchoredChild, newAction);
    }

    /**
     * Insert the new action before the given anchor action.
     * @param newAction The new map to be added.
     */
    public void insertAction(IGNVGemAction anchoredChild, IGNVGemAction newAction) {
        GNVActionList root = getActionRoot();
        root.insertAction(anchoredChild, newAction);
    }

    /**
     * Add the given IGNVGemAction into the section with the given root.
     * @param newAction The new map to be added.
     */
    public void addAction(IGNVGemAction newAction) {
        // The root list already notifies listeners when adding, so this sends a second "added"
        // event for the same action.
        getActionRoot().addAction(newAction);
        updateGemActionModelChangeListeners(new GNVGemActionListEvent(this, newAction, 1));
    }

    /**
     * Add or update the ECMAScript for the given XMLMapAction to this component. 
     * @param xmlmapaction The XMLMapAction to add to this component.
     * @return true if the ECMAScript was added or updated.
     */
    public boolean addOrUpdateAction(GNVMapAction xmlmapaction) {
        boolean bAddedOrUpdated = true;
    
        // An existing map with the same name is replaced, so the new map always ends up last in
        // the root list.
        IGNVGemAction maction = findMap(xmlmapaction);
        if (maction != null) {
            removeAction(maction);
        }
        addAction(xmlmapaction);
        // The result is always true.
        return bAddedOrUpdated;
    }

    
    /**
     * Remove the script for the given XMLMapAction from this component.
     * @param name The name of the map to remove.
     * @return true if the ECMAScript was removed.
     */
    public boolean removeXMLMapAction(String name) {
        boolean bAddedOrUpdated = true;
        IGNVGemAction maction = findMap(name);
        if (maction != null) {
            // The map's script is removed from the component before the map is removed from the
            // model; the return value reflects only that script update.
            bAddedOrUpdated = getComponent().updateScript(maction.getScriptForAction(), null);
            removeAction(maction);
        }
        return bAddedOrUpdated;
    }

    /**
     * Generate the script for this action model.
     * @return The script for this action model.
     */
    public String generateScript() {
        return getActionRoot().getScriptForAction();
    }

    /**
     * Reset the designer to allow another tempApplyGroup
     */
    public void resetDesignerGroupApplyDone() {
        mbDesignerGroupApplyDone = false;
    }

    /**
     * Removes the specified repeat action
     * @param repeatAction  the repeat action  
     */
    public void removeRepeatAction(GNVRepeatAction repeatAction) {
        removeAction(repeatAction);
    }

    /**
     * @return the repeat action with the given name, or null if there is none
     */
    public GNVRepeatAction getRepeatXMLDefined(String actionName) {
        IGNVGemAction anAction = findMap(actionName);
        // A matching action that is not a repeat action gives null, the same as no match.
        if (anAction != null && anAction instanceof GNVRepeatAction) {
            return (GNVRepeatAction) anAction; 
        }
        return null;
    }

}
