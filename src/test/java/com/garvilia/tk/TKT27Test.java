package com.garvilia.tk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import hosts.MultiBridgeHost;
import hosts.T27Host;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The T27 toolkit against the stand-in MCP host, directly and through MultiBridge. */
public class TKT27Test {

    private T27Host host;
    private TKT27 tk;
    /**
     * Synchronized so the listener can add entries while the test reads them, whichever thread the
     * callbacks run on.
     */
    private final List<String> events = Collections.synchronizedList(new ArrayList<String>());

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the host take a free port, which tests read back with getPort().
        host = new T27Host(0);
        tk = new TKT27();
        tk.setTimeOut(10);
        tk.setHostConnID("TKTEST1");
        tk.addMessageListener(new MessageListener() {
            public void LostConnection() { events.add("lost"); }
            public void MessageArrived(MessageEvent e) { events.add("arrived"); }
            // Logged as screen only when the screen changed, so the menu test can require that a
            // screen update was processed.
            public void MessageProcessed(MessageEvent e) { events.add(e.isScreenModified() ? "screen" : "message"); }
            public void MessageTransmitted(MessageEvent e) { events.add("transmitted"); }
            public void TransmitInvoked(MessageEvent e) { events.add("transmit"); }
        });
    }

    @After
    public void tearDown() throws Exception {
        // The terminal is closed before the toolkit is disposed and before the host it talks to is
        // shut down.
        tk.CloseVTerminal();
        tk.Dispose();
        host.close();
    }

    private void direct() {
        // An empty MultiBridge address makes the toolkit connect straight to HostIP and HostPort.
        tk.setMultiBridgeIP("");
        tk.setHostIP("127.0.0.1");
        tk.setHostPort(host.getPort());
    }

    @Test
    public void logsOnAndWorksTheMenu() throws Exception {
        direct();
        // The toolkit calls checked here return 0 on success.
        assertEquals(0, tk.ConnectTerminal());
        assertTrue(tk.ReadScreenText(1, 1, 80).startsWith("          LOGON - Menu-Assisted Resource Control"));
        assertEquals(Arrays.asList("TKTEST1"), host.stations);
        assertEquals(2, tk.getFieldCount());
        // LocateText packs the position as row << 8 plus column, so row 12, column 28 gives 3072 +
        // 28 = 3100.
        assertEquals((12 << 8) + 28, tk.LocateText("your password"));
        // 0 means the exact text is not on the screen.
        assertEquals(0, tk.LocateText("MARC"));
        assertEquals(0, tk.PutString(6, 10, "Testuser Says "));
        assertTrue(tk.ReadRow(6).startsWith("         Testuser Says           Welcome. "));

        // [tab] moves to the second field, and [Pause] lets the host's reply arrive before the
        // screen is read below.
        assertEquals(0, tk.TypeKeys("USERNAME[tab]PASSWORD[transmit][Pause]"));
        // The host receives both fields joined into one logon line.
        assertEquals("LOGON USERNAME/PASSWORD", host.received.get(0));
        assertTrue(tk.ReadRow(1).startsWith("          MARC - MENU-ASSISTED RESOURCE CONTROL"));
        assertEquals("                Window MARC/1 at COREMCP", tk.ReadScreenStatusLine());
        assertEquals(2, tk.getFieldCount());
        // The case-insensitive search finds the text at row 17, column 36, which is 4388, while
        // the exact search on the next line finds nothing.
        assertEquals((17 << 8) + 36, tk.LocateiText("system libraries "));
        assertEquals(0, tk.LocateText("system libraries "));

        assertEquals(0, tk.PutStringInField(1, "go"));
        // The field shows the input in upper case and padded, hence the trim.
        assertEquals("GO", tk.getFieldContents(1).trim());
        assertEquals(0, tk.Transmit());
        assertEquals(0, tk.WaitForScreenUpdate());
        // await waits until the host has received two messages, and index 1 is the second of them.
        assertEquals("GO", com.syrorio.b2b.ee.TerminalTestRuntime.await(host.received, 2).get(1));
        // containsAll ignores order and repeats, since several screens and messages may arrive.
        assertTrue(events.containsAll(Arrays.asList("arrived", "screen", "transmit", "transmitted")));
    }

    @Test
    public void interpretsTheHostDataStream() {
        direct();
        assertEquals(0, tk.ConnectTerminal());
        char esc = 27;
        // clear, write at row 3 column 6, then clear that line from column 9
        assertEquals(0, tk.ProcessMessage("\f" + esc + "<%\"HELLO" + esc + "<(\"" + esc + "K"));
        // HELLO sat in columns 6 to 10, and clearing from column 9 blanked its last two letters.
        assertEquals("HEL  ", tk.ReadScreenText(3, 6, 5));
        // The leading form feed cleared the screen.
        assertTrue(tk.ReadRow(1).trim().isEmpty());
        // a secure field at row 4, forms on
        assertEquals(0, tk.ProcessMessage("" + esc + "<%#" + (char) 25 + (char) 31 + "abc" + (char) 30 + esc + "W"));
        assertTrue(tk.isFormsMode());
        assertEquals(1, tk.getFieldCount());
        assertEquals("abc", tk.getFieldContents(1));
        // Row 4, column 8 lies inside the field just written.
        assertEquals(0x10, tk.getCharAttr(4, 8) & 0x10); // secure
        // an unknown sequence and a status line with a bad length change nothing
        assertEquals(0, tk.ProcessMessage("" + esc + "Q" + esc + "RSzz"));
        // Neither bad sequence touched the status line or row 3.
        assertEquals("", tk.ReadScreenStatusLine());
        assertEquals("HEL", tk.ReadScreenText(3, 6, 5).trim());
        // form feed ends forms mode
        assertEquals(0, tk.ProcessMessage("\f"));
        assertTrue(!tk.isFormsMode());
    }

    @Test
    public void deleteKeyDeletesTheCharacterAtTheCursor() {
        direct();
        assertEquals(0, tk.ConnectTerminal());
        char esc = 27;
        assertEquals(0, tk.ProcessMessage("\f" + esc + "<%\"HELLO"));
        // The cursor is on the H, so deleting shifts ELLO left and a blank fills the end.
        tk.setCursor(3, 6);
        assertEquals(0, tk.TypeKeys("\u007f"));
        assertEquals("ELLO ", tk.ReadScreenText(3, 6, 5));
    }

    @Test
    public void connectsThroughMultiBridgeAndRunsAScript() throws Exception {
        try (MultiBridgeHost mb = new MultiBridgeHost(0, "127.0.0.1", host.getPort())) {
            mb.files.put("logon.scr", "; log on from a script\nsend:USERNAME         PASSWORD\n");
            // These match the user name and password set on the toolkit below.
            mb.accounts.put("joe", "secret");
            tk.setMultiBridgeIP("127.0.0.1");
            tk.setMultiBridgePort(mb.getPort());
            tk.setUserName("joe");
            tk.setPassword("secret");
            assertEquals(0, tk.ConnectTerminal());
            assertEquals(MultiBridgeHost.VERSION, tk.getSimVersion());
            assertEquals(Arrays.asList("joe"), mb.users);
            // Through the bridge the station is logged as DEFAULT, not the TKTEST1 set in setUp.
            assertEquals(Arrays.asList("DEFAULT"), mb.stations);
            assertTrue(tk.ReadRow(1).startsWith("          LOGON - Menu-Assisted Resource Control"));

            assertEquals(0, tk.RunScript("logon.scr"));
            assertEquals(0, tk.WaitForScreenUpdate());
            // The script's send line reaches the host as the same logon message that typing
            // produced.
            assertEquals("LOGON USERNAME/PASSWORD", host.received.get(0));
            assertTrue(tk.ReadRow(1).startsWith("          MARC"));
            // A name not in the bridge's files makes RunScript return a nonzero code.
            assertTrue(tk.RunScript("missing.scr") != 0);
        }
    }
}
