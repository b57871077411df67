/*
 * Builds a WSDL definition in place inside a resource's DOM from the XML documents a service
 * component declares. generateWSDL collects the component's input, output, input-header,
 * output-header and fault documents under template names. It hands the documents to a schema
 * generator and then appends message, portType, binding and service elements to the root in that
 * order. All element and message names derive from the resource name, and the later sections refer
 * back to the earlier ones through the "tns:" prefix that updateNSAttributes binds to "urn:" plus
 * that name. Binding and service output can be switched off through the binding indicator.
 */
package com.syrorio.b2b.rt.wsdl;

import com.syrorio.b2b.rt.GNVBase;
import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.GNVStringUtil;
import com.syrorio.b2b.rt.GNVXMLDocument;
import com.syrorio.b2b.rt.service.GNVServiceComponent;
import com.syrorio.b2b.rt.util.GNVXMLUtil;
import com.syrorio.b2b.rt.xmlparser.GNVXMLFactory;

import java.util.Hashtable;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * This class generates template WSDL files from collections of XML document
 * descriptions.
 *
 */
public class GNVDocWSDLGenerator implements IGNVWSDLGenerator
{
   /**
    * Defaults to true, so binding and service sections are produced unless
    * setGenerateBindingInd(false) is called before generateWSDL.
    */
   private boolean mbGenerateBinding = true;

   /**
    * Validates and generates the WSDL definition. The generated definition is
    * persisted in the resource if it's a valid document.
    * 
    * @param aResource the WSDL resource
    * @param asURL the end-point URL
    * @param aServiceComponent the caller of this generator
    * @throws GNVException
    */
   public void generateWSDL (GNVWSDLResource aResource, String asURL, GNVServiceComponent aServiceComponent)
      throws GNVException
   {
      Document lResourceDoc = aResource.getXMLDocument ().getDocument ();
      // A null URL is turned into an empty string, so the hasContent check further down skips the
      // service section rather than failing.
      String lsURL = asURL;
      if (lsURL == null)
         lsURL = "";
      
      // This check sits outside the try block, so rt006702 reaches the caller unwrapped, while
      // every failure inside the block is rewrapped as rt006703.
      if (! isValidWSDL (lResourceDoc))
         throw new GNVException ("rt006702");

      try
      {
         Element lWsdlElement = lResourceDoc.getDocumentElement ();
         aServiceComponent.getXMLDocuments ();
         int liInDocCount    = aServiceComponent.getInputDocCount ();
         int liOutDocCount   = aServiceComponent.getOutputDocCount ();
         int liFaultDocCount = aServiceComponent.getFaultDocCount ();
         int liInHdrCount    = aServiceComponent.getInputHdrDocCount ();
         int liOutHdrCount   = aServiceComponent.getOutputHdrDocCount ();
         // The initial capacity is the sum of all five document counts. Documents are keyed by
         // template name, so two documents with the same template name leave only the later one in
         // the table, and only that one goes to schema generation.
         Hashtable lDocElems = new Hashtable (liInDocCount + liOutDocCount + liFaultDocCount + liInHdrCount + liOutHdrCount);
         GNVXMLDocument lDoc = null;
         Element lRootElem = null;
         String lCatName = null;
         // One name array per document kind. Each array's length is the declared count, and those
         // lengths later decide whether input and output messages and operation children are
         // emitted.
         String[] lsInputNames     = new String [liInDocCount];
         String[] lsOutputNames    = new String [liOutDocCount];
         String[] lsInHdrNames     = new String [liInHdrCount];
         String[] lsOutHdrNames    = new String [liOutHdrCount];
         String[] lsFaultElemNames = new String [liFaultDocCount];
         // Fault documents get two names. The document's own name becomes the fault message name,
         // and the template name becomes the element its part points to.
         String[] lsFaultMsgNames  = new String [liFaultDocCount];
   
         // Input, output and header loops all follow the same pattern: fetch the i-th document,
         // derive its template name from the document and the component name, and record it both
         // in the array and in the table.
         for (int i = 0; i < liInDocCount; i++)
         {
            lDoc = aServiceComponent.getInputDocument (i);
            lsInputNames[i] = WSDLGeneratorHelper.getTemplateName (lDoc, aServiceComponent.getName ());
            lDocElems.put (lsInputNames[i], lDoc);
         }
   
         for (int i = 0; i < liOutDocCount; i++)
         {
            lDoc = aServiceComponent.getOutputDocument (i);
            lDoc.getDocument ();
            lsOutputNames[i] = WSDLGeneratorHelper.getTemplateName (lDoc, aServiceComponent.getName ());
            lDocElems.put (lsOutputNames[i], lDoc);
         }
   
         for (int i = 0; i < liInHdrCount; i++)
         {
            lDoc = aServiceComponent.getInputHdrDocument (i);
            lDoc.getDocument ();
            lsInHdrNames[i] = WSDLGeneratorHelper.getTemplateName (lDoc, aServiceComponent.getName ());
            lDocElems.put (lsInHdrNames[i], lDoc);
         }
   
         for (int i = 0; i < liOutHdrCount; i++)
         {
            lDoc = aServiceComponent.getOutputHdrDocument (i);
            lDoc.getDocument ();
            lsOutHdrNames[i] = WSDLGeneratorHelper.getTemplateName (lDoc, aServiceComponent.getName ());
            lDocElems.put (lsOutHdrNames[i], lDoc);
         }
   
         for (int i = 0; i < liFaultDocCount; i++)
         {
            lDoc = aServiceComponent.getFaultDocument (i);
            lDoc.getDocument ();
            // This differs from the other loops. The fault message is named after the document
            // itself, and the template name is kept separately for the part's element reference.
            lsFaultMsgNames[i]  = lDoc.getName ();
            lsFaultElemNames[i] = WSDLGeneratorHelper.getTemplateName (lDoc, aServiceComponent.getName ());
            lDocElems.put (lsFaultElemNames[i], lDoc);
         }
   
         // The schema generator receives every collected document, de-duplicated by template name,
         // and the root WSDL element it is to write into. It runs before the messages are added,
         // so any schema content it adds comes before them in the root.
         IGNVSchemaGenerator lSchemaGen = new GNVSchemaGenerator (aServiceComponent.getGNVXObjectFactory (), aServiceComponent.getName (), 1);
         lSchemaGen.generateSchema (lDocElems.values (), lWsdlElement);
         // Message parts refer to elements by prefixed name, and addMessageDefs looks up each
         // prefix on the root element. This relies on the namespaces the schema step may have
         // declared there.
         addMessageDefs (aResource.getName (), lsInputNames, lsInHdrNames, lsOutputNames, lsOutHdrNames, lsFaultElemNames, lsFaultMsgNames, lWsdlElement);
         // An input side exists if there is at least one body or one header document. For example,
         // zero input documents and one input header still gives true, so the operation gets a
         // wsdl:input.
         boolean lbHasInput  = ((lsInputNames.length > 0) || (lsInHdrNames.length > 0))? true : false;
         boolean lbHasOutput = ((lsOutputNames.length > 0) || (lsOutHdrNames.length > 0))? true : false;
         // The portType operation refers to the same "<resource>Input", "<resource>Output" and
         // fault message names that addMessageDefs just created.
         addPortDefs (aServiceComponent, aResource.getName (), lbHasInput, lbHasOutput, lsFaultMsgNames, lWsdlElement);

         // When binding generation is off, neither binding nor service is written, because the
         // service port points at the "<resource>SoapBinding" element.
         if (willGenerateBinding ())
         {
            addBindingDefs (aServiceComponent, aResource.getName (), "SOAP", lbHasInput, lbHasOutput, lsFaultMsgNames, liInHdrCount, liOutHdrCount, lWsdlElement);
            // The service section is added only when the URL has content according to
            // GNVStringUtil.hasContent, since the URL becomes the soap:address location.
            if (GNVStringUtil.hasContent(lsURL))
               addServiceDefs (aResource.getName (), lsURL, lWsdlElement);
         }

         // This runs last and sets targetNamespace and the tns prefix that every earlier "tns:"
         // reference depends on.
         updateNSAttributes (aResource.getName (), lWsdlElement);

         //
         // Persist all acquired attributes in the service component
         //
         aServiceComponent.setWSDLName (aResource.getName ());
         // The WSDL name is set first so the saved component file records which resource holds its
         // WSDL.
         aServiceComponent.saveToXMLFile ();
         // The finished root is searched for a documentation descendant, and whether one is found
         // is recorded on the resource as the schemas-generated-from-sample flag.
         Element lDocumentation = (Element)GNVXMLDocument.findLocalDescendentNode (lWsdlElement, "documentation", true);
         if (lDocumentation == null)
            aResource.setSchemasGeneratedFromSample (false);
         else
            aResource.setSchemasGeneratedFromSample (true);
      }

      catch (Throwable th)
      {
         // Any Throwable, including GNVExceptions thrown by the helper methods, is wrapped with
         // its class name and message as the arguments for rt006703, and the original is kept as
         // the cause.
         throw new GNVException ("rt006703", new Object[] {th.getClass ().getName (), th.getMessage ()}, th);
      }
   }

   /**
    * Determine if the root element is a wsdl:definitions element
    * 
    * @param aDocument the XML document
    * 
    * @return TRUE if the root element is a wsdl:definitions, FALSE if not.
    */
   public static boolean isValidWSDL (Document aDocument)
   {
      // A null document or a missing root element falls through and returns false.
      boolean lbRetInd = false;
      if (aDocument != null)
      {
         Element lRootElem = aDocument.getDocumentElement ();
         if (lRootElem != null)
         {
            // Only the local name is compared, so a root named definitions in any namespace, or
            // with any prefix, passes. An element created without namespace awareness has a null
            // local name under DOM and therefore fails.
            String lElemName = lRootElem.getLocalName ();
            if ("definitions".equals (lElemName))
            {
               lbRetInd = true;
            }
         }
      }
      return lbRetInd;
    }
   
   //
   // Generate the wsdl:message elements
   //
   private static void addMessageDefs (String     asResourceName,
      String[]   asInputNames,
      String[]   asInHdrNames,
      String[]   asOutputNames,
      String[]   asOutHdrNames,
      String[]   asFaultElemNames,
      String[]   asFaultNames,
      Element    aOutElement)
      throws GNVException
   {
      // The WSDL helpers all share this guard and reject a null target element with rt006704.
      if (aOutElement == null)
         throw new GNVException ("rt006704");
      Document lOutDoc = aOutElement.getOwnerDocument ();
      Element lMsgElem  = null;
      Element lPartElem = null;
      // One buffer is reused for every qualified part name. It is reset at the start of each loop
      // iteration so names from earlier parts do not leak into later ones.
      StringBuffer lsbQualName = new StringBuffer ();
      if ((asInputNames != null) || (asInHdrNames != null))
      {
         lMsgElem = GNVXMLFactory.createElement (lOutDoc, "http://schemas.xmlsoap.org/wsdl/", "wsdl:message");
         // The input message is named with the NCName-adjusted resource name plus "Input". For
         // resource Order it is "OrderInput", which the portType and binding refer to as
         // "tns:OrderInput".
         String lsMsgName = new StringBuffer (String.valueOf (GNVXMLUtil.getValidNCName (asResourceName))).append ("Input").toString ();
         lMsgElem.setAttribute ("name", lsMsgName);
   
         for (int i = 0; i < asInputNames.length; i++)
         {
            lsbQualName.setLength (0);
            // Part names number from the second entry onward. With three input documents the parts
            // are "Input", "Input1" and "Input2".
            String lsPartName = new StringBuffer ("Input").append ((i == 0)? "" : Integer.toString (i)).toString ();
            lPartElem = GNVXMLFactory.createElement (lOutDoc, "http://schemas.xmlsoap.org/wsdl/", "wsdl:part");
            lPartElem.setAttribute ("name", lsPartName);
   
            //
            // Gather the namespace prefix
            //
            int liPos = asInputNames[i].lastIndexOf (':');
            // The template name is split at its last colon. For example, "urn:acme:Order" gives
            // the URI "urn:acme" and the local name "Order". The URI is resolved to a prefix on
            // the root element, so with prefix ns1 the reference becomes "ns1:Order". A name with
            // no colon is used unchanged.
            if (liPos != -1)
            {
               String lsURI    = asInputNames[i].substring (0, liPos);
               String lsPrefix = GNVBase.getNamespacePrefix (aOutElement, lsURI, true);
               // A null or empty prefix yields a bare local name with no colon.
               if ((lsPrefix != null) && (lsPrefix.length () > 0))
                  lsbQualName.append (lsPrefix).append (':');
               lsbQualName.append (asInputNames [i].substring (liPos + 1));
            }
            else
            {
               lsbQualName.append (asInputNames[i]);
            }
   
            // The marker is compared against the built qualified name. Such a part is then typed
            // as xsd:anyType through a type attribute instead of pointing at a schema element.
            if ("XCS-ANY-TYPE".equals (lsbQualName.toString ()))
               lPartElem.setAttribute ("type", "xsd:anyType");
            else
               lPartElem.setAttribute ("element", lsbQualName.toString ());
            lMsgElem.appendChild (lPartElem);
         }

         for (int i = 0; i < asInHdrNames.length; i++)
         {
            lsbQualName.setLength (0);
            // Header parts are added to the same input message and named "InputHdr", "InputHdr1"
            // and so on. addBindingDefs rebuilds exactly these names in its soap:header part
            // attributes, so the two numbering schemes must stay identical.
            String lsPartName = new StringBuffer ("InputHdr").append ((i == 0)? "" : Integer.toString (i)).toString ();
            lPartElem = GNVXMLFactory.createElement (lOutDoc, "http://schemas.xmlsoap.org/wsdl/", "wsdl:part");
            lPartElem.setAttribute ("name", lsPartName);
   
            //
            // Gather the namespace prefix
            //
            int liPos = asInHdrNames[i].lastIndexOf (':');
            if (liPos != -1)
            {
               String lsURI    = asInHdrNames[i].substring (0, liPos);
               String lsPrefix = GNVBase.getNamespacePrefix (aOutElement, lsURI, true);
               if ((lsPrefix != null) && (lsPrefix.length () > 0))
                  lsbQualName.append (lsPrefix).append (':');
               lsbQualName.append (asInHdrNames [i].substring (liPos + 1));
            }
            else
            {
               lsbQualName.append (asInHdrNames[i]);
            }
   
            if ("XCS-ANY-TYPE".equals (lsbQualName.toString ()))
               lPartElem.setAttribute ("type", "xsd:anyType");
            else
               lPartElem.setAttribute ("element", lsbQualName.toString ());
            lMsgElem.appendChild (lPartElem);
         }
         // The message is appended only after all of its body and header parts have been attached.
         aOutElement.appendChild (lMsgElem);
      }
      if ((asOutputNames != null) || (asOutHdrNames != null))
      {
         lMsgElem = GNVXMLFactory.createElement (lOutDoc, "http://schemas.xmlsoap.org/wsdl/", "wsdl:message");
         // The output message mirrors the input message as "<resource>Output", with body parts
         // named "Output", "Output1" and so on.
         String lsMsgName = new StringBuffer (String.valueOf (GNVXMLUtil.getValidNCName (asResourceName))).append ("Output").toString ();
         lMsgElem.setAttribute ("name", lsMsgName);

         for (int i = 0; i < asOutputNames.length; i++)
         {
            String lsPartName = new StringBuffer ("Output").append ((i == 0)? "" : Integer.toString (i)).toString ();
            lPartElem = GNVXMLFactory.createElement (lOutDoc, "http://schemas.xmlsoap.org/wsdl/", "wsdl:part");
            lPartElem.setAttribute ("name", lsPartName);

            //
            // Gather the namespace prefix
            //
            lsbQualName.setLength (0);
            int liPos = asOutputNames[i].lastIndexOf (':');
            if (liPos != -1)
            {
               String lsURI    = asOutputNames[i].substring (0, liPos);
               String lsPrefix = GNVBase.getNamespacePrefix (aOutElement, lsURI, true);
               if ((lsPrefix != null) && (lsPrefix.length () > 0))
                  lsbQualName.append (lsPrefix).append (':');
               lsbQualName.append (asOutputNames [i].substring (liPos + 1));
            }
            else
            {
               lsbQualName.append (asOutputNames[i]);
            }

            if ("XCS-ANY-TYPE".equals (lsbQualName.toString ()))
               lPartElem.setAttribute ("type", "xsd:anyType");
            else
               lPartElem.setAttribute ("element", lsbQualName.toString ());

            lMsgElem.appendChild (lPartElem);
         }
         for (int i = 0; i < asOutHdrNames.length; i++)
         {
            // Output header parts follow the body parts in the same message. Their names,
            // "OutputHdr" with the same numbering, must match the part names the binding
            // generates.
            String lsPartName = new StringBuffer ("OutputHdr").append ((i == 0)? "" : Integer.toString (i)).toString ();
            lPartElem = GNVXMLFactory.createElement (lOutDoc, "http://schemas.xmlsoap.org/wsdl/", "wsdl:part");
            lPartElem.setAttribute ("name", lsPartName);

            //
            // Gather the namespace prefix
            //
            lsbQualName.setLength (0);
            int liPos = asOutHdrNames[i].lastIndexOf (':');
            if (liPos != -1)
            {
               String lsURI    = asOutHdrNames[i].substring (0, liPos);
               String lsPrefix = GNVBase.getNamespacePrefix (aOutElement, lsURI, true);
               if ((lsPrefix != null) && (lsPrefix.length () > 0))
                  lsbQualName.append (lsPrefix).append (':');
               lsbQualName.append (asOutHdrNames [i].substring (liPos + 1));
            }
            else
            {
               lsbQualName.append (asOutHdrNames[i]);
            }

            if ("XCS-ANY-TYPE".equals (lsbQualName.toString ()))
               lPartElem.setAttribute ("type", "xsd:anyType");
            else
               lPartElem.setAttribute ("element", lsbQualName.toString ());

            lMsgElem.appendChild (lPartElem);
         }
         aOutElement.appendChild (lMsgElem);
      }
   
      // Each fault gets its own message with a single part. The loop is indexed by the
      // element-name array, and asFaultNames is read at the same index, so both arrays must be at
      // least as long.
      if (asFaultElemNames != null)
      {
         for (int i = 0; i < asFaultElemNames.length; i++)
         {
            // The message name is the NCName-adjusted document name, not the resource name. The
            // portType and binding fault entries are built from the same document name.
            String lsMsgName = GNVXMLUtil.getValidNCName (asFaultNames[i]);
            lMsgElem = GNVXMLFactory.createElement (lOutDoc, "http://schemas.xmlsoap.org/wsdl/", "wsdl:message");
            lMsgElem.setAttribute ("name", lsMsgName);
   
            lsbQualName.setLength (0);
            lPartElem = GNVXMLFactory.createElement (lOutDoc, "http://schemas.xmlsoap.org/wsdl/", "wsdl:part");
            // Every fault message uses the fixed part name "Reason".
            lPartElem.setAttribute ("name", "Reason");
   
            //
            // Gather the namespace prefix
            //
            int liPos = asFaultElemNames[i].lastIndexOf (':');
            if (liPos != -1)
            {
               String lsURI    = asFaultElemNames[i].substring (0, liPos);
               String lsPrefix = GNVBase.getNamespacePrefix (aOutElement, lsURI, true);
               if ((lsPrefix != null) && (lsPrefix.length () > 0))
                  lsbQualName.append (lsPrefix).append (':');
               lsbQualName.append (asFaultElemNames [i].substring (liPos + 1));
            }
            else
            {
               lsbQualName.append (asFaultElemNames[i]);
            }
   
            if ("XCS-ANY-TYPE".equals (lsbQualName.toString ()))
               lPartElem.setAttribute ("type", "xsd:anyType");
            else
               lPartElem.setAttribute ("element", lsbQualName.toString ());
   
            lMsgElem.appendChild (lPartElem);
            // Each fault message is appended inside the loop, giving one wsdl:message per fault
            // document after the input and output messages.
            aOutElement.appendChild (lMsgElem);
         }
      }

      return;
   }
   

   //
   // Generate the wsdl:portType elements
   //
   private void addPortDefs (GNVServiceComponent aServiceComponent, 
                             String              asResourceName, 
                             boolean             abGenerateInput, 
                             boolean             abGenerateOutput, 
                             String[]            asFaultMsgNames,
                             Element             aOutElement)
                            throws GNVException
   {
      if (aOutElement == null)
         throw new GNVException ("rt006704");
      Document lOutDoc = aOutElement.getOwnerDocument ();
   
      //
      // Create an operation element.  Add children input, output, fault elements
      // according to the parameter generateInout, generateOuput, and faultMsgnames
      //
      Element lOperElem = GNVXMLFactory.createElement (lOutDoc, "http://schemas.xmlsoap.org/wsdl/", "wsdl:operation");
      // The portType operation is named "<resource>Operation", the same name addBindingDefs gives
      // its operation so that the two match up.
      lOperElem.setAttribute ("name", new StringBuffer (String.valueOf (GNVXMLUtil.getValidNCName (asResourceName))).append ("Operation").toString ());
      Element lPartElem = null;
   
      if (abGenerateInput)
      {
         lPartElem = GNVXMLFactory.createElement (lOutDoc, "http://schemas.xmlsoap.org/wsdl/", "wsdl:input");
         // The reference is built from the raw resource name with "tns:" in front and then
         // adjusted by getValidQName, whereas the message itself was named with getValidNCName.
         lPartElem.setAttribute ("message", GNVXMLUtil.getValidQName (new StringBuffer ("tns:").append (asResourceName).append ("Input").toString ()));
         lOperElem.appendChild (lPartElem);
      }
   
      if (abGenerateOutput)
      {
         lPartElem = GNVXMLFactory.createElement (lOutDoc, "http://schemas.xmlsoap.org/wsdl/", "wsdl:output");
         lPartElem.setAttribute ("message", GNVXMLUtil.getValidQName (new StringBuffer ("tns:").append (asResourceName).append ("Output").toString ()));
         lOperElem.appendChild (lPartElem);
      }
   
      // Each fault message name produces one wsdl:fault child. It carries the "tns:"-qualified
      // message reference and a plain NCName as the fault name, and the binding reuses that name.
      if ((asFaultMsgNames != null) && (asFaultMsgNames.length > 0))
      {
         for (int i = 0; i < asFaultMsgNames.length; i++)
         {
            lPartElem = GNVXMLFactory.createElement (lOutDoc, "http://schemas.xmlsoap.org/wsdl/", "wsdl:fault");
            lPartElem.setAttribute ("message", GNVXMLUtil.getValidQName (new StringBuffer ("tns:").append (asFaultMsgNames[i]).toString ()));
            lPartElem.setAttribute ("name", GNVXMLUtil.getValidNCName (asFaultMsgNames[i]));
            lOperElem.appendChild (lPartElem);
         }
      }

      //
      // Create port element which has operation as a child.
      //
      Element lPortElem = GNVXMLFactory.createElement (lOutDoc, "http://schemas.xmlsoap.org/wsdl/", "wsdl:portType");
      // The portType is named "<resource>PortType", which the binding's type attribute refers to
      // with the tns prefix.
      lPortElem.setAttribute ("name", new StringBuffer (String.valueOf (GNVXMLUtil.getValidNCName (asResourceName))).append ("PortType").toString ());
      lPortElem.appendChild (lOperElem);
   
      aOutElement.appendChild (lPortElem);
      return;
   }
   
   //
   // Generate the wsdl:binding elements
   //
   private void addBindingDefs (GNVServiceComponent aServiceComponent,
      String              asResourceName,
      String              asBindingType, 
      boolean             abHasInput, 
      boolean             abHasOutput, 
      String[]            asFaultMsgNames,
      int                 aiInHdrCnt,
      int                 aiOutHdrCnt,
      Element             aOutElement)
      throws GNVException
   {
      if (aOutElement == null)
         throw new GNVException ("rt006704");
      Document lOutDoc = aOutElement.getOwnerDocument ();
   
      // Only the literal binding type "SOAP" is accepted. Any other value raises rt006701 with the
      // rejected type as its argument.
      if (!"SOAP".equals (asBindingType))
         throw new GNVException ("rt006701", new Object[] {asBindingType});

      //
      // Create binding element which has operation as a child.
      //
      Element lBindingElem = GNVXMLFactory.createElement (lOutDoc, "http://schemas.xmlsoap.org/wsdl/", "wsdl:binding");
      lBindingElem.setAttribute ("name", new StringBuffer (String.valueOf (GNVXMLUtil.getValidNCName (asResourceName))).append ("SoapBinding").toString ());
      // The type attribute ties this binding to the portType created by addPortDefs.
      lBindingElem.setAttribute ("type", GNVXMLUtil.getValidQName (new StringBuffer ("tns:").append (asResourceName).append ("PortType").toString ()));
   
      //
      // Add children input, output, fault elements according to the arguments
      //
      Element lSoapBndElem = GNVXMLFactory.createElement (lOutDoc, "http://schemas.xmlsoap.org/wsdl/soap/", "soap:binding");
      // Document style over the SOAP HTTP transport is fixed here. Body, header and fault children
      // are all emitted with use literal.
      lSoapBndElem.setAttribute ("style", "document");
      lSoapBndElem.setAttribute ("transport", "http://schemas.xmlsoap.org/soap/http");
      lBindingElem.appendChild (lSoapBndElem);
      Element lOperElem = GNVXMLFactory.createElement (lOutDoc, "http://schemas.xmlsoap.org/wsdl/", "wsdl:operation");
      lOperElem.setAttribute ("name", new StringBuffer (String.valueOf (GNVXMLUtil.getValidNCName (asResourceName))).append ("Operation").toString ());
      // The soap:operation child carries no attributes.
      Element lSoapOperElem = GNVXMLFactory.createElement (lOutDoc, "http://schemas.xmlsoap.org/wsdl/soap/", "soap:operation");
      lOperElem.appendChild (lSoapOperElem);
      Element lSoapBodyElem = null;
      Element lSoapFaultElem = null;
      Element lSoapHdrElem = null;
   
      if (abHasInput)
      {
         // The variable that held soap:operation is reused to build the wsdl:input. soap:operation
         // has already been attached, so reassigning the variable does not detach it.
         lSoapOperElem = GNVXMLFactory.createElement (lOutDoc, "http://schemas.xmlsoap.org/wsdl/", "wsdl:input");
         lSoapBodyElem = GNVXMLFactory.createElement (lOutDoc, "http://schemas.xmlsoap.org/wsdl/soap/", "soap:body");
         lSoapBodyElem.setAttribute ("use", "literal");
         lSoapOperElem.appendChild (lSoapBodyElem);

         // One soap:header is added per input header document. Each points at the input message
         // and names the part, for example the second header refers to part "InputHdr1" of
         // "tns:<resource>Input".
         for (int i = 0; i < aiInHdrCnt; i++)
         {
            lSoapHdrElem = GNVXMLFactory.createElement (lOutDoc, "http://schemas.xmlsoap.org/wsdl/soap/", "soap:header");
            lSoapHdrElem.setAttribute ("message", GNVXMLUtil.getValidQName (new StringBuffer ("tns:").append (asResourceName).append ("Input").toString ()));
            String lsPartName = new StringBuffer ("InputHdr").append ((i == 0)? "" : Integer.toString (i)).toString ();
            lSoapHdrElem.setAttribute ("part", lsPartName);
            lSoapHdrElem.setAttribute ("use", "literal");
            lSoapOperElem.appendChild (lSoapHdrElem);
         }
         lOperElem.appendChild (lSoapOperElem);
      }

      if (abHasOutput)
      {
         lSoapOperElem = GNVXMLFactory.createElement (lOutDoc, "http://schemas.xmlsoap.org/wsdl/", "wsdl:output");
         lSoapBodyElem = GNVXMLFactory.createElement (lOutDoc, "http://schemas.xmlsoap.org/wsdl/soap/", "soap:body");
         lSoapBodyElem.setAttribute ("use", "literal");
         lSoapOperElem.appendChild (lSoapBodyElem);

         // Output headers follow the same scheme against the output message, using part names
         // "OutputHdr", "OutputHdr1" and so on.
         for (int i = 0; i < aiOutHdrCnt; i++)
         {
            lSoapHdrElem = GNVXMLFactory.createElement (lOutDoc, "http://schemas.xmlsoap.org/wsdl/soap/", "soap:header");
            lSoapHdrElem.setAttribute ("message", GNVXMLUtil.getValidQName (new StringBuffer ("tns:").append (asResourceName).append ("Output").toString ()));
            String lsPartName = new StringBuffer ("OutputHdr").append ((i == 0)? "" : Integer.toString (i)).toString ();
            lSoapHdrElem.setAttribute ("part", lsPartName);
            lSoapHdrElem.setAttribute ("use", "literal");
            lSoapOperElem.appendChild (lSoapHdrElem);
         }
         lOperElem.appendChild (lSoapOperElem);
         lOperElem.appendChild (lSoapOperElem);
      }

      // For each fault, the wsdl:fault and its inner soap:fault share the NCName derived from the
      // fault message name, matching the fault names in the portType operation.
      if (asFaultMsgNames != null)
      {
         for (int i = 0; i < asFaultMsgNames.length; i++)
         {
            String lsFaultName = GNVXMLUtil.getValidNCName (asFaultMsgNames[i]);
            lSoapOperElem = GNVXMLFactory.createElement (lOutDoc, "http://schemas.xmlsoap.org/wsdl/", "wsdl:fault");
            lSoapOperElem.setAttribute ("name", lsFaultName);
            lSoapFaultElem = GNVXMLFactory.createElement (lOutDoc, "http://schemas.xmlsoap.org/wsdl/soap/", "soap:fault");
            lSoapFaultElem.setAttribute ("name", lsFaultName);
            lSoapFaultElem.setAttribute ("use", "literal");
            lSoapOperElem.appendChild (lSoapFaultElem);
            lOperElem.appendChild (lSoapOperElem);
         }
      }
      // The operation is attached only after its input, output and fault children are complete,
      // and the binding is appended to the root last.
      lBindingElem.appendChild (lOperElem);
      aOutElement.appendChild (lBindingElem);
   }
   
   //
   // Generate the wsdl:service elements
   //
   private void addServiceDefs (String  asResourceName, 
      String  asAccessUrl, 
      Element aOutElement)
      throws GNVException
   {
      if (aOutElement == null)
         throw new GNVException ("rt006704");
      Document lOutDoc = aOutElement.getOwnerDocument ();
      //
      // Create service element which has port as a child.
      //
      Element lAddrElem = GNVXMLFactory.createElement (lOutDoc, "http://schemas.xmlsoap.org/wsdl/soap/", "soap:address");
      // The endpoint URL is written as given, with no adjustment, as the soap:address location.
      lAddrElem.setAttribute ("location", asAccessUrl);
      Element lPortElem = GNVXMLFactory.createElement (lOutDoc, "http://schemas.xmlsoap.org/wsdl/", "wsdl:port");
      // The port is named "<resource>Port". Its binding attribute refers to the
      // "<resource>SoapBinding" element, so this section is only consistent when a binding was
      // generated.
      lPortElem.setAttribute ("name", new StringBuffer (String.valueOf (GNVXMLUtil.getValidNCName (asResourceName))).append ("Port").toString ());
      lPortElem.setAttribute ("binding", GNVXMLUtil.getValidQName (new StringBuffer ("tns:").append (asResourceName).append ("SoapBinding").toString ()));
      lPortElem.appendChild (lAddrElem);
      Element lSrvcElem = GNVXMLFactory.createElement (lOutDoc, "http://schemas.xmlsoap.org/wsdl/", "wsdl:service");
      // The whole service element is named "<resource>Service" and holds this single port.
      lSrvcElem.setAttribute ("name", new StringBuffer (String.valueOf (GNVXMLUtil.getValidNCName (asResourceName))).append ("Service").toString ());
      lSrvcElem.appendChild (lPortElem);
      aOutElement.appendChild (lSrvcElem);
   }
   
   //
   // Initialize the namespace attributes in the generated WSDL
   //
   private void updateNSAttributes (String asResourceName, Element aOutElement)
      throws GNVException
   {
      if (aOutElement == null)
         throw new GNVException ("rt006704");
      // The same "urn:" value is used for both attributes. For resource Order both become
      // "urn:Order", so every "tns:" reference resolves to this target namespace.
      aOutElement.setAttribute ("targetNamespace", new StringBuffer ("urn:").append (asResourceName).toString ());
      // The prefix is declared through a plain attribute named "xmlns:tns".
      aOutElement.setAttribute ("xmlns:tns", new StringBuffer ("urn:").append (asResourceName).toString ());
      return;
   }

   /**
    * Sets the indicator that generateWSDL reads through willGenerateBinding, and so controls both
    * the binding and the service sections.
    */
   public void setGenerateBindingInd (boolean aInd)
   {
      mbGenerateBinding = aInd;
   }

   /**
    * Returns the current binding indicator, true unless it has been turned off.
    */
   public boolean willGenerateBinding ()
   {
      return mbGenerateBinding;
   }
}
