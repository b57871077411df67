/*
 * Stores control values for SMARTWINMGR and receives the save result.
 */
package com.garvilia.util;

public interface SMARTUPDATER
{
	public String GetValue (SMARTCONTROL ctl);
	public void SaveChanges (boolean bChanged);
	public void SetValue (SMARTCONTROL ctl, String strVal);
}
