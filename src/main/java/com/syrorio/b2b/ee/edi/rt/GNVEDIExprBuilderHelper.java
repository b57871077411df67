package com.syrorio.b2b.ee.edi.rt;

import FESI.Data.ESObject;
import FESI.Data.ESString;
import FESI.Data.ESValue;
import FESI.Data.ESWrapper;
import FESI.Interpreter.Evaluator;
import FESI.jslib.JSUtil;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.Scriptable;
import com.syrorio.b2b.rt.GNVActionComponent;
import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.GNVXObject;
import com.syrorio.b2b.rt.js.fesibinding.GNVESXMLDocument;
import com.syrorio.b2b.rt.js.fesibinding.GNVESXPathExtension;
import com.syrorio.b2b.rt.js.rhinobinding.GNVRhinoXMLDocument;
import javax.xml.transform.TransformerException;
import org.apache.xpath.XPath;

import java.util.Enumeration;
import java.util.Hashtable;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Helper class for the run-time support for EDI expression builders.
 */
public class GNVEDIExprBuilderHelper
{
    /** Parses this XPath expression string.<BR>\n
     *  
     * @param expression A string having an XPath expression.<BR>\n
     * @return true if the string expression can be parsed.<BR>\n
     * @exception GNVException If parse fails.<BR>\n
     */
    public static boolean parseXPathExpr(String expression) throws GNVException
    {
      try{
				// Constructing the XPath is enough to parse it; the object is discarded, and only
				// a TransformerException counts as a parse failure.
				new XPath(expression, null, null, 0);
			}
			catch(TransformerException ex){
				throw new GNVException("rt001004", new Object[] {expression}, ex);
			}

			return true;
    }

    /**Evaluates a string expression.<BR>\n
     * @param FESIengine This is the reference to a FESI engine<BR>\n
     * @param expression A string having a fesi expression.<BR>\n
     * @return Returns the evaluated value for the expression.<BR>\n
     * @throws GNVException If an error occured during evaluation.<BR>\n
     */
    public static Object evaluateExpression (Evaluator FESIengine,String expression) 
         throws GNVException
    {
      Object result=null;
    	ESValue resultValue;
      try{
		    // A null result from the engine is passed back as a null Java object rather than an
		    // error.
		    resultValue=FESIengine.evaluate(expression);
		    if(resultValue!=null)
		    	result=resultValue.toJavaObject();
      }
      catch(Exception ex){
      	// Any failure is logged to standard error and rethrown with the engine message as the
      	// single parameter of rtEDI000801.
      	System.err.println("** Error evaluating '" + expression + "'");
			  System.err.println(ex.getMessage());
			  throw new GNVEDIException("rtEDI000801", new Object[] {ex.getMessage()}, ex);
      }
      return result;
    }

    /**Evaluates a string expression within the script context of the given object.<BR>\n
     * @param xobj The object whose script context is used.<BR>\n
     * @param expression A string having a javascript expression.<BR>\n
     * @return Returns the evaluated value for the expression.<BR>\n
     * @throws GNVException If an error occured during evaluation.<BR>\n
     */
    public static Object evaluateExpression (GNVXObject xobj,String expression) 
         throws GNVException
    {
      return xobj.evaluateObjectExpression(expression);
    }
    
    /** Initialize this evaluator with the specified hash table of Node elements. The first value of the
     * Hashtable is the name and the second one is a DOM Node object. These documents are made available
     * during the evaluation of the expressions built via this evaluator. This method is needed in cases where
     * there are already several documents.<BR>\n
     * 
     * @param documents Hashtable containing the cached document that the expressions of this tree 
     * can BindingOps against.<BR>\n
     * @exception Exception If the FESI engine initialization fails.<BR>\n
     */
    public static Evaluator initializeEvaluator (Hashtable documents) throws Exception
    {
    	// The engine is fully set up before documents are added, because each document is bound
    	// into its global object and XPath extension.
    	Evaluator engine = GNVEDIExprBuilderHelper.initializeEvaluator();
    	Enumeration e=documents.keys();
			String name;
			Document doc;
			while(e.hasMoreElements()){
				// Keys must be Strings and values DOM Documents, or the casts throw
				// ClassCastException; an empty table yields a plain evaluator.
				name=(String)e.nextElement();
				doc=(Document)documents.get(name);
				GNVEDIExprBuilderHelper.includeDocumentForEvaluation(engine,name,doc);
			}
			return engine;
    }
    
    /** Initialize the javascript context of 'xobj' with the specified hash table of documents. The key of the
     * Hashtable is the name and the value is a DOM Document object. These documents are made available
     * during the evaluation of the expressions within the object's script scope.<BR>\n
     * 
     * @param documents Hashtable containing the cached document that the expressions of this tree 
     * can BindingOps against.<BR>\n
     * @exception Exception If the context initialization fails.<BR>\n
     */
    public static Context initializeJSContext (GNVXObject xobj, Hashtable documents) throws Exception
    {
    	Context ctx = GNVEDIExprBuilderHelper.initializeJSContext(xobj);
    	Enumeration e=documents.keys();
			String name;
			Document doc;
			while(e.hasMoreElements()){
				name=(String)e.nextElement();
				doc=(Document)documents.get(name);
				// Documents are put into the object's script scope, so they are visible to every
				// expression evaluated through xobj, not only to the returned context.
				GNVEDIExprBuilderHelper.includeDocumentForEvaluation(xobj.getScriptScope(),name,doc);
			}
			return ctx;
    }
    
    /**Initializes a FESI evaluator with the standard set of plug-ins. These plug-ins serve to expand
     * the set of the functionalities of this engine.<BR>\n
     * 
     * @exception Exception If the FESI engine initialization fails.<BR>\n
     */
    public static Evaluator initializeEvaluator () throws Exception
    {
      Evaluator evaluator = null;
      
      // The XPath extension must stay in this list, because includeDocumentForEvaluation looks it
      // up by this exact class name and casts it.
      String[] stdPlugInNames = {"FESI.Extensions.BasicIOs",
				 "FESI.Extensions.FileIO",
				 "FESI.Extensions.JavaAccess",
				 "FESI.Extensions.Database",
				 "com.syrorio.b2b.rt.js.fesibinding.GNVESXPathExtension",
				 "FESI.Extensions.GNURegExp"};
      
      try{
				Evaluator FESIengine=JSUtil.makeEvaluator(stdPlugInNames).getEvaluator();
				
				evaluator = FESIengine;
				
				Class K = Class.forName ("org.w3c.dom.Node");
				ESWrapper NodeWrapper = new ESWrapper (K, FESIengine);
					
				ESObject gl = FESIengine.getGlobalObject();
				// Hidden properties are set on the global object so that scripts can use Node,
				// ERROR and Global without them showing as enumerable globals.
				gl.putHiddenProperty("Node", NodeWrapper);
				
				gl.putHiddenProperty("ERROR", new ESString(""));
				
				// Create the Global variable that references the Global Object
				gl.putHiddenProperty("Global", gl);
      }
      catch(Exception ex){
      	System.err.println("Cannot initialize FESI");
        System.err.println("Error " + ex.getMessage());
        // The cause is folded into the message text only, so callers see a GNVException without a
        // chained cause.
        throw new GNVException("Initialization Error. " + ex);
      }

      return evaluator;
    }
    
    /**Returns the Javascript Context of the specified object.<BR>\n
     * 
     * @exception Exception If the context cannot be obtained.<BR>\n
     */
    public static Context initializeJSContext (GNVXObject xobj) throws Exception
    {
    	return xobj.getJSContext();
    }
    
    
    /** Parses this expression string within the context of the 'evaluator'.<BR>\n
     *  
     * @param evaluator The FESI javascript engine<BR>\n
     * @param expression A string having a fesi expression.<BR>\n
     * @return A boolean, depending if the string expression can be parsed.<BR>\n
     * @exception GNVException If parse fails.<BR>\n
     */
    public static boolean parseScript(Evaluator evaluator,String expression) throws GNVException
    {
      try{
				// parseProgram only parses; the expression is not run here.
				evaluator.parseProgram(expression);
			}
			catch(Exception ex){
      	System.err.println("Cannot initialize FESI");
				System.err.println("Error " + ex.getMessage());
				throw new GNVException("Could not parse. Error :" + ex);
			}

			return true;
    }
    
    
    /** Parses this expression string within the context of the 'GNVActionComponent'.<BR>\n
     *  
     * @param xo The component that evaluates the expression<BR>\n
     * @param expression A string having a javascript expression.<BR>\n
     * @return A boolean, depending if the string expression can be parsed.<BR>\n
     * @exception GNVException If parse fails.<BR>\n
     */
    public static boolean parseScript(GNVActionComponent xo,String expression) throws GNVException
    {
      try{
				// Unlike the FESI overload, this one runs the expression to check it, so any side
				// effects of the script take place.
				xo.evaluateExpression(expression);
				return true;
			}
			catch(Exception ex){
      	System.err.println("Cannot initialize RHINO");
				System.err.println("Error " + ex.getMessage());
				throw new GNVException("Could not parse. Error :" + ex);
			}
    }
    
    /** Sets the document 'doc' within the specified evaluator's context under the name
     * 'sDocumentName', so that expressions evaluated by this evaluator can refer to it.<BR>\n
     * Errors are reported to standard error and otherwise ignored.<BR>\n
     */
    public static void includeDocumentForEvaluation (Evaluator evaluator, String sDocumentName, Document doc)
    {
      try{
        GNVESXMLDocument wrappedDoc = new GNVESXMLDocument(evaluator, doc);
				ESObject eval_gl = evaluator.getGlobalObject();
				// The document is registered twice, as a global for scripts and as a property of
				// the XPath extension, so both kinds of expression can reach it by the same name.
				eval_gl.putHiddenProperty(sDocumentName, wrappedDoc); 
				
				((GNVESXPathExtension) evaluator.getExtension("com.syrorio.b2b.rt.js.fesibinding.GNVESXPathExtension"))
						.addProperty(sDocumentName, wrappedDoc);
			
			}
			catch(Exception ex){
      	// Failures are only logged; the caller is not told, and the name stays unbound.
      	System.err.println("Cannot initialize FESI");
        System.err.println("Error " + ex.getMessage());
			}
    }
    
    /** Sets the document 'doc' within the specified scope under the name
     * 'sDocumentName', so that expressions evaluated in this scope can refer to it.<BR>\n
     */
    public static void includeDocumentForEvaluation (Scriptable scope, String sDocumentName, Document doc)
    {
    	GNVRhinoXMLDocument wrappedDoc = new GNVRhinoXMLDocument(scope, doc);
    	scope.put (sDocumentName, scope, wrappedDoc);
    }
    
    /** Sets the Object 'obj' within the specified evaluator's context under the name
     * 'sObjectName', so that expressions evaluated by this evaluator can refer to it.<BR>\n
     * Errors are reported to standard error and otherwise ignored.<BR>\n
     */
    public static void includeObjectForEvaluation (Evaluator evaluator, String sObjectName, Object obj)
    {
      try{
        // The object is wrapped for the engine before being published as a hidden global.
        ESWrapper wrappedObj = new ESWrapper(obj, evaluator, true);
				ESObject eval_gl = evaluator.getGlobalObject();
				eval_gl.putHiddenProperty(sObjectName, wrappedObj); 
			}
			catch(Exception ex){
      	System.err.println("Cannot initialize FESI");
        System.err.println("Error " + ex.getMessage());
			}
    }
    
    /** Sets the Object 'obj' within the specified scope under the name
     * 'sObjectName', so that expressions evaluated in this scope can refer to it.<BR>\n
     */
    public static void includeObjectForEvaluation (Scriptable scope, String sObjectName, Object obj)
    {
      scope.put (sObjectName, scope, obj);
    }
    
    /**Retrieves the direct String content for the specified Node.
     * This is used by the generated code to get the nodes stringValue. This may not be the same value as is returned
     * by the Java Transformer, thus should be used by run-time only for this very purpose.<BR>\n
     * @param n The Node.<BR>\n
     * @return The node's unnormalized String content.
     */
    public static String getNodeStringValue(Node n){
			String content=null;
			Node firstChild=null;
			// For an element only the first child is read, so text split across several children
			// or after a comment is not joined. For example, an element holding "AB" then a
			// comment then "C" gives "AB".
			if(n instanceof Element){
				firstChild=n.getFirstChild();
				if(firstChild!=null){
					// For an entity reference the value comes from its first child; an empty
					// reference gives null here and then "".
					if(firstChild.getNodeType()==Node.ENTITY_REFERENCE_NODE){
						if(firstChild.getChildNodes().getLength()>0)
							content=firstChild.getChildNodes().item(0).getNodeValue();
					}
					else{			
						content=firstChild.getNodeValue();
					}
				}
			}
			else{
				content=n.getNodeValue();
			}
			
			// Callers always get a non-null string, with "" standing for no content.
			if(content==null)
				content="";			
				
			return content;
    }
    
}
