// Stand-in for the MARSDK channel SDK (not served by any registry): the base application class.
package com.mar.sdk;

import android.app.Application;

public class MARApplication extends Application {
}
