/*
 * Button that runs a UIUCMD when pressed and follows environment status. Every public constructor
 * delegates to the private one, which builds the command from a config target string using the
 * environment's enr; the button's kind and visibility then follow that command. The first
 * constructor registers the button as an observer, so update can disable an ACTION button while
 * its target code is in a reported INTSET. Setters that change the type, kind or target re-run
 * HideIfEmpty, so buttons whose command is EMPTY hide when configured to.
 */
package com.garvilia.ctcbridge;

import java.awt.Color;
import java.awt.Event;
import java.util.Observable;
import java.util.Observer;

public final class USERBTN extends LABELBTN implements Observer
{
private BASENV Env;
private MCCFG MC;
private UIUCMD lCmd;

	/** The button is marked default when label and target match the default ones,
	otherwise it is marked as user assigned.
	*/
public USERBTN(BASENV env, String label, String cmdTarget, String dfltLabel, String dfltTarget,
	Color fgClr, Color bkClr, BASSCRN sc, MCCFG mc)
{
	// Font size comes from config, and these buttons are not hot spots.
	this(env, label, false, mc.GetEnvInt(mc.Cfg.BtnFSize), cmdTarget, sc, mc);
	setForeground(fgClr);
	setBackground(bkClr);
	// The match ignores case, so label "Enter" against default "ENTER" with an equal target still
	// gives DEFAULT.
	if (label.equalsIgnoreCase(dfltLabel) && cmdTarget.equalsIgnoreCase(dfltTarget))
		lCmd.SetItemType(UIUCMD.DEFAULT);
	else
		lCmd.SetItemType(UIUCMD.USERASSIGN);
	// Only this constructor subscribes to status notifications.
	env.addObserver(this);
	this.HideIfEmpty();
}
private USERBTN(BASENV env, String label, boolean isHotSpot, int fontsize, String cmdTarget, BASSCRN sc, MCCFG mc)
{
	super(label, fontsize, isHotSpot);
	Env = env;
	MC = mc;
	lCmd = new UIUCMD(Env.enr, cmdTarget, sc, mc);
}
/** Hot spot button that transmits the given value into the given field.
*/
public USERBTN(BASENV env, String label, int btnWidt, int enr, String fileCabinet, BASSCRN sc, MCCFG mc)
{
	// The fixed target parses as a HOT command; the send value and field number set next are what
	// HOT execution writes into the page in its field-writing case.
	this(env, label, true, btnWidt, "hotSpot;Transmit", sc, mc);
	lCmd.SetSendValue(fileCabinet);
	lCmd.SetFieldNum(enr);
}
public USERBTN(BASENV env, String label, int btnWidt, String cmdTarget, int itemType, BASSCRN sc, MCCFG mc)
{
	this(env, label, true, btnWidt, cmdTarget, sc, mc);
	lCmd.SetItemType(itemType);
}
public int GetBtnDefType()							{return lCmd.GetItemType();}
public String GetCfgTarget()						{return lCmd.GetCfgTarget();}
public int GetCommandType()							{return lCmd.GetCommandType();}
public String GetTarget()							{return lCmd.GetTarget();}
public void HideIfEmpty()
{
	// An EMPTY command follows the hideEmptyBtns setting; any other type is shown.
	if (lCmd.GetCommandType() == UIUCMD.EMPTY)
	{
		if (MC.GetGenBool(MC.Cfg.hideEmptyBtns))
			setVisible(false);
		else
			setVisible(true);
		return;
	}
	setVisible(true);
}
public void SetButtonDef(int itemType)
{
	lCmd.SetItemType(itemType);
	HideIfEmpty();
}
public void SetCfgTarget(String target)	
{
	lCmd.SetCfgTarget(target);
	HideIfEmpty();
}
public void SetCloseStations(boolean closeStations)	{lCmd.SetCloseStations(closeStations);}
public void SetTarget(String target)				{lCmd.SetTarget(target);}
public void SetType(int type)
{
	lCmd.SetType(type);
	HideIfEmpty();
}
public boolean action(Event evt, Object what)
{
	// The command runs on the button's own environment and enr, and the returned environment is
	// discarded.
	lCmd.Execute(Env, Env.enr); 
	return true;
}
public boolean isDefault()	{return lCmd.isDefault();}
public boolean isNonPerm()	{return lCmd.isNonPerm();}
public void update(Observable id, Object stat)	// status change notification
{
	// Non-ACTION buttons are re-enabled on every notification.
	if (lCmd.GetCommandType() == UIUCMD.ACTION)
	{
		// A notification that is not an INTSET leaves an ACTION button's enabled state unchanged.
		if (stat instanceof INTSET)
		{
		int trgt;

			// GetTargetCode resolves and caches the code from the target text when it is not yet
			// known.
			trgt = lCmd.GetTargetCode();
			if (((INTSET)stat).contains(trgt))
				setEnabled(false);
			else
				setEnabled(true);
		}
		return;
	}
	setEnabled(true);
}
}
