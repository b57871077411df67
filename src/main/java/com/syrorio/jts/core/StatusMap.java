/*
 * Translates a transaction status between the CORBA CosTransactions Status enum and the int
 * constants of javax.transaction.Status, and turns either form into a name for messages. All four
 * methods are static, stateless lookups. Each compares the argument against each known value in
 * turn and falls back to the unknown status, or its name, when nothing matches, so an unexpected
 * value never raises. The two conversion methods cover the same ten states, so converting one way
 * and back returns the starting state.
 */
package com.syrorio.jts.core;

import org.omg.CosTransactions.Status;

class StatusMap
{

  // CosStatus_to_XAStatus
//  /////////////////////////////////////////////////////////////////////////////
   static int CosStatus_to_XAStatus(Status s)
   {
   // Each check calls equals on the argument, so a null Status throws NullPointerException here
   // rather than falling through to the unknown result.
   if (s.equals(Status.StatusActive))  return(javax.transaction.Status.STATUS_ACTIVE);
   if (s.equals(Status.StatusMarkedRollback))  return(javax.transaction.Status.STATUS_MARKED_ROLLBACK);
   if (s.equals(Status.StatusPrepared))  return(javax.transaction.Status.STATUS_PREPARED);
   if (s.equals(Status.StatusCommitted))  return(javax.transaction.Status.STATUS_COMMITTED);
   if (s.equals(Status.StatusRolledBack))  return(javax.transaction.Status.STATUS_ROLLEDBACK);
   if (s.equals(Status.StatusUnknown))  return(javax.transaction.Status.STATUS_UNKNOWN);
   if (s.equals(Status.StatusNoTransaction))  return(javax.transaction.Status.STATUS_NO_TRANSACTION);
   if (s.equals(Status.StatusPreparing))  return(javax.transaction.Status.STATUS_PREPARING);
   if (s.equals(Status.StatusCommitting))  return(javax.transaction.Status.STATUS_COMMITTING);
   if (s.equals(Status.StatusRollingBack))  return(javax.transaction.Status.STATUS_ROLLING_BACK);
   // Reached only by a value that matched none of the ten checks above; it is reported as unknown
   // instead of raising.
   return(javax.transaction.Status.STATUS_UNKNOWN);
   }

  // XAStatus_to_CosStatus
//  /////////////////////////////////////////////////////////////////////////////
   static Status XAStatus_to_CosStatus(int s)
   {
   // Switches over the javax.transaction.Status int codes. For example, STATUS_PREPARING yields
   // StatusPreparing, while an int outside the defined codes, such as -1, takes the default branch
   // and yields StatusUnknown.
   switch(s)
   {
   case javax.transaction.Status.STATUS_ACTIVE:  return(Status.StatusActive);
   case javax.transaction.Status.STATUS_MARKED_ROLLBACK:  return(Status.StatusMarkedRollback);
   case javax.transaction.Status.STATUS_PREPARED:  return(Status.StatusPrepared);
   case javax.transaction.Status.STATUS_COMMITTED:  return(Status.StatusCommitted);
   case javax.transaction.Status.STATUS_ROLLEDBACK:  return(Status.StatusRolledBack);
   case javax.transaction.Status.STATUS_UNKNOWN:  return(Status.StatusUnknown);
   case javax.transaction.Status.STATUS_NO_TRANSACTION:  return(Status.StatusNoTransaction);
   case javax.transaction.Status.STATUS_PREPARING:  return(Status.StatusPreparing);
   case javax.transaction.Status.STATUS_COMMITTING:  return(Status.StatusCommitting);
   case javax.transaction.Status.STATUS_ROLLING_BACK:  return(Status.StatusRollingBack);
   default:  return(Status.StatusUnknown);
   }
   }

  // toString
//  /////////////////////////////////////////////////////////////////////////////
   static String toString(Status s)
   {
   // Unknown has no check of its own: StatusUnknown, like any unmatched value, reaches the final
   // return and prints as StatusUnknown. A null argument throws NullPointerException at the first
   // equals.
   if (s.equals(Status.StatusActive))  return("StatusActive");
   if (s.equals(Status.StatusMarkedRollback))  return("StatusMarkedRollback");
   if (s.equals(Status.StatusPrepared))  return("StatusPrepared");
   if (s.equals(Status.StatusCommitted))  return("StatusCommitted");
   if (s.equals(Status.StatusRolledBack))  return("StatusRolledBack");
   if (s.equals(Status.StatusNoTransaction))  return("StatusNoTransaction");
   if (s.equals(Status.StatusPreparing))  return("StatusPreparing");
   if (s.equals(Status.StatusCommitting))  return("StatusCommitting");
   if (s.equals(Status.StatusRollingBack))  return("StatusRollingBack");
   return("StatusUnknown");
   }

  // toString
//  /////////////////////////////////////////////////////////////////////////////
   static String toString(int s)
   {
   // STATUS_UNKNOWN has no case here; like any unlisted code, it falls to the default and prints
   // as STATUS_UNKNOWN.
   switch(s)
   {
   case javax.transaction.Status.STATUS_ACTIVE:  return("STATUS_ACTIVE");
   case javax.transaction.Status.STATUS_MARKED_ROLLBACK:  return("STATUS_MARKED_ROLLBACK");
   case javax.transaction.Status.STATUS_PREPARED:  return("STATUS_PREPARED");
   case javax.transaction.Status.STATUS_COMMITTED:  return("STATUS_COMMITTED");
   case javax.transaction.Status.STATUS_ROLLEDBACK:  return("STATUS_ROLLEDBACK");
   case javax.transaction.Status.STATUS_NO_TRANSACTION:  return("STATUS_NO_TRANSACTION");
   case javax.transaction.Status.STATUS_PREPARING:  return("STATUS_PREPARING");
   case javax.transaction.Status.STATUS_COMMITTING:  return("STATUS_COMMITTING");
   case javax.transaction.Status.STATUS_ROLLING_BACK:  return("STATUS_ROLLING_BACK");
   default:  return("STATUS_UNKNOWN");
   }
   }

}
