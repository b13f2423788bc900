/*
 * Resolves the launcher activity from the launch intent that the package manager reports, builds
 * it under Robolectric, drains the main looper, then prints the application and activity classes.
 * If an alert dialog is still showing, it also prints the dialog's title, its first text child and
 * both button labels, and finally the URL last loaded into the main activity's web view.
 */
package com.wellevex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Starts the app as Android does (the manifest's application, then the launcher activity from its
 * intent) and prints what the screen shows. Not a test: the README's start command runs it.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() takes the activity through create, start, resume and visible, as a real launch
        // would.
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        System.out.println("Application: " + app.getClass().getName());
        System.out.println("Activity: " + activity.getClass().getName());
        // This is the most recently created dialog, which may already be dismissed, so isShowing
        // is checked too.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("Dialog: " + shadowOf(dialog).getTitle());
            // Expects the dialog's view to be a ViewGroup whose first child is a TextView; any
            // other layout throws a ClassCastException.
            TextView text = (TextView) ((ViewGroup) shadowOf(dialog).getView()).getChildAt(0);
            System.out.println("  " + text.getText());
            // Both buttons must be set, since getButton gives null for a missing one.
            System.out.println("  [" + dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText() + "] ["
                    + dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText() + "]");
        }
        // The cast holds only when the launcher is MyMainActivity.
        android.webkit.WebView page = (android.webkit.WebView) ((MyMainActivity) activity).webView.getView();
        System.out.println("Web view: " + shadowOf(page).getLastLoadedUrl());
    }
}
