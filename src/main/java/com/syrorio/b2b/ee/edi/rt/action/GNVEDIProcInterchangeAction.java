/*
 * Parses EDI source text into a new interchange set and exposes the set to scripts under the
 * configured set name. apply builds a script from the source settings with getSourceScript and
 * evaluates it to a String. It constructs a GNVEDIInterchangeSet from that text, the interchange
 * resource names and the multi-group flag, binds the set in the active engine, publishes it and
 * fires actionApplied. The source type decides both the script form and the text of
 * getSourceDescription. All settings persist under an XEDIPROCINTERCHANGE DOM element.
 */
package com.syrorio.b2b.ee.edi.rt.action;

import FESI.Data.ESObject;
import FESI.Data.ESWrapper;
import FESI.Exceptions.EcmaScriptException;
import FESI.Interpreter.Evaluator;

import org.mozilla.javascript.Scriptable;
import com.syrorio.b2b.ee.edi.rt.GNVEDIComponent;
import com.syrorio.b2b.ee.edi.rt.GNVEDIException;
import com.syrorio.b2b.ee.edi.rt.GNVEDIInterchangeSet;
import com.syrorio.b2b.ee.edi.rt.GNVEDIMessage;
import com.syrorio.b2b.rt.GNVActionComponent;
import com.syrorio.b2b.rt.GNVBase;
import com.syrorio.b2b.rt.GNVBaseMessage;
import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.GNVXObject;

import java.util.Iterator;
import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class GNVEDIProcInterchangeAction extends GNVEDIAction {
	/**
	 * Holds the script expression when the source type is 1, and the XPath expression otherwise.
	 */
	protected String msSourceExpr = "";
	// Set XPath expr
	protected String msSourceContext = "";
	// Shared
	protected int miSourceExprType = 0;
	String msInterchangeSetName = "";
	boolean mbMultiGroup = false;
	/**
	 * Created lazily by getInterchangeResourceNames, so null means no names have been set yet.
	 */
	protected Vector mInterchangeResourceNames = null;

	public GNVEDIProcInterchangeAction(String strActionType, GNVActionComponent component) {
		super(strActionType, component);
		setInterchangeSetName((new GNVEDIMessage("rtEDI000701")).getText());
	}

	public GNVEDIProcInterchangeAction(String strActionType, GNVActionComponent component,
			Element xmlActionElement) {
		super(strActionType, component, xmlActionElement);
		readFromDOM(xmlActionElement);
	}

	/**
	 * The resource name Vector is shared, not duplicated, so adding names through the copy also
	 * changes the original.
	 */
	public GNVEDIProcInterchangeAction(GNVEDIProcInterchangeAction procInterchgAction) {
		super(procInterchgAction.getActionTypeName(), procInterchgAction);
		// Produces a copy of the given action.
		setInterchangeSetName(procInterchgAction.getInterchangeSetName());
		setMultiGroup(procInterchgAction.getMultiGroup());
		setSourceExprType(procInterchgAction.getSourceExprType());
		setSourceContext(procInterchgAction.getSourceContext());
		setSourceExpr(procInterchgAction.getSourceExpr());
		setInterchangeResourceNames(procInterchgAction.getInterchangeResourceNames());
	} 

	/**
	 * Only the exact text "true" enables multi-group, and a missing XMULTIGROUP defaults to false.
	 * Every INTERCHANGERESOURCE element below the action portion is collected in document order,
	 * nested ones included. XMAPTYPE must parse as an int.
	 */
	protected boolean readFromDOM(Element xmlActionElement) {
		Element actionPortion = GNVBase.getSubElement(xmlActionElement, "XEDIPROCINTERCHANGE");

		setInterchangeSetName(GNVBase.getSubElementString(actionPortion, "XEDISETNAME", null));
		setMultiGroup(GNVBase.getSubElementString(actionPortion, "XMULTIGROUP", "false").equals(
				"true") ? true : false);

		NodeList rNImpl = actionPortion.getElementsByTagName("INTERCHANGERESOURCE");
		int size = rNImpl.getLength();
		Vector interchangeResourceNames = new Vector(size);
		for (int i = 0; i < size; i++) {
			String interchangeResourceName = GNVBase.getElementString((Element) rNImpl.item(i));
			interchangeResourceNames.addElement(interchangeResourceName);
		}
		setInterchangeResourceNames(interchangeResourceNames);
		
		Element defInterchange = GNVBase.getSubElement(actionPortion, "XMAPSOURCE");
    	setSourceExprType(GNVBase.getSubElementInt(defInterchange, "XMAPTYPE"));
    	setSourceContext(GNVBase.getSubElementString(defInterchange, "XMAPCONTEXT"));
    	setSourceExpr(GNVBase.getSubElementString(defInterchange, "XMAPEXPR"));
		return true;
	}

	/**
	 * Writes one INTERCHANGERESOURCE element per name, in Vector order. Multi-group is written as
	 * "true" or "false", which readFromDOM parses back.
	 */
	public Element writeObjectToDOM(Element xmlParentElement) {
		super.writeObjectToDOM(xmlParentElement);

		// Action specific data
		Element actionPortion = GNVBase.createSubElement(xmlParentElement, "XEDIPROCINTERCHANGE");
		
		GNVBase.createSubElement(actionPortion, "XEDISETNAME", getInterchangeSetName());
		GNVBase.createSubElement(actionPortion, "XMULTIGROUP", String.valueOf(getMultiGroup()));

		Iterator it = getInterchangeResourceNames().iterator();
		while (it.hasNext())
			GNVBase.createSubElement(actionPortion, "INTERCHANGERESOURCE", (String) it.next());
		
		Element mapSource = GNVBase.createSubElement(actionPortion, "XMAPSOURCE");
    	GNVBase.createSubElement(mapSource, "XMAPTYPE", Integer.toString(getSourceExprType()));
    	GNVBase.createSubElement(mapSource, "XMAPCONTEXT", getSourceContext());
    	GNVBase.createSubElement(mapSource, "XMAPEXPR", getSourceExpr());
		return xmlParentElement;
	}

	/**
	 * The evaluated result must be a String, or the cast throws ClassCastException before any set
	 * is built. Building the set happens outside the try, so its own errors are not wrapped. A
	 * binding EcmaScriptException becomes a GNVEDIException naming the set, and the original
	 * exception is not attached.
	 */
	public void apply() throws GNVException {
		String sourceScript = getSourceScript();
		Object objSource = getComponent().evaluateExpression(sourceScript);
		String sourceData = (String) objSource;
		GNVEDIInterchangeSet interchangeSet = new GNVEDIInterchangeSet(getInterchangeSetName(), getEDIComponent(), sourceData,
				getInterchangeResourceNames(), getMultiGroup());
		try {
        		GNVEDIComponent ediComponent = getEDIComponent();
        		if(GNVXObject.evaluateViaRhino()) {
        			Scriptable scope = ediComponent.getScriptScope();
        			scope.put(getInterchangeSetName(), scope, interchangeSet);
        		}
        		else {	        		
					Evaluator evaluator = (ediComponent.getEvaluator()).getEvaluator();
					ESWrapper esobject = new ESWrapper(interchangeSet, evaluator, true);
					// Put object in the ECMA namespace.
					ESObject global = evaluator.getGlobalObject();
					global.putHiddenProperty(getInterchangeSetName(), esobject);
        		}
			publishEDIInterchangeSet(interchangeSet);
			actionApplied(this, interchangeSet);
		} catch (EcmaScriptException e) {
			throw new GNVEDIException("rtEDI000101",
					new Object[] { getInterchangeSetName() });
		} 
	}

	/**
	 * Selects one of two messages by the multi-group flag; both receive the source description and
	 * the set name.
	 */
	public String getDescription() {
		GNVBaseMessage msg = null;
		if (!getMultiGroup())
			msg = new GNVEDIMessage("rtEDI002401", new Object[] { getSourceDescription(),
					getInterchangeSetName() });
		else
			msg = new GNVEDIMessage("rtEDI002402", new Object[] { getSourceDescription(),
					getInterchangeSetName() });
		return msg.getText();
	}

	public Object clone() {
		return new GNVEDIProcInterchangeAction(this);
	}

    public void setSourceExprType (int type) {
        miSourceExprType = type;
    }
    
    public int getSourceExprType () {
        return miSourceExprType;
    }

    public void setSourceExpr (String expr) {
        msSourceExpr = expr;
    }

    /**
     * Splits the "$context/expr" form. For example, "$doc/a/b" gives sep 4, context "doc" and expr
     * "a/b". Input without a leading '$' or without a '/' changes nothing. The source type is
     * never set here, so the caller must also set a type other than 1 for the XPath form to be
     * used.
     */
    public void setXPathSourceExpr (String expr) {
        if ( expr.length() > 0 && expr.charAt(0)  == '$' ) {

            int sep = expr.indexOf('/');
            if (sep > 0) {
                msSourceContext = expr.substring(1,sep);
                msSourceExpr = expr.substring(sep+1);
            }
        }
    }

    public String getSourceExpr() {
        return msSourceExpr;
    }
    
    public void setSourceContext (String s) {
        msSourceContext = s;
    }

    public String getSourceContext () {
        return msSourceContext;
    }

	/**
	 * With type 1 and expression "x", the script is x. With another type, context "doc" and
	 * expression "a/b", the script is doc.XPath("a/b").
	 */
	public String getSourceScript() {
		StringBuffer script = new StringBuffer();
		if (getSourceExprType() == 1)
			script.append(getSourceExpr());
		else {
			script.append(getSourceContext());
			script.append(".XPath(\"");
			script.append(getSourceExpr());
			script.append("\")");
		}
		return script.toString();
	}

    /**
     * Uses the same type test as getSourceScript. The XPath form "$doc/a/b" is the input that
     * setXPathSourceExpr splits back into context and expression.
     */
    public String getSourceDescription () {
        StringBuffer description = new StringBuffer();
        if (getSourceExprType() == 1) {
            description.append("<PROPERTY Name=SourceExpr>");
            description.append(getSourceExpr());
            description.append("</PROPERTY>");
        }
        else {
            description.append("<PROPERTY Name=XPathSourceExpr>$");
            description.append(getSourceContext());
            description.append("/");
            description.append(getSourceExpr());
            description.append("</PROPERTY>");
        }
        return description.toString();
    }
	public String getInterchangeSetName() {
		return msInterchangeSetName;
	}

	public void setInterchangeSetName(String string) {
		msInterchangeSetName = string;
	}    

	public boolean getMultiGroup() {
		return mbMultiGroup;
	}

	public void setMultiGroup(boolean multiGroup) {
		mbMultiGroup = multiGroup;
	}

	/**
	 * Never returns null: it creates and keeps an empty Vector on first use, so writeObjectToDOM
	 * can iterate it safely.
	 */
	public Vector getInterchangeResourceNames() {
		if (mInterchangeResourceNames == null)
			mInterchangeResourceNames = new Vector();
		return mInterchangeResourceNames;
	}

	public void setInterchangeResourceNames(Vector interchangeResourceNames) {
		mInterchangeResourceNames = interchangeResourceNames;
	}
	private void publishEDIInterchangeSet(
		GNVEDIInterchangeSet interchangeSet) {
		GNVEDIComponent ediComponent = getEDIComponent();
		ediComponent.addEDIInterchangeSet(interchangeSet);
	}

}
