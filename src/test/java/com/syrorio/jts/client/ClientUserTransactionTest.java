/*
 * Starts a transaction service on a server ORB and points a client ORB's TransactionService at it
 * through a remote address, then drives the client's UserTransaction. The client registers a
 * recording CORBA resource with the coordinator, so the tests can see which completion calls the
 * server makes. Every ORB made through newOrb is kept in orbs and shut down and destroyed after
 * the test. A last test aims the client at a port where nothing listens and expects begin to fail.
 */
package com.syrorio.jts.client;

import static org.junit.Assert.*;

import com.syrorio.jbroker.api.transaction.ThreadContext;
import com.syrorio.jbroker.orb.ORB;
import com.syrorio.jts.core.TransactionManagerImpl;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import javax.transaction.RollbackException;
import javax.transaction.Status;
import javax.transaction.SystemException;
import javax.transaction.UserTransaction;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.omg.CosTransactions.Current;
import org.omg.CosTransactions.Resource;
import org.omg.CosTransactions.ResourceHelper;
import org.omg.CosTransactions.ResourcePOA;
import org.omg.CosTransactions.Vote;
import org.omg.PortableServer.POA;
import org.omg.PortableServer.POAHelper;

/** A client ORB's UserTransaction, begun and committed by the transaction service of another ORB. */
public class ClientUserTransactionTest {

    @Rule public TemporaryFolder dir = new TemporaryFolder();

    /**
     * Every ORB created by newOrb, so that none outlives its test.
     */
    private final List<ORB> orbs = new ArrayList<>();

    @After
    public void shutdown() {
        for (ORB orb : orbs) { orb.shutdown(true); orb.destroy(); }
    }

    /**
     * Adds the ORB class and the loopback host to the given properties. Callers then pass only
     * what differs, such as a server port or connect timeouts.
     */
    private ORB newOrb(Properties p) {
        p.put("org.omg.CORBA.ORBClass", "com.syrorio.jbroker.orb.ORB");
        p.put("com.sun.corba.ee.ORBServerHost", "127.0.0.1");
        ORB orb = (ORB) org.omg.CORBA.ORB.init(new String[0], p);
        orbs.add(orb);
        return orb;
    }

    /** A CORBA resource of the client that notes how its coordinator ends it. */
    static class NotedResource extends ResourcePOA {
        /**
         * Completion calls are recorded in the order they arrive; prepare always votes commit.
         */
        final List<String> calls = new ArrayList<>();
        public Vote prepare() { calls.add("prepare"); return Vote.VoteCommit; }
        public void rollback() { calls.add("rollback"); }
        public void commit() { calls.add("commit"); }
        public void commit_one_phase() { calls.add("commit_one_phase"); }
        public void forget() { calls.add("forget"); }
    }

    /**
     * These fields are set by startServerAndClient and used by the tests after it returns.
     */
    private UserTransaction ut;
    private Current current;
    private final NotedResource noted = new NotedResource();
    private Resource resource;

    /** Starts the transaction service on a server ORB and a client ORB that reaches it, with a resource of the client. */
    private void startServerAndClient() throws Exception {
        int port;
        // Binding port 0 picks a free loopback port. The socket is closed at once so the server
        // ORB can listen on that port.
        try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) { port = s.getLocalPort(); }
        Properties sp = new Properties();
        sp.put("com.sun.corba.ee.ORBServerPort", Integer.toString(port));
        ORB server = newOrb(sp);
        Properties tmProps = new Properties();
        tmProps.put("transaction.service.id", "jts-server");
        tmProps.put("transaction.service.log.directory", dir.getRoot().getPath());
        tmProps.put("transaction.service.log.file.prealloc", "false");
        // what api.TransactionService.initialize builds and binds once past its licence check
        TransactionManagerImpl tm = new TransactionManagerImpl(server, tmProps, new ThreadContext());
        // Binds the manager's transaction factory under TransactionFactory in the server ORB's
        // naming registry, so a client addressing this ORB can find it.
        server.getAdapterRegistry().getINSAdapter().getRegistry().bind("TransactionFactory", tm.getTransactionFactory(), true);
        tm.recover(null, true, null);

        ORB client = newOrb(new Properties());
        Properties cp = new Properties();
        // The remote address names the server ORB's port with IIOP 1.2.
        cp.put("transaction.service.remote.addresses", "iiop:1.2@127.0.0.1:" + port);
        // After initialize, the client ORB can resolve UserTransaction and TransactionCurrent as
        // initial references.
        new TransactionService(cp).initialize(client, new ThreadContext(), null);
        ut = (UserTransaction) client.resolve_initial_references("UserTransaction");
        current = (Current) client.resolve_initial_references("TransactionCurrent");
        POA poa = POAHelper.narrow(client.resolve_initial_references("RootPOA"));
        // The POA manager starts in the holding state, which queues incoming requests, so it is
        // activated for the servant to take the coordinator's calls.
        poa.the_POAManager().activate();
        resource = ResourceHelper.narrow(poa.servant_to_reference(noted));
    }

    @Test
    public void commitsThroughTheRemoteTransactionFactory() throws Exception {
        startServerAndClient();
        ut.begin();
        assertEquals(Status.STATUS_ACTIVE, ut.getStatus());
        // Registers the client's resource with the coordinator of the transaction just begun,
        // reached through the client's Current.
        current.get_control().get_coordinator().register_resource(resource);
        ut.commit();
        // With a single registered resource the coordinator skips prepare and commits in one
        // phase.
        assertEquals("[commit_one_phase]", noted.calls.toString());
        assertEquals(Status.STATUS_NO_TRANSACTION, ut.getStatus());
    }

    @Test
    public void commitAfterSetRollbackOnlyRollsBack() throws Exception {
        startServerAndClient();
        ut.begin();
        current.get_control().get_coordinator().register_resource(resource);
        // Once the transaction is marked rollback-only, commit must end in rollback and throw
        // RollbackException.
        ut.setRollbackOnly();
        try {
            ut.commit();
            fail();
        } catch (RollbackException rolledBack) { }
        // The resource is never prepared, only rolled back.
        assertEquals("[rollback]", noted.calls.toString());
        assertEquals(Status.STATUS_NO_TRANSACTION, ut.getStatus());
    }

    @Test
    public void beginFailsWhenTheRemoteFactoryCannotBeReached() throws Exception {
        int port;
        // A free port that is closed again, so nothing listens there when begin tries to reach the
        // factory.
        try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) { port = s.getLocalPort(); }
        Properties cp = new Properties();
        cp.put("transaction.service.remote.addresses", "iiop:1.2@127.0.0.1:" + port);
        Properties quick = new Properties();
        quick.put("com.sun.corba.ee.transport.ORBTCPConnectTimeouts", "10:200:10");   // ms: first, total, backoff
        ORB client = newOrb(quick);
        new TransactionService(cp).initialize(client, new ThreadContext(), null);
        ut = (UserTransaction) client.resolve_initial_references("UserTransaction");
        try {
            // Begin must fail with a SystemException once the short connect timeouts run out.
            ut.begin();
            fail();
        } catch (SystemException unreachable) { }
    }
}
