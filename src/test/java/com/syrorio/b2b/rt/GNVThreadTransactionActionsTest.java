/*
 * Runs a multithread action whose two inner actions must meet each other at a barrier. It also
 * runs transaction actions around a JDBC insert into an in-memory H2 database, committing or
 * rolling back depending on the input. A last test checks that a transaction begun on the non-JTA
 * manager is not seen from another thread.
 */
package com.syrorio.b2b.rt;

import static com.syrorio.b2b.rt.RtProject.*;
import static org.junit.Assert.*;

import com.syrorio.b2b.ee.TerminalTestRuntime;
import com.syrorio.b2b.ee.jdbc.rt.GNVJDBCXObjectFactory;
import com.syrorio.b2b.rt.action.GNVTransactionAction;
import com.syrorio.b2b.xs.GXSNonJTATransactionManager;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The multithread action runs its actions at the same time; the transaction action commits or rolls back a JDBC insert. */
public class GNVThreadTransactionActionsTest
{
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    @Test public void runsActionsSimultaneously() throws Exception
    {
        RtProject p = new RtProject(tmp.getRoot());
        // each action waits for the other at a barrier: run one after the other, the first would time out
        String meet = "barrier.await(5, java.util.concurrent.TimeUnit.SECONDS)";
        // The first function creates a two-party barrier and empties a and b. Each threaded action
        // sets one of them after the meeting, and the final map joins them, so onetwo shows that
        // both got past the barrier.
        p.service("Threads", "", list(function("barrier = new java.util.concurrent.CyclicBarrier(2); a = ''; b = ''")
            + action("multithread", "<XMULTITHREAD><XMTACTIONS>" + list(function(meet + "; a = 'one'") + function(meet + "; b = 'two'"))
                + "</XMTACTIONS></XMULTITHREAD>")
            + map("a + b", "r/both")));
        String out = p.run("Threads", "<order/>");
        assertTrue(out, out.contains("<both>onetwo</both>"));
    }

    /**
     * Builds a transaction action for one GNVTransactionAction constant; below it is used for
     * begin, commit and rollback.
     */
    static String tx(int type) { return action("transactionaction", "<XTRANSACTION>" + type + "</XTRANSACTION>"); }

    @Test public void commitsOrRollsBackTheInsertsOfAJdbcComponent() throws Exception
    {
        // DB_CLOSE_DELAY=-1 keeps the named in-memory database alive after connections close. That
        // way the runtime's connection and the test's own query see the same CUSTOMER table.
        String url = "jdbc:h2:mem:rt2tx;DB_CLOSE_DELAY=-1";
        try (Connection db = DriverManager.getConnection(url, "sa", ""); Statement s = db.createStatement())
        {
            s.execute("CREATE TABLE CUSTOMER(NAME VARCHAR(20))");
            // The runtime is given the JDBC object factory so it can build the jdbc component and
            // its connection named DB.
            TerminalTestRuntime rt = new TerminalTestRuntime(tmp.getRoot()).install(new GNVJDBCXObjectFactory());
            rt.connection("DB", "JDBC Connection", "JDBC Driver", "org.h2.Driver", "JDBC URL", url, "userid", "sa", "password", "",
                "Pool name", "", "SQL Transactions", "false", "DBParams", "");
            // The insert takes the order's name from Input through the colon-prefixed expression
            // inside the SQL. The replace adds an INFOJDBC block naming connection DB to the
            // component definition.
            rt.write("jdbc", "Insert", TerminalTestRuntime.io() + TerminalTestRuntime.actions("<XACTION><XACTIONTYPE>jdbcstatementaction</XACTIONTYPE>"
                + "<JDBCSTATEMENT><JDBCTYPE>0</JDBCTYPE><JDBCSQL>INSERT INTO CUSTOMER VALUES (':Input.XPath(\"/order/name\")')</JDBCSQL>"
                + "<JDBCINTOCUSTOM><JDBCINTO_CUSTOMFLAG>false</JDBCINTO_CUSTOMFLAG><JDBCINTO_CONTEXT>Output</JDBCINTO_CONTEXT><JDBCINTO_RESULT/></JDBCINTOCUSTOM>"
                + "</JDBCSTATEMENT></XACTION>")
                .replace("</INFOXMAP>", "<INFOJDBC><JDBCCONNNAME>DB</JDBCCONNNAME></INFOJDBC></INFOXMAP>"));
            // The service begins a transaction and runs the Insert component. It then commits when
            // keep is yes and rolls back otherwise.
            rt.write("service", "Tx", TerminalTestRuntime.io() + "<INFOXMAP>"
                + list(tx(GNVTransactionAction.BEGIN_TRANSACTION)
                    + action("componenexecutetaction", "<XCOMPONENTACTION mode=\"predefined\"><XCOMPTYPE>jdbc</XCOMPTYPE><XCOMPNAME>Insert</XCOMPNAME>"
                        + "<XCOMPINPUTNAME>Input</XCOMPINPUTNAME><XCOMPOUTPUTNAME>Output</XCOMPOUTPUTNAME></XCOMPONENTACTION>")
                    + "<XACTION><XACTIONTYPE>decisionaction</XACTIONTYPE><XDECISION><XDECISIONEXPR>Input.XPath('/order/keep') == 'yes'</XDECISIONEXPR><XTRUE>"
                    + list(tx(GNVTransactionAction.COMMIT_TRANSACTION)) + "</XTRUE><XFALSE>" + list(tx(GNVTransactionAction.ROLLBACK_TRANSACTION))
                    + "</XFALSE></XDECISION></XACTION>") + "</INFOXMAP>");
            // Ann's order has keep set to no, so her insert is rolled back. Bob's has yes and is
            // committed. A new service object is created for each order.
            for (String order : new String[] { "<order><name>Ann</name><keep>no</keep></order>", "<order><name>Bob</name><keep>yes</keep></order>" })
                ((GNVComponent) rt.factory.createXObjectByName("service", "Tx")).executeComponent(order);
            // Exactly one row may remain, and it must be Bob's.
            try (ResultSet rs = s.executeQuery("SELECT NAME FROM CUSTOMER"))
            {
                assertTrue(rs.next());
                assertEquals("Bob", rs.getString(1));
                assertFalse(rs.next());
            }
        }
    }

    @Test public void aTransactionOfTheNonJ2EEManagerBelongsToTheThreadThatBeganIt() throws Exception
    {
        // Both constructor arguments are null; only begin, isInTransaction and rollback are
        // exercised.
        GXSNonJTATransactionManager tm = new GXSNonJTATransactionManager(null, null);
        tm.begin();
        boolean[] other = new boolean[1];
        // The array lets the lambda hand its result back to the test thread. Join makes that write
        // visible before the assertion reads it.
        Thread t = new Thread(() -> other[0] = tm.isInTransaction());
        t.start();
        t.join();
        // Ends the transaction begun on this thread before the check, whatever the other thread
        // saw.
        tm.rollback();
        assertFalse(other[0]);
    }
}
