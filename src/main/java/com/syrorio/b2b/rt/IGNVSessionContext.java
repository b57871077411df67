package com.syrorio.b2b.rt;

/**
 * IGNVSessionContext provides a basic interface that provides the
 * basic functionality that is present within a session.  Public facing
 * interfaces are provided for use by any implementation of this interface.
 *
 */
public interface IGNVSessionContext {

  /**
   * Puts a value into the session under the given key.
   * @param aKey - String with the key for the session value, will be used
   * when the session data is requested.
   * @param anObject - Object to be put into the session.
   */
  public void putSessionValue(String aKey, Object anObject) throws GNVSessionNotAvailable;

  /**
   * Returns the Object stored in the current session to the caller for use in within
   * the tool.
   * @param aKey - String key used to retrieve the value that needs to be returned.
   * @return Object that is located within the session using the specified key if the key
   * exists, otherwise null is returned
   */
  public Object getSessionValue(String aKey) throws GNVSessionNotAvailable;
  
  /**
   * Removes the key and the Object associated with the key from the calling Session.
   * @param aKey - String with key that is to be removed.
   */
  public void removeSessionValue(String aKey) throws GNVSessionNotAvailable;

  /**
   * Method to make available viewing of the session keys available to the caller.
   * @return String[] containing all of the keys for the session stored 
   * object or null of nothing is present.
   */
  public String[] getSessionKeys() throws GNVSessionNotAvailable;

}
