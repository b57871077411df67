/*
 * Defines a screen-check action for an Ericom terminal component that, when applied, polls the
 * component's screen until one configured condition holds: the cursor at a given row and column,
 * the prompt text equal to a given string, or a boolean expression evaluating true. The setters
 * keep the three check flags mutually exclusive, since enabling one clears the other two, and
 * apply and getDescription test them in the order cursor, prompt, expression. Settings are loaded
 * from and saved to DOM sub-elements with matching tag names, and clone goes through a copy
 * constructor that copies each setting. A failed check is raised as a GNVEricomException with a
 * message key and the expected values.
 */
package com.syrorio.b2b.ee.ericom.rt;

import com.syrorio.b2b.rt.GNVActionComponent;
import com.syrorio.b2b.rt.GNVBase;
import com.syrorio.b2b.rt.GNVBaseMessage;
import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.action.GNVDefaultAction;
import com.syrorio.b2b.rt.action.IGNVGemAction;

import org.w3c.dom.Element;

/**
 * An action that checks the prompt, cursor position or logical expression for the current screen.
 *
 */
public class GNVCheckScreenAction extends GNVDefaultAction implements
		IGNVGemAction
{
	//variables used by this class
	IGNVEricomScreen mCurrentScreen;
	
    /**
     * Initial settings are a cursor check at row 1, column 1, a 1500 ms polling limit and a 50 ms
     * wait before the first poll. Both times are milliseconds because apply passes them to
     * Thread.sleep and compares them with differences of System.currentTimeMillis.
     */
    boolean mbCursorPosition = true;
    int miCursorRowPosition = 1;
    int miCursorColumnPosition = 1;
    boolean mbPrompt = false;
    String msPrompt = "";
    boolean mbExpression = false; 
    String msExpression = "";
    int miTimeOut = 1500;
    int miMinWait = 50;

    public GNVCheckScreenAction(String sActionTypeName,
            GNVActionComponent component)
    {
        super(sActionTypeName, component);
        // The cast requires the component to be a GNVEricomComponent; any other component makes
        // construction throw ClassCastException.
        mCurrentScreen = ((GNVEricomComponent)component).getEricomScreen(); 
    }

    public GNVCheckScreenAction(GNVCheckScreenAction objectToClone)
    {
        super(objectToClone.getActionTypeName(), objectToClone);
        // Settings are copied straight into the fields, not through the setters, so the source's
        // flags are kept as they are without the clearing the setters do.
        mbCursorPosition = objectToClone.isCursorPositionChecked();
        miCursorRowPosition = objectToClone.getCursorRowPosition();
        miCursorColumnPosition = objectToClone.getCursorColumnPosition();
        mbPrompt = objectToClone.isPromptChecked();
        msPrompt = objectToClone.getPrompt();
        mbExpression = objectToClone.isExpressionChecked();
        msExpression = objectToClone.getExpression();
        miTimeOut = objectToClone.getTimeOut();
        miMinWait = objectToClone.getMinWait();
        // The screen is fetched again from the source's component rather than copied from the
        // source's field.
        mCurrentScreen = ((GNVEricomComponent)objectToClone.getComponent()).getEricomScreen(); 
    }

    public GNVCheckScreenAction(String sActionType, GNVActionComponent comp,
            Element obj)
    {
        super(sActionType, comp, obj);
        // The check settings are read from the same element the base class was built from,
        // replacing the field defaults.
        this.readFromDOM(obj);
        mCurrentScreen = ((GNVEricomComponent)comp).getEricomScreen();
    }

    protected void readFromDOM(Element element)
    {
        String boolStr = null;
        Element localElement = null;
        // Order matters here: each setXChecked(true) clears the other two flags while false clears
        // nothing, so the last flag read as "true" wins. For example, with CHECKCURSORPOSITION and
        // CHECKPROMPT both "true" only the prompt check stays on; with all three "false" no check
        // is enabled, overriding the cursor default.
        setCursorPositionChecked(GNVBase.getSubElementString(element,
                "CHECKCURSORPOSITION").equals("true"));
        setCursorRowPosition(GNVBase.getSubElementInt(element, "CURSORROWPOSITION"));
        setCursorColumnPosition(GNVBase.getSubElementInt(element,
                "CURSORCOLUMNPOSITION"));
        setPromptChecked(GNVBase.getSubElementString(element, "CHECKPROMPT")
                .equals("true"));
        setPrompt(GNVBase.getSubElementString(element, "PROMPT"));
        setExpressionChecked(GNVBase.getSubElementString(element, "CHECKEXPRESSION")
                .equals("true"));
        setExpression(GNVBase.getSubElementString(element, "EXPRESSION"));
        setTimeOut(GNVBase.getSubElementInt(element, "TIMEOUT"));
        setMinWait(GNVBase.getSubElementInt(element, "MINWAIT"));
    }
    
    @SuppressWarnings("javadoc")
	@Override
    public Element writeObjectToDOM(Element element)
    {
        String boolStr = null;
        Element localElement = null;
        // Base-class data is written first, and the tag names below must match those readFromDOM
        // reads so a saved action loads back with the same settings.
        super.writeObjectToDOM(element);
        GNVBase.createSubElement(element, "CHECKCURSORPOSITION",
                isCursorPositionChecked() ? "true" : "false");
        GNVBase.createSubElement(element, "CURSORROWPOSITION", Integer
                .toString(getCursorRowPosition()));
        GNVBase.createSubElement(element, "CURSORCOLUMNPOSITION", Integer
                .toString(getCursorColumnPosition()));
        GNVBase.createSubElement(element, "CHECKPROMPT", isPromptChecked() ? "true"
                : "false");
        GNVBase.createSubElement(element, "PROMPT", getPrompt());
        GNVBase.createSubElement(element, "CHECKEXPRESSION", isExpressionChecked() ? "true"
                : "false");
        GNVBase.createSubElement(element, "EXPRESSION", getExpression());
        GNVBase.createSubElement(element, "TIMEOUT", Integer
                .toString(getTimeOut()));
        GNVBase.createSubElement(element, "MINWAIT", Integer
                .toString(getMinWait()));
        return element;
    }

    public void apply() throws GNVEricomException
    {
        // The screen is fetched from the component on each call rather than taken from
        // mCurrentScreen.
        IGNVEricomScreen lsScreen = ((GNVEricomComponent)getComponent()).getEricomScreen();

        try
		{
			// Delay before the first poll; an interrupt cuts it short and is ignored.
			Thread.sleep(getMinWait());
		} catch (InterruptedException e) { }
		
        long lpStart = System.currentTimeMillis();
        long lpNow = System.currentTimeMillis();
        boolean lpbFound = false;
        boolean lpbExtraPoll = false;
        GNVException lpErr = null;

        // A first match sets lpbFound, and a match on any later poll ends the loop, so ending
        // early needs two observations with at least one 100 ms sleep between them. lpbFound is
        // not reset on a mismatch, so a single match still counts as success once time runs out.
        // With the 1500 ms default this gives roughly 15 polls plus one extra past the limit.
        while (((lpNow - lpStart) <= getTimeOut()) || lpbFound)
        {
        	// Past the timeout only one extra poll is allowed.
        	if ((lpNow - lpStart) > getTimeOut())
        	{
        		if (lpbExtraPoll) {
        			break;
        		}
        		lpbExtraPoll = true;
        	}
        	// Only the first enabled check is tested; if none is enabled no branch runs, the loop
        	// just waits out the timeout and the method returns without throwing.
        	if (isCursorPositionChecked())
            {
        		if (lsScreen.getCursorRowPosition() == getCursorRowPosition() && lsScreen.getCursorColumnPosition() == getCursorColumnPosition())
            	{
            		if(lpbFound){
            			break; //matched again - the cursor has stayed in place
            		}
            		lpbFound = true;
            	}
            }
        	else if (isPromptChecked())
            {
        		// The comparison is exact and case-sensitive against the screen's current prompt
        		// text.
        		if (lsScreen.getPromptText().equals(getPrompt()))
            	{
        			if(lpbFound){
        				break; //matched again - the prompt has stayed in place
        			}
        			lpbFound = true;
            	}
            }
        	else if (isExpressionChecked())
        	{
        		try{
        			if (((GNVEricomComponent)getComponent()).evaluateBooleanExpression(getExpression())){
        				if(lpbFound){
        					break; //matched again - the expression has stayed true
        				}
        				lpbFound= true;
        			}
        		} catch(GNVException e){
        			//remember the error; it is reported after the loop
        			lpbFound= false;
        			lpErr = e;
        			lpNow = lpStart + this.getTimeOut() + 1000;//force the loop to end
        		}
        	}

            try {
				// Fixed 100 ms pause between polls; interrupts are swallowed.
				Thread.sleep(100);
			} catch (InterruptedException e) { }
			
			// After an expression error the clock is not refreshed, so the forced value stays past
			// the timeout and, with lpbFound false, the loop ends on its next test.
			if (lpErr == null) {
            	lpNow = System.currentTimeMillis();
            } 
        }
        
        // The exception follows the same flag order as the loop; the expression case wraps the
        // evaluation error when there was one, else reports the expression text.
        if (!lpbFound)
        {
            if (isCursorPositionChecked())
            {
                throw new GNVEricomException("rtERICOM000701", new Object[] {
                        Integer.toString(getCursorRowPosition()),
                        Integer.toString(getCursorColumnPosition()) });
            }
            else if (isPromptChecked()){
            	throw new GNVEricomException("rtERICOM000702",
                        new Object[] { getPrompt() });
            }
            else if (isExpressionChecked()){
            	if(lpErr ==null){
            		throw new GNVEricomException("rtERICOM000703",
                        new Object[] { getExpression() });
            	} else {
            		throw new GNVEricomException("rtERICOM000704",
                        lpErr);
            	}
            }
        }
    }
    
    @SuppressWarnings("javadoc")
	public IGNVEricomScreen getCurrentScreen() {
		return mCurrentScreen;
	}

	@SuppressWarnings("javadoc")
	public void setCurrentScreen(IGNVEricomScreen screen) {
		mCurrentScreen = screen;
	}

    /**
     * Message arguments are PROPERTY tag strings holding the configured values; the last branch is
     * taken whenever neither cursor nor prompt is checked, even if the expression check is off.
     */
    public String getDescription()
    {
    	GNVBaseMessage msg = null;
    	String lsProperTag = null;
        if (isCursorPositionChecked())
        {
        	lsProperTag = "<PROPERTY Name=CursorRowPosition>" + getCursorRowPosition() + "</PROPERTY>";
        	String lsColumnTag = "<PROPERTY Name=CursorColumnPosition>" + getCursorColumnPosition() + "</PROPERTY>";
        	Object[] i = {lsProperTag, lsColumnTag};
        	msg = new GNVEricomMessage("rtERICOM000705", i);
        }
    	else if (isPromptChecked()){
        	lsProperTag = "<PROPERTY Name=Prompt>" + getPrompt() + "</PROPERTY>";
        	Object[] i = {lsProperTag};
        	msg = new GNVEricomMessage("rtERICOM000706", i);
        }
        else {
        	lsProperTag = "<PROPERTY Name=Expression>" + getExpression() + "</PROPERTY>";
        	Object[] i = {lsProperTag};
        	msg = new GNVEricomMessage("rtERICOM000707", i);
        }
    	return msg.getText(); 
    }

    @SuppressWarnings("javadoc")
	@Override
    public Object clone()
    {
        return new GNVCheckScreenAction(this);
    }

    @SuppressWarnings("javadoc")
	public boolean isCursorPositionChecked()
    {
        return mbCursorPosition;
    }

    @SuppressWarnings("javadoc")
	public void setCursorPositionChecked(boolean bCursorPosition)
    {
        mbCursorPosition = bCursorPosition;
        // Enabling clears the other two checks; disabling touches nothing else, so passing false
        // can leave no check enabled.
        if (mbCursorPosition)
        {
            mbExpression = false;
            mbPrompt = false;
        }
    }
    
    public void setCursorPosition(boolean bCursorPosition, String row, String col)
    {
        mbCursorPosition = bCursorPosition;
        // Row and column are parsed only when enabling; text that is not an integer becomes 0, and
        // a false flag keeps the earlier row and column.
        if (mbCursorPosition)
        {
            mbExpression = false;
            mbPrompt = false;
            
            try {
				miCursorRowPosition = Integer.parseInt(row);
			} catch (NumberFormatException nfe) {
				miCursorRowPosition = 0;
			}
			try {
				miCursorColumnPosition = Integer.parseInt(col);
			} catch (NumberFormatException nfe) {
				miCursorColumnPosition = 0;
			}
        }
    }

    @SuppressWarnings("javadoc")
	public boolean isPromptChecked()
    {
        return mbPrompt;
    }

    @SuppressWarnings("javadoc")
	public void setPromptChecked(boolean bPrompt)
    {
        mbPrompt = bPrompt;
        if (mbPrompt)
        {
            mbCursorPosition = false;
            mbExpression = false;
        }
    }
    
    @SuppressWarnings("javadoc")
	public boolean isExpressionChecked()
    {
        return mbExpression;
    }

    @SuppressWarnings("javadoc")
	public void setExpressionChecked(boolean bExpression)
    {
        mbExpression = bExpression;
        if (mbExpression)
        {
            mbCursorPosition = false;
            mbPrompt = false;
        }
    }

    @SuppressWarnings("javadoc")
	public int getCursorRowPosition()
    {
        return miCursorRowPosition;
    }

    @SuppressWarnings("javadoc")
	public void setCursorRowPosition(int iCursorRowPosition)
    {

        miCursorRowPosition = iCursorRowPosition;
    }

    @SuppressWarnings("javadoc")
	public int getCursorColumnPosition()
    {
        return miCursorColumnPosition;
    }

    @SuppressWarnings("javadoc")
	public void setCursorColumnPosition(int iCursorColumnPosition)
    {

        miCursorColumnPosition = iCursorColumnPosition;
    }

    @SuppressWarnings("javadoc")
	public int getTimeOut()
    {
        return miTimeOut;
    }

    @SuppressWarnings("javadoc")
	public void setTimeOut(int iTimeOut)
    {
        miTimeOut = iTimeOut;
    }
    
    @SuppressWarnings("javadoc")
	public void setTimeOut(String isTimeOut)
    {
        try {
			// Non-numeric text falls back to 1500, the field's initial value.
			miTimeOut = Integer.parseInt(isTimeOut);
		} catch (NumberFormatException nfe) {
			miTimeOut = 1500;
		}
       
    }
    
    @SuppressWarnings("javadoc")
	public int getMinWait()
    {
        return miMinWait;
    }

    @SuppressWarnings("javadoc")
	public void setMinWait(int iMinWait)
    {
        miMinWait = iMinWait;
    }
    
    @SuppressWarnings("javadoc")
	public void setMinWait(String isMinWait)
    {
        try {
        	// Non-numeric text falls back to 500, while the field starts at 50.
        	miMinWait = Integer.parseInt(isMinWait);
		} catch (NumberFormatException nfe) {
			miMinWait = 500;
		}

    }

    @SuppressWarnings("javadoc")
	public String getPrompt()
    {
        return msPrompt;
    }

    @SuppressWarnings("javadoc")
	public void setPrompt(String sPrompt)
    {
        msPrompt = sPrompt;
    }
    
    public void setPrompt(boolean bPrompt, String sPrompt)
    {
        mbPrompt = bPrompt;
        // The prompt text is stored only when enabling; passing false clears just this flag and
        // keeps the old text.
        if (mbPrompt)
        {
            mbCursorPosition = false;
            mbExpression = false;
            msPrompt = sPrompt;
        }
    }

    @SuppressWarnings("javadoc")
	public String getExpression()
    {
        return msExpression;
    }

    @SuppressWarnings("javadoc")
	public void setExpression(String sExpression)
    {
        msExpression = sExpression;
    }
    
    public void setExpression(boolean bExpression, String sExpression)
    {
    	mbExpression = bExpression;
        // As in setPrompt(boolean, String), the expression text is stored only when enabling.
        if (mbExpression)
        {
            mbCursorPosition = false;
            mbPrompt = false;
            msExpression = sExpression;
        }
    }
}
