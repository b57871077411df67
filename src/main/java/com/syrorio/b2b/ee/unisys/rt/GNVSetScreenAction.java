package com.syrorio.b2b.ee.unisys.rt;

import com.syrorio.b2b.rt.GNVActionComponent;
import com.syrorio.b2b.rt.GNVBase;
import com.syrorio.b2b.rt.GNVBaseMessage;
import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.action.GNVDefaultAction;
import com.syrorio.b2b.rt.action.IGNVGemAction;

import org.w3c.dom.Element;

/**
 * Action that evaluates a source expression and writes the result to the Unisys screen at a row
 * and column. The row and column can each be a literal or an engine expression.
 */
public class GNVSetScreenAction extends GNVDefaultAction implements IGNVGemAction {

	// These constants identify the various types of expressions
	public static final int EXPR_XPATH = 0;
	public static final int EXPR_GENERAL = 1;

	// The row is where to start writing to the screen
	protected String msScreenRow = "1";

	// The column is where to start writing to the screen
	protected String msScreenCol = "1";

	//The source expression to be evaluated 
	protected String msSourceExpression = "";

	//Optional context used for XPath expressions, for example, in $ROOT/USER
	//ROOT is the context for USER
	protected String msExprContext = "";

	//Holds the expression type. 0 is XPath and 1 is general script expression.
	protected int miExprType = 0;

	// Is the row value an expression
	protected boolean mbIsRowExpression = false;

	// Is the col value an expression
	protected boolean mbIsColExpression = false;

	public GNVSetScreenAction(final String inActionTypeName, final GNVActionComponent inComponent) {
		super(inActionTypeName, inComponent);
	}

	/**
	 * Construct a new GNVSetScreenAction making a shallow copy of the provided GNVSetScreenAction
	 */
	public GNVSetScreenAction(final GNVSetScreenAction inSource) {
		// The strings are shared with the source, not duplicated.
		super(inSource.getActionTypeName(), inSource);
		this.msSourceExpression = inSource.getSourceExpression();
		this.msExprContext = inSource.getExprContext();
		this.miExprType = inSource.getExprType();
		this.msScreenRow = inSource.getScreenRow();
		this.msScreenCol = inSource.getScreenCol();
		this.mbIsRowExpression = inSource.getIsRowExpression();
		this.mbIsColExpression = inSource.getIsColExpression();
	}

	public GNVSetScreenAction(final String inNodeName, final GNVActionComponent inComponent, final Element inElement) {
		super(inNodeName, inComponent, inElement);
		this.readFromDOM(inElement);
	}

	/**
	 * Unlike the SendKey action, this overwrites every field, even when an element is empty.
	 * getBooleanValue needs SCREENROWEXPR and SCREENCOLEXPR to be non-null.
	 */
	protected void readFromDOM(final Element inParent) {
		final Element nested = GNVBase.getSubElement(inParent, "SETSCREENACTION");
		String value;

		this.setExprType(GNVBase.getSubElementInt(nested, "SOURCEEXPRTYPE"));
		this.setExprContext(GNVBase.getSubElementString(nested, "SOURCEEXPRCONTEXT"));
		this.setSourceExpression(GNVBase.getSubElementString(nested, "SOURCEEXPR"));
		value = GNVBase.getSubElementString(nested, "SCREENROW");
		this.setScreenRow(value);
		value = GNVBase.getSubElementString(nested, "SCREENROWEXPR");
		this.setIsRowExpression(this.getBooleanValue(value));
		value = GNVBase.getSubElementString(nested, "SCREENCOL");
		this.setScreenCol(value);
		value = GNVBase.getSubElementString(nested, "SCREENCOLEXPR");
		this.setIsColExpression(this.getBooleanValue(value));
	}

	/**
	 * Writes the SETSCREENACTION child using the same element names that readFromDOM reads.
	 */
	public Element writeObjectToDOM(final Element inElement) {
		super.writeObjectToDOM(inElement);

		final Element writescreenaction = GNVBase.createSubElement(inElement, "SETSCREENACTION");
		GNVBase.createSubElement(writescreenaction, "SOURCEEXPRTYPE", Integer.toString(this.getExprType()));
		GNVBase.createSubElement(writescreenaction, "SOURCEEXPRCONTEXT", this.getExprContext());
		GNVBase.createSubElement(writescreenaction, "SOURCEEXPR", this.getSourceExpression());
		GNVBase.createSubElement(writescreenaction, "SCREENROW", this.msScreenRow);
		GNVBase.createSubElement(writescreenaction, "SCREENROWEXPR", this.getStringValue(this.mbIsRowExpression));
		GNVBase.createSubElement(writescreenaction, "SCREENCOL", this.msScreenCol);
		GNVBase.createSubElement(writescreenaction, "SCREENCOLEXPR", this.getStringValue(this.mbIsColExpression));

		return inElement;
	}

	/**
	 * Perform the Write to Screen Action
	 * 
	 *  @exception throws a GNVException if there's an exception
	 */
	public void apply() throws GNVException {
		// strError follows the last expression or value taken, so the one error message names
		// whatever was being handled when the failure happened.
		final GNVUnisysComponent oEngine = (GNVUnisysComponent) this.getComponent();
		String strError = "";
		String strScreenRow = "";
		String strScreenCol = "";

		try {
			//Resolve the source expression.
			final String value = this.getSourceExpressionScript();
			strError = value;
			final String strSourceScript = oEngine.evaluateExpression(strError);

			strError = this.getScreenRow();
			strScreenRow = strError;
			// When the flag is off, the row text is used as is and must already be an integer
			// string.
			if (this.getIsRowExpression())
				strScreenRow = oEngine.evaluateExpression(strScreenRow);

			strError = this.getScreenCol();
			strScreenCol = strError;
			if (this.getIsColExpression())
				strScreenCol = oEngine.evaluateExpression(strScreenCol);

			// Get a representation of the connected screen
			final GNVUnisysScreen uScreen = oEngine.getUnisysScreen();
			// The source is evaluated before the row and column. A parse failure is therefore
			// reported with the column (or row) text, not the source.
			uScreen.putString(Integer.parseInt(strScreenRow), Integer.parseInt(strScreenCol), strSourceScript);
		} catch (final Exception e) {
			throw new GNVUnisysException("rtUNISYS000601", new Object[] { strError });
		}
	}

	/**
	 * Gets a description of this action.
	 * 
	 * @return  A description of this action.
	 */
	public String getDescription() {
		// Picks one of four messages, depending on which of the row and column are expressions. A
		// part that is an expression is left out of the description.
		final StringBuffer desc = new StringBuffer("");
		GNVBaseMessage errMsg = null;
		if (this.getIsRowExpression()) {
			if (this.getIsColExpression()) {
				errMsg = new GNVUnisysMessage("rtUNISYS000602", new Object[] { this.getExpressionDescription() });
			} else {
				errMsg = new GNVUnisysMessage("rtUNISYS000603", new Object[] { "<PROPERTY Name=ScreenCol>" + this.getScreenCol() + "</PROPERTY>", this.getExpressionDescription() });
			}
		} else {
			if (this.getIsColExpression()) {
				errMsg = new GNVUnisysMessage("rtUNISYS000604", new Object[] { "<PROPERTY Name=ScreenRow>" + this.getScreenRow() + "</PROPERTY>", this.getExpressionDescription() });
			} else {
				errMsg = new GNVUnisysMessage("rtUNISYS000605", new Object[] { "<PROPERTY Name=ScreenRow>" + this.getScreenRow() + "</PROPERTY>", "<PROPERTY Name=ScreenCol>" + this.getScreenCol() + "</PROPERTY>", this.getExpressionDescription() });
			}
		}
		desc.append(errMsg.getText());
		return desc.toString();
	}

	public Object clone() {
		return new GNVSetScreenAction(this);
	}

	/**
	 * Gets the expression to compute the value that's written to screen.
	 * 
	 * @return The expression to compute the value that's written to screen.
	 */
	public String getSourceExpression() {
		return this.msSourceExpression;
	}

	/**
	 * Sets the expression to compute the value that's written to screen.
	 * 
	 * @param inExpression The expression.
	 */
	public void setSourceExpression(final String inExpression) {
		String strExpr = inExpression;
		if (strExpr == null)
			strExpr = "";
		this.msSourceExpression = strExpr;
	}

	/**
	 * Assign the specified XPath expression. That means separating the source context from the full expression. For example, if the expression is $ROOT/USER, then
	 * extract ROOT as the context for the USER expression.
	 * 
	 * @param strExpression The XPath expression
	 */
	public void setXPathSourceExpr(final String strExpression) {
		// Splits a "$CTX/PATH" form. For example, "$ROOT/USER" gives the context "ROOT" and the
		// source "USER". The first character is dropped whatever it is.
		String strExpr = strExpression;
		if (strExpr == null)
			strExpr = "";
		//check the position of first /
		final int index = strExpr.indexOf("/");
		// Without a "/", the context is left unchanged.
		if (index != -1) {
			//set the first token to expression context, skipping the leading character
			this.setExprContext(strExpr.substring(1, index));
			this.setSourceExpression(strExpr.substring(index + 1));
		} else
			//no context given, use the whole expression
			this.setSourceExpression(strExpr);
	}

	/**
	 * Set the expression context
	 * 
	 * @param strContext The context for the expression.
	 */
	public void setExprContext(final String strContext) {
		this.msExprContext = strContext;
	}

	/**
	 * Gets the expression context.
	 * 
	 * @return The context for the expression.
	 */
	public String getExprContext() {
		return this.msExprContext;
	}

	/**
	 * Sets the expression type that is used for the data mapping source code.
	 * 
	 * @param inType The expression type. 0 is XPath and 1 is general script expression.
	 */
	public void setExprType(final int inType) {
		this.miExprType = inType;
	}

	/**
	 * Gets the expression type that is used for the data mapping source code.
	 * 
	 * @return The expression type. 0 is XPath and 1 is general script expression.
	 */
	public int getExprType() {
		return this.miExprType;
	}

	/**
	 * Gets a flag indicating whether the row of the screen location is treated as an engine expression.
	 * 
	 * @return   The screen location flag.
	 */
	public boolean getIsRowExpression() {
		return this.mbIsRowExpression;
	}

	/**
	 * Sets the flag that indicates whether the row of the screen location is treated as an engine expression.
	 * 
	 * @param inExpr   The screen location flag.
	 */
	public void setIsRowExpression(final boolean inExpr) {
		this.mbIsRowExpression = inExpr;
	}

	/**
	 * Gets a flag indicating whether the column of the screen location is treated as an engine expression.
	 * 
	 * @return   The screen location flag.
	 */
	public boolean getIsColExpression() {
		return this.mbIsColExpression;
	}

	/**
	 * Sets the flag that indicates whether the column of the screen location is treated as an engine expression.
	 * 
	 * @param inExpr   The screen location flag.
	 */
	public void setIsColExpression(final boolean inExpr) {
		this.mbIsColExpression = inExpr;
	}

	/**
	 * Gets the screen row value. The location where to write to the screen.
	 * 
	 * @return The screen row value.
	 */
	public String getScreenRow() {
		return this.msScreenRow;
	}

	/**
	 * Sets the screen row value. The location where to write to the screen.
	 * 
	 * @param inRow   The screen row value.
	 */
	public void setScreenRow(final String inRow) {
		this.msScreenRow = inRow;
	}

	/**
	 * Gets the screen column value. The location where to write to the screen.
	 * 
	 * @return The screen column value.
	 */
	public String getScreenCol() {
		return this.msScreenCol;
	}

	/**
	 * Sets the screen column value. The location where to write to the screen.
	 * 
	 * @param inCol   The screen column value.
	 */
	public void setScreenCol(final String inCol) {
		this.msScreenCol = inCol;
	}

	/**
	 * Any type other than 1 is described as XPath and rebuilt as "$context/source".
	 */
	public String getExpressionDescription() {
		final StringBuffer desc = new StringBuffer();
		if (this.getExprType() == 1) {
			desc.append("<PROPERTY Name=SourceExpression>");
			desc.append(this.getSourceExpression());
			desc.append("</PROPERTY>");
		} else {
			desc.append("<PROPERTY Name=XPathSourceExpr>$");
			desc.append(this.getExprContext());
			desc.append("/");
			desc.append(this.getSourceExpression());
			desc.append("</PROPERTY>");
		}
		return desc.toString();
	}

	/**
	 * Builds the script that is evaluated. Type 1 is used as is. Otherwise the result looks like
	 * ROOT.XPath("USER").
	 */
	public String getSourceExpressionScript() {
		final StringBuffer srcScript = new StringBuffer();
		if (this.getExprType() == GNVSetScreenAction.EXPR_GENERAL)
			srcScript.append(this.getSourceExpression());
		else {
			srcScript.append(this.getExprContext());
			srcScript.append(".XPath(\"");
			srcScript.append(this.getSourceExpression());
			srcScript.append("\")");
		}
		return srcScript.toString();
	}

	/**
	 * Only the exact text "true" gives true. A null value throws.
	 */
	private boolean getBooleanValue(final String strValue) {
		boolean bValue = false;
		if (strValue.equals("true"))
			bValue = true;
		return bValue;
	}

	private String getStringValue(final boolean bValue) {
		String strVal = "false";
		if (bValue)
			strVal = "true";
		return strVal;
	}
}
