/*
 * A repeat action that can both write its loop out as JavaScript and run the same loop directly
 * through the owning component. getECMAScript writes an index setup, a loop header built from the
 * RepeatingVia condition, and a block that binds the output alias first, then the child actions'
 * script, then the index increment. apply runs that loop at run time: it resets the repeat index,
 * re-checks RepeatingVia before each pass, binds the output alias for the pass number, applies the
 * children and advances the index. A break raised by a child ends the loop, while a continue still
 * reaches the increment.
 */
package com.syrorio.b2b.rt.action;

import com.syrorio.b2b.rt.GNVActionComponent;
import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.GNVMessage;

import org.w3c.dom.Element;

/////////////////////////////////////////////////////////////////////////////////////////
//
//Description:        General repeat action is an action which adds multiple actions
//                                inside the for loop of output action from an interface
//									(similar to repeat for each)
//
/////////////////////////////////////////////////////////////////////////////////////////////

public class GNVGeneralRepeatAction extends GNVRepeatAction
{
	boolean mbWithTestAfter = false;
	
	public GNVGeneralRepeatAction(String strType, GNVActionComponent comp, String strName)
	{
		super(strType, comp, strName);
	}
	
	public GNVGeneralRepeatAction(String strType, GNVActionComponent comp, Element elem)
	{
		super(strType, comp, elem);
	}
	
	public GNVGeneralRepeatAction (GNVGeneralRepeatAction that)
	{
		super(that);
		this.mbWithTestAfter = that.mbWithTestAfter;
	}
	
	/** Write the action in java script out to a string buffer
	 *  @param sb i/o the string buffer to be appended
	 *  @param tabDepth input the indentation level
	 * @throws GNVException */
	public void getECMAScript(StringBuffer sb, int tabDepth) throws GNVException
	{
		/* Generate script for this action */
		if(isEnabledAction() == false)
			return;
		// The debug text is written before anything else so that it sits above the generated loop.
		addDebugToDescription(sb, tabDepth);
		
		createOutputInitIndex(sb, tabDepth);
					
		sb.append("\n");
		setIndent(sb, tabDepth);
		// A non-blank repeat index gives a counting loop, otherwise a plain while on the
		// condition; for example index "i" with RepeatingVia "n < 3" gives "for(i = 0; n < 3;
		// i++)".
		if(getRepeatIndex() != null && getRepeatIndex().length() > 0)
		{
			sb.append("for(").append(getRepeatIndex()).append(" = 0; ");
			sb.append(getRepeatingVia()).append("; ").append(getRepeatIndex()).append("++)");
		}
		else
		{
			sb.append("while( ").append(getRepeatingVia()).append(" )");
		}
		sb.append("\n");
		setIndent(sb, tabDepth);
		sb.append("{").append("\n");
		
		setIndent(sb, tabDepth + 1);
		// The output binding is written ahead of the child script so the children's statements see
		// the alias already set for the current pass.
		createOutputActionString(sb, tabDepth + 1);
		sb.append(";\n");
		
		setIndent(sb, tabDepth + 1);
		getChildActionList().getECMAScript(sb, tabDepth + 1);
		
		// The index increment is written after the children but still inside the loop braces.
		createOutputIncIndex(sb, tabDepth);

		sb.append("\n");
		setIndent(sb, tabDepth);
		sb.append("}");
	}
	
	protected void createOutputActionString(StringBuffer sb, int uiDepth)
	{
		// With no usable output alias or output expression there is nothing to bind, so no script is emitted for it.
		if(this.getOutputAlias() == null || this.getOutputAlias().trim().length() <= 0)
			return;
		if(!hasOutputTarget())
			return;
		
		sb.append("\n");
		GNVDefaultAction.setIndent(sb, uiDepth);

		// On the pass where the alias index is 1 the target node is created from the output
		// expression; on later passes the else branch builds a new node from the current one and
		// appends it to the same parent, so each pass gets its own sibling.
		sb.append("if(").append(getOutputAlias()).append("Index == 1)\n");
		GNVDefaultAction.setIndent(sb, uiDepth+1);
		sb.append(getOutputAlias()).append(" = ");
		
		// An expression not starting with '$' is copied as is; a '$' expression is split at its
		// first '/', the part before being the object to call and the rest an XPath, so
		// "$doc/Order/Line" with alias "Line" gives doc.createXPath("Order/Line[$LineIndex]").
		if(getOutputExpr().charAt(0) != '$')
		{
			sb.append(getOutputExpr());
		}
		else
		{
			int xpathStartIndex = getOutputExpr().indexOf("/");
			String strCreateXPath = null;
			if( getAlwaysCreateOutputElements() == false)
			{
 				strCreateXPath = getOutputExpr().substring(
						1 , xpathStartIndex ) + ".createXPath(" + '"' + getOutputExpr().substring(xpathStartIndex + 1)+
						"[$" + getOutputAlias() + "Index" + "]" + '"' + ")";
			}
			else
			{ 
				// With always-create set, the XPath goes to createXPathInternal with true and
				// carries no positional predicate.
				strCreateXPath = getOutputExpr().substring(
						1 , xpathStartIndex ) + ".createXPathInternal(" + '"' + getOutputExpr().substring(xpathStartIndex + 1) +
						'"' + ", true)";
			}
			sb.append(strCreateXPath);
		}
		
		sb.append(";\n");
		GNVDefaultAction.setIndent(sb, uiDepth);
		
		sb.append("else\n");
		GNVDefaultAction.setIndent(sb, uiDepth);
		sb.append("{"); sb.append("\n");
		GNVDefaultAction.setIndent(sb, uiDepth+1);
		
		sb.append("var lParent = ");sb.append(getOutputAlias());sb.append(".getParentNode();\n");
		GNVDefaultAction.setIndent(sb, uiDepth+1);
		sb.append("if(lParent != null)\n");		
		GNVDefaultAction.setIndent(sb, uiDepth+1);sb.append("{"); sb.append("\n");
		GNVDefaultAction.setIndent(sb, uiDepth+2);
		// The new node is appended only when the parent is an element; otherwise the alias still
		// refers to the imported node but nothing is attached.
		sb.append("if(lParent.getNodeType() == Packages.org.w3c.dom.Node.ELEMENT_NODE)\n");
		GNVDefaultAction.setIndent(sb, uiDepth+3);
		sb.append(getOutputAlias()).append(" = ");
		sb.append("Packages.com.syrorio.b2b.rt.xmlparser.GNVXMLFactory.importNode(");
		sb.append(getOutputAlias()).append(".getOwnerDocument(), ").append(getOutputAlias());
		sb.append(", false);\n");
		GNVDefaultAction.setIndent(sb, uiDepth+3);
		sb.append("lParent.appendChild(").append(getOutputAlias());
		sb.append(");\n");
		GNVDefaultAction.setIndent(sb, uiDepth+1);sb.append("}"); sb.append("\n");
		GNVDefaultAction.setIndent(sb, uiDepth);
		sb.append("}"); sb.append("\n");		
	}
	
	
	/**
	 * Apply the action's main processing.
	 * @throws GNVException
	 */
	public void apply() throws GNVException
    {
		// This counter starts at 0 and goes up by one per finished or continued pass; it gives
		// setOutputAliasProperty the pass number apart from the component's repeat index.
		int uiIndex = 0;
		initApply();
		getComponent().initRepeatIndex( getRepeatIndex() );
		
		// The condition is evaluated before every pass, so if it is false at the start the
		// children never run.
		while (getComponent().evaluateBooleanExpression( this.getRepeatingVia() ) )
		{
			setOutputAliasProperty(uiIndex);
			try
			{
				getChildActionList().apply();
			}
    		catch ( GNVBreakContinueException bce )
    		{                          
    			// A break leaves without advancing the repeat index; a continue falls through so
    			// the index and the counter still advance.
    			if ( bce.isBreak() )
    				break;
    		}
			getComponent().incRepeatIndex( this.getRepeatIndex() );			
			uiIndex++;
		}
    }
	
    /**
     * Does a single setup pass without evaluating RepeatingVia: the output alias is bound as for
     * pass 0 and the children run their group preparation once.
     */
    public void tempApplyGroup() throws GNVException
    {
    	initApply();
		getComponent().initRepeatIndex( getRepeatIndex() );
    	setOutputAliasProperty(0);
		getChildActionList().tempApplyGroup();
    }

	public String getDescription()
	{
		// The text is built from message templates, with each value wrapped in PROPERTY markers;
		// the output part is added only when alias and expression are both non-blank, and the
		// index part only when the index is non-blank.
		StringBuffer sb = new StringBuffer( new GNVMessage("rt013028" , new Object[] { "<PROPERTY Name=RepeatingVia>" + getRepeatingVia() + " </PROPERTY>"}).getText());

		String strOutputAlias = getOutputAlias(); 
		if(strOutputAlias != null && strOutputAlias.trim().length() > 0 && 
		   getOutputExpr() != null && getOutputExpr().trim().length() > 0)
		{
			sb.append(" ");
			sb.append( new GNVMessage("rt013029" , new Object[] {"<PROPERTY Name=OutputAlias>" + getOutputAlias() + " </PROPERTY>", 
							"<PROPERTY Name=OutputExpr> " + getOutputExpr() + "</PROPERTY>"}).getText());
			
		}
				    
	    String repeatIndex = getRepeatIndex(); 
	    if(repeatIndex != null && repeatIndex.trim().length() > 0)
	    {
		    sb.append(" ");
			sb.append( new GNVMessage("rt013030" , new Object[] {"<PROPERTY Name=RepeatIndex>" + getRepeatIndex() + "</PROPERTY>"}).getText());
	    }
		return(sb.toString());
	}
    public Object clone()
	{
		// Uses the copy constructor, so the copy keeps the test-after flag as well as the base
		// repeat settings.
		return new GNVGeneralRepeatAction(this);
	}
}
