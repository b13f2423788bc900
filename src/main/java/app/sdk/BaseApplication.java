package app.sdk;

import android.app.Application;

/**
 * The application class that the game shell's own application extends.
 */
public class BaseApplication extends Application {
}
