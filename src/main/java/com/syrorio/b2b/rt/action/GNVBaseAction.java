package com.syrorio.b2b.rt.action;

import com.syrorio.b2b.rt.GNVActionComponent;
import com.syrorio.b2b.rt.GNVSearchCriteria;
import com.syrorio.b2b.rt.GNVStringUtil;
import com.syrorio.b2b.rt.GNVXObjectFactory;

import org.w3c.dom.Element;

/**
 * Base state shared by actions: enabled flag, breakpoint flag, object ID, owning component and the
 * collapsed flag.
 */
public abstract class  GNVBaseAction {

    protected boolean mbEnabledAction;
    protected boolean mbBreakpointEnabled;
    /**
     * -1 means no ID has been assigned; writeObjectToDOM writes it as-is.
     */
    private int miObjectID = -1;
    private GNVActionComponent mComponent = null;
    private boolean mbCollapsed=false;

    public GNVBaseAction(GNVActionComponent component, boolean isEnabled) {

        mbEnabledAction = isEnabled;
        mComponent = component;
        mbBreakpointEnabled = false;
    } // end of constructor

    public GNVBaseAction(GNVBaseAction actionToClone) {
        // The copy shares the same component and takes both flags; the ID and collapsed state go
        // back to their defaults.
        mComponent = actionToClone.mComponent;
        mbEnabledAction = actionToClone.mbEnabledAction;
        mbBreakpointEnabled = actionToClone.mbBreakpointEnabled;
    }

    public GNVBaseAction(GNVActionComponent gdsComponent, Element actionElement) {
        mComponent = gdsComponent;
        // With DOM, an absent attribute gives "", not null, so the action is enabled unless the
        // value is exactly "false".
        String aValue = actionElement.getAttribute("XACTIONENABLED");
        if (aValue != null){
            setEnabledAction( !aValue.equals("false"));
        }else{
            setEnabledAction(true);
        }
        // A breakpoint is set only for the exact value "true"; any other value clears it.
        aValue = actionElement.getAttribute("XACTIONBREAKPOINT");
        if (aValue != null){
            setBreakpointEnabled( aValue.equals("true"));
        }else{
            setBreakpointEnabled(false);
        }
    }

    /**
     * This returns ALWAYS null, the caller ALWAYS should discard the
     * returned element.
     */
    public Element writeObjectToDOM(Element parentElem) {

        // Attributes are only written on XACTION elements
        if (parentElem.getNodeName().equals("XACTION")){
            // Only non-default values are written, so a missing attribute reads back as enabled
            // with no breakpoint.
            if (!isEnabledAction()){
                parentElem.setAttribute("XACTIONENABLED", "false");
            }
            if (isBreakpointEnabled()){
                parentElem.setAttribute("XACTIONBREAKPOINT", "true");
            }
            parentElem.setAttribute("ID", Integer.toString(getID()));
        }
        return null;
    }

    /**
     * Returns whether this action is enabled or not.  If an action is enabled, it will
     * be processed at runtime.  Otherwise, the action will be ignored.
     */
    public boolean isEnabledAction() {
        return mbEnabledAction;
    }

    /**
     * Sets whether this action is enabled or not.  If an action is enabled, it will
     * be processed at runtime; otherwise, the action will be ignored.
     * @param enabledAction whether this action is enabled or not
     */
    public void setEnabledAction(boolean enabledAction) {
        mbEnabledAction = enabledAction;
    }

    public boolean isBreakpointEnabled() {
        return mbBreakpointEnabled;
    }

    /**
     * Sets whether there is a breakpoint on this action or not.
     * @param enabledBreakpoint whether or not there is a breakpoint on
     * this action.
     */
    public void setBreakpointEnabled(boolean enabledBreakpoint) {
        mbBreakpointEnabled = enabledBreakpoint;
    }

    /** Sets an object ID for this action object.
     *
     *  @param objectID   the number of the objectID
     */
    public void setID(int objectID) {
        miObjectID = objectID;
    }
    //end of setID

    /** returns an object ID for this action object.
     *
     *  @return   the number of the objectID
     */
    public int getID() {
        return miObjectID;
    }
    //end of getID

    /**
     * Returns the component this action belongs to.
     */
    public GNVActionComponent getComponent()
    {
        return mComponent;
    } // end of getComponent

    public GNVXObjectFactory getXObjectFactory()
    {
        return getComponent().getGNVXObjectFactory();
    } // end of getXObjectFactory

    /**
     * Sets the new component this action belongs to.
     */
    public void setComponent(GNVActionComponent mainAction) {
        mComponent = mainAction;
    } // end of setComponent

    public boolean canDisplayRoot()
    {
        return true;
    }

    public boolean isCollapsed()
    {
        return mbCollapsed;
    }

    public void setCollapsed(boolean collapsed)
    {
        mbCollapsed = collapsed;
    }

    /**
     * Utility method quoting the XPath argument of aggregate expressions.
     */
    public final static String replaceAggregate(String value)
    {
      // modify value to add apostrophes.
      String subs = "(XPath";
      String modifier;
      // Newlines become spaces, and the result is returned even when no aggregate is found.
      String value2 = value.replace('\n', ' ');
      StringBuffer sbValue = new StringBuffer(value2);
      int found = value2.indexOf(subs);
      String agg = null;
      String where = null;
      try
      {
         // The 3 or 5 characters before "(XPath" are checked for a function name, e.g. "sum(XPath"
         // or "where(XPath". When the index is too small or -1, the exception leaves them null,
         // which counts as no aggregate.
         agg = value2.substring(found - 3, found);
         where = value2.substring(found - 5, found);
      }
      catch (Throwable t)
      {
         // It is ok not to have an aggregate expression so ignore
         // exceptions.
      }
      if ( ( (found != -1) && isAggregateFunction(agg)) ||
          ( (found != -1) && isAggregateFunction(where)))
      {
         boolean foundApostrophe = false;
         // If the rest of the original text already contains an apostrophe, an escaped quote is
         // inserted instead of a plain one. The offset comes from value2, which has the same
         // length, so it is valid in value as well.
         if (value.substring(found).indexOf("'") > 0)
         {
            foundApostrophe = true;
         }
         if (foundApostrophe == false)
         {
            modifier = "'";
         }
         else
         {
            modifier = "\\'";
         }
         // Inserts the opening quote just after the '(' of "(XPath".
         sbValue.insert(found + 1, modifier);
         value2 = sbValue.toString();
         int lastRightParenthesis = found;
         int lastLeftParenthesis = found;
         // Scans forward for the ')' that closes "(XPath". An unbalanced expression can keep the
         // loop running, because indexOf returns -1 and the search starts again from the
         // beginning.
         int level = 1;
         while (level != 0)
         {
            int currentRightParenthesis = value2.indexOf(")", lastRightParenthesis + 1);
            int tempLeftParenthesis = value2.indexOf("(", lastLeftParenthesis + 1);
            // if there is no tempLeftParenthesis or
            // current right parenthesis <= temp left parenthesis count a
            // right parenthesis to the current level
            if (tempLeftParenthesis == -1 || currentRightParenthesis <= tempLeftParenthesis)
            {
               level -= 1;
            }
            lastRightParenthesis = currentRightParenthesis;
            lastLeftParenthesis = tempLeftParenthesis;
         }
         // Inserts the closing quote before the matching ')'. The recursion then handles the next
         // occurrence; it relies on the quoted text no longer matching "(XPath" at the same place.
         sbValue.insert(lastRightParenthesis, modifier);
         return replaceAggregate(sbValue.toString());
      }
      return value2;
   }

    /**
     * Utility method.
     *  @param fname the name of the applied function.
     */
    private final static boolean isAggregateFunction(String fname)
    {
      // "where" counts here only because replaceAggregate checks a 5-character prefix.
      if ( fname != null &&
          ( fname.equalsIgnoreCase("min") ||
           fname.equalsIgnoreCase("max") ||
           fname.equalsIgnoreCase("avg") ||
           fname.equalsIgnoreCase("sum") ||
           fname.equalsIgnoreCase("count") ||
           fname.equalsIgnoreCase("where")))
        return true;
      else
        return false;
    }

    /**
     * Check if an action fits the search criteria.
     */
    public boolean fitsSearchCriteria(GNVSearchCriteria searchCriteria) {
        // Text search moves on from miStartSearchTextPos so repeated calls find the next match; a
        // miss resets it to 0. Ignoring case also lowercases the stored search text itself.
        if (searchCriteria.mbByText) {
            int len = searchCriteria.msText.length();
            String description = GNVStringUtil.getActionDescriptionNoFormat( (IGNVGemAction)this);
            if (searchCriteria.mbIgnoreCase) {
                description = description.toLowerCase();
                searchCriteria.msText = searchCriteria.msText.toLowerCase();
            }
            int index = description.indexOf(searchCriteria.msText,
                                            searchCriteria.miStartSearchTextPos);
            if (index >= 0) {
                // The next search starts just after this match.
                searchCriteria.miStartSearchTextPos = index + len;
                searchCriteria.mbFitsText = true;
                return true;
            }
            searchCriteria.miStartSearchTextPos = 0;
        }
        // A script resource matches when its name appears as a call, with a space or '=' before
        // the name and '(' right after it.
        if (searchCriteria.mbByResource && "script".equals(searchCriteria.msResourceType)) {
            String description = GNVStringUtil.getActionDescriptionNoFormat( (IGNVGemAction)this);
            if (description.indexOf(" " + searchCriteria.msResourceName + "(") >= 0 ||
                description.indexOf("=" + searchCriteria.msResourceName + "(") >= 0) {
                searchCriteria.mbFitsResource = true;
                return true;
            }
        }
        return false;
    }

}
//end of GNVBaseAction
