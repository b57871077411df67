/*
 * Implements the CosTransactions Current for a client thread, keeping each thread's transaction in
 * a TransactionContext created on first use in the shared ThreadContext. begin asks the factory
 * for a new Control and stores it. commit and rollback end the transaction through its terminator
 * and always clear the control afterwards, while suspend and resume detach and reattach a Control.
 * Status and name queries go to the coordinator and fall back to no-transaction or null on any
 * failure. Only flat transactions are allowed: begin with one already active throws
 * SubtransactionsUnavailable.
 */
package com.syrorio.jts.client;

import com.syrorio.jbroker.api.transaction.ThreadContext;
import com.syrorio.jbroker.orb.LocalityConstrainedObject;

import org.omg.CosTransactions.Control;
import org.omg.CosTransactions.ControlOperations;
import org.omg.CosTransactions.Current;
import org.omg.CosTransactions.HeuristicHazard;
import org.omg.CosTransactions.HeuristicMixed;
import org.omg.CosTransactions.Inactive;
import org.omg.CosTransactions.InvalidControl;
import org.omg.CosTransactions.NoTransaction;
import org.omg.CosTransactions.Status;
import org.omg.CosTransactions.SubtransactionsUnavailable;
import org.omg.CosTransactions.TransactionFactory;
import org.omg.CosTransactions.Unavailable;

public class TransactionCurrentImpl extends LocalityConstrainedObject implements Current
{
  /////
  /////   CONSTANTS
  /////
  /**   Debug flag: enabled when System property JTSDebug set, disabled otherwise. */
  private static final boolean _debug = (System.getProperty("JTSDebug") == null) ? false : true;

  /////
  /////   MEMBER VARIABLES
  /////

	private final TransactionFactory  _factory;
	/**
	 * Supplies the per-thread context slot; getTransactionContext pushes a new TransactionContext
	 * when getContext returns null.
	 */
	private final ThreadContext       _threadContext;

  /////
  /////   CONSTRUCTORS
  /////

  //// ---------------------------------------------------------------------
	public TransactionCurrentImpl( TransactionFactory factory, ThreadContext context )
	{
	  /////   Inline Code (construction)
		_factory       = factory;
		_threadContext = context;
  }

  /////
  /////   PUBLIC METHODS
  /////

  //// ---------------------------------------------------------------------
  public void begin() throws SubtransactionsUnavailable
  {
    TransactionContext ctx = getTransactionContext();

    // A nested begin is refused rather than replacing the thread's current control.
    if( ctx.haveTransaction() ) throw new SubtransactionsUnavailable();

    /// Create a transaction and associate it with this thread
    ctx.setControl( _factory.create( ctx.getTimeout() ) );
  }

  //// ---------------------------------------------------------------------
  public void commit( boolean reportHeuristics ) throws NoTransaction, HeuristicMixed, HeuristicHazard
  {
		TransactionContext ctx     = getTransactionContext();
    ControlOperations  control = ctx.getControl();
		
		if( control == null ) throw new NoTransaction();

		// Unavailable becomes NoTransaction; heuristic exceptions and CORBA system exceptions such
		// as TRANSACTION_ROLLEDBACK propagate to the caller after the finally clause has cleared
		// the control.
		try
		{
			// A thread that has not begun a transaction has no control, and commit reports
			// NoTransaction.
			control.get_terminator().commit( reportHeuristics );
		}
		catch( Unavailable _unavail ) { throw new NoTransaction(); }
		/// Must always remove the control from the thread context 
		/// to make future calls on this thread operate outside 
		/// the context of any currently committing transaction.
    finally { ctx.setControl( null ); }
  }

	/////	Package-private
  /////

  //// ---------------------------------------------------------------------
	TransactionContext getTransactionContext()
	{
		// The cast throws ClassCastException if the thread's current context is of some other
		// type.
		TransactionContext ctx = (TransactionContext)_threadContext.getContext();

		// First use on a thread creates a context with no control and a timeout of 60, so callers
		// never receive null.
		if( ctx == null )	{ ctx = new TransactionContext(); _threadContext.pushContext( ctx ); }

		return ctx;
	}

  /////	Required methods defined by the Current interface
  /////

  //// ---------------------------------------------------------------------
  public Control get_control()
	{
		TransactionContext ctx = getTransactionContext();
		Control control = ctx.getControl();

    // Returns the thread's control without detaching it; null when the thread has none.
    return control;
	}

  //// ---------------------------------------------------------------------
  public Status get_status()
  {
		TransactionContext ctx     = getTransactionContext();
    ControlOperations  control = ctx.getControl();

		// Any failure, including a system exception from the coordinator, falls through to
		// StatusNoTransaction.
		if( control != null ) try { return control.get_coordinator().get_status(); } catch( Throwable _ignore ) {}

    return Status.StatusNoTransaction;
  }

  //// ---------------------------------------------------------------------
  public int get_timeout() 
	{ 
		if( getTransactionContext() != null )
		{
			// Returns the thread's timeout, 60 until set_timeout changes it, even when no
			// transaction is active.
			return getTransactionContext().getTimeout(); 
		}

		return 0;
	}

  //// ---------------------------------------------------------------------
  public String get_transaction_name() 
	{
		TransactionContext ctx     = getTransactionContext();
    ControlOperations  control = ctx.getControl();

		// Failures are swallowed and give null, the same answer as having no transaction.
		if( control != null ) try { return control.get_coordinator().get_transaction_name(); } catch( Throwable _ignore ) {}

		return null;
	}

  //// ---------------------------------------------------------------------
  public void resume( Control control ) throws InvalidControl
  {
		TransactionContext ctx     = getTransactionContext();

		// Resuming is refused for a null control or when the thread already has one, so suspend
		// must come before resuming another transaction.
		if( control == null || ctx.haveTransaction() ) { throw new InvalidControl(); }

		// setControl also fetches the new propagation context, so the next outgoing request
		// carries the resumed transaction.
		ctx.setControl( control );
	}

  //// ---------------------------------------------------------------------
  public void rollback() throws NoTransaction
  {
		TransactionContext ctx     = getTransactionContext();
    ControlOperations  control = ctx.getControl();
		
		if( control == null ) throw new NoTransaction();

		try
		{
			control.get_terminator().rollback();
		}
		catch( Unavailable _unavail ) { throw new NoTransaction(); }
		/// Must always remove the control from the thread context 
		/// to make future calls on this thread operate outside 
		/// the context of any rolling back transaction.
    finally	{ ctx.setControl( null ); }
  }

  //// ---------------------------------------------------------------------
  public void rollback_only() throws NoTransaction
  {
		TransactionContext ctx     = getTransactionContext();
    ControlOperations  control = ctx.getControl();

		// Unlike commit and rollback, this leaves the control on the thread, so a later commit or
		// rollback still ends the transaction.
		if( control == null ) throw new NoTransaction();

		// Failures marking rollback-only are reported as NoTransaction; system exceptions propagate.
		try { control.get_coordinator().rollback_only(); }
		catch( Unavailable _unavail ) { throw new NoTransaction(); }
		catch( Inactive _inactive ) { throw new NoTransaction(); }
  }

  //// ---------------------------------------------------------------------
  public void set_timeout( int timeout ) 
	{ 
		if( getTransactionContext() != null )
		{
			// The new value only affects the next begin; a transaction already created keeps the
			// timeout it was given by the factory.
			getTransactionContext().setTimeout( timeout ); 
		}
	}

  //// ---------------------------------------------------------------------
  public Control suspend()
  {
		TransactionContext ctx     = getTransactionContext();
    Control            control = ctx.getControl();

    // Clearing the control also clears the propagation context, so outgoing calls carry the empty
    // context until resume.
    if( control != null ) ctx.setControl( null );

    // Null when no transaction was active; the caller keeps the returned Control to pass to resume
    // later.
    return control;
  }
}
