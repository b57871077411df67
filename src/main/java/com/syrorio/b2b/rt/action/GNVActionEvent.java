/*
 * Holds an action, a type code for one of the four pre- or post-apply phases, and a consumed flag
 * that stays set until clearConsumed() resets it.
 */
package com.syrorio.b2b.rt.action;

public class GNVActionEvent {
	public static final int PRE_ACTION_APPLY         = 1;
	public static final int POST_ACTION_APPLY        = 2;	
	public static final int PRE_COMPONENT_APPLY      = 3;
	public static final int POST_COMPONENT_APPLY     = 4;
	private int miActionType;
	private IGNVGemAction mAction;
	boolean mbConsumed = false;
	
	/**
	 * Leaves the action null and the type 0, which matches none of the four phase codes, until the
	 * setters are called.
	 */
	public GNVActionEvent(){}

	public GNVActionEvent(IGNVGemAction action, int type) {
		miActionType = type;
		mAction = action;
	}
	
	public IGNVGemAction getAction(){
		return mAction;
	}
	
	public void setAction(IGNVGemAction action){
		mAction = action;
	}
	
	public void setType(int type){
		miActionType = type;		
	}
	
	public int getType(){
		return miActionType;		
	}
	
	public void consume(){
		mbConsumed = true;
	}
	
	public void clearConsumed(){
		mbConsumed = false;
	}
	
	public boolean isConsumed(){
		return mbConsumed;
	}
}
