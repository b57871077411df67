// Stand-in for the OMG Security Service API as WebSphere's ORB ships it (org.omg.SecurityLevel2);
// see org/omg/Security/Attribute.java.
package org.omg.SecurityLevel2;

import org.omg.Security.CredentialType;
import org.omg.Security.InvalidCredentialType;

/** The credentials of the calling thread. */
public interface CurrentOperations
{
    public void set_credentials(CredentialType type, Credentials creds) throws InvalidCredentialType, InvalidCredential;

    public Credentials get_credentials(CredentialType type) throws InvalidCredentialType;
}
