/*
 * Marks a cell on a page and moves across the page's grid, reading attribute bits of that cell
 * from pg.pgStatus. Advance and AdvanceToNewLine change this object in place and wrap from the
 * last row back to row 0. Next and Previous return a new copy instead and stop at the page's last
 * or first cell.
 */
package com.garvilia.jt27;

import com.garvilia.ctcbridge.BASPAGE;
import com.garvilia.ctcbridge.BASPOS;

public final class POSITION extends BASPOS
{
  public POSITION(int pc,int r,int c)
    {super(pc,r,c);}
  public POSITION(BASPAGE bp)
    {super(bp);}
  public POSITION(BASPAGE bp,int r,int c)
    {super(bp,r,c);}
  public POSITION(BASPAGE bp,int r1,int c1,int r2,int c2)
    {super(bp,r1,c1,r2,c2);}
  public POSITION(BASPOS bp)
    {super(bp);}
  /**
   * With lastCol 79 and lastRow 23, position (23,79) advances to (0,0), while Next from there
   * returns a copy still at (23,79).
   */
  protected void Advance()
    {if (col<pg.lastCol)
        col++;
      else
        {col=0;
         if (row<pg.lastRow)
           row++;
         else
           row=0;
        }
    }	
  public void AdvanceToNewLine(){
	col=0;
	if (row<pg.lastRow)
	           row++;
	         else
	           row=0;
  }
  final boolean IsProtected()
    {return ((pg.pgStatus[row][col]&1L)!=0);}
  final boolean IsReversed()
    {return ((pg.pgStatus[row][col]&8L)!=0);}
  final boolean IsSecure()
    {return ((pg.pgStatus[row][col]&0x100L)!=0);}
  final boolean IsSelected()
    {return ((pg.pgStatus[row][col]&0x1000L)!=0);}
  final POSITION Next()
    {POSITION bp=new POSITION(this);
     if (bp.col<pg.lastCol)
       {bp.col++;
      }
     else
       if (bp.row<pg.lastRow)
         {bp.row++;
          bp.col=0;
         }
     return(bp);
    }
  final POSITION Previous()
    {POSITION bp=new POSITION(this);
     if (bp.col>0)
       {bp.col--;
       }
     else
       if (bp.row>0)
         {bp.row--;
          bp.col=pg.lastCol;
         }
     return(bp);
    }
}
