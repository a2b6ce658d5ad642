package app.ui;

import app.util.Callback;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

/**
 * Bottom sheet that shows one layout and hands its view to the caller once it sits in the sheet.
 */
public class LayoutBottomSheet extends BottomSheetDialogFragment {

    private Callback<View> onViewReady;
    private DialogInterface.OnDismissListener dismissListener;

    public void showLayout(int layout, FragmentManager fm, Callback<View> onViewReady) {
        Bundle args = new Bundle();
        args.putInt("LAYOUT", layout);
        setArguments(args);
        this.onViewReady = onViewReady;
        show(fm, LayoutBottomSheet.class.getName());
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        this.dismissListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(requireArguments().getInt("LAYOUT"), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // By now the view is inside the sheet, so the caller can anchor snackbars on it.
        Callback.dispatch(onViewReady, view);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (dismissListener != null) dismissListener.onDismiss(dialog);
    }
}
