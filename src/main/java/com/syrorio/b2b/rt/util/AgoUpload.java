package com.syrorio.b2b.rt.util;

import com.syrorio.rt.util.AgoHTTPStatusException;
import com.syrorio.rt.util.AgoURLConnectionEx;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * This class allows an application to upload (PUT or POST) output data to a resource
 * specified by a URL. 
 */
public class AgoUpload
{

////////////////////////////////////////////////////////////////////////////////////
// Constants.
////////////////////////////////////////////////////////////////////////////////////

    // URL protocols
    private static final String s_HTTP  = "http";
    private static final String s_HTTPS = "https";

    // Output methods
    private static final String s_PUT  = "PUT";
    private static final String s_POST = "POST";
    
    // Response types
    private static final int RESULT_TYPE_META   = 0;
    private static final int RESULT_TYPE_OBJECT = 1; 
    private String[] m_userMessages;
    
    private URLConnection m_genericUC; // primary URL connection
    
    private OutputStream  m_outputStream;
    private String        m_message;
    private Object        m_object;
    // support for extra http header param/value
    private String        m_paramname;
    private String        m_paramvalue;
////////////////////////////////////////////////////////////////////////////////////
// constructors
////////////////////////////////////////////////////////////////////////////////////

    /**
     * Construct an upload based on a single resource URL.
     *
     * @param url         the resource URL.
     * @param post        indicates whether or not to POST the upload.
     * @param contentType MIME type of uploaded stream
     */
    public AgoUpload( URL url, 
                      String[] usermessage, boolean post, 
                      String contentType )
        throws IOException
    {
        this( url, usermessage, post, contentType, -1, null, null, null );
    }
    /**
     * Construct an upload based on a single resource URL.
     *
     * @param url           the resource URL.
     * @param post          indicates whether or not to POST the upload.
     * @param contentType   MIME type of uploaded stream
     * @param contentLength Length of uploaded stream
     */
    public AgoUpload( URL url, 
                      String[] usermessage, boolean post, 
                      String contentType, int contentLength )
        throws IOException
    {
        this( url, usermessage, post, contentType, contentLength, null, null, null );
    }

    public AgoUpload( URL url, 
                      String[] usermessage, boolean post, 
                      String contentType, int contentLength,
                      String ifUnmodifiedSince, String paramname, String paramvalue)
        throws IOException
    {
		this.m_userMessages = usermessage;
		this.m_paramname = paramname;
		this.m_paramvalue = paramvalue;
		
		// Configuration must happen before getOutputStream, because request headers cannot be set
		// once the output stream has been obtained.
		m_genericUC = url.openConnection();

        // Configure the connection.
        m_genericUC.setDoOutput(true);

        // Non-HTTP protocols just open the output stream; HTTP/HTTPS get headers
        // and use PUT unless posting.
        if ((! s_HTTP.equalsIgnoreCase(url.getProtocol())) && (! s_HTTPS.equalsIgnoreCase(url.getProtocol())))
        {
            m_outputStream = m_genericUC.getOutputStream();
        }
        else
        {

			if (null != ifUnmodifiedSince)
            {
                m_genericUC.setRequestProperty("If-Unmodified-Since", ifUnmodifiedSince);
            }
            if (! post)
            {
                // PUT needs the extended connection class. A plain connection with post set to
                // false fails with an Error, not an IOException.
                if (m_genericUC instanceof AgoURLConnectionEx)
                {
                    ((AgoURLConnectionEx) m_genericUC).setOutputMethod(s_PUT);
                }
                else
                    throw new Error("** URLStreamHandlerFactory not set to AgoURLStreamHandlerFactory");
            }

            if (contentType != null)
                m_genericUC.setRequestProperty( "content-type", contentType );

            // A content length of -1 means unknown, and no header is sent in that case.
            if (contentLength != -1)
                m_genericUC.setRequestProperty( "content-length", Integer.toString(contentLength) );
            
            // The extra header is sent only when both its name and its value are non-empty.
            if (this.m_paramname!=null&&this.m_paramname.length()>0&&
				this.m_paramvalue!=null && this.m_paramvalue.length()>0)
			{           
                m_genericUC.setRequestProperty( this.m_paramname, this.m_paramvalue );
			}
            m_outputStream = m_genericUC.getOutputStream();
        }
    }

    /**
     * Set content type
     * @param ct mime content type
     */

    public void setContentType ( String ct )
    {
        // This takes effect only if it is called before the connection has sent its headers.
        if (m_genericUC != null) m_genericUC.setRequestProperty( "content-type", ct );
    }

////////////////////////////////////////////////////////////////////////////////////
// Result Access methods
////////////////////////////////////////////////////////////////////////////////////

    /**
     * Get the stream to which upload data is written.
     *
     * @return output stream of the upload
     */
    public OutputStream getOutputStream()
    {
        return m_outputStream;
    }

    /**
     * Get the upload result message.
     *
     * @return result message of upload
     */
    public String getResultMessage()
    {
        return m_message;
    }

    /**
     * Get the upload result, as a java.lang.Object.
     *
     * @return result of upload.
     */
    public Object getResultObject()
    {
        return m_object;
    }

////////////////////////////////////////////////////////////////////////////////////
// completion methods
////////////////////////////////////////////////////////////////////////////////////

    public void complete()
        throws AgoHTTPStatusException, IOException
    {
        // Any status outside 200 to 299 throws, carrying the response body as HTML.
        int status = completeWithResult();
        if (status < 200 || status > 299) {
            URL url = m_genericUC != null ? m_genericUC.getURL() : null;
            AgoHTTPStatusException e = new AgoHTTPStatusException(status, url);
			e.setHTML(m_message);
            throw e;
        }
    }

    /**
     * The output must be closed before the response is read, since closing completes the request
     * body. When a user message array was supplied, its first slot receives the response text, so
     * the array must have at least one element.
     */
    public int completeWithResult()
        throws IOException
    {
		m_outputStream.close();
		if (m_genericUC != null)
		{
			InputStream inputStream = m_genericUC.getInputStream();
			m_message = StreamHelper.getString( inputStream );
			inputStream.close();
if (null != m_userMessages){
	m_userMessages[0] = m_message;
}

			return AgoURLHelper.getStatus(m_genericUC);
		}
		// This path assumes success when there is no connection.
		return(200);
    }

////////////////////////////////////////////////////////////////////////////////////
// class methods push the annoying stuff out of the ordinary use case
////////////////////////////////////////////////////////////////////////////////////


    /**
    * Utility method to write an resource request to an URL.
    * 
    * @param url         URL to write to
    * @param inputStream Source input stream.
    * @param mimeType    Requested output data format, as a MIME type.
    */
    public static void put(URL url, InputStream inputStream, String mimeType)
        throws Error, IOException, AgoHTTPStatusException
    {
        put(url, inputStream, mimeType, -1);
    }
    /**
    * Utility method to write an resource request to an URL.
    * 
    * @param url         URL to write to
    * @param inputStream Source input stream.
    * @param mimeType    Requested output data format, as a MIME type.
    * @param length      length of the inputStream in bytes, can be -1 for unknown
    */
    public static void put(URL url, InputStream inputStream, String mimeType, int length)
        throws Error, IOException, AgoHTTPStatusException
    {
        AgoUpload uploader = new AgoUpload(url, null, false, mimeType, length);
        StreamHelper.copyOut( inputStream, uploader.m_outputStream);
        uploader.complete();
    }
    
    /**
     * Unlike put, a non-2xx status is returned rather than thrown.
     */
    public static int putWithResult(URL url, InputStream inputStream, String[] result, String mimeType, int length)
        throws Error, IOException
    {
        AgoUpload uploader = new AgoUpload(url, result, false, mimeType, length);
    	StreamHelper.copyOut( inputStream, uploader.m_outputStream);
		return(uploader.completeWithResult());
    }

    public static void post(URL url, InputStream inputStream, String mimeType, int length)
        throws Error, IOException, AgoHTTPStatusException
    {
        AgoUpload uploader = new AgoUpload(url, null, true, mimeType, length);
	StreamHelper.copyOut( inputStream, uploader.m_outputStream);
        uploader.complete();
    }

} // AgoUpload


// end of AgoUpload.java
