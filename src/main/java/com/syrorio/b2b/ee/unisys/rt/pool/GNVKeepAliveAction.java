package com.syrorio.b2b.ee.unisys.rt.pool;

import com.syrorio.b2b.rt.GNVActionComponent;
import com.syrorio.b2b.rt.GNVBase;
import com.syrorio.b2b.rt.GNVXMLDocument;

import org.w3c.dom.Element;

public class GNVKeepAliveAction extends GNVLogAction
{
  public GNVKeepAliveAction( String type, GNVActionComponent owner )
  {
    super( type, owner );
  }

  public GNVKeepAliveAction( GNVKeepAliveAction action )
  {
    super( action );
  }

  /**
   * The super constructor does not create mActions, so readFromDOM must run here.
   */
  public GNVKeepAliveAction( String actionName, GNVActionComponent owner, Element keepAliveActionElement)
  {
    super( actionName, owner, keepAliveActionElement );
    readFromDOM( keepAliveActionElement );
  }

  /**
  * Read the keep alive child actions from the given element
  *
  * @param iconElement An XML Element that describes this action
  */
  protected void readFromDOM( Element iconElement )
  {
    // The result of this call is discarded.
    iconElement.getElementsByTagName( "XKEEPALIVE" );

    // Child actions are read from an XKEEPALIVEACTIONS descendant anywhere under the element.
    // Without one, an empty list is used.
    Element actions = (Element) GNVXMLDocument.findDescendentNode(iconElement, "XKEEPALIVEACTIONS");
    if(actions != null)
    {
      mActions = new GNVLogonActionList(getComponent(), actions);
    }
    else
    {
      mActions = new GNVLogonActionList(getComponent());
    }

    mActions.setDescription( GNV_UNISYS_KEEPALIVE_DESCRIPTION );

  }

  /**
  * Write this action and its keep alive child actions to the supplied XML Element
  *
  * @param element A DOM Element
  * @return The created XKEEPALIVE Element
  */
  public Element writeObjectToDOM( Element element )
  {
    // The output nests as XKEEPALIVE/XKEEPALIVEACTIONS, matching what readFromDOM searches for.
    super.writeObjectToDOM(element );

    Element keepAliveActionDOM = GNVBase.createSubElement( element, "XKEEPALIVE" );
    Element actions = GNVBase.createSubElement( keepAliveActionDOM, "XKEEPALIVEACTIONS" );
    mActions.writeObjectToDOM(actions);

    return keepAliveActionDOM;
  }

  /**
  * Get the description of this action
  *
  * @return A String describing what this action will do
  */
  public String getDescription()
  {
    // Must stay "KEEP ALIVE": isDeletableAction compares against this exact text to block
    // deletion.
    StringBuffer description = new StringBuffer( "KEEP ALIVE" );
    return description.toString();
  }

  /**
  * Clone this action
  *
  * @return A cloned copy of this action
  */
  public Object clone()
  {
    return new GNVKeepAliveAction( this );
  }
}
