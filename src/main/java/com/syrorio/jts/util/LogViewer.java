package com.syrorio.jts.util;

import java.io.File;
import java.io.PrintStream;
import java.util.Enumeration;

/**
 * Utility to view contents of Log files.
 * This provides a method for outputing a formatted list of
 * a log files record header contents (not including LSN's) and data records.
 *
 * Usage:
 *    java com.syrorio.jts.util.LogViewer [options] logfile
 *
 * produces formatted output:
 *  ----------------------------------
 *  File: logfile
 *  Type Size Data
 *  ---- ---- ---------------------------------------------------------------------
 *  xx  nnnn  xx xx xx xx xx xx xx xx xx xx xx xx xx xx xx xx |__________________|
 *  xx  nnnn  xx xx xx xx xx xx xx xx xx xx xx xx xx xx xx xx |__________________|
 *  ...
 *
 *
 * where each entry in list is for a log record. Each line indicates
 * for the record the Type (4 bytes), data size (4 bytes) and 16 bytes
 * of data in both hex and ascii format.
 */
public class LogViewer {
    /**
     * Number of data bytes shown on each output line.
     */
    private final static int   _numHexChars = 16;

    private final static String _ttlDash   = "-------------------------------------------------------------------------------";
    private final static String _ttlFile   = " File       : ";
    private final static String _ttlFields = " Type Size Data";
    private final static String _ttlFldDash= " ---- ---- --------------------------------------------------------------------";
    private final static String _ttlDataLead="           ";

    private final static int OPT_SHORTDUMP = 1;

    /**
     * Left-pads with spaces to numberDigits. Longer numbers are not truncated: 12345 with width 4
     * stays "12345".
     */
    private static String getIntString(int lg, int numberDigits) {
        String ret = (new Integer(lg)).toString();
        int numSpaces = numberDigits - ret.length();
        for (int i=0; i < numSpaces; i++) {
            ret = " " + ret;
        }
        return ret;
    }

    /**
     * Character 0 is the leading '-' and is skipped. Help options print usage and exit the
     * process. Unknown letters are ignored.
     */
    private static int getOption(String arg) {
        int options = 0;
        for (int a = 1; a < arg.length(); a++) {
            switch(arg.charAt(a)) {
                case 's': options |= OPT_SHORTDUMP; break;
                case '?': case 'h': case 'H': usage(); break;
            }
        }
        return options;
    }

    private final static String atoh = "0123456789abcdef";
    /**
     * Prints the type int one byte at a time, high byte first. Printable bytes appear as
     * characters and the rest as two hex digits. Because b is a signed byte, values above 0x7F are
     * negative and always take the hex path.
     */
    private static String getTypeName(int typId) {
        StringBuffer ret = new StringBuffer();
        for (int a=3; a >= 0; a--) {
            byte b = (byte)(0xFF&typId>>a*8);
            if (b >= 0x20 && b <= 0x7F) {
                ret.append((char)b);
            } else {
                ret.append(atoh.charAt(0x0F&(b >> 4)));
                ret.append(atoh.charAt(0x0F&b));
            }
        }
        return ret.toString();
    }

    /**
     * Options take effect only for files named after them on the command line, so in "-s a b" the
     * -s applies to both a and b.
     */
    public static void main(String[] args) {
        int options = 0;
        for (int a = 0; a < args.length; a++) {
            if (args[a].charAt(0) == '-') {
                options |= getOption(args[a]);
            } else {
                File file = new File(args[a]);
                String sfile = file.getAbsolutePath();
                if (!file.exists()) {
                System.err.println("File: " + sfile + " does not exist");
            } else {
                    System.out.println(_ttlDash);
                    System.out.println(_ttlFile + sfile);
                    System.out.println(_ttlDash);
                    viewFile(file, options, System.out);
                    System.out.println(_ttlDash);
                }
            }
        }
    }

    private static void usage() {
        PrintStream ps = System.out;
        ps.println("");
        ps.println("Usage: java com.syrorio.jts.util.LogViewer [options] logfile");
        ps.println("");
        ps.println("Options:");
        ps.println("  -h|?   This usage information.");
        ps.println("  -s     Short dump of data.");
        ps.println("");
        System.exit(0);
    }

    /**
     * Routine for directly dumping the contents of a file. Outputs to
     * the supplied print stream.
     */
    public static void viewFile(File file, int options, PrintStream ps) {
        {
            byte[] atoh = new byte[_numHexChars];
            for (int a=0; a < _numHexChars; a++) {
                atoh[a] = (byte)(a*16);
            }
        }

        ps.println(_ttlFields);
        ps.println(_ttlFldDash);
        try {
            // The log is opened with its whole file length.
            Log lg = new Log(file, (int)file.length());
            Enumeration recs = lg.getRecords(true);
            while (recs.hasMoreElements()) {
                LogRecord rec = (LogRecord)recs.nextElement();
                int typId = rec.getType();
                String ll1 = " " + getTypeName(typId) + " " + getIntString(rec.getDataSize(), 4) + " ";
                int numDta = rec.getDataSize();

                // Data is shown 16 bytes per line. With -s only the first line of each record is
                // shown. A record with no data still prints one line with an empty data column.
                while (true) {
                    int numBytes = numDta > 16 ? 16 : numDta;
                    byte[] buf = new byte[numBytes];
                    rec.readFully(buf);
                    String hd = Formatter.toHexStringB(buf, 0, numBytes, _numHexChars);
                    String ss = Formatter.toDisplayStringPad(buf, 0, numBytes, _numHexChars);
                    ps.println (ll1 + "| " + hd + "|" + ss + "|");
                    // Only the first line of a record carries the type and size. Later lines are
                    // indented with _ttlDataLead.
                    ll1 = _ttlDataLead;
                    if ((options&OPT_SHORTDUMP) != 0)
                        break;
                    numDta -= numBytes;
                    if (numDta <=  0)
                        break;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            ps.println("<ERROR> "  + ex);
        }
    }
}
