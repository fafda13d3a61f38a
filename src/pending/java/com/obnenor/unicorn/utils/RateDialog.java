/*
 * Counts calls in preferences and shows a rate-the-app dialog on some of them until the user
 * agrees to rate. The dialog's positive button records the rating time, which stops later prompts,
 * and opens the store page.
 */
package com.obnenor.unicorn.utils;

import android.content.Context;
import android.content.Intent;
import androidx.appcompat.app.AlertDialog;

import com.obnenor.unicorn.Const;
import com.obnenor.unicorn.R;
import com.obnenor.unicorn.analytics.EventTracker;

public class RateDialog {

    public static void maybeShowRateDialog(Context context, AppPreferences prefs, EventTracker tracker) {
        // The counter goes up on every call, even after the user has rated.
        prefs.rateCounter().set(prefs.rateCounter().get() + 1);
        if (prefs.ratedAt().get() > 0) {
            return;
        }

        int sessionCounter = prefs.rateCounter().get();
        // Counts 1, 6, 11 and so on show the dialog: for 6, (6 - 1) % 5 is 0.
        if (sessionCounter == 1 || (sessionCounter - 1) % 5 == 0) {
            // The shown time is stored before the dialog opens, whatever the user picks.
            prefs.rateDialogShownAt().set(System.currentTimeMillis());
            showRateDialog(context, prefs, tracker);
        }
    }

    public static void showRateDialog(Context context, AppPreferences prefs, EventTracker tracker) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.general_rr_title);
        builder
                .setMessage(R.string.general_rr_body)
                .setPositiveButton(R.string.general_rr_yes,
                        (dialog, which) -> {
                            prefs.ratedAt().set(System.currentTimeMillis());
                            context.startActivity(new Intent(Intent.ACTION_VIEW, Const.Urls.APP_MARKET.toUri()));
                            tracker.trackRrMainAction("Yes, rate it!");
                            dialog.dismiss();
                        })
                .setNegativeButton(R.string.general_cancel,
                        (dialog, which) -> {
                            // Cancel does not set the rated time, so the dialog comes back at the
                            // next matching count.
                            tracker.trackRrMainAction("Cance");
                            dialog.dismiss();
                        });
        // Not cancelable, so only the two buttons can close it.
        builder.setCancelable(false).show();
    }
}
