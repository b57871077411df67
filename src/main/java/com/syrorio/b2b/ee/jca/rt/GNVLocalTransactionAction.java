package com.syrorio.b2b.ee.jca.rt;

import com.syrorio.b2b.rt.GNVActionComponent;
import com.syrorio.b2b.rt.GNVBase;
import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.action.GNVDefaultAction;

import org.w3c.dom.Element;

/***
  * This class implements a local transaction action,
  * which begins, commits or rolls back a local transaction.
  */
public class GNVLocalTransactionAction extends GNVDefaultAction
{
	/**
	 * Holds "begin", "commit" or "rollback"; any other value makes apply do nothing and the
	 * description empty.
	 */
	private String msTranActionType = "";

	public GNVLocalTransactionAction(String actionTypeName, GNVActionComponent component)
	{
		super(actionTypeName, component);
	}
	public GNVLocalTransactionAction(GNVLocalTransactionAction fromAction)
	{
		super(fromAction.getActionTypeName(),fromAction);
		msTranActionType = fromAction.msTranActionType;
	}

	/***
	* Creates a new action.
	* @param actionElement  the document model representation of this action.
	**/
	public GNVLocalTransactionAction(String actionTypeName, GNVActionComponent component, Element actionElement)
	{
		super(actionTypeName, component, actionElement);
		// If LOCALTRANSACTION is absent the type may be null, and the later equals calls would
		// then throw.
		setTranActionType(GNVBase.getSubElementString(actionElement, "LOCALTRANSACTION"));
	}

	public Element writeObjectToDOM(Element actionElement)
	{
		super.writeObjectToDOM(actionElement);
		GNVBase.createSubElement(actionElement, "LOCALTRANSACTION", getTranActionType());
		// Returns null rather than the written element, so callers cannot chain on the result.
		return null;
	}
	/***
   	* Gets the value of LocalTransActionType
   	*/
	public String getTranActionType()
	{
			return msTranActionType;
	}
	/***
   	* Sets the value of LocalTransActionType
   	* @param aStringVal The new value for the msTranActionType
   	*/
	public void setTranActionType(String aStringVal)
	{
			msTranActionType = aStringVal;
	}
	/***
	* Applies the operation of this action: begins, commits or rolls back
	* the local transaction on the component's connection.
	**/
	public void apply() throws GNVException
	{
		// Assumes the component is a GNVAdapterComponent whose connection info is a
		// GNVAdapterConnection; otherwise the casts throw ClassCastException.
		GNVAdapterConnection myConnection = (GNVAdapterConnection)((GNVAdapterComponent)getComponent()).getConnectionInfo();
		if (getTranActionType().equals("begin"))
		{
			// Each branch initialises the adapter for this connection before acting on it.
			myConnection.getInitAdapter(getXObjectFactory()).begin(myConnection);
		}
		else if (getTranActionType().equals("commit"))
			myConnection.getInitAdapter(getXObjectFactory()).commit(myConnection);
		else if (getTranActionType().equals("rollback"))
			myConnection.getInitAdapter(getXObjectFactory()).rollback(myConnection);
	}

	/***
	* Gets a Clone of this action.
	* @return a clone.
	**/
	public Object clone()
	{
		return new GNVLocalTransactionAction(this);
	}

	public String getDescription()
	{
		String description = "";
		if (getTranActionType().equals("begin"))
			description = "Begin Local Transaction";
		else if (getTranActionType().equals("commit"))
			description = "Commit Local Transaction";
		else if (getTranActionType().equals("rollback"))
			description = "Rollback Local Transaction";
		return description;
	}
}
