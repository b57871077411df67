package com.syrorio.b2b.dt;

import com.syrorio.b2b.dt.properties.IGVPropertiesPanel;
import com.syrorio.b2b.rt.GNVException;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.io.IOException;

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
		// Bound on the ancestor map, so F1 works while any component inside the page has the
		// focus.
		aPage.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0), "help");
		aPage.getActionMap().put("help", new AbstractAction()
		{
			public void actionPerformed(ActionEvent e)
			{
				// F1 on a page that is not a properties panel does nothing.
				if (aPage instanceof IGVPropertiesPanel)
					GVOptionPane.showMessageDialog(aPage, ((IGVPropertiesPanel) aPage).getHelp(), GVMessage.getMsg("Help"));
			}
		});
	}

	/**
	 * Shows the help of the page the component is on; without one, the designer's help page
	 * opens in the browser.
	 */
	public static void processHelp(Component aComponent) throws GNVException, IOException
	{
		// Walks up the parents to the nearest properties panel, so a component inside a page shows
		// that page's help.
		for (Component c = aComponent; c != null; c = c.getParent())
		{
			if (c instanceof IGVPropertiesPanel)
			{
				GVOptionPane.showMessageDialog(c, ((IGVPropertiesPanel) c).getHelp(), GVMessage.getMsg("Help"));
				return;
			}
		}
		// The array form passes the help file as a single argument, so spaces in either path stay
		// intact.
		Runtime.getRuntime().exec(new String[] {GVXObjectFactory.getConfigDoc().getBrowserDir(), GVXObjectFactory.getConfigDoc().getDesignerHelpHTML()});
	}
}
