/*
 * Contract for a parser that turns XML from a string, byte stream or character reader into a DOM
 * Document, with an optional location name for streams and readers. Callers can set the source
 * producer, error handler, validation, external schema set, schema entity resolver and parser
 * features. They can also validate a reader or an existing DOM against a schema, and read a
 * Document back through getDocument.
 */
package com.syrorio.b2b.rt.xmlparser;

import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.GNVSystemStreamProducer;
import org.xml.sax.EntityResolver;

import java.io.InputStream;
import java.io.Reader;

import org.w3c.dom.Document;

public interface IGNVParser
  {
   void setSourceReader (GNVSystemStreamProducer pSourceProd);
   Document parseXML (String pSource) throws GNVException;
   Document parseXML (InputStream pSource, String pLocName) throws GNVException;
   Document parseXML (Reader pReader) throws GNVException;
   Document parseXML (Reader pReader, String pLocName) throws GNVException;
   void  setNewErrorHandler (IGNVErrorHandler pEH);
   void  setSSValidation (boolean pbValidating);
   Document getDocument ();
   void  setExternalSchemaSet (String pSchemaSetName) throws GNVException;
   void  setSchemaEntityResolver (EntityResolver pSchemaSetResolver);

   void validateSchema (java.io.Reader pReaderXML) throws GNVException;
   void validateSchema (org.w3c.dom.Document pdomXML) throws GNVException;

   void setParserFeature (String pName, boolean pValue)
		throws Exception;
   
  }
