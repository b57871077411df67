/*
 * Passes a login prompt from one thread to a waiting UI thread and carries the user's reply back,
 * synchronizing on this object with wait and notifyAll. Posting, reading and completion form a
 * blocking handoff, but the reply wait is bounded by uiTimeoutMillis.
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
public class NpsGadgetLcmUI implements LCMEnvironment
{

	/**
	 * Length of each wait slice in getUserResponse; the timeout is counted in these slices rather
	 * than in real elapsed time.
	 */
	static private int WAIT_TIME = 15000;		// 15 second default 
	private int uiTimeoutMillis = 120000;
	private LCMUserResponse userResponse = null;
	private boolean userResponseReady = false;
	private boolean userPromptReady = false;
	private LCMUserPrompt lcmUserPrompt = null;
	
	public NpsGadgetLcmUI()
	{

	}

	public NpsGadgetLcmUI(int uiTimeout)
	{
		uiTimeoutMillis = uiTimeout;
	}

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
		int userTimer = 0;
		while ((!userResponseReady) && (userTimer < uiTimeoutMillis))
		{
			try
			{
				wait(WAIT_TIME);
				// Each slice adds the full WAIT_TIME even when a notify ends it early. With a
				// 20000 timeout the loop runs two slices, at 0 and 15000, so it may wait up to
				// 30000 ms. An interrupted wait skips this addition.
				userTimer += WAIT_TIME;
			}
			catch(Exception except){}
		}
		// On timeout, the result is null.
		return(userResponseReady ? userResponse : null);
	}

	public synchronized void signalNMASLoginComplete(int nmasRetCode)
	{
		lcmUserPrompt = null;
		userResponseReady = false;
		userPromptReady = true;
		notifyAll();
	}
}
