/*
 * Wraps an anchor DOM element for Rhino scripts. Its inner text is read and written as the
 * element's string value through GNVXMLDocument. Position getters report 0, and getText returns
 * null.
 */
package com.syrorio.b2b.ee.http.rt.js.rhinobinding;

import com.syrorio.b2b.rt.GNVXMLDocument;

import org.w3c.dom.Element;

public class GNVRhinoAnchor extends GNVRhinoHtmlElement
{
      public GNVRhinoAnchor( Element elDOM )
      {
        super( elDOM );
      }

     public Object getInnerText()
     {
         return GNVXMLDocument.getNodeStringValue( mElemDOM );
     }

     public void setInnerText( String p )
     {
         GNVXMLDocument.setNodeStringValue( mElemDOM, p );
     }

     public String getText()
     {
         return null;
     }

     public Integer getX()
     {
         return Integer.valueOf("0");
     }

     public void setX()
     {
     }

     public Integer getY()
     {
         return Integer.valueOf("0");
     }

     public void setY()
     {
     }

     public void watch()
     {
     }

     public void unwatch()
     {
     }

}
