import com.garvilia.tk.TKT27;
import com.garvilia.tk.TKTERM;
import com.garvilia.util.BASUTIL;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

// Basic test.

public class LawTest extends TKTest
{

  //////////////////////////////////////////
  // Non-Standard Data
  int TestNum = 1;
  

  ///////////////////////////////////////////////////////////////
  // ConstructTK - Override so we can build a TKT27.
  protected TKTERM ConstructTK()
  {
    TKT27 TK = new TKT27(MC);
    TK.setTrace(true);
    TK.setTraceFile("test");
    TK.setMultiBridgeIP("");
    // custom setting.
    TK.setConfigVariable("FontSize","12");
    
    // Query authentication requirements.
    String reqs = TK.getAuthReqs(false);
    StatOut("Authentication requirments: " + reqs);
    
    // Initialize TK.
    InitTK(TK);
    return TK;
  }

  ///////////////////////////////////////////////////////////////
  // CreateTK - Create a TK.
  private TKTERM CreateTK(boolean showscreen, int options)
  {
    // Create a new terminal.
    TKTERM TK = ConstructTK();
    
    if(showscreen)
      TK.setShowVTScreen(true);

    if(OpenTK(TK))
    {
      String InString;

      // Check string on screen.
      InString = TK.ReadScreenText(1,1,80);
      // Display the whole line.
      StatOut("Screen 1, Line 1: " + InString);
      // Check part of the line.
      if(!InString.startsWith("          LOGON - Menu-Assisted Resource Control"))
      {
        // Report error with current status.
        TestFail(TK);
      }

      // Add our name.
      TK.PutString(6,10,"Testuser Says ");
      InString = TK.ReadRow(6);
      StatOut("Screen 1, Line 6: " + InString);
      if(!InString.startsWith("         Testuser Says           Welcome. "))
      {
        // Report error with current status.
        TestFail(TK);
      }

      // Check some other functions.
      StatOut("Screen 1, Num Fields: " + TK.getFieldCount());
      if(TK.getFieldCount() != 2)
      {
        // Report error with current status.
        TestFail(TK);
      }

      int index;
      // Search for a string.
      index = TK.LocateText("your password");
      StatOut("Screen 1, String (your password) at: " + index);
      if(index != 3100)
      {
        // Report error with current status.
        TestFail(TK);
      }

      // Search for a "non-existing" string.
      index = TK.LocateText("MARC");
      StatOut("Screen 1, String (MARC) at: " + index);
      if(index != 0)
      {
        // Report error with current status.
        TestFail(TK);
      }

      Login(TK, options);
      
      InString = TK.ReadRow(1);
      StatOut("Screen 2, Line 1: " + InString);
      if(!InString.startsWith("          MARC - MENU-ASSISTED RESOURCE CONTROL"))
      {
        // Report error with current status.
        TestFail(TK);
      }
      
      InString = TK.ReadScreenStatusLine();
      StatOut("Screen 2, Status Line: " + InString);
      if(!InString.startsWith("                Window MARC/1 at COREMCP"))
      {
        // Report error with current status.
        TestFail(TK);
      }

      StatOut("Screen 2, Num Fields: " + TK.getFieldCount());
      if(TK.getFieldCount() != 2)
      {
        // Report error with current status.
        TestFail(TK);
      }

      // Search for a string.
      index = TK.LocateText("System Libraries ");
      StatOut("Screen 2, String (System Libraries ) at: " + index);
      if(index != 4388)
      {
        // Report error with current status.
        TestFail(TK);
      }

      // Search for a string (case insensitive).
      index = TK.LocateiText("system libraries ");
      StatOut("Screen 2, String(i) (system libraries ) at: " + index);
      if(index != 4388)
      {
        // Report error with current status.
        TestFail(TK);
      }
      
      // Search with Locate for lower text.
      // which will not be found.
      index = TK.LocateText("system libraries ");
      StatOut("Screen 2, String (system libraries ) at: " + index);
      if(index != 0)
      {
        // Report error with current status.
        TestFail(TK);
      }

      if(showscreen)
        TK.setShowVTScreen(false);

    }

    return TK;
  }
  // End CreateTK.
  /////////////////////////////////////////////////////////////

  private void DoStuff(TKTERM TK)
  {
    TK.ReadScreen();
    TK.ReadRow(4);

    TK.ReadScreenText(5,10,40);
  
    TK.PutString(4,1,"This is a Junk String put on the Screen");
  }

  /////////////////////////////////////////////////////////////
  // Test - Test the one TK.
  protected void DoTest()
  {
    // Swing Test.
    SwingTest(1);
  }
  // End Test.
  /////////////////////////////////////////////////////////////

  private void InitTK(TKTERM TK)
  {
    // Start at host (ie logon string).
    TK.setHostConnID("TKTEST" + TestNum);
    TestNum++;
  }
  
  /////////////////////////////////////////////////////////////
  // Login - Standard login script.
  private void Login(TKTERM TK, int loginmode)
  {
    if (loginmode == 1)
    {
      StatOut(" - Login Macro -");
      TK.TypeKeys("USERNAME[tab]PASSWORD[transmit][Pause]");
      StatOut(" - Macro Done  -");
      TK.WaitForScreenUpdate();
    }
    else if (loginmode == 2)
    {
      String version = TK.getVersion();
      StatOut("TK Version: " + version);
      if(!version.startsWith("4.62."))
        StatOut(" Version was different then expected. " + version);
      // New method to transmit.
      TK.TransmitMessage("");
      
      // Wait for response.
      TK.WaitForScreenUpdate();
    }
    else
    {
      String version = TK.getSimVersion();
      StatOut("SIM Version: " + version);
      if(!version.startsWith("") && 
        !version.startsWith("MultiBridge v2."))
        TestFail(TK);
        
      TK.PutStringInField(1, "");
      TK.PutStringInField(2, "");
  
      // Display those entries.
      StatOut("Screen 1, Field 1: [" + 
        TK.getFieldContents(1) + "]");
      if(!TK.getFieldContents(1).equals(""))
        TestFail(TK);
  
      // Hit the "enter".
      TK.Transmit();
      TK.WaitForScreenUpdate();
    }
  }
  // End Login.
  /////////////////////////////////////////////////////////////

  /////////////////////////////////////////////////////////////
  // Loop1 - Do some TK functions.
  private void Loop1(TKTERM TK)
  {
    DoStuff(TK);

    // Go to nowhere.
    TK.PutStringInField(2, "");
    TK.Transmit();
    TK.WaitForScreenUpdate();
    // Here we do diff stuff.
    DoStuff(TK);

    TK.PutStringInField(2, "OTHER");
    TK.Transmit();
    TK.WaitForScreenUpdate();
    // Here we do diff stuff.
    DoStuff(TK);

    TK.PutStringInField(1, "HOME");
    TK.Transmit();
    TK.WaitForScreenUpdate();
    // Here we do diff stuff.
    DoStuff(TK);
  }
  // End Loop1.
  //////////////////////////////////////////////
  
  /////////////////////////////////////////////////////////////
  // Test - Test a TK.
  private void Test(boolean showscreen, int count)
  {
    StatOut("  Start Test");

    TKTERM TK[];
    TK = new TKTERM[count];
    
    for(int i = 0; i < count; i++)
      TK[i] = CreateTK(showscreen, i + 1);

    if(showscreen)
    {
      TKTERM tk = TK[count - 1];
      StatOut("Do a Transmit.");
      tk.setShowVTScreen(true);
      SetKeysTK(tk);
      int ret = tk.WaitForScreenUpdate();
      while(ret == -102)
      {
        ret = tk.WaitForScreenUpdate();
      }
      StatOut("Thanks.");
      BASUTIL.SleepFor(5000);      
    }
    
    int ret;
    for(int i = count - 1; i >= 0; i--)
    {
      StatOut("Close Bean " + (i + 1));
      ret = TK[i].CloseVTerminal();
      if(ret != 0)
        TestFail(TK[i]);
    }
  }
  // End Test.
  /////////////////////////////////////////////////////////////
  
  //////////////////////////////////////////////
  private void TestActivity()
  {
    boolean showscreen = false;
    TKTERM ckTK = CreateTK(showscreen, 3);
    StatOut("TK Look test.");
    ckTK.setTrace(false);
    int loops = 100;
    for(int i = 1; i <= loops; i++)
    {
      StatClear();
      StatOut("Loop " + i);
      Loop1(ckTK);
    }
    // show trace items again
    ckTK.setTrace(true);
    ckTK.DisconnectTerminal();
  }
  
  //////////////////////////////////////////////
  // TestAutoTransmit - Try a couple batch keys.
  private void TestAutoTransmit(TKT27 TK)
  {
    StatOut("Starting FT");
    TK.TransmitMessage("");
    TK.WaitForScreenUpdate();
    
    StatOut("FTRapid Menu");
    TK.PutStringInField(3, "");
    TK.Transmit();
    TK.WaitForScreenUpdate();
    
    // Exit the screen, no logoff.
    StatOut("Exiting.");
    TK.WaitForScreenUpdate();
    
    String Line1 = TK.ReadRow(1);
    StatOut("Exited FT, Line 1: " + Line1);
    if(!Line1.startsWith("          MARC - MENU-ASSISTED RESOURCE CONTROL"))
      TestFail(TK);
  }
  
  //////////////////////////////////////////////
  // Log off with the bye command.
  private void TestLogOff(TKT27 TK)
  {
    // Invoke command.
    String logOff = "bye[Transmit][Pause][Pause][Pause]";
    TK.TypeKeys(logOff);
  }
  
  /////////////////////////////////////////////////////////////
  // TestSeries - big stress test
  //
  private void TestSeries(boolean showscreen, int count, int reopencount)
  {
    StatOut("  Start Series Test");

    int ret;
    TKTERM TK;
    
    for(int i = 1; i <= count; i++)
    {
      TK = CreateTK(showscreen, i);
      
      StatOut("Close Bean");
      ret = TK.CloseVTerminal();
      if(ret != 0)
        TestFail(TK);
      
      for(int j = 1; j <= reopencount; j++)
      {
        StatOut("Re-open Bean");
        InitTK(TK);
        OpenTK(TK);

        StatOut("Close Bean");
        ret = TK.CloseVTerminal();
        if(ret != 0)
          TestFail(TK);
      }
    }
  }
  // End TestSeries.
  /////////////////////////////////////////////////////////////
  
  /**
  * Open a visible terminal and wait for the user.
  */
  private void TestUI()
  {
    int ret;
    StatOut("  Start UI Test");
    TKT27 TK = new TKT27();
    TK.setTraceFile("test");
    TK.setTrace(true);
    TK.setMultiBridgeIP("");
    TK.setTimeOut(15);
    TK.setVTScreenTitle("Test Term Screen");
    TK.setShowVTScreen(true);
    StatOut("Opening VTerminal");
    ret = TK.OpenVTerminal();
    StatOut("OpenVTerminal ret = " + ret + " " + TK.getErrorString(ret));
    if (ret != 0)
    {
      // Report error with current status.
      TestFail(TK);
    }
    else  // OK
    {
      StatOut("  Transmit when done.");
      // Wait for a response from the MC server.
      ret = TK.WaitForScreenUpdate();
      while(ret == -102)
        ret = TK.WaitForScreenUpdate();
      if(ret != 0)
      {
        // Report error with current status.
        TestFail(TK);
      }
      StatOut("  Goodbye.");
    }
    TK.CloseVTerminal();
  }
  // End TestUI.
  /////////////////////////////////////////////////////////////
  
  
  /////////////////////////////////////////////////////////////
  // Inner classes.
  // Shows the TypeKeys code of a pressed key.
  
  public static class TKKEYLSTNR extends KeyAdapter
  {
    private final LawTest outer; private TKTERM TK;
    public TKKEYLSTNR(LawTest p_outer, TKTERM p_TK)
    {
      outer=p_outer; TK=p_TK;
    }
    
    public void keyPressed(KeyEvent e)
    { 
      String keystr = TK.getTypeKeyCode(e);
      outer.StatOut("Code: " + keystr + " len=" + keystr.length());
    }
  }
}
// End class LawTest
