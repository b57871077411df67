package com.syrorio.b2b.rt.action.factory;

import com.syrorio.b2b.rt.GNVActionComponent;
import com.syrorio.b2b.rt.action.GNVActionList;
import com.syrorio.b2b.rt.action.GNVTodoAction;
import com.syrorio.b2b.rt.action.IGNVGemAction;

import java.util.Iterator;

public class GNVTodoActionFactory extends 
  GNVBaseActionFactory implements IGNVInstallableActionFactory{
 
  public GNVTodoActionFactory(){
    setActionTypeName("todoaction");
  }

  public IGNVGemAction createAction(GNVActionComponent pComponent){
    return new GNVTodoAction(getActionTypeName(), pComponent, "", "");
  }
  public IGNVGemAction createAction(GNVActionComponent pComponent, org.w3c.dom.Element pElement){
    return new GNVTodoAction(getActionTypeName(), pComponent, pElement);    
  }

 
	/********************************************************
	 * Look recursively through a action list to find the item
	 */  
  static public IGNVGemAction findTodoItem(GNVActionList pActionList, String pItemId){

    for (Iterator i = pActionList.getActionIterator(); i.hasNext(); ){
      IGNVGemAction action = (IGNVGemAction) i.next();
      String name = action.getActionTypeName();
      // The cast to GNVTodoAction relies on the type name string, not an instanceof check. A null
      // pItemId never matches, because equals(null) is false.
      if ("todoaction".equals(name)){
        GNVTodoAction todo = (GNVTodoAction) action;
        if ( todo.getItemId().equals(pItemId) ){
          return action;
        }
      }else if ("listaction".equals(name) ){
        IGNVGemAction retAction = findTodoItem((GNVActionList) action, pItemId);
        if (retAction != null){
          return retAction;
        }
      }else {
        // Any other action is searched through its child list when it has one; a null list is
        // skipped.
        GNVActionList list = action.getChildActionList();
        if (list != null){
          IGNVGemAction retAction = findTodoItem(list, pItemId);
          if (retAction != null){
            return retAction;
          }
        }
      }
    }
    // Reached on an empty list or when nothing in the tree matches.
    return null;
  }

}
