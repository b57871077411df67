package com.syrorio.b2b.ee.process.rt.api;

/**
 * Marks the classes that work with process messages.
 */
public interface IGNVMessageConstants {
}
