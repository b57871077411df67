package com.garvilia.tk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import hosts.UtsHost;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The UTS toolkit against the stand-in OS2200 host (TP0/DTP). */
public class TKUTSTest {

    private UtsHost host;
    private TKUTS tk;

    @Before
    public void setUp() throws Exception {
        host = new UtsHost(0);
        tk = new TKUTS();
        tk.setTimeOut(10);
        tk.setMultiBridgeIP("");
        tk.setHostIP("127.0.0.1");
        tk.setHostPort(host.getPort());
        tk.setHostConnID("UTSTERM");
        assertEquals(0, tk.ConnectTerminal());
    }

    @After
    public void tearDown() throws Exception {
        tk.CloseVTerminal();
        tk.Dispose();
        host.close();
    }

    private void signOn() throws Exception {
        assertTrue(tk.ReadRow(3).startsWith("ENTER USERID/PASSWORD:"));
        assertEquals(4, tk.getCursorRow());
        assertEquals(2, tk.getCursorCol());
        assertEquals(0, tk.TypeKeys("joe/secret[Transmit][Pause]"));
        assertEquals("joe/secret", ((String) com.syrorio.b2b.ee.TerminalTestRuntime.await(host.received, 1).get(0)).trim());
        assertTrue(tk.ReadRow(1).startsWith("*SIGN-ON ACCEPTED FOR joe"));
    }

    @Test
    public void signsOnAndSelectsFromTheMenu() throws Exception {
        assertEquals(Arrays.asList("UTSTERM"), host.terminals);
        signOn();
        assertEquals(1, tk.getFieldCount());
        assertEquals(0, tk.StartMacroRecording());
        assertEquals(0, tk.TypeKeys("2[Transmit][Pause]"));
        assertEquals("2[Transmit]", tk.StopMacroRecording());
        assertEquals("2", ((String) com.syrorio.b2b.ee.TerminalTestRuntime.await(host.received, 2).get(1)).trim());
        assertTrue(tk.ReadRow(7).startsWith("SELECTED 2"));
        // a letter in the numeric field is refused, and the error listener hears of it
        final List<Integer> errors = new ArrayList<Integer>();
        tk.addErrListener(new ErrListener() {
            public void TKError(ErrEvent e) { errors.add(e.getErrCode()); }
        });
        assertEquals(0, tk.TypeKeys("x"));
        assertTrue(errors.contains(5123));
        assertEquals("SELECTION:\u00bb2  ", tk.ReadScreenText(5, 1, 14));
    }

    @Test
    public void fieldModeTransmitSendsTheFieldControlCharacter() throws Exception {
        signOn();
        ((com.garvilia.juts.ENV) tk.getEnv()).zoneParam.zoneParamList[8] = 0; // field and pre-field data
        assertEquals(0, tk.PutStringInField(1, "3"));
        tk.setCursor(5, 14);
        assertEquals(0, tk.Transmit());
        assertEquals(0, tk.WaitForScreenUpdate());
        String sent = (String) com.syrorio.b2b.ee.TerminalTestRuntime.await(host.received, 2).get(1);
        assertTrue(sent, sent.contains("\u001fPD3")); // FCC of the changed numeric field, then its data
    }

    @Test
    public void aciGoesOutInFieldata() {
        tk.setACI("AB1");
        assertEquals("AB1", tk.getACI());
        assertEquals("\u0006\u0007\u0031", tk.getACIFieldata());
    }
}
