package com.garvilia.ctcbridge;

import com.garvilia.util.KEY;

/** User command tied to a screen, which gets the focus back after execution.
*/
public class UIUCMD extends USERCMD
{
	/** Default user button */
public static final int		DEFAULT					= 0,
							INTERNAL				= DEFAULT + 1,
							USERPERM				= INTERNAL + 1,
							USERNONPERM				= USERPERM + 1,
							USERASSIGN				= USERNONPERM + 1,
							USERHOTSPOT				= USERASSIGN + 1;
/**
 * May be null, in which case Execute skips the focus request.
 */
private BASSCRN Scrn;

/**
 * Starts as DEFAULT; only the itemType constructors, the USERCMD-wrapping constructor and
 * SetItemType change it.
 */
private int ItemType = UIUCMD.DEFAULT;

public UIUCMD(int EnrNum, BASSCRN screen, MCEVENT mc)
{
	super(EnrNum, mc);
	Scrn = screen;
}
public UIUCMD(int EnrNum, KEY key, BASSCRN screen, MCEVENT mc)
{
	super(EnrNum, key, mc);
	Scrn = screen;
}
public UIUCMD(int EnrNum, String target, int cmdType, boolean closeStations,int itemType, BASSCRN screen, MCEVENT mc)
{
	super(EnrNum, target, cmdType, closeStations, mc);
	ItemType = itemType;
	Scrn = screen;
}
public UIUCMD(int EnrNum, String target, BASSCRN screen, MCEVENT mc)
{
	super(EnrNum, target, mc);
	Scrn = screen;
}
	/** Copy Constructor
	*/
public UIUCMD(UIUCMD src)
{
	super(src);
	ItemType = src.ItemType;
	// The screen reference is shared with the source, not copied.
	Scrn = src.Scrn;
}
	/** Construct UIUCMD from a USERCMD
	*/
public UIUCMD(USERCMD src, int itemType, BASSCRN screen)
{
	super(src);
	ItemType = itemType;
	Scrn = screen;
}
/** Executes the user event.
*/
public BASENV Execute(BASENV env, int sessionNum)
{
BASENV	aEnv;

	aEnv = super.Execute(env, sessionNum);
	// Focus goes back to the screen only when the command stayed in the same environment; if
	// execution switched sessions, the returned environment keeps the focus.
	if (aEnv == env)
	{
		if (Scrn != null)
			Scrn.requestFocus();
	}
	return aEnv;
}
/** get the Button type as defined at the top of this class
*/
public int GetItemType()							{return ItemType;}
public void SetItemType(int value)					{ItemType = value;}
public void SetScreen(BASSCRN screen)				{Scrn = screen;}
public boolean isDefault()
{
	return ItemType == UIUCMD.DEFAULT;
}
public boolean isNonPerm()
{
	return ItemType == UIUCMD.USERNONPERM;
}
public boolean isPerm()
{
	return ItemType == UIUCMD.USERPERM;
}
}
