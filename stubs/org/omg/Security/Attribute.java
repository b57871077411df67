// Stand-in for the OMG Security Service API as WebSphere's ORB ships it (org.omg.Security); the
// only Maven Central jar that has it (jacorb-omgapi) also carries its own org.omg.CORBA, which
// would clash with glassfish-corba.
package org.omg.Security;

/** A security attribute of credentials: its value. */
public final class Attribute
{
    public byte[] value;
}
