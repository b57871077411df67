package com.syrorio.b2b.ee.ericom.rt;

import com.syrorio.b2b.rt.GNVActionComponent;
import com.syrorio.b2b.rt.GNVBase;
import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.action.GNVDefaultAction;
import com.syrorio.b2b.rt.action.IGNVGemAction;

import org.w3c.dom.Element;

/**
 * Action that evaluates an expression and sends the resulting text to the host screen.
 */
public class GNVSendBufferAction extends GNVDefaultAction implements IGNVGemAction {

	public final static int EXPR_XPATH = 0;
	public final static int EXPR_GENERAL = 1;

	byte [] mSendBuffer = new byte[0];
	String msSendExpression = "";
	String msExprContext = "";
	protected int miExprType = EXPR_XPATH;
	IGNVEricomScreen mCurrentScreen;

	/**
	 * Constructor.
	 *
	 * @param actionName a descriptive name for this Action.
	 * @param component the <CODE>GNVActionComponent</CODE> to which this action
	 *			belongs.
	 */
	public GNVSendBufferAction(String actionName, GNVActionComponent component) {

		super(actionName, component);
	}

	/**
	 * Constructor.
	 *
	 * @param action The action to clone.
	 */
	public GNVSendBufferAction(GNVSendBufferAction action) {

		super(action.getActionTypeName(), action);
		// The buffer array is shared by reference with the source action, not copied, unlike
		// setSendBuffer.
		mSendBuffer = action.getSendBuffer();
		msSendExpression = action.getSendExpression();
		msExprContext = action.getExprContext();
		miExprType = action.getExprType();
	}

	/**
	 * Constructor.
	 *
	 * @param actionName a descriptive name for this Action.
	 * @param component the <CODE>GNVActionComponent</CODE> to which this action
	 *			belongs.
	 * @param rootElement A DOM element containing serialized data for vars, params, stats, etc.
	 */
	public GNVSendBufferAction(String actionName, GNVActionComponent component, Element rootElement) {

		super(actionName, component, rootElement);
		// Runs after the superclass has read the common data from the same element.
		readFromDOM(rootElement);
	}

	/**
	 * This method should be overidden by sublcasses to read the data of this object from the
	 *	specified dom element.
	 *
	 * @param rootNode The root <tt>Element</tt> of the DOM tree to read
	 *			instance data from.
	 */
	protected void readFromDOM(Element rootNode) {

		//
		// Get the InputExpression element.
		//
		Element element = GNVBase.getSubElement(rootNode, "INPUTEXPRESSION");

		//
		// Get the send expression type.
		//
		setExprType(GNVBase.getSubElementInt(element, "SENDEXPRTYPE"));

		//
		// Get the send expression context.
		//
		setExprContext(GNVBase.getSubElementString(element, "SENDEXPRCONTEXT"));

		//
		// Get the source expression.
		//
		setSendExpression(GNVBase.getSubElementString(element, "SENDEXPR"));
	}

	/**
	 * Creates sub elements and adds them to <i>aParent</i> for this object.
	 *
	 * @param aParent the <tt>Element</tt> to which the sub elements should
	 *				be added.
	 */
	public Element writeObjectToDOM(Element aParent) {

		// Superclass data is written first, then this action's INPUTEXPRESSION block, matching the
		// order read back in readFromDOM.
		super.writeObjectToDOM(aParent);

		//
		// Create an InputExpression element.
		//
		Element element = GNVBase.createSubElement(aParent, "INPUTEXPRESSION");

		//
		// Create a send expression type element.
		//
		GNVBase.createSubElement(element, "SENDEXPRTYPE", Integer.toString(getExprType()));

		//
		// Create a send expression context element.
		//
		GNVBase.createSubElement(element, "SENDEXPRCONTEXT", getExprContext());

		//
		// Create a send expression element.
		//
		GNVBase.createSubElement(element, "SENDEXPR", getSendExpression());

		return aParent;
	}

	/**
	 * Performs the action defined by this class. This method evaluates the send
	 *	expression and sends the resulting text to the host.
	 */
	public void apply() throws GNVException {

		GNVEricomComponent component = (GNVEricomComponent)getComponent();
		String text = component.evaluateExpression(getExpressionScript());

		//
		// Send the text, retrying once on failure.
		//
		try {
			component.getEricomScreen().sendText(text, false);
		} catch (Exception excp) {
			component.getEricomScreen().sendText(text, false);
		}
	}

	/**
	 * Returns the current screen.
	 */
	public IGNVEricomScreen getCurrentScreen() {

		return mCurrentScreen;
	}

	public void setCurrentScreen(IGNVEricomScreen screen) {

		mCurrentScreen = screen;
	}

	/**
	 * Returns a String describing the action to be taken.
	 *
	 * @return A String describing the action to be taken.
	 */
	public String getDescription() {

		GNVEricomMessage msg =
			new GNVEricomMessage("rtERICOM001001",
				new Object[] { getExpressionDescription() });
		return msg.getText();
	}

	/**
	 * Create a copy of this action
	 */
	public Object clone() {

		return new GNVSendBufferAction(this);
	}

	/**
	 * Returns the buffer to send to the host.
	 *
	 * @return The send buffer component. The contents are copied by reference.
	 */
	public byte [] getSendBuffer() {

		return mSendBuffer;
	}

	/**
	 * Sets the SendBuffer property.
	 *
	 * @param buffer A reference to the buffer to send to the host.
	 */
	public void setSendBuffer(byte [] buffer) {

		if (buffer != null) {

			//
			// Copy the contents of buffer into a new array.
			//
			mSendBuffer = new byte[buffer.length];
			System.arraycopy(buffer, 0, mSendBuffer, 0, buffer.length);
		} else {
			mSendBuffer = new byte[0];
		}
	}

	/**
	 * Gets the SendExpression property.
	 *
	 * @return The expression to send to the host.
	 */
	public String getSendExpression() {

		return msSendExpression;
	}

	/**
	 * Sets the SendExpression property.
	 *
	 * @param text The expression to send to the host.
	 */
	public void setSendExpression(String text) {

		if (text == null) {
			text = "";
		}
		msSendExpression = text;
	}

	/**
	 * Sets the expression context and send expression from an XPath source expression
	 *	of the form $context/expression.
	 *
	 * @param xpathTypeText The XPath source expression.
	 */
	public void setXPathSourceExpr(String xpathTypeText) {

		if (xpathTypeText == null) {
			xpathTypeText = "";
		}
		
		int firstSlash = xpathTypeText.indexOf("/");
		if (firstSlash != -1) {
			// Skips the first character, taken to be the leading "$": "$input/a/b" gives context
			// "input" and expression "a/b". Without a slash the context keeps its previous value.
			setExprContext(xpathTypeText.substring(1, firstSlash));
			setSendExpression(xpathTypeText.substring(firstSlash + 1));
		} else {
			setSendExpression(xpathTypeText);
		}
	}

	/**
	 * Sets the ExprContext property.
	 *
	 * @param text The expression context.
	 */
	public void setExprContext(String text) {

		// Null is stored as given, unlike setSendExpression which replaces null with an empty
		// string.
		msExprContext = text;
	}

	/**
	 * Gets the ExprContext property.
	 *
	 * @return The expression context.
	 */
	public String getExprContext() {

		return msExprContext;
	}

	/**
	 * Sets the expression type property.
	 *
	 * @param exprType Expression type, EXPR_XPATH or EXPR_GENERAL.
	 */
	public void setExprType(int exprType) {

		miExprType = exprType;
	}

	/**
	 * Gets the expression type property.
	 *
	 * @return The expression type, EXPR_XPATH or EXPR_GENERAL.
	 */
	public int getExprType() {

		return miExprType;
	}

	/**
	 * Gets the expression description.
	 *
	 * @return The expression description.
	 */
	public String getExpressionDescription() {
		
		StringBuffer buffer = new StringBuffer();
		if (getExprType() == GNVSendBufferAction.EXPR_GENERAL) {
			buffer.append("<PROPERTY Name=SendExpression>");
			buffer.append(getSendExpression());
			buffer.append("</PROPERTY>");
		} else {
			// XPath form is shown as $context/expression, the inverse of setXPathSourceExpr.
			buffer.append("<PROPERTY Name=XPathSourceExpr>$");
			buffer.append(getExprContext());
			buffer.append("/");
			buffer.append(getSendExpression());
			buffer.append("</PROPERTY>");
		}
		
		return buffer.toString();
	}

	/**
	 * Gets the expression script.
	 *
	 * @return The expression script.
	 */
	public String getExpressionScript() {
		
		StringBuffer buffer = new StringBuffer();
		if (getExprType() == GNVSendBufferAction.EXPR_GENERAL) {
			buffer.append(getSendExpression());
		} else {
			// XPath form becomes a script call such as input.XPath("a/b"); the expression is
			// inserted unescaped, so a double quote inside it ends the string literal.
			buffer.append(getExprContext());
			buffer.append(".XPath(\"");
			buffer.append(getSendExpression());
			buffer.append("\")");
		}
		
		return buffer.toString();
	}
}
