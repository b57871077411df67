/*
 * Holds one template parameter: its name, the marker text to search for in template source, and
 * the value that replaces that marker. The copy constructor builds a new parameter from another's
 * name, marker and value.
 */
package com.syrorio.b2b.rt.deploy;

public class GNVDeployParameter
{
    private String mName = "";
    private String mMarker = "";
    private String mValue = "";

    public GNVDeployParameter(String name, String marker, String value)
    {
      setName(name);
      setMarker(marker);
      setValue(value);
    }

    public GNVDeployParameter(GNVDeployParameter src)
    {
        this(src.getName(), src.getMarker(), src.getValue());
    }

	public boolean equals(Object o) {
		boolean ret = false;

		// Two parameters are equal only when all three fields match; if any field of the other
		// parameter is null the result is false.
		if (o != null && o instanceof GNVDeployParameter) {
			GNVDeployParameter p = (GNVDeployParameter) o;	
			if (p.getName() != null && p.getName().equals(getName()) &&
				p.getMarker() != null && p.getMarker().equals(getMarker()) &&
				p.getValue() != null && p.getValue().equals(getValue()) ) { 
				ret = true;
			}
		} else if (o != null && o instanceof String) {
			String s = (String) o;
			if (s.equals(getName())) {
				ret = true;
			}
		}
		return ret;
	}
	
	public int hashCode() {
		// Sums the three field hash codes, so parameters that are equal by all three fields hash
		// alike.
		int hCode = getName().hashCode();
		hCode += getMarker().hashCode();
		hCode += getValue().hashCode();

		return hCode;
	}

    public String getName()
    {
        return mName;
    }

    public void setName(String newName)
    {
      mName = newName;
    }

    public String getMarker()
    {
        return mMarker;
    }

    public void setMarker(String newMarker)
    {
      mMarker = newMarker;
    }

    public String getValue()
    {
        return mValue;
    }

    public void setValue(String newValue)
    {
      mValue = newValue;
    }
}
