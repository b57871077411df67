/*
 * Declares sum, min, max, avg and count, each with a no-argument form and one taking a select
 * string, all returning Object and declared to throw GNVException.
 */
package com.syrorio.b2b.rt.js;

import com.syrorio.b2b.rt.GNVException;

public interface IGNVJSAggregate {
    public Object sum() throws GNVException;
    public Object sum(String select) throws GNVException;
    public Object min(String select) throws GNVException;
    public Object min() throws GNVException;
    public Object max(String select) throws GNVException;
    public Object max() throws GNVException;
    public Object avg(String select) throws GNVException;
    public Object avg() throws GNVException;
    public Object count(String select) throws GNVException;
    public Object count() throws GNVException;
}
