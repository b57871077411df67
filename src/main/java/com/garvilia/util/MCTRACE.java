package com.garvilia.util;

import java.lang.reflect.Constructor;
import java.util.Vector;

public class MCTRACE
{
	private static final String CLASS = "MCTRACE";

	private static final boolean DEBUG = false;

	private static final boolean ECHO_TRACES_IN_CONSOLE = false;

	private static boolean DbgChecked = false;
	private static TRACE ProgTestTrace = null;

	private static MCTRACE DebugMC;	//Used to debug MCTrace failures

	/** Tracks number of created MCTRACE objects */
	public static int MCInstanceCounter = 0;

	/** Sequence number assigned to each instance */
	public int MCInstance = 0;

	/** TRACE Object to which TRACEs will go */
	private TRACE TraceObj;

	/** Displays Help cross referenced by Hypertext jumps */
	private HELPHAND HelpObj;

	/** Manages errors, and aids in directing error fixes */
	private ERRORMANAGERI ErrorManager;

	/** SYSACCESS object for the Program */
	private SYSACCESS Sys;

	/** Determines if Additional Tracers are used */
	private boolean UseAdditionalTracers = false;

	/** Additional Tracers to Fire Traces to, if needed */
	private Vector AdditionalTracers = new Vector();

/**
*	Copy Constructor (Protected)
*/
protected MCTRACE(MCTRACE Src)
{
	// Each copy is tracked under the same class name as a normally built instance, so OBJTRACK
	// counts both kinds together and finalize balances them.
	OBJTRACK.ObjCreated(CLASS, null, null);
	// Instance numbers come from a shared static counter with no locking, so two threads
	// constructing at once can be given the same number.
	MCInstance = MCInstanceCounter++;

	Copy(Src);
}//end MCTRACE

/**
*	Constructor
*
*	@param	TraceA		Used to access the TRACE process
*	@param	HelpA		Used to access Help from Traces
*	@param	SysA		Used to access SYSACCESS functions;
*/
public MCTRACE(TRACE TraceA, HELPHAND HelpA, SYSACCESS SysA)
{
	// Passing null as the category leaves InitDebugTrace with nothing that restricts which trace
	// categories are allowed.
	this(TraceA, HelpA, SysA, null); //Have to call this here: Java Requires that it be at top of method call
}//end MCTRACE

/**
*	Constructor
*
*	@param	TraceA		Used to access the TRACE process
*	@param	HelpA		Used to access Help from Traces
*	@param	SysA		Used to access SYSACCESS functions;
*/
public MCTRACE(TRACE TraceA, HELPHAND HelpA, SYSACCESS SysA, String Category)
{
	MCInstance = MCInstanceCounter++;

	// Init also stores this instance as DebugMC, so the most recently constructed MCTRACE is the
	// one that receives every static DebugTrace call.
	Init(TraceA, HelpA, SysA, Category);

	OBJTRACK.ObjCreated(CLASS, null, null);
}//end MCTRACE

/**
*	Constructor creating its own TRACE Object
*
*	@param	ConsoleA		Passed to the new TRACE Object
*/
public MCTRACE(boolean ConsoleA)
{
	// Help and SYSACCESS stay null, so ShowHelp falls back to TraceProgError and GetSys returns
	// null until they are set.
	this(new TRACE(ConsoleA), null, null);
}//end MCTRACE

/**
* 	Adds TRACE Object to List for additional support TRACEs
*
*	@param 	TObj	TRACE Object to add to additional trace list
*/
public void AddAdditionalTracers(TRACE TObj)
{
	if(TObj != null)
	{
		// The first tracer added switches additional tracing on automatically. Adding more later
		// never switches it back on if a caller turned it off.
		if(AdditionalTracers.size() == 0)
			UseAdditionalTracers(true);

		AdditionalTracers.addElement(TObj);
	}//end if
}//end AddAdditionalTracers

/**
* 	Retrieves Additional Tracer based on Position in Vector
*
*	@param	Index	Index into Vector of Tracers
*	@return 	TRACE Object at Specified Index Location in Vector
*/
private TRACE AdditionalTracers(int Index)
{
	// The cast fails only if something other than a TRACE was stored, which AddAdditionalTracers
	// does not allow.
	return (TRACE)AdditionalTracers.elementAt(Index);
}//end AdditionalTracers

/**
* 	Fires Trace to an Additional Tracer
*
*	@param	ContentStr	Optional description, or file source for error
*	@param	TraceObj		Can take an Exception obj or String
*/
private void AdditionalTracers(String ContentStr,Object TraceObj)
{
	// Additional tracers receive nothing while the main trace is off, because
	// UseAdditionalTracers() also checks IsTrace().
	if(UseAdditionalTracers())
	{
		//Fire Trace to all other Trace handlers, if available
		int Size = AdditionalTracers.size();
		for(int x=0; x < Size; x++)
		{
			try
			{
				// A null object is sent on as a null Throwable. Any object that is neither a
				// Throwable nor a String is dropped without a message.
				if(TraceObj instanceof Throwable || TraceObj == null)
					AdditionalTracers(x).Trace(ContentStr,(Throwable)TraceObj);
				else
				{
					if(TraceObj instanceof String)
						AdditionalTracers(x).Trace(ContentStr,(String)TraceObj);
				}//end else
			}//end try
			catch(Exception TraceEx2)
			{
				// A failing additional tracer is reported on the main trace and the loop moves on,
				// so one bad tracer does not stop the rest from receiving the trace.
				if(this.TraceObj != null)
					this.TraceObj.Trace("Exception tracing to additional tracer " + "(" + x + "):",TraceEx2);
			}//end catch
		}//end for
	}//end if
}//end AdditionalTracers

/**
* 	Write Debug Trace to Console
*
*	@param	Str	The String to Trace to the Console
*/
private void Console(String Str)
{
	// The prefix adds the instance number, so for instance 3 and "x" the console shows "*3):x".
	ConsoleSt(MCInstance + "):" + Str);
}//end Console

/**
* 	Write Debug Trace to Console
*
*	@param	Str	The String to Trace to the Console
*/
private static void ConsoleSt(String Str)
{
	System.out.println("*" + Str);
}//end Console

/**
*	Copy All data from another MCTRACE object
*/
protected void Copy(MCTRACE Src)
{
	// Null is passed as the category. If Src has no trace object, Init creates a new non-console
	// TRACE instead of sharing one.
	Init(Src.GetTraceObj(), Src.HelpObj, Src.Sys, null);

	//Copy Additional Tracers
	CopyAdditionalTracers(Src);
}//end MCTRACE

/**
* 	Copy Additional Tracers from Another Tracer
*
*	@param 	Src	Source for Additional Traces Objects
*/
public void CopyAdditionalTracers(MCTRACE Src)
{
	// Each tracer goes through AddAdditionalTracers, so tracers already on this object are kept
	// and any duplicates get added a second time.
	int Size = Src.AdditionalTracers.size();

	if(Size > 0)
	{
		//Source has additional Tracers, Add these to Trace Base
		for(int x=0; x < Size; x++)
			AddAdditionalTracers((TRACE)Src.AdditionalTracers(x));
	}//end if

	//Add Final Status after Additional Tracers Copied
	UseAdditionalTracers(Src.UseAdditionalTracers);
}//end CopyAdditionalTracers

/**
*  Issues a trace through the last initialized MCTRACE, or to the console if none exists
*
*	@param 	String Message
*/
public static void DebugTrace(String Message)
{
	DebugTrace(Message, null);
}//end DebugTrace

/**
*  Issues a trace through the last initialized MCTRACE, or to the console if none exists
*
*	@param 	String Message
*	@param 	Throwable caught
*/
public static void DebugTrace(String Message, Throwable caught)
{
	// DebugMC is the last MCTRACE to run Init. Before any exists, the message and throwable go to
	// standard output as "DebugTrace: msg null".
	if(DebugMC != null)
		DebugMC.Trace(Message, caught);
	else
		System.out.println("DebugTrace: " + Message + " " + caught);
}//end DebugTrace

/**
*	Forces the Trace to be transmitted when IsTrace() is false
*
*	@param	Message		Message to Trace
*/
public void ForceTrace(String Message)
{
	ForceTrace(Message, null);
}//end ForceTrace

/**
*	Forces the Trace to be transmitted when IsTrace() is false
*
*	@param	Message		Message to Trace
*	@param	Throwable	Exception to Trace
*/
public void ForceTrace(String Message, Throwable Throw)
{
	//Main Trace Service
	if(TraceObj != null)
		TraceObj.ForceTrace(Message, Throw);

	// This checks the field directly and not UseAdditionalTracers(), so forced traces still reach
	// the additional tracers while tracing is off.
	if(UseAdditionalTracers)
	{
		//Fire Trace to all other Trace handlers, if available
		AdditionalTracers(Message,Throw);
	}//end if
}//end ForceTrace

/**
*	Returns the ERRORMANAGERI Object if used
*
*	@return ERRORMANAGERI Object
*/
public ERRORMANAGERI GetErrorManager()
{
	return ErrorManager;
}//end GetErrorManager

/**
*	Returns the Help Linker Involved with Hypertext
*	Interaction in Error messages
*
*	@return	HELPHAND Object if availble, null otherwise
*/
public HELPHAND GetHelpObj()
{
	return HelpObj;
}//end GetHelpObj

/**
*	Gets the SYSACCESS Object for the program
*
*	@return	SYSACCESS Object
*/
public SYSACCESS GetSys()
{
	return Sys;
}//end GetSys

/**
*	Provides access to the TRACE Object
*
*	@return	TRACE Object to which TRACEs go
*/
public TRACE GetTraceObj()
{
	return TraceObj;
}//end GetTraceObj

/**
* 	Indents Traces
*/
public void Indent()
{
	if(TraceObj != null)
		TraceObj.Indent();
}//end Indent

/**
*	Initialize parameters (called by Constructors)
*
*	@param	TraceA		Used to access the TRACE process
*	@param	HelpA		Used to access Help from Traces
*	@param	SysA		Used to access SYSACCESS functions;
*/
private void Init(TRACE TraceA, HELPHAND HelpA, SYSACCESS SysA, String InpAllowedTraceCategories)
{
	// A null TRACE is replaced with a non-console one, so TraceObj is never null straight after
	// construction. Only SetTraceObj(null) can make it null.
	if(TraceA == null)
		TraceObj = new TRACE(false);
	else
		TraceObj = TraceA;

	SetSys(SysA);
	SetHelpHandler(HelpA);

	InitDebugTrace(InpAllowedTraceCategories);

	// This makes the newest instance the static debug target, replacing any earlier one.
	DebugMC = this;
}//end Init

/**
*	Check for DebugTrace Object
*/
private void InitDebugTrace(String InpAllowedTraceCategories)
{
	// The lookup happens once per JVM. DbgChecked is set even when it fails, so a missing or
	// broken PROGTEST class is never searched for again.
	if(!DbgChecked && ProgTestTrace == null)
	{
		try
		{
			// The class is looked up by simple name in the default package and must have a public
			// constructor taking an MCTRACE. Any failure is ignored and leaves ProgTestTrace null.
			Class PT = Class.forName("PROGTEST");
			Constructor Construct = PT.getConstructor(new Class[] {MCTRACE.class});
			ProgTestTrace = (TRACE)Construct.newInstance(new Object[] {this});
		}//end try
		catch(Exception e) { }

		DbgChecked = true;
	}//end if
}//end InitDebugTrace

/**
* 	Determines if MCTRACE is using a Dual Trace
*
*	@return TRUE if a Dual Trace is in use, FALSE otherwise
*/
public boolean IsDualTrace()
{
	if(TraceObj == null)
		return false;

	return TraceObj.IsDualTrace();
}//end IsDualTrace

/**
*	Tests whether a Help handler is set
*
*	@return 	TRUE if Help is available, FALSE otherwise
*/
public boolean IsHelpAvailable()
{
	if(HelpObj == null) return false;

	return true;
}//end IsHelpAvailable

/**
* 	Test whether TRACE capability available
*
*	@return	TRUE if trace is available
*/
public boolean IsTrace()
{
	if(TraceObj == null) return false;

	return TraceObj.IsTrace();
}//end IsTrace

/**
* 	Tests whether or not Mctrace is operating in Turbo Mode
*
*	@return TRUE is Turbo Mode is operating
*/
public boolean IsTurboTrace()
{
	if(TraceObj == null)
		return false;

	return TraceObj.IsTurboTrace();
}//end IsTurboTrace

/**
* 	Sets MCTRACE to operate in Dual Trace Mode
*/
public void SetDualTrace(PARAMACCESS DisplayParams)
{
	// The setting is only applied when the trace object is a DUALTRACE. Other types ignore it, and
	// DisplayParams is not read at all in that case.
	if(TraceObj instanceof DUALTRACE)
		((DUALTRACE)TraceObj).SetDualTrace(DisplayParams.GetParameter("DualTrace",false));
}//end SetDualTrace

/**
*	Sets the Error Manager
*/
public void SetErrorManager(ERRORMANAGERI ErrorManagerA)
{
	ErrorManager = ErrorManagerA;
}//end SetErrorManager

/**
*	Programmatically sets help connection
*
*	@param	HelpA		Overrides help Object
*/
public void SetHelpHandler(HELPHAND HelpA)
{
	HelpObj = HelpA;
}//end SetHelpHandler

/**
*	Setup SYSACCESS access
*
*	@param	SysObjA	SYSACCESS object to access environment
*/
public void SetSys(SYSACCESS SysObjA)
{
	Sys = SysObjA;
}//end SetSys

/**
* 	Provides method of Starting or Stopping Trace capability
*
* 	@param Val
*/
public void SetTrace(boolean Val)
{
	if(TraceObj != null) TraceObj.SetTrace(Val);
}//end SetTrace

/**
*	Sets the TraceObj Object for Rerouting Traces
*
*	@param	TraceA		Object to reroute traces to
*	@return	TRUE if Operation Succeeded, FALSE if object already set
*/
public boolean SetTraceObj(TRACE TraceA)
{
	// This is a reference check. Passing null is allowed, and it silences the main trace and turns
	// off the additional tracers through IsTrace().
	if(TraceObj == TraceA)
		return false;

	TraceObj = TraceA;

	return true;
}//end SetTraceObj

/**
* 	Sets Trace to operate in Turbo Mode
*/
public void SetTurboTrace(boolean Val)
{
	if(TraceObj != null)
		TraceObj.SetTurboTrace(Val);

	//Set for all Additional Tracers too
	int Size = AdditionalTracers.size();
	// Turbo mode goes to every additional tracer whether or not additional tracing is currently
	// enabled.
	for(int x=0; x < Size; x++)
			AdditionalTracers(x).SetTurboTrace(Val);
}//end SetTurboTrace

/**
*	Redirect user to Appropriate Help
*
*	@param	ContextId	Context ID to Invoke for Help
*	@param	ContentStr	Optional description, or file source for error
*/
public void ShowHelp(String ContextId, String ContentStr)
{
	if(HelpObj == null)
		TraceProgError("MCTRACE.ShowHelp(" + ContextId + ", " + ContentStr + ") -- Error No Help defined.", null);
	else
		HelpObj.ShowHelp(ContextId,ContentStr);
}//end ShowHelp

/**
*	Call for installed Trace facility if assigned
*  All Traces go through this Facility
*
*	@param	PreMCObj	Object to trace to remote environment
*	@param	ContentStr   Optional description, or file source for error
*/
public static void Trace(Object PreMCObj, String ContentStr)
{
	Trace(PreMCObj, ContentStr, null);
}//end Trace

/**
*	Call for installed Trace facility if assigned
*  All Traces go through this Facility
*
*	@param	PreMCObj	Object to trace to remote environment
*	@param	ContentStr   Optional description, or file source for error
*/
public static void Trace(Object PreMCObj, String ContentStr, Throwable TraceObj)
{
	// Anything that is not an MCTRACE, including null, is written to the console with the "Not an
	// MC" prefix.
	if(PreMCObj instanceof MCTRACE)
		((MCTRACE)PreMCObj).Trace(ContentStr, TraceObj);
	else
		ConsoleSt("Not an MC: " + PreMCObj + "\n->" + ContentStr);
}//end Trace

/**
*	Call for installed Trace facility if assigned
*  All Traces go through this Facility
*
*	@param	ContentStr   Optional description, or file source for error
*/
public void Trace(String ContentStr)
{
	Trace(ContentStr, (Throwable)null);
}//end Trace

/**
*	Call for installed Trace facility if assigned
*  All Traces go through this Facility
*
*	@param	ContentStr  	Optional description, or file source for error
*	@param	ContentStrA		Optional description, or file source for error
*/
public void Trace(String ContentStr, String ContentStrA)
{
	if(TraceObj != null)
		TraceObj.Trace(ContentStr, ContentStrA);

	if(UseAdditionalTracers())
	{
		//Fire Trace to all other Trace handlers, if available
		AdditionalTracers(ContentStr, ContentStrA);
	}//end if
}//end Trace

/**
*	Call for installed Trace facility if assigned
*  All Traces go through this Facility
*
*	@param	ContentStr	Optional description, or file source for error
*	@param	Throw		Exception to Trace, may be null
*/
public void Trace(String ContentStr, Throwable Throw)
{
	// An exception resets the indent level to zero before it is traced, so stack traces start at
	// the left margin.
	if(Throw != null && TraceObj != null)
		TraceObj.Indent(0);

	if(TraceObj != null)
		TraceObj.Trace(ContentStr, Throw);

	// The error manager is only told about traces that carry an exception. Plain messages are not
	// sent to it.
	if(ErrorManager != null && Throw != null)
		ErrorManager.ManageError(ContentStr, Throw);

	if(UseAdditionalTracers())
	{
		//Fire Trace to all other Trace handlers, if available
		AdditionalTracers(ContentStr,(Object)Throw);
	}//end if
}//end Trace

/**
*	Traces byte Array, Used for Trace Processing
*
*	@param	ContentStr	Optional String Description
*	@param	TraceObjBuf	Buffer of bytes to Trace
*	@param	TraceObjLen Number of Bytes to Work with
*/
public void Trace(String ContentStr, byte[] TraceObjBuf, int TraceObjLen)
{
	if(TraceObj != null)
		TraceObj.Trace(ContentStr, TraceObjBuf, TraceObjLen);

	if(UseAdditionalTracers())
	{
		//Fire Trace to all other Trace handlers, if available
		AdditionalTracers(ContentStr, CONVERT.BytesToStr(TraceObjBuf, TraceObjLen));
	}//end if
}//end Trace

/**
*	Prints a Blank Line
*/
public void TraceBlankLine()
{
	if(TraceObj != null)
		TraceObj.TraceBlankLine();

	if(UseAdditionalTracers())
	{
		//Fire Blank Line to all other Trace handlers, if available
		int Size = AdditionalTracers.size();
		for(int x=0; x < Size; x++)
				AdditionalTracers(x).TraceBlankLine();
	}//end if
}//end TraceBlankLine

/**
*	Traces a call description : Allows for indirection and main control
*
*	@param	PreMCObj	Object to trace to remote Mcobj
*	@param	ContentStr	Description of Call
*/
public static void TraceCall(Object PreMCObj, String ContentStr)
{
	if(PreMCObj instanceof MCTRACE)
		((MCTRACE)PreMCObj).TraceCall(ContentStr);
	else
		ConsoleSt("Not an MC: " + PreMCObj + "\n->" + ContentStr);
}//end TraceCall

/**
*	Traces a call description
*
*	@param	ContentStr	Description of Call
*/
public void TraceCall(String ContentStr)
{
	//Main Trace Service
	if(TraceObj != null)
		TraceObj.TraceCall(ContentStr);

	if(UseAdditionalTracers())
	{
		//Fire TraceCall to all other Trace handlers, if available
		int Size = AdditionalTracers.size();
		for(int x=0; x < Size; x++)
				AdditionalTracers(x).TraceCall(ContentStr);
	}//end if
}//end TraceCall

/**
*	Trace an ELSE condition on an existing IF statement with no error level
*	Writes the message when BlockState is false.
*
*	@param	Message		Message which wrote this trace
*	@param	BlockStata	State of boolean value which determinted code block
*	@return	Returns value of BlockState
*/
public boolean TraceElse(boolean BlockState, String Message)
{
	return TraceElse(BlockState, Message, false);
}//end TraceElse

/**
*	Trace an ELSE condition on an existing IF statement
*	Writes the message when BlockState is false.
*
*	@param	Message		Message which wrote this trace
*	@param	BlockStata	State of boolean value which determinted code block
*	@return	Returns value of BlockState
*/
public boolean TraceElse(boolean BlockState, String Message, boolean Error)
{
	// The message is written only when the condition is false, and BlockState is returned so the
	// call can sit inside the if test itself.
	if(!BlockState)
	{
		if(Error)
			TraceError(Message);
		else
			Trace(Message);
	}//end if

	return BlockState;
}//end Trace

/**
*	Trace an Error Message : Allows for indirection and main control
*
*	@param	PreMCObj	Object to trace to remote Mcobj
*	@param	ContentStr   Optional description, or file source for error
*/
public static void TraceError(Object PreMCObj, String ContentStr)
{
	if(PreMCObj instanceof MCTRACE)
		((MCTRACE)PreMCObj).TraceError(ContentStr);
	else
		ConsoleSt("Not an MC: " + PreMCObj + "\n->" + ContentStr);
}//end TraceError

/**
*	Trace an Error Message
*
*	@param	ContentStr   Optional description, or file source for error
*/
public void TraceError(String ContentStr)
{
	TraceError(ContentStr, (Throwable)null);
}//end TraceError

/**
*	Call for Trace facility if assigned
*
*	@param	ContentStr  	Optional description, or file source for error
*	@param	Throw			Exception to Trace, may be null
*/
public void TraceError(String ContentStr, Throwable Throw)
{
	if(TraceObj != null)
		TraceObj.TraceError(ContentStr, Throw);

	// Errors also go to the PROGTEST tracer when that class was found and loaded by
	// InitDebugTrace.
	if(ProgTestTrace != null)
	{
			ProgTestTrace.TraceProgError(ContentStr, Throw);
	}//end if

	// Unlike Trace, this passes the message to the error manager even when there is no exception.
	if(ErrorManager != null)
		ErrorManager.ManageError(ContentStr, Throw);

	if(UseAdditionalTracers())
	{
		//Fire Error to all other Trace handlers, if available
		int Size = AdditionalTracers.size();
		// If one additional tracer throws here, the rest are skipped and the exception reaches the
		// caller, unlike AdditionalTracers(String,Object), which catches each failure.
		for(int x=0; x < Size; x++)
				AdditionalTracers(x).TraceError(ContentStr,Throw);
	}//end if
}//end TraceError

/**
*	Prints out a trace line without a TIMESTAMP
*	Used within a long message
*
*	@param	ContentStr	   Optional description, or file source for error
*/
public final void TraceNoTimeStamp(String ContentStr)
{
	//Main Trace Service
	if(TraceObj != null)
		TraceObj.TraceNoTimeStamp(ContentStr);

	if(UseAdditionalTracers())
	{
		//Fire TraceNoTimeStamp to all other Trace handlers, if available
		int Size = AdditionalTracers.size();
		for(int x=0; x < Size; x++)
				AdditionalTracers(x).TraceNoTimeStamp(ContentStr);
	}//end if
}//end TraceNoTimeStamp

/**
*  Traces a program error
*
*	@param 	String Message
*/
public void TraceProgError(String Message)
{
	TraceProgError(Message, null);
}//end TraceProgError

/**
*  Traces a program error
*
*	@param 	String Message
*	@param 	Throwable caught
*/
public void TraceProgError(String Message, Throwable caught)
{
	//Main Trace Service, if configured
	if(TraceObj != null)
		TraceObj.TraceProgError(Message, caught);

	if(ProgTestTrace != null)
		ProgTestTrace.TraceProgError(Message, caught);

	if(ErrorManager != null)
		ErrorManager.ManageError(Message, caught);

	if(UseAdditionalTracers())
	{
		//Fire Error to all other Trace handlers, if available
		int Size = AdditionalTracers.size();
		for(int x=0; x < Size; x++)
				AdditionalTracers(x).TraceProgError(Message, caught);
	}//end if
}//end TraceProgError

/**
*	Trace a Stack Trace
*
*	@param	ContentStr  	Text to call before Trace
*/
public void TraceStack(String ContentStr)
{
	// The Exception is created only to capture the current call stack. It is never thrown.
	Trace(ContentStr, new Exception("Requested Stack Trace"));
}//end TraceStack

/**
* 	UnIndents the Trace input
*/
public void UnIndent()
{
	if(TraceObj != null)
		TraceObj.UnIndent();
}//end UnIndent

/**
*	Determines if Additional Tracers are to be Used
*
*	@return	TRUE if Tracers are enabled and tracing is on, FALSE otherwise
*/
public boolean UseAdditionalTracers()
{
	// Both the flag and the main trace's IsTrace() must be true for additional tracers to receive
	// anything.
	if(!UseAdditionalTracers || !IsTrace()) return false;

	return true;
}//end UseAdditionalTracers

/**
*	Sets whether or not to use Additional Tracers
*
*	@param	UseTracers	TRUE if Tracers to be used, FALSE if not to be used
*/
public void UseAdditionalTracers(boolean UseTracers)
{
	UseAdditionalTracers = UseTracers;
}//end SetUseAdditionalTracers

/**
*	Finalizer helps manage objects
*/
protected void finalize() throws Throwable
{
	// This balances the ObjCreated call made in each constructor, keeping the OBJTRACK count for
	// this class accurate.
	OBJTRACK.ObjFinalized(CLASS, null);

	super.finalize();
}//end finalize

}//end MCTRACE
