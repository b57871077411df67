/*
 * Runtime state and lifecycle for a single activity of a running process. preExecute checks
 * availability and prepares any service provider. executeNow runs the executor. activityReturn
 * turns its result into an output message, decides between retry, completion and re-execution, and
 * keeps the timeout, retry and availability timers current through the engine. performDPE uses the
 * incoming control links to decide whether the activity becomes ready or its path is disabled.
 * writeState and readState persist the state, timer ids, correlation ids, dates, message set and
 * executor to XML. Callers must run preExecute before executeNow, and must raise the process's
 * executing count before executeNow, which lowers it on exit.
 */
package com.syrorio.b2b.ee.process.rt.impl;

import com.syrorio.b2b.ee.process.rt.GNVProcessException;
import com.syrorio.b2b.ee.process.rt.GNVProcessFaultFactory;
import com.syrorio.b2b.ee.process.rt.api.IGNVActivity;
import com.syrorio.b2b.ee.process.rt.api.IGNVActivityExecutor;
import com.syrorio.b2b.ee.process.rt.api.IGNVControlLink;
import com.syrorio.b2b.ee.process.rt.api.IGNVEngine;
import com.syrorio.b2b.ee.process.rt.api.IGNVExitCondition;
import com.syrorio.b2b.ee.process.rt.api.IGNVJoinCondition;
import com.syrorio.b2b.ee.process.rt.api.IGNVMessage;
import com.syrorio.b2b.ee.process.rt.api.IGNVMessageSet;
import com.syrorio.b2b.ee.process.rt.api.IGNVProcess;
import com.syrorio.b2b.ee.process.rt.api.IGNVServiceProvider;
import com.syrorio.b2b.ee.process.rt.defn.GNVDefnActivity;
import com.syrorio.b2b.ee.process.rt.defn.GNVDefnActivityExecutor;
import com.syrorio.b2b.ee.process.rt.defn.GNVDefnServiceProvider;
import com.syrorio.b2b.ee.process.rt.defn.GNVDefnWebServiceCommonExecutor;
import com.syrorio.b2b.ee.process.rt.defn.GNVDefnWebServiceInExecutor;
import com.syrorio.b2b.rt.GNVBase;
import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.GNVXObjectFactory;

import java.lang.reflect.Constructor;
import java.text.ParseException;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class GNVActivity extends GNVProcessObject implements IGNVActivity {

	protected IGNVMessageSet mMessageSet;
	protected IGNVExitCondition mExitCondition;
	protected IGNVJoinCondition mJoinCondition;
	protected IGNVActivityExecutor mExecutor;
	/**
	 * Integer state code. Known values: 0 and 1 are accepted by preExecute, 2 means running, 3
	 * stops dead-path elimination, 5 is set on terminate and 6 makes the activity unavailable.
	 * Change it only through setState, which also stamps dates and fires a process event.
	 */
	protected int miState;
	protected IGNVServiceProvider mServiceProvider;
	protected String msServiceProviderType;

	/**
	 * Becomes true once createServiceProvider has resolved and installed a provider. getExecutor,
	 * executeNow and activityReturn all branch on it.
	 */
	private boolean mIsUsingServiceProvider = false;
	/**
	 * Definition in force before the clone was installed for a service provider.
	 * restoreOriginalActivityDefn puts it back and clears this field.
	 */
	private GNVDefnActivity mSavedDefnActivity;
	private GNVDefnActivity mServiceProviderDefnActivity;
	protected IGNVProcess mProcess;
    /**
     * Engine timer ids for the timeout, availability and retry timers; -1 means no timer is
     * registered. The remove methods call the engine only when the id is above -1, then reset it
     * to -1.
     */
    protected long miTimedActivityId = -1L;
    protected long miTimedActivityAvailableId = -1L;
    protected long miTimedActivityRetryId = -1L;
    /**
     * Retries already scheduled after system faults. activityReturn compares it against
     * getMaxRetrys.
     */
    protected int miRetryCount = 0;
    /**
     * Correlation ids used to remove this activity from the engine's pending queue. They are
     * written to and read from state as child elements.
     */
    protected Vector mCorrelationIds;
    protected IGNVEngine mEngine;
    protected Date mStartDate;
    protected Date mModifyDate;

    /**
     * Outage window found by the last availability check; null means none. getCurrentOutagePeriod
     * replaces null with a zero-length window.
     */
    protected GNVActivityOutagePeriod mCurrentOutagePeriod = null;

	/**
	 * Condition objects are built only when the definition has them, so getExitCondition and
	 * getJoinCondition may return null. Callers test for that. setState(0) runs before the message
	 * set exists and already fires a state event.
	 */
	public GNVActivity(IGNVProcess process, GNVDefnActivity defnActivity) {
		super(process, defnActivity);
		mProcess = process;
		setState(0);
		mMessageSet = new GNVMessageSet(getProcess(), defnActivity.getMessageSet());
		if (defnActivity.getExitCondition() != null) {
			mExitCondition = new GNVExitCondition(getProcess(), defnActivity.getExitCondition(), this);
		}
		if (defnActivity.getJoinCondition() != null) {
			mJoinCondition = new GNVJoinCondition(getProcess(), defnActivity.getJoinCondition(), this);
		}
	}

	/**
	 * The getter never returns null, so callers can enumerate the list without a check.
	 */
	protected Vector getCorrelationIds() {
		// created lazily
		if(mCorrelationIds == null) mCorrelationIds = new Vector();
		return mCorrelationIds;
	}

	public void addCorrelationId(String correlation) {
		getCorrelationIds().add(correlation);
	}

	public boolean shouldReexecuteOnFailure() {
		return getActivityDefinition().shouldReexecuteOnFailure();
	}

	public boolean isSynchronous() {
		return getActivityDefinition().isSynchronous();
	}

    /**
     * Takes the current wall-clock time, so the result can differ between two calls made around a
     * window boundary.
     */
    protected boolean isInPlannedOutageNow() throws GNVProcessException {
        return isInPlannedOutage( System.currentTimeMillis() );
    }

    /**
     * Returns on the first window that contains the time and records it as the current outage,
     * which getNextAvailablePeriodInMillis reads. When nothing matches, the current outage is left
     * as it was; isAvailableNow clears it before calling.
     */
    protected boolean isInPlannedOutage(long checkTime) throws GNVProcessException {
        boolean isInPlannedOutage = false;
        Iterator outagePeriods = getPlannedOutages().iterator();
        while (outagePeriods.hasNext()) {
            GNVActivityOutagePeriod outagePeriod = (GNVActivityOutagePeriod) outagePeriods.next();
            if (outagePeriod.containsTime( checkTime )) {
                setCurrentOutagePeriod( outagePeriod );
                isInPlannedOutage = true;
                break;
            }
        }
        return isInPlannedOutage;
    }

    /**
     * Builds candidate outage windows for the current date. The start comes from an XPath over the
     * input message in "hour:minute" form; for example "22:30" gives hour 22, minute 30, and any
     * further tokens are ignored. Every window uses the same duration from
     * getOutageDurationInMillis.
     */
    protected Collection getPlannedOutages() throws GNVProcessException {
        Vector outagePeriods = new Vector();
        String startTimeString = evaluateXPath(getMessageSet().getInputMessage(), getActivityDefinition().getOutageStartTimeExpression());
        StringTokenizer st = new StringTokenizer(startTimeString, ":");

        int hour = 0;
        int min = 0;
        long outageDuration = 0L;

        // The range errors thrown here fall into the catch below along with parse errors and a
        // missing token. Callers therefore always see one wrapping process exception with the
        // original as its cause.
        try {
            // get start hour of the day for outage
            hour = Integer.parseInt((String) st.nextElement());
            if (hour < 0 || hour > 23) throw new GNVProcessException("rtPROCESS008013", new Object[] {new Integer(hour)});
            // get start min of the day for outage
            min = Integer.parseInt((String) st.nextElement());
            if (min < 0 || min > 59) throw new GNVProcessException("rtPROCESS008014", new Object[] {new Integer(min)});
        } catch (Exception e) {
            throw new GNVProcessException("rtPROCESS008010", e);
        }

        // get outage duration in milliseconds
        outageDuration = getOutageDurationInMillis();

        Calendar startTime;
        Calendar now = Calendar.getInstance();

        // Weekly: starts today at the start time and steps back one day per flag, adding a window
        // on each flagged day. Past days matter because a window opened yesterday can still be
        // running. For example, yesterday 22:00 plus four hours still covers 01:00 today.
        if ("weekly".equals(getActivityDefinition().getPlannedOutageFrequency())) {
            Calendar earliest = (Calendar) now.clone();
            earliest.set(Calendar.HOUR_OF_DAY, hour);
            earliest.set(Calendar.MINUTE, min);
            earliest.set(Calendar.SECOND, 0);
            earliest.set(Calendar.MILLISECOND, 0);
            boolean[] weekdays = getActivityDefinition().getWeekdayFlags();
            for (int i = 0; i < weekdays.length; i++) {
                // DAY_OF_WEEK runs from 1 to 7 with Sunday first, so subtracting 1 indexes the
                // flags from 0 to 6.
                if (weekdays[earliest.get(Calendar.DAY_OF_WEEK) - 1]) {
                    Date date = earliest.getTime();
                    outagePeriods.add(new GNVActivityOutagePeriod(date.getTime(), outageDuration));
                }
                earliest.add(Calendar.DATE, -1);
            }
        } else if ("monthly".equals(getActivityDefinition().getPlannedOutageFrequency())) {
            // Checking for monthday 'firstday'
            if (getActivityDefinition().getMonthdays().indexOf("firstday") > -1) {
                // Setting the date as first day of the month
                Calendar firstDay = (Calendar) now.clone();
                firstDay.set(Calendar.DAY_OF_MONTH, firstDay.getActualMinimum(java.util.Calendar.DAY_OF_MONTH));
                firstDay.set(Calendar.HOUR_OF_DAY, hour);
                firstDay.set(Calendar.MINUTE, min);
                firstDay.set(Calendar.SECOND, 0);
                firstDay.set(Calendar.MILLISECOND, 0);

                Date date = firstDay.getTime();
                outagePeriods.add(new GNVActivityOutagePeriod(date.getTime(), outageDuration));
            }
            // Checking for monthday 'lastday'
            if (getActivityDefinition().getMonthdays().indexOf("lastday") > -1) {
                // Setting the date as last day of the month
                Calendar lastDay = (Calendar) now.clone();
                lastDay.set(Calendar.DAY_OF_MONTH, lastDay.getActualMaximum(Calendar.DAY_OF_MONTH));
                lastDay.set(Calendar.HOUR_OF_DAY, hour);
                lastDay.set(Calendar.MINUTE, min);
                lastDay.set(Calendar.SECOND, 0);
                lastDay.set(Calendar.MILLISECOND, 0);

                Date date = lastDay.getTime();
                outagePeriods.add(new GNVActivityOutagePeriod(date.getTime(), outageDuration));
            }
            // Checking for the DayOfMonth
            if (getActivityDefinition().getDayOfMonth() != null && getActivityDefinition().getDayOfMonth().length() > 0) {
                int dayOfMonth = Integer.parseInt(getActivityDefinition().getDayOfMonth());
                // check to make sure that this is a valid day in this month (we cannot use 31 in a 30 day month, for example)
                if (dayOfMonth <= now.getActualMaximum(java.util.Calendar.DAY_OF_MONTH)) {
                    Calendar targetDay = (Calendar) now.clone();
                    targetDay.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                    targetDay.set(Calendar.HOUR_OF_DAY, hour);
                    targetDay.set(Calendar.MINUTE, min);
                    targetDay.set(Calendar.SECOND, 0);
                    targetDay.set(Calendar.MILLISECOND, 0);

                    Date date = targetDay.getTime();
                    outagePeriods.add(new GNVActivityOutagePeriod(date.getTime(), outageDuration));
                }
            }
        } else {
            startTime = (Calendar) now.clone();
            startTime.set(Calendar.HOUR_OF_DAY, hour);
            startTime.set(Calendar.MINUTE, min);
            startTime.set(Calendar.SECOND, 0);
            startTime.set(Calendar.MILLISECOND, 0);
            Date date = startTime.getTime();
            outagePeriods.add(new GNVActivityOutagePeriod(date.getTime(), outageDuration));
        }

        outagePeriods.trimToSize();

        return outagePeriods;
    }

    /**
     * Applies only when availability is "expression" and an expression is set; otherwise returns
     * true. The XPath result must be exactly "true" or "false". "false" opens a window from now
     * for the re-check duration, so the next-available time reports the wait. Any other text
     * raises a process exception carrying that text.
     */
    protected boolean isCheckAvailable() throws GNVProcessException {
        boolean isAvailable = true;
        if ("expression".equals(getActivityDefinition().getAvailable()) &&
                getActivityDefinition().getCheckAvailableExpression() != null) {
            String checkAvailableResult = evaluateXPath(getMessageSet().getInputMessage(), getActivityDefinition().getCheckAvailableExpression());
            if ("false".equals(checkAvailableResult)) {
                isAvailable = false;
                long durationBetweenChecks = getDurationBetweenChecksInMillis();
                setCurrentOutagePeriod(new GNVActivityOutagePeriod(System.currentTimeMillis(), durationBetweenChecks));
            } else if (!"true".equals(checkAvailableResult)) {
                throw new GNVProcessException("rtPROCESS008007", new Object[] {checkAvailableResult});
            }
        }
        return isAvailable;
    }

    /**
     * State 6 returns false without evaluating any availability rule.
     */
    public boolean isAvailable() throws GNVProcessException {
        int isAvailable = 1;
        if (getState() == 6) {
            return false;
        } else {
            return isAvailableNow();
        }
    }

    /**
     * The current outage is cleared first so a window from an earlier check cannot leak into this
     * one. "always" and any unrecognised value count as available. The log messages rely on the
     * window set by the check just made.
     */
    protected boolean isAvailableNow() throws GNVProcessException {
        boolean isAvailable = true;
        setCurrentOutagePeriod(null);

        if ("always".equals(getActivityDefinition().getAvailable())) {
            isAvailable = true;
        } else if ("planned".equals(getActivityDefinition().getAvailable())) {
            isAvailable = !isInPlannedOutageNow();
            if (!isAvailable) {
                log(16,
                        "Activity is currently not available, planned to be available in " + GNVDefnActivity.getTimePeriod(getNextAvailablePeriodInMillis()));
            }
        } else if ("expression".equals(getActivityDefinition().getAvailable())) {
            isAvailable = isCheckAvailable();
            if (!isAvailable) {
                log(16,
                        "Activity is currently not available, will be re-checked in " + GNVDefnActivity.getTimePeriod(getNextAvailablePeriodInMillis()));
            }
        }

        return isAvailable;
    }

    /**
     * With no recorded outage, a zero-length window starting now is used, so the next-available
     * time comes out as 0.
     */
    protected GNVActivityOutagePeriod getCurrentOutagePeriod() {
        if (mCurrentOutagePeriod == null) mCurrentOutagePeriod = new GNVActivityOutagePeriod(System.currentTimeMillis(), 0L);
        return mCurrentOutagePeriod;
    }

    protected void setCurrentOutagePeriod(GNVActivityOutagePeriod outagePeriod) {
        mCurrentOutagePeriod = outagePeriod;
    }

    /**
     * Remaining time of the current outage, never negative. An end at now+90000 gives 90000; an
     * end already passed gives 0.
     */
    public long getNextAvailablePeriodInMillis() throws GNVProcessException {
        long availableTime = getCurrentOutagePeriod().getEndTime() - System.currentTimeMillis();
        return availableTime < 0 ? 0 : availableTime;
    }

    /**
     * Non-zero only for "planned" availability with a duration expression. With a duration of 0,
     * start equals end and containsTime never matches, so no planned outage ever applies.
     */
    protected long getOutageDurationInMillis() throws GNVProcessException {
        long outageDurationInMillis = 0L;
        if ("planned".equals(getActivityDefinition().getAvailable()) && getActivityDefinition().getOutageDurationExpression() != null) {
            String outageDuration = evaluateXPath(getMessageSet().getInputMessage(), getActivityDefinition().getOutageDurationExpression());
            try {
                outageDurationInMillis = GNVDefnActivity.getTimeInMillis(outageDuration);
            } catch (GNVProcessException e) {
                throw new GNVProcessException("rtPROCESS008011", e);
            }
        }
        return outageDurationInMillis;
    }

    /**
     * Non-zero only for "expression" availability with a duration expression. With 0, the window
     * opened by isCheckAvailable ends at once and the next-available time is 0.
     */
    protected long getDurationBetweenChecksInMillis() throws GNVProcessException {
        long durationInMillis = 0L;
        if ("expression".equals(getActivityDefinition().getAvailable()) && getActivityDefinition().getDurationBetweenChecksExpression() != null) {
            String duration = evaluateXPath(getMessageSet().getInputMessage(), getActivityDefinition().getDurationBetweenChecksExpression());
            try {
                durationInMillis = GNVDefnActivity.getTimeInMillis(duration);
            } catch (GNVProcessException e) {
                throw new GNVProcessException("rtPROCESS008012", e);
            }
        }
        return durationInMillis;
    }

	public boolean isStartActivity() {
		return getActivityDefinition().isStartActivity();
	}

	public boolean isEndActivity() {
		return getActivityDefinition().isEndActivity();
	}

	public IGNVMessageSet getMessageSet() {
		return mMessageSet;
	}

	public IGNVExitCondition getExitCondition() {
		return mExitCondition;
	}

	public IGNVJoinCondition getJoinCondition() {
		return mJoinCondition;
	}

	/**
	 * Resolved once and cached until mExecutor is set to null, which preExecute does when a
	 * provider is used and activityReturn does before a retry. The provider gets the first chance
	 * to choose the executor definition; otherwise the activity definition's own is used. The
	 * definition type is mapped to a class name by the factory. Each failure raises the same
	 * process exception naming the activity.
	 */
	public IGNVActivityExecutor getExecutor() throws GNVProcessException {
		if (mExecutor == null) {
			//
			// Find the executor
			//
			GNVDefnActivityExecutor defnExecutor = null;
			if (isUsingServiceProvider()) {
				defnExecutor = getServiceProvider().determineExecutor(getActivityDefinition());
			}
			if (defnExecutor == null) {
				defnExecutor = getActivityDefinition().getExecutorDefinition();
			}

			String type = null;
			if (defnExecutor == null) {
				throw new GNVProcessException("rtPROCESS008000", new String[] { getName() });
			}

			//
			// Now find the implementation class name
			//
			String implementationClassName =
				GNVActivityExecutorDefnFactory.getDefaultFactory().getImplementationClassName(defnExecutor.getType());
			if (implementationClassName == null) {
				throw new GNVProcessException("rtPROCESS008000", new String[] { getName() });
			}

			//
			// Now load the class and instantiate an instance of the class
			//
			try {
				Class executorUtilClass = getClass().getClassLoader().loadClass(implementationClassName);
				if (executorUtilClass != null) {
					// getConstructor matches the exact runtime class of the definition. The
					// executor class must therefore declare a public constructor taking that
					// class, not a supertype of it.
					Constructor constructor = executorUtilClass.getConstructor(new Class[] { defnExecutor.getClass()});
					if (constructor != null) {
						mExecutor = (IGNVActivityExecutor) constructor.newInstance(new Object[] { defnExecutor });
					}
				}
			} catch (Exception e) {
				throw new GNVProcessException("rtPROCESS008000", new String[] { getName() }, e);
			}

			if (mExecutor == null) {
				throw new GNVProcessException("rtPROCESS008000", new String[] { getName() });
			}
		}
		return mExecutor;
	}

	/**
	 * The first change into running (2) stamps the start date. Every other call stamps the modify
	 * date, including a later running call and a call that leaves the state unchanged. Every call
	 * fires a state event.
	 */
	public void setState(int state) {
		miState = state;
		if (isRunning() && mStartDate == null) {
		    mStartDate = new Date();
		} else {
		    mModifyDate = new Date();
		}
		getProcess().fireEvent(new GNVProcessEvent(getProcess(), this, 1));
	}

	public int getState() {
		return miState;
	}

    protected void setTimedActivityId(long timedActivityId) {
        this.miTimedActivityId = timedActivityId;
    }

    public long getTimedActivityId() {
        return miTimedActivityId;
    }

    /**
     * 0 when no timeout is defined. executeNow registers a timeout timer only when this is above
     * 0.
     */
    public long getTimeoutPeriodInMillis() throws GNVProcessException {
        long timeoutPeriodInMillis = 0L;
        if (getActivityDefinition().getTimeout() != null) {
            timeoutPeriodInMillis = GNVDefnActivity.getTimeInMillis(evaluateXPath(getMessageSet().getInputMessage(), getActivityDefinition().getTimeout()));
        }
        return timeoutPeriodInMillis;
    }

	/**
	 * 0 when no retry count is defined, so activityReturn never retries. A result that is not an
	 * integer raises a process exception carrying the expression and activity name.
	 */
	public int getMaxRetrys() throws GNVProcessException {
		int maxRetrys = 0;
		if (getActivityDefinition().hasRetryCount()) {
			String retryCountResult = evaluateXPath(getMessageSet().getInputMessage(), getActivityDefinition().getRetryCount());
		    try {
                maxRetrys = Integer.parseInt(retryCountResult);
           } catch (Throwable t) {
                throw new GNVProcessException("rtPROCESS008005", new String[] { getActivityDefinition().getRetryCount(), getActivityDefinition().getName()}, t);
            }
		}
		return maxRetrys;
	}

    public String getAvailable() {
        return getActivityDefinition().getAvailable();
    }

    /**
     * 0 when no retry delay is defined; otherwise an XPath over the input message, converted to
     * milliseconds.
     */
    public long getRetryDelayInMillis() throws GNVProcessException {
        long retryDelay = 0L;
        if (getActivityDefinition().getRetryDelay() != null) {
            retryDelay = GNVDefnActivity.getTimeInMillis(evaluateXPath(getMessageSet().getInputMessage(), getActivityDefinition().getRetryDelay()));
        }
        return retryDelay;
    }

    protected void setTimedActivityAvailableId(long timedActivityAvailableId) {
        this.miTimedActivityAvailableId = timedActivityAvailableId;
    }

    public long getTimedActivityAvailableId() {
        return miTimedActivityAvailableId;
    }

    protected void setTimedActivityRetryId(long timedActivityRetryId) {
        this.miTimedActivityRetryId = timedActivityRetryId;
    }

    public long getTimedActivityRetryId() {
        return miTimedActivityRetryId;
    }

    public int getRetryCount() {
        return miRetryCount;
    }

    protected void setRetryCount(int retryCount) {
        this.miRetryCount = retryCount;
    }

	public IGNVServiceProvider getServiceProvider() {
		return mServiceProvider;
	}

	public void setServiceProvider(IGNVServiceProvider serviceProvider) {
		mServiceProvider = serviceProvider;
	}

	/**
	 * Returns true only when the activity may run now. Any state other than 0 or 1 is ignored
	 * without error. An unavailable activity keeps its state and registers an availability timer
	 * to come back later. The state becomes running before the provider setup, so a failure there
	 * leaves it at 2.
	 */
	public boolean preExecute() throws GNVProcessException {
		//
		// Validate state if not in the correct state for execute, ignore the execute request
		//
		if (getState() != 0 && getState() != 1) {
			return false;
		}

		//
		// Determine if the activity is available now
		//
		if (!isAvailable()) {
			addActivityAvailableTimer();
			return false;
		}

		setState(2);

		//
		// Determine if a service provider should be used
		//
		String serviceProviderType = getActivityDefinition().getPerformedBy();
		if (!serviceProviderType.equals("")) {
			mExecutor = null;
			createServiceProvider(serviceProviderType);
			if (!isWSReceive()) {
				IGNVMessage inMsg = mProcess.getMessage(getMessageSet().getInputMessage());
				if (inMsg == null) {
					throw new GNVProcessException("rtPROCESS008001", new String[] { getName() });
				}
				getServiceProvider().createInputMessages(mProcess, mProcess.getId(), inMsg);
			}
			// createServiceProvider has already installed a cloned definition, so these overrides
			// change the clone and not the saved original.
			getServiceProvider().setActivityOverrides(getActivityDefinition());
		}

        // This run replaces any pending retry, so its timer is removed.
        removeActivityRetryTimer();

		return true;
	}

	protected boolean isWSReceive() {
		return (getExecutorDefinition() instanceof GNVDefnWebServiceInExecutor);
	}

	/**
	 * The caller must have raised the executing count; the finally block lowers it on every path,
	 * including early returns. A listener that consumes the start event skips execution, and the
	 * activity is still reported as execution-complete.
	 */
	public void executeNow() {
		try {
			try {
				GNVProcessActivityEvent activityEvent = new GNVProcessActivityEvent(this, getProcess(), 1);
				getProcess().fireActivityEvent(activityEvent);
				if (!activityEvent.isConsumed()) { // the execution is skipped if a listener consumed the event
					// The timeout timer is added only when none is registered, so re-executions
					// keep the existing timer.
					if (getTimedActivityId() == -1 && getTimeoutPeriodInMillis() > 0) {
						addActivityTimer();
					}

		            IGNVMessage messageToExec = null;
					// A provider supplies its own input message, except when the executor receives
					// a web-service call. In that case and without a provider, the named input
					// message is read from the process.
					if (isUsingServiceProvider() && !isWSReceive()) {
						messageToExec = getServiceProvider().getInputMessage();
					} else {
						messageToExec = mProcess.getMessage(getMessageSet().getInputMessage());
					}

					if (messageToExec == null) {
						throw new GNVProcessException("rtPROCESS008001", new String[] { getName() });
					}

					IGNVActivityExecutor executor = getExecutor();

					// an interrupted execution is not marked as complete
					try {
					    executor.execute(getProcess(), this, messageToExec);
					    if (executor.isInterrupted()) {
					        return;
					    }
					} catch (Throwable t) {
					    if (!executor.isInterrupted()) {
					        throw t;
					    }
					    return;
					}
				}
			} catch (Throwable t) {
				// Any throwable is wrapped as a process exception. The executor is marked
				// complete, and a system fault message is stored as the output and returned
				// through the engine. Because the executor is then complete, activityReturn wraps
				// the fault directly and does not hand it to the executor. Errors in reporting are
				// printed rather than thrown.
				GNVProcessException pe;
				if (t instanceof GNVProcessException) {
					pe = (GNVProcessException) t;
				} else {
					pe = new GNVProcessException("rtPROCESS008004", t);
				}

				log(4, "Error during activity execution: " + pe.getMessage());

				//
				// Mark the activity is complete
				//
				try {
					getExecutor().setComplete(true);
				} catch (GNVProcessException iafe) {
				}

				//
				// Returns the error to the parent process
				//
				GNVMessage errorMessage = GNVProcessFaultFactory.createSystemFault(pe, this, getProcess());
				getMessageSet().setOutputMessage(errorMessage.getName());
				getProcess().addMessage(errorMessage);
				try {
					getEngine().activityReturn(getProcess().getId(), getName(), errorMessage);
				} catch (GNVProcessException gpe) {
					System.out.println("PROCESS ERROR during attempt to return a fault");
					System.out.println("pid/activity: " + getProcess().getId() + "/" + getName());
					gpe.printStackTrace();
				}
			}

			//
			// Mark the activity execution as complete
			//
			try {
				// Reached after a normal run, a consumed event or the fault path, but not after an
				// interrupted run.
				getProcess().activityExecutionComplete(this);
			} catch (GNVProcessException ace) {
				System.out.println(ace);
			}
		} finally {
			//
			// Mark that this activity has finished running
			//
			getProcess().changeExecutingActivityCount(-1);
		}
	}

	public boolean isUsingServiceProvider() {
		return mIsUsingServiceProvider;
	}

	/**
	 * The argument is the returned message of any kind, not only a fault; null raises a process
	 * exception. Work is done while holding the process object's lock, so returns for one process
	 * are handled one at a time.
	 */
	public void activityReturn(IGNVMessage errorMessage) throws GNVProcessException {
		if (errorMessage == null) {
			throw new GNVProcessException("rtPROCESS008002", new String[] { getName() });
		}
		//
		// Lock the process before updating the state of the execution.
		//
		synchronized (getProcess()) {
		    String sOutputName = errorMessage.getName();

            // The timeout timer is cleared first, whatever the outcome.
            removeActivityTimer();

            // message type 2 is a system fault
            if (errorMessage.getMessageType() == 2) {
                getExecutor().interrupt();
                // Example with a maximum of 2: the first fault moves the count 0→1 and the second
                // 1→2, and both schedule a retry. The third has 2<2 false and falls through as
                // output. A retry drops the executor, dequeues correlation ids, restores the
                // definition and returns without recording output.
                if (getRetryCount() < getMaxRetrys()) {
                    // set retry timer here
                    // don't call activity return
                    mExecutor = null;
                    removeFromPendingActivityQueue();
                    // increment retry count here
                    setRetryCount(getRetryCount() + 1);

                    addActivityRetryTimer();

    			    if (isUsingServiceProvider()) {
                        restoreOriginalActivityDefn();
                    }
                    return;
                }
    		}

            // A system fault that ends up as output keeps its own message name. Other returns use
            // the definition's output name, or the activity name plus "Output" when that is empty.
            if (errorMessage.getMessageType() != 2) {
                sOutputName = ((GNVDefnActivity) getDefinitionObject()).getOutputMessageName();
                if (sOutputName == null || sOutputName.length() == 0) {
                    sOutputName = getName() + "Output";
                }
            }

			IGNVMessage updatedOutMessage = null;
			//
			// Handle the return before evaluating the exit condition
			//
			if (getExecutor().isComplete()) {
				updatedOutMessage = new GNVMessage(getProcess().getId(), sOutputName, errorMessage);
			} else {
				updatedOutMessage = getExecutor().activityReturn(getProcess(), this, errorMessage);
				if (updatedOutMessage != null) {
					updatedOutMessage = new GNVMessage(getProcess().getId(), sOutputName, updatedOutMessage);
				}
			}

			//
			// Handle service provider if one is used for the activity
			//
			if (isUsingServiceProvider()) {
				//
				// Call the service provider to create the output message
				//
				getServiceProvider().createOutputMessages(mProcess, mProcess.getId(), updatedOutMessage);

				//
				// Get the output message from the service provider
				//
				IGNVMessage outMsg = getServiceProvider().getOutputMessage();
				updatedOutMessage = new GNVMessage(mProcess.getId(), sOutputName, outMsg);
				if (updatedOutMessage == null) {
					throw new GNVProcessException("rtPROCESS008020", new String[] { getName() });
				}
			}

			//
			// If there is an output message, add it to the process
			//
			if (updatedOutMessage != null) {
				getProcess().addMessage(updatedOutMessage);
			}
			getMessageSet().setOutputMessage(sOutputName);

			//
			// Handle the exit condition now. If no exit condition is defined, use executor.isComplete()
			//
			boolean isComplete = getExecutor().isComplete();
			if (getExitCondition() != null) {
				isComplete = (getExitCondition().evaluate() == 1);
			}
			if (isComplete) {
				//
				// Mark the activity is complete
				//
				getExecutor().setComplete(true);
				//
				// Notify the process that the activity is complete
				//
				getProcess().activityComplete(this);
				//
				// Going to leave this activity, so restore the activityDefn object
				//
				if (isUsingServiceProvider()) {
					restoreOriginalActivityDefn();
				}

				//
				// Add the final version of the outMessage when not running in the runtime
				//
				if (!GNVXObjectFactory.isRuntime()) {
					if (updatedOutMessage != null) {
						getProcess().getComponent().updateMessagePickList(updatedOutMessage);
					}
				}
			} else if (getExecutor().isComplete()) {
				log(2, "Re-executing activity: " + getName());
				setState(1);
			    if (isUsingServiceProvider()) {
                    restoreOriginalActivityDefn();
                }
				if (preExecute()) {
					getProcess().changeExecutingActivityCount(1);
					executeNow();
				}
			}
		}
	}

	/**
	 * 1 when no exit condition is defined.
	 */
	public int evaluateExitCondition() throws GNVProcessException {
		if (getExitCondition() != null) {
			return getExitCondition().evaluate();
		}
		return 1;
	}

	/**
	 * Condition text that is blank counts as no join condition.
	 */
	public boolean hasJoinCondition() {
		if(getJoinCondition() != null && getJoinCondition().getCondition().trim().length() > 0){
			return true;
		}
		return false;
	}

	/**
	 * Without a join condition, only links targeting this activity count, and states other than 0
	 * and 1 are ignored. Links in states 1 then 0 give 2, because the break follows any state-0
	 * link. Links in states 1 and 3 give 1. An activity with no incoming links gives 0.
	 */
	public int evaluateJoinCondition() throws GNVProcessException {
		if(hasJoinCondition())
			return getJoinCondition().evaluate();
		else{
			int joinExpressionValue = 0;

			//
			// Check the incoming links: indeterminate (2) while any is still in state 0,
			// otherwise true (1) if any link is in state 1, else false (0)
			//
			Iterator controlLinksIter = getProcess().getControlLinks();
			while (controlLinksIter.hasNext()) {
				IGNVControlLink link = (IGNVControlLink) controlLinksIter.next();
				if (link.getTargetActivityName().equals(getName())) {
					if (link.getState() == 0) {
						joinExpressionValue =  2;
						break;
					} else if (link.getState() == 1) {
						joinExpressionValue =  1;
					}
				}
			}
			return joinExpressionValue;
		}
	}

	public GNVDefnActivity getActivityDefinition() {
		return (GNVDefnActivity) getDefinitionObject();
	}

	public String getMapPolicy() {
		return getActivityDefinition().getMapPolicy();
	}

	public int getConstructionType() {
		return getActivityDefinition().getConstructionType();
	}

	public String getConstructionLocation() {
		return getActivityDefinition().getConstructionLocation();
	}

	public GNVDefnActivityExecutor getExecutorDefinition() {
		return getActivityDefinition().getExecutorDefinition();
	}

	/**
	 * Dead-path elimination. A join evaluating to 1 makes an inactive (0) activity ready (1).
	 * Evaluating to 2 means links are still undecided, so it waits. An error is logged and nothing
	 * changes.
	 */
	public void performDPE() {
		log(2, "dpe starting: \"" + getName() + "\" with state: " + getState());
		if (getState() == 3) {
			log(2, "dpe ending: activity \"" + getName() + "\" is disabled");
			return;
		}
		try {
			int joinExpressionEval = evaluateJoinCondition();
					if (joinExpressionEval == 1 ) {
				if (getState() == 0) {

					log(2, "dpe ending: found executable join activity \"" + getName() + "\"");
					setState(1);
				} else {
					log(2, "dpe ending: activity \"" + getName() + "\" not INACTIVE");
				}
				return;
			} else if (joinExpressionEval == 2) {
				log(2, "dpe ending: cannot yet eval join condition for activity " + getName());
				return;
			} else {
				// evaluates to false, continue below
			}
		} catch (GNVProcessException gne) {
			log(4, "Error evaluating join condition: " + gne.getMessage());
			return ;
		}


		// Join evaluated to 0: the activity is disabled before recursing. Each outgoing link is
		// set to false and its target re-evaluates. The state-3 check at the top stops the
		// recursion when an activity is reached again.
		log(2, "dpe continuing: join condition is false");
		setState(3);
		Iterator controlLinksIter = getProcess().getControlLinks();
		while (controlLinksIter.hasNext()) {
            IGNVControlLink link = (IGNVControlLink) controlLinksIter.next();
            if (link.getSourceActivityName().equals(getName())) {
            	link.setTransitionCondition(false);
                link.getTargetActivity().performDPE();
            }
		}
	}

	/**
	 * Numbers are written as decimal strings, which readState parses back. The last step calls
	 * getExecutor, so it may build the executor and throws if none can be resolved.
	 */
	public void writeState(Element element) throws GNVProcessException {
		//
		// Write the process object attributes first
		//
		super.writeState(element);

		element.setAttribute("state", "" + getState());
		if (getExecutorDefinition() != null) {
			element.setAttribute("type", getExecutorDefinition().getType());
		}
		element.setAttribute("retryCount", "" +  getRetryCount());
        element.setAttribute("timedActivityId", "" +  getTimedActivityId());
        element.setAttribute("timedActivityRetryId", "" +  getTimedActivityRetryId());
        for(Enumeration en = getCorrelationIds().elements(); en.hasMoreElements();){
        	Element correlation = GNVBase.createSubElement(element,"correlationId");
        	String id = (String) en.nextElement();
        	correlation.setAttribute("ID",id);
        }
		element.setAttribute("timedActivityAvailableId", "" + getTimedActivityAvailableId());
		
		Element startElement = GNVBase.createSubElement(element, "StartDateTime");
		startElement.appendChild(startElement.getOwnerDocument().createTextNode(GNVFilterCriteria.getDateString(mStartDate)));
		
		Element modifyElement = GNVBase.createSubElement(element, "ModifyDateTime");
		modifyElement.appendChild(modifyElement.getOwnerDocument().createTextNode(GNVFilterCriteria.getDateString(mModifyDate)));
		
		if (mJoinCondition != null) {
		    mJoinCondition.writeState(GNVBase.createSubElement(element,"join"));
		}
        
		//
		// Now write out the messageset instance
		//
		if (getMessageSet() != null) {
			getMessageSet().writeState(GNVBase.createSubElement(element,"MessageSet"));
		}

		//
		// Now write out the implementation properties if any
		//
		getExecutor().writeState(GNVBase.createSubElement(element,"implement"));
	}

	/**
	 * setState here fires an event and stamps a date, but the date child elements read below then
	 * overwrite both dates. A missing attribute returns "", which fails to parse, so all five
	 * attributes must be present and numeric.
	 */
	public void readState(Element element) throws GNVProcessException {
		super.readState(element);
        try {
            setState(Integer.parseInt(element.getAttribute("state")));
            setTimedActivityId(Long.parseLong(element.getAttribute("timedActivityId")));
            setTimedActivityRetryId(Long.parseLong(element.getAttribute("timedActivityRetryId")));
            setRetryCount(Integer.parseInt(element.getAttribute("retryCount")));
  		setTimedActivityAvailableId(Long.parseLong(element.getAttribute("timedActivityAvailableId")));
        } catch (NumberFormatException e) {
            throw new GNVProcessException("rtPROCESS008003", new String[] {getName()});
        }

		try {
			for (Node children = element.getFirstChild(); children != null; children = children.getNextSibling()) {
				// Correlation ids are appended to any already held; the list is not cleared first.
				if (children.getNodeName().equals("correlationId")) {
					addCorrelationId(((Element)children).getAttribute("ID"));
			    } else if (children.getNodeName().equals("StartDateTime")) {
			        mStartDate = GNVFilterCriteria.parseDate(GNVBase.getTextChildren(children));
			    } else if (children.getNodeName().equals("ModifyDateTime")) {
			        mModifyDate = GNVFilterCriteria.parseDate(GNVBase.getTextChildren(children));
			    } else if (children.getNodeName().equals("MessageSet") && getMessageSet() != null) {
					getMessageSet().readState((Element) children);
			    }
		    }
		} catch (ParseException pe) {
		    throw new GNVProcessException("rtPROCESS008006", new Object[] {getName()});
		}
		
		// The executor is resolved through getExecutor before its saved properties are restored.
		Element implement = GNVBase.getSubElement(element,"implement");
		if (implement != null) {
			getExecutor().readState(implement);
		}
	}

	/**
	 * Only a running activity is set to 5 and interrupted, but all three timers and the
	 * pending-queue entries are cleared in any state. An engine error is printed, not thrown, and
	 * skips the remaining steps.
	 */
	public void terminate() {
		try {
			if (isRunning()) {
				setState(5);
				getExecutor().interrupt();
			}
			removeActivityTimer();
			removeActivityRetryTimer();
			removeActivityAvailableTimer();
			removeFromPendingActivityQueue();
		} catch (GNVProcessException gpe) {
			System.out.println("PROCESS ERROR during activity terminate");
			System.out.println("pid/activity: " + getProcess().getId() + "/" + getName());
			gpe.printStackTrace();
		}
	}

    /**
     * The id returned by the engine is kept so the timer can be removed and persisted.
     */
    private void addActivityTimer() throws GNVProcessException {
        setTimedActivityId(getEngine().addActivityTimer(this));
    }

    private void removeActivityTimer() throws GNVProcessException {
        if (getTimedActivityId() > -1) {
            getEngine().removeActivityTimer(getTimedActivityId());
            setTimedActivityId(-1L);
        }
    }

	/**
	 * Each correlation id is dequeued under the process name; the id list itself is kept.
	 */
	private void removeFromPendingActivityQueue() throws GNVProcessException {
		Enumeration en = getCorrelationIds().elements();
		while(en.hasMoreElements()){
	        getEngine().dequeuePendingActivity((String) en.nextElement(), getProcess().getName(), true);
		}
	}

    private void addActivityRetryTimer() throws GNVProcessException {
        setTimedActivityRetryId(getEngine().addActivityRetryTimer(this));
    }

    private void removeActivityRetryTimer() throws GNVProcessException {
        if (getTimedActivityRetryId() > -1) {
            getEngine().removeActivityRetryTimer(getTimedActivityRetryId());
            setTimedActivityRetryId(-1L);
        }
    }

    private void addActivityAvailableTimer() throws GNVProcessException {
        setTimedActivityAvailableId(getEngine().addActivityAvailableTimer(this));
    }

    private void removeActivityAvailableTimer() throws GNVProcessException {
        if (getTimedActivityAvailableId() > -1) {
            getEngine().removeActivityAvailableTimer(getTimedActivityAvailableId());
            setTimedActivityAvailableId(-1L);
        }
    }

    /**
     * The engine is fetched from the factory once and cached for all timer and queue calls.
     */
    protected final IGNVEngine getEngine() throws GNVProcessException {
        if (mEngine == null) {
            mEngine = GNVEngineFactory.getEngine();
        }
        return mEngine;
    }

    public boolean isRunning() {
        return getState() == 2;
    }


	/**
	 * The message is looked up by name in the process and evaluated with the process component. A
	 * GNVException is wrapped with the expression and the activity name.
	 */
	public String evaluateXPath(String sMessageName, String sExpression) throws GNVProcessException {
        try {
            return getProcess().getMessage(sMessageName).evaluateXPath(getProcess().getComponent(), sExpression);
        } catch (GNVException ge) {
            throw new GNVProcessException("rtPROCESS008005", new String[] { sExpression, this.getActivityDefinition().getName()}, ge);
        }
	}

	/**
	 * The provider definition is found by a linear search of the process definition's providers; a
	 * missing name raises a process exception. The component evaluates the provider expression to
	 * a concrete provider name. An evaluation failure or a null result raises a process exception
	 * carrying the expression. The executor must be a web-service executor, whose target operation
	 * is passed to the engine.
	 */
	protected void createServiceProvider(String serviceProviderName) throws GNVProcessException {
		//
		// Find the service provider definition by name
		//
		GNVDefnServiceProvider defnServiceProvider = null;
		Enumeration providers = ((GNVProcess)mProcess).getProcessDefinition().getProviders();
		boolean foundDefn = false;
		while (providers.hasMoreElements() && !foundDefn) {
			defnServiceProvider = (GNVDefnServiceProvider) providers.nextElement();
			if (defnServiceProvider.getProviderName().equals(serviceProviderName)) {
				foundDefn = true;
			}
		}
		if (foundDefn) {
			String spe = defnServiceProvider.getServiceProviderExpression();
			//
			// Determine the service provider for the executor
			//
			String providerName = null;
			try {
				providerName = mProcess.getComponent().evaluateExpression(spe);
			} catch (Throwable t) {
				throw new GNVProcessException("rtPROCESS008019", new String[] { spe }, t);
			}
			if (providerName != null) {
			    //
				// Get the target operation name
				//
				String targetName = null;
				GNVDefnActivityExecutor defnExecutor = getActivityDefinition().getExecutorDefinition();
				if (defnExecutor instanceof GNVDefnWebServiceCommonExecutor) {
					targetName = ((GNVDefnWebServiceCommonExecutor) defnExecutor).getTarget().getOperation();
				} else {
					throw new GNVProcessException("rtPROCESS008018", new String[] { defnExecutor.getClass().getName() } );
				}

				//
				// Get the provider implementation
				//
				setServiceProvider(getEngine().createServiceProvider(mProcess.getXObjectFactory(), providerName, defnServiceProvider.getProviderType(), targetName));
				mIsUsingServiceProvider = true;
				switchDefnObjectForServiceProvider();
			} else {
				throw new GNVProcessException("rtPROCESS008019", new String[] { spe } );
			}
		} else {
			throw new GNVProcessException("rtPROCESS008017", new String[] { serviceProviderName } );
		}
	}

	/**
	 * The clone takes the provider overrides while the original is kept for
	 * restoreOriginalActivityDefn.
	 */
	private void switchDefnObjectForServiceProvider() {
		mSavedDefnActivity = getActivityDefinition();
		mServiceProviderDefnActivity = (GNVDefnActivity) getActivityDefinition().clone();
		setDefinitionObject(mServiceProviderDefnActivity);
	}

	private void restoreOriginalActivityDefn() {
		setDefinitionObject(mSavedDefnActivity);
		mSavedDefnActivity = null;
	}

	/**
	 * Inner class so containsTime can use the activity's log. A window is the half-open range from
	 * start to start plus duration.
	 */
	class GNVActivityOutagePeriod {

	    protected long mStartTime;
        protected long mEndTime;

	    GNVActivityOutagePeriod(long startTime, long outageDurationInMillis) {
            mStartTime = startTime;
            mEndTime = mStartTime + outageDurationInMillis;
        }

        public long getStartTime() {
            return mStartTime;
        }

        public long getEndTime() {
            return mEndTime;
        }

        /**
         * Example: a start of 22:00 with a four-hour duration ends at 02:00 the next day. 01:30 is
         * inside, and 02:00 is outside because the end is excluded.
         */
        public boolean containsTime(long instance) {
            log(2, "OutagePeriod: " + new Date(getStartTime()) + " to: " + new Date(getEndTime()) + " time now: " + new Date(instance));
            return (instance >= getStartTime() && instance < getEndTime());
        }
	}
}
