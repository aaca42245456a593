/*
 * Drives the app's activities under Robolectric and checks what each user action produces: the
 * views shown, the toasts, the activities it starts and the database records it writes. Every test
 * starts signed out, with the device's ANDROID_ID set to DEVICE, so records and views can be
 * matched against that value. Database effects are found by comparing the path=value lines of the
 * file named by the firebase.database.file property before and after an action. recordWritten
 * makes that comparison and also idles the main looper, so posted work and task listeners have run
 * before the file is read. Sign-in, scanning, saving, sign-out and the About screen are each
 * reached through real clicks or simulated activity results.
 */
package com.torlelia.javierc.torlelia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.Settings;
import android.support.design.widget.BottomNavigationView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.zxing.client.android.Intents;
import com.google.zxing.integration.android.IntentIntegrator;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** The app's features, run under Robolectric with the Firebase stand-ins in stubs/. */
@RunWith(RobolectricTestRunner.class)
public class AppTest {

    /**
     * A fixed ANDROID_ID, written in setUp; the Device field of written records and the deviceId
     * view are compared with it.
     */
    private static final String DEVICE = "device-7";

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // getInstance returns one shared object, so a user signed in by an earlier test could
        // otherwise carry over into this one.
        FirebaseAuth.getInstance().signOut();
        // This is set before any activity is built, because the records and the deviceId view are
        // expected to carry this value.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, DEVICE);
    }

    @Test
    public void startsAtTheLoginScreen() {
        // Going through the launch intent shows that LoginActivity is the app's entry point, not
        // only that it can be started.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(LoginActivity.class.getName(), launch.getComponent().getClassName());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, launch).setup().get();
        for (int id : new int[] {R.id.txtEmail, R.id.txtPassword, R.id.botonRegistrar}) {
            // isShown also needs every ancestor to be visible, so this fails if the layout or the
            // network check hides a field.
            assertTrue(login.findViewById(id).isShown());
        }
    }

    @Test
    public void signInChecksThePasswordThenLogsAndOpensMain() throws IOException {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The account of stubs/firebase-accounts.properties.
        ((TextView) login.findViewById(R.id.txtEmail)).setText("guard@torlelia.test");
        View signIn = login.findViewById(R.id.botonRegistrar);

        // Password left empty.
        assertTrue(recordWritten("Log", signIn::performClick).isEmpty());
        // The activity must refuse before it calls sign-in, since signInWithEmailAndPassword
        // throws IllegalArgumentException on an empty password instead of failing a task.
        assertEquals("Enter your email and password.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).getNextStartedActivity());

        ((TextView) login.findViewById(R.id.txtPassword)).setText("wrong");
        assertTrue(recordWritten("Log", signIn::performClick).isEmpty());
        // A wrong password gives a failed task, so this toast comes from the task's listener;
        // recordWritten idled the looper so that listener has run.
        assertEquals("Authentication failed.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).getNextStartedActivity());

        ((TextView) login.findViewById(R.id.txtPassword)).setText("entrada2026");
        // A successful sign-in writes one Log record whose fields become map entries, for example
        // Log/<key>/TypeData=SignIn gives TypeData mapped to SignIn.
        Map<String, String> record = recordWritten("Log", signIn::performClick);
        assertEquals("SignIn", record.get("TypeData"));
        assertEquals(DEVICE, record.get("Device"));
        // Only the presence of Fecha is checked, because its value depends on the clock.
        assertTrue(record.containsKey("Fecha"));
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void withoutNetworkTheSignInButtonIsHidden() {
        // With no active network, the login screen must hide the button and warn as soon as it is
        // created, before any click.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // assertEquals needs INVISIBLE exactly, so hiding the button with GONE would fail here.
        assertEquals(View.INVISIBLE, login.findViewById(R.id.botonRegistrar).getVisibility());
        assertEquals("Check your internet connection.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void scanStartsTheQrScannerAndShowsWhatItRead() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.scan_btn).performClick();
        // The request code must be IntentIntegrator's so that the activity's onActivityResult
        // handles the reply as a scan.
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(IntentIntegrator.REQUEST_CODE, started.requestCode);
        Intent scanner = started.intent;
        assertEquals(Intents.Scan.ACTION, scanner.getAction());
        assertEquals("QR_CODE", scanner.getStringExtra(Intents.Scan.FORMATS));
        assertEquals("Scan TorleLia Employed", scanner.getStringExtra(Intents.Scan.PROMPT_MESSAGE));
        // The defaults of -1 and true make these checks fail when an extra is missing, so each
        // scanner option has to be set explicitly.
        assertEquals(0, scanner.getIntExtra(Intents.Scan.CAMERA_ID, -1));
        assertFalse(scanner.getBooleanExtra(Intents.Scan.BEEP_ENABLED, true));
        assertFalse(scanner.getBooleanExtra(Intents.Scan.BARCODE_IMAGE_ENABLED, true));

        // A cancelled scan carries no data, and the save controls must stay hidden.
        shadowOf(main).receiveResult(scanner, Activity.RESULT_CANCELED, null);
        assertEquals("You cancelled the scanning", ShadowToast.getTextOfLatestToast());
        assertEquals(View.INVISIBLE, main.findViewById(R.id.btnGuardar).getVisibility());
        assertEquals(View.INVISIBLE, main.findViewById(R.id.rgroups).getVisibility());

        // The scanned text arrives in the SCAN_RESULT extra; the activity must show it with the
        // device ID and a date, and reveal the save button and the radio group.
        shadowOf(main).receiveResult(scanner, Activity.RESULT_OK, new Intent().putExtra(Intents.Scan.RESULT, "EMP-42"));
        assertEquals("EMP-42", text(main, R.id.txt_scan));
        assertEquals(DEVICE, text(main, R.id.deviceId));
        assertFalse(text(main, R.id.txtFecha).isEmpty());
        assertEquals(View.VISIBLE, main.findViewById(R.id.btnGuardar).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.rgroups).getVisibility());
    }

    @Test
    public void saveWritesTheRegistrationAndHidesTheForm() throws IOException {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.scan_btn).performClick();
        // receiveResult looks up the request code from the intent, so the plain started intent is
        // enough to deliver the scan.
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra(Intents.Scan.RESULT, "EMP-42"));
        // Choosing Exit must make the saved record's TypeData read Exit.
        main.findViewById(R.id.rbExit).performClick();

        Map<String, String> record = recordWritten("DataReg", main.findViewById(R.id.btnGuardar)::performClick);
        assertEquals("EMP-42", record.get("Employed"));
        assertEquals("Exit", record.get("TypeData"));
        assertEquals(DEVICE, record.get("Device"));
        assertTrue(record.containsKey("Fecha"));
        // After saving, the form resets: empty code text, hidden controls and a confirmation
        // toast.
        assertEquals("", text(main, R.id.txt_scan));
        assertEquals(View.INVISIBLE, main.findViewById(R.id.btnGuardar).getVisibility());
        assertEquals(View.INVISIBLE, main.findViewById(R.id.rgroups).getVisibility());
        assertEquals("Data Saved!!.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void signOutLogsAndReturnsToLogin() throws IOException {
        // Signing in directly lets MainActivity open with a current user, without going through
        // the login screen.
        FirebaseAuth.getInstance().signInWithEmailAndPassword("guard@torlelia.test", "entrada2026");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        Map<String, String> record = recordWritten("Log", main.findViewById(R.id.btn_out)::performClick);
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertEquals("SignOut", record.get("TypeData"));
        assertEquals(DEVICE, record.get("Device"));
        assertTrue(record.containsKey("Fecha"));
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // isFinishing shows that MainActivity called finish, so Back cannot return to it.
        assertTrue(main.isFinishing());
    }

    @Test
    public void developerItemOpensAbout() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((BottomNavigationView) main.findViewById(R.id.nav_item)).setSelectedItemId(R.id.Developer);
        Intent about = shadowOf(main).getNextStartedActivity();
        assertEquals(AboutActivity.class.getName(), about.getComponent().getClassName());

        // Building AboutActivity from the captured intent checks that the started screen really
        // inflates.
        AboutActivity screen = Robolectric.buildActivity(AboutActivity.class, about).setup().get();
        ViewGroup content = screen.findViewById(android.R.id.content);
        assertEquals("TorleLia", ((TextView) content.getChildAt(0)).getText().toString());
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Runs the action, lets the main thread finish, and returns the one record written under branch. */
    private static Map<String, String> recordWritten(String branch, Runnable action) throws IOException {
        // Lines already present are ignored, so only the paths the action added or changed are
        // counted.
        List<String> before = databaseLines();
        action.run();
        // Runs queued main-thread work, such as task listeners that may write the record after the
        // click has returned.
        shadowOf(Looper.getMainLooper()).idle();
        Map<String, String> record = new HashMap<>();
        Set<String> keys = new HashSet<>();
        for (String line : databaseLines()) {
            if (!before.contains(line)) {
                // A limit of 4 splits Log/k1/TypeData=SignIn into Log, k1, TypeData and SignIn,
                // and keeps any later / or = inside the value.
                String[] parts = line.split("[/=]", 4);
                assertEquals(branch, parts[0]);
                keys.add(parts[1]);
                record.put(parts[2], parts[3]);
            }
        }
        // All new lines must share one pushed key, that is, one record; no new lines give an empty
        // map, which the refusal cases expect.
        assertTrue(keys.size() <= 1);
        return record;
    }

    private static List<String> databaseLines() throws IOException {
        Path file = Paths.get(System.getProperty("firebase.database.file"));
        // A missing file means nothing has been written yet.
        return Files.exists(file) ? Files.readAllLines(file) : new ArrayList<>();
    }
}
