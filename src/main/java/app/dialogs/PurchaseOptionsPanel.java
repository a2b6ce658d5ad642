/*
 * Runs a bottom sheet that lists purchase offers, lets the user pick one and starts the purchase.
 * show stores the activity and opens the sheet. Once the layout is inflated, onViewReady stores
 * the root view and initView wires the buttons, registers an owned-purchases listener on one
 * BillingManager, and asks a second BillingManager for product details. populateOffers fills up to
 * three tiles and preselects the yearly one. If an owned product is found, a thanks dialog
 * appears, registry listeners get true, and closing that dialog closes the sheet.
 */
package app.dialogs;

import app.compat.BillingManager;

import app.util.UiUtils;

import app.listeners.ViewClickListener;

import android.content.DialogInterface;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.android.billingclient.api.ProductDetails;
import com.bratavio.taskagenda.Activities.MainActivity;
import com.bratavio.taskagenda.R;
import com.google.android.material.snackbar.Snackbar;

import java.util.Collections;
import java.util.List;
import java.util.Set;

import app.ui.LayoutBottomSheet;

public class PurchaseOptionsPanel {
    private View selectedTile;
    private View rootView;
    private FragmentActivity fragment;
    private BillingManager billingManager;
    /**
     * Stays null until highlightPlan runs; while it is null, the purchase button shows the load
     * error instead of buying.
     */
    private ProductDetails selectedProduct;
    private LayoutBottomSheet sheet;
    private DialogInterface.OnDismissListener dismissListener;

    private void showLoadError() {
        String message = fragment.getString(R.string.premium_offer_load_failed);
        UiUtils.makeSnackbar(rootView, message, Snackbar.LENGTH_LONG).show();
    }

    private void setProgressVisible(boolean isVisible) {
        rootView.findViewById(R.id.offer_show_progress).setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    private void connectBilling() {
        billingManager.refreshPurchases();
    }

    private void queryProducts() {
        try {
            // A separate manager from the field one, used only for this query and closed by
            // populateOffers. Any exception is caught and dropped, which leaves the offer area
            // invisible.
            BillingManager bm = new BillingManager(fragment);
            setProgressVisible(true);

            bm.queryInappState((skuDetailsList, responseCode) -> populateOffers(bm,
                    (List<ProductDetails>) skuDetailsList, (String) responseCode));
        } catch (Exception exc) { }
    }

    private void showThanksDialog() {
        PremiumThanksDialog thanksDialog = PremiumThanksDialog.show(fragment);
        // When the thanks dialog closes, its callback closes this sheet too.
        thanksDialog.setDismissCallback(this::dismissOffers);
    }

    private void onRemoveAdsSelected(ProductDetails skuDetails, View v) {
        highlightPlan(v, skuDetails);
    }

    private void onMonthlySelected(ProductDetails skuDetails, View v) {
        highlightPlan(v, skuDetails);
    }

    private void onYearlySelected(ProductDetails skuDetails, View v){
        highlightPlan(v, skuDetails);
    }

    /**
     * The progress bar is hidden and the query connection closed first, on every path. A null list
     * shows the load error; an empty one reveals the offer area with no tile wired. Product ids
     * other than the three cases are skipped.
     */
    private void populateOffers(BillingManager bm, List<ProductDetails> inappSkuDetailsList, String responseCode) {
        setProgressVisible(false);
        bm.endConnection();

        if (inappSkuDetailsList == null) {
            showLoadError();
            return;
        }

        View offer1Title = rootView.findViewById(R.id.offer_1_title),
             offer2Title = rootView.findViewById(R.id.offer_2_title),
             offer3Title = rootView.findViewById(R.id.offer_3_title);
        rootView.findViewById(R.id.offer_show_active).setVisibility(View.VISIBLE);

        for (ProductDetails skuDetails : inappSkuDetailsList) {
            String skuId = skuDetails.getProductId();

            switch (skuId) {
                case "remove_ads":
                    String removeAdsPrice = skuDetails.getOneTimePurchaseOfferDetails().getFormattedPrice();
                    ((TextView) offer1Title).setText(removeAdsPrice);
                    rootView.findViewById(R.id.offer_1_tile).setOnClickListener(v -> onRemoveAdsSelected(skuDetails, v));
                    break;
                case "monthly_sub":
                    // Subscription tiles take their text from getOfferToken, applied to the offer
                    // that findProductDetails picks by "default".
                    String monthlySubPrice = BillingManager.getOfferToken(
                            BillingManager.findProductDetails(skuDetails.getSubscriptionOfferDetails(), "default"));

                    ((TextView) offer2Title).setText(monthlySubPrice);
                    rootView.findViewById(R.id.offer_2_tile).setOnClickListener(v -> onMonthlySelected(skuDetails, v));
                    break;
                case "yearly_sub":
                    String yearlyPrice = BillingManager.getOfferToken(
                            BillingManager.findProductDetails(skuDetails.getSubscriptionOfferDetails(), "default"));

                    ((TextView) offer3Title).setText(yearlyPrice);
                    rootView.findViewById(R.id.offer_3_tile).setOnClickListener(v -> onYearlySelected(skuDetails, v));

                    // performClick runs the listener set just above, so the yearly tile is
                    // highlighted and its product becomes the selection; this must come after
                    // setOnClickListener. Without a yearly_sub entry, nothing is preselected.
                    View yearlyOffer = rootView.findViewById(R.id.offer_3_tile);
                    yearlyOffer.performClick();
            }
        }
    }

    private void dismissOffers(Object data) {
        sheet.dismiss();
    }

    private void onOwnedChecked(List<String> skuList, Set<String> purchases) {
        // disjoint is false as soon as one id is in both collections; for example, purchases
        // {"a","b"} against skus {"b","c"} share "b", so purchasesFound is true.
        boolean purchasesFound = !Collections.disjoint(purchases, skuList);

        if (purchasesFound) {
            try {
                showThanksDialog();
                // Runs after showThanksDialog inside the same try block, so if showing the dialog
                // throws, the listeners are not notified.
                ListenerRegistry.notifyListeners(true);
            } catch (Exception exc) { }
        }
    }

    private void onViewReady(View v) {
        // rootView must be set before initView, since every lookup there goes through it.
        rootView = v;
        initView();
    }

    private void highlightPlan(View planTile, ProductDetails skuDetails) {
        String indicatorTag = fragment.getString(R.string.offer_item_tag);
        selectedProduct = skuDetails;

        // The previous selection is undone first; picking the same tile again undoes and then
        // reapplies, so that tile ends up enlarged once.
        if(selectedTile != null) {
            selectedTile.setScaleX(1f);
            selectedTile.setScaleY(1f);

            View pickedMonthlyOfferItem = selectedTile.findViewWithTag(indicatorTag);
            pickedMonthlyOfferItem.setBackgroundResource(R.drawable.rounded_view);
            ViewGroup.LayoutParams params = pickedMonthlyOfferItem.getLayoutParams();

            // Compound assignment truncates the float back to int: a height of 50 becomes 60 on
            // selection and 60 / 1.2 returns to 50 here. Negative size constants stay put; for
            // example, -2 * 1.2 is -2.4, which truncates to -2.
            params.height /= 1.2f;
            pickedMonthlyOfferItem.requestLayout();
        }

        selectedTile = planTile;
        selectedTile.setScaleX(1.1f);
        selectedTile.setScaleY(1.1f);

        View pickedMonthlyOfferItem = selectedTile.findViewWithTag(indicatorTag);
        ViewGroup.LayoutParams params = pickedMonthlyOfferItem.getLayoutParams();
        params.height *= 1.2f;
        pickedMonthlyOfferItem.requestLayout();

        pickedMonthlyOfferItem.setBackgroundResource(R.drawable.selected_offer_item);
        int backgroundColor = MainActivity.getThemeColors(fragment).getPrimaryColor();
        // The cast needs selected_offer_item to inflate to a GradientDrawable. The fill is the
        // theme color passed through withAlpha with 10, and the stroke is 3 dp of the full color.
        GradientDrawable bgShape = (GradientDrawable) pickedMonthlyOfferItem.getBackground();

        bgShape.setColor(UiUtils.withAlpha(backgroundColor, 10));
        bgShape.setStroke(UiUtils.dpToPx(3f), backgroundColor);
    }

    protected void initView() {
        billingManager = new BillingManager(fragment);
        List<String> skuList = BillingManager.allSkus();
        // skuList is captured once, so every owned-purchases report is checked against this same
        // list.
        billingManager.setListener(purchases -> onOwnedChecked(skuList, purchases));

        final ProgressBar progressBar = rootView.findViewById(R.id.price_request_progress);
        UiUtils.tintProgressBar(fragment, progressBar);

        int themeColor = MainActivity.getThemeColors(fragment).getPrimaryColor();
        UiUtils.tintDrawable(((ImageView)rootView.findViewById(R.id.monthly_offer_ribbon)).getDrawable(), themeColor);
        UiUtils.tintDrawable(((ImageView)rootView.findViewById(R.id.ad_plan_icon)).getDrawable(), themeColor);
        UiUtils.tintDrawable(rootView.findViewById(R.id.premium_badge).getBackground(), themeColor);
        UiUtils.tintDrawable(rootView.findViewById(R.id.make_purchase).getBackground(), themeColor);

        rootView.findViewById(R.id.button_close_offers).setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View view) {
                sheet.dismiss();
            }
        });

        rootView.findViewById(R.id.offer_show_active).setVisibility(View.INVISIBLE);
        rootView.findViewById(R.id.make_purchase).setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View view) {
                if(selectedProduct != null)
                    billingManager.launchPurchaseFlow(fragment, selectedProduct);
                else
                    showLoadError();
            }
        });

        // Any way of closing the sheet ends the field manager's connection before forwarding to
        // the external listener.
        sheet.setOnDismissListener(dialog -> {
            billingManager.endConnection();

            if(dismissListener != null)
                dismissListener.onDismiss(dialog);
        });

        connectBilling();
        queryProducts();
    }

    public PurchaseOptionsPanel setDismissListener(DialogInterface.OnDismissListener dismissListener) {
        this.dismissListener = dismissListener;
        // Returns this for chaining. The listener is read at dismissal, so setting it after show
        // still takes effect.
        return this;
    }

    public void show(FragmentActivity fragment) {
        this.fragment = fragment;
        // fragment and sheet are assigned before showLayout, because onViewReady and the dismiss
        // handlers use both.
        sheet = new LayoutBottomSheet();
        sheet.showLayout(R.layout.dialog_offer_sheet, fragment.getSupportFragmentManager(), this::onViewReady);
    }
}
