package com.syrorio.b2b.rt.util;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.Writer;
import java.net.URL;

public class StreamHelper {
   public static byte[] readFully(File f) throws IOException {
      // Sized from the file length when it is opened, so a file that grows is cut short and one
      // that shrinks leaves trailing zero bytes. The cast overflows for files over 2 GB.
      byte[] b = new byte[(int)f.length()];
      InputStream is = null;
      try {
         is = new BufferedInputStream(new FileInputStream(f));
         int offset = 0;
         int len = 0;
         // An empty file allocates a zero-length array and read returns 0 at once, so the loop
         // stops without blocking.
         while((len = is.read(b, offset, b.length-offset))>0){
            offset += len;
         }
      }
      finally{
         if(is != null){
            is.close();
         }
      }
      return b;
   }
   
   public static byte[] readFully(URL url) throws Exception  {
   	InputStream is = null;
      try{
            is = new BufferedInputStream(com.syrorio.b2b.rt.util.AgoURLHelper.openStream(url));
            return readFully(is);
      }finally{
         if(is != null){
            is.close(); 
         }
      }     
   }
   
   public static byte[] readFully(InputStream is) throws Exception {
      GNVByteBuffer buffer = new GNVByteBuffer(is);
      //we could return the underlying array of the ByteBuffer if we expose
      //it...
      byte[] b = buffer.toByteArray();
      return b;
   }
   public static InputStream getInputStream(String buffer) {
      return new com.syrorio.b2b.rt.util.GNVByteBufferInputStream(buffer);
   }
   public static void copyOut(InputStream is, OutputStream os) throws IOException {
      byte[] buffer = new byte[4096];
      int len = 0;
      // Stops at a read of 0 as well as at end of stream, which matters only for streams that can
      // return 0. Neither stream is closed.
      while((len = is.read(buffer)) > 0){
         os.write(buffer, 0, len);
      }
   }
   
   public static void copyOut(Reader r, Writer w) throws IOException {
      char[] buffer = new char[4096];
      int len = 0;
      while((len = r.read(buffer)) > 0){
         w.write(buffer, 0, len);
      }
   }
   
   /** Read in the contents of the stream into memory and return a String. 
    *  This is useful when you need to simply load a stream into memory. 
    */
   public static String getStringFromInputStream(InputStream is) throws Exception {
      if(is == null){
         return null;
      }
      byte[] b = readFully(is);
      // Always decodes as UTF-8, unlike getString, which follows the XML encoding declaration.
      return new String(b, "UTF8");
   }
   
   /**
   * Returns the contents of the specified stream as a string, using the
   * XML encoding declared in the data if there is one.
   */
   public static String getString(InputStream is) throws IOException {
      String string = null;
      byte[] buffer = new byte[4096];
      int len = 0;
      com.syrorio.b2b.rt.util.GNVByteBufferOutputStream bufOS = new com.syrorio.b2b.rt.util.GNVByteBufferOutputStream();
      while((len = is.read(buffer)) > 0){
         bufOS.write(buffer, 0, len);
      }
      //look to see if the data contains an encoding
      String streamEncoding = com.syrorio.b2b.ee.httpclient.EncodingHelper.getXMLEncoding(bufOS.toByteArray());
      // An empty stream returns null rather than an empty string.
      if(bufOS.size() > 0){
         if(streamEncoding.length() > 0){
            string = new String(bufOS.toByteArray(), 0, bufOS.size(), com.syrorio.b2b.ee.httpclient.EncodingHelper.getStreamEncodingValue(streamEncoding));
         }
         else{
            //no encoding information was available assume system default enco
            string = new String(bufOS.toByteArray(), 0, bufOS.size());
         }
      }
      return string;
   }
   
   
   
   /**
    * Returns false for streams that already buffer, so they are not wrapped a second time.
    */
   public static boolean shouldBuffer(InputStream is) {
     if ((is instanceof BufferedInputStream) || (is instanceof com.syrorio.b2b.rt.util.GNVByteBufferInputStream)) {
       return false;
     }
     return true;
   }
   
   public static boolean shouldBuffer(OutputStream os) {
     if ((os instanceof BufferedOutputStream) || (os instanceof com.syrorio.b2b.rt.util.GNVByteBufferOutputStream)) {
       return false;
     }
     return true;
   }
}
