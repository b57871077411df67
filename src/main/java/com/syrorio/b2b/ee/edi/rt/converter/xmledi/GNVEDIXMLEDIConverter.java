/*
 * Turns an XML message into EDI text and returns it as a string. start first normalizes the input
 * DOM and gives each element below the delimiter definition an actualDelimiter attribute. That
 * value comes from the runtime processing instructions when they are given, falling back to the
 * default definition if that lookup throws a GNVEDIParserException, and from the default
 * definition otherwise. It then checks the definition, merges definition and input with a
 * GNVEDITreeParser built from either the component or the evaluator, and writes the merged tree
 * through a GNVEDIFormatWriter into an in-memory buffer, optionally passing it through a character
 * filter first.
 */
package com.syrorio.b2b.ee.edi.rt.converter.xmledi;

import FESI.Interpreter.Evaluator;

import com.syrorio.b2b.ee.edi.rt.GNVEDIParserException;
import com.syrorio.b2b.ee.edi.rt.converter.DOMToolz;
import com.syrorio.b2b.ee.edi.rt.converter.IGNVEDIInterchangeHandler;
import com.syrorio.b2b.ee.edi.rt.converter.LogicalTester;
import com.syrorio.b2b.ee.edi.rt.converter.Tags;
import com.syrorio.b2b.ee.edi.rt.filter.GNVEDIConfigurableFilterWriter;
import com.syrorio.b2b.rt.GNVActionComponent;
import com.syrorio.b2b.rt.GNVConfig;
import com.syrorio.b2b.rt.GNVXObject;
import org.apache.xerces.dom.ElementImpl;

import java.io.CharArrayWriter;
import java.io.Writer;
import java.util.Properties;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class GNVEDIXMLEDIConverter
{
	/**
	 * Script evaluator, set only by the first constructor; the parser is built from it whenever
	 * the component path is not taken.
	 */
	protected Evaluator					mEvaluator	    = null;
	protected GNVConfig					mConfig			= null;
	/**
	 * Set only by the second constructor, so exactly one of mEvaluator and mComponent is filled by
	 * construction.
	 */
	protected GNVActionComponent		mComponent		= null;
	
	
	/**
	 * A null config is replaced by a fresh GNVConfig, so mConfig is non-null after either
	 * constructor and start can read its log level.
	 */
	public GNVEDIXMLEDIConverter(Evaluator evaluator, GNVConfig config)
	throws Exception
	{
		mConfig = (config == null) ? new GNVConfig(): config;
		mEvaluator = evaluator;
	}
    
    
	public GNVEDIXMLEDIConverter(GNVActionComponent component, GNVConfig config)
	throws Exception
	{
		mConfig = (config == null) ? new GNVConfig(): config;
		mComponent = component;
	}


    /**
     * Converts the XML input into EDI text using the given delimiter
     * definition and returns the result.
     */
    public String start(
        Element xmlInput,
        Element xmlDelimiterDefinition,
        Element xmlProcessingInstructions,
        Element xmlDefaultDelimiterDefinition,
        IGNVEDIInterchangeHandler delimiterHandler,
        Properties buildInFilters,
        boolean containsSegmentGroup,
        boolean padAlphanumericFields,
        boolean padNumericFields,
        boolean applyNumericFormat
    )
    throws Exception
    {
        // log level 1 means debug output
        boolean debug = ((mConfig.getLogLevel() == 1));
        GNVEDIFormatWriter writer = null;
        // All EDI output ends up here, directly or through the filter, and its contents are the
        // return value.
        CharArrayWriter internBuffer = new CharArrayWriter();
        Writer realWriter = null;
        
        // Check for the builtin filters
        if ((buildInFilters == null) || (buildInFilters.size() == 0))
        {
        	// With no filter properties the format writer writes straight into the buffer and
        	// characters pass unchanged.
        	realWriter = internBuffer;
        }
        else
        {
        	// Use a special FilterWriter implementation which can
        	// be configured.
        	realWriter = new GNVEDIConfigurableFilterWriter(
    				internBuffer, buildInFilters);
        }
        
        // Remove volatile nodes
        try { ((ElementImpl)xmlInput).normalize(); }
        catch (ClassCastException e){ xmlInput.normalize(); }

	    // Resolve DelimiterReferences
        if (xmlProcessingInstructions == null)
            resolveReferencedDelimiters(xmlDefaultDelimiterDefinition, xmlDelimiterDefinition.getChildNodes());
        else
        {
            try
            {
                // Looks each delimiterReference up in the processing instructions; an exception
                // here can come after some elements were already stamped.
                resolveReferencedDelimitersRuntime(xmlProcessingInstructions, xmlDelimiterDefinition.getChildNodes());
            }
            catch (GNVEDIParserException e)
            {
                // Redoes the whole walk against the default definition; since every element is
                // visited again, values stamped by the failed runtime pass are overwritten.
                resolveReferencedDelimiters(xmlDefaultDelimiterDefinition, xmlDelimiterDefinition.getChildNodes());
            }
        }
        // Runs only after delimiter resolution, so the definition it checks already carries
        // actualDelimiter attributes.
        LogicalTester tester = new LogicalTester();
        tester.performLogicalTest(xmlDelimiterDefinition);

	    GNVEDITreeParser parser = null;
        // Happens when the one argument that a constructor stored was itself null.
        if (mComponent == null && mEvaluator == null)
        {
        	throw new NullPointerException("EDI Component is null");
        }
		// The component is used only when Rhino evaluation is enabled; otherwise the evaluator is
		// used, even if a component was given.
		if (mComponent != null && GNVXObject.evaluateViaRhino())
		{
	        parser = new GNVEDITreeParser(mComponent);
		}
		else
		{
	        parser = new GNVEDITreeParser(mEvaluator);
		}
        
        
        // Parse the input
        parser.setDebug(debug);
        // The parser combines the delimiter definition with the input data; getMergedTree returns
        // the result that gets written.
        parser.parse(xmlDelimiterDefinition, xmlInput);
        Element tree = parser.getMergedTree();

        // At runtime let the content handler update the tree first
        if (xmlProcessingInstructions != null)
        {
            // Only on the runtime path, where delimiterHandler must be non-null; its content
            // handler may replace the merged tree before writing.
            tree = delimiterHandler.getContentHandler().updateTree(tree);
        }

        writer = new GNVEDIFormatWriter(realWriter); 

        writer.setDebug(debug);
        writer.setPadAlphanumeric(padAlphanumericFields);
        writer.setPadNumeric(padNumericFields);
        writer.setApplyNumericFormat(applyNumericFormat);
        writer.write(tree);
        // Closing before toString lets any text still held in the writer chain reach internBuffer.
        writer.close();
        
        return(internBuffer.toString());
    }


	/**
	 * recursively resolve the delimiters located in the delimiterReference Attibutes
	 * Search for the correct value in the xmlDelimeter definition
	 * Set the "real" delimiters in the attribute actualDelimiter
	 */
	protected void resolveReferencedDelimiters(Element xmlDelimiterDefinition, NodeList nodeList)
	throws GNVEDIParserException
	{
		// Depth-first walk: for each element node, a delimiterReference is resolved with
		// DOMToolz.getDefaultValue against the default definition, otherwise the element's own
		// delimiter from Tags is copied; then its children are visited. Non-element nodes and
		// anything beneath them are skipped.
		for (int nodeIx = 0; nodeIx < nodeList.getLength(); nodeIx ++)
		{
			if (nodeList.item(nodeIx).getNodeType() == Node.ELEMENT_NODE)
			{
				Element node = (Element) nodeList.item(nodeIx);
				if (Tags.hasDelimiterReference(node))
				{
					String xpath = Tags.getDelimiterReference(node);
					String delimiter = DOMToolz.getDefaultValue(xmlDelimiterDefinition, xpath, node);
					node.setAttribute("actualDelimiter", delimiter);
				}
				else
				{
					String delimiter = Tags.getDelimiter(node);
					node.setAttribute("actualDelimiter", delimiter);
				}
                resolveReferencedDelimiters(xmlDelimiterDefinition, node.getChildNodes());
			}
		}
	}

	/**
	 * recursively resolve the delimiters located in the delimiterReference Attibutes
	 * Search for the correct value in the xmlProcessingInstructions
	 * Set the "real" delimiters in the attribute actualDelimiter
	 */
	protected void resolveReferencedDelimitersRuntime(Element xmlProcessingInstructions, NodeList nodeList)
	throws GNVEDIParserException
	{
		// Same walk as resolveReferencedDelimiters, but references are resolved with
		// DOMToolz.getValue against the processing instructions; a GNVEDIParserException stops the
		// walk part way and propagates to start.
		for (int nodeIx = 0; nodeIx < nodeList.getLength(); nodeIx ++)
		{
			if (nodeList.item(nodeIx).getNodeType() == Node.ELEMENT_NODE)
			{
				Element node = (Element) nodeList.item(nodeIx);
				if (Tags.hasDelimiterReference(node))
				{
					String xpath = Tags.getDelimiterReference(node);
					String delimiter = DOMToolz.getValue(xmlProcessingInstructions, xpath, node);
					node.setAttribute("actualDelimiter", delimiter);
				}
				else
				{
					String delimiter = Tags.getDelimiter(node);
					node.setAttribute("actualDelimiter", delimiter);
				}
                resolveReferencedDelimitersRuntime(xmlProcessingInstructions, node.getChildNodes());
			}
		}
	}
}
