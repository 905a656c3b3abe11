/* Stand-in for the Yoga fork's node class under its shrunk name (not served); see YogaNode. */
package com.facebook.yoga;

public class c_2 extends YogaNode {
}
