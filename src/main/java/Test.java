import com.garvilia.util.MCTRACE;
import com.garvilia.util.TRACE;
import com.garvilia.util.TRACEFIL;

import java.awt.Container;
import java.awt.TextArea;

//**********************************************************************
/**
G2 GUI test classes--used for development test cases--not a part of G2 CTC
*/

public abstract class Test extends AppTest {

  protected boolean Fail = false; // true if test failed

  /**
   * Static, so every Test instance writes to the TextArea created by the most recent InitTest
   * call.
   */
  private static TextArea output; // handle to our display output

  protected TRACE Trace; // tracing class
  protected MCTRACE MC; // message class

  /**
   * Counts lines since the last clear; StatOut resets it to zero once it reaches 100.
   */
  private int Lines = 0; // count of lines in the output

  // **************************************************************************

  /** Method called to perform the test. It is implemented by the subclass*/

  protected abstract void DoTest();

  //*****************************************************************************************
  /**
  Called by App after the main does its setup to setup and run this test
   @param html The HTML container to use for TestApp Output.
  */

  public void InitTest( Container html) {

    output = new TextArea( 25,80); // our output display
    html.add( output);

    html.validate();
    html.setVisible(true);

    // Tracing must exist before the first StatOut, since StatOut also writes every line to Trace.
    Trace = new TRACEFIL( true, "test", -1);
    MC = new MCTRACE( Trace, null, null );

    StatOut( "Start Test.");
    
    // Any Throwable from DoTest, including Errors, is caught so the pass or fail result is still
    // shown.
    try {
      DoTest(); 
    }
    catch( Throwable e) {
      Trace.Trace( "Problem running test. " + e, e);
      StatOut( "Problem running test. " + e);
      TestFail(); 
    }

    ShowResults(); // display pass or fail 

  }

  //*****************************************************************************************
  /**
  Show the results of the test
  */

  void ShowResults() {

    StatOut("");
    StatOut("Test Complete.");

    if (Fail){
      StatOut("  Test Failed.");
    }    
    else{
      StatOut("  Test Passed.");
    }    

  }

  //*****************************************************************************************
  /**
  Clear the test statistics display
  */

  public void StatClear() {

    output.setText("");
      
  }

  //*****************************************************************************************
  /**
  Write new test statistics using the output TextArea, the display is cleared after 100 lines
  @param stat message to be written to the test output 
  */

  public void StatOut( String stat) {

    // At 100 lines the display is replaced by this line alone and counting restarts, so the 101st
    // call leaves one visible line.
    if ( Lines >= 100) {
      output.setText( stat + "\n");
      Lines = 0;
    }    
    else {
      output.append( stat + "\n");
      Lines++;
    }    

    Trace.Trace("Test: " + stat);

  }

  //*****************************************************************************************
  /**
  Set the fail flag used to indicate the overall test status
  */

  protected void TestFail() {

    // Fail is never cleared, so one failure marks the whole run as failed.
    Fail = true;

    StatOut("********  ERROR Not what was Expected  *****");

  }

  //*****************************************************************************************
  /**
  Called when a test case fails
  @param Msg the description of why the test failed 
  */

  protected void TestFail( String Msg) {

    StatOut("Failure: " + Msg);

    TestFail();

  }

}
