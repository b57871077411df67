/*
 * Fetches the page for one HTTP action, turns its HTML or XML into a DOM through Tidy, and records
 * the outcome in a GNVHttpResult that all the processor's methods share. getTidyDocument drives
 * the flow: executeActionRequest builds the URL, headers and parameters and sends a GET or POST
 * over the connection made by setupHTTPConnection. The body is then read, under a watchdog when
 * the connection has a timeout, its charset is worked out, and parsePage builds the DOM. parsePage
 * loads every frame and iframe through getHttpResultForURL, and META refresh tags can replace the
 * result the same way. The status code and message are published to the script environment in a
 * finally block.
 */
package com.syrorio.b2b.ee.http.rt;

import FESI.Data.ESNumber;
import FESI.Data.ESObject;
import FESI.Data.ESString;

import com.syrorio.b2b.ee.http.rt.tidy.Tidy;
import com.syrorio.b2b.ee.http.rt.tidy.TidyNodeCallback;
import HTTPClient.Codecs;
import com.syrorio.b2b.ee.httpclient.GNVHttpConnectionTimoutWatchdog;
import com.syrorio.b2b.ee.httpclient.HTTPConnection;
import HTTPClient.HTTPResponse;
import HTTPClient.ModuleException;
import HTTPClient.NVPair;
import HTTPClient.ProtocolNotSuppException;
import com.syrorio.b2b.rt.GNVBaseException;
import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.GNVURLStreamLogin;
import com.syrorio.b2b.rt.GNVXMLDocument;
import com.syrorio.b2b.rt.GNVXObject;
import com.syrorio.b2b.rt.GNVXObjectFactory;
import com.syrorio.rt.util.StringMisc;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class GNVHttpActionProcessor implements TidyNodeCallback {
	/**
	 * Names under which the last status code and reason line are exposed to scripts;
	 * getTidyDocument writes both on every call.
	 */
	public static final String HTML_STATUS_CODE = "HTMLStatusCode";
	public static final String HTML_RESPONSE_MSG = "HTMLRespMsg";
	/**
	 * Stays null until setURL, a response's effective URI or a META refresh sets it; frame and
	 * refresh links are resolved against it.
	 */
	private URL mURL = null;
	private GNVHttpAction mAction = null;
	/**
	 * One parser reused by every parsePage call; getTidyDocument switches its XML-tag and
	 * ID-attribute options per response before parsing.
	 */
	private Tidy mParser = new Tidy(); 
	/**
	 * Loaded once when the class initializes; if the class is absent, initialization fails with
	 * NoClassDefFoundError, so later code sees it set.
	 */
	private static Class mRedirModule = null;
	static {
		try {
			mRedirModule = Class.forName( "HTTPClient.RedirectionModule" );
		}
		catch( java.lang.ClassNotFoundException cnfe ) {
			throw new NoClassDefFoundError( cnfe.getMessage() );
		}
	}
	private GNVHttpResult mHttpResult = null;
	/**
	 * Set by setupHTTPConnection; its timeout decides whether the body read is guarded by a
	 * watchdog, and it is cleared after a timed-out read.
	 */
	private HTTPConnection mConnection = null;
	
	/**
	 * The url only names the new result; mURL stays null until setURL or a response sets it. The
	 * name "_frame" is a placeholder that callers rename.
	 */
	public GNVHttpActionProcessor( GNVHttpAction action, URL url ) {
		mAction = action;
		mHttpResult = new GNVHttpResult( url.toString(),
				mAction.getHttpComponent() , this.mAction.getEnableJavaScript()
				);
		mHttpResult.setTarget( mAction.getTarget() );
		mHttpResult.setName( "_frame" );	// temporary name
		mParser.setQuiet( true );
		mParser.setOnlyErrors( true );
		mParser.setShowWarnings(false);
		mParser.setDocType("omit");
		mParser.setLiteralAttribs( true );		
	}
	
	public URL getURL() {
		return mURL;
	}
	
	/**
	 * Replaces the result with a fresh one for url, carrying over only name and target; any data,
	 * document or frames held by the old result are dropped.
	 */
	public void setURL(URL url) {
		String tmp_name = mHttpResult.getName();
		String tmp_targ = mHttpResult.getTarget();
		mHttpResult = new GNVHttpResult( url.toString(), 
				mAction.getHttpComponent() , this.mAction.getEnableJavaScript()
												);
		mHttpResult.setName( tmp_name );
		mHttpResult.setTarget( tmp_targ );		
		mURL = url;
	}
	
	/**
	 * Static variant of the parse step: applies the constructor's Tidy options to the given
	 * parser, takes a charset from the page's META data, re-encodes the text as UTF-8 and parses
	 * it.
	 */
	public static Document getTidyDoc( Tidy tidy, GNVHttpResult pResult ) throws GNVHttpException {
		Document doc = null;
		try {
			tidy.setQuiet( true );
			tidy.setOnlyErrors( true );
			tidy.setShowWarnings(false);
			tidy.setDocType("omit");
			tidy.setLiteralAttribs( true );
			
			//	parse out the charset
				String charset = null;
				boolean use_default = true;
				String data = pResult.getDataString();
				// The charset counts only if it appears before "/head"; with no "/head" the index
				// is -1 and the test fails.
				int pos_charset = data.indexOf("charset");
				int pos_head = data.indexOf("/head");
				if (pos_charset >= 0 && pos_charset < pos_head) {
					String exact_charset = data.substring(pos_charset, data.length());
					// Scans from just after the first '=' that follows "charset" and stops at a
					// space or control character, comma, '>' or double quote; for charset=EUC-JP">
					// this yields EUC-JP.
					int index = exact_charset.indexOf("=");
					// <META HTTP-EQUIV=Content-Type CONTENT="text/html; charset=EUC-JP">
					int i = 0;
					i = index + 1;
					StringBuffer buffer = new StringBuffer();
					char c_it;
					while ( (c_it = exact_charset.charAt(i)) > ' ' && c_it != ',' &&
							c_it != '>' && c_it != '"') {
						buffer.append(c_it);
						i++;
					}
					charset = buffer.toString();
					use_default = false;
				}
				if (charset != null) {
					// Replace HTTP charset "ISO-8859-1" by IANA "ISO8859_1"
					String enc_name = StringMisc.getEncodingName(charset);
					pResult.setEncoding(enc_name);
				}
				// re-read the data once the page's own encoding is known
				if ( !use_default ) {
					data = pResult.getDataString();
				}
				final byte[] _b = data.getBytes("UTF8");		        
		        final ByteArrayInputStream _is = new ByteArrayInputStream( _b );
		        tidy.setCharEncoding( 3 );
		        doc = tidy.parseDOM( _is, null );	
		} catch ( UnsupportedEncodingException e ) {}	
		if (doc == null)
			throw new GNVHttpException( "rtHTML000106", new Object[] { "Unable to build DOM" } );
		return doc;
	}
		
	/**
	 * Gets a Tidy Document
	 *
	 */
	public Document getTidyDocument() throws GNVException {
		String htmlStatusMsg = null;
		boolean got_response = false;
		// -1 marks "no response"; the finally block forces this value and a standard message
		// whenever executeActionRequest did not return.
		double statusCode = -1;

		try {
			HTTPResponse response = executeActionRequest();
			statusCode = response.getStatusCode();
			htmlStatusMsg = response.getReasonLine();
			got_response = true;
			// This throw is inside the try, so the finally block still publishes the 3xx code,
			// because got_response is already true.
			if (!mAction.getFollowRedirections() && response.getStatusCode() >= 300 && response.getStatusCode() < 400) {
				throw new GNVHttpException( "rtHTML000109", new Object[] { response.getOriginalURI().toString() } );
			}
			// The URI after redirects becomes both mURL and the base URL, so relative frame,
			// refresh and image links resolve against the final location.
			if (response.getEffectiveURI() != null) {
				mURL = response.getEffectiveURI().toURL();
				mHttpResult.setBaseURL(mURL.toString());
				mHttpResult.setEffectiveURL(mURL.toString());
			}
			String lastModified = response.getHeader("Last-modified");
			if(lastModified != null)
				mHttpResult.setLastModified(lastModified);

			String contentTypeHeader = response.getHeader("Content-type");
			if (!GNVXObjectFactory.isRuntime()) {
				if (GNVXObject.getConfig().getLogLevel() <= 3) {
					System.out.println(new GNVHtmlMessage("rtHTML000115",
						new Object[]{contentTypeHeader}).getText());
				}
			}
            
			boolean unsupportedDataType = false;		
			// A missing Content-type header is read as HTML. Lower-casing lets "Text/HTML;
			// charset=x" match; only text/xml, text/html, text/plain and image types are accepted.
			if ( contentTypeHeader == null ){
				// assume HTML when no content type is given
				contentTypeHeader = "text/html";
			}
			String atype = contentTypeHeader.toLowerCase();
			if (atype.startsWith("text/xml")) {
				mParser.setXmlTags(true);				
			} else if( atype.startsWith("text/html") ||
					atype.startsWith("text/plain") || atype.startsWith("image") ) {
				mParser.setXmlTags( false );
			} else
				unsupportedDataType = true;
			if (unsupportedDataType) {
				throw new GNVHttpException("rtHTML000111", 
							  new Object[] {atype});
			}
			mParser.setCreateIDAttr( true );	
			if (atype.startsWith("text/")) {
				byte[] pageData = null;
				// A timeout of 0 reads the body with no watchdog.
				if (mConnection.getTimeout() == 0) {
					pageData = response.getData();
				} else {
					// Data is emptied first so that a failed read leaves no stale bytes in the
					// result.
					mHttpResult.setData(new byte[0]);
					Timer timer = HTTPConnection.getTimer();
					// The watchdog fires after the timeout in milliseconds. An
					// InterruptedIOException from the read counts as expiry; any other IOException
					// is swallowed and leaves pageData null.
					TimerTask tt = new GNVHttpConnectionTimoutWatchdog(mConnection );
					timer.schedule( tt, mConnection.getTimeout() );
					boolean timer_expired = false;
					try {
						pageData = response.getData();
					} catch (IOException ex ) {
						if (ex instanceof InterruptedIOException) {
							timer_expired = true;
							}
					}
					finally {
						// Cancelled in finally so a read that finishes in time leaves no pending
						// task on the shared timer.
						tt.cancel();      //  cancel the timer
					}
					// A body shorter than its Content-Length counts as cut off: 5000 declared but
					// 3000 read fails. The exception carries the timeout in whole seconds, e.g.
					// 30000 ms gives 30.
					String safty = response.getHeader("Content-Length");
					if (pageData == null || timer_expired == true || 
							safty != null && safty.length() > 0 &&
							Integer.parseInt(safty) > pageData.length) {
						mHttpResult.setData(new byte[0]);
						GNVHttpException ex = new GNVHttpException("rtHTML000114", 
														 new Object[] {response.getEffectiveURI().toString(), 
																		new Integer( this.mConnection.getTimeout() / 1000 )});
						// The exception text becomes the status message that the finally block
						// publishes.
						htmlStatusMsg = ex.getMessage();
						this.mConnection = null;
						throw ex;						
					} else
						mHttpResult.setData(pageData);
				}
				mHttpResult.setData( pageData );		
			} else {
				// wrap the image in a minimal HTML page
				StringBuffer page = new StringBuffer();
				page.append("<!DOCTYPE HTML PUBLIC \"-//IETF//DTD HTML3.2//EN\">");
				page.append("<IMG SRC=\"");
				page.append(mHttpResult.getBaseURL());
				page.append("\">\n");
				page.append("</HTML>");
				mHttpResult.setData(page.toString().getBytes());
			}
            /*
             * check for a character set in the HTTP header.
             */
            String charset = null;
            boolean use_default = true;
            // A header such as "text/html; charset=ISO-8859-1" gives the trimmed text after the
            // first '=' that follows "charset", here ISO-8859-1.
            String s = response.getHeader("Content-Type");
            if (s != null) {
                int mpos = s.indexOf("charset");
                if (mpos >= 0) {
                      // remove charset=
                      s = s.substring(mpos, s.length());
                      int index = s.indexOf("=");
                      // remove "=" and grab Charset
                      charset = s.substring(index + 1, s.length()).trim();
                      use_default = false;
                }
            }
			// find charset in submitted data
			s = mHttpResult.getDataString();
			
			// Runs after the header check, so a charset found in the page's META data overrides
			// the one from the header.
			int pos_charset = s.indexOf("charset");
			int pos_head = s.indexOf("/head");
			if (pos_charset >= 0 && pos_charset < pos_head) {
				String exact_charset = s.substring(pos_charset, s.length());
				int index = exact_charset.indexOf("=");
				// <META HTTP-EQUIV=Content-Type CONTENT=“text/html; charset=EUC-JP”>
				int i = 0;
				i = index + 1;
				StringBuffer buffer = new StringBuffer();
				char c_it;
				while ( (c_it = exact_charset.charAt(i)) > ' ' && c_it != ',' &&
						c_it != '>' && c_it != '"') {
					buffer.append(c_it);
					i++;
				}
				charset = buffer.toString();
				use_default = false;
			}
			
            if (charset != null) {
				// Replace HTTP charset "ISO-8859-1" by IANA "ISO8859_1"
                String enc_name = StringMisc.getEncodingName(charset);
				mHttpResult.setEncoding(enc_name);
		    }
		    // A non-null string from clearNoscriptTags becomes the text to parse. Otherwise the
		    // data is re-read only when a charset was found; if not, s keeps the string read
		    // before the encoding was set.
		    String s1 = mHttpResult.clearNoscriptTags();
		    if (s1 != null) {
				s = s1;
			} else if ( !use_default ) {
				s = mHttpResult.getDataString();
			}
			parsePage( s );		
			/* refresh */
			boolean enableJS = mHttpResult.getEnableJavaScript();
			// META refresh is followed only when the action follows redirections and the component
			// also allows redirects through non-visual means.
			if (mAction.getFollowRedirections() && mAction.getHttpComponent().getFollowRedirectsViaNonVisuals()) {
				this.handleMETARefresh(mHttpResult.getDocument(), enableJS);
			}
		} catch (IOException e) {
			throw new GNVHttpException("rtHTML000104", new Object[] { getURL() }, e);
		} catch (ModuleException e) {
			throw new GNVHttpException("rtHTML000105", new Object[] { e.getMessage() }, e);
		} finally {
			if ( !got_response ) {
				statusCode = -1;
				htmlStatusMsg = new GNVHtmlMessage("rtHTML000113").getText();
			}
			try {
				// One script engine gets hidden properties on its global object; the other gets
				// component objects, unregistered first so registering does not meet an existing
				// entry.
				if ( !GNVXObject.evaluateViaRhino() ) {
					ESObject main = mAction.getComponent().getEvaluator().getEvaluator().getGlobalObject();
					main.putHiddenProperty(HTML_STATUS_CODE,
							new ESNumber(statusCode));
				
					main.putHiddenProperty(HTML_RESPONSE_MSG, new ESString(htmlStatusMsg));
				}
				else {
					mAction.getComponent().unRegisterObject(HTML_STATUS_CODE);
					mAction.getComponent().unRegisterObject(HTML_RESPONSE_MSG);
					mAction.getComponent().registerObject(HTML_STATUS_CODE, new Double(statusCode));
					mAction.getComponent().registerObject(HTML_RESPONSE_MSG, new String(htmlStatusMsg));
				}
			} catch (Exception ex) {}			
			// The result carries a status code and message even when the request failed.
			mHttpResult.setStatusCode(statusCode);
			mHttpResult.setStatusMessage(htmlStatusMsg);
		}
		// May be the document copied in from a META refresh, not the page first fetched.
		return mHttpResult.getDocument();
	}
	
	/**
	 * The text is passed to Tidy as UTF-8 bytes with setCharEncoding(3), as in getTidyDoc.
	 * Frameset mode is switched on only for the exact spellings FRAMESET or frameset.
	 */
	public void parsePage( String pData ) throws IOException, GNVException {
		ByteArrayInputStream _is = new ByteArrayInputStream( pData.getBytes( "UTF8" ) );
	    mParser.setCharEncoding( 3 );
	    if (pData.indexOf("FRAMESET") >= 0 || pData.indexOf("frameset") >= 0) {
			mParser.setExpectFrameset( true );
	    } else {
			mParser.setExpectFrameset( false );		    	
	    }
	    mHttpResult.setDocument( mParser.parseDOM( _is, null ) );
        //  need to process script tags now
		if (mHttpResult.preProcesScriptTags()) {
            // When script pre-processing reports a change, the page is parsed again and stale form
            // info is cleared. This recurses until it reports none, so getFrameHttpResults also
            // runs inside the inner call.
            parsePage( mHttpResult.getDataString() );
            mHttpResult.setFormInfo(null);
        }
	    if (mHttpResult.getDocument() == null)
			throw new GNVHttpException( "rtHTML000106", new Object[] { this.getURL() } );
		getFrameHttpResults();
	}
	
	/**
	 * Fetches and parses the page, then hands the DOM to the XML document wrapper.
	 */
	public void createXMLDOM( GNVXMLDocument pDoc ) throws GNVException {
	    pDoc.setDocument( (Document)getTidyDocument() );
	}	
	
	public URLConnection getURLConnection() throws GNVHttpException {
		return getURLConnection( getURL() );
	}
	
	/**
	 * Tries openConnection up to three times; any Throwable from the first two tries starts
	 * another, and only an IOException from the third becomes a GNVHttpException naming the host.
	 */
	public URLConnection getURLConnection( URL url ) throws GNVHttpException {
		try {
			try {
				return url.openConnection();
			} catch( Throwable t ) {
				try {
					return url.openConnection();
				} catch( Throwable e ) {
					return url.openConnection();
				}
			}
		} catch( IOException e ) {
			throw new GNVHttpException( "rtHTML000105", new Object[] { url.getHost() }, e );
		}
	}

	private HTTPResponse executeActionRequest() throws GNVException {

		URL url = mURL;
		String evaluatedURL = null;
		if ( mAction != null )
			evaluatedURL = mAction.getEvaluatedURL();
		// if there are any parameters to send to the server then send them
		try {
			String screenURL = mAction.getHttpComponent().getScreenURL();
			if (screenURL != null && screenURL.length() > 0) {
				URL screen = new URL(screenURL);
				url = new URL((URL) screen, evaluatedURL);
			} else {
				url = new URL(evaluatedURL);
			}
			HTTPConnection connection = setupHTTPConnection(url);

			// auth must not be null, since its length is read; an empty string means no
			// Authorization header.
			String auth = GNVURLStreamLogin.getAuthorization(mAction.getConnectionName(), mAction.getComponent().getGNVXObjectFactory());
			if (!com.syrorio.b2b.rt.GNVXObjectFactory.isRuntime()) {
				connection.setCurrentContext(mAction.getComponent().getComponentContext());
		    }
		    NVPair[] additional_headers = null;
			NVPair authHeader = null;
			// In compatibility mode the array is [Authorization, Accept-Language, Accept] with
			// credentials and [Accept-Language, Accept] without. Otherwise it holds only
			// Authorization or stays null.
			if ( mAction.getHttpComponent().getIE6Compatibility() ) {
				int count = 2;
				if ( auth.length() > 0 )
					count++;
				additional_headers = new NVPair[count];
				if ( auth.length() > 0 ) {
					authHeader = new NVPair("Authorization", auth);
					additional_headers[0] = authHeader;
					additional_headers[1] = new NVPair("Accept-Language", getAcceptLanguage() );
				    additional_headers[2] = new NVPair("Accept", "*/*");
				} else {
					additional_headers[0] = new NVPair("Accept-Language", getAcceptLanguage() );
				    additional_headers[1] = new NVPair("Accept", "*/*");
				}
			} else
				if ( auth.length() > 0 ) {
					additional_headers = new NVPair[1];
					authHeader = new NVPair("Authorization", auth);
					additional_headers[0] = authHeader;
				}
		
			String [] paramNames = mAction.getParamNames();
			String[] paramTypes = mAction.getParamTypes();
	
			// Each name becomes one pair per evaluated value, so a name id with values 1 and 2 is
			// sent as id=1 and id=2.
			if (mAction.getMethod().equalsIgnoreCase("GET")) {
				Vector params = new Vector();
				for (int j = 0; j < paramNames.length; j++) {
					String[] values = mAction.getEvaluatedParamValues( paramNames[j] );
					for (int i = 0; i < values.length; i++)
						params.addElement(new NVPair(paramNames[j], 
										   			 values[i] ));
		
				}
				NVPair[] parameters = new NVPair[params.size()];
				for (int i = 0; i < params.size(); i++) {
					parameters[i] = (NVPair)params.elementAt(i);
				}
		        String encoding = mAction.getHttpComponent().getHttpGetEncoding();
		
		        // This exact marker string selects the overload with no explicit encoding.
		        if (encoding.equals("-- Default --"))
					return connection.Get(url.getFile(), parameters, additional_headers);
				else
		        	return connection.Get( url.getFile(), parameters, additional_headers, encoding );
			} else {
				// Any method other than GET is sent as POST; POSTs carry only the Authorization
				// header, not the Accept pair built above.
				Vector params = new Vector();
				Vector files = new Vector();
		
				for (int j = 0; j < paramNames.length; j++) {
					String[] values = mAction.getEvaluatedParamValues( paramNames[j] );
					for (int i = 0; i < values.length; i++) {
						NVPair nv = new NVPair(paramNames[j], 
											   values[i]);
		
						// paramTypes runs parallel to paramNames; values of "file"-typed
						// parameters go to the multipart file list.
						if (paramTypes[j].equalsIgnoreCase("file"))
							files.addElement(nv);
						else
							params.addElement(nv);
					}
				}
		
				NVPair[] parameters = new NVPair[params.size()];
				for (int i = 0; i < params.size(); i++) {
					parameters[i] = (NVPair)params.elementAt(i);
				}
		
				NVPair[] fileParams = new NVPair[files.size()];
				for (int i = 0; i < files.size(); i++) {
					fileParams[i] = (NVPair)files.elementAt(i);
				}
		
				// With files the body is multipart: slot 0 of headers is left for
				// mpFormDataEncode, which receives the array, and Authorization goes in slot 1.
				if (files.size() > 0) {
					NVPair[] headers;
					if (authHeader == null) 
						headers = new NVPair[1];
					else {
						headers = new NVPair[2];
						headers[1] = authHeader;
					}
					
					byte[] post = Codecs.mpFormDataEncode(parameters, fileParams, headers);
					return connection.Post(url.getFile(), post, headers);
				} else {
					if (authHeader == null)
						return connection.Post(url.getFile(), parameters);
					else {
		
						NVPair[] headers = new NVPair[1];
						headers[0] = authHeader;
						return connection.Post(url.getFile(), parameters, headers);
					}
				}
			}
	
		} catch( MalformedURLException e) { 
			// A malformed URL beginning with "javascript" (case-sensitive) gets its own error,
			// which names no URL.
			if ( evaluatedURL.startsWith("javascript") )
				throw new GNVHttpException( "rtHTML000110", 
											e);
			else
				throw new GNVHttpException( "rtHTML000107", 
										   new Object[] { evaluatedURL }, 
										   e);
		} catch ( ProtocolNotSuppException e) {
			throw new GNVHttpException( "rtHTML000108", 
									   new Object[] { e.getMessage() }, 
									   e );
		} catch (IOException e) {
			throw new GNVHttpException("rtHTML000104", 
									   new Object[] { evaluatedURL }, 
									   e);
		} catch (ModuleException e) {
			throw new GNVHttpException( "rtHTML000105", 
									   new Object[] { e.getMessage() }, 
									   e );
		}
	}

	
	private HTTPConnection setupHTTPConnection(URL url) throws MalformedURLException, ProtocolNotSuppException {
		String authName = mAction.getConnectionName();
		if( authName != null && authName.equals( "<none>" ) ) {
			mAction.setConnectionName( null );
		}
		HTTPConnection connection = mAction.setupHTTPConnection( url );
		mConnection = connection;
		String sourceURL = mAction.getSourceURL();
		
		NVPair[] defHeaders = null;
		// A non-blank source URL is sent as Referer, giving [Referer, User-Agent]; otherwise the
		// array is just [User-Agent], since User-Agent always takes the last slot.
		if (sourceURL != null && sourceURL.trim().length() > 0) {
			defHeaders = new NVPair[2];
			defHeaders[0] = new NVPair( "Referer", sourceURL );
		}
		else {
			defHeaders = new NVPair[1];
		}
		
		String platform = "";
		if ( mAction.getHttpComponent().getIE6Compatibility() )
			platform = "(compatible; MSIE 6.0; Windows NT 5.1; .NET CLR 1.0.3705; .NET CLR 1.1.4322)";
		else
			platform = "(compatible; MSIE 5.01;)";
		NVPair userAgent = new NVPair( "User-Agent", "Mozilla/4.74 " + platform );
		defHeaders[defHeaders.length-1] = userAgent;
		connection.setDefaultHeaders(defHeaders);
		
		// Following redirections adds the redirection module with the argument 2; otherwise the
		// module is removed, which lets getTidyDocument see 3xx responses.
		if (mRedirModule != null) { 
			if (mAction.getFollowRedirections()) {
				connection.addModule(mRedirModule, 2);
			}
			else {
				connection.removeModule( mRedirModule );
			}
		}
		return connection;
	}

	/**
	 * Returns a copy so callers cannot change the result's bytes; null if no data was stored.
	 */
	public byte[] getPage() {			
		byte[] pd = mHttpResult.getData();
		if (pd != null)
			return (byte[])pd.clone();
		return pd;
	}
	
	/**
	 * Parses a refresh content value. For "5;URL=next.html" the first ',' or ';' is at 1, the
	 * delay text is "5", the '=' search starts at 2, and the URL is next.html. The delay is never
	 * waited on.
	 */
	private void handleMETARefresh(String refreshString) throws IOException, ModuleException {

		if (refreshString == null)
			return;
		// parse the content element of the refresh string
		// search the comma and semi-colon:
		int commaPosition = refreshString.indexOf(",");
		int semiColonPosition = refreshString.indexOf(";");
		int startElementPos = 0;
		int stopPosition;

		if (commaPosition == -1 && semiColonPosition == -1) {
			stopPosition = refreshString.length();
		} else if (commaPosition == -1) {
			stopPosition = semiColonPosition;
		} else {
			if (semiColonPosition == -1) {
				stopPosition = commaPosition;
			} else {
				stopPosition = Math.min(commaPosition, semiColonPosition);
			}
		}

		// parse the seconds
		String secondsString = refreshString.substring(0, stopPosition);

		// A value with no separator holds only a delay and no URL, so nothing is loaded.
		if (stopPosition == refreshString.length()) {
			return;
		}
		
		startElementPos += secondsString.length() + 1;

		String urlString = null;
		int equalPosition = refreshString.indexOf("=", startElementPos);
		if (equalPosition == -1) {
			// this is weird as the equal should be here!
			// Just assume this is a url string... need to remove the starting "," or ";" separator
			urlString = refreshString.substring(secondsString.length() + 1);
		}
		else
			urlString = refreshString.substring(equalPosition + 1);

		try {
			// The target is loaded as a child with this result's target and name, then copied over
			// the current result; a malformed URL or load failure leaves the page as it was.
			GNVHttpResult result = getHttpResultForURL((new URL(mURL, urlString)).toString(), mHttpResult.getTarget(),mHttpResult.getName());
			mHttpResult.copy(result);
			mURL = new URL(result.getEffectiveURL());
		}
		catch (MalformedURLException e) {
			//ignore
		} catch (com.syrorio.b2b.rt.GNVException e) { 
			//ignore
		}
	}
	
	/**
	 * With JavaScript enabled, the first meta tag inside a noscript element ends the whole scan,
	 * so no later meta tag is examined. Every refresh tag reached reloads the page in turn.
	 */
	private void handleMETARefresh(Document doc, boolean enableJavaScript) throws IOException, ModuleException {
		//find the meta tag
	  
		NodeList metaTags = doc.getElementsByTagName("meta");
		for (int i = 0; i < metaTags.getLength(); i++) {
			Element meta = (Element)metaTags.item(i);
		    //IE does not use meta refresh inside a noscript. So if we are running with javascript
		    //then we skip it.
			if (enableJavaScript) {
	            Node current = meta.getParentNode();
	            while (current != null && !current.getNodeName().equalsIgnoreCase("noscript")) {
	                current = current.getParentNode();
	            }
	            if (current != null)
	                return;   //don't do the rest
	        }
		    String httpEquiv = meta.getAttribute("http-equiv");
		    if (httpEquiv != null && httpEquiv.equalsIgnoreCase("refresh")) {
			  handleMETARefresh(meta.getAttribute("content") );
			}
		}
	}
	
	/**
	 * Loads a URL through a new action on the same component, so children inherit its connection
	 * name and JavaScript setting. mURL must be set first, since it becomes the child's source
	 * URL.
	 */
	public GNVHttpResult getHttpResultForURL(String pURL, String target, String name) throws GNVException {
		GNVHttpAction action = null;
		action = (GNVHttpAction)(new GNVHttpActionFactory()).createAction(mAction.getComponent());
		// The URL is passed as a quoted literal built by quoteScriptString, not as bare text.
		action.setURL(quoteScriptString(pURL));
		action.setSourceURL(mURL.toString());
		action.setTarget(target);
		action.setConnectionName(mAction.getConnectionName());
		action.setEnableJavaScript( this.mHttpResult.getEnableJavaScript() );
		GNVHttpResult result = action.getProcessor().getHttpResult();
		result.setEnableJavaScript(this.mHttpResult.getEnableJavaScript());
		result.setParent(this.mHttpResult);
		result.setName(name);
		//currently this is a lazy load.  Any target name needs must be set after get
	  	//so that the source page load does not overwrite the value
		action.getProcessor().getTidyDocument();
		return result;
	}

	/**
	 * Wraps value in double quotes and escapes backslash, both quote characters, CR, LF and
	 * U+2028/U+2029, which also end a line in JavaScript string literals; a"b becomes "a\"b".
	 */
	private static String quoteScriptString(String value) {
		StringBuffer buffer = new StringBuffer(value.length() + 2);
		buffer.append('"');
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			switch (c) {
				case '\\': buffer.append("\\\\"); break;
				case '"': buffer.append("\\\""); break;
				case '\'': buffer.append("\\'"); break;
				case '\n': buffer.append("\\n"); break;
				case '\r': buffer.append("\\r"); break;
				case '\u2028': buffer.append("\\u2028"); break;
				case '\u2029': buffer.append("\\u2029"); break;
				default: buffer.append(c);
			}
		}
		buffer.append('"');
		return buffer.toString();
	}

	public GNVHttpResult getHttpResult() {
		return mHttpResult;
	}
	
	protected void getFrameHttpResults() throws GNVException {
		// Sources are gathered first from frame and then from iframe elements, so frame entries
		// take the lower indices.
		Vector<String> pages = new Vector<String>();
		Vector<String> targets = new Vector<String>();
		NodeList frames = mHttpResult.getDocument().getElementsByTagName("frame");
		for (int i = 0; i < frames.getLength(); i++ ) {
			Element frame = (Element)frames.item(i);
			String source = frame.getAttribute("src");
			if (source != null && source.trim().length() != 0) {
				pages.addElement(source);
				String name = frame.getAttribute("name");
				// Target name falls back from name to id to "_self"; DOM getAttribute gives "" for
				// a missing attribute, which the trim test catches.
				if (name == null || name.trim().length() == 0)
					name = frame.getAttribute("id");
				if (name == null || name.trim().length() == 0)
					name = "_self";
				targets.addElement(name);
			}
		}
		frames = mHttpResult.getDocument().getElementsByTagName("iframe");
		for (int i = 0; i < frames.getLength(); i++ ) {
			Element iframe = (Element)frames.item(i);
			String source = iframe.getAttribute("src");
			if (source != null && source.trim().length() != 0) {
				pages.addElement(source);
				String name = iframe.getAttribute("name");
				if (name == null || name.trim().length() == 0)
					name = iframe.getAttribute("id");
				if (name == null || name.trim().length() == 0)
					name = "_self";
				targets.addElement(name);		
			}
		}
		// One slot per collected source; a source whose URL is malformed leaves its slot null.
		GNVHttpResult[] frameSources = new GNVHttpResult[pages.size()];
		for (int i = 0; i < pages.size(); i++) {
			String page = (String)pages.elementAt(i);
			String target = (String)targets.elementAt(i);
			// Children are named after the parent plus their index, so a parent "_frame" gives
			// "_frame_0", "_frame_1", and so on.
			String name = mHttpResult.getName() + "_" + Integer.toString(i);
			try {
				// A GNVException from one child is not caught here and stops the remaining frames
				// from loading.
				GNVHttpResult result = getHttpResultForURL((new URL(mURL, page)).toString(), target, name);
				frameSources[i] = result;
			}
			catch (MalformedURLException e) {
				// ignore for now (probably javascript)			
				System.out.println(e.getMessage());
				
			}
		}
		mHttpResult.setFrames(frameSources);
	}

	/**
	 * Node position callbacks from Tidy; this processor keeps no position data.
	 */
	public void informNodeBounds( Element element, int position ) {		
	}

	public void updateNodeBounds( Element element, int start, int end ) {		
	}

	/**
	 * Builds the Accept-Language value from the default locale: en_US gives "en-us", and a locale
	 * with no country gives just "en".
	 */
	public String getAcceptLanguage() {
		Locale locale = Locale.getDefault();
		String lang = locale.getLanguage();
		String country = locale.getCountry();
		if ( country != null && !country.equals("") )
			lang = lang + "-" + country.toLowerCase();
		return lang;
	}

}
