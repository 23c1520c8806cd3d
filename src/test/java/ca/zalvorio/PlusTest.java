/*
 * Robolectric tests of buying Plus through Purchases, driven by setPaidForTest. They cover what
 * PlusActivity shows after a refused and after a paid purchase, how GoogleFitActivity's auto-mode
 * button behaves once Plus is on, and whether MacrosActivity creates an interstitial ad. press
 * clicks a button found by its text and then drains the main looper, so every assertion after it
 * sees the click's posted work done. The PlusEnabled preference is read as the Plus state.
 */
package ca.zalvorio;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.revenuecat.purchases.Purchases;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import static ca.zalvorio.TestSupport.open;
import static ca.zalvorio.TestSupport.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 14: buying Plus through the billing stand-in, what Plus unlocks, and the ads only free users see. */
@RunWith(RobolectricTestRunner.class)
public class PlusTest {

    /** Presses the button with this text, as the layout's onClick wires it. */
    private static void press(Activity activity, String text) {
        // getTouchables walks the whole window and the first Button with matching text wins;
        // contentEquals compares against the CharSequence the button holds.
        for (View v : activity.getWindow().getDecorView().getTouchables()) {
            if (v instanceof Button && text.contentEquals(((Button) v).getText())) {
                v.performClick();
                // This runs work the click posted, such as a dialog or finish(), before the caller
                // asserts.
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        // Throwing when no button matches keeps a renamed label from passing as a click that did
        // nothing.
        throw new AssertionError("no button " + text);
    }

    @Test
    public void unpaidPurchaseLeavesPlusOff() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // The onClick handler is called directly with a null view.
        settings.toPlusActivity(null);
        PlusActivity plus = open(settings, PlusActivity.class);

        // setPaidForTest(true) has not been called, so the store refuses this purchase.
        press(plus, "Subscribe monthly");

        // PurchaseListener.onError logs the store's refusal; the flag and the buttons stay.
        assertEquals("The device or user is not allowed to make the purchase.",
                ShadowLog.getLogsForTag("Purchase Tester Java").get(0).msg);
        // A refused purchase changes nothing: PlusEnabled stays false, the purchase buttons stay
        // visible, close stays hidden and no thank-you dialog appears.
        assertFalse(prefs().getBoolean("PlusEnabled", false));
        assertEquals(View.VISIBLE, plus.purchaseButtonsView.getVisibility());
        assertEquals(View.GONE, plus.closeButtonView.getVisibility());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        press(plus, "No thanks");
        assertTrue(plus.isFinishing());
    }

    @Test
    public void paidPurchaseTurnsPlusOnAndTheAutoModeGateOpens() {
        GoogleFitActivity fit = Robolectric.buildActivity(GoogleFitActivity.class).setup().get();
        // Without Plus the auto-mode button opens PlusActivity, which open() then takes.
        fit.autoModeBtn.performClick();
        PlusActivity plus = open(fit, PlusActivity.class);
        Purchases.setPaidForTest(true);
        // The update listener follows the "plus" entitlement at once; the screen changes with the purchase.
        assertTrue(prefs().getBoolean("PlusEnabled", false));
        // PlusEnabled flips at once, but the purchase buttons stay until a purchase is made from
        // this screen.
        assertEquals(View.VISIBLE, plus.purchaseButtonsView.getVisibility());

        press(plus, "Subscribe yearly");

        // After the purchase the buttons give way to the close button, and a thank-you dialog
        // opens.
        assertEquals(View.GONE, plus.purchaseButtonsView.getVisibility());
        assertEquals(View.VISIBLE, plus.closeButtonView.getVisibility());
        AlertDialog thanks = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(plus.getString(R.string.plusTYDialogTitle),
                ((TextView) thanks.findViewById(R.id.dialogTitle)).getText().toString());
        // OK starts the store listing for the app and dismisses the dialog.
        thanks.findViewById(R.id.btnOK).performClick();
        assertEquals("market://details?id=ca.zalvorio", shadowOf(plus).getNextStartedActivity().getDataString());
        assertFalse(thanks.isShowing());
        press(plus, plus.getString(R.string.close_btn));
        assertTrue(plus.isFinishing());

        // With Plus on, the same button starts no activity, turns ManualExerciseMode off and
        // enables googleFitSwitch.
        fit.autoModeBtn.performClick();
        assertNull(shadowOf(fit).getNextStartedActivity());
        assertFalse(prefs().getBoolean("ManualExerciseMode", true));
        assertTrue(fit.googleFitSwitch.isEnabled());
    }

    /** Settings opens the macro presets for a result; saving a preset hands it back (the stand-in loads no ad). */
    private static MacrosActivity savePresetFromSettings(int preset, String shown) {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // toMacroPresets starts MacrosActivity for a result; building the presets screen from that
        // same intent carries over the request's extras.
        settings.toMacroPresets(null);
        ShadowActivity.IntentForResult request = shadowOf(settings).getNextStartedActivityForResult();
        MacrosActivity presets = Robolectric.buildActivity(MacrosActivity.class, request.intent).setup().get();
        // Lets the screen's posted start-up work run before a preset is picked.
        shadowOf(Looper.getMainLooper()).idle();
        presets.findViewById(preset).performClick();
        press(presets, "Save");
        assertTrue(presets.isFinishing());
        // The screen finishes with result code 1, not RESULT_OK. That same code is handed back to
        // Settings, whose macroGoalsView must then end with the preset's figure.
        assertEquals(1, shadowOf(presets).getResultCode());
        shadowOf(settings).receiveResult(request.intent, 1, null);
        assertTrue(settings.macroGoalsView.getText().toString().endsWith(shown));
        return presets;
    }

    @Test
    public void adsOnlyWithoutPlus() throws Exception {
        // Without Plus the keto preset, which ends in " 60%", leaves an interstitial ad object on
        // the presets screen.
        assertNotNull(savePresetFromSettings(R.id.ketoMacroModeTitle, " 60%").interstitialAd);

        TestSupport.buyPlus();
        // After buyPlus the muscle preset, which ends in " 20%", creates no ad object.
        assertNull(savePresetFromSettings(R.id.muscleMacroModeTitle, " 20%").interstitialAd);
    }
}
