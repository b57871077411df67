/*
 * Holds the switch's cases in order plus a list of default actions, reads them from and writes
 * them as CASE elements and one ADAPTER_DEFAULT_CASE element under an ADAPTER_SWITCH element, and
 * at run time applies the first case that matches the request. buildActionLists rebuilds the
 * combined child list (each case, then the default list) and runs after every change to the cases:
 * in each constructor and in setAllCases. Each case keeps a reference back to its switch, which
 * copying and setAllCases point at this instance.
 */
package com.syrorio.b2b.ee.jca.rt;

import com.syrorio.b2b.rt.GNVActionComponent;
import com.syrorio.b2b.rt.GNVBase;
import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.GNVXMLDocument;
import com.syrorio.b2b.rt.action.GNVActionList;
import com.syrorio.b2b.rt.action.GNVDefaultAction;

import java.util.Vector;

import org.w3c.dom.Element;

/**
 * Switch action of the adapter service component: runs the first case that takes the request in
 * the ServiceRequest document, or the default actions when none does.
 */
public class GNVAdapterServiceSwitchAction extends GNVDefaultAction
{
	public static final String ADAPTER_SWITCH = "ADAPTER_SWITCH";
	public static final String CASE = "CASE";
	public static final String ADAPTER_DEFAULT_CASE = "ADAPTER_DEFAULT_CASE";
	public static final String SERVICEREQUESTROOT = "ServiceRequest";
	public static final String SERVICERESPONSEROOT = "ServiceResponse";
	/**
	 * ID of the switch action itself; the component maps both service documents to it.
	 */
	public static final int ADAPTERSERVICE_ACTION_ID = -2;

	/**
	 * Cases in switch order; apply tries them from the first, and a case's index here is what its
	 * own apply reports to the component as the current case number.
	 */
	private Vector mAllCases = new Vector();
	/**
	 * Actions run when no case matches; kept as the ADAPTER_DEFAULT_CASE element.
	 */
	private GNVAdapterActionList mDefaultActions = null;
	/**
	 * Child list of the switch, rebuilt by buildActionLists with the cases first and the default
	 * list last.
	 */
	private GNVActionList mAllActionLists = null;
	private boolean mbNewAction = false;

	public GNVAdapterServiceSwitchAction(String actionType, GNVActionComponent component)
	{
		super(actionType, component);
		// Only this constructor marks the switch as new; the copy constructor carries the flag
		// over and the DOM constructor leaves it false.
		mbNewAction = true;
		mDefaultActions = new GNVAdapterActionList(component);
		buildActionLists();
	}

	public GNVAdapterServiceSwitchAction(String actionType, GNVActionComponent component, Element el)
	{
		super(actionType, component, el);
		Element elSwitch = GNVBase.getSubElement(el, ADAPTER_SWITCH);
		Vector caseElems = new Vector();
		Element defaultElem = null;
		if (elSwitch != null)
		{
			// With no ADAPTER_SWITCH element the switch gets no cases and an empty default list;
			// otherwise the CASE children are numbered in document order from 1, e.g. three
			// children get 1, 2 and 3.
			GNVXMLDocument.getChildNodes(elSwitch, CASE, caseElems);
			defaultElem = GNVBase.getSubElement(elSwitch, ADAPTER_DEFAULT_CASE);
		}
		for (int i = 0; i < caseElems.size(); i++)
		{
			GNVAdapterServiceCaseElement caseElem = new GNVAdapterServiceCaseElement(this, (Element) caseElems.get(i));
			caseElem.setCaseNumber(i + 1);
			mAllCases.add(caseElem);
		}
		mDefaultActions = defaultElem == null ? new GNVAdapterActionList(component)
				: new GNVAdapterActionList(component, defaultElem);
		buildActionLists();
	}

	public GNVAdapterServiceSwitchAction(GNVAdapterServiceSwitchAction action)
	{
		super(action.getActionTypeName(), action);
		mbNewAction = action.mbNewAction;
		for (int i = 0; i < action.mAllCases.size(); i++)
		{
			// Each case is cloned and pointed at this copy, so its request and response document
			// names and its index come from the new switch rather than the one copied.
			GNVAdapterServiceCaseElement caseElem = (GNVAdapterServiceCaseElement) ((GNVAdapterServiceCaseElement) action.mAllCases.get(i)).clone();
			caseElem.setSwitchAction(this);
			mAllCases.add(caseElem);
		}
		mDefaultActions = (GNVAdapterActionList) action.mDefaultActions.clone();
		buildActionLists();
	}

	private void buildActionLists()
	{
		mAllActionLists = new GNVActionList(getComponent());
		for (int i = 0; i < mAllCases.size(); i++)
			mAllActionLists.addAction((GNVAdapterServiceCaseElement) mAllCases.get(i));
		// The default list's description is set again from the bundle on each rebuild.
		mDefaultActions.setDescription(new GNVAdapterServiceMessage("rtJCASERVICE000403").getText());
		mAllActionLists.addAction(mDefaultActions);
	}

	public Element writeObjectToDOM(Element el)
	{
		// The action's own data is written into el first; the element returned is the new
		// ADAPTER_SWITCH child, not el.
		super.writeObjectToDOM(el);
		Element elSwitch = GNVBase.createSubElement(el, ADAPTER_SWITCH);
		for (int i = 0; i < mAllCases.size(); i++)
			((GNVAdapterServiceCaseElement) mAllCases.get(i)).writeObjectToDOM(GNVBase.createSubElement(elSwitch, CASE), true);
		mDefaultActions.writeObjectToDOM(GNVBase.createSubElement(elSwitch, ADAPTER_DEFAULT_CASE));
		return elSwitch;
	}

	/**
	 * Runs the first case that takes the request, else the default actions; only a case's
	 * response is sent back.
	 */
	public void apply() throws GNVException
	{
		((GNVAdapterComponent) getComponent()).removeDocument(getResponseDocName());
		// When no request document is found the record holds a null document, and the cases are
		// still asked with it.
		GNVXMLDocument requestDoc = getComponent().findOrCreateDocument(getRequestDocName(), false);
		IGNVRecord request = new GNVBaseRecord(getRequestDocName(), requestDoc == null ? null : requestDoc.getDocument());
		for (int i = 0; i < mAllCases.size(); i++)
		{
			GNVAdapterServiceCaseElement caseElem = (GNVAdapterServiceCaseElement) mAllCases.get(i);
			// First match wins: with cases 1 to 3 where cases 2 and 3 both match, only case 2
			// runs, and the default list runs only when none matches.
			if (caseElem.isMatch(request))
			{
				caseElem.apply();
				return;
			}
		}
		mDefaultActions.apply();
	}

	/**
	 * A copy of the list of cases, in their order; setAllCases makes a changed list the switch's.
	 */
	public Vector getAllCasesVector()
	{
		// A new Vector, so reordering or removing entries in it leaves the switch unchanged until
		// the vector is passed to setAllCases.
		return new Vector(mAllCases);
	}

	public void setAllCases(Vector allCases)
	{
		// The vector is copied, each case is repointed at this switch and the child list rebuilt;
		// case numbers are not reassigned here.
		mAllCases = new Vector(allCases);
		for (int i = 0; i < mAllCases.size(); i++)
			((GNVAdapterServiceCaseElement) mAllCases.get(i)).setSwitchAction(this);
		buildActionLists();
	}

	/**
	 * Whether the switch was made new rather than read back from the component.
	 */
	public boolean isNewAction()
	{
		return mbNewAction;
	}

	/**
	 * The case at that position, or null.
	 */
	public IGNVAdapterActionObject getCaseByNumber(int caseNum)
	{
		// Takes a zero-based index, unlike the case numbers given on reading, which start at 1;
		// any index outside 0 to size minus 1 gives null.
		return caseNum >= 0 && caseNum < mAllCases.size() ? (IGNVAdapterActionObject) mAllCases.get(caseNum) : null;
	}

	public GNVActionList getChildActionList()
	{
		return mAllActionLists;
	}

	public String getDescription()
	{
		// The case count is passed as text, e.g. "2" for a switch with two cases.
		return new GNVAdapterServiceMessage("rtJCASERVICE000401", new Object[] {Integer.toString(mAllCases.size())}).getText();
	}

	public Object clone()
	{
		return new GNVAdapterServiceSwitchAction(this);
	}

	public boolean canDisplayRoot()
	{
		return false;
	}

	public String getRequestDocName()
	{
		return SERVICEREQUESTROOT;
	}

	public String getResponseDocName()
	{
		return SERVICERESPONSEROOT;
	}

	public int getAdapterActionID()
	{
		return ADAPTERSERVICE_ACTION_ID;
	}
}
