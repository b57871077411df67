package com.syrorio.b2b.rt;

import javax.transaction.Transaction;
import javax.transaction.xa.XAResource;

/**
 * IGNVTransactionManager is the interface that provides the TransactionManager
 * with a method for the transactions to occur.  This also provides and coordinates 
 * the transactions with the XAResource.
 *
 */
public interface IGNVTransactionManager {

   /**
    * Starts the transaction and will mark this transaction as the current one
    * on the current thread.
    * @throws GNVException should be thrown if thread is already in transaction thereby failing, or if current
    * thread do not have a registered xaresource.
    */
   public void begin() throws GNVException;
   
   /**
    * Commits the current Transaction to all of the various transaction managers
    * that have been registered to this XAResource
    * @throws GNVException will be thrown if the commit was not called on the 
    * XAResource after the commit command was issued, or if a Heuristic exception 
    * is thrown during the commit of the changes
    */
   public void commit() throws GNVException;
   
   /**
    * Rollsback the current Transaction across all of the various transaction managers
    * that have been registered to this XAResource
    * @throws GNVException will be thrown if the rollback was not called on the 
    * XAResource after the rollback command was issued, or if a Heuristic exception 
    * is thrown during the rollback of the changes
    */
   public void rollback() throws GNVException;
   
   /**
    * Sets the current transaction to be rolled back only, no new changes can be
    * added to the current transaction on the thread.
    * @throws GNVException if the method causes an Illegal State.
    */
   public void setRollbackOnly() throws GNVException;
   
   /**
    * Returns Flag that the current thread is in a transaction or not
    * @return boolean whether thread is in Transaction or not
    */
   public boolean isInTransaction();
   
   /**
    * Retrieves the transaction the current thread is in.
    * @return Transaction object that is that represents the current Transaction
    * that this thread is in.
    */
   public Transaction getTransaction();
   
   /**
    * Retrieves the instance of the of the XAResource for the current Thread in
    * the tool; this will be used for the connections that are being made to 
    * databases or other transaction sub systems.
    * @return  GNVXAResource object which is the XAResource for this tool
    */
   public GNVXAResource getXAResourcesObject();
   
   /**
    * Enlists a resource in the current transaction.
    * See the interface XAResource in the javax.transaction.xa package.
    * @param anXaResource - XAResource to enlist.
    */
   public void enlistResource(XAResource anXaResource);

}
