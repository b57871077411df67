// Stand-in for the OMG Security Service API as WebSphere's ORB ships it (org.omg.SecurityLevel2);
// see org/omg/Security/Attribute.java.
package org.omg.SecurityLevel2;

import org.omg.Security.Attribute;
import org.omg.Security.AttributeType;
import org.omg.Security.DuplicateAttributeType;
import org.omg.Security.InvalidAttributeType;

public interface CredentialsOperations
{
    public Attribute[] get_attributes(AttributeType[] types) throws InvalidAttributeType, DuplicateAttributeType;
}
