package com.syrorio.b2b.rt.util;

import com.syrorio.b2b.rt.GNVStringUtil;

/**
 * Implement a data source used for Attachments
 *
 */
public class GNVAttachmentDataSource implements javax.activation.DataSource
{
	private String msName;

	private GNVByteBuffer mDataBuffer = null;

	private String msContentType = null;

	/**
	 * The byte array is handed to the buffer, which reads and writes it for this source's streams.
	 */
	public GNVAttachmentDataSource(String xpsContentType, byte[] xpbDataBuffer, String xpsName)
	{
		msContentType = xpsContentType;

		mDataBuffer = new GNVByteBuffer(xpbDataBuffer);

		msName = xpsName;
	}


	/**
	* This method returns a new <code>InputStream</code> over the
	* data buffer.
	*
	* @exception	java.io.IOException	for failures constructing the InputStream
	*/
    public java.io.InputStream getInputStream() throws java.io.IOException
    {
		// Each call returns a fresh stream over the same shared buffer.
		return new GNVByteBufferInputStream(mDataBuffer); 
    }


	/**
	* This method allows the caller to write data into the data buffer.
	*
	* @exception	java.io.IOException	The implementor throws this exception
	*				for failures constructing the OutputStream.
	*/
    public java.io.OutputStream getOutputStream() throws java.io.IOException
    {
		return new GNVByteBufferOutputStream(mDataBuffer);
    }


    /**
	* This method returns a String representing the
	* content-type of the data
	*/
    public String getContentType()
    {
		return msContentType;
    } // getContentType


    /**
	* This method returns a String representing the
	* name of the DataSource
	*/
    public String getName()
    {
		return msName;
    } // getName


    /**
	* String representation of the data source.
	*
	* The default will be the name of the data source followed by a dash and then the content type
	*	For text content the data will appear in the next line.  For example,
	*
	*	sData-text/xml
	*	<data content...>
	*
	* @return String containing the string represetnation of the GNVAttachment object.
	*/
	public String toString()
	{
		StringBuffer zsbResult = new StringBuffer();

		if(GNVStringUtil.hasContent(getName()))
			zsbResult.append(getName());
		else
			zsbResult.append("<no name>");

		zsbResult.append("-");

		if(GNVStringUtil.hasContent(getContentType()))
			zsbResult.append(getContentType());
		else
			zsbResult.append("<no type>");
		zsbResult.append('\n');

		// Only text content types are appended, decoded with the platform default charset; other
		// content would produce unreadable output.
		if (getContentType() != null && getContentType().startsWith("text")) {
			zsbResult.append(new String(mDataBuffer.getBuffer()));
		}

		return zsbResult.toString();

	} // toString

        public static javax.activation.DataHandler createDataHandler(String type, String name, byte[] data) {
            GNVAttachmentDataSource source = new GNVAttachmentDataSource(type, data, name);
            return new javax.activation.DataHandler(source);
        }

} // GNVAttachmentDataSource
