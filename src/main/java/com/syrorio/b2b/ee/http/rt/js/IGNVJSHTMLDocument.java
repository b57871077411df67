package com.syrorio.b2b.ee.http.rt.js;

import com.syrorio.b2b.rt.js.IGNVJSXMLDocument;

/**
 *
 * This interface is implemented by all JavaScript HTML Document wrapper classes.
 *
 */
public interface IGNVJSHTMLDocument
  extends IGNVJSXMLDocument
{
  //##############################################
  // getWriteBuffer
  //##############################################
  String getWriteBuffer();
  //##############################################
  // resetWriteBuffer
  //##############################################
  void resetWriteBuffer();
  //##############################################
  // isReparseNeeded
  //##############################################
  boolean isReparseNeeded();
  
  //##############################################
  // clearProperties
  //##############################################
  void clearProperties();
}
