/*
 * Runs XSLT transformations with Xalan and returns the output as a string, taking the source and
 * stylesheet as DOM documents, as readers, or as a reader plus a stylesheet location. The DOM
 * overload turns both documents into text and passes them on to the reader overloads. Every path
 * then goes through transformXSL, which reads the msSystemId field that the three-argument reader
 * overload sets. Before any transform runs, the constructor registers GNVXSLScriptEngine with BSF
 * under three script language names.
 */
package com.syrorio.b2b.rt.xslt;

import org.apache.bsf.BSFManager;
import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.GNVXMLDocument;
import com.syrorio.b2b.rt.js.rhinobinding.GNVRhinoNode;
import org.apache.xalan.processor.TransformerFactoryImpl;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import java.io.CharArrayReader;
import java.io.CharArrayWriter;
import java.io.Reader;

import org.w3c.dom.Document;

public class GNVXSLProcessor
{
   /**
    * System id given to the source in transformXSL. The three-argument reader overload sets it,
    * and the two-argument overload passes null through that method, so both of them reset it. The
    * stylesheet-location overload leaves whatever value was there before.
    */
   private String msSystemId = null;

   public GNVXSLProcessor()
   {
        // BSFManager keeps these registrations statically, so each new processor registers the
        // same three names again, all mapped to GNVXSLScriptEngine.
        BSFManager.registerScriptingEngine("javascript", "com.syrorio.b2b.rt.xslt.GNVXSLScriptEngine", new String[] { });
        BSFManager.registerScriptingEngine("jscript", "com.syrorio.b2b.rt.xslt.GNVXSLScriptEngine", new String[] { });
        BSFManager.registerScriptingEngine("Ecma-262", "com.syrorio.b2b.rt.xslt.GNVXSLScriptEngine", new String[] { });
   }

   public String process(Document sourceDoc, Document xslDoc)
      throws GNVException
   {
      try
      {
         // The source DOM is serialized and read back as characters, so the transform works from
         // streams rather than from DOM nodes.
         CharArrayReader	aReaderSrc2 = new CharArrayReader(GNVRhinoNode.getXMLString(sourceDoc).toCharArray());

         CharArrayWriter	aWriterSrc2 = new CharArrayWriter();
         GNVXMLDocument.printWithFormat(aWriterSrc2, xslDoc, 
                GNVXMLDocument.DefaultEncoding, GNVXMLDocument.DefaultVersion, true);
  
         CharArrayReader	aReaderXSL2 = new CharArrayReader(aWriterSrc2.toCharArray());

         // Every failure is rewrapped under code rt001601, including a GNVException raised by this
         // call.
         String aTargetHtml = process(aReaderSrc2, aReaderXSL2);

        return aTargetHtml;
      } catch(Exception e)
      {
         throw new GNVException("rt001601", new Object[] {e.toString()}, e);
      }
   }

   public String process(Reader sourceReader, Reader xslReader, String szSystemId)
      throws GNVException
   {
      try
      {
         msSystemId = szSystemId;
         // Each call builds a new factory and compiles the stylesheet read from xslReader. Only
         // configuration errors are caught here, because transformXSL wraps its own.
         TransformerFactoryImpl transformFactory = new org.apache.xalan.processor.TransformerFactoryImpl();
         javax.xml.transform.Transformer transformer = transformFactory.newTransformer(
                new StreamSource(xslReader));
  
         String aTargetHtml = transformXSL(transformer, sourceReader);

        return aTargetHtml;
      }
      catch(TransformerConfigurationException e)
      {
            throw new GNVException("rt001601", new Object[] {e.toString()}, e);
      }
   }

   public String process(Reader sourceReader, Reader xslReader)
      throws GNVException
   {
      return process(sourceReader, xslReader, null);
   }

   public String process(Reader sourceReader, String szNamespace, String szSchemaFilename)
      throws GNVException
   {
          try
      {
                TransformerFactoryImpl transformFactory = new org.apache.xalan.processor.TransformerFactoryImpl();
                // StreamSource takes szSchemaFilename as a system id (a URI or path) and loads the
                // stylesheet from there.
                Transformer transformer =(Transformer)transformFactory.newTransformer(
                                new StreamSource(szSchemaFilename));
                return transformXSL(transformer, sourceReader);
          }
          catch(Exception e)
      {
            throw new GNVException("rt001601", new Object[] {e.toString()}, e);
      }
   }

   private String transformXSL(Transformer transformer, Reader sourceReader)
      throws GNVException
   {
      try
      {
            CharArrayWriter	aWriter  = new CharArrayWriter();
            StreamSource  aSource = new StreamSource(sourceReader);

            // Without a system id the source has no base URI to resolve relative references
            // against.
            if (msSystemId != null)
               aSource.setSystemId(msSystemId);

            transformer.transform(aSource, new StreamResult(aWriter));

            // The whole result is buffered in memory and returned as one string.
            return aWriter.toString();
      } catch(Exception e)
      {
            throw new GNVException("rt001601", new Object[] {e.toString()}, e);
      }
   }

}
