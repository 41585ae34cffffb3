// Stand-in for me.lanmezo.libs.XApplication (unserved library): the app's Application base.
package me.lanmezo.libs;

import android.app.Application;

public class XApplication extends Application {
}
