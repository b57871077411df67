package com.syrorio.b2b.ee.sap.rt;

import com.syrorio.b2b.rt.GNVActionComponent;
import com.syrorio.b2b.rt.GNVBase;
import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.GNVXMLDocument;
import com.syrorio.b2b.rt.action.GNVActionList;
import com.syrorio.b2b.rt.action.GNVMapAction;
import com.syrorio.b2b.rt.action.IGNVGemAction;
import com.syrorio.b2b.rt.xmlparser.GNVXMLFactory;
import org.apache.xerces.dom.DocumentImpl;

import java.util.Comparator;
import java.util.Vector;

import org.w3c.dom.Element;

/**
 * A case element of an SAP service switch action.  It holds a case value or
 * expression, a case number defining its order, and the list of actions
 * executed for this case.
 */

public class GNVSAPServiceCaseElement implements Comparator, IGNVSAPActionObject
{
/** XML element constant: FUNCCASEORDER */ 
	public final static String FUNCCASEORDER = "FUNCCASE_ORDER";

/** XML element constant: FUNCCASEEXPRFLAG */ 
	public final static String FUNCCASEEXPRFLAG = "FUNCCASE_EXPR_FLAG";

/** XML element constant: FUNCCASEEXPRVALUE */ 
	public final static String FUNCCASEEXPRVALUE = "FUNCCASE_EXPR_VALUE";

/** XML element constant: FUNCCASEACTIONLIST */ 
	public final static String FUNCCASEACTIONLIST = "FUNCCASE_ACTIONLIST";

/** XML element constant: SAP_ACTION_OBJECT_FUNCCASE */ 
	public final static String SAP_ACTION_OBJECT_FUNCCASE = "FUNC_CASE";

/** XML element constant: FUNCCASEOPTIONS */ 
	public final static String FUNCCASEOPTIONS = "FUNCCASE_OPTIONS";

/** XML element constant: SAPREQUEST */ 
	public final static String SAPREQUEST = "SAPREQUEST";

/** XML element constant: SAPRESPONSE */
	public final static String SAPRESPONSE = "SAPRESPONSE";

/** XML element constant: MAPMODEL */
	public final static String MAPMODEL = "MAPMODEL";

/** XML element constant: USEMAPMODEL */
	public final static String USEMAPMODEL = "USEMAPMODEL";

/** XML element constant: ATTRIBUTES */
	public final static String ATTRIBUTES = "ATTRIBUTES";

/** Text to display as invalid expression */
	public final static String INVALID_EXPRESSION = "Invalid expression";

/** Case Number */
	private int miCaseNumber = -1;

/** Expression as to when this case should be executed */
	private String msValueExpr = "";

/** Actions to execute for this case element */
	private GNVSAPServiceActionList mActionList = null;

/** Action component */
	private GNVActionComponent mComponent = null;

/** Links back to to the Switch action so the components can be accessed */
	private GNVSAPServiceSwitchAction mSwitchAction = null;
	
	
/** Indicates If it is evaluated as an expression*/
	protected boolean mbExpr = false;
	
/** XML element for a case object */
	private Element mActionElement = null;
	
	
    /** Flag to indicate that the current case element is the default element */
	private boolean mbDefault = false;
	
	public Object clone()
	{
		return new GNVSAPServiceCaseElement(this);
	}
	
	/**
	 * Copy constructor.  The action list is cloned and linked to the new case element.
	 * @param caseElem The case element to copy
	 */
	public GNVSAPServiceCaseElement(GNVSAPServiceCaseElement caseElem)
	{
		mSwitchAction = caseElem.getSwitchAction();
		mComponent = caseElem.getComponent();
		miCaseNumber = caseElem.getCaseNumber();
		mbExpr = caseElem.isExpr();
		msValueExpr = caseElem.getValueExpression();
		setDefaultFlag(caseElem.isDefault());
		
		// The source XML is deep-imported into a fresh document, so changes to the copy never
		// touch the original case's DOM.
		DocumentImpl doc = (DocumentImpl)GNVXMLFactory.createDocument();
		setActionElement((Element)doc.importNode(caseElem.getActionElement(), true));
		
		// The cloned list still points at the original case element, so it must be relinked to
		// this copy. Without that, edits on the copy would reach the wrong case.
		mActionList = (GNVSAPServiceActionList)caseElem.getActionList().clone();
		mActionList.setCaseElem(this);
	}
	
	public GNVSAPServiceCaseElement(GNVSAPServiceSwitchAction switchAction)
	{
		mSwitchAction = switchAction;
		mComponent = mSwitchAction.getComponent();
		msValueExpr = "";
		// Builds the default FUNC_CASE skeleton in its own document. Later accessors look up these
		// sub-elements by name and assume they exist.
		DocumentImpl doc = (DocumentImpl)GNVXMLFactory.createDocument();
		Element actionElem = doc.createElement(SAP_ACTION_OBJECT_FUNCCASE);
		doc.appendChild(actionElem);
		
		setActionElement(actionElem);
		GNVBase.createSubElement(getActionElement(), FUNCCASEORDER);
		GNVBase.createSubElement(getActionElement(), FUNCCASEEXPRFLAG);
		// The value goes in a CDATA section so that expression text with XML markup survives
		// writing.
		GNVBase.createCDataSection(getActionElement(), FUNCCASEEXPRVALUE, "");
		GNVBase.createSubElement(getActionElement(), FUNCCASEOPTIONS);
		Element requestElem = GNVBase.createSubElement(getActionElement(), SAPREQUEST);
		// New cases start with map models off and attributes on, for both request and response.
		GNVBase.createSubElement(requestElem, USEMAPMODEL, "false");
		GNVBase.createSubElement(requestElem, ATTRIBUTES, "true");
		GNVBase.createSubElement(requestElem, MAPMODEL);
		
		Element responseElem = GNVBase.createSubElement(getActionElement(), SAPRESPONSE);
		GNVBase.createSubElement(responseElem, USEMAPMODEL, "false");
		GNVBase.createSubElement(responseElem, ATTRIBUTES, "true");
		GNVBase.createSubElement(responseElem, MAPMODEL);

		GNVBase.createSubElement(getActionElement(), FUNCCASEACTIONLIST);
		// Unlike the XML constructor, a new case always has an action list.
		mActionList = new GNVSAPServiceActionList(mComponent, mSwitchAction, this);
	}

	/**
	 * Creates the case element from the given XML element.  The XML element should
	 * be the "FUNC_CASE" element.
	 * @param caseElem
	 * @param switchAction
	 */
	public GNVSAPServiceCaseElement(Element caseElem, GNVSAPServiceSwitchAction switchAction)
	{
		mSwitchAction = switchAction;
		mComponent = mSwitchAction.getComponent();
		// The case number from FUNCCASE_ORDER sets the sort position among the switch's cases.
		miCaseNumber = GNVBase.getSubElementInt(caseElem, FUNCCASEORDER);
		String sFlag = GNVBase.getSubElementString(caseElem, FUNCCASEEXPRFLAG);
		// Boolean.valueOf yields true only for "true" in any case. A missing or other flag means a
		// plain value, not an expression.
		setExprFlag(Boolean.valueOf(sFlag).booleanValue()) ;
		msValueExpr = GNVBase.getSubElementString(caseElem, FUNCCASEEXPRVALUE);
		setActionElement(caseElem);
		Element actionListElem = GNVBase.getSubElement(caseElem, FUNCCASEACTIONLIST);
		// When FUNCCASE_ACTIONLIST is absent, mActionList stays null. writeObjectToDOM allows for
		// that, but apply and the find methods use the list without a check.
		if(actionListElem != null)
			mActionList = new GNVSAPServiceActionList(mComponent, actionListElem, mSwitchAction, this);
	}
	
	public GNVSAPServiceSwitchAction getSwitchAction()
	{
		return mSwitchAction;
	}

	public void setSwitchAction(GNVSAPServiceSwitchAction switchAction)
	{
		mSwitchAction = switchAction;
	}

	/**
	 * Gets the value expression (case value or expression)
	 * @return String
	 */
	public String getValueExpression()
	{
		return msValueExpr;
	}
	
	/**
	 * Sets the value expression (case value or expression).
	 * @param value
	 */
	public void setExpression(String value)
	{
		msValueExpr = value;
	}

	/**
	 * Gets the case number
	 * @return int
	 */	
	public int getCaseNumber()
	{
		return miCaseNumber;
	}

	/**
	 * Sets the case number
	 * @param caseNum
	 */	
	public void setCaseNumber(int caseNum)
	{
		miCaseNumber = caseNum;
	}
	/**
	 * Returns true if the case object contains an expression instead of a value to match
	 * @return boolean
	 */
	public boolean isExpr()
	{
		return mbExpr;
	}

	/**
	 * Allows the changing of the expression flag.
	 * @param flag
	 */
	public void setExprFlag(boolean flag)
	{
		mbExpr = flag;
	}

	/**
	 * Method to add this case element to an XML document.  It does this by 
	 * updating the case XML element and appending a copy of it to the given element.
	 * @param elem
	 * @return Element the given element
	 */
	public Element writeObjectToDOM(Element elem)
	{
		// Syncs the in-memory fields into the case XML before copying it out. Fields changed
		// through setters are only stored here.
		GNVXMLDocument.setNodeStringValue(GNVBase.getSubElement(getActionElement(), GNVSAPServiceCaseElement.FUNCCASEORDER), Integer.toString(miCaseNumber));
		GNVXMLDocument.setNodeStringValue(GNVBase.getSubElement(getActionElement(), GNVSAPServiceCaseElement.FUNCCASEEXPRFLAG), new Boolean(mbExpr).toString());
		Element expElem = GNVBase.getSubElement(getActionElement(), GNVSAPServiceCaseElement.FUNCCASEEXPRVALUE);
		// The CDATA value element is removed and rebuilt rather than set in place, so the new text
		// ends up as a single CDATA section.
		getActionElement().removeChild(expElem);
		GNVBase.createCDataSection(getActionElement(), GNVSAPServiceCaseElement.FUNCCASEEXPRVALUE, getValueExpression());
		Element optionsElem = GNVBase.getSubElement(getActionElement(), GNVSAPServiceCaseElement.FUNCCASEOPTIONS);
		Element actionElem = GNVBase.getSubElement(getActionElement(), FUNCCASEACTIONLIST);
		// The action list element is rebuilt empty each time so that actions written earlier are
		// not duplicated.
		getActionElement().removeChild(actionElem);
		actionElem = GNVBase.createSubElement(getActionElement(), FUNCCASEACTIONLIST);
		if(mActionList != null)
			mActionList.writeObjectToDOM(actionElem);	
		// A deep copy is imported into the target's document. The case keeps its own element, so
		// later writes do not change nodes already appended.
		elem.appendChild( ((DocumentImpl)elem.getOwnerDocument() ).importNode(getActionElement(), true));
		return elem;
	}

	/**
	 * Executes the action list within this case element
	 * @see com.syrorio.b2b.rt.action.IGNVGemAction#apply()
	 */
	public void apply() throws GNVException
	{
		try
		{
			// The case number, the applying flag and the SAP action are set on the component
			// before any document setup, because the init calls below receive this case.
			getSAPServiceComponent().setCurrentCaseNum(getCaseNumber());
			getSAPServiceComponent().setApplyingCaseFlag(true);
			getSAPComponent().getSAPWrapper().setSAPAction(this);
			// The request document is built and handed to the wrapper before the actions run, so
			// the actions can read it.
			if(isUseRequestMapModel())
			{
				getSAPComponent().initRequestDocument(this);
				getSAPComponent().getSAPWrapper().setSAPRequestDoc();	
			}
			// The response document is prepared first and sent to the wrapper only after the
			// action list has run.
			if(isUseResponseMapModel())
			{
				// Initialize the response document
				getSAPComponent().initResponseDocument(this);			
			}
			

			mActionList.apply();
			if(isUseResponseMapModel())
			{
				getSAPComponent().getSAPWrapper().setSAPResponseData();
			}
		}
		 catch(GNVException exc)
		{
			// Any failure in setup or in the actions is wrapped in a single SAP service exception
			// that carries the cause.
			throw new GNVSAPServiceException("rtSAPSERVICE000601", exc);
		}

	}
	
	public String getCalculatedValue() throws GNVException
	{
		String calcValue = null ;
		// In expression mode the text is evaluated by the component. Otherwise it is the literal
		// value to match.
		if(mbExpr)
		{
			calcValue = mComponent.evaluateExpression(getValueExpression());
		}
		else
		{
			calcValue = msValueExpr ;
		}
		return calcValue;
	}
	
	/**
 	 * Method to sort the case elements based on their case number
	 * @see java.util.Comparator#compare(Object, Object)
	 */
	public int compare(Object o1, Object o2)
	{
		// Orders cases by ascending case number, with equal numbers comparing as 0. For example,
		// cases 2 and 5 give -1, and 5 and 2 give 1.
		GNVSAPServiceCaseElement caseElement1 = (GNVSAPServiceCaseElement)o1;
		GNVSAPServiceCaseElement caseElement2 = (GNVSAPServiceCaseElement)o2;
		// Starts at -1, so any case that is neither equal nor greater sorts first.
		int compValue = -1;
		if(caseElement1.getCaseNumber() == caseElement2.getCaseNumber() )
		{
			compValue = 0;
		}
		else if(caseElement1.getCaseNumber() > caseElement2.getCaseNumber() )
		{
			compValue = 1;
		}
		return compValue;
	}

	/**
	 * Gets the action list for the case element
	 * @return GNVSAPServiceActionList
	 */
	public GNVSAPServiceActionList getActionList()
	{
		return mActionList;
	}

    /**
     * This is used to get the value of SAP action object .
     * @return String The SAP action object type of the case element.
     */			        
	public String getSAPActionType()
	{
			return SAP_ACTION_OBJECT_FUNCCASE;
	}
    
	/**
	 * Method to indicate that this is indeed part of the SAPService component and
	 * returns true
	 * @see com.syrorio.b2b.ee.sap.rt.IGNVSAPActionObject#isSAPServiceAction()
	 */
	public boolean isSAPServiceAction()
	{
		return true;
	}
	
	/**
	 * Method to indicate if this is a new action or existing action.  This 
	 * method will always return false for case elements.
	 * @see com.syrorio.b2b.ee.sap.rt.IGNVSAPActionObject#isNewAction()
	 */
	public boolean isNewAction()
	{
		return false;
	}
	
	/**
	 * Method to indicate if this case element should use the request map model or not
	 * @return boolean
	 */
	public boolean isUseRequestMapModel()
	{		
		boolean retFlag = false;
		
		Element mapModelParent = GNVBase.getSubElement(getActionElement(), SAPREQUEST);
		if(mapModelParent != null)
		{
			Element mapModelElem = GNVBase.getSubElement(mapModelParent, USEMAPMODEL);
			if(mapModelElem != null)
			{
				// Only the text "true", in any case, switches the flag on. Anything else reads as
				// false.
				retFlag = Boolean.valueOf(GNVBase.getElementString(mapModelElem, "true")).booleanValue();
			}
		}
		
		return retFlag;				
	}

	/**
	 * Method to set the use request map model flag for the case element
	 * @param useModel
	 */
	public void setUseRequestMapModelFlag(boolean useModel)
	{
		Element mapModelParent = GNVBase.getSubElement(getActionElement(), SAPREQUEST);
		Element useMapModelElem = GNVBase.getSubElement(mapModelParent, USEMAPMODEL);
		GNVXMLDocument.setNodeStringValue(useMapModelElem, new Boolean(useModel).toString());		
	}

	/**
	 * Method to read the request attributes flag of the case element
	 * @return boolean
	 */
	public boolean isRequestAttribs()
	{		
		boolean retFlag = false;
		
		Element mapModelParent = GNVBase.getSubElement(getActionElement(), SAPREQUEST);
		if(mapModelParent != null)
		{
			Element mapModelElem = GNVBase.getSubElement(mapModelParent, ATTRIBUTES);
			if(mapModelElem != null)
			{
				retFlag = Boolean.valueOf(GNVBase.getElementString(mapModelElem, "true")).booleanValue();
			}
		}
		
		return retFlag;				
	}

	/**
	 * Method to set the request attributes flag for the case element
	 * @param useModel
	 */
	public void setRequestAttribsFlag(boolean useModel)
	{
		Element mapModelParent = GNVBase.getSubElement(getActionElement(), SAPREQUEST);
		Element attribsElem = GNVBase.getSubElement(mapModelParent, ATTRIBUTES);
		GNVXMLDocument.setNodeStringValue(attribsElem, new Boolean(useModel).toString());		
	}

	/**
	 * This method will clear all children of the Request's map model
	 */
	public void clearRequestMapModel()
	{
		Element parentElem = GNVBase.getSubElement(getActionElement(), SAPREQUEST);
		Element mapModelElem = GNVBase.getSubElement(parentElem, MAPMODEL);
		// Clears the map model by replacing the element, so every child goes at once. The
		// SAPREQUEST element must exist.
		parentElem.removeChild(mapModelElem);
		mapModelElem = GNVBase.createSubElement(parentElem, MAPMODEL);
	}

	/**
	 * This method returns the Request map model.
	 * @return Element
	 */
	public Element getRequestMapModel()
	{	
		Element mapModelParent = GNVBase.getSubElement(getActionElement(), SAPREQUEST);
		Element mapModelElem = GNVBase.getSubElement(mapModelParent, MAPMODEL);
		return mapModelElem;		
	}	

	/**
	 * This method returns true if the map model has children
	 * @return boolean
	 */
	public boolean hasRequestMapChildren()
	{		
		boolean retFlag = false;
		Element mapModelParent = GNVBase.getSubElement(getActionElement(), SAPREQUEST);
		Element mapModelElem = GNVBase.getSubElement(mapModelParent, MAPMODEL);
		// Any child node counts, including whitespace text.
		retFlag = mapModelElem.hasChildNodes();
		return retFlag;
		
	}
	
	/**
	 * This method returns the Request map model element children
	 * @return Element[]
	 */
	public Element[] getRequestMapModelElements()
	{	
		Element mapModelParent = GNVBase.getSubElement(getActionElement(), SAPREQUEST);
		Element mapModelElem = GNVBase.getSubElement(mapModelParent, MAPMODEL);
		return GNVBase.getSubElements(mapModelElem);	
	}
	
	/**
	 * Method to indicate if this case element should use the response map model or not
	 * @return boolean
	 */
	public boolean isUseResponseMapModel()
	{		
		boolean retFlag = false;
		
		Element mapModelParent = GNVBase.getSubElement(getActionElement(), SAPRESPONSE);
		if(mapModelParent != null)
		{
			Element mapModelElem = GNVBase.getSubElement(mapModelParent, USEMAPMODEL);
			if(mapModelElem != null)
			{
				retFlag = Boolean.valueOf(GNVBase.getElementString(mapModelElem, "true")).booleanValue();
			}
		}
		
		return retFlag;				
	}
	
	/**
	 * Method to set the use response map model flag for the case element
	 * @param useModel
	 */
	public void setUseResponseMapModelFlag(boolean useModel)
	{
		Element mapModelParent = GNVBase.getSubElement(getActionElement(), SAPRESPONSE);
		Element useMapModelElem = GNVBase.getSubElement(mapModelParent, USEMAPMODEL);
		GNVXMLDocument.setNodeStringValue(useMapModelElem, new Boolean(useModel).toString());		
	}
	
	/**
	 * Method to read the response attributes flag of the case element
	 * @return boolean
	 */
	public boolean isResponseAttribs()
	{		
		boolean retFlag = false;
		
		Element mapModelParent = GNVBase.getSubElement(getActionElement(), SAPRESPONSE);
		if(mapModelParent != null)
		{
			Element mapModelElem = GNVBase.getSubElement(mapModelParent, ATTRIBUTES);
			if(mapModelElem != null)
			{
				retFlag = Boolean.valueOf(GNVBase.getElementString(mapModelElem, "true")).booleanValue();
			}
		}
		
		return retFlag;				
	}

	/**
	 * Method to set the response attributes flag for the case element
	 * @param useModel
	 */
	public void setResponseAttribsFlag(boolean useModel)
	{
		Element mapModelParent = GNVBase.getSubElement(getActionElement(), SAPRESPONSE);
		Element attribsElem = GNVBase.getSubElement(mapModelParent, ATTRIBUTES);
		GNVXMLDocument.setNodeStringValue(attribsElem, new Boolean(useModel).toString());		
	}
	
	/**
	 * This method will clear all children of the Response's map model
	 */
	public void clearResponseMapModel()
	{
		Element parentElem = GNVBase.getSubElement(getActionElement(), SAPRESPONSE);
		Element mapModelElem = GNVBase.getSubElement(parentElem, MAPMODEL);
		parentElem.removeChild(mapModelElem);
		mapModelElem = GNVBase.createSubElement(parentElem, MAPMODEL);
	}
	
	/**
	 * This method returns the response map model.
	 * @return Element
	 */
	public Element getResponseMapModel()
	{	
		Element mapModelParent = GNVBase.getSubElement(getActionElement(), SAPRESPONSE);
		Element mapModelElem = GNVBase.getSubElement(mapModelParent, MAPMODEL);
		return mapModelElem;		
	}	

	/**
	 * This method returns true if the map model has children
	 * @return boolean
	 */
	public boolean hasResponseMapChildren()
	{		
		boolean retFlag = false;
		Element mapModelParent = GNVBase.getSubElement(getActionElement(), SAPRESPONSE);
		Element mapModelElem = GNVBase.getSubElement(mapModelParent, MAPMODEL);
		retFlag = mapModelElem.hasChildNodes();
		return retFlag;
		
	}
	
	/**
	 * This method returns the response map model element children
	 * @return Element[]
	 */
	public Element[] getResponseMapModelElements()
	{	
		Element mapModelParent = GNVBase.getSubElement(getActionElement(), SAPRESPONSE);
		Element mapModelElem = GNVBase.getSubElement(mapModelParent, MAPMODEL);
		return GNVBase.getSubElements(mapModelElem);	
	}

	/*
	 *  (non-Javadoc)
	 * @see com.syrorio.b2b.rt.componentservice.IGNVActionObject#getComponent()
	 */
	public GNVActionComponent getComponent()
	{
		return mComponent;
	}
	
	/**
	 * This is used to return the component as a GNVSAPComponent
	 * @return GNVSAPComponent
	 */
	public GNVSAPComponent getSAPComponent()
	{
		return (GNVSAPComponent )mComponent;	
	}
	
	/**
	 * This is used to return the component as a GNVSAPServiceComponent
	 * @return GNVSAPServiceComponent
	 */
	public GNVSAPServiceComponent getSAPServiceComponent()
	{
		return (GNVSAPServiceComponent )mComponent;
	}
	
	/**
	 * This is used to locate the specific "map" action that uses the given source or target value
	 * it loops through the action list and returns the map is it finds a match
	 * @param findValue  Context , expression to find within sub map actions.
	 * @param bFromSource Indicates if the value (above) should be used for the source values or the target
	 * 					  values in the sub map action.  If true, value is used for the source value of the
	 * 					  map, if false, value is used for the target value.
	 * @return IGNVGemAction The map action that matches the given criteria.
	 */
	public IGNVGemAction findMap(String findValue, boolean bFromSource)
	{
		IGNVGemAction returnAction = null;
		Vector actionVec = getActionList().getActionVector();	
		for(int i = 0; i < actionVec.size(); i++)
		{
			IGNVGemAction currAction = (IGNVGemAction)actionVec.elementAt(i);
			if(currAction instanceof GNVMapAction)
			{
				GNVMapAction mapAction = (GNVMapAction)currAction;
				String compareTo = null;
				// Source mode builds "$context/expr" from the map's source. For example, context
				// "Input" and expression "a/b" give "$Input/a/b".
				if(bFromSource)
				{
					compareTo = "$" + mapAction.getSourceContext() + "/" + mapAction.getSourceExpr();
					if(compareTo.equals(findValue))
					{
						returnAction = mapAction;
						break;
					}
				}
				else
				{
					compareTo = "$" + mapAction.getTargetContext() + "/" + mapAction.getTargetExpr();
					if(compareTo.equals(findValue))
					{
						returnAction = mapAction;
						break;
					}
					compareTo = "$" + mapAction.getSourceContext() + "/" + mapAction.getSourceExpr();
					if(compareTo.equals(findValue))
					{
						returnAction = mapAction;
						break;
					}
				}
			}
		}
		return returnAction;
	}

	/**
	 * This is used to locate the specific "map" action that uses the given source or target value
	 * it loops through the action list and returns the map is it finds a match
	 * @param findValue  Expression to find within sub map actions.
	 * @param bFromSource Indicates if the value (above) should be used for the source values or the target
	 * 					  values in the sub map action.  If true, value is used for the source value of the
	 * 					  map, if false, value is used for the target value.
	 * @return IGNVGemAction The map action that matches the given criteria.
	 */
	public IGNVGemAction findExpression(String findValue, boolean bFromSource)
	{
		IGNVGemAction returnAction = null;
		// The source and the target side both search this case element's action list
		Vector actionVec= getActionList().getActionVector();	
		// Only the bare expressions are compared here, without the "$context/" prefix used by
		// findMap.
		for(int i = 0; i < actionVec.size(); i++)
		{
			IGNVGemAction currAction = (IGNVGemAction)actionVec.elementAt(i);
			if(currAction instanceof GNVMapAction)
			{
				GNVMapAction mapAction = (GNVMapAction)currAction;
				String compareTo = null;
				if(bFromSource)
				{
					compareTo = mapAction.getSourceExpr();
					if(compareTo.equals(findValue))
					{
						returnAction = mapAction;
						break;
					}
				}
				else
				{
					compareTo = mapAction.getTargetExpr();
					if(compareTo.equals(findValue))
					{
						returnAction = mapAction;
						break;
					}
					compareTo = mapAction.getSourceExpr();
					if(compareTo.equals(findValue))
					{
						returnAction = mapAction;
						break;
					}
				}
			}
		}
		return returnAction;
	}
	
	/**
	 * Returns the last action of this case element's action list, or the action list
	 * itself when it is empty.
	 */
	public IGNVGemAction getLastAction(boolean sourceFlag)
	{
		// The source and the target side both use this case element's action list
		IGNVGemAction returnAction = mActionList;
		Vector actionVec= getActionList().getActionVector();	
		if(actionVec.size() > 0)
			returnAction = (IGNVGemAction)actionVec.lastElement();
		return returnAction;			
	}

	/**
	 * @see com.syrorio.b2b.ee.sap.rt.IGNVSAPActionObject#isSameFunction(String)
	 */
	public boolean isSameFunction(String functionName)
	{
		boolean returnFlag = false;
		
		// A case matches a function only by its raw value text. Expression cases are not evaluated
		// here.
		if(getValueExpression() != null && getValueExpression().equals(functionName))
			returnFlag = true;
		return returnFlag;
	}
	
	/**
	 * Action Element Getter
	 */
	public Element getActionElement()
	{
		return mActionElement;
	}
	
	/**
	 * Action Element Setter
	 */
	private void setActionElement(Element actionElement)
	{
		mActionElement = actionElement;
	}

	/*
	 *  (non-Javadoc)
	 * @see com.syrorio.b2b.ee.sap.rt.IGNVSAPActionObject#getSAPActionID()
	 */
	public int getSAPActionID()
	{
		// The case number also serves as the SAP action ID, so duplicate numbers give duplicate
		// IDs.
		return getCaseNumber();
	}

	/*
	 *  (non-Javadoc)
	 * @see com.syrorio.b2b.ee.sap.rt.IGNVSAPActionObject#getRequestDocName()
	 */
	public String getRequestDocName()
	{
		// This is the reference name to the document 
		return "SAPServiceRequest";
	}

	/*
	 *  (non-Javadoc)
	 * @see com.syrorio.b2b.ee.sap.rt.IGNVSAPActionObject#getResponseDocName()
	 */
	public String getResponseDocName()
	{
		// This is the reference name to the document
		return "SAPServiceResponse";
	}

	/*
	 *  (non-Javadoc)
	 * @see com.syrorio.b2b.ee.sap.rt.IGNVSAPActionObject#getFunctionName()
	 */
	public String getFunctionName()
	{
		String exp = "";
		try
		{
			exp = getCalculatedValue();
		}
		catch(GNVException exc)
		{
			// An evaluation failure becomes display text instead of an exception, so callers
			// always get a string.
			exp = INVALID_EXPRESSION;
		}
		return exp; 
	}
	
	/*
	 *  (non-Javadoc)
	 * @see com.syrorio.b2b.ee.sap.rt.IGNVSAPActionObject#getBeforeExecuteList()
	 */
	public GNVActionList getBeforeExecuteList()
	{
		return getActionList();
	}
	
	/*
	 *  (non-Javadoc)
	 * @see com.syrorio.b2b.ee.sap.rt.IGNVSAPActionObject#getAfterExecuteList()
	 */
	public GNVActionList getAfterExecuteList()
	{
		return getActionList();
	}

    /** Is used to determine if the current case element is the default
     * @return boolean 
     */	
    public boolean isDefault()
	{
		return mbDefault;
	}
    
    /** Sets whether the current case element is the default
     * @param isDefault
     */
    public void setDefaultFlag(boolean isDefault)
    {
    	mbDefault = isDefault;
    }
}
