package com.syrorio.b2b.xs;

import com.syrorio.b2b.ee.httpclient.EncodingHelper;
import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.js.rhinobinding.GNVRhinoNode;
import com.syrorio.b2b.rt.xslt.GNVXSLProcessor;
import com.syrorio.b2b.xs.service.GXSServiceRunner;

import java.io.ByteArrayOutputStream;
import java.io.CharArrayReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.net.URL;
import java.net.URLConnection;

import org.w3c.dom.Document;

/**
 * Implementation of IGXSXSLProcessor.
 */
public class GXSXSLProcessor implements IGXSXSLProcessor {

	private GNVXSLProcessor mProcessor = null;

	/**
	 * Creates a new instance of GXSXSLProcessor.
	 */
	public GXSXSLProcessor() {
		mProcessor = new GNVXSLProcessor();
		return;
	}// End of GXSXSLProcessor constructor

	/**
	 * Processes the input using the stylesheet, returning the transformed result. <br>
	 *
	 * @param input a document to be transformed
	 * @param stylesheet an XSL document
	 * @return String the transformed receiver document.
	 * @exception GXSException a general error condition has occurred during execution.
	 */
	public String process(Document input, Document stylesheet) throws GXSException{


		Object output = null;

		try {
			output = mProcessor.process(input, stylesheet);
		} catch (GNVException exc){
			throw new GXSException("xs000601", exc);
		} // End of processing throwable

		// The cast assumes the processor returns a String; any other type throws
		// ClassCastException.
		return (String)output;
	} // End of process.

	/**
	 * Processes a document using its associated stylesheet, returning the transformed result. <br>
	 *
	 * @param input a document to be transformed.  The document must contain a stylesheet
	 * reference in the form of a processing instruction.
	 * @return String the transformed document.
	 * @exception GXSException a general error condition has occurred during execution.
	 */
	public String process(Document input) throws GXSException{

		Object output = null;
		InputStream inputStream = null;

		try {
			String xslUrl =
				GXSServiceRunner.getXSLPINodeValue(input ,null);
			String fixedXSLURL = GXSServiceRunner.parseXSLURL(xslUrl);

			// With no stylesheet processing instruction, null is returned rather than an
			// exception.
			if (fixedXSLURL == null){
			// no stylesheet reference, so there is no output
				output = null;
			}
			else {

				// Create the input stream
				try {
					// The reference is tried as a URL first. A malformed URL or a failed open is
					// an IOException, which falls back to treating the text as a file path
					// relative to the working directory.
					URL xslURL = new URL(fixedXSLURL);
					URLConnection xslCon = xslURL.openConnection();
					inputStream = xslCon.getInputStream();
				}
				catch (IOException ieu){
					// try a relative file
					try {
						inputStream = new FileInputStream(fixedXSLURL);
					}
					catch (IOException ief){
						throw new GXSException("xs000601", ief);
					}

				}

				// Now read the stream

				Reader is = null;
				Reader is2 = null;
				ByteArrayOutputStream os = new ByteArrayOutputStream();

				try {
					byte[] temp = new byte[1000];
					int bytesread =0;
					int bytestotal =0;

					// read returns -1 at end of stream. The stylesheet is copied in chunks of up
					// to 1000 bytes.
					while ((bytesread = inputStream.read(temp, 0, temp.length)) > 0)
					{
					    os.write(temp, 0, bytesread);
					}

					String strTempString = null;
					//Convert to Unicode
					byte[] temp1 = os.toByteArray();
					//need to determine encoding of source document
					String encoding = EncodingHelper.getXMLEncoding(temp1);
					// The stylesheet is decoded with the encoding from its own XML declaration,
					// not the platform default.
					strTempString = new String(temp1,0,temp1.length,encoding);
					is2 = new CharArrayReader(strTempString.toCharArray());

					// Now get the XML string of the input document.
					strTempString = GNVRhinoNode.getXMLString(input);
					is = new CharArrayReader(strTempString.toCharArray());

				} // End of openning output streams

				catch (Exception exc){
					throw new GXSException("xs000601", exc);
				} // End of openning output streams

				// The input document's reader goes first and the stylesheet's reader second.
				output = mProcessor.process(is, is2);

			} // End of processing a non-null fixed-up XSL URL.

		} catch (GNVException exc){
			throw new GXSException("xs000601", exc);
		}finally{
			// The stylesheet stream is closed here on every path, including errors.
			if (inputStream != null) try {inputStream.close();} catch (IOException ioe) {}
		}

		return (String)output;
	} // End of process.
} // End of GXSXSLProcessor
