package com.syrorio.b2b.rt;

import org.apache.xerces.framework.XMLErrorReporter;
import org.apache.xerces.readers.DefaultReaderFactory;
import org.apache.xerces.readers.XMLDeclRecognizer;
import org.apache.xerces.readers.XMLEntityHandler;
import org.apache.xerces.readers.XMLEntityReaderFactory;
import org.apache.xerces.utils.ChunkyByteArray;
import org.apache.xerces.utils.StringPool;
import org.xml.sax.InputSource;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.net.UnknownHostException;
import java.net.UnknownServiceException;
import java.util.Stack;

/**
 * Entity reader factory that resolves parser input through catalog entries, project DTDs, URLs,
 * the store driver and the class loader, in that order.
 */
public class GNVSystemStreamProducer extends DefaultReaderFactory 
                                     implements XMLEntityReaderFactory
{

    // to redirect stream to driver files:
    //
    IGNVXObjectStoreDriver mDriver;

	private static final boolean USE_CHAR_READER_FOR_UTF8 = false;
	private static final boolean USE_BYTE_READER_FOR_UTF8 = true;

	/**
	 *
	 * Flags, features, and properties.
	 */
	private boolean fSendCharDataAsCharArray = false;
	private boolean fAllowJavaEncodingName = false;
	/** XMLDeclRecognizer stack. */
	private Stack fRecognizers = null;
	
	/**
	 * Constructor
	 */
	public GNVSystemStreamProducer( IGNVXObjectStoreDriver xStoreDriver )
	{
	    mDriver = xStoreDriver;
	}
	
	/**
     * Add an XMLDeclRecognizer to change what kind of InputSource is returned, based on the encoding declaration.
     *
     * @see DefaultReaderFactory#addRecognizer(XMLDeclRecognizer).
     */
    public void addRecognizer(XMLDeclRecognizer recognizer) {
    	// Defaults go on the stack first so added recognizers sit above them; createReader scans
    	// from the top, so the latest added is tried first.
    	if (fRecognizers == null) {
    		fRecognizers = new Stack();
    		XMLDeclRecognizer.registerDefaultRecognizers(fRecognizers);
    	} 
    	fRecognizers.push(recognizer);
    	// Also registered with the superclass, since its own reader creation keeps a separate
    	// list.
    	super.addRecognizer( recognizer );
    }
	
	
	/* (non-Javadoc)
	 * @see DefaultReaderFactory#setSendCharDataAsCharArray(boolean)
	 */
	public void setSendCharDataAsCharArray(boolean flag) {
		fSendCharDataAsCharArray = flag;
		// Kept locally because createReader reads this field directly.
		super.setSendCharDataAsCharArray(flag);
	}

	/* (non-Javadoc)
	 * @see DefaultReaderFactory#setAllowJavaEncodingName(boolean)
	 */
	public void setAllowJavaEncodingName(boolean flag) {
		fAllowJavaEncodingName = flag;
		super.setAllowJavaEncodingName(flag);
	}
	
	public boolean getAllowJavaEncodingName() {
		return fAllowJavaEncodingName;
	}
	
    /** Creates a reader. */
    public XMLEntityHandler.EntityReader createReader(XMLEntityHandler entityHandler,
                                                      XMLErrorReporter errorReporter,
                                                      InputSource inputSource,
                                                      String encoding,
                                                      boolean isExternal,
                                                      StringPool stringPool)
                                                      throws Exception {
		XMLEntityHandler.EntityReader reader = null;
		boolean bUseChar;

        //
        // A character stream is read directly:
        //
		if(inputSource.getCharacterStream() != null)
		{
			bUseChar = fSendCharDataAsCharArray;
			reader = createCharReader(entityHandler, errorReporter, bUseChar, inputSource.getCharacterStream(), stringPool);
			return reader;
		}

		// A declared encoding is applied as a Java charset name; an unsupported name makes
		// InputStreamReader throw.
		if (inputSource.getEncoding() != null && inputSource.getByteStream() != null) {
			InputStreamReader isr = new InputStreamReader(inputSource.getByteStream(), inputSource.getEncoding());
			bUseChar = fSendCharDataAsCharArray;
			return createCharReader(entityHandler, errorReporter, bUseChar, isr, stringPool);
		}

        InputStream is = getInputStream(inputSource, encoding);
        
		// Buffers the stream so each recognizer can inspect its first bytes.
		ChunkyByteArray cba = new ChunkyByteArray(is);

		// use recognizers, if present, otherwise use UTF-8 reader
		if(fRecognizers == null) {
			fRecognizers = new Stack();
			XMLDeclRecognizer.registerDefaultRecognizers( fRecognizers );
		}
		for (int i = fRecognizers.size() - 1; i >= 0; i--) {
			XMLDeclRecognizer recognizer = (XMLDeclRecognizer)fRecognizers.elementAt(i);
			reader = recognizer.recognize( this, entityHandler, 
                                           errorReporter, fSendCharDataAsCharArray, stringPool,
			                               cba, isExternal, this.getAllowJavaEncodingName() );
			if (reader != null)
				return reader;
		}
		// UTF-8 is the fallback when no recognizer returns a reader.
		return createUTF8Reader(entityHandler, errorReporter, fSendCharDataAsCharArray, cba, stringPool);
	}
	
	public InputStream getInputStream(InputSource inputSource, String base_uri)
		throws Exception
	{
		try {
		    return openInputStream(inputSource, base_uri);
		}
		catch (Exception e) {
		    // Any lookup failure is rethrown under message key rt004701 with the URI as argument.
		    GNVRuntimeException exception = new GNVRuntimeException("rt004701", new Object[] { base_uri }, e);
			throw exception;
		}
	}
	
    public InputStream getStream(String uri)
        throws Exception
    {
        URL url = new URL(uri);
        URLConnection connection = url.openConnection();
        InputStream is = connection.getInputStream();
        return is;
    }
	
	protected InputStream openInputStream(InputSource inputSource, String base_uri)
		throws Exception
	{
		Exception savedExcep =null;
		InputStream is = inputSource.getByteStream();
		// base_uri must not be null here.
		base_uri = base_uri.trim();

		try {
			// 2 try DTD resource:
			if( is == null &&
				!GNVStringUtil.isEmpty(inputSource.getPublicId()) )
			{
				// first check for a catalog entry:
				is = GNVXObjectFactory.getCatalogResource(inputSource.getPublicId(),
															mDriver, true);
			}
		} catch (GNVException ex)
		{
			// catalog api has no opinion
		}
		//
		// second, try the "old" DTD setup:
		//
		if( is == null &&
			!GNVStringUtil.isEmpty(inputSource.getPublicId()) )
		{
			is = GNVXObjectFactory.getProjectDTDResource(inputSource.getPublicId(),
														 mDriver, true);
		}
		try {
			if( is == null &&
				!GNVStringUtil.isEmpty(inputSource.getSystemId()) )
			{
				// first check for a catalog entry:
				is = GNVXObjectFactory.getCatalogResource(inputSource.getSystemId(),
															mDriver, false);
			}
		} catch(GNVException ex)
		{
			// catalog has no opinion
		}
		//
		// second, try the "old" system IDs
		//
		if(is == null &&
			!GNVStringUtil.isEmpty(inputSource.getSystemId()) )
		{
			String systemId = inputSource.getSystemId();
			// Only system IDs ending in .dtd, in any case, are looked up as project DTDs.
			if( systemId.toLowerCase().endsWith(".dtd") )
			{
			    is = GNVXObjectFactory.getProjectDTDResource(systemId,
															 mDriver, false);
			}
		}
		// 2. try absolute/relative URL resource:
		// an absolute URI is opened directly instead of being resolved
		// against the initial context
		//

		if (is == null &&
			(	base_uri.regionMatches(true, 0, "http://", 0, 7)   ||
			    base_uri.regionMatches(true, 0, "https://", 0, 8)  ||
			    base_uri.regionMatches(true, 0, "shttp://", 0, 8)  ||
				base_uri.regionMatches(true, 0, "ftp://", 0, 6) ||
				base_uri.regionMatches(true, 0, "file:/", 0, 6) )
			)
		{
			// Only a file: URL falls through to the driver on UnknownHost or FileNotFound; every
			// other failure is rethrown.
			try {
			    is = getStream(base_uri);
			}
			catch (UnknownServiceException e) {	
				savedExcep = e;
				throw savedExcep;
			}
			catch (UnknownHostException unknownhostEx) {
				// For a file: URL, stream stays null here, so the driver and class-loader steps
				// below try base_uri itself.
				savedExcep = unknownhostEx;
				//
				// only try a local file if we had a file URL before this,
				// otherwise just throw the exception:
				//
				if(!base_uri.substring(0,6).equalsIgnoreCase("file:/"))
				{
					throw unknownhostEx;
				}
				// else -- fall thru and attempt to find file on standard gnvxml driver...
			}
			catch (FileNotFoundException ex) {
				savedExcep = ex;
				//
				// if a file not found exception, only attempt the file lookup if
				// we had a file spec originally. Typically a file not found means
				// you have a bad host, which is different!
				//
				if(!base_uri.substring(0,6).equalsIgnoreCase("file:/"))
				{
					throw savedExcep;
				}
				// else -- attempt to find the file on the driver:
				String fileUri = "/" + base_uri.substring(5);
				// The slash after "file:" is kept and one more is added, e.g. "file:/data/x.xml"
				// becomes "//data/x.xml".
				if( mDriver != null )
				{
					is = getDriverStream(fileUri);
				}
			}
			catch (Exception ex)
			{
				savedExcep = ex;
				throw savedExcep;
			}
		}
		//
		// try the driver for files such as variable.xml of this runtime:
		//
		// NOTE:  IGNVXObjectStoreDriver, not the exported one (REMOTE)
		//
		if(is == null)
		{
			if( mDriver != null )
			{
				is = getDriverStream(base_uri);
			}

			// Exceptions from the last-segment lookup are ignored so the class-loader steps still
			// run.
			try{

			// if the driver did not find the full uri, try its last path segment as a resource
			if (is == null && (base_uri.lastIndexOf("/") != -1))
			{
				// For "a/b/variable.xml" this asks the driver for "variable.xml".
				String uri = base_uri.substring(base_uri.lastIndexOf("/") + 1);
				is = mDriver.getResourceAsStream(uri);
			}
			}
			catch(Exception aget_ex){}
		}
		//
		// standard java attempt at the URI:
		//
		if( is == null )
		{
			is = Thread.currentThread().
							  getContextClassLoader().
							  getResourceAsStream(base_uri);
		}
		if(is == null && mDriver != null)
		{
			int nidx = base_uri.indexOf( mDriver.getInitialContext() );
			// Requires the initial context after the start; for "x/ctx/a.xml" with context "ctx"
			// the class loader gets "ctx/a.xml".
			if(nidx > 0)
			{
				base_uri = base_uri.substring(nidx);
				is = Thread.currentThread().
										  getContextClassLoader().
										  getResourceAsStream(base_uri);
			}
		}
		if(is == null)
		{
			// Reached only when every lookup returned null; getInputStream wraps this exception.
			throw new Exception("parser inputstream file not found " + base_uri);
		}
		return is;
	}
	
	///////////////////////////////////////////////////////////////////////////
	//
	// Helper Methods
	//
	///////////////////////////////////////////////////////////////////////////
	/**
	 * Reads a stream from the driver,
	 * wrapped into a method so only one place to catch the exception:
	 */
	private InputStream getDriverStream(String uri)
	{
		// A driver GNVException means "not found", so the caller moves on to its next lookup.
		InputStream is = null;
		try {
			is = mDriver.getExtStreamObject(uri);
		} catch (GNVException ex)
		{
			// return null
		}
		return is;
	}
    //
    // Copies the stream into memory and closes the original.
    //
    public static InputStream cloneInputStream(InputStream p_stream)
    {
        // Returns null for null input or any read failure; the original stream is closed only
        // after a complete read.
        if(p_stream == null) return null;

        byte[] b = new byte[1000];
        int n = 0;
        Throwable savedException = null;
        ByteArrayOutputStream baos = null;
        try {
            baos = new ByteArrayOutputStream();
            while ( (n = p_stream.read(b)) != -1 ) {
                baos.write(b, 0, n);
            }
        } catch(Throwable ex) {
            savedException = ex;
        }
        finally
        {
            if(savedException != null)
            {
                savedException.printStackTrace();
                return null;
            }
        }
        try{ p_stream.close(); } catch(Throwable ex) {}

        InputStream newInputStream = new ByteArrayInputStream( baos.toByteArray() );
        return newInputStream;
    }
}
