/*
 * Converts an XML document into a COBOL record's bytes, using a named copybook resource. The
 * constructors load the source expression, its type, the source context, the copybook name and the
 * target name from an XCONVERT element, and writeObjectToDOM writes them back in the same layout.
 * At run time apply() deep-copies the source document and lets the copybook's ECI component build
 * data aggregates and convert actions from the COBOL record. It then runs those actions and
 * registers the record's data area under the target name. The remaining methods build script text,
 * descriptions and search matches from the same cached properties.
 */
package com.syrorio.b2b.rt.action;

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

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * <b>
 * <I>Internal</i>
 * </b>
 * <p>
 * This class is to convert XML data to COBOL data.<p>
 * An object of this class caches the XML action properties, and perform data conversion 
 * from XML to COBOL at runtime in the apply() method.
 */

public class GNVConvertXMLToCBAction extends GNVDefaultAction implements IGNVGemAction {

	//convert source expr types
	public static final int EXPR_XPATH = 0;
	/**
	 * Only EXPR_GENERAL is tested in the branches below, so any other value, EXPR_XPATH included,
	 * takes the XPath branch.
	 */
	public static final int EXPR_GENERAL = 1;	

    /**
     * Expression that getByteArray evaluates to obtain the bytes; it starts empty.
     */
    protected String msByteArrayName = "";
    protected String msSourceExpr = "";	//xpath or content set expr
    protected String msSourceContext = "";	//document or content set name
    protected String msTargetExpr = ""; 
    protected String msTargetContext = "";
    protected String msCBResource = "";	//copybook resource name

    protected int miSourceExprType = EXPR_XPATH;

    /**
     * Null means no string transformation, and getOutputValue then returns the node value
     * unchanged.
     */
    protected GNVStringTransformation mStringTransformation = null;
	/**
	 * Script function name; isScriptTransformation treats both null and an empty string as absent.
	 */
	protected String msFunction;

	public GNVConvertXMLToCBAction(String sActionTypeName, GNVActionComponent component) {
		super(sActionTypeName, component);
	}

	/**
	 * Copies the source, copybook and target settings plus both transformations; the string
	 * transformation object is shared by reference, not duplicated.
	 */
	public GNVConvertXMLToCBAction(GNVConvertXMLToCBAction Src) {
		super(Src.getActionTypeName(), Src);
        setSourceExprType(Src.getSourceExprType());
        setSourceExpr(Src.getSourceExpr());
        setSourceContext(Src.getSourceContext());
        setCBResource(Src.getCBResource());
		setTargetExpr(Src.getTargetExpr());

        setStringTransformation(Src.getStringTransformation());
        setScriptTransformation(Src.getScriptTransformation());

	}

	public GNVConvertXMLToCBAction(String sActionTypeName, 
	                              GNVActionComponent component, 
								  Element elmCBConvert) {
		super(sActionTypeName, component, elmCBConvert);

		// Reads the layout that writeObjectToDOM produces: XCONVERT holds XCONVERTSOURCE (type,
		// context, expression, copybook name) and XCONVERTTARGET (expression).
		Element elmConvert = GNVBase.getSubElement(elmCBConvert, "XCONVERT");
		Element elmConvertSource = GNVBase.getSubElement(elmConvert, "XCONVERTSOURCE");
		setSourceExprType( 
			GNVBase.getSubElementInt(elmConvertSource, "XCONVERTTYPE"));
		setSourceContext(
			GNVBase.getSubElementString(elmConvertSource, "XCONVERTCONTEXT"));
		setSourceExpr(
			GNVBase.getSubElementString(elmConvertSource, "XCONVERTEXPR"));

		setCBResource(
			GNVBase.getSubElementString(elmConvertSource, "XCBRESOURCE"));

		Element elmConvertTarget = GNVBase.getSubElement(elmConvert, "XCONVERTTARGET");
		setTargetExpr(
			GNVBase.getSubElementString(elmConvertTarget, "XCONVERTEXPR"));

		// When the component's major version is below 2 and expressions are evaluated through
		// Rhino, both loaded expressions are rewritten with replaceAggregate.
		if ((getComponent().getMajorVersionNumber() < 2) &&
			(GNVXObject.evaluateViaRhino())) {
			setSourceExpr(
				GNVBaseAction.replaceAggregate(getSourceExpr()));	
			setTargetExpr(
				GNVBaseAction.replaceAggregate(getTargetExpr()));	
		}
	}

	public Element writeObjectToDOM(Element elmParent) {

		super.writeObjectToDOM(elmParent);

		// The superclass has already written its own properties into elmParent; the XCONVERT block
		// built here is the element that gets returned.
		Element elmConvert = GNVBase.createSubElement(elmParent, "XCONVERT");
		Element elmConvertSource = GNVBase.createSubElement(elmConvert, "XCONVERTSOURCE");
		GNVBase.createSubElement(elmConvertSource, "XCONVERTTYPE", 
			Integer.toString(getSourceExprType()));
		GNVBase.createSubElement(elmConvertSource, "XCONVERTCONTEXT", getSourceContext());
		GNVBase.createSubElement(elmConvertSource, "XCONVERTEXPR", getSourceExpr());
		GNVBase.createSubElement(elmConvertSource, "XCBRESOURCE", getCBResource());
		Element elmConvertTarget = GNVBase.createSubElement(elmConvert, "XCONVERTTARGET");
		GNVBase.createSubElement(elmConvertTarget, "XCONVERTEXPR", getTargetExpr());

		return elmConvert;
	}	
        
    /**
     * This is for accepting the source document to a new document.<p>
     * Then parse and process the tree.
     */
     public void apply() throws GNVException {

         // Resolves the copybook named by getCBResource through the component's object factory;
         // the cast throws ClassCastException if the factory returns any other type.
         GNVCopybookResource cbResource = 
             (GNVCopybookResource) getComponent().getGNVXObjectFactory().createXObjectByName("copybook", getCBResource());

         //
         // Get traget record and convert action
         //
         GNVCOBOLRecord cobolRec = cbResource.getCopybookHelper().getCobolRecord();

         // The source context serves as the document name both in this component and in the
         // copybook's ECI component.
         String sSrcDocName = getSourceContext();

         //
         // Get source document
         //
         GNVXMLDocument doc = getComponent().findOrCreateDocument(sSrcDocName, false);
         // The wrapper gets a deep clone of the DOM, so the actions below run against a copy
         // rather than the tree held by the component's document.
         GNVXMLDocument localDoc = new GNVXMLDocument( doc);
         Document targetDoc = (Document) doc.getDocument().cloneNode(true);
         localDoc.setDocument(targetDoc);

         localDoc.setUsage(1);
         // 
         // Now create data aggregate and convert actions based on copybook file.  Save
         // the resulting document in the ECI.
         // 
         GNVECIComponent eciCopybookComp = cbResource.getCopybookHelper().getECIComponent();
         // The ECI component's document is looked up under the same name as the source document.
         GNVXMLDocument eciDoc = eciCopybookComp.findOrCreateDocument(sSrcDocName, true);
         // buildDOMAndActions receives a second deep clone, so whatever it does to its input tree
         // stays out of localDoc's tree, which the actions use later.
         Document cloneDOM = (Document) localDoc.getDocument().cloneNode(true);
         eciDoc.setDocument(cloneDOM);
         eciCopybookComp.setInputDoc( eciDoc.getDocument());
         GNVCOBOLMapHelper cobolMap = new GNVCOBOLMapHelper(eciCopybookComp);
         GNVActionList actList = eciCopybookComp.getActionModel().getActionRoot();
         // Fills actList, the ECI component's root action list, with data aggregate and convert
         // actions derived from cobolRec.
         cobolMap.buildDOMAndActions( sSrcDocName, actList, true, cobolRec);
        
        // Manually add aggregate to data component so that actions can be called frm component and have access to it.
        getComponent().registerObject( cobolRec.getCobolRecordObjName(), cobolRec);

        // Points the ECI document and its input back at localDoc's tree, so the convert actions
        // read that copy rather than the tree used during the build step.
        eciDoc.setDocument( localDoc.getDocument());
        eciCopybookComp.setInputDoc( eciDoc.getDocument());
        //
        // Finally, call all convert actions
        //
        actList.apply();

        //
        // Get transformed byte array
        //
        cbResource.setByteArray(cobolRec.getDataArea());
        // The data area, filled by the convert actions, is stored in the copybook resource and
        // registered under the target expression as the result name.
        getComponent().registerObject(getTargetExpr(), cbResource.getByteArray());
     }

	public String toString() {
		return msTargetExpr;
	}

	public void setSourceExpr(String sExpr) {
		msSourceExpr = sExpr;
	}

	public String getSourceExpr() {
		return msSourceExpr;
	}

    public void setSourceContext(String sContext) {
        msSourceContext = sContext;
    }

    public String getSourceContext() {
        return msSourceContext;
    }

	public int getSourceExprType() {
		return miSourceExprType;
	}

	public void setSourceExprType(int iExprType) {
		miSourceExprType = iExprType;
	}

	public String getTargetContext() {
		return msTargetContext;
	}

	public void setTargetExpr(String sExpr) {
		msTargetExpr = sExpr;
	}

	public String getTargetExpr() {
		return msTargetExpr;
	}

    public void setCBResource(String sResource) {
        msCBResource = sResource;
    }

    public String getCBResource() {
        return msCBResource;
    }

	/**
	 * Builds the script that yields the source value; for example, context Doc1 with XPath
	 * expression /Order/Id gives Doc1.createXPath("/Order/Id"), while a general expression is
	 * returned as is.
	 */
	public String getSourceScript() {
		StringBuffer strbufSource = new StringBuffer();

        if (getSourceExprType() == EXPR_GENERAL) {
            strbufSource.append(getSourceExpr());
        }
        else {
            strbufSource.append(getSourceContext());
            strbufSource.append(".createXPath(\"");
            strbufSource.append(getSourceExpr());
            strbufSource.append("\")");
        }
		return strbufSource.toString();	
	}

	/**
	 * Joins the target and getSourceScript into one assignment statement ending in a newline; a
	 * general expression Total with source Price*2 gives Total.setValue(Price*2);
	 */
	public String getScriptForAction() {
		StringBuffer strbufTransform = new StringBuffer();

        if (getSourceExprType() == EXPR_GENERAL) {
            strbufTransform.append(getTargetExpr());
            strbufTransform.append(".setValue(");
            strbufTransform.append(getSourceScript());
            strbufTransform.append(");\n");
        }
        else {
            // For XPath, the target is addressed through getTargetContext().findOrCreateXPath and
            // the source value is passed to setValue on it.
            strbufTransform.append(getTargetContext());
            strbufTransform.append(".findOrCreateXPath(\"");
            strbufTransform.append(getTargetExpr());
            strbufTransform.append("\").setValue(");
            strbufTransform.append(getSourceScript());
            strbufTransform.append(");\n");
        }
		return strbufTransform.toString();	
	}

    public void setStringTransformation(GNVStringTransformation pStringTransformation) {
        mStringTransformation = pStringTransformation;
    }

    public boolean hasStringTransformation() {
        return mStringTransformation != null;
    }

    public GNVStringTransformation getStringTransformation() {
        return mStringTransformation;
    }

	public void setScriptTransformation(String sFunction) {
		msFunction = sFunction;
	}

	public boolean isScriptTransformation() {
        return ((msFunction != null) && (!msFunction.equals("")));
	}

	public String getScriptTransformation() {
		return msFunction;
	}

    public String getOutputValue( String sNodeValue) throws GNVException {
        return getOutputValue(sNodeValue, sNodeValue);
    }

    public String getOutputValue( String sNodeValue, String altValue) throws GNVException {		
        // The transformation runs even on an empty string, and its output replaces the node value.
        if (mStringTransformation != null) {
            sNodeValue = mStringTransformation.executeTransformation( getComponent(), sNodeValue);	//pass the string value of the node including empty string.
        }

        return sNodeValue;
    }

	/**
	 * Message rt013007 is filled with the source description, the copybook name and the target
	 * expression, in that order.
	 */
	public String getDescription() {
        GNVMessage m = new GNVMessage("rt013007",
          new Object[] { getSourceDescription(), getCBResource(), getTargetExpr() });
		return m.getText();
	}

	public String evaluateSource() throws GNVException {

		String sSrcValue = " ";
		try {
			sSrcValue = getComponent().evaluateExpression(getSourceScript());
		} 
		catch(Exception e) {
			// Failures are echoed to standard error, then rethrown as GNVException rt001002
			// carrying the script text and the original exception as cause.
			System.err.println("** Error evaluating \'" + getSourceScript() + "\'");
			System.err.println(e.getMessage());
			throw new GNVException("rt001002", new Object[] { getSourceScript() }, e);
		}

		return sSrcValue;
	}

	/**
	 * Cloning goes through the copy constructor, so a clone carries exactly the fields that
	 * constructor sets.
	 */
	public Object clone() {
		return new GNVConvertXMLToCBAction(this);
	}

	//no target script
	public String getTargetScript() {
		return "";
	}

	public String getSourceDescription() {
        StringBuffer strbufReturn = new StringBuffer();

        if (getSourceExprType() == EXPR_GENERAL) {
            strbufReturn.append("<PROPERTY Name=SourceExpr>");
            strbufReturn.append(getSourceExpr());
            strbufReturn.append("</PROPERTY>");
        }
        else {
            // XPath sources are shown as $context/expression; context Doc1 with a/b gives
            // $Doc1/a/b.
            strbufReturn.append("<PROPERTY Name=XPathSourceExpr>$");
            strbufReturn.append(getSourceContext());
            strbufReturn.append("/");
            strbufReturn.append(getSourceExpr());
            strbufReturn.append("</PROPERTY>");
        }
        return strbufReturn.toString();
	}

	public String getTargetDescription() {
        StringBuffer strbufReturn = new StringBuffer();

        strbufReturn.append("<PROPERTY Name=TargetExpr>");
        strbufReturn.append(getTargetExpr());
        strbufReturn.append("</PROPERTY>");

        return strbufReturn.toString();
	}

	public byte[] getByteArray()throws GNVException {
		// accepts either raw bytes or a base64 encoded string
		Object obj = getComponent().evaluateObjectExpression(msByteArrayName);
		byte [] theBytes = null;
		// A byte array result is returned as is; a String is treated as base64 text and decoded.
		if (obj instanceof byte[]) {
			theBytes = (byte[]) obj;
		}
		else if (obj instanceof String) {
			theBytes = GNVJDBCStatementAction.base64Decode((String)obj);
		}
		else {
			// Any other result type fails with a GNVException naming the result's class.
			throw new GNVException("Unexpected data type for byte array:  " + obj.getClass().getName());
		}
		return theBytes;
	}
	
	public boolean fitsSearchCriteria(GNVSearchCriteria pSearchCriteria){
		// we put this call first so after this call, we can get
		// local varaible fit (which is mbFitsResource), otherwise this 
		// method might return true with mbFitsResource as false 
		// if the resource type is cb and is matched
		boolean fit = super.fitsSearchCriteria(pSearchCriteria);
		if ("copybook".equals(pSearchCriteria.msResourceType))
		{
			String resName = getCBResource();
			if (resName != null)
			{
				if ( getComponent().isResourceNameMatched(resName, pSearchCriteria) ) 
				{
        			// A copybook match marks the criteria as a resource fit and returns true
        			// regardless of the superclass result; otherwise that result is returned.
        			pSearchCriteria.mbFitsResource = true;
					//we only need to return the action
					return true;
				}
			}
		}			
		return fit;
	}	
}
