/*
 * Supplies a do-nothing error handler for the parser: warnings and recoverable errors are dropped,
 * fatal errors abort the parse, every status query reports nothing recorded, and getParseErrors
 * returns null.
 */
package com.syrorio.b2b.rt.xmlparser;

import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

public class GNVErrorHandlerBase implements IGNVErrorHandler
{
	private GNVParser mParser;

	public GNVErrorHandlerBase()
	{
	}

	public void warning(SAXParseException saxpe) throws SAXException
	{
	}

	public void error(SAXParseException saxpe) throws SAXException
	{
	}

	public void fatalError(SAXParseException saxpe) throws SAXException
	{
		// Rethrowing stops the parse, but only the message text survives; the line and column are
		// not carried over.
		throw new SAXException(saxpe.getMessage());
	}

	public void parseStarted()
	{
	}

	public void parseFinished(String xmlSource)
	{
	}

	public boolean hasErrors()
	{
		return false;
	}

	public boolean hasFatalErrors()
	{
		return false;
	}

	public boolean hasWarnings()
	{
		return false;
	}

	public GNVParseErrors getParseErrors()
	{
		return null;
	}

	public GNVParser getParser()
	{
		return mParser;
	}

	public void setParser(GNVParser parser)
	{
		mParser = parser;
	}

}
