package com.syrorio.b2b.rt;

import java.util.Enumeration;
import java.util.Vector;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class GNVNodeList implements NodeList
{
  private Vector mNodeList = null;

  /**
   * Wraps the caller's Vector without copying it, so later changes on either side show through
   * both.
   */
  public GNVNodeList(Vector v)
  {
    mNodeList = v;
  }

  public GNVNodeList()
  {
    mNodeList = new Vector();
  }

  public void addNode(Node n)
  {
    mNodeList.addElement(n);
  }
  
  public Enumeration getElements()
  {
    return mNodeList.elements();
  }

  // NodeList interface methods
  public int getLength()
  {
    return mNodeList.size();
  }
  
  // Returns the Node at the specified index
  // Note IndexOutOfBounds never thrown, return null instead per spec
  public Node item(int index)
  {
    // Out-of-range indexes return null rather than throwing, as DOM NodeList.item requires.
    if (index < 0 || index >= mNodeList.size())
    {
      return null;
    }
    return (Node)mNodeList.elementAt(index);
  }
  
}
