package com.garvilia.ctcbridge;

// Global variables that have bridge-wide scope.
public class
SUVARS
{

	public boolean SSLactive = false;
	public boolean SSEdition = false;

	public boolean administrator = false;
	public String MB_IP = ""; // Mainbridge IP

	/**
	 * Time in milliseconds to wait for a SIM reply, 30 seconds by default.
	 */
	public int SIMWait = 30000;
	public int WebEnv;
}
