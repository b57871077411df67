package com.syrorio.b2b.rt.util;

import com.syrorio.rt.util.AGC;
import com.syrorio.rt.util.AgVersionNumber;
import com.syrorio.rt.util.AgoApiException;
import com.syrorio.rt.util.AgoHTTPStatusException;
import com.syrorio.rt.util.AgoRsrcMgr;
import com.syrorio.rt.util.AgoSecurityException;
import com.syrorio.rt.util.AgoURLConnectionEx;
import com.syrorio.rt.util.AgoUnrecoverableSystemException;
import com.syrorio.rt.util.AgoVersionUnsupportedException;
import com.syrorio.rt.util.Assert;
import com.syrorio.rt.util.StringMisc;
import com.syrorio.rt.util.UUID;
import com.syrorio.rt.util.UtilStrings;
import com.syrorio.shr.mime.MimeType;
import com.syrorio.shr.mime.MimeTypeFormatException;

import java.io.BufferedReader;
import java.io.CharArrayReader;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Hashtable;

/**
 * A helper class for dealing with URLs.
 *
 */
public class AgoURLHelper 
{
    public static final String PRESENTATION_RESOURCE = "com.syrorio.srv.ambry.ResourceClass.Presentation";
    public static final String AGENT_RESOURCE = "com.syrorio.srv.ambry.ResourceClass.Agent";
    public static final String EJB_CUSTOMIZATION_RESOURCE = "com.syrorio.srv.ambry.ResourceClass.EJBCustomization";
    public static final String DYNAMIC_PAGE_RESOURCE = "com.syrorio.srv.ambry.ResourceClass.DynamicPage";
    private static final String VERSION_CHECK_RESOURCE = AGC.getStringFromIni("com.syrorio.srv.ambry.Location.VersionCheck", "SilverStream/VersionCheck" );
    private static final String RENAMER_RESOURCE       = AGC.getStringFromIni("com.syrorio.srv.ambry.Location.Renamer", "SilverStream/Renamer" ); 
    private static final String SESSION_ID_RESOURCE = AGC.getStringFromIni("com.syrorio.srv.ambry.Location.SessionID", "SilverStream/SessionID" );
    private static final String REMOTE_ACCESS_PROTOCOL_RESOURCE = AGC.getStringFromIni("com.syrorio.srv.ambry.HTTP.GetRemoteAccessProtocol", "getRemoteAccessProtocol" );
    private static final String NAMING_SERVICE_PORT_RESOURCE    = AGC.getStringFromIni("com.syrorio.srv.ambry.HTTP.GetNameServicePort", "getNameServicePort" );
    private static final String INVOKER_RESOURCE  = AGC.getStringFromIni("com.syrorio.srv.ambry.Location.Invoker", "SilverStream/Invoker" );
    private static final String AG_OBJECTSTORE = AGC.getMediaPath();
	private static final String AG_CLASSES  = AGC.getClassPath(); 
	private static final String MANIFEST_FILE = AGC.getGeneralPath() + "MANIFEST.MF";
    // The size of a 64K block; upper bound for the initial read buffer size.
    private static int size64K  = 64 * 1024;
    // common MIME types
    public static Hashtable commonMimeTypes = new Hashtable(64);
    public static final int URLPART_HOST = 0;
    public static final int URLPART_WEBBASE = 1;
    public static final int URLPART_PATH = 2;
    static
    {   // text
        commonMimeTypes.put(".html", "text/html");
        commonMimeTypes.put(".htm", "text/html");
        commonMimeTypes.put(".txt", "text/plain");
        commonMimeTypes.put(".rtf", "text/richtext");
        // audio
        commonMimeTypes.put(".aif", "audio/aiff");
        commonMimeTypes.put(".aifc", "audio/aiff");
        commonMimeTypes.put(".aiff", "audio/aiff");
        commonMimeTypes.put(".au", "audio/basic");
        commonMimeTypes.put(".snd", "audio/basic");
        commonMimeTypes.put(".wav", "audio/wav");
        // image
        commonMimeTypes.put(".gif", "image/gif");
        commonMimeTypes.put(".jpeg", "image/jpeg");
        commonMimeTypes.put(".jpg", "image/jpeg");
        commonMimeTypes.put(".jpe", "image/jpeg");
        commonMimeTypes.put(".tiff", "image/tiff");
        commonMimeTypes.put(".tif", "image/tiff");
        // video
        commonMimeTypes.put(".avi", "video/avi");
        commonMimeTypes.put(".mpeg", "video/mpeg");
        commonMimeTypes.put(".mpg", "video/mpeg");
        commonMimeTypes.put(".m1v", "video/mpeg");
        commonMimeTypes.put(".mp2", "video/mpeg");
        commonMimeTypes.put(".mpa", "video/mpeg");
        commonMimeTypes.put(".mpe", "video/mpeg");
        commonMimeTypes.put(".enc", "video/mpeg");
        commonMimeTypes.put(".mov", "video/quicktime");
        commonMimeTypes.put(".moov", "video/quicktime");
        commonMimeTypes.put(".qt", "video/quicktime");
        // application
        commonMimeTypes.put(".doc", "application/msword");
        commonMimeTypes.put(".dot", "application/msword");
        commonMimeTypes.put(".wiz", "application/msword");
        commonMimeTypes.put(".ps", "application/postscript");
        commonMimeTypes.put(".pdf", "application/pdf");
        commonMimeTypes.put(".pot", "application/vnd.ms-powerpoint");
        commonMimeTypes.put(".ppa", "application/vnd.ms-powerpoint");
        commonMimeTypes.put(".pps", "application/vnd.ms-powerpoint");
        commonMimeTypes.put(".ppt", "application/vnd.ms-powerpoint");
        commonMimeTypes.put(".pwz", "application/vnd.ms-powerpoint");
        commonMimeTypes.put(".xlb", "application/vnd.ms-excel");
        commonMimeTypes.put(".xls", "application/vnd.ms-excel");
        commonMimeTypes.put(".zip", "application/zip");
        
    }
    
    /**
     * Reads the resource identified by a URL.
     * @param url the URL to read
     * @param extraHeaderName name of an optional extra request header
     * @param extraHeaderValue value of the optional extra request header
     * @return an array holding the content buffer and the content type
     */
    public static Object[] read(
            URL url,
            String extraHeaderName,
            String extraHeaderValue 
            ) 
            throws IOException, AgoHTTPStatusException, AgoUnrecoverableSystemException, AgoSecurityException
    {
        InputStream inStream = null;
        try
        {
            URLConnection connection = url.openConnection();
            // The extra header is set only when both name and value are non-empty; it must be set
            // before getInputStream, which sends the request.
            if (extraHeaderName != null && extraHeaderName.length() > 0 &&
                extraHeaderValue != null && extraHeaderValue.length() > 0 )
            {
                connection.setRequestProperty(extraHeaderName, extraHeaderValue);
            }
            
            inStream = connection.getInputStream();        

            // The status is checked after the stream is opened; on a non-2xx code the error body
            // is drained from inStream and attached to the thrown exception, and the finally block
            // still closes the stream.
            checkForServerError(url, connection, inStream, null, 24);

            // Read the resource.
            GNVByteBuffer buf;
            int size = connection.getContentLength();
            // A missing or unknown length (-1) or zero uses the buffer's default growth; a known
            // length only sizes the first block, capped at 64K, so large bodies still read fully.
            if (size > 0)
            {    // the size is known, so size the buffer from it
                buf = new GNVByteBuffer(inStream, Math.min(size, size64K));
            }
            else
            {
                buf = new GNVByteBuffer(inStream);
            }
            String contentType = connection.getContentType();
            return new Object[]{buf, contentType};
        }
        finally
        {
            if (inStream != null) 
            {
                inStream.close();
            }
        }
    }

    /**
     * Makes a local copy of the object identified by a given URL
     * @param url a URL
     * @param destination a File (must be in a writable directory)
     * @throws IOException if an error occurs copying the URL
     */
    public static void copyToFile(URL url, File destination) throws IOException, AgoUnrecoverableSystemException, AgoSecurityException
    {
        // A destination that does not exist yet is allowed; only an existing read-only file is
        // refused before any connection is made.
        if (destination.exists() && !destination.canWrite())
        {
            throw new IOException(UtilStrings.getIC().buildMessage(5, destination.getAbsolutePath(), null));
        }
        
        InputStream      in  = null;
        OutputStream     out = null;
        
        try
        {
            URLConnection connection = url.openConnection();
            in = connection.getInputStream();
            checkForServerError(url, connection, in, null, 24);
            // The file is created only after the server status passed, so an HTTP error never
            // truncates an existing destination.
            out = new FileOutputStream(destination);
            StreamHelper.copyOut(in, out);
        }
        finally
        {
            // The nested finally still closes the output file when closing the input throws.
            try 
            {
                if (in != null)
                    in.close();
            }
            finally
            {
                if (out != null)
                    out.close();
            }
        }
    }
    
    
    /**
     * Return the extension from the path (including the dot).
     * @param path the path
     * @return the extension, including the dot
     */
    public static String getExtension(String path) 
    {
        // A query or fragment ends the path first, so a dot inside "?a=b.c" or "#x.y" is never
        // taken as the extension.
        int que = path.lastIndexOf('?');
        int hash = path.lastIndexOf('#');
        int end = path.length();
        if (que != -1)
            end = Math.min(que, end);
        if (hash != -1)
            end = Math.min(hash, end);
        // lastIndexOf('/', end) looks only before the query, so "/a.b/c?x" yields no extension
        // rather than ".b/c"; with no slash the whole path up to end is used.
        path = path.substring(Math.max(0, path.lastIndexOf('/', end)), end);
        int dot = path.lastIndexOf('.');
        if (dot == -1) return null;
        // The extension keeps its leading dot and is lower-cased, matching the keys of
        // commonMimeTypes, e.g. "/x/Photo.JPG" gives ".jpg".
        return path.substring(dot).toLowerCase();
    }
    
    /**
     * Return the extension from the path (including the dot).
     * @param url the URL
     * @return the extension, including the dot
     */
    public static String getExtension(URL url) 
    {
        String file = url.getFile();
        // Unlike the String overload, this does not cut off a query, since URL.getFile() keeps it;
        // "/a/b.cgi?x=1.2" gives ".2".
        String path = file.substring(Math.max(0, file.lastIndexOf('/')));
        int dot = path.lastIndexOf('.');
        if (dot == -1) return null;
        return path.substring(dot).toLowerCase();
    }
    
    /**
     * Returns the URL of an app object below the class path of its webbase.
     * @param url an URL for an app object
     * @return the URL below the class path
     */
    public static URL getAppObjPackageURL(URL url) throws Exception 
    {
        // Get the path from the webbase
        String path = getAppObjRelativePath(url);
        // The class path is joined with "/" before the relative path, then attached to the webbase
        // URL.
        String fullPath = AGC.getClassPath() + "/" + path;
        return buildUrlWithRelative(getWebbaseURL(url), fullPath );
    }
    
    /**
     * Takes a app objs URL  and returns a path to
     * an app obj from the webbase.
     */
    public static String getAppObjRelativePath(URL url)
    {
        String[] parts = splitWebbaseURL(url);
        // The path must start with the invoked agents path, which is cut off by length only,
        // without checking the prefix matches.
        String path = parts[2].substring(AGC.getInvokedAgentsPath().length());
        return path;
    }
    
    /**
     * Reads multiple strings from the given URL.
     * @param url given URL
     * @return String[]
     * @exception IOException
     */
    public static String[] getStringsFromURL(URL url, int nStrings) throws IOException, AgoUnrecoverableSystemException, AgoSecurityException
    {
        InputStream in = null;
        try
        {
            // The cast means this method accepts only URLs whose handler returns an
            // AgoURLConnectionEx; other connections throw ClassCastException.
            AgoURLConnectionEx con = (AgoURLConnectionEx) url.openConnection();
            con.setDoInput(true);

            in = new DataInputStream(con.getInputStream());
            checkForServerError(url, con, in, null, 26);
            String message = StreamHelper.getString(in);
            return getStringsFromMessage(message, nStrings);
        }
        finally
        {
            if (in != null)
                in.close();
        }
    } 
    
    private static String[] getStringsFromMessage(String message, int nStrings) throws IOException
    {
        // The array always has nStrings entries; missing lines, or a null message, leave null
        // entries.
        String[] strings = new String[nStrings];
        
        if (message != null)
        {
            BufferedReader reader = new BufferedReader(new CharArrayReader(message.toCharArray()));
            String line = null;
            for (int i = 0; i < nStrings; i++)
            {
                if ((line = reader.readLine()) != null)
                    strings[i] = line;
            }
            
            reader.close();
        }
        
        return strings;
    }
    
    /**
     * Retrieve the status of the supplied connection.
     * Some connection types do not support status retrieval; if that
     * is the case or the retrieval failed, then 200 is assumed.
     * @param connection A URLConnection for which to retrieve status.
     * @return HTTP status code.
     */
    public static int getStatus(URLConnection connection)
    {
        // 200 is the default, so connections of other types, or a status call that throws, count
        // as success and are never reported as server errors.
        int status = HttpURLConnection.HTTP_OK;
        try
        {
            if(connection instanceof AgoURLConnectionEx)
            {
                status = ((AgoURLConnectionEx)connection).getStatus();
            }
            else if(connection instanceof HttpURLConnection)
            {
                status = ((HttpURLConnection)connection).getResponseCode();
            }
        }
        catch(Exception e)
        {}
        return status;
    }

    /**
     * Reads the rest of the stream; returns it as text unless the output is discarded.
     */
    public static String getErrorText(InputStream in, boolean discardOutput, String charset)
    {
        String errorText = null;
        if(in != null)                
        {
            try
            {            
                byte[] buf = new byte[256];
                int n;            
                // The stream is read to its end either way; with discardOutput the bytes are only
                // consumed and null is returned.
                if(!discardOutput)
                {
                    GNVByteBuffer out = new GNVByteBuffer(256);
                    while((n = in.read(buf)) != -1)
                    {
                        out.write(buf, 0, n);
                    }
                    // Without a charset parameter in the content type the error body is decoded as
                    // UTF-8.
                    if (charset == null)
                    {
                        errorText = out.toString("UTF-8");
                    }
                    else
                    {
                        errorText = out.toString(StringMisc.getEncodingName(charset));
                    }
                }
                else
                {
                    while((n = in.read(buf)) != -1) 
                    {
                        // just loop
                    }
                }
            }
            catch(IOException e)
            {}
        }
        return errorText;
    }
    
    /**
     * Open a stream for reading contents of the URL
     * @param url a URL
     * @throws IOException if an error occurs opening the URL
     */
    public static InputStream openStream(URL url)  throws AgoUnrecoverableSystemException, AgoSecurityException, IOException
    {
        URLConnection connection = url.openConnection();
        InputStream in = connection.getInputStream(); 
        checkForServerError(url, connection, in, null, 24);
        return in;
    }
    
    public static void checkForServerError(URL url, URLConnection connection, 
        InputStream in, AgoRsrcMgr rm, int exceptionStringId) 
        throws AgoUnrecoverableSystemException, AgoSecurityException
    {
        int httpCode = getStatus(connection);
        // Any status outside 200-299 is an error, including 3xx codes the connection did not
        // follow.
        if(httpCode/100 != 2)
        {     
            String charset = null;
            try
            {
               // A content type the MIME parser rejects leaves charset null, so the error text
               // falls back to UTF-8.
               MimeType mime = new MimeType(connection.getContentType());
               charset = mime.getParameterValue("charset");
            }
            catch(MimeTypeFormatException e)
            {}
            String errorText = AgoURLHelper.getErrorText(in, false, charset);
            String baseMessage =
                rm == null ? UtilStrings.getString(exceptionStringId) :
                    rm.getString(exceptionStringId);
            String fullMessage = baseMessage + 
                UtilStrings.getIC().buildMessage(28, url.toExternalForm(), String.valueOf(httpCode));
            
            // An empty body is stored as null HTML on the exception, the same as no body.
            if("".equals(errorText))
            {
                errorText = null;
            }
            
            // 401 and 403 become a security exception so callers can treat them apart from other
            // failures; all other codes carry the status on a system exception.
            if (httpCode == HttpURLConnection.HTTP_UNAUTHORIZED ||
                httpCode == HttpURLConnection.HTTP_FORBIDDEN )
            {
                AgoSecurityException exception = new AgoSecurityException(fullMessage);
                exception.setHTML(errorText);

                throw exception;
            }
            else
            {            
                AgoUnrecoverableSystemException exception =
                    new AgoUnrecoverableSystemException(fullMessage);
                exception.setHTML(errorText);
                exception.setStatus(httpCode);

                throw exception;
            }
        }
    }

    /**
     * Splits the given webbase URL into its constituent parts; the host,
     * e.g. 'somehost:1234', the webbase, e.g. 'MyWebbase', and the rest
     * of the path, e.g. 'some/path'.
     * @param url the webbase URL
     * @return a String[] with the following interpretation:
     * <ul>
     *     <li>String[0]: The host part</li>
     *     <li>String[1]: The webbase</li>
     *     <li>String[2]: The rest of the path</li>
     * </ul>
     */
    public static String[] splitWebbaseURL(URL url) 
    {
    	StringBuffer sb = new StringBuffer();
        // Check protocol
        String protocol = url.getProtocol();
        String host = url.getHost();
        // Only https keeps its scheme in the host part; any other protocol is reduced to host and
        // port, so http and file URLs on the same host compare equal.
        if (protocol.equalsIgnoreCase("https")) 
        {
            sb.append("https://");
            sb.append(host);
        }
        else
        {
        	sb.append(host);
        }
        
        // Add in a port number if specified
        int port = url.getPort();
        if (port != -1) 
        {
        	sb.append(":");
        	sb.append(Integer.toString(port));
        }

        // Strip up url path
        String file = url.getFile();
        // The search starts after the leading slash, so i is one less than the real index of the
        // second slash; e.g. "/Wb/a/b" gives i = 2, webbase "Wb" and path "a/b".
        int i = file.substring(1).indexOf('/');
        String theWebbase;
        String thePath;
        if (i == -1) 
        {
            theWebbase = file.substring(1);
            // With no second slash the path part is null, so callers that use parts[2] directly
            // fail on a URL naming only a webbase.
            thePath = null;
        } 
        else 
        {
            theWebbase = file.substring(1, i+1);
            thePath = file.substring(i+2);
        }
        
        String[] c = new String[3];
        c[URLPART_HOST] = sb.toString();
        c[URLPART_WEBBASE] = theWebbase;
        c[URLPART_PATH] = thePath;
        return c;
    }

    /**
     * Returns the target URL relative to the reference URL where possible.
     * @param targetURL the URL to express
     * @param referenceURL the URL to relate to
     */
    public static String getWebbaseRelativeURL(URL targetURL, URL referenceURL)
    {
        String[] target = splitWebbaseURL(targetURL);
        String[] reference = splitWebbaseURL(referenceURL);
        
        // Host parts are compared ignoring case, and include the https scheme and port as built by
        // splitWebbaseURL.
        if (!target[0].equalsIgnoreCase(reference[0]))  
        {
            // different servers- can't be relative
            return targetURL.toString();
        }
        boolean pathEqual = false;
        String targetPathWithoutPrefix = null;
        // A path without a slash past its first character leaves pathEqual false, so the result
        // falls back to the full "/webbase/path" form.
        int i = target[2].lastIndexOf('/');
        if (i > 0) 
        {
            // The prefix keeps its trailing slash, so it matches only a reference path that itself
            // ends in "/"; e.g. target "a/b/c.html" needs reference "a/b/".
            String targetPathPrefix = target[2].substring(0, i+1);
            if (targetPathPrefix.equals(reference[2])) 
            {
                pathEqual = true;
            }
            targetPathWithoutPrefix = target[2].substring(i+1);
        }
        
        // If on the same webbase, then we can use 'path'
        if (target[1].equals(reference[1]) && pathEqual) 
        {
            return targetPathWithoutPrefix;
        }
    
        // Append the webbase path and the rest
        StringBuffer out = new StringBuffer();
        out.append('/'); 
        out.append(target[1]); 
        out.append('/'); 
        out.append(target[2]);
        return out.toString();
    }
    
    /**
     * This method returns the Server URL for a given URL.  
     * For example, http://somehost:80/ is the server URL for 
     * http://somehost:80/Webbase/Resource
     * 
     * @param url 
     * @return a URL containing just the server protocol, host, port.
     */
    public static URL getServerURL(URL url) 
    {
        try
        {    
            int port = url.getPort();
            // Port -1 means the URL named none, so the default port of the protocol stays
            // implicit.
            String sPort = (port == -1) ? "" : (":" + port);
            return new URL(url.getProtocol() + "://" + url.getHost() + sPort + "/");
        }
        catch (MalformedURLException e)
        {
            // This should never happen
            Assert.exception(e, "Internal error creating server URL.");
            return null;
        }
    }
    
    /**
     * This method returns the webbase URL for a given URL.  
     * For example, http://somehost:80/MyWebbase/ is the webbase URL for 
     * http://somehost:80/MyWebbase/Resource
     * 
     * @param url 
     * @return a URL of just the webbase from another
     */
    public static URL getWebbaseURL(URL url) 
    {
        try
        {    
            String[] c = splitWebbaseURL(url);
            // The webbase is resolved as an absolute path against url, so protocol, host and port
            // are kept and everything after the webbase is dropped.
            return new URL(url, "/"+ c[1] + "/");
        }
        catch (MalformedURLException e)
        {
            // This should never happen
            Assert.exception(e, "Internal error creating webbase URL.");
            return null;
        }
    }
    
    /**
     * This method returns a URL minus the last trailing slash
     * it it has one.
     * 
     * @param url A URL representing a directory.
     * @return A String representing the URL without a trailing slash
     *
     */
    public static String removeTrailingSlash(URL url)
    {
        String urlText = url.toString();
        return StringMisc.removeTrailingSlash(urlText);
    }    
    

    /**
     * Returns the 'name' of the resource represented by the <code>url</code>.  This name
     * doesn't contain any path information.
     * @param url the URL
     * @return the name
     */
    public static String getUrlName(URL url)
    {
        try
        {
            String urlText = removeTrailingSlash(url);
            int index = urlText.lastIndexOf('/');
            if (index < 0) return urlText;
            return urlText.substring(index+1);
        }
        catch (StringIndexOutOfBoundsException e)
        {
            // Only a StringIndexOutOfBoundsException from StringMisc leads here; the result is
            // then empty rather than an exception.
            return "";
        }    
    }
	
    
    /**
     * Returns the resource name for the URL: the manifest entry name, the path
     * relative to the class path or to the media path, or else the URL name.
     * @param url the URL
     * @return the resource name
     */
	public static String getResourceName(URL url)
	{
        String[] c = splitWebbaseURL(url);
        String path = c[2];
        
        //first check to if this is the location for the manifest file
        if (StringMisc.startsWithIgnoreCase(path, MANIFEST_FILE))
        {
        	return "META-INF/MANIFEST.MF";
        }
        
        //if not, then check to if starts with the class path prefix
        String classPathPrefix = new StringBuffer().append(AG_CLASSES).append("/").toString();
		if (StringMisc.startsWithIgnoreCase(path, classPathPrefix))
		{ 
			return path.substring(classPathPrefix.length());
		} 
		//if nothing else, then check the media path prefix
		else if (StringMisc.startsWithIgnoreCase(path, AG_OBJECTSTORE))
		{
			return path.substring(AG_OBJECTSTORE.length());
		}
		else //otherwise, just grab the urlName
		{
			return getUrlName(url);
		}
	}
    
    /**
     * Returns the directory portion of <code>url</code>, without the resource name.  For instance, given
     * <pre>
     *   <code>http://127.0.0.1/Visibroker-test/agents/HelloWorld.service</code></pre>
     * this method would return <code>http://127.0.0.1/Visibroker-test/agents/</code>.
     * @param url the URL to inspect
     * @return the directory portion of <code>url</code>
     */
    public static String getUrlDirectory(URL url)
    {
        try
        {
            String urlText = removeTrailingSlash(url);
            int index = urlText.lastIndexOf('/');
            if (index < 0) return urlText;
            String directory = urlText.substring(0, index+1);
            return directory;
        }
        catch (StringIndexOutOfBoundsException e)
        {
            return "";
        }
    }
    
    /**
     * For all protocols other than "file", this method 
     * determines the redirect URL of a given URL.
     * If the URL is a file then it just returns the given URL.
     * 
     * If there is an error then this returns the given URL.
     * 
     * @param url the URL to determine a redirect URL.
     * 
     * @return the redirect URL if any, otherwise the given URL.
     */
    public static URL redirectURL(URL url)
    {
        // File URLs are returned unchanged, since they have no HEAD request; any failure also
        // returns the input URL.
        if(url.getProtocol().equalsIgnoreCase("file"))
            return url;
        
        try
        {
            AgoURLConnectionEx con = (AgoURLConnectionEx)url.openConnection();
            con.setInputMethod("HEAD");
            con.connect();
            // Reading the status completes the HEAD exchange, after which getURL reflects any
            // redirect that was followed.
            con.getStatus();
            return con.getURL();
        }
        catch (Exception e)
        {
            return url;
        }
    }
    
    /**
     * 
     * @param url
     * @return The MIME type of the url
     * @throws IOException
     * @throws AgoUnrecoverableSystemException
     * @throws AgoSecurityException
     */
    public static String getContentType(URL url) throws IOException, AgoUnrecoverableSystemException, AgoSecurityException
    {
        URLConnection connection = url.openConnection();
        if(connection instanceof AgoURLConnectionEx)
        {
            // HEAD method yields content information without content
            ((AgoURLConnectionEx)connection).setInputMethod("HEAD");
        }
        else if(connection instanceof HttpURLConnection)
        {
            ((HttpURLConnection)connection).setRequestMethod("HEAD");
        }
        connection.setDoInput(true);
        connection.connect();
        String mimeType = connection.getContentType();
        // No stream is passed, so on an error the exception carries no HTML body; the content type
        // is read before the check and is only returned on success.
        checkForServerError(url, connection, null, null, 24);

        return mimeType;
    }

    public static Object[] exchangeVersionInfo(URL url)
        throws AgoVersionUnsupportedException, AgoApiException
    {
        int status = 0;
        // html starts empty and lines are joined with no separator, so a multi-line reply becomes
        // one string before version parsing.
        String html = "";
        URL verURL = null;
        try
        {
            // Get version string from webbase
            verURL = getServerURL(url);
            URL versionCheck = new URL(verURL.getProtocol(), 
                                       verURL.getHost(), 
                                       verURL.getPort(), 
                                       verURL.getFile() + VERSION_CHECK_RESOURCE);
            URLConnection connection = versionCheck.openConnection();
            connection.setDoInput(true);
            connection.connect();
            // If we get redirected, update URL
            URL redirectedURL = connection.getURL();
            verURL = new URL(redirectedURL.getProtocol(),
                             redirectedURL.getHost(), 
                             redirectedURL.getPort(), "/");
            // A non-2xx reply usually makes getInputStream throw IOException, which reaches the
            // final catch; the status branches below handle connections that still give a body.
            BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
            String line;
            try
            {
                while((line = reader.readLine()) != null)
                {
                    html = html + line;
                }
            }
            catch(IOException e)
            {
                // Ignore
            }
            reader.close();

            // Check status to determine next action
            status = AgoURLHelper.getStatus(connection);  
            if(status/100 != 2)
            {
                // A 501 reply carries the version the server prefers, which is parsed from the
                // body and set on the exception.
                if(status == HttpURLConnection.HTTP_NOT_IMPLEMENTED)
                {
                    // Version not supported
                    AgVersionNumber preferredVersion = AgVersionNumber.valueOf(html);
                    String msg = UtilStrings.getIC().buildMessage(
                        38, 
                            verURL.toString(), preferredVersion.toString());
                    AgoVersionUnsupportedException e = new AgoVersionUnsupportedException(msg);
                    e.setPreferredVersionNumber(preferredVersion);
                    throw e;                    
                }
                else if (status == HttpURLConnection.HTTP_UNAUTHORIZED ||
                         status == HttpURLConnection.HTTP_FORBIDDEN )
                {
                    // Access or configuration error
                    String msg = UtilStrings.getIC().buildMessage(
                        39, 
                            verURL.toString(), null);
                    AgoSecurityException e = new AgoSecurityException(msg);
                    e.setHTML(html);
                    
                    throw e;
                }
                else
                {
                    // Unexpected server error
                    String msg = UtilStrings.getIC().buildMessage(
                        40, 
                            verURL.toString(), null);
                    AgoUnrecoverableSystemException e = new AgoUnrecoverableSystemException(msg);
                    e.setHTML(html);
                    e.setStatus(status);
                    
                    throw e;
                }
            }
            else
            {
                // Version OK.  Pass back the version and updated URL.
                AgVersionNumber userVersion = AgVersionNumber.valueOf(html);
                return (new Object[] {userVersion, verURL});
            }
        }
        catch (MalformedURLException e)
        {
            // Should never happen
            throw new AgoUnrecoverableSystemException(e, UtilStrings.getString(41));
        }
        catch (NumberFormatException e)
        {
            // Malformed version string from server.
            throw new AgoUnrecoverableSystemException(UtilStrings.getIC().buildMessage(
                        42, 
                            html, null));
        }
        catch (IOException e)
        {
            throw new AgoUnrecoverableSystemException(e, UtilStrings.getIC().buildMessage(
                40, 
                    verURL.toString(), null));
        }
    }    
    
    public static String getURLFromUUID(AgoRsrcMgr rm, UUID uuid) throws IOException, AgoUnrecoverableSystemException, AgoSecurityException
    {
        InputStream in = null;
        try
        {
            URL translatorURL = rm.getResourceURL(
                AGC.getStringFromIni(
                    "com.syrorio.srv.ambry.Location.UUIDTranslator", 
                    "SilverStream/Meta/UUIDTranslator"), 
                    "");
            // The UUID is appended without URL encoding, so its string form must already be valid
            // in a query.
            URL uuidQueryURL = new URL(translatorURL.toString() + 
                "?" +
                "uuid" + "=" +
                uuid);

            URLConnection connection = uuidQueryURL.openConnection();
            connection.setDoInput(true);
            in = connection.getInputStream();
            checkForServerError(uuidQueryURL, connection, in, null, 24);
            BufferedReader reader = new BufferedReader(new InputStreamReader(in));
            String line = reader.readLine();
            
            // Only the first line of the reply is used; an empty body gives null.
            return line;
        }
        finally
        {
            if (in != null)
                in.close();
        }
    }

    public static void logout(URL serverURL)
    {
        InputStream ins = null;
        try
        {
        	// The absolute path replaces any path in serverURL, keeping only its protocol, host
        	// and port; every failure is ignored.
        	URL logout = new URL(serverURL, "/SilverStream/Logout");
        	URLConnection con = logout.openConnection();
        	con.connect();
			ins = con.getInputStream();
			checkForServerError(logout, con, null, null, 24);
        }
        catch (Exception e)
        {
            // ignore
        }
        finally
        {
        	if (ins != null)
            {
                try
                {
                    ins.close();
                }
                catch (Exception e)
                {
                    // ignore
                }
            }
        }
    }
    
    public static void launch(File file) 
        throws IOException
    {
        String path = file.toString();
        // Look for embedded spaces and put the separate components inside quotes.
        int b = 0;        
        while(true)
        {
            // Each pass quotes the path segment holding the next space, between the separators
            // around it, and resumes the search after that segment; e.g. "C:\My Docs\f.txt"
            // becomes "C:\"My Docs"\f.txt".
            int spacePos = path.indexOf(" ", b);
            if(spacePos < 0)
            {
                break;
            }
            // Searching only the text before the space finds the separator that starts the segment
            // containing it.
            int a = path.substring(0,spacePos).lastIndexOf(File.separator);
            // When the space sits in the first segment, a becomes 0 and a+1 skips the first
            // character, so that character stays outside the quotes.
            if(a == -1)
            {
                a = 0;
            }
            b = path.indexOf(File.separator, spacePos); 
            if(b == -1)
            {
                b = path.length();
            }            
            String newPath = path.substring(0,a+1);
            newPath = newPath + "\"" + path.substring(a+1,b) + "\"" + path.substring(b);
            path = newPath;
        }
        String cmdArray[] = null;
        // Use command line for NT
        if(System.getProperty("os.name").equals("Windows NT"))
        {
            cmdArray = new String[] {"cmd", "/c", "start", path};
        }
        else
        {
            cmdArray = new String[] {"start", path};            
        }
        Runtime.getRuntime().exec(cmdArray);
    }
    
    /**
     * Constructs and returns a full URL for the specified relative path.
     */
    public static URL buildUrlWithRelative(URL url, String relativePath)
        throws MalformedURLException
    {    
        int    port = url.getPort();
        String prot = url.getProtocol();
        String host = url.getHost();
        String file = url.getFile();

        boolean fileEndsSlash = file.endsWith("/");
        boolean relPathStartsSlash = relativePath.startsWith("/");
        
        // Exactly one slash is kept between the two parts; e.g. "/wb" + "x" gives "/wb/x" and
        // "/wb/" + "/x" gives "/wb/x".
        if(!fileEndsSlash && !relPathStartsSlash)
        {  
            // Need to add a slash between path components
            file = file + "/" + relativePath;
        }
        else if(fileEndsSlash && relPathStartsSlash)
        {  
            // A relative path of only "/" adds nothing when the file already ends with a slash.
            if(relativePath.length() > 1)
            {
                // Skip the duplicate slash
                file = file + relativePath.substring(1); 
            }
        }
        else
        {
            // Just a simple concatenation is necessary
            file = file + relativePath;
        }
        // Rebuilding from parts keeps the protocol, host and port of url, but any query or
        // reference in url ends up inside the new path.
        return new URL(prot, host, port, file);
    }
    
    /**
     * Performs request on the specified URL to determine the remote access protocol that 
     * the server is running on.
     */
    public static String GetRemoteAccessProtocol(URL serverUrl)
        throws AgoUnrecoverableSystemException
    {
        try
        {
            URL rapRequest = new URL(serverUrl.getProtocol(), 
                                     serverUrl.getHost(), 
                                     serverUrl.getPort(), 
                                     serverUrl.getFile() + INVOKER_RESOURCE + 
                                                    "?action=" + REMOTE_ACCESS_PROTOCOL_RESOURCE);
            URLConnection connection = rapRequest.openConnection();
            connection.setDoInput(true);
            connection.connect();
            URL redir = connection.getURL();
            redir = new URL(redir.getProtocol(),
                            redir.getHost(), 
                            redir.getPort(), "/");
            BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));

            String rap = reader.readLine();
            reader.close();
            int status = AgoURLHelper.getStatus(connection);  
            if(status/100 != 2)
            {
    			AgoUnrecoverableSystemException ex = 
    				new AgoUnrecoverableSystemException(UtilStrings.getIC().buildMessage(24, (String)null, (String)null));
                ex.setStatus(status);
                ex.setHTML(rap);
    			throw ex;
            }
            return rap;
        }
        catch (MalformedURLException e)
        {
            throw new AgoUnrecoverableSystemException(e, UtilStrings.getString(35));
        }
        catch (IOException e)
        {
            throw new AgoUnrecoverableSystemException(e, UtilStrings.getIC().buildMessage(24, (String)null, (String)null));
        }
    }

    /**
     * Performs request on the specified URL to determine the port that the  
     * naming service is running on.
     */
    public static int GetNamingServicePort(URL serverUrl)
        throws AgoUnrecoverableSystemException
    {
        try
        {
            URL rapRequest = new URL(serverUrl.getProtocol(), 
                                     serverUrl.getHost(), 
                                     serverUrl.getPort(), 
                                     serverUrl.getFile() + INVOKER_RESOURCE + 
                                                    "?action=" + NAMING_SERVICE_PORT_RESOURCE);
            URLConnection connection = rapRequest.openConnection();
            connection.setDoInput(true);
            connection.connect();
            URL redir = connection.getURL();
            redir = new URL(redir.getProtocol(),
                            redir.getHost(), 
                            redir.getPort(), "/");
            BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));

            String port = reader.readLine();
            reader.close();
            int status = AgoURLHelper.getStatus(connection);  
            if(status/100 != 2)
            {
    			AgoUnrecoverableSystemException ex = 
    				new AgoUnrecoverableSystemException(UtilStrings.getIC().buildMessage(24, (String)null, (String)null));
                ex.setStatus(status);
                ex.setHTML(port);
    			throw ex;
            }
            // A missing or non-numeric first line throws NumberFormatException, which is not
            // caught here.
            return Integer.parseInt(port);
        }
        catch (MalformedURLException e)
        {
            throw new AgoUnrecoverableSystemException(e, UtilStrings.getString(35));
        }
        catch (IOException e)
        {
            throw new AgoUnrecoverableSystemException(e, UtilStrings.getIC().buildMessage(24, (String)null, (String)null));
        }
    }
    
    /**
     * Performs HTTP request to determine the session ID.  The session ID is returned.
     *@return the id of the session which is the session claim of the request.
     */
    public static String getSessionID(URL serverUrl)
        throws AgoUnrecoverableSystemException
    {
        try
        {
            // str is built but not used by the request below.
            String str = serverUrl.getHost();
            if(serverUrl.getPort() != -1)
                str = str + ":" + serverUrl.getPort();
            URL sidRequest = new URL(serverUrl.getProtocol(), 
                                     serverUrl.getHost(), 
                                     serverUrl.getPort(), 
                                     serverUrl.getFile() + SESSION_ID_RESOURCE);

            URLConnection connection = sidRequest.openConnection();
            connection.setDoInput(true);
            connection.connect();
            URL redir = connection.getURL();
            redir = new URL(redir.getProtocol(),
                            redir.getHost(), 
                            redir.getPort(), "/");
            BufferedReader reader = 
              new BufferedReader(new InputStreamReader(connection.getInputStream()));

            String sid = reader.readLine();
            reader.close();
            
            int status = AgoURLHelper.getStatus(connection);  
            if(status/100 != 2)
            {
    			AgoUnrecoverableSystemException ex = 
    				new AgoUnrecoverableSystemException(UtilStrings.getIC().buildMessage(24, (String)null, (String)null));
                ex.setStatus(status);
                ex.setHTML(sid);
    			throw ex;
            }
            return sid;
        }
        catch (MalformedURLException e)
        {
            throw new AgoUnrecoverableSystemException(e, UtilStrings.getString(35));
        }
        catch (IOException e)
        {
            throw new AgoUnrecoverableSystemException(e, UtilStrings.getIC().buildMessage(24, (String)null, (String)null));
        }
    }

    /**
     * Returns a URL constructed from the specified string.  If the passed string 
     * is not a valid URL, an attempt is made to parse it as an HTTP url.
     */
    public static URL getUrlFromSpec(String spec)
    {
        URL url = null;
		try
		{
			url = new URL(spec);
		}
		catch (MalformedURLException e)
		{
            // Try prepending http://
            if(!StringMisc.startsWithIgnoreCase(spec, "http://"))
            {
                String newSpec = "http://" + spec;
                try
                {
                    url = new URL(newSpec);
                }
                catch (MalformedURLException e2)
                {
                    // ignore
                }
            }
		}
        return url;
    }

    /**
     * Compares the targetPath to the ref path to see if it contained 
     * in the ref path.  
     * if it is there it will just return the part which differs
     *  
     * @param refPath
     * @param targetPath
     * @return String = the resulting string path
     */
    public static String relativizePath(String refPath, String targetPath)
    {
        int i=0;
        int len1 = refPath.length();
        int len2 = targetPath.length();
        // Only the shorter length is compared; i stops at the first differing character, and
        // lastSlash records the last slash both share.
        int comlen = len1 < len2 ? len1 : len2;
        
        int lastSlash = -1;
        // Results other than the prefix case begin with "./".
        StringBuffer newPath = new StringBuffer("./");
        
        while( i < comlen )
        {
            char c1 = refPath.charAt(i);
            char c2 = targetPath.charAt(i);
            if(c1 != c2)
                break;
            if(c1 == '/')
                lastSlash = i;
            i++;
        }

        // The whole reference path is a prefix of the target: the result is the target after the
        // last common slash, without a "./" prefix. E.g. ref "a/b/" and target "a/b/c/d" give
        // "c/d".
        if( i == comlen && len1 < len2)
        {
            newPath = new StringBuffer(targetPath.substring(lastSlash + 1));
            return newPath.toString();
        }
        
        // A lastSlash of -1 (no common slash) skips this branch and leaves both paths whole;
        // lastSlash is always less than both lengths, so the empty-string branches
        // below never run.
        if(lastSlash >= 0) 
        {
            if(lastSlash == len1)
                refPath = new String("");
            else
                refPath = refPath.substring(lastSlash + 1);

            if(lastSlash == len2)
                targetPath = new String("");
            else
                targetPath = targetPath.substring(lastSlash + 1); 
        }

        /* For each remaining slash in the reference path, insert "../" into new path */
        len1 = refPath.length();
        int count = 0;
        for(int j = 0; j < len1; j++)
        {
            if(refPath.charAt(j) == '/')
                count++;
        }
        for(int j = 0; j < count; j++) 
        {
            newPath.append("../");
        }
        newPath.append(targetPath);

        return newPath.toString();
    }
}
