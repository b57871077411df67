/*
 * Logs users in through the security Current of the WebSphere ORB and works with the credentials
 * it returns. The constructor looks up the Current once, and every method on the instance uses
 * that one object. A typical sequence is to call login with a user id and password, then pass the
 * returned credentials to setInvocationCredentials, and later read them back or pull a user name
 * out of them.
 */
package com.syrorio.b2b.xs.websphere;

import com.ibm.CORBA.iiop.ORB;
import com.ibm.IExtendedSecurity.Current;
import com.ibm.IExtendedSecurity.CurrentOperations;
import com.ibm.IExtendedSecurity._LoginHelper;
import com.ibm.IExtendedSecurity._LoginHelperOperations;
import com.ibm.ejs.oa.EJSORB;

import java.io.UnsupportedEncodingException;

import org.omg.Security.Attribute;
import org.omg.Security.AttributeType;
import org.omg.Security.CredentialType;
import org.omg.Security.DuplicateAttributeType;
import org.omg.Security.ExtensibleFamily;
import org.omg.Security.InvalidAttributeType;
import org.omg.Security.InvalidCredentialType;
import org.omg.Security.OpaqueHolder;
import org.omg.SecurityLevel2.Credentials;
import org.omg.SecurityLevel2.CredentialsHolder;
import org.omg.SecurityLevel2.CredentialsOperations;
import org.omg.SecurityLevel2.InvalidCredential;
import org.omg.SecurityLevel2.LoginFailed;

public class LoginHelper
{
  protected static final int PUBLIC = 0;
  /**
   * The one attribute type is built in the static block below from family definer 0, family 1 and
   * attribute type 1; getUserName asks credentials only for attributes of this type.
   */
  protected static AttributeType[] secAttrType = new AttributeType[1];
  static
  {
    ExtensibleFamily familyOMG = new ExtensibleFamily((short)PUBLIC,(short)1);
    secAttrType[0]=new AttributeType( familyOMG, 1);
  }
  private Current mCurrent = null;
  
  public LoginHelper() throws IllegalStateException
  {
    super();
    // If the ORB lookup fails, construction throws IllegalStateException, so no instance exists
    // without having tried to resolve the Current.
    mCurrent = getSecurityCurrent();
  }
  
  
  public Credentials login(String asUserid,
                           String asPassword) throws LoginFailed 
  {
    _LoginHelper loginHelper = ((CurrentOperations)mCurrent).login_helper();
    // The user id and password go in the first and third arguments, with an empty string in the
    // second. The new holder objects are output parameters that are never read afterwards.
    return (Credentials)(((_LoginHelperOperations)loginHelper).request_login(asUserid,"",asPassword, new CredentialsHolder(), new OpaqueHolder()));
  }

  public void setInvocationCredentials(Credentials invokedCreds) throws InvalidCredential, InvalidCredentialType  
  {
    ((org.omg.SecurityLevel2.CurrentOperations)mCurrent).set_credentials(CredentialType.SecInvocationCredentials, invokedCreds);
  }


  public Credentials getInvocationCredentials() throws InvalidCredentialType 
  {
    return ((org.omg.SecurityLevel2.CurrentOperations)mCurrent).get_credentials(CredentialType.SecInvocationCredentials);    
  }
  
  public String getUserName(Credentials aCreds) throws InvalidAttributeType, DuplicateAttributeType
  {
    Attribute[] publicAttrs =((CredentialsOperations)aCreds).get_attributes(secAttrType);

    // The empty default is what gets returned if decoding the bytes as UTF-8 throws.
    String lsUname="";
    try
    {
      // Only the first returned attribute is read.
      lsUname = new String(publicAttrs[0].value,"UTF8");
    }
    catch(UnsupportedEncodingException uee)
    {}
    return lsUname;
  }


  private Current getSecurityCurrent() throws IllegalStateException
  {
    Current mCurrent = null;
    try
    {
       ORB orb = EJSORB.getORBInstance();
       // Any failure in the lookup or the cast ends up as the IllegalStateException below, which
       // carries a fixed message.
       mCurrent = (Current) orb.resolve_initial_references("SecurityCurrent");
    }
    catch (Exception e)
    {
      throw new IllegalStateException("Error getting SecurityCurrent from the ORB");
    }
    return mCurrent;
  }

}
