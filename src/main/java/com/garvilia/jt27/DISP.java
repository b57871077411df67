package com.garvilia.jt27;

import com.garvilia.ctcbridge.BASDISP;
import com.garvilia.ctcbridge.BASENV;
import com.garvilia.ctcbridge.BASFBTNS;
import com.garvilia.ctcbridge.BASSCRN;
import com.garvilia.ctcbridge.CTCMC;
import com.garvilia.ctcbridge.STATEvent;
import com.garvilia.util.CONTAINER;

import java.awt.Color;
import java.awt.Container;
import java.awt.Label;
import java.awt.TextField;

/**
 * The T27 display: screen, status bar (host status line, mode, location, environment, keyboard
 * lock and the CTRL/FORM/INS indicators) and buttons.
 * @see	BASDISP
 */
public final class DISP extends BASDISP
{
	protected static final int WebBtnSets = 3;
	protected static final int WebBtnsPerSet = 9;
	private TextField sbMode;	// LOCAL, RCV, XMT
	private TextField sbInd;	// CTRL, FORM, INS indicators
	private TextField sbWait;	// keyboard lock
	/**
	 * Last known state of each indicator; every handled event rebuilds the whole indicator text
	 * from all three, so each keeps its value between events.
	 */
	private boolean Ctrl, Forms;
	private String Ins = "";

	public DISP(int NumEnvs, Container Panel, ENV Env, String FontURL, MCT27 MC)
	{
		super(NumEnvs,Panel,Env,FontURL,MC);
	}

	protected BASFBTNS CreateFBTNS(BASENV Env, CTCMC MC)
		{ return new BASFBTNS(Env, Scrn, MC); }

	protected BASSCRN CreateScreen(BASENV Env, int NumberOfUIs,
		int NumberOfEnvs, int CharsPerLine, String WindowMode, CTCMC MC)
	{
		// SCREEN takes its sizes the other way round, so lines and columns change places here.
		return new SCREEN((ENV)Env,NumberOfEnvs,NumberOfUIs,CharsPerLine,WindowMode,(MCT27)MC);
	}

	protected int GetDefWebBtnSets()
		{ return WebBtnSets; }

	protected int GetDefWebBtnsPerSet()
		{ return WebBtnsPerSet; }

	protected void LayoutStatusBar(CONTAINER Cont)
	{
		Cont.Format(16);
		sbStatus = new TextField(30);	// host status line and messages
		Cont.Add(sbStatus);
		Cont.NextLine();
		sbMode = new TextField(8);
		Cont.Add(sbMode);
		sbInd = new TextField(16);
		Cont.Add(sbInd);
		sbLoc = new TextField(25);
		Cont.Add(sbLoc);
		sbEnv = new TextField(25);
		Cont.Add(sbEnv);
		sbWait = new TextField(2);
		Cont.Add(sbWait);
		// The SSL label is added only for a session running over SSL.
		if(MC.Vars.SSLactive)
		{
			SSLlabel= new Label("SSL");
			Cont.Add(SSLlabel);
		}
	}

	/**
	 * Handles 3 (mode text), 4 (insert mode text), 7 (control mode), 8 (forms mode) and 9 (reverse
	 * video); the rest go to the base class.
	 */
	public void ProcessStatEvent(STATEvent SEvt)
	{
		switch (SEvt.GetEventType())
		{
			case STATEvent.MODE:
				sbMode.setText(SEvt.GetEventMsg());
				break;
			case STATEvent.INS_MODE:
				Ins = SEvt.GetEventMsg();
				break;
			case STATEvent.SET_CTRL:
				// Control mode is read from the session, not the event; any nonzero state,
				// mid-sequence included, shows CTRL.
				Ctrl = ((ENV)Env).ctrlState != 0;
				break;
			case STATEvent.SHOW_FORM:
				Forms = SEvt.GetEventState();
				break;
			case STATEvent.REV_VIDEO:
				// Reverse video touches no indicator, so it repaints and returns before the
				// indicator text is rebuilt.
				Scrn.repaint();
				return;
			default:
				ProcessStatEvent(SEvt.GetEventType(),SEvt.GetEventState(),SEvt.GetEventMsg());
				return;
		}
		// Control word, forms word, then insert text: with control and forms on and no insert mode
		// the text is both words, each followed by a space.
		sbInd.setText((Ctrl ? MC.GetText(6011) + " " : "") + (Forms ? MC.GetText(6015) + " " : "") + Ins);
	}

	protected void SetKbdLockedColor(Color BkgdColor)
	{
		sbWait.setBackground(BkgdColor);
	}
}
