package com.syrorio.b2b.dt;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import java.awt.event.ActionListener;

/**
 * Dialog with OK and Cancel buttons below the content. Subclasses fill the content pane and
 * handle the buttons in mOK_actionPerformed and mCancel_actionPerformed; ESC and closing the
 * window count as Cancel.
 */
public class GVStandardDialog extends GVDialog
{
	protected GVButton mOK = new GVButton(GVMessage.getMsg("OK"));
	protected GVButton mCancel = new GVButton(GVMessage.getMsg("Cancel"));

	public GVStandardDialog(GVFrame aFrame, String asTitle, boolean abModal)
	{
		super(aFrame, asTitle, abModal);
	}

	public GVStandardDialog(GVFrame aFrame, String asTitle)
	{
		super(aFrame, asTitle);
	}

	/**
	 * Adds the button row, makes OK the default button, and routes ESC and window closing to
	 * Cancel. Called by subclasses after their content is in place.
	 */
	public void setStandardBehavoir()
	{
		// Call once: each call adds another button row and another set of listeners.
		JPanel lButtons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		lButtons.add(mOK);
		lButtons.add(mCancel);
		getContentPane().add(lButtons, BorderLayout.SOUTH);
		mOK.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				mOK_actionPerformed(e);
			}
		});
		mCancel.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				mCancel_actionPerformed(e);
			}
		});
		getRootPane().setDefaultButton(mOK);
		getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "cancel");
		getRootPane().getActionMap().put("cancel", new AbstractAction()
		{
			public void actionPerformed(ActionEvent e)
			{
				mCancel_actionPerformed(e);
			}
		});
		// Without this, the window would hide on close whatever mCancel_actionPerformed decides.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter()
		{
			public void windowClosing(WindowEvent e)
			{
				// No event exists here, so overrides of mCancel_actionPerformed must accept null.
				mCancel_actionPerformed(null);
			}
		});
		// Packing after the button row is added makes the size include it.
		pack();
		setLocationRelativeTo(getOwner());
	}

	/** Renames the standard button now labelled asOld. */
	public void setButtonText(String asOld, String asNew)
	{
		// If both buttons carry the same text, only OK is renamed. Unknown text changes nothing.
		GVButton lButton = asOld.equals(mOK.getText()) ? mOK : asOld.equals(mCancel.getText()) ? mCancel : null;
		if (lButton != null)
			lButton.setText(asNew);
	}

	/** Gives the component the focus when the dialog opens. */
	public void setFocus(final JComponent aComponent)
	{
		// windowOpened fires once, so this has effect only on the first opening.
		addWindowListener(new WindowAdapter()
		{
			public void windowOpened(WindowEvent e)
			{
				aComponent.requestFocusInWindow();
			}
		});
	}

	/** Shows the content above OK and Cancel in a modal dialog; whether OK closed it. */
	public static boolean showModal(GVFrame aFrame, String asTitle, JComponent aContent)
	{
		// An array, because the anonymous subclass can only write through a final reference.
		final boolean[] lbOK = {false};
		GVStandardDialog lDialog = new GVStandardDialog(aFrame, asTitle, true)
		{
			protected void mOK_actionPerformed(ActionEvent e)
			{
				lbOK[0] = true;
				setVisible(false);
			}
		};
		lDialog.getContentPane().add(aContent);
		lDialog.setStandardBehavoir();
		// The dialog is modal, so this blocks until OK or Cancel hides it.
		lDialog.setVisible(true);
		lDialog.dispose();
		return lbOK[0];
	}

	protected void mOK_actionPerformed(ActionEvent e)
	{
		setVisible(false);
	}

	protected void mCancel_actionPerformed(ActionEvent e)
	{
		setVisible(false);
	}
}
