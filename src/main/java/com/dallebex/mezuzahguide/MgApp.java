/*
 * Application subclass that starts ACRA crash reporting as soon as the process is created. The
 * annotation sets up email reports and TOAST mode, which tells the user through a toast. The
 * notification and dialog strings also come from string resources.
 */
package com.dallebex.mezuzahguide;

import android.app.Application;

import com.TheSaberTeam.MezuzahGuide.R;

import org.acra.ACRA;
import org.acra.ReportingInteractionMode;
import org.acra.annotation.ReportsCrashes;

/**
 * ACRA.init reads these settings from this annotation on the Application class passed to it.
 */
@ReportsCrashes (
        formKey = "",
        mailTo = "crash-reports@developer.example",
        mode = ReportingInteractionMode.TOAST,
        resNotifTickerText = R.string.crash_notif_ticker_text,
        resNotifTitle = R.string.crash_notif_title,
        resNotifText = R.string.crash_notif_text,
        resNotifIcon = android.R.drawable.stat_notify_error,
        resDialogTitle = R.string.crash_dialog_title,
        resDialogText = R.string.crash_dialog_text,
        resDialogIcon = android.R.drawable.ic_dialog_info,
        resDialogCommentPrompt = R.string.crash_dialog_comment_prompt,
        resDialogOkToast = R.string.crash_dialog_ok_toast,
        resToastText = R.string.crash_toast_text
)
public class MgApp extends Application
{
    @Override
    public void onCreate() {
        // super.onCreate runs first, before crash reporting is set up.
        super.onCreate();

        // The following line triggers the initialization of ACRA
        ACRA.init(this);
    }
}
