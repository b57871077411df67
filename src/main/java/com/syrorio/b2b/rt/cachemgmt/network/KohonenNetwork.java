package com.syrorio.b2b.rt.cachemgmt.network;

import java.util.Random;

/**
 * A self-organizing (Kohonen) layer: each output neuron holds a weight vector, and the neuron
 * whose vector lies closest to the normalized input wins. Training moves the winner towards each
 * sample; a neuron that wins nothing is moved onto the sample that is matched worst, so that the
 * samples come to win different neurons.
 */
public class KohonenNetwork
{
    /** Set to stop a running learn() after the current pass. */
    public boolean halt = false;

    /**
     * This is an upper bound on passes. learn can end sooner through halt or the convergence test.
     */
    private static final int MAX_PASSES = 500;

    private int miInputCount;
    private int miOutputCount;
    private double[][] mWeights;
    private TrainingSet mTrainingSet;
    /**
     * The rate shrinks by 0.95 per pass down to a floor of 0.005, e.g. 0.5 falls to about 0.299
     * after 10 passes and below 0.01 after 77. It is not reset between learn calls.
     */
    private double mdRate = 0.5;

    public KohonenNetwork(int aiInputCount, int aiOutputCount)
    {
        miInputCount = aiInputCount;
        miOutputCount = aiOutputCount;
        mWeights = new double[aiOutputCount][aiInputCount];
        // The seed depends only on the sizes, so networks of equal size start from identical
        // weights.
        Random lRandom = new Random(aiInputCount * 31L + aiOutputCount);
        for (int i = 0; i < aiOutputCount; i++)
        {
            for (int j = 0; j < aiInputCount; j++)
                mWeights[i][j] = lRandom.nextDouble() - 0.5;
            normalize(mWeights[i]);
        }
    }

    public void setTrainingSet(TrainingSet aSet)
    {
        mTrainingSet = aSet;
    }

    /**
     * Index of the winning neuron. normFac[0] receives the factor the input was scaled by to unit
     * length; synth[0] receives the winner's match (the dot product, 1 for a perfect match).
     */
    public int winner(double[] input, double[] normFac, double[] synth)
    {
        // The input is cloned so the caller's array is left unscaled. With no output neurons the
        // method returns 0 and synth gets -Double.MAX_VALUE.
        double[] lInput = input.clone();
        normFac[0] = normalize(lInput);
        int liBest = 0;
        double ldBest = -Double.MAX_VALUE;
        for (int i = 0; i < miOutputCount; i++)
        {
            double ldMatch = dot(lInput, mWeights[i]);
            if (ldMatch > ldBest)
            {
                ldBest = ldMatch;
                liBest = i;
            }
        }
        synth[0] = ldBest;
        return liBest;
    }

    public void learn()
    {
        // setTrainingSet must be called first, since the count is read from the training set.
        int liCount = mTrainingSet.getTrainingSetCount();
        double[] lNorm = new double[1], lSynth = new double[1];
        for (int liPass = 0; liPass < MAX_PASSES && !halt; liPass++)
        {
            boolean[] lbWon = new boolean[miOutputCount];
            int[] lWinners = new int[liCount];
            int liWorst = -1;
            double ldWorst = Double.MAX_VALUE;
            boolean lbShared = false;
            for (int s = 0; s < liCount; s++)
            {
                double[] lInput = mTrainingSet.getInputSet(s).clone();
                int liWin = winner(lInput, lNorm, lSynth);
                // This is true once any neuron has won two samples in this pass, which blocks the
                // early stop below.
                lbShared |= lbWon[liWin];
                lbWon[liWin] = true;
                lWinners[s] = liWin;
                normalize(lInput);
                for (int j = 0; j < miInputCount; j++)
                    mWeights[liWin][j] += mdRate * (lInput[j] - mWeights[liWin][j]);
                normalize(mWeights[liWin]);
                // Only samples whose winner already won an earlier sample in this pass can become
                // worst. lSynth holds the match measured before this update.
                if (lSynth[0] < ldWorst && sharesWinner(lWinners, s))
                {
                    ldWorst = lSynth[0];
                    liWorst = s;
                }
            }
            // Stopping early needs both that every sample won its own neuron and that the rate has
            // fallen below 0.01.
            if (!lbShared && mdRate < 0.01)
                break;
            // a neuron that won nothing takes over the sample matched worst among those sharing
            for (int i = 0; i < miOutputCount && liWorst >= 0; i++)
            {
                // At most one idle neuron is moved per pass, because of the break below.
                if (!lbWon[i])
                {
                    mWeights[i] = mTrainingSet.getInputSet(liWorst).clone();
                    normalize(mWeights[i]);
                    break;
                }
            }
            mdRate = Math.max(0.005, mdRate * 0.95);
        }
    }

    /**
     * This is true when an earlier sample in the same pass had the same winner as sample aiUpTo.
     */
    private static boolean sharesWinner(int[] aWinners, int aiUpTo)
    {
        for (int i = 0; i < aiUpTo; i++)
            if (aWinners[i] == aWinners[aiUpTo])
                return true;
        return false;
    }

    private static double dot(double[] a, double[] b)
    {
        double ld = 0;
        for (int i = 0; i < a.length; i++)
            ld += a[i] * b[i];
        return ld;
    }

    // Scales the vector to unit length and returns the factor used.
    private static double normalize(double[] a)
    {
        double ldLen = Math.sqrt(dot(a, a));
        // A zero vector stays zero and reports a factor of 1, which avoids dividing by zero.
        double ldFac = (ldLen == 0) ? 1 : 1 / ldLen;
        for (int i = 0; i < a.length; i++)
            a[i] *= ldFac;
        return ldFac;
    }
}
