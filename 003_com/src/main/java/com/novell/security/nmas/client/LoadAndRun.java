package com.novell.security.nmas.client;

import com.novell.security.nmas.io.NMASDataOutputStream;
import com.novell.security.nmas.lcm.LCMManager;
import com.novell.security.nmas.ui.NMASTrace;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.callback.UnsupportedCallbackException;

/**
 *  The <code>LoadAndRun</code> class is an internal class that facilitates the
 *  loading and running of NMAS methods.
 *  <p>
 *  <i>Internal NMAS Class</i> - This class should only be used by an
 *  internal facility within the NMAS Client API implementation.  It is
 *  documented here for maintenance purposes only.
 */

public class LoadAndRun 
{
	byte[] nativeCanDo = null;
	int nativeCanDoMethodCount = 0;
	LCMManager lcmMgr = null;
	CallbackHandler callbackHandler = null;

	/**
	 *  Constructor;
	 */
	public LoadAndRun(CallbackHandler callbackHdlr)
	{
		callbackHandler = callbackHdlr;
	}

    /**
	 *  Initialize the loadAndRun object/service. Asks the CallbackHandler for the
	 *  LCMManager and returns true if one was supplied.
	 */
	public boolean initialize()
	{
			Callback[] callbacks = new Callback[1];
			callbacks[0] = new NMASCallback(5);
			
			try 
			{
				// The handler must fill the callback with an LCMManager. If it does not, or
				// throws, lcmMgr stays unset and getCanDo and loadAndRunAMethod will throw.
				callbackHandler.handle(callbacks);
				lcmMgr = ((NMASCallback)callbacks[0]).getLcmMgr();
				if(null != lcmMgr)
					return true;
				return false;
			}
			catch (IOException e)
			{
				e.printStackTrace();
				return false;
			} catch (UnsupportedCallbackException uce) 
			{
				return false;
			}
	}

    /**
	 * Sets the array of Native CanDo methods.
	 */
	public void setNativeCanDo(byte[] nativeCanDo) 
	{
		
		// The first byte is the native method count. Because it is a signed byte, values over 127
		// come out negative.
		nativeCanDoMethodCount = new Byte(nativeCanDo[0]).intValue();

		NMASTrace.out("LoadAndRun: Number of Native Methods (" + new Byte(nativeCanDo[0]).intValue() + ")");
		// Keeps bytes 2 through length-2: the first two bytes and the last byte are dropped so the
		// rest can be spliced into getCanDoBytes. For example, 11 bytes in keep 8. The input needs
		// at least 3 bytes.
		this.nativeCanDo = new byte[nativeCanDo.length - 3];
		System.arraycopy(nativeCanDo, 2, this.nativeCanDo, 0, (nativeCanDo.length - 3));
	}

    /**
	 * Gets the array of CanDo methods.
	 */
	public int[] getCanDo() 
	{
		return lcmMgr.getCanDo();
	}

	/**
	 *	Returns all possible Can Do methods (native and static) in byte array format: 
	 *		[0] - Number of Can Do methods
	 *		[1] - Length of each method number (4 for an int)
	 *		then the native Can Do bytes, the static Can Do method numbers
	 *		and a terminating zero byte.
	 */

	public byte[] getCanDoBytes() throws IOException
	{
		
		ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
		NMASDataOutputStream dOut = new NMASDataOutputStream(byteOut);

		int[] canDo = getCanDo();
		int canDoLength = 0;
		if(null != canDo) 
		{
			canDoLength = canDo.length;
		}

		// The count covers native plus static methods and is written as a single byte. The second
		// byte says each static method number takes 4 bytes.
		dOut.writeByte((int)(canDoLength + nativeCanDoMethodCount));
		dOut.writeByte((int)4);

		// Native entries go in as trimmed by setNativeCanDo, ahead of the big-endian static method
		// numbers; a zero byte then ends the list.
		if(null != nativeCanDo && nativeCanDo.length >= 0) {
			dOut.write(nativeCanDo);	
		}

		if(null != canDo && (canDoLength >= 0) )
		{
			for(int x = 0; x < canDo.length; x++)
			{
				dOut.writeBEInt(canDo[x]);
			}
		}

		dOut.writeByte((int)0);
		
		byte[] retBytes = byteOut.toByteArray();
		return retBytes;
	}

	/**
	 * Invokes a method in an LCM for the given LDAP bind session.
	 *
	 * @param maf Supplies LDAP bind session information.
	 *
	 * @param methodNumber Method number.
	 *
	 * @param methodData Additional method data.
	 *
	 * @return The result of the LCM method.
	 */
	public int loadAndRunAMethod(MAF maf, int methodNumber, byte[] methodData)
	{
		return (lcmMgr.doMethod(maf,callbackHandler,methodNumber,methodData));
	}
}
