/*
 * Lets FESI EcmaScript code use a GNVActionComponent by forwarding each call to the wrapped
 * component and converting between script and Java types. DOM results are returned wrapped in
 * GNVESXMLDocument objects bound to this wrapper's evaluator. GNVException failures from execute,
 * sendMail and executeComponent are rethrown as EcmaScriptException so the script engine can
 * report them. Scripts reach executeComponent through doIndirectCall, which turns a variable
 * argument list into a document array, then builds, feeds, runs and returns the output of a fresh
 * component. Session values and TCP trace settings go to the framework factory rather than to the
 * component.
 */
package com.syrorio.b2b.rt.fesibinding;

import FESI.Data.ESLoader;
import FESI.Data.ESValue;
import FESI.Data.ESWrapper;
import FESI.Exceptions.EcmaScriptException;
import FESI.Interpreter.Evaluator;

import com.syrorio.b2b.ee.httpclient.HTTPConnection;
import com.syrorio.b2b.rt.GNVActionComponent;
import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.GNVSessionNotAvailable;
import com.syrorio.b2b.rt.GNVXMLDocument;
import com.syrorio.b2b.rt.GNVXObjectFactory;
import com.syrorio.b2b.rt.action.GNVBaseAction;
import com.syrorio.b2b.rt.factory.GNVBaseFrameworkFactory;

import java.util.Enumeration;

import org.w3c.dom.Document;

/** Wrapper for GNV Action Component
 */
public class GNVESActionComponent extends ESWrapper {

  /**
   * The component every instance method delegates to; only the constructor assigns it.
   */
  private GNVActionComponent mActionComponent;

  public GNVESActionComponent(Evaluator aEvaluator, GNVActionComponent aComponent) {
    super(aEvaluator);
    mActionComponent = aComponent;
  }

  public GNVActionComponent getComponent() {
    return mActionComponent;
  }

  /**
   * Both arguments may be any script value: they are first turned into strings by
   * GNVESNode.convertObjectToString, then passed on as map name and value.
   */
  public String evalCodeTableMap(Object aObj1, Object aObj2) throws EcmaScriptException {
    String asCodeTableMapName = GNVESNode.convertObjectToString(aObj1);
    String asValue = GNVESNode.convertObjectToString(aObj2);
    return mActionComponent.evalCodeTableMap(asCodeTableMapName, asValue);
  }

  public GNVXPathContext getXPathContext() {
    return mActionComponent.getXPathContext();
  }

  public Object getJaxenFuncHandler() {
    return mActionComponent.getJaxenFuncHandler();
  }

  public Object getXalanFuncHandler() {
    return mActionComponent.getXalanFuncHandler();
  }

  public void setXPathContext(GNVXPathContext aContext) {
    mActionComponent.setXPathContext(aContext);
  }

  public void setJaxenFuncHandler(Object aHandler) {
    mActionComponent.setJaxenFuncHandler(aHandler);
  }

  public void setXalanFuncHandler(Object aHandler) {
    mActionComponent.setXalanFuncHandler(aHandler);
  }

  public GNVXObjectFactory getGNVXObjectFactory() {
    return mActionComponent.getGNVXObjectFactory();
  }

  public void setInputDoc(int aiDocNum, Document aDoc, String asEncoding) {
    mActionComponent.setInputDoc(aiDocNum, aDoc, asEncoding);
  }

  public void setOutputDoc(Document aDoc) {
    mActionComponent.setOutputDoc(aDoc);
  }

  /**
   * Builds the script error text from the exception's toString, whereas sendMail and
   * executeComponent use getMessage.
   */
  public void execute() throws EcmaScriptException {
    try {
      mActionComponent.execute();
    } catch (GNVException ex) {
      throw new EcmaScriptException(ex.toString(), ex);
    }
  }

  /**
   * Each call returns a new wrapper object around whatever document the component finds or
   * creates.
   */
  public GNVESXMLDocument findOrCreateDocument(String asDocName, boolean abCreate) {

    GNVXMLDocument lXMLDoc = mActionComponent.findOrCreateDocument(asDocName, abCreate);

    return new GNVESXMLDocument(getEvaluator(), lXMLDoc);
  }

  public GNVBaseAction findActionByID(Object aID) throws GNVException {
    return mActionComponent.findActionByID(aID);
  }

  public GNVESXMLDocument getOutputDoc() {
    Document lOutputDoc = mActionComponent.getOutputDoc();
    return new GNVESXMLDocument(getEvaluator(), lOutputDoc);
  }

  /**
   * Script code cannot turn this wrapper into text: the method prints the stack trace of an
   * EcmaScriptException naming the component, then throws a RuntimeException to the caller.
   */
  public String toString() {
    try {
      throw new EcmaScriptException("Can't call toString on this ".concat(String.valueOf(String.valueOf(mActionComponent.getName()))));
    } catch (EcmaScriptException e) {
      e.printStackTrace();
      throw new RuntimeException("Error. Can't call toString here");
    }

  }

  public void sendMail(String asTo, String asFrom, String asServer, String asSubject, String asBody, String aEncoding)
      throws EcmaScriptException {
    try {
      mActionComponent.sendMail(asTo, asFrom, asServer, asSubject, asBody, aEncoding);
    } catch (GNVException ex) {
      throw new EcmaScriptException(ex.getMessage(), ex);
    }

  }

  /**
   * Runs another component, named by type and name, in a new instance from this component's
   * factory. The steps must run in this order: the child's exports are cleared before this
   * component's exports are copied in, so the child sees exactly the current export values, and
   * all inputs are set before execute.
   */
  public GNVESXMLDocument executeComponent(String asComponentType, String asComponentName, GNVESXMLDocument[] aXMLDocs)
      throws EcmaScriptException {

    try {
      GNVXObjectFactory lFactory = getComponent().getGNVXObjectFactory();
      GNVActionComponent lExecComponent = (GNVActionComponent) lFactory.createXObjectByName(asComponentType, asComponentName);
      lExecComponent.clearExportValues();
      Object lObject = null;
      String[] lNames = getExportKeys();
      for (int i = 0; i < lNames.length; i++) {

        lObject = getExportValue(lNames[i]);
        lExecComponent.exportObject(lNames[i], lObject);
      }

      // Documents are bound to input slots by array position: aXMLDocs[0] becomes input 0,
      // aXMLDocs[1] input 1, and so on; an empty array runs the child with no inputs set here.
      for (int i = 0; i < aXMLDocs.length; i++) {

        lExecComponent.setInputDoc(i, aXMLDocs[i].getXMLDocument().getDocument(), aXMLDocs[i].getXMLDocument().getEncoding());
      }

      lExecComponent.execute();

      // The child's output Document is normalized for this evaluator and cast to GNVESXMLDocument.
      return (GNVESXMLDocument) ESLoader.normalizeObject(lExecComponent.getOutputDoc(), getEvaluator());

    } catch (com.syrorio.b2b.rt.GNVException ex) {
      throw new EcmaScriptException(ex.getMessage(), ex);
    }
  }

  /**
   * Intercepts script calls to executeComponent, which takes a variable number of documents; every
   * other function name goes to the default ESWrapper handling.
   */
  public ESValue doIndirectCall(Evaluator evaluator, String functionName, ESValue[] arguments) throws NoSuchMethodException,
      EcmaScriptException {
    
    ESValue lValue = null;
    if ( functionName.equals("executeComponent") ) {
      if ( arguments.length < 3 )
        throw new EcmaScriptException("Too few arguments. Expected atleast 3 to function call executeComponent");
      
      // Type and name are read with toString, so any script value is accepted in its text form.
      String asComponentType = arguments[0].toString();
      String asComponentName = arguments[1].toString();
      
      // Arguments after the first two become the document array: a call with 5 arguments gives 3
      // documents, used as inputs 0 to 2. A non-document argument aborts the call before any
      // component is created.
      GNVESXMLDocument lDocs[] = new GNVESXMLDocument[arguments.length - 2];
      for ( int i = 0; i < arguments.length - 2 ; i ++ ) {
        
        if ( arguments[i+2] instanceof GNVESXMLDocument ) { 
          lDocs[i] = (GNVESXMLDocument)arguments[i+2];
        }else {
          throw new EcmaScriptException("Invalid arguments passed to executeComponent");
        }   
      }
      return executeComponent(asComponentType, asComponentName, lDocs );
    }
    return super.doIndirectCall(evaluator, functionName, arguments);
  }

  public void exportObject(String asName, Object aObject) {
    mActionComponent.exportObject(asName, aObject);
  }

  public String[] getExportKeys() {
    return mActionComponent.getExportKeys();
  }

  public Object getExportValue(String asName) {
    return mActionComponent.getExportValue(asName);
  }

  public String getName() {
    return getComponent().getName();
  }

  /**
   * Session access goes through the framework factory of this component's object factory; each of
   * the four session methods declares GNVSessionNotAvailable.
   */
  public void putSessionValue(String asKey, Object aValue) throws GNVSessionNotAvailable {
    getGNVXObjectFactory().getFrameworkFactory().putSessionValue(asKey, aValue);
  }

  public Object getSessionValue(String asKey) throws GNVSessionNotAvailable {
    return getGNVXObjectFactory().getFrameworkFactory().getSessionValue(asKey);
  }

  public void removeSessionValue(String asKey) throws GNVSessionNotAvailable {
    getGNVXObjectFactory().getFrameworkFactory().removeSessionValue(asKey);
  }

  public String[] getSessionKeys() throws GNVSessionNotAvailable {
    return getGNVXObjectFactory().getFrameworkFactory().getSessionKeys();
  }

  /**
   * Concatenates, with no separator, the template name, XML category, component type name,
   * component name and store driver initial context for each component document whose DOM is the
   * same object as aDoc (identity, not equals). No match gives an empty string; several matches
   * append their parts one after another.
   */
  public String getXpathKeyInfo ( Document aDoc ) {
    
    StringBuffer lsRet = new StringBuffer();
    Enumeration eXMLDocs = mActionComponent.getXMLDocuments();
    while (eXMLDocs.hasMoreElements()) {
      GNVXMLDocument lDoc = (GNVXMLDocument) eXMLDocs.nextElement();
      if ( lDoc.getDocument() == aDoc ) {
        lsRet.append(lDoc.getTemplateName());
        lsRet.append(lDoc.getXMLCategory());
        lsRet.append(mActionComponent.getTypeName());
        lsRet.append(mActionComponent.getName());
        lsRet.append(mActionComponent.getGNVXObjectFactory().getXObjectStoreDriver().getInitialContext());
      }
    }
    return lsRet.toString();
  }

  /**
   * Uses the same identity match as getXpathKeyInfo but returns the first matching GNVXMLDocument,
   * or null when aDoc belongs to none of the component's documents.
   */
  public GNVXMLDocument getXMLDocument (Document aDoc) {
    Enumeration eXMLDocs = mActionComponent.getXMLDocuments();
    while (eXMLDocs.hasMoreElements()) {
      GNVXMLDocument lXMLDoc = (GNVXMLDocument) eXMLDocs.nextElement();
      if ( lXMLDoc.getDocument() == aDoc )
        return lXMLDoc;
    }
    return null;
  }

  public static String encrypt(String asPlainText, String asKey) throws com.syrorio.b2b.rt.GNVException {
    return HTTPConnection.encrypt(asPlainText, asKey);
  }

  public static String decrypt(String asCipher, String asKey) throws com.syrorio.b2b.rt.GNVException {
    return HTTPConnection.decrypt(asCipher, asKey);
  }
  
  /**
   * These trace accessors call static methods of GNVBaseFrameworkFactory and do not involve the
   * wrapped component.
   */
  public String getTcpTraceOption() {
    return GNVBaseFrameworkFactory.getTcpTraceOption();
  }
  
  public void setTcpTraceOption(String aOption) {
    GNVBaseFrameworkFactory.setTcpTraceOption(aOption);
  }
  
  public String getTcpTraceDirectory() {
    return GNVBaseFrameworkFactory.getTcpTraceDirectory();
  }
  
  public void setTcpTraceDirectory(String aDirectory) {
    GNVBaseFrameworkFactory.setTcpTraceDirectory(aDirectory);
  }
  
  public void setValidationViaSchemaLocation(boolean abFlag) {
    mActionComponent.setValidationViaSchemaLocation(abFlag);
  }
  
  public boolean getValidationViaSchemaLocation() {
    return mActionComponent.getValidationViaSchemaLocation();
  }

}
