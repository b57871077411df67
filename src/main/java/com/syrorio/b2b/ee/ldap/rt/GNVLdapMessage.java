/*
 * Passes an LDAP-component message ID and its format arguments to GNVMessage. It overrides
 * getBundle to name the com.syrorio.b2b.ee.ldap.rt.RTMessages bundle.
 */
package com.syrorio.b2b.ee.ldap.rt;

import com.syrorio.b2b.rt.GNVMessage;
import com.syrorio.b2b.rt.GNVResourceBundle;

public class GNVLdapMessage extends
    GNVMessage
{
  public GNVLdapMessage(String asID, Object[] aHeaderFormatObjects,
                      Object[] aDetailFormatObjects)
  {
    super(asID, aHeaderFormatObjects, aDetailFormatObjects);
  }

  public GNVLdapMessage(String asID, Object[] aHeaderFormatObjects)
  {
    // Delegates with a null detail array, so only header arguments are supplied.
    this(asID, aHeaderFormatObjects, null);
  }

  public GNVLdapMessage(String asID)
  {
    super(asID);
  }

  //Message Bundle to use for this message
  public GNVResourceBundle getBundle()
  {
    return GNVResourceBundle.getBundle("com.syrorio.b2b.ee.ldap.rt.RTMessages");
  }

}
