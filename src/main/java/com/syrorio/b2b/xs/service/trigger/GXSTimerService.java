/*
 * Schedules a named service to be invoked by Quartz for each deployment configured through the
 * servlet's init parameters. For each deployment, init parses the start and end dates, the
 * recurrence flag, the cron string, the repeat count and the interval into instance fields.
 * setupScheduler then reads those fields to build a job and either a cron trigger or a simple
 * trigger, so the fields must be filled before each call. Each scheduled job name is recorded, and
 * destroy deletes those jobs from the scheduler.
 */
package com.syrorio.b2b.xs.service.trigger;

import com.syrorio.b2b.rt.GNVConfig;
import com.syrorio.b2b.rt.util.GNVMsgDebug;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Properties;
import java.util.Vector;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;

import org.apache.log4j.PropertyConfigurator;
import org.quartz.CronTrigger;
import org.quartz.JobDetail;
import org.quartz.Scheduler;
import org.quartz.SchedulerException;
import org.quartz.SchedulerFactory;
import org.quartz.SimpleTrigger;
import org.quartz.Trigger;
import org.quartz.impl.StdSchedulerFactory;

public class GXSTimerService extends HttpServlet 
{
    public final static String DEFAULT_DATE_TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";
    public final static String DEFAULT_DATE_FORMAT = "yyyy-MM-dd";

	/**
	 * The counter is static, so job and trigger names stay unique across all instances of this
	 * servlet in the class loader, for example MyServlet_job1 and MyServlet_job2.
	 */
	static int miServiceCounter;
	Date mStartDate;
	Date mEndDate;
	boolean mbIsRecurrent;
	String msCronString;
	int miRepeatCounter;
	long mlRepeatInterval;

    SchedulerFactory mSchedFact = null;
	Vector mJobNamesList = new Vector();

    public void init(ServletConfig config)  throws ServletException 
	{
        super.init(config);

		// An absent or empty count means one deployment; each deployment n above 0 reads
		// parameters prefixed with n and a colon, such as 1:Startdate.
		String lszMultiDeployPropVal = getInitParameter("novell_deployment_init_count");
		int liDeploymentCount = 1;
		if(lszMultiDeployPropVal != null && lszMultiDeployPropVal.length() > 0)
		{
           	liDeploymentCount = Integer.parseInt(lszMultiDeployPropVal);
		}
        //setting the start date
		for(int i=0; i < liDeploymentCount; i++)
		{
			String lszPrefix = "";
		    if(i > 0)
			{
				lszPrefix = Integer.toString(i) +":";
			}
			
			String lszStartDt = getInitParameter(lszPrefix + "Startdate");
			String lszEndDt = getInitParameter(lszPrefix + "Enddate");
			DateFormat dateformat;
			// The start date needs both date and time; a missing one means now.
			dateformat = new SimpleDateFormat(DEFAULT_DATE_TIME_FORMAT);
			try 
			{
				if (lszStartDt != null){
					mStartDate = dateformat.parse(lszStartDt);
				} else {
					mStartDate = new Date();
				}
			} 
			catch (ParseException pe)
			{
				System.out.println("Invalid start date mentioned. " + pe.toString());
				throw new ServletException("Invalid start date mentioned. ", pe);
			}

			try 
			{
				if (lszEndDt != null) {
					// The end date is parsed with the date-only pattern, so it has no time part.
					dateformat = new SimpleDateFormat(DEFAULT_DATE_FORMAT);
					mEndDate = dateformat.parse(lszEndDt);
				}
			} 
			catch (ParseException pe)
			{
				System.out.println("Invalid end date mentioned. " + pe.toString());
				throw new ServletException("Invalid end date mentioned. ", pe);
			}

			String lszIsReccurent = getInitParameter(lszPrefix + "IsRecurrent");
			if (lszIsReccurent != null) {
				mbIsRecurrent = lszIsReccurent.equalsIgnoreCase("true");
			}
			else {
				mbIsRecurrent = false;
			}

			// if not recurrent, then start date should be in the future else skip processing.
			if (!mbIsRecurrent) {
				Date curDate = new Date();
				if (mStartDate.compareTo(curDate) < 0) 
				{
					continue;
				}
			}
			msCronString = getInitParameter(lszPrefix + "Cronstring");

			String lszRepeat = getInitParameter(lszPrefix + "Repeat");
			if (lszRepeat != null) {
				// Quartz's repeat count excludes the first firing, so a Repeat of 3 becomes 2
				// repeats and three runs in total; values of 0 or below pass through unchanged.
				miRepeatCounter = Integer.parseInt(lszRepeat);
				if (miRepeatCounter > 0)
					miRepeatCounter--;			
			}
			else {
				miRepeatCounter = 0;
			}

			String lszInterval = getInitParameter(lszPrefix + "Interval");
			long llms = 1000; // seconds by default
			if (lszInterval != null && lszInterval.length() > 0) {
				// A trailing letter selects the unit: d, h or m, while any other letter, such as
				// s, keeps seconds. For example, 5m gives 5 * 60000 = 300000 ms and 90 gives 90000
				// ms.
				char lchar = lszInterval.toLowerCase().charAt(lszInterval.length() -1);
				if (Character.isLetter(lchar)) {
					switch (lchar) {
						case 'd':
							llms = 86400000L;
							break;
						case 'h':
							llms = 3600000L;
							break;
						case 'm':
							llms = 60000L;
							break;
						default:;
					}
					// The letter is stripped before parsing; a non-numeric remainder makes
					// parseInt throw out of init.
					mlRepeatInterval = Integer.parseInt(lszInterval.substring(0, lszInterval.length() - 1));
				} 
				else {
					mlRepeatInterval = Integer.parseInt(lszInterval);
				}
				mlRepeatInterval = mlRepeatInterval * llms;
			}
			else {
				mlRepeatInterval = 0;
			}

			setupScheduler(lszPrefix);
		}
    }

    private void setupScheduler(String prefix)
    {
		// The counter is incremented before use, so the first job in a class loader gets the
		// suffix 1.
		miServiceCounter++;
		String lszJobname = getServletName() + "_job" + miServiceCounter;
		String lszTrigger = getServletName() + "_trigger" + miServiceCounter;

		configureQuartzLogger();

        Properties props = new Properties();
        // Quartz instantiates the pool class named here and sets threadCount, threadPriority and
        // daemon on it through its setters before calling initialize.
        props.setProperty("org.quartz.threadPool.class", "com.syrorio.b2b.xs.service.trigger.GXSSimpleThreadPool" );
        props.setProperty("org.quartz.threadPool", "org.quartz.threadPool");
        props.setProperty("org.quartz.threadPool.threadCount", "3");
		props.setProperty("org.quartz.threadPool.threadPriority", "5");
		props.setProperty("org.quartz.threadPool.daemon", "true");

        try 
		{
            mSchedFact = new StdSchedulerFactory(props);
            Scheduler sched = mSchedFact.getScheduler();    
            sched.start();
            JobDetail job = new JobDetail(lszJobname, "DEFAULT", (gxsTimerTriggerJobClass == null) ?
											   (gxsTimerTriggerJobClass = loadClass("com.syrorio.b2b.xs.service.trigger.GXSTimerTriggerJob")) : gxsTimerTriggerJobClass);
            job.getJobDataMap().put("servicename", getInitParameter(prefix + "servicename"));
            // The servlet thread's context class loader is stored with the job so the job can run
            // the service on a thread that uses it.
            job.getJobDataMap().put("classloader", Thread.currentThread().getContextClassLoader());

			Trigger trigger = null;
			if (mbIsRecurrent) {
				// make sure end date is inclusive.
				Date endDate = null;
				if (mEndDate != null) {
					GregorianCalendar gCal = new GregorianCalendar();
					gCal.setTime(mEndDate);
					gCal.add(Calendar.DAY_OF_MONTH, 1);
					endDate = gCal.getTime();
				}
				trigger = new CronTrigger(lszTrigger, "DEFAULT", lszJobname, "DEFAULT", mStartDate, endDate, msCronString);
			}
			else {
				// In the non-recurrent case the simple trigger has no end time and repeats
				// miRepeatCounter times, every mlRepeatInterval ms, starting from mStartDate.
				trigger = new SimpleTrigger(lszTrigger, "DEFAULT", mStartDate, null, miRepeatCounter, mlRepeatInterval);
			}

			GNVMsgDebug.printInfo("Scheduling job: " + lszJobname);
            sched.scheduleJob(job, trigger);
			// Only jobs scheduled without an exception are recorded, so destroy deletes just
			// those; scheduler and cron parse errors are printed and init continues.
			mJobNamesList.add(lszJobname);
        } 
		catch (SchedulerException se) 
		{
           System.out.println("Scheduler Exception: " + se.getMessage());
        }
		catch (ParseException pe) 
		{
           System.out.println("Cron Exception: " + pe.getMessage());
        }
    }

	public void destroy()
	{
		String jobName = "";
		if(mSchedFact != null)
		{
			try 
			{
				Scheduler sched = mSchedFact.getScheduler();
				// The first failing deletion ends the loop, and the list is then not cleared.
				for (int i=0; i < mJobNamesList.size(); i++) {
					jobName = (String)mJobNamesList.get(i);
					GNVMsgDebug.printInfo("Deleting scheduled job: " + jobName);
					sched.deleteJob(jobName, "DEFAULT");
				}
				mJobNamesList.removeAllElements();
			}
			catch (SchedulerException se) 
			{
				System.out.println("Error deleting scheduled job " + jobName + ": " + se.getMessage());
			} 
			catch (Throwable e) 
			{
				System.out.println("Unknown error deleting scheduled jobs for Servlet " + getServletName() + ": " + e.getMessage());
			}
		}
	}

    private static void configureQuartzLogger()
    {
        try
        {
            Properties props = new Properties();
            GNVConfig lConfigObj = new GNVConfig(false);
            int liLogLevel = lConfigObj.getLogLevel();

            // Quartz logging is fully on at a configured log level of 3 or lower and off above it;
            // any error while configuring is ignored.
            if(liLogLevel <= 3)
                props.setProperty("log4j.category.org.quartz", "ALL, quartz");
            else
                props.setProperty("log4j.category.org.quartz", "OFF, quartz");

            props.setProperty("log4j.appender.quartz", "org.apache.log4j.ConsoleAppender");
            props.setProperty("log4j.appender.quartz.layout", "org.apache.log4j.PatternLayout");

            PropertyConfigurator.configure(props);
        }
        catch(Throwable th)
        {

        }
    }
	
	static Class gxsTimerTriggerJobClass;
    /** Loads the class with the given name. */
    static Class loadClass(final String className) 
	{
        try 
		{
            return Class.forName(className);
        } catch(ClassNotFoundException e) 
		{
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

}
