/*
 * Holds one thread's client transaction state: the current Control, the propagation context taken
 * from that Control's coordinator, and a timeout passed to the factory on begin.
 * TransactionCurrentImpl and TransactionFactoryImpl both keep one of these per thread in the
 * shared ThreadContext. They read it to begin and end transactions and to stamp outgoing messages.
 */
package com.syrorio.jts.client;

import org.omg.CosTransactions.Control;
import org.omg.CosTransactions.PropagationContext;
import org.omg.CosTransactions.Unavailable;

class TransactionContext
{
  /////
  /////   CONSTANTS
  /////
  /**   Debug flag: enabled when System property JTSDebug set, disabled otherwise. */
  private static final boolean _debug = (System.getProperty("JTSDebug") == null) ? false : true;

  /////
  /////   MEMBER VARIABLES
  /////

	int                         _timeout    = 60;
  /**
   * A null control means the thread has no transaction; haveTransaction tests exactly this.
   */
  Control                     _control    = null;
	PropagationContext          _propcontext;

  /////
  /////   METHODS
  /////
	
	/////
  //// ---------------------------------------------------------------------
	Control getControl() { return _control; }

	/////
  //// ---------------------------------------------------------------------
	PropagationContext getPropagationContext() { return _propcontext; }

	/////
  //// ---------------------------------------------------------------------
	int getTimeout() { return _timeout; }

  /////
  //// ---------------------------------------------------------------------
  boolean haveTransaction() { return _control != null; }

	/////
  //// ---------------------------------------------------------------------
	void setControl( Control control ) 
	{
		// Cleared first so that a null control, or a coordinator that reports Unavailable, leaves
		// no propagation context from the previous transaction behind.
		_propcontext = null;

		if( control != null )
		{
			try
			{
				_propcontext = control.get_coordinator().get_txcontext();

				if( _debug ) System.out.println( "TransContext - COORD: "+ _propcontext.current.coord );
				if( _debug ) System.out.println( "TransContext - TERM : "+ _propcontext.current.term );
			}
			catch( Unavailable _notrans ) { if( _debug ) System.out.println( "TransContext - Error getting propagation context" ); }
		}

		// The control is stored even when the context could not be fetched, so haveTransaction can
		// be true while getPropagationContext returns null; the factory then sends its empty
		// context.
		_control = control; 
	}

	/////
  //// ---------------------------------------------------------------------
	int setTimeout( int timeout ) { _timeout = timeout; return _timeout; }
}
