package com.syrorio.jts.api;

import com.syrorio.jbroker.api.bootstrap.InitialReferencesService;
import com.syrorio.jbroker.api.transaction.ThreadContext;
import com.syrorio.jbroker.orb.LocalityConstrainedObject;
import com.syrorio.jbroker.orb.ORB;
import com.syrorio.jts.core.JtsDebug;
import com.syrorio.jts.core.TransactionCurrentImpl;
import com.syrorio.jts.core.TransactionManagerImpl;
import com.syrorio.jts.core.UserTransactionImpl;
import com.syrorio.jts.util.LogException;

import java.util.Enumeration;
import java.util.Properties;

import org.omg.CosTransactions.TransactionFactory;

/////
/////   CLASS DEFINITION
/////
/** JTS implementation of the com.syrorio.jbroker.api.transaction.TransactionService interface<br>
  * <br>
  * <pre>
  * Transaction Service properties:
  *
	* <code>
  * transaction.service.log.directory                         *
  * transaction.service.log.type                              *
  *
  * transaction.service.log.flush.done                        *
  *
  * transaction.service.remote.addresses                      *
  *
  * transaction.service.debug.modes                           *
  *
  * transaction.service.recovery.worker.threads               *
  *
  * transaction.service.transaction.timeout                     *
  *
  * transaction.service.recovery.resource.retry.mins            *
  *
  * transaction.service.log.file.maxsize                        *
  * transaction.service.log.file.prealloc                       *
	* </code>
  *
  * </pre>
  * <br>
  */
public class TransactionService extends LocalityConstrainedObject implements com.syrorio.jbroker.api.transaction.TransactionService
{
  /////
  /////   CONSTANTS
  /////
  /**   Debug flag: enabled when the JTS debug modes include 'J', disabled otherwise. */
  public static boolean _debug = JtsDebug.haveDebug( 'J' );

  /////   Strings for property keys
	/** The property key for the transaction service id. */
	public static final String PROPERTY_TRANSACTION_SERVICE_ID   = "transaction.service.id";
	
  /** The property key designates the default transaction timeout
	  * in seconds used for transactions when it is not explicitly
		* set.*/
  public static final String PROPERTY_TRANSACTION_TIMEOUT   = "transaction.service.transaction.timeout";

  /** The property key designates the location to write all
	  * filebased transaction logs.  */
  public static final String PROPERTY_LOG_DIRECTORY   = "transaction.service.log.directory";

  /** Property key defines the transaction log type. */
  public static final String PROPERTY_LOG_TYPE   = "transaction.service.log.type";

  /** Property key defines maximum number of bytes per log file. */
  public static final String PROPERTY_LOG_FILEMAXSIZE   = "transaction.service.log.file.maxsize";

  /** Property key defines the number of bytes to preallocate per log file. */
  public static final String PROPERTY_LOG_FILEPREALLOC   = "transaction.service.log.file.prealloc";

  /** Property key indicates whether you want log entries flushed to disk when transaction completes. */
  public static final String PROPERTY_LOG_FLUSH_DONE   = "transaction.service.log.flush.done";

  /** Property key for the number of recovery write worker threads to use when
	  * recovering transactions.   */
	public static final String PROPERTY_RECOVERY_WORKER_THREADS = "transaction.service.recovery.worker.threads";

  /** Property key for the number of minutes to retry a resource type
	  * prior to giving up and allowing transaction to proceed when recovering
		* a transaction during when JTS starts up. */
	public static final String PROPERTY_RECOVERY_RESOURCE_RETRY_MINS = "transaction.service.recovery.resource.retry.mins";

  /** Property key for setting the debug output modes of JTS */
	public static final String PROPERTY_DEBUG_MODES = "transaction.service.debug.modes";

  /////
  /////   MEMBER VARIABLES
  /////
  private ORB                             _orb;
  /**
   * The ORB's thread context is kept for the transaction manager, which receives it in
   * initialize(...).
   */
  private ThreadContext                   _threadContext;
	private Properties                      _props;
	private InitialReferencesService        _irs;
	private TransactionCurrentImpl          _txCurrent;
	private TransactionManagerImpl          _txManager;
  private UserTransactionImpl             _userTransaction;
	private TransactionFactory              _txFactory;

  /////
  /////   CONSTRUCTOR
  /////

  /** Default constructor.  The property set passed to the initialize(...)
	  * method will be used. */
  //// ------------------------------------------------------------------------------------------------------------------------------
  public TransactionService() { _props = null; }

  /** Constructor that accepts the JTS properties.  When given, this property set is
	  * used instead of the property set passed to the initialize(...) method.
    * @param props The property set to use when the initialize(...) method is called.
		* @see com.syrorio.jts.api.TransactionService#PROPERTY_DEBUG_MODES
		* @see com.syrorio.jts.api.TransactionService#PROPERTY_LOG_DIRECTORY
		* @see com.syrorio.jts.api.TransactionService#PROPERTY_LOG_TYPE
		* @see com.syrorio.jts.api.TransactionService#PROPERTY_TRANSACTION_TIMEOUT
		* @see com.syrorio.jts.api.TransactionService#PROPERTY_RECOVERY_WORKER_THREADS
		* @see com.syrorio.jts.api.TransactionService#PROPERTY_RECOVERY_RESOURCE_RETRY_MINS
		*/
  //// ------------------------------------------------------------------------------------------------------------------------------
  public TransactionService( Properties props ) { _props = props; }

  /////	Private utility methods
  /////

  //// ------------------------------------------------------------------------------------------------------------------------------
	private static void dp( String msg ) { System.out.println( "JTS_TransSrvce - "+ msg ); }

  /////
  /////   PUBLIC METHODS
  /////

  /////	Required methods defined by the com.syrorio.jbroker.api.transaction.TransactionService interface

  /** @see com.syrorio.jbroker.api.transaction.TransactionService#getRecoveryTransactions */
  //// ------------------------------------------------------------------------------------------------------------------------------
  public Enumeration getRecoveryTransactions() { return _txManager.getRecoveryTransactions(); }

  /** @see com.syrorio.jbroker.api.transaction.TransactionService#getTransactionCurrent */
  //// ------------------------------------------------------------------------------------------------------------------------------
  public org.omg.CosTransactions.Current getTransactionCurrent() { return _txCurrent; }

  /** @see com.syrorio.jbroker.api.transaction.TransactionService#getTransactionFactory */
  //// ------------------------------------------------------------------------------------------------------------------------------
  public org.omg.CosTransactions.TransactionFactory getTransactionFactory() { return _txFactory; }

  /** @see com.syrorio.jbroker.api.transaction.TransactionService#getTransactionManager */
  //// ------------------------------------------------------------------------------------------------------------------------------
  public javax.transaction.TransactionManager getTransactionManager() { return _txManager; }

  /** @see com.syrorio.jbroker.api.transaction.TransactionService#getUserTransaction */
  //// ------------------------------------------------------------------------------------------------------------------------------
  public javax.transaction.UserTransaction getUserTransaction() { return _userTransaction; }

  /** Required method defined by the com.syrorio.jbroker.api.transaction.TransactionService interface.
    * JTS initialization method that must be called in order to initialize
	  * TransactionService ready for use.  */
  //// ------------------------------------------------------------------------------------------------------------------------------
  public void initialize( org.omg.CORBA.ORB orb, ThreadContext threadContext, Properties props )
  {
    // Properties given to the constructor take precedence; the initialize(...) argument is used
    // only when none were given.
    if( _debug ) dp( "initialize()" );

		/// Set the properties if not already set by the
		/// initiating constructor.
		if ( _props == null ) { _props = props; }

		//// --------------------------- BEGIN PRODUCT LICENSE CHECKING --------------------------------

            String features[] = { "jbroker-tm" };
            // The license check runs before any component is built or bound, so a failure here
            // leaves nothing registered.
            new com.syrorio.jbroker.util.Licenses().checkLicense( features, null, 1.0 );
      
  	//// --------------------------- END PRODUCT LICENSE CHECKING ----------------------------------


		_orb 				 = (ORB)orb;
		_threadContext = threadContext;
		// The cast to the jBroker ORB is required to reach the adapter registry; a foreign
		// org.omg.CORBA.ORB fails here with a ClassCastException.
		_irs           = _orb.getAdapterRegistry().getINSAdapter().getRegistry();

		try
	  {
      // The manager is built first because the factory, the user transaction and the current are
      // all taken from it or wrap it.
      _txManager     = new TransactionManagerImpl( _orb, _props, _threadContext );

			/// The factory is obtained from the transaction manager.
			_txFactory = _txManager.getTransactionFactory();

			// Construction failures are rethrown unchecked because initialize(...) declares no
			// checked exceptions.
			_userTransaction = new UserTransactionImpl( _orb, _txManager );
		}
		catch( Exception _ex )
		{
			if( _debug ) _ex.printStackTrace();
			// RuntimeExceptions pass through unchanged; checked ones are wrapped with only their
			// toString() text, so the original stack trace is lost unless debug is on.
			throw (_ex instanceof RuntimeException) ? (RuntimeException)_ex : new RuntimeException( _ex.toString() );
		}

    /// Register the service with the initial references registry.
		_irs.bind( "TransactionService", this, true );

		/// The factory is bound under both binding modes.
		_irs.bind( "TransactionFactory", _txFactory, false );
    // A second bind under the other flag value registers the same factory under both binding
    // modes.
    _irs.bind( "TransactionFactory", _txFactory, true );

		try
		{
			// The current is created after the service and factory are bound, so a failure here
			// leaves those bindings in place.
			_txCurrent = new TransactionCurrentImpl( _orb, _txManager );
		}
		catch( Exception _ex ) { if( _debug ) _ex.printStackTrace(); throw new RuntimeException( _ex.toString() ); }

		// If initialize(...) was never called, the getters return null and the interceptor methods
		// below fail with NullPointerException.
		_irs.bind( "TransactionCurrent", _txCurrent, true );

		if( _debug ) dp( "initialized Ok" );
  }

  /////	Interceptor extensions

  /** @see com.syrorio.jbroker.api.transaction.TransactionService#receivedReply */
  //// ------------------------------------------------------------------------------------------------------------------------------
  public void receivedReply( int messageUID, org.omg.CORBA.portable.InputStream istream, Exception ex )
  { 
		// All four interceptor calls are forwarded to the current, which must exist, so these
		// hooks are valid only after initialize(...) has completed.
		_txCurrent.handle_receivedReply( messageUID, istream, ex ); 
	}

  /** @see com.syrorio.jbroker.api.transaction.TransactionService#receivedRequest */
  //// ------------------------------------------------------------------------------------------------------------------------------
  public void receivedRequest( int messageUID, org.omg.CORBA.portable.InputStream istream )
  { 
		_txCurrent.handle_receivedRequest( messageUID, istream ); 
	}

  /** @see com.syrorio.jbroker.api.transaction.TransactionService#recover */
  //// ------------------------------------------------------------------------------------------------------------------------------
  public void recover( XAResourceHandleMapper mapper, boolean async, RecoveryListener listener )
	                                                                                  throws LogException
  { _txManager.recover( mapper, async, listener ); }

  /** @see com.syrorio.jbroker.api.transaction.TransactionService#sendingReply */
  //// ------------------------------------------------------------------------------------------------------------------------------
  public void sendingReply( int messageUID, org.omg.CORBA.portable.OutputStream ostream )
  { 
		_txCurrent.handle_sendingReply( messageUID, ostream ); 
	}

  /** @see com.syrorio.jbroker.api.transaction.TransactionService#sendingRequest */
  //// ------------------------------------------------------------------------------------------------------------------------------
  public void sendingRequest( int messageUID, org.omg.CORBA.portable.OutputStream ostream )
  { 
		_txCurrent.handle_sendingRequest( messageUID, ostream ); 
	}
}
