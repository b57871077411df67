/*
 * Draws a strip of 24 function-key buttons labelled F1 to F24 and turns clicks on it into key
 * events. Locations L and R give a 4 by 6 grid of 28x24 cells; any other location gives one row of
 * 24 cells. A click stores its cell in col and row, repaints that cell as a press, sends the key
 * and hands focus back to the screen.
 */
package com.garvilia.ctcbridge;

import com.garvilia.util.BASUTIL;
import com.garvilia.util.KEY;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Event;
import java.awt.Font;
import java.awt.Graphics;

public class BASFBTNS extends Canvas  
{
	private char		BtnLoc;
	protected MCCFG		MC;
	private Color		FG;
	private int			width = 28;
	private int			height = 24;
	private int			col = -1, row = 0;
	protected BASENV	Env;
	private BASSCRN		Scrn;
	private boolean		FullRepaint = false;
	public BASFBTNS(BASENV env, BASSCRN scr, MCCFG mc) { 
		Env = env;
		Scrn = scr;
		MC = mc;
		Color[] color = MC.Cfg.GetCurColors(Env.enr);
		FG = color[MC.Cfg.GetBtnColIndex()];
		// Foreground and background are adjacent entries of the current color set, at the button
		// index and the index after it.
		setBackground(color[MC.Cfg.GetBtnColIndex() + 1]);
		BtnLoc = MC.GetGenStr(MC.Cfg.ButtonLoc).charAt(0);
		if ((BtnLoc == 'L') || (BtnLoc == 'R')) {
			width = 28;
			height = 24;
			this.setSize(width * 4, height * 6);
		} else {
			width = 24;		
			height = 24;
			this.setSize(width * 24, height);
		}
	}
	protected void SendKey(int keys, boolean mod, boolean immediately) {
	  KEY k = new KEY(keys, mod, immediately, false, false, MC);
	  MC.UserEvt.HandleKey(Env, k);
	} // End of SendKey method
	public boolean mouseDown(Event evt, int x, int y) {
		int maxCol = 4;
		boolean mod = false;
		int key = 65648;
		col = (x/ width) + 1;
		row = y/ height;
		repaint();
		// The index always uses 4 columns. In the grid, a click at x=60, y=30 gives col 3, row 1
		// and ptr 6, so F7 is sent as the base key plus 6. In the single row, row is 0 and ptr is
		// col minus 1.
		int ptr = col + (row * maxCol) - 1;
		// F13..F24 are sent as F1..F12 with the modifier set
		if (ptr > 11) {
			mod = true;
			ptr = ptr - 12;
		} 
		SendKey(key + ptr, mod, false);
		Scrn.requestFocus();
	  return(true);
	}
	public void paint(Graphics g) {
		int num = 1;
		int first_row;
		int last_row = 24;
		int i;
		int x = 0;
		int y = 0;
		int x1 = 0;
		int y1 = 0;
		boolean breaklines;
		g.setFont(new Font("Dialog",Font.PLAIN, 10));
		if (col < 0) {
			breaklines = ((BtnLoc=='L') || (BtnLoc=='R'));
			first_row = 0;
			for ( i = 1 ; i <= last_row; i++) {
				g.setColor(Color.white);
				g.drawLine(x+1,y,x+width-1,y);
				g.drawLine(x+1,y,x+1,y+height-1);
				g.setColor(FG);
				g.drawLine(x+1,y+height-1,x+width-1,y+height-1);
				g.drawLine(x+width-1,y+height-1,x+width-1,y);
				g.drawString("F" + num++, x+3,y+18);
				x += width;			
				if ( breaklines ) {
					if (i%4 == 0) {
						x = 0;
						y += (height);
					}
				}
			}
		} else {
			// Here col is 1-based: x1 is the cell's right edge and y1 its left edge, while y and x
			// hold its top and bottom.
			x1 = (width * col) - 1;
			y1 = x1 - (width) + 1;
			y = (row * height);
		  x = (row * height) + (height) - 1;
			g.setColor(FG);
			g.drawLine(y1 + 1,y,x1,y);
			g.drawLine(y1+1,y,y1+1,x-1);
			g.setColor(Color.white);
			g.drawLine(y1+1,x,x1,x);
			g.drawLine(x1,x-1,x1,y);
			// The cell is drawn sunken, held for 100 ms and drawn raised again. Resetting col
			// makes the next paint draw the whole strip.
			BASUTIL.SleepFor(100);
			g.drawLine(y1 + 1,y,x1,y);
			g.drawLine(y1+1,y,y1+1,x-1);
			g.setColor(FG);
			g.drawLine(y1+1,x,x1,x);
			g.drawLine(x1,x-1,x1,y);
			col = -1;
		}
	} // paint
    /**
     * Stores the color used for labels and shadows and makes the next update clear the canvas and
     * redraw everything.
     */
    public void setForeground(Color c) {
    	FG = c;
    	FullRepaint = true;
    }
	/**
	 * Without a pending full repaint the background is not cleared, so the press animation draws
	 * over the buttons already shown.
	 */
	public void update(Graphics g) {
    	if (FullRepaint) {
    		FullRepaint = false;
    		super.update(g);
    	} else {
    		paint(g);
    	}
	} // End of update method
}
