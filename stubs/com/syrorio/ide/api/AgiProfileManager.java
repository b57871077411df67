// Stand-in for the IDE's server profile manager interface (com.syrorio.ide.api.AgiProfileManager):
// reads a property of a named server profile, or of its server data.
package com.syrorio.ide.api;

public interface AgiProfileManager
{
    public String getServerProperty(String profileName, String key);

    public String getServerDataProperty(String profileName, String key);
}
