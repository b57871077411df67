/*
 * Runs terminal components against a local NvtHost, which sends a clear sequence and a banner,
 * takes a login and a password, and answers each command with "cmd: ok". Each test then compares
 * the component's output and the lines the host received. The three per-type tests share
 * logsOnAndRunsACommand. hp3000Project adds a logon factory and a logon project on top of the
 * terminal factory. The two pool tests use it to check that one logged-on connection serves
 * several runs, whether it is held by the pool or by a session manager.
 */
package com.syrorio.b2b.ee.ericom.rt;

import static com.syrorio.b2b.ee.TerminalTestRuntime.component;
import static com.syrorio.b2b.ee.telnet.rt.GNVTelnetComponentTest.command;
import static com.syrorio.b2b.ee.telnet.rt.GNVTelnetComponentTest.session;
import static org.junit.Assert.*;

import com.syrorio.b2b.ee.TerminalTestRuntime;
import com.syrorio.b2b.ee.ericom.xs.GXSTerminalPoolInfoBean;
import com.syrorio.b2b.ee.ericom.xs.GXSHP3000PoolMgrBean;
import com.syrorio.b2b.ee.ericom.rt.pool.GNVConnectionSessionManager;
import com.syrorio.b2b.ee.ericom.rt.pool.GNVHP3000LogonXObjectFactory;
import com.syrorio.b2b.ee.telnet.rt.GNVTelnetComponentTest;

import hosts.NvtHost;

import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The Ericom components (HP3000, Tandem, DG) against stand-in hosts, through the stand-in
 * emulator: check-screen actions wait for prompts and send-buffer actions type.
 */
public class GNVEricomComponentTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * The factory's type name names the component, and in upper case it is also the banner the
     * host prints, so the output regex can expect it. Port 0 lets the host choose a free port,
     * which is read back with getPort.
     */
    void logsOnAndRunsACommand(GNVTerminalXObjectFactory factory, String connectionType, String clear, String cmd)
            throws Exception {
        String type = factory.getXObjectTypeName();
        try (NvtHost host = new NvtHost(0, clear, type.toUpperCase() + " STAND-IN")) {
            TerminalTestRuntime rt = new TerminalTestRuntime(tmp.getRoot()).install(factory);
            rt.connection("Host", connectionType, "HOST", "127.0.0.1", "PORT", "" + host.getPort(), "ENCODING", "ISO-8859-1",
                    "userid", "MGR.SYS", "password", "pw1");
            // command returns three action strings, which are joined into one session script of
            // check-screen and send-buffer actions.
            String[] cmdActions = command("ericom", cmd);
            rt.write(type, "Session", component("<ERICOMCONNNAME>Host</ERICOMCONNNAME>",
                    session("ericom", cmdActions[0] + cmdActions[1] + cmdActions[2])));
            GNVEricomComponent c = (GNVEricomComponent) rt.factory.createXObjectByName(type, "Session");
            String out = c.executeComponent("<in/>");
            // (?s) lets .* span newlines. " +" absorbs the blank padding that ends each screen
            // line. The expected order is banner, login with the userid, password prompt, "$ "
            // prompt with the typed command, the "ok" line, and a fresh prompt.
            assertTrue(out, out.matches("(?s).*" + type.toUpperCase() + " STAND-IN +\n +\nlogin: MGR.SYS +\nPassword: +\n\\$ " + cmd
                    + " +\n" + cmd + ": ok +\n\\$ .*"));
            // await collects four received lines; the command is the fourth, after the three logon
            // lines.
            assertEquals("CMD " + cmd, TerminalTestRuntime.await(host.received, 4).get(3));
        }
    }

    @Test
    public void hp3000() throws Exception {
        // The clear sequence differs by terminal type: ESC H ESC J here, and a form feed for the
        // other two.
        logsOnAndRunsACommand(new GNVHP3000XObjectFactory(), "HP3000 Connection", "\033H\033J", "SHOWJOB");
    }

    @Test
    public void tandem() throws Exception {
        logsOnAndRunsACommand(new GNVTandemXObjectFactory(), "Tandem Connection", "\f", "STATUS");
    }

    @Test
    public void dg() throws Exception {
        logsOnAndRunsACommand(new GNVDGXObjectFactory(), "DG Connection", "\f", "WHO");
    }

    /**
     * The two pool tests pass "false" and "true" as sessions: the pool case uses "false" and the
     * session manager case uses "true". Both use the component "Work" in the "hp3000" project.
     */
    TerminalTestRuntime hp3000Project(NvtHost host, String sessions) throws Exception {
        TerminalTestRuntime rt = new TerminalTestRuntime(tmp.getRoot()).install(new GNVHP3000XObjectFactory())
                .install(new GNVHP3000LogonXObjectFactory());
        rt.connection("Host", "HP3000 Connection", "HOST", "127.0.0.1", "PORT", "" + host.getPort(), "userid", "MGR.SYS",
                "password", "pw1");
        GNVTelnetComponentTest.logonProject(rt, "ericom", "terminal", "hp3000logon", "<ERICOMCONNNAME>@</ERICOMCONNNAME>",
                "hp3000", "HP3000 Logon Connection", sessions);
        return rt;
    }

    @Test
    public void logonPoolKeepsTheSessionLoggedOnBetweenRuns() throws Exception {
        try (NvtHost host = new NvtHost(0, "\f", "HP3000 STAND-IN")) {
            TerminalTestRuntime rt = hp3000Project(host, "false");
            GNVEricomComponent c = null;
            // The component runs twice. The host log later shows one logon and two "CMD ls", so
            // the second run reused the connection that was already logged on.
            for (int i = 0; i < 2; i++) {
                c = (GNVEricomComponent) rt.factory.createXObjectByName("hp3000", "Work");
                assertTrue(c.executeComponent("<in/>").contains("ls: ok"));
            }
            // the admin bean shows the pool's one connection free again, and its reset logs it off
            GXSHP3000PoolMgrBean admin = new GXSHP3000PoolMgrBean();
            // The connection may return to the pool only after executeComponent has returned, so
            // the test polls until the pool counts one free connection before resetting it.
            TerminalTestRuntime.until(() -> ((GXSTerminalPoolInfoBean) TerminalTestRuntime.poolInfo(admin.getPoolInfo(), "hp3000Pool")).getFreeConnections() == 1);
            assertTrue(admin.resetPoolByName("hp3000Pool"));
            // Five lines with a single LOGIN show that both runs shared one logon.
            assertEquals(Arrays.asList("TTYPE hp-700/96", "LOGIN MGR.SYS", "PASSWORD pw1", "CMD ls", "CMD ls"),
                    TerminalTestRuntime.await(host.received, 5));
        }
    }

    @Test
    public void sessionManagerHoldsAConnectionForTheSession() throws Exception {
        try (NvtHost host = new NvtHost(0, "\f", "HP3000 STAND-IN")) {
            TerminalTestRuntime rt = hp3000Project(host, "true");
            GNVEricomComponent c = (GNVEricomComponent) rt.factory.createXObjectByName("hp3000", "Work");
            assertTrue(c.executeComponent("<in/>").contains("ls: ok"));
            // The session value is keyed by the component's connection info, so this key finds the
            // manager that held the connection during the run.
            GNVConnectionSessionManager session = (GNVConnectionSessionManager) rt.factory.getFrameworkFactory()
                    .getSessionValue(GNVConnectionSessionManager.createSessionKey(c.getConnectionInfo()));
            // valueUnbound is called directly, after the connection is no longer busy. The host
            // log then shows one logon and one command.
            TerminalTestRuntime.until(() -> !session.hasBusyConnection());
            session.valueUnbound(null);
            assertEquals(Arrays.asList("TTYPE hp-700/96", "LOGIN MGR.SYS", "PASSWORD pw1", "CMD ls"),
                    TerminalTestRuntime.await(host.received, 4));
        }
    }
}
