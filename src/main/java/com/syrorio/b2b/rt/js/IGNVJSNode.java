/*
 * Adds no methods to IGNVJSWrapper; attribute, element and document wrappers extend it.
 */
package com.syrorio.b2b.rt.js;

public interface IGNVJSNode extends IGNVJSWrapper {
}
