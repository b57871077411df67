/*
 * Loads sample patterns from a file or classpath resource, trains a KohonenNetwork on them in a
 * background thread, and then classifies binary strings by the network's winning output neuron.
 * main reads data from args[0], starts training, polls every 100 ms until the thread ends, and
 * then recognizes one pattern. TrainThread writes the net field that the runner reads, so
 * recognizePattern and mapNeurons depend on it and on mSampleData being set. Every encoding turns
 * '1' into 0.5 and any other character into -0.5.
 */
package com.syrorio.b2b.rt.cachemgmt.network;

import com.syrorio.b2b.rt.cachemgmt.data.INetworkData;
import com.syrorio.b2b.rt.cachemgmt.data.SampleNetworkData;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Vector;

/**
 * This runner able to train diffeent number of samples from the sample data
 * 
 * Take tutor file as input parameter
 *  
 */
public class NetworkRunner
{
    /**
     * Holds the sample patterns keyed by name, plus the neuron counts; stays null until
     * loadSampleData runs.
     */
    INetworkData mSampleData = null;

    /**
     * Assigned by TrainThread just before learn() is called; stays null until then, which
     * recognizePattern checks for.
     */
    KohonenNetwork net;

    /**
     * Created on the first trainModel call only; later calls reuse the existing thread reference.
     */
    Thread trainThread = null;

    public static void main(String[] args)
    {
        NetworkRunner runner = new NetworkRunner();
        runner.loadSampleData(args[0]);
        runner.trainModel();
        // Waiting here keeps recognizePattern from running before the training thread has finished
        // learning.
        while (runner.trainThread.isAlive())
        {
            try
            {
                Thread.sleep(100);
            }
            catch (Exception e)
            {
            }
        }
        runner.recognizePattern("001000100001000");
    }

    /**
     * read the tutorial file
     */
    public void loadSampleData(String fileName)
    {

        mSampleData = getSampleNetworkData(fileName);
    }

    /**
     * Tries a file-system path first and falls back to a system classpath resource; returns null
     * after printing the stack trace if both fail.
     */
    static public SampleNetworkData getSampleNetworkData(String fileName)
    {
        SampleNetworkData data = null;

        try
        {
            FileInputStream stream = new FileInputStream(fileName);
            data = new SampleNetworkData(stream);
        }
        catch (Exception e)
        {
            try
            {
                // A missing resource makes getSystemResource return null, and the resulting
                // exception is caught below.
                InputStream est = ClassLoader.getSystemResource(fileName).openStream();
                data = new SampleNetworkData(est);
            }
            catch (Exception ee)
            {
                ee.printStackTrace();
            }
        }
        return data;
    }

    /**
     * Starts training in a background thread, or asks a running training to halt
     */
    public void trainModel()
    {
        if (trainThread == null)
        {
            trainThread = new TrainThread(this);
            trainThread.start();
        }
        else
            this.net.halt = true;

    }

    public String recognizePattern(String pattern)
    {
        if (this.net == null)
        {
            System.out.println("System needs to traing first");
            return null;
        }
        int i;
        double[] input = new double[pattern.trim().length()];
        // Only the first getNumInputNeuron characters are encoded, so the pattern must be at least
        // that long.
        for (i = 0; i < this.mSampleData.getNumInputNeuron(); i++)
        {
            char ch = pattern.trim().charAt(i);
            input[i] = (ch == '1') ? 0.5 : -0.5;
        }

        double normFac[] = new double[1];
        double synth[] = new double[1];
        int best = this.net.winner(input, normFac, synth);
        // Re-runs every stored sample so that each winning neuron index can be translated back to
        // a sample key.
        String[] results = mapNeurons();
        System.out.println(results[best]);
        // The text before the last dot of the key is the lookup into the output mapping, so "A.1"
        // looks up "A"; a neuron left as "?" has no dot and yields null.
        int dot = results[best].lastIndexOf(".");
        if (dot < 0)
            return null;
        String key = results[best].substring(0, dot);
        return (String) mSampleData.getOutputNeuronMapping().get(key);
    }

    /**
     * map each winning output neuron to the key of its sample
     *  
     */
    public String[] mapNeurons()
    {
        String[] results = new String[mSampleData.getSampleDataHolder().size()];
        double normfac[] = new double[1];
        double synth[] = new double[1];
        int best;
        // Neurons that no sample wins keep "?"; if two samples win the same neuron, the key
        // enumerated later overwrites the earlier one.
        for (int i = 0; i < results.length; i++)
            results[i] = "?";

        Enumeration keys = mSampleData.getSampleDataHolder().keys();
        while (keys.hasMoreElements())
        {
            int index = 0;
            double input[] = new double[mSampleData.getNumInputNeuron()];
            String key = (String) keys.nextElement();
            String pattern = (String) mSampleData.getSampleDataHolder().get(key);
            for (int i = 0; i < mSampleData.getNumInputNeuron(); i++)
            {
                char entry = pattern.charAt(i);
                input[index++] = (entry == '1') ? 0.5 : -0.5;
            }
            best = net.winner(input, normfac, synth);
            results[best] = key;
        }

        return results;
    }

    /**
     * The Start thread Class
     * 
     *  
     */
    static class TrainThread extends Thread
    {

        private final NetworkRunner runner;

        TrainThread(NetworkRunner runner)
        {
            this.runner = runner;
        }

        public void run()
        {

            try
            {
                int numInput = this.runner.mSampleData.getNumInputNeuron();
                int numOutput = this.runner.mSampleData.getNumOutputNeurons();

                TrainingSet set = new TrainingSet(numInput, numOutput);
                // One training row per output neuron, taken from the first numOutput values in the
                // holder's values() order.
                set.setTrainingSetCount(this.runner.mSampleData.getNumOutputNeurons());

                Vector inputData = new Vector(this.runner.mSampleData.getSampleDataHolder().values());
                for (int i = 0; i < this.runner.mSampleData.getNumOutputNeurons(); i++)
                {

                    int index = 0;
                    String ptn = (String) inputData.get(i);
                    for (int j = 0; j < ptn.length(); j++)
                    {
                        char entry = ptn.charAt(j);
                        set.setInput(i, index++, (entry == '1') ? 0.5 : -0.5);
                    }
                }

                this.runner.net = new KohonenNetwork(numInput, numOutput);
                this.runner.net.setTrainingSet(set);
                this.runner.net.learn();

            }
            catch (Exception e)
            {
                e.printStackTrace();
                System.out.println("Cound not train!");
            }
        }
    }//end of class
}
