/*
 * Wraps an action component for scripts running under Rhino. Most methods pass straight through to
 * the wrapped component, or to the framework factory reached through its object factory. Methods
 * that return documents wrap them in script document objects built with the stored scope.
 * executeComponent runs another component by name after copying this component's exports and the
 * given documents into it. Other helpers find document records by identity, set up an ERROR fault
 * object, and expose session values, locale parts, trace settings and static encryption routines.
 */
package com.syrorio.b2b.rt.js.rhinobinding;

import org.mozilla.javascript.NativeJavaObject;
import org.mozilla.javascript.Scriptable;
import com.syrorio.b2b.ee.httpclient.HTTPConnection;
import com.syrorio.b2b.rt.GNVActionComponent;
import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.GNVFault;
import com.syrorio.b2b.rt.GNVSessionNotAvailable;
import com.syrorio.b2b.rt.GNVXMLDocument;
import com.syrorio.b2b.rt.GNVXObjectFactory;
import com.syrorio.b2b.rt.action.GNVBaseAction;
import com.syrorio.b2b.rt.action.GNVThrowErrorAction;
import com.syrorio.b2b.rt.action.IGNVGemAction;
import com.syrorio.b2b.rt.factory.GNVBaseFrameworkFactory;
import com.syrorio.b2b.rt.js.IGNVXPathContext;

import java.util.Enumeration;
import java.util.Locale;

import org.w3c.dom.Document;

public 	class GNVRhinoActionComponent {
	private GNVActionComponent mActionComponent = null;
	/**
	 * Scope given to every document wrapper this class returns, so those wrappers live in the same
	 * script scope.
	 */
	private Scriptable mScope = null;
			
	public GNVRhinoActionComponent(Scriptable aScope, GNVActionComponent aActionComponent) {
		super();
		mActionComponent = aActionComponent;
		mScope = aScope;
	}
	
	public GNVActionComponent getComponent() {
		return mActionComponent;
	}
		
	/**
	 * Both arguments are turned into strings first, so script values of any type can name the
	 * value and the code table.
	 */
	public String evalCodeTableMap(Object value, Object aTable) throws GNVException
	{
		String sValue = GNVRhinoNode.convertObjectToString(value);
		String sTable = GNVRhinoNode.convertObjectToString(aTable);
		return mActionComponent.evalCodeTableMap(sValue, sTable);
	}
	
	public IGNVXPathContext getXPathContext() {
		return mActionComponent.getXPathContext();
	}
	
	public Object getJaxenFuncHandler() {
		return mActionComponent.getJaxenFuncHandler();
	}
	
	public Object getXalanFuncHandler() {
		return mActionComponent.getXalanFuncHandler();
	}
	
	public void setXPathContext(IGNVXPathContext aContext) {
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
	
	public void setInputDoc(int aIndex, Document aDoc, String aEncoding) {
		mActionComponent.setInputDoc(aIndex, aDoc, aEncoding);
	}
	
	public void setOutputDoc(Document aDoc) {
		mActionComponent.setOutputDoc(aDoc);
	}
	
	public void execute() throws GNVException {
		mActionComponent.execute();
	}
	
	/**
	 * Each call builds a new wrapper, so two calls for the same name return distinct wrapper
	 * objects.
	 */
	public GNVRhinoXMLDocument findOrCreateDocument(String aName, boolean aCreateIt) {
		GNVXMLDocument xmlDoc = mActionComponent.findOrCreateDocument(aName, aCreateIt);
		return new GNVRhinoXMLDocument(mScope, xmlDoc);
	}

	public GNVBaseAction findActionByID(Object aActionID) throws GNVException {
		return mActionComponent.findActionByID(aActionID);
	}

	public GNVRhinoXMLDocument getOutputDoc() {
		Document doc = mActionComponent.getOutputDoc();
		return new GNVRhinoXMLDocument(mScope, doc);
	}

	/**
	 * Turning this wrapper into text always throws and names the component, so string
	 * concatenation in a script fails instead of yielding text.
	 */
	public String toString() {
		throw new RuntimeException("Can't call toString on this " + mActionComponent.getName());
	}

	public void sendMail(String aMailAddress, String aCcMailAddress, String aBccMailAddress, String aSubject, String aMessage, String aMailServer) throws GNVException {
		mActionComponent.sendMail(aMailAddress, aCcMailAddress, aBccMailAddress, aSubject, aMessage, aMailServer);
	}

	public GNVRhinoXMLDocument executeComponent(String aComponentName, 
												String aComponentType, 
												GNVRhinoXMLDocument[] aDocuments) throws GNVException {
		// The cast requires the factory to return an action component for this name and type.
		GNVActionComponent component = (GNVActionComponent)getComponent().getGNVXObjectFactory().createXObjectByName(aComponentName, aComponentType);
		// Clearing before copying means the called component starts from this component's current
		// exports and not from any left over in it.
		component.clearExportValues();
		Object value = null;
		String keyNames[] = getExportKeys();
		for (int x = 0; x < keyNames.length; x++) {
			value = getExportValue(keyNames[x]);
			component.exportObject(keyNames[x], value);
		}
		
		// Documents are numbered by array position, so the first argument becomes input 0; an
		// empty array sets no inputs.
		for (int y = 0; y < aDocuments.length; y++) {
			component.setInputDoc(y, aDocuments[y].getXMLDocument().getDocument(), 
									  aDocuments[y].getXMLDocument().getEncoding());
		}
		component.execute();
		
		// The output is normalized into a script value in this scope, and the cast requires that
		// value to be a document wrapper.
		return (GNVRhinoXMLDocument)GNVRhinoWrapper.normalizeValue(component.getOutputDoc(), mScope);
	}

	public void exportObject(String aName, Object aExportObject) {
		mActionComponent.exportObject(aName, aExportObject);
	}
	
	public String[] getExportKeys() {
		return mActionComponent.getExportKeys();
	}
	
	public Object getExportValue(String aName) {
		return mActionComponent.getExportValue(aName);
	}
	
	public String getName() {
		return getComponent().getName();
	}

	/**
	 * Session access goes through the framework factory of this component's object factory and can
	 * throw GNVSessionNotAvailable.
	 */
	public void putSessionValue(String aKey, Object aValue) throws GNVSessionNotAvailable {
		getGNVXObjectFactory().getFrameworkFactory().putSessionValue(aKey, aValue);
	}
	 
	public Object getSessionValue(String aKey) throws GNVSessionNotAvailable {
		return getGNVXObjectFactory().getFrameworkFactory().getSessionValue(aKey);
	}
	
	public void removeSessionValue(String aKey) throws GNVSessionNotAvailable {
		getGNVXObjectFactory().getFrameworkFactory().removeSessionValue(aKey);
	}

	public String[] getSessionKeys() throws GNVSessionNotAvailable {
		return getGNVXObjectFactory().getFrameworkFactory().getSessionKeys();
	}
	
	/**
	 * For each record whose DOM is the same object as aDocument, appends template name, category,
	 * component type, component name and the store driver's initial context with no separators;
	 * returns an empty string when nothing matches.
	 */
	public String getXpathKeyInfo(Document aDocument) {
		Enumeration aEnum = mActionComponent.getXMLDocuments();
		GNVXMLDocument curDoc = null;
		StringBuffer keyInfo = new StringBuffer();
		while (aEnum.hasMoreElements()) {
			curDoc = (GNVXMLDocument)aEnum.nextElement();
			// Matching is by reference, so an equal but separate DOM is not found.
			if (curDoc.getDocument() == aDocument) {
				keyInfo.append(curDoc.getTemplateName());
				keyInfo.append(curDoc.getXMLCategory());
				keyInfo.append(mActionComponent.getTypeName());
				keyInfo.append(mActionComponent.getName());
				keyInfo.append(mActionComponent.getGNVXObjectFactory().getXObjectStoreDriver().getInitialContext());
			}
		}
		return keyInfo.toString();
	}
	
	/**
	 * Returns the first record holding this exact DOM instance, or null when there is none.
	 */
	public GNVXMLDocument getXMLDocument(Document aDocument) {
		Enumeration aEnum = mActionComponent.getXMLDocuments();
		GNVXMLDocument curDoc = null;
		while (aEnum.hasMoreElements()) {
			curDoc = (GNVXMLDocument)aEnum.nextElement();
			if (curDoc.getDocument() == aDocument) {
				return curDoc;
			}
		}
		return null;
	}

	/**
	 * Static, so it uses no component state; key handling is left entirely to HTTPConnection.
	 */
	public static String encrypt(String content, String key) throws Exception {
		return HTTPConnection.encrypt(content, key);
	}
	
	public static String decrypt(String content, String key) throws Exception {
		return HTTPConnection.decrypt(content, key);
	}

	/**
	 * Trace settings are static on the framework factory, so changing them here affects every
	 * component, not only this one.
	 */
	public String getTcpTraceOption() {
		return GNVBaseFrameworkFactory.getTcpTraceOption();
	}
	
	public void setTcpTraceOption(String value) {
		GNVBaseFrameworkFactory.setTcpTraceOption(value);
	}
	
	public String getTcpTraceDirectory() {
		return GNVBaseFrameworkFactory.getTcpTraceDirectory();
	}
	
	public void setTcpTraceDirectory(String value) {
		GNVBaseFrameworkFactory.setTcpTraceDirectory(value);
	}

	public void setValidationViaSchemaLocation(boolean aValue) {
		mActionComponent.setValidationViaSchemaLocation(aValue);
	}
	
	public boolean getValidationViaSchemaLocation() {
		return mActionComponent.getValidationViaSchemaLocation();
	}

	/**
	 * GNVFault class, loaded on the first fault set up and reused afterwards.
	 */
	static Class gnvFaultClass;

	/**
	 * 	When this function is used to setup a fault action, a new Fault object (ERROR)
	 * 	is created and becomes available as a property on the component.
	 */	
	public void setFault(IGNVGemAction aAction) {
		// Actions of any other type are ignored.
		if (aAction instanceof GNVThrowErrorAction) {
			GNVThrowErrorAction throwAction = (GNVThrowErrorAction)aAction;
			try {
				// First Create a new Fault Instance
				GNVFault currentFault = throwAction.createNewFault();
				Scriptable scope = mActionComponent.getScriptScope();
				// The fault is wrapped in the component's script scope as a GNVFault, so scripts
				// see that class's members.
				NativeJavaObject njo = new NativeJavaObject(scope, currentFault, (gnvFaultClass == null) ? (gnvFaultClass = classForName("com.syrorio.b2b.rt.GNVFault")) : gnvFaultClass);
				getComponent().registerObject("ERROR", njo);
			} catch (GNVException ge) {
				// A failure is only printed, and no ERROR object is registered in that case.
				System.out.println("Error setting a fault. " + ge.toString());
			}
		}
	}

	public String getSessionLanguage() {
		// Only the language part is returned; a locale of English in Canada gives "en".
		Locale loc = getGNVXObjectFactory().getFrameworkFactory().getSessionUserLocale();
		return loc.getLanguage();
	}
	
	public String getSessionCountry() {
 		Locale loc = getGNVXObjectFactory().getFrameworkFactory().getSessionUserLocale();
 		// Only the country part is returned; for English in Canada this gives "CA".
 		return loc.getCountry();
	}
	
	/**
	 * Turns a missing class into the unchecked NoClassDefFoundError, so callers need no checked
	 * exception handling.
	 */
	static Class classForName(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
