/*
 * Wraps a Xerces DOM parser so documents are read through a store driver and their problems go to
 * a pluggable error handler. The constructor installs a base handler and a stream producer built
 * from the driver. setNewErrorHandler swaps in another handler and links it back to this parser,
 * and handlers use getCurrentNode through that link. Each public parseXML overload funnels into
 * one private method. That method prepares the handler, parses, optionally checks the root
 * namespace against the external schema set, wraps failures in GNVException and resets the parser.
 * validateSchema re-parses a tree with validation switched on.
 */
package com.syrorio.b2b.rt.xmlparser;

import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.GNVSystemStreamProducer;
import com.syrorio.b2b.rt.IGNVXObjectStoreDriver;
import com.syrorio.b2b.rt.js.rhinobinding.GNVRhinoNode;
import org.apache.xerces.parsers.DOMParser;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

public class GNVParser extends DOMParser implements IGNVParser
{
	GNVSystemStreamProducer mReader;
	IGNVXObjectStoreDriver mDriver;
	IGNVErrorHandler mErrorHandler;
	boolean mbValidation;
	private String msExternalSchemaSet;
    
	Document mDocument;

	public GNVParser(IGNVXObjectStoreDriver driver) throws GNVException
	{
		mReader = null;
		mDriver = null;
		mErrorHandler = null;
		mbValidation = false;
		msExternalSchemaSet = null;
		mDocument = null;
		
		try
		{
			// Initialize the error handler
			mErrorHandler = new GNVErrorHandlerBase();
			setErrorHandler(mErrorHandler);
			// Deferred expansion is turned off so nodes are built fully while parsing rather than
			// on first access.
			setFeature( "http://apache.org/xml/features/dom/defer-node-expansion", false);
			
			// Set the driver which will be used to resolve locations
			mDriver = driver;

			// Set up the system stream producer that will be used to resolve
			// locations

			mReader = new GNVSystemStreamProducer(driver);
			// Lets documents declare their encoding with Java encoding names as well as standard
			// ones.
			mReader.setAllowJavaEncodingName( true );
			setReaderFactory(mReader);
			
			// Initialize the schema variables to null
			msExternalSchemaSet = null;
		}
		catch (Exception e)
		{
			// Any setup failure, including a rejected feature, surfaces as rt003801 with the
			// cause's message.
			throw new GNVException("rt003801", new Object[] { e.getMessage() }, e);
		}
	}
	/**
	 * Parses the reader once with validation off, then passes the tree to
	 * validateSchema(Document), which serialises and re-parses it with validation on; validation
	 * stays on after the call returns.
	 */
	public void validateSchema(Reader reader) throws GNVException 
	{
           setSSValidation(false);
           InputSource inSource = new InputSource(reader);
  		   Document doc = null;
         try
          {
            parse(inSource);
            doc = fDocument;
            validateSchema(doc);
          }
          catch (Exception e)
          {
              throw new GNVException("rt003805",e);
          }
	}
	
	/**
	 * A null document is skipped without error. Otherwise the tree is serialised and parsed again
	 * so validation messages reach the installed handler, and the same serialised text is then
	 * handed to parseFinished.
	 */
	public void validateSchema(Document doc) throws GNVException
	{
		try
		{
			setSSValidation(true);
			if (doc != null) 
			{ 
			parse(new InputSource(new java.io.StringReader(GNVRhinoNode.getXMLString(doc))));
			mErrorHandler.parseFinished(GNVRhinoNode.getXMLString(doc));
			
			}
		}
		catch (Exception e)
		{
			throw new GNVException("rt003805",e);
		}
	}	

	public void setSchemaEntityResolver(EntityResolver er)
	{
		setEntityResolver(er);
	}

	public void setExternalSchemaSet(String externalSchemaSet) throws GNVException
	{
		try
		{
			// The quoted form is kept because checkSchemaURI reads namespace URIs from between the
			// quotes. Example: "urn:a" "a.xsd" reaches Xerces as the two pairs separated by
			// spaces.
			msExternalSchemaSet = externalSchemaSet;
			// Xerces takes the pairs without their quotes, separated by white space.
			setExternalSchemaLocation(externalSchemaSet.replace('"', ' '));
		}
		catch (Exception e)
		{
			throw new GNVException("rt003804", new Object[] { e.getMessage() }, e);
		}
	}

	/**
	 * The handler must extend GNVErrorHandlerBase, or the cast below throws ClassCastException.
	 */
	public void setNewErrorHandler(IGNVErrorHandler handler)
	{
		mErrorHandler = handler;
		setErrorHandler(mErrorHandler);
		((GNVErrorHandlerBase) mErrorHandler).setParser(this);
	}

	/**
	 * Returns the element Xerces is currently building, which handlers attach to the messages they
	 * record.
	 */
	protected Node getCurrentNode()
	{
		return fCurrentElementNode;
	}

	/**
	 * Sets both the SAX validation feature and the DOMParser flag. mbValidation also decides
	 * whether parse failures are reported to the handler. A rejected feature is only printed.
	 */
	public void setSSValidation(boolean bValidate)
	{
		mbValidation = bValidate;
		try
		{
			setFeature("http://xml.org/sax/features/validation", bValidate);
			this.setValidation(bValidate);
		}
		catch (SAXException s)
		{
			s.printStackTrace();
		}
	}

	public void setSourceReader(GNVSystemStreamProducer reader)
	{
		setReaderFactory(reader);
	}

	/**
	 * The stream is closed in every case. A missing stream, or any failure from the inner parse,
	 * is wrapped again as rt003802 with the URL.
	 */
	public Document parseXML(String url) throws GNVException
	{
		InputStream is = null;
		Document doc = null;

		try
		{
			
			is = mDriver.getExtStreamObject(url);
			if(is == null)
				throw new FileNotFoundException("Unable to load the entity '" + url +"'");
			doc = parseXML(is, url);
		}
		catch (Throwable th)
		{
		    throw new GNVException("rt003802", new Object[] {url, th.getMessage()}, th);
		}
		finally
		{
			// close the stream if any
			try
			{
				if (is != null)
					is.close();
			}
			catch (IOException ioe)
			{
				ioe.printStackTrace();
			}
		}

		return doc;
	}

	public Document parseXML(InputStream is, String systemId) throws GNVException
	{
		InputSource inSource = new InputSource(is);
		return parseXML(inSource, systemId);
	}

	public Document parseXML(Reader stream) throws GNVException
	{
		return parseXML(stream, null);
	}

	public Document parseXML(Reader stream, String systemId) throws GNVException
	{
		InputSource inSource = new InputSource(stream);
		return parseXML(inSource, systemId);
	}

	private Document parseXML(InputSource inSource, String systemid) throws GNVException
	{
		String xmlstring = null; 
		mDocument = null;
		try
		{
			if (systemid != null)
			{
				inSource.setSystemId(systemid);
			}
			else
			{
				inSource.setSystemId("");
			}

			// Lets the handler drop state from an earlier parse before this one begins.
			mErrorHandler.parseStarted();
			parse(inSource);
			mDocument = fDocument;
			if (getValidation() && msExternalSchemaSet != null && msExternalSchemaSet.length() > 0 && mDocument != null && mDocument.getDocumentElement() != null)
			{
				String sNamespaceURI = GNVXMLFactory.getNameSpaceURI(mDocument.getDocumentElement());
				// A root without a namespace is not checked. A mismatch goes to the handler's
				// error method rather than being thrown, so whether parsing stops depends on the
				// handler.
				if (sNamespaceURI != null && sNamespaceURI.length() > 0 && checkSchemaURI(msExternalSchemaSet, sNamespaceURI) == false)
				{
					SAXParseException saxpe = new SAXParseException("Validation Error. Incorrect Namespace URI '" + sNamespaceURI + "' used for the root. ", new GNVParseErrorNullLocator());
					mErrorHandler.error(saxpe);
				}
			}
		}
		catch (OutOfMemoryError e)
		{
			// Drop the partially built document and pass the error on
			mDocument = null;
			// Rethrown as is, unlike the throwables below, which are wrapped in GNVException.
			throw e;
		}
		catch (Throwable th)
		{
			// With validation on, the failure is also recorded as a fatal message. Any
			// SAXException that fatalError throws is swallowed, so the GNVException below is the
			// one raised.
			if (mbValidation == true)
			{
				SAXParseException saxpe = new SAXParseException("Validation error: " + th.toString(), new GNVParseErrorNullLocator());
				try
				{
					mErrorHandler.fatalError(saxpe);
				}
				catch (SAXException s)
				{
					// suppress
				}
			}

			throw new GNVException("rt003803", new Object[] { th.getMessage() }, th);
		}
		finally
		{
			// Resetting in finally readies the parser for reuse after both success and failure;
			// mDocument already holds any tree taken from fDocument.
			try
			{
				// reset the parser
				reset();
			}
			catch (Exception e)
			{
				// ignore
			}

			// getDocument reads mDocument, which is set only after parse returns. So parseFinished
			// is called only for a built tree that has a fatal error or a DOCTYPE.
			if (mbValidation == true && getDocument() != null && (mErrorHandler.hasFatalErrors() || getDocument().getDoctype() != null))
			{
				mErrorHandler.parseFinished(xmlstring);
			}
		}

		return mDocument;
	}
    
	public Document getDocument(){
		return mDocument;
	}
	
	/**
	 * Every quoted string is compared with the namespace URI, locations included. Tabs and line
	 * breaks are skipped, and other characters accumulate. Example: in "urn:b" "a.xsd", the
	 * strings urn:b and a.xsd are both compared.
	 */
	private boolean checkSchemaURI(String schemaName, String namespaceURI) throws Exception
	{
		boolean retVal = false;
		StringBuffer currentBuf = new StringBuffer();
		int state = 0;
		for (int i = 0; i < schemaName.length(); i++)
		{
			char c = schemaName.charAt(i);
			switch (c)
			{
			case '\n':
			case '\r':
			case '\t':
				break;

			case '"':
			{
				if (state == 1)
				{
					if ((currentBuf.toString()).equals(namespaceURI))
					{
						retVal = true;
						// This break leaves only the switch. The loop keeps scanning, but retVal
						// is never cleared, so a match stands.
						break;
					}
					state = 0;
				}
				else
				{
					state = 1;
					currentBuf = new StringBuffer();
					;
				}
				break;
			}

			default:
				currentBuf.append(c);
				break;
			}
		}
		return retVal;
	}
	/**
	 * This method can be used to set the specific parser features  
	 * @param feature         The parser feature 
	 * @param value          The value for the parser feature 
	 * @exception Exception
	 */
	public void setParserFeature(String feature, boolean value) throws Exception
	{
		// Passes any feature URI straight to Xerces, which throws for unrecognised or unsupported
		// ones.
		super.setFeature(feature, value);
	}
}
