/*
 * Transaction manager for the SilverStream server that asks the container's JTA
 * TransactionManager, bound at java:pm/TransactionManager, when the base class finds no
 * transaction. isInTransaction and getTransaction each do the JNDI lookup on every call, caching
 * only the Class object in a static field. enlistResource gathers XA resources into one
 * GXSS3XAResourceOnePhase, which commits or rolls them back together.
 */
package com.syrorio.b2b.xs.sssw;

import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.factory.IGNVFrameworkFactory;
import com.syrorio.b2b.rt.util.GNVMsgDebug;
import com.syrorio.b2b.xs.GXSServerTransactionManager;

import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.rmi.PortableRemoteObject;
import javax.transaction.Status;
import javax.transaction.SystemException;
import javax.transaction.Transaction;
import javax.transaction.TransactionManager;
import javax.transaction.xa.XAResource;

public class GXSS3ServerTransactionManager extends GXSServerTransactionManager {
    /**
     * Cached Class for javax.transaction.TransactionManager, set lazily by the lookups below.
     */
    static Class transactionManagerClass;

    public GXSS3ServerTransactionManager (IGNVFrameworkFactory aFrameFactory, String objectLookupName) 
       throws GNVException {
      	super(aFrameFactory, objectLookupName);
    }
    
    /**
     * Returns true when the base class finds a transaction, or when the container manager's status
     * is STATUS_ACTIVE.
     */
    public boolean isInTransaction() {
      try 
      {
        GNVMsgDebug.printInfo("GXSWLServerTransactionManager: isTransactionActive..."); 

        // check the base object first
        if ( !super.isInTransaction() ) {
    
          // get the Transaction Manager  
          TransactionManager tm = (TransactionManager) PortableRemoteObject.narrow(new InitialContext().lookup("java:pm/TransactionManager"),(transactionManagerClass == null ? (transactionManagerClass= classForName("javax.transaction.TransactionManager")): transactionManagerClass));
        
          int iStatus = tm.getStatus();
        
          GNVMsgDebug.printInfo("GXSServerTransactionManager: Transaction manager status = " + Integer.toString( iStatus ));
        
          if(tm.getStatus() == Status.STATUS_ACTIVE) return true;
          return false;
        }
    
      } 
      catch(SystemException se)     { 
        se.printStackTrace();
      } 
      catch(NamingException ne)     { 
        ne.printStackTrace(); 
      }
      catch(IllegalStateException ie) { 
        ie.printStackTrace(); 
      }
    
      // Reached when the base class already reported a transaction or a lookup failed; the base
      // result is then returned.
      return super.isInTransaction();
  	}    

    /**
     * Returns the container's current transaction, or null if the lookup or status call fails.
     */
    public Transaction getTransaction() {

        Transaction suspended = null;
        try {
            GNVMsgDebug.printInfo("GXSS3ServerTransactionManager: getTransaction: getting TM via JNDI...");
            
            // get the Transaction Manager
            TransactionManager tm = (TransactionManager) PortableRemoteObject.narrow(new InitialContext().lookup("java:pm/TransactionManager"),(transactionManagerClass == null ? (transactionManagerClass= classForName("javax.transaction.TransactionManager")): transactionManagerClass));

            int iStatus = tm.getStatus();
            GNVMsgDebug.printInfo("GXSS3ServerTransactionManager: Transaction manager status = " + Integer.toString( iStatus ));

            suspended = tm.getTransaction();

        } catch(SystemException se)       { se.printStackTrace();
        } catch(NamingException ne)     { ne.printStackTrace();
        } catch(IllegalStateException ie) { ie.printStackTrace();
        }

        return suspended;
    }

    public void enlistResource(XAResource xaResource) {
        GNVMsgDebug.printInfo("GXSS3ServerTransactionManager: enlistResource: starting...");

        // The one-phase wrapper is created once and bound to this manager; later calls add to the
        // same wrapper.
        if ( getXAResourcesObject() == null )
            setXAResourcesObject(new GXSS3XAResourceOnePhase( this ));
        
        getXAResourcesObject().add( xaResource );
    }
    
    /**
     * A missing class is turned into NoClassDefFoundError, an Error, so callers need no checked
     * exception.
     */
    static Class classForName(String param) {
      try {
        return Class.forName(param);
      } 
      catch(ClassNotFoundException e) {
        throw new NoClassDefFoundError(e.getMessage());
      }
    }    
}
