package com.syrorio.b2b.rt;

import FESI.AST.ASTProgram;
import FESI.Data.ESObject;
import FESI.Data.ESValue;
import FESI.Data.ESWrapper;
import FESI.Data.JSWrapper;
import FESI.Exceptions.EcmaScriptException;
import FESI.Exceptions.EcmaScriptLexicalException;
import FESI.Exceptions.EcmaScriptParseException;
import FESI.External.IAggregateEvaluator;
import FESI.Interpreter.Evaluator;
import FESI.Interpreter.IGNVFESIErrorReporter;
import FESI.Interpreter.ParsedProgram;
import FESI.Interpreter.StringEvaluationSource;
import FESI.Parser.EcmaScript;
import FESI.Parser.ParseException;
import FESI.Parser.TokenMgrError;
import FESI.jslib.JSGlobalObject;
import FESI.jslib.JSUtil;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.IdFunction;
import org.mozilla.javascript.IdScriptable;
import org.mozilla.javascript.JavaScriptException;
import org.mozilla.javascript.NativeJavaObject;
import org.mozilla.javascript.Script;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;
import org.mozilla.javascript.UniqueTag;
import com.syrorio.b2b.rt.js.fesibinding.GNVESGlobal;
import com.syrorio.b2b.rt.js.fesibinding.GNVESNode;
import com.syrorio.b2b.rt.js.fesibinding.GNVESProjectWrapper;
import com.syrorio.b2b.rt.js.rhinobinding.GNVRhinoDatabase;
import com.syrorio.b2b.rt.js.rhinobinding.GNVRhinoFile;
import com.syrorio.b2b.rt.js.rhinobinding.GNVRhinoNode;
import com.syrorio.b2b.rt.js.rhinobinding.GNVRhinoNodeList;
import com.syrorio.b2b.rt.js.rhinobinding.GNVRhinoProjectWrapper;
import com.syrorio.b2b.rt.js.rhinobinding.GNVRhinoRowSet;
import com.syrorio.b2b.rt.js.rhinobinding.GNVRhinoScope;
import com.syrorio.b2b.rt.js.rhinobinding.GNVRhinoWrapHandler;
import com.syrorio.b2b.rt.js.rhinobinding.GNVRhinoWrapper;
import com.syrorio.b2b.rt.properties.IGNVGeneralProperties;
import com.syrorio.b2b.rt.schema.GNVSchemaResource;
import com.syrorio.b2b.rt.wsdl.GNVWSDLResource;
import com.syrorio.b2b.rt.wsil.GNVWSILResource;
import com.syrorio.b2b.rt.xmlparser.GNVStrictParser;
import com.syrorio.b2b.rt.xmlparser.GNVXMLFactory;
import com.syrorio.b2b.rt.xmlparser.IGNVParser;
import com.syrorio.b2b.rt.xwb.GNVXWBResource;
import javax.xml.transform.TransformerException;
import org.apache.xpath.XPath;

import java.io.ByteArrayOutputStream;
import java.io.CharArrayReader;
import java.io.CharArrayWriter;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * The base for all components, resources and other XObjects in the repository.
 */

public abstract class GNVXObject extends GNVBase implements IGNVGeneralProperties, IGNVEvaluator, IGNVFESIErrorReporter
{
    protected String msName;
    protected String msTypeName;
    protected String msDescription;

    // version of this object
    protected int    miMajorVersionNumber = CURRENT_MAJOR_VERSION_NUMBER;
    protected int    miMinorVersionNumber = 0;

    long             mTimeToInitialize = 0;
    long             mCreationTime = System.currentTimeMillis();

    public final static int CURRENT_MAJOR_VERSION_NUMBER = 2;
    public final static int MAJOR_VERSION_WITH_RHINO     = 2;

    protected HashMap mThreadContexts = new HashMap();

    private  Scriptable mJSScope = null;
    private  static volatile Scriptable mSharedScope = null;
    private  Object mCompiledScript = null;
    private  static boolean mbOptimizeParserExpr = false;
    private  static boolean mbEvaluateViaRhino   = true;
    private  static boolean mbCompileActions     = true;
    private  static boolean sbExecComponentAsScript = true;

    private static HashMap sParsedEcmaScriptsCache = new HashMap();
    private static GNVConfig sConfig = null;
    private static boolean mbShowFESIDeprecations = true;
    private static boolean sbValidSharedScope = true;
    private static final Object mSharedLockObject = new Object();
    private static final Object mPasswordObject = new String("COMPOSER_PASSWORD_CONTEXT");
    private boolean mbAddExprToCache = true;

    public static final String EXTENSION_CLASS_NAME = "com.syrorio.b2b.rt.js.fesibinding.GNVESXPathExtension";

    /**
     *  Rhino has pre-compiled the script - That is we pass in the JavaScript string and it was compiled into bytecodes which yield really
     *  good performance
     *
     *  We have FESI which is an ECMAScript interpreter.  Since the component script is a JavaScript/ECMAScript string , the parser essentially "parses" it and
     *  executes it via a Tree walk kind of invocation.   This isn't the fastest.
     *
     *  The current logic is if the ecmascript evaluator is NOT set to FESI evaluate via rhino .
     */

    static
    {
        // set up the config document
        sConfig = new GNVConfig(false);
        try
        {
            String sOptimizeParser = sConfig.getParserOptimization();
            if (sOptimizeParser != null && sOptimizeParser.equalsIgnoreCase("ON"))
            {
                mbOptimizeParserExpr = true;
            }
            String sEvaluateWithRhino = sConfig.getEcmaScriptEvaluator();
            // Only the value "fesi", in any case, selects FESI. Any other value, or no value,
            // keeps Rhino.
            if (sEvaluateWithRhino != null && sEvaluateWithRhino.equalsIgnoreCase("fesi"))
            {
                mbEvaluateViaRhino = false;
            }
            mbCompileActions = sConfig.getCompileActions();

            String sExecCompAsS = sConfig.getExecComponentAsScript();
            if (sExecCompAsS != null && sExecCompAsS.equalsIgnoreCase("OFF"))
                sbExecComponentAsScript = false;


            // display messages for deprecated fesi constructs
            NodeList nlShowFesiDepMsg = sConfig.getDocument().getDocumentElement().getElementsByTagName("SHOW_DEPRECATED_FESI_WARNINGS");
            if (nlShowFesiDepMsg != null && nlShowFesiDepMsg.getLength() > 0)
            {
                String sFlag = GNVXMLDocument.getNodeStringValue(nlShowFesiDepMsg.item(0));
                // The comparison is case-sensitive: only the exact text "off" turns off the
                // warnings.
                if ("off".equals(sFlag))
                {
                    mbShowFESIDeprecations = false;
                }
            }
        }
        catch (Exception exp)
        {
            // keep the defaults
        }
    }

    public static GNVConfig getConfig()
    {
        return sConfig;
    }


    public GNVXObject()
    {
        this(null, null);
    }

    /**
     * The type name goes through setTypeName and the display name defaults to
     * GNVXObjectFactory.UNTITLED.
     */
    public GNVXObject(GNVXObjectFactory fact, String name)
    {
        this(fact, name, GNVXObjectFactory.UNTITLED);
    }

    public GNVXObject(GNVXObjectFactory fact, String name,  String sdName)
    {
        super(fact);
        setName(sdName);
        setTypeName(name);
    }

    public GNVXObject(GNVXObjectFactory fact, String name,  String sdName, String pUnused)
    {
        super(fact);
        setName(sdName);
        setTypeName(name);
    }


    /** Optional initialization method to initialize always from a local file name.
     * @param pName Full path name of an XML file storing an XML document describing an XObject.
     */
    protected void initFromXMLFile(String pName)
    {
        // A file that cannot be read or parsed leaves the object unchanged. setupDoc prints the
        // error and returns null.
        Document lXMLDoc = setupDoc(pName);
        if (lXMLDoc != null)
            readFromDOM(lXMLDoc.getDocumentElement());
    }

    /**
     * Initialize from the given XML in a string, with an XObject root.
     * @param pName Name of a string containing the XML document to import
     * @return true if initialized.
     */
    public boolean initFromXMLString(String pName)
    {
        return testFromXMLString(pName);
    }

    /**
     * Test on initialization from the given XML in a string with potentially any root.
     * @param pName Name of a string containing the XML document to import
     * @return true if initialized.
     */
    public boolean testFromXMLString(String pName)
    {
        boolean lbSetupDoc = false;

        try
        {
            CharArrayReader lNodeChars = new CharArrayReader(pName.toCharArray());
            IGNVParser lnodeparser = GNVXMLFactory.createParser(getGNVXObjectFactory().getXObjectStoreDriver());

            Document lDocument = lnodeparser.parseXML(lNodeChars);
            if (lDocument != null)
            {
                Element lXObjectElem = lDocument.getDocumentElement();
                if (lXObjectElem != null)
                {
                    // Resource types read the document themselves; other XObjects need a matching TYPE.
                    if (this instanceof GNVWSDLResource)
                    {            
                        lbSetupDoc = ((GNVWSDLResource) this).initWSDLXObjectFromXMLDoc(lDocument);
                    }
                    else if (this instanceof GNVWSILResource)
                    {            
                        lbSetupDoc = ((GNVWSILResource) this).initWSILXObjectFromXMLDoc(lDocument);
                    }
                    else if (this instanceof GNVSchemaResource)
                    {            
                        lbSetupDoc = ((GNVSchemaResource) this).initSchemaXObjectFromXMLDoc(lDocument);
                    }
                    else if (this instanceof GNVXSLResource)
                    {
                    	lbSetupDoc = ((GNVXSLResource) this).initXSLXObjectFromXMLDoc(lDocument);
                    }
                    else if (this instanceof GNVXMLResource)
                    {
                    	lbSetupDoc = ((GNVXMLResource) this).initXMLXObjectFromXMLDoc(lDocument);
                    }
                    else if ((this instanceof GNVXWBResource) && (getTypeName().equals("xhtml")))
                    {
                    	lbSetupDoc = ((GNVXWBResource) this).initXWBXObjectFromXMLDoc(lDocument);
                    }
                    else if (getSubElementString(lXObjectElem, "TYPE").equals(getTypeName()))
                    {
                        readFromDOM(lDocument.getDocumentElement());
                        lbSetupDoc = true;
                    }
                }
            }
        }
        catch (Exception e)
        {
            lbSetupDoc = false;
        }
        return lbSetupDoc;
    }

    /**
     * Determine if the XML document properties panel should be displayed when the user
     * decides to view the properties for this object.
     * @return whether or not the XML document properties panel should be displayed
     */
    public boolean isDisplayXMLDocPropertiesPanel()
    {
        return true;
    }

    /**
     * Method to return the XML representation of the component.
     * @return XML string representation of the component.
     */
    public String getXObjectString() throws GNVException
    {
        String lValue = null;
        Document resultDoc = null;
        // writeComponentToDOM returns null if building the document fails. In that case
        // getOwnerDocument throws a NullPointerException instead of a GNVException.
        Element e = writeComponentToDOM();
        resultDoc = e.getOwnerDocument();
        ByteArrayOutputStream lOutStr = new ByteArrayOutputStream();
        OutputStreamWriter ow = new OutputStreamWriter(lOutStr);
        try
        {

            GNVXMLDocument.printWithFormat(ow, resultDoc,
                                           GNVXMLDocument.DefaultEncoding,
                                           GNVXMLDocument.DefaultVersion);
            // The bytes are decoded with the platform default charset, the same one the
            // OutputStreamWriter used.
            lValue = new String(lOutStr.toByteArray());
        }
        catch(Exception fnfe)
        {
            throw new GNVException("rt001001", fnfe);
        }
        return lValue;
    }

    /**
     *  This provides developers the ability to detect whether or not their XObject is XML ONLY or a COMPONENT that loads at runtime.
     *  By default this will be false.
     *
     */
    public boolean isXMLOnly()
    {
        return false;
    }

    /** Method that writes the component to a DOM. The important note to make here is "At the Very Least" is is VERSION of
     * the component and the object type this is being written for. Put ANYTHING you want as a minimum after these two
     * entries.
     * @return Element, the DOM Node corresponding to this component.
     */
    public Element writeComponentToDOM()
    {
        // Writing a component clears the shared parsed-script cache for all objects, so cached
        // programs are not reused after a definition changes.
        resetParserCache();

        // XML-only objects are written without an XOBJECT root
        if (isXMLOnly())
        {
            return writeToDOM(null);
        }
        else
        {
                try
                {
                    Document lXObjDoc = GNVXMLFactory.createDocument();
                    // The XML-only path writes into the element passed by the caller, which here
                    // is null. Other objects get a fresh document with a revision comment and an
                    // XOBJECT root.
                    lXObjDoc.appendChild(lXObjDoc.createComment("Revision: 1 1.1"));
                    Element lXObjElem = lXObjDoc.createElement("XOBJECT");
                    lXObjDoc.appendChild(lXObjElem);
                    writeToDOM(lXObjElem);
                    return lXObjElem;
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
        }
        return null;
    }

    /**
     * Method to reconstruct a component from a DOM.
     * @param docElem XML document that captures this XObject (as a DOM).
     * @return Element, the DOM Node corresponding to this component.
     */
    protected Element readFromDOM(Element docElem)
    {
        //  Version required for all XObjects
        Element lXVersion = GNVBase.getSubElement(docElem, "XVERSION");
        // A missing version element or missing attributes default to major version
        // MAJOR_VERSION_WITH_RHINO and minor version 1. A non-numeric attribute throws
        // NumberFormatException to the caller.
        if (lXVersion != null)
        {
            Attr   XMajorVersion = lXVersion.getAttributeNode("XMAJORVERSION");
            if ((XMajorVersion != null) && (XMajorVersion.getValue() != null))
                setMajorVersionNumber(Integer.parseInt(XMajorVersion.getValue()));
            else
                setMajorVersionNumber(MAJOR_VERSION_WITH_RHINO);
            Attr XMinorVersion = lXVersion.getAttributeNode("XMINORVERSION");
            if ((XMinorVersion != null) && (XMinorVersion.getValue() != null))
            	setMinorVersionNumber(Integer.parseInt(XMinorVersion.getValue()));
            else
                setMinorVersionNumber(1);                             
        }
        else
        {
            // no version element: use the defaults
            setMajorVersionNumber(MAJOR_VERSION_WITH_RHINO);
            setMinorVersionNumber(1);            
        }

        // Type of component
        getSubElementString(docElem, "TYPE", "");

        // Name of component
        setName(getSubElementString(docElem, "NAME"));

        // Description of component
        setDescription(getSubElementString(docElem, "DESCRIPTION"));

        return docElem;
    }


    /** Remove the XObject from the store of its factory.
     * This method returns true if the XML file was removed.  If not returns false.
     */
    public boolean removeXMLFile()
    {
        boolean lValue = false;
        try
        {
            // Deletion and saving both use the current type path and name. Renaming before saving
            // writes a new entry rather than moving the old one.
            getGNVXObjectFactory().getXObjectStoreDriver().deleteXObject(getComponentPath(), getName());
            lValue = true;
        }
        catch (GNVException e)
        {
            e.printStackTrace();
        }
        return lValue;
    }

    /**
     * Set up to update this component with the given properties.
     * @param docElem Element, the DOM Node corresponding to this component
     * to serially write the component.
     * @return Element, the DOM Node corresponding to this component.
     */
    public Element writeToDOM(Element docElem)
    {
        //  Version
        Element lXVersion = GNVBase.createSubElement(docElem, "XVERSION");
        // The major version is always written as the current constant, not as the value read in.
        // Reading and then writing an object therefore upgrades its major version.
        lXVersion.setAttribute("XMAJORVERSION", new String(""+ CURRENT_MAJOR_VERSION_NUMBER));
        lXVersion.setAttribute("XMINORVERSION", new String(""+getMinorVersionNumber()));

        // Type of component
        GNVBase.createSubElement(docElem, "TYPE", getTypeName());

        // Name of component
        GNVBase.createSubElement(docElem, "NAME", getName());

        // Description of component
        GNVBase.createSubElement(docElem, "DESCRIPTION", getDescription());

        return docElem;
    }

    /**
     * Method to save this XObject in an XML format through the store driver of its factory.
     * @return true if saved.
     */
    public boolean saveToXMLFile()
    {
        Element XML = writeComponentToDOM();

        boolean bSuccess = false;

        // Write the XML out
        if (XML != null)
        {
            try
            {
                getGNVXObjectFactory().getXObjectStoreDriver().putXObject(getComponentPath(), getName(), XML);
                bSuccess = true;
            }
            catch (GNVException e) {
            	e.printStackTrace();
            }
        }
        return bSuccess;
    }

    /** Called on import to save the imported resource of this xobject 
     * @param fname, filename of the imported resource
     * @return boolean value on whether or not the resource was imported
     */
    public boolean saveImportedXMLFile(String fname)
    {
        boolean bSuccess = saveToXMLFile();
        return bSuccess;
    }

    public GNVConfig getConfigDoc()
    {
        if (this.getGNVXObjectFactory() != null)
            return this.getGNVXObjectFactory().getConfigDoc();
        else
            return sConfig;
    }
     
    public void setProjectConfigDoc(GNVProjectConfig pConfig)
    {

    }


    /** Initialize this object from the given XML file.
     * The name  is either fully specified, or is relative to the
     * current directory at the moment of initialization.
     * @return the XML document if found
     */
    protected Document setupDoc( String pFileName)
    {
        FileInputStream        XMLInputStream = null;
        try
        {
            // The stream is closed only on success. If parsing throws, close is skipped and null
            // is returned.
            XMLInputStream = new FileInputStream(pFileName);
            Document lXMLDoc = setupDoc(XMLInputStream, pFileName);
            XMLInputStream.close();
            return lXMLDoc;
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return null;
        }
    }
   /** Initialize this object from the  XML stream.
   * @return the XML document if found
   */
   protected Document setupDoc( InputStream pStream, String pName)
   {
       Document lXMLDoc = null;

       try
       {

        IGNVParser lparser = GNVXMLFactory.createParser(getGNVXObjectFactory().getXObjectStoreDriver());

        lparser.parseXML(pStream, pName);
        lXMLDoc = lparser.getDocument();
       }
       catch (Exception e)
       {
           e.printStackTrace();
       }
       return lXMLDoc;

   }

   // pLenient selects the lenient parser; otherwise the strict parser is used.
   protected Document setupDocString(String pDOM, boolean pLenient)
   {
	   try
	   {
           Document lXMLDoc = null;

           IGNVXObjectStoreDriver lstoredriver = getGNVXObjectFactory().getXObjectStoreDriver();
       
           IGNVParser lParser = null;
           
           // The strict parser is used only when lenient parsing is turned off. A failure is
           // turned into an unchecked GNVRuntimeException that carries the source text.
           if(pLenient == false)
        	   lParser = new GNVStrictParser(lstoredriver);
           else 
        	   lParser = GNVXMLFactory.createParser(lstoredriver);

           lXMLDoc =lParser.parseXML(new CharArrayReader(pDOM.toCharArray()));
                      
           return lXMLDoc;
	   }
	   catch (Exception e) 
	   {
		   // The message carries the full source text together with the exception class and
		   // message.
		   throw new GNVRuntimeException("rt001006", new Object[] {pDOM, e.getClass().getName(), e.getMessage()});
	   }      
   }
   
   protected Document setupDocString(String pDOM)
   {
	   return setupDocString(pDOM, true);
   }

    /**
     * Set the type name of this XObject, which also determines where the XObject is stored in the repository.
     * @param pTN New Type Name of this XObject.
     */
    public void setTypeName(String pTN)
    {
        msTypeName = pTN;
    }

    /**
     * Get the type name of this XObject, which also determines where the XObject is stored in the repository.
     * @return Type Name of this XObject.
     */
    public final String getTypeName()
    {
        return msTypeName;
    }


    /**
     * Set the name of this XObject.
     * @param pName Name of this XObject.
     */
    public void setName(String pName)
    {
        msName = pName;
    }

    /**
     * Get the name of this XObject.
     * @return name of this XObject.
     */
    public String getName()
    {
        return msName;
    }

    public String getProjectName()
    {
        return getGNVXObjectFactory().getXObjectStoreDriver().getProjectName();
    }

    /**
     * Names from subprojects are qualified as project:name. Local objects, which have no project
     * name, keep the plain name.
     */
    public String getFullName()
    {
        if (getProjectName() != null)
            return getProjectName() + ":" + getName();
        else
            return getName();
    }

    /**
     *  Determines if component comes from a sub project;
     *
     */
    public boolean isFromSubProject()
    {
        return (getProjectName() != null);
    }

    /**
     * Set the description of this item.
     * @param pDesc Description of this XObject.
     */
    public void setDescription(String pDesc)
    {
        msDescription = pDesc;
    }

    /**
     * Get the description of this item.
     * @return Description of this XObject.
     */
    public String getDescription()
    {
        return msDescription;
    }

    /**
     * Resets the parser cache.
     *
     */
    public static synchronized void resetParserCache()
    {
        sParsedEcmaScriptsCache.clear();
    }

    private static synchronized Object getCachedProgram(String pSrc)
    {
        return sParsedEcmaScriptsCache.get(pSrc);
    }

    public static boolean getParserOptimization(GNVConfig pConfig)
    {
        return mbOptimizeParserExpr;
    }

    public static boolean getParserOptimization()
    {
        return mbOptimizeParserExpr;
    }

    public static boolean evaluateViaRhino()
    {
        return mbEvaluateViaRhino;
    }

    public boolean getCompileAllActions()
    {
        return mbCompileActions;
    }

    public boolean getConfigExecComponentAsScript()
    {
    	return sbExecComponentAsScript;
    }

    public static synchronized void setParserOptimization(boolean pbOptimize)
    {
        mbOptimizeParserExpr = pbOptimize;
    }
    /**
     *  Resets the XPath cache of the active script binding.
     */

    public static  void  resetXPathCache()
    {
        if (GNVXObject.evaluateViaRhino())
        {
            GNVRhinoNode.resetXPathCache();
        }
        else
        {
            GNVESNode.resetXPathCache();
        }
    }

    public static int getXpathcacheSize()
    {
        if (GNVXObject.evaluateViaRhino())
        {
            return GNVRhinoNode.getXpathcacheSize();
        }
        else
        {
            return GNVESNode.getXpathcacheSize();
        }

    }

    /**
     * Get the FESI evaluator of this XObject, or null if none has been created.
     */
    public final JSGlobalObject getFESIEvaluator()
    {
        return global;
    }

    /**
     * Get the FESI evaluator of this XObject. If an evaluator hasn't been created yet, make one. Otherwise just return it.
     * Do NOT share the evaluators of different components because of scoping problems. Each component has
     * some private methods and variables. Seeing them could cause problems.
     */
    protected JSGlobalObject global = null;
    /**
     * This returns null under Rhino, so FESI-only callers such as setAggregateEvaluator must not
     * run in that mode. Each XObject builds its own FESI global object on first use and then
     * reuses it.
     */
    public JSGlobalObject getEvaluator() throws GNVException
    {
        if (GNVXObject.evaluateViaRhino())
        {
            return null;
        }

        if (global == null)
        {
            String[] extensionsClassNames = {"FESI.Extensions.BasicIOs", "FESI.Extensions.FileIO", "FESI.Extensions.JavaAccess", "FESI.Extensions.Database", "com.syrorio.b2b.rt.js.fesibinding.GNVESXPathExtension", "FESI.Extensions.GNURegExp"};

            try
            {
                global = JSUtil.makeEvaluator(extensionsClassNames);
                GNVEcmaExternalLoader externalloader = new GNVEcmaExternalLoader(getGNVXObjectFactory(), global.getEvaluator());
                global.addExternalLoader(externalloader);


                 Evaluator evaluator = global.getEvaluator();

                //set the error reporter if we want to display deprecated messages
                if (mbShowFESIDeprecations)
                {
                    evaluator.setErrorReporter((IGNVFESIErrorReporter)this);
                }

                // FESI's version of the DOM.
                // Can do function calls on DOM node
                ESWrapper lESNodeWrapper = new ESWrapper(Class.forName("org.w3c.dom.Node"), evaluator);
                
                ESObject  lESGlobal =  evaluator.getGlobalObject();

                lESGlobal.putHiddenProperty("Node", lESNodeWrapper);
                
                GNVFault lFault = new GNVFault("");
                ESWrapper esf = new ESWrapper(lFault, evaluator);
                lESGlobal.putHiddenProperty("ERROR", esf);
                
                // Global is wrapped so that deprecated uses can be reported with this component's
                // name. Without warnings it is the plain global object.
                if (mbShowFESIDeprecations)
                {
                	GNVESGlobal esg = new GNVESGlobal(evaluator, getName());
                	lESGlobal.putHiddenProperty("Global", esg);
                } else
                {
                	lESGlobal.putHiddenProperty("Global", lESGlobal);
                }                

                GNVESProjectWrapper projectsWrapper = new GNVESProjectWrapper( evaluator, getGNVXObjectFactory());
                lESGlobal.putHiddenProperty("Projects", projectsWrapper);



            }
            catch (Exception e)
            {
                System.err.println("Cannot initialize FESI");
                System.err.println("Error " + e.getMessage());
                throw new GNVException("rt000401", new Object[] {e.getMessage()}, e);
            }

        }
        return global;
    }

    public String evaluateExpression(String expr, boolean pbAddExprToCache) throws GNVException
    {
        String lEvaluateExpression = null;

        try
        {
            // This instance flag is read by execRhinoExpression during the nested call. The
            // finally block always puts it back to true, so a failure cannot leave later
            // evaluations uncached.
            mbAddExprToCache = pbAddExprToCache;
            if (evaluateViaRhino())
            {
                lEvaluateExpression = evaluateExpression(expr, getScriptScope());
            }
            else
            {
                lEvaluateExpression = evaluateExpression(expr,(ESObject)null);
            }
        }
        finally
        {
	        mbAddExprToCache = true;
        }
        return lEvaluateExpression;
    }
    /**
     * Evaluates an ECMAScript expression in the string pExpr agains this context.
     * @return  The result of the expression converted to a string
     */
    public String evaluateExpression(String expr) throws GNVException
    {
        return evaluateExpression(expr, true);
    }

    /**
     * Evaluates an ECMAScript expression in the given Rhino scope, logging any failure.
     * @return result of expression converted to string
     */
     public String evaluateExpression(String expr, Scriptable pScope) throws GNVException
     {
         return evaluateExpression(expr, pScope, true);
     }

    /**
     *  Evaluates an ECMAScript expression in the string pExpr in the given Rhino scope.
     *  Same as above but optionally logs a failure.
     *  @param pBFailNotify : true, log the failure, false, don't log
     *  @return  The result of the expression converted to a string
     *
     */

     public String evaluateExpression( String expr,
                                      Scriptable pScope,
                                      boolean pBFailNotify) throws GNVException
     {
         try
         {
             String lReturn = objectToString(execRhinoExpression(expr, pScope), pScope);
             return lReturn;
         }
         catch (Exception e)
         {
             if (pBFailNotify)
             {
                 System.err.println(new GNVMessage("rt001002", new Object[] {expr}).getText());
                 System.err.println(e.toString());
             }
             throw new GNVException("rt001002", new Object[] {expr}, e);
         }
     }


    /** Since Rhino contexts are per thread, when none is found, we create a new one.
     *  This releases the context of the current thread and those of threads that are no longer alive.
     */
    public void resetJSContext()
    {

        Context cx;

        ArrayList lThreadArray = new ArrayList(mThreadContexts.keySet());
        for (int j = 0; j < lThreadArray.size(); j++)
        {
            Thread lKey = (Thread)lThreadArray.get(j);

            if (Thread.currentThread() == lKey )
            {
                cx = (Context)mThreadContexts.get(lKey);
                try
                {
                    Context.exit();
                }
                catch (Throwable exc)
                {}
                mThreadContexts.remove(lKey);
            }
            // If the thread is NOT alive in which this context is run on, release it
            else if (lKey.isAlive() == false)
            {
                cx = (Context)mThreadContexts.get(lKey);
                try
                {
                    Context.exit();
                }
                catch (Throwable exc)
                {}
                mThreadContexts.remove(lKey);
            }
        }
    }

    /**
     * get the current context, or create a new one if we don't have it yet
     * @return the current context
     */
    public Context getScriptContext() throws GNVException
    {
        Context cx = Context.getCurrentContext();
        if (cx == null)
        {
            cx = getJSContext();
        }
        return cx;
    }

    /**
     * This builds the one static scope that every XObject's scope uses as its prototype. The
     * caller must hold mSharedLockObject. The optimization level follows the compile-actions
     * setting: -1 means interpret and 9 means fully compile.
     */
    private void setupSharedScope() throws GNVException
    {

        Scriptable lSharedScope = new GNVRhinoScope(getGNVXObjectFactory());

        // Context.enter() binds a context to the thread that first builds the shared scope. This
        // context is not recorded in mThreadContexts.
        Context cx = Context.enter();
        lSharedScope = cx.initStandardObjects((ScriptableObject)lSharedScope);
        cx.setLanguageVersion(Context.VERSION_1_5);
        if (!mbCompileActions)
        {
        	cx.setOptimizationLevel(-1);
        }
        else
        {
        	cx.setOptimizationLevel(9);
        }
        cx.setWrapHandler(new GNVRhinoWrapHandler());
        try
        {
            NativeJavaObject nat = new NativeJavaObject(lSharedScope, null, Class.forName("org.w3c.dom.Node"));
            lSharedScope.put("Node", lSharedScope, nat);
            GNVRhinoFile.init(cx, lSharedScope, false);
            GNVRhinoDatabase.init(cx, lSharedScope, false);
            GNVRhinoRowSet.init(cx, lSharedScope, false);
            mSharedScope = lSharedScope;
        }
        catch (Exception exc)
        {
            throw new GNVException("rt001009");
        }
    }

    public Context getJSContext() throws GNVException
    {
        // This is double-checked initialization under mSharedLockObject. The outer test skips the
        // lock on the common path, and the inner test makes sure only one thread rebuilds the
        // shared scope after initStandardObjects() invalidates it.
        if ((mSharedScope == null) || (isSharedScopeValid() == false))
        {
            synchronized(mSharedLockObject)
            {
    	       if ((mSharedScope == null) || (isSharedScopeValid() == false))
    	       {
    	       		// The old scope is cleared before the rebuild. If setupSharedScope throws, the
    	       		// valid flag stays false, and the next caller tries the rebuild again.
    	       		mSharedScope = null;
    	       		setupSharedScope();
    	            setSharedScopeValid(true);
    	       }
            }
        }

        // Rhino binds a Context to a thread. A thread entering for the first time gets its own
        // Context, recorded in mThreadContexts so resetJSContext can later exit it.
        Context cx = Context.getCurrentContext();

        if (cx == null)
        {
            cx = Context.enter();

            mThreadContexts.put(Thread.currentThread(), cx);

            cx.setLanguageVersion(Context.VERSION_1_5);
            if (!mbCompileActions)
            {
            	cx.setOptimizationLevel(-1);
            }
            else
            {
                cx.setOptimizationLevel(9);
            }
            cx.setWrapHandler(new GNVRhinoWrapHandler());
        }

        // The per-object scope is built once and chained to the shared scope through its
        // prototype. Names registered here shadow shared names, and anything not found falls
        // through to the standard objects and the Node, File, Database and RowSet bindings.
        if (mJSScope == null)
        {
            try
            {
                mJSScope = createRhinoScope();
                mJSScope.setPrototype(mSharedScope);
            }
            catch (Exception exc)
            {
                throw new GNVException("rt001009");
            }

            GNVFault lFault = new GNVFault("");
            NativeJavaObject njo = new NativeJavaObject(mJSScope, lFault, GNVFault.class);
            // ERROR is registered only after mJSScope is assigned. registerObject reaches
            // getRhinoScriptScope or getScriptScope, and both return mJSScope without building it
            // again.
            registerObject("ERROR", njo);

            GNVRhinoProjectWrapper wrapper = new GNVRhinoProjectWrapper(mJSScope, getGNVXObjectFactory());
            mJSScope.put("Projects", mJSScope, wrapper);
        }

        return cx;
    }

    protected GNVRhinoScope createRhinoScope()
    {
        return new GNVRhinoScope(getGNVXObjectFactory());
    }

    /**
     * Evaluates an ECMAScript expression in the string expr in the context of the ESObject this.
     * Returns the result of the expression converted to a string
     */
    public String evaluateExpression(String expr,ESObject pThisObject) throws GNVException
    {
        return evaluateExpression(expr, pThisObject, true);
    }

    /**
     * Same as the overloaded method, however use the ecma parser
     */

    public String evaluateExpression(String expr,ESObject pThisObject, boolean pBEngLogExcept) throws GNVException
    {

        String sResult = null;
        Object objReturn = null;
        try
        {
            if (getParserOptimization())
            {
                // With parser optimization the program is parsed once and reused from the cache.
                // Otherwise FESI parses the text on every evaluation.
                objReturn = getEvaluator().getEvaluator().evaluate(getParsedProgram(expr), pThisObject, false);
            }
            else
            {
                objReturn = getEvaluator().eval(expr, pThisObject);
            }
            sResult = objectToString(objReturn, null);
        }
        catch(Exception e)
        {
        	if (pBEngLogExcept)
        	{
	            System.err.println(new GNVMessage("rt001002", new Object[] {expr}).getText());
	            System.err.println(e.toString());
        	}
            throw new GNVException("rt001002", new Object[] {expr}, e);
        }

        return sResult;
    }


    /**
     * Type 1 reports a function value that was used without an explicit return. After it is
     * checked, the markers on the value are always reset, so the same value is not reported twice.
     */
    public void reportError(ESValue pValue, int pErrorType)
	{
	   // 1: use of a deprecated construct
	   if (pErrorType == 1)
	   {
	   		if (!pValue.isValueFromReturn() && pValue.isValueFromFunctionCall())
	   		{
				// it is a deprecated message
				StringBuffer msg = new StringBuffer(
		   		"Deprecation warning. "+
		   		"No value is being explicitly returned from function "+
		   		"'"+pValue.getFunctionName()+"'. However component "+
		   		"'" + getName() + "' has expressions expecting return values. " +
		   		"Implcit returns will not be available in the next Composer version.");
		   		System.out.println(msg.toString());
	   		}

	   		pValue.setFunctionName("");
	   		pValue.setValueFromFunctionCall(false);
	   		pValue.setValueFromReturn(false);
	    }
	}

    //------------------------------------
    // Rhino callers.
    //------------------------------------
    public  Scriptable getRhinoScriptScope() throws GNVException
    {
        return mJSScope;
    }

    /**
     * Under FESI this returns null. Under Rhino it builds the context and this object's scope on
     * first use.
     */
    public  Scriptable getScriptScope() throws GNVException
    {
    	if (!evaluateViaRhino())
    	{
            return null;
    	}
        else if (mJSScope == null)
        {
            getJSContext();
        }
        return mJSScope;
    }

    public static Object getRegisteredObject(Scriptable pScriptScope, String pObjName)
    {
        if (pScriptScope == null) return null;
        Object lValue = pScriptScope.get(pObjName, pScriptScope);
        // Rhino returns a UniqueTag sentinel for missing properties, and this is mapped to null.
        if (lValue instanceof UniqueTag)
        {
            lValue = null;
        }
        return lValue;
    }

    /**
     * This gives null before the shared scope exists or when the name is not defined.
     */
    public static Object getRegisteredSharedObject(String pObjName)
    {
        Object lValue = null;
        if (mSharedScope != null)
        {
            lValue = mSharedScope.get(pObjName, mSharedScope);
        }

        if (lValue instanceof UniqueTag)
        {
            lValue = null;
        }

        return lValue;
    }


    /**
     * This fails with rt001010 until some XObject has built the shared scope through getJSContext.
     */
    public static void registerSharedObject( String pName, Object pValue ) throws GNVException
    {
        if (mSharedScope != null)
        {
            mSharedScope.put(pName, mSharedScope, pValue);
        }
        else
        {
            throw new GNVException("rt001010",  new Object[] {pName});
        }
    }


    /**
     * Register an object under the given name in the script scope of this XObject.
     * @param pObjName the name of the object to register.
     * @param pObj the object; an ESValue when evaluating via FESI
     */
    public void registerObject( String pObjName, Object pObj ) throws GNVException
    {
        // Under Rhino, a thread that has no current Context goes through getScriptScope, which can
        // build the context and scope. A thread that already has one uses the existing scope
        // directly, which may be null and then leads to rt001010.
        if (evaluateViaRhino())
        {
            Scriptable lJSScope = null;
            if (Context.getCurrentContext() == null)
            {
                lJSScope = getScriptScope();
            }
            else
            {
                lJSScope = getRhinoScriptScope();
            }

            if (lJSScope != null)
            {
                lJSScope.put(pObjName, lJSScope, pObj);
            }
            else
            {
                throw new GNVException("rt001010",  new Object[] {pObjName});
            }
        }
        else if (pObj instanceof ESValue)
        {
            try
            {
                getEvaluator().getEvaluator().getGlobalObject().putHiddenProperty(pObjName, (ESValue)pObj);
            }
            catch (EcmaScriptException exc)
            {
                throw new GNVException("rt001011",  new Object[] {pObjName}, exc);
            }
        } else
        {
            throw new GNVException("rt001012",  new Object[] {pObjName});
        }
    }

    /** Same as above but used when need to remove the object.
     */
    public void unRegisterObject( String pObjName ) throws GNVException
    {
        // Under FESI nothing is removed.
        if (evaluateViaRhino())
        {
            Scriptable lJSScope = null;
            if (Context.getCurrentContext() == null)
            {
                lJSScope = getScriptScope();
            }
            else
            {
                lJSScope = getRhinoScriptScope();
            }

            if (lJSScope != null)
            {
                lJSScope.delete(pObjName);
            }
            else
            {
                throw new GNVException("rt001013",  new Object[] {pObjName});
            }
        }
    }

    /** Same as above but used when need to remove the object.
     */
    public static void unRegisterSharedObject( String pObjName ) throws GNVException
    {
        // This removes the name for every XObject, because all scopes inherit from the shared one.
        if (mSharedScope != null)
        {
            mSharedScope.delete(pObjName);
        }
        else
        {
            throw new GNVException("rt001013",  new Object[] {pObjName});
        }
    }


    public static final String objectToString(Object pJSObj) throws Exception
    {
        return objectToString(pJSObj, null);
    }

    // note, when pJSObj is a string, we can't convert it to string thru
    // ScriptRuntime.toString(pJSObj) becuz it does special formating of double to
    // come up with string that is not cast from original source.
    public static final String objectToString(Object pJSObj, Scriptable pScope) throws Exception
    {
        String lValue = null;
        if (pJSObj != null)
        {
            if (pJSObj instanceof Element || pJSObj instanceof Attr)
            {
                Node lNode = (Node)pJSObj;
                lValue =  GNVXMLDocument.getNodeStringValue(lNode);
            }
            else if (pJSObj instanceof Document)
            {
            	lValue = GNVESNode.getXMLString((Document)pJSObj);
            }
            else if (pJSObj instanceof NodeList)
            {
                NodeList nl = (NodeList)pJSObj;
                // An empty node list or list gives "" rather than null. Only a null input gives
                // null.
                if (nl.getLength() > 0)
                {
                    lValue = GNVXMLDocument.getNodeStringValue(nl.item(0));
                }
                else
                {
                    lValue = "";
                }
            }
            else if (pJSObj instanceof List)
            {
                List nl = (List)pJSObj;
                if (nl.size() > 0)
                {
                	Object lObj = nl.get(0);
                	if (lObj instanceof Node)
                	{
                		lValue = GNVXMLDocument.getNodeStringValue((Node)nl.get(0));
                	}
                	else
                	{
                		lValue = lObj.toString();
                	}
                }
                else
                {
                    lValue = "";
                }
            }
            else if (pJSObj instanceof NativeJavaObject)
            {
                lValue = ((NativeJavaObject)pJSObj).unwrap().toString();
            }
            else if (pScope == null)
            {
               // no scope: plain string value
               lValue = pJSObj.toString();
            }
            else if (pJSObj instanceof  Double)
            {
                lValue = GNVRhinoWrapper.normalizeValue(pJSObj,pScope).toString();
            }
            else if (pJSObj instanceof IdScriptable)
            {
                // use toString function defined with object
                IdScriptable lIdScriptable = (IdScriptable)pJSObj;
                
                // The object's own JavaScript toString is called when it is an IdFunction. If that
                // call throws a script exception, the Java toString is used instead.
                Object lRcmTS = ScriptableObject.getProperty((Scriptable)lIdScriptable, "toString");
                if (lRcmTS instanceof IdFunction)
                {
                    IdFunction rcmType = (IdFunction)lRcmTS;
                    try
                    {
                        lValue = rcmType.call(Context.getCurrentContext(), pScope, (Scriptable)pJSObj, null).toString();
                    }
                    catch (JavaScriptException jsExc)
                    {
                        lValue = pJSObj.toString();
                    }
                }
                else
                {
                    lValue = pJSObj.toString();
                }
            }
            else
            {
                lValue = pJSObj.toString();
            }
        }
        
        return lValue;
    }

    public boolean parseXPathExpr(String pExpr) throws GNVException
    {
        try
        {
            boolean success = true;
            XPath lXPath = new XPath(pExpr, null, null, XPath.SELECT);
            return success;
        }
        catch (TransformerException se)
        {
            throw new GNVException("rt001004", new Object[] {pExpr}, se);
        }
    }

    public boolean parseScript(String pScript) throws GNVException
    {
        try
        {
            boolean success = true;
            if (!evaluateViaRhino())
            {
                success = (getEvaluator().parseProgram(pScript) != null);
            }
            else
            {
                CharArrayReader lScriptChars = new CharArrayReader(pScript.toCharArray());
                // Parsing only compiles the script into the object's scope, and a syntax error
                // surfaces as rt001004. Under FESI, a null program counts as failure.
                success = getJSContext().compileReader(getScriptScope(), lScriptChars, null, 1, null) != null ;
            }
            return success;
        }
        catch (Exception e)
        {
            throw new GNVException("rt001004", new Object[] {pScript}, e);
        }

    }

    public Object evaluateObjectExpression(String expr) throws GNVException
    {
        return evaluateObjectExpression(expr, (Scriptable) null, true);
    }

    public Object evaluateObjectExpression(String expr, Scriptable pScope) throws GNVException
    {
        return evaluateObjectExpression(expr, pScope, true);
    }

    private Object execRhinoExpression(String expr) throws GNVException
    {
        return execRhinoExpression(expr, null);
    }

    private Object execRhinoExpression(String pExpr, Scriptable pScope) throws GNVException
    {
        Object returnValue = null;

        // Log level 1 echoes every evaluated expression to standard output.
        if (getConfigDoc().getLogLevel() == 1)
        {
            System.out.println(pExpr);
        }

        Scriptable lJSScope = pScope;
        if (lJSScope == null)
        {
            lJSScope = getScriptScope();
        }

        // NO Compiling in the JS Engine (interpreting every time through)
        if (!getParserOptimization())
        {
            try
            {
                returnValue = getJSContext().evaluateString(lJSScope, pExpr, null, 1, null);
            }
            catch (Exception e)
            {
                throw new GNVException("rt001008", e);
            }
        }
        else
        {
            // See if it has been compiled already
            Script script = (Script)getCachedProgram(pExpr);
            if (script == null)
            {
                // Do a javascript compile
                int old_opt = getJSContext().getOptimizationLevel();

                // short expressions are interpreted rather than compiled to bytecode
                if (pExpr.length() < 96)
                {
                    getJSContext().setOptimizationLevel(-1);
                }

                try
                {
                    CharArrayReader lstrcharArray = new CharArrayReader(pExpr.toCharArray());
                    script = getJSContext().compileReader(lJSScope, lstrcharArray, null, 1, null);

                    // When the caller passed false to evaluateExpression(expr, false), the script
                    // is still compiled and run, but it is not kept. This stops one-off
                    // expressions from growing the shared cache.
                    if (mbAddExprToCache)
                    {
	                    // Reads, writes and clears of the cache are guarded by the GNVXObject
	                    // class monitor.
	                    synchronized (GNVXObject.class)
	                    {
	                        sParsedEcmaScriptsCache.put(pExpr, script);
	                    }
                    }
                }
                catch (Exception e)
                {
                    throw new GNVException("rt001007", e);
                }
                finally
                {
                    getJSContext().setOptimizationLevel(old_opt);
                }
            }

            // Now that the function or code is compiled, go ahead and execute it.
            try
            {
                returnValue = script.exec(getJSContext(), lJSScope);
            }
            catch (Exception e)
            {
                throw new GNVException("rt001008", e);
            }
         }

        return returnValue;
    }


    /**
     * Evaluates an ECMAScript expression in the string expr in the given scope.
     * Returns the result of the expression as a Java object
     * @return Object The result of the expression
     */
    public Object evaluateObjectExpression(String expr,Scriptable pScope, boolean pBEngLogExcept) throws GNVException
    {
        Object objReturn = null;

        try
        {
            if (evaluateViaRhino())
            {
                objReturn = execRhinoExpression(expr, pScope);
                // Rhino wrappers are unwrapped to the underlying Java object, but GNVRhinoNodeList
                // is kept wrapped.
                if (objReturn instanceof GNVRhinoWrapper && !(objReturn instanceof GNVRhinoNodeList))
                {
                    objReturn = ((GNVRhinoWrapper)objReturn).getObject();
                }
            }
            else if (getParserOptimization())
            {
                ESValue esReturn = getEvaluator().getEvaluator().evaluate(getParsedProgram(expr), null, false);
                if (esReturn != null)
                {
                    objReturn = esReturn.toJavaObject();
                }

                // Under FESI a JSWrapper result is replaced by the ESObject it wraps.
                if (objReturn != null && objReturn instanceof JSWrapper)
                {
                    objReturn = ((JSWrapper)objReturn).getESObject();
                }
            }
            else
            {
                objReturn = getEvaluator().eval(expr);
                if (objReturn != null &&objReturn instanceof JSWrapper)
                {
                    objReturn = ((JSWrapper)objReturn).getESObject();
                }
            }

        }
        catch(Exception e)
        {
        	if (pBEngLogExcept)
        	{
	            System.err.println(new GNVMessage("rt001002", new Object[] {expr}).getText());
	            System.err.println(e.getMessage());
        	}
            throw new GNVException("rt001002", new Object[] {expr}, e);
        }
        return objReturn;
    }


    /**
     * Evaluates an ECMAScript expression in the string expr in the context of the ESObject this.
     * Interprets the string as a boolean in the usual manner.
     * @return bool The result of the experession converted to a boolean.
     */
    public boolean evaluateBooleanExpression(String expr) throws GNVException
    {
        String ReturnVal = evaluateExpression(expr);
        // The test is case-insensitive. "TRUE" is true, while "1", "yes" or a null result are
        // false.
        boolean bool = ((ReturnVal != null) &&
                        (ReturnVal.toLowerCase().equals("true")));
        return bool;
    }

    /**
     * Compiles the actions of this component into a script, unless a compiled script is already
     * cached at runtime, and executes it.
     */

    public void evaluateComponentAsScript() throws GNVException
    {
        // At runtime the compiled actions are kept and reused for every execution. Outside the
        // runtime they are recompiled on every call, so edits to the actions take effect without a
        // reload.
        if (mCompiledScript == null || !(GNVXObjectFactory.isRuntime()))
        {
            try
            {
                String lTheActionsScript = getEcmaActionsAsScript();
                // Log level 1 echoes the full generated actions script.
                if (getConfigDoc().getLogLevel() == 1)
                {
                    System.out.println(lTheActionsScript);
                }

                // The engine is chosen from the static configuration flag, and the same flag
                // decides how mCompiledScript is cast below. It holds a Rhino Script under Rhino
                // and a FESI ParsedProgram otherwise.
                if (mbEvaluateViaRhino)
                {
                    CharArrayReader lScriptChars = new CharArrayReader(lTheActionsScript.toCharArray());
                    mCompiledScript = getJSContext().compileReader(getScriptScope(), lScriptChars, null, 1, null);
                }
                else
                {
                    mCompiledScript = getParsedProgram(lTheActionsScript);
                }
            }
            catch (Exception pExc)
            {
                throw new GNVException("rt001007", pExc);
            }
        }

        try
        {
        	if (mbEvaluateViaRhino)
            {
                // Execute the compiled Script
                ((Script)mCompiledScript).exec(getJSContext(), getScriptScope());
            }
            else
            {
                getEvaluator().getEvaluator().evaluate((ParsedProgram)mCompiledScript, null, false);
            }
        }
        catch (JavaScriptException e1)
        {
        	// the value thrown by the script is carried by the JavaScriptException;
        	// a GNVFault is kept as the fault of the GNVException.
        	GNVException  lExDueToJSExc = new GNVException("rt001008",e1);
			Object lErrorObj = e1.getValue();
	        if (lErrorObj  != null  && lErrorObj  instanceof GNVFault)
	        {
	        	lExDueToJSExc.setFault((GNVFault)lErrorObj);
	        }
	        throw lExDueToJSExc;
        }
        catch (Exception pExc)
        {
           	throw new GNVException("rt001008", pExc);
        }
    }

    /** getEcmaActionsAsScript, every component should define this.
     *  We return the script to execute in this component
     */
    public  String getEcmaActionsAsScript() throws GNVException
    {
        return "// empty";
    }


    /**
     * Method to return a string as a valid ECMAScript string literal.
     * Quotes and backslashes are escaped, CR and LF are written as \r and \n.
     * @param pString  a raw string
     * @return a String containing pString as a valid ECMAScript expression, or "" for null.
     */
    public static String formatStringForExpr(String pString)
    {
        if (pString == null)
        {
            return "";
        }
        StringBuffer SFormatted = new StringBuffer("\"");

        // CR and LF are escaped before the quote and backslash test, so they are never passed
        // through raw.
        for (int i = 0; i < pString.length(); ++i)
        {
            if (pString.charAt(i) == '\r')
            {
                SFormatted.append("\\r");
            }
            else if (pString.charAt(i) == '\n')
            {
                SFormatted.append("\\n");
            }
            else
            {
                if (pString.charAt(i) == '\"' || pString.charAt(i) == '\\')
                {
                    SFormatted.append('\\');
                }
                SFormatted.append(pString.charAt(i));
            }
        }
        SFormatted.append('\"');
        return SFormatted.toString();
    }


    /**
     * @return The IAggregateEvaluator associated with this XObject;
     */
    public IAggregateEvaluator getAggregateEvaluator() throws GNVException
    {
        // Aggregate evaluators exist only under FESI.
        if (evaluateViaRhino())
        {
            return null;
        }
        else
        {
            return getEvaluator().getAggregateEvaluator();
        }
    }


    /**
     * Set the IAggregateEvaluator to be associated with this XObject.
     * Setting it to null is equivalent to clearAggregateEvaluator().
     * @param pIAE The IAggregateEvaluator to associate with
     */
    public void setAggregateEvaluator(IAggregateEvaluator pIAE) throws GNVException
    {
        getEvaluator().setAggregateEvaluator(pIAE);
    }

    /**
     * Remove any IAggregateEvaluator from this XObject.
     */
    public void clearAggregateEvaluator() throws GNVException
    {
        getEvaluator().setAggregateEvaluator(null);
    }


    /**
     * @return the store path for the type of this XObject
     */
    public String getComponentPath() throws GNVException
    {
        String lPathName = null;
        try
        {
            // The store path is derived from the type name, so setTypeName also changes where save
            // and remove act.
            lPathName = getGNVXObjectFactory().getXObjectPathByType(getTypeName());
        }
        catch (Exception e)
        {
            throw new GNVException("rt001003", e);
        }
        return lPathName;
    }

    /** Returns the XML definition of this component as a string.
     */
    public String getFingerprintString() throws GNVException
    {
        String lValue = null;
        Document resultDoc = null;
        // This uses the same serialization as getXObjectString, but writes to chars, so no charset
        // round trip happens.
        Element e = writeComponentToDOM();
        resultDoc = e.getOwnerDocument();
        CharArrayWriter lChars = new CharArrayWriter();
        try
        {
            GNVXMLDocument.printWithFormat(lChars, resultDoc,
                                           GNVXMLDocument.DefaultEncoding,
                                           GNVXMLDocument.DefaultVersion);
            lValue = lChars.toString();
        }
        catch (Exception fnfe)
        {
            throw new GNVException("rt001003", fnfe);
        }
        return lValue;
    }

    public String getComponentString() throws GNVException
    {
        return getFingerprintString();
    }

    public String getInputXMLReposName()
    {
        return "None";
    }

    public String getOutputXMLReposName()
    {


        return "None";
    }

    public int getMajorVersionNumber()
    {
        return miMajorVersionNumber;
    }



    private void setMajorVersionNumber(int iVersion)
    {
        miMajorVersionNumber = iVersion;
    }

    protected void setMinorVersionNumber(int iVersion)
    {
        miMinorVersionNumber = iVersion;
    }
    protected abstract int getMinorVersionNumber();

    public ParsedProgram getParsedProgram(String src)
    throws EcmaScriptException, GNVException
    {
        ParsedProgram ParsedProgram = null;
        ASTProgram program = null;

        // The FESI parse result is cached by the exact source text, in the same map that Rhino
        // uses. The map is cleared by writeComponentToDOM and resetParserCache.
        ParsedProgram = (ParsedProgram)getCachedProgram(src);

        if (ParsedProgram == null)
        {
            StringEvaluationSource source = new StringEvaluationSource(src, null);
            EcmaScript parser = new EcmaScript(src);
            try
            {
                program = (ASTProgram)parser.Program();
            }
            catch(ParseException e)
            {
                throw new EcmaScriptParseException(e, source);
            }
            catch(TokenMgrError e)
            {
                throw new EcmaScriptLexicalException(e, source);
            }

            // Variable declarations are collected by this object's own evaluator. A program that
            // is cached, and later used by another object, carries the declarations found at parse
            // time.
            Vector newVars = getEvaluator().
            getEvaluator().getVarDeclarationVisitor().
                processVariableDeclarations(program, source);

            ParsedProgram = (ParsedProgram)new ParsedProgram(program, newVars, source);
            // make sure to synchronize the access to the cache
            synchronized (GNVXObject.class)
            {
                sParsedEcmaScriptsCache.put(src, ParsedProgram);
            }
        }

        return ParsedProgram;
    }

    public static int getParsedProgramCacheSize()
    {
        return sParsedEcmaScriptsCache.size();
    }

    public boolean isTemplateComponent()
    {
        return getTypeName() == "xmldoc";
    }

    public  void cleanupDependencies() throws GNVException
    {
    }

    // call this method to tell all scopes to relook up registered objects.
    // should be done when something in the config changes.
    static public synchronized void initStandardObjects()
    {
        setSharedScopeValid(false);
    }

    private static boolean isSharedScopeValid()
    {
        return sbValidSharedScope;
    }

    private static void setSharedScopeValid(boolean pbValid)
    {
        sbValidSharedScope = pbValid;
    }

    /**
    * Method to check a component for the existence of the given name.
    *
    * @param pSearchComponentName The full name (including project name) of the component to check
    * @param pCriteria The GNVSearchCriteria object containing component name, project name(local, main or subproject)
    * @return true if the component name matches the given search criteria.
    */
    public boolean isComponentNameMatched(String pSearchComponentName, GNVSearchCriteria pCriteria)
    {
        boolean isMatched = false;
        String projectName;

        if (getProjectName() == null)
            projectName = "";
        else
            projectName = getProjectName();

        // the component resides in local subproject
        if (projectName.equals(""))
        {
            isMatched = pCriteria.msComponentName.equals(pSearchComponentName);
        }
        else // the component resides in a subproject
        {
            // we are viewing a subproject, check the project name against the search criteria
            if (pCriteria.msComponentSubprojectName.equals(""))
            {
                // we have a component that is not in the local project but is not in the main project either
                return false;
            }
            else if (projectName.equals(pCriteria.msComponentSubprojectName))
            {
                isMatched =  pCriteria.msComponentName.equals(projectName + ":" + pSearchComponentName);
            }
            else // this could be components from main project
            {
                isMatched =  pCriteria.msComponentName.equals(pSearchComponentName);
            }
        }

        return isMatched;
    }

    /**
    * Method to check a resource name for the existence of the given name.
    *
    * @param pSearchResourceName The full name (including project name) of the resource to check
    * @param pCriteria The GNVSearchCriteria object containing resource name, project name (local, main or subproject)
    * @return true if the resource name matches the given search criteria
    */
    public boolean isResourceNameMatched(String pSearchResourceName, GNVSearchCriteria pCriteria)
    {
        boolean isMatched = false;
        String projectName;

        if (getProjectName() == null)
            projectName = "";
        else
            projectName = getProjectName();

        // the resource resides in local subproject
        if (projectName.equals(""))
        {
            isMatched =  pCriteria.msResourceName.equals(pSearchResourceName);
        }
        else // the resource resides in a subproject
        {
            // we are viewing a subproject, check the project name against the search criteria
            if (pCriteria.msResourceSubprojectName.equals(""))
            {
                // we have a resource that is not in the local project but is not in the main project either
                return false;
            }
            else if (projectName.equals(pCriteria.msResourceSubprojectName))
            {
                isMatched =  pCriteria.msResourceName.equals(projectName + ":" + pSearchResourceName);
            }
            else // this could be resources from main project
            {
                isMatched =  pCriteria.msResourceName.equals(pSearchResourceName);
            }
        }

        return isMatched;
    }

    /**
    * Method to check a template category name for the existence of the given name.
    *
    * @param pSearchCategoryName The full name (including project name) of the template category to check
    * @param pCriteria The GNVSearchCriteria object containing category name, project name (local, main or subproject)
    * @return true if the category name matches the given search criteria
    */
    public boolean isTemplateCategoryMatched(String pSearchCategoryName, GNVSearchCriteria pCriteria)
    {
        boolean isMatched = false;
        String projectName;

        if (getProjectName() == null)
            projectName = "";
        else
            projectName = getProjectName();

        // the template category resides in local subproject
        if (projectName.equals(""))
        {
            isMatched =  pCriteria.msCategory.equals(pSearchCategoryName);
        }
        else // the template category resides in a subproject
        {
            // we are viewing a subproject, check the project name against the search criteria
            if (pCriteria.msTemplateSubprojectName.equals(""))
            {
                // we have a template category that is not in the local project but is not in the main project either
                return false;
            }
            else if (projectName.equals(pCriteria.msTemplateSubprojectName))
            {
                isMatched =  pCriteria.msCategory.equals(projectName + ":" + pSearchCategoryName);
            }
            else // this could be template category from main project
            {
                isMatched =  pCriteria.msCategory.equals(pSearchCategoryName);
            }
        }

        return isMatched;
    }


    /**
     *  @return Returns the constant PASSWORD Object that is used by any component
     *  that needs this for a password.
     */
    public static Object getPasswordKeyObject()
    {
        // Components share this one constant object as a password context key.
        return mPasswordObject;
    }

    public String getExternalPath() throws GNVException
    {
        return null;
    }

    public String getExternalFileName()
    {
        return null;
    }

    public int getPoolSize()
    {
        // The default of -1 means this object is not pooled.
        return NO_XOBJECT_POOL_MAX;
    }

    public void dispose()
    {
    }
    public static int NO_XOBJECT_POOL_MAX = -1;

    public void rename(String newName)
    {
        setName(newName);
    }

}
