// Stand-in for the designer inspector's property map (com.syrorio.common.ui.inspector.PIPropertyMap):
// a map of property name to value, started from an optional parent map.
package com.syrorio.common.ui.inspector;

import java.util.HashMap;
import java.util.Map;

public class PIPropertyMap extends HashMap implements NviPropertyMap
{
    public PIPropertyMap(Map parent)
    {
        if (parent != null)
            putAll(parent);
    }
}
