package com.garvilia.juts;

import com.garvilia.ctcbridge.BASDISP;
import com.garvilia.ctcbridge.BASENV;
import com.garvilia.ctcbridge.BASFBTNS;
import com.garvilia.ctcbridge.BASSCRN;
import com.garvilia.ctcbridge.CTCMC;
import com.garvilia.ctcbridge.MCCFG;
import com.garvilia.ctcbridge.STATEvent;
import com.garvilia.util.CONTAINER;

import java.awt.Color;
import java.awt.Container;
import java.awt.Label;
import java.awt.TextField;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * @see	BASDISP
 */
public final class DISP extends BASDISP
{
	/**
	* Number of WebButton sets
	*/
	protected static final int WebBtnSets = 3;
	/**
	* Number of WebButtons per set
	*/
	protected static final int WebBtnsPerSet = 9;
	// Top status bar
	private TextField sbMode;				// Transmit mode
	/**
	 * Clicking it runs MessageWait, which acts only while the field shows text.
	 */
	private TextField sbMW;				// Message wait indicator
	private TextField sbWait;				// Kbd Lock/unlock
	// NOTE: "sbStatus" is in BASDISP and is used as the Intervention field.
	// --- NOTE: See also the SetStatus methods
	// ------------------------------------------------------------------------
	// The Private inner class MouseEvt is used for processing MouseEvents on the
	// status line
	private static class MouseEvt extends MouseAdapter
	{
		private final DISP Disp;
		// --------------------------------------------------------------------
		MouseEvt(DISP Disp)
			{ this.Disp = Disp; }
		// --------------------------------------------------------------------
		/**
		 * The mouseClicked routine will be fired when ever the messagewait
		 * indicator is clicked.
		 */
		public void mouseClicked(MouseEvent e)
		{
			Disp.MessageWait();
		}	// end method
		// --------------------------------------------------------------------
	} // End private inner class
	// ------------------------------------------------------------------------
	// LOCALS
	private String SessionName = "";
	private String FontURL;
	private ENV Env;
	private SCREEN Screen;
	// ------------------------------------------------------------------------
	/*
	** DISPLAY CONSTRUCTOR */
	/**
	 * @param	Number of Environments to manage
	 * @param	Panel that is the preferred container
	 * @param	Environment
	 * @param	FontURL String
	 */
	public DISP(int NumEnvs, Container Panel, ENV Env,
					String FontURL, MCUTS MC)
	{
		super(NumEnvs,Panel,Env,FontURL,MC);

		this.FontURL = FontURL;
		this.Env = Env;
	}
	// ------------------------------------------------------------------------
	protected BASFBTNS CreateFBTNS(BASENV Env, CTCMC MC)
		{ return new FBUTTONS((ENV)Env, Scrn,MC); }
	// ------------------------------------------------------------------------
	protected BASSCRN CreateScreen(BASENV Env, int NumberOfUIs,
		int NumberOfEnvs, int CharsPerLine, String WindowMode, CTCMC MC)
	{
		Screen =  new SCREEN((ENV)Env,NumberOfEnvs,NumberOfUIs,
			CharsPerLine,WindowMode,(MCUTS)MC);
		return Screen;
	}	// end method
	// ------------------------------------------------------------------------
	protected int GetDefWebBtnSets()
		{ return WebBtnSets; }
	// ------------------------------------------------------------------------
	protected int GetDefWebBtnsPerSet()
		{ return WebBtnsPerSet; }
	// ------------------------------------------------------------------------
	/**
	* Return the current Status Line contents.
	* @return String
	*/
	public String GetStatusLine()
	{
		// The text is read while the field is editable and read-only mode is restored afterwards.
		sbStatus.setEditable(true);
		String Status = sbStatus.getText();
		sbStatus.setEditable(false);

		return Status;
	}	// end method
	// ------------------------------------------------------------------------
	protected void LayoutStatusBar(CONTAINER Cont)
	{
	// The top status Bar has the following areas:
	//	1. intervention   2. mode	3. location	  4.envName	5. kbdLocked 6. MW

	Cont.Format(16);

	// 1. Allocate space for the Intervention field, using the same textfield as the superclass
	// the only difference being placement
		sbStatus = new TextField(30);
		// Takes the whole first line by itself; the other fields share the next line.
		Cont.Add(sbStatus);
		Cont.NextLine();

	// 2.  Next, we allocate the sbMode - transmit modes...
		sbMode = new TextField(12);
		Cont.Add(sbMode);

	// 3. 4. fields to hold the location and environment, respectively
		sbLoc = new TextField(25);
		Cont.Add(sbLoc);
		sbEnv = new TextField(25);
		Cont.Add(sbEnv);

	// 5. Kbd lock indicator
		sbWait = new TextField(2);
		Cont.Add(sbWait);

	// 6. sbMW = MessageWait
		sbMW = new TextField(5);
		Cont.Add(sbMW);
		// A single listener per layout; laying out again creates a new field that needs its own
		// listener.
		sbMW.addMouseListener(new MouseEvt(this));

		// The SSL label appears only when SSL was active at layout time.
		if(MC.Vars.SSLactive == true)
		{
			SSLlabel= new Label("SSL");
			Cont.Add(SSLlabel);
		}
	}	// end method
	// ------------------------------------------------------------------------
	/**
	* The MessageWait indicator has been clicked, so raise a MW error event
	* @see MCUTS
	*/
	private void MessageWait()
	{
		// Empty text means no message is waiting, so clicks are ignored.
		if(sbMW.getText().length() != 0)
			MC.Execute(Env,(short)16537);
	}	// end method
	// ------------------------------------------------------------------------
	/**
	 * @see DISP
	 */
	public void ProcessStatEvent(STATEvent SEvt)
	{
		// Event types handled here are 3 (mode), 6 (session name) and 1 (message wait); the rest
		// go to the base class.
		int EvtType = SEvt.GetEventType();
		boolean BooleanTxt = SEvt.GetEventState();
		String StringTxt = SEvt.GetEventMsg();

		switch (EvtType)
		{
			case 3:							// transmit mode
				SetMode(StringTxt);
				break;
			case 6:							// session name
				SetSessionName(StringTxt);
				break;
			case 1:							// Message Wait
				SetMsgWait(BooleanTxt);
				break;

			default:
				ProcessStatEvent(EvtType,BooleanTxt,StringTxt);
				break;
		}	// end switch
	}	// end method
	// ------------------------------------------------------------------------
	/**
	 * Sets the Environment status dysplay box
	 */
	public void SetEnvBox()
	{
		// The env box shows the configured environment name, with " (session)" added when a
		// session name is set.
		String Name = MC.GetEnvStr(((MCCFG)MC).Cfg.envName);

	// Determine if there is session name string and if so, append to the
     // env box string
		if(SessionName!=null && SessionName.length()!= 0)
			Name = Name + " ("+SessionName+")";

		SetEnvBox(Name);
	}	// end method
	// ------------------------------------------------------------------------
	protected void SetKbdLockedColor(Color BkgdColor)
	{
		sbWait.setBackground(BkgdColor);
	}
	// ------------------------------------------------------------------------
	/*
	** SetMode
	 * String is grabbed from the status line text
	 */
	private void SetMode(String SbText)
		{ sbMode.setText(SbText); }
	// ------------------------------------------------------------------------
	private void SetMsgWait(boolean On)
	{
		if(On)
		{
			// The red background and message text 6002 mark a waiting message; clearing restores
			// white and empty text.
			sbMW.setBackground(java.awt.Color.red);
			sbMW.setText(MC.GetText(6002));
		}	// end if
		else
		{
			sbMW.setText("");
			sbMW.setBackground(java.awt.Color.white);
		}	// end if
	}	// end method
	// ------------------------------------------------------------------------
	private void SetSessionName(String SessionName)
	{
		// Stored so later SetEnvBox calls keep appending it.
		this.SessionName = SessionName;
		SetEnvBox();
	}
	// ------------------------------------------------------------------------
	
	public void SetStatus(String msg,boolean highlight)
	{
		try
		{
		//  if highlight is set then paint status line in the internal status colors
			Color bg,fg;
	
			// Highlight uses the internal colours only for non-empty messages; an empty message
			// always takes the host status colours.
			if((highlight == true) && (msg.length() > 0))
			{
				// Background sits at the colour index plus one, foreground at the index itself.
				bg = Scrn.colors[COLORDEF.colIntern+1];
				fg = Scrn.colors[COLORDEF.colIntern];
			}
			else
			{
				bg = Scrn.colors[COLORDEF.colStatus+1];
				fg = Scrn.colors[COLORDEF.colStatus];
			}	// end if else
	
			// Made editable only while the text and colours change, then read-only again.
			sbStatus.setEditable(true);
	
			sbStatus.setBackground(bg);
			sbStatus.setForeground(fg);
	
			super.SetStatus(msg,highlight);
	
			sbStatus.setEditable(false);
		}	// end try
		catch (NullPointerException e){}
	}	// end method
}	// end class
