/*
 * Base for terminal pool managers. Subclasses supply a pool type, a version and a resource key,
 * and this class acts on pools of that type held by the global connection manager. Each pool
 * operation first clears the bean's error list and then looks up the pool. On any Throwable it
 * logs the failure, records the message and returns false or a partial result, so callers check
 * hasErrors and getErrors after each call. Because the list belongs to the bean, the next
 * operation replaces the errors of the previous one.
 */
package com.syrorio.b2b.ee.ericom.xs;

import com.syrorio.b2b.ee.ericom.rt.pool.GNVConnectionManager;
import com.syrorio.b2b.ee.ericom.rt.pool.IGNVListManager;
import com.syrorio.b2b.ee.ericom.rt.pool.IGNVObjectManager;
import com.syrorio.b2b.rt.GNVResourceBundle;
import com.syrorio.b2b.rt.util.GNVMsgDebug;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Vector;

public abstract class GXSTerminalPoolMgrBean 
   implements Serializable
{
   /**
    * Failure messages from the most recent pool operation; the display-graphic lookups never touch
    * it.
    */
   private Vector mErrors = null;

   public GXSTerminalPoolMgrBean() 
   {
      mErrors = new Vector();
   }

   /**
    * Every pool operation gets its list manager here, so overriding this changes which pools all
    * of them see.
    */
   protected IGNVListManager getConnectionListManager() 
   {
      return( GNVConnectionManager.getConnectionManager() );
   }

   /**
    * The returned type string is passed to getObjectListByType to choose which pools the
    * operations search.
    */
   public abstract String getPoolType(); 
   public abstract String getVersionName(); 
   public abstract String getResourceKey(); 

   public Enumeration getErrors() 
   {
      return( mErrors.elements() );
   }

   /**
    * Cleans up the pool of this bean's type whose name equals sPoolName. It returns true only when
    * a match was found and cleanUp returned normally. A name that matches no pool gives false with
    * no error recorded.
    */
   public boolean resetPoolByName( String sPoolName ) 
   {
      boolean bReturn=false;
      mErrors.clear();
      try 
      {
         IGNVListManager l = getConnectionListManager();
         if ( l == null ) 
         {
            // Thrown so that the catch below logs and records it like any other failure.
            throw new NullPointerException( "Global List manager is null" );
         }
         Enumeration e = l.getObjectListByType( getPoolType() );
         while ( e!=null && e.hasMoreElements()) 
         {
            // Each entry is cast to IGNVObjectManager, and on a match to IGNVListManager; an entry
            // lacking either interface raises ClassCastException, which the catch records.
            IGNVObjectManager om=(IGNVObjectManager)e.nextElement();
            // only the first pool with the given name is affected
            if ( om.getName().equals( sPoolName ) ) 
            {
               ((IGNVListManager)om).cleanUp();
               bReturn=true;
               break;
            }
         }
      } 
      catch ( Throwable te ) 
      {
         GNVMsgDebug.printError( "!Telnet! Exception resetting pool !Telnet!" );
         GNVMsgDebug.printError( te );
         // getMessage may be null; a null entry is then stored, and hasErrors still reports true.
         mErrors.add( te.getMessage() );
      }
      return bReturn;
   }

   public boolean resetPoolByName( GXSTerminalPropsBean xtpb ) 
   {
      return( resetPoolByName( xtpb.getPoolName() ) );
   }

   public boolean preinitializePool( GXSTerminalPropsBean xtpb ) 
   {
      return( preinitializePool( xtpb.getPoolName() ) );
   }

   /**
    * Passes the name straight to the list manager, with no filtering by pool type. True means
    * preinitializePool returned without throwing, and a null manager surfaces as a caught
    * NullPointerException.
    */
   public boolean preinitializePool( String sPooleName ) 
   {
      boolean bReturn = false;
      mErrors.clear();
      try 
      {
         IGNVListManager l = getConnectionListManager();
         l.preinitializePool( sPooleName );
         bReturn = true;
      } 
      catch ( Throwable t ) 
      {
         GNVMsgDebug.printError( "!Terminal! Exception preinitializing pool !Terminal!" );
         GNVMsgDebug.printError( t );
         mErrors.add( t.getMessage() );
      }
      return bReturn;
   }

   public boolean reFillPool( GXSTerminalPropsBean xtpb ) 
   {
      return ( reFillPool( xtpb.getPoolName() ) );
   }

   /**
    * Uses the same search as resetPoolByName, but refills the matching pool instead of cleaning it
    * up.
    */
   public boolean reFillPool( String sPoolName ) 
   {
      boolean bReturn=false;
      mErrors.clear();
      try 
      {
         IGNVListManager l = getConnectionListManager();
         if ( l == null ) 
         {
            throw new NullPointerException( "Global List manager is null" );
         }
         Enumeration e = l.getObjectListByType( getPoolType() );
         while ( e!=null && e.hasMoreElements()) 
         {
            IGNVObjectManager om=(IGNVObjectManager)e.nextElement();
            if ( om.getName().equals( sPoolName ) ) 
            {
               ((IGNVListManager)om).reFillPool();
               bReturn=true;
               break;
            }
         }
      } 
      catch ( Throwable te ) 
      {
         GNVMsgDebug.printError( "!Terminal! Exception refilling pool !Terminal!" );
         GNVMsgDebug.printError( te );
         mErrors.add( te.getMessage() );
      }
      return bReturn;
   }

   public boolean resetDiscardedEntries( GXSTerminalPropsBean xstb ) 
   {
      return( resetDiscardedEntries( xstb.getPoolName() ) );
   }

   /**
    * Uses the same search again, this time resetting the discarded entries of the matching pool.
    */
   public boolean resetDiscardedEntries( String sPoolName ) 
   {
      boolean bReturn=false;
      mErrors.clear();
      try 
      {
         IGNVListManager l = getConnectionListManager();
         if ( l == null ) 
         {
            throw new NullPointerException( "Global List manager is null" );
         }
         Enumeration e = l.getObjectListByType( getPoolType() );
         while ( e!=null && e.hasMoreElements()) 
         {
            IGNVObjectManager om=(IGNVObjectManager)e.nextElement();
            if ( om.getName().equals( sPoolName ) ) 
            {
               ((IGNVListManager)om).resetDiscarded();
               bReturn=true;
               break;
            }
         }
      } 
      catch ( Throwable te ) 
      {
         GNVMsgDebug.printError( "!Terminal! Exception resetting discarded !Terminal!" );
         GNVMsgDebug.printError( te );
         mErrors.add( te.getMessage() );
      }
      return bReturn;
   }

   /**
    * Builds one info bean per pool of this type, in the order the manager enumerates them. After a
    * failure partway through, the beans built so far are still returned along with the recorded
    * error; for example, a failure on the third pool returns two beans.
    */
   public Enumeration getPoolInfo() 
   {
      Vector v = new Vector();
      mErrors.clear();
      try 
      {
         IGNVListManager l = getConnectionListManager();

         Enumeration e = l.getObjectListByType( getPoolType() );
         while ( e != null && e.hasMoreElements() ) 
         {
            GXSTerminalPoolInfoBean ptib = new GXSTerminalPoolInfoBean( e.nextElement() );
            v.add( ptib );
         }
      } 
      catch ( Throwable t ) 
      {
         mErrors.add( t.getMessage() );
         GNVMsgDebug.printError( "!Terminal! Exception in the getPoolInfo() method !Terminal!" );
         GNVMsgDebug.printError( t );
      }
      return v.elements();
   }

   public boolean hasErrors() 
   {
      // True when the last pool operation recorded at least one failure.
      return mErrors.size() > 0;
   }

   public String getEnablerDisplayGraphic() 
   {
      return( getEnablerDisplayGraphic( getResourceKey() ) );
   }

   /**
    * Looks up "xsTERMINAL000000." + sKey + ".graphicString" in the message bundle; for example,
    * "dglogon" gives "xsTERMINAL000000.dglogon.graphicString". It returns null when the key is
    * absent or anything fails.
    */
   public String getEnablerDisplayGraphic( String sKey ) 
   {
      String sReturn=null;
      try 
      {
         // A message with an empty id is built only to reach its bundle.
         GNVResourceBundle b = new GXSTerminalMessage( "" ).getBundle();
         StringBuffer sb = new StringBuffer( "xsTERMINAL000000." );
         sb.append( sKey );
         sb.append( ".graphicString" );
         if ( b.hasKey( sb.toString() ) ) 
         {
            sReturn=b.getString( sb.toString() );
         }
      } 
      catch( Throwable t ) 
      {
         t.printStackTrace();
      }
      return(sReturn);
   }
}
