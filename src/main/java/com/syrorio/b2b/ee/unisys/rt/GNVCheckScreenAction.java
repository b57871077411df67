package com.syrorio.b2b.ee.unisys.rt;

import com.syrorio.b2b.rt.GNVActionComponent;
import com.syrorio.b2b.rt.GNVBase;
import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.action.GNVDefaultAction;
import com.syrorio.b2b.rt.action.IGNVGemAction;

import org.w3c.dom.Element;

/**
 * GNVCheckScreenAction waits until a boolean expression evaluates to true
 * on the Unisys screen or the timeout (in seconds) expires.
 */
public class GNVCheckScreenAction extends GNVDefaultAction implements IGNVGemAction {

    protected boolean mbExpression = false;
    protected String msExpression = "";
    protected int miTimeOut = 0;
	
	/**
     * Constructs a new <code>GNVCheckScreenAction</code> object given an actionTypeName and a
     * <code>GNVActionComponent</code>.
	 * @param actionTypeName
	 * @param actionComp
    */
	public GNVCheckScreenAction(String actionTypeName, GNVActionComponent actionComp) {
		super(actionTypeName,actionComp);
        // At this point the field still holds its initializer, 0, so this always takes the
        // connection's screen wait as the default timeout.
        if (miTimeOut == 0) {
        	setTimeOut(((GNVUnisysComponent)actionComp).getUnisysConnection().getConnectionScreenWait());
        }
	}

    /**
     * Copy constructor for the drag and drop capability.
     * @param action <code>GNVCheckScreenAction</code> from which to construct the new object.
    */
    public GNVCheckScreenAction(GNVCheckScreenAction action) {
    	super(action.getActionTypeName(), action);
    	msExpression = action.getExpression();
        miTimeOut = action.getTimeOut();
    }

    /**
     * Constructs a new <code>GNVCheckScreenAction</code> object given an actionTypeName, a
     * <code>GNVActionComponent</code> and an xmlTree <code>Element</code>.
     * @param actionTypeName the action name.
     * @param actionComp
     * @param xmlElement xml tree.
	 */
    public GNVCheckScreenAction(String actionTypeName, GNVActionComponent actionComp,
    								Element xmlElement) {
        super(actionTypeName,actionComp,xmlElement);
        // The values read from the DOM replace whatever defaults the superclass constructor
        // established.
        readFromDOM(xmlElement);
    }

    protected void readFromDOM(Element xmlElement) {
        setExpression(GNVBase.getSubElementString(xmlElement,"EXPRESSION"));
        // A missing or unparsable TIMEOUT goes through getSubElementInt; only the String setter
        // falls back to 15.
        setTimeOut(GNVBase.getSubElementInt(xmlElement,"TIMEOUT"));
    }

  public Element writeObjectToDOM(Element parent) {
		super.writeObjectToDOM(parent);
        GNVBase.createSubElement (parent,"EXPRESSION",getExpression());
		// =====================================================================
        // Time Out.
        // =====================================================================
        GNVBase.createSubElement(parent,"TIMEOUT",Integer.toString(getTimeOut()));
        return parent;
    }

	/**
	 * Polls the expression until it is true or the timeout expires, then updates
	 * the screen status line and fires the check screen event.
	 * Throws if the expression did not become true.
	 */
	
	public void apply() throws GNVUnisysException {
		// Times are in whole seconds, so the timeout is checked at one-second granularity. For
		// example, a timeout of 5 allows the loop to run until the elapsed seconds exceed 5, which
		// can take up to about 6 seconds of real time.
		long now = System.currentTimeMillis()/1000;
		long time = now;
		boolean bWait = true;
		GNVException lastExpression = null;
		while ((time - now <= getTimeOut()) && bWait) {
			try {
				// An evaluation error also stops polling. lastExpression remembers it so the
				// failure below reports the cause rather than a plain timeout.
				if (getComponent().evaluateBooleanExpression(getExpression())) {
					bWait = false;
				} 
			}
			catch (GNVException e) {
				lastExpression = e;
				break;
			}
			time = System.currentTimeMillis()/1000;
			try {
				// Pauses 100 ms between checks so the loop does not spin; it sleeps once more even
				// after the expression has become true.
				Thread.sleep(100);
			} catch (InterruptedException e) {}
		}
		// The status line is refreshed and the event is fired on every path, success or failure,
		// before any exception is thrown.
		GNVUnisysScreen mScreen = ((GNVUnisysComponent)getComponent()).getUnisysScreen();
		mScreen.setScreenStatusLine(mScreen.getTerminal().ReadScreenStatusLine());
		((GNVUnisysComponent)getComponent()).fireActionEventForCheckScreen();
		// bWait is still true when the timeout ran out or an evaluation error stopped polling;
		// lastExpression is set only in the latter case.
		if (bWait) {
			if (lastExpression == null) {
				throw new GNVUnisysException("rtUNISYS000703",new Object[] {getExpression()});
			}
			else {
				throw new GNVUnisysException("rtUNISYS000704",lastExpression);
			}
		}
	}

    /**
     * Returns the state description for object type.
     */
    public String getDescription() {
        return new GNVUnisysMessage("rtUNISYS000705",new Object[] {"<PROPERTY Name=Expression>"+getExpression()+"</PROPERTY>"}).getText();
    }

	/* The clone method is used to allow drag drop navigator to create a copy of a GNVCheckScreenAction.
	 */
	public Object clone() {
		return new GNVCheckScreenAction (this);
	}

    public int getTimeOut() { return miTimeOut; }
    public void setTimeOut(int timeout) { miTimeOut = timeout; }
    public void setTimeOut(String timeout) {
        try {
            // Non-numeric text, or a null timeout, falls back to 15 instead of failing.
            miTimeOut = Integer.parseInt(timeout);
        } catch (NumberFormatException e) {
            miTimeOut = 15;
        }
    }
    public String getExpression() { return msExpression; }
    public void setExpression(String expression) { msExpression = expression; }

}
