/*
 * Hands one login prompt at a time from a producing thread to a UI thread and carries the user's
 * reply back, all through this object's monitor with wait and notifyAll. A prompt posted by
 * sendPromptToUser releases getNextUserPrompt, and setUserResponse then releases getUserResponse.
 * Both readers block with no timeout and keep waiting through interrupts.
 */
package com.novell.security.nmas.ui;

import com.novell.security.nmas.lcm.LCMEnvironment;
import com.novell.security.nmas.lcm.LCMUserInterfaceException;
import com.novell.security.nmas.lcm.LCMUserPrompt;
import com.novell.security.nmas.lcm.LCMUserResponse;

/**
 * LCMEnviroment abstraction class.  Allows all the
 * LCMUserInterface methods to be treated as one.
 */
public class GenLcmUI implements LCMEnvironment
{
	private LCMUserResponse userResponse = null;
	private boolean userResponseReady = false;
	/**
	 * This flag stays set until a response arrives, so repeated getNextUserPrompt calls return the
	 * same prompt.
	 */
	private boolean userPromptReady = false;
	private LCMUserPrompt lcmUserPrompt = null;

	public synchronized void sendPromptToUser(LCMUserPrompt lcmUserPrompt) throws LCMUserInterfaceException
	{
		if(lcmUserPrompt == null)
			throw new LCMUserInterfaceException();

		try
		{
			if(lcmUserPrompt.getLcmXslDocPath() == null || lcmUserPrompt.getLcmXslDocName() == null)
				throw new LCMUserInterfaceException();
		}
		catch (Exception e)
		{
				throw new LCMUserInterfaceException();
		}

		this.lcmUserPrompt = lcmUserPrompt;
		userResponseReady = false;
		userPromptReady = true;
		notifyAll();
	}

	public synchronized void setUserResponse(LCMUserResponse req)
	{
		userResponse = req;
		userPromptReady = false;
		userResponseReady = true;
		notifyAll();
	}

	public synchronized LCMUserPrompt getNextUserPrompt()
	{
		while(!userPromptReady)
		{
			try
			{
				wait();
			}
			catch(Exception except){}
		}
		return(lcmUserPrompt);
	}

	public synchronized LCMUserResponse getUserResponse()
	{
		while(!userResponseReady)
		{
			try
			{
				wait();
			}
			catch(Exception except){}
		}
		return(userResponse);
	}

	public synchronized void signalNMASLoginComplete(int nmasRetCode)
	{
		// Setting the ready flag with a null prompt wakes any prompt reader, which then returns
		// null.
		lcmUserPrompt = null;
		userResponseReady = false;
		userPromptReady = true;
		notifyAll();
	}
}
