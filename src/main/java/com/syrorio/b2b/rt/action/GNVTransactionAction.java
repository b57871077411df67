/*
 * Runs one transaction operation (begin, commit, rollback or set-rollback-only) through the
 * transaction manager from the XObject factory. The operation is chosen by an int code that is
 * saved in an XTRANSACTION sub-element. apply first sends a BEFORE GNVTransactionActionEvent to
 * the owning component, which decides whether the operation runs, and then sends the same event
 * marked AFTER.
 */
package com.syrorio.b2b.rt.action;

import com.syrorio.b2b.rt.GNVActionComponent;
import com.syrorio.b2b.rt.GNVBase;
import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.GNVMessage;
import com.syrorio.b2b.rt.IGNVTransactionManager;

import org.w3c.dom.Element;

/**
 * The transaction action performs transactional tasks for the
 * runtime: begin, commit and rollback.
 * There is also a <i>SETROLLBACKONLY</i> action.  The operations are
 * performed through the <b>IGNVTransactionManager</b> of the runtime.
 * 
 */
public class GNVTransactionAction extends GNVDefaultAction {
  
  // Transaction types on the transaction action.
  public static final int NULL_TRANSACTION = 0;
  /**
   * These codes are saved to XML as plain integers, so changing a value changes what saved actions
   * do.
   */
  public static final int BEGIN_TRANSACTION = 1;
  public static final int COMMIT_TRANSACTION = 2;
  public static final int ROLLBACK_TRANSACTION = 3;
  public static final int SETROLLBACKONLY = 4;
    
  int miTranActionType = BEGIN_TRANSACTION;
    
  public GNVTransactionAction( String thenodeTypeName, GNVActionComponent theComponent) {
    super( thenodeTypeName, theComponent);
    // This replaces the BEGIN_TRANSACTION default, so a new action does no operation until its
    // type is set.
    miTranActionType = NULL_TRANSACTION;
  }
  
  public GNVTransactionAction(GNVTransactionAction theSource) {
    super( theSource.getActionTypeName(), theSource);
    this.miTranActionType = theSource.miTranActionType;
  }
  
  public GNVTransactionAction( String theNodeTypeName, GNVActionComponent theComponent, Element theElement) {
    super( theNodeTypeName, theComponent, theElement);
    // Reads back the integer that writeObjectToDOM wrote, for example 2 for commit.
    int type =  GNVBase.getSubElementInt(theElement, "XTRANSACTION");
    this.setTranActionType(type);
  }
  
  public Element writeObjectToDOM(Element theParentElement)  {
    super.writeObjectToDOM(theParentElement);
    // Saved as a decimal string, for example "3" for ROLLBACK_TRANSACTION.
    GNVBase.createSubElement(theParentElement, "XTRANSACTION", Integer.toString(this.getTranActionType()));
    return null;    
  }
    
  /**
   * @return Returns the tranType.
   */
  public int getTranActionType() {
    return miTranActionType;
  }
  /**
   * @param theType to set Tran action type values  
   *
   */
  public void setTranActionType(int theType) {
    // The value is not checked here; an unknown code only fails in apply, and getDescription gives
    // it the fallback message.
    miTranActionType = theType;
  }
  
  /**
   * Get the transaction manager and perform the operation.
   * @throws GNVException
   */
  public void apply() throws GNVException  { 
    IGNVTransactionManager manager = getXObjectFactory().getTransactionManager();
    // With no manager the action fails with rt005101 before any event is sent.
    if (manager == null) {
      throw new GNVException("rt005101"); //$NON-NLS-1$
    }
    GNVActionComponent component = this.getComponent();
    // The same event object is used for both phases; only its sequence changes before the second
    // call.
    GNVTransactionActionEvent event = new GNVTransactionActionEvent( this, this.miTranActionType, GNVTransactionActionEvent.BEFORE);
    // If the component returns false, the operation is skipped but the AFTER event is still sent.
    if ( component.transactionActionPerformed(event)) {
      switch(this.miTranActionType) {
        case GNVTransactionAction.BEGIN_TRANSACTION :
            manager.begin();
            break;
        case GNVTransactionAction.COMMIT_TRANSACTION :
            manager.commit();
            break;
        case GNVTransactionAction.ROLLBACK_TRANSACTION :
            manager.rollback();
            break;
        case GNVTransactionAction.SETROLLBACKONLY :
            manager.setRollbackOnly();
            break;
        // NULL_TRANSACTION (0) lands here as well, so an action left at its initial type fails
        // with rt005102 whenever the component lets it run.
        default:
            throw new GNVException("rt005102"); //$NON-NLS-1$
      }
    }
    // The AFTER event is reached only if the operation did not throw, and the component's return
    // value is ignored this time.
    event.setEventSequence(GNVTransactionActionEvent.AFTER);
    component.transactionActionPerformed(event);
  }
  
  public Object clone() {
    return new GNVTransactionAction(this);
  }
  
  public String getDescription() {
    String descr;
    switch(getTranActionType()) {
      case GNVTransactionAction.BEGIN_TRANSACTION :
        descr = GNVMessage.getMsg("rt013061");
      break;
      case GNVTransactionAction.COMMIT_TRANSACTION :
        descr = GNVMessage.getMsg("rt013062");        
      break;
      case GNVTransactionAction.ROLLBACK_TRANSACTION :
        descr = GNVMessage.getMsg("rt013063");        
      break;
      case GNVTransactionAction.SETROLLBACKONLY :
        descr = GNVMessage.getMsg("rt013064");        
      break;
      default :
        // NULL_TRANSACTION and any unknown code share this fallback description.
        descr = GNVMessage.getMsg("rt011065");        
    }
    return descr;
  }
}
