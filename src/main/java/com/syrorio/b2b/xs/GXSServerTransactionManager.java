package com.syrorio.b2b.xs;

import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.GNVXAResource;
import com.syrorio.b2b.rt.IGNVTransactionManager;
import com.syrorio.b2b.rt.factory.IGNVFrameworkFactory;
import com.syrorio.b2b.rt.util.GNVMsgDebug;

import javax.ejb.EJBContext;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.rmi.PortableRemoteObject;
import javax.transaction.SystemException;
import javax.transaction.Transaction;
import javax.transaction.UserTransaction;
import javax.transaction.xa.XAResource;

/**
 * This class abstracts between EJB transactions & client transactions
 * to simplify things for services to some degree, the factory 
 * hides some of the issues with this class from the users.
 *
 */

public abstract class GXSServerTransactionManager implements IGNVTransactionManager {

  IGNVFrameworkFactory mFrameworkFactory = null;
  private UserTransaction mUserTransaction = null;
  private String msUserTransactionJndiString = null;
  /**
   * This flag belongs to each instance and is separate from the static flag in the non-JTA
   * subclass.
   */
  private boolean mbIsInTransaction = false;
  private GNVXAResource mXAResources = null;

  /**
   * Constructor for this class.
   *
   * @param framework type
   * @param the user transaction jndi string for the txn manager
   * @exception GNVException gnv error condition
   */

  public GXSServerTransactionManager(IGNVFrameworkFactory aFramework,
		 String aUserTransactionJndiString) throws GNVException {
    super();
    GNVMsgDebug.printInfo("GXSServerTransactionManager: constructor: starting...");
    mFrameworkFactory = aFramework;
    msUserTransactionJndiString = aUserTransactionJndiString;
  }

  /**
   * This function begins the transaction.
   * 
   * @exception GNVException if some error condition occurs 
   */

  public void begin() throws GNVException {
    GNVMsgDebug.printInfo("\n\n/***************************************/\n");
    GNVMsgDebug.printInfo("GXSServerTransactionManager: begin...");
    try {
      // The flag is set only after begin succeeds, so a failed begin leaves it false.
      getUserTransaction().begin();
      mbIsInTransaction = true;
    } catch (Exception e) {
      throw new GNVException("rt005301",e);
    }
  }

  /**
   * This function commits the in progress transaction.
   * 
   * @exception GNVException if some error condition occurs 
   *             ( like there is no current transaction to commit )
   */

  public void commit() throws GNVException {
    GNVMsgDebug.printInfo("GXSServerTransactionManager: commit...");
    try {
      // The XA resource is delisted before the commit; a SystemException is only printed and does
      // not stop the commit.
      if (getXAResourcesObject() != null) {
        getTransaction().delistResource(getXAResourcesObject(),XAResource.TMSUCCESS);
        }
    } catch (SystemException e) {
	e.printStackTrace();
    }
    try {
      // The flag is cleared before the commit call, so it reads false even if the commit throws
      // rt005302.
      mbIsInTransaction = false;
      getUserTransaction().commit();
    } catch (Exception e) {
      throw new GNVException("rt005302",e);
    }
  }

  /**
   * This function rollbacks the current transaction.
   * 
   * @exception GNVException if some error condition occurs 
   *             ( like there is no current transaction to rollback )
   */

  public void rollback() throws GNVException {
    GNVMsgDebug.printInfo("GXSServerTransactionManager: rollback...");
    try {
      if (getXAResourcesObject() != null) {
        // The resource is delisted with TMSUCCESS here too, before the rollback.
        getTransaction().delistResource(getXAResourcesObject(), XAResource.TMSUCCESS);
        }
    } catch (SystemException e) {
	e.printStackTrace();
    }
    try {
      mbIsInTransaction = false;
      getUserTransaction().rollback();
    } catch (Exception e) {
      throw new GNVException("rt005303",e);
    }
  }

  /**
   * This function mark a transaction for ultimate rollback, but without 
   * specifying a rollback until the transaction completes, this is only 
   * supported within an EJB container.
   *
   * @exception GNVException general exception message
   */

  public void setRollbackOnly() throws GNVException {
    try {
      EJBContext ctx = mFrameworkFactory.getEJBContext();
      // Outside an EJB container there is no context, so this fails; the rt005304 thrown inside
      // the try is caught below and rewrapped as rt005305.
      if (ctx == null) {
        throw new GNVException("rt005304");
        }
      ctx.setRollbackOnly();
    } catch (Exception e) {		
      throw new GNVException("rt005305",e);
    }
  }

  /**
   * This function returns true if there is a current transaction, else
   * if returns false.
   *
   * @return true if there is a current transaction else false
   */

  public boolean isInTransaction() {
    return mbIsInTransaction;
  }

  /**
   * This function returns the programatic user transaction handler.
   *
   * @exception GNVException general exception message
   * @return the handler to the programmatic user transaction.
   */

  private UserTransaction getUserTransaction() throws GNVException {
    // The context is read before the cache check, but a cached transaction is returned even when a
    // container context now exists.
    EJBContext ejbContext = mFrameworkFactory.getEJBContext();
    // if the user transaction object has been retrieved before, then
    // reuse the same one that was created before.
    if (mUserTransaction != null) {
    	return mUserTransaction;
    }
    // if there is no ejb calling context, then create a user transaction
    // given the user jndi string
    if (ejbContext == null) {
      InitialContext initial = null;
      try {
        initial = new InitialContext();
        Object tmpRef = initial.lookup(msUserTransactionJndiString);
        // The looked-up object is narrowed as the remote lookup rules require; the UserTransaction
        // class is loaded once and reused.
        mUserTransaction =(UserTransaction)PortableRemoteObject.narrow(tmpRef,userTransactionClass == null ?  (userTransactionClass = classForName("javax.transaction.UserTransaction")) : userTransactionClass);
        return mUserTransaction;
      } catch (NamingException e) {
          throw new GNVException("rt005306",e);
      }
    }
    // this is the container version of the user transaction retrieval
    else {
	try {
           // The container's transaction is fetched on every call and never cached;
           // IllegalStateException means this bean may not use it.
           return ejbContext.getUserTransaction();
 	} catch (IllegalStateException e) {
           throw new GNVException("rt005307",e);
  	}
    }
  }

	
  /**
   * This function returns the xa resources object that is to be enlisted 
   * into the current transaction, this is used for extended transactions.
   * and the AOP framework.
   *
   * @return the XA resource object
   */

  public GNVXAResource getXAResourcesObject() {
    return mXAResources;
  }

	
  /**
   * This function sets the xa resources object that is enlisted in the 
   * transaction.
   *
   * @param the XA resource object
   */

  public void setXAResourcesObject(GNVXAResource handle) {
    mXAResources = handle;
  }

  /**
   * This function is used for extended transactions and the AOP model,
   * concrete implementations define this for their needs.
   *
   * @param the XA resource object
   */

  public abstract void enlistResource(XAResource resource);

  /**
   * This function is used to get the current transaction. 
   *
   * @return the current transaction.
   */

  public abstract Transaction getTransaction(); 

  /********************************/
  /* cached class used to narrow the looked up user transaction */
  /********************************/

  static Class userTransactionClass;

  /**
   * A class that cannot be found is rethrown as an Error, which callers do not declare.
   */
  static Class classForName(String className)
   {
    try {
      return Class.forName(className);
    }
    catch (ClassNotFoundException ex) {
      throw new NoClassDefFoundError(ex.getMessage());
    }
  }
}
