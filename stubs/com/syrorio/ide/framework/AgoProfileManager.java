// Stand-in for the IDE's server profile manager (com.syrorio.ide.framework.AgoProfileManager).
// The profiles are read once from the properties file named by the system property "ide.profiles":
// "<profile>.<key>" holds a server property (e.g. type), "<profile>.data.<key>" a server data one.
// Saving writes them back to that file. The server types are the IDE's fixed list (id -> name).
package com.syrorio.ide.framework;

import com.syrorio.ide.api.AgiProfileManager;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Properties;

public class AgoProfileManager implements AgiProfileManager
{
    private static AgoProfileManager sInstance;
    private final Properties mProfiles = new Properties();
    private static final String[][] SERVER_TYPES = {{"deploypath", "Deploy Path"}, {"tomcat41", "Tomcat 4.1"},
        {"websphere40", "WebSphere 4.0"}, {"websphere50", "WebSphere 5.0"}, {"weblogic61", "WebLogic 6.1"},
        {"weblogic70", "WebLogic 7.0"}, {"novell", "Novell exteNd Application Server"}};

    public static synchronized AgoProfileManager getInstance()
    {
        if (sInstance == null)
        {
            sInstance = new AgoProfileManager();
            String file = System.getProperty("ide.profiles");
            if (file != null)
            {
                try {
                    InputStream in = new FileInputStream(file);
                    try { sInstance.mProfiles.load(in); } finally { in.close(); }
                }
                catch (Exception e) { throw new IllegalStateException("cannot read server profiles " + file, e); }
            }
        }
        return sInstance;
    }

    public String getServerProperty(String profileName, String key)
    {
        return AgoProfileUtils.getServerProperty(mProfiles, profileName, key);
    }

    public String getServerDataProperty(String profileName, String key)
    {
        return AgoProfileUtils.getServerDataProperty(mProfiles, profileName, key);
    }

    /** The names of the profiles: every profile has a type entry. */
    public List getServerProfileNames()
    {
        List names = new ArrayList();
        for (String key : mProfiles.stringPropertyNames())
            if (key.endsWith(".type") && key.indexOf('.') == key.length() - 5)
                names.add(key.substring(0, key.length() - 5));
        Collections.sort(names);
        return names;
    }

    public Properties getServerProfileProps(String profileName)
    {
        Properties p = new Properties();
        for (String key : mProfiles.stringPropertyNames())
            if (key.startsWith(profileName + "."))
                p.setProperty(key, mProfiles.getProperty(key));
        p.setProperty("name", profileName);
        return p;
    }

    public Properties getServerProfilesProps()
    {
        return mProfiles;
    }

    public void setServerProfiles(Properties profiles)
    {
        if (profiles != mProfiles)
        {
            mProfiles.clear();
            mProfiles.putAll(profiles);
        }
    }

    public void saveServerProfiles() throws IOException
    {
        String file = System.getProperty("ide.profiles");
        if (file == null)
            throw new IOException("no server profiles file (system property ide.profiles)");
        OutputStream out = new FileOutputStream(file);
        try { mProfiles.store(out, "server profiles"); } finally { out.close(); }
    }

    public String getServerTypeFromName(String typeName)
    {
        for (String[] t : SERVER_TYPES)
            if (t[1].equals(typeName))
                return t[0];
        return typeName;
    }

    /** The ids of the server types. */
    public List getServerTypes()
    {
        List ids = new ArrayList();
        for (String[] t : SERVER_TYPES)
            ids.add(t[0]);
        return ids;
    }

    /** A property of a server type; the types have a "name". */
    public String getServerTypeProperty(String typeId, String key)
    {
        for (String[] t : SERVER_TYPES)
            if (t[0].equals(typeId) && "name".equals(key))
                return t[1];
        return null;
    }
}
