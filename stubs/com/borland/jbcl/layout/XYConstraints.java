// Stand-in for Borland JBCL com.borland.jbcl.layout.XYConstraints (not on Maven Central):
// a component's position and size in an XYLayout; -1 for width or height means its preferred size.
package com.borland.jbcl.layout;

public class XYConstraints implements java.io.Serializable {
    int x, y, width, height;

    public XYConstraints() {
        this(0, 0, -1, -1);
    }

    public XYConstraints(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }
}
