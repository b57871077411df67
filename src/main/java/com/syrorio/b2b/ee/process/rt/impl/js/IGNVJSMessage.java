package com.syrorio.b2b.ee.process.rt.impl.js;

/****************************************************************************************
 *
 * Marker interface for message objects exposed to scriptlets.
 *
 */


public interface IGNVJSMessage {}
