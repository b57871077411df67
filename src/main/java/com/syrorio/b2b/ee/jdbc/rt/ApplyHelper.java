/*
 * Callback whose single apply step may fail with GNVException.
 */
package com.syrorio.b2b.ee.jdbc.rt;

import com.syrorio.b2b.rt.GNVException;

public interface ApplyHelper
{
    void apply() throws GNVException;
}
