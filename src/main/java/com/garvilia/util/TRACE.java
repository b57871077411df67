/*
 * Writes timestamped, indented trace lines to standard output, with LogTraceMsg as the sink that
 * subclasses can override. Most entry points return at once when Tracing is off, but ForceTrace
 * and TraceProgError always write. TraceIt builds the prefix under the object lock, adding thread
 * markers when ThreadSummary is set, then hands the line to TraceBufferHandler. When buffering is
 * on, that handler queues lines on a COMMANDQUEUE created at THREAD.LOW_PRIORITY, whose
 * ExecuteCommand writes them; otherwise it writes them directly.
 */
package com.garvilia.util;

public class TRACE {
  private static final boolean DEBUG_BUFFERED = false;
  private static final boolean TraceErrors    = false;

  public static final String INI_ALLOW_INDENT     = "AllowIndent";
  public static final String INI_BUFFERED         = "TraceBuffered";
  public static final String INI_BUFFERED_SYNC    = "TraceBufferedSynchronous";
  public static final String INI_THREAD_SUMMARY   = "ThreadSummary";
  protected boolean ThreadSummary = false;

  private boolean Tracing = true;
  private boolean AllowIndent = true;
  private int IndentLevel = 0;
  /**
   * Indent() increments IndentLevel before this cap is checked, so past 10 the counter keeps
   * rising while the indentation stays at 20 spaces, and UnIndent must be called just as often to
   * come back.
   */
  private int MaxIndentLevel = 10;
  private String Indentation = "";

  private int LastThreadCode = -1;
  private String LastThreadName = null;

  private TraceBufferHandler TraceBuffer;

  /**
   * The handler writes through this reference, so a subclass override of LogTraceMsg receives
   * every line.
   */
  private TRACE Self;

  // ************************************************************************

  public TRACE(boolean tracing) {
    Tracing = tracing;

    Self = this;
    TraceBuffer = new TraceBufferHandler();
  }

  public void Close() {
    // Turning buffering off stops any running queue.
    SetBuffered(false, false);
  }

  public final void ForceTrace(String msg) {
    TraceIt(msg, null);
  }

  public final void ForceTrace(String msg, Throwable t) {
    TraceIt(msg, t);
  }

  public void Indent() {
    Indent(++IndentLevel);
  }

  public synchronized void Indent(int level) {
    if (level <= MaxIndentLevel) {
      IndentLevel = level;

      SetIndentation();
    }
  }

  /**
   * Both modes are always off here, and SetTurboTrace has no effect.
   */
  public boolean IsDualTrace() {
    return(false);
  }

  public boolean IsTrace() {
    return(Tracing);
  }

  public boolean IsTurboTrace() {
    return(false);
  }

  protected void LogTraceMsg(String msg, Throwable t) {
    System.out.println(msg);

    if (t != null) {
      t.printStackTrace(System.out);
    }
  }

  public void SetAllowIndent(boolean allow) {
    // Takes effect at the next Indent or UnIndent, because only those rebuild Indentation.
    AllowIndent = allow;
  }

  public void SetBuffered(boolean buffered, boolean sync) {
    TraceBuffer.SetBuffered(buffered, sync);
  }

  private void SetIndentation() {
    if (AllowIndent && (IndentLevel > 0)) {
      // Two spaces per level, e.g. level 3 gives six spaces.
      Indentation = BASUTIL.RepeatChar(' ', 2 * IndentLevel);
    } else {
      Indentation = "";
    }
  }

  public void SetThreadSummary(boolean threadSummary) {
    ThreadSummary = threadSummary;
  }

  public void SetTrace(boolean tracing) {
    Tracing = tracing;
  }

  public void SetTurboTrace(boolean turboTrace) {
  }

  public final void Trace(String msg) {
    if (Tracing == false) {
      return;
    }

    TraceIt(msg, null);
  }

  public final void Trace(String msg, String txt) {
    if (Tracing == false) {
      return;
    }

    if (txt != null) {
      StringBuffer newMsg = new StringBuffer(msg);

      newMsg.append(BASUTIL.DbgData(txt, true));

      msg = newMsg.toString();
    }

    TraceIt(msg, null);
  }

  public void Trace(String msg, Throwable t) {
    if (Tracing == false) {
      return;
    }

    TraceIt(msg, t);
  }

  public void Trace(String msg, byte[] bytes, int len) {
    if (Tracing == false) {
      return;
    }

    Trace(msg, CONVERT.BytesToStr(bytes, len));
  }

  public final void TraceBlankLine() {
    if (Tracing == false) {
      return;
    }

    // Blank lines skip the timestamp and indentation.
    TraceBuffer.LogTraceMsg("", null);
  }

  public final void TraceCall(String msg) {
    Trace("Call: " + msg);
  }

  public final void TraceError(String msg) {
    TraceError(msg, null);
  }

  public final void TraceError(String msg, Throwable t) {
    if (Tracing == false) {
      return;
    }

    TraceIt("Error: " + msg, t);
  }

  private void TraceIt(String baseMsg, Throwable t) {
    String timeStamp;

    // The lock keeps LastThreadCode and LastThreadName consistent across threads; the write
    // happens outside it.
    synchronized(this) {
      timeStamp = BASUTIL.TimeStamp();

      if (ThreadSummary) {
        String threadName = Thread.currentThread().getName();
        int threadCode    = Thread.currentThread().hashCode();

        // Threads are told apart by hashCode, and -1 means none yet, so the first line from main
        // gets "     <main>" and a later switch to worker adds "     </main>" then "
        // <worker>", each on its own line before the timestamp.
        if (threadCode != LastThreadCode) {
          StringBuffer summary = new StringBuffer();

          if (LastThreadCode != -1) {
            summary.append("     </");

            summary.append(LastThreadName);

            summary.append(">\n");
          }

          summary.append("     <");
          summary.append(threadName);
          summary.append(">\n");
          timeStamp = summary.toString() + timeStamp;

          LastThreadCode = threadCode;
          LastThreadName = threadName;
        }
      }
    }

    TraceBuffer.LogTraceMsg(timeStamp + Indentation + baseMsg, t);
  }

  public final void TraceNoTimeStamp(String msg) {
    if (Tracing == false) {
      return;
    }

    TraceBuffer.LogTraceMsg(msg, null);
  }

  public void TraceProgError(String msg, Throwable t) {
    // Unlike TraceError, this writes even with tracing off.
    TraceIt("Error: " + msg, t);
  }

  public synchronized void UnIndent() {
    IndentLevel--;

    // Extra calls stop at level 0.
    if (IndentLevel < 0) {
      IndentLevel = 0;
    }

    SetIndentation();
  }

  // ************************************************************************

  private class TraceBufferHandler extends COMMANDQUEUEOWNERA {
    private boolean Buffered = false;
    /**
     * Volatile because SetBuffered replaces it while LogTraceMsg reads it without the lock.
     */
    private volatile COMMANDQUEUE CmdQueue;

    private MCTRACE FakeMC;

    public TraceBufferHandler() {
    }

    private void DoLogTraceMsg(String baseMsg, Throwable t) {
      TRACE.this.Self.LogTraceMsg(baseMsg, t);
    }

    /**
     * Writes one queued TraceItem, ignores the command code and returns null.
     */
    public Object ExecuteCommand(int cmdCode, Object data, COMMANDQUEUE parent) {
      TraceItem item = (TraceItem) data;

      DoLogTraceMsg(item.Msg, item.E);

      return(null);
    }

    protected void LogTraceMsg(String baseMsg, Throwable t) {
      // Reads the queue once, so a concurrent switch to unbuffered cannot null it between the
      // check and AddItem.
      COMMANDQUEUE queue = CmdQueue;

      if (Buffered && (queue != null)) {
        queue.AddItem(-1, new TraceItem(baseMsg, t));
      } else {
        DoLogTraceMsg(baseMsg, t);
      }
    }

    private synchronized void SetBuffered(boolean buffered, boolean synchronous) {
      if (buffered) {
        // A queue is built only on the off-to-on switch, so changing the synchronous flag while
        // buffered has no effect; FakeMC is created once with DEBUG_BUFFERED and then reused.
        if (Buffered == false) {
          if (FakeMC == null) {
            FakeMC = new MCTRACE(DEBUG_BUFFERED);
          }

          CmdQueue = new COMMANDQUEUE(this, THREAD.LOW_PRIORITY, synchronous, "Trace Buffer", FakeMC);
        }
      } else {
        if (Buffered) {
          // The stop marker is written directly, before the queue is stopped and dropped.
          DoLogTraceMsg("**********************\nStopping trace buffer", null);

          CmdQueue.StopQueue(true);
          CmdQueue = null;
        }
      }

      Buffered = buffered;
    }

    // *********************************************************************

    private class TraceItem {
      /**
       * One queued trace line and its optional exception.
       */
      private String Msg;
      private Throwable E;

      private TraceItem(String msg, Throwable t) {
        Msg = msg;
        E   = t;
      }
    }
  }
}
