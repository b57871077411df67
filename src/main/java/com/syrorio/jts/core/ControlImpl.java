/*
 * Bundles a transaction back-reference with a terminator and a coordinator, and hands the two
 * references out through the public getters, raising Unavailable for any that was never supplied.
 * The foreign transaction builds one from its propagation context and passes itself as the
 * transaction.
 */
package com.syrorio.jts.core;

import org.omg.CosTransactions.ControlOperations;
import org.omg.CosTransactions.ControlPOA;
import org.omg.CosTransactions.Coordinator;
import org.omg.CosTransactions.Terminator;
import org.omg.CosTransactions.Unavailable;

public class ControlImpl
       extends ControlPOA
       implements ControlOperations {

	Terminator _terminator;
	Coordinator _coordinator;
	TransactionImpl _transaction;

	ControlImpl(TransactionImpl transaction,
	                          Terminator terminator,
	                          Coordinator coordinator) {
	  super();
	  _terminator = terminator;
		_coordinator = coordinator;
		_transaction = transaction;
	}

	TransactionImpl getTransaction()
	{
		return(_transaction);
	}

	public org.omg.CosTransactions.Coordinator get_coordinator()
	                         throws org.omg.CosTransactions.Unavailable {
		// A null coordinator yields Unavailable rather than null, so callers such as
		// setRollbackOnly must catch it.
		if (_coordinator != null) return (_coordinator);
		throw new Unavailable();
	}

	public Terminator get_terminator()
	                     throws org.omg.CosTransactions.Unavailable {
		if (_terminator != null) return (_terminator);
		throw new Unavailable();
	}

	void setTransaction(TransactionImpl transaction)
	{
		_transaction = transaction;
	}

	public String toString()
	{
		// Falls back to a fixed marker when no coordinator is held, so printing never dereferences
		// null.
		if (_coordinator != null)
			return (_coordinator.toString());
		else
			return("NULL-CONTROL");
	}
}
