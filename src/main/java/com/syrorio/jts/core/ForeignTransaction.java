package com.syrorio.jts.core;

import com.syrorio.jts.JBCoordinatorHelper;
import com.syrorio.jts.api.OnePhaseResource;
import com.syrorio.jts.util.LogRecord;

import java.io.IOException;

import javax.transaction.HeuristicMixedException;
import javax.transaction.HeuristicRollbackException;
import javax.transaction.RollbackException;
import javax.transaction.Status;
import javax.transaction.SystemException;
import javax.transaction.xa.XAException;
import javax.transaction.xa.XAResource;

import org.omg.CORBA.COMM_FAILURE;
import org.omg.CORBA.portable.ObjectImpl;
import org.omg.CosTransactions.Coordinator;
import org.omg.CosTransactions.HeuristicCommit;
import org.omg.CosTransactions.HeuristicHazard;
import org.omg.CosTransactions.HeuristicMixed;
import org.omg.CosTransactions.HeuristicRollback;
import org.omg.CosTransactions.Inactive;
import org.omg.CosTransactions.NotPrepared;
import org.omg.CosTransactions.PropagationContext;
import org.omg.CosTransactions.RecoveryCoordinator;
import org.omg.CosTransactions.Resource;
import org.omg.CosTransactions.ResourceHelper;
import org.omg.CosTransactions.ResourcePOA;
import org.omg.CosTransactions.Unavailable;
import org.omg.CosTransactions.Vote;
import org.omg.CosTransactions.otid_t;

/**
 * A transaction imported from a superior coordinator through a propagation context. It cannot be
 * committed or rolled back locally. It completes only when the superior calls the ResourceImpl
 * registered with it.
 */
class ForeignTransaction extends NativeTransaction {

	private Resource _resource;
	private RecoveryCoordinator _recovery;
	private GlobalTransactionID _importedXID;
	private boolean _isJBKR;
		//	Constructor
	//

	ForeignTransaction(TransactionManagerImpl tm,
							PropagationContext trnctx,
							GlobalTransactionID id, long timeout ) {
		super( tm, timeout );
		_state = Status.STATUS_ACTIVE;
		_importedXID = id;
		// Local XID derived from the imported one. The manager's XID map is cleared by
		// _importedXID, and sameGlobalID compares against it.
		_xid = GlobalTransactionID.makeLocalXID( tm, _importedXID );
		_isJBKR = _xid.isJBKR( );
		_isForeign = true;
		_propagationContext = trnctx;
		// Terminator and coordinator come from the superior's context, so rollback marking and
		// registration are sent to the superior.
		_controlImpl = new ControlImpl( this, trnctx.current.term, trnctx.current.coord );
		_resource = null;
		_recovery = null;
	}

	// private static classes

	private static class ResourceImpl extends ResourcePOA
	{
		/**
		 * Servant the superior calls for both phases. _preped is set only after prepare returns
		 * normally. _completed turns a repeated commit or rollback into a no-op, so an outcome is
		 * not applied twice.
		 */
		ForeignTransaction _trans;
		boolean _preped;
		boolean _completed;


		//
		//	Constructor
		//

		ResourceImpl( ForeignTransaction trn ) {
			_trans = trn;
			_preped = false;
			_completed = false;
		}

		//
		//	Commits the prepared transaction; failures are reported as heuristic outcomes.
		//

		public synchronized void  commit ()
            throws NotPrepared,
                   HeuristicRollback,
                   HeuristicMixed,
                   HeuristicHazard {
			
			//
			//	Is the transaction already prepared?
			//
			
			if(! _preped)
				throw new NotPrepared();
			
			// Every failure is turned into a CosTransactions heuristic exception. The finally
			// clears the imported XID even when the commit throws.
			try
			{
				if(!_completed)
					_trans.res_commit();
				else if ( TransactionImpl._debug )
					_trans.dp( "commit()-AlreadyCompeted" );
				_completed = true;
			}
			catch(RollbackException rbex)
			{
				throw new HeuristicRollback();
			}
			catch(HeuristicMixedException mmex)
			{
				throw new HeuristicMixed();
			}
			catch(HeuristicRollbackException rbex)
			{
				throw new HeuristicRollback();
			}
			catch(SecurityException secex)
			{
				throw new HeuristicHazard();
			}
			catch(IllegalStateException isex)
			{
				throw new HeuristicHazard();
			}
			catch(SystemException sysex)
			{
				throw new HeuristicHazard();
			}
			finally {
				 _trans._tm.clearTransactionXid(_trans._importedXID);
			}
		}

		//
		//	Commits the transaction in a single phase.
		//
	
		public synchronized void  commit_one_phase ()
			throws HeuristicHazard {
			
			//
			//	Try to commit the transaction.
			//
			
			try
			{
				if(!_completed)
					_trans.commit_one_phase();
				else if ( TransactionImpl._debug )
					_trans.dp( "commit1PH()-AlreadyCompeted" );
				_completed = true;
			}
			catch(Exception ex)
			{
				// Any failure, checked or not, is reported as HeuristicHazard.
				throw(new HeuristicHazard());
			}
			finally {
				 _trans._tm.clearTransactionXid(_trans._importedXID);
			}
		}

		//
		//	Notifies the Resource object that the parent Transaction has been forgotten.
		//
	
		public synchronized void  forget () {
		}

		//
		//	Returns how this Resource wishes to participate in the current transaction.
		//
	
		public synchronized Vote  prepare ()
			throws HeuristicMixed,
	                   HeuristicHazard {
			
			//
			//	Try to prepare the transaction.
			//
			
			try
			{
				// A RollbackException here gives a VoteRollback answer instead of an exception and
				// leaves _preped false, so a later commit gets NotPrepared.
				int stat = _trans.res_prepare();
				
				_preped = true;
				return VoteMap.XAtoVote(stat);
			}
			catch(RollbackException rbex)
			{
				return Vote.VoteRollback;
			}
			catch(IllegalStateException isex)
			{
				throw new HeuristicHazard();
			}
			catch(SystemException sysex)
			{
				throw new HeuristicHazard();
			}
		}

		//
		//	Signals the transaction to abort.
		//
		
		public synchronized void  rollback ()
			throws HeuristicCommit,
                	HeuristicMixed,
                	HeuristicHazard {
			
			//
			//	Try to roll the transaction back.
			//
			
			try
			{
				if(!_completed)
					_trans.res_rollback();
				else if ( TransactionImpl._debug )
					_trans.dp( "rollback()-AlreadyCompeted" );
				_completed = true;
			}
			catch(IllegalStateException isex)
			{
				throw new HeuristicHazard();
			}
			catch(SystemException sysex)
			{
				throw new HeuristicHazard();
			}
			finally {
				 _trans._tm.clearTransactionXid(_trans._importedXID);
			}
		}
	}

	//
	//	A foreign transaction can not be committed locally.
	//

	public synchronized void commit()
		throws RollbackException, HeuristicMixedException, HeuristicRollbackException,
		SecurityException, IllegalStateException, SystemException
	{
		throw TransactionImpl.genSystemException( ErrorMessages.ERR_REMOTE_COMMIT );
	}

	//
	//	Single phase commit requested by the superior coordinator.
	//

	synchronized void commit_one_phase()
		throws RollbackException, HeuristicMixedException, HeuristicRollbackException,
		SecurityException, IllegalStateException, SystemException
	{
		// An already committed transaction returns at once, so a repeated one-phase request does
		// no work.
		if ( getStatus() == Status.STATUS_COMMITTED )
			return;

		// If super.commit() throws, the cleanup below is skipped here; the ResourceImpl finally
		// still clears the XID.
		super.commit();
		_tm.clearTransactionXid(_importedXID);
		_tm.notifyForeignTransactionCompleted();
		_tm.deactivate( _resource );
		_resource	= null;
	}

	//
	//	Marks this transaction rollback-only, locally and at the superior coordinator.
	//
	
	public synchronized void setRollbackOnly () throws IllegalStateException, SystemException
	{
		super.setRollbackOnly();
	
	  try {
	    // Forwards the mark to the superior after it has been set locally. Unavailable or Inactive
	    // from the superior becomes IllegalStateException, but the local mark stays.
	    _controlImpl.get_coordinator().rollback_only();
	  }
	  catch( Unavailable uan )  {
	    throw new IllegalStateException( );
	  }
	  catch( Inactive ina )  {
	    throw new IllegalStateException( );
	  }
	}

  	static void writeRecoveryCoord( LogRecord log, RecoveryCoordinator recoordin )
  		throws IOException
  	{
	  	// Stored as the stringified IOR: an int length, then the bytes in the platform default
	  	// charset. readRecoveryCoord reads the same layout, so both sides must share that charset.
	  	String iorstr	= ((ObjectImpl)recoordin)._orb().object_to_string( recoordin );
	  	byte[] strbyte	= iorstr.getBytes();

		if( strbyte == null )
			throw new IOException();
		
		log.writeInt( strbyte.length );
		log.write( strbyte );
  	}

  	static String readRecoveryCoord( LogRecord log )
  		throws IOException
  	{
		int strlen		= log.readInt();
		byte[] strbyte	= new byte[ strlen ];
		log.readFully( strbyte );
		return( new String( strbyte ) );
  	}

  	protected LogRecord createPrepareRecord()
		throws IOException {

		// The XID is written first and the recovery coordinator second; a reader must follow that
		// order.
		LogRecord lr	= new LogRecord( 1396982352, 256 );

		//
		//	Write the transaction XID and the recovery coordinator to the log.
		//

  	  _xid.output(lr);
	  	writeRecoveryCoord(lr, _recovery);

		return( lr );
  	}

	//
	//	Delists the specified resource from this transaction.
	//

	public synchronized boolean delistResource (XAResource res, int flags)
		throws IllegalStateException, SystemException
	{
		//
		//	Validate args
		//

		if (res == null) {
			// A null resource is not an error here; it only reports false.
			return false;
		}

		//
		//	Transaction state should be ACTIVE.
		//

		if( getStatus() != Status.STATUS_ACTIVE ) {
			if ( TransactionImpl._debug )
				dp( "delist(" + res + ")->IllegalState(!Active)" );
			throw new IllegalStateException();
		}
		
		//
		//	Forward the request to the superclass.
		//

		return(super.delistResource( res, flags ));
	}

	//
	//	Called by a resource manager to register itself with a transaction.
	//

	public synchronized boolean enlistResource (XAResource res)
		throws RollbackException, IllegalStateException, SystemException
	{
		Coordinator	coord = null;

		//
		//	Validate args
		//

		if (res == null) {
			if ( TransactionImpl._debug )
			{
				dp( "enlist(NULL)->false" );
			}
			return false;
		}

		//
		//	Must be active.
		//

		int stat = getStatus();
		
		// A transaction marked rollback gets RollbackException; any other non-active state gets
		// IllegalStateException.
		if( stat != Status.STATUS_ACTIVE ) {
			if (stat == Status.STATUS_MARKED_ROLLBACK) {
				if ( TransactionImpl._debug )
								dp( "enlist(" + res + ")->RollbackException" );
				throw new RollbackException();
			}
			else
			{
				if ( TransactionImpl._debug )
				{
					dp( "enlist(" + res + ")->IllegalState(!Active)" );
				}
				throw new IllegalStateException();
			}
		}
		//
		//	Make sure the local Resource exists and obtain the superior coordinator.
		//
		try {
			// The servant must exist before registration, since registration passes _resource.
			ensureResource(); // *create* as necessary.
			coord = _controlImpl.get_coordinator();
		}
		catch (Unavailable ILex) {
			if ( TransactionImpl._debug )
			 	dp( "enlist(" + res + ")->IllegalState(Unavailable)" );
			throw new IllegalStateException();
		}
		catch( Exception ex ) {
			if ( TransactionImpl._debug )
				dp( "enlist(" + res + ")->SystemException()" + ex );
			throw TransactionImpl.genSystemException( ex );
		}
		//
		//	Ensure (a) we can manage resources for the current
		//	transactions and (b) it hasn't been finished.
		//

		if ( coord == null ) {
			if ( TransactionImpl._debug )
				dp( "enlist(" + res + ")->IllegalState(coord=null)" );
			throw new IllegalStateException();
		}
		
		// One-phase resources need a coordinator of the JBCoordinator type. Their registration
		// returns the RecoveryCoordinator kept for the prepare record, and it runs on every
		// one-phase enlist even when _recovery is already set.
		if ( res instanceof OnePhaseResource ) {
			if( !coord._is_a( JBCoordinatorHelper.id() )  ) {
				if ( TransactionImpl._debug )
					dp( "register_1PH(" + res + ")->IllegalState(NOT-JBrokerJTS)" );
				throw new IllegalStateException();
			}

			try
			{
				_recovery = JBCoordinatorHelper.narrow( coord ).register_1PH_resource( _resource );
				if ( TransactionImpl._debug )
				{
					dp( "register_1PH - Ok" );
				}
			}
			catch (Inactive ILex1)
			{
				if ( TransactionImpl._debug )
					dp( "register_1PH(" + res + ")->IllegalState(Inactive)" );
				throw new IllegalStateException();
			}
			catch (Exception ex)
			{
				if ( TransactionImpl._debug )
					dp( "register_1PH(" + res + ")->SystemException()" + ex );
				throw TransactionImpl.genSystemException( ex );
			}
		}
		else if ( _recovery == null )
		{
			// Register with the superior coordinator, retrying on communication failures.
			int trycount = 1;
			// Registration with the superior happens once per transaction; later enlists skip it
			// once _recovery is set. COMM_FAILURE is retried for three attempts in all, and the
			// third failure becomes a SystemException. Inactive or any other error fails at once.
			while ( _recovery == null )
			{
				try {
					_recovery = coord.register_resource( ensureResource() );
					break;
				}
				catch (Inactive ex1) {
					if ( TransactionImpl._debug )
						dp( "register(" + res + ")->IllegalState(Inactive)" );
					throw new IllegalStateException();
				}
				catch (COMM_FAILURE cfex)
				{
					if ( TransactionImpl._debug )
										dp( "register(" + res + ")->COMM-FAIULRE ; retry " + trycount );
					if(trycount >= 3)
						throw TransactionImpl.genSystemException(cfex);
				}
				catch( Exception ex ) {
					if ( TransactionImpl._debug )
						dp( "register(" + res + ")->SystemException()" + ex );
					throw TransactionImpl.genSystemException( ex );
				}

				// Reached only after COMM_FAILURE, since success breaks out of the loop and other
				// errors throw.
				trycount++;
			}
		}
		
		//
		//	Forward the request to the superclass.
		//

		return( super.enlistResource( res ) );
	}

  /**
   * Activates the Resource servant for this transaction on first use.
   * @return Resource interface registered with the superior coordinator.
   * @exception SystemException
   */
  synchronized Resource ensureResource()
  	throws SystemException
  {
		if( _resource == null )
		{
			// Created lazily under the transaction's lock, so at most one servant exists until
			// deactivation resets the field.
			_resource	= ResourceHelper.narrow( _tm.activate( new ResourceImpl( this ), "Resource/", _xid ) );
		}

		return( _resource );
  }

	//
	//	Generate a string that represents this object's identity (dbg form).
	//

	String get_dbgname () {
		return( new StringBuffer( "ForeignTrn[" ).append( _dbgIdentifier ).append( "]" ).toString() );
	}

	//
	//	Generate a string that represents this object's identity (debug print form).
	//

	String get_dpname () {
		return( new StringBuffer( "ForeignTrn - [" ).append( _dbgIdentifier ).append( "] " ).toString() );
	}

	//
	//	Called via ResourceImpl.commit to execute phase two of the 2-phase commit.
	//	It returns on success or throws an exception on failure.
	//

	public synchronized void res_commit ()
		throws RollbackException, HeuristicMixedException, HeuristicRollbackException,
		SecurityException, IllegalStateException, SystemException
	{

		// carg collects failures from the commit steps. The failure is rethrown only after
		// synchronizations, the one-phase resource and deactivation have run, so cleanup happens
		// even when the commit fails.
		CommitArg carg = new CommitArg();

		//
		//	Transaction state should be STATUS_PREPARED.
		//

		int stat = getStatus();
		if( stat != Status.STATUS_PREPARED) {
			// Any rolled-back state maps to RollbackException, which ResourceImpl.commit reports
			// as HeuristicRollback.
			if ( stat == Status.STATUS_MARKED_ROLLBACK
				|| stat == Status.STATUS_ROLLING_BACK
				|| stat == Status.STATUS_ROLLEDBACK )
			{
				if ( TransactionImpl._debug )
					dp( "commit()->RollbackException()" );
				throw new RollbackException();
			}
			else
			{
				if ( TransactionImpl._debug )
					dp( "commit()->IllegalStateException(" + StatusMap.toString(stat) + ")" );
				throw new IllegalStateException();
			}
		}

		//
		//	Do the two-phase commit.
		//

		commit_2PH_commitAll( carg );
		// The outcome is logged only after every resource has been committed.
		commit_2PH_logCommit( carg );

		//
		//	Notify all the synchronization objects of completion status.
		//

		notifyAfterCompletion();

		//
		//	Invoke the 1PH resource and then clear.
		//

		clearOnePhaseResource();

		_tm.clearTransactionXid(_importedXID);
		_tm.notifyForeignTransactionCompleted();
		_tm.deactivate( _resource );
		_resource	= null;

		//
		//	Now, if the commit failed, rethrow the exception.
		//

		rethrowCommitException(carg._ex);
	}

	//
	//	Phase one of the 2-phase commit, requested by the superior coordinator.
	//


	synchronized int res_prepare ()
		throws RollbackException, IllegalStateException, SystemException
	{

		CommitArg carg = new CommitArg();
		int stat = getStatus();
		//
		//	Transaction state should be STATUS_ACTIVE.
		//

		if( stat != Status.STATUS_ACTIVE ||
				_committing == true ) {
			// A prepare is refused while _committing is set, even if the status still reads
			// active.
			if ( stat == Status.STATUS_MARKED_ROLLBACK
				|| stat == Status.STATUS_ROLLING_BACK
				|| stat == Status.STATUS_ROLLEDBACK )
			{
				if ( TransactionImpl._debug )
					dp( "prepare()->RollbackException()" );
				throw new RollbackException();
			}
			else
			{
				if ( TransactionImpl._debug )
					dp( "prepare()->IllegalStateException(" + StatusMap.toString(stat) + ")" );
				throw new IllegalStateException();
			}
		}

		//
		//	Notify all the synchronization objects that the tranaction is about to complete.
		//
		
		notifyBeforeCompletion();		

		//
		//	Create prepare record.
		//

		commit_2PH_logCreate( carg );

		//
		//	Do phase-one of the two-phase commit.
		//

		commit_2PH_prepareAll( carg );

		//
		//	Log the outcome of the prepare.
		//		

		commit_2PH_logPrepare( carg );

		// Failures collected during prepare are thrown only after the prepare outcome has been
		// logged. IllegalStateException passes through as is; XAException and anything else are
		// wrapped in SystemException.
		if (carg._ex != null)
		{
			if( carg._ex instanceof IllegalStateException )
				throw( (IllegalStateException)carg._ex);
			else if( carg._ex instanceof XAException )
				throw TransactionImpl.genSystemException( (XAException)carg._ex );
			else
				throw TransactionImpl.genSystemException( carg._ex );
		}
		
		if ( TransactionImpl._debug )
			dp( "prepare()->" + TransactionImpl.xapreparestatus(carg._prepstat) );
		return( carg._prepstat );
	}


	//
	//	Rolls this transaction back at the request of the superior coordinator.
	//

	public synchronized void res_rollback ()
		throws IllegalStateException, SystemException
	{

		//
		//	Transaction state should be STATUS_ACTIVE, STATUS_MARKED_ROLLBACK or STATUS_PREPARED.
		//

		CommitArg carg	= null;
		int stat = getStatus();
		
		if( stat != Status.STATUS_MARKED_ROLLBACK &&
				stat != Status.STATUS_PREPARED &&
				stat != Status.STATUS_ACTIVE ) {
			if ( TransactionImpl._debug )
				dp( "rollback->IllegalStateException(" + StatusMap.toString(stat) + ")" );
			throw new IllegalStateException();
		}
		if ( _committing )
		{
			if ( TransactionImpl._debug )
				dp( "rollback->IllegalStateException(commiting)" );
			throw new IllegalStateException();
		}
		// The XID mapping is cleared before super.rollback(), so it is gone even if the rollback
		// throws.
		_tm.clearTransactionXid(_importedXID);		
		if( stat == Status.STATUS_PREPARED )
		{
			//	Phase two of the 2-phase commit, rolling back the prepared resources.
			carg = new CommitArg();
			carg._commit = false;
			commit_2PH_commitAll( carg );
			commit_2PH_logCommit( carg );
			notifyAfterCompletion();
			clearOnePhaseResource();
			releaseXid();
		}
		else
			super.rollback();

		_tm.notifyForeignTransactionCompleted();
		_tm.deactivate( _resource );
		_resource	= null;
	}
	
	//
	//	A foreign transaction can not be rolled back locally.
	//
	
	public synchronized void rollback() throws IllegalStateException, SystemException {
		throw TransactionImpl.genSystemException(ErrorMessages.ERR_REMOTE_ROLLBACK );
	}

	//
	//	OTID Comparison.
	//

	boolean sameGlobalID( otid_t xid )
	{
		// Compares against the imported ID, not the local _xid.
		return( _importedXID.equals( xid ) );
	}
}
