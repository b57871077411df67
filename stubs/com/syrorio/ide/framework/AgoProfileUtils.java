// Stand-in for the IDE's profile helpers (com.syrorio.ide.framework.AgoProfileUtils): a server
// profile handed to the deploy code is a Properties whose "name" entry names the profile, and whose
// "<profile>.<key>" and "<profile>.data.<key>" entries hold its server and server data properties.
package com.syrorio.ide.framework;

import java.util.Properties;

public class AgoProfileUtils
{
    public static String getServerProfileName(Properties serverProfile)
    {
        return serverProfile.getProperty("name");
    }

    public static String getServerProperty(Properties serverProfile, String profileName, String key)
    {
        return serverProfile.getProperty(profileName + "." + key);
    }

    public static String getServerDataProperty(Properties serverProfile, String profileName, String key)
    {
        return serverProfile.getProperty(profileName + ".data." + key);
    }

    /** Removes the entries of the named profile. */
    public static void removeServerProfile(Properties profiles, String profileName)
    {
        for (String key : profiles.stringPropertyNames())
            if (key.startsWith(profileName + "."))
                profiles.remove(key);
    }
}
