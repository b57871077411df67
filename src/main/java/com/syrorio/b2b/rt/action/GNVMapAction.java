/*
 * Represents one mapping step that moves a value from a source expression to a target expression,
 * optionally passing it through a string transformation, a code table and a user script. The three
 * constructors build the action empty, by copy, or from its XMAP XML element, and writeObjectToDOM
 * writes the same layout back. At run time apply() assembles a script expression from the source,
 * the transformations and the target, and hands it to the component's evaluator. getECMAScript
 * emits equivalent script text for generated code. The advanced map options choose between a plain
 * setValue call and setValueAdvanced with create-target handling, while getDescription and
 * fitsSearchCriteria serve display and resource search.
 */
package com.syrorio.b2b.rt.action;

import com.syrorio.b2b.rt.GNVActionComponent;
import com.syrorio.b2b.rt.GNVAdvancedMapOptions;
import com.syrorio.b2b.rt.GNVBase;
import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.GNVMessage;
import com.syrorio.b2b.rt.GNVSearchCriteria;
import com.syrorio.b2b.rt.GNVStringUtil;
import com.syrorio.b2b.rt.GNVXObject;
import com.syrorio.b2b.rt.GNVXObjectFactory;
import com.syrorio.b2b.rt.codetable.GNVCodeTableMap;
import com.syrorio.b2b.rt.js.IGNVJSAttribute;
import com.syrorio.b2b.rt.js.IGNVJSElement;
import com.syrorio.b2b.rt.js.fesibinding.GNVESAttribute;
import com.syrorio.b2b.rt.js.fesibinding.GNVESElement;
import com.syrorio.b2b.rt.js.rhinobinding.GNVRhinoAttribute;
import com.syrorio.b2b.rt.js.rhinobinding.GNVRhinoElement;
import com.syrorio.b2b.rt.string.GNVStringTransformation;
import com.syrorio.b2b.rt.string.GNVStringTransformationRegion;

import java.util.Hashtable;
import java.util.Vector;

import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * This class represents the map action.
 * <P><P>
 * Source fragment example:
 * <PRE>
 * <GACT NAME="MapAction1">
 *   <THISCOMP></THISCOMP>
 *   <XMAP>
 *      <XMAPSOURCE>
 *         <XMAPTYPE>0</XMAPTYPE>
 *         <XMAPCONTEXT>node1</XMAPCONTEXT>
 *         <XMAPEXPR>value=B&Hon=Book&aname1=book&trans_type=TranssaitonType&trade_location=L1&aname2=author_list&transaction_curr=T00001&aname3=location</XMAPEXPR>
 *      </XMAPSOURCE>
 *      <XMAPTARGET>
 *         <XMAPTYPE>0</XMAPTYPE>
 *         <XMAPCONTEXT>NODE1</XMAPCONTEXT>
 *         <XMAPEXPR>value=B&Hon=Book&aname1=book&trans_type=TranssaitonType&trade_location=L1&aname2=author_list&transaction_curr=T00001&aname3=location</XMAPEXPR>
 *      </XMAPTARGET>
 *      <XSTRF></XSTRF>
 *      <XSTRFXEFTRANS>0</XSTRFXEFTRANS>
 *      <XCODEMAP></XCODEMAP>
 *    </XMAP>
 * </GACT>
 * </PRE>
 */
public class GNVMapAction extends GNVDefaultAction implements IGNVGemAction
{
   /**
    * XPath expression type string
    */
   public static final int EXPR_XPATH = 0;

   /**
    * General expression type string
    */
   public static final int EXPR_GENERAL = 1;

   /**
    * The placeholder for the source script variable
    */
   public static final String SOURCE_SCRIPT_VAR = "%S";

   /*
   Format for xml:
   <XMAP>
      <XMAPSOURCE>
         <XMAPTYPE>
         <XMAPCONTEXT>
         <XMAPEXPR>
      <XMAPTARGET>
      <XSTRF>          string transformation
      <XCODEMAP>       code table map
      <XMAPSCRIPT>     script transformation. Not set if there is none
      <XMAPADVOPTIONS> advanced map options
   </XMAP>
   */
   protected String msSourceExpr = ""; // the source xpath expr
   /**
    * For XPath sources this is the script variable that getSourceScript puts before ".XPath(...)";
    * for "$node1/book" it holds "node1".
    */
   protected String msSourceContext = ""; // the source context
   protected String msTargetExpr = ""; // the target xpath expr
   protected String msTargetContext = ""; // the target context
   /**
    * Holds EXPR_XPATH or EXPR_GENERAL; the script builders treat any value other than EXPR_GENERAL
    * as XPath.
    */
   protected int miSourceExprType = EXPR_XPATH;
   protected int miTargetExprType = EXPR_XPATH;
   protected GNVStringTransformation mStringTransformation = null;
   /**
    * Maps input codes to output codes; getOutputValue uses it only when no named code table map
    * can be found.
    */
   protected Hashtable mCodeTable = null; //key/value the inputted values and outputted values
   /**
    * Keeps the keys of mCodeTable in insertion order, because Hashtable iteration order is
    * unspecified; counts and indexed access go through this vector.
    */
   protected Vector mCodeTableVector = null; //vector used to maintain original sequence of the hashtable elements
   /**
    * User script in which %S stands for the source expression; null or "" means no script
    * transformation.
    */
   protected String msFunction; // the scriptTransformation

   //Advanced Map Options
   protected GNVAdvancedMapOptions mAdvancedOptions = new GNVAdvancedMapOptions();
   
   //to remember if user selects the advanced map options or not
   protected boolean mAdvancedMapOptionSelection = false;

   /**
   * Create an empty XMAP action
   */
   public GNVMapAction(String sActionTypeName, GNVActionComponent aActionComponent)
   {
      super(sActionTypeName, aActionComponent);
   }

   /**
   * Create a GNVMapAction using a GNVMapAction copy constructor
   */
   public GNVMapAction(GNVMapAction copy)
   {
      // Code table contents are cloned, but the string transformation and advanced options objects
      // are assigned by reference, so the copy shares them with the original; the selection flag
      // is not copied and starts false.
      super(copy.getActionTypeName(), copy);
      setSourceExprType(copy.getSourceExprType());
      setSourceExpr(copy.getSourceExpr());
      setSourceContext(copy.getSourceContext());
      setTargetExprType(copy.getTargetExprType());
      setTargetExpr(copy.getTargetExpr());
      setTargetContext(copy.getTargetContext());
      setStringTransformation(copy.getStringTransformation());
      setCodeTableMapFlag(copy.hasCodeTableMap());
      setCodeTable(copy.mCodeTableVector, copy.getCodeTable());
      setCodeTableMapName(copy.getCodeTableMapName());
      setCodeTableInName(copy.getCodeTableInName());
      setCodeTableOutName(copy.getCodeTableOutName());
      setScriptTransformation(copy.getScriptTransformation());
      setAdvancedMapOptions(copy.getAdvancedMapOptions());
   }

   /**
    * Create a map action from its XML element.
   */
   public GNVMapAction(String sActionName, GNVActionComponent aActionComponent, Element objectElement)
   {
      super(sActionName, aActionComponent, objectElement);

      // Every map setting is read from the XMAP child of the action element.
      Element subElement = GNVBase.getSubElement(objectElement, "XMAP");
      Element sourceElement = GNVBase.getSubElement(subElement, "XMAPSOURCE");
      // Without XMAPSOURCE the element uses the older XMAPINPUT/XMAPOUTPUT layout, which is read
      // as general expressions and leaves both contexts at "".
      if (sourceElement == null)
      {
         // not an xpath expr.  previous handling.
         setSourceExprType(EXPR_GENERAL);
         setSourceExpr(GNVBase.getSubElementString(subElement, "XMAPINPUT"));

         setTargetExprType(EXPR_GENERAL);
         setTargetExpr(GNVBase.getSubElementString(subElement, "XMAPOUTPUT"));
      }
      else // xpath expr
      {
         setSourceExprType(GNVBase.getSubElementInt(sourceElement, "XMAPTYPE"));
         setSourceContext(GNVBase.getSubElementString(sourceElement, "XMAPCONTEXT"));
         setSourceExpr(GNVBase.getSubElementString(sourceElement, "XMAPEXPR"));

         Element targetElement = GNVBase.getSubElement(subElement, "XMAPTARGET");
         setTargetExprType(GNVBase.getSubElementInt(targetElement, "XMAPTYPE"));
         setTargetContext(GNVBase.getSubElementString(targetElement, "XMAPCONTEXT"));
         setTargetExpr(GNVBase.getSubElementString(targetElement, "XMAPEXPR"));
      }
      Element strfElement = GNVBase.getSubElement(subElement, "XSTRF");
      if (strfElement != null)
      {
         // The transformation is built only when XSTRF is present; otherwise
         // hasStringTransformation stays false.
         setStringTransformation(new GNVStringTransformation(strfElement));
      }

      Element codemapElement = GNVBase.getSubElement(subElement, "XCODEMAP");
      if (codemapElement != null)
      {
         // The flag follows the mere presence of XCODEMAP; the three names default to null when
         // absent, and writeObjectToDOM then omits them.
         mbCodeTableMap = true;
         setCodeTableMapName(GNVBase.getSubElementString(codemapElement, "XPUBLICMAP", null));
         setCodeTableInName(GNVBase.getSubElementString(codemapElement, "XPUBLICIN", null));
         setCodeTableOutName(GNVBase.getSubElementString(codemapElement, "XPUBLICOUT", null));

      }
      
      //set advanced options
      Element advOptions = GNVBase.getSubElement(subElement, "XMAPADVOPTIONS");
      if (advOptions != null )
      {
      	// Each advanced option is changed only when its element is present, so missing elements
      	// keep the defaults of the GNVAdvancedMapOptions created with the field.
      	String copyAtt = GNVBase.getSubElementString(advOptions, "XCOPYATTRIBUTES", null);
      	if (copyAtt != null)
      	{
      		mAdvancedOptions.setCopyAttributeOption(GNVAdvancedMapOptions.CopyAttribEnum.getCopyAttributeEnum(copyAtt));
      	}
      	
      	String deepOpt = GNVBase.getSubElementString(advOptions, "XDEEPCOPYALLOWED", null);
      	if (deepOpt != null)
      	{
      		// The match ignores case, so "true" and "True" both enable deep copy; any value other
      		// than TRUE or FALSE leaves the setting unchanged.
      		if (deepOpt.toUpperCase().equals("TRUE"))
      		{
      			mAdvancedOptions.setDeepCopy(true);
      		}
      		else if (deepOpt.toUpperCase().equals("FALSE"))
      		{
      			mAdvancedOptions.setDeepCopy(false);
      		}
      	}
      	
      	String createTarget = GNVBase.getSubElementString(advOptions, "XCREATETARGET", null);
      	if (createTarget != null)
      	{
      		mAdvancedOptions.setCreateTargetOption(GNVAdvancedMapOptions.CreateTargetEnum.getCreateTargetEnum(createTarget));
      		if (GNVAdvancedMapOptions.CreateTargetEnum.eAlways.equals(createTarget))
      		{
      			mAdvancedOptions.setCreateTargetDefaultValue(
      				GNVBase.getSubElementString(advOptions, "XDEFAULTVALUE", ""));
      		}
      		
      	}

      	String createTargetCDATA = GNVBase.getSubElementString(advOptions, "XCREATETARGETCDATA", null);
      	if (createTargetCDATA != null)
      	{
      		mAdvancedOptions.setCreateTargetAsCDATAOption(GNVAdvancedMapOptions.CreateTargetAsCDATAEnum.getCreateTargetAsCDATAEnum(createTargetCDATA));
      	}
      	
      	// This runs after the other options are parsed because isDefault inspects them. For
      	// example, "false" with a non-default deep copy setting still marks the options as
      	// selected.
      	String advanceOptionSelection = GNVBase.getSubElementString ( advOptions, "XADVANCEOPTIONSELECTED",null);
      	if ( advanceOptionSelection != null ) {
      		if (advanceOptionSelection.toUpperCase().equals("TRUE"))
      		{
      			mAdvancedMapOptionSelection = true;
      		}
      		else 
            {
      			//default would be true if any advanceoptions
      			//value differ from default(which means - they were edited)
      			mAdvancedMapOptionSelection = 
      				GNVAdvancedMapOptions.isDefault(getAdvancedMapOptions()) ? false : true;
   			}
      	}
      }

      // Import compatibility: replace aggregates in expressions of older rule sets

      if (getComponent().getMajorVersionNumber() < 2 && GNVXObject.evaluateViaRhino())
      {
         // Runs after the expressions are set, so it rewrites aggregates in whichever layout was
         // read; it applies only to components below major version 2 when Rhino evaluates scripts.
         setSourceExpr(GNVBaseAction.replaceAggregate(getSourceExpr()));
         setTargetExpr(GNVBaseAction.replaceAggregate(getTargetExpr()));
      }

   }

   /**
    * Writes this map action to a Document
    */
   public Element writeObjectToDOM(Element containerElement)
   {
      // The superclass writes the common action data first; the XMAP element is then added under
      // the same container.
      super.writeObjectToDOM(containerElement);

      Element mapElement = GNVBase.createSubElement(containerElement, "XMAP");
      // Source and target are always written in the XMAPSOURCE/XMAPTARGET form with their type, so
      // an action read from the older layout is saved in the newer one with type EXPR_GENERAL.
      Element sourceElement = GNVBase.createSubElement(mapElement, "XMAPSOURCE");
      GNVBase.createSubElement(sourceElement, "XMAPTYPE", Integer.toString(getSourceExprType()));
      GNVBase.createSubElement(sourceElement, "XMAPCONTEXT", getSourceContext());
      GNVBase.createSubElement(sourceElement, "XMAPEXPR", getSourceExpr());

      Element targetElement = GNVBase.createSubElement(mapElement, "XMAPTARGET");
      GNVBase.createSubElement(targetElement, "XMAPTYPE", Integer.toString(getTargetExprType()));
      GNVBase.createSubElement(targetElement, "XMAPCONTEXT", getTargetContext());
      GNVBase.createSubElement(targetElement, "XMAPEXPR", getTargetExpr());

      if (getStringTransformation() != null)
      {
         Element strfElement = GNVBase.createSubElement(mapElement, "XSTRF");
         getStringTransformation().writeToDOM(strfElement);
      }

      if (hasCodeTableMap())
      {
         Element codemapElement = GNVBase.createSubElement(mapElement, "XCODEMAP");
         if (getCodeTableMapName() != null)
         {
            GNVBase.createSubElement(codemapElement, "XPUBLICMAP", getCodeTableMapName());
         }
         if (getCodeTableInName() != null)
         {
            GNVBase.createSubElement(codemapElement, "XPUBLICIN", getCodeTableInName());
         }
         if (getCodeTableOutName() != null)
         {
            GNVBase.createSubElement(codemapElement, "XPUBLICOUT", getCodeTableOutName());
         }
         if (getCodeTable() != null)
         {
            String key = "";
            // Keys are written in the vector's insertion order, each as an XCODE element with its
            // XIN key and the XOUT value looked up in the table.
            for (int count = 0; count < getCodeTableCount(); count++)
            {
               key = getCodeTableKey(count);
               Element xcodeElement = GNVBase.createSubElement(codemapElement, "XCODE");
               GNVBase.createSubElement(xcodeElement, "XIN", key);
               GNVBase.createSubElement(xcodeElement, "XOUT", (String) getCodeTable().get(key));
            }
         }
      }

      // XMAPSCRIPT is written only for a non-empty script, matching isScriptTransformation.
      if (isScriptTransformation())
      {
         GNVBase.createSubElement(mapElement, "XMAPSCRIPT", getScriptTransformation());
      }
      
      //set advanced options
      Element advanceElement = GNVBase.createSubElement(mapElement, "XMAPADVOPTIONS");
      // All advanced options are written even at their defaults, with the boolean settings as
      // "true" or "false".
      GNVBase.createSubElement(advanceElement, "XCOPYATTRIBUTES", mAdvancedOptions.getCopyAttributeOption().getEnumValue());
      GNVBase.createSubElement(advanceElement, "XDEEPCOPYALLOWED", new Boolean(mAdvancedOptions.IsDeepCopyPermitted()).toString());
      GNVBase.createSubElement(advanceElement, "XCREATETARGET", mAdvancedOptions.getCreateTargetOption().getEnumValue());
      GNVBase.createSubElement(advanceElement, "XDEFAULTVALUE", mAdvancedOptions.getCreateTargetDefaultValue());
      GNVBase.createSubElement(advanceElement, "XCREATETARGETCDATA", mAdvancedOptions.getCreateTargetAsCDATAOption().getEnumValue());
      GNVBase.createSubElement(advanceElement, "XADVANCEOPTIONSELECTED", new Boolean(mAdvancedMapOptionSelection).toString());

      return mapElement;

   }

   /**
    * Matches only when sPath has the form "$context/expr" that setXPathTargetExpr parses; for
    * context "NODE1" and expr "a/b", the path "$NODE1/a/b" returns this action and any other path
    * returns null.
    */
   public IGNVGemAction find(String sPath)
   {
      StringBuffer expression = new StringBuffer();
      expression.append("$").append(getTargetContext());
      expression.append("/").append(getTargetExpr());

      if (expression.toString().equals(sPath))
      {
         return this;
      }
      return null;
   }
   
   public GNVAdvancedMapOptions getAdvancedMapOptions()
   {
   	return mAdvancedOptions;
   }
   
   /**
    * Stores the given object itself, so later changes by the caller show up in this action.
    */
   public void setAdvancedMapOptions (GNVAdvancedMapOptions advOptions)
   {
   	mAdvancedOptions = advOptions;
   }
   
   public boolean getAdvancedMapSelectionOption()
   {
   	return mAdvancedMapOptionSelection;
   }
   
   public void setAdvancedMapSelectionOption( boolean advSelectionOption )
   {
   	mAdvancedMapOptionSelection = advSelectionOption;
   }

   /**
    * Appends the ECMAScript for this action at the given indent level.
    */
   public void getECMAScript(StringBuffer sXMLOut, int nTabLevel)
   {
      // A disabled action adds nothing to the output.
      if (!isEnabledAction())
      {
         return;
      }

      String sCode = null;
      // Handle Transformation.
      if (hasStringTransformation())
      {
         // The string transformation wraps the source script in its own code and may append helper
         // text to sXMLOut before the assignment line.
         sCode = getStringTransformation().getECMAScript(sXMLOut, getSourceScript(), nTabLevel);
      }
      else
      {

         sCode = getSourceScript();
      }
      sXMLOut.append("\n");
      setIndent(sXMLOut, nTabLevel);
      
      String lsFunction = null;
      // With default options a single setValue statement is emitted, with the source optionally
      // wrapped in a call to evalCodeTableMap by map name.
      if (GNVAdvancedMapOptions.isDefault(mAdvancedOptions))
      {
         sXMLOut.append(getTargetScript() + ".setValue(");
         if (hasCodeTableMap())
         {
         	//added evalCodeTableMap("Sample1", $target.XPath("/Customer/FirstName"))
         	sXMLOut.append("theComponent.evalCodeTableMap(\"" + getCodeTableMapName() + "\", " + sCode + ")");
         }
         else
         {
         	sXMLOut.append(sCode);
         }
         sXMLOut.append(");");
      }
      else
      {
      
      	boolean deepCopy = mAdvancedOptions.IsDeepCopyPermitted();
      	int copyAtt = mAdvancedOptions.getCopyAttributeOption().getIntValue();
      	int createTargCDATA = mAdvancedOptions.getCreateTargetAsCDATAOption().getIntValue();
      	String defaultValue = mAdvancedOptions.getCreateTargetDefaultValue();
      	// For create-target options other than eAlways, the emitted script first checks whether
      	// the source is empty before it assigns.
      	if ( ! mAdvancedOptions.getCreateTargetOption().equals(GNVAdvancedMapOptions.CreateTargetEnum.eAlways)  )
      	{
      		String srcCode = "";
      		if (hasCodeTableMap())
            {
         		srcCode = "theComponent.evalCodeTableMap(\"" + getCodeTableMapName() + "\", " + sCode + ")";
         	}
      		else
      		{
      			srcCode = sCode;
      		}
   		    // This assignment passes lEvalObj and an empty default value; the eAlways branch below
   		    // is the one that passes the configured default.
   		    String codeStr = getTargetScript() + ".setValueAdvanced(" + "lEvalObj" + ",\"" + "" + "\"," + deepCopy + "," + copyAtt + ","+ createTargCDATA + ");";
   			
   		    // aVar holds the option's integer value so the generated script can branch on it at
   		    // run time.
   		    sXMLOut.append("\n  var aVar=" + mAdvancedOptions.getCreateTargetOption().getIntValue()+";");
   		    sXMLOut.append("\n  var lEvalObj ="+ srcCode + ";"); 
   			sXMLOut.append("\n  var liLength = -1;");
      	    // When getLength throws, the source is not a node list and the assignment runs inside
      	    // the catch block; liLength then stays -1, so the later branches skip a second
      	    // assignment.
      	    sXMLOut.append("\n  try{");
   			sXMLOut.append("\n     liLength = lEvalObj.getLength();");
   			sXMLOut.append("\n  }");
   			sXMLOut.append("\n  catch(ex){");
   			sXMLOut.append("\n     " + codeStr);
   			sXMLOut.append("\n  }");
   			// An empty node list throws when aVar is 0 and does nothing when it is 1; a non-empty
   			// list falls through to the final else and is assigned.
   			sXMLOut.append("\n  if(liLength == 0){");
   			sXMLOut.append("\n     if(aVar==0){");
   			sXMLOut.append("\n        throw new java.lang.Exception(\"No Source found\");");
   			sXMLOut.append("\n     }");
   			sXMLOut.append("\n     else if(aVar==1){}");
   			sXMLOut.append("\n  }");
   			sXMLOut.append("\n  else if(liLength == -1){/*don't eval should already been evaluated in catch*/}");
   			sXMLOut.append("\n  else");
   			sXMLOut.append("\n     " + codeStr);
      	}
      	else {
         	// eAlways assigns unconditionally, passing the source, the configured default value
         	// and the three advanced flags.
         	sXMLOut.append(getTargetScript() + ".setValueAdvanced(" );
         	if (hasCodeTableMap())
         	{
         		//added evalCodeTableMap("Sample1", $target.XPath("/Customer/FirstName"))
         		sXMLOut.append("theComponent.evalCodeTableMap(\"" + getCodeTableMapName() + "\", " + sCode + ")");
         	}
         	else
         	{
         		sXMLOut.append(sCode);
         	} 
         	// The default value is inserted between quotes as it stands, so it must not contain a
         	// double quote.
         	sXMLOut.append(",\"" + defaultValue + "\"," + deepCopy + "," + copyAtt + ","+ createTargCDATA );
         	sXMLOut.append(");");
      	      }
         }
   }

   /**
    * Builds the source expression in stages (code or string transformation, script, XPath
    * optimization), then either evaluates a target setValue/setValueAdvanced expression or, for
    * other create-target options, checks the source and sets the target node directly.
    */
   public void apply() throws GNVException
   {
      //get the source script
      String sourceStr = getSourceScript();

      // check for string/code transformations
      if (hasStringTransformation() || hasCodeTableMap())
      {
         // The source is evaluated now because transformations work on its string value;
         // formatStringForExpr turns the result back into an expression literal so the later
         // stages can still embed it in script text.
         String sourceObj = getComponent().evaluateExpression(sourceStr);
         String sourceStr2 = GNVXObject.formatStringForExpr(getOutputValue(sourceObj));
         sourceStr = sourceStr2;
      }

      // check for script transformation
      if (isScriptTransformation())
      {
         // Example: script "trim(%S)" with source node1.XPath("a") becomes trim(node1.XPath("a"));
         // a script without %S replaces the source completely.
         int pos = getScriptTransformation().indexOf(SOURCE_SCRIPT_VAR);
         if (pos < 0)
         {
            // if a constant, don't use %S nor the source script.
            sourceStr = getScriptTransformation();
         }
         else
         {
            StringBuffer sourceStrBuf = GNVStringUtil.replaceText(new StringBuffer(getScriptTransformation()), SOURCE_SCRIPT_VAR, sourceStr);
            sourceStr = sourceStrBuf.toString(); // substitute the %S with the source...else
         }
      }

      //substitute the XPath(...) with Optimized if needed...
      if (miSourceExprType == EXPR_XPATH)
      {
         // This also rewrites XPath( calls inside the script transformation text, since the whole
         // assembled string is processed.
         sourceStr = substituteXPathOptimized(sourceStr);
      }
      boolean deepCopy = true;
      int copyAtt = -1;
      int createTargCDATA = -1;
     
      //with default options a plain setValue is used, otherwise setValueAdvanced
      StringBuffer targetStrBuf;
      // These locals keep true, -1 and -1 when the options are default; the direct-setting branch
      // below passes them as they are.
      if (GNVAdvancedMapOptions.isDefault(getAdvancedMapOptions()))
      {
      	 targetStrBuf = new StringBuffer(getTargetScript() + ".setValue(" + sourceStr + ")");
      }
      else 
      {
      	 deepCopy = mAdvancedOptions.IsDeepCopyPermitted();
         copyAtt = mAdvancedOptions.getCopyAttributeOption().getIntValue();
         createTargCDATA = mAdvancedOptions.getCreateTargetAsCDATAOption().getIntValue();
      	 String defaultValue = mAdvancedOptions.getCreateTargetDefaultValue();
      	 targetStrBuf = new StringBuffer(getTargetScript() + ".setValueAdvanced(" + sourceStr + ",\"" + defaultValue + "\"," + deepCopy + "," + copyAtt + ","+ createTargCDATA + ")");
      }
      String targetStr =  targetStrBuf.toString();

      // eAlways evaluates the assembled target expression, so the target is set even when the
      // source is empty.
      if (mAdvancedOptions.getCreateTargetOption().equals(GNVAdvancedMapOptions.CreateTargetEnum.eAlways) )
      {
      	  getComponent().evaluateExpression(targetStr);
      }
      else
      {
      	  // The source is evaluated as an object here so an empty NodeList can be detected.
      	  Object src = getComponent().evaluateObjectExpression(sourceStr);
      	  
      	  
      	  // Only an empty NodeList triggers create-target handling: eRaiseError throws rt001005,
      	  // eOnlyIfSourceExists returns without touching the target, and any other option goes on
      	  // to set the target.
      	  if (src instanceof NodeList && ((NodeList) src).getLength() == 0 )
          {
      	  	if (mAdvancedOptions.getCreateTargetOption().equals(GNVAdvancedMapOptions.CreateTargetEnum.eRaiseError))
      	  	{
      	  		throw new GNVException("rt001005");
      	  	}
      	  	else if( mAdvancedOptions.getCreateTargetOption().equals(GNVAdvancedMapOptions.CreateTargetEnum.eOnlyIfSourceExists))
      	  	{
      	  		return;
      	  	}
      	  }	  
      	  // The target script (createXPath for XPath targets) is evaluated to get the DOM node
      	  // that receives the value.
      	  Object tempObject = getComponent().evaluateObjectExpression(this.getTargetScript());
      	  try
      	  {
	   	      if (tempObject instanceof Element)
       		  {
       			 Element targ_elem = null;
       			 IGNVJSElement tempObject1;
       			 // The DOM node is wrapped for the active script engine (FESI or Rhino) so the
       			 // same value-setting logic runs as in generated scripts; targets that are neither
       			 // Element nor Attr are left unchanged.
       			 if (!GNVXObject.evaluateViaRhino())
       			 {
      		        tempObject1 = new GNVESElement(getComponent().getEvaluator().getEvaluator(), (org.w3c.dom.Element)tempObject);
         		 }
      		 	 else
      		 	 {
      			    tempObject1 = new GNVRhinoElement(getComponent().getScriptScope(), (org.w3c.dom.Element)tempObject);
      		 	 }
      		 	  //set the value
      		 	 tempObject1.setValueAdvanced(src, "",  deepCopy, copyAtt, createTargCDATA);
       		  }
      		  else if (tempObject instanceof Attr)
      		  {
      			Attr targ_attr = null;
      			IGNVJSAttribute tempObject2;
      			if (!GNVXObject.evaluateViaRhino())
      			{
               	   tempObject2 = new GNVESAttribute(getComponent().getEvaluator().getEvaluator(), (Attr)tempObject);
            	}
      			else
      			{
          		   tempObject2 = new GNVRhinoAttribute(getComponent().getScriptScope(), (Attr)tempObject);
      			}
      			//set the value
      			tempObject2.setValue(src);
      		}
      	  }
      	  catch (Exception ex)
      	  {
      	  	// Any failure while wrapping or setting the value is reported as rt001002 with the
      	  	// original exception as its argument.
      	  	throw new GNVException("rt001002",new Object[] { (ex)});
      	  }
      }
   }
   /**
    * Simply cut out the XPath keyword and insert Optimized to make it OptimizedXPath, and 
    * so on recursively.
    */
   public static String substituteXPathOptimized(String source)
   {
      return substituteXPathOptimized(source, 0);
   }
   
   /**
    * Inserts "Optimized" before every "XPath(" from initialFromIndex on. Example:
    * a.XPath("x")+b.XPath("y") first becomes a.OptimizedXPath("x")+b.XPath("y"); the search then
    * resumes after the inserted "OptimizedXPath(" (first + 9 + 6), so that call is not processed
    * twice.
    */
   public static String substituteXPathOptimized(String source, int initialFromIndex)
   {
      int offset = "XPath(".length();
      int offset2 = "Optimized".length();
      int first = -1; // first first XPath( after from index
      int second = -1; // second firstXPath( after from index
      int nextStart = -1;
      // With no further "XPath(" the string is returned unchanged, which ends the recursion.
      if (((first = source.indexOf("XPath(", initialFromIndex)) == -1))
      {
         return source; // done.
      }
      StringBuffer buf = new StringBuffer();
      // build new string
      buf.append(source.substring(0, first));
      buf.append("Optimized");
      // The text from the match on is appended unchanged, so the prefix goes directly before
      // "XPath(".
      buf.append(source.substring(first));
      // find the next start
      if ((second = buf.indexOf("XPath(", (first + offset2 + offset))) == -1)
      {
         return buf.toString();
      }
      // Each recursion handles one occurrence, so the depth grows with the number of XPath( calls
      // in the string.
      return substituteXPathOptimized(buf.toString(), second); // substitute all after this

   }

   public String toString()
   {
      // Only the target expression is returned, without its context or source.
      return msTargetExpr;
   }

   public void setSourceExprType(int nExprType)
   {
      miSourceExprType = nExprType;
   }

   public int getSourceExprType()
   {
      return miSourceExprType;
   }

   public void setSourceExpr(String sExpr)
   {
      msSourceExpr = sExpr;
   }

   public void setXPathSourceExpr(String sXPathExpr)
   {
      // Splits "$node1/book/title" into context "node1" and expression "book/title" at the first
      // slash; input without a leading $ or without any slash leaves both fields unchanged, and
      // "$/a" yields an empty context.
      if ((sXPathExpr.length() > 0) && (sXPathExpr.charAt(0) == '$'))
      {
         int pos = sXPathExpr.indexOf('/');
         if (pos > 0)
         {
            msSourceContext = sXPathExpr.substring(1, pos);
            msSourceExpr = sXPathExpr.substring(pos + 1);
         }
      }
   }

   public String getSourceExpr()
   {
      return msSourceExpr;
   }

   public void setSourceContext(String sSourceContext)
   {
      msSourceContext = sSourceContext;
   }

   public String getSourceContext()
   {
      return msSourceContext;
   }

   /**
    * A general source is used as written; an XPath source becomes context.XPath("expr"), for
    * example node1.XPath("book").
    */
   public String getSourceScript()
   {
      StringBuffer script = new StringBuffer();
      if (getSourceExprType() == EXPR_GENERAL)
      {
         script.append(getSourceExpr());
      }
      else
      {
         script.append(getSourceContext());
         script.append(".XPath(\"");
         script.append(getSourceExpr());
         script.append("\")");
      }
      return script.toString();
   }

   /**
    * Builds the PROPERTY markup that getDescription embeds in its message; XPath sources are shown
    * as "$context/expr".
    */
   public String getSourceDescription()
   {
      StringBuffer script = new StringBuffer();
      if (getSourceExprType() == EXPR_GENERAL)
      {
         script.append("<PROPERTY Name=SourceExpr>");
         script.append(getSourceExpr());
         script.append("</PROPERTY>");
      }
      else
      {
         script.append("<PROPERTY Name=XPathSourceExpr>$");
         script.append(getSourceContext());
         script.append("/");
         script.append(getSourceExpr());
         script.append("</PROPERTY>");
      }
      return script.toString();
   }

   public int getTargetExprType()
   {
      return miTargetExprType;
   }

   public void setTargetExprType(int nExprType)
   {
      miTargetExprType = nExprType;
   }

   public void setTargetContext(String sTargetContext)
   {
      msTargetContext = sTargetContext;
   }

   public String getTargetContext()
   {
      return msTargetContext;
   }

   public void setTargetExpr(String sExpr)
   {
      msTargetExpr = sExpr;
   }

   public String getTargetExpr()
   {
      return msTargetExpr;
   }

   public void setXPathTargetExpr(String sXPathExpr)
   {
      if ((sXPathExpr.length() > 0) && (sXPathExpr.charAt(0) == '$'))
      {
         int pos = sXPathExpr.indexOf('/');
         if (pos > 0)
         {
            msTargetContext = sXPathExpr.substring(1, pos);
            msTargetExpr = sXPathExpr.substring(pos + 1);
         }
      }
   }

   public String getTargetDescription()
   {
      StringBuffer script = new StringBuffer();
      if (getTargetExprType() == EXPR_GENERAL)
      {
         script.append("<PROPERTY Name=TargetExpr>");
         script.append(getTargetExpr());
         script.append("</PROPERTY>");
      }
      else
      {
         script.append("<PROPERTY Name=XPathTargetExpr>$");
         script.append(getTargetContext());
         script.append("/");
         script.append(getTargetExpr());
         script.append("</PROPERTY>");
      }
      return script.toString();
   }

   /**
    * Unlike the source, an XPath target uses createXPath, for example NODE1.createXPath("a/b").
    */
   public String getTargetScript()
   {
      StringBuffer script = new StringBuffer();
      if (getTargetExprType() == EXPR_GENERAL)
      {
         script.append(getTargetExpr());
      }
      else
      {
         script.append(getTargetContext());
         script.append(".createXPath(\"");
         script.append(getTargetExpr());
         script.append("\")");
      }
      return script.toString();
   }

   /**
    * Generated code uses findOrCreateXPath for XPath targets and always emits a plain setValue,
    * without transformations or advanced options.
    */
   public String getScriptForAction() // used in generate
   {
      StringBuffer script = new StringBuffer();
      if (getTargetExprType() == EXPR_GENERAL)
      {
         script.append(getTargetExpr());
         script.append(".setValue(");
         script.append(getSourceScript());
         script.append(");\n");
      }
      else
      {
         script.append(getTargetContext());
         script.append(".findOrCreateXPath(\"");
         script.append(getTargetExpr());
         script.append("\").setValue(");
         script.append(getSourceScript());
         script.append(");\n");
      }
      return script.toString();
   }

   /**
    * Sets the String Transformation structure
    */
   public void setStringTransformation(GNVStringTransformation aTransformation)
   {
      mStringTransformation = aTransformation;
   }

   /**
    * Test if String Transformation is set.
    */
   public boolean hasStringTransformation()
   {
      return ((mStringTransformation != null));
   }

   /**
    * Return reference to String Transformation
    */
   public GNVStringTransformation getStringTransformation()
   {
      return mStringTransformation;
   }

   /**
    * Sets the Script Transformation
    */
   public void setScriptTransformation(String sFunction)
   {
      msFunction = sFunction;
   }

   // Test to see if there's a user written transformation function
   public boolean isScriptTransformation()
   {
      // A script that is only "" counts as no transformation, so an empty XMAPSCRIPT is treated
      // like none.
      if ((msFunction != null) && (!msFunction.equals("")))
      {
         return true;
      }
      return false;
   }

   public String getScriptTransformation()
   {
      return msFunction;
   }

   protected boolean mbCodeTableMap = false; // boolean if is a codetable

   /**
    * Test if Code Table is set.
    */
   public boolean hasCodeTableMap()
   {
      return mbCodeTableMap;
   }

   /**
    * Sets the Code Table Flag
    */
   public void setCodeTableMapFlag(boolean flag)
   {
      mbCodeTableMap = flag;
   }

   protected String msCodeTableMap;

   /**
    * Returns the name of the public Code Table Map object
    */
   public String getCodeTableMapName()
   {
      return msCodeTableMap;
   }

   /**
    * Sets the name of the public Code Table Map object
    * Only one of Code Table or Code Table Map Name may be set
    * at any given time.
    */
   public void setCodeTableMapName(String sMap)
   {
      msCodeTableMap = sMap;
   }

   //
   // Public Code Table Name-to-names mappings.
   //
   protected String msCodeTableIn;
   protected String msCodeTableOut;

   public String getCodeTableInName()
   {
      return msCodeTableIn;
   }

   public void setCodeTableInName(String sCodeTableIn)
   {
      msCodeTableIn = sCodeTableIn;
   }

   public String getCodeTableOutName()
   {
      return msCodeTableOut;
   }

   public void setCodeTableOutName(String sCodeTableOut)
   {
      msCodeTableOut = sCodeTableOut;
   }

   /**
    * Sets the Code Table to copies of the given key sequence and key/value table
    */
   private void setCodeTable(Vector codeTableVector, Hashtable codeTable)
   {
      // Both structures are cloned so the action never shares its code table with the caller;
      // clone() only copies the containers, and the key and value strings are shared.
      if( codeTableVector != null )
      {
         mCodeTableVector = (Vector) codeTableVector.clone();
      }
      else
      {
         mCodeTableVector = null;
      }
      if( codeTable != null )
      {
         mCodeTable = (Hashtable) codeTable.clone(); // set to copy
      }
      else
      {
         mCodeTable = null;
      }
   }

   /**
    * Return reference to Code Table (mapped by key/value pairs)
    */
   private Hashtable getCodeTable()
   {
      return this.mCodeTable;
   }

   /**
    * Add a key/value pair to the code table
    * @param key
    * @param value
    */
   public void addCodeTableElement(String key, String value)
   {
      // The table and the key vector are created lazily on the first element.
      if (mCodeTable == null)
      {
         mCodeTable = new Hashtable();
      }
      mCodeTable.put(key, value);
      if (mCodeTableVector == null)
      {
         mCodeTableVector = new Vector();
      }
      // Adding a key that already exists replaces its value in the table but appends the key
      // again, so getCodeTableCount counts it twice and writeObjectToDOM writes two XCODE entries
      // with the latest value.
      mCodeTableVector.addElement(key);
   }

   /**
    * Get the number of current key/value elements
    * @return  int value represents the number of elemnets
    */
   public int getCodeTableCount()
   {
      // Returns 0 when no element has been added or the table was cleared.
      if (mCodeTableVector != null)
      {
         return mCodeTableVector.size();
      }
      else
      {
         return 0; //default value
      }
   }

   /**
    * Retrieve key based on index.
    * @param index int
    * @return  String
    */
   public String getCodeTableKey(int index)
   {
      // An index at or beyond the size returns null; a negative index makes Vector.elementAt throw
      // ArrayIndexOutOfBoundsException.
      if (mCodeTableVector != null && index < mCodeTableVector.size())
      {
         String val = (String) mCodeTableVector.elementAt(index);
         return val;
      }
      return null; //default value
   }

   /**
    * Completely clears the code table.
    */
   public void clearCodeTable()
   {
      // Both structures are emptied and then dropped, so counts return 0 and the next
      // addCodeTableElement starts new containers.
      if (mCodeTable != null)
      {
         mCodeTable.clear();
         mCodeTable = null;
      }
      if (mCodeTableVector != null)
      {
         mCodeTableVector.removeAllElements();
         mCodeTableVector = null;
      }
   }

   protected GNVCodeTableMap mCodeTableMap = null;
   
/**
     * return the pool of Code Table Maps for a given map name
     */
  protected GNVCodeTableMap getCodeTableMap() throws GNVException
  { 	
     // code table maps are cached in the factory by type+name
     String type = "codetablemap";
     	 // Maps are cached in the factory under the type followed by the name, for example
     	 // "codetablemapSample1".
     	 String name = getCodeTableMapName();

     if (type != null && name != null)
        {
         // retrieve by type+name
            mCodeTableMap = getComponent().getGNVXObjectFactory().getCodeTable(type + name);
     	}

     // On a cache miss the map is created through the factory by type and name, and it is added to
     // the cache only in runtime mode.
     if (mCodeTableMap == null && name != null)
     {
         GNVXObjectFactory xof = getComponent().getGNVXObjectFactory();
         mCodeTableMap = (GNVCodeTableMap)xof.createXObjectByName(type,name);

         if(xof.isRuntime())
         {
            xof.addCodeTable(type + name, mCodeTableMap);
         }
        }
      // With a null name no lookup happens and the value from the previous call, initially null,
      // is returned.
      return mCodeTableMap;
     }

   /**
    * Gets ouput value from the Code Table, or transformation.
    */
   public String getOutputValue(String input) throws GNVException
   {
      return getOutputValue(input, input);
   }

   /**
    * Gets ouput value from the Code Table, or transformation.
    * @param input String read from source
    * @param defaultValue
    */
   public String getOutputValue(String input, String defaultValue) throws GNVException
   {
      // The string transformation runs first and the code table is applied to its result, so table
      // keys must match transformed values.
      String output = input;
      if (mStringTransformation != null)
      {
         output = mStringTransformation.executeTransformation(getComponent(), input);
      }
      if (hasCodeTableMap())
      {
     // A named code table map takes precedence over the local table; getCodeTableMap is called
     // once for the test and again for the lookup.
     if( getCodeTableMap() != null )
        {
           output = getCodeTableMap().getOutputString(output);
     }
     else if (mCodeTable != null)
     {
         // Example: with table {US to United States}, input "US" yields "United States" and "FR"
         // yields defaultValue, which in the one-argument overload is the original input.
         String outTemp = (String) mCodeTable.get(output);
         if (outTemp != null)
         {
            output = outTemp;
         }
         else
         // else use default value
         {
               output = defaultValue;
         }
      }
      else
      {
         // With the code table flag set but neither a named map nor a local table, the transformed
         // value is discarded and defaultValue is returned.
         output = defaultValue;
      }
     }
      return output;
   }

   /**
    * return just the description of the action string.
    */
   public String getDescription()
   {
      // The description is assembled from message texts in a fixed order: source, string
      // transformation, code table, advanced options, script, target.
      StringBuffer description = new StringBuffer(new GNVMessage("rt013044", new Object[] { getSourceDescription() }).getText());
      boolean tgtAdded = false;

      if (mStringTransformation != null)
      {
         description.append(" ");
         description.append(new GNVMessage("rt013045").getText());
         tgtAdded = true;
      }

      if (hasCodeTableMap())
      {
         // tgtAdded is set only by the string transformation, so the code table and script parts
         // each add the rt013046 text unless a string transformation came first.
         if (tgtAdded)
         {
            description.append(", ");
         }
         else
         {
            description.append(" ");
            description.append(new GNVMessage("rt013046").getText());
         }
         description.append(new GNVMessage("rt013047", new Object[] { getCodeTableMapName() }).getText());
      }
      //A way to specify in description about advanced map options!
      if ( getAdvancedMapSelectionOption())
      {
      	// The advanced-options note follows the selection flag, not whether the options differ
      	// from their defaults.
      	description.append(" ");
        description.append(new GNVMessage("rt013048").getText());
      }
    
      if (isScriptTransformation())
      {
         if (tgtAdded)
         {
            description.append(", ");
         }
         else
         {
            description.append(" ");
            description.append(new GNVMessage("rt013046").getText());
         }
         // The script text is wrapped in PROPERTY markup like the source and target descriptions.
         description.append(new GNVMessage("rt013049", new Object[] { "<PROPERTY Name=ScriptTransformation>" + getScriptTransformation() + "</PROPERTY>" }).getText());
      }

      description.append(" ");
      description.append(new GNVMessage("rt013050", new Object[] { getTargetDescription() }).getText());

      return description.toString();
   }

   /**
    * Get the value of the map action's source.
    */
   public String evaluateSource() throws GNVException
   {
      // The initial value is replaced on success; on failure the method throws, so it is never
      // returned.
      Object result = " ";

      // no need for context, this is the source
      try
      {
         result = getComponent().evaluateExpression(getSourceScript());
      }
      catch (Exception e)
      {
         // The failing script and message are printed to standard error before the exception is
         // wrapped in rt001002.
         System.err.println("** Error evaluating '" + getSourceScript() + "'");
         System.err.println(e.getMessage());
         throw new GNVException("rt001002", new Object[] { getSourceScript()}, e);
      }
      // The cast assumes evaluateExpression returns a String.
      return (String) result;
   }

   /**
       * Creates a copy of the action.
       */
   public Object clone()
   {
      // Cloning goes through the copy constructor, so the clone shares the string transformation
      // and advanced options objects with this action.
      Object newObject = new GNVMapAction(this);
      return newObject;
   }

   /**
    * Test if library or codetable matched search criteria
    * @param criteria
    * @return boolean
    */
   public boolean fitsSearchCriteria(GNVSearchCriteria criteria)
   {
      // The superclass result is the fallback; a match on a resource below also sets
      // criteria.mbFitsResource as a side effect.
      boolean fits = super.fitsSearchCriteria(criteria);
      String rType = criteria.msResourceType;

      // A code table map resource matches when this action's map name matches by the component's
      // name-matching rule.
      if ("codetablemap".equals(rType))
      {
         String rName = getCodeTableMapName();
         if (rName != null && getComponent().isResourceNameMatched(rName, criteria))
         {
            criteria.mbFitsResource = true;
            return true;
         }
      }
      else if ("script".equals(rType))
      {
         // Script resources match on a call prefix: for resource "trim", a transformation region
         // whose constant or function starts with "trim(" matches.
         String rName = criteria.msResourceName + "(";
         GNVStringTransformation strfm = getStringTransformation();
         // Without a string transformation the size is -1, so the loop does not run.
         int size = ( strfm == null) ? -1 : strfm.getRegionCount();
         for (int i = 0; i < size; i++)
         {
            GNVStringTransformationRegion strRegion = strfm.getRegion(i);
            String strConst = strRegion.getConstant();
            String strFunc = strRegion.getFunction();
            if (strConst != null && strConst.startsWith(rName))
            {
               criteria.mbFitsResource = true;
               return true;
            }
            else if (strFunc != null && strFunc.startsWith(rName))
            {
               criteria.mbFitsResource = true;
               return true;
            }
         }
      }

      return fits;
   }
}
