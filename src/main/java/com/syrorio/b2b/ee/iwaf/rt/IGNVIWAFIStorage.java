package com.syrorio.b2b.ee.iwaf.rt;

import com.syrorio.b2b.rt.GNVException;

/**
 * This interface defines the methods to be used to initialize the IWAF 
 * storage parameters prior connecting to an iWAF target
 */
public interface IGNVIWAFIStorage {

    /** This method initializes the configuration sets used by connection to iWAF storage servers
      * @param cfgmap map containing key/value pairs of names/values of possible parameters 
      * @param conn_mf factory object reference
      * @param cfg_type configuration type
      * @param _log ILogger object reference for logging any messages */
   	public void init(java.util.Map cfgmap,com.iwaysoftware.af.container.IFactory conn_mf, String cfg_type, com.ibi.common.ILogger _log) throws GNVException;
}
