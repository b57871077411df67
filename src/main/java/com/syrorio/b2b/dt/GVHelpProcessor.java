package com.syrorio.b2b.dt;

import com.syrorio.b2b.dt.properties.IGVPropertiesPanel;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.KeyStroke;

/**
 * F1 on a page shows the page's help.
 */
public class GVHelpProcessor
{
	public static void enableHelp(final JComponent aPage)
	{
		aPage.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0), "help");
		aPage.getActionMap().put("help", new AbstractAction()
		{
			public void actionPerformed(ActionEvent e)
			{
				if (aPage instanceof IGVPropertiesPanel)
					GVOptionPane.showMessageDialog(aPage, ((IGVPropertiesPanel) aPage).getHelp(), GVMessage.getMsg("Help"));
			}
		});
	}
}
