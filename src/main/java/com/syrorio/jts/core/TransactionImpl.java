/*
 * Provides the shared core of a transaction that acts both as a JTA Transaction and as a CORBA
 * CosTransactions coordinator; subclasses supply commit, rollback, enlist and delist. State lives
 * in a TransStatus object, and checks on it decide when synchronizations may be registered, when
 * rollback may be marked and whether a timeout rolls back. The global id is created lazily on
 * first need. From it the coordinator, terminator and control servants are activated on demand
 * under one lock, and deactivateControl tears them down together. Remote resources and
 * synchronizations are wrapped and routed into the JTA methods, with their failures mapped to
 * CORBA exceptions, and failure hooks report each commit stage to the manager's optional _failure
 * controller.
 */
package com.syrorio.jts.core;

import com.syrorio.jts.JBCoordinatorHelper;
import com.syrorio.jts.JBCoordinatorOperations;
import com.syrorio.jts.JBCoordinatorPOATie;
import com.syrorio.jts.api.OnePhaseResource;
import com.syrorio.jts.util.LinkList;
import com.syrorio.jts.util.PairList;
import com.syrorio.jts.util.TimerEventHandler;

import javax.transaction.HeuristicMixedException;
import javax.transaction.HeuristicRollbackException;
import javax.transaction.RollbackException;
import javax.transaction.Synchronization;
import javax.transaction.SystemException;
import javax.transaction.xa.XAException;
import javax.transaction.xa.XAResource;
import javax.transaction.xa.Xid;

import org.omg.CORBA.Any;
import org.omg.CosTransactions.Control;
import org.omg.CosTransactions.ControlHelper;
import org.omg.CosTransactions.Coordinator;
import org.omg.CosTransactions.CoordinatorOperations;
import org.omg.CosTransactions.HeuristicHazard;
import org.omg.CosTransactions.HeuristicMixed;
import org.omg.CosTransactions.Inactive;
import org.omg.CosTransactions.NotSubtransaction;
import org.omg.CosTransactions.PropagationContext;
import org.omg.CosTransactions.SubtransactionAwareResource;
import org.omg.CosTransactions.Terminator;
import org.omg.CosTransactions.TerminatorHelper;
import org.omg.CosTransactions.TerminatorPOA;
import org.omg.CosTransactions.TransIdentity;
import org.omg.CosTransactions.Unavailable;
import org.omg.CosTransactions.otid_t;

/**
 * Base class for OTS Transaction Implementations
**/
abstract class TransactionImpl
        implements
		    javax.transaction.Transaction,
		    TimerEventHandler,
		    JBCoordinatorOperations {

    /**
     * Each flag is read once, when the class loads, from its own JtsDebug letter: 'a' tracks
     * allocation and freeing of instances, 'X' traces calls through dp, and 'W' enables warnings.
     */
    public static boolean _dbgalloc =
            JtsDebug.haveDebug('a'),
            _debug = JtsDebug.haveDebug('X'),
            _warning = JtsDebug.haveDebug('W');

    public final static int
            CASE0 = 0,
            CASE1 = 1,
            CASE2 = 2,
            CASE3 = 3;
    /**
     * Created with new rather than Boolean.valueOf, so this monitor is a distinct object and not
     * the shared Boolean.FALSE instance. getControlImpl, getLocalControl and deactivateControl all
     * synchronize on it to build or tear down the control objects.
     */
    protected final Boolean _lockControl = new Boolean(false);

    protected final TransactionManagerImpl _tm;

    /**
     * Holds one of the CASE constants; toString prints it as "Case<n>" while no xid has been
     * created yet.
     */
    protected int _state = CASE0;
    protected boolean _isForeign;

    /**
     * Stays null until ensureXid or getGTID first needs it, so a transaction that never asks for
     * its id never allocates one.
     */
    protected GlobalTransactionID _xid;

    /**
     * The same TransStatus instance is handed to the manager by registerActiveResource, so status
     * changes made here are visible through that registration.
     */
    protected final TransStatus _status;
    /**
     * When true, registerSynchronization refuses new synchronizations and handleTimerEvent skips
     * its timeout rollback, even while the status is still active.
     */
    protected boolean _committing;
    protected OnePhaseResource _1PHresource;
    protected int _1PHresourceState;
    protected PairList _resources;
    protected LinkList _syncs;

    protected int _dbgIdentifier;
    /**
     * Deadline in milliseconds on the System.currentTimeMillis clock, as getTimeRemain subtracts
     * the current time from it.
     */
    protected long _transactionTime;
    protected Control _control;
    protected ControlImpl _controlImpl;
    protected boolean _contorlImplActive;
    protected PropagationContext _propagationContext;
    /**
     * Cached result of get_name, built from the GTID string on first request.
     */
    protected String _coordinatorName;

    private static int _dbgIdCounter = 1;

    /**
     * Shared by every instance and created lazily by getJBKRsignature from the first caller's ORB.
     */
    private static Any _JBKRsignature = null;

    /**
     * The status starts as STATUS_UNKNOWN and no xid or control objects exist yet. Each instance
     * takes the next value of the static counter as its debug identifier, so the first instance
     * gets 1 and the second gets 2.
     */
    protected TransactionImpl(final TransactionManagerImpl tm) {
        super();
        _tm = tm;

        // The Control objects are initialised on request !
        _control = null;
        _controlImpl = null;
        _contorlImplActive = false;

        _dbgIdentifier = _dbgIdCounter++;
        _isForeign = false;
        _coordinatorName = null;

        _status = new TransStatus(javax.transaction.Status.STATUS_UNKNOWN);
        _committing = false;

        // Under allocation debugging, the debug name is recorded in the admin's active list here
        // and removed again in finalize.
        if (_dbgalloc) {
            ((TransactionManagerAdmin)_tm.getManageable())._activeTX.add(
                get_dbgname()
            );
            dp("ALLOC");
        }
    }

    /**
     * Each FAIL_ hook below passes its own fixed code and its arguments to the manager's failure
     * controller, and does nothing when no controller is set.
     */
    void FAIL_COMMIT_1PH_COMMIT_AFTER(Xid xid, XAResource resource) {
        if (_tm._failure == null)
            return;
        _tm._failure.control(3, xid, resource);
    }

    void FAIL_COMMIT_1PH_COMMIT_BEFORE(Xid xid, XAResource resource) {
        if (_tm._failure == null)
            return;
        _tm._failure.control(2, xid, resource);
    }

    void FAIL_COMMIT_2PH_COMMIT_AFTER(Xid xid, XAResource resource) {
        if (_tm._failure == null)
            return;
        _tm._failure.control(9,xid,resource);
    }

    void FAIL_COMMIT_2PH_COMMIT_BEFORE(Xid xid, XAResource resource) {
        if (_tm._failure == null)
            return;
        _tm._failure.control(8,xid,resource);
    }

    void FAIL_COMMIT_2PH_LOG_PREPARED(Xid xid, Object resources) {
        if (_tm._failure == null)
            return;
        _tm._failure.control(7, xid, resources);
    }

    void FAIL_COMMIT_2PH_LOG_DONE(Xid xid, Object resources) {
        if (_tm._failure == null)
            return;
        _tm._failure.control(11, xid, resources);
    }

    void FAIL_COMMIT_2PH_PREPARE_AFTER(XAResource resource, int rc) {
        if (_tm._failure == null)
            return;
        _tm._failure.control(6, resource, new Integer(rc));
    }

    void FAIL_COMMIT_2PH_PREPARE_BEFORE(Xid resource, XAResource rc) {
        if (_tm._failure == null)
            return;
        _tm._failure.control(5, resource, rc);
    }

    void FAIL_COMMIT_2PH_PREPARE_START(Xid xid, int count) {
        if (_tm._failure == null)
            return;
        _tm._failure.control(4, xid, new Integer(count));
    }

    void FAIL_COMMIT_2PH_ROLLBACK(Xid resource, XAResource rc) {
        if (_tm._failure == null)
            return;
        _tm._failure.control(10, resource, rc);
    }

    void FAIL_COMMIT_AFTER_COMPLETION(Xid xid, int count) {
        if (_tm._failure == null)
            return;
        _tm._failure.control(12, xid, new Integer(count));
    }

    void FAIL_COMMIT_BEFORE_COMPLETION(Xid xid, Object resources) {
        if (_tm._failure == null)
            return;
        _tm._failure.control(1, _xid, null);
    }

    /**
     * Keeps only the first exception reported. With head null and newex E1 it returns E1; a later
     * call with head E1 and newex E2 still returns E1, so callers can chain calls over many
     * resources.
     */
    protected Exception addException(Exception head, Exception newex) {
        if (head == null && newex != null) {
            return newex;
        }
        return head;
    }

    protected void clearOnePhaseResource() {
        _1PHresource = null;
        _1PHresourceState = 0;
    }

    public abstract void commit()
            throws RollbackException,
                   HeuristicMixedException,
                   HeuristicRollbackException,
                   SecurityException,
                   IllegalStateException,
                   SystemException;

    /**
     * Synchronized on this instance, and it re-checks for null, so two callers racing through
     * ensureXid still produce a single GlobalTransactionID.
     */
    private synchronized void createXid() {
        if (_xid == null) {
            _xid = GlobalTransactionID.newLocalXID(_tm);
        }
    }

    /**
     * Subtransactions are not supported, so this always throws and never returns a Control.
     */
    public org.omg.CosTransactions.Control create_subtransaction()
            throws org.omg.CosTransactions.SubtransactionsUnavailable,
                   org.omg.CosTransactions.Inactive {
        if (_debug) dp("create_subtransaction() -> SubtransactionsUnavailable");
        throw new org.omg.CosTransactions.SubtransactionsUnavailable();
    }

    /**
     * Undoes what getControlImpl and getLocalControl set up: the manager's xid mapping, the
     * activated servants and the cached propagation context. Each deactivation failure is only
     * printed, so a failure on the coordinator still lets the control object be deactivated and
     * the field be cleared.
     */
    protected void deactivateControl() {
        synchronized(_lockControl) {
            if (_controlImpl != null) {
                _tm.clearTransactionXid(_xid);
                _controlImpl = null;
            }
            if (_control != null) {
                try {
                    // A foreign transaction never activated a terminator here, so only its
                    // coordinator and the control object are deactivated for it.
                    if (! this.isForeign()) {
                        _tm.deactivate(_control.get_terminator());
                    }
                    _tm.deactivate(_control.get_coordinator());
                } catch (Exception e) {
                    if (_debug) e.printStackTrace();
                }
                try {
                    _tm.deactivate(_control);
                } catch (Exception e) {
                    if (_debug) e.printStackTrace();
                }
                _control = null;
            }
            _propagationContext = null;
        }
    }

    public abstract boolean delistResource(XAResource resource, int flag)
            throws IllegalStateException,
		    SystemException;

    protected void dp(String msg) {
        System.out.println("JTS_" + get_dpname() + msg);
    }

    /**
     * Prints the message and then a stack trace. For the one XAException subclass whose name is
     * checked, it looks up getLinkedException by reflection and prints the linked exception
     * instead; if that returns null, or any reflective step fails, the original exception is
     * printed.
     */
    protected void dpXAExc(XAException e, String msg) {

        Throwable exception = e;

        dp(msg);
        try{
            // check if exception supports the method getLinkedException()
            Class xae = e.getClass();

            if (xae.getName().equals("com.syrorio.jms.api.JMQXAException")) {
                java.lang.reflect.Method method = xae.getMethod("getLinkedException", null);

                if(method != null)
                        {
                    exception = (Exception)method.invoke(e, null);
                }
                if(exception==null)
                    exception = e;
            }
        }catch(Throwable ignored){}

        System.out.println("----------[ Exception StackTrace ]----------");
        exception.printStackTrace();
        System.out.println("--------------------------------------------");
    }

    protected void dw(String msg) {
        System.out.println("\nWARNING: JTS_"+get_dpname()+msg+"\n");
    }

    public abstract boolean enlistResource(XAResource resource)
            throws RollbackException,
                   IllegalStateException,
		    SystemException;

    /**
     * The null check outside createXid's lock avoids entering the monitor once the xid exists.
     */
    protected void ensureXid() {
        if (_xid == null)
            createXid();
    }

    /**
     * Runs only when the garbage collector finalizes the object, so under allocation debugging the
     * active list shows instances that have not yet been collected.
     */
    public void finalize() {
        if (_dbgalloc) {
            ((TransactionManagerAdmin)_tm.getManageable())._activeTX.remove(
		get_dbgname()
            );
            dp("FREED");
        }
    }

    static SystemException genSystemException(int errorCode) {
        return TransactionManagerImpl.genSystemException(errorCode);
    }

    static SystemException genSystemException(int errorCode, Throwable e) {
        return TransactionManagerImpl.genSystemException(errorCode, e);
    }

    static SystemException genSystemException(Throwable e) {
        return TransactionManagerImpl.genSystemException(e);
    }

    /**
     * Creates the coordinator view on first use. The xid is made, registered with the manager, and
     * a coordinator tie of this object is activated under the "Coor/" prefix keyed by that xid.
     * The ControlImpl built here has no terminator, so holders of it can see the coordinator but
     * cannot end the transaction.
     */
    ControlImpl getControlImpl() throws SystemException {
        synchronized(_lockControl) {
            if (_controlImpl == null) {
                ensureXid();
                _tm.setTransactionXid(this, _xid);
                // no Terminator is activated for this control
                Terminator term = null;
                Coordinator coord = JBCoordinatorHelper.narrow(_tm.activate(
                    new JBCoordinatorPOATie(this),
                    "Coor/",
                    _xid
                ));
                _controlImpl = new ControlImpl(this, term, coord);
            }
        }
        return _controlImpl;
    }

    GlobalTransactionID getGTID() {
        ensureXid();
        return _xid;
    }

    /**
     * the native CORBA transactional JBroker signature any.
     */
    protected org.omg.CORBA.Any getJBKRsignature() {
        if (_JBKRsignature == null) {
            _JBKRsignature = _tm.getORB().create_any();
            _JBKRsignature.insert_long(0x4A42524B); // magic = "JBRK"
        }
        return _JBKRsignature;
    }

    /**
     * Unlike getControlImpl, this result is itself activated as a CORBA object under "Ctrl/". A
     * foreign transaction gets a fresh coordinator tie and no terminator. A local one gets a
     * terminator under "Term/" and reuses the coordinator from getControlImpl; since the lock is
     * reentrant, calling it inside this block is allowed.
     */
    Control getLocalControl() throws SystemException {
        /*
         * this control is passed to an 'external' receipient,
         * therefore, it can be the subject of a deactivate()
         */
        synchronized(_lockControl) {
            if (_control == null) {
                Terminator term = null;
                Coordinator coord = null;
                if (_isForeign) {
                    coord = JBCoordinatorHelper.narrow(_tm.activate(
                        new JBCoordinatorPOATie(this),
                        "Coor/",
                        _xid
                    ));
                } else {
                    ensureXid();
                    term = TerminatorHelper.narrow(
                        _tm.activate(
                            new TransactionImpl.TerminatorImpl(this, this),
                            "Term/",
                            _xid
                        ));
                    coord = getControlImpl()._coordinator;
                }
                ControlImpl control = new ControlImpl(this, term, coord);
                _control = ControlHelper.narrow
                    (_tm.activate(control, "Ctrl/", _xid));
            }
        }
        return _control;
    }

    otid_t getOTID() {
        return getGTID().getOTID();
    }

    /**
     * Reads the shared TransStatus; the CORBA views below convert this JTA status code through
     * StatusMap.
     */
    public int getStatus() throws SystemException {
        return _status.getStatus();
    }

    TransactionManagerImpl getTM() {
        return _tm;
    }

    /**
     * Rounds the remaining time up to whole seconds by adding one after truncating division: 2500
     * ms left gives 2+1=3, 0 ms gives 1, -500 ms gives 0+1=1, and -1500 ms gives -1+1=0.
     */
    int getTimeRemain() {
        return (int)((_transactionTime - System.currentTimeMillis())/1000L)+1;
    }

    Xid getXID() {
        return getGTID();
    }

    abstract String get_dbgname();

    abstract String get_dpname();

    /**
     * The name is cached after the first call, so it stays the same for the life of this object.
     */
    String get_name() {
        if (_coordinatorName == null) {
            _coordinatorName = getGTID().toString();
        }
        return _coordinatorName;
    }

    /**
     * There are no subtransactions here, so the parent and top-level status are the same as this
     * transaction's own status.
     */
    public org.omg.CosTransactions.Status get_parent_status() {
        return get_status();
    }

    /**
     * A SystemException from getStatus is reported as StatusNoTransaction instead of being thrown
     * to the CORBA caller.
     */
    public org.omg.CosTransactions.Status get_status() {
        try {
            org.omg.CosTransactions.Status status =
                StatusMap.XAStatus_to_CosStatus(getStatus());
            if (_debug) dp("get_status() -> "+StatusMap.toString(status));
            return status;
        } catch (SystemException e) {
            if (_debug) dp("get_status() -> "+e);
            return org.omg.CosTransactions.Status.StatusNoTransaction;
        }
    }

    public org.omg.CosTransactions.Status get_top_level_status() {
        return get_status();
    }

    public String get_transaction_name() {
        return get_name();
    }

    /**
     * The context is built only while the transaction is active or marked for rollback, with
     * timeout 0, an empty parent list and the shared signature Any. Once cached it is returned
     * even after the transaction ends, until deactivateControl clears it. Any failure on the way,
     * or an inactive transaction with nothing cached, ends in Unavailable.
     */
    public org.omg.CosTransactions.PropagationContext get_txcontext()
            throws org.omg.CosTransactions.Unavailable {
        try {
            if (_propagationContext == null && isActive()) {
                ControlImpl ci = getControlImpl();
                _propagationContext =
                    new org.omg.CosTransactions.PropagationContext(
                        0,      //timeout
                        new org.omg.CosTransactions.TransIdentity(
                            ci.get_coordinator(),
                            null,
                            getOTID()
                        ),
                        new TransIdentity[0],
                        getJBKRsignature()
                    );
            }
            if (_propagationContext != null) {
                if (_debug) dp("get_txcontext() -> Ok");
                return _propagationContext;
            }
        } catch (Exception e) {
            if (_debug) dp("get_txcontext() -> " + e);
        }
        if (_debug) dp("get_txcontext() -> Unavailable");
        throw new org.omg.CosTransactions.Unavailable();
    }

    /**
     * Synchronized on this instance, like setRollbackOnly and registerSynchronization. A timeout
     * rolls back only an active or rollback-marked transaction that is not committing. The manager
     * is told of the timeout first, and any failure in the rollback is discarded.
     */
    public synchronized void handleTimerEvent(Object arg) {
        if (_debug) dp("<<<<< TIME-OUT >>>>>");
        try {
            int status = getStatus();
            if (!_committing && (status == javax.transaction.Status.STATUS_ACTIVE || status == javax.transaction.Status.STATUS_MARKED_ROLLBACK)) {
                _tm.notifyTransactionTimedout(this);
                rollback();
            }
        } catch (Throwable t) {
        }
    }

    /**
     * a high performance hashcode()
    **/
    public int hash_top_level_tran() {
        // Every transaction here is top level, so the top-level hash is the transaction's own
        // hash.
        return hash_transaction();
    }
    // NOTE: XXX: the rule is that hashcode() returns the same
    //		  value for objects that are equal.
    //
    //		  thus, this method always returns the sane value !!!

    /**
     * a high performance hashcode()
    **/
    public int hash_transaction() {
        // Derived only from the GTID, so two objects with equal global ids give equal hashes;
        // calling it creates the xid if it does not exist yet.
        int hv = getGTID().hashCode();
        if (_debug) dp("hash_transaction() -> "+hv);
        return hv;
    }

    /**
     * A status that cannot be read counts as STATUS_UNKNOWN, so in that case isActive is false
     * while isCompleted and isNoTransaction are both true.
     */
    boolean isActive() {
        int status;
        try {
            status = getStatus();
        } catch (SystemException e) {
            status = javax.transaction.Status.STATUS_UNKNOWN;
        }
        return (status == javax.transaction.Status.STATUS_ACTIVE || status == javax.transaction.Status.STATUS_MARKED_ROLLBACK);
    }

    boolean isCompleted() {
        int status;
        try {
            status = getStatus();
        } catch (SystemException e) {
            status = javax.transaction.Status.STATUS_UNKNOWN;
        }
        return (status == javax.transaction.Status.STATUS_UNKNOWN || status == javax.transaction.Status.STATUS_COMMITTED || status == javax.transaction.Status.STATUS_ROLLEDBACK || status == javax.transaction.Status.STATUS_NO_TRANSACTION);
    }

    boolean isForeign() {
        return _isForeign;
    }

    boolean isNoTransaction() {
        int status;
        try {
            status = getStatus();
        } catch (SystemException e) {
            status = javax.transaction.Status.STATUS_UNKNOWN;
        }
        return status == javax.transaction.Status.STATUS_UNKNOWN || status == javax.transaction.Status.STATUS_NO_TRANSACTION;
    }

    // NOTE: a Transaction represents both a "Transaction" and a "SubTransaction"
    public boolean is_ancestor_transaction(Coordinator parent) {
        // Without subtransactions, the only ancestor a transaction can have in this model is
        // itself.
        return is_same_transaction(parent);
    }

    /**
     * Asks the child whether this transaction's own coordinator, taken from get_txcontext, is its
     * ancestor. Any failure, such as Unavailable for an inactive transaction or a null child,
     * leaves the result false.
     */
    public boolean is_descendant_transaction(Coordinator child) {
        boolean descendant = false;
        try {
            // every transaction knows it's parent
            descendant = child.is_ancestor_transaction(
                get_txcontext()
                    .current
                    .coord
            );
        } catch (Exception e) {
            // NOTE: in case parent called with Null
        }
        if (_debug) dp("is_descendant_transaction() -> "+descendant);
        return descendant;
    }

    public boolean is_related_transaction(Coordinator coordinator) {
        // TODO: implement this method
        boolean related = false;
        if (_debug) dp("is_related_transaction() -> "+related);
        return related;
    }

    /**
     * the easiest way, is to compare the global OTID_t
    **/
    public boolean is_same_transaction(Coordinator coordinator) {
        boolean same = false;
        if (coordinator == null || _control == null) {
            same = false;
        } else
            try {
                CoordinatorOperations coord = _control.get_coordinator();
                if (
                    coord == coordinator ||
                    coord.get_transaction_name().equals(
                        coordinator.get_transaction_name()
                    )
                ) {
                    same = true;
                } else {
                    PropagationContext remoteContext = coordinator.get_txcontext();
                    if (remoteContext != null && remoteContext
                    .current != null && remoteContext.current.otid != null)
                        same = sameGlobalID(
                            remoteContext.current.otid
                        );
                }
            } catch (Unavailable e) {
                if (_debug) dp("is_same_transaction() -> "+e);
            }
        if (_debug) dp("is_same_transaction() -> "+same);
        return same;
    }

    public boolean is_top_level_transaction() {
        boolean toplevel = true;
        if (_debug) dp("is_top_level_transaction() -> "+toplevel);
        return toplevel;
    }

    // For this Transaction only
    protected void notifyAfterCompletion() {
        // The walk starts at _syncs.next(), so the list object itself is never treated as an
        // entry. Each synchronization gets the status current at its turn, and a failing one is
        // printed and skipped so the rest still run.
        if (_syncs == null)
            return;
        LinkList list = _syncs.next();
        while (list != null) {
            Synchronization s = (Synchronization) list.value();
            try {
                if (_debug) dp("notifyAfter("+s+")");
                s.afterCompletion(getStatus());
            } catch (Throwable e) {
                System.err.println(
                    "WARNING: Exception ocured during "
                    + "jBrokerJTS"
                    + " - afterCompletion() callback"
                );
                e.printStackTrace();
            }
            // go to next in list
            list = list.next();
        }
    }

    // For this Transaction only
    protected void notifyBeforeCompletion() {
        // Like notifyAfterCompletion, a throwing callback is only printed and does not stop the
        // remaining callbacks or abort completion.
        if (_syncs == null)
            return;
        LinkList list = _syncs.next();

        while (list != null) {
            Synchronization s = (Synchronization) list.value();
            try {
                if (_debug) dp("notifyBefore("+s+")");
                s.beforeCompletion();
            } catch (Throwable e) {
                System.err.println(
                    "WARNING: Exception ocured during "
                    + "jBrokerJTS"
                    + " - beforeCompletion() callback"
                );
                e.printStackTrace();
            }
            // go to next in list
            list = list.next();
        }
    }

    /**
     * Registration is accepted only while ACTIVE and not committing. MARKED_ROLLBACK gives
     * RollbackException, and every other status gives IllegalStateException, including ACTIVE
     * while _committing is set. The list is created on the first accepted registration.
     */
    public synchronized void registerSynchronization(Synchronization sync)
            throws javax.transaction.RollbackException,
                   IllegalStateException,
                   javax.transaction.SystemException {
        int status = getStatus();
        if (status == javax.transaction.Status.STATUS_ACTIVE && !_committing) {
            try {
                if (_syncs == null)
                    _syncs = new LinkList();
                _syncs.add(sync);
            } catch (Throwable e) {
                if (_debug) dp("registerSynchronization() - " + e);
                throw genSystemException(e);
            }
            if (_debug) dp("registerSynchronization()");
        } else if (status == javax.transaction.Status.STATUS_MARKED_ROLLBACK) {
            if (_debug) dp("registerSynchronization() - RollbackException");
            throw new javax.transaction.RollbackException();
        } else {
            if (_debug) dp(
                "registerSynchronization() - " +
                    "IllegalStateException(" +
                    StatusMap.toString(status) +
                    ")"
            );
            throw new IllegalStateException();
        }
    }

    /**
     * The resource is wrapped and enlisted through the subclass's enlistResource, the xid is
     * stored on the status, and the resource is registered with the manager against the shared
     * status. Each of the three JTA failures is reported to the CORBA caller as Inactive.
     */
    public org.omg.CosTransactions.RecoveryCoordinator register_1PH_resource(
            org.omg.CosTransactions.Resource resource
    ) throws org.omg.CosTransactions.Inactive {
        try {
            enlistResource(new Resource1PH(resource));
            if (_debug) dp("register_1PH_resource()");

            _status.setXid(_xid);
            _tm.registerActiveResource(resource, _status);

            return _tm.getRecoveryCoordinator();
        } catch (javax.transaction.RollbackException e) {
            if (_debug) dp("register_1PH_resource()->Inactive(RollbackException)");
            throw new org.omg.CosTransactions.Inactive();
        } catch (IllegalStateException e) {
            if (_debug) dp("register_1PH_resource()->Inactive(IllegalStateException)");
            throw new org.omg.CosTransactions.Inactive();
        } catch (SystemException e) {
            if (_debug) dp("register_1PH_resource()->Inactive(SystemException)");
            throw new org.omg.CosTransactions.Inactive();
        }
    }

    /**
     * Same path as register_1PH_resource with a different wrapper, except that the xid is not
     * stored on the status before registering.
     */
    public org.omg.CosTransactions.RecoveryCoordinator register_resource(org.omg.CosTransactions.Resource resource)
            throws org.omg.CosTransactions.Inactive {
        try {
            enlistResource(new ResourceXA(resource));
            if (_debug) dp("register_resource()");

            _tm.registerActiveResource(resource, _status);

            return _tm.getRecoveryCoordinator();
        } catch (javax.transaction.RollbackException e) {
            if (_debug) dp("register_resource()->Inactive(RollbackException)");
            throw new org.omg.CosTransactions.Inactive();
        } catch (IllegalStateException e) {
            if (_debug) dp("register_resource()->Inactive(IllegalStateException)");
            throw new org.omg.CosTransactions.Inactive();
        } catch (SystemException e) {
            if (_debug) dp("register_resource()->Inactive(SystemException)");
            throw new org.omg.CosTransactions.Inactive();
        }
    }

    /*
     * From OTS v1.1:
     * "The CORBA NO_IMPLEMENT exception is returned when a subtransaction-aware
     *  resource is registered with an originator. This only makes sense if
     *  the originator supports subtransactions."
     */
    public void register_subtran_aware(
            SubtransactionAwareResource sar
    ) throws Inactive, NotSubtransaction {
        if (_debug) dp("register_subtran_aware() -> NO_IMPLEMENT");
        throw new org.omg.CORBA.NO_IMPLEMENT();
    }

    /**
     * isActive also passes for MARKED_ROLLBACK; in that case registerSynchronization throws
     * RollbackException, which is mapped to Inactive. Only a SystemException becomes
     * SynchronizationUnavailable.
     */
    public void register_synchronization(
            org.omg.CosTransactions.Synchronization sync
    )	throws org.omg.CosTransactions.Inactive,
		       org.omg.CosTransactions.SynchronizationUnavailable {
        if (!isActive()) {
            if (_debug) dp("register_synchronization() -> Inactive");
            throw new org.omg.CosTransactions.Inactive();
        }
        try {
            registerSynchronization(
                this.new remoteSynchronizationWrapper(sync)
            );
        } catch (javax.transaction.RollbackException e) {
            if (_debug) dp("register_synchronization() -> Inactive");
            throw new org.omg.CosTransactions.Inactive();
        } catch (IllegalStateException e) {
            if (_debug) dp("register_synchronization() -> Inactive");
            throw new org.omg.CosTransactions.Inactive();
        } catch (SystemException e) {
            if (_debug) dp("register_synchronization() -> SynchronizationUnavailable");
            throw new org.omg.CosTransactions.SynchronizationUnavailable();
        }
        if (_debug) dp("register_synchronization() -> Ok");
    }

    /**
     * Takes this instance's monitor and then _lockControl inside deactivateControl.
     */
    protected synchronized void releaseXid() {
        deactivateControl();
    }

    public abstract void rollback()
        throws
            IllegalStateException,
            javax.transaction.SystemException;

    /**
     * setRollbackOnly can be called again on an already marked transaction and still succeed; only
     * other states, or a status read failure, become Inactive.
     */
    public void rollback_only() throws Inactive {
        try {
            setRollbackOnly();
            if (_debug) dp("rollback_only() -> Ok");
        } catch (IllegalStateException e) {
            if (_debug) dp("rollback_only() -> Inactive");
            throw new org.omg.CosTransactions.Inactive();
        } catch (SystemException e) {
            if (_debug) dp("rollback_only() -> Inactive");
            throw new org.omg.CosTransactions.Inactive();
        }
    }

    /**
     * Compares the remote CORBA otid with the local GTID through GlobalTransactionID.equals,
     * creating the local xid first if needed.
     */
    boolean sameGlobalID(otid_t remoteID) {
        return getGTID().equals(remoteID);
    }
    /**
     * ACTIVE and MARKED_ROLLBACK both end as MARKED_ROLLBACK, so repeating the call changes
     * nothing; any completing or completed status raises IllegalStateException.
     */
    public synchronized void setRollbackOnly() throws
                   IllegalStateException,
                javax.transaction.SystemException {
        int status = getStatus();
        if (status == javax.transaction.Status.STATUS_ACTIVE || status == javax.transaction.Status.STATUS_MARKED_ROLLBACK) {
            if (_debug) dp("setRollbackOnly()");
            _status.setStatus(javax.transaction.Status.STATUS_MARKED_ROLLBACK);
        } else {
            if (_debug)
                dp(
                    "setRollbackOnly() -> IllegalStateException(" +
                    StatusMap.toString(status) +
                    ")"
                );
            throw new IllegalStateException();
        }
    }

    public String toString() {
        if (_xid == null) {
            return getClass().getName() + "::Case" + _state;
        } else {
            return getClass().getName() + "::" + _xid.toString();
        }
    }

    static String xaerr(XAException e) {
        return e + "(" + xaerrcode(e.errorCode) + ")";
    }

    /**
     * In the XA constants XA_RBROLLBACK shares its value with XA_RBBASE and XA_RBTRANSIENT with
     * XA_RBEND, hence the double labels. Unknown codes are shown in hexadecimal, for example 255
     * as "ff" and -1 as "-1".
     */
    static String xaerrcode(int rc) {
        switch (rc) {
            case XAException.XA_RBROLLBACK		: return "XA_RBBASE/XA_RBROLLBACK";
            case XAException.XA_RBCOMMFAIL		: return "XA_RBCOMMFAIL";
            case XAException.XA_RBDEADLOCK		: return "XA_RBDEADLOCK";
            case XAException.XA_RBINTEGRITY		: return "XA_RBINTEGRITY";
            case XAException.XA_RBOTHER			: return "XA_RBOTHER";
            case XAException.XA_RBPROTO			: return "XA_RBPROTO";
            case XAException.XA_RBTIMEOUT		: return "XA_RBTIMEOUT";
            case XAException.XA_RBTRANSIENT		: return "XA_RBTRANSIENT/XA_RBEND";

            case XAException.XA_NOMIGRATE		: return "XA_NOMIGRATE";
            case XAException.XA_HEURMIX			: return "XA_HEURMIX";
            case XAException.XA_HEURRB			: return "XA_HEURRB";
            case XAException.XA_HEURCOM			: return "XA_HEURCOM";
            case XAException.XA_HEURHAZ			: return "XA_HEURHAZ";
            case XAException.XA_RDONLY			: return "XA_RDONLY";
            case XAException.XA_RETRY			: return "XA_RETRY";

            case XAException.XAER_ASYNC			: return "XAER_ASYNC";
            case XAException.XAER_RMERR			: return "XAER_RMERR";
            case XAException.XAER_NOTA			: return "XAER_NOTA";
            case XAException.XAER_INVAL			: return "XAER_INVAL";
            case XAException.XAER_PROTO			: return "XAER_PROTO";
            case XAException.XAER_RMFAIL		: return "XAER_RMFAIL";
            case XAException.XAER_DUPID			: return "XAER_DUPID";
            case XAException.XAER_OUTSIDE		: return "XAER_OUTSIDE";

            default						: return Integer.toString(rc, 16);
        }
    }

    static String xapreparestatus(int rc) {
        switch (rc) {
            case XAResource.XA_OK		: return "XA_OK";
            case XAResource.XA_RDONLY	: return "XA_RDONLY";
            default						: return Integer.toString(rc, 16);
        }
    }

    /**
     * Flags other than the four named ones are shown in hexadecimal, so TMNOFLAGS appears as "0"
     * and TMJOIN as "200000".
     */
    static String xaresourceflag(int flag) {
        switch (flag) {
            case XAResource.TMFAIL		: return "TMFAIL";
            case XAResource.TMSUCCESS   : return "TMSUCCESS";
            case XAResource.TMSUSPEND   : return "TMSUSPEND";
            case XAResource.TMRESUME	: return "TMRESUME";
            default						: return Integer.toString(flag, 16);
        }
    }

    /**
     * A CORBA terminator that passes commit and rollback on to the transaction. Heuristic outcomes
     * turn into exceptions only when report_heuristics is set. A rollback is always reported as
     * TRANSACTION_ROLLEDBACK. Any other failure except HeuristicMixed is reported as HeuristicHazard.
     */
    private static class TerminatorImpl extends TerminatorPOA {

        /**
         * getLocalControl passes the same transaction for both fields: _trans receives the commit
         * and rollback calls, and owner is used only for debug output.
         */
        TransactionImpl _trans;
        private final TransactionImpl owner;

        TerminatorImpl(final TransactionImpl owner, TransactionImpl trans) {
            this.owner = owner;
            _trans = trans;
        }
        public void commit(boolean report_heuristics)
                throws HeuristicMixed, HeuristicHazard {
            try {
                _trans.commit();
                if (_debug) owner.dp("terminator-commit() -> ok");
            } catch (HeuristicMixedException e) {
                if (_debug) owner.dp("terminator-commit() -> " + e);
                if (report_heuristics) {
                    throw new HeuristicMixed();
                }
            } catch (RollbackException e) {
                if (_debug) owner.dp("terminator-commit() -> " + e);
                throw new org.omg.CORBA.TRANSACTION_ROLLEDBACK();
            } catch (Throwable e) {
                if (_debug) owner.dp("terminator-commit() -> " + e);
                if (report_heuristics) {
                    throw new HeuristicHazard();
                }
            }
        }
        /**
         * Every Exception from the transaction's rollback is discarded, so the CORBA caller always
         * sees a normal return unless an Error is thrown.
         */
        public void rollback() {
            try {
                _trans.rollback();
                if (_debug) owner.dp("terminator-rollback() -> ok");
            } catch (Exception e) {
                if (_debug) owner.dp("terminator-rollback() -> " + e);
            }
        }
    }

    /**
     * An inner class, so each wrapper belongs to its transaction. It adapts a CORBA
     * synchronization to the JTA interface, converting the status code through StatusMap and
     * discarding every remote failure so that one callback cannot stop the notify loops.
     */
    class remoteSynchronizationWrapper implements Synchronization {

        org.omg.CosTransactions.Synchronization _sync;

        remoteSynchronizationWrapper(
                org.omg.CosTransactions.Synchronization s
        ) {
            _sync = s;
        }
        public void afterCompletion(int status) {
            try {
                _sync.after_completion(StatusMap.XAStatus_to_CosStatus(status));
            } catch (Throwable exception) {
            }
        }
        public void beforeCompletion() {
            try {
                _sync.before_completion();
            } catch (Throwable exception) {
            }
        }

    }
}
