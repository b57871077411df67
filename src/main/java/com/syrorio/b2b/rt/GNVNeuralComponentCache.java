/*
 * Caches reusable GNVXObject instances under store keys, hands out the oldest one on request, and
 * trims the entries with a trained pattern-recognition model when memory runs low. addOneComponent
 * pushes an object onto the head of a per-key ObjectsCacheEntry list, and getOneCachedComponent
 * takes it back from that list's tail. ObjectsCacheEntry is an inner class, so every add and
 * remove also moves the outer miTotalCachedComponents counter. PruneCache locks the Hashtable and
 * raises the shared static mbPruningInProgress flag, which makes add and get do nothing. It then
 * encodes five measurements per key into a 30-bit input for the static mModelRunner and cuts each
 * entry to the percentage the model returns.
 */
package com.syrorio.b2b.rt;

import com.syrorio.b2b.rt.cachemgmt.data.SampleNetworkData;
import com.syrorio.b2b.rt.cachemgmt.network.NetworkRunner;

import java.io.FileOutputStream;
import java.io.PrintStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Set;
import java.util.Vector;

/**
 * Utility class for GNVComponentCache management, uses Neural Network.
 */
public class GNVNeuralComponentCache implements IGNVComponentCache
{

  /**
   * Maps a key string from GNVXObjectFactory.createKey to the ObjectsCacheEntry holding every
   * cached object for that key. getSize counts these keys, not the objects.
   */
  private Hashtable mCache;

  // mSampleNetworkData object encapsulates a NetworkData instance created from
  // the properties file for the network and filling that object with
  // training data (also found in a properties file).
  private SampleNetworkData mSampleNetworkData;

  // Tells whether the Cache Pruning operation is currently being performed.
  static boolean mbPruningInProgress;

  // static model for pattern recognition
  static NetworkRunner mModelRunner = null;

  /**
   * Object count summed over all entries. Only ObjectsCacheEntry.addObject and removeOldestObject
   * change it, and clearComponentCache resets it.
   */
  private int miTotalCachedComponents;
  /**
   * Loaded lazily by getJVMMinimumThresholdMem; zero means not loaded yet, so a configured value
   * of zero is read from the config again on every call.
   */
  static long mlJVMThresholdMem;
  /**
   * The same properties file feeds model training in the static block and the range bounds that
   * the PruneCache encoders read through mSampleNetworkData.
   */
  static final String NEURAL_DATA_FILE = "neuralinput.properties";

  /**
   * Runs once when the class loads, so the model is trained before any instance exists and is
   * shared by all of them.
   */
  static
  {

    // If we are using the neural classifier then run does the training and
    // hold the trained instance
    try
    {
      GNVConfig gnvconfig = new GNVConfig(false);
      // The model is built only for the neural pruner; when the classical pruner is configured,
      // mModelRunner stays null.
      if (!gnvconfig.isCachePrunerClassical())
      {
        System.out.println("Initializing Neural Network Model for Cache Management.......");

        mModelRunner = new NetworkRunner();
        // Training data must be loaded before trainModel, which works on it.
        mModelRunner.loadSampleData(NEURAL_DATA_FILE);
        mModelRunner.trainModel();
      }
    }
    catch (Throwable throwable)
    {
      // Any failure, including an Error, is printed and swallowed, so class loading still
      // completes and mModelRunner may be left null or untrained.
      throwable.printStackTrace();
    }
    mbPruningInProgress = false;
  }

  /**
   * Returns the free-memory floor below which shouldPrunerRun allows a prune, reading it from
   * GNVConfig on first use.
   */
  public static long getJVMMinimumThresholdMem()
  {
    if (mlJVMThresholdMem == 0L)
    {
      try
      {
        mlJVMThresholdMem = new GNVConfig(false).getJVMMinimumThresholdMem();
      }
      catch (Exception exception)
      {
        // On any config failure a built-in fallback value is stored, so later calls return it
        // without retrying the config.
        mlJVMThresholdMem = 0x4c4b40L;
      }
    }
    return mlJVMThresholdMem;
  }

  public GNVNeuralComponentCache()
  {
    mCache = new Hashtable();
    miTotalCachedComponents = 0;
    // The range bounds used to turn measurements into 5-bit patterns come from this object, one
    // set per instance.
    mSampleNetworkData = NetworkRunner.getSampleNetworkData(NEURAL_DATA_FILE);

  }

  // Called to associate a component with a new usage date/time
  public void addOneComponent(GNVXObject xobject, String componentType, boolean flag)
  {
    // While a prune is running the object is dropped rather than cached; the caller gets no signal
    // of this.
    if (mbPruningInProgress)
    {
      return;
    }

    GNVXObjectFactory factory = xobject.getGNVXObjectFactory();
    GNVXObjectFactory.getTotalComponentCacheSize();

    // The key is built from the driver, the object's name and its type name; getOneCachedComponent
    // must pass the same name as its id argument and the type name as its componentName to reach
    // this entry.
    String cachTag = GNVXObjectFactory.createKey(factory.getXObjectStoreDriver(),
    						xobject.getName(),
    						xobject.getTypeName());

    ObjectsCacheEntry cache = (ObjectsCacheEntry) mCache.get(cachTag);

    // First use of a key creates its entry, labelled with componentType; that label is what
    // getOneCachedComponent later checks with checkDirtyCache.
    if (cache == null)
    {
      cache = new ObjectsCacheEntry(componentType);
      mCache.put(cachTag, cache);
    }

    // When flag is set, xobject must be a GNVActionComponent or the cast throws
    // ClassCastException. Every document DOM except the one named PROJECT (case-insensitive) is
    // reset before the object goes into the cache.
    if (flag)
    {
      GNVComponent gnvcomponent = (GNVActionComponent) xobject;
      for (Enumeration enumeration = gnvcomponent.getAllDocumentNames().elements(); enumeration.hasMoreElements();)
      {
        String componentName = (String) enumeration.nextElement();
        if (componentName.equalsIgnoreCase("PROJECT"))
        {
          continue;
        }
        gnvcomponent.resetDocumentDOM(componentName);
      }

    }
    // Stamps the creation time, pushes the object onto the head of the list and adds one to the
    // total count.
    cache.addObject(xobject);
  }

  // Called to retrieve a cached component
  public GNVXObject getOneCachedComponent(GNVXObjectFactory gnvxobjectfactory,
      String componentName, String id)
  {

    // Returns null during a prune, so the caller takes the same path as a cache miss.
    if (mbPruningInProgress)
    {
      return null;
    }

    String s2 = GNVXObjectFactory.createKey(gnvxobjectfactory.getXObjectStoreDriver(),
        id, componentName);
    GNVXObject xobject = null;

    // A missing entry, a dirty label or an empty entry all yield null.
    ObjectsCacheEntry cache = (ObjectsCacheEntry) mCache.get(s2);
    if (cache != null)
    {
      // is the cache marked as dirty?
      if (!GNVXObjectFactory.checkDirtyCache(cache.getLabel())
          && cache.getObjectCount() > 0)
      {
        // The object is removed, not just read, so each cached instance is given to one caller
        // only; the total count drops by one.
        xobject = cache.removeOldestObject();
      }

    }
    return xobject;
  }

  /**
   * Counts objects across all keys, unlike getSize, which counts keys.
   */
  public int getTotalNumberCached()
  {
    return miTotalCachedComponents;
  }

  /**
   * Runs on the calling thread; PruneCache is a Thread but is not started here, so the memory
   * check and the prune happen before this method returns.
   */
  public void prune()
  {
    PruneCache cache = new PruneCache(this);
    cache.pruneTheCache();
  }

  /**
   * Prunes only when the number of keys is at least cacheSize, and then uses cacheSize as the
   * total that each entry's share is measured against.
   */
  public void prune(int cacheSize)
  {
    PruneCache cache = new PruneCache(this);
    cache.pruneTheCache(cacheSize);
  }

  public int getSize()
  {
    return mCache.size();
  }

  /**
   * Clear the cache.
   */
  public synchronized void clearComponentCache() 
  {
    // Drops every entry together with its objects; this locks the instance, not the Hashtable that
    // the pruner locks.
    mCache.clear();
    miTotalCachedComponents = 0;
  }

 // Build a record for each cached key; the key's parts are separated by '?'.
  public Enumeration getCacheList()
  {

    Vector vector = new Vector();
    Set set = mCache.entrySet();
    for (Iterator iterator = set.iterator(); iterator.hasNext();)
    {
      Map.Entry entry = (Map.Entry) iterator.next();
      String s1 = (String) entry.getKey();
      int j = ((ObjectsCacheEntry) entry.getValue()).getObjectCount();
      String s = s1;
      int i = s.indexOf('?');
      String s2 = s.substring(0, i);
      String s3 = s.substring(i + 1);
      int k = s3.indexOf('?');
      String s4 = s3.substring(0, k);
      k = s3.lastIndexOf('?');
      String s5 = s3.substring(k + 1).substring(0);

      // The record takes the middle part, the last part, the first part and the object count, in
      // that order.
      vector.add(new GNVComponentCacheEntryRecord(s4, s5, s2, j));
    }

    return vector.elements();
  }

  /**
   * Holds the objects for one key as a list whose head is the newest and whose tail is the oldest.
   * It is an inner class so it can update the enclosing cache's total count.
   */
  class ObjectsCacheEntry
  {

    protected Object mObject;
    protected String msLabel;
    /**
     * addFirst puts new objects at the head, and removeLast and getLast take the oldest from the
     * tail.
     */
    protected LinkedList mCachedObjects;

    public ObjectsCacheEntry(Object s, String label)
    {
      mCachedObjects = new LinkedList();
      mObject = s;
      msLabel = label;
    }

    public ObjectsCacheEntry(String label)
    {
      this(null, label);
    }

    public Object getCacheEntry()
    {
      return mObject;
    }

    public String getLabel()
    {
      return msLabel;
    }

    /**
     * Removes from the tail until at most i objects remain; with 10 objects and i = 3, the 7
     * oldest go, and each removal lowers the total count by one.
     */
    public synchronized void removeObjects(long i)
    {
      while (mCachedObjects.size() > i)
      {
        removeOldestObject();
      }
    }

    public synchronized int getObjectCount()
    {
      return mCachedObjects.size();
    }

    /**
     * Returns null on an empty list instead of letting NoSuchElementException escape, and lowers
     * the total count only when an object was removed.
     */
    public synchronized GNVXObject removeOldestObject()
    {

      try
      {
        GNVXObject xobject = (GNVXObject) mCachedObjects.removeLast();
        if (xobject != null)
        {
          miTotalCachedComponents--;
        }
        return xobject;
      }
      catch (NoSuchElementException nosuchelementexception)
      {
      }
      return null;
    }

    /**
     * Reads the tail without removing it; the pruner uses it to get the oldest object's
     * initialization time. Returns null when empty.
     */
    public synchronized GNVXObject getOldestObject()
    {
      try
      {
        GNVXObject xobject = (GNVXObject) mCachedObjects.getLast();
        return xobject;
      }
      catch (NoSuchElementException nosuchelementexception)
      {
      }
      return null;
    }

    /**
     * Reads the head without removing it; the pruner takes the idle time from it. Returns null
     * when empty.
     */
    public synchronized GNVXObject getNewestObject()
    {
      try
      {
        GNVXObject xobject = (GNVXObject) mCachedObjects.getFirst();
        return xobject;
      }
      catch (NoSuchElementException nosuchelementexception)
      {
      }
      return null;
    }

    public synchronized void addObject(GNVXObject xobject)
    {
      // The timestamp is later subtracted from the current time in the pruner to measure how long
      // the key has gone without a new object.
      xobject.mCreationTime = System.currentTimeMillis();
      mCachedObjects.addFirst(xobject);
      miTotalCachedComponents++;
    }

  }

  /**
   * Performs the prune for one cache instance. It can run through run() as a thread or be called
   * directly, as GNVNeuralComponentCache.prune does.
   */
  static class PruneCache extends Thread
  {

    private final GNVNeuralComponentCache cache;

    PruneCache(GNVNeuralComponentCache impl)
    {
      cache = impl;

    }

    /**
     * True only when no prune is already running and the JVM's free memory is below the configured
     * floor; freeMemory covers the currently allocated heap only.
     */
    public boolean shouldPrunerRun()
    {
      boolean flag = false;
      if (!mbPruningInProgress)
      {
        long l = Runtime.getRuntime().freeMemory();
        if (l < GNVNeuralComponentCache.getJVMMinimumThresholdMem())
        {
          flag = true;
        }
      }
      return flag;
    }

    public void run()
    {
      pruneTheCache();
    }

    public void pruneTheCache()
    {
      if (!shouldPrunerRun())
      {
        return;
      }
      runNeuralNetworkPruner();
    }

    /**
     * Skips the run when there are fewer keys than iNumberToPrune.
     */
    public void pruneTheCache(int iNumberToPrune)
    {
      // go prune the cache.. but first see if necessary. 
      if (cache.getSize() < iNumberToPrune)
      {
        return;
      }
      runNeuralNetworkPruner(iNumberToPrune);
    }

    /**
     * Runs the neural network pruner using the total component cache size.
     */
    public void runNeuralNetworkPruner()
    {
      runNeuralNetworkPruner(GNVXObjectFactory.getTotalComponentCacheSize());
    }

    /**
     * Runs the neural network pruner: for every cached key an input pattern is
     * built from the entry's usage and the JVM memory state, the trained model
     * recognizes it and the entry is cut down to the percentage it returns.
     * The run is logged to neural.xlog.
     */
    public void runNeuralNetworkPruner(int iTotalComponentCacheSize)
    {

      // Locking the Hashtable holds back its own synchronized get and put calls from other threads
      // until the pass ends. The flag set below also makes addOneComponent and
      // getOneCachedComponent return at once.
      synchronized (cache.mCache)
      {

        try
        {
          int iNumCachedComponents = iTotalComponentCacheSize;
          // Set while the lock is held. It is reset on both the normal and the exception path.
          mbPruningInProgress = true;
          long totalMemory = Runtime.getRuntime().totalMemory();
          long freeppMemory = Runtime.getRuntime().freeMemory();

          // Opens the log in append mode, so each run adds a block after the star separator line.
          PrintStream ps = new PrintStream(new FileOutputStream("neural.xlog", true));
          ps.println("************************************************************************");

          Enumeration keys = cache.mCache.keys();

          ps.println("pre pruned cache size =" + cache.miTotalCachedComponents);
          ps.println("Free memory =" + freeppMemory);
          String key;
          while (keys.hasMoreElements())
          {
            key = (String) keys.nextElement();
            ObjectsCacheEntry objectcacheEntry = (ObjectsCacheEntry) cache.mCache.get(key);
            ps.println("Project key : " + key);
            // Empty entries are skipped and their keys stay in the map.
            if (objectcacheEntry.getObjectCount() > 0)
            {
              // Time since the newest object was added, in milliseconds.
              long randomIdleTime = System.currentTimeMillis()
                  - objectcacheEntry.getNewestObject().mCreationTime;
              String sLastUsed = getInputForLastUsedTime(randomIdleTime);

              // Share of the cache held by this key.
              int totalObjects = objectcacheEntry.getObjectCount();
              // Floating-point division: 3 objects out of 40 gives 0.075.
              String sPercent = getInputForSizePercent((double) totalObjects / iNumCachedComponents);

              // Turn each of our other inputs into the correct 5 bit representation
              String sInitTimePattern = getInputForInitTime(objectcacheEntry.getOldestObject().mTimeToInitialize);
              // Floating-point ratio of free to total memory.
              String sFreeMemoryFactor = getInputForJVMMemoryFactor((double) Runtime.getRuntime()
                  .freeMemory()
                  / totalMemory);
              // Integer division truncates before the value is encoded; a total of 268,435,456
              // bytes becomes 268.
              String sTotalMemory = getInputForJVMTotalMemory(totalMemory / 1000000L);

              // build the 30 bit input pattern
              String sNeuralInput = "00100" + sLastUsed + sPercent + sInitTimePattern
                  + sFreeMemoryFactor + sTotalMemory;

              // run our model here
              String result = mModelRunner.recognizePattern(sNeuralInput);
              ps.println(result + "=" + sNeuralInput);
              // here we prune the cache based on results from pattern recognition
              int temp2 = getExpectedNumber(result, totalObjects);
              // Keeps the newest temp2 objects and removes the older ones.
              objectcacheEntry.removeObjects(temp2);

            }
          }
          // Cleared before gc so the free-memory figure logged afterwards reflects the pruned
          // cache.
          mbPruningInProgress = false;
          ps.println("post pruned cache size =" + cache.miTotalCachedComponents);
          System.gc();
          ps.println("Free memory +" + Runtime.getRuntime().freeMemory());
          ps.close();

        }
        catch (Exception exception)
        {
          // Any failure mid-run, such as a missing range property or a result that is not a
          // number, ends the pass with the entries processed so far already pruned, and clears the
          // flag so add and get work again.
          mbPruningInProgress = false;
          exception.printStackTrace();
        }
      }
    }

    /**
     * Convert the recognition result string of arbitrary size into the number
     * we want to keep.
     */
    private int getExpectedNumber(String sResult, int iNumber)
    {
      // The model's result is read as a percentage to keep; integer arithmetic truncates, so "40"
      // with 7 objects gives 280 / 100 = 2. A result that is not a number throws
      // NumberFormatException.
      return Integer.parseInt(sResult.trim()) * iNumber / 100;

    }

    /**
     * Convert Init time in milliseconds to a 5 bit Neural Network input
     * pattern.
     */
    private String getInputForInitTime(long timeToInitialize)
    {
      // Each encoder here picks one of five one-hot patterns: neuron0 gives "10000" through
      // neuron3 "00010", and neuron4 or no match gives "00001". Ranges are tried in order and the
      // first match wins.
      String msAverageLifetimePattern = "00001";
      String nProp = "inputNeuron.param3.neuron0";
      // The property must be present, or substring fails on null. Its value has the form
      // "low-high", and the first '-' is taken as the separator, so the bounds must be
      // non-negative.
      String sProp = (String) cache.mSampleNetworkData.getDataProperties().get(nProp);

      double up = java.lang.Double.parseDouble(sProp.substring(0, sProp.indexOf("-")));
      double LOWER = java.lang.Double.parseDouble(sProp.substring(sProp.indexOf("-") + 1));

      // Both bounds are exclusive: a value equal to either one fails this range and moves on to
      // the next.
      if (timeToInitialize > up && timeToInitialize < LOWER)
      {
        msAverageLifetimePattern = "10000";
      }
      else
      {

        nProp = "inputNeuron.param3.neuron1";
        sProp = (String) cache.mSampleNetworkData.getDataProperties().get(nProp);

        up = java.lang.Double.parseDouble(sProp.substring(0, sProp.indexOf("-")));
        LOWER = java.lang.Double.parseDouble(sProp.substring(sProp.indexOf("-") + 1));

        if (timeToInitialize > up && timeToInitialize < LOWER)
        {
          msAverageLifetimePattern = "01000";
        }
        else
        {

          nProp = "inputNeuron.param3.neuron2";
          sProp = (String) cache.mSampleNetworkData.getDataProperties().get(nProp);
          up = java.lang.Double.parseDouble(sProp.substring(0, sProp.indexOf("-")));
          LOWER = java.lang.Double.parseDouble(sProp.substring(sProp.indexOf("-") + 1));

          if (timeToInitialize > up && timeToInitialize < LOWER)
          {
            msAverageLifetimePattern = "00100";
          }
          else
          {

            nProp = "inputNeuron.param3.neuron3";
            sProp = (String) cache.mSampleNetworkData.getDataProperties().get(nProp);

            up = java.lang.Double.parseDouble(sProp.substring(0, sProp.indexOf("-")));
            LOWER = java.lang.Double.parseDouble(sProp.substring(sProp.indexOf("-") + 1));

            if (timeToInitialize > up && timeToInitialize < LOWER)
            {
              msAverageLifetimePattern = "00010";
            }
            else
            {

              nProp = "inputNeuron.param3.neuron4";
              sProp = (String) cache.mSampleNetworkData.getDataProperties().get(nProp);

              // The last neuron's property is read as one threshold after dropping its first
              // character; a match gives "00001", the same as the default.
              up = java.lang.Double.parseDouble(sProp.substring(1));
              if (timeToInitialize > up)
              {
                msAverageLifetimePattern = "00001";
              }

            }
          }
        }
      }

      return msAverageLifetimePattern;
    }

    /**
     * Convert last used time in milliseconds to a 5 bit Neural Network input
     * pattern.
     */
    private String getInputForLastUsedTime(long timeLastUsed)
    {
      // Encodes the idle time from the param1 ranges, using the same scheme as the init-time
      // encoder; for "0-5000", an idle time of 1200 ms gives "10000".
      String msAverageLifetimePattern = "00001";

      String nProp = "inputNeuron.param1.neuron0";
      String sProp = (String) cache.mSampleNetworkData.getDataProperties().get(nProp);

      double up = java.lang.Double.parseDouble(sProp.substring(0, sProp.indexOf("-")));
      double LOWER = java.lang.Double.parseDouble(sProp.substring(sProp.indexOf("-") + 1));

      if (timeLastUsed > up && timeLastUsed < LOWER)
      {
        msAverageLifetimePattern = "10000";
      }
      else
      {

        nProp = "inputNeuron.param1.neuron1";
        sProp = (String) cache.mSampleNetworkData.getDataProperties().get(nProp);

        up = java.lang.Double.parseDouble(sProp.substring(0, sProp.indexOf("-")));
        LOWER = java.lang.Double.parseDouble(sProp.substring(sProp.indexOf("-") + 1));

        if (timeLastUsed > up && timeLastUsed < LOWER)
        {
          msAverageLifetimePattern = "01000";
        }
        else
        {

          nProp = "inputNeuron.param1.neuron2";
          sProp = (String) cache.mSampleNetworkData.getDataProperties().get(nProp);

          up = java.lang.Double.parseDouble(sProp.substring(0, sProp.indexOf("-")));
          LOWER = java.lang.Double.parseDouble(sProp.substring(sProp.indexOf("-") + 1));

          if (timeLastUsed > up && timeLastUsed < LOWER)
          {
            msAverageLifetimePattern = "00100";
          }
          else
          {

            nProp = "inputNeuron.param1.neuron3";
            sProp = (String) cache.mSampleNetworkData.getDataProperties().get(nProp);

            up = java.lang.Double.parseDouble(sProp.substring(0, sProp.indexOf("-")));
            LOWER = java.lang.Double.parseDouble(sProp.substring(sProp.indexOf("-") + 1));

            if (timeLastUsed > up && timeLastUsed < LOWER)
            {
              msAverageLifetimePattern = "00010";
            }
            else
            {

              nProp = "inputNeuron.param1.neuron4";
              sProp = (String) cache.mSampleNetworkData.getDataProperties().get(nProp);

              up = java.lang.Double.parseDouble(sProp.substring(1));
              if (timeLastUsed > up)
              {
                msAverageLifetimePattern = "00001";
              }

            }
          }
        }
      }
      return msAverageLifetimePattern;
    }

    /**
     * Convert current size percent into a 5 bit Neural Network input pattern.
     */
    private String getInputForSizePercent(double sizePercent)
    {
      // Encodes the entry's share of the cache (0.075 for 3 of 40) from the param2 ranges, so
      // those bounds must be written as fractions, not percentages.
      String msAverageLifetimePattern = "00001";
      String nProp = "inputNeuron.param2.neuron0";
      String sProp = (String) cache.mSampleNetworkData.getDataProperties().get(nProp);

      double up = java.lang.Double.parseDouble(sProp.substring(0, sProp.indexOf("-")));
      double LOWER = java.lang.Double.parseDouble(sProp.substring(sProp.indexOf("-") + 1));

      if (sizePercent > up && sizePercent < LOWER)
      {
        msAverageLifetimePattern = "10000";
      }
      else
      {

        nProp = "inputNeuron.param2.neuron1";
        sProp = (String) cache.mSampleNetworkData.getDataProperties().get(nProp);

        up = java.lang.Double.parseDouble(sProp.substring(0, sProp.indexOf("-")));
        LOWER = java.lang.Double.parseDouble(sProp.substring(sProp.indexOf("-") + 1));

        if (sizePercent > up && sizePercent < LOWER)
        {
          msAverageLifetimePattern = "01000";
        }
        else
        {

          nProp = "inputNeuron.param2.neuron2";
          sProp = (String) cache.mSampleNetworkData.getDataProperties().get(nProp);
          up = java.lang.Double.parseDouble(sProp.substring(0, sProp.indexOf("-")));
          LOWER = java.lang.Double.parseDouble(sProp.substring(sProp.indexOf("-") + 1));

          if (sizePercent > up && sizePercent < LOWER)
          {
            msAverageLifetimePattern = "00100";
          }
          else
          {

            nProp = "inputNeuron.param2.neuron3";
            sProp = (String) cache.mSampleNetworkData.getDataProperties().get(nProp);

            up = java.lang.Double.parseDouble(sProp.substring(0, sProp.indexOf("-")));
            LOWER = java.lang.Double.parseDouble(sProp.substring(sProp.indexOf("-") + 1));

            if (sizePercent > up && sizePercent < LOWER)
            {
              msAverageLifetimePattern = "00010";
            }
            else
            {

              nProp = "inputNeuron.param2.neuron4";
              sProp = (String) cache.mSampleNetworkData.getDataProperties().get(nProp);

              up = java.lang.Double.parseDouble(sProp.substring(1));
              if (sizePercent > up)
              {
                msAverageLifetimePattern = "00001";
              }

            }
          }
        }
      }

      return msAverageLifetimePattern;
    }

    /**
     * Convert current JVM free/total memory factor into a 5 bit Neural
     * Network input pattern.
     */
    private String getInputForJVMMemoryFactor(double jvmFactor)
    {
      // Encodes the free-to-total memory ratio, a value from 0 to 1, from the param4 ranges.
      String msAverageLifetimePattern = "00001";
      String nProp = "inputNeuron.param4.neuron0";
      String sProp = (String) cache.mSampleNetworkData.getDataProperties().get(nProp);

      double up = java.lang.Double.parseDouble(sProp.substring(0, sProp.indexOf("-")));
      double LOWER = java.lang.Double.parseDouble(sProp.substring(sProp.indexOf("-") + 1));

      if (jvmFactor > up && jvmFactor < LOWER)
      {
        msAverageLifetimePattern = "10000";
      }
      else
      {

        nProp = "inputNeuron.param4.neuron1";
        sProp = (String) cache.mSampleNetworkData.getDataProperties().get(nProp);

        up = java.lang.Double.parseDouble(sProp.substring(0, sProp.indexOf("-")));
        LOWER = java.lang.Double.parseDouble(sProp.substring(sProp.indexOf("-") + 1));

        if (jvmFactor > up && jvmFactor < LOWER)
        {
          msAverageLifetimePattern = "01000";
        }
        else
        {

          nProp = "inputNeuron.param4.neuron2";
          sProp = (String) cache.mSampleNetworkData.getDataProperties().get(nProp);
          up = java.lang.Double.parseDouble(sProp.substring(0, sProp.indexOf("-")));
          LOWER = java.lang.Double.parseDouble(sProp.substring(sProp.indexOf("-") + 1));

          if (jvmFactor > up && jvmFactor < LOWER)
          {
            msAverageLifetimePattern = "00100";
          }
          else
          {

            nProp = "inputNeuron.param4.neuron3";
            sProp = (String) cache.mSampleNetworkData.getDataProperties().get(nProp);

            up = java.lang.Double.parseDouble(sProp.substring(0, sProp.indexOf("-")));
            LOWER = java.lang.Double.parseDouble(sProp.substring(sProp.indexOf("-") + 1));

            if (jvmFactor > up && jvmFactor < LOWER)
            {
              msAverageLifetimePattern = "00010";
            }
            else
            {

              nProp = "inputNeuron.param4.neuron4";
              sProp = (String) cache.mSampleNetworkData.getDataProperties().get(nProp);

              up = java.lang.Double.parseDouble(sProp.substring(1));
              if (jvmFactor > up)
              {
                msAverageLifetimePattern = "00001";
              }

            }
          }
        }
      }

      return msAverageLifetimePattern;
    }

    /**
     * Convert current JVM total memory in MB into a 5 bit Neural
     * Network input pattern.
     */
    private String getInputForJVMTotalMemory(double jvmTotalInMB)
    {
      // Encodes total JVM memory in units of one million bytes from the param5 ranges.
      String msAverageLifetimePattern = "00001";
      String nProp = "inputNeuron.param5.neuron0";
      String sProp = (String) cache.mSampleNetworkData.getDataProperties().get(nProp);

      double up = java.lang.Double.parseDouble(sProp.substring(0, sProp.indexOf("-")));
      double LOWER = java.lang.Double.parseDouble(sProp.substring(sProp.indexOf("-") + 1));

      if (jvmTotalInMB > up && jvmTotalInMB < LOWER)
      {
        msAverageLifetimePattern = "10000";
      }
      else
      {

        nProp = "inputNeuron.param5.neuron1";
        sProp = (String) cache.mSampleNetworkData.getDataProperties().get(nProp);

        up = java.lang.Double.parseDouble(sProp.substring(0, sProp.indexOf("-")));
        LOWER = java.lang.Double.parseDouble(sProp.substring(sProp.indexOf("-") + 1));

        if (jvmTotalInMB > up && jvmTotalInMB < LOWER)
        {
          msAverageLifetimePattern = "01000";
        }
        else
        {

          nProp = "inputNeuron.param5.neuron2";
          sProp = (String) cache.mSampleNetworkData.getDataProperties().get(nProp);
          up = java.lang.Double.parseDouble(sProp.substring(0, sProp.indexOf("-")));
          LOWER = java.lang.Double.parseDouble(sProp.substring(sProp.indexOf("-") + 1));

          if (jvmTotalInMB > up && jvmTotalInMB < LOWER)
          {
            msAverageLifetimePattern = "00100";
          }
          else
          {

            nProp = "inputNeuron.param5.neuron3";
            sProp = (String) cache.mSampleNetworkData.getDataProperties().get(nProp);

            up = java.lang.Double.parseDouble(sProp.substring(0, sProp.indexOf("-")));
            LOWER = java.lang.Double.parseDouble(sProp.substring(sProp.indexOf("-") + 1));

            if (jvmTotalInMB > up && jvmTotalInMB < LOWER)
            {
              msAverageLifetimePattern = "00010";
            }
            else
            {

              nProp = "inputNeuron.param5.neuron4";
              sProp = (String) cache.mSampleNetworkData.getDataProperties().get(nProp);

              up = java.lang.Double.parseDouble(sProp.substring(1));
              if (jvmTotalInMB > up)
              {
                msAverageLifetimePattern = "00001";
              }

            }
          }
        }
      }

      return msAverageLifetimePattern;
    }

  }

}
