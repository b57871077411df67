// Stand-in for WebSphere's RAS manager (com.ibm.websphere.ras.Manager): creates message
// loggers; this one writes each logged message with its organization, product and component.
package com.ibm.websphere.ras;

import com.ibm.ras.RASIMessageLogger;

public class Manager
{
    private static final Manager sManager = new Manager();

    public static Manager getManager()
    {
        return sManager;
    }

    public RASIMessageLogger createRASMessageLogger(final String org, final String product, final String component, String name)
    {
        return new RASIMessageLogger() {
            public void setMessageFile(String file) { }
            public boolean isLoggable(long type) { return true; }
            public void message(long type, String className, String methodName, String key, String text)
            {
                System.out.println(org + " " + product + " " + component + " " + key + ": " + text);
            }
        };
    }
}
