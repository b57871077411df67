/*
 * Declares a callback that receives transaction action events, returns a boolean, and may throw
 * GNVException.
 */
package com.syrorio.b2b.rt.action;

import com.syrorio.b2b.rt.GNVException;

public interface IGNVTransactionActionListener
{
	public boolean transactionActionPerformed( GNVTransactionActionEvent aEvent) throws GNVException;
}
