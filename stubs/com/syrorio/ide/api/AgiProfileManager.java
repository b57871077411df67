// Stand-in for the IDE's server profile manager interface (com.syrorio.ide.api.AgiProfileManager):
// reads a property of a named server profile, or of its server data; lists, edits and saves the
// profiles; maps server type names to type ids.
package com.syrorio.ide.api;

import java.io.IOException;
import java.util.List;
import java.util.Properties;

public interface AgiProfileManager
{
    public String getServerProperty(String profileName, String key);

    public String getServerDataProperty(String profileName, String key);

    public List getServerProfileNames();

    /** One profile's properties, its "name" entry naming it. */
    public Properties getServerProfileProps(String profileName);

    /** All profiles' properties (live: edits change the manager's profiles). */
    public Properties getServerProfilesProps();

    public void setServerProfiles(Properties profiles);

    public void saveServerProfiles() throws IOException;

    public String getServerTypeFromName(String typeName);
}
