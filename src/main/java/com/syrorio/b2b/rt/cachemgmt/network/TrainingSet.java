/*
 * Holds the training samples as an array of rows, each row miInputCount doubles long.
 * setTrainingSetCount sizes the array, and setInput then fills it one cell at a time; until the
 * count is set there are no rows.
 */
package com.syrorio.b2b.rt.cachemgmt.network;

/**
 * The input vectors a network is trained on, one row per sample.
 */
public class TrainingSet
{
    private int miInputCount;
    private int miOutputCount;
    private double[][] mInput = new double[0][0];

    public TrainingSet(int aiInputCount, int aiOutputCount)
    {
        miInputCount = aiInputCount;
        miOutputCount = aiOutputCount;
    }

    /**
     * Discards any rows already set and allocates aiCount rows of zeros, so call it before
     * setInput; getTrainingSetCount then returns aiCount.
     */
    public void setTrainingSetCount(int aiCount)
    {
        mInput = new double[aiCount][miInputCount];
    }

    public int getTrainingSetCount()
    {
        return mInput.length;
    }

    public int getInputCount()
    {
        return miInputCount;
    }

    public void setInput(int aiSet, int aiIndex, double adValue)
    {
        mInput[aiSet][aiIndex] = adValue;
    }

    public double[] getInputSet(int aiSet)
    {
        return mInput[aiSet];
    }
}
