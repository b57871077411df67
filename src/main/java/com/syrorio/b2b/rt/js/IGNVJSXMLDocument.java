/*
 * Node wrapper for a whole XML document, exposing the wrapped DOM Document.
 */
package com.syrorio.b2b.rt.js;

import org.w3c.dom.Document;

public interface IGNVJSXMLDocument extends IGNVJSNode {
  public Document getDocument();
}
