// Stand-in for WebSphere's extended security API (com.ibm.IExtendedSecurity): the security current
// of its ORB, which logs users in and maps their credentials.
package com.ibm.IExtendedSecurity;

import org.omg.Security.OpaqueHolder;
import org.omg.SecurityLevel2.Credentials;
import org.omg.SecurityLevel2.CredentialsHolder;
import org.omg.SecurityLevel2.LoginFailed;

public interface _LoginHelperOperations
{
    public Credentials request_login(String user, String realm, String password, CredentialsHolder creds, OpaqueHolder data) throws LoginFailed;
}
