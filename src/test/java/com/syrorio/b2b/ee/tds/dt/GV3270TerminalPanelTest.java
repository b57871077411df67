package com.syrorio.b2b.ee.tds.dt;

import static org.junit.Assert.*;

import com.syrorio.b2b.ee.TerminalTestRuntime;
import com.syrorio.b2b.ee.tds.rt.GNV3270XObjectFactory;
import com.syrorio.b2b.ee.tds.rt.GNVComponent3270;
import com.syrorio.b2b.ee.tds.rt.GNVNavigatorAction;
import com.syrorio.b2b.ee.tds.rt.GNVStyleSheetXObjectFactory;
import com.syrorio.b2b.rt.action.GNVActionList;
import com.syrorio.b2b.rt.action.GNVMapAction;

import hosts.Tn3270Host;

import java.awt.event.KeyEvent;

import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The 3270 component window connected to the stand-in host: the logon screen's fields are laid
 * out on the terminal panel (fields running past the last column split into one piece a row),
 * and a session driven from the keyboard, a userid typed, Enter and then F3, records the
 * navigators with their field map and send-key actions (needs a display).
 */
public class GV3270TerminalPanelTest
{
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	static String labels(GV3270TerminalPanel aPanel)
	{
		StringBuilder sb = new StringBuilder();
		// Only labels count, trimmed and each followed by '|', so a blank label shows as an empty
		// slot between bars.
		for (int i = 0; i < aPanel.getComponentCount(); i++)
			if (aPanel.getComponent(i) instanceof JLabel)
				sb.append(((JLabel) aPanel.getComponent(i)).getText().trim()).append('|');
		return sb.toString();
	}

	/** An empty 3270 component on a TN3270 connection to the host at the port. */
	public static GNVComponent3270 logon(java.io.File aDir, int aiPort) throws Exception
	{
		TerminalTestRuntime rt = new TerminalTestRuntime(aDir).install(new GNV3270XObjectFactory()).install(new GNVStyleSheetXObjectFactory());
		rt.connection("TN", "TN3270 Connection", "HOST", "127.0.0.1", "Port", "" + aiPort, "Screen Wait", "10", "Small Wait", "50/24");
		rt.write("3270", "Logon", TerminalTestRuntime.component("<INFO3270><CONNECTION><CONNNAME>TN</CONNNAME></CONNECTION></INFO3270>"));
		return (GNVComponent3270) rt.factory.createXObjectByName("3270", "Logon");
	}

	/** Presses the key on the screen's first input field as a keyboard does. */
	static void press(GV3270TerminalPanel aPanel, int aiKey)
	{
		int i = 0;
		// Expects at least one text field; without one, getComponent throws once i passes the
		// component count.
		while (!(aPanel.getComponent(i) instanceof GV3270TerminalPanel.GVTdsTextField))
			i++;
		GV3270TerminalPanel.GVTdsTextField lField = (GV3270TerminalPanel.GVTdsTextField) aPanel.getComponent(i);
		// A press with no character, as a function key gives.
		lField.processKeyEvent(new KeyEvent(lField, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, aiKey, KeyEvent.CHAR_UNDEFINED));
	}

	@Test
	public void recordsASessionDrivenFromTheKeyboard() throws Exception
	{
		try (Tn3270Host lHost = new Tn3270Host(0, false))
		{
			GNVComponent3270 lComp = logon(tmp.getRoot(), lHost.getPort());
			GV3270ComponentWindow[] lWindow = new GV3270ComponentWindow[1];
			// Built and connected on the event thread; the array carries the window out of the
			// lambda.
			SwingUtilities.invokeAndWait(() -> (lWindow[0] = new GV3270ComponentWindow(null, lComp)).connect());
			GV3270TerminalPanel lPanel = lWindow[0].getTerminalPanel();
			// The screen arrives from the host asynchronously; PF3=EXIT is its last label.
			TerminalTestRuntime.until(() -> labels(lPanel).contains("EXIT"));
			// The title's and the blank protected fields' labels end at column 80, the rest on the next rows.
			assertEquals("STAND-IN 3270 HOST LOGON||USERID   ===>||PASSWORD ===>|||||||||||||||||||||PF3=EXIT|", labels(lPanel));
			assertEquals("$ScreenDoc/SCREEN/FIELD[3]", lPanel.getFieldDomName(3));

			SwingUtilities.invokeAndWait(() ->
			{
				// Component 3 is the userid input, the screen's field 3.
				GV3270TerminalPanel.GVTdsTextField lUser = (GV3270TerminalPanel.GVTdsTextField) lPanel.getComponent(3);
				lUser.setText("ANN");
				// setText fires no key event. The release marks the field as typed into, which the
				// map 'ANN' checked below records.
				lUser.processKeyEvent(new KeyEvent(lUser, KeyEvent.KEY_RELEASED, System.currentTimeMillis(), 0, KeyEvent.VK_N, 'N'));
				press(lPanel, KeyEvent.VK_ENTER);
			});
			TerminalTestRuntime.until(() -> labels(lPanel).contains("WELCOME"));
			assertTrue(labels(lPanel), labels(lPanel).startsWith("WELCOME ANN|"));
			SwingUtilities.invokeAndWait(() -> press(lPanel, KeyEvent.VK_F3));
			TerminalTestRuntime.until(() -> labels(lPanel).contains("LOGGED OFF"));
			assertTrue(labels(lPanel), labels(lPanel).contains("LOGGED OFF"));
			GNVActionList lActions = lComp.getActionModel().getActionRoot();
			// The logon and PF3 navigators are the first two of these.
			assertEquals(3, lActions.getActionCount());
			GNVNavigatorAction lLogon = (GNVNavigatorAction) lActions.getActionVector().elementAt(0);
			GNVMapAction lMap = (GNVMapAction) lLogon.getChildActionList().getActionVector().elementAt(0);
			assertEquals("'ANN' -> ScreenDoc/SCREEN/FIELD[3]", lMap.getSourceExpr() + " -> " + lMap.getTargetContext() + "/" + lMap.getTargetExpr());
			assertEquals("enter", lLogon.getAID());
			assertEquals("pf3", ((GNVNavigatorAction) lActions.getActionVector().elementAt(1)).getAID());
			// Only the userid was typed, so the host gets no password.
			assertEquals("[QUERY 24x80, ENTER USERID=ANN, PF3]", lHost.received.toString());
			SwingUtilities.invokeAndWait(() -> lWindow[0].dispose());
		}
	}

	/** A refresh writes the host's data of the userid field into its input, past the split title. */
	@Test
	public void refreshFillsTheInputFieldAfterASplitLabel() throws Exception
	{
		try (Tn3270Host lHost = new Tn3270Host(0, false))
		{
			GNVComponent3270 lComp = logon(tmp.getRoot(), lHost.getPort());
			GV3270ComponentWindow[] lWindow = new GV3270ComponentWindow[1];
			SwingUtilities.invokeAndWait(() -> (lWindow[0] = new GV3270ComponentWindow(null, lComp)).connect());
			GV3270TerminalPanel lPanel = lWindow[0].getTerminalPanel();
			TerminalTestRuntime.until(() -> labels(lPanel).contains("EXIT"));
			SwingUtilities.invokeAndWait(() ->
			{
				// The text goes into the screen model, not the widget. The refresh copies it into
				// input component 3, behind the title's split labels.
				lPanel.getCurrentScreen().getField(3).setText("BOB");
				lPanel.refreshScreenData();
			});
			assertEquals("BOB", ((GV3270TerminalPanel.GVTdsTextField) lPanel.getComponent(3)).getText().trim());
			assertTrue(labels(lPanel), labels(lPanel).startsWith("STAND-IN 3270 HOST LOGON||USERID   ===>|"));
			SwingUtilities.invokeAndWait(() -> lWindow[0].dispose());
		}
	}
}
