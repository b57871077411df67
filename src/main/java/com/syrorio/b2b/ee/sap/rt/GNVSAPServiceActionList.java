package com.syrorio.b2b.ee.sap.rt;

import com.syrorio.b2b.rt.GNVActionComponent;
import com.syrorio.b2b.rt.action.IGNVGemAction;

import org.w3c.dom.Element;

/**
 * Action list for one case of an SAP service switch. It keeps a link to its switch and to the case
 * element that owns it, so that edits go to the switch.
 */
public class GNVSAPServiceActionList extends GNVSAPActionList
{
	/** Action in which the case element is defined */
	private GNVSAPServiceSwitchAction mSwitchAction = null;

	/** Case element that owns this action list */
	private GNVSAPServiceCaseElement mCaseElem = null; 

	public GNVSAPServiceActionList(GNVActionComponent comp, GNVSAPServiceSwitchAction switchAction, GNVSAPServiceCaseElement caseElem)
	{
		super(comp);
		mSwitchAction = switchAction;
		mCaseElem = caseElem;
	}

	/**
	 * Copy constructor. The copy shares the same switch and case element objects. The case element
	 * copy constructor relinks the case afterwards.
	 */
	public GNVSAPServiceActionList(GNVSAPServiceActionList actionList)
	{
		super(actionList);
		mSwitchAction = actionList.getSwitchAction();
		mCaseElem = actionList.getCaseElem();
	}

	public GNVSAPServiceActionList(GNVActionComponent comp, Element actionListElem, GNVSAPServiceSwitchAction switchAction, GNVSAPServiceCaseElement caseElem)
	{
		// The setters run after the superclass has read the XML, so both links are null while
		// super runs.
		super(comp, actionListElem);
		setSwitchAction(switchAction);
		setCaseElem(caseElem);
	}
	public Object clone() 
	{
		return new GNVSAPServiceActionList(this);
	}

	/**
	 * Override of this method for the SAPService case elements is such that
	 * they can never be deleted.
	 */
     public boolean isDeletableAction()
     {
     	return false;
     }
     
	public GNVSAPServiceCaseElement getCaseElem()
	{
		return mCaseElem;
	}

	public void setCaseElem(GNVSAPServiceCaseElement caseElem)
	{
		mCaseElem = caseElem;
	}

	public GNVSAPServiceSwitchAction getSwitchAction()
	{
		return mSwitchAction;
	}

	public void setSwitchAction(GNVSAPServiceSwitchAction switchAction)
	{
		mSwitchAction = switchAction;
	}

     
     /**
      * Override of the getEditableAction to force the edit of the 
      * switch instead of the case element item
      */
	public IGNVGemAction getEditableAction()
	{
		// Returns the switch rather than this list, so editing a case always opens the owning
		// switch.
		return mSwitchAction;
	}

}
