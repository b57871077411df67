package com.syrorio.b2b.ee.ericom.rt;

import com.syrorio.b2b.ee.ericom.rt.jta.PluginBus;
import com.syrorio.b2b.ee.ericom.rt.jta.plugin.Terminal;
import com.syrorio.b2b.ee.ericom.rt.telnet.EricomProtocolHandler;
import com.syrorio.b2b.ee.ericom.rt.telnet.IGNVProtocolHandler;
import com.syrorio.b2b.ee.ericom.rt.terminal.GNVEricomInterface;
import com.syrorio.b2b.ee.ericom.rt.terminal.IGNVTerminalEmulator;
import com.syrorio.b2b.rt.connection.GNVConnectionComponent;

import java.io.IOException;
import java.net.Socket;

/**
 * Supplies the Ericom emulator and protocol handler and the on/off and emulation settings;
 * subclasses supply the rest of the terminal factory.
 */
public abstract class GNVEricomXObjectFactory
  extends GNVTerminalXObjectFactory
{
  /* Configuration values */
  public static final String GNV_ERICOM_ENCODING          = "ENCODING";
  public static final String GNV_ERICOM_NEWLINE           = "NEWLINE";
  public static final String GNV_ERICOM_AUTOWRAP          = "AUTOWRAP";

  public static final String GNV_ERICOM_BS_SENDS_DEL      = "SendsDel";
  public static final String GNV_ERICOM_USE_8BIT          = "Use8Bit";

  public static final String GNV_ERICOM_ON                = "On";
  public static final String GNV_ERICOM_OFF               = "Off";

  /* Properties read through getConfigValue */
  public static final String GNV_ERICOM_USE_EMULATION = "USE_EMULATION";
  /**
   * USE_EMULATION and EMULATION_TYPE are read through getConfigValue, unlike the connection
   * parameters above, which are per-connection keys.
   */
  public static final String GNV_ERICOM_EMULATION_TYPE = "EMULATION_TYPE";
  // Keep track of whether we should try to use emulation or not
  private boolean mbUseEmulation = false;
  // Keep track of what type of emulation to use
  private String msEmulationType = null;

  public GNVEricomXObjectFactory()
  {
    super();
  }

  public boolean isTestable( String objectClassName )
  {
    return true;
  }

  /**
   * This method returns an IGNVTerminalEmulator implementation that was
   * passed the Terminal object
   *
   */
  public IGNVTerminalEmulator getTerminalEmulator( PluginBus p_PluginBus, Terminal p_Terminal )
  {
    IGNVTerminalEmulator emulator = null;
    try
    {
      // Any construction failure is printed and turned into a null return, so callers must check
      // for null.
      emulator = new GNVEricomInterface( p_PluginBus, p_Terminal );
    }
    catch ( Exception e )
    {
      e.printStackTrace();
    }
    return emulator;
  }

  public IGNVTerminalEmulator getTerminalEmulator( GNVConnectionComponent gnvConnCompObj )
  {
    IGNVTerminalEmulator emulator = null;
    try
    {
      IGNVEricomScreen screen = new GNVEricomScreen();
      // Connects without a socket, only to build the Common setup and reach its emulator. The
      // screen is not kept or disconnected afterwards.
      screen.connect( ( Socket ) null, gnvConnCompObj,
                      this /* IGNVTerminalObjectFactory */ );
      // getScreenSource() is non-null here because connect() just built it; a null terminal
      // throws, is caught and gives a null result.
      emulator = ((GNVEricomScreen) screen).getScreenSource().getTerminal().getTerminalEmulator();
    }
    catch ( Exception e )
    {
      e.printStackTrace();
    }

    return emulator;
  }

  /**
   * Method to get the protocol handler for this particular terminal emulator
   * @return The IGNVProtocolHandler, or null if it could not be created.
   */
  public IGNVProtocolHandler getProtocolHandler()
  {
    IGNVProtocolHandler protocolHandler = null;
    try
    {
      // Creation failure gives null, as the Javadoc says.
      protocolHandler = new EricomProtocolHandler();
    }
    catch ( Exception e )
    {
      e.printStackTrace();
    }

    return protocolHandler;
  }

  /**
   * Closes the socket that a plain connection component held as its handler; a close failure is
   * ignored, since the socket is dropped either way.
   */
  protected void closeSocket( Object handler )
  {
    if ( handler instanceof Socket )
    {
      try
      {
        ( ( Socket ) handler ).close();
      }
      catch ( IOException e )
      {
      }
    }
  }

  protected String getOnOff( String configItem, GNVConnectionComponent connComp )
  {
    String onOff = GNV_ERICOM_OFF;
    // Only a case-insensitive "true" selects On; any other value selects Off. The getConnParam
    // result is not null-checked here.
    if ( getConnParam( configItem, connComp ).equalsIgnoreCase( "true" ) )
    {
      onOff = GNVEricomXObjectFactory.GNV_ERICOM_ON;
    }
    return onOff;
  }
  
  /**
   * This method is used to init all configuration values.
   */
  protected void initConfigValues()
  {
    // First check if Emulation is intended to be used or not.
    initUseEmulation();
    
    // Now check what type of emulation to use
    initEmulationType();
  }
  
  /**
   * This method will get the configured value of USE_EMULATION and then
   * set that value in the field value mbUseEmulation.
   */
  protected void initUseEmulation()
  {
    // Pull this value from the configuration
    String confgItemValue = getConfigValue( GNV_ERICOM_USE_EMULATION );
    // Add this value into the field
    mbUseEmulation = new Boolean( confgItemValue );    
  }
  
  /**
   * This method will get the configured value of EMULATION_TYPE and then
   * set that value in the field msEmulationType.
   */
  protected void initEmulationType()
  {
    // Pull this value from the configuration
    String configItemValue = getConfigValue( GNV_ERICOM_EMULATION_TYPE );
    // Add this value into the field
    if ( configItemValue != null && configItemValue.length() > 0 )
      msEmulationType = configItemValue;
  }
  
  /**
   * This method returns if USE_EMULATION was set to true or not.
   */
  protected boolean isUseEmulation()
  {
    return mbUseEmulation;
  }
  
  /**
   * This method returns the value set for EMULATION_TYPE property.
   */
  protected String getEmulationType()
  {
    return msEmulationType;
  }
  
  /**
   * This method will return the version of the Ericom Module.
   * @return String - The version string
   */
  public String getVersion()
  {
    return GNVEricomBuildNumber.getVersionNumber();
  }
  
  /**
   * This method will return true for this module because the Ericom
   * module is royalty based.
   * @return boolean - true
   */
  public boolean isRoyaltyBased()
  {
    return true;
  }
}
