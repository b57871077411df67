/*
 * Event for a change to an action list. It carries the action model, the affected action and one
 * of the type codes ADD_ACTION, MODIFY_ACTION or DELETE_ACTION.
 */
package com.syrorio.b2b.rt.action;

import com.syrorio.b2b.rt.GNVActionComponent;

public class GNVGemActionListEvent
{
  private GNVActionModel mActionModel;
  private IGNVGemAction mAction;
  private int miType;
  
  
  public static final int ADD_ACTION     = 1;
  public static final int MODIFY_ACTION  = 2;
  public static final int DELETE_ACTION  = 3;

  public GNVGemActionListEvent(GNVActionModel actionModel, IGNVGemAction action, int newType){
    mActionModel = actionModel;
    mAction = action;
    miType = newType;
  }
  
  
  /**
   * Asks the stored action model for its component on each call.
   */
  public GNVActionComponent getComponent(){
    return mActionModel.getComponent();
  }
  
  
  public IGNVGemAction getAction(){
    return mAction;
  }
  public int getType(){
    return miType;
  }

  
}
