package com.syrorio.b2b.rt.schema;

import com.syrorio.b2b.rt.GNVXMLDocument;
import com.syrorio.b2b.rt.GNVXObjectFactory;
import com.syrorio.b2b.rt.xmlparser.GNVParser;

import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Hashtable;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/** The GNVQualifyingSchemaEntityResolver class resolves XML Schema external
	references and qualifies relative references in the resolved schemas
 *<p><b>Description:</b><br>
  This class rewrites relative include and import locations of a resolved
  schema as absolute URLs based on the schema's system id
 *</p>
 */

public class GNVQualifyingSchemaEntityResolver extends GNVSchemaEntityResolver
{
	// Constructor
	public GNVQualifyingSchemaEntityResolver(GNVXObjectFactory aFactory, Hashtable aSchemaValues)
	{
		super(aFactory,aSchemaValues);
	}	// ctor


	/**   This method is   to qualify relative references to absolute paths
	 * to allow Xerces SAX parser to work
	 *<p><b>Description:</b><br>
		This method is   to qualify relative references to absolute paths
		to allow Xerces SAX parser to work
	 *</p>
	 *@param aSystemID of schema
	 *@param aStream representing data
	 *@return InputStream - InputStream for fixed up document
	 */
	protected InputStream qualifyReferences(String aSystemID,InputStream aStream)
	{
		// Open the file into our DOM and walk it, turning relative external
		// references into absolute ones
		GNVXMLDocument lXMLDoc=null;
		InputStream lStream=null;
		try
		{
			GNVParser parser = new GNVParser(mFactory.getXObjectStoreDriver());
			parser.parseXML(aStream, "blah");

			lXMLDoc = new GNVXMLDocument(mFactory);
			lXMLDoc.setDocument(parser.getDocument());

			Element lRoot = null;
			// With no parsed document or no root element, no locations are rewritten.
			if (lXMLDoc.getDocument() != null)
			{
				lRoot = lXMLDoc.getDocument().getDocumentElement();
			}

			if (lRoot != null)
			{
				NodeList lIncludeList =
					GNVXMLDocument.getElementsByLocalName(
						lRoot,
						"include");
				fixupRelativeRefs(aSystemID, lIncludeList);

				NodeList lImportList =
					GNVXMLDocument.getElementsByLocalName(
						lRoot,
						"import");
				fixupRelativeRefs(aSystemID, lImportList);
			}
		}	// try
		catch(Exception e)
		{
		}

		// If anything throws before lXMLDoc is created, null is returned, and resolveEntity then
		// moves on to its next lookup. An exception after that point still returns the document's
		// stream, with whatever rewrites were already made.
		if (lXMLDoc!=null)
		{
			lStream=lXMLDoc.getXMLDocInputStream();
		}
		return lStream;
	}	// qualifyReferences

   	//
	// Private Methods
	//

	/**   This method is to be used to fix up relative references in the document
	 *<p><b>Description:</b><br>
   		This method is to be used to fix up relative references in the document
	 *</p>
	 *@param aSystemID of document
	 *@param aList of Nodes to check
	 */
	private void fixupRelativeRefs(String aSystemID, NodeList aList)
	{
		if (aSystemID == null ||
			aList == null)
		{
			return;	// <======== EARLY EXIT...
		}

		// Look through list and see if any 'schemaLocation' are indicated in a
		// relative form - if so change them to absolute forms
 		for (int i=0; i<aList.getLength(); i++)
		{
			// Get <include> or <import> element
			Element lInc = (Element)aList.item(i);

			// Get schemaLocation attribute
			String lsLoc=lInc.getAttribute("schemaLocation");
			if (lsLoc.length()==0)
			{
				continue;	// no schemaLocation to qualify
			}

			// See if it is relative or absolute
			URL lLocURL=null;
			String lsPath=null;
			try
			{
				// A location that parses as a URL with a known protocol is left exactly as
				// written. Only text that fails to parse is resolved against the base.
				lLocURL = new URL(lsLoc);
				// Already a URL so exit
				lLocURL=null;
			}
			catch(MalformedURLException lMalEx)
			{
				// Presumed to be relative or no protocol for the URI i.e. file:
				// Use the SystemID as the base and add in the 'lLocURL' portion
				try
				{
					lsPath=aSystemID.substring(0,aSystemID.lastIndexOf('/')+1);
					URL lBase = new URL(lsPath);
					lLocURL = new URL(lBase,lsLoc);
				}
				catch(MalformedURLException lAnMalEx)
				{
					lLocURL=null;
				}
			}	// catch

			// Reset location to the new path
			if (lLocURL!=null)
			{
				String lsURL=lLocURL.toString();
				// The attribute is changed in place on the DOM, so the stream built in
				// qualifyReferences carries the rewritten text.
				lInc.setAttribute("schemaLocation",lsURL);
			}
		}	// for
	}	// fixupRelativeRefs
}
