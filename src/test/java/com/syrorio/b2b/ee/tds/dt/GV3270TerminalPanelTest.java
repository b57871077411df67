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

import java.awt.GraphicsEnvironment;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.junit.Assume;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The 3270 component window connected to the stand-in host: the logon screen's fields are laid
 * out on the terminal panel, and typing a userid and pressing Enter records the navigator's
 * field map and send-key actions (needs a display).
 */
public class GV3270TerminalPanelTest
{
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	static String labels(GV3270TerminalPanel aPanel)
	{
		StringBuilder sb = new StringBuilder();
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

	@Test
	public void recordsFieldMapsOfTheScreen() throws Exception
	{
		Assume.assumeFalse("needs a display", GraphicsEnvironment.isHeadless());
		try (Tn3270Host lHost = new Tn3270Host(0, false))
		{
			GNVComponent3270 lComp = logon(tmp.getRoot(), lHost.getPort());
			GV3270ComponentWindow[] lWindow = new GV3270ComponentWindow[1];
			SwingUtilities.invokeAndWait(() -> (lWindow[0] = new GV3270ComponentWindow(null, lComp)).connect());
			GV3270TerminalPanel lPanel = lWindow[0].getTerminalPanel();
			TerminalTestRuntime.until(() -> labels(lPanel).contains("EXIT"));
			assertEquals("STAND-IN 3270 HOST LOGON|USERID   ===>||PASSWORD ===>|||PF3=EXIT|", labels(lPanel));
			assertEquals("$ScreenDoc/SCREEN/FIELD[3]", lPanel.getFieldDomName(3));

			SwingUtilities.invokeAndWait(() ->
			{
				GV3270TerminalPanel.GVTdsTextField lUser = (GV3270TerminalPanel.GVTdsTextField) lPanel.getComponent(2);
				lUser.setText("ANN");
				lUser.processKeyEvent(new KeyEvent(lUser, KeyEvent.KEY_RELEASED, System.currentTimeMillis(), 0, KeyEvent.VK_N, 'N'));
				lPanel.actionPerformed(new ActionEvent(lPanel, ActionEvent.ACTION_PERFORMED, "enter"));
			});
			TerminalTestRuntime.until(() -> labels(lPanel).contains("WELCOME"));
			assertTrue(labels(lPanel), labels(lPanel).startsWith("WELCOME ANN|READY|"));
			GNVActionList lActions = lComp.getActionModel().getActionRoot();
			assertEquals(2, lActions.getActionCount());
			GNVNavigatorAction lLogon = (GNVNavigatorAction) lActions.getActionVector().elementAt(0);
			GNVMapAction lMap = (GNVMapAction) lLogon.getChildActionList().getActionVector().elementAt(0);
			assertEquals("'ANN' -> ScreenDoc/SCREEN/FIELD[3]", lMap.getSourceExpr() + " -> " + lMap.getTargetContext() + "/" + lMap.getTargetExpr());
			assertEquals("enter", lLogon.getAID());
			SwingUtilities.invokeAndWait(() -> lWindow[0].dispose());
		}
	}
}
