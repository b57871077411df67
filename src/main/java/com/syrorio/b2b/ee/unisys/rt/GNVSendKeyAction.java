package com.syrorio.b2b.ee.unisys.rt;

import com.syrorio.b2b.rt.GNVActionComponent;
import com.syrorio.b2b.rt.GNVBase;
import com.syrorio.b2b.rt.GNVBaseMessage;
import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.action.GNVDefaultAction;
import com.syrorio.b2b.rt.action.IGNVGemAction;

import org.w3c.dom.Element;

/**
 * Action that sends a key command to the Unisys screen, optionally first moving the cursor to a
 * row and column given as expressions.
 */
public class GNVSendKeyAction extends GNVDefaultAction implements IGNVGemAction {
	// The name of the application key
	protected String msKeyName = "";

	// The key command sent to the screen
	protected String msKeyCommand = "";

	// Should the cursor position be overwritten
	protected boolean mbOverrideCursorPosition = false;

	// The row number of the cursor
	protected String msRow = "1";

	// The column number of the cursor
	protected String msColumn = "1";

	/**
	 * Creates an action with the default state: empty key name and command, no cursor override,
	 * row and column "1".
	 */
	public GNVSendKeyAction(final String inActionTypeName, final GNVActionComponent inComponent) {
		super(inActionTypeName, inComponent);
	}

	/**
	 * Construct a copy of the given action.
	 */
	public GNVSendKeyAction(final GNVSendKeyAction inSource) {
		// Copies every field through the setters, so the copy keeps the same string references as
		// the source.
		super(inSource.getActionTypeName(), inSource);
		setKeyName(inSource.getKeyName());
		setKeyCommand(inSource.getKeyCommand());
		setOverrideCursorPosition(inSource.isOverrideCursorPosition());
		setCursorRow(inSource.getCursorRow());
		setCursorColumn(inSource.getCursorColumn());
	}

	/**
	 * Builds the action from a saved element; the base constructor runs first, then the
	 * SENDKEYACTION child is read.
	 */
	public GNVSendKeyAction(final String inNodeName, final GNVActionComponent inEngine, final Element inElement) {
		super(inNodeName, inEngine, inElement);
		readFromDOM(inElement);
	}

	/**
	 * Key name and command are taken as read. The override flag, row and column are changed only
	 * when their element holds a non-empty value, so missing entries keep the defaults.
	 */
	protected void readFromDOM(final Element inParent) {
		final Element nested = GNVBase.getSubElement(inParent, "SENDKEYACTION");
		String value;

		this.setKeyName(GNVBase.getSubElementString(nested, "KEYNAME"));
		this.setKeyCommand(GNVBase.getSubElementString(nested, "KEYCOMMAND"));
		value = GNVBase.getSubElementString(nested, "OVERRIDECURSOR");
		if ((value != null) && (!value.equals("")))
			this.setOverrideCursorPosition(value.equals("true"));
		value = GNVBase.getSubElementString(nested, "CURSORROW");
		if ((value != null) && (!value.equals("")))
			this.setCursorRow(value);
		value = GNVBase.getSubElementString(nested, "CURSORCOLUMN");
		if ((value != null) && (!value.equals("")))
			this.setCursorColumn(value);
	}

	/**
	 * Writes the SENDKEYACTION child in the same element names that readFromDOM reads back.
	 */
	public Element writeObjectToDOM(final Element inElement) {
		super.writeObjectToDOM(inElement);

		final Element sendkeyaction = GNVBase.createSubElement(inElement, "SENDKEYACTION");
		GNVBase.createSubElement(sendkeyaction, "KEYNAME", this.getKeyName());
		GNVBase.createSubElement(sendkeyaction, "KEYCOMMAND", this.getKeyCommand());
		GNVBase.createSubElement(sendkeyaction, "OVERRIDECURSOR", (this.isOverrideCursorPosition() ? "true" : "false"));
		GNVBase.createSubElement(sendkeyaction, "CURSORROW", this.msRow);
		GNVBase.createSubElement(sendkeyaction, "CURSORCOLUMN", this.msColumn);

		return inElement;
	}

	/**
	 * Perform the SendKey Action. This action type sends keystrokes to the unisys screen. The user can specify the start location for the keystrokes.
	 */
	public void apply() throws GNVException {
		// Before this call, strError holds the expression being evaluated, so a failure there
		// reports that expression. After the call it is null, so later failures are wrapped as a
		// general error.
		final GNVUnisysComponent oEngine = (GNVUnisysComponent) this.getComponent();
		String strError = null;
		try {
			final GNVUnisysScreen uScreen = oEngine.getUnisysScreen();
			// When the override is on, the row and column are evaluated as engine expressions and
			// must then parse as integers.
			if (this.mbOverrideCursorPosition) {
				//Resolve the row and column expressions.
				strError = this.getCursorRow();
				String rowVal = oEngine.evaluateExpression(strError);
				strError = this.getCursorColumn();
				final String colVal = oEngine.evaluateExpression(strError);
				// Clearing strError here means a parse or range failure below is reported with the
				// general message, not as an expression error.
				strError = null;
				// And move the cursor to the indicated screen location
				final int row = Integer.parseInt(rowVal);
				final int col = Integer.parseInt(colVal);
				// Only the upper bound is checked. For example, row 25 on a 24-row screen is
				// rejected with the evaluated values.
				if ((row > uScreen.getRows()) || (col > uScreen.getCols()))
					throw new GNVUnisysException("rtUNISYS001002", new Object[] { rowVal, colVal });
				uScreen.setCursor(row, col);
			} else if (uScreen.getTerminal().getTKID().equals("UTS")) {
				uScreen.setCursor(uScreen.getRows(), uScreen.getCols());
			}

			// send the key.
			uScreen.typeKeys(this.getKeyCommand());
		} catch (final Exception e) {
			if (strError != null)
				throw new GNVUnisysException("rtUNISYS001000", new Object[] { strError });
			else
				throw new GNVUnisysException("rtUNISYS001001", e);
		}
	}

	/**
	 * Get the value of msKeyName.
	 *
	 * @return Value of msKeyName.
	 */
	public String getKeyName() {
		return this.msKeyName;
	}

	/**
	 * Set the value of msKeyName.
	 *
	 * @param v Value to assign to msKeyName.
	 */
	public void setKeyName(final String v) {
		this.msKeyName = v;
	}

	/**
	 * Get the value of msKeyCommand.
	 *
	 * @return Value of msKeyCommand.
	 */
	public String getKeyCommand() {
		return this.msKeyCommand;
	}

	/**
	 * Set the value of msKeyCommand.
	 *
	 * @param v Value to assign to msKeyCommand.
	 */
	public void setKeyCommand(final String v) {
		this.msKeyCommand = v;
	}

	/**
	 * Gets a description of this action.
	 * 
	 * @return  A description of this action.
	 */
	public String getDescription() {
		// Picks the message by the override flag. getKeyName must not be null here, because it is
		// upper-cased.
		final StringBuffer desc = new StringBuffer("");
		GNVBaseMessage errMsg = null;
		if (!this.isOverrideCursorPosition()) {
			errMsg = new GNVUnisysMessage("rtUNISYS001003", new Object[] { this.getKeyName().toUpperCase() });
		} else {
			errMsg = new GNVUnisysMessage("rtUNISYS001004", new Object[] { this.getKeyName().toUpperCase(), "<PROPERTY Name=CursorRow>" + this.getCursorRow() + "</PROPERTY>", "<PROPERTY Name=CursorColumn>" + this.getCursorColumn() + "</PROPERTY>" });
		}
		desc.append(errMsg.getText());
		return desc.toString();
	}

	/**
	 * Creates a clone of this action that is not initially attached to the engine.
	 *  @return Creates a clone of this action.
	 */
	public Object clone() {
		// Clone goes through the copy constructor, so it has the same fields as this action.
		return new GNVSendKeyAction(this);
	}

	/**
	 * Should the cursor position be overwritten.
	 *
	 * @return Value of mbOverrideCursorPosition
	 */
	public boolean isOverrideCursorPosition() {
		return this.mbOverrideCursorPosition;
	}

	/**
	 * Set to overwrite cursor position
	 *
	 * @param mbOverrideCursorPosition The new boolean value.
	 */
	public void setOverrideCursorPosition(final boolean mbOverrideCursorPosition) {
		this.mbOverrideCursorPosition = mbOverrideCursorPosition;
	}

	/**
	 * Get the row value
	 */
	public String getCursorRow() {
		return this.msRow;
	}

	/**
	 * Set the row value
	 */
	public void setCursorRow(final String inRow) {
		this.msRow = inRow;
	}

	/**
	 * Get the column value
	 */
	public String getCursorColumn() {
		return this.msColumn;
	}

	/**
	 * Set the column value
	 */
	public void setCursorColumn(final String inColumn) {
		this.msColumn = inColumn;
	}

}
