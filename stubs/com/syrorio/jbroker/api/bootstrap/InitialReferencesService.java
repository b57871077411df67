// Stands in for jBroker's INS registry (com.syrorio.jbroker.api.bootstrap.InitialReferencesService):
// an object bound here is an initial reference of the ORB, found by resolve_initial_references and,
// from other ORBs, by corbaloc:iiop:<host>:<port>/<name>.
package com.syrorio.jbroker.api.bootstrap;

import org.omg.CORBA.ORBPackage.InvalidName;

public class InitialReferencesService
{
  private final com.sun.corba.ee.spi.orb.ORB _orb;

  public InitialReferencesService( com.sun.corba.ee.spi.orb.ORB orb ) { _orb = orb; }

  /** jBroker binds local and exported names apart; this ORB has one table for both, where the first object bound under a name stays. */
  public void bind( String name, org.omg.CORBA.Object obj, boolean exported )
  {
    try { _orb.register_initial_reference( name, obj ); }
    catch( InvalidName alreadyBound ) { }
  }
}
