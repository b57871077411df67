/*
 * Holds the transaction state that TransactionManagerImpl hands out through getTransContext: the
 * current Transaction, a global id imported from a propagated context, and a timeout kept both in
 * seconds and in milliseconds. The imported id can be set only once, while the transaction and the
 * timeout can be replaced at any time.
 */
package com.syrorio.jts.core;

//  //////////////////////
//  // TransContext 
//  //////////////////////
class TransContext
{

//  Fields
//  /////////////////////////////////////////////////////////////////////////////
 private GlobalTransactionID _importedTID;
 private javax.transaction.Transaction _transaction;
 private int _timeoutSeconds;
 private long _timeoutMillis;

//  Constructor
//  /////////////////////////////////////////////////////////////////////////////
   TransContext(int tout)
   {
   _importedTID = (GlobalTransactionID) null;
   _transaction = (javax.transaction.Transaction) null;
   // Going through setTimeout keeps the seconds and milliseconds fields in step from construction
   // on.
   setTimeout(tout);
   }

//  getImportedTID
//  /////////////////////////////////////////////////////////////////////////////
   GlobalTransactionID getImportedTID()
   {
   return(_importedTID);
   }

//  getTimeout
//  /////////////////////////////////////////////////////////////////////////////
   int getTimeout()
   {
   return(_timeoutSeconds);
   }
   
   //  getTimeoutMillis
//  /////////////////////////////////////////////////////////////////////////////
   long getTimeoutMillis()
   {
   return(_timeoutMillis);
   }

//  getTransaction
//  /////////////////////////////////////////////////////////////////////////////
   javax.transaction.Transaction getTransaction()
   {
   return(_transaction);
   }

//  setImportedTID
//  /////////////////////////////////////////////////////////////////////////////
   boolean setImportedTID(GlobalTransactionID tid)
   {
   // First write wins: once an id is stored, later calls leave it unchanged and return false, so a
   // caller can detect a second import. Passing null while no id is set stores null and still
   // returns true.
   if (_importedTID == null)
      {
      _importedTID = tid;
      return(true);
      }
   return(false);
   }

//  setTimeout
//  /////////////////////////////////////////////////////////////////////////////
   void setTimeout(int seconds)
   {
   _timeoutSeconds = seconds;
   // Milliseconds are derived here once, so getTimeoutMillis needs no conversion; for example, 30
   // seconds gives 30000.
   _timeoutMillis = seconds*1000;
   }

//  setTransaction
//  /////////////////////////////////////////////////////////////////////////////
   void setTransaction(javax.transaction.Transaction trans)
   {
   _transaction = trans;
   }

}
