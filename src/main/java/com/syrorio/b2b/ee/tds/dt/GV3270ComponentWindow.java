/*
 * The editing window of a 3270 component, which records host navigation live. Connect registers an
 * anonymous terminal listener on the component's connection and then opens the connection. Each
 * screen the listener receives is passed to the Swing event thread, where showScreen advances the
 * component, creates a navigator for the screen and loads it into the action tree and the terminal
 * panel. The listener field serves as the connected flag: connect and disconnect return early on
 * it, and dispose always disconnects first.
 */
package com.syrorio.b2b.ee.tds.dt;

import com.syrorio.b2b.dt.GVActionTreePanel;
import com.syrorio.b2b.dt.GVBasicToolBar;
import com.syrorio.b2b.dt.GVFrame;
import com.syrorio.b2b.dt.GVIconFactory;
import com.syrorio.b2b.dt.GVMessageDialog;
import com.syrorio.b2b.dt.GVXComponentBaseWindow;
import com.syrorio.b2b.dt.GVXComponentMenuBase;
import com.syrorio.b2b.dt.GVXComponentTreePanel;
import com.syrorio.b2b.ee.tds.rt.GNVComponent3270;
import com.syrorio.b2b.ee.tds.rt.GNVNavigatorAction;
import com.syrorio.b2b.ee.tds.rt.GNVTerminal3270;
import com.syrorio.b2b.ee.tds.rt.terminal.IGNVScreen;
import com.syrorio.b2b.rt.GNVException;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.Hashtable;

import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

/**
 * The window a 3270 component is edited in: the host's screens in the terminal panel, recorded
 * while connected. Each screen that arrives gets a navigator action; what is typed into its
 * fields and the keys sent become the navigator's map and send-key actions.
 */
public class GV3270ComponentWindow extends GVXComponentBaseWindow
{
	private final GVXComponentTreePanel mTreePanel;
	private final GVActionTreePanel mActionPanel;
	private final GV3270TerminalPanel mTerminal;
	/**
	 * This is non-null only between connect and disconnect, so repeated connects or disconnects do
	 * nothing.
	 */
	private GNVTerminal3270 mTerminalListener;

	public GV3270ComponentWindow(GVFrame aFrame, GNVComponent3270 aComponent)
	{
		super(aFrame, aComponent);
		setDefaultWindowSize();
		setBasicMenu(new GVXComponentMenuBase(this));
		mTreePanel = new GVXComponentTreePanel(this, true);
		mActionPanel = new GVActionTreePanel(this);
		mTerminal = new GV3270TerminalPanel(this);
		mTerminal.setKeyMapTable(createKeyMap());
		mToolBar.addSeparator();
		mToolBar.addToolButton(GVBasicToolBar.createToolButton(GVIconFactory.EXECUTE, GVIconFactory.EXECUTEO, -1, GVIconFactory.EXECUTED),
			GVTdsMessage.getMsg("GV3270ComponentWindow.Connect"), "Connect");
		mToolBar.addToolButton(GVBasicToolBar.createToolButton(GVIconFactory.COLLAPSE, GVIconFactory.COLLAPSE, -1, GVIconFactory.COLLAPSE),
			GVTdsMessage.getMsg("GV3270ComponentWindow.Disconnect"), "Disconnect");
		getContentPane().add(getPanelManager().getContainer(), BorderLayout.CENTER);
	}

	/**
	 * The keys that send an AID, named as the panel's key listener names them: Enter, Escape for
	 * Clear, F1-F12 for PF1-PF12 and Shift+F1-F12 for PF13-PF24.
	 */
	static Hashtable createKeyMap()
	{
		Hashtable lKeyMap = new Hashtable();
		lKeyMap.put(KeyEvent.getKeyText(KeyEvent.VK_ENTER), "enter");
		lKeyMap.put(KeyEvent.getKeyText(KeyEvent.VK_ESCAPE), "clear");
		// Shifted key names are built as the modifier text joined to the key text with a plus
		// sign.
		String lsShift = KeyEvent.getKeyModifiersText(InputEvent.SHIFT_MASK) + "+";
		for (int i = 1; i <= 12; i++)
		{
			// For example, i = 3 maps the F3 text to pf3 and Shift+F3 to pf15, since 3 + 12 = 15.
			// VK_F1 + i - 1 works because the codes for F1 to F12 are consecutive.
			lKeyMap.put(KeyEvent.getKeyText(KeyEvent.VK_F1 + i - 1), "pf" + i);
			lKeyMap.put(lsShift + KeyEvent.getKeyText(KeyEvent.VK_F1 + i - 1), "pf" + (i + 12));
		}
		return lKeyMap;
	}

	public GNVComponent3270 getComponent()
	{
		return (GNVComponent3270) mXObject;
	}

	public GV3270TerminalPanel getTerminalPanel()
	{
		return mTerminal;
	}

	public GVXComponentTreePanel getXMLTreePanel()
	{
		return mTreePanel;
	}

	public GVActionTreePanel getActionTreePanel()
	{
		return mActionPanel;
	}

	public JComponent getComponentPanel()
	{
		// Each call wraps the same terminal panel in a new scroll pane.
		return new JScrollPane(mTerminal);
	}

	public void updateAllTrees()
	{
		updateTrees();
	}

	public boolean handleMenu(ActionEvent e)
	{
		// These are the action commands given to the two toolbar buttons in the constructor. Any
		// other command goes to the base window, and its result is returned.
		if (e.getActionCommand().equals("Connect"))
			connect();
		else if (e.getActionCommand().equals("Disconnect"))
			disconnect();
		else
			return super.handleMenu(e);
		return true;
	}

	/** Connects to the host of the component's connection; its screens are shown as they arrive. */
	public void connect()
	{
		if (mTerminalListener != null)
			return;
		mTerminalListener = new GNVTerminal3270(getComponent())
		{
			public void terminalScreen(IGNVScreen aScreen) throws GNVException
			{
				// The base handling runs on the calling thread, and only the display work is
				// queued to the Swing thread.
				super.terminalScreen(aScreen);
				SwingUtilities.invokeLater(new Runnable()
				{
					public void run()
					{
						showScreen(aScreen);
					}
				});
			}

			// Status text is also moved onto the Swing thread before it touches the status bar.
			public void setText(String asText)
			{
				SwingUtilities.invokeLater(new Runnable()
				{
					public void run()
					{
						setStatusBar(asText);
					}
				});
			}
		};
		// The listener is in place before the connection opens, so the first screen reaches it.
		getComponent().getConnection3270().addTerminalListener(mTerminalListener);
		mTerminal.setListenToKeyEvents(true);
		try
		{
			// If opening fails, disconnect undoes the listener and key handling before the warning
			// is shown.
			getComponent().getConnection();
		}
		catch (GNVException e)
		{
			disconnect();
			GVMessageDialog.showMessageDialog(this, GVMessageDialog.WARNING, e);
		}
	}

	public void disconnect()
	{
		if (mTerminalListener == null)
			return;
		try
		{
			// A failed release only shows its message; the listener is still removed and the panel
			// is reset.
			getComponent().releaseConnection();
		}
		catch (GNVException e)
		{
			setStatusBar(e.getMessage());
		}
		getComponent().getConnection3270().removeListener(mTerminalListener);
		mTerminalListener = null;
		mTerminal.setListenToKeyEvents(false);
		mTerminal.showTerminalDisconnectedImage();
	}

	/** Shows the screen and records it: a new navigator action, after the current one. */
	void showScreen(IGNVScreen aScreen)
	{
		// The component moves to its next screen before the navigator is created. The navigator
		// becomes current before the action panel and terminal are updated.
		getComponent().getNextScreen();
		GNVNavigatorAction lNavigator = getComponent().createNextNavigator();
		lNavigator.setCurrentScreen(aScreen);
		// The field count seen while recording is stored with the navigator.
		lNavigator.setFieldCount(aScreen.getFieldCount());
		getComponent().setCurrentNavigator(lNavigator);
		mActionPanel.addNewAction(lNavigator, false);
		mTerminal.setCurrentScreen(aScreen);
		mTerminal.loadScreenFields(aScreen);
		mTerminal.populateNavigatorData();
	}

	public void dispose()
	{
		// Closing the window first drops any live connection; when not connected, this returns at
		// once.
		disconnect();
		super.dispose();
	}
}
