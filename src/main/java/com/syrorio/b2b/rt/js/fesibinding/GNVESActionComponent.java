package com.syrorio.b2b.rt.js.fesibinding;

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
import com.syrorio.b2b.rt.js.IGNVJSActionComponent;
import com.syrorio.b2b.rt.js.IGNVXPathContext;

import java.util.Enumeration;

import org.w3c.dom.Document;

/**
 * ECMAScript wrapper for action components
 */
public class GNVESActionComponent extends ESWrapper implements IGNVJSActionComponent 
{
    private GNVActionComponent	mActionComponent;

    /**
     * Constructor
     * 
     * @param evaluator ECMA evaluator
     * @param js GNVActionComponent JavaScript object
     */
    public GNVESActionComponent(Evaluator evaluator, GNVActionComponent js) 
    {
        super(evaluator);
        mActionComponent = js;
    }


    /**
     * getComponent
     * 
     * @return wrapped action component
     */
    public GNVActionComponent getComponent()
    {
        return mActionComponent;
    }
    
    /**
     * evalCodeTableMap
     * 
     * Evaluate the codetable map
     * 
     * @param oCodeTable code table
     * @param oCodeValue code value
     * @return mapped code value
     * 
     * @throws EcmaScriptException
     */
    public String evalCodeTableMap(Object oCodeTable, Object oCodeValue)
    throws EcmaScriptException
    {
        String codeTable = GNVESNode.convertObjectToString(oCodeTable);
        String codeValue = GNVESNode.convertObjectToString(oCodeValue);

        try {
            return mActionComponent.evalCodeTableMap(codeTable, codeValue);
        }
        catch (GNVException e) {
        
            // The GNVException is passed on as the cause, so its stack survives the crossing into
            // the script engine.
            throw new EcmaScriptException(e.toString(),e);
        }
    }

    /**
     * getXPathContext
     * 
     * Get the XPath context
     * 
     */
    public IGNVXPathContext getXPathContext()
    {
        return mActionComponent.getXPathContext(); 
    }


    /**
     * Get the Jaxen function handler
     * 
     * @return JaxenFuncHandler object
     */
    public Object getJaxenFuncHandler()
    {
        return mActionComponent.getJaxenFuncHandler();
    }

    /**
     * Get the Xalan function handler
     * 
     * @return XalanFuncHandler object
     */
    public Object getXalanFuncHandler()
    {
        return mActionComponent.getXalanFuncHandler();
    }

    /**
     * setXPathContext
     * 
     * Set XPath context
     * 
     * @param path XPath context
     */
    public void setXPathContext(IGNVXPathContext path)
    {
        mActionComponent.setXPathContext(path);
    }


    /**
     * Set the Jaxen function handler
     * 
     * @param obj JaxenFuncHandler object
     */
    public void setJaxenFuncHandler(Object obj)
    {
        mActionComponent.setJaxenFuncHandler(obj);
    }


    /**
     * Set the Xalan function handler
     * 
     * @param obj XalanFuncHandler object
     */
    public void setXalanFuncHandler(Object obj)
    {
        mActionComponent.setXalanFuncHandler(obj);
    }


    /**
     * getGNVXObjectFactory
     * 
     * Get the GNVXObject factory.
     * 
     * @return GNVXObjectFactory
     */
    public GNVXObjectFactory getGNVXObjectFactory()
    {
        return mActionComponent.getGNVXObjectFactory();
    }

    /** 
     * setInputDoc
     * 
     * Set the input document at the index position
     * 
     * @param index document position
     * @param doc input document
     */
    public void setInputDoc(int index, Document doc)
    {
        mActionComponent.setInputDoc(index, doc);
    }

    /**
     * setOutputDoc
     * 
     * Set the output document
     * 
     * @param doc output document
     */
    public void setOutputDoc(Document doc)
    {
        mActionComponent.setOutputDoc(doc);
    }

    /**
     * execute
     * 
     * Execute the component
     */
    public void execute()
    throws EcmaScriptException 
    {
        try {
            mActionComponent.execute();
        } catch(GNVException e) {
            throw new EcmaScriptException(e.toString(),e);
        }
    }

    /**
     * findOrCreateDocument
     * 
     * Find and return this JavaScript document
     * 
     * @param dtdName document dtd name
     * @param flag if true then create the document 
     * 
     * @return JavaScript XML document
     */
    public GNVESXMLDocument findOrCreateDocument(String dtdName, boolean flag)
    {
        // A null result is turned into an unchecked exception that names the dtd. Callers
        // therefore never get a null back, whatever the flag.
        GNVXMLDocument gnv_document = mActionComponent.findOrCreateDocument(dtdName, flag);
        if (gnv_document == null)
            throw new RuntimeException("Doc '" + dtdName + "' does not exist");
        return new GNVESXMLDocument(this.getEvaluator(), gnv_document);
    }

    /**
     * findActionByID
     * 
     * Find the action by id
     * 
     * @param id action id
     * 
     * @return GNVBaseAction java action component
     * 
     * @throws GNVException
     */
    public GNVBaseAction findActionByID(Object id)
    throws GNVException
    {
        return mActionComponent.findActionByID(id);
    }

    /**
     * getOutputDoc
     * 
     * Retrieve the XML document for this action
     * 
     * @return JavaScript XML document
     */
    public GNVESXMLDocument getOutputDoc()
    {
        Document doc = mActionComponent.getOutputDoc();
        // The output document is wrapped even when it is null, because no check is made here.
        return new GNVESXMLDocument(this.getEvaluator(), doc);
    }


    /**
     * Don't call this!
     * 
     */
    public String toString()
    {
        // toString always throws. The stack of the inner exception is printed first, so the log
        // shows where the call came from, and the caller then gets a RuntimeException.
        try {
            // Don't call this function
            throw new EcmaScriptException("Can\'t call toString on this " + mActionComponent.getName());
        } catch (EcmaScriptException e) {
            e.printStackTrace(); 
            throw new RuntimeException("Error. Can\'t call toString here");
        }
    }

    /**
     * sendMail
     * 
     * Send an email
     * 
     * @param from from user and domain
     * @param to to user and domain
     * @param cc carbon copy user and domain
     * @param bcc blind carbon copy user and domain
     * @param subject email subject
     * @param body email body
     * 
     * @throws EcmaScriptException
     */
    public void sendMail(String from, String to, String cc, String bcc, String subject, String body)
    throws EcmaScriptException
    {
        try {
            mActionComponent.sendMail(from,to,cc,bcc,subject,body);
        } catch(GNVException e) {
            // Unlike execute, this uses the message rather than toString, so the script sees no
            // exception class name.
            throw new EcmaScriptException(e.getMessage(),e);
        }
    }

    /**
     * Execute component
     * 
     * @param name name of the component
     * @param type type of component
     * @param documents array of input XML documents
     * 
     * @return Document JavaScript reference to Document
     * @throws EcmaScriptException
     */
    public GNVESXMLDocument executeComponent(String name, String type, GNVESXMLDocument[] documents) throws EcmaScriptException
    {
        try{
            // The new component is created through this component's own object factory, so it
            // resolves names and types in the same store as the caller.
            GNVActionComponent comp = (GNVActionComponent)
                getComponent().getGNVXObjectFactory().createXObjectByName(name, type);
            // Clear the new component's exports before copying, so it sees exactly this
            // component's current exports and nothing left over from an earlier run.
            comp.clearExportValues();
            Object value;
            String[] keys;
            // Every export key is copied, in the order the key array gives, so script state shared
            // by exportObject carries into the called component.
            keys = getExportKeys();
            for (int i=0; i<keys.length; i++)
            {
                value = getExportValue(keys[i]);
                comp.exportObject(keys[i], value);
            }
            // Each document lands at the input slot matching its position in the array:
            // documents[0] goes to input 0, documents[1] to input 1, and so on. An empty array
            // sets no inputs.
            for (int pos=0; pos<documents.length; pos++)
            {
                GNVESXMLDocument doc = documents[pos];
                comp.setInputDoc(pos,doc.getXMLDocument().getDocument());
            }
            comp.execute();
       
            Document doc = comp.getOutputDoc();
            // The DOM output is wrapped directly as a script XML document, in the same way as
            // getOutputDoc does.
            return new GNVESXMLDocument(getEvaluator(), doc);
        }
        catch(GNVException ge){
            throw new EcmaScriptException(ge.getMessage(),ge);
        }
    }

    /**
     * Method doIndirectCall.
     * All calls are delegated to the parent's doIndirectCall, except
     * executeComponent
     * @param es
     * @param operation
     * @param args
     * @return ESValue generic ecma script object
     * @throws EcmaScriptException
     */
    public ESValue doIndirectCall(
        Evaluator es,
        String operation,
        ESValue[] args)
    throws EcmaScriptException, NoSuchMethodException 
    {
        Object value = null;
        ESValue esvalue = null;

        /**
         * Handle executeComponent
         */
        if (operation.equals("executeComponent")) 
        {
            // Scripts must pass a name, a type and at least one document, so three is the minimum.
            // With five arguments, the docs array holds args[2] to args[4], which is three
            // documents.
            if (args.length >= 3) 
            {
                String name = args[0].toString();
                String type = args[1].toString();
                GNVESXMLDocument [] docs;
                docs = new GNVESXMLDocument[args.length-2];
                
                for (int i=0; i<args.length-2; i++)
                {
                    // Only wrapped XML documents are accepted, and the first argument of any other
                    // kind aborts the whole call before anything executes.
                    if (args[i+2] instanceof GNVESXMLDocument)
                    {
                        docs[i] = (GNVESXMLDocument)args[i+2];
                    }
                    else
                        throw new EcmaScriptException("Invalid arguments passed to executeComponent");
                }
                esvalue = this.executeComponent(name, type, docs);

            } 
            else 
                throw new EcmaScriptException(
                    "Too few arguments. Expected atleast 3 to function call executeComponent");
        }
        else
        {
            /**
             * Delegate method call to super
             */
            esvalue = super.doIndirectCall(es, operation, args);
        }

        return esvalue;
    }


    /**
     * exportObject
     * 
     * Export an object by key.
     * 
     * @param theKey Key that will be associated with the object.
     * @param theObj Object to export.
     */
    public void exportObject(String theKey, Object theObj)
    {
        mActionComponent.exportObject(theKey, theObj);
    }

    /**
     * getExportKeys
     * 
     * Get all export keys
     * 
     * @return String[] array of keys.
     */
    public String[] getExportKeys()
    { 
        return mActionComponent.getExportKeys();
    }

    /**
     * getExportValue
     * 
     * Get an export value.
     * 
     * @param key Key of associated object.
     * 
     * @return value object associated with key
     */
    public Object getExportValue(String key)
    { 
        return mActionComponent.getExportValue(key);
    }

    /**
     * getName
     * 
     * The name of the component
     * 
     * @return String name of component
     */
    public String getName()
    {
        return this.getComponent().getName();
    }

    /**
     * putSessionValue
     * 
     * Put a session value in the session object.
     * 
     * @param theName name of the object to put in the session mapping
     * @param theValue value of the object to put in the session mapping
     */
    public void putSessionValue(String theName, Object theValue)
    throws GNVSessionNotAvailable
    {
        // Session access goes through the framework factory reached from the object factory. Each
        // of these calls can throw GNVSessionNotAvailable when no session is bound.
        this.getGNVXObjectFactory().getFrameworkFactory().putSessionValue(theName,theValue);
    }

    /**
     * getSessionValue
     * 
     * Get a session value.
     * 
     * @param theName name of the object in the session mapping
     * @return Object object matching name
     */
    public Object getSessionValue(String theName)
    throws GNVSessionNotAvailable
    {
        return this.getGNVXObjectFactory().getFrameworkFactory().getSessionValue(theName);
    }

    /**
     * removeSessionValue
     * 
     * Remove a session value 
     * 
     * @param theName name of the object in the session mapping
     */
    public void removeSessionValue(String theName)
    throws GNVSessionNotAvailable
    {
        this.getGNVXObjectFactory().getFrameworkFactory().removeSessionValue(theName);
    }

    /**
     * getSessionKeys
     * 
     * get an array of all the session keys
     *
     * @return String[] String containing session key names
     */
    public String[] getSessionKeys()
    throws GNVSessionNotAvailable
    {
        return this.getGNVXObjectFactory().getFrameworkFactory().getSessionKeys();
    }

    /**
     * getXpathKeyInfo
     * 
     * Get the document id info needed for xpath table
     * 
     * @param doc XML document
     * 
     * @return String key information
     */
    public String getXpathKeyInfo(Document doc)
    {
        StringBuffer key = new StringBuffer();
        Enumeration e = mActionComponent.getXMLDocuments();
        GNVXMLDocument gnv_doc;

        // The loop does not stop at the first match, so if the same DOM document is registered
        // more than once, its key parts are appended once for each match. When nothing matches,
        // the result is an empty string.
        while (e.hasMoreElements())
        {
            gnv_doc = (GNVXMLDocument) e.nextElement();
            // Matching uses reference identity, not DOM equality, so only the exact Document
            // instance held by the component counts.
            if (gnv_doc.getDocument() == doc)
            {
                // The key joins template name, XML category, component type name, component name
                // and store initial context with no separators, in that order. Changing the order
                // changes every key.
                key.append(gnv_doc.getTemplateName());
                key.append(gnv_doc.getXMLCategory());
                key.append(mActionComponent.getTypeName());
                key.append(mActionComponent.getName());
                key.append(mActionComponent.getGNVXObjectFactory().
                    getXObjectStoreDriver().getInitialContext());
            }
        }
        return key.toString();
    }

    /**
     * getXMLDocument
     * 
     * Get the XML document 
     * 
     * @param doc document
     * 
     * @return GNVXMLDocument XML document, or null if not found
     */
    public GNVXMLDocument getXMLDocument(Document doc)
    {
        Enumeration enumeration;
        enumeration = mActionComponent.getXMLDocuments();
        while (enumeration.hasMoreElements())
        {
            GNVXMLDocument gnvDoc = (GNVXMLDocument)enumeration.nextElement();
            // The match uses identity, as in getXpathKeyInfo, and the first registered wrapper
            // found is returned.
            if (gnvDoc.getDocument() == doc)
            {
                return gnvDoc;
            }
        }
        return null;
    }


    /**
     * encrypt
     * 
     * Encrypts the given text
     * 
     * @param strText text to encrypt
     * @param strSSLCert certificate
     * 
     * @return Encrypted string.
     * @throws Exception
     */
    public static String encrypt(String strText, String strSSLCert ) 
    throws Exception
    {
        return HTTPConnection.encrypt(strText, strSSLCert);
    }

    /**
     * decrypt
     * 
     * Decrypts the given text
     * 
     * @param strText Text to decrypt.
     * @param strSSLCert certificate
     * 
     * @return Decrypted text string.
     * @throws Exception
     */
    public static String decrypt(String strText, String strSSLCert ) 
    throws Exception 
    {
        return HTTPConnection.decrypt(strText, strSSLCert);
    }


    /**
     * getTcpTraceOption
     * 
     * Get TCP trace option
     * 
     * @return String tcp trace option
     */
    public String getTcpTraceOption() 
    {
        return GNVBaseFrameworkFactory.getTcpTraceOption();
    }

    /**
     * setTcpTraceOption
     * 
     * Set TCP trace option
     * 
     * @param value tcp trace option
     */
    public void setTcpTraceOption(String value) 
    {
        GNVBaseFrameworkFactory.setTcpTraceOption(value);
    }


    /**
     * getTcpTraceDirectory
     * 
     * Get TCP trace directory
     * 
     * @return String tcp trace directory
     */
    public String getTcpTraceDirectory() 
    {
        return GNVBaseFrameworkFactory.getTcpTraceDirectory();
    }

    /**
     * setTcpTraceDirectory
     * 
     * Set TCP trace directory
     * 
     * @param value tcp trace directory
     */
    public void setTcpTraceDirectory(String value) 
    {
        GNVBaseFrameworkFactory.setTcpTraceDirectory(value);
    }


    /**
     * Turn on validation by schema location
     */
    public void setValidationViaSchemaLocation(boolean f)
    {
        mActionComponent.setValidationViaSchemaLocation(f);
    }

    /**
     * is validation by schema location enabled
     */
    public boolean getValidationViaSchemaLocation()
    {
        return mActionComponent.getValidationViaSchemaLocation();
    }
}
