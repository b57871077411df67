/*
 * Walks a parsed COBOL record-description tree and turns each data entry into a GNVCOBOLField
 * registered with the parser given to the constructor. buildCobolRecord starts the walk at the
 * root. Container nodes forward the visit to each child in order, while clause nodes write onto
 * the field held in mCurrentField. A level-number node creates a new field, adds it to the parser
 * and makes it current, so each clause visited afterwards applies to that field until the next
 * level number. A level-88 statement likewise creates a condition attached to the current field,
 * which value, range and null nodes then fill.
 */
package com.syrorio.b2b.ee.common.cobol.rt;

import com.syrorio.b2b.ee.common.cobol.rt.Cobol.AST.ASTOccursKeyDescs;
import com.syrorio.b2b.ee.common.cobol.rt.Cobol.AST.ASTOccursKeyIndex;
import com.syrorio.b2b.ee.common.cobol.rt.Cobol.AST.ASTProgram;
import com.syrorio.b2b.ee.common.cobol.rt.Cobol.AST.ASTascDesc;
import com.syrorio.b2b.ee.common.cobol.rt.Cobol.AST.ASTblankWhenZeroClause;
import com.syrorio.b2b.ee.common.cobol.rt.Cobol.AST.ASTdataDescFiller;
import com.syrorio.b2b.ee.common.cobol.rt.Cobol.AST.ASTdataDescName;
import com.syrorio.b2b.ee.common.cobol.rt.Cobol.AST.ASTdataDescPicLiteral;
import com.syrorio.b2b.ee.common.cobol.rt.Cobol.AST.ASTdataDivisionElemDetails;
import com.syrorio.b2b.ee.common.cobol.rt.Cobol.AST.ASTdataDivisionElemName;
import com.syrorio.b2b.ee.common.cobol.rt.Cobol.AST.ASTdataDivisionElemRest;
import com.syrorio.b2b.ee.common.cobol.rt.Cobol.AST.ASTdataDivisionElement;
import com.syrorio.b2b.ee.common.cobol.rt.Cobol.AST.ASTdecimalValue;
import com.syrorio.b2b.ee.common.cobol.rt.Cobol.AST.ASTeightyEightCondition;
import com.syrorio.b2b.ee.common.cobol.rt.Cobol.AST.ASTeightyEightStatement;
import com.syrorio.b2b.ee.common.cobol.rt.Cobol.AST.ASTexternalClause;
import com.syrorio.b2b.ee.common.cobol.rt.Cobol.AST.ASTglobalClause;
import com.syrorio.b2b.ee.common.cobol.rt.Cobol.AST.ASTintValue;
import com.syrorio.b2b.ee.common.cobol.rt.Cobol.AST.ASTjustifiedClause;
import com.syrorio.b2b.ee.common.cobol.rt.Cobol.AST.ASTlevelNumber;
import com.syrorio.b2b.ee.common.cobol.rt.Cobol.AST.ASTnullValue;
import com.syrorio.b2b.ee.common.cobol.rt.Cobol.AST.ASToccursClause;
import com.syrorio.b2b.ee.common.cobol.rt.Cobol.AST.ASToccursDepending;
import com.syrorio.b2b.ee.common.cobol.rt.Cobol.AST.ASToccursIndexList;
import com.syrorio.b2b.ee.common.cobol.rt.Cobol.AST.ASToccursKeyList;
import com.syrorio.b2b.ee.common.cobol.rt.Cobol.AST.ASToccursTimes;
import com.syrorio.b2b.ee.common.cobol.rt.Cobol.AST.ASTpicAlphaLiteral;
import com.syrorio.b2b.ee.common.cobol.rt.Cobol.AST.ASTpicIntLiteral;
import com.syrorio.b2b.ee.common.cobol.rt.Cobol.AST.ASTpictureClause;
import com.syrorio.b2b.ee.common.cobol.rt.Cobol.AST.ASTredefinesClause;
import com.syrorio.b2b.ee.common.cobol.rt.Cobol.AST.ASTsignClause;
import com.syrorio.b2b.ee.common.cobol.rt.Cobol.AST.ASTspaceValue;
import com.syrorio.b2b.ee.common.cobol.rt.Cobol.AST.ASTstringConstant;
import com.syrorio.b2b.ee.common.cobol.rt.Cobol.AST.ASTsynchronizedClause;
import com.syrorio.b2b.ee.common.cobol.rt.Cobol.AST.ASTthruValue;
import com.syrorio.b2b.ee.common.cobol.rt.Cobol.AST.ASTusage;
import com.syrorio.b2b.ee.common.cobol.rt.Cobol.AST.ASTusageClause;
import com.syrorio.b2b.ee.common.cobol.rt.Cobol.AST.ASTvalueClause;
import com.syrorio.b2b.ee.common.cobol.rt.Cobol.AST.ASTvalueDetails;
import com.syrorio.b2b.ee.common.cobol.rt.Cobol.AST.ASTvalueInit;
import com.syrorio.b2b.ee.common.cobol.rt.Cobol.AST.ASTvalueSimpleExpressions;
import com.syrorio.b2b.ee.common.cobol.rt.Cobol.AST.ASTzeroNotation;
import com.syrorio.b2b.ee.common.cobol.rt.Cobol.Parser.GCPCobolRecordParserConstants;
import com.syrorio.b2b.ee.common.cobol.rt.Cobol.AST.GCPCobolRecordParserVisitor;
import com.syrorio.b2b.ee.common.cobol.rt.Cobol.AST.Node;
import com.syrorio.b2b.ee.common.cobol.rt.Cobol.AST.SimpleNode;
import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.GNVStringUtil;

public class GNVCobolRecordParseVisitor
	implements GCPCobolRecordParserVisitor, GCPCobolRecordParserConstants
{	
	/**
	 * Marker objects compared only by identity; every call in this class passes FOR_VALUE as the
	 * data argument, and no visit method reads that argument.
	 */
	private static final Object FOR_VALUE = new Object();
	private static final Object FOR_REFERENCE = new Object();
	
	/**
	 * Receives each field created by a level-number visit, in the order the level numbers are met
	 * in the tree.
	 */
	private GNVCOBOLParser mCobolParser;
	
	/**
	 * Target of all clause visits; it stays null until the first level number is visited, so
	 * clause nodes must come after a level number.
	 */
	private GNVCOBOLField mCurrentField = null;
	/**
	 * Target of the level-88 value, range and null visits; each new level-88 statement replaces
	 * it.
	 */
	private GNVCOBOL88Field mCurrent88Condition;
	
	public GNVCobolRecordParseVisitor(GNVCOBOLParser parser)
	{
		mCobolParser = parser;	
	}
	
	/**
	 * Returns true on success; any Exception raised during the walk, including the
	 * RuntimeExceptions thrown for empty programs or unhandled node types, is rethrown as a
	 * GNVCobolException with key rtCobol000201 and the original message.
	 */
	public boolean buildCobolRecord(ASTProgram aTree) 
		throws GNVException
	{	
		try {
			aTree.jjtAccept(this, FOR_VALUE);
		} catch (Exception e) {
			throw new GNVCobolException("rtCobol000201", new Object[]{e.getMessage()}, e );
		}
		return true;
	}
	
	/**
	 * Fallback for node types without their own overload; the exception aborts the whole build
	 * because buildCobolRecord wraps it.
	 */
	public Object visit(SimpleNode node, Object data)
	{
		throw new RuntimeException("Visitor not implemented for node type " + node.getClass());
	}
	
	public Object visit(ASTProgram node, Object data)
	{		
		Object result = null;
		
		// Children are visited in order and the value returned is that of the last child; a root
		// with no children is rejected.
		if (node.jjtGetNumChildren() > 0)
		{
			result = node.jjtGetChild(0).jjtAccept(this, FOR_VALUE);
			for(int i=1; i<node.jjtGetNumChildren(); i++)
			{
				result = node.jjtGetChild(i).jjtAccept(this, FOR_VALUE);
			}
		}
		else
		{
			throw new RuntimeException("Empty program not implemented");
		}
		
		return result;
	}
	
	public Object visit(ASTdataDivisionElement node, Object data)
	{
		Object result = null;
		
		// Order matters here: clause children only affect the field created by the most recent
		// level-number visit.
		for(int i=0; i<node.jjtGetNumChildren(); i++)
		{		
			result = node.jjtGetChild(i).jjtAccept(this, FOR_VALUE);
		}
		
		return result;
	}
	
	public Object visit(ASTlevelNumber node, Object data)
	{
		// We've just started to parse a new field so we
		// need to get a new one
		GNVCOBOLField field = new GNVCOBOLField(null);
		// The field is registered before any of its clauses are known; later visits mutate this
		// same object, so the parser sees the completed values.
		mCobolParser.addField(field);

		// Set the line number
		field.setLineNumber(node.getLineNumber());
		
		mCurrentField = field;
		// Everything should have a level number
		ASTintValue intValue = (ASTintValue) node.jjtGetChild(0);
		int level = intValue.getIntegerValue();
		
		mCurrentField.setLevel(level);
		
		return null;
	}
	
	public Object visit(ASTintValue node, Object data)
	{
		// Parent visits read integer and decimal values directly through their getters, so
		// visiting these nodes on their own does nothing.
		return null;
	}
	
	public Object visit(ASTdecimalValue node, Object data)
	{
		return null;
	}
	
	public Object visit(ASTdataDivisionElemDetails node, Object data)
	{				
		for (int i=0;i<node.jjtGetNumChildren();i++)
		{
			node.jjtGetChild(i).jjtAccept(this, FOR_VALUE);
		}
		
		return null;
	}
	
	public Object visit(ASTdataDivisionElemName node, Object data)
	{	
		node.jjtGetChild(0).jjtAccept(this, FOR_VALUE);

		return null;
	}
	
	public Object visit(ASTdataDescFiller node, Object data)
	{
		// Filler entries get the literal name FILLER instead of a declared name.
		mCurrentField.setName("FILLER");
		
		return null;
	}
	
	public Object visit(ASTdataDescName node, Object data)
	{
		// For a child of the redefines clause, it shouldn't be added to the field names list
		if (!mCurrentField.getRedefinesFlag() )
		{
			mCurrentField.setName(node.getName());
		}
		else
		{
			mCurrentField.setRedefinesDescName(node.getName());
		}
		
		return null;
	}
	
	public Object visit(ASTdataDivisionElemRest node, Object data)
	{
		for (int i=0; i < node.jjtGetNumChildren() ;i++)
		{
			node.jjtGetChild(i).jjtAccept(this, FOR_VALUE);
		}
		
		return null;
	}
	
	public Object visit(ASTredefinesClause node, Object data)
	{
		// We're dealing with a redefines
		mCurrentField.setRedefinesFlag(true);
		
		// The flag is set before the child name is visited so that the name visit routes it to
		// setRedefinesDescName.
		node.jjtGetChild(0).jjtAccept(this, FOR_VALUE);
		
		return null;
	}
	
	public Object visit(ASTblankWhenZeroClause node, Object data)
	{		
		mCurrentField.setBlankWhenZero(true);
		
		return null;
	}
	
	public Object visit(ASTzeroNotation node, Object data)
	{
		return null;
	}
	
	public Object visit(ASTexternalClause node, Object data)
	{		
		mCurrentField.setExternal(true);
		
		return null;
	}
	
	public Object visit(ASToccursClause node, Object data)
	{
		for (int i=0;i<node.jjtGetNumChildren();i++)
		{
			node.jjtGetChild(i).jjtAccept(this, FOR_VALUE);
		}
		
		return null;
	}
	
	public Object visit(ASToccursTimes node, Object data)
	{
		boolean theFirst = true;
		Node tempNode;
		
		// Non-integer children are skipped; e.g. OCCURS 1 TO 10 gives occurs 1 and max 10, OCCURS
		// 5 sets only occurs 5, and with more than two integers each later one overwrites the
		// maximum.
		for (int i=0;i<node.jjtGetNumChildren();i++)
		{
			tempNode = node.jjtGetChild(i);
			
			if (tempNode instanceof ASTintValue)
			{
				int value = ((ASTintValue)tempNode).getIntegerValue();
				
				// The first value is the number of occurrences,
				// any further one the maximum
				if (theFirst == true)
				{
					mCurrentField.setOccurs(value);
					theFirst = false;
				}
				else
				{
					mCurrentField.setMaxOccurs(value);
				}
			}
		}
		
		return null;
	}
	
	public Object visit(ASToccursDepending node, Object data)
	{	
		// Only the name of the controlling field is stored; it is not looked up here.
		mCurrentField.setDependingDescName(node.getDependingName());
		return null;
	}
	
	public Object visit(ASTOccursKeyDescs node, Object data)
	{
		for (int i=0;i<node.jjtGetNumChildren();i++)
		{
			node.jjtGetChild(i).jjtAccept(this, FOR_VALUE);
		}
		
		return null;
	}
	
	public Object visit(ASTascDesc node, Object data)
	{	
		// One flag per field, so with several ascending or descending phrases the last one visited
		// wins.
		mCurrentField.setOccursKeyDescending(node.getDesc());
		return null;
	}
	
	public Object visit(ASToccursKeyList node, Object data)
	{	
		// Only the first child of each key list node is read; each further key arrives as its own
		// ASToccursKeyList node.
		ASTdataDescName dataDescName = (ASTdataDescName) node.jjtGetChild(0);
		mCurrentField.addOccursKeyName(dataDescName.getName());
		return null;
	}
	
	public Object visit(ASTOccursKeyIndex node, Object data)
	{
		for (int i=0;i<node.jjtGetNumChildren();i++)
		{
			node.jjtGetChild(i).jjtAccept(this, FOR_VALUE);
		}
	
		return null;
	}
	
	public Object visit(ASToccursIndexList node, Object data)
	{
		// As with keys, each index list node contributes only its first child name.
		ASTdataDescName dataDescName = (ASTdataDescName) node.jjtGetChild(0);
		mCurrentField.addOccursIndexName(dataDescName.getName());
		
		return null;
	}
	
	public Object visit(ASTpictureClause node, Object data)
	{		
		for (int i=0;i<node.jjtGetNumChildren();i++)
		{
			node.jjtGetChild(i).jjtAccept(this, FOR_VALUE);
		}
		
		return null;
	}
	
	public Object visit(ASTdataDescPicLiteral node, Object data)
	{		
		StringBuffer theBuff;
		String picString = node.getPicString();
		
		// Replace specific patterns in the pic
		theBuff = new StringBuffer(picString);
		picString.length();
		
		// Every '#' in the picture is turned into '.', e.g. 9(5)#99 becomes 9(5).99; setting the
		// picture replaces any picture set earlier for the field.
		theBuff = GNVStringUtil.replaceText(theBuff,"#","."); 
		
		// Set the pic
		mCurrentField.setPicture(theBuff.toString());
		
		return null;
	}
	
	public Object visit(ASTpicIntLiteral node, Object data)
	{				
		ASTintValue intValue = (ASTintValue) node.jjtGetChild(0);
		
		// A purely numeric picture is stored as the decimal text of the parsed integer rather than
		// as the source text.
		mCurrentField.setPicture(Integer.toString(intValue.getIntegerValue()));
		
		return null;	
	}
	
	public Object visit(ASTpicAlphaLiteral node, Object data)
	{	
		ASTdataDescName dataAlphaName = (ASTdataDescName) node.jjtGetChild(0);		
		
		// Alphabetic pictures arrive as a data name node and get the same '#' to '.' replacement
		// as other picture literals.
		StringBuffer theBuff = GNVStringUtil.replaceText(new StringBuffer(dataAlphaName.getName()),"#","."); 
		
		mCurrentField.setPicture(theBuff.toString());
		
		return null;
	}
	
	public Object visit(ASTjustifiedClause node, Object data)
	{    	
    	// Both flags are copied as given; a later synchronized clause can overwrite the
    	// right-justified flag.
    	mCurrentField.setJustified(node.isJustified());
    	mCurrentField.setRightJustified(node.isRightJustified());
    	
		return null;
	}
	
	public Object visit(ASTusageClause node, Object data)
	{		
		node.jjtGetChild(0).jjtAccept(this, FOR_VALUE);
		
		return null;
	}
	
	public Object visit(ASTusage node, Object data)
	{
		mCurrentField.setUsageType(node.getUsage());
		
		return null;
	}
	
	public Object visit(ASTvalueClause node, Object data)
	{
		Node tempNode;
		String theString;
		int theInt;
		float fv;
		
		// Each child is handled in turn and each one overwrites the initial value, so the last
		// value wins. Decimals pass through a float, so large values come out in exponent form,
		// e.g. 12345678.0 becomes 1.2345678E7. SPACE only sets the spaces flag and leaves the
		// initial value unchanged. Any child that is not a simple expression stores the text NULL.
		for (int i=0;i<node.jjtGetNumChildren();i++)
		{
			tempNode = node.jjtGetChild(i);
			
			if (tempNode instanceof ASTvalueSimpleExpressions)
			{
				tempNode = tempNode.jjtGetChild(0);
				
				if (tempNode instanceof ASTstringConstant)
				{
					theString = ((ASTstringConstant)tempNode).getStringValue();
					mCurrentField.setInitValue(theString);
				}
				else if (tempNode instanceof ASTintValue)
				{
					theInt = ((ASTintValue)tempNode).getIntegerValue();
					mCurrentField.setInitValue(Integer.toString(theInt));
				}
				else if (tempNode instanceof ASTdecimalValue)
				{
					fv = ((ASTdecimalValue)tempNode).getDecimalValue();
					mCurrentField.setInitValue(Float.toString(fv));
				}
				else	
				if (tempNode instanceof ASTspaceValue)
					mCurrentField.setSpaces(true);
			}
			else
			{	
				// It's a figurative expression
				mCurrentField.setInitValue("NULL");
			}
		}
		
		return null;
	}
	
	public Object visit(ASTeightyEightStatement node, Object data)
	{
		// The condition is attached to the current field before its children are visited; the
		// name, value and range children then fill it in.
		mCurrent88Condition = new GNVCOBOL88Field(mCurrentField);
		mCurrentField.add88Field(mCurrent88Condition);
		
		for (int i=0;i<node.jjtGetNumChildren();i++)
		{
			node.jjtGetChild(i).jjtAccept(this, FOR_VALUE);
		}
		
		return null;
	}
	
	
	public Object visit(ASTnullValue node, Object data)
	{
		// Null entries are stored as the text NULL, the same marker the value clause uses for
		// figurative initial values.
		mCurrent88Condition.addValue("NULL");
		
		return null;
	}
	
	public Object visit(ASTeightyEightCondition node, Object data)
	{		
		// The first child must be a data name; it becomes the condition name.
		ASTdataDescName dataNameNode = (ASTdataDescName) node.jjtGetChild(0);
		mCurrent88Condition.setName(dataNameNode.getName());
		
		return null;
	}
	
	public Object visit(ASTvalueDetails node, Object data)
	{
		for (int i = 0; i < node.jjtGetNumChildren(); i++)
		{
			node.jjtGetChild(i).jjtAccept(this, FOR_VALUE);
		}
		
		return null;
	}
	
	public Object visit(ASTvalueInit node, Object data)
	{		
		return null;
	}
	
	/**
	 * ASTvalueClause reads its simple expressions directly without visiting them, so this method
	 * only handles those reached through other parents. It adds string and integer values to the
	 * current level-88 condition; other value kinds are not recorded.
	 */
	public Object visit(ASTvalueSimpleExpressions node, Object data)
	{
		Node tempNode;
		String theStr;
		int theInt;
		
		tempNode = node.jjtGetChild(0);
		
		if (tempNode instanceof ASTstringConstant)
		{
			theStr = ((ASTstringConstant)tempNode).getStringValue();
			mCurrent88Condition.addValue(theStr);
		}
		else if (tempNode instanceof ASTintValue)
		{
			theInt = ((ASTintValue)tempNode).getIntegerValue();
			mCurrent88Condition.addValue(Integer.toString(theInt));
		}
		
		return null;
	}
	
	public Object visit(ASTstringConstant node, Object data)
	{
		return null;
	}
	
	public Object visit(ASTspaceValue node, Object data)
	{
		return null;
	}
	
	public Object visit(ASTthruValue node, Object data)
	{		
		// Both endpoints must be string constants, and they are stored together as one from/to
		// pair on the current condition.
		String fromVal = ((ASTstringConstant)node.jjtGetChild(0)).getStringValue();
		String toVal = ((ASTstringConstant)node.jjtGetChild(1)).getStringValue();
		
		mCurrent88Condition.addValue(fromVal,toVal);
		
		return null;
	}
	
	public Object visit(ASTglobalClause node, Object data)
	{
		mCurrentField.setGlobal(true);
		
		return null;
	}
	
	public Object visit(ASTsynchronizedClause node, Object data)
	{
		// These setters share the right-justified flag with the justified clause, so whichever of
		// the two clauses is visited later decides its value.
		mCurrentField.setLeftJustified(node.isLeft());
	    mCurrentField.setRightJustified(node.isRight());
	    
		return null;
	}
	
	public Object visit(ASTsignClause node, Object data)
	{			
	    // The three sign flags are copied independently; the code does not check whether they
	    // agree.
	    mCurrentField.setLeading(node.isLeading());
	    mCurrentField.setTrailing(node.isTrailing());
	    mCurrentField.setSeparateCharacter(node.isSeparateCharacter());
		
		return null;
	}

}
