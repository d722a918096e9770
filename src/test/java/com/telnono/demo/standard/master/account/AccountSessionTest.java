/*
 * Checks the screens reached after sign-in: profile, password change and recovery, language, the
 * settings pages and support. Each test signs in through Session.signIn, opens the dashboard,
 * waits until its statistics are cached, then follows side-menu and profile clicks, turning each
 * started intent into a live activity with next. Server replies arrive later, so answer waits for
 * a new confirmation dialog before reading it, while dialogMessage only idles the main looper and
 * suits dialogs raised without a server call. Password tests check the outcome by trying to sign
 * in again through signsIn.
 */
package com.telnono.demo.standard.master.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.telnono.demo.standard.master.MasterStandard;
import com.telnono.demo.standard.master.R;
import com.telnono.demo.standard.master.persistence.CachedConstants;
import com.telnono.demo.standard.master.persistence.Preferences;
import com.telnono.demo.standard.master.testutil.Backend;
import com.telnono.demo.standard.master.testutil.Session;
import com.telnono.demo.standard.master.ui.AboutPrivacyActivity;
import com.telnono.demo.standard.master.ui.AboutPromotionActivity;
import com.telnono.demo.standard.master.ui.AboutTermsActivity;
import com.telnono.demo.standard.master.ui.ChangeLanguageActivity;
import com.telnono.demo.standard.master.ui.ChangePasswordActivity;
import com.telnono.demo.standard.master.ui.DashboardActivity;
import com.telnono.demo.standard.master.ui.ProfileActivity;
import com.telnono.demo.standard.master.ui.RecoverPasswordActivity;
import com.telnono.demo.standard.master.ui.SelectVehicleActivity;
import com.telnono.demo.standard.master.ui.SettingsActivity;
import com.telnono.demo.standard.master.ui.SupportActivity;
import com.telnono.demo.standard.master.ui.dialogutil.ProgressDialog;
import com.telnono.demo.standard.master.ui.screen_base.implementations.SideMenuViewModelPacificoImp;
import com.telnono.demo.standard.master.util.LocaleHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Locale;

/** The account screens reached from a signed-in session through the side menu and the profile. */
@RunWith(RobolectricTestRunner.class)
public class AccountSessionTest {

    @Before
    public void setUp() {
        Backend.start();
    }

    /** Starts the screen the activity has just started, with the intent it gave. */
    private static <T extends Activity> T next(Activity from, Class<T> type) {
        // The started intent is checked against the expected class before it is built, so a wrong
        // screen fails with a clear message instead of a later cast error.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The dashboard after login, its statistics loaded, then a side menu item. */
    private static <T extends Activity> T fromSideMenu(String user, String password, SideMenuViewModelPacificoImp item, Class<T> type) {
        Session.signIn(user, password, 0);
        DashboardActivity dashboard = Robolectric.setupActivity(DashboardActivity.class);
        // Waits until the statistics reply has been cached, so the dashboard has finished loading
        // before the side menu is used.
        Backend.awaitUntil(() -> CachedConstants.getInstance().getStatisticsApiResponse() != null);
        // The menu item reaches the dashboard's handler directly, without opening the side menu
        // view.
        dashboard.onSideMenuPacificoItemClicked(item);
        return next(dashboard, type);
    }

    private static <T extends Activity> T fromProfile(int row, Class<T> type) {
        ProfileActivity profile = fromSideMenu("demo", "demo1234", SideMenuViewModelPacificoImp.PROFILE, ProfileActivity.class);
        profile.findViewById(row).performClick();
        return next(profile, type);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void type(Activity activity, int id, String value) {
        ((EditText) activity.findViewById(id)).setText(value);
    }

    private static String dialogMessage() {
        // Idles the main looper so a dialog posted by the click is showing before the latest
        // dialog is read.
        shadowOf(Looper.getMainLooper()).idle();
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.textViewConfirmationMessage)).getText().toString();
    }

    /** Sends a click and waits for the server's answer in a dialog. */
    private static String answer(Activity activity, int button) {
        // The dialog showing before the click is remembered; the wait ends only on a different
        // dialog that has the confirmation message view, so neither the old dialog nor a progress
        // dialog shown meanwhile counts as the answer.
        Dialog before = ShadowDialog.getLatestDialog();
        activity.findViewById(button).performClick();
        Backend.awaitUntil(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().findViewById(R.id.textViewConfirmationMessage) != null);
        return dialogMessage();
    }

    /**
     * Session.signIn reports a refused login by failing an assertion; catching AssertionError
     * turns that into false, so a test can check that a password no longer works.
     */
    private static boolean signsIn(String password) {
        try {
            Session.signIn("demo", password, 0);
            return true;
        } catch (AssertionError refused) {
            return false;
        }
    }

    @Test
    public void profileShowsTheSessionAndOpensVehicleChoice() {
        ProfileActivity profile = fromSideMenu("demo", "demo1234", SideMenuViewModelPacificoImp.PROFILE, ProfileActivity.class);

        assertEquals("Lucía Martín Ortega", text(profile, R.id.textViewAccountName));
        assertEquals("Seat León", text(profile, R.id.textViewAccountVehicle));
        assertEquals("1234 KLM", text(profile, R.id.textViewAccountPlate));
        String days = text(profile, R.id.textViewPeriodSinceActivation);
        // The day count since activation depends on today's date, and either of two adjacent
        // values is accepted.
        assertTrue(days, days.matches("2(39|40) " + profile.getString(R.string.ACCOUNT_LABEL_DAYS)));
        assertEquals("Español", text(profile, R.id.textViewAccountSetLanguage));

        profile.findViewById(R.id.textViewAccountVehicle).performClick();
        SelectVehicleActivity choice = next(profile, SelectVehicleActivity.class);
        assertEquals(choice.getString(R.string.BUTTON_SELECT), text(choice, R.id.textViewHeaderRightOption));
    }

    @Test
    public void profileWithOneVoucherOffersNoVehicleChoice() {
        ProfileActivity profile = fromSideMenu("solo", "solo1234", SideMenuViewModelPacificoImp.PROFILE, ProfileActivity.class);

        assertEquals("Toyota Corolla", text(profile, R.id.textViewAccountVehicle));
        profile.findViewById(R.id.textViewAccountVehicle).performClick();
        // With a single vehicle, the click on the vehicle starts no screen, so the next started
        // intent is null.
        assertEquals(null, shadowOf(profile).getNextStartedActivity());
    }

    @Test
    public void changePasswordChecksEachFieldInTurn() {
        ChangePasswordActivity activity = fromProfile(R.id.textViewAccountChangePassword, ChangePasswordActivity.class);
        int confirm = R.id.buttonChangePasswordConfirm;

        // With every field empty, the error names the old password first.
        activity.findViewById(confirm).performClick();
        assertEquals(activity.getString(R.string.ERROR_INSERT_OLD_PASSWORD), dialogMessage());
        type(activity, R.id.editTextChangePassOld, "demo1234");
        activity.findViewById(confirm).performClick();
        // Each click reports only the first field still empty, in the order old, new,
        // confirmation.
        assertEquals(activity.getString(R.string.ERROR_INSERT_NEW_PASSWORD), dialogMessage());
        type(activity, R.id.editTextChangePassNew, "nueva5678");
        activity.findViewById(confirm).performClick();
        assertEquals(activity.getString(R.string.ERROR_INSERT_CONFIRM_PASSWORD), dialogMessage());
        type(activity, R.id.editTextChangePassNewConfirm, "nueva5679");
        activity.findViewById(confirm).performClick();
        // A confirmation that differs from the new password gives ERROR_CHANGE_PSW_400_3.
        assertEquals(activity.getString(R.string.ERROR_CHANGE_PSW_400_3), dialogMessage());
        // The rejected change leaves the old password working.
        assertTrue(signsIn("demo1234"));
    }

    @Test
    public void changePasswordChangesItAndSignsInAgain() {
        ChangePasswordActivity activity = fromProfile(R.id.textViewAccountChangePassword, ChangePasswordActivity.class);
        type(activity, R.id.editTextChangePassOld, "demo1234");
        type(activity, R.id.editTextChangePassNew, "nueva5678");
        type(activity, R.id.editTextChangePassNewConfirm, "nueva5678");

        assertEquals(activity.getString(R.string.CHANGE_SUCCESS), answer(activity, R.id.buttonChangePasswordConfirm));
        // Clicking the dialog button and idling for a second lets the dialog close; only after
        // that does the screen finish.
        ShadowDialog.getLatestDialog().findViewById(R.id.textViewConfirmationGeneral).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Backend.awaitUntil(activity::isFinishing);

        // After the change the old password is refused and the new one accepted.
        assertFalse(signsIn("demo1234"));
        assertTrue(signsIn("nueva5678"));
    }

    @Test
    public void changePasswordShowsTheServersErrorForAWrongOldPassword() {
        ChangePasswordActivity activity = fromProfile(R.id.textViewAccountChangePassword, ChangePasswordActivity.class);
        type(activity, R.id.editTextChangePassOld, "otra0000");
        type(activity, R.id.editTextChangePassNew, "nueva5678");
        type(activity, R.id.editTextChangePassNewConfirm, "nueva5678");

        // A wrong old password shows the server's own message text in the dialog.
        assertEquals("La contraseña actual no es correcta.", answer(activity, R.id.buttonChangePasswordConfirm));
        ShadowDialog.getLatestDialog().findViewById(R.id.textViewConfirmationGeneral).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // After the error no progress dialog is left showing, and the same screen can then retry
        // with the right old password.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) assertFalse(dialog instanceof ProgressDialog && dialog.isShowing());

        type(activity, R.id.editTextChangePassOld, "demo1234");
        assertEquals(activity.getString(R.string.CHANGE_SUCCESS), answer(activity, R.id.buttonChangePasswordConfirm));
    }

    @Test
    public void recoverPasswordSendsTheUserName() {
        RecoverPasswordActivity activity = fromProfile(R.id.textViewAccountRetrievePassword, RecoverPasswordActivity.class);
        // The recovery screen starts filled in with the signed-in user name.
        assertEquals("demo", text(activity, R.id.editTextRecoverPasswordUsername));

        assertEquals(activity.getString(R.string.FORGOT_SUCCESS), answer(activity, R.id.buttonRecoverPasswordConfirm));
        type(activity, R.id.editTextRecoverPasswordUsername, "nadie");
        // An unknown user name brings back the server's own error message.
        assertEquals("No existe ningún usuario con ese nombre.", answer(activity, R.id.buttonRecoverPasswordConfirm));
    }

    @Test
    public void recoverPasswordButtonIsOffWhileTheFieldIsEmpty() {
        RecoverPasswordActivity activity = fromProfile(R.id.textViewAccountRetrievePassword, RecoverPasswordActivity.class);
        TextView button = activity.findViewById(R.id.buttonRecoverPasswordConfirm);

        type(activity, R.id.editTextRecoverPasswordUsername, "");
        // While the field is empty the button is not clickable, performClick returns false and the
        // button is dimmed to half alpha; typing a name restores both.
        assertFalse(button.isClickable());
        assertFalse(button.performClick());
        assertEquals(0.5f, button.getAlpha(), 0f);

        type(activity, R.id.editTextRecoverPasswordUsername, "demo");
        assertTrue(button.isClickable());
        assertEquals(1f, button.getAlpha(), 0f);
    }

    @Test
    public void languageRowOpensTheChoiceAndSpanishIsApplied() {
        ChangeLanguageActivity activity = fromProfile(R.id.layoutAccountSetLanguage, ChangeLanguageActivity.class);
        // English is set first so that choosing Spanish is a real change that the checks below can
        // detect.
        LocaleHelper.setLocale(activity, "en");

        activity.findViewById(R.id.textViewSpanish).performClick();

        // The choice is stored in Preferences and applied to both the default locale and the
        // activity's configuration.
        assertEquals(MasterStandard.LANGUAGE.SPANISH, Preferences.getSelectedLanguage());
        assertEquals("es", Locale.getDefault().getLanguage());
        assertEquals("es", activity.getResources().getConfiguration().getLocales().get(0).getLanguage());
        // Back from the language screen starts the profile screen explicitly as its next activity.
        activity.onBackPressed();
        assertEquals(ProfileActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void settingsRowsOpenTheirPages() {
        // The TERMS item of the side menu opens the settings screen, whose rows lead to the three
        // pages.
        SettingsActivity settings = fromSideMenu("demo", "demo1234", SideMenuViewModelPacificoImp.TERMS, SettingsActivity.class);
        int[] rows = {R.id.textViewSettingsPromotion, R.id.textViewSettingsPrivacy, R.id.textViewSettingsTerms};
        Class<?>[] screens = {AboutPromotionActivity.class, AboutPrivacyActivity.class, AboutTermsActivity.class};
        // The page names are in the same order as rows and screens, so index i of each array
        // belongs to the same row.
        String[] pages = {"AboutCompanyPacifico_es.html", "AboutPrivacyPacifico_es.html", "AboutTermsPacifico_es.html"};

        for (int i = 0; i < rows.length; i++) {
            settings.findViewById(rows[i]).performClick();
            // The cast is needed because screens holds Class<?>, while next takes a Class<T> for
            // an Activity.
            @SuppressWarnings("unchecked")
            Activity page = next(settings, (Class<Activity>) screens[i]);
            WebView webView = page.findViewById(R.id.webView);
            assertEquals("file:///android_asset/html/" + pages[i], shadowOf(webView).getLastLoadedUrl());
            try {
                // Opening the asset proves the file exists, so a wrong name fails here instead of
                // showing a blank page.
                page.getAssets().open("html/" + pages[i]).close();
            } catch (java.io.IOException e) {
                throw new AssertionError("missing asset " + pages[i], e);
            }
        }
    }

    @Test
    public void supportLinksTheMailAndDialsThePhone() {
        SupportActivity support = fromSideMenu("demo", "demo1234", SideMenuViewModelPacificoImp.SUPPORT, SupportActivity.class);
        TextView mail = support.findViewById(R.id.supportMailAddress);

        // The mail text holds a URLSpan whose mailto link joins the address string and the subject
        // string as a query.
        URLSpan[] links = ((Spanned) mail.getText()).getSpans(0, mail.length(), URLSpan.class);
        assertEquals("mailto:" + support.getString(R.string.SUPPORT_EMAIL_ADDRESS) + "?subject=" + support.getString(R.string.SUPPORT_EMAIL_SUBJECT), links[0].getURL());
        // LinkMovementMethod is what makes the span react to taps.
        assertTrue(mail.getMovementMethod() instanceof LinkMovementMethod);

        support.findViewById(R.id.supportPhoneNumber).performClick();
        // The phone number row starts a dial intent instead of a call.
        Intent dial = shadowOf(support).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:01 5550100", dial.getDataString());
    }
}
