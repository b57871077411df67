// Stand-in for the OMG Security Service API as WebSphere's ORB ships it (org.omg.SecurityLevel2);
// see org/omg/Security/Attribute.java.
package org.omg.SecurityLevel2;

public class InvalidCredential extends org.omg.CORBA.UserException
{
}
