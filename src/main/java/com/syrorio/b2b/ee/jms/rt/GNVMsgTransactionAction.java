package com.syrorio.b2b.ee.jms.rt;

import com.syrorio.b2b.rt.GNVActionComponent;
import com.syrorio.b2b.rt.GNVBase;
import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.action.GNVDefaultAction;

import org.w3c.dom.Element;

/**
 * Message Transaction class
 * This action begins, commits or rolls back a message transaction. 
 */
public class GNVMsgTransactionAction extends GNVDefaultAction {

	private String msTranActionType = "";
	
	/**
	 * GNVMsgTransactionAction constructor.
	 * @param actionTypeName java.lang.String
	 * @param component GNVActionComponent
	 */
	public GNVMsgTransactionAction(String actionTypeName,
			GNVActionComponent component) {
		super(actionTypeName, component);
	}

	
	/**
	 * GNVMsgTransactionAction copy constructor
	 */
	public GNVMsgTransactionAction(GNVMsgTransactionAction gnvTransAction) {
		super(gnvTransAction.getActionTypeName(), gnvTransAction);
		
		// The copy has the same transaction type, so clone reproduces begin, commit or rollback.
		msTranActionType = gnvTransAction.msTranActionType;
	}
	
	/**
	 * Constructs the action from its element.
	 * @param actionTypeName java.lang.String
	 * @param component GNVActionComponent
	 * @param actionElem org.w3c.dom.Element an action element
	 */
	public GNVMsgTransactionAction(String actionTypeName,
                                    GNVActionComponent component, Element actionElem) {
	
        super(actionTypeName, component, actionElem);
		// Get the transaction action type from the XML.
		setTranActionType(GNVBase.getSubElementString(actionElem, "MSGTRANSACTION"));
        
	}

	
	/**
	 * Writes the action to the DOM
	 */
	public Element writeObjectToDOM(Element parentElement) {
		super.writeObjectToDOM(parentElement);
		GNVBase.createSubElement(parentElement, "MSGTRANSACTION", getTranActionType());		
		// Writes into parentElement and always returns null.
		return null;
	}
	
	/**
	 * @return Returns the msTranActionType.
	 */
	public String getTranActionType() {
		return msTranActionType;
	}
	/**
	 * @param msTranActionType The msTranActionType to set.
	 */
	public void setTranActionType(String msTranActionType) {
		this.msTranActionType = msTranActionType;
	}
	
	/**
	 * Invokes the JMS message transactional action specified by this action
	 */
	public void apply() throws GNVException 
	{
		GNVMsgConnection connInfo = (GNVMsgConnection)((GNVMsgComponent)getComponent()).getConnectionInfo();
		// Matching is case-sensitive; any other type, including the empty default, does nothing. A
		// null type throws.
		if(getTranActionType().equals("begin")) {
			connInfo.getInitProvider(getXObjectFactory()).begin();
		} else if (getTranActionType().equals("commit")) {
			connInfo.getInitProvider(getXObjectFactory()).commit();
		} else if (getTranActionType().equals("rollback")) {
			connInfo.getInitProvider(getXObjectFactory()).rollback();
		}
	}
	
		
	/**
	 * Clones this object
	 */
	public Object clone() {
	
		return new GNVMsgTransactionAction(this);
	}
	

	/**
	 * Returns the description of the transaction action type
     *
     * @return String
	 */
	public String getDescription() 
	{
		// Unknown types give an empty description.
		String name = "";
		if(getTranActionType().equals("begin")) {
			name = "Begin Message Transaction";
		} else if (getTranActionType().equals("commit")) {
			name = "Commit Message Transaction";
		} else if (getTranActionType().equals("rollback")) {
			name = "Rollback Message Transaction";
		}

		return name;
	}
	

}
