/*
 * Window manager that moves values between the SMARTCONTROL components of its window and a
 * SMARTUPDATER. ScanAllControls walks the component tree recursively and applies one action: load,
 * save, validate or detect changes. Controls are loaded on Display and again when the updater is
 * replaced after display. Without an updater, loading and saving are skipped and changes are
 * judged against each control's initial value.
 */
package com.garvilia.util;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;

public class SMARTWINMGR extends WINMGR
{
	private static final String CLASS = "SMARTWINMGR"; private static final boolean DEBUG = false;
	private static final boolean TRACE_CHANGED = false;
	private static final int SAVING = 1, LOADING = 2, VALIDATE = 3, ANY_CHANGES = 4;
	/**
	 * Loading reaches hidden and disabled controls too; the other actions see only visible,
	 * enabled ones.
	 */
	private static final boolean INCLUDE_DISABLED = true, IGNORE_DISABLED = false;
	
	private boolean Displayed = false;
	private SMARTUPDATER Updater = null;
	
	public SMARTWINMGR (Window win, boolean bChild, MCTRACE mct)
	{
		this(win, bChild, null, mct);
	}
	public SMARTWINMGR (Window win, boolean bChild, SMARTUPDATER upd, MCTRACE mct)
	{
		super (win, bChild, mct); SetUpdater (upd);
	}
	protected void BtnOK ()
	{
		if (Updater != null) {
			// IsOKtoSave is checked before any value is written to the updater, so a refusal leaves
			// it as it was and a later OK still finds the changes.
			if (!IsOKtoSave()) return;
			// True when at least one value was written to the updater.
			boolean bChanged = ScanAllControls(GetTop(), IGNORE_DISABLED, SAVING);
			Updater.SaveChanges (bChanged);
		}
		super.BtnOK();
	}
	public int Display ()
	{
		// The first load runs before Displayed is set, so it does not fire FireWindowStart.
		LoadControls(); Displayed = true;
		return super.Display();
	}
	public SMARTUPDATER GetUpdater () { return Updater; }
	private boolean IsActive (Component cmp)
	{
		if (cmp.isVisible() && cmp.isEnabled()) return true; else return false;
	}
	public boolean IsChanged ()
	{
		return ScanAllControls(GetTop(), IGNORE_DISABLED, ANY_CHANGES);
	}
	public boolean IsControlChanged (SMARTCONTROL ctl)
	{
		if (ctl != null) {
			// A disabled control never counts as changed; this only compares and writes nothing.
			if (ctl.isEnabled()) return SaveControl(ctl, false); else return false;
		} else return false;
	}
	protected boolean IsDlgValid ()
	{
		return ScanAllControls (GetTop(), IGNORE_DISABLED, VALIDATE);
	}
	public boolean IsOKtoSave() { return true; }
	private void LoadControl (SMARTCONTROL ctl)
	{
		String strVal;
		
		// Controls without an ID keep their own value. Updater is non-null here, as LoadControls
		// checks it.
		if (ctl.GetControlID() != null) {
			strVal = Updater.GetValue(ctl); ctl.SetValue(strVal);
		}
	}
	protected void LoadControls()
	{
		if (Updater != null) {
			ScanAllControls (GetTop(), INCLUDE_DISABLED, LOADING);
			if (Displayed) FireWindowStart();
		}
	}
	private boolean SaveControl (SMARTCONTROL ctl)
	{
		return SaveControl (ctl, true); 
	}
	/**
	 * With bSave false this only compares values; without an ID (or without an updater) the compare
	 * is against the initial value, and without an ID nothing is written. A null current value never
	 * counts as changed.
	 */
	private boolean SaveControl (SMARTCONTROL ctl, boolean bSave)
	{
		String strVal = ctl.GetValue(), strVal2; boolean bHasID = (ctl.GetControlID() != null);
		
		// If the updater holds "5" and the control shows "7", the control is changed and "7" is
		// written when saving.
		if (bHasID && Updater != null) strVal2 = Updater.GetValue(ctl); else strVal2 = ctl.GetInitialValue();
		if (strVal != null && !strVal.equals(strVal2)) {
			if (bSave && bHasID) Updater.SetValue (ctl, strVal); return true;
		} else return false;
	}
	private boolean ScanAllControls (Container cont, boolean bIncludeDisabled, int action)
	{
		int i, num = cont.getComponentCount(); boolean bChanged = false;

		for (i = 0; i < num; i++) {
			Component cmp = cont.getComponent(i);
			// A control that is also a container is not searched for nested controls.
			if (cmp instanceof SMARTCONTROL) {
				if (bIncludeDisabled || IsActive(cmp)) {
					SMARTCONTROL ctl = (SMARTCONTROL)cmp;
					switch (action) {
					case SAVING: {
						if (SaveControl(ctl)) bChanged = true; break; 
					}
					case LOADING: {
						// Loading always reports a change; LoadControls ignores the result.
						LoadControl (ctl); bChanged = true; break; 
					}
					case VALIDATE: {
						// Validation stops at the first invalid control.
						if (!ctl.IsValid()) return false; break;
					}
					case ANY_CHANGES: {
						if (IsControlChanged(ctl)) return true; break;
					}
					}
				}
			} else if (cmp instanceof Container) {
				if (bIncludeDisabled || IsActive(cmp)) {
					// A subtree result ends the walk only for ANY_CHANGES or a failed VALIDATE;
					// saving keeps going so that every changed control is written.
					if (ScanAllControls((Container)cmp, bIncludeDisabled, action)) {
						bChanged = true; if (action == ANY_CHANGES) return true;
					} else if (action == VALIDATE) return false;
				}
			}
		}
		// With no invalid control, including an empty container, validation passes.
		if (action == VALIDATE) return true; else return bChanged;
	}
	/**
	 * Setting a null updater after display reloads nothing, because LoadControls checks for an
	 * updater.
	 */
	public void SetUpdater (SMARTUPDATER upd) { Updater = upd; if (Displayed) LoadControls(); }
}
