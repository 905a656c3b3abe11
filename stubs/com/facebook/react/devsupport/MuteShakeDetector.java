/* Stand-in for the React Native fork (not served): a shake detector that never reports a shake. */
package com.facebook.react.devsupport;

import com.facebook.react.common.ShakeDetector;

public class MuteShakeDetector extends ShakeDetector {
}
