/*
 * Records discards for one user ID/password pair: how many happened in a row, when the last one
 * happened, and whether the pair is locked or finally discarded. incrementDiscardedConnectionCount
 * records one discard and sets the final flag once the count reaches the given maximum; after
 * that, further calls change nothing. buildDiscardInfoKey builds the map key for a pair.
 */
package com.syrorio.b2b.ee.tds.rt.pool;

public class GNVDiscardedConnectionInfo 
{
	long mlLastDiscardedTimestamp					= 0; //use System now/current time milliseconds
	int miConsecutiveDiscardCount				    = 0; 
	String [] mUidPwd								= null;
	boolean mbFinalDiscard							= false;
	boolean mbUidPwdLocked							= false;
	
	GNVDiscardedConnectionInfo(String [] theUidPwd)
	{
		mUidPwd = theUidPwd;
	}
	
	public String [] getUidPwd() 
	{
		return mUidPwd;
	}

	public boolean isFinalDiscard() 
	{
		return mbFinalDiscard;
	}

	public void setFinalDiscard(boolean bFinalDiscard) 
	{
		mbFinalDiscard = bFinalDiscard;
	}

	public long getLastDiscardedTimestamp() 
	{
		return mlLastDiscardedTimestamp;
	}

	public void setLastDiscardedTimestamp(long theLastDiscardedTimestamp) 
	{
		mlLastDiscardedTimestamp = theLastDiscardedTimestamp;
	}

	public int getConsecutiveDiscardCount() 
	{
		return miConsecutiveDiscardCount;
	}

	public void setConsecutiveDiscardCount(int theConsecutiveDiscardCount) 
	{
		miConsecutiveDiscardCount = theConsecutiveDiscardCount;
	}
	
	public boolean isUidPwdLocked() 
	{
		return mbUidPwdLocked;
	}

	public void setUidPwdLocked(boolean bUidPwdLocked)
	{
		mbUidPwdLocked = bUidPwdLocked;
	}

	public static String buildDiscardInfoKey(String[] theComp)
	{
		String strRet = null;
		// The key is the password, " - ", then the user ID; for example {"u1","p1"} gives "p1 -
		// u1". Null credentials all share one fixed key.
		if(theComp != null){
			//key = pwd + uid string separated by dash '-'
			strRet = new StringBuffer().append(theComp[1]).append(" - ").append(theComp[0]).toString(); //$NON-NLS-1$
		}else{//no credentials given
			strRet = "LogonPwd - LogonUid";
		}
		
		return strRet;
	}
	
	public void incrementDiscardedConnectionCount(int miMaxErrors)
	{
		if(!isFinalDiscard())
		{
			setUidPwdLocked(true);//this is set to true ONLY here
			setLastDiscardedTimestamp(System.currentTimeMillis());
			setConsecutiveDiscardCount(getConsecutiveDiscardCount()+1);
		
			// For example, with a maximum of 3 the third discard sets the final flag; a maximum of
			// 0 or less sets it on the first discard.
			if(getConsecutiveDiscardCount() >= miMaxErrors)//this is why we need to flag the pair as discarded
			{
				setFinalDiscard(true);
			}
		}
	}
}
