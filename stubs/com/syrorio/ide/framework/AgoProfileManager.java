// Stand-in for the IDE's server profile manager (com.syrorio.ide.framework.AgoProfileManager).
// The profiles are read once from the properties file named by the system property "ide.profiles":
// "<profile>.<key>" holds a server property (e.g. type), "<profile>.data.<key>" a server data one.
package com.syrorio.ide.framework;

import com.syrorio.ide.api.AgiProfileManager;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Properties;

public class AgoProfileManager implements AgiProfileManager
{
    private static AgoProfileManager sInstance;
    private final Properties mProfiles = new Properties();

    public static synchronized AgoProfileManager getInstance()
    {
        if (sInstance == null)
        {
            sInstance = new AgoProfileManager();
            String file = System.getProperty("ide.profiles");
            if (file != null)
            {
                try (InputStream in = new FileInputStream(file)) { sInstance.mProfiles.load(in); }
                catch (Exception e) { throw new IllegalStateException("cannot read server profiles " + file, e); }
            }
        }
        return sInstance;
    }

    public String getServerProperty(String profileName, String key)
    {
        return mProfiles.getProperty(profileName + "." + key);
    }

    public String getServerDataProperty(String profileName, String key)
    {
        return mProfiles.getProperty(profileName + ".data." + key);
    }
}
