/*
 * Abstract base for a repeating action that owns a list of child actions and a set of loop
 * settings, which it reads from and writes to an XREPEATMAP element. There are three constructors:
 * one for a new action, one that copies another action, and one that reads the settings from DOM.
 * At run time, initApply clears the cached output element and, for a '$' output expression,
 * evaluates the expression into mOutputList. setOutputAliasProperty then uses that state on each
 * iteration to choose or create an output element and bind it to the output alias in the Rhino or
 * FESI scope. createOutputInitIndex and createOutputIncIndex emit script text that declares and
 * advances the counter variables named after the alias.
 */
package com.syrorio.b2b.rt.action;

import FESI.Exceptions.EcmaScriptException;

import org.mozilla.javascript.Scriptable;
import com.syrorio.b2b.rt.GNVActionComponent;
import com.syrorio.b2b.rt.GNVBase;
import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.GNVMessage;
import com.syrorio.b2b.rt.GNVNodeList;
import com.syrorio.b2b.rt.GNVXMLDocument;
import com.syrorio.b2b.rt.GNVXObject;
import com.syrorio.b2b.rt.js.fesibinding.GNVESWrapper;
import com.syrorio.b2b.rt.js.rhinobinding.GNVRhinoElement;
import com.syrorio.b2b.rt.xmlparser.GNVXMLFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public abstract class GNVRepeatAction extends GNVDefaultAction
{
	/**
	 * Child actions run by the loop; the DOM constructor builds them from the same XREPEATMAP
	 * element that holds the loop settings.
	 */
	protected GNVActionList mActions = null;
	protected String msRepeatVia = "";
	protected String msOutputExpr = "";
	protected String msOutputAlias = "";
	
	protected String msElementAlias = "";
	protected String msWhereClause = "";				
	/**
	 * Set to true only when XREPEATDETAIL reads exactly "1"; written back as "1" or "0".
	 */
	protected boolean mbRepeatDetailedRecord;

	protected String msRepeatIndex	= "";

	//output elements looked up by initApply
	protected NodeList mOutputList		= null;
	/**
	 * Element reused as the template for later output elements once the existing ones run out;
	 * initApply resets it to null.
	 */
	protected Element mOutputElem;
	
	/**
	 * cOutput becomes the output expression; the via, alias, where and index strings stay empty
	 * rather than null.
	 */
	public GNVRepeatAction(String name, GNVActionComponent comp, String cOutput)
	{
		super(name, comp);
		msOutputExpr = cOutput;
		mActions = new GNVActionList(comp);
		mActions.setDescription(new GNVMessage("rt002203").getText());
	}
	
	/**
	 * The child list is taken from clone() of the source list rather than by sharing its
	 * reference, so the two actions do not hold the same list object.
	 */
	public GNVRepeatAction(GNVRepeatAction action)
	{
		super(action.getActionTypeName(), action);
		msRepeatVia = action.getRepeatingVia();
		msOutputExpr = action.getOutputExpr();
		msOutputAlias = action.getOutputAlias();
		msElementAlias = action.getElementAlias();
		msRepeatIndex = action.getRepeatIndex();
		if(action.getChildActionList() != null)
		{
			mActions = (GNVActionList)action.getChildActionList().clone(); 
		}
		msWhereClause = action.getWhereClause();
		setRepeatDetailedRecord(action.mbRepeatDetailedRecord);
		setRepeatIndex(action.getRepeatIndex());
	}
	
	/**
	 * Each optional tag under XREPEATMAP takes its first match, or null when the tag is absent, so
	 * a missing setting reads back as null rather than "".
	 */
	public GNVRepeatAction(String type, GNVActionComponent component, Element e)
	{
		super(type, component, e);
		Element el = GNVBase.getSubElement(e, "XREPEATMAP");

		setRepeatingVia(GNVBase.getSubElementString(el, "XREPEATVIA", null));

		GNVNodeList nl = (GNVNodeList)GNVXMLDocument.getElementsByName(el, "XREPEATALIAS");
		if(nl.getLength() > 0)
		{
			setElementAlias(GNVXMLDocument.getNodeStringValue(nl.item(0)));
		}
		else
		{
			setElementAlias(null);
		}


		nl = (GNVNodeList)GNVXMLDocument.getElementsByName(el, "XREPEATDETAIL");
		String cDetail = null;
		if(nl.getLength() > 0)
		{
			cDetail = GNVXMLDocument.getNodeStringValue(nl.item(0));
		}		
		// An absent XREPEATDETAIL leaves the flag at its default of false.
		if(cDetail != null)
		{
			if (cDetail.equals("1")) {
				setRepeatDetailedRecord(true);
			} else {
				setRepeatDetailedRecord(false);
			}
		}

		nl = (GNVNodeList)GNVXMLDocument.getElementsByName(el, "XMAPOUTPUT");
		if(nl.getLength() > 0)
		{
			setOutputExpr(GNVXMLDocument.getNodeStringValue(nl.item(0)));
		}
		else
		{
			setOutputExpr(null);
		}

		nl = (GNVNodeList)GNVXMLDocument.getElementsByName(el, "XMAPOUTPUTALIAS");
		if(nl.getLength() > 0)
		{
			setOutputAlias(GNVXMLDocument.getNodeStringValue(nl.item(0)));
		}
		else
		{
			setOutputAlias(null);
		}

		nl = (GNVNodeList)GNVXMLDocument.getElementsByName(el, "XREPEATWHERE");
		if (nl.getLength() > 0) {
			setWhereClause(GNVXMLDocument.getNodeStringValue(nl.item(0)));
		} else {
			setWhereClause(null);
		}
		
		nl = (GNVNodeList)GNVXMLDocument.getElementsByName(el, "XREPEATINDEX");
		if ( nl.getLength() > 0 ) {
			setRepeatIndex(GNVXMLDocument.getNodeStringValue(nl.item(0)));
		} else {
			setRepeatIndex(null);
		}		
		
		mActions = new GNVActionList(component, el);
		mActions.setDescription(new GNVMessage("rt002203").getText());
		
		//components older than version 2 evaluated via Rhino get aggregates in the output expression replaced
		if (getComponent().getMajorVersionNumber() < 2 && GNVXObject.evaluateViaRhino())
			setOutputExpr(GNVBaseAction.replaceAggregate(getOutputExpr()));
	}

	/**
	 * Mirrors the DOM constructor: null settings are left out, so reading the element back yields
	 * null again. An empty repeat index is also left out and comes back as null. Returns the new
	 * XREPEATMAP element, not parent.
	 */
	public Element writeObjectToDOM(Element parent)
	{
		super.writeObjectToDOM(parent);
		Element el = GNVBase.createSubElement(parent, "XREPEATMAP");

		if (getRepeatingVia() != null)
		{
			GNVBase.createCDataSection(el, "XREPEATVIA", getRepeatingVia());
		}

		if(getElementAlias() != null)
		{
			GNVBase.createSubElement(el, "XREPEATALIAS", getElementAlias());
		}

		GNVBase.createSubElement(el, "XREPEATDETAIL", isRepeatDetailedRecord() ? "1" : "0");

		if(getOutputExpr() != null)
		{
			GNVBase.createSubElement(el, "XMAPOUTPUT", getOutputExpr());
		}

		if(getOutputAlias() != null)
		{
			GNVBase.createSubElement(el, "XMAPOUTPUTALIAS", getOutputAlias());
		}

		if (msWhereClause != null) 
		{
			GNVBase.createCDataSection(el, "XREPEATWHERE", msWhereClause);
		}
		
		if (getRepeatIndex() != null && getRepeatIndex().length() >0 ) 
		{
			GNVBase.createSubElement(el, "XREPEATINDEX", getRepeatIndex());
		}
		
		mActions.writeObjectToDOM(el);

		return el;
	}

	/*
	 * If this value is true we always create an output element in the document pointed to
	 * by this loop's output element. Otherwise, we create a list of elements and reference from that list
	 */
	public boolean getAlwaysCreateOutputElements() { return false;	}
	
	public boolean isRepeatDetailedRecord() {
   		return mbRepeatDetailedRecord;
   	}

	public String getWhereClause() {
		return msWhereClause;
	}

	/**
	 * Surrounding whitespace is trimmed; null is kept as null.
	 */
	public void setWhereClause(String cWhere) {
		if (cWhere != null)
			msWhereClause = cWhere.trim();
		else
			msWhereClause = null;
	}
	
	public void setRepeatIndex(String cIndex)
	{
		msRepeatIndex = cIndex;
	}

	public String getRepeatIndex() 
	{
	    return msRepeatIndex;
	}
	
	
	
	public void setRepeatDetailedRecord(boolean mbRepeatDetailedRecord) {
   		this.mbRepeatDetailedRecord = mbRepeatDetailedRecord;
   	}

	public String getElementAlias()
	{
		return msElementAlias;
	}

	public void setElementAlias(String cAlias)
	{
		msElementAlias = cAlias;
	}

	public String getOutputExpr()
	{
		return msOutputExpr;
	}

	/**
	 * True when the output expression names something to bind: it is not empty, and one that
	 * starts with '$' has a '/' between the object name and the XPath.
	 */
	protected boolean hasOutputTarget()
	{
		// For example, "$Out/Order/Line" and "Func(x)" are true, while "$Out" and "" are false.
		return getOutputExpr().length() > 0
			&& (getOutputExpr().charAt(0) != '$' || getOutputExpr().indexOf("/") >= 0);
	}

	public void setOutputExpr(String cExpr)
	{
		msOutputExpr = cExpr;
	}
	
	public String getOutputAlias()
	{
		return msOutputAlias;
	}

	public void setOutputAlias(String cAlias)
	{
		msOutputAlias = cAlias;
	}
	
	public void setRepeatingVia(String cVia)
	{
		msRepeatVia = cVia;
	}

	public String getRepeatingVia()
	{
		return msRepeatVia;
	}

	public GNVActionList getChildActionList()
	{
		return mActions;
	}

	public void addAction(IGNVGemAction action)
	{
		mActions.addAction(action);
	}

	/**
	 * A blank name never matches. A name equal to this loop's output expression or element alias
	 * returns this action; otherwise the lookup passes to the child list, which yields a nested
	 * action or null.
	 */
	public IGNVGemAction find(String cName)
	{
		if (cName == null || cName.trim().length()==0) 
			return null;
			
		if (msOutputExpr != null && msOutputExpr.equals(cName) ) 
			return this;
		if (msElementAlias != null && msElementAlias.equals(cName) ) 
			return this;
		IGNVGemAction action = this.getChildActionList().find(cName);
		if(action != null)
		{
			return action;
		}
		return null;
	}
	
	public String toString()
	{
		// May return null when the DOM had no XMAPOUTPUT.
		return this.msOutputExpr;
	}

	public String getScriptForAction()
	{
		return "Repeat \n";
	}

	/**
	 * Determines if the "aggregateName" passed in is an Aggregate function or not.
	 * Returns the number of the aggregate function found, or 0 if none is found.
	 *
	 * @param aggregateName String, Name of aggregate function ( Sum, Avg, etc. )
	 * @return int, Aggregate function found.
	 */
	public static int getAggregateType(String aggregateName)
	{
		int aggType = 0;

		// The match ignores case, so "avg" gives 4 and "WHERE" gives 6.
		if(aggregateName.equalsIgnoreCase("Sum"))
		{
			aggType = 1;
		}
		else if(aggregateName.equalsIgnoreCase("Min"))
		{
			aggType = 2;
		}
		else if(aggregateName.equalsIgnoreCase("Max"))
		{
			aggType = 3;
		}
		else if(aggregateName.equalsIgnoreCase("Avg"))
		{
			aggType = 4;
		}
		else if(aggregateName.equalsIgnoreCase("Count"))
		{
			aggType = 5;
		} 
		else if(aggregateName.equalsIgnoreCase("Where"))
		{
			aggType = 6;
		}
		return aggType;
	}

	/**
	 * @param actions the child actions; null sets an empty list
	 */
	public void setChildActionList(GNVActionList actions) {
		if (actions == null) {
			mActions = new GNVActionList(this.getComponent());
		} else {
			mActions = actions;
		}
	}

	
	/**
	 * Must run before the iterations that call setOutputAliasProperty, which reads mOutputList and
	 * mOutputElem.
	 */
	protected void initApply() throws GNVException
	{
 		mOutputElem = null;
 		String cExpr = getOutputExpr();	
 		//check to see if our output alias is a JS alias
 		//If so, evaluate our listExpression as output is $Output/path/element and indexing needs to index multiples
		if (getOutputExpr() != null && getOutputExpr().length() > 0 && getOutputAlias() != null && getOutputAlias().length() > 0)
		{
    		// Example: "$Output/Order/Line" becomes Output.XPath("Order/Line"), and the result is
    		// cast to NodeList. When the expression does not start with '$', mOutputList keeps its
    		// earlier value.
    		if (cExpr != null && (cExpr.charAt(0) == '$'))
    		{  
    			
				int nPos    = cExpr.indexOf("/");
				StringBuffer sbListExpr = new StringBuffer(cExpr.substring(1, nPos));
				sbListExpr.append(".XPath(\"");
				sbListExpr.append(cExpr.substring(nPos+1));
				sbListExpr.append("\")");
				mOutputList = (NodeList)getComponent().evaluateObjectExpression(sbListExpr.toString());
    		} 
 		}
	}
	
	/**
	 * Does nothing unless both the output expression and the alias are non-empty. loopIdx counts
	 * from zero.
	 */
	public void setOutputAliasProperty(int loopIdx) throws GNVException
	{
		String cOutputExpr = getOutputExpr();
		if (getOutputExpr() != null && getOutputExpr().length() > 0 && getOutputAlias() != null && getOutputAlias().length() > 0)
		{
	    	Element elem    = null;
	    	if(cOutputExpr.charAt(0) != '$')
	    	{
				// Treats the expression as ending in a call and adds a 1-based XPath index before
				// its last ')'. For example, X.XPath("a/b") with loopIdx 0 becomes X.XPath("a/b"+
				// "[1]" ).
				StringBuffer sbEval = new StringBuffer(cOutputExpr.substring(0,cOutputExpr.lastIndexOf(')'))).append("+ \"["+Integer.toString(loopIdx+1)+"]\" )");
				elem	= (Element)getComponent().evaluateObjectExpression(sbEval.toString());
	    	}
	    	else if(mOutputElem == null)
	    	{
	    		if(!getAlwaysCreateOutputElements())
	    		{
					//we should use one of the elements in our output already
					if(loopIdx < this.mOutputList.getLength())
					{
						// Reuses the output element already at this position.
						elem = (Element)mOutputList.item(loopIdx);
					}
					else if(mOutputList.getLength() > 0)
					{
						// Past the end of a non-empty list, item 0 becomes the template. elem
						// stays null, so a copy of item 0 is appended below.
						mOutputElem = (Element)mOutputList.item(0);
					} 
					else
					{
						// The list is empty: createXPath builds the element, which serves this
						// iteration and is cached as the template.
						int nPos    = cOutputExpr.indexOf("/");
						StringBuffer sbEval = new StringBuffer(cOutputExpr.substring(1,nPos));
						sbEval.append(".createXPath(\"");
						sbEval.append(cOutputExpr.substring(nPos+1));
						sbEval.append("\")");
						elem	= (Element)getComponent().evaluateObjectExpression(sbEval.toString());
						mOutputElem = elem;
					}
	    		}
				else
				{
					// The always-create variant calls createXPathInternal with true; the new
					// element is also cached as the template.
					int nPos    = cOutputExpr.indexOf("/");
					StringBuffer sbEval = new StringBuffer(cOutputExpr.substring(1,nPos));
					sbEval.append(".createXPathInternal(\"");
					sbEval.append(cOutputExpr.substring(nPos+1));
					sbEval.append("\", true)");
					elem	= (Element)getComponent().evaluateObjectExpression(sbEval.toString());
					mOutputElem = elem;
				}
			}
	    	// No element for this index yet: append a shallow copy of mOutputElem to its parent,
	    	// or reuse mOutputElem itself when its parent is not an element.
			if (elem == null)
			{
				Node parentNode = mOutputElem.getParentNode();				
				if (parentNode == null)
				{
					// A template with no parent gives nowhere to append, so the alias and
					// expression are reported under rt002202.
					throw new GNVException("rt002202", new Object[] { msOutputAlias, msOutputExpr });
				}
				if (parentNode.getNodeType() == Node.ELEMENT_NODE)
				{
					//add the element as the last child; create a node to add
					Node importedElement = GNVXMLFactory.importNode(mOutputElem.getOwnerDocument(), mOutputElem, false);			
					elem = (Element)importedElement;					
					// Appending as the last child keeps the generated output elements in loop
					// order.
					parentNode.appendChild(importedElement);				
				}
				else
				{
					elem = mOutputElem;
				}				
			}
		
			try
			{
				// The element is bound under the alias name in whichever script engine is active.
				// A FESI EcmaScriptException is wrapped as rt002201 with its message.
				if(GNVXObject.evaluateViaRhino())
				{			
					Scriptable scope = getComponent().getRhinoScriptScope();
					GNVRhinoElement scriptElem = new GNVRhinoElement(scope, elem);
					scope.put(getOutputAlias(), scope, scriptElem);
				}
				else
				{
					GNVESWrapper.setDynamicProperty(getComponent(), getOutputAlias(), elem);
				}
			}
			catch(EcmaScriptException ex)
			{
				throw new GNVException("rt002201", new Object[] { ex.getMessage() }, ex);
			}
		}
	}
	
	/**
	 * Emits script only for a non-blank alias. For alias "Out" it writes "var OutIndex = 1;" and
	 * "var OutFlag = true;" at the given indent. For a '$' expression it also assigns the XPath
	 * list to a script variable named mOutputList, built the same way as in initApply.
	 */
	protected void createOutputInitIndex(StringBuffer sbVars, int indentNum)
	{
		if(getOutputAlias() != null && getOutputAlias().trim().length() > 0)
		{
			String cOutputExpr = getOutputExpr();
			sbVars.append("\n");
			setIndent(sbVars, indentNum);
			sbVars.append("var ").append(getOutputAlias()).append("Index = 1;");
			sbVars.append("\n");
			setIndent(sbVars, indentNum);
			sbVars.append("var ").append(getOutputAlias()).append("Flag = true;");
			if (cOutputExpr != null && (cOutputExpr.charAt(0) == '$'))
    		{
				sbVars.append("\n");
				setIndent(sbVars, indentNum);
				int nPos = cOutputExpr.indexOf("/");
				StringBuffer sbXpath = new StringBuffer(cOutputExpr.substring(1, nPos));
				sbXpath.append(".XPath(\"");
				sbXpath.append(cOutputExpr.substring(nPos+1));
				sbXpath.append("\")");
				sbVars.append("mOutputList = ").append(sbXpath.toString()).append(";");
    		} 

		}
	}
	
	/**
	 * Writes "OutIndex++;" for alias "Out", one indent level deeper than indentNum so that it sits
	 * inside the loop body.
	 */
	protected void createOutputIncIndex(StringBuffer sbVars, int indentNum)
	{
		if(getOutputAlias() != null && getOutputAlias().trim().length() > 0)
		{
			sbVars.append("\n");
			setIndent(sbVars, indentNum+1);
			sbVars.append(getOutputAlias()).append("Index").append("++;");
		}
	}
}
