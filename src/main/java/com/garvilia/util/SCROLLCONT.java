/*
 * Wraps a CONTAINER in an AWT ScrollPane: Init creates the nested SCROLL pane, adds this container
 * as its child and puts the pane into the given parent container. Window sizing adds or subtracts
 * the pane's insets, and the pane derives its preferred size from the laid-out size of this
 * container.
 */
package com.garvilia.util;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Point;
import java.awt.ScrollPane;

public class SCROLLCONT extends CONTAINER
{
	private static final boolean DEBUG = false;
	private SCROLL Scroll;
	private Insets ScrollInsets; private boolean Sizing = false;
	
	private SCROLLCONT (CONTAINER cont, CONTAINERI parent, MCTRACE mct)
	{
		super (parent, mct); Init (cont);
	}
	public SCROLLCONT (Container cont, CONTAINERI parent, MCTRACE mct)
	{
		super(cont, parent, mct); 
		// This container is taken out of cont before Init, so it sits inside the scroll pane and
		// the pane takes its place in cont.
		cont.remove(this); Init (cont);
	}
	public static SCROLLCONT AddScrollCont (CONTAINER cont, CONTAINERI parent, MCTRACE mct)
	{
		cont.Format(80); return new SCROLLCONT (cont, parent, mct);
	}
	public void BoundTop (int xPos, int yPos, int width, int height)
	{
		Insets insets = Scroll.getInsets(); 
		Scroll.setBounds (xPos, yPos, width, height);
		// The child fills the pane inside its insets; with width 200 and insets of 2 on each side
		// it gets width 196 at x 2.
		setBounds(insets.left, insets.top, width - (insets.left + insets.right), height - (insets.top + insets.bottom));
		Scroll.doLayout();
	}
	protected Dimension GetTopWindowSize (Container parent)
	{
		InitInsets(); Dimension dim = parent.getSize(); 
		// The reverse of ResizeTopWindow: the room left for content is the parent size minus the
		// cached pane insets.
		dim.width -= ScrollInsets.left+ScrollInsets.right; dim.height -= ScrollInsets.top+ScrollInsets.bottom; 
		return dim;
	}
	private void Init (Container cont)
	{
		Scroll = new SCROLL(this); Scroll.add(this); cont.add(Scroll);
	}
	private void InitInsets ()
	{
		// Only the first call reads the pane's insets; the result is cached for all later sizing.
		if (ScrollInsets == null) {
			// fall back to a small border when the scroll pane reports none yet
			ScrollInsets = Scroll.getInsets(); if (ScrollInsets.left == 0) ScrollInsets = new Insets(2, 2, 2, 2);
		}
	}
	protected boolean ResizeTopWindow (Container parent, int width, int height)
	{
		// Sizing blocks a nested call while the setSize calls below run.
		if (!Sizing) {
			Sizing = true; InitInsets();
			width += ScrollInsets.left+ScrollInsets.right; height += ScrollInsets.top+ScrollInsets.bottom;
			Dimension screen = BASUTIL.GetScreenSize(); Point pos = parent.getLocation(); 
			// The window is clamped to the screen from its current position; at x 900 on a
			// 1024-wide screen a width of 300 becomes 124.
			if ((pos.x+width) > screen.width) width = (screen.width-pos.x);
			if ((pos.y+height) > screen.height) height = (screen.height-pos.y);
			Insets insets = parent.getInsets();
			Scroll.setSize(width-insets.right-insets.left, height-insets.top-insets.bottom); 
			parent.setSize(width, height);
			Sizing = false;
		}
		// Always returns false, whether or not a resize was done.
		return false;
	}
	private Dimension SizeSubCont ()
	{
		// A failed layout gives 0 by 0, which makes the pane's preferred size 0 by 0 as well.
		validate(); if (DoLayout(1)) return getSize();
		else return new Dimension(0,0);
	}
	public void setBackground (Color clr)
	{
		Scroll.setBackground(clr);
		super.setBackground (clr);
	}
	public void setEnabled (boolean bEnable)
	{
		super.setEnabled(bEnable);
		Scroll.setEnabled(bEnable);
	}
	public void setVisible (boolean bVisible)
	{
		super.setVisible(bVisible);
		Scroll.setVisible(bVisible);
	}

	private static class SCROLL extends ScrollPane 
	{
		private final SCROLLCONT owner;
		
		public SCROLL (SCROLLCONT own){ owner = own; setSize(0,0); }
		public Dimension getMinimumSize () { return new Dimension(50, 50); }
		public Dimension getPreferredSize ()
		{
			Dimension dim = owner.SizeSubCont();
			doLayout();
			if (dim.height == 0) return dim;
			Insets insets = getInsets(); 
			// With no reported insets a 4-pixel margin is used, so 300 by 200 content asks for 304
			// by 204.
			if (insets.left == 0) { insets.left = 4; insets.bottom = 4; }
			Dimension screen = BASUTIL.GetScreenSize();
			// Content at least as large as the screen will need a scrollbar, so its thickness is
			// added.
			if (dim.width >= screen.width) insets.bottom += getHScrollbarHeight();
			if (dim.height >= screen.height) insets.right += getVScrollbarWidth();
			return new Dimension (dim.width+insets.left+insets.right, dim.height+insets.top+insets.bottom);
		}
		public void reshape (int x, int y, int width, int height)
		{
			super.reshape(x, y, width, height);
			// Re-laying out after every bounds change keeps the child placed within the new
			// viewport.
			doLayout();
		}
	}
}
