package com.syrorio.b2b.ee.telnet.rt;

import com.syrorio.b2b.rt.GNVActionComponent;
import com.syrorio.b2b.rt.GNVBase;
import com.syrorio.b2b.rt.GNVBaseMessage;
import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.action.GNVDefaultAction;
import com.syrorio.b2b.rt.action.IGNVGemAction;

import org.w3c.dom.Element;

/**
 * Action that waits until the telnet screen reaches an expected state:
 * a cursor position, a prompt, or a true expression.
 *  
 */
public class GNVCheckScreenAction extends GNVDefaultAction implements IGNVGemAction {
	
	// Flag indicating cursor position is checked
	boolean mbCursorPosition = true;
	
	// Cursor row position
	int miCursorRowPosition = 1;
	
	// Cursor column position	
	int miCursorColumnPosition = 1;
	
	// Flag indicating prompt is checked
	boolean mbPrompt = false;
	
	// The host prompt.
	String msPrompt = "";
	
	// Flag indicating expression is checked
	boolean mbExpression = false;
	
	// The expression to evaluate.
	String msExpression = "";
	
	// Timeout value
	int miTimeOut = 1500;
	
	// Minimum Wait value
	int miMinWait = 50;
	
	// current screen this component is on
	IGNVTelnetScreen mCurrentScreen;


	/**
	 * @param sActionTypeName
	 * @param iComp
	 */
	public GNVCheckScreenAction(String sActionTypeName, GNVActionComponent iComp) {
		super(sActionTypeName, iComp);
		mCurrentScreen = ((GNVTelnetComponent)iComp).getTelnetScreen();
	}

	/**
	 * Clone constructor.
	 * 
	 * @param iOther
	 */
	public GNVCheckScreenAction(GNVCheckScreenAction iOther) {
		super(iOther.getActionTypeName(), iOther);

		mbCursorPosition = iOther.isCursorPositionChecked();
		miCursorRowPosition = iOther.getCursorRowPosition();
		miCursorColumnPosition = iOther.getCursorColumnPosition();
		mbPrompt = iOther.isPromptChecked();
		msPrompt = iOther.getPrompt();
		mbExpression = iOther.isExpressionChecked();
		msExpression = iOther.getExpression();
		miTimeOut = iOther.getTimeOut();
		miMinWait = iOther.getMinWait();
		mCurrentScreen = ((GNVTelnetComponent)iOther.getComponent()).getTelnetScreen();
	}

	/**
	 * Restore from a DOM tree.
	 * 
	 * @param sName
	 * @param iComp
	 * @param iElem
	 */
	public GNVCheckScreenAction(String sName, GNVActionComponent iComp, Element iElem) {
		super(sName, iComp, iElem);
		readFromDOM(iElem);
		mCurrentScreen = ((GNVTelnetComponent)iComp).getTelnetScreen();
	}

	/**
	 * Read the object state from an XML document.
	 */
	protected void readFromDOM(Element iElem) {
		String sValue = null;
		Element iSubElem = null;

		sValue = GNVBase.getSubElementString(iElem, "CHECKCURSORPOSITION");
		// Any value other than exactly "true" turns the check off. A missing element may throw
		// here, depending on getSubElementString.
		setCursorPositionChecked((sValue.equals("true"))? true : false);

		int iValue = GNVBase.getSubElementInt(iElem, "CURSORROWPOSITION");
		// The flag setters above clear the other modes, so the last flag read as "true" wins among
		// cursor, prompt and expression.
		setCursorRowPosition(iValue);

		iValue = GNVBase.getSubElementInt(iElem, "CURSORCOLUMNPOSITION");
		setCursorColumnPosition(iValue);
		
		sValue = GNVBase.getSubElementString(iElem, "CHECKPROMPT");
		setPromptChecked((sValue.equals("true"))? true : false);
		
		sValue = GNVBase.getSubElementString(iElem, "PROMPT");
		setPrompt(sValue);
		
		sValue = GNVBase.getSubElementString(iElem, "CHECKEXPRESSION");
		setExpressionChecked((sValue.equals("true"))? true : false);
		
		sValue = GNVBase.getSubElementString(iElem, "EXPRESSION");
		setExpression(sValue);
		
		iValue = GNVBase.getSubElementInt(iElem, "TIMEOUT");
		setTimeOut(iValue);

		iValue = GNVBase.getSubElementInt(iElem, "MINWAIT");
		setMinWait(iValue);
	}

	/**
	 * Write the object state to an XML document.
	 */
	public Element writeObjectToDOM(Element iElem) {
		Element iSubElem = null;

		// The superclass result is not used; the subelements are added to iElem itself and iElem
		// is returned.
		iSubElem = super.writeObjectToDOM(iElem);

		GNVBase.createSubElement(iElem, "CHECKCURSORPOSITION", (isCursorPositionChecked())? "true" : "false");
		GNVBase.createSubElement(iElem, "CURSORROWPOSITION", Integer.toString(getCursorRowPosition()));
		GNVBase.createSubElement(iElem, "CURSORCOLUMNPOSITION", Integer.toString(getCursorColumnPosition()));
		GNVBase.createSubElement(iElem, "CHECKPROMPT", (isPromptChecked())? "true" : "false");
		GNVBase.createSubElement(iElem, "PROMPT", getPrompt());
		GNVBase.createSubElement(iElem, "CHECKEXPRESSION", (isExpressionChecked())? "true" : "false");
		GNVBase.createSubElement(iElem, "EXPRESSION", getExpression());
		GNVBase.createSubElement(iElem, "TIMEOUT", Integer.toString(getTimeOut()));
		GNVBase.createSubElement(iElem, "MINWAIT", Integer.toString(getMinWait()));
		
		return iElem;
	}

	/**
	 * Waits until the value (cursor position, prompt, or expression) is set
	 * according to the dialog.
	 */
	public void apply() throws GNVTelnetException {
		boolean bMatchFound = false;
	        IGNVTelnetScreen iThisScreen = ((GNVTelnetComponent)getComponent()).getTelnetScreen();
	        long lStart,lNow;
		GNVException iLastException = null;

		// wait for the minimum amount of time
		try {
			// The minimum wait always runs before any check, even when the screen already matches.
			Thread.sleep( (long)getMinWait() );
		} catch (InterruptedException e1) {
		}

		// Now wait until the value is set or the timeout expires.
		lStart = System.currentTimeMillis();
		lNow = System.currentTimeMillis();
		// The condition must match twice to end the wait early; the loop
		// always stops at the timeout.
		while ( lNow - lStart <= (long)getTimeOut() ) {
			if (isCursorPositionChecked()) {
				if ( ( iThisScreen.getCursorRowPosition() ==
				       (long)getCursorRowPosition() ) &&
				     ( iThisScreen.getCursorColumnPosition() ==
				       (long)getCursorColumnPosition() ) ) {
					// A later non-matching poll does not reset bMatchFound, so any two matches end
					// the wait, not only consecutive ones.
					if (bMatchFound)
						break;
					else
						bMatchFound = true;
				}
			} else if (isPromptChecked()) {
				if (iThisScreen.getPromptText().equals(getPrompt())) {
					if (bMatchFound)
						break;
					else
						bMatchFound = true;
				}
			} else if (isExpressionChecked()) {
				try {
					if (((GNVTelnetComponent)getComponent()).evaluateBooleanExpression(getExpression())) {
						if (bMatchFound)
							break;
						else
							bMatchFound = true;
					}
				}
				catch (GNVException iEx) {
					// Forces lNow past the timeout and clears the match, so the loop exits after
					// the next sleep and the exception is reported.
					lNow = lStart + getTimeOut() + 1000;
					iLastException = iEx;
					bMatchFound = false;
				}
			}

			try { Thread.sleep(100); } catch (InterruptedException e) {}

			// Once an expression error is recorded, lNow stays frozen past the timeout, which
			// keeps the loop ending.
			if (iLastException == null)
				lNow = System.currentTimeMillis();
		}

		// When no mode flag is set, the loop just sleeps until the timeout and the method returns
		// without error.
		if (bMatchFound == false) {
			if (isCursorPositionChecked()) {
				throw new GNVTelnetException(
					"rtTELNET000701",
					new Object[]{Integer.toString(getCursorRowPosition()),
						     Integer.toString(getCursorColumnPosition())}
				);
			} else if (isPromptChecked()) {
				throw new GNVTelnetException(
					"rtTELNET000702",
					new Object[]{getPrompt()}
				);
			}
			else if (isExpressionChecked()) {
				if (iLastException == null)
					throw new GNVTelnetException(
						"rtTELNET000703",
						new Object[]{getExpression()}
					);
				else
					throw new GNVTelnetException(
						"rtTELNET000704",
						iLastException
					);
			}
		}
	}

	/**
	 * @return Returns the Current Screen
	 */
	public IGNVTelnetScreen getCurrentScreen() {
		return mCurrentScreen;
	}

	/**
	 * @param iScreen Current Screen
	 */
	public void setCurrentScreen(IGNVTelnetScreen iScreen) {
		mCurrentScreen = iScreen;
	}

	/**
	 * The description for this action.
	 */
	public String getDescription() {
		StringBuffer sb = new StringBuffer("");
		GNVBaseMessage iMsg=null;
		Object []oArgs=null;
		if (isCursorPositionChecked()) {
			oArgs = new Object[2];
			oArgs[0] = "<PROPERTY Name=CursorRowPosition>" + getCursorRowPosition() + "</PROPERTY>"; 
			oArgs[1] = "<PROPERTY Name=CursorColumnPosition>" + getCursorColumnPosition() + "</PROPERTY>";
			iMsg = new GNVTelnetMessage("rtTELNET000705", oArgs); 
		} else if (isPromptChecked()) {
			oArgs = new Object[1];
			oArgs[0] = "<PROPERTY Name=Prompt>" + getPrompt() + "</PROPERTY>"; 
			iMsg = new GNVTelnetMessage("rtTELNET000706", oArgs);
		} else {
			oArgs = new Object[1];
			oArgs[0] = "<PROPERTY Name=Expression>" + getExpression() + "</PROPERTY>"; 
			iMsg = new GNVTelnetMessage("rtTELNET000707", oArgs);
		}
		sb.append(iMsg.getText());
		return sb.toString();
	}

	/**
	 * Clone the object by constructing a copy.
	 */
	public Object clone() {
		return new GNVCheckScreenAction(this);
	}

	/**
	 * @return Returns the bCursorPositionChecked.
	 */
	public boolean isCursorPositionChecked() {
		return mbCursorPosition;
	}

	/**
	 * @param iCursorPositionChecked The bCursorPositionChecked to set.
	 */
	public void setCursorPositionChecked(boolean iCursorPositionChecked) {
		mbCursorPosition = iCursorPositionChecked;
		if (mbCursorPosition) {
			mbExpression = false;
			mbPrompt = false;
		}
	}
	
	/**
	 * Simultaneously sets the checked flag and both the cursor positions.
	 * @param iCursorPositionChecked
	 * @param iRow
	 * @param iColumn
	 */
	public void setCursorPosition(
		boolean iCursorPositionChecked,
		String iRow,
		String iColumn ){
		
		mbCursorPosition = iCursorPositionChecked;
		if (mbCursorPosition) {
			mbExpression = false;
			mbPrompt = false;
			try {
				// An unparsable row or column becomes 0. Values are applied only when the check is
				// turned on.
				miCursorRowPosition = Integer.parseInt(iRow);
			}catch(NumberFormatException ne){miCursorRowPosition = 0;}
			try {
				miCursorColumnPosition = Integer.parseInt(iColumn);
			}catch(NumberFormatException ne){miCursorColumnPosition = 0;}
		}
	}
	
	/**
	 * @return Returns the bPrompt.
	 */
	public boolean isPromptChecked() {
		return mbPrompt;
	}
	/**
	 * @param iPrompt The bPrompt to set.
	 */
	public void setPromptChecked(boolean iPrompt) {
		mbPrompt = iPrompt;
		if (mbPrompt) {
			mbCursorPosition = false;
			mbExpression = false;
		}
	}
	/**
	 * @return Returns the bExpression.
	 */
	public boolean isExpressionChecked() {
		return mbExpression;
	}
	/**
	 * @param iExpression The bExpression to set.
	 */
	public void setExpressionChecked(boolean iExpression) {
		mbExpression = iExpression;
		if (mbExpression) {
			mbCursorPosition = false;
			mbPrompt = false;
		}
	}
	/**
	 * @return Returns the iCursorRowPosition.
	 */
	public int getCursorRowPosition() {
		return miCursorRowPosition;
	}
	/**
	 * @param iCursorRowPosition The iCursorRowPosition to set.
	 */
	public void setCursorRowPosition(int iCursorRowPosition) {
		miCursorRowPosition = iCursorRowPosition;
	}
	/**
	 * @return Returns the iCursorColumnPosition.
	 */
	public int getCursorColumnPosition() {
		return miCursorColumnPosition;
	}
	/**
	 * @param iCursorColumnPosition The iCursorColumnPosition to set.
	 */
	public void setCursorColumnPosition(int iCursorColumnPosition) {
		miCursorColumnPosition = iCursorColumnPosition;
	}
	/**
	 * @return Returns the iTimeOut.
	 */
	public int getTimeOut() {
		return miTimeOut;
	}
	/**
	 * @param iTimeOut The iTimeOut to set.
	 */
	public void setTimeOut(int iTimeOut) {
		miTimeOut = iTimeOut;
	}

	public void setTimeOut(String value) {
		try {
			miTimeOut = Integer.parseInt(value);
		}
		catch (NumberFormatException iEx) {
			// An unparsable value falls back to the 1500 ms default.
			miTimeOut = 1500;
		}
	}

	/**
	 * @return Returns the iMinWait.
	 */
	public int getMinWait() {
		return miMinWait;
	}
	/**
	 * @param iMinWait The iMinWait to set.
	 */
	public void setMinWait(int iMinWait) {
		miMinWait = iMinWait;
	}

	public void setMinWait(String value) {
		try {
			miMinWait = Integer.parseInt(value);
		}
		catch (NumberFormatException iEx) {
			// The fallback is 500 ms, not the 50 ms field default.
			miMinWait = 500;
		}
	}

	/**
	 * @return Returns the sPrompt.
	 */
	public String getPrompt() {
		return msPrompt;
	}
	/**
	 * @param iPrompt The sPrompt to set.
	 */
	public void setPrompt(String iPrompt) {
		msPrompt = iPrompt;
	}
	
	/**
	 * Sets the Prompt and its checked flag simultaneously.
	 * @param iPromptChecked
	 * @param iPrompt
	 */
	public void setPrompt(boolean iPromptChecked,String iPrompt) {
		mbPrompt = iPromptChecked;
		if (mbPrompt) {
			mbCursorPosition = false;
			mbExpression = false;
			// The prompt is stored only when the check is enabled; with false, the old prompt is
			// kept.
			msPrompt = iPrompt;
		}
	}

	/**
	 * @return Returns the sExpression.
	 */
	public String getExpression() {
		return msExpression;
	}
	/**
	 * @param iExpression The sExpression to set.
	 */
	public void setExpression(String iExpression) {
		msExpression = iExpression;
	}
	
	/**
	 * Sets the Expression and its checked flag simultaneously.
	 * @param iExpressionChecked
	 * @param iExpression
	 */
	public void setExpression(boolean iExpressionChecked,String iExpression) {
		mbExpression = iExpressionChecked;
		if (mbExpression) {
			mbCursorPosition = false;
			mbPrompt = false;
			// The expression is stored only when the check is enabled.
			msExpression = iExpression;
		}
	}


}
