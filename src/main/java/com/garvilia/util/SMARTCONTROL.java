/*
 * String-valued control that SMARTWINMGR loads, validates, compares and saves.
 */
package com.garvilia.util;

public interface SMARTCONTROL
{
	public String GetControlID ();
	public String GetDefault ();
	public String GetInitialValue ();
	public String GetValue ();
	public boolean IsValid ();
	public void SetValue (String val);
	public boolean isEnabled ();
}
