package com.syrorio.b2b.rt;

import com.syrorio.b2b.rt.xmlparser.GNVXMLFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class GNVXSLResource extends GNVXMLResource
{
	/**
	 * The default target namespace attribute name.
	 */
	public static final String TARGET_NS_ATTR_NAME = "targetNamespace";
	/**
	 * Minor version reported by getMinorVersionNumber for XSL resources.
	 */
	private static final int CURRENT_XslResource_VERSION_NUMBER = 1;

	private String msTargetNameSpace = null;

	/**
	 * Prefix of the comment node that carries the object name; removeAddedObjectNameComment reads
	 * the name from the text after it.
	 */
	public static String XSL_OBJECT_NAME = "Xsl Resource Object Name: "; 
	/**
	 * The constructor without a title uses GNVXObjectFactory.UNTITLED.
	 *
	 * @param poParent The GNVXObjectFactory that holds the XSL resource.
	 * @param psName The name of the XSL resource.
	 */
	public GNVXSLResource(GNVXObjectFactory poParent, String psName)
	{
		this(poParent, psName, GNVXObjectFactory.UNTITLED);
	}

	/**
	 * The constructor with a title.
	 *
	 * @param poParent The GNVXObjectFactory that holds the XSL resource.
	 * @param psName The name of the XSL resource.
	 * @param psTitle The title passed on to the XML resource.
	 */
	public GNVXSLResource(GNVXObjectFactory poParent, String psName, String psTitle)
	{
		super(poParent, psName, psTitle);

		// Replaces the document made by the superclass constructor with one of type "xsl".
		mXMLDoc = new GNVXMLDocument(getGNVXObjectFactory(),
			"xsl",
			"{System}",
			"{ANY}", "any.xml");
	}

	/**
	 * Get the target namespace of the XSL resource.
	 *
	 * @return The target namespace of the XSL resource.
	 */
	public String getTargetNameSpace() { return msTargetNameSpace; }
	
	/**
	 * Sets the target namespace of the XSL resource.
	 *
	 * @param psTs The target namespace of the XSL resource.
	 */
	public void setTargetNameSpace(String psTs)
	{ 
		msTargetNameSpace = psTs;
	}

	/**
	 * Return the minor version for XSL resources
	 * 
	 * @return 1
	 */
	protected int getMinorVersionNumber()
	{
		return CURRENT_XslResource_VERSION_NUMBER;
	}

	/**
	 * Builds a stylesheet with html output and one template for "/" whose body prints the string
	 * value of the matched node between two rules.
	 */
	public void createEmpty()
	{
		Document oDocXSL = GNVXMLFactory.createDocument();

		Element oElXSL = oDocXSL.createElement("xsl:stylesheet");
		oDocXSL.appendChild(oElXSL);
		oElXSL.setAttribute("version", GNVXMLDocument.DefaultVersion);
		oElXSL.setAttribute("xmlns:xsl", "http://www.w3.org/1999/XSL/Transform");

		Element oElXSLOutput = oDocXSL.createElement("xsl:output");
		oElXSLOutput.setAttribute("indent", "yes");
		oElXSLOutput.setAttribute("omit-xml-declaration", "yes");
		oElXSLOutput.setAttribute("method", "html");
		oElXSL.appendChild(oElXSLOutput);

		Element oElXSLRoot = oDocXSL.createElement("xsl:template");
		oElXSLRoot.setAttribute("match", "/");
		Node oNode = oDocXSL.createElement("html");
		oElXSLRoot.appendChild(oNode);

		Element oElHead = oDocXSL.createElement("head");
		Element oElBody = oDocXSL.createElement("body");
		oNode.appendChild(oElHead);
		oNode.appendChild(oElBody);

		// Add nodes to head and body, using the GNVBase utility
		GNVBase.createSubElement(oElHead, "title", "Your title goes here");
		GNVBase.createSubElement(oElBody, "h2", "Here is your data");
		GNVBase.createSubElement(oElBody, "hr");

		Element oElValueOf = oDocXSL.createElement("xsl:value-of");
		oElValueOf.setAttribute("select", ".");
		oElBody.appendChild(oElValueOf);
		GNVBase.createSubElement(oElBody, "hr");

		// The template is appended only after its contents are built, so it comes after xsl:output
		// in the stylesheet.
		oElXSL.appendChild(oElXSLRoot);

		mXMLDoc.setDocument(oDocXSL);
	}

	// Removes the object name comment from the document, taking the name from it
	public void removeAddedObjectNameComment()
	{
		String sObjectName = null;
		NodeList nl = getXMLDocument().getDocument().getChildNodes();
		for (int i = 0; i < nl.getLength(); i++)
		{
			// Matches the prefix anywhere in the comment, but the name is taken as the text after
			// the prefix's length, so text before the prefix would be cut wrongly.
			if (nl.item(i).getNodeType() == nl.item(i).COMMENT_NODE &&
				nl.item(i).getNodeValue().indexOf(XSL_OBJECT_NAME) >= 0)
			{
				sObjectName = nl.item(i).getNodeValue().substring(
					XSL_OBJECT_NAME.length());
				setName(sObjectName);
				// Removing a child shrinks the live NodeList, so the node after a removed comment
				// is not checked in this pass.
				getXMLDocument().getDocument().removeChild(nl.item(i));
			}
		}
	}

	/**
	 * Init the GNVXSLResource using a Document.
	 * 
	 * @param poDocument The XSL Document representing the XSL resource.	
	 */
	public boolean initXSLXObjectFromXMLDoc(Document poDocument)
	{
		// Returns false when the root is not xsl:stylesheet or when reading fails; the exception
		// is only printed.
		boolean bResult = false;
		Element oElXSLRoot = poDocument.getDocumentElement();
 
		try
		{
			// Only the literal prefixed name "xsl:stylesheet" is accepted; another prefix for the
			// same namespace is rejected.
			if(oElXSLRoot.getNodeName().equals("xsl:stylesheet"))
			{     
				this.setDocument(poDocument);
				this.readFromDOM(oElXSLRoot);
				bResult = true;
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return bResult;
	}
}
