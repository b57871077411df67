/*
 * A cell on a page. Both constructors, one taking a row and column and one taking two such pairs,
 * pass their arguments straight to BASPOS.
 */
package com.garvilia.juts;

import com.garvilia.ctcbridge.BASPAGE;
import com.garvilia.ctcbridge.BASPOS;

/**
 * A row/column cell on a page.
 */
public final class POSITION extends BASPOS
{
  public POSITION(BASPAGE bp,int r,int c)
    {super(bp,r,c);}
  public POSITION(BASPAGE bp,int r1,int c1,int r2,int c2)
    {super(bp,r1,c1,r2,c2);}
}
