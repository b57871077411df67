package com.syrorio.b2b.ee.process.rt.api;

/**
 * The condition under which an activity is done.
 */
public interface IGNVExitCondition extends IGNVCondition {
}
