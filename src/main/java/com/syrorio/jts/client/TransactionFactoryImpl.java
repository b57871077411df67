/*
 * Client-side transaction factory that forwards create to a remote TransactionFactory, reached
 * through a corbaloc URL built from the transaction.service.remote.addresses property and resolved
 * on first use. It also serves as the message hook. On outgoing requests and replies it writes the
 * calling thread's propagation context, or a shared empty context when the thread has none. On
 * incoming ones it reads a propagation context from the stream. Per-thread state lives in the same
 * ThreadContext slot that TransactionCurrentImpl uses.
 */
package com.syrorio.jts.client;

import com.syrorio.jbroker.api.transaction.ThreadContext;
import com.syrorio.jbroker.orb.LocalityConstrainedObject;

import java.util.Properties;

import org.omg.CORBA.Any;
import org.omg.CORBA.ORB;
import org.omg.CORBA.TRANSACTION_UNAVAILABLE;
import org.omg.CosTransactions.Control;
import org.omg.CosTransactions.PropagationContext;
import org.omg.CosTransactions.PropagationContextHelper;
import org.omg.CosTransactions.TransIdentity;
import org.omg.CosTransactions.TransactionFactory;
import org.omg.CosTransactions.TransactionFactoryHelper;
import org.omg.CosTransactions.otid_t;

class TransactionFactoryImpl extends LocalityConstrainedObject implements TransactionFactory
{
  /////
  /////   CONSTANTS
  /////

  /** Debug flag: enabled when System property JTSDebug has any value, disabled otherwise. */
  private static final boolean _debug = (System.getProperty("JTSDebug") == null) ? false : true;

  /////
  /////   MEMBER VARIABLES
  /////

	private static PropagationContext  _emptyContext;
  private ORB					               _orb;
	private ThreadContext              _threadContext;
	/**
	 * Resolved by getRemoteFactory and reused afterwards; stays null while no addresses are
	 * configured.
	 */
	private TransactionFactory         _remoteTxFactory;
	/**
	 * For an addresses value A this holds corbaloc:A/TransactionFactory; null means no remote
	 * factory is configured.
	 */
	private String                     _lookupName;

  /////
  /////   CONSTRUCTORS
  /////

  TransactionFactoryImpl( ORB orb, ThreadContext context, Properties props )
	{
	  /////   Inline Code (construction)
		_orb 				 = orb;
		_threadContext = context;

		// A null property set is treated the same as an absent property.
		String addresses = (props == null) ? null : props.getProperty( "transaction.service.remote.addresses" );

		if( addresses != null )	
		{
			_lookupName = "corbaloc:"+ addresses +"/TransactionFactory";
		}
		else
		{
			_lookupName = null;
		}

		if( _debug ) System.out.println( "ClientTX - addresses = "+ addresses );
		if( _debug ) System.out.println( "ClientTX - lookupURL = "+ _lookupName );
	}

  /////
  /////   PUBLIC METHODS
  /////

  /////	Required methods defined by the TransactionFactory interface

  //// ---------------------------------------------------------------------
	public Control create( int timeout ) 
	{
		if( _debug ) System.out.println( "ClientTX - create()" );

		// getRemoteFactory itself throws TRANSACTION_UNAVAILABLE when the lookup fails, so create
		// fails whether the URL is missing or unreachable.
		if( getRemoteFactory() != null )
		{
      return _remoteTxFactory.create( timeout );
		}
		else
		{
			// With no remote factory there is no transaction to create, so begin() fails instead of
			// leaving the thread without a transaction.
			throw new TRANSACTION_UNAVAILABLE( "ClientTX - no remote TransactionFactory: "+ _lookupName );
		}
	}

  //// ---------------------------------------------------------------------
	PropagationContext getEmptyPropagationContext()
	{
		// Built once per class on first need, using the ORB of whichever instance asks first, and
		// shared by all instances.
		if( _emptyContext == null )
		{
			/// Cache and create the empty propagation context.
			Any any = _orb.create_any();

			/// The implementation specific data carries a boolean false.
			any.insert_boolean( false );

     	// Timeout 0, a TransIdentity with null coordinator and terminator and an otid with
     	// formatID -1 and an empty tid, no parents, and an Any holding false.
     	_emptyContext = new PropagationContext( 0,	// Timeout of zero
		                                        new TransIdentity( null, null, new otid_t( -1, 0, new byte[0] ) ),
																						new TransIdentity[0],
                                            any
                                          );
		}

		return _emptyContext;
	}

	PropagationContext getPropagationContext()
	{
		PropagationContext ctx = getTransactionContext().getPropagationContext();

		// Threads with no transaction, or whose coordinator was Unavailable, send the empty
		// context, so every outgoing message carries one.
		if( ctx == null ) ctx = getEmptyPropagationContext();

		return ctx;
	}

  //// ---------------------------------------------------------------------
	private TransactionFactory getRemoteFactory()
	{
		// Lookup runs only while unresolved and configured; after a failure the field stays null,
		// so the next call tries again.
		if( _remoteTxFactory == null && _lookupName != null )
		{
			try
			{
				// Any Throwable from string_to_object or narrow, such as an unreachable address or
				// an object that is not a TransactionFactory, becomes TRANSACTION_UNAVAILABLE
				// naming the URL.
				_remoteTxFactory = TransactionFactoryHelper.narrow( _orb.string_to_object( _lookupName ) );
			}
			catch( Throwable _ex )
			{
				if( _debug ) System.out.println( "ClientTX - "+ _ex );
				throw new TRANSACTION_UNAVAILABLE( "ClientTX - "+ _lookupName +": "+ _ex );
			}
		}

		return _remoteTxFactory;
	}

  //// ---------------------------------------------------------------------
	TransactionContext getTransactionContext() 
	{
		TransactionContext ctx = (TransactionContext)_threadContext.getContext();

		// Shares the thread slot with TransactionCurrentImpl, so both see the same control and
		// propagation context.
		if( ctx == null ) { ctx = new TransactionContext(); _threadContext.pushContext( ctx ); }

		return ctx;
	}

  //// ---------------------------------------------------------------------
	public void receivedReply( int messageUID, org.omg.CORBA.portable.InputStream istream, Exception ex )
	{
		// Reads the propagation context from the reply stream; the thread's own transaction state
		// is not changed.
		PropagationContextHelper.read( istream );
	}

  //// ---------------------------------------------------------------------
	public void receivedRequest( int messageUID, org.omg.CORBA.portable.InputStream istream )
	{
		PropagationContext ctx = PropagationContextHelper.read( istream );
	}

  //// ---------------------------------------------------------------------
  public Control recreate( PropagationContext parentctx )
  {
    if( _debug ) System.out.println( "ClientTX - recreate()" );

		// Returns null for every parent context.
		return null;
  }

  //// ---------------------------------------------------------------------
	public void sendingReply( int messageUID, org.omg.CORBA.portable.OutputStream ostream )
	{
		PropagationContext ctx = getPropagationContext();

		// Writes the thread's context, or the empty one, into every outgoing reply.
		PropagationContextHelper.write( ostream, ctx );
	}

  //// ---------------------------------------------------------------------
	public void sendingRequest( int messageUID, org.omg.CORBA.portable.OutputStream ostream )
	{
		PropagationContext ctx = getPropagationContext();

		PropagationContextHelper.write( ostream, ctx );
	}
}
