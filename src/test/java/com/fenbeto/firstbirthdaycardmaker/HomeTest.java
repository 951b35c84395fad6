/*
 * Checks the splash screen, the home screen's buttons and the three-day reminder under
 * Robolectric. Each test builds an activity, clicks a view and reads what the activity's shadow
 * recorded: the next started intent, a dialog, or its finishing state. Where a screen posts work
 * to the main looper or runs a timer on another thread, the looper is idled before asserting so
 * that posted work has run. The reminder test takes the saved broadcast from the scheduled alarm,
 * hands it to the receiver and inspects the notification it posts.
 */
package com.fenbeto.firstbirthdaycardmaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;


import com.fenbeto.firstbirthdaycardmaker.ui.Activity.HowToUseActivity;
import com.fenbeto.firstbirthdaycardmaker.ui.Activity.LicencesActivity;
import com.fenbeto.firstbirthdaycardmaker.ui.Activity.SplashActivity;
import com.fenbeto.firstbirthdaycardmaker.ui.Activity.StartActivity;
import com.myawesomenotifications.AlarmReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;

/** The splash, the home screen's jobs and the three-day reminder. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /**
     * The Robolectric application, used for system services and for resolving expected strings
     * from resources, so expected texts follow the resource files instead of being written out
     * here.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /** Runs the main looper until the splash's background timer has revealed the Next button. */
    static void waitForNextButton(SplashActivity splash) throws InterruptedException {
        // The polling loop below makes at most 200 tries at 50 ms each, about ten seconds of real
        // time. The sleep lets the splash's timer thread actually run, and idle then executes
        // whatever it posted to the main looper. On timeout it returns without failing, so callers
        // assert the visibility themselves.
        View next = splash.findViewById(R.id.btn_next);
        for (int i = 0; i < 200 && next.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void splashRevealsItsViewsOnItsTimerAndNextOpensHome() throws Exception {
        // setup() takes the activity through create, start, resume and visible, so its views exist
        // but the timer has not fired yet.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        View next = splash.findViewById(R.id.btn_next);
        View wrapper = splash.findViewById(R.id.splash_ll_rotation_wrapper);
        assertTrue(next.getVisibility() != View.VISIBLE);
        assertTrue(wrapper.getVisibility() != View.VISIBLE);

        // After the reveal, both the button and the rotating wrapper are shown and the loading
        // view is removed from layout entirely (GONE, not just hidden).
        waitForNextButton(splash);
        assertEquals(View.VISIBLE, next.getVisibility());
        assertEquals(View.VISIBLE, wrapper.getVisibility());
        assertEquals(View.GONE, splash.findViewById(R.id.loading_splash).getVisibility());

        // Next must both start StartActivity and finish the splash.
        next.performClick();
        Intent started = shadowOf(splash).getNextStartedActivity();
        assertEquals(StartActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void splashTurnedBeforeItsRevealDoesNotCrashAndRevealsAgain() throws Exception {
        // A one-element array lets the lambda record the throwable. An exception on the timer
        // thread would otherwise end only that thread and leave this test passing.
        Throwable[] crash = new Throwable[1];
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crash[0] = e);
        try {
            ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
            // recreate() destroys the splash while its timer is still pending and builds a new
            // instance. The old instance's timer must not crash, and the new instance must still
            // reveal its button.
            splash.recreate();
            waitForNextButton(splash.get());
            assertEquals(View.VISIBLE, splash.get().findViewById(R.id.btn_next).getVisibility());
            assertNull(crash[0]);
        } finally {
            // Restored in finally so the replaced handler does not carry over into later tests.
            Thread.setDefaultUncaughtExceptionHandler(handler);
        }
    }

    @Test
    public void splashSchedulesTheReminderAndTheBroadcastPostsIt() {
        Robolectric.buildActivity(SplashActivity.class).setup();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertNotNull(alarm);
        // 3 × 24 × 60 × 60 × 1000 = 259,200,000 ms. The one-minute tolerance covers the time
        // between scheduling and this check.
        long threeDays = 3L * 24 * 60 * 60 * 1000;
        assertTrue(Math.abs(alarm.getTriggerAtMs() - System.currentTimeMillis() - threeDays) < 60_000);

        // Robolectric does not fire alarms, so the intent saved in the alarm's PendingIntent is
        // delivered to the receiver by hand.
        Intent broadcast = shadowOf(alarm.operation).getSavedIntent();
        new AlarmReceiver().onReceive(context, broadcast);

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // get(0) needs the receiver to have posted at least one notification; an empty list throws
        // here instead of failing an assertion.
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals(context.getString(R.string.app_name), shadowOf(notification).getContentTitle());
        assertEquals(context.getString(R.string.notification_text_content), shadowOf(notification).getContentText());
        // Tapping the notification must lead back to the splash.
        Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(SplashActivity.class.getName(), opens.getComponent().getClassName());
    }

    @Test
    public void shareSendsTheLinkThroughAChooser() {
        StartActivity home = Robolectric.buildActivity(StartActivity.class).setup().get();
        home.findViewById(R.id.btn_share).performClick();

        Intent chooser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real ACTION_SEND intent in its EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(context.getString(R.string.share_text_prefix) + ": " + context.getString(R.string.share_link),
                send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void rateAndMoreAppsOpenTheStore() {
        StartActivity home = Robolectric.buildActivity(StartActivity.class).setup().get();
        home.findViewById(R.id.start_activity_btn_rate).performClick();
        Intent rate = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        // Rate must point at this package's own store page; more apps is only required to use the
        // market scheme.
        assertEquals("market://details?id=" + context.getPackageName(), rate.getDataString());

        home.findViewById(R.id.start_activity_btn_moreapps).performClick();
        Intent more = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, more.getAction());
        assertEquals("market", more.getData().getScheme());
    }

    @Test
    public void howToUseOpensAndItsBackButtonClosesIt() {
        StartActivity home = Robolectric.buildActivity(StartActivity.class).setup().get();
        home.findViewById(R.id.start_activity_btn_how_to).performClick();
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(HowToUseActivity.class.getName(), started.getComponent().getClassName());

        // Built from the intent the home screen started, so the activity receives exactly what
        // home sent.
        HowToUseActivity howTo = Robolectric.buildActivity(HowToUseActivity.class, started).setup().get();
        howTo.findViewById(R.id.back_to_start).performClick();
        assertTrue(howTo.isFinishing());
    }

    @Test
    public void licencesOpensWithThePrivacyLinkAndItsBackButtonClosesIt() {
        StartActivity home = Robolectric.buildActivity(StartActivity.class).setup().get();
        home.findViewById(R.id.start_activity_btn_licence).performClick();
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(LicencesActivity.class.getName(), started.getComponent().getClassName());

        LicencesActivity licences = Robolectric.buildActivity(LicencesActivity.class, started).setup().get();
        TextView link = licences.findViewById(R.id.privacy_police_link);
        // contains() rather than equality, so surrounding wording may change without breaking the
        // test.
        assertTrue(link.getText().toString().contains("privacy policy"));
        licences.findViewById(R.id.licences_back_button).performClick();
        assertTrue(licences.isFinishing());
    }

    @Test
    public void backAsksBeforeLeavingAndOnlyYesFinishes() {
        StartActivity home = Robolectric.buildActivity(StartActivity.class).setup().get();
        // The dialog is read only after idling the looper, since showing it may go through posted
        // work.
        home.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Are you sure you want to exit?", shadowOf(dialog).getMessage().toString());
        // The negative button is the No answer and must leave the home screen open; the second
        // round below presses the positive button, which must finish it.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(home.isFinishing());

        home.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(home.isFinishing());
    }
}
