/*
 * Converts a byte array into an XML document by means of a copybook resource. apply evaluates the
 * source expression to bytes, loads the named copybook, loads those bytes into its COBOL record,
 * and has GNVCOBOLMapHelper generate actions in the copybook's ECI component that build an
 * "Output" document. Those actions are run, and the resulting document replaces the DOM of the
 * target context document. The source and target expressions round-trip through the DOM
 * constructor and writeObjectToDOM, and the target settings also feed the description and script
 * text.
 */
package com.syrorio.b2b.rt.action;

import org.mozilla.javascript.NativeJavaArray;
import com.syrorio.b2b.ee.common.cobol.rt.GNVCOBOLMapHelper;
import com.syrorio.b2b.ee.common.cobol.rt.GNVCOBOLRecord;
import com.syrorio.b2b.ee.common.cobol.rt.GNVECIComponent;
import com.syrorio.b2b.ee.jdbc.rt.GNVJDBCStatementAction;
import com.syrorio.b2b.rt.GNVActionComponent;
import com.syrorio.b2b.rt.GNVBase;
import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.GNVMessage;
import com.syrorio.b2b.rt.GNVSearchCriteria;
import com.syrorio.b2b.rt.GNVXMLDocument;
import com.syrorio.b2b.rt.GNVXObject;
import com.syrorio.b2b.rt.copybook.GNVCopybookResource;
import com.syrorio.b2b.rt.string.GNVStringTransformation;

import org.w3c.dom.Element;

/**********************************************************************

GNVConvertCBToXMLAction

represents an action that converts a byte stream to an XML document.

***********************************************************************/
public class GNVConvertCBToXMLAction extends GNVDefaultAction implements IGNVGemAction
{
	/**
	 * Overwritten with the source expression each time getByteArray runs.
	 */
	protected String msByteArrayName = ""; // Variables can hold byte arrays referenced in subsequent maps.
	protected String   msSourceExpr = "";
	protected String   msSourceContext = "";
	protected String   msTargetExpr = "";
	protected String   msTargetContext = "";
	protected String   msCBResource = "";
	protected int      miTargetExprType = 0; // 0=XPath, 1=General
	/**
	 * When null, getOutputValue returns its input unchanged.
	 */
	protected GNVStringTransformation mStringTransformation = null;
	public static final int EXPR_XPATH = 0;
	public static final int EXPR_GENERAL = 1;

	
	
	public GNVConvertCBToXMLAction(String actionName, GNVActionComponent parent)
	{
	   super(actionName, parent);
	}
	
	
	/**
	 * Copies the source expression, copybook name, target settings and both transformations from
	 * the source action.
	 */
	public GNVConvertCBToXMLAction(GNVConvertCBToXMLAction source)
	{
	  super(source.getActionTypeName(), source);
	  this.setSourceExpr(source.getSourceExpr());
	  this.setCBResource(source.getCBResource());
	  this.setTargetExprType(source.getTargetExprType());
	  this.setTargetExpr(source.getTargetExpr());
	  this.setTargetContext(source.getTargetContext());
	  this.setStringTransformation(source.getStringTransformation());
	  this.setScriptTransformation(source.getScriptTransformation());	    
	}
	
	
	public GNVConvertCBToXMLAction(String name,GNVActionComponent parent,Element e)
	{
	   super(name,parent,e);
	    
	   // Every value is read from the XCONVERT element, with source and target kept in separate
	   // child elements.
	   Element convertElem = GNVBase.getSubElement(e,"XCONVERT");
	
	   // First read the source values
	   Element sourceElem = GNVBase.getSubElement(convertElem,"XCONVERTSOURCE");
	   setSourceExpr( GNVBase.getSubElementString( sourceElem, "XCONVERTEXPR" ) );
	   setCBResource( GNVBase.getSubElementString( sourceElem, "XCBRESOURCE" ) );
	    
	   // Then read the target values
	   Element targetElem = GNVBase.getSubElement(convertElem,"XCONVERTTARGET");
	   setTargetExprType( GNVBase.getSubElementInt( targetElem, "XCONVERTTYPE" ) );
	   setTargetContext(GNVBase.getSubElementString( targetElem, "XCONVERTCONTEXT"));
	   setTargetExpr( GNVBase.getSubElementString( targetElem, "XCONVERTEXPR" ) );
	   
		// For projects older than version 2 evaluated via Rhino,
		// replace aggregate variables in the source and target
		// expressions at load time.
		
	   if( getComponent().getMajorVersionNumber() < 2 && GNVXObject.evaluateViaRhino())
	   {
			// Aggregate variables are replaced only for projects below major version 2 that
			// evaluate through Rhino; other projects keep the expressions as stored.
			setSourceExpr( GNVBaseAction.replaceAggregate( getSourceExpr() ));	
			setTargetExpr( GNVBaseAction.replaceAggregate( getTargetExpr() ));
	   }	   
	}
	
	
	/**
	 * Writes the layout that the DOM constructor reads, and returns the new XCONVERT element.
	 */
	public Element writeObjectToDOM( Element parentElem )
	{
	   super.writeObjectToDOM(parentElem);
	   Element subElem = GNVBase.createSubElement(parentElem,"XCONVERT");			
	
	   // Write source information
	   Element targetElem = GNVBase.createSubElement( subElem, "XCONVERTSOURCE" );
	   GNVBase.createSubElement( targetElem, "XCONVERTEXPR", getSourceExpr() );
	   GNVBase.createSubElement( targetElem, "XCBRESOURCE", getCBResource() );
	
	   // Write target information
	   Element sourceElem = GNVBase.createSubElement( subElem, "XCONVERTTARGET" );
	   GNVBase.createSubElement(sourceElem, "XCONVERTTYPE", Integer.toString(getTargetExprType()));
	   GNVBase.createSubElement(sourceElem, "XCONVERTCONTEXT", getTargetContext());
	   GNVBase.createSubElement( sourceElem, "XCONVERTEXPR", getTargetExpr() );
	   return subElem;
	}


	public void apply() throws GNVException
	{
	   GNVCopybookResource cbr = (GNVCopybookResource)getComponent().getGNVXObjectFactory().createXObjectByName( "copybook", getCBResource() );
	   // The bytes go into the copybook before its COBOL record is fetched, and the record's bytes
	   // are then copied into its help record.
	   cbr.setByteArray( getByteArray() );
	   GNVCOBOLRecord cbRec = cbr.getCopybookHelper().getCobolRecord();
	   cbRec.getHelpRecord().setByteArray(cbRec.getByteArray());
	   String outputName = getTargetContext();
	   GNVXMLDocument outputDoc = getComponent().findOrCreateDocument( outputName, false );
	   GNVECIComponent eci = cbr.getCopybookHelper().getECIComponent();

	   String docname = "Output";
	   // The mapper builds its actions for the document named Output, so that document must exist
	   // in the copybook's component first.
	   eci.findOrCreateDocument( docname, true ).setUsage( 2 );
	   GNVCOBOLMapHelper mapper = new GNVCOBOLMapHelper(eci);
	   GNVActionList root = eci.getActionModel().getActionRoot();
	   mapper.buildDOMAndActions( docname, root, false, cbRec );
	   // The record is registered under its own object name before root.apply() runs the generated
	   // actions.
	   getComponent().registerObject(cbRec.getCobolRecordObjName(), cbRec);
	   // apply the generated actions to build the output document
	   root.apply();
	   // The target document receives the component's output document, replacing whatever DOM it
	   // held before.
	   outputDoc.setDocument(eci.getOutputDoc());
	}


	/**
	 * Returns only the target expression, with no context or type.
	 */
	public String toString()
	{
	   return msTargetExpr;
	}


	public void setSourceExpr(String expr)
	{
	   msSourceExpr = expr;
	}


	public String getSourceExpr()
	{
	   return msSourceExpr;
	}


	public void setSourceContext(String c)
	{
	   msSourceContext = c;
	}


	public String getSourceContext()
	{
	   return msSourceContext;
	}


	public int getTargetExprType()
	{
	   return miTargetExprType;
	}


	public void setTargetExprType(int aType)
	{
	   miTargetExprType = aType;
	}


	public void setTargetContext(String c)
	{
	   msTargetContext = c;
	}


	public String getTargetContext()
	{
	   return msTargetContext;
	}


	public void setTargetExpr(String expr)
	{
	   msTargetExpr = expr;
	}


	public String getTargetExpr()
	{
	   return msTargetExpr;
	}


	public void setCBResource(String aString)
	{
	   msCBResource = aString;
	}


	public String getCBResource()
	{
	   return msCBResource;
	}


	public String getTargetDescription()
	{
	   StringBuffer sb = new StringBuffer();
	   // Any type other than EXPR_GENERAL is treated as an XPath into the target context.
	   if( getTargetExprType() == EXPR_GENERAL )
	   {
	      sb.append("<PROPERTY Name=TargetExpr>");
	      sb.append(getTargetExpr());
	      sb.append("</PROPERTY>");
	   }
	   else // datasource
	   {
	      sb.append("<PROPERTY Name=XPathTargetExpr>$");
	      sb.append(getTargetContext());
	      sb.append("/");
	      sb.append(getTargetExpr());
	      sb.append("</PROPERTY>");
	   }
	   return sb.toString();
	}


	/**
	 * With context "Out" and expression "rec" this gives Out.createXPath("rec"); unlike the
	 * composer action, it does not create or register the document.
	 */
	public String getTargetScript()
	{
	   StringBuffer sb = new StringBuffer();
	   if( getTargetExprType() == EXPR_GENERAL )
	   {
	      sb.append(getTargetExpr());
	   }
	   else // datasource
	   {
	      sb.append(getTargetContext());
	      sb.append(".createXPath(\"");
	      sb.append(getTargetExpr());
	      sb.append("\")");
	   }
	   return sb.toString();
	}


	public void setStringTransformation(GNVStringTransformation aTransformation)
	{
	   mStringTransformation = aTransformation;
	}


	public boolean hasStringTransformation()
	{
	   return mStringTransformation != null;
	}


	public GNVStringTransformation getStringTransformation()
	{
	   return mStringTransformation;
	}

    protected String msFunction;

	public void setScriptTransformation(String aFunction)
	{
	  msFunction=aFunction;
	}

	// returns true when the transformation is not null or empty
	public boolean isScriptTransformation()
	{
	  // Both null and "" count as no script transformation.
	  if (msFunction!=null && !msFunction.equals("")) 
	     return true;
	  return false;
	}

    public String getScriptTransformation()
    {
	  return msFunction;
	}


	public String getOutputValue( String inputString ) throws GNVException
	{
		return getOutputValue( inputString, inputString );
	}

	/**
	 * If a string transformation is set, it is run with this component and its result is returned;
	 * otherwise inputValue comes back as it was.
	 */
	public String getOutputValue( String inputValue, String valueIfNoTransform ) throws GNVException
	{
			if (mStringTransformation!=null)
			{   
				inputValue=mStringTransformation.executeTransformation(getComponent(),inputValue);
			}

	   return inputValue;
	}


	public String getDescription()
	{
	   GNVMessage msg = new GNVMessage("rt013006", new Object [] { getSourceDescription(), getCBResource(), getTargetDescription() } );
	   return msg.getText();
	}


	/**
	 * Evaluates getSourceScript through the component; any failure is printed to stderr and
	 * rethrown as GNVException rt001002 carrying the script text.
	 */
	public String evaluateSource() throws GNVException
    {
		String resultStr=" ";
		try
		{
		  resultStr= getComponent().evaluateExpression(getSourceScript());
		}  
		catch (Exception x)
		{
		  System.err.println("** Error evaluating '" + getSourceScript() + "'");
		  System.err.println(x.getMessage());
		  throw new GNVException( "rt001002", new Object[] { getSourceScript() }, x );
		}
		return resultStr;

	}

    public Object clone()
    {
    	return new GNVConvertCBToXMLAction(this);
    }
    

	/**
	 * Always empty here, so evaluateSource evaluates an empty script.
	 */
	public String getSourceScript()
	{
	   return "";
	}


	public String getSourceDescription()
	{
	   StringBuffer sb = new StringBuffer();
	   sb.append("<PROPERTY Name=SourceExpr>");
	   sb.append(getSourceExpr());
	   sb.append("</PROPERTY>");
	
	   return sb.toString();
	}
	
	
	/**
	 * The source expression is evaluated as an object. A byte[] is returned as is, a Rhino
	 * NativeJavaArray only when it wraps a byte[], and a String is passed through base64Decode;
	 * any other type raises GNVException naming its runtime class.
	 */
	public byte[] getByteArray() throws GNVException
	{
		
    msByteArrayName=getSourceExpr(); 
	      // Variables can hold byte arrays referenced in subsequent maps.
    Object ob=getComponent().evaluateObjectExpression(msByteArrayName);
	

    if (ob instanceof byte[]) 
	{
	   return (byte[])ob;
	}
	else if (ob instanceof NativeJavaArray)
	{
	   NativeJavaArray roarray=(NativeJavaArray)ob; 
	   if (roarray.unwrap() instanceof byte[])
	   {
	      return (byte[])roarray.unwrap();
	   }	
   	   throw new GNVException("Unexpected data type for byte array:  " + ob.getClass().getName() );
	} 
	else if (ob instanceof java.lang.String) 
	{
	   return GNVJDBCStatementAction.base64Decode((String)ob);
	}
	else
	{
	  throw new GNVException("Unexpected data type for byte array:  " + ob.getClass().getName() );
	}
	}
	/**
	 * Only the "copybook" resource type is considered; "copybook".equals keeps a null type in the
	 * criteria from failing. A match also sets mbFitsResource on the criteria.
	 */
	public boolean fitsSearchCriteria( GNVSearchCriteria sc )
	{
	  boolean retVal = false;
	  retVal = (super.fitsSearchCriteria( sc ));
	  if ("copybook".equals(sc.msResourceType))
	  {
		 String resourceName = this.getCBResource();
		 if (resourceName != null && getComponent().isResourceNameMatched(resourceName, sc))
		 {
			sc.mbFitsResource = true;
			retVal = true;
		 }
	  }
	  return retVal;
	}
	
}
