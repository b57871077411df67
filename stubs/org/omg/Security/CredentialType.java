// Stand-in for the OMG Security Service API as WebSphere's ORB ships it (org.omg.Security); the
// only Maven Central jar that has it (jacorb-omgapi) also carries its own org.omg.CORBA, which
// would clash with glassfish-corba.
package org.omg.Security;

/** The kinds of credentials of a security current. */
public class CredentialType
{
    public static final CredentialType SecInvocationCredentials = new CredentialType();

    protected CredentialType()
    {
    }
}
