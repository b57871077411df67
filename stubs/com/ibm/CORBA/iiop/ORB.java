// Stand-in for WebSphere's ORB class (com.ibm.CORBA.iiop.ORB).
package com.ibm.CORBA.iiop;

public abstract class ORB extends org.omg.CORBA.ORB
{
}
