package com.syrorio.b2b.rt.util;

import java.net.URLStreamHandler;
import java.net.URLStreamHandlerFactory;

/**
 * A URLStreamHandlerFactory that loads protocol handlers from the httpclient package
*/
public class GNVURLStreamHandlerFactory implements URLStreamHandlerFactory {

   // This factory returns protocol handlers.

   /**
    * Creates a URLStreamHandler for the specified protocol
    *
    * @param  protocol  protocol whose handler is requested
    * @return URLStreamHandler Object that handles the specified protocol,
    *         otherwise null
    */

   public URLStreamHandler createURLStreamHandler(String protocol) {
   // Protocol X is served by the class com.syrorio.b2b.ee.httpclient.X.Handler. A missing class, or
   // one that cannot be created or cast, yields null so that the JDK default handler is used.
   String handlerClassName = "com.syrorio.b2b.ee.httpclient." + protocol +".Handler";
      Class handlerClass;

      try {
         handlerClass = Class.forName(handlerClassName);
         if( handlerClass == null ) return null;
         return (URLStreamHandler) handlerClass.newInstance();
      } catch (Exception e) {
         return null;
      }
   }

}
