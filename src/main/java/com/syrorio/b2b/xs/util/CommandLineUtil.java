/*
 * Turns "-key value" command-line pairs into a Hashtable. A value opened with a double quote is
 * joined with the following arguments until one ends with a quote.
 */
package com.syrorio.b2b.xs.util;

import com.syrorio.b2b.rt.GNVBaseMessage;
import com.syrorio.b2b.xs.GXSMessage;

import java.util.Hashtable;

public class CommandLineUtil {

	/**
	 * Constructor.
	 */
	public CommandLineUtil() {
	}

	/**
	 * Convert the command line String arrary to a hashtable of key value pairs.
	 *
	 * @param	args	A String array with command line arguments.
	 * @return			A hashtable of the arguments.
	 * @throws IllegalArgumentException
	 */
	public static Hashtable collectArgs(String[] args)
			throws IllegalArgumentException {

		Hashtable ht = new Hashtable();
		StringBuffer sb = new StringBuffer();

		// The loop stops before the last index, so a lone trailing argument is never read. For
		// example, {"-a","x","-b"} yields only a=x. An empty array yields an empty table.
		for (int i = 0; i < args.length - 1; ) {
			if (args[i].startsWith("-")) {
				// The key is the argument without its leading dash.
				String key = new String(args[i].substring(1, args[i].length()));
				String value = args[++i];
				i++;

				// For example, {"-n","\"a","b\""} stores n = "a b", with the quotes stripped and
				// the parts joined by one space.
				if (value.startsWith("\"")) {
					boolean done = false;

					if (value.endsWith("\"")) {
						done = true;
						sb.append(value.substring(1, value.length()-1));
					} else {
						sb.append(value.substring(1));
					}

					while (i < args.length && !done) {
						value = args[i++];
						sb.append(" ");
						if (value.endsWith("\"")) {
							sb.append(value.substring(0, value.length()-1));
							done = true;
						} else {
							sb.append(value);
						}
					}

					// The arguments ran out before a closing quote, so the message names the key.
					if (!done) {
						GNVBaseMessage msg = new GXSMessage("xs002802", new Object[] {key});
						throw new IllegalArgumentException(msg.getText());
					}
				} else {
					sb.append(value);
				}
				// A repeated key replaces the earlier value.
				ht.put(key, new String(sb.toString()));
				// The buffer is cleared so the next value starts empty.
				sb.setLength(0); //we reuse the buffer :)
			}
			else {
				// Any argument where a key is expected that does not start with "-" fails. The
				// message shows that argument and all the arguments joined by ", ".
				StringBuffer argsAsString = new StringBuffer();

				for (int j=0; j<args.length; j++) {
					if (j>0) argsAsString.append(", ");
					argsAsString.append(args[j]);
				}
				GNVBaseMessage msg = new GXSMessage("xs002801", new Object[] { args[i],
				   argsAsString.toString() });
				throw new IllegalArgumentException(msg.getText());
			}
		}

		return ht;
	}
}
