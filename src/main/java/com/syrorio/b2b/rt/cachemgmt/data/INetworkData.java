package com.syrorio.b2b.rt.cachemgmt.data;

import java.util.Hashtable;

/**
 * This interface abstracts the notion of the Data used for training a neural
 * network.
 */
public interface INetworkData{
  /**
   * Returns the number of input neurons.
   */
  public int getNumInputNeuron ();

  /**
   * Returns the number of output neurons.
   */
  public int getNumOutputNeurons ();

  /**
   * Returns an Hashtable "outputNeuron.choice#" => "ChoiceStr"
   */
  public Hashtable getOutputNeuronMapping ();

  /**
   * Returns a Hashtable with all the sample Data
   * "outputNeuron.choice#.data#" => String data
   */
  public Hashtable getSampleDataHolder ();

}
