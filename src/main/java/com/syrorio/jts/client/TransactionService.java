/*
 * Wires the client transaction service into the ORB. initialize builds the factory, then the
 * Current on top of it, then the UserTransaction on top of that, and registers all three in the
 * ORB's initial references registry. The four message callbacks all delegate to the factory, which
 * writes and reads propagation contexts. A non-null property set given to the constructor takes
 * precedence over the one passed to initialize. initialize must run before any callback, since the
 * factory field is null until then.
 */
package com.syrorio.jts.client;

import com.syrorio.jbroker.api.bootstrap.InitialReferencesService;
import com.syrorio.jbroker.api.transaction.ThreadContext;
import com.syrorio.jbroker.orb.ORB;

import java.util.Properties;

/////
/////   CLASS DEFINITION
/////
/** Java Transaction Manager implementation of the JBroker 
  * com.syrorio.jbroker.api.transaction.TransactionService interface<br>
  * <br>
  * <pre>
  * Transaction Service properties:
  *
  * transaction.service.remote.addresses
  * </pre>
	**/	
public class TransactionService implements com.syrorio.jbroker.api.transaction.TransactionService
{
  /////
  /////   CONSTANTS
  /////

  /** Debug flag: enabled when System property JTSDebug set, disabled otherwise. 
    */
  private static final boolean _debug = (System.getProperty("JTSDebug") == null) ? false : true;

	/////
  /////   MEMBER VARIABLES
  /////

	private ORB								_orb;
	private ThreadContext     _threadContext;
	private TransactionFactoryImpl _txFactory;
	private TransactionCurrentImpl _txCurrent;
	private UserTransactionImpl    _userTrans;
	private InitialReferencesService _irs;
	private Properties _props;
  
  /////
  /////   CONSTRUCTOR
  /////

  //// ------------------------------------------------------------------------------------------------------------------------------
  public TransactionService( Properties props )
	{
		_props = props;
		if( _debug ) System.out.println( "TransService - props = "+ _props );
	}

  /////
  /////   PUBLIC METHODS
  /////

  /////	Required methods defined by the com.syrorio.jbroker.api.transaction.TransactionService interface
  /////

  //// ------------------------------------------------------------------------------------------------------------------------------
  public void initialize( org.omg.CORBA.ORB orb, ThreadContext threadContext, Properties props )
	{
		// Constructor properties win; the set given to initialize is used only when the
		// constructor received null.
		if ( _props == null ) { _props = props; }

		// The cast requires the JBroker ORB; any other ORB implementation throws
		// ClassCastException here.
		_orb						= (ORB)orb;
		_threadContext	= threadContext;
		// Build order matters: the Current needs the factory, and the UserTransaction needs the
		// Current.
		_txFactory      = new TransactionFactoryImpl( orb, threadContext, _props );
		// Factory and Current receive the same ThreadContext, so they share each thread's
		// TransactionContext.
		_txCurrent		  = new TransactionCurrentImpl( _txFactory, threadContext );
		_userTrans      = new UserTransactionImpl( _txCurrent );

		_irs				= _orb.getAdapterRegistry().getINSAdapter().getRegistry();

		// Bound only after all three objects are built, so the registry never hands out a partly
		// initialized one.
		_irs.bind( "TransactionFactory", _txFactory, true );
		_irs.bind( "TransactionCurrent", _txCurrent, true );
		_irs.bind( "UserTransaction", _userTrans, true );
	}

  /////	Third party extensions
  /////

  //// ------------------------------------------------------------------------------------------------------------------------------
	public void receivedReply( int messageUID, org.omg.CORBA.portable.InputStream istream, Exception ex )
	{
		// A callback arriving before initialize would find a null factory and throw
		// NullPointerException.
		_txFactory.receivedReply( messageUID, istream, ex );
	}

  //// ------------------------------------------------------------------------------------------------------------------------------
	public void receivedRequest( int messageUID, org.omg.CORBA.portable.InputStream istream )
	{
		_txFactory.receivedRequest( messageUID, istream );
	}

  //// ------------------------------------------------------------------------------------------------------------------------------
	public void sendingReply( int messageUID, org.omg.CORBA.portable.OutputStream ostream )
	{
		_txFactory.sendingReply( messageUID, ostream );
	}

  //// ------------------------------------------------------------------------------------------------------------------------------
	public void sendingRequest( int messageUID, org.omg.CORBA.portable.OutputStream ostream )
	{
		_txFactory.sendingRequest( messageUID, ostream );
	}
}
