/*
 * Builds a qualified template name of the form "namespace:localName" for an XML document.
 * getTemplateName gives the {System}/{ANY} document a fixed name. For other documents it reads the
 * namespace bound to the root element's prefix, then the target namespace of a schema location
 * found by GNVSchemaGenerator, and finally a synthesized "urn:" namespace. When the document has
 * no root element, getNameFromSchemaDef takes the first top-level element declaration in the
 * document's validation schemas, and getQualifiedName resolves that declaration's name. Any
 * failure is rethrown as a GNVException whose arguments are the original exception class name and
 * message.
 */
package com.syrorio.b2b.rt.wsdl;

import com.syrorio.b2b.rt.GNVBase;
import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.GNVSchemaInfo;
import com.syrorio.b2b.rt.GNVXMLDocument;
import com.syrorio.b2b.rt.GNVXMLResource;
import com.syrorio.b2b.rt.util.GNVXMLUtil;
import com.syrorio.b2b.rt.xmlparser.GNVXMLFactory;

import java.util.Enumeration;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

class WSDLGeneratorHelper {

  

  /**
   * Returns null for a null document. For example, a root written as p:Order with p bound to
   * "urn:x" yields "urn:x:Order": the prefix resolves to "urn:x", which is appended with a colon,
   * and then the local name "Order" is appended.
   */
  static String getTemplateName(GNVXMLDocument xmlDoc, String compName)
      throws GNVException {
    String templateName = null;
    if (xmlDoc == null) {
      return templateName;
    }

    String embeddedNamespace = null;
    try {
      String category = xmlDoc.getXMLCategory();
      // The ANY template in the System category gets the fixed name XCS-ANY-TYPE without the
      // document being inspected.
      if (("{ANY}").equals(xmlDoc.getTemplateName())
          && (("{System}").equals(category))) {
        templateName = "XCS-ANY-TYPE";
      } else {
        if ((xmlDoc.getDocument() != null)
            && (xmlDoc.getDocument().getDocumentElement() != null)) {
          boolean updateNS = false;
          Element docRootE = xmlDoc.getDocument().getDocumentElement();
          StringBuffer fullName = new StringBuffer();
          String nsPrefix = GNVXMLFactory.getPrefix(docRootE);
          String tns = GNVBase.getNamespaceURI(docRootE, nsPrefix);
          // Only a non-empty namespace counts; an empty string falls through to the
          // schema-location checks.
          if (tns != null && tns.length() > 0) {
            fullName.append(tns).append(':');
            updateNS = true;
          }

          else {
            String schemaLocation = GNVSchemaGenerator
                .hasXSISchemaLocationDefined(xmlDoc);
            if (schemaLocation != null) {
              String ns_ = GNVSchemaGenerator
                  .getSchemaLocationTargetNS(schemaLocation);
              fullName.append(ns_).append(':');
              updateNS = true;
            } else {
              String noSchemaLocation = GNVSchemaGenerator
                  .hasXSINoNameSpaceSchemaLocationDefined(xmlDoc);
              // A no-namespace schema location sets updateNS but appends nothing, so the result is
              // the bare local name and no urn namespace is synthesized.
              if (noSchemaLocation != null) {
                updateNS = true;
              }
            }
          }
          // Reached only when no namespace source was found; the result becomes "urn:" plus the
          // NCName form of compName plus the document name, then a colon and the root's local
          // name.
          if (updateNS == false) {
            StringBuffer urnns = new StringBuffer();
            urnns.append("urn:");
            urnns.append(GNVXMLUtil.getValidNCName(compName));
            urnns.append(xmlDoc.getName());
            embeddedNamespace = urnns.toString();

            fullName.append(embeddedNamespace).append(':');
          }
          String localName = GNVXMLFactory.getLocalName(docRootE);
          if (localName != null) {
            fullName.append(localName);
          }
          templateName = fullName.toString();

        }
        // Null here only when the document or its root element is missing, because the branch
        // above always assigns a non-null string.
        if (templateName == null) {
          templateName = getNameFromSchemaDef(xmlDoc);

        }
      }

    } catch (Throwable t) {
      // Catching Throwable means runtime errors, and GNVExceptions raised inside, are all
      // rewrapped under rt006706.
      Object[] args = { t.getClass().getName(), t.getMessage() };
      throw new GNVException("rt006706", args);

    }
    return templateName;
  }

  /**
   * Walks the validation schemas in order and skips entries named "--None--"; the first schema
   * whose root has a direct child element with a node name ending in "element" (such as
   * xs:element) supplies the name. Returns null when no schema matches.
   */
  private static String getNameFromSchemaDef( GNVXMLDocument xmlDoc)
      throws GNVException {
    String templateName = null;
    if (xmlDoc == null) {
      return templateName;
    }
    try {

      boolean found_element_definition = false;
      Enumeration enum_ = null;

      enum_ = xmlDoc.getSchemaInfoValidationList();
      while ((!found_element_definition) && (enum_ != null)
          && (enum_.hasMoreElements())) {

        GNVSchemaInfo schemaInfo = (GNVSchemaInfo) enum_.nextElement();
        if (!schemaInfo.getXSDXObjectName().equals("--None--")) {

          GNVXMLResource schemaResource = GNVSchemaGenerator.getSchema(
              xmlDoc.getGNVXObjectFactory(), schemaInfo);
          Element docRoot = null;
          NodeList nl = null;
          // A schema that cannot be loaded, or that has no DOM, is skipped rather than treated as
          // an error.
          if (schemaResource != null
              && schemaResource.getXMLDocument() != null
              && schemaResource.getXMLDocument().getDocument() != null) {
            docRoot = schemaResource.getXMLDocument().getDocument()
                .getDocumentElement();
            nl = docRoot.getChildNodes();
            {
              // The found flag is part of the loop condition, so the first declaration wins and
              // the remaining schemas are not examined.
              for (int i = 0; nl != null && !found_element_definition
                  && i < nl.getLength(); i++) {
                if (nl.item(i).getNodeType() == Node.ELEMENT_NODE) {
                  Element e = (Element) nl.item(i);
                  if (e.getNodeName().endsWith("element")) {
                    found_element_definition = true;
                    templateName = getQualifiedName(e);
                  }
                }
              }
            }
          }
        }
      }
    } catch (Throwable t) {
      Object[] args = { t.getClass().getName(), t.getMessage() };
      // Failures here, including class-cast errors on list entries, surface as rt006705.
      throw new GNVException("rt006705", args);
    }
    return templateName;
  }

  /**
   * Splits the name attribute at its last colon into prefix and local part, then resolves the
   * prefix against the parent schema element. For example, "tns:PO" with tns bound to "urn:po"
   * gives "urn:po:PO".
   */
  protected static String getQualifiedName(Element docRootE) {
    String qualifiedName = null;
    if (docRootE != null) {
      String docRootName = docRootE.getAttribute("name");
      if (docRootName != null) {
        String docRootPrefix = null;
        int index = docRootName.lastIndexOf(':');
        if (index != -1) {
          docRootPrefix = docRootName.substring(0, index);
          docRootName = docRootName.substring(index + 1);
        }
        // The declaration is expected to be a direct child of the schema element, so its parent is
        // cast to Element.
        Element schemaE = (Element) docRootE.getParentNode();
        StringBuffer rootElement = new StringBuffer();
        String schemaNS = GNVBase.getNamespaceURI(schemaE, docRootPrefix);
        if (schemaNS != null) {
          rootElement.append(schemaNS);
        }
        // The separator is added only when a non-empty namespace was found, so an unresolved
        // prefix yields just the local name.
        if (rootElement.length() > 0) {
          rootElement.append(':');
        }
        rootElement.append(docRootName);
        qualifiedName = rootElement.toString();
      }
    }
    return qualifiedName;
  }
}
