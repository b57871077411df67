/*
 * Models a switch block: an expression that the owning component evaluates at run time, an ordered
 * list of case elements that each hold an action list, and a default action list. apply compares
 * the evaluated string with each case's calculated value, in list order, and runs the first match,
 * or else the default list. mAllActionLists holds the cases' action lists followed by the default
 * list, and each constructor and setAllCases rebuilds it. The block writes itself under a
 * FUNC_SWITCH element, and the Element constructor reads it back.
 */
package com.syrorio.b2b.ee.sap.rt;

import com.syrorio.b2b.rt.GNVActionComponent;
import com.syrorio.b2b.rt.GNVBase;
import com.syrorio.b2b.rt.GNVBaseMessage;
import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.GNVXMLDocument;
import com.syrorio.b2b.rt.GNVXObject;
import com.syrorio.b2b.rt.action.GNVActionList;
import com.syrorio.b2b.rt.action.GNVBaseAction;
import com.syrorio.b2b.rt.action.GNVDefaultAction;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Vector;

import org.w3c.dom.Element;

/**
 * Switch action of the SAP Service component that selects a case by the evaluated expression.
 */
public class GNVSAPServiceSwitchAction extends GNVDefaultAction
{
	public static final String FUNCSWITCH  = "FUNC_SWITCH";
	public static final String FUNCEXPR	   = "FUNC_EXPR";
	public static final String FUNCCASE	   = "FUNC_CASE";
	public static final String FUNCDEFAULTCASE = "FUNC_DEFAULT_CASE";

	/**
	 * Looked up once, when the class loads. If the bundle lacks the key, the "Can't find message
	 * ID" text becomes the default list's description.
	 */
	public static final String CASE_DEFAULT = GNVSAPServiceMessage.getMsg("Default");

    public static final String SAPSERVICEREQUESTROOT = "SAPServiceRequest";
    public static final String SAPSERVICERESPONSEROOT = "SAPServiceResponse";
    
    /**
     * Returned by getSAPActionID. The service component maps both the request and the response
     * document names to this ID in its alias table.
     */
    public static final int SAPSERVICE_ACTION_ID = -2;

	private	String  								msExpr = "";
    private ArrayList<GNVSAPServiceCaseElement>		mAllCases = null;
	private	GNVActionList							mAllActionLists = null;
	private GNVSAPServiceActionList 				mDefaultActions = null;
    /**
     * Always equals this. It is passed to case elements and action lists as their owning switch.
     */
    private GNVSAPServiceSwitchAction               mSelfReference = null;

	public GNVSAPServiceSwitchAction(String actionType, GNVActionComponent actionComponent, String expression)
	{
		super(actionType, actionComponent);
		mSelfReference = this;

		setExpression(expression);

		// Set up the children
		mAllCases = new ArrayList<GNVSAPServiceCaseElement>();

        // A newly created switch has no cases, so mAllActionLists starts with the default list
        // only.
        mAllActionLists = new GNVActionList(actionComponent);

		// Set up default action list
		mDefaultActions = new GNVSAPServiceActionList( actionComponent, mSelfReference, null);

		mDefaultActions.setDescription(CASE_DEFAULT);
		mDefaultActions.setSwitchAction( this);
		mAllActionLists.addAction( mDefaultActions);
	}

	/**
	 * Copy used by clone. Each case from getCasesCopy is cloned again here and relinked, so that
	 * the case, its action list and the cloned default list all point at the new switch and not at
	 * the source.
	 */
	public GNVSAPServiceSwitchAction(GNVSAPServiceSwitchAction action)
	{
		super(action.getActionTypeName(), action);
        mSelfReference = this;

		setExpression(action.getExpression());

        mAllActionLists = new GNVActionList( action.getComponent());

        // Get switches from old case, and blend clones into new case
		mAllCases = new ArrayList<GNVSAPServiceCaseElement>( action.getCasesCopy());

		for (int i = 0; i < mAllCases.size(); i++)
		{
			GNVSAPServiceCaseElement myClone = (GNVSAPServiceCaseElement) mAllCases.get(i).clone();

			myClone.setSwitchAction(this);
			myClone.getActionList().setCaseElem(myClone);
			myClone.getActionList().setSwitchAction(this);
			mAllCases.set(i, myClone);
			mAllActionLists.addAction(myClone.getActionList());
		}

        mDefaultActions = (GNVSAPServiceActionList) action.getDefaultActionList().clone();
		mDefaultActions.setSwitchAction(this);
		mAllActionLists.addAction(mDefaultActions);
	}

	/**
	 * Rebuilds a saved switch. If no FUNC_SWITCH child exists, no expression, cases or default
	 * list are read.
	 */
	public GNVSAPServiceSwitchAction(String actionType, GNVActionComponent actionComponent, Element el)
	{
		super(actionType, actionComponent, el);

		mSelfReference = this;
        mAllCases = new ArrayList<GNVSAPServiceCaseElement>();
		mAllActionLists = new GNVActionList( actionComponent);

		GNVSAPServiceCaseElement  	caseElem = null;

		// Now process the elements in this 
		Element elSwitch = GNVBase.getSubElement(el, FUNCSWITCH);

		if (elSwitch != null)
		{
			setExpression(GNVBase.getSubElementString(elSwitch, FUNCEXPR));

			Vector caseElems = new Vector();
			GNVXMLDocument.getChildNodes(elSwitch, FUNCCASE, caseElems);

			caseElem = null;
			for (int i = 0; i < caseElems.size(); i++)
			{
				// Cases are added in document order, which is also the order in which apply tests
				// them.
				caseElem = new GNVSAPServiceCaseElement((Element) caseElems.get(i), mSelfReference);

				mAllCases.add(caseElem);
				// Each case list's description is built from message rtSAPSERVICE000402 with the
				// case's value expression as its token.
				GNVBaseMessage gMsg = new GNVSAPServiceMessage("rtSAPSERVICE000402",  new Object[] {caseElem.getValueExpression()});
				caseElem.getActionList().setDescription( gMsg.getText());
				mAllActionLists.addAction(caseElem.getActionList());
			}

			Element defaultElem = GNVBase.getSubElement(elSwitch, FUNCDEFAULTCASE);
			if (defaultElem != null)
			{
				mDefaultActions = new GNVSAPServiceActionList( actionComponent, defaultElem, mSelfReference, null);

				mDefaultActions.setDescription(CASE_DEFAULT);
				mDefaultActions.setSwitchAction( this);
				mAllActionLists.addAction(mDefaultActions);
			}
		}

		// If this is from a < 2.0 component, convert the expression
		// when evaluating via Rhino.
		if ( getComponent().getMajorVersionNumber() < 2 )
		{
			getComponent();
			if (GNVXObject.evaluateViaRhino() )
				setExpression(GNVBaseAction.replaceAggregate(getExpression()));
		}
	}

	/**
	 * Writes the expression as CDATA, then the cases in list order, then the default list under
	 * FUNC_DEFAULT_CASE. This matches the layout that the Element constructor reads, so case order
	 * survives a round trip. Returns the new switch element, not el.
	 */
	public Element writeObjectToDOM(Element el)
	{
		super.writeObjectToDOM(el);

		GNVSAPServiceCaseElement caseElem;

		// Add the child case elems
		Element elSwitch = GNVBase.createSubElement(el, FUNCSWITCH);

		GNVBase.createCDataSection( elSwitch, FUNCEXPR, getExpression());

		for (int i = 0; i < mAllCases.size(); i++)
		{
			caseElem = (GNVSAPServiceCaseElement) mAllCases.get(i);
			caseElem.writeObjectToDOM(elSwitch);
		}

		// Add default
		Element defaultElem = GNVBase.createSubElement(elSwitch, FUNCDEFAULTCASE);
		if (defaultElem != null)
			mDefaultActions.writeObjectToDOM(defaultElem);

		return elSwitch;
	}

	/**
	 * Holds the same case objects, not copies; changes made through the vector's elements affect
	 * this switch.
	 */
	public Vector getAllCasesVector()
	{
		Vector holder = new Vector();
		Iterator it = mAllCases.iterator();
		while ( it.hasNext())
			holder.add( it.next());

		return(holder);
	}

	/**
	 * Each clone's action list is pointed at that clone and at this switch. The copy constructor
	 * relinks them to the new switch afterwards.
	 */
	public Vector getCasesCopy()
	{
		Vector newList = new Vector();

		// Loop through the cases and clone the GNVSAPServiceCaseElement
		for (int i = 0; i < mAllCases.size(); i++)
		{
			GNVSAPServiceCaseElement myClone = (GNVSAPServiceCaseElement) ((GNVSAPServiceCaseElement) mAllCases.get(i)).clone();
			myClone.getActionList().setCaseElem( myClone);
			myClone.getActionList().setSwitchAction(this);

			newList.add( myClone );
		}
		return(newList);
	}

    /**
     * Finds the first case whose SAP action ID equals iCaseNum, or returns null. The service
     * component calls it with its current case number.
     */
    public IGNVSAPActionObject getCaseByNumber(int iCaseNum)
    {
		IGNVSAPActionObject element = null;

		for (IGNVSAPActionObject  caseElem : mAllCases)
		{
			if (caseElem.getSAPActionID() == iCaseNum)
			{
				element = caseElem;
				break;
			}
		}

        return element;
    }

	/**
	 * Takes the given case objects themselves, not copies. It then clears and rebuilds
	 * mAllActionLists: each case's list, with a freshly generated description, and the default
	 * list last, so the lists stay in step with mAllCases.
	 */
	public void setAllCases(Vector allCases)
	{
		mAllCases.clear();

		GNVSAPServiceCaseElement caseElem = null;
		Enumeration en = allCases.elements();
		while (en.hasMoreElements())
		{
			caseElem = (GNVSAPServiceCaseElement) en.nextElement();
			caseElem.setSwitchAction(this);
			mAllCases.add(caseElem);
		}

		// Rebuild the action lists from the cases.
		mAllActionLists.getActionArray().clear();
		caseElem = null;
		GNVBaseMessage gMsg = null;
		for (int i = 0; i < mAllCases.size(); i++)
		{
			caseElem = (GNVSAPServiceCaseElement) mAllCases.get(i);
			gMsg = new GNVSAPServiceMessage("rtSAPSERVICE000402",  new Object[] {caseElem.getValueExpression()});
			caseElem.getActionList().setDescription( gMsg.getText());
			mAllActionLists.addAction(caseElem.getActionList());
		}

		mAllActionLists.addAction( mDefaultActions);
	}

	public GNVSAPServiceActionList getDefaultActionList()
	{
		return mDefaultActions;
	}

	public String getSourceExpression()
	{
		return msExpr;
	}

	public GNVActionList getAllActions()
	{
		return mAllActionLists;
	}

	public GNVActionList getChildActionList()
	{
		return getAllActions();
	}

	/**
	 * Evaluates the expression once and compares it with equals, so matches are exact and
	 * case-sensitive. Example: if the value is "Y" and the cases hold "X", "Y" and "Y", only the
	 * second case runs, because the loop stops at the first match. The default list runs only when
	 * no case matches.
	 */
	public void apply() throws GNVException
	{
		boolean	 bFound = false;
		GNVSAPServiceCaseElement		caseElem = null;
		String sTakenValue = getComponent().evaluateExpression(getExpression());

		for (GNVSAPServiceCaseElement pCurr : mAllCases)
		{
			caseElem = pCurr;

			if (sTakenValue.equals(caseElem.getCalculatedValue()) )
			{
				bFound = true;
				caseElem.apply();
				break;
			}
		}

		if (bFound == false)
		{
			// Have not fallen through to any case
			mDefaultActions.apply();
		}
	}

	public String getExpression()
	{
		return msExpr;
	}

	public void setExpression(String msExpr)
	{
		this.msExpr = msExpr;
	}

    /**
     * Wraps the expression in PROPERTY markup and passes that string as the token of message
     * rtSAPSERVICE000401.
     */
    public String getDescription()
    {
		StringBuffer sbPrImpl = new StringBuffer("<PROPERTY Name=Expression>");
		sbPrImpl.append(getExpression());
		sbPrImpl.append("</PROPERTY>");

		GNVSAPServiceMessage gMsg = new GNVSAPServiceMessage("rtSAPSERVICE000401",  new Object[] {sbPrImpl.toString()});

		return( gMsg.getText() );
    }

	public Object clone()
	{
		return( new GNVSAPServiceSwitchAction(this) );
	}
	
	public boolean canDisplayRoot()
	{
		return false;
	}

	/**
	 * True only when the component's action tree holds more than one switch action. With a count
	 * of 1 it returns false, so the last switch cannot be deleted.
	 */
	public boolean isDeletableAction()
	{
		boolean bReturn = false;

		GNVSAPServiceComponent sapComp = (GNVSAPServiceComponent) getComponent();

		if ( sapComp.getSAPServiceSwitchCount() > 1)
			bReturn =  true;

		return bReturn;
	}

	/**
	 * The service component filters this name and the response name out of the document lists it
	 * shows.
	 */
	public String getRequestDocName()
	{
		return SAPSERVICEREQUESTROOT;
	}

	public String getResponseDocName()
	{
		return SAPSERVICERESPONSEROOT;
	}

	/**
	 * Return the component cast to GNVSAPServiceComponent class.
	 */
	public GNVSAPServiceComponent getSAPComponent()
	{
		return (GNVSAPServiceComponent) getComponent();
	}
	
	/**
	 * Return the ID used by the SAP Service Component.
	 */
	public int getSAPActionID()
	{
		return SAPSERVICE_ACTION_ID;
	}
}
