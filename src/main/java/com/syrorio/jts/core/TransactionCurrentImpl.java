/*
 * Implements the CORBA CosTransactions Current interface as a local object on top of
 * TransactionManagerImpl. It turns each call into the manager's JTA-style operation and maps the
 * JTA exceptions back to CosTransactions ones. It also carries transactions across remote calls:
 * the sending handlers write a PropagationContext into the outgoing stream, and the receiving
 * handlers read one back and check it against the current transaction in the manager's
 * TransContext. A single shared empty context, with formatID -1, stands for no transaction, and
 * received contexts with formatID -1 are treated as empty.
 */
package com.syrorio.jts.core;

import com.syrorio.jbroker.orb.LocalityConstrainedObject;
import com.syrorio.jbroker.orb.ORB;

import javax.transaction.HeuristicMixedException;
import javax.transaction.HeuristicRollbackException;
import javax.transaction.InvalidTransactionException;
import javax.transaction.NotSupportedException;
import javax.transaction.RollbackException;
import javax.transaction.SystemException;
import javax.transaction.UserTransaction;

import org.omg.CORBA.Any;
import org.omg.CORBA.CompletionStatus;
import org.omg.CORBA.INVALID_TRANSACTION;
import org.omg.CORBA.TRANSACTION_ROLLEDBACK;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CosTransactions.Control;
import org.omg.CosTransactions.ControlOperations;
import org.omg.CosTransactions.Current;
import org.omg.CosTransactions.HeuristicHazard;
import org.omg.CosTransactions.HeuristicMixed;
import org.omg.CosTransactions.InvalidControl;
import org.omg.CosTransactions.NoTransaction;
import org.omg.CosTransactions.PropagationContext;
import org.omg.CosTransactions.PropagationContextHelper;
import org.omg.CosTransactions.Status;
import org.omg.CosTransactions.SubtransactionsUnavailable;
import org.omg.CosTransactions.TransIdentity;
import org.omg.CosTransactions.TransactionFactory;
import org.omg.CosTransactions.Unavailable;
import org.omg.CosTransactions.otid_t;

//  ////////////////////////////////
//  // TransactionCurrentImpl
//  ////////////////////////////////
public class TransactionCurrentImpl extends LocalityConstrainedObject
       implements Current
{

//  Constants
//  /////////////////////////////////////////////////////////////////////////////
 private static final boolean _debug = JtsDebug.haveDebug('T');


//  Fields
//  /////////////////////////////////////////////////////////////////////////////
 private final ORB _orb;
 private final UserTransaction _userTx;
 private final TransactionManagerImpl _factory;


//  Constructor
//  /////////////////////////////////////////////////////////////////////////////
 private static PropagationContext _emptyContext = null;

   /**
    * The UserTransaction is built once here over the same ORB and manager, so getUserTransaction
    * always returns this one instance.
    */
   public TransactionCurrentImpl(ORB o, TransactionManagerImpl t)
   {
   _orb = o;
   _factory = t;

  // Create UserTransaction
   _userTx = new UserTransactionImpl(_orb, _factory);
   }

// begin
//  /////////////////////////////////////////////////////////////////////////////
   public void begin()
   throws SubtransactionsUnavailable
   {
   // Both NotSupportedException and SystemException from the manager are reported as
   // SubtransactionsUnavailable, the only exception begin declares.
   try { _factory.begin(); }
   catch(NotSupportedException e){throw(new SubtransactionsUnavailable());}
   catch(SystemException e){throw(new SubtransactionsUnavailable());}
   }


//  commit
//  /////////////////////////////////////////////////////////////////////////////
   public void commit(boolean report_heuristics)
   throws NoTransaction, HeuristicMixed, HeuristicHazard
   {
   // Maps JTA failures to CosTransactions exceptions. HeuristicMixedException becomes
   // HeuristicMixed and HeuristicRollbackException becomes HeuristicHazard. Rollback, security,
   // illegal-state and system failures all become NoTransaction.
   try { _factory.commit(); }
   catch(RollbackException e){throw(new NoTransaction());}
   catch(HeuristicMixedException e){throw(new HeuristicMixed());}
   catch(HeuristicRollbackException e){throw(new HeuristicHazard());}
   catch(SecurityException e){throw(new NoTransaction());}
   catch(IllegalStateException e){throw(new NoTransaction());}
   catch(SystemException e){throw(new NoTransaction());}
   }


//  dp
//  /////////////////////////////////////////////////////////////////////////////
   static private void dp(String s)
   { System.out.println("JTS_TransCurnt - "+s); }


//  getEmptyContext
//  /////////////////////////////////////////////////////////////////////////////
   PropagationContext getEmptyContext()
   {

   // Built on first use and cached in a static field, so every instance shares the context created
   // with the ORB of whichever instance's manager first reaches this point.
   if (_emptyContext == null)
      { 

      // Create an empty null context
      Any anyNull = _factory.getORB().create_any();
      // The implementation-specific data is an Any holding false, and the otid carries formatID
      // -1; receivers test for that formatID to recognise no transaction.
      anyNull.insert_boolean(false);
      _emptyContext =
      new PropagationContext( 0,
                              new TransIdentity(null, null,
                              new otid_t(-1, 0, new byte[0])),
                              new TransIdentity[0],
                              anyNull);
      }
   return(_emptyContext);
   }


   TransactionFactory getTransactionFactory()
   {
   // The cast requires the manager to implement TransactionFactory; otherwise it throws
   // ClassCastException.
   return((TransactionFactory) _factory);
   }

//  getUserTransaction
//  /////////////////////////////////////////////////////////////////////////////
   public UserTransaction getUserTransaction()
   {
   return(_userTx);
   }


//  get_control
//  /////////////////////////////////////////////////////////////////////////////
   public Control get_control()
   {
  
   Control current_control = null;

   // Get control for current transaction (if any)
   TransactionImpl trImpl = (TransactionImpl)_factory.getTransContext().getTransaction();
   // Returns null when there is no current transaction, and also when the transaction throws
   // SystemException while giving its control.
   if (trImpl != null)
   { try { current_control = trImpl.getLocalControl(); }
   catch(SystemException e)
     {
     }
   }

   return(current_control);

   }


//  get_status
//  /////////////////////////////////////////////////////////////////////////////
   public Status get_status()
   {

   // Starts as StatusNoTransaction, which is also the result when the manager throws
   // SystemException. Otherwise the manager's int status is translated through StatusMap, and an
   // unrecognised code becomes StatusUnknown.
   Status cos_status = Status.StatusNoTransaction;

  // Normal processing
   try { cos_status = StatusMap.XAStatus_to_CosStatus(_factory.getStatus()); }
   catch(SystemException e)
   { cos_status = Status.StatusNoTransaction; }
  // Return status
   return(cos_status);
   }


//  get_timeout
//  /////////////////////////////////////////////////////////////////////////////
   public int get_timeout()
   {

  // Get TransContext
   TransContext trcontext = _factory.getTransContext();
   // A missing TransContext reports a timeout of 0.
   if (trcontext != null)
      return(trcontext.getTimeout());
   return(0);
   }


//  get_transaction_name
//  /////////////////////////////////////////////////////////////////////////////
   public String get_transaction_name()
   {

   String trname = null;
   // get_control returns null outside a transaction, so the name is null then; it is also null
   // when the coordinator throws Unavailable.
   ControlOperations cntrl = get_control();
   if (cntrl != null)
     {
     // Get Coordinator
     try
        {
        org.omg.CosTransactions.Coordinator coord;
        coord = cntrl.get_coordinator();
        trname = coord.get_transaction_name();
        }
     // Ignore any exceptions
     catch(Unavailable e) { /*__Nada__*/ }
     }
   return(trname);
   }


// handle_receivedReply
//  /////////////////////////////////////////////////////////////////////////////
   public void handle_receivedReply(int rqid, InputStream in, Exception exce)
   {

   if (_debug)
      dp("ReceivedReply  [" + rqid + "] " +
      ((exce == null) ? "" : "EXC:<"+exce+">"));

  // Read propagation context
   PropagationContext nctx = PropagationContextHelper.read(in);

   TransactionImpl timpl =
   (TransactionImpl) _factory.getTransContext().getTransaction();

  // We have a current transaction and it is valid  
   if (timpl != null)
     {
     // When the reply carries the caller's own transaction and the call ended in a CORBA system
     // exception, the transaction is marked rollback-only and TRANSACTION_ROLLEDBACK is raised
     // with minor code 4, but only while the transaction is still active. A non-system exception,
     // or an inactive transaction, lets the reply through without change.
     if (timpl.sameGlobalID(nctx.current.otid))
        {
        if (exce instanceof org.omg.CORBA.SystemException)
           if (timpl.isActive())
             {
              // Roll back the current transaction
              try { rollback_only(); } catch(Exception e) {}
              if (_debug) dp("ReceivedReply  [" + rqid + "] - " +
                 timpl.get_dbgname()+" ROLLEDBACK");
              throw(new TRANSACTION_ROLLEDBACK(ErrorMessages.getResString(1016),
                                               4, 
                                               CompletionStatus.COMPLETED_NO));
             }
        }
     // Transaction mismatch
     else
        {
        if (_debug) dp("ReceivedReply   [" + rqid + "] - WrongTrans"+
                       "[loc:" + timpl + "<->imp:null] <---");
        // A reply for a different transaction raises INVALID_TRANSACTION with minor code 3, and
        // the call is reported as maybe completed.
        throw(new INVALID_TRANSACTION(ErrorMessages.getResString(1013), 3,
                                      CompletionStatus.COMPLETED_MAYBE));
        }
     }

  // We don't have a valid current transaction
  // incoming tran context has a tran id
   else
     {
     // With no current transaction, only an empty reply context (formatID -1) is accepted; any
     // other raises minor code 5.
     if (nctx.current.otid.formatID != -1)
        {
        if (_debug) dp("ReceivedReply   [" + rqid + "] - WrongTrans"+
                       "[loc:null<->imp:xxx] <---");
        throw(new INVALID_TRANSACTION(ErrorMessages.getResString(1012), 5,
                                      CompletionStatus.COMPLETED_MAYBE));
        }
     }

  if (_debug) dp("ReceivedReply  [" + rqid + "] - " +
     ((timpl == null) ? "NULL" : timpl.get_dbgname())+" <---"); 

  }


// handle_receivedRequest
//  /////////////////////////////////////////////////////////////////////////////
   public void handle_receivedRequest(int rqid, InputStream in)
   {

   if (_debug) dp("ReceivedRequest["+rqid+"]");

  // Read transaction propagation context from incoming request
   PropagationContext nctx = PropagationContextHelper.read(in);

  // Check NULL transaction propagation context
   if (nctx.current.otid.formatID == -1)
      {
      // Empty context: nothing is adopted and the manager is not called.
      if (_debug) dp("ReceivedRequest[" + rqid + "] - NULL <---");
      }

  // Incoming non-NULL PropagationContext
   else
      {

      if (_debug) dp("ReceivedRequest[" + rqid + "] - " +
      nctx.current.otid.formatID + " <----");

      // A non-empty context is handed to the manager to adopt. If the manager throws
      // NotSupportedException, the request is refused with INVALID_TRANSACTION, minor code 5 and
      // COMPLETED_NO.
      try
         { _factory.adoptPropagated(nctx);
         } catch(NotSupportedException e)
         {
         // The propagated transaction could not be adopted
         throw(new INVALID_TRANSACTION( ErrorMessages.getResString(1013), 5,
                                        CompletionStatus.COMPLETED_NO));
         }
      }
   }


// handle_sendingReply
//  /////////////////////////////////////////////////////////////////////////////
   public void handle_sendingReply(int rqid, OutputStream out)
   {

   if (_debug) dp("SendingReply   [" + rqid + "]");
   TransContext trctx = _factory.getTransContext();
   // Compares the id imported into the TransContext with the transaction currently in scope.
   GlobalTransactionID gotid = trctx.getImportedTID();
   TransactionImpl timpl = (TransactionImpl) trctx.getTransaction();
   // Defaults to the empty context; only the matching case at the end of the chain below replaces
   // it.
   PropagationContext pcont = getEmptyContext();


   // An error found below is held until after the context is written, so the reply stream carries
   // a context even when INVALID_TRANSACTION is raised.
   INVALID_TRANSACTION invtrEx = null;

   // The checks run in order and the first match wins. A current transaction with no import gives
   // minor code 6, an import with no current transaction gives 7, a current transaction in the
   // no-transaction state gives 8, and a different global id gives 9.
   if (gotid == null && timpl == null)
      {
      if (_debug) dp("SendingReply   [" + rqid + "] - NULL<->NULL --->");
      }

   // We didn't import a transaction
   else if (gotid == null)
      {
      if (_debug) dp("SendingReply   [" + rqid + "] - INVALID_TRAN imp:NULL"+
                     "<->" + timpl.get_dbgname() + " --->");
      invtrEx = new INVALID_TRANSACTION( ErrorMessages.getResString(1013), 6,
                                         CompletionStatus.COMPLETED_YES);
      }

   // A trans. has been imported but there's no current tran.
   else if (timpl == null)
      {
      if (_debug) dp("SendingReply   [" + rqid + "] - INVALID_TRANS "+
                     "imp:XXX<->NULL --->");
      invtrEx = new INVALID_TRANSACTION( ErrorMessages.getResString(1014), 7,
                                         CompletionStatus.COMPLETED_YES);
      }

   // The transaction current in scope is also inactive
   else if (timpl.isNoTransaction())
      {
      if (_debug) dp("SendingReply   [" + rqid + "] - INVALID_TRANS "+
                     "(inactiveLocal)imp:XXX<->" + timpl.get_dbgname() + " --->");
      invtrEx = new INVALID_TRANSACTION( ErrorMessages.getResString(1015), 8,
                                         CompletionStatus.COMPLETED_YES);
      }
   // A different current trasaction is on scope
   else if (timpl.sameGlobalID(gotid.getOTID()) == false)
      {
      if (_debug) dp("SendingReply   [" + rqid + "] - INVALID_TRANS "+
                     "(ID mismatch)imp:XXX<->" + timpl.get_dbgname() + " --->");
      invtrEx = new INVALID_TRANSACTION( ErrorMessages.getResString(1013), 9,
                                         CompletionStatus.COMPLETED_YES);
      }
   else
      {
      if (_debug) dp("SendingReply   [" + rqid + "] - Ok --->");
      // Only a matching import and current transaction echo the imported otid back, and this
      // context reuses the empty context's implementation-specific data.
      pcont = new PropagationContext( 0,
                                      new TransIdentity(null, null,
                                      gotid.getOTID()), new TransIdentity[0],
                                      getEmptyContext().implementation_specific_data);
      }

  // Write propagation context to outgoing reply
   PropagationContextHelper.write(out, pcont);

   if (invtrEx != null)
     throw(invtrEx);

   }


// handle_sendingRequest
//  /////////////////////////////////////////////////////////////////////////////
   public void handle_sendingRequest(int rqid, OutputStream out)
   {

   if (_debug) dp("SendingRequest [" + rqid + "]");

  // Get empty context
   getEmptyContext();

  // Get current transaction
   TransactionImpl timpl =
   (TransactionImpl) _factory.getTransContext().getTransaction();

   // The getEmptyContext call above discards its result; it only makes sure the cached empty
   // context exists before any branch writes it.
   PropagationContext pcont = null;

  // Broadcast the current context
   if (timpl != null)
      {
      try
         {
         // If get_txcontext throws Unavailable, nothing has been written yet, so the catch below
         // can still write a context or raise.
         pcont = timpl.get_txcontext();
         PropagationContextHelper.write(out, pcont);
         if (_debug) dp("SendingRequest [" + rqid + "] - " +
                             timpl.get_dbgname() + " --->");
         }
     // Unavailable exception thrown by get_txcontext
      catch(Unavailable e)
         {
         // When get_txcontext fails, the active case writes the null context; only the non-active
         // case raises.
         if (timpl.isActive())
            {
            PropagationContextHelper.write(out, getEmptyContext());
            if (_debug) dp("SendingRequest [" + rqid + "] - NULL(inactive) --->");
            }
         else
            {
            if (_debug) dp("SendingRequest [" + rqid + "] - " + e);
            // The context of an inactive transaction can't be propagated
            throw(new INVALID_TRANSACTION( e.toString(), 2,
                  CompletionStatus.COMPLETED_NO));
            }
         }
      }

  // Broadcast null transaction context
   else
      {
      // Outside a transaction, each request carries the empty context with formatID -1, which
      // handle_receivedRequest treats as no transaction.
      PropagationContextHelper.write(out, getEmptyContext());
      if (_debug) dp("SendingRequest [" + rqid + "] - NULL --->");
      }

  }


// resume
//  /////////////////////////////////////////////////////////////////////////////
   public void resume(Control which)
   throws InvalidControl
   {

   // reference_to_servant resolves the Control to its local servant, and the cast requires that
   // servant to be a ControlImpl. Any failure, whether here, at the cast or in the manager's
   // resume, is caught and reported as InvalidControl.
   try
      {

     // Narrow to ControlImpl
      ControlImpl control_impl = (ControlImpl)
      _factory.getPOA().reference_to_servant(which);

     // Resume the current transaction
      TransactionImpl timpl = control_impl.getTransaction();
      _factory.resume(timpl);
      }
   catch(InvalidTransactionException e)
      { 
      if (_debug) dp("resume " + e);
      throw(new InvalidControl());
      }
   catch(IllegalStateException e)
      { 
      if (_debug) dp("resume " + e);
      throw(new InvalidControl());
      }
   catch(SystemException e)
      { 
      if (_debug) dp("resume " + e);
      throw(new InvalidControl());
      }
   catch(Throwable t)
      { 
      if (_debug) dp("resume " + t);
      if (_debug) t.printStackTrace();
      throw(new InvalidControl());
      }
   }


//  rollback
//  /////////////////////////////////////////////////////////////////////////////
   public void rollback()
   throws NoTransaction
   {
   // SecurityException, IllegalStateException and SystemException from the manager all become
   // NoTransaction.
   try { _factory.rollback(); }
   catch(SecurityException e){throw(new NoTransaction());}
   catch(IllegalStateException e){throw(new NoTransaction());}
   catch(SystemException e){throw(new NoTransaction());}
   }


//  rollback_only
//  /////////////////////////////////////////////////////////////////////////////
   public void rollback_only()
   throws NoTransaction
   {
   // handle_receivedReply also calls this method. The manager's IllegalStateException and
   // SystemException both become NoTransaction.
   try { _factory.setRollbackOnly(); }
   catch(IllegalStateException e){throw(new NoTransaction());}
   catch(SystemException e){throw(new NoTransaction());}
   }


//  set_timeout
//  /////////////////////////////////////////////////////////////////////////////
   public void set_timeout(int seconds)
   {
   // A SystemException from the manager is dropped, so the caller gets no sign of a rejected
   // timeout.
   try { _factory.setTransactionTimeout(seconds); }
   catch(SystemException e) { /*__Nada__*/ }
   }


//  suspend
//  /////////////////////////////////////////////////////////////////////////////
   public Control suspend()
   {

   // Stays null unless both the suspend and the control lookup succeed.
   Control suspended_control = null;
   try
    {
    // Suspend current transaction
    TransactionImpl timpl = (TransactionImpl) _factory.suspend();

    // Get its control
    suspended_control = timpl.getLocalControl();
    }
   // Any failure to suspend is ignored and null is returned.
   catch(Exception e) { /*__Nada__*/ }

   return(suspended_control);
   }

}
