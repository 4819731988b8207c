/*
 * Builds the app's share action as a chooser intent.
 */
package com.mivorio.dev672710.app690442;

import android.app.Activity;
import android.content.Intent;

public final class ShareIntentFactory {
    private ShareIntentFactory() {
    }

    /** A chooser over a plain-text message that names the app and its store page. */
    public static Intent createShareIntent(Activity activity) {
        Intent send = new Intent(Intent.ACTION_SEND);
        // With text/plain and EXTRA_TEXT, any app that accepts plain text is a target.
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.app_name)
                + " https://play.google.com/store/apps/details?id=" + activity.getPackageName());
        // The chooser, titled with share_using, appears every time, even when one target is the
        // default.
        return Intent.createChooser(send, activity.getString(R.string.share_using));
    }
}
