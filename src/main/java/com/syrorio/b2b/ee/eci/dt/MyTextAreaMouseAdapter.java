package com.syrorio.b2b.ee.eci.dt;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Popup of the hex dump: copy, find, print and back to the copybook views.
 */
public class MyTextAreaMouseAdapter extends MouseAdapter
{
	static final String[] COMMANDS = {"Copy", null, "Find...", "Find Next", "Print Data", null, "Copybook", "Copybook + Data"};

	private final MyTextArea mText;

	public MyTextAreaMouseAdapter(GVECIComponentWindow aWindow, MyTextArea aText)
	{
		// The window argument is not kept.
		mText = aText;
	}

	public void mousePressed(MouseEvent e)
	{
		// The popup trigger is checked on both press and release because platforms differ on which
		// event carries it.
		mouseReleased(e);
	}

	public void mouseReleased(MouseEvent e)
	{
		if (e.isPopupTrigger())
			GVCOBOLTreeMouseListener.popup(mText, COMMANDS).show(mText, e.getX(), e.getY());
	}
}
