// Stand-in for WebSphere's RAS message logger interface (com.ibm.ras.RASIMessageLogger): logs
// messages of a message file at a type mask.
package com.ibm.ras;

public interface RASIMessageLogger
{
    public void setMessageFile(String file);

    public boolean isLoggable(long type);

    public void message(long type, String className, String methodName, String key, String text);
}
