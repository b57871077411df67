package com.syrorio.b2b.ee.edi.rt.converter;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * A DOM cleaner for Text Entity references.  This copies the contents of entity reference
 * nodes in behind them.  Usually, the entities used are multi-character delimiters.
 */
public class EntityCleaner {
  /**
   * The sole entry point for this class.
   * @param doc Yes, it's the root element, but... if you want to call it
   *  the root element, that's a different argument.
   * @return Element
   */
  public Element clean(Element doc) {
    // The walk begins at the first node after doc, so doc itself is never copied, even when it is
    // an entity reference.
    Node item = getNextNode(doc);
    while (item != null) {
      if (item.getNodeType() == Node.ENTITY_REFERENCE_NODE) {
        // Copies are inserted after the reference, so the traversal visits them next as ordinary
        // nodes; the reference node itself stays in place.
        copyReferenceNodes(item);
      }
      item = getNextNode(item);
    }

    return doc;
  }

  protected void insertBehind(Node insert, Node trailer) {
    // appendChild covers the last-child case, where there is no next sibling to insert before.
    if (trailer.getParentNode().getLastChild().equals(trailer))
      trailer.getParentNode().appendChild(insert);
    else
      trailer.getParentNode().insertBefore(insert, trailer.getNextSibling());
  }

  protected void copyReferenceNodes(Node er) {
    Node insertionPoint = er;
    NodeList refNodes = er.getChildNodes();

    for (int x = 0; x < refNodes.getLength(); x++) {
      //This should only be a single text node.
      Node copy = refNodes.item(x).cloneNode(true);
      insertBehind(copy, insertionPoint);
      // Each copy becomes the new anchor so that several children keep their original order after
      // the reference.
      insertionPoint = copy;
    }
  }

  protected Node getNextNode(Node current) {
    // Entity reference contents are not descended into, so their children are never visited and
    // the copies are not cloned twice.
    if (current.hasChildNodes() && (current.getNodeType() != Node.ENTITY_REFERENCE_NODE))
      return current.getFirstChild();

    while (current.getParentNode().getLastChild().equals(current)) {
      // The walk ends when it climbs to a last child whose parent is the Document; a tree not
      // attached to a Document would reach a null parent and throw.
      if (current.getParentNode().getNodeType() == Node.DOCUMENT_NODE) {
        return null; //End Of Tree
      }

      current = current.getParentNode();
    }
    return current.getNextSibling();
  }
}
