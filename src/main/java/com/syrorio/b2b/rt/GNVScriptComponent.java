/*
 * Keeps a script's source text together with a list of GNVFunctionPrototype objects that describe
 * the functions it declares, reads and writes both through DOM elements, and runs the script.
 * parseAndGetFunctionDecls builds prototypes either from the FESI parser or, when
 * evaluateViaRhino() is set, by evaluating the script and inspecting the resulting scope. Callers
 * can store that list with setFunctionsInScript. Each execute overload serves one engine: it binds
 * the workflow's PROJECT object into this component's scope and then runs the text. Parse and run
 * failures caught here become GNVScriptException, with line and column numbers taken from the
 * engine's message text.
 */
package com.syrorio.b2b.rt;

import FESI.Data.ESValue;
import FESI.Data.JSGlobalWrapper;
import FESI.Data.JSWrapper;
import FESI.Exceptions.EcmaScriptException;
import FESI.Interpreter.Evaluator;
import FESI.Interpreter.ParsedFunctionInfo;
import FESI.jslib.JSException;
import FESI.jslib.JSObject;

import org.mozilla.javascript.Scriptable;
import com.syrorio.b2b.rt.js.IGNVJSXMLDocument;

import java.util.Comparator;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.TreeSet;
import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class GNVScriptComponent extends GNVResourceBase
{
    /**
     * Script source, written out as the BUFFER section. It may be null, and then both execute
     * overloads do nothing.
     */
    String mScript = null;

    /**
     * GNVFunctionPrototype objects for the script's functions. getFunctionsInScript hands out this
     * same instance, so later changes are visible to anyone holding it.
     */
    Vector mFunctionsInScript = new Vector();

    /**
     * Result of the latest parseAndGetFunctionDecls call that got past the empty check. It starts
     * true, and only a caught parse failure sets it false.
     */
    boolean mbScriptParseStatus = true;

    private static final int CURRENT_SCRIPT_VERSION_NUMBER = 1;

    public GNVScriptComponent (GNVXObjectFactory factory, String id)
    {
        super(factory, id);
    }

    public void setScript(String inScript)
    {
        mScript = inScript;
    }

    public String getScript()
    {
        return mScript;
    }

    public Element readFromDOM(Element element) {
        Element base = super.readFromDOM(element);
        // Every FUNCTION element below the base element, at any depth, becomes a new prototype and
        // replaces the previous list. This is how the INFOSCRIPT children written by writeToDOM
        // are read back.
        NodeList nodes = base.getElementsByTagName("FUNCTION");
        int iNodes = nodes.getLength();
        mFunctionsInScript = new Vector(iNodes);
        for (int i = 0; i < iNodes; i++) {
            GNVFunctionPrototype func = new GNVFunctionPrototype(getGNVXObjectFactory());
            func.readFromDOM((Element) nodes.item(i));
            mFunctionsInScript.addElement(func);
        }
        setScript(GNVBase.getSubElementString(base, "BUFFER"));
        return base;
    }

    //set the vector of GNVFunctionPrototype objects contained in this scriptcomponent
    public void setFunctionsInScript(Vector inFuncVector)
    {
        // Elements are copied into the existing vector rather than replacing it, so a vector
        // already returned by getFunctionsInScript shows the new contents. A null argument leaves
        // the list empty.
        if (mFunctionsInScript != null)
        {
            mFunctionsInScript.removeAllElements();
        }
        else
        {
            mFunctionsInScript = new Vector();
        }
        if (inFuncVector != null)
        {
            for (int ii=0; ii<inFuncVector.size(); ii++)
            {
                mFunctionsInScript.addElement(inFuncVector.elementAt(ii));
            }
        }
    }

    //return the vector of GNVFunctionPrototype objects contained in this scripcomponent
    public Vector getFunctionsInScript()
    {
        return mFunctionsInScript;
    }

    public boolean saveImportedXMLFile(String inName) {

        // Each public prototype is written out by its own writeToDOM, keyed by this component's
        // name, before the superclass saves the imported file.
        Enumeration elements = mFunctionsInScript.elements();
        while (elements.hasMoreElements()) {
            GNVFunctionPrototype element = (GNVFunctionPrototype) elements.nextElement();
            if (element.isPublic()) {
                element.writeToDOM(getName());
            }
        }
        return super.saveImportedXMLFile(inName);
    }

    public Element writeToDOM(Element parent) {
        Element resource = super.writeToDOM(parent);
        Element element = GNVBase.createSubElement(resource, "INFOSCRIPT");
        // Functions are written in ascending source line order. See putFunctionsInCorrectOrder for
        // prototypes that share a line number.
        Iterator iter = putFunctionsInCorrectOrder(this.mFunctionsInScript);
        while (iter.hasNext()) {
            Element function = GNVBase.createSubElement(element, "FUNCTION");
            ((GNVFunctionPrototype) iter.next()).writeToDOM(function);
        }
        // An empty script is written as no buffer content
        GNVBase.createCDataSection(element, "BUFFER", this.mScript != null && this.mScript.equals("") ? null : this.mScript);
        return null;
    }

    /**
     * Parse script to retrieve function decls.
     */
    public Enumeration parseAndGetFunctionDecls(String inScriptBuff)
    throws GNVScriptException
    {
        // A null or empty buffer skips parsing, returns null and leaves mbScriptParseStatus
        // unchanged.
        if(inScriptBuff != null && !inScriptBuff.equals("")){
            // Temporarily unregister the shared Global object, then parse the script
            // to find all functions in the script.
            Object registeredGlobal = null;
            try {
                // On the FESI path the text is parsed but not run. Each declaration yields a
                // prototype with its line number and parameter list.
                if (!GNVXObject.evaluateViaRhino()) {
                    JSObject myEvaluator = getEvaluator();

                    // Parse the script text and get a list of the ParsedFunctionInfo objects
                    // for all the functions in the script.
                    Enumeration myEnum = myEvaluator.getFunctionDeclarations(myEvaluator.parseProgram(inScriptBuff));

                    // Indicate the script parsed without errors.
                    mbScriptParseStatus = true;

                    // Loop through all the ParseFunctionInfo objects and create a
                    // GNVFunctionPrototype object for each.
                    Vector myFuncVector = new Vector();
                    while (myEnum.hasMoreElements())
                    {
                        ParsedFunctionInfo myFuncInfo = (ParsedFunctionInfo) myEnum.nextElement();
                        GNVFunctionPrototype myFuncPrototype = new GNVFunctionPrototype(getGNVXObjectFactory(), myFuncInfo.getFunctionName(), this.getName());
                        myFuncPrototype.setFunctionLineNumber(myFuncInfo.getLineNumber());
                        myFuncPrototype.setParameters(myFuncInfo.getParameters());
                        myFuncVector.addElement(myFuncPrototype);
                    }

                    // Return an enumeration of GNVFunctionPrototype objects, one for each
                    // function declared in the script.
                    return myFuncVector.elements();
                }
                else {
                    // On the Rhino path the script is evaluated first, so its functions exist as
                    // properties of the component scope for the probe script below to enumerate.
                    evaluateExpression(inScriptBuff);
                    StringBuffer parserTestFunc = new StringBuffer();
                    // The probe returns one string, such as "foo=function;count=number;", that
                    // lists each enumerable property of the scope with its typeof result.
                    parserTestFunc.append("var str = \"\"; for(f in this) { str += f; str += \"=\" ; var ff_XC_COMPOSER__ = this[f]; str += typeof ff_XC_COMPOSER__; str += \";\";} str; ");

                    getComponent();
                    // The shared Global is saved before it is unregistered so the finally block
                    // can register it again. If nothing was registered, registeredGlobal stays
                    // null and nothing is restored.
                    registeredGlobal = GNVXObject.getRegisteredSharedObject("Global");
                    //make sure there are no objects inbetween to hide script functions
                    getComponent();
                    GNVXObject.unRegisterSharedObject("Global");

                    // Lists every property of the scope as "name=type;"
                    Object scope = evaluateObjectExpression(parserTestFunc.toString());

                    Vector myFuncVector1 = new Vector();
                    Hashtable functionLineMap = new java.util.Hashtable();
                    String result = scope.toString();
                    // Maps each function name to its 1-based source line by scanning the text for
                    // "function " keywords. A newline is appended so the last line is scanned too.
                    int currentLine = 1;
                    // The appended newline gives the last line a terminating "\n", so the loop
                    // below, which stops when no newline is left, scans that line too.
                    String dummyInScriptBuff = inScriptBuff + "\n";
                    while (dummyInScriptBuff!=null && dummyInScriptBuff.length()>0) {
                        int position = dummyInScriptBuff.indexOf("\n");
                        if (position<0) {
                            break;
                        }
                        boolean bfound = true;
                        String oneLine = dummyInScriptBuff.substring(0, position).trim();
                        //Check function
                        while (bfound == true) {
                            bfound = false;
                            int position1 = 0;
                            if ((position1 = oneLine.indexOf(" function ")) >=0) {
                                oneLine = oneLine.substring(position1 + 10);
                                bfound = true;
                            }
                            else if (oneLine.startsWith("function ")) {
                                oneLine = oneLine.substring(9);
                                bfound = true;
                            }
                            if (bfound == true) {
                                int position2 = 0;
                                if ( (position2 = oneLine.indexOf("(")) > 0) {
                                    String funcName = oneLine.substring(0, position2).trim();
                                    //may miss correct line NO for nest functions
                                    functionLineMap.put(funcName, new Integer(currentLine));
                                    oneLine = oneLine.substring(position2+1);
                                }
                                else {
                                    bfound = false;
                                }
                            }

                            oneLine = oneLine.trim();
                        }
                        dummyInScriptBuff = dummyInScriptBuff.substring(position + 1);
                        currentLine++;
                    }

                    // Each "name=type;" segment is cut off in turn. An empty segment, a ";" at the
                    // very start, ends the scan.
                    while (result!=null && result.length()>0) {
                        int position = result.indexOf(";");
                        if (position<=0){
                            break;
                        }
                        String parserTest = result.substring(0, result.indexOf(";"));
                        result = result.substring(result.indexOf(";")+1);
                        if (parserTest ==null)
                            break;
                        // Only properties whose type is function and whose name the text scan
                        // found get a prototype. So a variable holding an anonymous function
                        // expression is left out. Parameters are always empty on this path.
                        if (parserTest.indexOf("function")>0) {
                            parserTest = parserTest.substring(0, parserTest.indexOf("="));
                            GNVFunctionPrototype oRuntimePrototype = new GNVFunctionPrototype(getGNVXObjectFactory(), parserTest, this.getName());
                            Object oLineNumber = functionLineMap.get(parserTest);
                            if (oLineNumber != null) {
                                String lineNumber = oLineNumber.toString();
                                if (lineNumber != null) {
                                    oRuntimePrototype.setFunctionLineNumber(Integer.parseInt(lineNumber));
                                }
                                oRuntimePrototype.setParameters(new Vector());
                                myFuncVector1.addElement(oRuntimePrototype);
                            }
                        }
                    }
                    mbScriptParseStatus = true;
                    return myFuncVector1.elements();
                }
            }
            catch (Throwable e) {
                e.printStackTrace();
                mbScriptParseStatus = false;
                int line = 0;
                int column = 0;
                String msg = e.getMessage();
                if (msg == null) {
                    msg = "Validation failed due to a general error in script";
                }
                // Extract the line number from the message
                String sLine = "line";
                int position = msg.indexOf(sLine);
                int len = msg.length();
                if (position > 0) {
                    String lineNumber = "";
                    int p = position;
                    for (; p < len; p++) {
                        char c = msg.charAt(p);
                        int d = Character.digit(c, 10);
                        if (d != -1) {
                            break;
                        }
                    }
                    for (; p < len; p++) {
                        char c = msg.charAt(p);
                        int d = Character.digit(c, 10);
                        if (d == -1) {
                            break;
                        }
                        else {
                            lineNumber = lineNumber + c;
                        }
                    }
                    line = Integer.parseInt(lineNumber);
                }

                // Extract the column number from the message
                sLine = "column";
                position = msg.indexOf(sLine);
                len = msg.length();
                if (position > 0) {
                    String columnNumber = "";
                    int p = position;
                    for (; p < len; p++) {
                        char c = msg.charAt(p);
                        int d = Character.digit(c, 10);
                        if (d != -1) {
                            break;
                        }
                    }
                    for (; p < len; p++) {
                        char c = msg.charAt(p);
                        int d = Character.digit(c, 10);
                        if (d == -1) {
                            break;
                        }
                        else {
                            columnNumber = columnNumber + c;
                        }
                    }
                    column = Integer.parseInt(columnNumber);
                }
                throw new GNVScriptException("rt004101", new Object[] { e.getMessage() }, null, line, column);
            }
            finally {
                // Restores the saved Global even when parsing failed. Exceptions during the
                // restore are swallowed, so they cannot replace the method's result or its
                // GNVScriptException.
                if (registeredGlobal != null) {
                    try{
                        getComponent();
                        GNVXObject.registerSharedObject("Global", registeredGlobal);
                    }catch(Exception e){}
                }
            }
        }
        return null;
    }

    public boolean getScriptParseStatus()
    {
        return mbScriptParseStatus;
    }

    public ESValue findFunctionValue(String inFunctionName)
    throws GNVException
    {
        // The evaluator must be a JSGlobalWrapper for this cast. The lookup reads the named
        // property of its global object, passing the name's hashCode as the hash, and an
        // EcmaScriptException becomes rt004102.
        JSWrapper myJSObject = (JSGlobalWrapper) getEvaluator();
        ESValue myFuncValue;
        try
        {
            myFuncValue = myJSObject.getESObject().getProperty(inFunctionName, inFunctionName.hashCode());

        }
        catch (EcmaScriptException e)
        {
            throw new GNVScriptException("rt004102", new Object[] { e.getMessage() }, e);
        }
        return myFuncValue;
    }

    // The parameter "Evaluator" supplies the aggregated evaluator.
    public void execute(Evaluator workflowEvaluator) throws GNVException
    {
        String scriptCode = getScript();

        if (scriptCode != null)
        {
            try
            {
                // The component takes the workflow's aggregate evaluator before running. PROJECT
                // is copied from the workflow evaluator, and if that lookup raises
                // EcmaScriptException the script still runs without PROJECT registered here.
                this.setAggregateEvaluator(workflowEvaluator.getAggregateEvaluator());
                //register PROJECT for script component to run.          
                try
                {
                    registerObject("PROJECT",(IGNVJSXMLDocument) workflowEvaluator.evaluate("PROJECT"));
                }
                catch (EcmaScriptException e)
                {
                    // ignored
                }

                // Only a JSException raised in this try block is converted below. Other exception
                // types propagate unchanged.
                getEvaluator().eval(scriptCode);
            }
            catch (JSException e)
            {
                int line = 0;
                int column = 0;
                String msg = e.getMessage();
                if (msg == null) {
                    msg = "";
                }
                String sLine = "Line";
                // The FESI message is searched for capitalized "Line" and "Column", unlike the
                // lowercase search used after a parse failure.
                int position = msg.indexOf(sLine);
                int len = msg.length();
                if (position > 0) {
                    String lineNumber = "";
                    int p = position;
                    for (; p < len; p++) {
                        char c = msg.charAt(p);
                        int d = Character.digit(c, 10);
                        if (d != -1) {
                            break;
                        }
                    }
                    for (; p < len; p++) {
                        char c = msg.charAt(p);
                        int d = Character.digit(c, 10);
                        if (d == -1) {
                            break;
                        }
                        else {
                            lineNumber = lineNumber + c;
                        }
                    }
                    line = Integer.parseInt(lineNumber);
                }

                sLine = "Column";
                position = msg.indexOf(sLine);
                len = msg.length();
                if (position > 0) {
                    String columnNumber = "";
                    int p = position;
                    for (; p < len; p++) {
                        char c = msg.charAt(p);
                        int d = Character.digit(c, 10);
                        if (d != -1) {
                            break;
                        }
                    }
                    for (; p < len; p++) {
                        char c = msg.charAt(p);
                        int d = Character.digit(c, 10);
                        if (d == -1) {
                            break;
                        }
                        else {
                            columnNumber = columnNumber + c;
                        }
                    }
                    column = Integer.parseInt(columnNumber);
                }
                throw new GNVScriptException("rt004101", new Object[] { e.getMessage() }, e, line, column);
            }
        }
    }

    public String getEcmaActionsAsScript()
    throws GNVException
    {
        // Returns the stored script text as is, null included.
        return mScript;
    }

    public void execute(Scriptable workflowScriptable) throws GNVException
    {
        String scriptCode = getScript();

        if (scriptCode != null)
        {
            try
            {
                // This Rhino counterpart reads PROJECT from the workflow scope and registers it
                // here. It then sets optimization level 0 on this component's Rhino context and
                // runs the component through evaluateComponentAsScript.
                IGNVJSXMLDocument myGNVDoc = (IGNVJSXMLDocument) GNVXObject.getRegisteredObject(workflowScriptable, "PROJECT");

                this.getJSContext();
                registerObject("PROJECT", myGNVDoc);

                this.getJSContext().setOptimizationLevel(0);
                evaluateComponentAsScript();
            }
            catch (Exception e)
            {
                int line = 0;
                int column = 0;
                String msg = e.getMessage();
                if (msg == null) {
                    msg = "";
                }
                String sLine = "Line";
                int position = msg.indexOf(sLine);
                int len = msg.length();
                if (position > 0) {
                    String lineNumber = "";
                    int p = position;
                    for (; p < len; p++) {
                        char c = msg.charAt(p);
                        int d = Character.digit(c, 10);
                        if (d != -1) {
                            break;
                        }
                    }
                    for (; p < len; p++) {
                        char c = msg.charAt(p);
                        int d = Character.digit(c, 10);
                        if (d == -1) {
                            break;
                        }
                        else {
                            lineNumber = lineNumber + c;
                        }
                    }
                    line = Integer.parseInt(lineNumber);
                }

                sLine = "Column";
                position = msg.indexOf(sLine);
                len = msg.length();
                if (position > 0) {
                    String columnNumber = "";
                    int p = position;
                    for (; p < len; p++) {
                        char c = msg.charAt(p);
                        int d = Character.digit(c, 10);
                        if (d != -1) {
                            break;
                        }
                    }
                    for (; p < len; p++) {
                        char c = msg.charAt(p);
                        int d = Character.digit(c, 10);
                        if (d == -1) {
                            break;
                        }
                        else {
                            columnNumber = columnNumber + c;
                        }
                    }
                    column = Integer.parseInt(columnNumber);
                }
                throw new GNVScriptException("rt004101", new Object[] { e.getMessage() }, e, line, column);
            }
        }
    }
    /**
     *   Method: getMinorVersionNumber
     *
     *   This method returns the version number that minor schema changes are based on.
     *   The current version number is in CURRENT_SCRIPT_VERSION_NUMBER.
     *
     *   Scriptcomponents are minor version 1.
     */
    protected int getMinorVersionNumber() {
        return CURRENT_SCRIPT_VERSION_NUMBER;
    }

    /**
     *   Cleanup the file cache representing the functions
     */
    public void cleanupDependencies()
    {
        // Function files are removed only when the factory is not in runtime mode. At runtime,
        // cleanup leaves them in place.
        if (!getGNVXObjectFactory().isRuntime())
        {
            deleteAllFunctions();
        }
    }

    //this function removes all the funtionprototypes of this scriptcomponent.
    public void deleteAllFunctions()
    {
        Vector functions_to_remove = null;
        // Calls removeFile on each prototype, but the prototypes themselves stay in
        // mFunctionsInScript.
        for (int i=0; i<mFunctionsInScript.size(); i++)
        {
            GNVFunctionPrototype func = (GNVFunctionPrototype) mFunctionsInScript.elementAt(i);
            func.removeFile();
        }
    }

    /**
     * Put functions in the order of their line numbers.
     *
     * @param v The vector of GNVFunctionPrototype objects.
     *
     */
    public static Iterator putFunctionsInCorrectOrder(final Vector v) {
        TreeSet set = new TreeSet(new Comparator() {
            public int compare(Object o1, Object o2) {
                GNVFunctionPrototype a = (GNVFunctionPrototype) o1;
                GNVFunctionPrototype b = (GNVFunctionPrototype) o2;
                int lineNumA = a.getFunctionLineNumber();
                int lineNumB = b.getFunctionLineNumber();
                if (lineNumA < lineNumB)
                    return -1;
                if (lineNumA == lineNumB)
                    return 0;
                else
                    return 1;
            }
        });
        set.addAll(v);
        return set.iterator();
    }

}
