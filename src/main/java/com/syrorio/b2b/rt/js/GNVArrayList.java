/*
 * ArrayList subclass offering only capacity and copy constructors, adding no behaviour.
 */
package com.syrorio.b2b.rt.js;

import java.util.ArrayList;
import java.util.Collection;

public class GNVArrayList extends ArrayList {

    public GNVArrayList(int initialCapacity)
    {
        super(initialCapacity);
    }

    public GNVArrayList(Collection c)
    {
      super(c);
    }
}
