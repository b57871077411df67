/*
 * Base for test classes: a subclass implements RunTests and brackets each test with TestStart and
 * TestEnd, checking values with the Test overloads. TestStart traces a header and indents the
 * trace, and TestEnd records the name in the pass or fail list and unindents, so each start needs
 * a matching end. Status messages collect in a buffer. GetReport joins the overall result, both
 * lists and optionally that buffer into one text. Passed starts true and is only ever set false,
 * by a failing TestEnd.
 */
package com.garvilia.util;

import java.util.Vector;

/**
   * Base class to be used for writing tests
   */
public abstract class BASTESTER
{

  /**
   * Used by the trace methods, TestStart, TestEnd and failed comparisons, so it must not be null
   * when they run.
   */
  protected      MCTRACE      MC;
 
 //========= Instance Variable Declarations ==============
  public boolean        Passed                = true;
  /**
   * When true, a null actual value matches an expected empty string in Test(String, String).
   */
  private boolean       TestNullsAsQuotes     = false;

  /**
   * Test names in the order TestEnd recorded them; the same name may appear more than once.
   */
  private Vector        PassList              = new Vector();
  private Vector        FailList              = new Vector();
  private StringBuffer   StatusBuffer         = new StringBuffer();

 //========= Constructor(s) ==============================

  protected BASTESTER(MCTRACE MC)
  {
      // Nulls only match nulls by default.
      this(false, MC);
  }

  protected BASTESTER(boolean TestNullsAsQuotes, MCTRACE MC)
  {
      this.TestNullsAsQuotes = TestNullsAsQuotes;
      this.MC                = MC;
  }

 //========= Public Method(s) ===============================

  public String GetReport(boolean IncludeStatusOutput)
  {
    StringBuffer S           = new StringBuffer();
    String       BreakLine   = 
        "=========================================================\n";

    S.append(BreakLine);
    S.append("Test Report  ");
    if (Passed == true)
        S.append("**Passed**");
    else
        S.append("##FAILED##");
    S.append("\n");
    S.append(BreakLine);
    S.append("\n");

    GetReportList(S, PassList, "Passed");
    GetReportList(S, FailList, "Failed");

    if (IncludeStatusOutput)
    {
      S.append("\nStatus from test\n");
      S.append(BreakLine);
      S.append(GetStatus());
    }

    return  (S.toString());
  }

  private void GetReportList(StringBuffer S, Vector List, String Label)
  {
    int      I;
    int      Size = List.size();

    // A list with no entries is left out of the report, and entries are numbered from 0.
    if (Size > 0)
    {
      S.append(Label);
      S.append(" ");
      S.append(Size);
      S.append(" test(s).");
      if (Size > 0)
          for (I = 0; I < Size; I++)
            {
              S.append("\n");
              S.append(I);
              S.append(": ");
              S.append(List.elementAt(I));
            } // FOR I
      S.append("\n\n");
    }
  }

  /**
     *  Get the output messages from the test.
     */
  public String GetStatus()
  {
      return (StatusBuffer.toString());
  }

  /**
   * Main test method that will run tests
   */
  public abstract void RunTests();

  /**
     *  Add a status message to our status.
     */
  public void Status(String S)
  {
      StatusBuffer.append(S);
      StatusBuffer.append('\n');
  }

  /**
     *  Trace output, and save our status
     */
  public void StatusTrace(String S)
  {
      MC.Trace(S);
      Status(S);
  }

  /**
     *  Trace and Status a Throwable
     */
  public void StatusTrace(String S, Throwable Error)
  {
     MC.Trace(S, Error);
     Status(S + ": " + Error);
  }


  // -----------------------------------------------------------------
  /**
    * Test method to check for correct return and show information
    */

  public boolean Test(int Original, int Expected)
  {
    // Ints are compared as decimal strings, so 7 against 7 becomes "7".equals("7").
    return (Test(String.valueOf(Original), String.valueOf(Expected))); 
  }

  public boolean Test(String Original, String Expected)
  {
    boolean           Match  = false;

    // A null actual matches an empty expected only with TestNullsAsQuotes, and null matches null.
    // Otherwise equals is used on the actual value, so a non-null actual against a null expected
    // fails.
    if ((Original == null) && (Expected != null) && 
        (Expected.length() == 0) && TestNullsAsQuotes)
        Match = true; // Usually get empty strings as null from stored data
    else if ((Original == null) && (Expected == null))
        Match = true;
    else if ((Original != null) && Original.equals(Expected))
        Match = true;

    // A mismatch is traced with a stack trace and both values but is not added to either list; the
    // caller passes the result on to TestEnd.
    if (! Match)
        MC.TraceStack("Did not match:\n" +
                 "Original:\n" +
                 BASUTIL.DbgData(Original, false) + "\n" +
                 "\\nExpected:\n" +
                 BASUTIL.DbgData(Expected, false)
                 );
    return (Match);
  }

  public boolean Test(boolean Value)
  {
      return (Test(Value, null));
  }

  /**
     * Test method to check for true value
     */
  public boolean Test(boolean Value, String FailMessage)
  {
    if (! Value)
    {
      String       Msg                 = "Failed test.";

      if (FailMessage != null)
          Msg += "\n" + FailMessage;

      MC.TraceStack(Msg);
    }

    return (Value);
  }

  /**
    * Test method to check for correct return
    */


  public boolean Test(boolean Original, boolean Expected)
  {
    return (Test(String.valueOf(Original), String.valueOf(Expected)));
  }

  public void TestEnd(String Name, boolean Pass)
  {
    String        Breaker  = "****";
    Vector        List;

    if (Pass)
    {
      MC.Trace("<Passed:  " + Name + ">");
      List = PassList;
    }
    else
    {
      MC.Trace("<**FAILED**:  " + Name + ">");
      // One failed test marks the whole report as FAILED.
      Passed = false;
      List = FailList;
    }

    List.addElement(Name);
    // Undoes the indent added by TestStart.
    MC.UnIndent();
    Status("****Test completed.  Pass?: " + Pass + " " + Breaker);
  }


 /**
   *  Method for use before running a test
   */
  public void TestStart(String Name)
  {
      String  Breaker  = "****";

      StatusTrace("\n" + Breaker + "Start of Test: " + Name + " " + Breaker);
      MC.Indent();
  }
} // BASTESTER
