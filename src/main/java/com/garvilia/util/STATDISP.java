package com.garvilia.util;

/**
	A type conforming to this interface displays status messages from the host connection to the user.
	Objects implementing this interface might, for example, write to a window or a status bar.

	@see     MCONTROL
**/

public interface STATDISP
{

/**
	Clear Status Display.

	<p>
	public void ClearStatus()
	**/
	void ClearStatus();


	/**
		Display an error message.

		@param ErrorNum Error Number
		@param Message Any explaining details (may be null)

		<p>
		public void ShowError(int ErrorNum, String Message)
		**/

	void ShowError(int ErrorNum, String Message);


	/**
		Display the host connection status.
		<p>
		public void ShowHostStatus(String HostInfo)
		**/

	void ShowHostStatus(String HostInfo);


	/**
		Display a status message, and possibly write to the MC trace.
		@param StatusNum Identifying number
		@param Message Any override extra info, such as file name
		@param MC MCTRACE object used only if logging of the info is required.

		<p>
		public void ShowStatus(int StatusNum, String Message, MCTRACE MC)
	**/
	void ShowStatus(int StatusNum, String Message, MCTRACE MC);


	/**
		Display a status message for a longer time, and possibly write to the MC trace.
		@param StatusNum Identifying number
		@param Message Any override extra info, such as file name
		@param MC MCTRACE object used only if logging of the info is required.

		<p>
		public void ShowStatusLonger(int StatusNum, String Message, MCTRACE MC)
	**/
	void ShowStatusLonger(int StatusNum, String Message, MCTRACE MC);

}
