package com.syrorio.jts.core;

import com.syrorio.jbroker.api.admin.ManageableBase;
import com.syrorio.jbroker.api.transaction.ThreadContext;
import com.syrorio.jbroker.orb.LocalityConstrainedObject;
import com.syrorio.jbroker.orb.ORB;
import com.syrorio.jts.api.JTMSystemException;
import com.syrorio.jts.api.RecoveryListener;
import com.syrorio.jts.api.XAResourceHandleMapper;
import com.syrorio.jts.test.FailureController;
import com.syrorio.jts.test.FailureRegistry;
import com.syrorio.jts.util.Formatter;
import com.syrorio.jts.util.Log;
import com.syrorio.jts.util.LogException;
import com.syrorio.jts.util.LogRecord;
import com.syrorio.jts.util.TimerManager;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.net.InetAddress;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;

import javax.transaction.HeuristicMixedException;
import javax.transaction.HeuristicRollbackException;
import javax.transaction.InvalidTransactionException;
import javax.transaction.NotSupportedException;
import javax.transaction.RollbackException;
import javax.transaction.SystemException;
import javax.transaction.Transaction;
import javax.transaction.TransactionManager;
import javax.transaction.xa.XAException;
import javax.transaction.xa.XAResource;

import org.omg.CORBA.Any;
import org.omg.CORBA.ORBPackage.InvalidName;
import org.omg.CORBA.Policy;
import org.omg.CORBA.PolicyError;
import org.omg.CORBA.portable.ObjectImpl;
import org.omg.CosTransactions.Control;
import org.omg.CosTransactions.ControlHelper;
import org.omg.CosTransactions.NotPrepared;
import org.omg.CosTransactions.PropagationContext;
import org.omg.CosTransactions.RecoveryCoordinator;
import org.omg.CosTransactions.RecoveryCoordinatorHelper;
import org.omg.CosTransactions.RecoveryCoordinatorOperations;
import org.omg.CosTransactions.RecoveryCoordinatorPOATie;
import org.omg.CosTransactions.Resource;
import org.omg.CosTransactions.Status;
import org.omg.CosTransactions.TransactionFactory;
import org.omg.CosTransactions.TransactionFactoryHelper;
import org.omg.CosTransactions.TransactionFactoryOperations;
import org.omg.CosTransactions.TransactionFactoryPOATie;
import org.omg.PortableServer.IdAssignmentPolicyValue;
import org.omg.PortableServer.LifespanPolicyValue;
import org.omg.PortableServer.POA;
import org.omg.PortableServer.POAManagerPackage.AdapterInactive;
import org.omg.PortableServer.POAOperations;
import org.omg.PortableServer.POAPackage.AdapterAlreadyExists;
import org.omg.PortableServer.POAPackage.InvalidPolicy;
import org.omg.PortableServer.POAPackage.ObjectAlreadyActive;
import org.omg.PortableServer.POAPackage.ServantAlreadyActive;
import org.omg.PortableServer.POAPackage.ServantNotActive;
import org.omg.PortableServer.POAPackage.WrongPolicy;
import org.omg.PortableServer.Servant;

/**
 * Implements the JTS Transaction Manager
 */

public class TransactionManagerImpl extends LocalityConstrainedObject implements TransactionFactoryOperations,
        TransactionManager, FailureRegistry, FilenameFilter, XAResourceHandleMapper, RecoveryCoordinatorOperations {

    /**
     * Debug trace flag
     */

    public static boolean _debug = JtsDebug.haveDebug('T');

    /**
     * Stack trace flag
     */

    public static boolean _trace = JtsDebug.haveDebug('t');

    /**
     * ORB instance
     */

    private final ORB _orb;

    /**
     * Thread Context instance
     */

    private final ThreadContext _threadContext;

    /**
     * Root Portable Object Adapter
     */

    private POA _rootPOA;

    /**
     * JTS Portable Object Adapter
     */

    private POA _jtsPOA;

    /**
     * transaction manager instance identifier
     */

    private byte[] _tmInstanceID;

    /**
     * default log file directory
     */

    private final String _logDirectory;

    /**
     * log file name base
     */

    private String _logNameBase;

    /**
     * Maximum log file size
     */

    private int _logMaxSize;

    /**
     * Done flag for transaction completion
     */

    private boolean _logFlushDone;

    /**
     * Log file flush needed flag
     */

    private boolean _logFlush;

    /**
     * Current log file
     */

    private Log _logCurrent;

    /**
     * Log Management monitor
     */

    private LogMonitor _logMonitor;

    /**
     * Log File Time Stamp value
     */

    private long _logTimeStamp;

    /**
     * Local Transaction Manager Log file version.
     */

    private final int _logVersion = 1;

    /**
     * Remote Transaction Factory
     */

    private TransactionFactory _remoteTransFactory;

    /**
     * Transaction Time Out Manager
     */

    private final TimerManager _timeOutTimer;

    /**
     * Default Transaction Time out
     */

    private int _defaultTimeOut;

    /*
     * Recovery properties
     */

    /**
     * Transaction Xid's in processing
     */

    private final Hashtable _transXIDMap;

    /**
     * resource handle map
     */

    private final Hashtable _resourceMap;

    /**
     * resource transaction map
     */

    private final Hashtable _resourceTransMap;

    /**
     * resource handle count
     */

    private int _resourceCnt;

    /**
     * Registered XAResourceHandleMapper instance
     */

    private XAResourceHandleMapper _resourceMapper;

    /**
     * TM Recovered flag
     */

    private boolean _recovered;

    /**
     * Recovery Manager
     */

    private RecoveryManager _recoveryManager;

    /**
     * Recovery Coordinator for this transaction manager
     */

    private RecoveryCoordinator _recoveryCoord;

    /**
     * recovery Complete flag
     */

    private boolean _recoveryComplete;

    /**
     * Recovery Listener
     */

    private RecoveryListener _recoveryListener;

    /**
     * Failure controller instance
     */

    FailureController _failure;

    /**
     * JTS Transaction Manager Admin
     */

    private TransactionManagerAdmin _admin;

    /*
     * transient classwide constants
     */

    private static final char[] _logfnamemap = "abcdefghijklmnopqrstuvwxyz0123456789".toCharArray();

    private static final char[] _logfextnmap = "0123456789".toCharArray();

    /**
     * Null resource result token for toHandle()
     */

    static final byte[] FAKEHANDLE = "FAKE".getBytes();

    /**
     * constructor
     */

    public TransactionManagerImpl(ORB orb, Properties props, ThreadContext context) {
        if (_debug) {
            dp("Creating TM");
        }

        /*
         * save incomming parameters
         */

        _orb = orb;
        _threadContext = context;

        /*
         * define POA chain
         */

        _rootPOA = null;
        _jtsPOA = null;

        /*
         * Get Service Identifier
         */

        String serviceId = System.getProperty("transaction.service.id");

        // A system property takes precedence over the passed properties. Without a service id
        // there is no instance id or log name, so construction fails.
        if (serviceId == null) {
            serviceId = props.getProperty("transaction.service.id");
        }

        if (serviceId == null) {
            if (_debug) {
                dp("Initialization Error ServiceId == null");
            }
            throw new RuntimeException(ErrorMessages.getResString(1024));
        }

        /*
         * save TM instance id
         */

        _tmInstanceID = makeInstanceId(serviceId);

        /*
         * create Admin
         */

        _admin = new TransactionManagerAdmin(this, orb, props, serviceId);

        /*
         * Prepare Log File parameters
         */

        _logDirectory = ensureLogDirectory(_admin.getLogDirectory());
        _logNameBase = logFileGenNameBase(_tmInstanceID);
        _logFlushDone = _admin.getLogFlushDone();
        _logMaxSize = _admin.getLogFileMaxSize();
        _logFlush = false;
        _logCurrent = null;
        _logMonitor = new LogMonitor(this);
        _logTimeStamp = 0L;

        /*
         * create the transaction timer
         */

        _timeOutTimer = new TimerManager("JBrokerJTS_TimeOutManager");
        _defaultTimeOut = _admin.getTransactionTimeout();

        /*
         * Prepare Resource Handle Map
         */

        _transXIDMap = new Hashtable();

        _resourceMap = new Hashtable();
        _resourceTransMap = new Hashtable();
        _resourceCnt = 0;
        _resourceMapper = null;

        /*
         * Init Recovery properties
         */

        _recovered = false;
        _recoveryManager = null;

        _failure = null;
        _recoveryListener = null;

        /*
         * make Recovery Coordinator
         */

        try {
            // Creating the coordinator and factory also creates and activates the JTS POA. A
            // failure here only produces a warning, and the next call to the getter tries again.
            getRecoveryCoordinator();
        } catch (SystemException ex) {
            reportWarning("Unable to create RecoveryCoordinator", ex);
        }

        /*
         * make Remote Transaction Factory
         */

        try {
            getTransactionFactory();
        } catch (SystemException ex) {
            reportWarning("Unable to create Remote TransactionFactory");
            ex.printStackTrace();
        }

        /*
         * create log monitoring thread
         */

        Thread th = new Thread(_logMonitor, "JBrokerJTS_LogMonitor");
        // Daemon thread, so the log monitor does not keep the JVM alive.
        th.setDaemon(true);
        th.start();

        /*
         * Report my configuration
         */

        if (_debug) {
            dp("_Version           = " + _admin.getVersion());
        }
        if (_debug) {
            dp("_service.id        = " + serviceId);
        }
        if (_debug) {
            dp("_logNameBase       = " + _logNameBase);
        }
        if (_debug) {
            dp("_defaultTimeOut    = " + _defaultTimeOut);
        }
        if (_debug) {
            dp("_logDirectory      = " + _logDirectory);
        }
        if (_debug) {
            dp("_logType           = " + _admin.getLogType());
        }
        if (_debug) {
            dp("_logMaxSize        = " + _logMaxSize);
        }
        if (_debug) {
            dp("_logPreAlloc       = " + _admin.getLogFilePreAlloc());
        }
        if (_debug) {
            dp("_logFlushDONE      = " + _admin.getLogFlushDone());
        }
        if (_debug) {
            dp("_recoveryMaxWorker = " + _admin.getRecoveryWorkerThreads());
        }
        if (_debug) {
            dp("_recoveryResRetry  = " + _admin.getRecoveryResourceRetryMinutes());
        }
    }

    /**
     * Construct a resource handle from a resource index
     * 
     */

    private byte[] ResHdlToResId(int hdlId) {
        // Builds an 8-byte id: a 4-byte signature followed by the index in big-endian order. The
        // signature bytes are the ones that ResIdToResIndex checks for as 'j','R','i','X'.
        byte eid[] = new byte[8];

        /*
         * prepare signature for resource handle
         */

        eid[0] = (byte) 106;
        eid[1] = (byte) 82;
        eid[2] = (byte) 105;
        eid[3] = (byte) 88;

        /*
         * write resource index (big endian)
         */

        eid[4] = (byte) (0xFF & (hdlId >>> 24));
        eid[5] = (byte) (0xFF & (hdlId >>> 16));
        eid[6] = (byte) (0xFF & (hdlId >>> 8));
        eid[7] = (byte) (0xFF & hdlId);

        return eid;
    }

    /**
     * deconstruct a resource Id into a Recovering Resource index
     */

    int ResIdToResIndex(byte[] eid) {
        /*
         * Make sure I think that this looks like one of my resources
         */

        if (eid.length == 8 && eid[0] == 'j' && eid[1] == 'R' && eid[2] == 'i' && eid[3] == 'X') {
            // Each byte is masked after shifting so that sign extension of negative bytes cannot
            // spill into the higher positions. Example: bytes 0,0,1,2 give 258.
            return (0xFF000000 & (eid[4] << 24)) | (0x00FF0000 & (eid[5] << 16)) | (0x0000FF00 & (eid[6] << 8))
                    | (0x000000FF & (eid[7]));
        }

        // Any id that is not 8 bytes long or lacks the signature yields -1. readResId then finds
        // no entry for it and returns null.
        return -1;
    }

    /**
     * Test filename components to see if they match my restart file
     * {@link java.io.File#list(java.io.FilenameFilter)}.
     * 
     * @param directory
     *            File(file directory)
     * @param filename
     *            String(file name)
     */

    public boolean accept(File directory, String filename) {
        // Selects every file that starts with this instance's name base, whatever its extension.
        // Both recovery and logFileRemoveAll rely on this filter.
        return filename.startsWith(_logNameBase);
    }

    /**
     * Register an Servant and a ObjectId with my POA. Report any exceptionsas
     * JTMSystemException's.
     * 
     * @param servant
     *            the corba servant instance
     * @param ooid
     *            the corba object Id
     * @return the corba Object reference
     */

    org.omg.CORBA.Object activate(Servant servant, String ooid) throws SystemException {
        return activate(servant, ooid, ooid);
    }

    /**
     * Register an Servant and a generated GlobalTransactionId as a ObjectId
     * with my POA. Report any exceptions during registration as
     * JTMSystemException's.
     * 
     * @param servant
     *            the corba servant instance
     * @param name
     *            the corba object Id
     * @param objKey
     *            the global transaction id object key
     * @return the corba Object reference
     */

    org.omg.CORBA.Object activate(Servant servant, String name, GlobalTransactionID objKey) throws SystemException {
        // The object id is the name followed by the transaction id text. The debug form only
        // affects the trace output.
        String oid = name + objKey.toString();
        String dbg_oid = _debug ? name + objKey.dbg() : oid;
        return activate(servant, oid, dbg_oid);
    }

    /**
     * Register an Servant and a ObjectId with my POA. Report any exceptions
     * during registration as JTMSystemException's.
     * 
     * @param servant
     *            the corba servant instance
     * @param ooid
     *            the corba object Id
     * @param debugOID
     *            the object ID for debug report
     * @return the corba Object reference
     */

    org.omg.CORBA.Object activate(Servant servant, String ooid, String debugOID) throws SystemException {
        try {
            /*
             * activate servant
             */

            getPOA();
            // The object id is the string's bytes. Activating a second servant with the same id
            // fails with ObjectAlreadyActive, which is reported as a SystemException with code
            // 1011.
            _jtsPOA.activate_object_with_id(ooid.getBytes(), servant);
            if (_debug) {
                dp("activate(" + debugOID + ")");
            }

            /*
             * Create a object reference from servant
             */

            return _jtsPOA.servant_to_reference(servant);
        } catch (WrongPolicy ex) {
            throw genSystemException(1011, ex);
        } catch (ServantAlreadyActive ex) {
            throw genSystemException(1011, ex);
        } catch (ObjectAlreadyActive ex) {
            throw genSystemException(1011, ex);
        } catch (ServantNotActive ex) {
            throw genSystemException(1011, ex);
        }
    }

    /**
     * Create a new local transaction based on the Propagation Context passed in
     * 
     * @param ctx
     *            the Propagation Context describing a transaction
     * 
     * @return the Control for the new transaction
     */

    Control adoptPropagated(PropagationContext ctx) throws NotSupportedException {
        /*
         * Non null Coordinator reference is required to participate
         */

        if (ctx.current.coord != null) {
            try {
                TransactionImpl local = null;
                TransContext trans = getTransContext();
                GlobalTransactionID gtid = null;
                String logCode = null;

                /*
                 * Make sure this is not already part of a (nested) transaction
                 */

                if (trans.getImportedTID() != null || trans.getTransaction() != null) {
                    if (_debug) {
                        dp("adoptPropagated() - Local != NULL (NESTED)");
                    }
                    throw new NotSupportedException(ErrorMessages.getResString(1001));
                }

                /*
                 * Look for existing foreign transaction
                 */

                gtid = GlobalTransactionID.fromOTID(ctx.current.otid);
                // A transaction id that is already mapped reuses the existing transaction instead
                // of creating a second foreign one for the same global id.
                local = getTransactionXid(gtid);

                if (local == null) {

                    if (_debug) {
                        logCode = "Create";
                    }

                    // The propagated timeout is in seconds and is converted to milliseconds.
                    // Example: 30 becomes 30000.
                    local = new ForeignTransaction(this, ctx, gtid, ctx.timeout * 1000);
                    _admin._statForeignTransactions++;

                    setTransactionXid(local, gtid);
                } else if (_debug) {
                    logCode = "Exist";
                }

                /*
                 * Message propagated Control reference back to Sender
                 */

                Control local_control = local.getLocalControl();

                /*
                 * Assign Transaction to current thread the Active Transaction
                 */

                setTransaction(local);

                /*
                 * Check for loop back Transaction
                 */

                if (!gtid.isLocal(this)) {
                    if (_debug) {
                        logCode += "-Import";
                    }
                    trans.setImportedTID(gtid);
                } else {
                    if (_debug) {
                        logCode += "-LoopBack";
                    }
                    trans.setImportedTID(gtid);
                }

                if (_debug) {
                    dp("adoptPropagated(" + logCode + ") - " + local.get_dbgname());
                }

                return local_control;
            } catch (Throwable ex) {
                if (_debug) {
                    dp("adoptPropagated() - " + ex);
                }
            }
        }

        if (_debug) {
            dp("adoptPropagated() - null");
        }

        /*
         * return null Control reference on failure
         */

        return null;
    }

    /**
     * JTS java wrapper method to begin a new transaction and associate it with
     * the current thread.
     * 
     * @exception NotSupportedException
     *                Thread is associated with an active transaction
     * @exception SystemException
     *                Error creating transaction
     */

    public void begin() throws NotSupportedException, SystemException {

        /*
         * Per tx_consistency rules begins may not be performed
         */

        if (!_recovered) {
            if (_debug) {
                dp("begin() - NOT RECOVERED");
            }
            throw TransactionImpl.genSystemException(1000);
        }

        /*
         * make sure there is no active transaction
         */

        if (getTransaction() != null) {
            if (_debug) {
                dp("begin() - NETSTED TRANSACTION");
            }
            throw new NotSupportedException(ErrorMessages.getResString(1001, null));
        }

        /*
         * No active transaction - create a new native transaction
         */

        TransactionImpl tran = null;
        try {
            /*
             * create the transaction
             */

            tran = createTransaction(getTransContext().getTimeoutMillis());

            /*
             * set transaction as active transaction
             */

            setTransaction(tran);

        } catch (Throwable ex) {
            if (_debug) {
                dp("begin() - CREATE ERROR " + ex);
            }
            throw genSystemException(1002, ex);
        }

        if (_debug) {
            dp("begin() - " + tran.get_dbgname());
        }

        if (_trace) {
            Thread.dumpStack();
        }
    }

    /**
     * Clear Active Transaction
     */

    private void clearTransaction() {
        getTransContext().setTransaction(null);
    }

    /**
     * Removes the mapping of a Global Transaction Xid.
     * 
     * @param xid
     *            the Global Transaction Xid
     */

    void clearTransactionXid(GlobalTransactionID xid) {
        _transXIDMap.remove(xid);
    }

    /**
     * Commit the transaction associated with the current thread
     * 
     * @exception IllegalStateException
     *                if the current thread is not associated with a transaction
     * @exception SystemException
     *                if the transaction service fails
     */

    public void commit() throws RollbackException, HeuristicMixedException, HeuristicRollbackException,
            SecurityException, IllegalStateException, SystemException {

        /*
         * make sure there is an active transaction
         */

        Transaction tran = getTransaction();
        if (tran == null) {
            if (_debug) {
                dp("commit() - NO TRANSACTION");
            }
            throw new IllegalStateException(ErrorMessages.getResString(1003, null));
        }

        /*
         * perform commit on transaction
         */

        try {
            tran.commit();
        } finally {
            /*
             * Clear Active Transaction and mapped tid
             */

            if (tran.getStatus() != javax.transaction.Status.STATUS_MARKED_ROLLBACK) {
                clearTransaction();
            }
        }

        if (_debug) {
            dp("commit() - " + ((TransactionImpl) tran).get_dbgname());
        }

        if (_trace) {
            Thread.dumpStack();
        }
    }

    /**
     * JTS java wrapper method to create a new transaction
     * 
     * @return Control object for new Local Transaction, or null on failure
     */

    public Control create(int timeout) {

        Control control = null;

        /*
         * Per tx_consistency rules local begin may not be performed
         */

        if (!_recovered) {
            if (_debug) {
                dp("create() - NOT RECOVERED");
            }
        } else {
            try {

                /*
                 * create a new local transaction
                 */

                TransactionImpl tran = createTransaction(timeout * 1000);

                control = tran.getLocalControl();

                if (_debug) {
                    dp("create() - " + tran.get_dbgname());
                }

            } catch (SystemException ex) {
                if (_debug) {
                    dp("create() - Exception: " + ex);
                }
            }
        }

        return control;
    }

    /**
     * Create a new native transaction
     * 
     * @param timeoutms
     *            the transaction time out value in milliseconds
     * @return a new native transaction
     */

    private TransactionImpl createTransaction(long timeoutms) {

        TransactionImpl transaction;

        /*
         * create the transaction
         */

        transaction = new NativeTransaction(this, timeoutms);

        /*
         * Update Statistics
         */

        synchronized (this) {
            _admin._statTransactionsTotal++;
        }

        return transaction;
    }

    /**
     * Deactivate an corba object
     * 
     * @param oref
     *            the corba Object reference
     */

    void deactivate(org.omg.CORBA.Object oref) {
        if (oref != null) {
            byte[] id;
            try {
                id = getPOA().reference_to_id(oref);
                getPOA().deactivate_object(id);
                if (_debug) {
                    dp("deactivate(" + new String(id) + ")");
                }
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
    }

    /**
     * deregister a resource from the recovery system
     */

    TransStatus deregisterActiveResource(Resource resource) {
        if (_debug) {
            dp("deregisterActiveResource(" + resource + ")");
        }

        /*
         * deleted resource from active resource table
         */

        TransStatus status = (TransStatus) _resourceTransMap.remove(resourceKey(resource));
        if (status != null) {
            status.delRef(this);
        }

        return status;
    }

    /*
     * private support methods
     */

    /**
     * dp - Debug print lorgging.
     * 
     * @param msg
     *            message to display
     */

    private static void dp(String msg) {
        System.out.println("JTS_TransMangr - " + msg);
    }

    /**
     * make sure that the log directory exits, create it if it does not
     */

    private String ensureLogDirectory(String dirname) {
        File dir = new File(dirname);

        try {
            /*
             * if do not exists 'force creation'
             */

            if (!dir.exists()) {
                dir.mkdirs();
            }
        } catch (Exception ex) {
            /*
             * give up, use current directory
             */

            dir = new File(".");
        }

        // If creating the directory throws, the current working directory is used instead. A
        // mkdirs that returns false without throwing leaves the path as given.
        return dir.getAbsolutePath();
    }

    /**
     * Generate Transaction Manager Instance Id from the host name.
     * 
     * @return Transaction Manager Instance Id
     */

    private String genInstanceId() {
        try {
            return InetAddress.getLocalHost().getHostName();
        } catch (Exception ex) {
            return "NO-SERVICE-ID";
        }
    }

    /**
     * Generate a System Exception for a message
     * 
     * @param resCode
     *            exception message resource code
     * 
     * @return StystemException
     */

    static SystemException genSystemException(int resCode) {
        return new JTMSystemException(ErrorMessages.getResString(resCode));
    }

    /**
     * Generate a System Exception for a message and nested exception
     * 
     * @param resCode
     *            exception message resource code
     * @param rootEx
     *            nested exception
     * 
     * @return StystemException
     */

    static SystemException genSystemException(int resCode, Throwable rootEx) {
        JTMSystemException ex = new JTMSystemException(ErrorMessages.getResString(resCode, rootEx));

        ex.setRootException(rootEx);

        return ex;
    }

    /**
     * Map an arbitary Exception to a Transaction System Exception
     * 
     * @param ex
     *            the exception to map
     * 
     * @return StystemException
     */

    static SystemException genSystemException(Throwable ex) {
        JTMSystemException sex;

        if (ex instanceof XAException) {
            XAException xaex = (XAException) ex;
            sex = new JTMSystemException(xaex.toString() + " " + ErrorMessages.getResString(1, null)
                    + TransactionImpl.xaerrcode(xaex.errorCode));
        } else {
            sex = new JTMSystemException(ex.toString());
        }

        sex.setRootException(ex);

        return sex;
    }

    /**
     * Get the flush done setting
     */

    boolean getFlushDone() {
        return _logFlushDone;
    }

    /**
     * Get the server Instance identifier for this transaction service
     * 
     * @return raw server instance identifier
     */

    public byte[] getInstanceID() {
        return _tmInstanceID;
    }

    /**
     * Method getManageable
     * 
     * @return ManageableBase
     */

    public ManageableBase getManageable() {
        return _admin;
    }

    /**
     * Get the ORB instance
     * 
     * @return ORB
     */

    ORB getORB() {
        return _orb;
    }

    /**
     * get the POA to use
     */

    POA getPOA() throws SystemException {
        // The POA is created lazily, once. It uses user-assigned ids and a transient lifespan, so
        // references do not survive a restart. Policy types 56 and 55 are ORB-specific.
        if (_jtsPOA == null) {
            /*
             * Get reference to Root POA.
             */

            POAOperations rpoa = getRootPOA();

            /*
             * Policy Management Any Values
             */

            Any CORBAServerImplBase = _orb.create_any();
            // These values go into the proprietary policies created below.
            CORBAServerImplBase.insert_short((short) 3);
            Any BOAImpl = _orb.create_any();
            BOAImpl.insert_short((short) 1);

            /*
             * Create POA for JTS Service objects (56 and 55 are proprietary
             * ORB policy types)
             */

            try {
                POA poa = rpoa.create_POA("jBrokerJTS", null, new Policy[] {
                        rpoa.create_id_assignment_policy(IdAssignmentPolicyValue.USER_ID),
                        rpoa.create_lifespan_policy(LifespanPolicyValue.TRANSIENT),
                        _orb.create_policy(56, CORBAServerImplBase),
                        _orb.create_policy(55, BOAImpl) });
                // The manager must be active before any servant activated on this POA can receive
                // requests.
                poa.the_POAManager().activate();
                _jtsPOA = poa;
            } catch (PolicyError ex) {
                throw genSystemException(1010, ex);
            } catch (InvalidPolicy ex) {
                throw genSystemException(1010, ex);
            } catch (AdapterAlreadyExists ex) {
                throw genSystemException(1010, ex);
            } catch (AdapterInactive ex) {
                throw genSystemException(1010, ex);
            }
        }

        return _jtsPOA;
    }

    /**
     * Get the recovery coordinator, creating it on first use
     */

    RecoveryCoordinator getRecoveryCoordinator() throws SystemException {
        if (_recoveryCoord == null) {
            // The object id is derived from the instance id, so it is the same on every start of
            // the same service id.
            String oid = "RecoveryCoordinator-" + Formatter.toHexString(_tmInstanceID);
            _recoveryCoord = RecoveryCoordinatorHelper.narrow(activate(new RecoveryCoordinatorPOATie(this), oid));
            if (_debug) {
                dp("createRecoveryCoordinator -> " + _orb.object_to_string(_recoveryCoord));
            }
        }

        return _recoveryCoord;
    }

    /**
     * Get the Enumeration of recovered transactions
     * 
     * @return Enumeration of recovered transactions
     */

    public Enumeration getRecoveryTransactions() {
        return _recoveryManager.getRecoveryTransactions();
    }

    /**
     * Get the transaction Resource retry time in milliseconds
     * 
     * @return resource retry time in milliseconds
     */

    long getResourceRetryMillis() {
        // The multiplication is done in long arithmetic. Example: 5 minutes gives 300000 ms.
        return _admin.getRecoveryResourceRetryMinutes() * 60000L;
    }

    /**
     * get the root POA
     */

    POA getRootPOA() throws SystemException {
        if (_rootPOA == null) {
            /*
             * Get the Root POA
             */

            try {
                _rootPOA = (POA) _orb.resolve_initial_references("RootPOA");
            } catch (InvalidName e) {
                throw genSystemException(1010, e);
            }
        }

        return _rootPOA;
    }

    /**
     * Inherit javadoc from {@Link Transaction}.
     */

    public int getStatus() throws SystemException {
        int status = javax.transaction.Status.STATUS_NO_TRANSACTION;

        Transaction tran = getTransaction();
        if (tran != null) {
            status = tran.getStatus();
        }

        if (_debug) {
            dp("getStatus() - " + StatusMap.toString(status));
        }

        return status;
    }

    /**
     * get the transaction timer manager
     */

    TimerManager getTimeOutTimer() {
        return _timeOutTimer;
    }

    /**
     * Get the transaction context of the current thread, creating it if needed
     */

    TransContext getTransContext() {
        TransContext tctx;

        // Each thread gets a context lazily, pushed onto the thread context, with the default
        // timeout as it stands at first use. A later default change does not alter existing
        // contexts.
        tctx = (TransContext) _threadContext.getContext();
        if (tctx == null) {
            /*
             * create new thread transaction context
             */

            tctx = new TransContext(_defaultTimeOut);

            _threadContext.pushContext(tctx);
        }

        return tctx;
    }

    /**
     * Inherit javadoc from {@Link TransactionManager}.
     */

    public Transaction getTransaction() throws SystemException {
        Transaction tctx = null;

        TransactionImpl tx = (TransactionImpl) getTransContext().getTransaction();
        if (tx != null) {
            // A completed transaction is treated as absent, and the thread's association is reset
            // to null as a side effect. That is why begin and resume work after a completion that
            // the thread did not clear.
            if (!tx.isCompleted()) {
                tctx = tx;
            } else {
                setTransaction(tctx);
            }
        }

        return tctx;
    }

    /**
     * Method getTransactionFactory
     * 
     * @return TransactionFactory
     */

    public TransactionFactory getTransactionFactory() throws SystemException {
        if (_remoteTransFactory == null) {
            _remoteTransFactory = TransactionFactoryHelper.narrow(activate(new TransactionFactoryPOATie(this), "TransactionFactory"));
            if (_debug) {
                dp("createTransactioFactory -> " + _orb.object_to_string(_remoteTransFactory));
            }
        }

        return _remoteTransFactory;
    }

    /**
     * Get transction by global identifer
     * <p>
     * If a transaction matching the global id can be found it will be returned
     * otherwise null will be returned
     * 
     * @param gtid
     *            the global transaction id of the transaction to find
     * 
     * @return the Transaction matching the global id if found else null
     */

    TransactionImpl getTransactionXid(GlobalTransactionID gtid) {
        return (TransactionImpl) _transXIDMap.get(gtid);
    }

    /**
     * Retrieves a unique identifier for resource to be associated with a
     * transaction, using the registered resource handle mapper.
     * 
     * @return the resource identifier, or null if none can be provided
     */

    byte[] getXAResourceId(XAResource r) {
        // Without a registered mapper, or when the mapper returns null, no resource id is
        // produced.
        if (_resourceMapper == null) {
            return null;
        }

        /*
         * get resource handle from resource mapper
         */

        byte[] xaHandle = _resourceMapper.toHandle(r);
        if (xaHandle == null) {
            return null;
        }

        ResourceHandle handle = new ResourceHandle(xaHandle);

        /*
         * Get Native Resource Id (index) for resource handle
         */

        Integer oResId = (Integer) _resourceMap.get(handle);
        // The lookup is done outside the lock, but the insert happens under it.
        if (oResId == null) {
            synchronized (this) {
                /*
                 * setup resource handle and insert into resource map (give an
                 * Id - the Index value)
                 */

                handle.setResId(_resourceCnt++);
                oResId = handle.getResId();
                _resourceMap.put(handle, handle.getResId());
                if (_debug) {
                    dp("creating new RESHDL[" + oResId + "]");
                }

                /*
                 * Write resource Handle to log
                 */

                try {
                    // The handle is written synchronously before its id is returned, so no
                    // transaction record can reference an id that the log does not yet define. If
                    // the write fails, this returns null, but the handle stays in _resourceMap
                    // with its id.
                    LogRecord recResource = new LogRecord(1481131084, 32);

                    writeResourceHandle(recResource, handle.getResIdVal(), xaHandle);

                    logInsert(recResource, true);
                } catch (Exception ex) {
                    reportWarning(ErrorMessages.getResString(1009, ex));
                    return null;
                }
            }
        }

        // Example: index 258 becomes the 8 bytes j R i X 0 0 1 2.
        return ResHdlToResId(oResId.intValue());
    }

    /**
     * Test existence of a transaction
     * 
     * @param gtid
     *            the global id of the transaction to test
     * 
     * @return true if the transaction exists else false
     */

    boolean haveTransactionXid(GlobalTransactionID gtid) {
        return _transXIDMap.get(gtid) != null;
    }

    /**
     * Create a new log file
     * 
     * @return Log instance
     * 
     * @exception LogException
     *                on IO errors
     */

    Log logFileCreate() throws LogException {
        /*
         * create log in the next free log file
         */

        Log log = new Log(logFileMakeNew(), _logMaxSize * 1024, _admin.getLogFilePreAlloc());

        /*
         * write first record to log described version and time
         */

        try {
            LogRecord trec = new LogRecord(1212498244, 32);
            long ets;

            synchronized (this) {
                // The stamp is pre-incremented under the lock so every new log file gets a
                // strictly larger stamp than any file found during recovery. Recovery uses these
                // stamps to order the logs.
                ets = ++_logTimeStamp;
            }

            trec.writeLong(ets);

            /*
             * Write TM Log Version (With TM/LT MarkerRecord)
             */

            trec.writeInt(_logVersion);

            /*
             * insert timestamp and done Marker Record
             */

            log.insert(trec, true);

            /*
             * Write all resource handles into Marker Record
             */

            int resCount = _resourceMap.size();
            if (_debug) {
                dp("There are " + resCount + " resource handles");
            }

            // Each new log file repeats every known resource handle. That way recovery can map
            // resource ids from any surviving file, even after older files have been cleaned up.
            if (resCount > 0) {
                LogRecord hdlrec = new LogRecord(1480675922, 64);

                hdlrec.writeInt(resCount);

                if (_debug) {
                    dp("writing " + resCount + " resource handles");
                }

                Enumeration e = _resourceMap.keys();
                while (e.hasMoreElements()) {
                    ResourceHandle res = (ResourceHandle) e.nextElement();
                    byte[] xaHandle = res.getXAHandle();

                    /*
                     * Write Resource Handle to mark log Record
                     */

                    writeResourceHandle(hdlrec, res.getResIdVal(), xaHandle);
                }

                /*
                 * insert Handle Marker Record into next log file
                 */

                log.insert(hdlrec, true);
            }
        } catch (java.io.IOException ex) {
            // A log file that failed to get its header records is deleted, so recovery never finds
            // a file without the leading timestamp record.
            try {
                log.delete();
            } catch (Throwable t) {
            }

            throw new LogException(ex, 11);
        }

        return log;
    }

    /**
     * Get all Log file that match my Instance
     * 
     * @return java.io.File
     */

    private File[] logFileFindAll() {
        File[] files = null;

        files = (new File(_logDirectory)).listFiles(this);

        return files;
    }

    /**
     * Generate a log file name from base and sequence number
     * 
     * @param seqno
     *            number to append to file name
     * @return full log file name
     */

    private String logFileGenName(int seqno) {
        char[] name;

        name = new char[3];
        // Always three decimal digits taken from the low part of seqno. Example: 7 gives base +
        // ".007". logFileMakeNew only uses 0 to 999, so no two names collide.
        name[0] = _logfextnmap[(seqno / 100) % _logfextnmap.length];
        name[1] = _logfextnmap[(seqno / 10) % _logfextnmap.length];
        name[2] = _logfextnmap[seqno % _logfextnmap.length];

        return _logNameBase + "." + (new String(name));
    }

    /**
     * Gwerate a log file name from instanceId
     * 
     * @param instanceId
     *            log file level instance id
     * @return log file name base
     */

    private String logFileGenNameBase(byte[] instanceId) {
        // Each id byte is mapped onto the 36-character table. Example: 0xFF is 255, and 255 % 36 =
        // 3, giving 'd'. An MD5 id yields "JBKRJTS_" plus 16 characters. A fallback id yields one
        // character per service id byte.
        StringBuffer sb = new StringBuffer("JBKRJTS_");

        /*
         * create base file name
         */

        for (int i = 0; i < instanceId.length; i++) {
            int x = (0xff & instanceId[i]);

            sb.append(_logfnamemap[x % _logfnamemap.length]);
        }

        return sb.toString();
    }

    /**
     * Find the next unused log file name
     * 
     * @return path to next log file, or null if none is free
     */

    private File logFileMakeNew() {
        File logfile = null;

        /*
         * find next open log file page
         */

        for (int cnt = 0; cnt < 1000; cnt++) {
            logfile = new File(_logDirectory, logFileGenName(cnt));
            if (!logfile.exists()) {
                return logfile;
            }
        }

        /*
         * can not find anything
         */

        return null;
    }

    /**
     * remove all log file that match my Instance
     */

    private void logFileRemoveAll() {
        /*
         * remove all existing files
         */

        File[] files = (new File(_logDirectory)).listFiles(this);

        if (files != null) {
            for (int i = 0; i < files.length; i++) {
                files[i].delete();
            }
        }
    }

    /**
     * Flush any insert logs
     * 
     * @return true if log file flushed
     */

    synchronized boolean logFlush() {
        // Only a log with unsynced inserts is flushed. A failure is logged, and the dirty flag
        // stays set so a later call can try again.
        if (_logFlush) {
            try {
                _logCurrent.flush();
                _logFlush = false;
                if (_debug) {
                    dp("Log Flushed");
                }
                return true;
            } catch (Throwable ex) {
                reportWarning("Log Flush failed: " + ex);
            }
        }

        return false;
    }

    /**
     * Insert a log record into the current log
     * <p>
     * If their is not room in the current log file for the record. Another log
     * file will be created and the current log file changed
     * 
     * @param lrec
     *            the LogRecord to insert
     * @param sync
     *            the sync write request
     */

    synchronized void logInsert(LogRecord lrec, boolean sync) throws SystemException {
        // This retries only when the log is full (code 1). In that case it switches to a freshly
        // created file and inserts the same record again. Any other log error becomes a
        // SystemException. The method is synchronized, so the file switch and the retried insert
        // cannot interleave with other writers.
        do {
            boolean again = false;

            try {
                /*
                 * attempt to insert log
                 */

                _logCurrent.insert(lrec, sync);

                /*
                 * update log flush status
                 */

                if (!sync) {
                    // Unsynced inserts only mark the log dirty. logFlush later writes them out and
                    // clears the flag.
                    _logFlush = true;
                }

            } catch (LogException le) {
                switch (le.getErrorCode()) {
                /*
                 * Log file is full, change log file and try again
                 */

                case 1:
                    /*
                     * save current log and change log file
                     */

                    Log oldLog = _logCurrent;

                    try {
                        _logCurrent = logFileCreate();
                    } catch (LogException ex) {
                        throw genSystemException(ex);
                    }

                    /*
                     * launch log cleanup
                     */

                    _logMonitor.notifyCleanup(oldLog);

                    again = true;
                    break;

                default:
                    throw genSystemException(le);
                }
            }

            if (!again) {
                return;
            }
        } while (true);
    }

    /**
     * Insert a completion record into current log
     * <p>
     * Insert a completion record indicating that the provided gtx is complete.
     * 
     * @param gtx
     *            the global id for the transaction that has been completed
     */

    boolean logXidDone(GlobalTransactionID gtx) {
        // This uses the current flush-done setting to decide whether the completion record is
        // written synchronously.
        return logXidDone(gtx, _logFlushDone);
    }

    /**
     * Insert a completion record into current log
     * <p>
     * Insert a completion record indicating that the provided gtx is complete.
     * 
     * @param gtx
     *            the global id for the transaction that has been completed
     */

    boolean logXidDone(GlobalTransactionID gtx, boolean sync) {
        LogRecord crec = new LogRecord(1146048069, 256);

        try {
            /*
             * write out completion
             */

            gtx.output(crec);

            /*
             * attempt to insert done record
             */

            logInsert(crec, sync);
        } catch (Exception ex) {
            /*
             * failures writing the done record are ignored
             */

            return true;
        }

        /*
         * Complete
         */

        return true;
    }

    /**
     * Map a ControlImpl to a Corba Control Reference
     * 
     * @param servant
     *            the ControlImpl instance
     * @param objKey
     *            object key for the Control reference
     * 
     * @return the Corba Control reference
     */

    private Control makeControl(ControlImpl servant, String objKey) throws SystemException {
        return ControlHelper.narrow(activate(servant, objKey));
    }

    /**
     * Make an instance Id from a provided serviceId string
     * 
     * @param serviceId
     *            the serviceId and or name to generate an instance Id from
     * 
     * @return transaction manager instance Id
     */

    private byte[] makeInstanceId(String serviceId) {
        /*
         * create an MD5 digest from service id string
         */

        try {
            // The instance id depends only on the service id, so a restart with the same service
            // id finds the same log file names. If MD5 is unavailable, the raw service id bytes
            // are used instead.
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            md5.update(serviceId.getBytes());
            return md5.digest();
        } catch (NoSuchAlgorithmException ex) {
            return serviceId.getBytes();
        }
    }

    /**
     * Notify Completion of a Foreign Transaction
     */

    synchronized void notifyForeignTransactionCompleted() {
        _admin._statForeignTransactionsCompleted++;
    }

    /**
     * Notify Recovery Completed
     */

    void notifyRecoveryEventCompleted() {
        _recoveryComplete = true;

        if (_recoveryListener != null) {
            try {
                if (_debug) {
                    dp("notify - recoveryCompleted");
                }

                // Listener exceptions are swallowed, so recovery completion is always recorded.
                _recoveryListener.recoveryCompleted();
            } catch (Throwable ohwell) {
            }
        }
    }

    /**
     * Notify Completion of a local Transaction
     */

    synchronized void notifyTransactionCompleted(TransactionImpl tx, boolean commit) {
        if (!tx.isForeign()) {
            _admin._statTransactionsCompleted++;
            if (commit) {
                _admin._statTransactionsCommit++;
            } else {
                _admin._statTransactionsRollback++;
            }
        }
    }

    /**
     * Notify the transaction timedout
     */

    synchronized void notifyTransactionTimedout(TransactionImpl tx) {
        if (!tx.isForeign()) {
            _admin._statTransactionsTimedout++;
        }
    }

    /**
     * Update the default transaction timeout value
     * 
     * @param timeout
     *            the new time out value for new transaction
     */

    void propChanged_DefaultTimeout(int timeout) {
        _defaultTimeOut = timeout;
    }

    /**
     * Update the flush done property
     * 
     * @param flushDone
     *            true if done flush to disk is cuerrently requested
     */

    void propChanged_FlushDone(boolean flushDone) {
        _logFlushDone = flushDone;
    }

    /**
     * Read a resource id from a log file
     * 
     * @param di
     *            from Resource Log
     * @param rhmap
     *            of Resources
     * @return Return A recovering Resource
     * @exception IOException
     *                Error during read
     */

    RecoveringXAResource readResId(DataInput di, Hashtable rhmap) throws IOException {
        int len;
        byte[] resHandle;
        byte type;

        /*
         * read and validate type and lenght of resource id
         */

        type = di.readByte();
        len = di.readInt();

        switch (type) {
        /*
         * read handle from resource Id
         */

        case 1:
            // A type 1 id must be exactly the 8-byte form produced by ResHdlToResId. Any other
            // length is rejected as a corrupt log.
            if (len != 8) {
                throw new IOException(ErrorMessages.getResString(1019));
            }

            /*
             * Read resource id handle, and use it to get my resource instance
             */

            resHandle = new byte[8];
            di.readFully(resHandle);

            int idx = ResIdToResIndex(resHandle);

            XAResource xa = (XAResource) rhmap.get(new Integer(idx));
            if (xa != null) {
                return new RecoveringXAResource(xa);
            }
            // This returns null when the mapper supplied no XAResource for that index.
            return null;

        /*
         * read handle from resource Info
         */

        case 2:
        // Types 2 and 3 store a string reference of len bytes. It is turned back into a ResourceXA
        // through the ORB.
        case 3:
            /*
             * create resource instance
             */

            byte[] rid = new byte[len];
            di.readFully(rid);

            return new RecoveringXAResource(new ResourceXA(_orb, new String(rid)));

        default:
            throw new IOException(ErrorMessages.getResString(1018));
        }
    }

    /**
     * Read a resource handle entry from the log
     * 
     * @param lrec
     *            record to read from
     * @exception LogException
     *                on read error
     */

    ResourceHandle readResourceHandle(LogRecord lrec) throws LogException {
        try {
            int resId = lrec.readInt();
            // The handle length comes straight from the log. It mirrors writeResourceHandle's
            // layout: id, then length, then bytes.
            int len = lrec.readInt();
            byte[] xaHandle = new byte[len];

            lrec.readFully(xaHandle);

            return new ResourceHandle(resId, xaHandle);
        } catch (java.io.IOException ex) {
            throw new LogException(ex, 12);
        }
    }

    /**
     * Recover the transaction manager from its logs, or start clean on a cold
     * start.
     */

    public void recover(XAResourceHandleMapper mapper, boolean isColdStart, RecoveryListener recoveryListener)
            throws LogException {

        /*
         * ignore repeated recover requests
         */

        if (_recovered) {
            if (_debug) {
                dp("recover() -> ALREADY RECOVERED");
            }
            return;
        }

        /*
         * Assign resource handle mapper instance
         */

        _resourceMapper = mapper;
        _recoveryListener = recoveryListener;

        /*
         * clear existing logs and start a new clean base
         */

        if (isColdStart) {
            logFileRemoveAll();
            _logTimeStamp = 0L;
            _logCurrent = logFileCreate();
            if (_debug) {
                dp("recover() -> COLD START");
            }
        } else {
            if (_debug) {
                dp("recover() -> Start");
            }

            /*
             * create recovery manager for log recovery
             */

            _recoveryManager = new RecoveryManager(this, _resourceMapper, _admin.getRecoveryWorkerThreads());

            /*
             * Prepare recovery behavior and create the new main log file for
             * this server instance
             */

            _logTimeStamp = recoveryPrep(logFileFindAll(), _resourceMapper);
            _logCurrent = logFileCreate();

            /*
             * Attempt recoveryClaim based upon recovery listener status
             */

            _recoveryManager.recover((_recoveryListener == null), false);

            if (_debug) {
                dp("recover() -> Done");
            }
        }

        /*
         * set recovered flag
         */

        _recovered = true;
    }

    /**
     * Opens each log that belongs to this instance and returns the highest starting timestamp
     * among them. Each file must begin with a timestamp record, and a missing one aborts recovery
     * with error code 13. A file whose version is newer than _logVersion is skipped with a warning
     * and is never handed to the recovery manager. Example: files stamped 4, 9 and 7 give a base
     * of 9, so the next created log is stamped 10.
     */
    private long recoveryPrep(File[] logFiles, XAResourceHandleMapper mapper) throws LogException {
        Log log;
        LogRecord lrec;
        long bts = 0;

        for (int i = 0; i < logFiles.length; i++) {
            /*
             * Open and validate
             */

            log = new Log(logFiles[i], _logMaxSize * 1024L);
            lrec = log.readRecord();
            if (lrec.getType() != 1212498244) {
                throw new LogException("Initial TimeStamp missing", 13);
            }
            long ets;
            try {
                /*
                 * Get TimeStamp and Check TM/LT Version
                 */

                ets = lrec.readLong();
                int vlog = lrec.readInt();
                if (vlog > _logVersion) {
                    reportWarning(ErrorMessages.getResString(1025) + " ( " + vlog
                            + " > " + _logVersion + " )");
                    // This skips addLog as well, so a newer-version log is not recovered, and its
                    // timestamp does not raise the base either.
                    continue;
                }

                /*
                 * Update Base TimeStamp
                 */

                if (ets > bts)
                    bts = ets;
            } catch (IOException ex) {
                throw new LogException(ex, 13);
            }

            /*
             * Add Log to recovery Process
             */

            _recoveryManager.addLog(ets, log);
        }

        return bts;
    }

    /**
     * recreate a Control
     * 
     * @param ctx
     *            the Propagation Context describing a transaction
     * 
     * @return the Control for the new transaction
     */

    public Control recreate(PropagationContext ctx) {
        Control local = null;

        if (_debug) {
            dp("recreate()");
        }

        /*
         * Non null Coordinator reference is required to participate
         */

        if (ctx.current.coord != null) {
            try {
                // The Control wraps the propagated terminator and coordinator. Its object key is
                // the transaction id text, so a second recreate for the same id fails activation
                // and returns null.
                local = makeControl(new ControlImpl(null, ctx.current.term, ctx.current.coord),
                        GlobalTransactionID.toString(ctx.current.otid));

                if (_debug) {
                    dp("recreate() - ok");
                }
            } catch (Throwable ex) {
                if (_debug) {
                    dp("recreate() - Exception: " + ex);
                }
            }
        }

        return local;
    }

    /**
     * register a resource with the an active transaction
     */

    void registerActiveResource(Resource resource, TransStatus status) {
        if (_debug) {
            dp("registerActiveResource(" + resource + "," + status + ")");
        }
        _resourceTransMap.put(resourceKey(resource), status);
    }

    /**
     * Register a failure controller
     * 
     * @param failCntl
     *            the FailureController instance
     */

    public void registerFailureController(FailureController failCntl) {
        if (_debug) {
            dp("registerFailureController()");
        }

        /*
         * remember the failure controller
         */

        _failure = failCntl;
    }

    /**
     * Release a resource assigned to the transaction
     * <p>
     * The release method is called by the TP monitor when it is determined that
     * a given resource instance will no longer be used.
     * 
     * @param r
     *            the resource to be released
     */

    public void release(XAResource r) {
    }

    /**
     * Return status information for a resource
     * <p>
     * replay_completion is used by a recovered surrogate resource to find out
     * the disposition of a transaction. Once found, the recovery coordinator
     * will perform the needed actions on the recovered surragate resource
     * 
     * @param resource
     *            the resource to get information for
     * 
     * @return the transaction status
     * @exception NotPrepared
     *                the resource has not been prepared
     */

    public Status replay_completion(Resource resource) throws NotPrepared {
        Status status = Status.StatusRolledBack;

        /*
         * Make sure this is not a active server
         */

        TransStatus tstatus = deregisterActiveResource(resource);
        if (tstatus != null) {
            /*
             * Map Resources status to Corba Status
             */

            status = StatusMap.XAStatus_to_CosStatus(tstatus.getStatus());
        } else if (_recoveryManager != null) {
            /*
             * call asqual method on Recovery manager
             */

            status = _recoveryManager.replay_completion(resource);
        }

        if (_debug) {
            dp("replay_completion -> " + status);
        }
        return status;
    }

    /**
     * report an error
     */

    void reportError(String msg) {
        System.err.println("JBrokerTM [ERROR]: " + msg);
    }

    /**
     * report a warning
     */

    void reportWarning(String msg) {
        System.err.println("JBrokerTM [WARNING]: " + msg);
    }

    /**
     * report a warning
     */

    void reportWarning(String msg, Exception ex) {
        System.err.println("JBrokerTM [WARNING]: " + msg);
        System.err.println();
        System.err.println("JBrokerTM [WARNING]: Exception:");
        System.err.println();
        ex.printStackTrace();
        // For a JTMSystemException, the nested root cause is printed as well.
        if (ex instanceof JTMSystemException) {
            Throwable rex = ((JTMSystemException) ex)._rootException;
            if (rex != null) {
                System.err.println();
                System.err.println("JBrokerTM [WARNING]: Nested Exception:");
                System.err.println();
                rex.printStackTrace();
            }
        }
        System.err.println();
    }

    /**
     * Generate a resource lookup key for a resource
     * 
     * @param resource
     *            Resource instance
     */

    String resourceKey(Resource resource) {
        return ((ObjectImpl) resource)._orb().object_to_string(resource);
    }

    /**
     * Resume the specified transaction context
     * <p>
     * The resume method is used to resume work on the specified transaction.
     * The tm uses the transaction’s TransContext to set up the current
     * transaction context. The tm responds to a resume call by setting up or
     * marking the appropriate internal representation of the current transaction
     * as active. If the current thread was already associated with a
     * transaction, an IllegalStateException is thrown. If the transaction is
     * not valid, an InvalidTransactionException is thrown.
     * 
     * @param trans
     *            a transaction object
     * 
     */

    public void resume(Transaction trans) throws InvalidTransactionException, IllegalStateException, SystemException {
        // Only this manager's own transactions can be resumed. Foreign Transaction implementations
        // and null are rejected.
        if (trans == null || !(trans instanceof TransactionImpl)) {
            if (_debug) {
                dp("resume() - BAD TRANSACTION");
            }
            throw new InvalidTransactionException(ErrorMessages.getResString(1004, null));
        }

        /*
         * make sure there is no active transaction
         */

        if (getTransaction() != null) {
            if (_debug) {
                dp("resume() - HAVE TRANSACTION");
            }

            throw new IllegalStateException(ErrorMessages.getResString(1005, null));
        }

        /*
         * Assign transaction to current thread the Active Transaction
         */

        setTransaction(trans);

        if (_debug) {
            dp("resume() - " + ((TransactionImpl) trans).get_dbgname());
        }

        if (_trace) {
            Thread.dumpStack();
        }
    }

    /**
     * Roll back the transaction represented by the transaction object
     * <p>
     * The rollback method is used to roll back work on the current transaction.
     * The resources involved in the transaction are driven to rollback the
     * transaction. If the current thread is not associated with a transaction
     * an IllegalStateException is thrown.
     * 
     * @exception IllegalStateException
     *                if the current thread is not associated with a transaction
     * @exception SystemException
     *                if the transaction service fails in an unexpected manner
     */

    public void rollback() throws IllegalStateException, SecurityException, SystemException {
        /*
         * make sure there is an active transaction
         */

        Transaction tran = getTransaction();
        if (tran == null) {
            if (_debug) {
                dp("rollback() - NO TRANSACTION");
            }
            throw new IllegalStateException(ErrorMessages.getResString(1003, null));
        }

        /*
         * perform rollback on transaction
         */

        try {
            tran.rollback();
        } finally {
            /*
             * Clear Active Transaction and mapped tid
             */

            clearTransaction();
        }

        if (_debug) {
            dp("rollback() - " + ((TransactionImpl) tran).get_dbgname());
        }

        if (_trace) {
            Thread.dumpStack();
        }
    }

    /**
     * Mark the current transaction to rollback
     * <p>
     * The <code>setRollbackOnly</code> method sets the state of the current
     * transaction to <code>rollback_only</code>. The
     * <code>setRollbackOnly</code> method is used by the application/method to
     * indicate to the container only that the current transaction must roll
     * back. The result of marking a transaction for rollback is that TP monitor
     * will roll back the transaction and the application will see a
     * <code>RollbackException</code> when it attempts to commit the
     * transaction.
     * 
     * @exception IllegalStateException
     *                if the current thread is not associated with a transaction
     * @exception SystemException
     *                if the transaction service fails
     */

    public void setRollbackOnly() throws IllegalStateException, SystemException {
        /*
         * make sure there is an active transaction
         */

        Transaction tran = getTransaction();
        if (tran == null) {
            if (_debug) {
                dp("setRollbackOnly() - NO TRANSACTION");
            }
            throw new IllegalStateException(ErrorMessages.getResString(1003, null));
        }

        if (_debug) {
            dp("setRollbackOnly()");
        }

        if (_trace) {
            Thread.dumpStack();
        }

        /*
         * Mark transaction was rollback only
         */

        tran.setRollbackOnly();
    }

    /**
     * set the active transaction for the thread
     */

    private void setTransaction(Transaction tx) {
        getTransContext().setTransaction(tx);
    }

    /**
     * Set the transaction timeout value in seconds.
     * <p>
     * The setTransactionTimeout method is to enable the TP monitor to set the
     * transaction timeout value in seconds for transactions created within a
     * client thread. A value of zero selects the default timeout. If the
     * resulting value is not positive, a SystemException is thrown.
     * 
     * @param seconds
     *            number of seconds in transaction timeout
     * 
     * @exception SystemException
     *                transaction timeout value is not valid
     */

    public void setTransactionTimeout(int seconds) throws SystemException {
        TransContext context = getTransContext();

        // Zero means "use the current default". The resulting value must be positive, otherwise
        // error 1006 is thrown. Example: a value of -5 is rejected.
        int value = ((seconds == 0) ? _defaultTimeOut : seconds);
        if (value > 0) {
            context.setTimeout(value);
            if (_debug) {
                dp("setTransactionTimeout() - " + value);
            }
        } else {
            if (_debug) {
                dp("setTransactionTimeout() - INVALID VALUE " + seconds);
            }
            throw genSystemException(1006);
        }
    }

    /**
     * Maps Global Transaction Xid to the provided Transaction.
     * 
     * @param tx
     *            the New transaction
     * @param gtid
     *            the Global Transaction Xid
     */

    void setTransactionXid(Transaction tx, GlobalTransactionID gtid) {
        _transXIDMap.put(gtid, tx);
    }

    /**
     * Suspend control of the current transaction
     * <p>
     * The suspend method is used to suspend work on a transaction without
     * committing or rolling back the transaction. The suspend method returns
     * the transaction if the current thread was associated with one,
     * otherwise null. The client may later resume the transaction using the
     * resume method.
     * 
     * @return a transaction object that represents the transaction context
     * @exception SystemException
     *                if the transaction service fails
     */

    public Transaction suspend() throws SystemException {
        Transaction result = null;
        Transaction tran = getTransaction();

        if (tran != null) {
            if (_debug) {
                dp("suspend() - " + ((TransactionImpl) tran).get_dbgname());
            }
            if (_trace) {
                Thread.dumpStack();
            }

            /*
             * Clear Active Transaction and mapped tid
             */

            clearTransaction();

            /*
             * return new suspended Transaction reference
             */

            result = tran;
        }

        return result;
    }

    /**
     * Not Supported Implementation of toHandle
     */

    public byte[] toHandle(XAResource xaResource) {
        // This returns the same shared FAKEHANDLE array for every resource.
        return FAKEHANDLE;
    }

    /**
     * Not Supported Implementation of toXAResource
     */

    public XAResource toXAResource(byte[] handle) {
        return null;
    }

    /**
     * Output the determined resource Id to the given output stream
     * 
     * @param dwr
     *            the output stream to write the resource to
     * @param primeResource
     *            primary resource id
     */

    boolean writeResId(DataOutput dwr, TransResource primeResource) throws IOException {
        /*
         * get resource id and write out type, length, and value
         */

        byte[] rid = primeResource.getXAResourceId(this);
        // A null or empty id writes nothing and returns false, so the caller knows no resource
        // entry was recorded.
        if (rid != null && rid.length != 0) {
            dwr.writeByte(primeResource.type());
            dwr.writeInt(rid.length);
            dwr.write(rid);
            return true;
        }

        return false;
    }

    /**
     * Write a resource handle to the log
     * 
     * @param lrec
     *            recode to write to
     * @param rid
     *            resource id
     * @param xaHandle
     *            resource handle
     * @exception LogException
     *                on write error
     */

    void writeResourceHandle(LogRecord lrec, int rid, byte[] xaHandle) throws LogException {
        try {
            // Layout: int id, int length, then the handle bytes. readResourceHandle reads them
            // back in exactly this order.
            lrec.writeInt(rid);
            lrec.writeInt(xaHandle.length);
            lrec.write(xaHandle);
        } catch (java.io.IOException ex) {
            throw new LogException(ex, 11);
        }
    }
}
