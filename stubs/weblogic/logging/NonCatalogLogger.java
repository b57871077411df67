// Stand-in for WebLogic's logger of messages that are not in a message catalog
// (weblogic.logging.NonCatalogLogger): writes each message with its subsystem name.
package weblogic.logging;

public class NonCatalogLogger
{
    private final String mSubsystem;

    public NonCatalogLogger(String subsystem)
    {
        mSubsystem = subsystem;
    }

    public void info(String message)
    {
        // Writes to stdout, not WebLogic's server log.
        System.out.println("<Info> <" + mSubsystem + "> " + message);
    }

    public void error(String message)
    {
        System.err.println("<Error> <" + mSubsystem + "> " + message);
    }
}
