/*
 * Stand-in for the APICloud script engine's application class (the engine is a host program that
 * is not rebuilt here). The real one starts the engine; this one is a plain Application.
 */
package com.uzmap.pkg.uzapp;

import android.app.Application;

public class UZApplication extends Application {
}
