/*
 * Holds a WSIL inspection document inside a GNVXMLDocument of the System category with the ANY
 * template. The resource description is kept in a document-level comment that wraps it between
 * COMPOSER_DESCRIPTION and the bracket strings. initDocument builds a skeleton inspection
 * document, and writeToDOM refreshes or inserts the description comment. readFromDOM and
 * initWSILXObjectFromXMLDoc adopt a parsed document and recover the description by cutting off
 * those markers, while setupDocument parses a stream into the held document. All document access
 * goes through mXMLDoc, which the constructor creates.
 */
package com.syrorio.b2b.rt.wsil;

import com.syrorio.b2b.rt.GNVBase;
import com.syrorio.b2b.rt.GNVBuildNumber;
import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.GNVMessage;
import com.syrorio.b2b.rt.GNVPatchVersion;
import com.syrorio.b2b.rt.GNVXMLDocument;
import com.syrorio.b2b.rt.GNVXMLResource;
import com.syrorio.b2b.rt.GNVXObjectFactory;
import com.syrorio.b2b.rt.IGNVXObjectStoreDriver;
import com.syrorio.b2b.rt.xmlparser.GNVXMLFactory;

import java.io.BufferedInputStream;
import java.io.InputStream;

import org.w3c.dom.Comment;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * A GNVWSILResource holds a WSIL inspection document.
 * 
 */
public class GNVWSILResource extends GNVXMLResource {


  /**
   * Reported by getMinorVersionNumber as the minor version stored with the resource.
   */
  private static final int CURRENT_WSILResource_VERSION_NUMBER = 1;

  public static final String COMPOSER_DESCRIPTION = GNVMessage
      .getMsg("ComposerDescription");

  public static final String BUILD_INFO = GNVMessage
      .getMsg("WSILGeneratedByNovellExteNdComposer");

  /**
   * getDescFromDom cuts the description out using the exact lengths of these brackets and
   * COMPOSER_DESCRIPTION, so changing any of them stops existing comments from being read back
   * correctly.
   */
  public static final String LEFT_BRACKET = " (\n";

  public static final String RIGHT_BRACKET = "\n) ";

  public static final String DEFAULT_NS_URI = "http://schemas.xmlsoap.org/ws/2001/10/inspection/";

  public static final String XML_DOC_NAME = "WSIL";

  public static final String WSIL_XSD = "wsil2001";

  private GNVXMLDocument mXMLDoc = null;

  /**
   * Marks a comment that carries the object name; removeAddedObjectNameComment treats the text
   * after this prefix as the name.
   */
  public static String WSIL_OBJECT_NAME = GNVMessage
      .getMsg("WSILResourceObjectName");

  /**
   * Replaces the held document with a bare inspection root that carries only the default namespace
   * attribute, with no comments or placeholder children.
   */
  public void createEmptyWSIL() {
    Document doc = GNVXMLFactory.createDocument();
    Element elem = doc.createElement("inspection");
    doc.appendChild(elem);
    elem.setAttribute("xmlns", DEFAULT_NS_URI);
    mXMLDoc.setDocument(doc);
    return;
  }

  /**
   * GNVXWSILResource Constructor
   * 
   * @param in_name_or_path
   *            Object Name(Top Level) or Object Path(Sub node)
   */
  public GNVWSILResource(GNVXObjectFactory factory, String in_name_or_path) {
    this(factory, in_name_or_path, GNVXObjectFactory.UNTITLED);
  }

  /**
   * GNVXWSILResource Constructor
   * 
   * @param in_name_or_path
   *            Object Name (Top Level) or Object Path (Sub node)
   */
  public GNVWSILResource(GNVXObjectFactory factory, String in_name_or_path, String in_desc) {
    // The superclass must be set up first, because mXMLDoc is created from getGNVXObjectFactory().
    super(factory, in_name_or_path);
    setDescription(in_desc);
    mXMLDoc = new GNVXMLDocument(getGNVXObjectFactory(), XML_DOC_NAME,
        "{System}", "{ANY}",
        "any.xml");
  }

  public IGNVXObjectStoreDriver getXObjectStoreDriver() {
    return getGNVXObjectFactory().getXObjectStoreDriver();
  }

  /**
   * When no root exists, the full skeleton from initDocument is returned. Otherwise the existing
   * description comment gets the current description, or a new comment is inserted, and the
   * existing root is returned.
   */
  public Element writeToDOM(Element inDoc) {
   
    if (mXMLDoc == null || mXMLDoc.getDocument().getDocumentElement() == null) {
      return initDocument();
    } else {
      try {
        Element oldRoot = mXMLDoc.getDocument().getDocumentElement();
        Node node = getDescriptionNode(mXMLDoc.getDocument());
        if (node != null) {
          ((Comment) node).setNodeValue(COMPOSER_DESCRIPTION + LEFT_BRACKET
              + getDescription() + RIGHT_BRACKET);
        } else {
          // An empty description is replaced by a default prompt message, but only when a new
          // comment is being created.
          if (getDescription().equals("")) {
            setDescription(GNVMessage.getMsg("PurposeInputOutputRemarks"));
          }

          Comment comment = mXMLDoc.getDocument().createComment(
              COMPOSER_DESCRIPTION + LEFT_BRACKET + getDescription()
                  + RIGHT_BRACKET);
          // Inserted at document level, before the root, because getDescriptionNode searches only
          // the document's own children.
          mXMLDoc.getDocument().insertBefore(comment, oldRoot);
        }
        return oldRoot;
      } catch (Exception e) {
        // On failure the exception is printed and the method falls through to return null.
        e.printStackTrace();
      }
    }
    return null;
  }

  /**
   * Writes the revision, build-info and description comments in that order ahead of the root, then
   * adds placeholder abstract, service, service abstract and description elements.
   */
  public Element initDocument() {
    Document doc = GNVXMLFactory.createDocument();
    doc.appendChild(doc.createComment(GNVMessage.getMsg("Revision")));
    doc.appendChild(doc.createComment(this.getBuildInfoCommentLine()));
    doc.appendChild(doc.createComment(COMPOSER_DESCRIPTION + LEFT_BRACKET
        + getDescription() + RIGHT_BRACKET));
    Element docElem = GNVXMLFactory.createElement(doc, DEFAULT_NS_URI,
        "inspection");
    doc.appendChild(docElem);
    docElem.setAttribute("xmlns", DEFAULT_NS_URI);

    Element docAbsElem = GNVBase.createSubElement(docElem, "abstract");
    GNVXMLDocument.setNodeStringValue(docAbsElem, GNVMessage
        .getMsg("EnterInspectionDocumentDescriptionHere"));

    Element serElem = GNVBase.createSubElement(docElem, "service");

    Element serAbsElem = GNVBase.createSubElement(serElem, "abstract");
    GNVXMLDocument.setNodeStringValue(serAbsElem, GNVMessage
        .getMsg("EnterServiceDescriptionHere"));

    Element desElem = GNVBase.createSubElement(serElem, "description");
    desElem.setAttribute("referencedNamespace", GNVMessage
        .getMsg("EnterServiceReferencedNamespaceHere"));
    desElem.setAttribute("location", GNVMessage
        .getMsg("EnterServiceLocationHere"));

    // Replaces the held document; callers receive the new root element.
    setDocument(doc);
    return docElem;
  }

  /**
   * Adopts the owner document of inElem rather than the element alone. The description becomes the
   * text found inside the marker comment, or "" when there is none.
   */
  public Element readFromDOM(Element inElem) {
    String description = getDescFromDom(inElem.getOwnerDocument());
    setDescription(description);
    setDocument(inElem.getOwnerDocument());
    return inElem;
  }

 
  /**
   * Searching is not supported for this resource; always returns false.
   */
  public boolean search(String inText, boolean in_search_dir_ref) {
    return false;
  }

  public GNVXMLDocument getXMLDocument() {
    return mXMLDoc;
  }

  public void setDocument(Document doc) {
    mXMLDoc.setDocument(doc);
  }

  /**
   * @return Current Minor Version Number to be stored
   */
  protected int getMinorVersionNumber() {
    return CURRENT_WSILResource_VERSION_NUMBER;
  }

  /**
   * Accepts only a document whose root node name is exactly "inspection", so a prefixed root such
   * as wsil:inspection returns false. Exceptions are printed and also return false.
   */
  public boolean initWSILXObjectFromXMLDoc(Document docElement) {

    Element docElem = docElement.getDocumentElement();
    boolean status = false;
    try {
      if (docElem.getNodeName().equals("inspection")) {
        status = true;
        setDocument(docElement);
        this.readFromDOM(docElem);
      }

    } catch (Exception e) {
      e.printStackTrace();
      status = false;
    }

    return status;
  }

  /**
   * Returns the first document-level comment whose text contains COMPOSER_DESCRIPTION anywhere, or
   * null; comments nested inside elements are not searched.
   */
  public static Node getDescriptionNode(Document doc) {
    NodeList cl = doc.getChildNodes();
    for (int i = 0; i < cl.getLength(); i++) {
      if (cl.item(i).getNodeType() == Node.COMMENT_NODE
          && (cl.item(i).getNodeValue().indexOf(COMPOSER_DESCRIPTION) >= 0)) {
        return cl.item(i);
      }
    }
    return null;
  }

  /**
   * Assumes the comment was written as marker + LEFT_BRACKET + text + RIGHT_BRACKET. For example,
   * marker + " (\n" + "Orders" + "\n) " is cut from marker length + 3 to total length - 3, leaving
   * "Orders".
   */
  public static String getDescFromDom(Document doc) {
    Node node = getDescriptionNode(doc);
    String descString = "";
    if (node != null) {
      String descriptVal = node.getNodeValue();
      descString = descriptVal.substring(COMPOSER_DESCRIPTION.length()
          + LEFT_BRACKET.length(), descriptVal.length()
          - RIGHT_BRACKET.length());
    }
    return descString;
  }

  public boolean saveToXMLFile() {
    boolean success = false;
    if (super.saveToXMLFile()) {
      success = true;
    }
    return success;
  }

 
  /**
   * Strips everything up to the first colon, so "a:b:c" gives "b:c" and "abc" is returned
   * unchanged; null input gives null.
   */
  public static String getLocalName(String namespaceName) {
    String localName = null;
    if (namespaceName != null) {
      localName = namespaceName;
      int nsLength = localName.indexOf(':');
      if (nsLength != -1) {
        localName = localName.substring(nsLength + 1, localName.length());
      }
    }
    return localName;
  }

  /**
   * For each document-level comment that contains WSIL_OBJECT_NAME, sets the resource name from
   * the text after the prefix and removes the comment.
   */
  public void removeAddedObjectNameComment() {
    NodeList cl = this.getXMLDocument().getDocument().getChildNodes();
    for (int i = 0; i < cl.getLength(); i++) {
      if (cl.item(i).getNodeType() == Node.COMMENT_NODE
          && (cl.item(i).getNodeValue().indexOf(WSIL_OBJECT_NAME) >= 0)) {

        this.setName(cl.item(i).getNodeValue().substring(
            WSIL_OBJECT_NAME.length()));
        this.getXMLDocument().getDocument().removeChild(cl.item(i));
      }

    }
  }

  /**
   * Produces BUILD_INFO, then the core version, then " (" + build number + patch version + ") ".
   * For example, core "5.0", build 42 and an empty patch give BUILD_INFO + "5.0 (42) ". The core
   * version stays "" when the configuration lookup throws.
   */
  String getBuildInfoCommentLine() {

    String coreVersion = "";
    try {
      coreVersion = getConfigDoc().getCoreVersion();

    } catch (GNVException e) {
    }

    String partBuildInfo = " ("
        + Integer.toString(GNVBuildNumber.getBuildNumber())
        + GNVPatchVersion.getPatchVersion() + ") ";
    return BUILD_INFO + coreVersion + partBuildInfo;
  }

  /**
   * Resets the held document's details to System/ANY under the given names, then parses the
   * buffered stream with a parser obtained from the object store driver and installs the result.
   */
  public boolean setupDocument(InputStream inputStream, String xDocName,
      String name) throws GNVException {
    boolean success = false;
    mXMLDoc.setDocDetails(xDocName, "{System}",
        "{ANY}", name);
    Document document = GNVXMLFactory.createParser(this.getGNVXObjectFactory()
        .getXObjectStoreDriver()).parseXML(new BufferedInputStream(inputStream),
        name);
    mXMLDoc.setDocument(document);
    return success;
  }

}
