/*
 * Exercises the buy panel opened from MainActivity's llBuy view and the app's purchase check, with
 * BillingClient.setTestPurchases deciding which purchases billing reports. Each test launches
 * MainActivity and idles the main looper so posted work finishes. It then inspects the bottom
 * sheet, the thanks dialog, llBuy's visibility or the widget slot limit. AsyncTask work runs
 * inline on the calling thread, and the test purchases are cleared after each test so a purchase
 * set in one test does not carry into the next.
 */
package app.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.bratavio.taskagenda.Activities.MainActivity;
import com.bratavio.taskagenda.R;
import com.bratavio.taskagenda.Widgets.WidgetSingleEvent.WidgetSingleEventProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.Collections;

import app.compat.BillingManager;
import app.ui.LayoutBottomSheet;

/** The buy panel and the purchase re-check, on the billing stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PurchaseOptionsPanelTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void freshState() {
        // Runs AsyncTask bodies synchronously on the calling thread, so any work the app hands to
        // AsyncTask has finished before the looper is idled.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @After
    public void unpaidAgain() {
        // setTestPurchases holds static state, so clearing it here makes other tests start with no
        // purchase set.
        BillingClient.setTestPurchases(null);
    }

    private static void idle() {
        // Runs every task already queued on the paused main looper, including those posted by
        // clicks and fragment transactions.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static MainActivity start() {
        // setup() brings the activity to the resumed, visible state; the idle afterwards lets work
        // posted during start-up complete, including the purchase check the widget test depends
        // on.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return activity;
    }

    private static void buyRemoveAds() throws Exception {
        // One acknowledged remove_ads purchase in the billing library's JSON form, with a product
        // id list, a token and a purchase state.
        BillingClient.setTestPurchases(Collections.singletonList(
                new Purchase("{\"productIds\":[\"remove_ads\"],\"purchaseToken\":\"token\",\"purchaseState\":0,\"acknowledged\":true}", "")));
    }

    /**
     * Depth-first search of a view tree for a TextView whose text equals the string exactly; the
     * caller passes the dialog's decor view so text anywhere in the sheet's window is found.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    @Test
    public void buyPanelShowsBillingsUnpaidAnswer() {
        MainActivity activity = start();
        FragmentManager fm = activity.getSupportFragmentManager();
        activity.findViewById(R.id.llBuy).performClick();
        idle();

        LayoutBottomSheet sheet = (LayoutBottomSheet) fm.findFragmentByTag(LayoutBottomSheet.class.getName());
        View panel = sheet.getView();
        // With no purchases reported, loading ends with the progress view gone, the active-offer
        // view invisible and the load-failed message on screen.
        assertEquals(View.GONE, panel.findViewById(R.id.offer_show_progress).getVisibility());
        assertEquals(View.INVISIBLE, panel.findViewById(R.id.offer_show_active).getVisibility());
        assertTrue(shows(sheet.getDialog().getWindow().getDecorView(), activity.getString(R.string.premium_offer_load_failed)));
        assertFalse(BillingManager.hasAnyPurchase(activity));

        panel.findViewById(R.id.button_close_offers).performClick();
        idle();
        // Closing removes the sheet fragment found by its class-name tag, and llBuy stays visible
        // since nothing was bought.
        assertNull(fm.findFragmentByTag(LayoutBottomSheet.class.getName()));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.llBuy).getVisibility());
    }

    @Test
    public void purchaseFoundByThePanelThanksAndTellsTheOpenScreens() throws Exception {
        MainActivity activity = start();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.llBuy).getVisibility());

        // The purchase is set only after start-up, so llBuy is still visible and it is the panel's
        // own re-check that finds the purchase.
        buyRemoveAds();
        activity.findViewById(R.id.llBuy).performClick();
        idle();

        DialogFragment thanks = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("PremiumThanksDialog");
        assertNotNull(thanks);
        assertTrue(thanks.getDialog().isShowing());
        // llBuy being hidden shows that the purchase found in the panel reached the activity that
        // was already open.
        assertEquals(View.GONE, activity.findViewById(R.id.llBuy).getVisibility());
    }

    @Test
    public void freeWidgetLimitHoldsUntilThePurchaseCheckOnStartFindsAPurchase() throws Exception {
        AppWidgetProviderInfo info = new AppWidgetProviderInfo();
        info.provider = new ComponentName(app, WidgetSingleEventProvider.class);
        // Binds three single-event widgets with ids 1 to 3; with no purchase, hasWidgetSlot then
        // reports no free slot.
        for (int id = 1; id <= 3; id++) shadowOf(AppWidgetManager.getInstance(app)).addBoundWidget(id, info);
        assertFalse(WidgetSingleEventProvider.hasWidgetSlot(app, false));

        buyRemoveAds();
        // Starting MainActivity with a purchase set runs the start-up check, which both lifts the
        // widget limit and hides llBuy.
        MainActivity activity = start();

        assertTrue(WidgetSingleEventProvider.hasWidgetSlot(app, false));
        assertEquals(View.GONE, activity.findViewById(R.id.llBuy).getVisibility());
    }
}
