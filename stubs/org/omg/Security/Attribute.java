// Stand-in for the OMG Security Service API as WebSphere's ORB ships it (org.omg.Security); the
// only Maven Central jar that has it (jacorb-omgapi) also carries its own org.omg.CORBA, which
// would clash with glassfish-corba.
package org.omg.Security;

/** A security attribute of credentials: its type and value. */
public final class Attribute
{
    public AttributeType attribute_type;
    public byte[] defining_authority;
    public byte[] value;
}
