package com.syrorio.b2b.ee.ldap.rt;

import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.GNVResourceBundle;

/**
 * Exception raised by the LDAP component.  Its messages are taken from
 * the LDAP runtime message bundle.
 */
public class GNVLdapException extends GNVException
{
  /**
   * Messages for this exception come from the LDAP RTMessages bundle, not the base runtime bundle.
   */
  public GNVLdapException(String asMsgID, Object[] aFormatObjects)
  {
    super(asMsgID, aFormatObjects);
  }
  
  public GNVLdapException(String asMsgID)
  {
    super(asMsgID);    
  }
  
  public GNVLdapException(String asMsgID, Throwable aException)
  {
    super(asMsgID, aException);    
  }
  
  public GNVLdapException(String asMsgID, Object[] aFormatObjects, Throwable aException)
  {
    super(asMsgID, aFormatObjects, aException);  
  }
  
  //Message Bundle to use for this exception
  public GNVResourceBundle getBundle()
  { 
	  // Overrides the bundle so LDAP message IDs resolve in the LDAP resource file.
	  return GNVResourceBundle.getBundle("com.syrorio.b2b.ee.ldap.rt.RTMessages");
  }
}
