package com.syrorio.jts.util;

import java.util.Date;

/**
 * Supports scheduling of timer events. Timer is created using
 * the registerTimer method and arguments consists of a handler
 * to notify and the delay in milliseconds after which the timer should expire.
 *
 */
public class TimerManager implements Runnable {
    private final static boolean _debug =
        System.getProperty("com.syrorio.jts.dbgTIMER") != null;

    private final String _name;
    private final Thread _thread;
    private EventItem _handlers;
    private long _sleepInterval;
    private boolean _alive;

    public TimerManager(String name) {
        _name = name;
        _handlers = null;
        // This value is never read in the code shown.
        _sleepInterval = 5 * 60 * 1000;  // five minutes in milliseconds.
        _alive = true;
        _thread = new Thread(this, name);
        _thread.setDaemon(true);
        _thread.start();
    }

    private static void dp(String msg) {
        System.out.println("JTS_TimerMangr - " + msg);
    }

    /**
     * Waits until the earliest event is due and removes it from the chain.
     */
    private synchronized EventItem getNextEvent() {
        // Loops until the head event is due. A new earlier head, a recall or a stop wakes the wait
        // so the due time is checked again. An interrupt is ignored and the loop just retries.
        EventItem event = null;
        while (true) {
            try {
                if (_handlers == null) {
                    wait();
                    continue;
                }

                long currTime = System.currentTimeMillis();
                if (currTime >= _handlers._time) {
                    event = _handlers;
                    removeInChain(null, _handlers);
                    break;
                }
                wait(_handlers._time - currTime);
            } catch (InterruptedException e) {
            }
        }
        return event;
    }

    private void insertInChain(EventItem after, EventItem event) {
        if (after == null) {
            event._nextChain = _handlers;
            _handlers = event;
        } else {
            EventItem next = after._nextChain;
            after._nextChain = event;
            event._nextChain = next;
        }
    }

    /**
     * Remove the matched handler supplied to registerTimer.
     * @param handler to remove supplied to registerTimer
     */
    public synchronized void recallTimer(TimerEventHandler handler) {
        if (_debug) dp("recallTimer");
        EventItem after = null;
        EventItem next = _handlers;
        while (next != null) {
            // Only chain heads are searched. A handler registered under the same time as another
            // one sits on that head's _nextTime list and is not found.
            if (next._handler == handler) {
                if (_debug) dp("remove from chain");
                if (next._nextTime != null) insertInChain(next, next._nextTime);
                removeInChain(after, next);
                // after is never equal to next here, so this notify is never reached. Removing the
                // head therefore leaves the thread waiting until the old head's time passes.
                if (after == next)
                    notify();
                break;
            }
            after = next;
            next = next._nextChain;
        }
    }

    /**
     * Register a timer event for a handler.
     *
     */
    public synchronized void  registerTimer(TimerEventHandler handler, long deltaTime, Object evtData) {
        // Events that end up with the same absolute millisecond share one chain node and fire
        // together in a single batch.
        long time = System.currentTimeMillis()+deltaTime;
        EventItem item = new EventItem(handler, time, evtData);

        if (_debug) dp("registerTimer for " + (new Date(time)).toString());
        if (_handlers == null) {
            if (_debug) dp("register first item");
            _handlers = item;
            notify();
        } else {
            EventItem after = null;
            EventItem timer = _handlers;

            while (true) {
                if (timer._time == time) {
                    if (_debug) dp("register item with same time");
                    // New items go directly after the head of that time slot, so within one slot
                    // they do not fire in registration order.
                    timer.insert(item);
                    break;
                } else if (timer._time > time) {
                    if (_debug) dp("register item in middle");
                    insertInChain(after, item);
                    // notify if first event on list so new time can be grabbed.
                    if (after == null)
                        notify();
                    break;
                } else {
                    after = timer;
                    timer = timer._nextChain;
                    if (timer == null) {
                        if (_debug) dp("register item last");
                        insertInChain(after, item);
                        break;
                    }
                }
            }
        }
    }

    private EventItem removeInChain(EventItem after, EventItem item) {
        EventItem next = item._nextChain;
        item._nextChain = null;
        if (after == null) {
            _handlers = next;
        } else {
            after._nextChain = next;
        }
        return item;
    }

    /**
     * Run method for implementing timer waits and dispatching of
     * timer event notifications.
     */
    public void run() {
        // _alive is checked only after an event comes back. Once stopTimer is called, any event
        // that has been taken from the chain is dropped. With an empty chain, stopTimer's notify
        // makes the wait repeat, so the thread keeps waiting.
        while (true) {
            EventItem item = getNextEvent();
            if (!_alive)
                break;

            while (item != null) {
                if (_debug) dp("notify item " + item._data);
                try {
                    // An exception from a handler is swallowed so that the other handlers and the
                    // timer thread keep running.
                    item._handler.handleTimerEvent(item._data);
                } catch (Throwable ex) {
                }
                item = item._nextTime;
            }
        }
    }

    /**
     * stop the timer manager from firing anymore events.
     * stops the separate timer thread server.
     */
    public synchronized void stopTimer() {
        _alive = false;
        notify();
    }

    /**
     * Lists are ordered by time through _nextChain. Items sharing a time hang off the first item
     * of that time through _nextTime.
     */
    public String toString() { return _name; }

    /**
     * Event item stored in timer chain. There are two
     * types of chains. One based on time of event and
     * one for other events that happen in the same time
     * slot and are chain in a list.
     */
    private class EventItem {
        EventItem _nextChain;   // next time slot
        EventItem _nextTime;    // next event in the same time slot
        TimerEventHandler _handler;
        long _time;
        Object _data;

        /**
         * Chain supplied item to this object as a timer
         * event in the same timer slot.
         * @param item to chain to this.
         */
        void insert(EventItem item) {
            item._nextTime = _nextTime;
            _nextTime = item;
        }

        EventItem(TimerEventHandler handler, long time, Object data) {
            _nextChain = null;
            _nextTime = null;
            _handler = handler;
            _time = time;
            _data = data;
        }
    }
}
