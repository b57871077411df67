/*
 * Builds the key nodes for one XML group and runs a cursor over them, sorted by key value. The
 * constructor finds the group's document through the action component and works out the group node
 * path. It also registers itself on the GNVGroupInfo. processGroup collects key nodes, sorts them
 * with compareNodes, then opens a GNVCursor, fetches every record and closes it. A top-level group
 * takes its nodes from the whole document, while a nested group takes them from the current nodes
 * of its parent's cursor. For that reason a parent group must run processGroup before its children
 * do.
 */
package com.syrorio.b2b.rt;

import com.objectspace.jgl.BinaryPredicate;
import com.objectspace.jgl.adapters.VectorArray;
import com.objectspace.jgl.algorithms.Sorting;

import java.util.AbstractList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

// This Class represents the XML Group children elements.
//
public class GNVGroupObject {
  private Node mNode = null;
  private Document mDocument;
  private GNVCursor mCursor;
  private String msCriteria;
  private GNVGroupObject mParent;
  private GNVActionComponent mComponent;
  private String msDocVarName;
  private GNVGroupInfo mGroupInfo;
  boolean mbMultiFieldGroup;
  Vector mGroupElementNames = null;
  String msNodeName;

  public GNVGroupObject(GNVActionComponent component, GNVGroupInfo info) {
    mComponent = component;
    GNVXMLDocument xmlDoc = component.findOrCreateDocument(info.getDocName(), false);
    mDocument = xmlDoc.getDocument();
    msDocVarName = xmlDoc.getName();
    msNodeName = info.getMainGroupElement();
    // For several grouped-on paths, the node name drops its last segment and each path keeps only
    // its last segment as a key field, e.g. "$doc/Order/Id" and "$doc/Order/Date" give node
    // "$doc/Order" with keys "Id" and "Date".
    if (info.getGroupedOnElements().size()>1) {
        int index = msNodeName.lastIndexOf("/");
        msNodeName = new String(msNodeName.toCharArray(), 0, index);
        mbMultiFieldGroup = true;
        mGroupElementNames = new Vector();
        Enumeration e = info.getGroupedOnElements().elements();
        while (e.hasMoreElements()) {
            String path = (String)e.nextElement();
            index = path.lastIndexOf("/");
            if (index==-1) {
                mGroupElementNames.addElement(path);
            } else {
                String name = new String(path.toCharArray(), index+1,path.length()-(index+1));
                mGroupElementNames.addElement(name);
            }
        }
    } else {
        mbMultiFieldGroup = false;
    }
    mGroupInfo = info;

    // Holds the first node matching the path, or null; getKeyNodes uses its name and parent when
    // this group is nested.
    mNode = findNode(msNodeName);
    mGroupInfo.setGroupObject(this);
  }

  public void setParentGroup(GNVGroupObject parent) {
    mParent = parent;
  }

  public GNVGroupObject getParentGroup() {
    return mParent;
  }
  
  public Node getGroupNode() {
    String firstElem = (String)mGroupInfo.getGroupedOnElements().elementAt(0);
    return getCursor().getNode(firstElem);
  }
  
  public boolean isMultiFieldGroup() {
    return mbMultiFieldGroup;
  }

  /**
   * In a multi-field group the specimen node is the shared parent element, so the node of the
   * first key field beneath it is returned instead.
   */
  public Node getMainGroupNode(Node spcmnNode) {
    if (mbMultiFieldGroup) {
        return GNVXMLDocument.findDescendentNode(spcmnNode, (String)mGroupElementNames.elementAt(0));
    } else
        return spcmnNode;
  }

  protected String getDocVarName() {
    return msDocVarName;
  }

  /**
   * Compares string values of key fields in their declared order, and the first unequal field
   * decides. The comparison is by string value, not by number: "10" against "9" gives -1.
   */
  public int compareNodes(Node newNode, Node oldNode) {
    int retCode = 1;
    if (mbMultiFieldGroup) {
        Enumeration e = mGroupElementNames.elements();
        while (e.hasMoreElements()) {
            String name = (String)e.nextElement();
            Node n = GNVXMLDocument.findDescendentNode(newNode, name);
            Node on = GNVXMLDocument.findDescendentNode(oldNode, name);
            int code = GNVXMLDocument.getNodeStringValue(n).compareTo( GNVXMLDocument.getNodeStringValue(on));
            if (code > 0)
              return 1;
            else if (code < 0)
              return -1;
            else
              retCode = 0;
        }
    } else {
        int code = GNVXMLDocument.getNodeStringValue(newNode).compareTo(GNVXMLDocument.getNodeStringValue(oldNode));
        if (code > 0)
          retCode = 1;
        else if (code < 0)
          retCode = -1;
        else
          retCode = 0;
    }
    // A single-field group gives 1, 0 or -1, and a multi-field group reaches this point only when
    // every key field was equal, returning 0.
    return retCode;
  }

  public GNVGroupInfo getGroupInfo() {
    return mGroupInfo;
  }

  public void setCriteria(String crit) {
    msCriteria = crit;
  }

  public String getCriteria() {
    return msCriteria;
  }

  public GNVCursor getCursor() {
    return mCursor;
  }

  public Node getNode() {
      return mNode;
  }

  public void setCursor(GNVCursor cursor) {
    mCursor = cursor;
  }

  /**
   * Sorting must finish before the cursor is built, because the cursor takes the sorted array as
   * its group array and fetches all records from it at once.
   */
  public GNVCursor processGroup() throws GNVException {
      Vector storageVector = new Vector();
      getKeyNodes(storageVector);
      VectorArray vec1 = new VectorArray(storageVector);
      Sorting.sort(vec1, new nodeComparator());

      mCursor = new GNVCursor(this);
      mCursor.setGroupArray(vec1);
      mCursor.open();
      mCursor.fetchAllRecords();
      mCursor.close();
      return mCursor;
  }

  /**
   * Returns null for every expression.
   */
  public Object evaluateExpression(String exp) {

    return null;
  }

  public String getValue(String xpath) {
    Node node = findNode(xpath);
    return GNVXMLDocument.getNodeStringValue(node);
  }


  /**
   * Adapts compareNodes to the JGL sort, which needs a strict less-than test: true only when the
   * first node sorts before the second.
   */
  private class nodeComparator implements BinaryPredicate {
    nodeComparator() {
    }
    public boolean execute(Object node1, Object node2) {
      return compareNodes((Node)node1, (Node)node2)<0;
    }
  }

  /*
   grab all the nodes that match this key
   in our immediate parent group.
   If the parent group is null, then we grab all these nodes
   from the document itself.
   */
  public void getKeyNodes(Vector v) throws
      GNVException {
    // Top-level group: the leading segment up to the first "/" is dropped from the node path
    // before searching, e.g. "$doc/Order" searches for "Order".
    if (getParentGroup() == null) {
        Node n = mDocument.getDocumentElement();
      // Roll back to the root of the document so that the search
      // starts from the document node.
      if (n != null) {
        while (n.getParentNode() != null) {
          n = n.getParentNode();
        }
        int i = msNodeName.indexOf("/");
        GNVXMLDocument.getAllNodes(n,
                                   msNodeName.substring(i + 1, msNodeName.length()),
                                   v,
                                   false);
      }
      else {
        // A document with no root element cannot supply key nodes.
        throw new GNVException("rt000601");
      }
    }
    else { /* our parent is valid grab the keyNodes from the elements
                 of our immediate parent group */
      Node currentNode = null; // We need to go through all the children nodes of parent
      Node tempNode1, tempNode2;
      String nodeName = mNode.getNodeName();
      // Relies on the parent group's cursor already existing, so the parent must have been
      // processed first.
      AbstractList v2 = getParentGroup().getCursor().getCurrentGroupNodes();
      if (v2 != null) {
        // e.g jdbcreaderact1.Department
        for (Iterator it = v2.iterator(); it.hasNext(); ) {
          currentNode = (Node)it.next();

          // Don't bother doing something that is already a key
          if (currentNode.getNodeName().equals(nodeName) ||
              currentNode == mNode.getParentNode()) {
            tempNode1 = currentNode;
          }
          else {
            /* if the parentnode of all the group is not the parent node
              of this group node, then probably time to wind down the parent
              chain */
            if (currentNode.getParentNode() != mNode.getParentNode()) {
              tempNode1 = currentNode.getParentNode();
              tempNode2 = mNode.getParentNode();

              while ( (tempNode2.getParentNode() != null) &&
                     (!GNVXMLDocument.getFullNodeName(msDocVarName, tempNode2).equals(
                  GNVXMLDocument.getFullNodeName(msDocVarName, tempNode1)))) {
                tempNode2 = tempNode2.getParentNode();
              }
            }
            else {
              tempNode1 = currentNode.getParentNode();
            }
          }

          // Matches under the chosen node are appended to the caller's vector, so results from
          // every parent node collect in one list before sorting.
          GNVXMLDocument.getAllNodes(tempNode1, nodeName,
                                     v, false);
        }

      }
    }

  }
  /**
   * Walks up to the document node, strips the leading "$variable/" segment from the path, and
   * returns the first match, or null if none is found.
   */
  private Node findNode(String xpath) {
    Vector vec = new Vector();
    Node n = mDocument.getDocumentElement();
    // Roll back to the root of the document so that the search
    // starts from the document node.
    while (n.getParentNode() != null) {
      n = n.getParentNode();
    }
    GNVXMLDocument.getAllNodes(n,
                               xpath.substring(xpath.indexOf("/") + 1, xpath.length()),
                               vec, true);
    if (vec.size() > 0)
        return (Node)vec.elementAt(0);
    else
        return null;
  }


}
