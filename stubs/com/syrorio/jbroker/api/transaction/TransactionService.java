// Stands in for jBroker's transaction service plug-in interface
// (com.syrorio.jbroker.api.transaction.TransactionService): the ORB starts the service through it.
package com.syrorio.jbroker.api.transaction;

import java.util.Properties;

public interface TransactionService
{
  void initialize( org.omg.CORBA.ORB orb, ThreadContext threadContext, Properties props );
}
