/*
 * Runs queued commands on a background processor thread, handing each item's function code and
 * data to an owner callback in priority order. AddItem stores a QueueItem in the priority queue
 * and wakes the Processor, whose loop drains the queue through ExecuteItem and then waits for the
 * next trigger. A TimeoutWatcher thread polls the start time of the running item and calls the
 * owner's TimeoutExpired when that item runs past the limit. In synchronous mode AddItem blocks
 * until ExecuteItem publishes the result through SyncTrigger. StopQueue ends the loops of both
 * threads and can flush leftover items on the calling thread.
 */
package com.garvilia.util;

public class COMMANDQUEUE {

	private static final String CLASS = "COMMANDQUEUE";
	private static final boolean DEBUG = true;
	private static final boolean DEBUG_TIMEOUT = false;
	
	private COMMANDQUEUEOWNERI Owner;
	private MCTRACE MC;
	/**
	 * Cleared only by StopQueue; the processor and watcher loops both end once it is false.
	 */
	private boolean QueueActive = true;
	
	private PRIORITYQUEUE Queue;
	private Processor Proc;
	/**
	 * Used as the processor thread priority, and reused by every restart.
	 */
	private int ProcessorPriority = 5;
	
	/**
	 * Milliseconds; used both as the watcher's expiry limit and as the synchronous-mode wait in
	 * AddItem.
	 */
	private long TimeoutLimit;
	private TimeoutWatcher Timeout;	
	/**
	 * Suffix counter for processor IDs, so restarts get distinct names such as "Lock Recovery-0"
	 * and then "Lock Recovery-1".
	 */
	private int ProcessorCount = 0;
	private String DbgID;
	
	private boolean SynchronousMode = false;
	private THREADSYNC SyncTrigger = new THREADSYNC();
	/**
	 * Written by the processor thread in ExecuteItem and read by the blocked caller in AddItem
	 * after SyncTrigger fires.
	 */
	private Object SyncResult = null;
	
	private static final int TEST_PRIORITY_ORDER = 0;
	private static final int TEST_LOCK_RECOVERY = 1;
	private static final int TEST_SYNCRONOUS_MODE = 2;
	private static final int TEST_FLUSH_ON_STOP = 3;
	
	public COMMANDQUEUE(COMMANDQUEUEOWNERI Owner, int ProcessorPriority, String DbgID, MCTRACE MC) {
		this(Owner, ProcessorPriority, false, DbgID, MC);
	}

	/**
	 * Asserts a non-empty DbgID and a trace object, while SetOwner asserts a non-null owner. The
	 * timeout is set before the watcher starts because the watcher's first sleep uses it, and the
	 * processor starts last, once the queue exists.
	 */
	public COMMANDQUEUE(COMMANDQUEUEOWNERI Owner, int ProcessorPriority, boolean SynchronousMode, String DbgID, MCTRACE MC) {
		BASUTIL.Assert(BASUTIL.IsStringSet(DbgID)
			&& MC != null, "Required parameters are missing.");

		this.DbgID = DbgID;
		OBJTRACK.ObjCreated(CLASS, 200, this.DbgID, this.MC);

		this.ProcessorPriority = ProcessorPriority;
		this.MC = MC;
		SetSynchronousMode(SynchronousMode);
		SetTimeout(30);
		SetOwner(Owner);
		
		Queue = new PRIORITYQUEUE(MC);
		Timeout = new TimeoutWatcher();
		StartProcessor();
	}
	
	public COMMANDQUEUE(COMMANDQUEUEOWNERI Owner, String DbgID, MCTRACE MC) {
		this(Owner, 5, DbgID, MC);
	}
	
	public Object AddItem(int Function, Object Data) {
		return AddItem(Function, Data, 5);
	}
	
	/**
	 * Synchronized, so in synchronous mode a second caller cannot enqueue until the first caller's
	 * item has run or its wait has ended. While the processor is stopped, the item still joins the
	 * queue and waits for a restart or a flush.
	 */
	public synchronized Object AddItem(int Function, Object Data, int Priority) {
		Object ReturnValue = null;
		QueueItem i = new QueueItem(Function, Data);
		Queue.AddItem(i, Priority);
		if(Proc != null) {
			Proc.Trigger();
		}
		if(SynchronousMode) {
			// On timeout the caller gets null
			if(SyncTrigger.WaitForTrigger(TimeoutLimit)) {
				ReturnValue = SyncResult;
			}
		}
		return ReturnValue;
	}

	/**
	 * Takes one item and runs it through the owner. Exceptions from the owner are traced and
	 * swallowed, leaving Ret null, and FinishedExecute still clears the watcher so the item is not
	 * timed out afterwards. In synchronous mode the result, possibly null, is published and the
	 * waiter released even when no item was found.
	 */
	private void ExecuteItem() {
		try {
			// Get latest item and execute
			Object Ret = null;
			QueueItem i = (QueueItem)Queue.GetNext();

			if(MC.TraceElse(i != null, 
				"Unable to execute next item.  Queue empty.", true)) {
				Timeout.StartingExecute(i);
				try {
					Ret = Owner.ExecuteCommand(i.Function, i.Data, this);
				} catch(Exception e) {
					MC.Trace("Exception executing current item.", e);
				}
				Timeout.FinishedExecute();
			}

			if(SynchronousMode) {
				SyncResult = Ret;
				if(DEBUG && (Ret != null)) MC.Trace("Sync result set.");
				SyncTrigger.Trigger();
			}
		} catch(Exception e) {
			MC.Trace("Exception executing current item.", e);
		}
	}
	
	/**
	 * Drops the current processor without waiting or flushing and starts a new one. A thread still
	 * inside ExecuteCommand keeps running, but its loop exits once the command returns, because
	 * its own active flag is now false.
	 */
	public void RestartQueue() {
		StopProcessor(false, 0, false);
		StartProcessor();
	}
	
	public void SetOwner(COMMANDQUEUEOWNERI Owner) {
		BASUTIL.Assert(Owner != null, "Owner may not be null.");
		this.Owner = Owner;
	}
	
	public void SetSynchronousMode(boolean SynchronousMode) {
		this.SynchronousMode = SynchronousMode;
	}

	public void SetTimeout(int TimeoutLimitSeconds) {
		// Converts seconds to milliseconds, so 30 gives 30000 and the watcher then polls every
		// 15000 ms.
		TimeoutLimit = TimeoutLimitSeconds * 1000;
	}
	
	public synchronized void StartProcessor() {
		Proc = new Processor(ProcessorPriority);
	}

	/**
	 * Needs a running processor, since Proc is dereferenced here.
	 */
	public synchronized void StopProcessor(boolean WaitToFlush, int MaxSecondsToStop, boolean FlushOnStop) {
		Proc.Stop(WaitToFlush, MaxSecondsToStop, FlushOnStop);
		Proc = null;
	}
	
	public void StopQueue(boolean Flush) {
		// This is the "clean" stop queue operation.
		MC.TraceCall("COMMANDQUEUE.StopQueue: Flush? (" + Flush + ")");
		// Cleared before stopping so the processor leaves its loop and the watcher ends after its
		// next sleep.
		QueueActive = false;
		// With Flush set, waits up to 60 seconds for the processor to finish its current item,
		// then runs anything left on this thread.
		StopProcessor(Flush, 60, Flush);
	}
	private String TestQueue() {
		Tester t = new Tester(MC);
		t.RunTests();
		return t.GetReport(true);
	}
	
	public static String TestQueue(MCTRACE MC) {
		String ResultReport = "";
		COMMANDQUEUE Cmd = new COMMANDQUEUE(null, "TestQueue", MC);
		ResultReport = Cmd.TestQueue();
		Cmd.StopQueue(false);
		return ResultReport;
	}
	
	/**
	 * Called from the watcher thread while it holds the watcher's lock. Firing SyncTrigger
	 * releases a caller blocked in AddItem.
	 */
	private void TimeoutExpired(QueueItem Item) {
		Owner.TimeoutExpired(Item.Function, Item.Data, this);
		if(SynchronousMode) SyncTrigger.Trigger();
	}
		
	protected void finalize() throws Throwable {
		OBJTRACK.ObjFinalized(CLASS, DbgID);
		super.finalize();
	}
	
	/**
	 * Self-test owner: each test builds its own queue with this object as owner and checks, inside
	 * ExecuteCommand, that items arrive in the expected order.
	 */
	private class Tester extends BASTESTER implements COMMANDQUEUEOWNERI {
		
		private Tester(MCTRACE MC) {
			super(MC);
		}
		
		private void DoTestFlushOnStop() {
			FS_Total++;
			Status("Processed " + FS_Total + " of " + FS_Count);
		}
		
		private void DoTestLockRecovery(Object D) {
			String TVal = (String)D;
			String Exp = LR_Set[LR_Cur++];
			// The "locked" entry sleeps 15000 ms, past the 2-second limit. The watcher then calls
			// TimeoutExpired, which restarts the queue so a new processor runs LR3 and LR4 while
			// this thread is still asleep.
			if(LR_LOCKED.equalsIgnoreCase(TVal)) {
				StatusTrace("Appear locked - Longer than timeout period.");
				BASUTIL.SleepFor(15000);
				MC.Trace("Finished waiting");
			} else {
				boolean TPass = Test(TVal, Exp);
				if(TPass) Status("Matched: ( " + TVal + " )");
				LR_Passed &= TPass;
			}
			// Fires after the fifth item, releasing the wait in TestLockRecovery.
			if(LR_Cur >= LR_Set.length) LR_EndWait.Trigger();
		}
		
		private void DoTestPriorityOrder(Object D) {

			if(PQ_Passed == true) {
				String TVal = (String)D;
				
				boolean LastEntry = false;
				String[] TSet = null;
				int Cur = -1;
				
				// Expected order is all high, then normal, then low, so the first three calls
				// compare against HX, HY and HZ.
				if(PQ_CurHigh < PQ_SetSize) {
					TSet = PQ_High;
					Cur = PQ_CurHigh++;
				} else if(PQ_CurNorm < PQ_SetSize) {
					TSet = PQ_Norm;
					Cur = PQ_CurNorm++;
				} else if(PQ_CurLow < PQ_SetSize) {
					TSet = PQ_Low;
					Cur = PQ_CurLow++;
					// Only lc, the third low entry, ends the test.
					if(PQ_CurLow == PQ_SetSize) LastEntry = true;
				}

				String Exp = TSet[Cur];
				boolean TPass = Test(TVal, Exp);
				PQ_Passed &= TPass;
				
				if(TPass == false) {
					MC.Trace("Failed ( " + TVal + " ) vs ( " + Exp + " )"
						+ "\n" + PQ_Cmd.Queue.GetDebugContents());
				} else {
					// Slow down execution to allow queue to fill.
					if(!PQ_EntryFinished) BASUTIL.SleepFor(100);
				}
				if(LastEntry) PQ_TestWait.Trigger();
			}
		}
		
		private void DoTestSyncronousMode(Object D) {
			String TVal = (String)D;
			String Exp = SM_Set[SM_Cur++];
			boolean TPass = Test(TVal, Exp);
			if(TPass) Status("Matched: ( " + Exp + " )");
			SM_Passed &= TPass;
			BASUTIL.SleepFor(100);
		}
		
		public Object ExecuteCommand(int Function, Object Data, COMMANDQUEUE CmdQueue) {
			Object Result = null;
			
			switch(Function) {
				case TEST_PRIORITY_ORDER:
					DoTestPriorityOrder(Data);
					break;
				case TEST_LOCK_RECOVERY:
					DoTestLockRecovery(Data);
					break;
				case TEST_FLUSH_ON_STOP:
					DoTestFlushOnStop();
					break;
				case TEST_SYNCRONOUS_MODE:
					DoTestSyncronousMode(Data);
					break;
			}
			
			return Result;
		}
		
		public void RunTests() {
			((TRACEFIL)MC.GetTraceObj()).ClearFileContents(MC);
			TestPriorityOrder();
			// Each later test runs only while Passed stays true.
			if(Passed) TestLockRecovery();
			if(Passed) TestSynchronousMode();
			if(Passed) TestFlushOnStop();
		}
		
		public void TimeoutExpired(int Function, Object Data, COMMANDQUEUE CmdQueue) {
			CmdQueue.RestartQueue();
		}
		
		/* *** FLUSH ON STOP *** */
		private int FS_Count = 10;
		private int FS_Total = 0;
		private void TestFlushOnStop() {
			String TestDesc = "Flush on Stop Test";
			TestStart(TestDesc);

			// Use low priority, allows us to finish filling queue,
			// to avoid wait being called until after stop 
			Status("Creating low priority queue.");
			COMMANDQUEUE Cmd = new COMMANDQUEUE(this, 4, "Flush On Stop", MC);

			Status("Adding items to queue.");
			for (int i=0; i<FS_Count; i++) {
				Cmd.AddItem(TEST_FLUSH_ON_STOP, null);
			}

			Status("Stopping queue.  Processing should follow...");
			// Waits for the processor and then flushes what remains, so all ten items should be
			// counted.
			Cmd.StopQueue(true);
			Status("Queue stopped.");
			TestEnd(TestDesc, FS_Total == FS_Count);
		}
		
		/* *** LOCK RECOVERY *** */
		private boolean LR_Passed = true;
		private String LR_LOCKED = "locked";
		private String[] LR_Set = { "LR1", "LR2", LR_LOCKED, "LR3", "LR4" };
		private int LR_Cur = 0;
		private THREADSYNC LR_EndWait = new THREADSYNC();
		private COMMANDQUEUE LR_Cmd;
		private void TestLockRecovery() {
			String TestDesc = "Lock Recovery Test";
			TestStart(TestDesc);
			LR_Cmd = new COMMANDQUEUE(this, 4, "Lock Recovery", MC);
			// With two seconds the watcher polls every 1000 ms, and the 15000 ms sleep exceeds the
			// limit.
			LR_Cmd.SetTimeout(2);
			for(int i=0; i<LR_Set.length; i++) {
				LR_Cmd.AddItem(TEST_LOCK_RECOVERY, LR_Set[i]);
			}
			// The 10000 ms wait leaves time for the restart that follows the timeout.
			boolean Finished = LR_EndWait.WaitForTrigger(10000);
			LR_Passed &= Finished;
			
			if(!Finished) StatusTrace("Trigger wait expired.  Error.");
			LR_Cmd.StopQueue(false);
			TestEnd(TestDesc, LR_Passed);
		}
		
		private COMMANDQUEUE PQ_Cmd;
		private String PQ_Low[] = { "la", "lb", "lc" };
		private String PQ_Norm[] = { "n1", "n2", "n3" };
		private String PQ_High[] = { "HX", "HY", "HZ" };
		private int PQ_SetSize = 3;

		private int PQ_CurLow = 0;
		private int PQ_CurNorm = 0;
		private int PQ_CurHigh = 0;
		
	
		private boolean PQ_Passed = true;
		private boolean PQ_EntryFinished = false;
		private THREADSYNC PQ_TestWait = new THREADSYNC();
		private void TestPriorityOrder() {
			PQ_Cmd = new COMMANDQUEUE(this, 4, "Priority Order", MC);
			int Function = 0; // 0 == TEST_PRIORITY_ORDER
			
			String TestDesc = "Priority Order Test";
			TestStart(TestDesc);

			// Now add items in random priority order and make sure resulting order
			// is always highest to lowest
			PQ_Cmd.AddItem(Function, PQ_High[0], 6);
			PQ_Cmd.AddItem(Function, PQ_Low[0], 4);
			PQ_Cmd.AddItem(Function, PQ_Low[1], 4);
			PQ_Cmd.AddItem(Function, PQ_Norm[0], 5);
			PQ_Cmd.AddItem(Function, PQ_High[1], 6);
			PQ_Cmd.AddItem(Function, PQ_Low[2], 4);
			PQ_Cmd.AddItem(Function, PQ_Norm[1], 5);
			PQ_Cmd.AddItem(Function, PQ_High[2], 6);
			PQ_Cmd.AddItem(Function, PQ_Norm[2], 5);

			// Lets DoTestPriorityOrder drop its 100 ms pauses once every item is queued.
			PQ_EntryFinished = true;
			// Waits with no limit until the last low entry has run.
			PQ_TestWait.WaitForTrigger();
			PQ_Cmd.StopQueue(false);
			TestEnd(TestDesc, PQ_Passed);
		}		

		private boolean SM_Passed = true;
		private String SM_Set[] = { "a", "b", "c" };
		private int SM_Cur = 0;
		private void TestSynchronousMode() {
			String TestDesc = "Synchronous Mode Test";
			TestStart(TestDesc);
			
			int Function = TEST_SYNCRONOUS_MODE;
			COMMANDQUEUE Cmd = new COMMANDQUEUE(this, 4,
				true, TestDesc, MC);
				
			// Each AddItem blocks until its item has run, so a, b and c arrive in insertion order
			// despite priorities 4, 5 and 6.
			Cmd.AddItem(Function, SM_Set[0], 4);
			Cmd.AddItem(Function, SM_Set[1], 5);
			Cmd.AddItem(Function, SM_Set[2], 6);
			
			Cmd.StopQueue(false);
			
			TestEnd(TestDesc, SM_Passed);
		}
	}
	
	/**
	 * Pairs the owner's function code with its data for one queued command.
	 */
	private class QueueItem {
		private QueueItem(int Function, Object Data) {
			this.Function = Function;
			this.Data = Data;
		}
		
		private int Function;
		private Object Data;
	}
	
	/**
	 * Watches one running item at a time; a LastStart of 0 means nothing is executing.
	 */
	private class TimeoutWatcher implements THREADI {
		private String SUBCLASS = CLASS + ".TimeoutWatcher";
		private long LastStart = 0;
		private QueueItem Item;
		
		private TimeoutWatcher() {
			THREAD.StartThread(this, -1, null,
				4,
				true, SUBCLASS + "-" + DbgID, MC);	
		}
		
		private synchronized void FinishedExecute() {
			Item = null;
			LastStart = 0;
		}
		
		public void RunInThread(int ExecID, Object Payload) {
			// Timers run until the queue is stopped
			while(QueueActive) {
				// While active, check for elapsed
				synchronized(this) {
					if(LastStart != 0) {
						long Diff = BASUTIL.GetTimeDiff(LastStart);						
						// With a 2000 ms limit and 1000 ms polls, an item is reported roughly 2 to
						// 3 seconds after it started.
						if(Diff > TimeoutLimit) {
							MC.Trace("Expiring timer: dif: (" + Diff + ") from limit (" + TimeoutLimit + ")");
							TimeoutExpired(Item);
						}
					}
				}
				// TimeoutLimit is read on every pass, so SetTimeout takes effect after the current
				// sleep.
				BASUTIL.SleepFor(TimeoutLimit / 2);
			}
		}

		private synchronized void StartingExecute(QueueItem Item) {
			this.LastStart = BASUTIL.GetCurTimeMS();
			this.Item = Item;
		}
	}
	
	/**
	 * Drains the queue on its own thread; a restart replaces it with a new instance, and the old
	 * one exits after its current item.
	 */
	private class Processor implements THREADI {
		
		private final String SUBCLASS = CLASS + ".Processor";
		private THREADSYNC Trigger = new THREADSYNC();
		private boolean ProcessorActive = true;
		private volatile boolean Stopped = false;
		private volatile THREADSYNC StopTrigger = null;
		private String ProcID;
		
		private Processor(int InitialPriority) {
			ProcID = DbgID + "-" + ProcessorCount++;
			OBJTRACK.ObjCreated(SUBCLASS, 200, ProcID, MC);
			THREAD.StartThread(this, -1, null,
				InitialPriority, true, SUBCLASS + "-" + ProcID, MC);
		}

		/**
		 * Runs on the thread that calls Stop, not on the processor thread.
		 */
		private void Flush() {
			while(Queue.HasItems()) {
				ExecuteItem();
			}
		}
				
		private boolean ProcessorActive() {
			return (ProcessorActive && QueueActive);
		}
		
		public void RunInThread(int ExecID, Object Payload) {
			while(ProcessorActive()) {
				// If there is something in queue, flush
				while(Queue.HasItems() && ProcessorActive()) {
					ExecuteItem();
				}
				// If still alive and nothing in queue, wait
				if(Queue.HasItems() == false && ProcessorActive()) {
					Trigger.WaitForTrigger();
				}
			}	
			// A stopper that creates StopTrigger after this point sees Stopped and does not wait.
			Stopped = true;
			if(StopTrigger != null) StopTrigger.Trigger();
		}
						
		/**
		 * Returns true only when leftover items were flushed. With WaitForFlush the processor is
		 * woken and the caller waits up to MaxSecondsToStop for its loop to end, checking Stopped
		 * first in case it has already ended. A timeout suppresses the flush, since the processor
		 * still seems busy.
		 */
		private boolean Stop(boolean WaitForFlush, int MaxSecondsToStop, boolean FlushOnStop) {
			final String MN = SUBCLASS + ".Stop";
			MC.TraceCall(MN + ": Wait? (" + WaitForFlush + ") Seconds: (" + MaxSecondsToStop + ") Flush? (" + FlushOnStop + ")");
			ProcessorActive = false;
			boolean Timeout = false;
			boolean StopFlushfinished = false;
			if(WaitForFlush) {
				StopTrigger = new THREADSYNC();
				MC.Trace("Stopping.  Waiting (" + MaxSecondsToStop + ") second(s).");
				Trigger();
				Timeout = !Stopped && !StopTrigger.WaitForTrigger(MaxSecondsToStop * 1000);
			}
			if(FlushOnStop) {
				// Flush if flush on stop, and wait not expired.
				// If wait expired and flush on stop, something is not completing
				if(!Timeout) {
					Flush();
					// Processor has finished flush, can be cleaned up
					StopFlushfinished = true;
				} else {
					MC.TraceError(MN + ": Stop expired.  Will not flush remaining items.");
				}
			}
			Trigger();// Just in case
			return StopFlushfinished;
		}
		
		/**
		 * Waits up to 30 seconds, then flushes.
		 */
		public boolean StopAndFlush() {
			return Stop(true, 30, true);
		}
		
		private void Trigger() {
			Trigger.Trigger();
		}

		protected void finalize() throws Throwable {
			OBJTRACK.ObjFinalized(SUBCLASS, ProcID);
			super.finalize();
		}		
	}
}
