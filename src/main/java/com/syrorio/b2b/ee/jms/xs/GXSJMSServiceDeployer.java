/*
 * Deploys JMS services when the servlet starts and removes them when it stops, driving both from
 * the servlet's init parameters. init and destroy walk the same numbered set of parameter names:
 * init registers each service with GXSMsgServiceListenerList.add, and destroy removes each one by
 * name with GXSMsgServiceListenerList.delete. Both log a message before and after each service,
 * reporting the boolean result. The two methods rely on reading identical parameters so that every
 * service init added is deleted again.
 */
package com.syrorio.b2b.ee.jms.xs;

import com.syrorio.b2b.rt.GNVBaseMessage;
import com.syrorio.b2b.rt.util.GNVMsgDebug;
import com.syrorio.b2b.xs.service.GXSServiceRunnerEx;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;

/**
 * Servlet that deploys JMS services from its init parameters when it is
 * initialized and removes them again when it is destroyed.
 */
public class GXSJMSServiceDeployer extends GXSServiceRunnerEx {

    /**
     * Suffixes of init parameter names; services after the first put their index and ":" in front
     * of them.
     */
    public static final String SERVICE_DESC = "servicedescription";
    public static final String SERVICE_GROUP_COUNT = "servicegroupcount";

    /**
     * Adds each service described in the init parameters to the service
     * listener list. Services after the first use parameter names prefixed
     * with their index and ":".
     *
     * @param config ServletConfig.
     */
    public void init(ServletConfig config) throws ServletException {
        super.init(config);

        try {
            ServletConfig servletConfig = getServletConfig();
            // add the parameters from this descriptor to the global pool
            ClassLoader classLoader = null;
            boolean success = false;
            String tmpServPrefix = "", initCountStr = null;
            // Without the count parameter, or with it empty, exactly one service is read, using
            // unprefixed names.
            int initCount = 1;
            initCountStr = this.getInitParameter("novell_deployment_init_count");

            if ((initCountStr != null) && (initCountStr.length() > 0)) {
                // A non-numeric count throws NumberFormatException, which the catch below turns
                // into a ServletException before any service is added.
                initCount = Integer.parseInt(initCountStr);
            }

            for (int i = 0; i < initCount; i++) {
                tmpServPrefix = "";

                // The first service uses bare names; for i = 2 the prefix is "2:", so its name
                // comes from "2:servicename".
                if (i > 0) {
                    tmpServPrefix = ((new StringBuffer()).append(Integer.toString(
                          i))).append(":").toString();
                }

                String strServiceName = servletConfig.getInitParameter(((new
                      StringBuffer()).append(tmpServPrefix)).append(
                      "servicename").toString());
                String strServiceDesc = servletConfig.getInitParameter(((new
                      StringBuffer()).append(tmpServPrefix)).append(
                      SERVICE_DESC).toString());
                // No configuration text comes from the parameters; every service is added with an
                // empty config string.
                String strServiceConfig = "";
                String strServiceGroupCount = servletConfig.getInitParameter(((
                      new StringBuffer()).append(tmpServPrefix)).append(
                      SERVICE_GROUP_COUNT).toString());
                GNVBaseMessage theMsg = null;
                // The thread's context class loader is preferred, with this class's own loader as
                // the fallback when none is set, and it is passed to add for the service.
                classLoader = Thread.currentThread().getContextClassLoader();

                if (classLoader == null) {
                    classLoader = this.getClass().getClassLoader();
                }

                theMsg = new GXSMsgServiceMessage("xsJMS001303",
                                                  new Object[] {
                                                  strServiceName });
                GNVMsgDebug.printInfo(theMsg.getText());

                success = GXSMsgServiceListenerList.add(strServiceName,
                                                        strServiceDesc,
                                                        strServiceConfig,
                                                        strServiceGroupCount,
                                                        classLoader);

                theMsg = new GXSMsgServiceMessage("xsJMS001305",
                                                  new Object[] {
                                                  strServiceName,
                                                  ((new StringBuffer()).append("").
                                                   append(success)).toString() });
                GNVMsgDebug.printInfo(theMsg.getText());
            }
        } catch (Throwable t) {
            // Any failure, including a missing parameter that breaks a call, stops the loop, so
            // later services are not added. The failure is printed to standard error and rethrown
            // so the container sees init fail.
            GNVBaseMessage ex = new GXSMsgServiceMessage("xsJMS001301",
                                                         new Object[] {t});
            System.err.println(ex.getText());
            throw new ServletException(ex.getText());
        }
    }

    /**
     * Destroy the instance. Removes the services deployed by this servlet.
     */
    public void destroy() {
        // Mirrors init's loop and parameter names, so the same count and prefixes pick out the
        // services to remove.
        try {
            ServletConfig servletConfig = getServletConfig();
            String tmpServPrefix = "", initCountStr = null;
            int initCount = 1;
            initCountStr = this.getInitParameter("novell_deployment_init_count");

            if ((initCountStr != null) && (initCountStr.length() > 0)) {
                initCount = Integer.parseInt(initCountStr);
            }

            for (int i = 0; i < initCount; i++) {
                tmpServPrefix = "";

                if (i > 0) {
                    tmpServPrefix = ((new StringBuffer()).append(Integer.toString(
                          i))).append(":").toString();
                }

                String strServiceName = servletConfig.getInitParameter(((new
                      StringBuffer()).append(tmpServPrefix)).append(
                      "servicename").toString());
                GNVBaseMessage theMsg = null;
                theMsg = new GXSMsgServiceMessage("xsJMS001304",
                                                  new Object[] {
                                                  strServiceName });
                GNVMsgDebug.printInfo(theMsg.getText());

                // Only the service name is needed for removal; the description and group count are
                // not read here.
                boolean success = GXSMsgServiceListenerList.delete(
                      strServiceName);

                theMsg = new GXSMsgServiceMessage("xsJMS001306",
                                                  new Object[] {
                                                  strServiceName,
                                                  ((new StringBuffer()).append("").
                                                   append(success)).toString() });
                GNVMsgDebug.printInfo(theMsg.getText());
            }
        } catch (Throwable ex) {
            // A failure ends the loop, leaving later services in place, and is only printed, never
            // rethrown, since destroy cannot report errors to the container.
            GNVBaseMessage myErrObj = new GXSMsgServiceMessage("xsJMS001302",
                                                               new Object[] {ex});
            System.err.println(myErrObj.getText());
        }

    }
}
