package com.syrorio.b2b.rt.action;

import com.syrorio.b2b.rt.GNVActionComponent;
import com.syrorio.b2b.rt.GNVBase;
import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.GNVMessage;
import com.syrorio.b2b.rt.GNVXObject;

import org.w3c.dom.Element;

/**
 * Action that evaluates an expression and applies either the TRUE or the
 * FALSE child actions.
 */
public class GNVDecisionAction
	extends GNVDefaultAction
{
	String msExpr;

	/**
	 * Holds the actions performed if the expression is TRUE. And the actions
	 * performed if FALSE.
	 */
	GNVActionList mTrueAndFalse;

	/**
	 * This is the list that is applied if the expression evaluates to TRUE
	 */
	GNVActionList mTrueChildren;

	/**
	 * This is the list that is applied if the expression evaluates to FALSE
	 */
	GNVActionList mFalseChildren;

	/**
	 * Branch labels come from messages and are set as the descriptions of the TRUE and FALSE
	 * lists.
	 */
	private String msTrue = new GNVMessage("rt016001").getText();
	private String msFalse = new GNVMessage("rt016002").getText();

	/**
	 * Construct a Decision Action for the specified component.
	 *
	 * @param component
	 */
	public GNVDecisionAction(String sActionTypeName,
							 GNVActionComponent component, String expr)
	{
		super(sActionTypeName, component);

		setExpression(expr);

		mTrueChildren = new GNVActionList(getComponent());
		mFalseChildren = new GNVActionList(getComponent());
		mTrueAndFalse = new GNVActionList(getComponent());

		mTrueChildren.setDescription(msTrue);
		mFalseChildren.setDescription(msFalse);

		// The TRUE list must be added first; the clone constructor relies on index 0 being TRUE
		// and index 1 being FALSE.
		mTrueAndFalse.addAction(mTrueChildren);
		mTrueAndFalse.addAction(mFalseChildren);
	}

	/**
	 * Constructor for use in clone
	 *
	 * @param toClone
	 */
	public GNVDecisionAction(GNVDecisionAction toClone)
	{
		super(toClone.getActionTypeName(), toClone);
		setExpression(toClone.getExpression());

		// The clone keeps the TRUE list at index 0 and FALSE at index 1, the same order every
		// other constructor builds, so the branch lists are taken back out of the cloned container
		// by position.
		mTrueAndFalse = (GNVActionList) toClone.mTrueAndFalse.clone();
		mTrueChildren =
			(GNVActionList) mTrueAndFalse.getActionArray().get(0);
		// A container holding only one list leaves mFalseChildren null, so apply and getECMAScript
		// would fail on a false result for such a clone.
		if (mTrueAndFalse.getActionVector().size() > 1)
		{
			mFalseChildren  =
				(GNVActionList) mTrueAndFalse.getActionArray().get(1);
		}
	}

	/**
	 * Construct a Decision Action for the specified component. The properties
	 * within the decision action are read from the specified DOM element.
	 *
	 * @param component
	 * @param decisionElement
	 * 		The element containing the <b>XDECISION</b> element to read.
	 */
	public GNVDecisionAction(String sActionTypeName,
		GNVActionComponent component, Element decisionElement)
	{
		super(sActionTypeName, component, decisionElement);

		// Get the decision specific element.
		Element element = GNVBase.getSubElement(decisionElement, "XDECISION");

		if (element != null)
		{
			setExpression(GNVBase.getSubElementString(element, "XDECISIONEXPR"));

			// Read the TRUE actions
			Element trueElement = GNVBase.getSubElement(element, "XTRUE");
			if (trueElement != null)
			{
				mTrueChildren = new GNVActionList(getComponent(), trueElement);
			}
			else
			{
				mTrueChildren = new GNVActionList(getComponent());
			}

			// Read the FALSE actions
			Element falseElement = GNVBase.getSubElement(element, "XFALSE");
			if (falseElement != null)
			{
				mFalseChildren = new GNVActionList(getComponent(), falseElement);
			}
			else
			{
				mFalseChildren = new GNVActionList(getComponent());
			}
		}
		else
		{
			// A missing XDECISION element still yields two empty lists, so apply and script
			// generation never meet a null branch.
			mTrueChildren = new GNVActionList(getComponent());
			mFalseChildren = new GNVActionList(getComponent());
		}
		mTrueAndFalse = new GNVActionList(getComponent());

		mTrueChildren.setDescription(msTrue);
		mFalseChildren.setDescription(msFalse);

		mTrueAndFalse.addAction(mTrueChildren);
		mTrueAndFalse.addAction(mFalseChildren);
		// The aggregate rewrite is applied only to components with a major version below 2 when
		// Rhino evaluation is on, and only after the expression has been read from the DOM.
		if (getComponent().getMajorVersionNumber() < 2 && GNVXObject.evaluateViaRhino()){
			setExpression(GNVBaseAction.replaceAggregate(getExpression()));
		}
	}

	/**
	 * Write object data to the specified DOM element.
	 *
	 * @param decisionElement
	 * 		The element under which the <b>XDECISION</b> element is created.
	 */
	public Element writeObjectToDOM(Element decisionElement)
	{
		super.writeObjectToDOM(decisionElement);

		// Add the decision specific element.
		Element element =
			GNVBase.createSubElement(decisionElement, "XDECISION");
		GNVBase.createCDataSection(element, "XDECISIONEXPR", getExpression());

		// Write the TRUE actions
		Element trueElement = GNVBase.createSubElement(element, "XTRUE");
		// XTRUE and XFALSE are always written, even when a list is null, so reading them back
		// gives an empty list rather than a missing one.
		if (mTrueChildren != null)
		{
			mTrueChildren.writeObjectToDOM(trueElement);
		}

		// Write the FALSE actions
		Element falseElement = GNVBase.createSubElement(element, "XFALSE");
		if (mFalseChildren != null)
		{
			mFalseChildren.writeObjectToDOM(falseElement);
		}

		return element;
	}

	/**
	 * Emits an if block with the expression copied verbatim; nothing is written for a disabled
	 * action.
	 */
	public void getECMAScript(StringBuffer buffer, int indent)
		throws GNVException
	{
		if (! isEnabledAction())
		{
			return;
		}

		addDebugToDescription(buffer, indent);
		buffer.append("\n");
		setIndent(buffer, indent);
		buffer.append("if( ");
		buffer.append(getExpression());
		buffer.append(")\n");
		setIndent(buffer, indent);
		buffer.append("{");
		mTrueChildren.getECMAScript(buffer, indent + 1);
		buffer.append("\n");
		setIndent(buffer, indent);
		buffer.append("}");

		// The FALSE script goes to a separate buffer first, because only its length shows whether
		// an else block is worth writing.
		StringBuffer mFalseChildrenBuffer = new StringBuffer();
		mFalseChildren.getECMAScript(mFalseChildrenBuffer, indent + 1);

		// Only emit an else branch when the FALSE actions produce script
		if (mFalseChildrenBuffer.length() > 0)
		{
			buffer.append("\n");
			setIndent(buffer, indent);
			buffer.append("else\n");
			setIndent(buffer, indent);
			buffer.append("{");
			buffer.append(mFalseChildrenBuffer.toString());
			buffer.append("\n");
			setIndent(buffer, indent);
			buffer.append("}");
		}
	}

	/**
	 * Apply the expression. If it returns TRUE then the TRUE actions will be
	 * applied, otherwise the FALSE actions will be applied.
	 */
	public void apply() throws GNVException
	{

		GNVActionList list = null;

		// Based on the expression, we either apply the TRUE children
		// or the FALSE children.
		if (getComponent().evaluateBooleanExpression(getExpression()))
		{
			list = mTrueChildren;
		}
		else
		{
			list = mFalseChildren;
		}

		// A null list from a one-list clone would throw here when the expression is false.
		list.apply();

	}

	/**
	 * Exposes the combined container, so find, traverse, insert and remove in the base class reach
	 * both branches.
	 */
	public GNVActionList getChildActionList()
	{
		return mTrueAndFalse;
	}

	public void addAction(boolean onTrue, IGNVGemAction action)
	{
		if (onTrue)
		{
			mTrueChildren.addAction(action);
		}
		else
		{
			mFalseChildren.addAction(action);
		}
	}

	/**
	 * Method to get expression string.
	 *
	 * @return	Expression string.
	 */
	public String getExpression() {
		return msExpr;
	}

	/**
	 * Method to set expression string.
	 *
	 * @param expr	Expression string.
	 */
	public void setExpression(String expr) {
		msExpr = expr;
	}

	/**
	 * Return the string that describes the Decision action.
	 *
	 * @return		Expression description string.
	 */
	public String getDescription()
	{
		// The expression is wrapped in a PROPERTY tag inside the message argument; a null
		// expression prints as "null".
		String msg = new GNVMessage("rt013012",
			new Object [] {"<PROPERTY Name=Expression>" + getExpression() + "</PROPERTY>"}).getText();

		return msg;
	}

	/**
	 * @see com.syrorio.b2b.rt.action.GNVBaseAction#clone()
	 */
	public Object clone()
	{
		return new GNVDecisionAction(this);
	}

	public GNVActionList getTrueAndFalse()
	{
		return mTrueAndFalse;
	}

	public GNVActionList getTrueChildren()
	{
		return mTrueChildren;
	}

	public GNVActionList getFalseChildren()
	{
		return mFalseChildren;
	}

	/**
	 * Always false for decision actions.
	 */
	public boolean canDisplayRoot()
	{
		return false;
	}
}
