// Stand-in for the HtSmart watch SDK: where a dial draws its text.
package com.htsmart.wristband2.dial;

public class DialDrawer {

    public enum Position {
        TOP, LEFT, RIGHT, BOTTOM
    }
}
