/*
 * Builds TransactionManagerImpl instances directly on local ORBs, with logs in a temporary folder.
 * It drives them through commit, rollback, log dumping, request contexts, a failed two-party
 * prepare and recovery. XA branches come from H2 or from in-memory Branches stubs, and Mapper
 * turns each resource into a handle made from its map key and back again. That handle is how a
 * restarted manager finds the resources of a logged transaction. Tests that simulate a crash share
 * lists of prepared Xids between the Branches used before and after the restart. Every manager has
 * recover called before its first transaction.
 */
package com.syrorio.jts.core;

import static org.junit.Assert.*;

import com.syrorio.jbroker.api.transaction.ThreadContext;
import com.syrorio.jbroker.orb.ORB;
import com.syrorio.jts.api.OnePhaseResource;
import com.syrorio.jts.api.XAResourceHandleMapper;
import com.syrorio.jts.test.FailureController;
import com.syrorio.jts.util.Log;
import com.syrorio.jts.util.LogRecord;
import com.syrorio.jts.util.LogViewer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.sql.XAConnection;
import javax.transaction.UserTransaction;
import javax.transaction.xa.XAException;
import javax.transaction.xa.XAResource;
import javax.transaction.xa.Xid;

import org.h2.jdbcx.JdbcDataSource;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The transaction service as api.TransactionService builds it once the jBroker licence check has
 * passed (that check refuses here): the manager on the ORB, then its UserTransaction.
 */
public class TransactionServiceTest {

    @Rule public TemporaryFolder dir = new TemporaryFolder();

    /**
     * ORBs of the managers built by newManager; each is shut down and destroyed after the test.
     */
    private final List<ORB> orbs = new ArrayList<>();

    @After
    public void shutdown() {
        for (ORB orb : orbs) { orb.shutdown(true); orb.destroy(); }
    }

    /**
     * Builds a loopback ORB of the jBroker class, laying the extra properties over the defaults.
     * This method does not record the ORB, so the caller must keep it in order to shut it down.
     */
    static ORB newOrb(Properties extra) {
        Properties p = new Properties();
        p.put("org.omg.CORBA.ORBClass", "com.syrorio.jbroker.orb.ORB");
        p.put("com.sun.corba.ee.ORBServerHost", "127.0.0.1");
        p.putAll(extra);
        return (ORB) org.omg.CORBA.ORB.init(new String[0], p);
    }

    /**
     * Always uses the jts-test id. Two managers made this way in one test therefore share an id
     * and a log directory, which is what lets the restarted manager in the recovery test read the
     * first one's log.
     */
    private TransactionManagerImpl newManager() {
        return newManager("jts-test");
    }

    private TransactionManagerImpl newManager(String id) {
        ORB orb = newOrb(new Properties());
        orbs.add(orb);
        Properties props = new Properties();
        props.put("transaction.service.id", id);
        props.put("transaction.service.log.directory", dir.getRoot().getPath());
        props.put("transaction.service.log.file.maxsize", "512");
        props.put("transaction.service.log.file.prealloc", "false");
        props.put("transaction.service.log.flush.done", "true");
        return new TransactionManagerImpl(orb, props, new ThreadContext());
    }

    /** Gives the recovery log a handle for each resource, by name. */
    static class Mapper implements XAResourceHandleMapper {
        final Map<String, XAResource> resources = new HashMap<>();
        public void release(XAResource r) { }
        /**
         * Finds the key by the resource's identity and uses its bytes as the handle. A resource
         * that is not in the map gets null.
         */
        public byte[] toHandle(XAResource r) {
            for (Map.Entry<String, XAResource> e : resources.entrySet())
                if (e.getValue() == r) return e.getKey().getBytes();
            return null;
        }
        /**
         * Decodes the handle with the same default charset that getBytes used for toHandle; an
         * unknown handle gives null.
         */
        public XAResource toXAResource(byte[] handle) { return resources.get(new String(handle)); }
    }

    /** A plain JDBC connection taking part as the one-phase resource. */
    static class LocalJdbcResource implements OnePhaseResource {
        final Connection con;
        LocalJdbcResource(Connection con) { this.con = con; }
        /**
         * Commit and rollback go straight to the JDBC connection, which must have auto-commit off,
         * and an SQLException becomes XAER_RMERR.
         */
        public void commit(Xid xid, boolean onePhase) throws XAException { try { con.commit(); } catch (SQLException e) { throw new XAException(XAException.XAER_RMERR); } }
        public void rollback(Xid xid) throws XAException { try { con.rollback(); } catch (SQLException e) { throw new XAException(XAException.XAER_RMERR); } }
        /**
         * The XA bookkeeping calls do nothing. The connection has no branches, prepare always
         * answers XA_OK, and recovery finds none.
         */
        public void start(Xid xid, int flags) { }
        public void end(Xid xid, int flags) { }
        public int prepare(Xid xid) { return XA_OK; }
        public void forget(Xid xid) { }
        public Xid[] recover(int flag) { return new Xid[0]; }
        public boolean isSameRM(XAResource r) { return r == this; }
        public int getTransactionTimeout() { return 0; }
        public boolean setTransactionTimeout(int seconds) { return false; }
    }

    /** An XA resource manager that keeps its prepared branches, as a database does over a crash. */
    static class Branches implements XAResource {
        /**
         * Xids that are prepared but not yet completed. The list is passed in so another Branches
         * can take over the same in-doubt set, as a database would after a restart.
         */
        final List<Xid> prepared;
        /**
         * One entry per completion, either commit or rollback, for the assertions.
         */
        final List<String> done = new ArrayList<>();
        Branches(List<Xid> prepared) { this.prepared = prepared; }
        public void start(Xid xid, int flags) { }
        public void end(Xid xid, int flags) { }
        public int prepare(Xid xid) throws XAException { prepared.add(xid); return XA_OK; }
        public void commit(Xid xid, boolean onePhase) throws XAException {
            // A one-phase commit of a branch that is already prepared is a protocol error. A test
            // therefore fails if the manager completes a prepared branch that way.
            if (onePhase && prepared.contains(xid)) throw new XAException(XAException.XAER_PROTO);
            prepared.remove(xid); done.add("commit");
        }
        public void rollback(Xid xid) { prepared.remove(xid); done.add("rollback"); }
        public void forget(Xid xid) { }
        /**
         * Recovery reports every branch that is still prepared.
         */
        public Xid[] recover(int flag) { return prepared.toArray(new Xid[0]); }
        public boolean isSameRM(XAResource r) { return r == this; }
        public int getTransactionTimeout() { return 0; }
        public boolean setTransactionTimeout(int seconds) { return false; }
    }

    private static int count(String url) throws SQLException {
        // Opens a separate connection, so the count shows what the transactions left committed in
        // the table.
        try (Connection c = DriverManager.getConnection(url); ResultSet rs = c.createStatement().executeQuery("select count(*) from t")) {
            rs.next();
            return rs.getInt(1);
        }
    }

    private static void insert(Connection c, int id) throws SQLException {
        c.createStatement().executeUpdate("insert into t values (" + id + ")");
    }

    /** Commits, then rolls back, a transaction over an XA database and a one-phase JDBC connection. */
    private void commitThenRollBack(String db) throws Exception {
        // The manager is recovered with a mapper before the UserTransaction is made over its ORB.
        TransactionManagerImpl tm = newManager();
        Mapper mapper = new Mapper();
        tm.recover(mapper, true, null);
        UserTransaction ut = new UserTransactionImpl(tm.getORB(), tm);

        JdbcDataSource ds = new JdbcDataSource();
        // The db suffix keeps each test's in-memory databases apart. DB_CLOSE_DELAY=-1 keeps them
        // alive for count's later connections.
        ds.setURL("jdbc:h2:mem:xa" + db + ";DB_CLOSE_DELAY=-1");
        XAConnection xac = ds.getXAConnection();
        XAResource xa = xac.getXAResource();
        // Mapped under xa so the log can record a handle for the XA database; the log viewer test
        // looks for those bytes.
        mapper.resources.put("xa", xa);
        Connection xacon = xac.getConnection();
        // The tables are created outside any transaction, before begin.
        xacon.createStatement().execute("create table t (id int)");
        Connection local = DriverManager.getConnection("jdbc:h2:mem:local" + db + ";DB_CLOSE_DELAY=-1");
        local.createStatement().execute("create table t (id int)");
        // Auto-commit is off so the inserts wait for LocalJdbcResource's commit or rollback. With
        // it on, row 2 would survive the rollback and the count would be 2.
        local.setAutoCommit(false);

        ut.begin();
        // Both resources are enlisted after begin, and enlisted again in the second transaction,
        // since each enlistment belongs to one transaction.
        tm.getTransaction().enlistResource(xa);
        tm.getTransaction().enlistResource(new LocalJdbcResource(local));
        insert(xacon, 1);
        insert(local, 1);
        // Commit must carry the XA branch and the one-phase connection together, leaving one row
        // on each side.
        ut.commit();
        assertEquals(1, count("jdbc:h2:mem:xa" + db));
        assertEquals(1, count("jdbc:h2:mem:local" + db));

        ut.begin();
        tm.getTransaction().enlistResource(xa);
        tm.getTransaction().enlistResource(new LocalJdbcResource(local));
        insert(xacon, 2);
        insert(local, 2);
        // Rollback drops row 2 on both sides, so both counts stay at 1 and no transaction remains
        // on the thread.
        ut.rollback();
        assertEquals(1, count("jdbc:h2:mem:xa" + db));
        assertEquals(1, count("jdbc:h2:mem:local" + db));
        assertEquals(javax.transaction.Status.STATUS_NO_TRANSACTION, ut.getStatus());
        xac.close();
        local.close();
    }

    @Test
    public void commitsAndRollsBackAnXAAndAOnePhaseResource() throws Exception {
        commitThenRollBack("1");
    }

    @Test
    public void logViewerDumpsTheRecordsOfACommit() throws Exception {
        commitThenRollBack("2");
        // The manager is expected to have written exactly one log file, named with the JBKRJTS_
        // prefix, in the log directory.
        File[] logs = dir.getRoot().listFiles((d, name) -> name.startsWith("JBKRJTS_"));
        assertEquals(1, logs.length);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        PrintStream stdout = System.out;
        // LogViewer prints to System.out, so standard output is captured for the dump and restored
        // in finally even if main throws.
        System.setOut(new PrintStream(out, true));
        try {
            LogViewer.main(new String[] { "-s", logs[0].getPath() });
        } finally {
            System.setOut(stdout);
        }
        String dump = out.toString();
        // start stamp, the XA database's handle, the prepared transaction, its completion
        assertTrue(dump, dump.matches("(?s).* HEAD .* XHDL .*\\|\\.{8}xa\\.{6}\\|.* ROOT .* DONE .*"));
    }

    @Test
    public void readsBackALogFilledToItsLastEightBytes() throws Exception {
        File file = new File(dir.getRoot(), "full.log");
        // The writer and the reader both open the file with the same 52-byte capacity.
        Log log = new Log(file, 52);
        LogRecord record = new LogRecord(1, 4);
        record.writeInt(7);
        log.insert(record, true);   // 44 bytes, 8 left
        log.close();
        Log reread = new Log(file, 52);
        // The record read back holds 7. The next read meets only the 8 trailing bytes and must
        // return null, not a record or an error.
        assertEquals(7, reread.readRecord().readInt());
        assertNull(reread.readRecord());
    }

    @Test
    public void aRequestOutsideATransactionCarriesTheNullContext() throws Exception {
        TransactionManagerImpl tm = newManager();
        tm.recover(new Mapper(), true, null);
        TransactionCurrentImpl current = new TransactionCurrentImpl(tm.getORB(), tm);
        org.omg.CORBA.portable.OutputStream out = tm.getORB().create_output_stream();
        // No transaction has begun, so the context written on sending and read back on receiving
        // through the same manager must not create one.
        current.handle_sendingRequest(1, out);
        current.handle_receivedRequest(1, out.create_input_stream());
        assertNull(tm.getTransaction());
    }

    @Test
    public void aForeignTransactionPreparedHereRollsBackWithItsSuperior() throws Exception {
        // Two managers on separate ORBs, with different ids, stand for the superior and the
        // process it calls.
        TransactionManagerImpl superior = newManager("jts-superior"), here = newManager();
        Mapper mapper = new Mapper(), hereMapper = new Mapper();
        List<Xid> inDoubt = new ArrayList<>();
        // refusing votes rollback at prepare, while branch records its prepare in inDoubt.
        Branches refusing = new Branches(new ArrayList<>()) {
            public int prepare(Xid xid) throws XAException { throw new XAException(XAException.XA_RBROLLBACK); }
        }, branch = new Branches(inDoubt);
        mapper.resources.put("refusing", refusing);
        hereMapper.resources.put("branch", branch);
        superior.recover(mapper, true, null);
        here.recover(hereMapper, true, null);
        superior.begin();
        // the superior's transaction goes out with a request and is imported here
        org.omg.CORBA.portable.OutputStream out = superior.getORB().create_output_stream();
        // The request context written by the superior's Current is read by the receiving Current,
        // which gives here a transaction tied to the superior's.
        new TransactionCurrentImpl(superior.getORB(), superior).handle_sendingRequest(1, out);
        new TransactionCurrentImpl(here.getORB(), here).handle_receivedRequest(1, out.create_input_stream());
        superior.getTransaction().enlistResource(refusing);
        here.getTransaction().enlistResource(branch);   // prepared first, as the last enlisted
        try {
            // The rollback vote from refusing makes the superior roll back, and the commit must
            // throw.
            superior.commit();
            fail();
        } catch (Exception rolledBack) { }
        // The branch prepared here must receive rollback, which also removes it from inDoubt.
        assertEquals("[rollback]", branch.done.toString());
        assertTrue(inDoubt.isEmpty());
    }

    @Test
    public void recoveryCommitsTheBranchesOfALoggedPreparedTransaction() throws Exception {
        TransactionManagerImpl tm = newManager();
        List<Xid> inDoubtA = new ArrayList<>(), inDoubtB = new ArrayList<>();
        Mapper mapper = new Mapper();
        mapper.resources.put("a", new Branches(inDoubtA));
        mapper.resources.put("b", new Branches(inDoubtB));
        tm.recover(mapper, true, null);
        // the process stops after the prepared record is logged, before any branch commits
        tm.registerFailureController((step, arg, context) -> {
            if (step == FailureController.FAILURE_COMMIT_2PH_COMMIT_BEFORE) throw new IllegalStateException("stopped");
        });
        tm.begin();
        tm.getTransaction().enlistResource(mapper.resources.get("a"));
        tm.getTransaction().enlistResource(mapper.resources.get("b"));
        try {
            tm.commit();
            fail();
        } catch (IllegalStateException stopped) { }
        // Each branch now holds one prepared Xid, the in-doubt state that the restart must settle.
        assertEquals(1, inDoubtA.size());
        assertEquals(1, inDoubtB.size());

        // Same id and log directory as tm, so the new manager reads the prepared record left in
        // the log.
        TransactionManagerImpl restarted = newManager();
        Mapper again = new Mapper();
        // Fresh Branches over the same in-doubt lists stand for the databases after the restart.
        // Their keys, a and b, match the logged handles, so the mapper can find them.
        Branches a = new Branches(inDoubtA), b = new Branches(inDoubtB);
        again.resources.put("a", a);
        again.resources.put("b", b);
        // Recovery must commit each logged branch once; Branches.commit would throw if it were
        // asked for a one-phase commit of a prepared branch.
        restarted.recover(again, false, null);
        assertEquals("[commit]", a.done.toString());
        assertEquals("[commit]", b.done.toString());
        assertTrue(inDoubtA.isEmpty() && inDoubtB.isEmpty());
    }

    @Test
    public void aRecoveringResourceStillCommitsAfterItsCoordinatorsPrepare() throws Exception {
        TransactionManagerImpl tm = newManager();
        Mapper mapper = new Mapper();
        tm.recover(mapper, true, null);
        // A local transaction id from tm, used both by the recovering transaction and when
        // activating its resource.
        GlobalTransactionID xid = GlobalTransactionID.newLocalXID(tm);
        RecoveringTransaction trans = new RecoveringTransaction(new RecoveryManager(tm, mapper, 1), null, xid);
        Branches branch = new Branches(new ArrayList<>());
        trans.add(branch);
        // as recoverPrepared hands it to a coordinator that has not prepared yet
        RecoveringResource recRes = new RecoveringResource(trans);
        // The resource is activated on tm's ORB, and its own reference is set on it before any
        // call is made.
        org.omg.CosTransactions.Resource ref = org.omg.CosTransactions.ResourceHelper.narrow(tm.activate(recRes, "Resource/", xid));
        recRes.setRemotedObject(ref);
        try {
            // prepare must throw HeuristicHazard rather than vote, and still leave the resource
            // able to take commit afterwards.
            ref.prepare();
            fail();
        } catch (org.omg.CosTransactions.HeuristicHazard completionAsked) { }
        // The later commit must reach the branch exactly once.
        ref.commit();
        assertEquals("[commit]", branch.done.toString());
    }

    @Test
    public void aRecoveringResourceStillTakesTheCompletionCallAfterACommitHazard() throws Exception {
        TransactionManagerImpl tm = newManager();
        Mapper mapper = new Mapper();
        tm.recover(mapper, true, null);
        GlobalTransactionID xid = GlobalTransactionID.newLocalXID(tm);
        RecoveringTransaction trans = new RecoveringTransaction(new RecoveryManager(tm, mapper, 1), null, xid);
        Branches branch = new Branches(new ArrayList<>()) {
            boolean busy = true;   // the first commit finds the resource manager busy
            public void commit(Xid xid, boolean onePhase) throws XAException {
                // The first call throws XA_RETRY without recording anything; the second reaches
                // Branches.commit.
                if (busy) { busy = false; throw new XAException(XAException.XA_RETRY); }
                super.commit(xid, onePhase);
            }
        };
        trans.add(branch);
        RecoveringResource recRes = new RecoveringResource(trans);
        org.omg.CosTransactions.Resource ref = org.omg.CosTransactions.ResourceHelper.narrow(tm.activate(recRes, "Resource/", xid));
        recRes.setRemotedObject(ref);
        try {
            // The retry answer surfaces as HeuristicHazard on the first commit.
            ref.commit();
            fail();
        } catch (org.omg.CosTransactions.HeuristicHazard notCompleted) { }
        // The resource must still accept a second commit, which completes the branch and leaves
        // exactly one commit in done.
        ref.commit();
        assertEquals("[commit]", branch.done.toString());
    }
}
