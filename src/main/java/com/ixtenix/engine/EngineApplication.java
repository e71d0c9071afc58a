package com.ixtenix.engine;

import android.app.Application;

/**
 * The engine app's Application; store builds extend it.
 */
public class EngineApplication extends Application {
}
