// Stands in for jBroker's ORB (com.syrorio.jbroker.orb.ORB), which can't be had: the GlassFish ORB,
// with the INS registry the services bind their objects in, and jBroker's own POA policy types.
package com.syrorio.jbroker.orb;

import com.syrorio.jbroker.api.bootstrap.InitialReferencesService;

import org.omg.CORBA.Any;
import org.omg.CORBA.LocalObject;
import org.omg.CORBA.Policy;
import org.omg.CORBA.PolicyError;

public class ORB extends com.sun.corba.ee.impl.orb.ORBImpl
{
  static
  {
    // GlassFish's MBean type library stops at JDK 17's generic types unless told to pass over them.
    System.setProperty( "org.glassfish.gmbal.no.multipleUpperBoundsException", "true" );
  }

  private final AdapterRegistry _adapters = new AdapterRegistry( new InitialReferencesService( this ) );

  public AdapterRegistry getAdapterRegistry() { return _adapters; }

  /** jBroker's POA policy types 55 and 56 pick its server skeleton style; this ORB has one style, so they change nothing. */
  public synchronized Policy create_policy( int type, Any value ) throws PolicyError
  {
    if( type != 55 && type != 56 ) return super.create_policy( type, value );
    return new SkeletonPolicy( type );
  }

  public static class AdapterRegistry
  {
    private final INSAdapter _ins;
    AdapterRegistry( InitialReferencesService registry ) { _ins = new INSAdapter( registry ); }
    public INSAdapter getINSAdapter() { return _ins; }
  }

  public static class INSAdapter
  {
    private final InitialReferencesService _registry;
    INSAdapter( InitialReferencesService registry ) { _registry = registry; }
    public InitialReferencesService getRegistry() { return _registry; }
  }

  private static class SkeletonPolicy extends LocalObject implements Policy
  {
    private final int _type;
    SkeletonPolicy( int type ) { _type = type; }
    public int policy_type() { return _type; }
    public Policy copy() { return this; }
    public void destroy() {}
  }
}
