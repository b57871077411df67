package com.syrorio.b2b.rt.cachemgmt.data;

import java.io.InputStream;
import java.util.Hashtable;
import java.util.Properties;

/**
 * Network data read from a properties stream: neuron counts, output choices and sample strings
 * keyed by choice and index.
 */
public class SampleNetworkData implements INetworkData{
  protected Properties mDataProperties         = new Properties();
  protected int        mInputNeuronCount;
  protected int        mOutputNeuronCount;
  protected Hashtable  mOutputNeuronChoices    = new Hashtable();
  protected Hashtable  mSampleData             = new Hashtable();

  /**
   * Creates an instance of a NetworkData and initializes the data Hashtable
   *
   * @param pIn stream the data properties are read from
   * @exception Exception some exception describing the error
   */
  public SampleNetworkData(InputStream pIn) throws Exception{
    // The stream must be fully loaded before loadData reads any key.
    mDataProperties.load (pIn);
    loadData ();
  }

  /** 
   * Does the actual loading of the data.
   * 
   * @exception java.lang.Exception if the data cannot be validated or loaded
   */
  protected void loadData()
    throws java.lang.Exception {

    // A missing or non-numeric count throws NumberFormatException here, before the zero check.
    mInputNeuronCount  = Integer.parseInt(mDataProperties.getProperty ("inputNeuron.num"));
    mOutputNeuronCount  = Integer.parseInt(mDataProperties.getProperty ("outputNeuron.num"));

    // Zero in either count is rejected; negative counts pass and simply load no choices.
    if ( (0 == mInputNeuronCount) || (0 == mOutputNeuronCount)){
      throw new Exception("Could not validate data");
    }

    try{
      // With outputNeuron.num=3 this reads outputNeuron.choice0 to outputNeuron.choice2; a missing
      // choice puts a null value, throws, and becomes "Could not load data".
      for (int index = 0; index < mOutputNeuronCount; index++){
        mOutputNeuronChoices.put ("outputNeuron.choice" +
                                   index, mDataProperties.getProperty ("outputNeuron.choice" + index));
      }
    }catch (Throwable e){
      throw new Exception("Could not load data");
    }

    int dataIndex;
    for (int choiceNum = 0; choiceNum < mOutputNeuronCount; choiceNum++){
      StringBuffer key = new StringBuffer().append("outputNeuron.choice").append(choiceNum);
      // Sample indexes must be contiguous from 0; the first missing ".dataN" ends the scan, so
      // data after a gap is ignored.
      for (dataIndex = 0; mDataProperties.getProperty (key.toString() + ".data" + dataIndex) != null; dataIndex++) {
        // Values are trimmed before storage, so surrounding blanks never reach the sample table.
        String stringTag = mDataProperties.getProperty (key.toString() + ".data" + dataIndex).trim();
        mSampleData.put (key.toString() + ".data" + dataIndex,stringTag);
      }
    }
  }
  //////////////////////////////////////////////
  //
  // Accessors
  //
  //////////////////////////////////////////////
  public Properties getDataProperties(){
    return mDataProperties;
  }
  public int getNumInputNeuron(){
      return mInputNeuronCount;
  }

  /**
   * returns the number of sample data entries
   */
  public int getNumOutputNeurons(){
    // This returns the total count of sample entries across all choices, not mOutputNeuronCount.
    return mSampleData.size();
  }

  public Hashtable getOutputNeuronMapping(){
    return mOutputNeuronChoices;
  }

  public Hashtable getSampleDataHolder(){
    return mSampleData;
  }
}
