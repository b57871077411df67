package com.garvilia.util;

import java.util.Vector;

public class OBJTRACK
{
	private static final String CLASS = "OBJTRACK";

	private static final boolean DEBUG = false;

	private static final String TRACK_INDIVIDUAL_OBJECTS = "TrackObjects";

	private static OBJTRACK ObjTrack;

	/**	Interfaces Program to the System */
	private SYSACCESS Sys;

	/** Trace All Functions within Class */
	private MCTRACE MC;

	/** Maintains Object Usage Counters */
	private STRINGHASH Trackers = new STRINGHASH();

	/** Used to track individual objects */
	private boolean TrackIndividualObjects = false;

/**
*	Constructor
*/
private OBJTRACK()
{
}//end OBJTRACK

/**
*	Shows contents Via a String
*
*	@return	Contents of All Known trackers
*/
public static String GetDebugContents()
{
	return BASUTIL.GetHashtableContents(GetObject().Trackers,CLASS);
}//end GetDebugContents

/**
*	Implements Singleton Design Pattern on OBJTRACK
*/
public static OBJTRACK GetObject()
{
	// This lazy singleton has no locking, so two threads calling it at the same moment could each
	// create their own instance.
	if(ObjTrack == null)
		ObjTrack = new OBJTRACK();

	return ObjTrack;
}//end GetObject

/**
*	Returns a tracker based on the class ID
*
*	@param	ClassId	id you wish tracker for
*	@return Tracker associated with this class Id. Null is it can't be found
*/
public Tracker GetTracker(String ClassId)
{
	return (Tracker)Trackers.get(ClassId);
}//end GetTracker

/**
*	Informs handler that another object of ClassId has been instantiated.
*
*	@param	ClassId	Identifies which object counter to increment
*	@param	MCParam	MC containing TRACE Capability
*/
public static void ObjCreated(String ClassId, int Limit, String ObjId, MCTRACE MCParam)
{
	GetObject();

	// A different, non-null MCTRACE replaces the one used for warnings. Passing null keeps the
	// current one.
	if(ObjTrack.MC != MCParam && MCParam != null)
	{
		SetMC(MCParam);
	}//end if

	ObjTrack.TrackAdd(ClassId, Limit, ObjId);
}//end ObjCreated

/**
*	Informs handler that another object of ClassId has been instantiated.
*
*	@param	ClassId	Identifies which object counter to increment
*	@param	ObjId		Unique identifier if tracing individual objects
*	@param	MCParam	MC containing TRACE Capability
*/
public static void ObjCreated(String ClassId, String ObjId, MCTRACE MCParam)
{
	// The default warning limit is 10000 live objects per class.
	ObjCreated(ClassId, 10000, ObjId, MCParam);
}//end ObjCreated

/**
*	Informs handler that another object of ClassId has been finalized.
*
*	@param	ClassId	Identifies which object counter to decrement
*	@param	ObjId		Unique identifier if tracing individual objects
*/
public static void ObjFinalized(String ClassId, String ObjId)
{
	// Finalizing before any object was created does nothing, so no tracker is created at that
	// point.
	if(ObjTrack == null) return;	//May have been finalized if not in use

	ObjTrack.TrackRemove(ClassId, ObjId);
}//end ObjFinalized

/**
*	Sets the MCTRACE Object into the Object tracking manager
*
*	@param	MCParam	MCTRACE object containing TRACE capabilities
*/
public static void SetMC(MCTRACE MCParam)
{
	if(ObjTrack == null)
		ObjTrack = new OBJTRACK();

	ObjTrack.MC = MCParam;

	if(MCParam.GetSys() != null)
		SetSys(MCParam.GetSys());
}//end SetMC

/**
*	Determines whether or not to Use Individual Object Tracking
*
*	@param	SysA	SYSACCESS parameter containing Sys access info
*/
public static void SetSys(SYSACCESS SysA)
{
	if(SysA == null)
		return;

	// This runs after SetMC has created ObjTrack. If it is called directly before any creation,
	// ObjTrack is null and this line throws a NullPointerException.
	ObjTrack.TrackIndividualObjects = SysA.GetParameter(TRACK_INDIVIDUAL_OBJECTS,false);
	ObjTrack.Sys = SysA;
}//end SetSys

/**
*	Simple non error version of trace routine
*
*	@param	Message 	Message for Log
*/
private void Trace(String Message)
{
	Trace(Message, false);
}//end Trace

/**
*	Simple non error version of trace routine
*
*	@param	Message 	Message for Log
*	@param	PseudoCheckError	Error is for Instantiation Checking
*/
private void Trace(String Message, boolean PseudoCheckError)
{
	if(MC != null)
	{
		if(PseudoCheckError)
			MC.TraceError(Message);
		else
			MC.Trace(Message);
	}//end if
	else
		System.out.println(Message);
}//end Trace

/**
*	Adds a tracker for this class Id
*
*	@param	ClassId	Class ID to increment single tracker
*	@param   ObjId		Unique identifier for Individual Object Tracking
*/
private synchronized void TrackAdd(String ClassId, int Limit, String ObjId)
{
	if(ClassId == null)
		return;

	Tracker tTracker = GetTracker(ClassId);

	if(tTracker == null)
	{
		// The limit only applies the first time a class id is seen. Later calls with a different
		// limit do not change it.
		tTracker = new Tracker(ClassId, Limit);
		Trackers.put(ClassId, tTracker);
	}//end if

	tTracker.Add(ObjId);
}//end TrackAdd

/**
*	Subtracts a tracker for this class Id
*
*	@param	ClassId	Class ID to decrement single tracker
*	@param	ObjId		Unique identifier for Individual Object Tracking
*/
private synchronized void TrackRemove(String ClassId, String ObjId)
{
	if(ClassId == null)
		return;

	Tracker tTracker = (Tracker)Trackers.get(ClassId);

	if(tTracker != null)
		tTracker.Remove(ObjId);
}//end TrackAdd

/**
* 	Dumps Trackers
*/
public String toString()
{
	return GetDebugContents();
}//end toString

/**
*	Class Tracker tracks Number of Objects by ClassName
*/
private class Tracker
{
	/** Trace Namespace for this Tracker */
	private String ClassID;

	/** Indicates a Limit for total objects - Exceeding this posts a warning */
	private int WarnTotal;

	/** Total number of objects of class id */
	private int Count = 0;

	/** Peak number of objects */
	private int Peak = 0;

	/** Vector of Individual Objects Tracked */
	private Vector IndividualObjects = new Vector();

	private Tracker(String ClassId, int Limit)
	{
		ClassID = ClassId;
		WarnTotal = Limit;
	}//end Tracker

	/**
	*	Add to total number of Objects
	*
	*	@param	ObjId	Object Name Identifying Individual Object
	*/
	public void Add(String ObjId)
	{
		Count++;

		if(Count > Peak)
			Peak = Count;

		if(TrackIndividualObjects)
			IndividualObjects.addElement(ObjId);

		// A limit of zero or less turns the warning off. Each warning raises the limit by 10
		// percent, for example from 10000 to 11000, so a warning fires once per step rather than
		// on every later object.
		if(WarnTotal > 0 && Count > WarnTotal)
		{
			int NewLimit = (int)(WarnTotal*1.1);

			OBJTRACK.this.Trace("Warning: Class ( " + ClassID +
				" ) has exceeded (" + Count +") warning total (" + WarnTotal + ") increasing to (" +
				NewLimit + ")" + "\n" + GetObjectList(), true);

			WarnTotal = NewLimit;
		}//end if
	}//end Add

	public String GetObjectList()
	{
		StringBuffer ObjBuf = new StringBuffer();

		int Size = IndividualObjects.size();
		for(int x=0; x < Size; x++)
		{
			ObjBuf.append(IndividualObjects.elementAt(x));
			ObjBuf.append('\n');
		}//end for

		return ObjBuf.toString();
	}//end GetObjectList

	/**
	*	Removes to total number of Objects
	*
	*	@param	ObjId	Object Name Identifying Individual Object
	*/
	public boolean Remove(String ObjId)
	{
		// Nothing stops the count from going below zero if more objects are finalized than were
		// created.
		Count--;

		if(ObjId != null)
		{
			if(TrackIndividualObjects)
				IndividualObjects.removeElement(ObjId);
			else
				IndividualObjects = new Vector();
		}//end if

		return Count==0;
	}//end Remove

	public String toString()
	{
		String MaxMark = "";

		// The "***" marker shows that the current count equals the peak.
		if(Count==Peak) MaxMark = "***";

		return "\t" + MaxMark + "\t Count: (" + Count + ") Peak: (" + Peak +
			") Limit: (" + WarnTotal + ") ( " + ClassID + " )";
	}//end toString

}//end Tracker


}//end OBJTRACK
