package com.syrorio.b2b.ee.edi.rt.converter.edixml;

import FESI.Interpreter.Evaluator;

import com.syrorio.b2b.ee.edi.rt.GNVEDIParserException;
import com.syrorio.b2b.ee.edi.rt.converter.DOMToolz;
import com.syrorio.b2b.ee.edi.rt.converter.IGNVEDIInterchangeHandler;
import com.syrorio.b2b.ee.edi.rt.converter.LogicalTester;
import com.syrorio.b2b.ee.edi.rt.converter.Tags;
import com.syrorio.b2b.ee.edi.rt.filter.GNVEDIConfigurableFilterWriter;
import com.syrorio.b2b.rt.GNVConfig;
import com.syrorio.b2b.rt.GNVXObject;
import com.syrorio.b2b.rt.GNVXObjectFactory;

import java.io.CharArrayWriter;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Parses EDI data into an XML document as described by an EDIXML
 * description element.
 */
public class GNVEDIXMLConverter {
    protected boolean mbDebug = false;
    protected Evaluator mEvaluator = null;
    protected GNVConfig mConfig = null;
	
	protected GNVXObject mActionComponent = null;

    public GNVEDIXMLConverter(GNVXObject parent) {
        mActionComponent = parent;
    }

    /**
     * Handler object registered by parent, should implement methods for handling X12
     * interchange
     * 
     */
    public Document start(
        String data,
        Element desc,
        // Element object is edi.xml element
        Element runtime,
        // Element attached for runtime, optional
        IGNVEDIInterchangeHandler handler,
        Properties pr,
        boolean enableNFmtVal
    ) throws Exception {
		// Perform logical tests for naming and expressions
		
		if (GNVXObjectFactory.isRuntime()) {
		} else {
			// Logical tests on names and expressions run only outside runtime mode.
			LogicalTester lt = new LogicalTester();
			lt.performLogicalTest(desc);
		}
	
        // Start up a new config if we need one
        if (mConfig == null) {
            // A config is created only once per converter and reused on later calls; debug output
            // is on only at log level 1.
            mConfig = new GNVConfig(false);
        }

        mbDebug = mConfig.getLogLevel() == 1;

		// Handle SAP and HL7 cases
		if (desc.getAttribute("standard").startsWith("SAP")) {
			pr = new Properties();
			pr.put("\r", "");
		}
		else if (desc.getAttribute("standard").startsWith("HL7")) {
			pr = new Properties();
			pr.put("\n", "");
		}

		// Apply optional properties
		if (pr != null && pr.size() > 0) {
	        CharArrayWriter cw = new CharArrayWriter();
	        GNVEDIConfigurableFilterWriter ffw = new GNVEDIConfigurableFilterWriter(cw, pr);
	        ffw.write(data);
	        data = cw.toString();
		}

        Hashtable delims = null;
        Hashtable escapes = null;
		
        // With a runtime element the references carry empty values to be filled by the handler;
        // otherwise defaults come from the description. Both may be null when nothing is
        // referenced.
        if (runtime != null) {
            delims = createRuntimeDelimiterReference(desc, runtime);
            // The handler receives and may return null, since the create methods return null for
            // an empty result.
            delims = handler.updateDelimiterReference(delims);
            escapes = createRuntimeEscapeReference(desc, runtime);
            escapes = handler.updateDelimiterReference(escapes);
        } else {
            delims = createDelimiterReference(desc);
            delims = handler.updateDelimiterReference(delims);
            escapes = createEscapeReference(desc);
            escapes = handler.updateDelimiterReference(escapes);
        }

		// apply param specified in conversion
        GNVEDIParser g2x = new GNVEDIParser(mActionComponent, desc, data, delims, escapes);
		g2x.setApplyNumericFormat(enableNFmtVal);

        g2x.setDebug(mbDebug);

        /*
         * Possibly parse the data in one chunk or in chunks to make
         * the output document smaller if called upon...
         */
        if (runtime != null && desc.getAttribute("split").equals("true")) {
             g2x.parseChunked();
        } else {
             g2x.parseWhole();
        }
        /*
         * Post process the document to remove hidden elements and internal
         * attributes
         */
        Vector deleteList = new Vector();

        // Hidden elements are collected first and removed afterwards because removing them during
        // the recursive walk would shift the live child NodeLists being indexed.
        removeAttributes(deleteList, g2x.getDocument().getDocumentElement());

        for (Enumeration e = deleteList.elements(); e.hasMoreElements();) {
             Element dElement = (Element) e.nextElement();

             dElement.getParentNode().removeChild(dElement);
        }

        /*
         * Return the document.
         */
        return g2x.getDocument();
    }
    /*
     * 
     * Method createEscapeReference creates a hashtable which contains
     * the reference to the escape character and its search value...used for
     * overrides so it can be changed at runtime 
     * 
     */
    public Hashtable createEscapeReference(Element desc)
         throws GNVEDIParserException {

        // An empty escape setting means no escape table at all, not an empty one.
        if (Tags.getEscape(desc).length() == 0) {
             return null;
        }

        Hashtable result = new Hashtable(1);

        // Without a reference the escape is stored under the fixed key $ESCAPE; with one, the
        // referenced key holds its default value so it can be overridden.
        if (!Tags.hasEscapeReference(desc)) {
             result.put("$ESCAPE", Tags.getEscape(desc));
        } else {
             String key = Tags.getEscapeReference(desc);
             String val = DOMToolz.getDefaultValue(desc, key, desc);
             result.put(key, val);
        }

        return result;
    }
    /*
     * 
     * Method createDelimiterReference creates a hashtable which contains
     * references to delimeters and their search values...used for
     * delimiter level overrides so they can be changed at runtime 
     * 
     */
    public Hashtable createDelimiterReference(Element desc)
         throws GNVEDIParserException {

        Hashtable result = new Hashtable();

        searchDelimiterReferences(desc, desc.getChildNodes(), result);

        if (mbDebug) {
             Object k;

             for (Enumeration e = result.keys(); e.hasMoreElements();) {
                  k = e.nextElement();
                  System.out
                       .println("KEY=" + k + " VALUE = " + result.get(k));
             }
        }

        // Returns null rather than an empty table when no element declares a delimiter reference.
        return (result.size() > 0 ? result : null);
    }
    /*
     * 
     * Method createRuntimeEscapeReference creates a hashtable which contains
     * the reference to the escape character, with an empty value when the
     * escape is referenced, so it can be filled in at runtime 
     * 
     */
    public Hashtable createRuntimeEscapeReference(
        Element desc,
        Element runtime)
        throws GNVEDIParserException {

        if (Tags.getEscape(desc).length() == 0) {
             return null;
        }

        Hashtable result = new Hashtable(1);

        if (!Tags.hasEscapeReference(desc)) {
             result.put("$ESCAPE", Tags.getEscape(desc));
        } else {
             // At runtime the referenced escape starts empty and must be supplied by the handler.
             result.put(Tags.getEscapeReference(desc), "");
        }

        return result;
    }
    /*
     * 
     * Method createRuntimeDelimiterReference creates a hashtable which contains
     * references to delimeters with empty values...used for
     * delimiter level overrides so they can be changed at runtime 
     * 
     */
    public Hashtable createRuntimeDelimiterReference(
        Element desc,
        Element runtime)
        throws GNVEDIParserException {

        Hashtable result = new Hashtable();

        searchRuntimeDelimiterReferences(runtime, desc.getChildNodes(), result);

        if (mbDebug) {
             Object k;

             for (Enumeration e = result.keys(); e.hasMoreElements();) {
                  k = e.nextElement();
                  System.out
                       .println("KEY=" + k + " VALUE = " + result.get(k));
             }
        }

        return (result.size() > 0 ? result : null);
    }
    /**
     * Recursively collects delimiter references with their default values.
     */
    protected void searchDelimiterReferences(
        Element parent,
        NodeList nodes,
        Hashtable result)
        throws GNVEDIParserException {
        Element e1;
        for (int i = 0; i < nodes.getLength(); i++) {
             Node node = nodes.item(i);

             if (node.getNodeType() != Node.ELEMENT_NODE) {
                  continue;
             }
             e1 = (Element) node;
             // A reference declared on several elements keeps only the last default found in
             // document order, since later puts overwrite earlier ones.
             if (Tags.hasDelimiterReference(e1)) {
                  result.put(
                       Tags.getDelimiterReference(e1),
                       DOMToolz.getDefaultValue(
                            parent,
                            Tags.getDelimiterReference(e1),
                            e1));
             }
             // Recurses into every element, so references nested at any depth are collected;
             // parent stays the top description element for default lookups.
             searchDelimiterReferences(
                  parent,
                  e1.getChildNodes(),
                  result);
        }
    }
    /**
     * Recursively collects delimiter references with empty values.
     */
    protected void searchRuntimeDelimiterReferences(
        Element parent,
        NodeList nodes,
        Hashtable result)
        throws GNVEDIParserException {
        Element e1;
        for (int i = 0; i < nodes.getLength(); i++) {
             Node node = nodes.item(i);

             if (node.getNodeType() != Node.ELEMENT_NODE) {
                  continue;
             }
             e1 = (Element) node;
             if (Tags.hasDelimiterReference(e1)) {
                  result.put(Tags.getDelimiterReference(e1), "");
             }
             // Here parent is the runtime element, passed down unchanged though only the
             // description tree is walked.
             searchRuntimeDelimiterReferences(
                  parent,
                  e1.getChildNodes(),
                  result);
        }
    }
    /**
     * Strips internal attributes and collects hidden elements for removal.
     */
    protected void removeAttributes(Vector deleteList, Element e) {
        // A hidden element is removed with its whole subtree, so its children are not visited.
        if (Tags.getHideElement(e)) {
             deleteList.addElement(e);
             return;
        }

        // Remove the internal attribute
        e.removeAttribute("__INTERNAL_ELEMENT_TYPE__");

        NodeList l1 = e.getChildNodes();

        for (int i = 0; i < l1.getLength(); i++) {
             Node n1 = l1.item(i);

             if (n1.getNodeType() == Node.ELEMENT_NODE) {
                  removeAttributes(deleteList, (Element) n1);
             }
        }

    }
}
