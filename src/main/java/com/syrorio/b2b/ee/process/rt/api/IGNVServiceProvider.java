package com.syrorio.b2b.ee.process.rt.api;

import com.syrorio.b2b.ee.process.rt.GNVProcessException;
import com.syrorio.b2b.ee.process.rt.defn.GNVDefnActivity;
import com.syrorio.b2b.ee.process.rt.defn.GNVDefnActivityExecutor;
import com.syrorio.b2b.ee.process.rt.sp.GNVServiceProvider;

/**
 * The interface for a service provider. A service provider is an abstracted way
 * of invoking a any runtime implementation of a process or one of its activities.
 */

public interface IGNVServiceProvider {
  /**
   * Get the ServiceProviderResource containing implementation (executor) for this
   * service provider.
   * @return ServiceProviderResource object
   */
  GNVServiceProvider getServiceProviderResource();

  /**
   * Creates the initial input messages that a service provider must see in
   * order to run.
   * @param p IGNVProcess object for the process to be executed
   * @param pov Process overide
   * @param messageProducer The message the input messages are created from
   * @throws GNVProcessException Thrown if an error occurs
   */
  void createInputMessages(IGNVProcess p, long pov, IGNVMessage messageProducer)
    throws GNVProcessException;

  /**
   * Creates the initial output messages that a service provider is expected to
   * update; these messages should have any default values.
   * @param p IGNVProcess object for the process to be executed
   * @param pov Process overide
   * @param messageProducer The message the output messages are created from
   * @throws GNVProcessException Thrown if an error occurs
   */
  void createOutputMessages(IGNVProcess p, long pov, IGNVMessage messageProducer)
    throws GNVProcessException;

  /**
   * After a process executor has completed and applied all outgoing data links,
   * it will call this method that will delete any exisitng input and output
   * messages.
   * @param p Process that owns this Service Provider
   */
  void removeMessages(IGNVProcess p);

  /**
   * If this serviceProvider is associated with a multi-input process
   * activity, return the single input message.
   * @return Returns the single input message
   */
  IGNVMessage getInputMessage();

  /**
   * If this serviceProvider is associated with a multi-output process
   * activity, return the single output message.
   * @return Returns the single output message
   */
  IGNVMessage getOutputMessage();

  /**
   * The runtime for the Business Process Definition calls this method and
   * passes in an activity definition.  If the activity has a specific
   * activity executor defined, it will use that. Otherwise, you must
   * provide a default implementation here based on the activity name, etc.
   * @param activity Definition of the activity
   * @throws GNVProcessException Thrown if an error occurs
   * @return An executor
   */
  GNVDefnActivityExecutor determineExecutor(
      GNVDefnActivity activity) throws GNVProcessException;

  /**
   * Uses the activity information from the designer, activity name, etc,
   * to set properties in the activity override.
   * @param activity Definition of the activity
   */
  void setActivityOverrides(GNVDefnActivity activity);
}
