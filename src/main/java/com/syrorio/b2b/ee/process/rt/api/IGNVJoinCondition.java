package com.syrorio.b2b.ee.process.rt.api;

/**
 * The condition under which an activity with several incoming control links starts.
 */
public interface IGNVJoinCondition extends IGNVCondition {
}
