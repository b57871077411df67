package com.syrorio.b2b.ee.ericom.rt.jta;

import java.util.Properties;

    /**
     * Use to implement customized extensions to the JTA to enable the management of the JTA
     */
public class PluginConfig extends Properties {
                                
    /**
     * Passed as Properties defaults, so props is consulted only for keys not set on this object
     * itself.
     */
    public PluginConfig(Properties props) {
        super(props);
    }
    
    /**
     * Tries "key(id)" first, e.g. "port(t1)", and reads the plain key only when that is absent and
     * defaultValue is null.
     */
    public String getProperty(String key, String id, String defaultValue) {
        String idKey = key + (id == null ? "" : ("(" + id + ")"));
        String value = getProperty(idKey, defaultValue);
        return value != null ? value : getProperty(key, defaultValue);
    }
    
    //getProperty
    public String getProperty(String key, String id) {
        // Uses "key.id", a different form from the "key(id)" used above.
        return getProperty(key + "." + id);
    }
}
