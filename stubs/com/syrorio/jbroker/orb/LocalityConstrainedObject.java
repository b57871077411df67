// Stands in for jBroker's LocalityConstrainedObject (com.syrorio.jbroker.orb): the base of objects
// used only inside their own ORB, which is CORBA's LocalObject.
package com.syrorio.jbroker.orb;

public class LocalityConstrainedObject extends org.omg.CORBA.LocalObject
{
}
