package com.syrorio.b2b.rt.xmlparser;

import org.xml.sax.SAXParseException;

import org.w3c.dom.Node;

/**
 * Copies the position, ids and text out of a SAXParseException when it is built.
 */
public class GNVErrorMessage
{
	public static final int WARNING = 0;
	public static final int ERROR = 1;
	public static final int FATAL_ERROR = 2;
	
	protected int miLineNumber;
	protected int miColumn;
	protected String msPublicId;
	protected String msFileName;
	protected String msMessage;
	protected int miErrorType;
	private Node mErrorNode;

	/**
	 * Construct an error message from a SAX parse exception.
	 */
	public GNVErrorMessage(SAXParseException saxpe)
	{
		// These defaults are overwritten below. The type stays WARNING unless the three-argument
		// constructor sets it.
		miLineNumber = 0;
		miColumn = 0;
		msPublicId = null;
		msFileName = null;
		msMessage = null;
		miErrorType = WARNING;

		// SAX reports -1 when the position is unknown. GNVParseErrorNullLocator gives 0 instead.
		miLineNumber = saxpe.getLineNumber();
		miColumn = saxpe.getColumnNumber();
		msPublicId = saxpe.getPublicId();
		// The system id is what is kept as the file name.
		msFileName = saxpe.getSystemId();
		msMessage = saxpe.getMessage();
	}

	public GNVErrorMessage(SAXParseException saxpe, int errorType, Node errorNode)
	{
		this(saxpe);
		miErrorType = errorType;
		mErrorNode = errorNode;
	}

	/**
	 * Retrieve the line number.
	 * 
	 * @return Line number
	 */
	public int getLineNumber()
	{
		return miLineNumber;
	}

	/**
	 * Retrieve the column.
	 * 
	 * @return Column
	 */
	public int getColumn()
	{
		return miColumn;
	}

	/**
	 * Retrieve the Public ID.
	 * 
	 * @return Public ID
	 */
	public String getPublicId()
	{
		return msPublicId;
	}

	/**
	 * Retrieve the System ID.
	 * 
	 * @return System ID
	 */
	public String getFileName()
	{
		return msFileName;
	}

	/**
	 * Retrieve the error message.
	 * 
	 * @return Error message
	 */
	public String getMessage()
	{
		return msMessage;
	}

	/**
	 * Retrieve the error type.
	 * 
	 * @return the error type: ERROR, FATAL_ERROR or WARNING
	 */
	public int getErrorType()
	{
		return miErrorType;
	}

	public Node getErrorNode()
	{
		return mErrorNode;
	}
}
