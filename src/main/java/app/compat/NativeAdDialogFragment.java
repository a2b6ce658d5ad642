/*
 * Shows an already loaded Google Mobile Ads native ad in a dialog, binding its headline,
 * advertiser, body, call to action and icon into a NativeAdView. showAd sets the ad as a field,
 * not through arguments. A fragment that the system rebuilds therefore has no ad and dismisses
 * itself in onCreateView. The dialog opens non-cancelable with its close button hidden, and a
 * one-second timer then shows the button and allows cancelling. onDestroyView stops the timer,
 * destroys the ad and calls AdsHelper.clearNativeAd, so the fragment owns the ad once shown.
 */
package app.compat;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.bratavio.taskagenda.R;
import com.bratavio.taskagenda.Activities.MainActivity;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;

public class NativeAdDialogFragment extends DialogFragment {
 private NativeAd nativeAd;
 private CountDownTimer countDownTimer;

 public static void showAd(androidx.fragment.app.FragmentActivity fm, NativeAd nativeAd) {
  NativeAdDialogFragment fragment = new NativeAdDialogFragment();
  fragment.nativeAd = nativeAd;
  fragment.show(fm.getSupportFragmentManager(), NativeAdDialogFragment.class.getName());
 }

 @Override
 public void onDestroyView() {
  // The timer is cancelled first so onFinish cannot change the views or dialog after they are torn
  // down.
  if (countDownTimer != null) {
   countDownTimer.cancel();
   countDownTimer = null;
  }
  super.onDestroyView();
  if (nativeAd != null) {
   nativeAd.destroy();
   nativeAd = null;
   AdsHelper.clearNativeAd();
  }
 }

 @Override
 public void onStart() {
  super.onStart();
  if (getDialog() != null && getDialog().getWindow() != null) {
   // Example: at density 2.0 the margin is 48 px, so a 1080 px wide screen gives a 984 px dialog.
   int margin = (int) (24 * getResources().getDisplayMetrics().density);
   int width = getResources().getDisplayMetrics().widthPixels - (margin * 2);
   getDialog().getWindow().setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);
   getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
   // Back presses and outside touches are ignored until the timer's onFinish turns them on.
   getDialog().setCancelable(false);
   getDialog().setCanceledOnTouchOutside(false);
  }
 }

 private void dismissOnClick(View v) {
  dismiss();
 }

 @Override
 public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
  // With no ad, no view is built and the dialog is dismissed.
  if (nativeAd == null) {
   dismiss();
   return null;
  }
  View root = inflater.inflate(R.layout.dialog_native_ad, container, false);
  NativeAdView adView = root.findViewById(R.id.ad_view);
  MediaView mediaView = root.findViewById(R.id.ad_media);
  ImageView iconView = root.findViewById(R.id.ad_app_icon);
  TextView headlineView = root.findViewById(R.id.ad_headline);
  TextView advertiserView = root.findViewById(R.id.ad_advertiser);
  TextView bodyView = root.findViewById(R.id.ad_body);
  Button callToActionButton = root.findViewById(R.id.ad_call_to_action);
  View closeButton = root.findViewById(R.id.ad_close_button);
  TextView countdownView = root.findViewById(R.id.ad_countdown);
  closeButton.setVisibility(View.INVISIBLE);
  countdownView.setVisibility(View.VISIBLE);
  // The starting text matches the one-second timer length below.
  countdownView.setText(String.valueOf(1));
  headlineView.setText(nativeAd.getHeadline());
  // Optional assets that the ad lacks are set to GONE, so they take no space in the layout.
  if (nativeAd.getAdvertiser() != null) { advertiserView.setVisibility(View.VISIBLE); advertiserView.setText(nativeAd.getAdvertiser()); } else { advertiserView.setVisibility(View.GONE); }
  if (nativeAd.getBody() != null) { bodyView.setVisibility(View.VISIBLE); bodyView.setText(nativeAd.getBody()); } else { bodyView.setVisibility(View.GONE); }
  if (nativeAd.getCallToAction() != null) { callToActionButton.setVisibility(View.VISIBLE); callToActionButton.setText(nativeAd.getCallToAction()); } else { callToActionButton.setVisibility(View.GONE); }
  NativeAd.Image icon = nativeAd.getIcon();
  if (icon != null) { iconView.setVisibility(View.VISIBLE); iconView.setImageDrawable(icon.getDrawable()); } else { iconView.setVisibility(View.GONE); }
  adView.setMediaView(mediaView);
  adView.setHeadlineView(headlineView);
  adView.setAdvertiserView(advertiserView);
  adView.setBodyView(bodyView);
  adView.setCallToActionView(callToActionButton);
  adView.setIconView(iconView);
  // Called after every asset view is registered on adView.
  adView.setNativeAd(nativeAd);
  closeButton.setOnClickListener(this::dismissOnClick);
  // Runs for 1000 ms with a 1000 ms tick interval.
  countDownTimer = new CountDownTimer(1000, 1000) {
   @Override
   public void onTick(long millisUntilFinished) {
    // Rounds up to whole seconds: 999 ms gives 1, 1000 gives 1, and 1001 would give 2.
    long seconds = (millisUntilFinished + 999) / 1000;
    countdownView.setText(String.valueOf(seconds));
   }
   @Override
   public void onFinish() {
    countdownView.setVisibility(View.GONE);
    closeButton.setVisibility(View.VISIBLE);
    if (getDialog() != null) {
     getDialog().setCancelable(true);
     getDialog().setCanceledOnTouchOutside(true);
    }
   }
  }.start();
  // The call-to-action button is tinted with the theme's primary color and given white text.
  int color = MainActivity.getThemeColors(requireContext()).getPrimaryColor();
  callToActionButton.setBackgroundTintList(ColorStateList.valueOf(color));
  callToActionButton.setTextColor(Color.WHITE);
  return root;
 }
}
