package com.syrorio.b2b.ee.jdbc.rt;

import com.syrorio.b2b.rt.GNVActionComponent;
import com.syrorio.b2b.rt.GNVBase;
import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.action.GNVDefaultAction;

import org.w3c.dom.Element;

/**
 * A batch step of a JDBC component: start, execute or discard the component's one open batch.
 */
public class GNVBatchAction extends GNVDefaultAction {
  
  public static final int NULL_BATCH       = 0;
  public static final int CREATE_BATCH     = 1;
  public static final int EXECUTE_BATCH    = 2;
  public static final int DISCARD_BATCH    = 3;
  
  /**
   * Type of the action. One of the *_BATCH type values.
   */
  int                miBatchType = NULL_BATCH;
  
  /**
   * Passed on at CREATE_BATCH to choose how the new batch runs its statements.
   */
  boolean            mForceExecutionAsStatement = true;
  
  /**
   * Creates the action for the component
   * 
   * @param aComponent 
   */
  public GNVBatchAction(String actionTypeName, GNVActionComponent aComponent) {
    super(actionTypeName, aComponent);
    miBatchType = NULL_BATCH;
  }
  
  /**
   * Creates a copy of the action specified. This is the copy constructor
   * 
   * @param aAction
   */
  public GNVBatchAction(GNVBatchAction aAction) {
    super(aAction.getActionTypeName(), aAction);
    miBatchType = aAction.miBatchType;
    mForceExecutionAsStatement = aAction.mForceExecutionAsStatement;
  }
  
  public GNVBatchAction(String actionTypeName, GNVActionComponent aComponent, Element aElt) {
    super(actionTypeName, aComponent, aElt);
    setBatchActionType(GNVBase.getSubElementInt(aElt, "XBATCH"));
    // A missing XBATCH_AS_STATEMENT reads as true. Only the text false, in any case and with
    // surrounding spaces, turns it off.
    String tmp = GNVBase.getSubElementString(aElt, "XBATCH_AS_STATEMENT", "true");
    tmp = tmp.trim().toLowerCase();
    
    if (tmp.equals("false"))
      setExecutionAsStatement(false);
  }
  
  public Element writeObjectToDOM(Element aElt) {
    super.writeObjectToDOM(aElt);
    GNVBase.createSubElement(aElt, "XBATCH", Integer.toString(getBatchType()));
    // Written as true or false, the form the reading constructor expects.
    GNVBase.createSubElement(aElt, "XBATCH_AS_STATEMENT", new Boolean(isExecutingAsStatements()).toString());
    return(null);
  }
  /**
   * Gets the type of the action as one of the static types defined above
   * 
   * @return int the type of the action performed by the model
   */
  public int getBatchType() {
    return(miBatchType);
  }
  
  /**
   * Sets the type of the action.
   * 
   * @param batchActionType the batches action performed by the model
   */
  public void setBatchActionType(int batchActionType) {
    miBatchType = batchActionType;
  }
  
  /**
   * Valid only for actions of a GNVJDBCComponent, which checks whether a batch is open.
   */
  public void apply() throws GNVException {
    ((GNVJDBCComponent)getComponent()).batchActionPerformed(this);
  }
  
  public Object clone()  {
    return(new GNVBatchAction(this));
  }

  public String getDescription() {
    String desc;
    switch(getBatchType()) {
      case CREATE_BATCH:
        desc = "Start Batch";
        break;
      case EXECUTE_BATCH:
        desc = "Execute Batch (ends batch)";
        break;
      case DISCARD_BATCH:
        desc = "Discard batch (ends batch)";
        break;
      // NULL_BATCH and any unknown number read as Invalid Action; batchActionPerformed does
      // nothing for them.
      default:
        desc = "Invalid Action";
        break;
    }
    return(desc);
  }
  
  public boolean isExecutingAsStatements() {
    return mForceExecutionAsStatement;
  }

  public void setExecutionAsStatement(boolean bExecuteAsStatements) {
    mForceExecutionAsStatement = bExecuteAsStatements;
  }
  
  
}
