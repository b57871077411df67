/*
 * Polls an adapter connection for events on its own daemon thread, runs each event through the
 * shared service component, and sends back any response the component gives. The setters must be
 * called before start, because start reads the component's connection and the connection name.
 * Once start has created the interaction, run loops for as long as mThread still points at the
 * running thread. Either stop or a connection failure clears that field, which ends the loop.
 */
package com.syrorio.b2b.ee.iwaf.rt;

import com.ibi.afjca.novell.IWAFInteractionSpec;
import com.ibi.afjca.novell.IWAFRecordFactory;
import com.syrorio.b2b.ee.jca.rt.GNVAdapterServiceComponent;
import com.syrorio.b2b.ee.jca.rt.GNVBaseRecord;
import com.syrorio.b2b.ee.jca.rt.IGNVAdapterListener;
import com.syrorio.b2b.ee.jca.rt.IGNVRecord;
import com.syrorio.b2b.ee.jca.rt.IGNVServiceController;
import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.connection.GNVConnectionComponent;
import com.syrorio.b2b.rt.util.GNVMsgDebug;

import javax.resource.cci.Connection;
import javax.resource.cci.IndexedRecord;
import javax.resource.cci.Interaction;

/**
 * Receives the events of an iWay service adapter: asks the adapter's connection for the next
 * event (function EVENT), hands it to the adapter service component and sends the component's
 * response back (function REPLY).
 */
public class GNVIWAFListener implements IGNVAdapterListener, Runnable
{
	/** Wait between two asks for events while there are none, in milliseconds. */
	public static final long POLL_DELAY = 100;

	private GNVAdapterServiceComponent mComp = null;
	private GNVConnectionComponent mConn = null;
	private IGNVServiceController mController = null;
	private int miServerNumber = 0;
	/**
	 * The run loop compares this field with its own thread, so setting it to null or to another
	 * thread makes the old loop end at its next check.
	 */
	private volatile Thread mThread = null;
	private Interaction mInteraction = null;

	public void setAdapterServiceComponent(GNVAdapterServiceComponent comp) { mComp = comp; }
	public void setConnectionComponent(GNVConnectionComponent conn) { mConn = conn; }
	public void setServerNumber(int number) { miServerNumber = number; }
	public void setController(IGNVServiceController controller) { mController = controller; }

	public boolean start() throws GNVException
	{
		try
		{
			// The interaction is created before the thread starts, so run never sees it unset.
			mInteraction = ((Connection) mComp.getConnection()).createInteraction();
		}
		catch (Exception e)
		{
			throw new GNVIWAFBaseException("rtIWAF000227", new Object[] {mConn.getFullConnectionName()}, e);
		}
		// The thread is a daemon, so it does not keep the JVM alive; its name carries the server
		// number and the connection name.
		mThread = new Thread(this, "IWAF listener " + miServerNumber + " " + mConn.getFullConnectionName());
		mThread.setDaemon(true);
		mThread.start();
		return true;
	}

	public void stop() throws GNVException
	{
		// The field is cleared before joining so the loop can see it and end. The join is skipped
		// when stop runs on the listener thread itself, which would otherwise wait up to 5000 ms
		// on itself.
		Thread t = mThread;
		mThread = null;
		try
		{
			if (t != null && t != Thread.currentThread())
				t.join(5000);
			if (mInteraction != null)
				mInteraction.close();
		}
		catch (Exception e)
		{
			throw new GNVIWAFBaseException("rtIWAF000228", e);
		}
		finally
		{
			// The interaction is cleared even if close throws, so a second stop does not close it
			// again.
			mInteraction = null;
		}
	}

	public void run()
	{
		while (mThread == Thread.currentThread())
		{
			try
			{
				// An EVENT call sends empty XML; a null or empty answer means no event, and the
				// loop sleeps 100 ms before asking again.
				String event = call("EVENT", "");
				if (event == null || event.length() == 0)
					Thread.sleep(POLL_DELAY);
				else
					handle(event);
			}
			catch (Exception e)
			{
				// the connection failed: report it and stop listening
				GNVIWAFBaseMessage lMsg = new GNVIWAFBaseMessage("rtIWAF000229", new Object[] {mConn.getFullConnectionName(), e.toString()});
				// Any exception reaching this point ends the listener, including one thrown by the
				// REPLY call.
				GNVMsgDebug.printError(lMsg);
				mController.setServiceInfo(lMsg.getText());
				mThread = null;
			}
		}
	}

	/**
	 * One event: its XML is the request record of the component; a response is sent back.
	 */
	private void handle(String event) throws Exception
	{
		// The in-use count is decremented in the finally below, however the try block ends.
		mController.incrementCount();
		mController.incrementGroupCounts();
		String reply = null;
		try
		{
			IGNVRecord request = new GNVBaseRecord("event");
			request.setRootXML(event);
			// Under the component's lock, no other thread synchronizing on the same component can
			// slip in between setAdapterRequest and handleRequest.
			synchronized (mComp)
			{
				mComp.setAdapterRequest(request);
				IGNVRecord response = (IGNVRecord) mComp.handleRequest(request);
				if (response != null)
					reply = response.getRootXML();
			}
			mController.setServiceInfo("Ready");
		}
		catch (GNVException e)
		{
			// A GNVException is counted as bad and leaves reply null, so nothing is sent and the
			// listener keeps running; other exceptions go up to run and stop it.
			mController.incrementBadCount();
			mController.setServiceInfo(e.getMessage());
			GNVMsgDebug.printError(e.getMessage());
		}
		finally
		{
			mController.decrementGroupInUseCount();
		}
		// The reply is sent outside the lock; a null response sends none.
		if (reply != null)
			call("REPLY", reply);
	}

	private String call(String function, String xml) throws Exception
	{
		// Each call sends one indexed record named "input" that holds the XML, and returns the
		// first element of the result as a String.
		IWAFInteractionSpec spec = new IWAFInteractionSpec();
		spec.setFunctionName(function);
		IndexedRecord in = new IWAFRecordFactory().createIndexedRecord("input");
		in.add(xml);
		return (String) ((IndexedRecord) mInteraction.execute(spec, in)).get(0);
	}
}
