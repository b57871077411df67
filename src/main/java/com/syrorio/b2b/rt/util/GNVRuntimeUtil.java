/*
 * Gathers helpers that depend on the host platform. They read environment variables by running
 * shell commands, build a command line, launch an editor, and compare names. Platform checks rely
 * only on File.separator: "/" counts as Linux and any other separator as Windows.
 */
package com.syrorio.b2b.rt.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Properties;

public class GNVRuntimeUtil 
{
    /**
     * Runs each command in turn and parses its output into one Properties map. A command that
     * cannot start throws IOException and is skipped. A key printed by both commands keeps the
     * value from the later one. The key lookup is case-sensitive and returns def when the key is
     * absent.
     */
    public static String getEnv(String key, String def)
    {
        Properties p = new Properties();
        BufferedReader br = null;

        String[]    cmds = { "cmd /C set", "env" };
        
        for (int d = 0; d <cmds.length; ++d)
        {
            try
            {
                Process childProcess = Runtime.getRuntime().exec(cmds[d]);                
                br = new BufferedReader(new InputStreamReader(childProcess.getInputStream()));
                String line;
                while((line = br.readLine()) != null)
                {
                    // each line is NAME=VALUE; the value may be empty or contain '='
                    int eq = line.indexOf('=');
                    // eq > 0 skips lines with no '=' and lines that begin with it. "A=b=c" stores
                    // key A with value "b=c".
                    if (eq > 0)
                    {
                        p.put(line.substring(0, eq), line.substring(eq + 1));
                    }
                }
            }
            catch (IOException e)
            {
                continue; 
            }
            finally
            {
                try 
                { 
                    br.close(); 
                } 
                catch (Throwable ign) 
                {
                }
            }

        }
        return p.getProperty( key, def);
    }


    /**
     * For example, cmd "run.sh" gives "/bin/sh run.sh", while elsewhere cmd "run.bat" with title
     * "t" gives CMD /Q /C START "t" run.bat. A null title becomes an empty quoted title.
     */
    public static String get_OS_SpecificCmdString( String cmd, String title )
    {
        String retString = null;
        if ( title == null )
        {
            title = "";
        }

        if (isLinux())
        {
            retString = "/bin/sh " + cmd;
        }
        else
        {
            retString = "CMD /Q /C START \"" + title + "\" " + cmd;
        }

        return retString;

    }

    public static void execEditor(String s, String s1) throws IOException
    {
        if (GNVRuntimeUtil.isWindows())
        {
            Runtime.getRuntime().exec("\"" + s + "\"" + " \"" + s1 + "\"");
        }
        else
        {
            // Keeps the text after the 21-character prefix, up to the last quote, so
            // "javascript:location='page.html'" becomes "page.html".
            if (s1.indexOf("javascript:location='") > -1)
            {
	            s1 = s1.substring(s1.indexOf("javascript:location='") + 21);
                
                if (s1.indexOf("'") > -1)
	                s1 = s1.substring(0, s1.lastIndexOf("'"));
            }

            // Passing program and argument as an array means the argument is not split at spaces.
            String as[] = new String[2];
            as[0] = s;
            as[1] = s1;
            Runtime.getRuntime().exec(as);
        }
    }

  public static boolean isLinux()
  {
    // Any system using "/" as its separator counts as Linux here.
    return File.separator.equals("/");
  }

  public static boolean isWindows() 
  {
    return !File.separator.equals("/");
  }

  /**
   * Names compare case-sensitively only where the separator is "/".
   */
  public static boolean compareNames( String name1, String name2 )
  {
      boolean ret = false;
      
      if ( isLinux() )
      {
          ret = name1.equals(name2);
      }
      else
      {
          ret = name1.equalsIgnoreCase(name2);
      }
      
      return ret;
  }

  /**
   * URLDecoder turns '+' into a space and decodes %XX sequences using the given encoding.
   */
  public static String UrlDecode( String s, String enc ) throws java.io.UnsupportedEncodingException
  {
      return java.net.URLDecoder.decode(s, enc);
  }
}
