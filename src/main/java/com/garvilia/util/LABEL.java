package com.garvilia.util;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/** LABEL implements a light weight JAVA component that emulates the design and behavior of the AWT Label,
using a standard AWT Canvas as a base.
<P> <hr><b><i>(AWT Label Look)</i></b><hr> */
public class LABEL extends Canvas
{
public static final String SERIF = "Serif";
public static final String SANS_SERIF = "SansSerif";
public static final String MONOSPACED = "Monospaced";
public static final String DIALOG = "Dialog";

private static final String FONT = DIALOG;
private static final int STYLE = Font.PLAIN;
private static final int SIZE = 12;
private static final Color DIM_COLOR = Color.gray;

//////////////////////////////////////////////////////////////////////////////////////////////////////////////////
  /** Mouse listener that passes clicks on a LABEL to its LABELCLICKI. */
//////////////////////////////////////////////////////////////////////////////////////////////////////////////////
private static class ClickableListener extends MouseAdapter
{
private final LABEL owner;

private LABELCLICKI Listener;
private Cursor LastCursor;
private LABEL Label;
private Object UserData;
private boolean WinCE;
private ECHOSTOP EchoStopper;

private ClickableListener (LABEL l, LABELCLICKI listener, Object userData, int stopEchoAfterMsecs)
   {
   owner = l;
   WinCE = false;
   Label = l;
   UserData = userData;
   Listener = listener;
   l.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
   if( BASUTIL.IsOSWindowsCE() ) WinCE = true;

   // Zero or a negative period installs no echo filter, so every click is passed on.
   if( stopEchoAfterMsecs > 0 )
      EchoStopper = new ECHOSTOP(stopEchoAfterMsecs);  // Start the stop echo click timer.
   }

  // Isolate call to user listener for use in multiple callers.
private void CallListener ()
   {
   boolean callOK = true;
   if( EchoStopper != null )
      callOK = EchoStopper.Check();
   // With an echo filter, only a click that its Check accepts reaches the listener; the rest are
   // dropped.
   if( callOK ) Listener.LabelClicked(Label, UserData);
   }

public void mouseClicked (MouseEvent ev)
   {
   super.mouseClicked(ev);
   // On Windows CE the release handler makes the call instead, so one tap never reaches the
   // listener twice.
   if( !WinCE ) CallListener();
   }

  // Windows CE reports the click on release.
public void mouseReleased (MouseEvent ev)
   {
   super.mouseReleased(ev);
   // On other platforms this does nothing, because mouseClicked already made the call.
   if( WinCE ) CallListener();
   }
}

private Color ClickColor = Color.blue;

private Color OrigColor;
private Font FontObj;
/**
 * A value of zero or less means the width comes from the text itself, not from a character count.
 */
private int NumChars = -1;
/**
 * YStart and YUnderline are recomputed from the font ascent in getPreferredSize before any real
 * layout.
 */
private int YStart = 5;
private int WUnderline = 0;
private int YUnderline = 7;

private String Contents;
private boolean Enabled = true;
private boolean Underlined = false;

  ////////////////////////////////////
 // Installed click listener, if any.
private ClickableListener ClickListener;

public LABEL (String s)
   {
   Contents = s;
   setName("LABEL:" + s);
   }

private void Dim ()
   {
   setForeground(DIM_COLOR);
   repaint();
   }

public void SetClickColor (Color ccolor)
   {
   ClickColor = ccolor;
   if( ClickListener != null ) setForeground(ClickColor);
   }

/** Arm for clicking. Use a null listener to disarm. */
public void SetClickable (LABELCLICKI listener, Object userData)
   {
   SetClickable(listener, userData, -1);
   }

/** Arm for clicking. Use a null listener to disarm. Use this version to automatically stop
echoed click events.
@param stopEchoAfterMsecs Make clicking appear responsive and stable by stopping repeated "echoed" click
events that may occur in rapid succession. Set period in milliseconds to watch for repeated clicks, and only
pass on first clicked event. Use -1 to pass on all click events (may double click even for single click).
*/
public void SetClickable (LABELCLICKI listener, Object userData, int stopEchoAfterMsecs)
   {
   // Each arming removes the mouse listener it replaces before adding a new one, so only one
   // listener is installed.
   if( listener != null )
       {
       SetUnderlined(true);
       if( ClickListener != null ) removeMouseListener(ClickListener);
       ClickListener = new ClickableListener(this, listener, userData, stopEchoAfterMsecs);
       addMouseListener(ClickListener);
       setForeground(ClickColor);
       }
    else
       {
       // Disarming returns the color to the parent's foreground, not to the color the label had
       // before it was armed.
       if( ClickListener != null )
          {
          removeMouseListener(ClickListener);
          SetUnderlined(false);
          Component parent = super.getParent();
          if( parent != null ) setForeground(parent.getForeground());
          }
       }
   }

public void SetSizeInChars (int n)
   {
   NumChars = n;
   }

public void SetUnderlined (boolean yesno)
   {
   Underlined = yesno;
   // This call is made only to refresh the underline position and width; the returned size is
   // ignored.
   getPreferredSize();
   }

public void UnDim ()
   {
   setForeground(OrigColor);
   repaint();
   }

//  Methods.
public Dimension getMaximumSize ()
   {
   return getPreferredSize();
   }

public Dimension getMinimumSize ()
   {
   return getPreferredSize();
   }

public String getName ()
   {
   return Contents;
   }

public Dimension getPreferredSize ()
   {
   boolean fontSet = false;
   // With no font set yet, the parent's font is borrowed, or Dialog plain 12 if there is none. The
   // setFont override then stores it, so this happens only once.
   if( FontObj == null )
       {
       Font f = null;
       Component parent = super.getParent();
       if( parent != null ) f = parent.getFont();
       if( f == null ) f = new Font(FONT, STYLE, SIZE);
       setFont(f);
       fontSet = true;
       }

   FontMetrics fm = getFontMetrics(FontObj);
   int ascent = fm.getAscent();
   int height = ascent + fm.getDescent();

   int width = 0;
   if( NumChars <= 0 )
       width = fm.stringWidth(Contents);
    else
       width = fm.charWidth('n') * NumChars;

   // The text baseline sits at the ascent, so the glyphs start at the top edge of the label.
   YStart = ascent;
   if( Underlined )
       {
       // The underline is drawn one pixel below the baseline and is as wide as the measured text.
       YUnderline = ascent+1;
       WUnderline = width;
       }

   return new Dimension(width, height);
   }

public String getText ()
   {
   return Contents;
   }

public boolean isEnabled ()
   {
   return Enabled;
   }

public boolean isFocusTraversable ()
   {
   return false;
   }

public void paint (Graphics g)
   {
   g.drawString(Contents, 0, YStart);
   if( Underlined )
         g.drawLine(0, YUnderline, WUnderline, YUnderline);
   }

public void print (Graphics g)
   {
 // Widen the clip before drawing the text.
Rectangle r = g.getClipBounds();
// This widens the clip by 10 px on the right, so the last glyphs are not cut off when printed.
r.width += 10;
g.setClip(r);

   g.drawString(Contents, 0, YStart);
   }

public void setEnabled (boolean yesno)
   {
   if( Enabled != yesno ){
   // The foreground is recorded the first time the enabled state changes, so a later UnDim has a
   // color to restore.
   if( OrigColor == null ) OrigColor = getForeground();   // Set once.
   if( yesno )
      {
      UnDim();
      }
   else
      { if( Enabled ){       // Capture current color before dimming.
   OrigColor = getForeground();
   // If the component has no foreground yet, black is used, so UnDim never restores a null color.
   if( OrigColor == null ) OrigColor = Color.black;
    }    
      Dim();
      }
   Enabled = yesno;
   }
}

public void setFont (Font f)
   {
   // The font is kept in FontObj because getPreferredSize measures text with it.
   FontObj = f;
   super.setFont(FontObj);
   }

public void setText (String s)
   {
   Contents = s;
   setName("LABEL:" + Contents);
   repaint();
   }

public String toString ()
   {
   Dimension d = getSize();
   Point p = getLocation();
   return "LABEL: " + Contents + " [" + p.x + ", " + p.y + ", " + d.width + "x" + d.height + "]";
   }

} // end LABEL
