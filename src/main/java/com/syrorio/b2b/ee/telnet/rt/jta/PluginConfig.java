package com.syrorio.b2b.ee.telnet.rt.jta;

import java.util.Properties;

public class PluginConfig extends Properties {
    public PluginConfig(Properties defaults) {
        super(defaults);
    }

    public String getProperty(String section, String flags, String name) {
        /* If there are no flags then there should be a property
         * section.name, otherwise there should be two more
         * property sections, e.g.
         *   section(flags).name=value
         *   section.name=default
         */
        String prop;
        // With section "Terminal", flags "vt" and name "font", "Terminal(vt).font" is tried first,
        // then "Terminal.font". With null flags both lookups use "Terminal.font".
        String flp = flags == null ? "" : "(" + flags + ")";
        prop = getProperty(section + flp, name);
        if (prop == null) {
            prop = getProperty(section, name);
        }

        return prop;
    }

    /**
     * Keys are formed as section.name, and lookups fall back to the defaults passed to the
     * constructor.
     */
    public String getProperty(String section, String name) {
        return getProperty(section + "." + name);
    }
}
