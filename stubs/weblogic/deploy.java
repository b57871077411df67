// Stand-in for WebLogic's deploy command (weblogic.deploy): with its arguments
// ([options] action password application source) it asks the admin server at -url to
// deploy, update or undeploy. No WebLogic admin server can be had here, so the connection is
// refused as when none answers.
package weblogic;

import weblogic.utils.compiler.Tool;

public class deploy implements Tool
{
    private final String[] mArgs;

    public deploy(String[] args)
    {
        mArgs = args;
    }

    public void run() throws Exception
    {
        String url = "t3://localhost:7001";
        for (int i = 0; i + 1 < mArgs.length; i++)
        {
            if ("-url".equals(mArgs[i]))
                url = mArgs[i + 1];
        }
        // Always refused, unlike WebLogic's deploy, which contacts the admin server.
        throw new java.net.ConnectException("no WebLogic admin server at " + url);
    }
}
