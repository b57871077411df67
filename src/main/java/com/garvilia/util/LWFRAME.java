package com.garvilia.util;

import java.awt.Graphics;

import javax.swing.JComponent;

/* Just like a FRAME, except update() redraws the top component through its own Graphics.
<P> <hr><b><i>(Screen - Frame)</i></b><hr>
 */
public class LWFRAME extends FRAME
{

public LWFRAME (String title, boolean maximizeable, MCTRACE mc)
{
super(title, maximizeable, mc);
}

public void update (Graphics g)
   {
JComponent top = GetTop();
// The frame's Graphics is replaced with the top component's own, and disposed after drawing.
g = top.getGraphics();
   top.update(g);
g.dispose();
   }

}   // end LWFRAME
