import com.garvilia.ctcbridge.STATEvent;
import com.garvilia.ctcbridge.STATListener;
import com.garvilia.tk.CHARINFO;
import com.garvilia.tk.ErrEvent;
import com.garvilia.tk.ErrListener;
import com.garvilia.tk.MessageEvent;
import com.garvilia.tk.MessageListener;
import com.garvilia.tk.SELECTION;
import com.garvilia.tk.TKTERM;
import com.garvilia.tk.UserEvent;
import com.garvilia.tk.UserListener;
import com.garvilia.util.BASUTIL;
import com.garvilia.util.CONTAINER;
import com.garvilia.util.FRAME;
import com.garvilia.util.ROWCOL;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

import javax.swing.JDesktopPane;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.UIManager;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;

// Provides standard connect, error, display and listener stuff.

public abstract class TKTest extends Test implements ErrListener, 
  UserListener, MessageListener, STATListener
{
  // Permit user-defined logic.
  // Use the construct version where all the default parms for TKTERM
  // have already been set (ie TKTEST1, trace is active...).
  protected abstract TKTERM ConstructTK();
  
  private TKTERM KeysTK = null;

  ////////////////////////////////////////////////////////////////////
  // Common TKT Functions
  ////////////////////////////////////////////////////////////////////
  
  // CharTest - Trace all Screen character info.
  public void CharTest(TKTERM TK)
  {
    StatOut("Trace Screen CharInfo.");
    int rows = TK.getRows();
    int cols = TK.getCols();
    for(int r = 1; r <= rows; r++)
    {
      CharTest(TK, r, 1, cols);
    }
  }
  // New CharTest - Trace one segment of row CharInfo.
  public void CharTest(TKTERM TK, int posrow, int poscol, int len)
  {
    String Out;
    String linestr = TK.ReadScreenText(posrow, poscol, len);
    CHARINFO[] cis = TK.getCharInfo(posrow, poscol, len);
    // Display the line with char info
    for(int i = 0; i < len; i++)
    {
      Out = "";
      Out += " '" + linestr.charAt(i) + "'";
      Out += " @(" + posrow + "," + (poscol + i) + ")";
      Out += cis[i];
      MC.Trace(Out);
    }
  }
  
  // AddListeners - Add all of them.
  protected void AddListeners(TKTERM TK)
  {
    TK.addErrListener(this);
    TK.addUserListener(this);
    TK.addMessageListener(this);
  }
  
  // DoubleClick - implement event.
  public void DoubleClick(UserEvent ke)
  {
    StatOut("Double Click.");
  }

  // KeyEvent - implement event.
  public void KeyEvent(UserEvent ke)
  {
    StatOut("Key pressed. " + ke.GetKey());
    if(KeysTK != null)
    {
      StatOut("  Code: " + KeysTK.getTypeKeyCode(ke));
    }
  }

  // LostConnection
  public void LostConnection()
  {
    StatOut("TKTest: Lost Connection");
  }

  // MessageArrived - implement event.
  public void MessageArrived(MessageEvent me)
  {
    int slen = me.getMessage().length();
    StatOut("MessageArrived: len=" + slen);
  }

  // MessageProcessed - implement event.
  public void MessageProcessed(MessageEvent me)
  {
    boolean scr = me.isScreenModified();
    StatOut("MessageProcessed: screen modified=" + scr);
  }

  // MessageTransmitted - implement event.
  public void MessageTransmitted(MessageEvent me)
  {
    int slen = me.getMessage().length();
    StatOut("MessageTransmitted: len=" + slen);
  }
  
  // EmbedDisp - Put display in the MC Frame.
  protected void EmbedDisp(TKTERM TK)
  {
    FRAME fr = new FRAME("Test", true, MC);
    CONTAINER TopCont = fr.GetTop();
    TopCont.Format(80);
    TopCont.Add(TK.getDisplay());
    // Put it up.
    fr.Display();
  }
  
  // OpenTK - Connects a terminal to a server.
  // Pass in the termainal - constructed TK.
  // Build the default TK through OpenTK(TK).
  
  protected boolean OpenTK(TKTERM TK)
  {
    return OpenTK(TK, true, true);
  }

  protected boolean OpenTK(TKTERM TK, boolean VTAddLstnr, boolean LstnrErr)
  {
    int i;

    if(TK.isAuthReqsUsed())
    {
      StatOut("Use Authentication.");
      TK.setUserName("");
      TK.setPassword(".");
    }
    else
      StatOut("No Authentication.");

    // Make the connection now.
    StatOut("Connecting Terminal");
    if(LstnrErr)
    {
      // Turn on listeners.
      AddListeners(TK);
    }
    
    i = TK.ConnectTerminal(VTAddLstnr);
    
    StatOut("ConnectTerminal ret = " + i
      + " " + TK.getErrorString(i));
  
    if(i != 0)
    {
      // Report error with current status.
      TestFail(TK);
      // Something went wrong.
      return false;
    }
    
    // If we get here we are ok.
    return true;
  }
  
  public void ProcessStatEvent(STATEvent se)
  {
    StatOut("ProcessStatEvent: type=" + se.GetEventType() +
      " state=" + se.GetEventState() +
  		" msg=" + se.GetEventMsg());
  }

  /**
  * Not like Undo, but a test for ConnectTerminal.
  */
  protected void ReOpenTest(TKTERM TK, int Reopen)
  {
    for(int i = 1; i < Reopen; i++)
    {
      TK.DisconnectTerminal();
      // Take a rest.
      BASUTIL.SleepFor(500);
      StatOut("ReOpen: " + i);
      // Don't add listeners here.
      OpenTK(TK, true, false);
    }
  }
  // End ReOpenTest.
  /////////////////////////////////////////////////////////////////////////////////////////////////
  
  // RightClick - implement event.
  public void RightClick(UserEvent ke)
  {
    StatOut("Right Click.");
  }
  
  ////////////////////////////////////////////////////////////////////////////////////////////////
  
  // SetKeysTK - Set condition so we can handle Key events.
  protected void SetKeysTK(TKTERM TK)
  {
    KeysTK = TK;
  }

  // SetLookAndFeel - Set NATIVE MENU
  private void SetLookAndFeel()
  {
    try
    {
      UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
    }
    catch (Exception e)
    {
      // Do nothing.
    }
  }

  /**
  * Build TK and add to the container.
  */
  private Component SwingAddTK(Container cont, Container outer)
  {
    TKTERM TK = ConstructTK();
    TK.setConfigVariable("FontSize","12");

    Component teTK = TK.getScreen();
    cont.add(teTK);
    TestDrag(TK, teTK);
    
    // Have outer container resize to fit the inside component.
    if(outer != null)
    {
      Dimension d = teTK.getSize();
      int xtra = 30;
      d.height += xtra;
      d.width += 10;
      outer.setSize(d);
    }
    
    OpenTK(TK);
    
    return teTK;
  }

  // SwingTest - Show a TK in a frame.
  protected void SwingTest(int maxcount)
  {
    // Frame for swing.    
    JFrame jf = new JFrame("Swing Test");
    jf.setSize(700, 500);

    Container cpJF = null;

    Container jfip = null;
    Component teTK;

    if(maxcount == 1)
    {
      cpJF = jf.getContentPane();
      teTK = SwingAddTK(cpJF, jf);
    }
    else
    {
      // Internal that need desktop.
      JDesktopPane jDesk = new JDesktopPane();
      cpJF = jf.getContentPane();
      cpJF.add(jDesk);
      
      for (int k = 1; k <= maxcount; k++)
      {
        JInternalFrame JIP = new JInternalFrame("Frame " +
          Integer.toString(k));
        jDesk.add(JIP);
  
        // Add the terminal to a container.
        jfip = JIP.getContentPane();
        // So the internal frame will size properly.
        teTK = SwingAddTK(jfip, JIP);
        JIP.addInternalFrameListener(new IFListener(this, teTK));
  
        JIP.show();
      }
    }

    jf.show();
  }

  // TKError - implement event.
  public void TKError(ErrEvent ee)
  {
    StatOut("TKError: " + ee.getErrCode() + " " + ee.getErrMessage());
  }
  
  //////////////////////////////////////////////////////////
  // TestDrag - Show the location and contents of selected.
  
  public static class MOUSEMOTION extends MouseMotionAdapter
  {
    private final TKTest outer; private TKTERM TK;
    public MOUSEMOTION(TKTest p_outer, TKTERM p_TK)
    {
      outer=p_outer; TK=p_TK;
    }
  
    public void mouseDragged(MouseEvent e)
    { 
      String msg = "Selecting: ";
      if(TK.isDragging())
        msg = " Drag: ";
      SELECTION sel = TK.getSelection();
      int len;
      if(sel == null)
        outer.StatOut(msg + " Null selection.");
      else
      {
        len = ROWCOL.DistanceTo(sel.getStartRow(), sel.getStartColumn(),
          sel.getEndRow(), sel.getEndColumn(), TK.getCols());
        String txt = TK.ReadScreenText(sel.getStartRow(), sel.getStartColumn(), len + 1);
        outer.StatOut(msg + txt);
      }
    }
  }
  
  protected void TestDrag(TKTERM TK, Component cmp)
  {
    TK.setAllowDragging(true);
    cmp.addMouseMotionListener(new MOUSEMOTION(this, TK));
  }

  // TestFail - Report error with the last error of the terminal.
  protected void TestFail(TKTERM TK)
  {
    int ret = TK.getLastError();
    TestFail("  LastError was " + ret + " " + TK.getErrorString(ret));
  }

  // TransmitInvoked - implement event.
  public void TransmitInvoked(MessageEvent me)
  {
    StatOut("TransmitInvoked:");
  }

  // Inner classes.
  public static class IFListener extends InternalFrameAdapter
  {
    private final TKTest outer; Component GiveFocus;
    public IFListener(TKTest p_outer, Component p_GiveFocus)
    {
      outer=p_outer; GiveFocus=p_GiveFocus;
    }
  
    public void internalFrameActivated(InternalFrameEvent e)
    {
      GiveFocus.requestFocus();
    }
  }

}
