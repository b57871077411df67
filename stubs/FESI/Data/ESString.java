// Stand-in for the FESI EcmaScript interpreter API, written from the project's callers; scripts run on Rhino.
package FESI.Data;

import org.mozilla.javascript.ScriptRuntime;

public class ESString extends ESPrimitive {
    private final String value;

    public ESString(String value) {
        this.value = value;
    }

    public Object toJavaObject() {
        return value;
    }

    public boolean booleanValue() {
        return value.length() > 0;
    }

    public double doubleValue() {
        return ScriptRuntime.toNumber(value);
    }

    public String toString() {
        return value;
    }
}
