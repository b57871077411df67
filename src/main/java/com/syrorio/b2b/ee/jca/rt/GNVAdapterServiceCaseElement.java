package com.syrorio.b2b.ee.jca.rt;

import com.syrorio.b2b.rt.GNVBase;
import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.GNVXMLDocument;
import com.syrorio.b2b.rt.action.GNVActionList;
import com.syrorio.b2b.rt.action.IGNVGemAction;
import com.syrorio.b2b.rt.util.GNVMsgDebug;

import java.util.Comparator;

import org.w3c.dom.Element;

/**
 * One case of an adapter service switch: an adapter action whose expression (or, without one, the
 * service adapter) decides whether a request is its, and whose actions map the ServiceRequest
 * document to the ServiceResponse document. Cases are sorted by their case number (their place
 * in the switch); the alias and the expression flag are kept in the interaction info.
 */
public class GNVAdapterServiceCaseElement extends GNVBaseAdapterAction implements Comparator
{
	public static final String ADAPTER_SERVICE_CASE = "ADAPTER_SERVICE_CASE";

	private GNVAdapterServiceSwitchAction mSwitchAction = null;
	private int miCaseNumber = 0;

	/**
	 * A new case of the switch, with the elements its adapter gives an action, its expression and
	 * the DYNAMICCOMP flag of its function.
	 */
	public GNVAdapterServiceCaseElement(GNVAdapterServiceSwitchAction switchAction)
	{
		super(ADAPTER_SERVICE_CASE, switchAction.getComponent());
		mSwitchAction = switchAction;
		try
		{
			getGNVAdapter().addAdapterElements(this);
		}
		catch (GNVException e)
		{
			GNVMsgDebug.printError(new GNVAdapterMessage("rtJCA000901"));
		}
		// A failure to add the adapter elements is only logged, so construction still completes
		// and both sub elements are always created.
		GNVBase.createSubElement(getInteractionInfoElement(), "DYNAMICCOMP");
		GNVBase.createSubElement(getInteractionInfoElement(), "EXPRESSION");
	}

	public GNVAdapterServiceCaseElement(GNVAdapterServiceSwitchAction switchAction, Element caseElem)
	{
		super(ADAPTER_SERVICE_CASE, switchAction.getComponent(), caseElem);
		mSwitchAction = switchAction;
	}

	public GNVAdapterServiceCaseElement(GNVAdapterServiceCaseElement caseElem)
	{
		super(caseElem, true);
		mSwitchAction = caseElem.mSwitchAction;
		miCaseNumber = caseElem.miCaseNumber;
	}

	public int compare(Object a, Object b)
	{
		// Orders by case number alone, so two cases with the same number compare equal.
		// Integer.compare avoids the overflow a subtraction would give at extreme values.
		return Integer.compare(((GNVAdapterServiceCaseElement) a).miCaseNumber, ((GNVAdapterServiceCaseElement) b).miCaseNumber);
	}

	public int getCaseNumber()
	{
		return miCaseNumber;
	}

	public void setCaseNumber(int caseNumber)
	{
		miCaseNumber = caseNumber;
	}

	public String getCaseAlias()
	{
		return GNVBase.getSubElementString(getInteractionInfoElement(), "CASEALIAS", "");
	}

	public void setCaseAlias(String alias)
	{
		setInfo("CASEALIAS", alias);
	}

	/**
	 * Whether the case's expression decides (true, the default) or the service adapter does.
	 */
	public void setExprFlag(boolean flag)
	{
		setInfo("EXPRFLAG", String.valueOf(flag));
	}

	private void setInfo(String name, String value)
	{
		Element info = getInteractionInfoElement();
		Element elem = GNVBase.getSubElement(info, name);
		// An existing sub element is updated in place, so calling setInfo again never adds a
		// second element of the same name.
		if (elem == null)
			GNVBase.createSubElement(info, name, value);
		else
			GNVXMLDocument.setNodeStringValue(elem, value);
	}

	public void setSwitchAction(GNVAdapterServiceSwitchAction switchAction)
	{
		mSwitchAction = switchAction;
	}

	/**
	 * Whether this case takes the request: the case's expression, with :name parts evaluated,
	 * must evaluate to true; a case without an expression asks the service adapter.
	 */
	public boolean isMatch(IGNVRecord request) throws GNVException
	{
		if (isExpr())
			return Boolean.valueOf(getComponent().evaluateExpression(getParsedExpr())).booleanValue();
		return ((IGNVServiceAdapterInterface) getInitGNVAdapter()).isRequestMatch(this, request);
	}

	/**
	 * Runs the case's actions with the response document built from the case's response model.
	 */
	public void apply() throws GNVException
	{
		GNVAdapterServiceComponent comp = (GNVAdapterServiceComponent) getComponent();
		try
		{
			// The current case number is this case's index in the switch's case vector, not
			// miCaseNumber. It is -1 when this case is not in that vector.
			comp.setCurrentCaseNum(mSwitchAction.getAllCasesVector().indexOf(this));
			comp.setApplyingCaseFlag(true);
			comp.initResponseDocument(this);
			super.apply();
		}
		catch (GNVException e)
		{
			// Any failure in setup or in the actions comes back as one adapter exception carrying
			// the case expression, with the first exception as its cause.
			throw new GNVAdapterException("rtJCA000902", new Object[] {getExpr()}, e);
		}
	}

	public Object clone()
	{
		return new GNVAdapterServiceCaseElement(this);
	}

	public String getRequestDocName()
	{
		return mSwitchAction.getRequestDocName();
	}

	public String getResponseDocName()
	{
		return mSwitchAction.getResponseDocName();
	}

	public String getDescription()
	{
		String desc = "";
		try
		{
			desc = ((IGNVServiceAdapterInterface) getInitGNVAdapter()).getActionDescription(getExpr());
		}
		catch (Exception e)
		{
			// Any exception from the adapter falls back to the raw expression.
			desc = getExpr();
		}
		return desc;
	}

	public boolean isExpr()
	{
		// EXPRFLAG turns the expression off only when it is exactly "false"; a missing flag or
		// "FALSE" leaves it on. A case with an empty expression is never an expression case.
		return !"false".equals(GNVBase.getSubElementString(getInteractionInfoElement(), "EXPRFLAG", "")) && getExpr().length() > 0;
	}
	public boolean isAdapterServiceAction() { return true; }
	public boolean isSameFunction(String functionName) { return false; }
	public String getFunctionName() { return null; }
	public String getFunctionLocation() { return null; }
	public GNVActionList getMappingParent() { return getChildActionList(); }
	public GNVActionList getBeforeExecuteList() { return getChildActionList(); }
	public GNVActionList getAfterExecuteList() { return getChildActionList(); }
	public IGNVGemAction findMap(String name, boolean fromBefore) { return getChildActionList().find(name); }
	public IGNVGemAction findExpression(String expr) { return getChildActionList().find(expr); }
	public IGNVGemAction getLastAction(boolean fromBefore)
	{
		java.util.Vector actions = getChildActionList().getActionVector();
		// With no child actions, the child list itself stands in as the last action.
		return actions.isEmpty() ? getChildActionList() : (IGNVGemAction) actions.lastElement();
	}
	protected String getChildDescription() { return getDescription(); }
}
