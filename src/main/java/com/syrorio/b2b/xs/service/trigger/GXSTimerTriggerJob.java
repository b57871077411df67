/*
 * A Quartz job that turns each firing into a service call. execute builds a small XML document
 * naming the job and the scheduled time, and reads the service name and class loader stored in the
 * job data. It then starts a new framework thread that runs the service with that XML as input, so
 * the Quartz worker returns without waiting for the service.
 */
package com.syrorio.b2b.xs.service.trigger;

import com.syrorio.b2b.xs.GXSBaseFactory;
import com.syrorio.b2b.xs.GXSException;
import com.syrorio.b2b.xs.bean.GXSServiceComponentBase;
import com.syrorio.b2b.xs.bean.GXSServiceComponentBean;

import java.text.SimpleDateFormat;

import org.quartz.Job;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;

public class GXSTimerTriggerJob implements Job {

    public final static String CLASS_LOADER = "classloader";

    public void execute(JobExecutionContext context) throws JobExecutionException {
	Object objResponseObj = null;
	String lszServiceReturn = null;
	String lszXMLStatusCode = null;
	StringBuffer lszXMLBuffer =  new StringBuffer();
        SimpleDateFormat dateformat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss SSS z");
        // Formats the trigger's previous fire time, with milliseconds and time zone, for the
        // SchedTime element.
        String szEventDate = dateformat.format(context.getTrigger().getPreviousFireTime());
		
	lszXMLBuffer.append("<Trigger><Type>Timer</Type><JobName>");
	lszXMLBuffer.append(context.getTrigger().getJobName().toString());
	lszXMLBuffer.append("</JobName><SchedTime>" );
	lszXMLBuffer.append(szEventDate);
	lszXMLBuffer.append("</SchedTime></Trigger>");

	// Both keys are put into the job data when the timer service schedules the job.
	String lszServiceName = (String) context.getJobDetail().getJobDataMap().get("servicename");
	ClassLoader classLoaderObj = (ClassLoader) context.getJobDetail().getJobDataMap().get( "classloader");

	GXSTimerTriggerRunnable lgxsinvt = new GXSTimerTriggerRunnable(lszServiceName, lszXMLBuffer.toString());

	try 
	{
            Thread t = GXSBaseFactory.getFrameworkFactory().createThread(lgxsinvt, "XCTimerTrigger-" + lszServiceName);
            // The thread gets the class loader captured at scheduling time rather than the Quartz
            // worker's.
            t.setContextClassLoader(classLoaderObj);
            t.start();
        }
        catch(GXSException e) 
        {
            System.out.println(e);
        }
    }

    class GXSTimerTriggerRunnable implements Runnable {
        String msServiceName = null;
        String msXmlContent = null;

        public GXSTimerTriggerRunnable(String pszServiceName) {
            msServiceName = pszServiceName;
        }

        public GXSTimerTriggerRunnable(String pszServiceName, String pszXmlContent) {
            msServiceName = pszServiceName;
            msXmlContent = pszXmlContent;
        }

        public void run() {

       	    GXSServiceComponentBase lSrvcCompBean = null;

            lSrvcCompBean = new GXSServiceComponentBean();

            // Missing content is sent as an empty input document rather than null.
            if (msXmlContent == null) {
                lSrvcCompBean.setInputXMLDoc("");
            }
            else {
                lSrvcCompBean.setInputXMLDoc(msXmlContent);
            }

            lSrvcCompBean.setServiceName(msServiceName);
            lSrvcCompBean.setServiceType("NORMAL");

	    // Service failures are only printed, and the thread then ends.
	    try {
		lSrvcCompBean.execute();
	    }
	    catch(GXSException e) {
		System.out.println(e);
	    }
        }



    }

}
