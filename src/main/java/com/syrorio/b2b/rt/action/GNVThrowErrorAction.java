package com.syrorio.b2b.rt.action;

import com.syrorio.b2b.rt.GNVActionComponent;
import com.syrorio.b2b.rt.GNVBase;
import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.GNVFault;
import com.syrorio.b2b.rt.GNVMessage;
import com.syrorio.b2b.rt.GNVXObject;
import com.syrorio.b2b.rt.factory.GNVFaultFactory;

import org.w3c.dom.Element;

/**
 * The throw error action throws an exception carrying a fault when its
 * error condition evaluates to true. The pre-throw actions are run
 * before the exception is thrown.
 * 
 */

public class GNVThrowErrorAction extends GNVDefaultAction {
  
  String msErrorExpression;
  String msErrorCondition;
  String msFaultType;
  String msFaultPartName;
  boolean mbFaultIdExpression = false;
  GNVActionList mPreThrowActions;
  
  /** XML Tag Constants */
  public static final String TAG_FAULT = "XFAULT";
  public static final String TAG_TYPE = "TYPE";
  public static final String TAG_EXPRESSION = "EXPRESSION";
  
  /**
   * Resolved once when the class loads, so every pre-throw list shares the same description text.
   */
  public static final  String PRE_THROW_ACTIONS_DESCR = new GNVMessage("rt002402").getText();  //$NON-NLS-1$
  
  public GNVThrowErrorAction( String theActionType, GNVActionComponent theComponent) {
    super(theActionType, theComponent);
    this.msErrorExpression = "";  //$NON-NLS-1$
    this.msErrorCondition = "";  //$NON-NLS-1$
    this.mbFaultIdExpression = false;
    // The pre-throw list is never null after construction, so getPreThrowActions() callers need no
    // null check.
    this.mPreThrowActions = new GNVActionList(getComponent());
    this.mPreThrowActions.setDescription(PRE_THROW_ACTIONS_DESCR);
  }
  
  public GNVThrowErrorAction(GNVThrowErrorAction theSource) {
    super( theSource.getActionTypeName(), theSource);
    this.msErrorExpression = theSource.msErrorExpression;
    this.msErrorCondition = theSource.msErrorCondition;
    this.msFaultType = theSource.msFaultType;
    this.msFaultPartName = theSource.msFaultPartName;
    this.mbFaultIdExpression = theSource.mbFaultIdExpression;
    // The list is cloned so that changing the copy's pre-throw actions leaves the source's list
    // unchanged.
    this.mPreThrowActions = (GNVActionList)theSource.mPreThrowActions.clone();
  }

  /**
   * Used to instantiate GNVThrowErrorAction objects
   * 
   * @param theNodeTypeName - The name of the XML tag, null would use the default.
   * @param theComponent    - The owning component of this action.
   * @param theElement      - The XML element that contains individual values that
   *                          describe this action.
   */
  public GNVThrowErrorAction(String theNodeTypeName, GNVActionComponent theComponent, Element theElement) {
    super(theNodeTypeName, theComponent, theElement);
    // Missing XTHROWEXPR or XTHROWCOND elements load as empty strings, which apply() and
    // getECMAScript() treat as "never throw".
    setErrorExpression(GNVBase.getSubElementString(theElement, "XTHROWEXPR", ""));  //$NON-NLS-1$
    setErrorCondition(GNVBase.getSubElementString(theElement, "XTHROWCOND", ""));  //$NON-NLS-1$
    Element eleFault = GNVBase.getSubElement(theElement,TAG_FAULT);
    // Without an XFAULT element, fault type and part name stay null and their getters later
    // default them to "system" and "_SystemFault".
    if (eleFault != null) {
      setFaultPartName(GNVBase.getElementString(eleFault, "_SystemFault"));
      setFaultType(GNVBase.getElementAttribute(eleFault, TAG_TYPE));      
      // Boolean.valueOf gives true only for "true" in any case; a missing attribute or any other
      // text gives false.
      setFaultIdExpression(Boolean.valueOf(GNVBase.getElementAttribute(eleFault, TAG_EXPRESSION)).booleanValue());      
    }
    Element elePreThrow = GNVBase.getSubElement(theElement, "XPRETHROW");
    if( elePreThrow != null ) {
      this.mPreThrowActions = new GNVActionList(getComponent(), elePreThrow);
    } else {
      this.mPreThrowActions = new GNVActionList(getComponent());
    }
    // Set after either branch, because a list read from XML would otherwise carry no description.
    this.mPreThrowActions.setDescription(PRE_THROW_ACTIONS_DESCR);
    // This conversion runs only when loading, so an expression saved by writeObjectToDOM is not
    // converted again on the next load.
    if (getComponent().getMajorVersionNumber() < 2 
        && GNVXObject.evaluateViaRhino() ) {
    // Components older than major version 2 need their aggregate expressions converted for Rhino.
      setErrorExpression( GNVBaseAction.replaceAggregate(getErrorExpression()));
    }
  }
  
  /** 
   * Write this object into the target element
   * 
   * @param theParentElement - the parent element
   */
  public Element writeObjectToDOM(Element theParentElement) {
    super.writeObjectToDOM(theParentElement);
    GNVBase.createCDataSection(theParentElement, "XTHROWEXPR", this.getErrorExpression());
    GNVBase.createCDataSection(theParentElement, "XTHROWCOND", this.getErrorCondition());
    // XFAULT is always written, so a reload restores the defaulted type and part name rather than
    // nulls.
    Element eleFault = GNVBase.createSubElement(theParentElement, TAG_FAULT, this.getFaultPartName());
    eleFault.setAttribute(TAG_TYPE, this.getFaultType());
    eleFault.setAttribute(TAG_EXPRESSION, new Boolean(this.isFaultIdExpression()).toString());
    Element elePreThrow = GNVBase.createSubElement(theParentElement, "XPRETHROW" );
    getPreThrowActions().writeObjectToDOM(elePreThrow);
    // Always returns null; callers must not rely on the return value.
    return null;
  }

  public GNVActionList getChildActionList() {
    // When doing an apply() this list is executed prior to throwing the exception.
    return getPreThrowActions();
  }

  /**
   * @return Returns the preThrowActions.
   */
  public GNVActionList getPreThrowActions() {
    return mPreThrowActions;
  }
  /**
   * @return Returns the errorExpression.
   */
  public String getErrorExpression() {
    return msErrorExpression;
  }
  /**
   * @param theErrorExpression The errorExpression to set.
   */
  public void setErrorExpression(String theErrorExpression) {
    this.msErrorExpression = theErrorExpression;
  }
  /**
   * @return Returns the errorCondition.
   */
  public String getErrorCondition() {
    return msErrorCondition;
  }
  /**
   * @param theErrorCondition The errorCondition to set.
   */
  public void setErrorCondition(String theErrorCondition) {
    this.msErrorCondition = theErrorCondition;
  }

  /**
   * Get the fault type, defaulting to system.
   */
  public String getFaultType() {
    // This getter fills in the default, so after the first call the field is never null.
    if (msFaultType == null) {
      msFaultType = "system";
    }
    return msFaultType;
  }

  /**
   * Is this a system fault?
   * @return true/false if this is a system fault
   */
  public boolean isSystemFault() {
    return ("system".equals(getFaultType()));
  }
  
  /**
   * Set the fault type
   * @param theFaultType
   */
  public void setFaultType(String theFaultType) {
    this.msFaultType = theFaultType;
  }
  
  /**
   * Whether the fault id is an expression
   * @return true if the fault id is an expression
   */
  public boolean isFaultIdExpression() {
    return mbFaultIdExpression;
  }
  
  /**
   * Set whether the fault id is an expression
   * @param theB true if the fault id is an expression
   */
  public void setFaultIdExpression(boolean theB) {
    mbFaultIdExpression = theB;
  }
  
  public String getFaultPartName() {
    if (msFaultPartName == null) {
      msFaultPartName = "_SystemFault";
    }
    return msFaultPartName;
  }
  
  public void setFaultPartName(String theFaultPartName) {
    this.msFaultPartName = theFaultPartName;
  }

  /**  
   * Build the description of this action.
   */
  public String getDescription() {
    StringBuffer text = new StringBuffer();
    // The condition text is left out when the condition is empty, but the expression part is
    // always appended after a single space.
    if ((msErrorCondition != null) && (!msErrorCondition.equals(""))) { //$NON-NLS-1$
      text.append(new GNVMessage("rt013058", new Object[] {"<PROPERTY Name=ErrorCondition>" + getErrorCondition() + "</PROPERTY>" }).getText()); //$NON-NLS-2$ //$NON-NLS-1$
    }
    text.append(" "); //$NON-NLS-1$
    text.append( (new GNVMessage("rt013059", new Object[] {this.getFaultPartName(), "<PROPERTY Name=ErrorExpression>" + getErrorExpression() + "</PROPERTY>"})).getText());  //$NON-NLS-1$ //$NON-NLS-2$
    return text.toString();
  }

  /**
   * Overridden to invoke the stuff that was nested within the
   * throw.
   * @throws GNVException
   */
  public void getECMAScript(StringBuffer buffer, int theLevel) throws GNVException {
    addDebugToDescription(buffer, theLevel);
    // An empty condition produces no script beyond the debug description, which matches apply()
    // doing nothing in that case.
    if ( isEnabledAction() 
        && getErrorCondition() != null 
        && getErrorCondition().length() != 0 ) {
      buffer.append("\n"); //$NON-NLS-1$
      GNVDefaultAction.setIndent(buffer, theLevel++);
      buffer.append("if( "); //$NON-NLS-1$
      buffer.append(getErrorCondition());
      buffer.append(" )\n"); //$NON-NLS-1$
      GNVDefaultAction.setIndent(buffer, theLevel - 1);
      buffer.append("{"); //$NON-NLS-1$
      buffer.append("\n"); //$NON-NLS-1$
      // theLevel was incremented above, so the nested actions are
      // indented one level deeper than the if statement.
      int nest = theLevel;
      // Pre-throw actions are emitted before the fault is set, one level deeper than the if.
      getPreThrowActions().getECMAScript(buffer, nest);
      buffer.append("\n"); //$NON-NLS-1$
      GNVDefaultAction.setIndent(buffer, theLevel);
      // The generated script finds this action again by its ID at run time, so the ID must resolve
      // within the component.
      buffer.append("theComponent.setFault(theComponent.findActionByID("); //$NON-NLS-1$
      buffer.append(getID());
      buffer.append("));\n"); //$NON-NLS-1$
      GNVDefaultAction.setIndent(buffer, theLevel);
      buffer.append("throw ERROR;\n"); //$NON-NLS-1$
      GNVDefaultAction.setIndent(buffer, theLevel - 1);
      buffer.append("}\n"); //$NON-NLS-1$      
    }
  }  

  /**
   * From the error id and error type create a fault 
   * @return newly created fault
   * @throws GNVException
   */
  public GNVFault createNewFault() throws GNVException {
    GNVFault fault = null;
    // If the fault part is the system fault part, then create a new system fault
    // otherwise create a fault for the named fault part
    Object errorType = null;
    String errorId = null;
    if (this.getErrorExpression() != null 
        && this.getErrorExpression().length() > 0) {
      // An empty expression leaves errorId null; the factories receive null rather than an empty
      // string.
      errorId = getComponent().evaluateExpression(this.getErrorExpression());
    }
    // The part name alone picks the factory; the fault type matters only for the system fault.
    if ("_SystemFault".equals(getFaultPartName())) {
      fault = GNVFaultFactory.createSystemFault(getComponent(), errorId, getFaultType(), 1);
    } else {
      fault = GNVFaultFactory.createFault( getComponent(), getFaultPartName(), errorId);
    }
    return fault;
  }

  /**
   * If the error condition evaluates to true, this runs the pre-throw
   * actions and throws an exception carrying the new fault.
   * 
   * @throws GNVException
   */
  public void apply() throws GNVException {
    if ( getErrorCondition() != null 
        && getErrorCondition().length() > 0) { 
      if( getComponent().evaluateBooleanExpression(getErrorCondition())) {
        GNVFault fault;
        Object errorType = null;
        // The order differs by fault kind. A system fault is created, evaluating the expression,
        // before the pre-throw actions run. A named fault is created after them, so their changes
        // are visible to the expression.
        if ("_SystemFault".equals(getFaultPartName())) {
          fault = createNewFault();
          getPreThrowActions().apply();
        } else {
          getPreThrowActions().apply();
          fault = createNewFault();
        }
        // The fault is passed both as the message argument and through setFault, so handlers can
        // read it without parsing the message.
        GNVRaiseErrorException e = new GNVRaiseErrorException(this, "rt002401", new Object[] { fault }); //$NON-NLS-1$
        e.setFault(fault);
        throw e;
      }
    }
 }

  public Object clone() {
    return new GNVThrowErrorAction(this);
  }
  
  /**
   * Exception thrown by the throw error action.
   *
   */
  static class GNVRaiseErrorException extends GNVException {
    private final GNVThrowErrorAction owner;
    public GNVRaiseErrorException(GNVThrowErrorAction theSource, String theMsg, Object[] theObjectArray) {
      super(theMsg, theObjectArray);
      this.owner = theSource;
    }
    /** Overridden to return the message only. 
     * @see java.lang.Object#toString()
    */  
    public String toString() {
      // Only the message is returned, without the class name that Throwable.toString would add.
      return getMessage();
    }
  }


}
