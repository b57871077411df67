// Stand-in for WebSphere's extended security API (com.ibm.IExtendedSecurity): the security current
// of its ORB, which logs users in and maps their credentials.
package com.ibm.IExtendedSecurity;

public interface Credentials extends org.omg.SecurityLevel2.Credentials
{
    public org.omg.SecurityLevel2.Credentials get_mapped_credentials(byte[] mechanism, String realm, byte[] criteria)
        throws RealmNotRegistered, UnknownMapping, MechanismTypeNotRegistered, InvalidAdditionalCriteria;
}
