// Stand-in for the IDE's profile helpers (com.syrorio.ide.framework.AgoProfileUtils): a server
// profile handed to the deploy code is a Properties whose "name" entry names the profile.
package com.syrorio.ide.framework;

import java.util.Properties;

public class AgoProfileUtils
{
    public static String getServerProfileName(Properties serverProfile)
    {
        return serverProfile.getProperty("name");
    }
}
