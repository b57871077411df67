/*
 * Signals between threads. Trigger wakes one waiter, and the wait that sees the flag consumes it.
 * TriggerAll wakes every waiter and latches the flag, so all later waits return true at once. A
 * trigger that comes before any wait is remembered.
 */
package com.garvilia.util;

public final class THREADSYNC {
  private boolean GotTrigger = false;
  private boolean ClearTrigger = true;

  private synchronized void DoTrigger(boolean notifyAll) {
    GotTrigger = true;

    if (notifyAll) {
      notifyAll();
    } else {
      notify();
    }
  }

  public void Trigger() {
    DoTrigger(false);
    Thread.yield();
  }

  public void TriggerAll() {
    ClearTrigger = false;
    DoTrigger(true);
    Thread.yield();
  }

  public void WaitForTrigger() {
    WaitForTrigger(0);
  }

  public synchronized boolean WaitForTrigger(long msToWait) {
    if (GotTrigger == false) {
      try {
        // Waits only once without checking again, so a timeout or interrupt returns false; zero
        // waits without limit.
        wait(msToWait);
      } catch (InterruptedException e) {
      }
    }

    if (GotTrigger) {
      if (ClearTrigger) {
        GotTrigger = false;
      }

      return(true);
    }

    return(false);
  }
}
