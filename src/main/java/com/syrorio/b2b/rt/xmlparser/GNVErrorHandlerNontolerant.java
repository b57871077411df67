package com.syrorio.b2b.rt.xmlparser;

import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Records every message. Errors are stored as fatal, and parsing continues after them.
 */
public class GNVErrorHandlerNontolerant extends GNVErrorHandlerBase
{
	protected Vector mErrorList;
	protected boolean mbWarnings;
	protected boolean mbErrors;
	protected boolean mbFatalErrors;
	protected String mSource;

	/**
	 * Constructor
	 */
	public GNVErrorHandlerNontolerant()
	{
		mErrorList = new Vector();
		mbWarnings = false;
		mbErrors = false;
		mbFatalErrors = false;
		mSource = null;
	}

	/**
	 * Record a warning message.
	 * 
	 * @param saxpe
	 *            represents the error or warning message
	 */
	public void warning(SAXParseException saxpe)
	{
		// Needs the parser set through setParser first, because the current node is taken from it.
		mErrorList.addElement(new GNVErrorMessage(saxpe, GNVErrorMessage.WARNING, getParser().getCurrentNode()));
		mbWarnings = true;
	}

	/**
	 * Record an error message; errors are recorded as fatal errors.
	 * 
	 * @param saxpe
	 *            represents the error or warning message
	 */
	public void error(SAXParseException saxpe)
	{
		try
		{
			// This sets mbFatalErrors, and mbErrors is never set to true in this class. The
			// rethrown exception is swallowed so the parse goes on.
			fatalError(saxpe); // treat errors as fatal in non-tolerant case
		}
		catch (SAXException e)
		{
			// suppress
		}
	}

	/**
	 * Record a fatal error message and rethrow it as a SAXException.
	 * 
	 * @param saxpe
	 *            represents the error or warning message
	 */
	public void fatalError(SAXParseException saxpe) throws SAXException
	{
		mErrorList.addElement(new GNVErrorMessage(saxpe, GNVErrorMessage.FATAL_ERROR, getParser().getCurrentNode()));
		mbFatalErrors = true;

		super.fatalError(saxpe);
	}

	/**
	 * Returns true if this error handler has recorded warnings.
	 * 
	 * @return true if error handler has recorded warnings
	 */
	public boolean hasWarnings()
	{
		return mbWarnings;
	}

	/**
	 * Returns true if this error handler has recorded errors
	 * 
	 * @return true if error handler has recorded errors
	 */
	public boolean hasErrors()
	{
		return mbErrors;
	}

	/**
	 * Returns true if this error handler has recorded fatal errors
	 * 
	 * @return true if error handler has recorded fatal errors
	 */
	public boolean hasFatalErrors()
	{
		return mbFatalErrors;
	}

	/**
	 * Called by the parser before starting a parse. This function will clear any previous error messages and reset the status flags.
	 */
	public void parseStarted()
	{
		// clear previous errors
		mErrorList.removeAllElements();

		mbWarnings = false;
		mbErrors = false;
		mbFatalErrors = false;

		// clear previous source;
		mSource = null;
	}

	/**
	 * Set the source document which was being parsed when the parser called parseFinished.
	 */
	public void parseFinished(String xmlsource)
	{
		mSource = xmlsource;
	}

	/**
	 * This method returns a string representation of the error messages contained in the error handler.
	 * 
	 * @return String containing a list of error messages.
	 */
	public String toString()
	{
		StringBuffer returnString = new StringBuffer();

		// Each entry reads like "msg at line: 3 and column: 7" followed by a newline.
		for (Enumeration e = mErrorList.elements(); e.hasMoreElements();)
		{
			GNVErrorMessage erm = (GNVErrorMessage) e.nextElement();

			returnString.append(erm.getMessage());
			returnString.append(" at line: ");
			returnString.append(erm.getLineNumber());
			returnString.append(" and column: ");
			returnString.append(erm.getColumn());
			returnString.append("\n");
		}

		return returnString.toString();
	}

	/**
	 * Get the parse error information.
	 * 
	 * @return GNVParseErrors instance containing information about parse errors, or null if no errors occured.
	 */
	public GNVParseErrors getParseErrors()
	{
		// This is non-null whenever a source was recorded, even with no errors. Warnings alone
		// return null.
		if (mSource != null || hasFatalErrors() || hasErrors())
		{
			return new GNVParseErrors(mSource, mErrorList.elements());
		}

		return null;
	}
}
