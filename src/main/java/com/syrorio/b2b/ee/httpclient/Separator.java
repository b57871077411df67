/*
 * Draws a horizontal etched line across an AWT panel: a dark gray line with a white line just
 * below it, centred vertically and inset 2 pixels at each end.
 */
package com.syrorio.b2b.ee.httpclient;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Panel;

class Separator extends Panel 
{
	public void paint(Graphics g)
	{
		int width = getSize().width;
		int ymid = getSize().height / 2;

		g.setColor(Color.darkGray);
		g.drawLine(2, ymid-1, width-2, ymid-1);

		g.setColor(Color.white);
		g.drawLine(2, ymid, width-2, ymid);
	}

	public Dimension getMinimumSize() 
	{
		return new Dimension(4, 2);
	}
}
