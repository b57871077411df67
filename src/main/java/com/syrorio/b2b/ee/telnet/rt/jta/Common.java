package com.syrorio.b2b.ee.telnet.rt.jta;

import com.syrorio.b2b.ee.telnet.rt.jta.plugin.Terminal;

import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * The plugin bus of one telnet session. The "plugins" property names the plugins in chain order,
 * from the host to the screen; each filter reads from the one before it.
 */
public class Common implements PluginBus {

    private final PluginConfig mConfig;
    private final Vector mListeners = new Vector();
    private Terminal mTerminal;

    public Common(Properties props) {
        mConfig = new PluginConfig(props);
        FilterPlugin source = null;
        // The tokenizer splits on commas and spaces, so "Socket, Telnet,Terminal" gives three
        // names. A missing property gives no plugins and leaves the terminal null.
        StringTokenizer names = new StringTokenizer(props.getProperty("plugins", ""), ", ");
        while (names.hasMoreTokens()) {
            String name = names.nextToken();
            Plugin plugin;
            try {
                // Each name must be a class in the Terminal package with a (PluginBus, String)
                // constructor. Any failure to load or build one aborts the whole bus with
                // IllegalArgumentException.
                plugin = (Plugin) Class.forName(Terminal.class.getPackage().getName() + "." + name)
                        .getConstructor(new Class[] { PluginBus.class, String.class })
                        .newInstance(new Object[] { this, name });
            } catch (Exception e) {
                throw new IllegalArgumentException("plugin " + name + ": " + e);
            }
            if (plugin instanceof FilterPlugin) {
                // The first filter gets no source. Each later filter reads the filter named just
                // before it.
                if (source != null)
                    ((FilterPlugin) plugin).setFilterSource(source);
                source = (FilterPlugin) plugin;
            }
            if (plugin instanceof PluginListener)
                registerPluginListener((PluginListener) plugin);
            // If several terminals are named, the last one wins.
            if (plugin instanceof Terminal)
                mTerminal = (Terminal) plugin;
        }
    }

    public PluginConfig getConfig() {
        return mConfig;
    }

    public Terminal getTerminal() {
        return mTerminal;
    }

    public void registerPluginListener(PluginListener listener) {
        mListeners.addElement(listener);
    }

    /**
     * Hands the message to every listener in the order they registered; the first result that
     * is not null is returned.
     */
    public Object broadcast(PluginMessage message) {
        Object result = null;
        // This works on a snapshot, so a listener registered during a broadcast is first called on
        // the next one.
        Object listeners[] = mListeners.toArray();
        for (int i = 0; i < listeners.length; i++) {
            Object r = message.firePluginMessage((PluginListener) listeners[i]);
            // Later listeners are still called after a non-null result; only the first such result
            // is kept.
            if (result == null)
                result = r;
        }
        return result;
    }
}
