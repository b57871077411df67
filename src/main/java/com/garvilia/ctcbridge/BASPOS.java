/*
 * Extends a row and column pair with a length and the page it belongs to. Positions made with a
 * page use the page's size as their bounds. The three-argument constructor has no page and uses
 * 255 for both bounds.
 */
package com.garvilia.ctcbridge;

import com.garvilia.util.ROWCOL;

public class BASPOS extends ROWCOL  {

   public int		lgh = 0;
   protected BASPAGE pg = null;
   
   public BASPOS(int r, int c, int l)   {
		this(null, r, c, 255, 255);
		lgh = l;
   } 
//--- Initialize
   public BASPOS(BASPAGE page)   {
		this(page, 0, 0);
   }  
// Initialize
   public BASPOS(BASPAGE page, int r, int c)   {
		this(page, r, c, page.maxRows, page.maxCols);
   }   

   public BASPOS(BASPAGE page, int r, int c, int maxR, int maxC)
   	{
      super(r, c, maxR, maxC);
	  pg = page;
	}
   public BASPOS(BASPOS pos)           {
	   // The copy shares the page and repeats the coordinates, bounds and length.
	   this(pos.pg, pos.row, pos.col, pos.maxRows, pos.maxCols);
	  lgh      = pos.lgh;
	}
} // End of BASPOS class
