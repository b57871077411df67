/*
 * Serializable snapshot of one pool's statistics, built from a pool object and then read through
 * getters. The constructor checks which interfaces the object implements. The name comes from the
 * object-manager view, and the busy, free, discarded and capacity figures come from the
 * list-manager view. Any value the object does not provide keeps its default of an empty name or
 * zero.
 */
package com.syrorio.b2b.ee.ericom.xs;

import com.syrorio.b2b.ee.ericom.rt.pool.IGNVListManager;
import com.syrorio.b2b.ee.ericom.rt.pool.IGNVObjectManager;

import java.io.Serializable;
import java.util.Enumeration;

public class GXSTerminalPoolInfoBean
   implements Serializable
{
   private String msPoolName = "";
   private int miBusyConns = 0;
   private int miDiscardedConns = 0;
   private int miFreeConns = 0;
   private int miCapacity = 0;

   /**
    * Leaves every field at its default so that the setters can fill it.
    */
   public GXSTerminalPoolInfoBean() 
   {
      //Do nothing
   }

   public GXSTerminalPoolInfoBean( Object terminalPool ) 
   {
      if ( terminalPool instanceof IGNVObjectManager ) 
      {
         msPoolName=((IGNVObjectManager)terminalPool).getName();
      }
      if ( terminalPool instanceof IGNVListManager ) 
      {
         IGNVListManager l= (IGNVListManager)terminalPool;
         // Busy and free counts come from walking the enumerations, so these enumerations are used
         // up here; for example, three busy entries give 3.
         miBusyConns = getEnumSize( l.getBusyObjects() );
         miCapacity = l.getListCapacity();
         miFreeConns = getEnumSize( l.getFreeObjects() );
         miDiscardedConns = l.getDiscardedObjectsNum();
      }
   }

   /**
    * Counts the remaining elements by exhausting the enumeration, so an empty one gives 0. A null
    * argument throws NullPointerException.
    */
   public static int getEnumSize( Enumeration e ) 
   {
      int i = 0;
      while ( e.hasMoreElements()) 
      {
         e.nextElement();
         i++;
      }
      return( i );
   }

   public int getBusyConnections ()
   {
      return miBusyConns;
   }

   public void setBusyConnections ( int iBusy ) 
   {
      miBusyConns=iBusy;
   }

   public int getCapacity()
   {
      return miCapacity;
   }

   public void setCapacity( int iCapacity ) 
   {
      miCapacity = iCapacity;
   }

   public int getFreeConnections()
   {
      return miFreeConns;
   }

   public void setFreeConnections( int iFree ) 
   {
      miFreeConns = iFree;
   }

   public int getDiscardedConnections()
   {
      return miDiscardedConns;
   }

   public void setDiscardedConnections( int iDiscarded ) 
   {
      miDiscardedConns = iDiscarded;
   }

   public String getName()
   {
      return msPoolName;
   }

   public void setName( String sPoolName ) 
   {
      msPoolName=sPoolName;
   }
}
