/*
 * Singly linked list node: one stored element plus the following node.
 */
package com.syrorio.b2b.ee.httpclient;

/*package */ class LinkElement
{
  Object          element;
  LinkElement     next;

  LinkElement(Object elem, LinkElement next)
  {
    element       = elem;
    this.next     = next;
  }
}
