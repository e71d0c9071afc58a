/* Stand-in for the Starlite native engine (the game itself, a host that is not rebuilt): it takes
   the messages the Java side sends and logs each one as target.method(message). */
package com.ixtenix.starliteengine;

import android.util.Log;

public class StarliteEngine {

    public static void sendMessage(String target, String method, String message) {
        Log.i("StarliteEngine", target + "." + method + "(" + message + ")");
    }
}
