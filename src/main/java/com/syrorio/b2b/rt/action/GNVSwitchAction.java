/*
 * Evaluates one expression and runs the action list of the first case whose calculated value
 * equals the result as a string, or the default list when none match. Cases are GNVCaseElement
 * objects. Their action lists, with the default list last, are also gathered in mAllActions, which
 * getChildActionList exposes. The same structure is read from and written to an XSWITCH DOM
 * element and can be emitted as an if/else ECMAScript chain.
 */
package com.syrorio.b2b.rt.action;

import com.syrorio.b2b.rt.GNVActionComponent;
import com.syrorio.b2b.rt.GNVBase;
import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.GNVMessage;
import com.syrorio.b2b.rt.GNVXMLDocument;
import com.syrorio.b2b.rt.GNVXObject;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Vector;

import org.w3c.dom.Element;

public class GNVSwitchAction extends GNVDefaultAction
{
	String msExpr = "";
	/**
	 * GNVCaseElement entries in evaluation order; this order decides which match wins.
	 */
	ArrayList mAllCases =new ArrayList();
	/**
	 * Child lists for display: each case list, then the default list; rebuilt by setAllCases.
	 */
	GNVActionList mAllActions;
	GNVActionList mDefaultActions=null;
	/**
	 * Points at this switch so the anonymous default lists can return it as their editable action.
	 */
	GNVSwitchAction mSelfReference=null;
	
    /**
     * Returns a new Vector holding the same case objects, not copies of them.
     */
    public Vector getAllCasesVector()
    {
        Vector v=new Vector();
        Iterator ii=mAllCases.iterator();
        while(ii.hasNext())
            v.add(ii.next());
        return v;
    }
	/**
	 * Replaces the cases and rebuilds mAllActions, labelling each case list with the case prefix
	 * and its value expression and appending the default list last. mDefaultActions must be
	 * non-null here.
	 */
	public void setAllCases(Vector allCases)
	{
        mAllCases.clear();
        for(Enumeration ee=allCases.elements();ee.hasMoreElements();)
            mAllCases.add(ee.nextElement());
	    mAllActions.getActionArray().clear();
        for(int jj=0;jj<mAllCases.size();jj++)
        {
            GNVCaseElement caseElement = (GNVCaseElement) mAllCases.get(jj);
            caseElement.getActionList().setDescription(CASE_CASE+caseElement.getValueExpression());
            mAllActions.addAction(caseElement.getActionList());
        }
        this.mDefaultActions.setDescription(CASE_DEFAULT);
        mAllActions.addAction(mDefaultActions);
	}
	public GNVActionList getDefaultActionList()
	{
		return mDefaultActions;
	}
	
	public String getSourceExpression()
	{
		return msExpr;
	}
	
	public GNVActionList getAllActions()
	{
		return mAllActions;
	}

	public GNVActionList getChildActionList()
	{
		return getAllActions();
	}

	/**
	 * Labels shown for the default and case lists; the case label ends in a space so the value
	 * expression follows it.
	 */
	public static final String CASE_DEFAULT = new GNVMessage("rt019001").getText();
	public static final String CASE_CASE = new GNVMessage( "rt019002").getText()+" ";
	
	public GNVSwitchAction(String typeName, GNVActionComponent comp,  String expr)
	{
		super(typeName, comp);
		mSelfReference=this;
		mAllActions=new GNVActionList(comp);
		 
		// The default list cannot be deleted on its own, and edits on it go to the switch itself.
		mDefaultActions=new GNVActionList(comp)
            {
            	public boolean isDeletableAction()
            	{
            		return false;
            	}
            	public IGNVGemAction getEditableAction()
            	{
            		return mSelfReference;
            	}
            };
        
        mDefaultActions.setDescription(CASE_DEFAULT);
        mAllActions.addAction(mDefaultActions);
		
    	
    	setExpression(expr);
	}
	
	public GNVSwitchAction(GNVSwitchAction other)
	{
		super(other.getActionTypeName(), other);
		mSelfReference=this;
		// mAllActions is rebuilt around the cloned default list;
		// case lists are shared with the source through the copied mAllCases.
		this.mAllActions=new GNVActionList(getComponent());
		this.mDefaultActions=(GNVActionList) other.getDefaultActionList().clone();
		setExpression(other.getExpression());
		// setAllCases appends the cloned default list after the copied cases.
		setAllCases(other.getAllCasesVector());
	}
	
	/**
	 * Without an XSWITCH child the expression stays empty and no cases exist. The default list is
	 * created only from an XDEFAULTCASE child; otherwise mDefaultActions stays null.
	 */
	public GNVSwitchAction(String typeName, GNVActionComponent comp,  Element e)
	{
		super(typeName, comp, e);
		mSelfReference=this;
		mAllActions=new GNVActionList(comp);
		
		e = GNVBase.getSubElement(e, "XSWITCH");
    	if( e != null )
    	{
			setExpression(GNVBase.getSubElementString(e,"XSWITCHEXPR"));
			
    		Vector cases = new Vector(); 
    		
    		GNVXMLDocument.getChildNodes( e, "XCASE", cases );
			for(int ii=0;ii<cases.size();ii++)
			{
			    GNVCaseElement caseElement = new GNVCaseElement((Element)cases.get(ii), mSelfReference);
			    mAllCases.add(caseElement);
			    caseElement.getActionList().setDescription(CASE_CASE+caseElement.getValueExpression());
			    mAllActions.addAction(caseElement.getActionList());
			}
			Element defaultCase = GNVBase.getSubElement(e, "XDEFAULTCASE");
			if(defaultCase!= null)
			{
	            mDefaultActions = new GNVActionList( comp, defaultCase )
	            {
	            	public boolean isDeletableAction()
	            	{
	            		return false;
	            	}
	            	public IGNVGemAction getEditableAction()
	            	{
	            		return mSelfReference;
	            	}
	            };
	            
	            mDefaultActions.setDescription(CASE_DEFAULT);
	            mAllActions.addAction(mDefaultActions);
			}
    	}
    	
		// Components with a major version below 2 that are evaluated via
		// Rhino get their aggregate operators replaced in the expression.
		if( getComponent().getMajorVersionNumber() < 2 && GNVXObject.evaluateViaRhino() )
			setExpression( GNVBaseAction.replaceAggregate( getExpression() ) );
	}
	
	/**
	 * Writes the inherited data, then an XSWITCH child holding the expression as CDATA, the
	 * default list under XDEFAULTCASE, and then each case; returns the XSWITCH element.
	 */
	public org.w3c.dom.Element writeObjectToDOM(Element parent)
    {
		super.writeObjectToDOM(parent);
		Element xmlStruct = GNVBase.createSubElement( parent, "XSWITCH");
		GNVBase.createCDataSection( xmlStruct, "XSWITCHEXPR", getExpression() );
		Element tmp = GNVBase.createSubElement(xmlStruct, "XDEFAULTCASE");
		if( tmp != null ) mDefaultActions.writeObjectToDOM(tmp);
		for(int ii=0;ii<mAllCases.size();ii++)
		{
		    ((GNVCaseElement)mAllCases.get(ii)).writeObjectToDOM(xmlStruct);
		}
		
		return xmlStruct;
    }

	/**
	 * Emits nothing when disabled. For expression x and cases 1 and 2, it produces if(x==1) {...}
	 * else if(x==2) {...} else {...}; with no cases, only a bare default block is written. Child
	 * actions are written with an indent of 3.
	 */
	public void getECMAScript(StringBuffer buff, int nIndentCount) throws GNVException
	{
		if( !isEnabledAction() )
			return;
		
		String expr = getExpression();
		
		boolean firstIfDone=false;
		
		//Evaluate each if case
		for( Iterator it = mAllCases.iterator(); it.hasNext(); )
		{
			GNVCaseElement caseElem = (GNVCaseElement) it.next();
			
			String caseExpr = caseElem.getValueExpression();
			if(firstIfDone) buff.append("\nelse ");
			firstIfDone=true;
			
			buff.append("if("+expr+"=="+caseExpr+")");
			buff.append("\n     {");
			//Append the script of each action in the case
			for( Iterator it2 = caseElem.getActionList().getActionIterator(); it2.hasNext(); )
			{
				IGNVGemAction action = (IGNVGemAction) it2.next();
				action.getECMAScript(buff, 3);				
			}
    		
			buff.append("\n     }");
		}
		//Finally do the default case
		if(firstIfDone) buff.append("\n     else");
		buff.append("\n     {");
		for( Iterator it2 = getDefaultActionList().getActionIterator(); it2.hasNext(); )
		{
			IGNVGemAction action = (IGNVGemAction) it2.next();
			action.getECMAScript(buff, 3);				
		}
		buff.append("\n     }");
	}


	/**
	 * Compares with String.equals against each case's calculated value, so 1 and 1.0 differ. The
	 * flag records that a case ran, which suppresses the default list.
	 */
	public void apply() throws GNVException
	{
		boolean bDefaultHasExecuted = false;
        String val = getComponent().evaluateExpression(getExpression());
        for(Iterator it = mAllCases.iterator(); it.hasNext(); )
        {
        	GNVCaseElement caseElem = (GNVCaseElement)it.next();
        	if(val.equals(caseElem.getCalculatedValue()))
        	{
        		caseElem.apply();
        		bDefaultHasExecuted = true;
        		break;
        	}
        }
        if(!bDefaultHasExecuted)
        {
        	// Execute Default Actions
			mDefaultActions.apply();
        }
	}


	public String getExpression()
	{
		return this.msExpr;
	}
	

	public void setExpression(String expr)
	{
		this.msExpr = expr;
	}

	/**
	 * Passes the expression, wrapped in a PROPERTY tag, into message rt013077.
	 */
	public String getDescription()
	{
		return new GNVMessage( "rt013077", new Object[] {"<PROPERTY Name=Expression>"+getExpression()+"</PROPERTY>"}).getText();
	}
	/* (non-Javadoc)
	 * @see java.lang.Object#clone()
	 */
	public Object clone()
	{
		return new GNVSwitchAction(this);
	}

	public boolean canDisplayRoot()
	{
		return false;
	}
}
