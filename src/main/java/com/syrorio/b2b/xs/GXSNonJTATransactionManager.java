package com.syrorio.b2b.xs;

import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.connection.GNVConnectionComponent;
import com.syrorio.b2b.rt.factory.IGNVFrameworkFactory;

import java.util.Enumeration;
import java.util.Vector;

import javax.transaction.SystemException;
import javax.transaction.Transaction;
import javax.transaction.TransactionManager;
import javax.transaction.xa.XAResource;

/**
 * This class extends from GXSServerTransactionManager for non J2EE 
 * compliant transaction managers.
 * This transaction manager is code for a non EJB environment.
 *
 */
public class GXSNonJTATransactionManager extends GXSServerTransactionManager {

  /**
   * The release list and the in-transaction flag are held per thread, so a transaction covers only
   * the connections of the thread that began it, as a JTA transaction does.
   */
  private static ThreadLocal mConnectionReleaseList = new ThreadLocal() {
    protected Object initialValue() { return new Vector(); }
  };
  private static ThreadLocal mbIsInTransaction = new ThreadLocal();

  private static Vector getReleaseList() {
    return (Vector)mConnectionReleaseList.get();
  }
  /**
   * Only reset here, by startTransaction and endTransaction; no shown method reads it.
   */
  private static boolean mbSetRollbackOnly = false;

  /**
   * Constructor for this class. The user transaction jndi string
   * is passed on to the base transaction manager.
   *
   * @param aFramework the framework factory
   * @param aUserTransactionJndiString the jndi string
   */

  public GXSNonJTATransactionManager(IGNVFrameworkFactory aFramework,
		 String aUserTransactionJndiString) throws GNVException {
    super(aFramework,aUserTransactionJndiString);
  }


  /**
   * This function returns true if there is a current transaction, else
   * if returns false.
   *
   * @return true if there is a current transaction else false
   */

  public boolean isInTransaction() {
    return Boolean.TRUE.equals(mbIsInTransaction.get());
  }

  /**
   * getTransactionManager always returns null, so this call throws NullPointerException, which
   * neither catch clause handles.
   */
  public Transaction getTransaction() {
    Transaction transaction = null;
    try {
	transaction = getTransactionManager().getTransaction();
    } catch (SystemException e) {
	e.printStackTrace();
    } catch (IllegalStateException e) {
	e.printStackTrace();
    }
    return transaction;
  }

  private TransactionManager getTransactionManager() {
	return null;
  }

  /**
   * This function is used for extended transactions and the AOP model.
   *
   * @param the XA resource object
   */

  public void enlistResource(XAResource resource) {
     // empty call here, this is only used by appserver transactions
  }


  /**
   * This function begins the transaction.
   * 
   * @exception GNVException if some error condition occurs
   */

  public void begin() throws GNVException {
    // Nesting is refused: a second begin before commit or rollback fails with rt005201.
    if (isInTransaction()) {
      throw new GNVException("rt005201");
      }
    mbIsInTransaction.set(Boolean.TRUE);
    // Starting a transaction drops any connections still listed, without closing them.
    getReleaseList().clear();
  }

  /**
   * This function commits the in progress transaction.
   * 
   * @exception GNVException if some error condition occurs 
   *             ( like there is no current transaction to commit )
   */

  public void commit() throws GNVException {
    // Committing with no open transaction fails with rt005202 and leaves the list untouched.
    if (!isInTransaction()) {
      throw new GNVException("rt005202");
      }
    Enumeration nnu = getReleaseList().elements();
    while (nnu.hasMoreElements()) {
	GNVConnectionComponent conn = (GNVConnectionComponent) nnu.nextElement();
	// Every listed connection is committed, but only those flagged as released are also closed;
	// the flag is cleared first so the connection is not treated as released again.
	conn.commit();
 	if (!conn.getConnectionReleased()) continue;
 	conn.setConnectionReleased(false);
	conn.close();
    }
    // If a commit or close throws, the list is not cleared and the in-transaction flag stays true.
    getReleaseList().clear();
    mbIsInTransaction.set(Boolean.FALSE);
  }

  /**
   * This function rollbacks the current transaction.
   * 
   * @exception GNVException if some error condition occurs 
   *             ( like there is no current transaction to rollback )
   */

  public void rollback() throws GNVException {
    // Rolling back with no open transaction fails with rt005203.
    if (!isInTransaction()) {
      throw new GNVException("rt005203");
    }
    Enumeration nnu = getReleaseList().elements();
    while (nnu.hasMoreElements()) {
      GNVConnectionComponent conn = (GNVConnectionComponent) nnu.nextElement();
      // Mirrors commit: roll back every connection, close only the released ones.
      conn.rollback();
      if (!conn.getConnectionReleased()) continue;
      conn.setConnectionReleased(false);
      conn.close();
    }
    getReleaseList().clear();
    mbIsInTransaction.set(Boolean.FALSE);
  }

  /**
   * This function checks for existing connections loads in transaction,
   * and reuses it if found.
   *
   * @return the connection object from the transaction cache, or null if none matches.
   */

  public static GNVConnectionComponent reuseConnection(GNVConnectionComponent conn) throws GNVException {
    // Matching uses equals, so the match is the listed instance, which may differ from the
    // argument object.
    Enumeration nnu = getReleaseList().elements();
    GNVConnectionComponent connection = null;
    while (nnu.hasMoreElements()) {
      connection = (GNVConnectionComponent) nnu.nextElement();
      if (connection.equals(conn)) {
        // Removing the match ends its participation in this transaction's commit or rollback, and
        // its released flag is cleared for reuse.
        getReleaseList().remove(connection);
        connection.setConnectionReleased(false);
        return connection;
      }
    }
    // Null tells the caller no listed connection matched and a new one is needed.
    return null;
    }

  /**
   * This function starts the non jta transaction, resetting the transaction
   * state and closing connections released by a previous transaction.
   */

  public static void startTransaction() {
    mbIsInTransaction.set(Boolean.FALSE);
    mbSetRollbackOnly = false;
    Enumeration nnu = getReleaseList().elements();
    while (nnu.hasMoreElements() == true) {
	GNVConnectionComponent conn = (GNVConnectionComponent) nnu.nextElement();
	// A failing close is ignored so the remaining released connections are still closed.
	try {
	  if (!conn.getConnectionReleased()) continue;
		conn.setConnectionReleased(false);
		conn.close();
      } catch (GNVException gnve) {
	 /* nothing to do */
      }
    }
    getReleaseList().clear();
  }

  /**
   * This function ends the non jta transaction, this is the equivalent of 
   * a rollback transaction.
   */

  public static void endTransaction() {
    // Unlike rollback, this needs no open transaction and swallows each connection's failure, so
    // it always clears the state.
    Enumeration nnu = getReleaseList().elements();
    while (nnu.hasMoreElements() == true) {
	GNVConnectionComponent conn = (GNVConnectionComponent) nnu.nextElement();
	try {
	  conn.rollback();
	  if (!conn.getConnectionReleased()) continue;
	  conn.setConnectionReleased(false);
	  conn.close();
      } catch (GNVException gnve) {
	  /* nothing to do */
      }
    }
    mbIsInTransaction.set(Boolean.FALSE);
    mbSetRollbackOnly = false;
    getReleaseList().clear();
  }

  public static void putConnectionToTransactionList(GNVConnectionComponent comp) {
     // The contains check keeps a connection from being committed or closed twice.
     if (!getReleaseList().contains(comp)) {
	  getReleaseList().addElement(comp);
     }
  }
}
