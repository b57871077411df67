package com.syrorio.b2b.xs.deploy;

import com.syrorio.b2b.rt.GNVBase;
import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.GNVSystemStreamProducer;
import com.syrorio.b2b.rt.GNVXMLDocument;
import com.syrorio.b2b.rt.GNVXObjectFactory;
import com.syrorio.b2b.rt.xmlparser.GNVXMLFactory;
import com.syrorio.b2b.rt.xmlparser.IGNVParser;
import com.syrorio.b2b.xs.GXSException;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 This is parsed from a descriptor/document, and is composed of deployment specific
 information. It is derived from the GNVXMLDocument, and it provides helper functions
 to obtain the root element of the document, the root element name, and
 several methods that identify deployment specific data. These methods and sub-classes
 are subsequently used by the deployer to parse and obtain deployment specific data for
 deploying processes, services, connectors and adapters.

 @see com.syrorio.b2b.xs.deploy.GXS_IDeployData
 @see com.syrorio.b2b.xs.deploy.GXS_WasxDeployData
 @see com.syrorio.b2b.xs.deploy.GXS_WasxDeployDescriptor
 @see com.syrorio.b2b.xs.deploy.GXS_WaspDeployData
 @see com.syrorio.b2b.xs.deploy.GXS_WaspDeployDescriptor
 @see com.syrorio.b2b.xs.deploy.GXS_WlsDeployData
 @see com.syrorio.b2b.xs.deploy.GXS_WlsDeployDescriptor
 @see com.syrorio.b2b.xs.deploy.GXS_Was4DeployData
 @see com.syrorio.b2b.xs.deploy.GXS_Was4DeployDescriptor
  */
public abstract class GXSDeployDescriptor extends GNVXMLDocument
{
	/** This properly creates a new descriptor document when instantiated. */
	public GXSDeployDescriptor()
	{
		// Create a document by first creating a document type using
		// the document type factory.
		super((GNVXObjectFactory)null);
		// Abstract methods are called from the constructor, so subclass overrides run before the
		// subclass fields are initialised. They must return constants, not field values.
		Document lDoc = GNVXMLFactory.createDocument();
		GNVXMLFactory.createDocumentType(lDoc, getRootElementName(),
										 getDtdPublicID(),
										 getDtdFilename());
		Element lRoot = lDoc.createElement(getRootElementName());
		// The root element must be appended before setDocument, so getRootElement never returns
		// null on a new descriptor.
		lDoc.appendChild(lRoot);
		setDocument(lDoc);
		setName(getDescriptorName());
	}

	/**
	 This constructs a descriptor document based on the file for the deployment descriptor.
	 @param aFile The file name associated with the deployment descriptor.
	 @throws GXSException If an error occurs.
	*/
	public GXSDeployDescriptor(File aFile)
			throws GXSException
	{
		// Validation is on by default, and no external resource reader is used.
		this(aFile, null, true);
	}

	/**
	 This constructs a descriptor document based on the name of the file being used to
	 parse the descriptor information.
	 @param aFile			The file name associated with the deployment descriptor.
	 @param aSourceReader	Optional reader used to retrieve external URI resources.
	 @param abVal			Indicates whether or not to turn on XML semantic/structure validation.
	 @throws GXSException If an error occurs.
	*/
	public GXSDeployDescriptor(File aFile, GNVSystemStreamProducer aSourceReader, boolean abVal)
			throws GXSException
	{
		super((GNVXObjectFactory)null);
		FileInputStream lInput = null;
		try
		{
			// Only failing to open the file gives xs008402. Parse failures are reported by init as
			// xs008401.
			lInput = new FileInputStream(aFile);
		}
		catch (IOException lIoEx)
		{
			throw new GXSException("xs008402", lIoEx);
		}

		// Finish loading the descriptor and parsing it.
		init(lInput, aSourceReader, abVal);
	}

	/**
	 This constructs a descriptor document based on the input stream being used to
	 get the descriptor information.
	 @param aIStream	The input stream used to retrieve the descriptor information.
	 @throws GXSException If an error occurs.
	*/
	public GXSDeployDescriptor(InputStream aIStream)
			throws GXSException
	{
		this(aIStream, null, true);
	}

	/**
	 This constructs a descriptor document based on the input stream being used to
	 get the descriptor information.
	 @param aIStream The input stream used to retrieve the descriptor information.
	 @param aSourceReader	Optional reader used to retrieve external URI resources.
	 @param abVal Indicates whether or not to turn on XML semantic/structure validation.
	 @throws GXSException If an error occurs.
	*/
	public GXSDeployDescriptor(InputStream aIStream, GNVSystemStreamProducer aSourceReader, boolean abVal)
	throws GXSException
	{
		// This constructor takes ownership of the stream, because init always closes it.
		super((GNVXObjectFactory)null);
		init(aIStream, aSourceReader, abVal);
	}

	/**
	 This parses the descriptor information from the input stream and closes the stream.
	 @param aIStream	The input stream used to retrieve the descriptor information.
	 @param aSourceReader	Optional reader used to retrieve external URI resources.
	 @param abVal			Indicates whether or not to turn on XML semantic/structure validation.
	 @throws GXSException If an error occurs.
	*/
	protected void init(InputStream aIStream, GNVSystemStreamProducer aSourceReader, boolean abVal)
			throws GXSException
	{
		try
		{
			// Create a parser to parse the document.
			IGNVParser lParser = GNVXMLFactory.createParser(null);

			// Set the source reader if present.
			if (aSourceReader != null)
			{
				lParser.setSourceReader(aSourceReader);
			}

			// If abVal is false, set validation off at start of parsing.
			if (!abVal)
			{
				// Validation stays at the parser's default unless it is explicitly turned off
				// here.
				lParser.setSSValidation(false);
			}
			// Parse the document
			Document lDoc = lParser.parseXML(aIStream, getDescriptorName());

			// Set the document
			setDocument(lDoc);
			// Both constructor paths finish by naming the document after getDescriptorName.
			setName(getDescriptorName());
		}
		catch(Throwable lE)
		{
			// Any failure, including a null stream, is reported as xs008401 with the descriptor
			// name, exception class and message. The original exception is not attached.
			throw new GXSException("xs008401", new Object[] {getDescriptorName(), lE.getClass().getName(), lE.getMessage()});
		}
		finally
		{
			if (aIStream != null)
			{
				// The stream is closed whether or not parsing succeeded, so callers must not reuse
				// it.
				try{ aIStream.close(); }catch( Throwable lE ) {}
			}
		}
	}

	/**
	 This will rearrange the elements in the document to follow the order defined in the
	 <code>getElementNames</code> method.<br>
	 Upon writing to the output stream, this will then call the parent
	 GNVXMLDocument saveDocument.
	 @param lsOut output stream to write the serialized document to
	 @throws GNVException if an error occurs
	*/
	public void saveDocument(OutputStream lsOut)
			throws GNVException
	{
		// The save reorders the live document in place, so the new order stays after saving.
		Element lRootElem = getRootElement();

		// Get the ordered list of element names for the doc.
		String[] lsElemNames = getElementNames();

		// If there are elements to order ...
		//
		if (lsElemNames != null && lsElemNames.length > 0)
		{
			// Reordering happens only when a subclass lists names. Elements not listed keep their
			// relative order and end up before all the listed ones.
			int i = 0; // Common counter.
			// Vector to contain the arrays of found elements (preserve order).
			Vector lElements = new Vector(lsElemNames.length);
			Element[] lFoundElems = null;

			// For each element name, find all elements.
			for (i = 0; i < lsElemNames.length; i++)
			{
				// Get the specified elements from the Root Element in the doc.
				lFoundElems = GNVBase.getSubElements(lRootElem,
												lsElemNames[i]);
				//
				// If no elements were found for this name, there is nothing to move.
				//
				if (lFoundElems.length > 0)
				{
					// Remove these child elements from the doc.
					for (int ii = 0; ii < lFoundElems.length; ii++)
					{
						// Matches are detached first, so appending them again moves them rather
						// than duplicating them.
						lRootElem.removeChild(lFoundElems[ii]);
					}

					// Arrays are stored in name order. A name that appears twice in the list finds
					// nothing the second time, because its elements were already removed.
					lElements.add(lFoundElems);
					lFoundElems = null;
				}
			}

			//
			// Now add the elements in the correct order.
			//
			Element[] lStore = null;
			for (i = 0; i < lElements.size(); i++)
			{
				lStore = (Element[]) lElements.get(i);
				for (int ii = 0; ii < lStore.length; ii++)
				{
					// Appending puts the elements after any unlisted children. For example, names
					// {"b","a"} with children a1,b1,c1 give the order c1,b1,a1.
					lRootElem.appendChild(lStore[ii]);
				}
			}

			// Clear out the vector.
			lElements.clear();
		}

		// Serialization happens after reordering, so the written output follows the
		// getElementNames order.
		super.saveDocument(lsOut);
	}

	/**
	 This method can be overriden to set the ordering of the child elements
	 for a document that will be written out such that the order is respected.
	 @return The array of element names if order is important to follow.
	@see #saveDocument
	  */
	protected String[] getElementNames()
	{
		// Null means no reordering, so saveDocument then writes the document as it is.
		return null;
	}

	/**
	 This returns the root element in the deployment descriptor.
	 @return The element associated with the root document element.
	 */
	public Element getRootElement()
	{
		// This relies on setDocument having been called. Every constructor does that, or throws.
		return getDocument().getDocumentElement();
	}

	/**
	 This returns the XML Document root element name.
	 @return The root element name for this document.
	 */
	protected abstract String getRootElementName();

	/**
	 This returns the XML Document DTD Name or Public ID.
	 @return The public ID for this document DTD.
	 */
	protected abstract String getDtdPublicID();

	/**
	 This returns the XML Document DTD filename.
	 @return The DTD filename for this document.
	 */
	protected abstract String getDtdFilename();

	/**
	 This returns a meaningful name for the descriptor that can displayed for debugging
	 and errors.
	 @return The descriptive name of the deployment descriptor.
	 */
	public abstract String getDescriptorName();
}
