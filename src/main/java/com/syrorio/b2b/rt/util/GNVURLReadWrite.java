package com.syrorio.b2b.rt.util;

import com.syrorio.b2b.ee.httpclient.GNVHttpConnectionTimoutWatchdog;
import com.syrorio.b2b.ee.httpclient.HTTPConnection;
import HTTPClient.HTTPResponse;
import HTTPClient.ModuleException;
import HTTPClient.NVPair;
import com.syrorio.b2b.ee.jftp.ftp.Ftp;
import com.syrorio.b2b.ee.jftp.ftp.FtpConnect;
import com.syrorio.b2b.ee.jftp.ftp.FtpFile;
import com.syrorio.b2b.ee.jftp.ftp.FtpInputStream;
import com.syrorio.b2b.ee.jftp.ftp.FtpOutputStream;
import com.syrorio.b2b.ee.jftp.io.CoConsole;
import com.syrorio.b2b.rt.GNVActionComponent;
import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.GNVStringUtil;
import com.syrorio.b2b.rt.GNVXObjectFactory;
import com.syrorio.b2b.rt.action.GNVHttpBaseAction;
import com.syrorio.b2b.rt.connection.GNVConnectionComponent;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.net.URL;
import java.util.StringTokenizer;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

/**
 * Used to generically 
 * GET/PUT/POST on HTTP, FTP and file URLs and return the byte array representing 
 * the output
 */
public class GNVURLReadWrite {

   /**
   * This method facilitates connect to FTP server
   * without a connection action
   * @param url URL
   * @return Ftp ftp handle
   *
   */
   public static Ftp ftpConnect(URL url) throws GNVException{
      // Passing a null action means no action timeout and no lookup of credentials or timeout in a
      // connection store.
      return ftpConnect(url, null);
   }

   /**
    * Opens an FTP session for the URL, directly or through the proxy named by the ftp.proxy*
    * system properties. An action timeout in seconds overrides the URL default, for example 30
    * becomes 30000 ms.
    */
   public static Ftp ftpConnect(URL url, GNVHttpBaseAction action) throws GNVException{
      Ftp ftp = new Ftp();
      FtpConnect ftpConnect = FtpConnect.newConnect(url);
      if(action != null && action.getTimeout()!=0){
         // action.getTimeout() returns seconds - convert to milliseconds
         ftpConnect.setTimeout(action.getTimeout()*1000);
      }

      ftp.getContext().setConsole(new CoConsole() {
        public void print(String text){
          GNVMsgDebug.printInfo(text);
       }
      });
      
      // add logic to resolve userID, password if anonymous
      // from a conn: connection store
      try {
         // Only anonymous URLs take the user ID and password from the action's named connection,
         // and a blank value leaves the URL's own value in place.
         if (ftpConnect.isAnonymous() && action != null) {
            GNVConnectionComponent conn = (GNVConnectionComponent)action.getComponent().getGNVXObjectFactory().createXObjectByName("connection", action.getConnectionName());
            if (conn != null) {
               // get the userID & password from conn: connection component
               String userId;
               String passWord;
               userId = (String)conn.getVar("userid");
               passWord = conn.getVar("password");
               if (userId != null && userId.length()>0) {
                  ftpConnect.setUserName(userId);
               }
               if (passWord != null && passWord.length()>0) {
                  ftpConnect.setPassWord(passWord);
               }

               // The connection store timeout is applied only when the action gives none, so a
               // timeout set on the action always wins.
               if (action.getTimeout() <= 0) {
                  // no timeout specified on the ftpget action
                  // look for a timeout value in the conn: connection store
                  // and use if specified
                  String connTimeOut = (String)conn.getVar("timeout");
                  try {
                     // value stored in connection store is in seconds
                     // convert from seconds to milliseconds
                     int timeout = Integer.parseInt(connTimeOut) * 1000;
                     ftpConnect.setTimeout(timeout);
                  } catch (NumberFormatException nfe) {
                     // an invalid timeout value is ignored
                  }

               }
            }
         }
      } catch (GNVException gnve) {
      }

      // look for proxy settings on the request properties
      String sConType1 = System.getProperty("ftp.proxyConType");
      // A value of -1 means no proxy. A missing or non-numeric ftp.proxyConType leaves it at -1,
      // so the proxy host and port properties are then ignored.
      int conType = -1;
      if (sConType1 !=null) {
         try {
            conType = Integer.parseInt(sConType1.trim());
         } catch (NumberFormatException ignore_nfe) {}
      }
      FtpConnect ftpProxy = null;
      if (conType !=-1) {
         String host = System.getProperty("ftp.proxyHost");
         String sPort = System.getProperty("ftp.proxyPort");
         // Port 21 is used when ftp.proxyPort is missing or not a number.
         int port = 21;
         if (sPort != null) {
            try {
               port = Integer.parseInt(sPort.trim());
            } catch (NumberFormatException ignore_nfe) {}
         }
         String user = System.getProperty("ftp.proxyUser");
         String pwd = System.getProperty("ftp.proxyPwd");
         ftpProxy = FtpConnect.newConnect(host, port, user, pwd);
      }
      try{
         boolean connected = false;
         if(ftpProxy != null){
            connected = ftp.connectProxy(ftpConnect, ftpProxy, conType);
         } else{
            connected = ftp.connect(ftpConnect);
         }
         // A refused connection and an I/O failure both raise rt001808, and only the I/O case
         // carries a message.
         if(!connected){
            GNVException gnve = new GNVException("rt001808", new Object[] {ftpConnect.getHostName(), ""});
            throw gnve;
         }
      } catch(IOException ioe){
         GNVException gnve =  new GNVException("rt001808", new Object[] {ftpConnect.getHostName(), ioe.getMessage()});
         throw gnve;
      }
      return ftp;
   }
   /**
   * Get the stream to a ftp file
   * @param url URL
   * @return InputStream stream
   *
   */
   public static InputStream ftpGet(URL url) throws GNVException{
      return ftpGet(url,null);
   }
   /**
    * Returns a stream on the remote file. When ftpConnect reports connection type 0, the file is
    * fetched with an HTTP GET instead of a directory walk.
    */
   public static InputStream ftpGet(URL url, GNVHttpBaseAction action) throws GNVException{
      Ftp ftp = ftpConnect(url, action);
      try {
         // connection type 0 is fetched with an HTTP GET
         if (ftp.getConnectionType() == 0) {
            return ftp.httpGet(url);
         } else {
            String file = "";
            // Every path segment but the last is entered with cd, and the last one is the file
            // name. For example, /a/b/c.txt changes into a, then b, and opens c.txt. A path with
            // no segments leaves the file name empty.
            StringTokenizer st = new StringTokenizer(url.getPath(), "/");
            while (st.hasMoreTokens()){
               String token = st.nextToken();
               if (st.hasMoreTokens()){
                  ftp.cd(token);
               } else{
                  file = token;
               }
            }
            FtpFile ftpfile = new FtpFile(file, ftp);
            return new FtpInputStream(ftpfile);
         }
      } catch(IOException ioe) {
         String file  =  url.getFile();
         String host = url.getHost();
         GNVException gnve =  new GNVException("rt001807", new Object[] {file, host, ioe.getMessage()});
         throw gnve;
      }
   }

   /**
   * Put the bytes in a ftp file
   * @param url URL
   *
   */
   public static void ftpPut(URL url, byte[] data) throws GNVException{
      ftpPut(url, null, data);
   }
   /**
    * Walks the directories the same way as ftpGet, then writes all of data to the last path
    * segment.
    */
   public static void ftpPut(URL url, GNVHttpBaseAction action, byte[] data) throws GNVException{
      Ftp ftp = ftpConnect(url, action);
      try{
         String file = "";
         StringTokenizer st = new StringTokenizer(url.getPath(), "/");
         while (st.hasMoreTokens()){
            String token = st.nextToken();
            if (st.hasMoreTokens()){
               ftp.cd(token);
            } else{
               file = token;
            }
         }
         FtpFile ftpfile = new FtpFile(file, ftp);
         OutputStream outstream  =  new FtpOutputStream(ftpfile);
         // A failed write reaches the caller as rt001806, as do failures in changing directory or
         // closing.
         try{
            outstream.write(data);
         } catch(Exception e){
            throw new IOException(e.getMessage());
         }finally{
            outstream.close();
         }

      } catch(IOException ioe){
         String file  =   url.getFile();
         String host  =   url.getHost();
         GNVException gnve =  new GNVException("rt001806", new Object[] {file, host, ioe.getMessage()});
         throw gnve;
      }
   }

   /**
   * Get the steam to the file
   * @param url URL
   * @param HTTPConnection http
   * @return InputStream stream
   */
   public static InputStream httpGet(URL url, HTTPConnection http) throws GNVException, ModuleException, java.io.IOException{
      return httpGet(url, http, null);
   }


   /**
    * With a timeout of 0 the live response stream is returned. Otherwise the whole body is read
    * under a watchdog and returned from memory. A non-null contentType whose length is at least 1
    * gets the response Content-type in slot 0.
    */
   public static InputStream httpGet(URL url, HTTPConnection http, String[] contentType) throws GNVException, ModuleException, java.io.IOException{
      HTTPResponse response = http.Get(url.getFile());
      String cType  =  response.getHeader("Content-type");
      if(contentType != null && contentType.length > 0){
         contentType[0] = cType;
      }
      String contentLengthHeader = response.getHeader("Content-Length");
      if(http.getTimeout()==0){
         // no timeout specified
         return response.getInputStream();
      }
      else{
         // if a timeout was specified continue and read the stream as before
         Timer timer = HTTPConnection.getTimer();
         TimerTask gnvHTTPConnectionTimoutWatchdog = new GNVHttpConnectionTimoutWatchdog(http);
         // The watchdog fires after http.getTimeout() milliseconds and stops the connection if
         // getData is still blocked. It is cancelled in finally, so it never outlives this read.
         timer.schedule(gnvHTTPConnectionTimoutWatchdog, http.getTimeout());
         byte[] dataStream = null;
         boolean interruptedIOExceptionThrown = false;
         try{
            dataStream = response.getData();
         }
         catch(IOException e){
            if(e instanceof InterruptedIOException){
               interruptedIOExceptionThrown=true;
            }
         }finally{
            gnvHTTPConnectionTimoutWatchdog.cancel();
         }

         // An interrupted read, or any other IOException that leaves no data, is reported as a
         // timeout. The message shows the timeout in seconds, for example 15000 ms shows as 15.
         if(dataStream == null || interruptedIOExceptionThrown==true){
            // we received a timeout before receiving the entire data stream
            // the connection will be terminated - throw an exception to that effect
            throw new GNVException("rt001805", new Object[] {response.getEffectiveURI().toString(), new Integer(http.getTimeout()/1000)});
         }
         else if(contentLengthHeader!=null && contentLengthHeader.length()>0){
            // we received a valid data stream - check that what we received
            // matches the content-length that was passed in the HTTP Header
            int contentLength = Integer.parseInt(contentLengthHeader);
            // Only a body shorter than the declared Content-Length is rejected, while a longer
            // body is accepted. A header that is not numeric throws NumberFormatException.
            if(contentLength > dataStream.length){
               // the Content-Length received in the HTTP Header was not equal to the
               // ... length of the data packet we received -
               // the connection will be terminated - throw an exception to that effect
               throw new GNVException("rt001805", new Object[] {response.getEffectiveURI().toString(), new Integer(http.getTimeout()/1000)});
            }
         }
         return new ByteArrayInputStream(dataStream);
      }
   }



   /**
   * Put the bytes to the file
   * @param url URL
   * @param HTTPConnection http
   * @param data request data
   *
   */
   public static byte[] httpPut(URL url, HTTPConnection http, byte[] data) throws GNVException, ModuleException, java.io.IOException{
      return httpPutOrPost(url, http, data, /*performPost*/false, null);
   }

   /**
   * Post the bytes to the file
   * @param url URL
   * @param HTTPConnection http
   * @param data request data
   * @param String[] content[0] will be filled in with the
   * content-type of the response
   *
   */
   public static byte[] httpPost(URL url, HTTPConnection http, byte[] data) throws GNVException, ModuleException, java.io.IOException{
      return httpPutOrPost(url, http, data, /*performPost*/true, null);
   }
   public static byte[] httpPost(URL url, HTTPConnection http, byte[] data, String[] content) throws GNVException, ModuleException, java.io.IOException{
      return httpPutOrPost(url, http, data, /*performPost*/true, content);
   }

    /**
     * Performs the PUT or POST and returns the response body. Any status outside 200-299 raises
     * rt008103 with the status, reason line and body text.
     */
    private static byte[] httpPutOrPost(URL url, HTTPConnection http, byte[] data, boolean performPost, String[] content) throws GNVException, ModuleException, java.io.IOException{
      HTTPResponse r = null;
      if (performPost) {
         r = http.Post(url.getFile(), data);
      } else {
         r = http.Put(url.getFile(), data);
      }
      if(content!=null && content.length > 0){
         String cType = r.getHeader("Content-type");
         content[0]  =  cType;
      }
      int statusCode = r.getStatusCode();
      // only status codes 200-299 are treated as success
      if(statusCode < 200 || statusCode >= 300){
         String errorMessage = new String(r.getData());
         GNVException gnve = new GNVException("rt008103", new Object[] {new Integer(statusCode), r.getReasonLine(), errorMessage});
         throw gnve;
      }
      String contentLengthHeader = r.getHeader("Content-Length");
      // The body is read even without a timeout, so it is fully received before this method
      // returns.
      if(http.getTimeout()==0){
         // no timeout specified
         r.getData(); // read the stream contents
      }
      else{
         // if a timeout was specified continue and read the stream as before
         Timer timer = HTTPConnection.getTimer();
         TimerTask gnvHTTPConnectionTimoutWatchdog = new GNVHttpConnectionTimoutWatchdog(http);
         timer.schedule(gnvHTTPConnectionTimoutWatchdog, http.getTimeout());
         boolean interruptedIOExceptionThrown  =  false;
          try{
             r.getData(); // read the stream contents
          }
          catch(IOException e){
             if(e instanceof InterruptedIOException){
                interruptedIOExceptionThrown = true;
             }
          }finally{
             gnvHTTPConnectionTimoutWatchdog.cancel();
          }
          // getData is called again here and below, and this relies on the response returning the
          // body that was already read rather than reading the stream a second time.
          if(r.getData() == null || interruptedIOExceptionThrown == true){
             throw new GNVException("rt001805", new Object[] {r.getEffectiveURI().toString(), new Integer(http.getTimeout()/1000)});
          }
          else if(contentLengthHeader!=null && contentLengthHeader.length()>0){
             int contentLength = Integer.parseInt(contentLengthHeader);
             if(contentLength > r.getData().length){
                throw new GNVException("rt001805", new Object[] {r.getEffectiveURI().toString(), new Integer(http.getTimeout()/1000)});
             }
          }
       }
       return r.getData();
    }

    public static boolean isFileURL(String location){
      String locCopy  =  location.toLowerCase();
      if(locCopy.startsWith("file://") || locCopy.startsWith("file:\\\\")){
         return true;
      }
      return false;
    }
    public static boolean isFTP(String location){
      String locCopy  =  location.toLowerCase();
      if(locCopy.startsWith("ftp://")){
         return true;
      }
      return false;
    }
    public static boolean isHTTP(String location){
      String locCopy  =  location.toLowerCase();
      if(locCopy.startsWith("http://") || locCopy.startsWith("https://")){
         return true;
      }
      return false;
    }
    /**
     * A null or empty location is never a URL. This check runs before the scheme tests, which
     * would otherwise fail on null.
     */
    public static boolean isURL(String location){
      return(!GNVStringUtil.isEmpty(location) && (isHTTP(location) || isFTP(location) || isFileURL(location)));
    }

    /**
     * Opens a stream to the content at location
     * @param location location of content
     */
    public static InputStream getInputStream(String location, GNVXObjectFactory factory){
      // Every failure, including an unknown scheme or a missing file, turns into a null return.
      InputStream is= null;
      try {
         is = getURL(location, factory);
      } catch (Exception e) {
         // null is returned on failure
      }
      return is;
    }

    /**
     * Chooses the transport from the scheme. HTTP uses a fresh "map" component with no connection
     * name and no timeout. Anything without a recognised scheme is opened as a local file path.
     */
    public static InputStream getURL(String location, GNVXObjectFactory factory) throws Exception{
      InputStream is= null;
      if(isHTTP(location)){
         URL url = new URL(location);
         GNVActionComponent component = (GNVActionComponent)factory.createXObject("map");
         // Just invoke Get with a few input parameters
         HTTPConnection httpconn =  null;
         String bindName  =  null;
         httpconn = GNVHttpBaseAction.setupHTTPConnection(url, component, bindName );
         NVPair[] pairs = GNVHttpBaseAction.getParameterPairs(component, bindName , new Vector(), null);
         // set any default headers on the HTTPConnection
         // (from the GNVHttpBaseAction connect time parameters)
         httpconn.setDefaultHeaders(pairs);

         // and finally get the URL
         is = com.syrorio.b2b.rt.util.GNVURLReadWrite.httpGet(url, httpconn);
      }else if(isFTP(location)){
         URL url = new URL(location);
         is = com.syrorio.b2b.rt.util.GNVURLReadWrite.ftpGet(url);
      }else if(isFileURL(location)){
         try{
            URL fileUrl = new URL(location);
            is = fileUrl.openConnection().getInputStream();
         }
         catch(FileNotFoundException e){
            // fall back to the xobject store
            String key  =  "/" + location.substring(5);
            // A missing file URL falls back to the xobject store under "/" plus the text after
            // "file:". For example, file:/x/y.xml becomes the key //x/y.xml. With no factory or
            // store driver, null is returned.
            if(factory != null && factory.getXObjectStoreDriver() != null){
               is = factory.getXObjectStoreDriver().getExtStreamObject(key);
            }
         }
      }else{
         is = new FileInputStream(location);
      }
      return is;
    }
    /**
     * Opens a stream to the content at location
     * @param location location of content
     */
    public static InputStream getURL(String location, GNVHttpBaseAction gnvConn, String accept) throws Exception{
    InputStream is= null;
    if(isHTTP(location)){
          URL url = new URL(location);
          HTTPConnection httpconn =  null;
          NVPair[] pairs  =  null;
        httpconn = GNVHttpBaseAction.setupHTTPConnection(url, gnvConn.getComponent(), gnvConn.getConnectionName());
           pairs = GNVHttpBaseAction.getParameterPairs(gnvConn.getComponent(), gnvConn.getConnectionName(), gnvConn.getHTTPHeaders(), accept);
           // set any default headers on the HTTPConnection
           // (from the GNVHttpBaseAction connect time parameters)
           httpconn.setDefaultHeaders(pairs);
           // set timeout if specified
           int connTimeout = gnvConn.getTimeout();
           // Only a positive timeout is applied. A timeout of 0 or less leaves the connection
           // timeout at 0, so httpGet returns the live stream.
           if(connTimeout > 0){
           // the desired timeout value is specified in seconds;
           //    while the HTTPConnection.setTimeout method takes the value in milliseconds
           //    so we have to convert accordingly so they're on the same scale
              httpconn.setTimeout(connTimeout*1000);
           }
           // and finally get the URL
           is = com.syrorio.b2b.rt.util.GNVURLReadWrite.httpGet(url, httpconn);
        }else if(isFTP(location)){
          URL url = new URL(location);
          is = com.syrorio.b2b.rt.util.GNVURLReadWrite.ftpGet(url, gnvConn);
        }else if(isFileURL(location)){
           URL fileUrl = new URL(location);
          is = fileUrl.openConnection().getInputStream();
        }else{
          is = new FileInputStream(location);
        }
        return is;
    }

    public static byte[] putURL(String location, byte[] xmlMessage, GNVHttpBaseAction gnvConn, String accept) throws Exception{
      return putOrPostURL(location, xmlMessage, gnvConn, accept, /*performPost*/false);
    }

    public static byte[] postURL(String location, byte[] xmlMessage, GNVHttpBaseAction gnvConn, String accept) throws Exception{
      return putOrPostURL(location, xmlMessage, gnvConn, accept, /*performPost*/true);
    }

    /**
     * HTTP returns the response body, while FTP and file targets return null. Any location that is
     * neither HTTP nor FTP is written as a local file at the URL's path, and this replaces any
     * existing content.
     */
    private static byte[] putOrPostURL(String location, byte[] xmlMessage, GNVHttpBaseAction gnvConn, String accept, boolean performPost) throws Exception{
      URL url = new URL(location);
      if(isHTTP(location)){
         HTTPConnection httpconn =  null;
         NVPair[] pairs  =  null;
         httpconn = gnvConn.setupHTTPConnection(url);
         pairs = GNVHttpBaseAction.getParameterPairs(gnvConn.getComponent(), gnvConn.getConnectionName(), gnvConn.getHTTPHeaders(), accept);
         // set any default headers on the HTTPConnection
         // (from the GNVHttpBaseAction connect time parameters)
         httpconn.setDefaultHeaders(pairs);
         if (performPost) {
            return httpPost(url, httpconn, xmlMessage);
         } else {
            return httpPut(url, httpconn, xmlMessage);
         		
         }
      }else if(isFTP(location)){
        ftpPut(url, gnvConn, xmlMessage);
      }else{
    	 // The URL is parsed before the scheme check, so a plain path without a scheme fails here
    	 // with MalformedURLException.
    	 File file = new File(url.getFile());
    	 OutputStream os = new FileOutputStream(file); 
	     try {
    		if(os != null) {
    		    os.write(xmlMessage);
    		}  
    	} finally {
    		//flush and close the fos
    		try{
    			if(os != null) {
    				os.close();
    			}
    		}catch(Exception e) {
    			//Ignore if the file can't be flushed and closed
    		}
    	}	
      }
      return null;
    }
}
