// Stand-in for the OMG Security Service API as WebSphere's ORB ships it (org.omg.Security); the
// only Maven Central jar that has it (jacorb-omgapi) also carries its own org.omg.CORBA, which
// would clash with glassfish-corba.
package org.omg.Security;

public final class AttributeType
{
    public ExtensibleFamily attribute_family;
    public int attribute_type;

    public AttributeType(ExtensibleFamily family, int type)
    {
        attribute_family = family;
        attribute_type = type;
    }
}
