/*
 * Shows a full-screen translucent loading dialog with an indeterminate spinner tinted a fixed
 * color. isShown is true from view creation until the view is destroyed, so callers can check
 * whether the dialog is up. The optional listener's onPositiveClick runs from onClick before the
 * dialog is dismissed, and also from onDestroyView.
 */
package kr.or.su.everydaybible.ui.fragments;

import android.content.DialogInterface;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import kr.or.su.everydaybible.R;
import kr.or.su.everydaybible.listener.DialogButtonListener;

public class DialogLoadingFragment extends DialogFragment implements  View.OnClickListener{

    private ProgressBar progress_loading;

    private DialogButtonListener listener;
    public boolean isShown;

    public static DialogLoadingFragment getInstance(String title, String message) {
        return new DialogLoadingFragment();
    }

    public void setListener(DialogButtonListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // STYLE_NO_TITLE with a translucent, title-less theme lets the spinner float over the
        // current screen without a dialog frame.
        this.setStyle(STYLE_NO_TITLE, android.R.style.Theme_Translucent_NoTitleBar);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View vw = null;
        // Paired with the reset in onDestroyView, so the flag is true exactly while the dialog's
        // view exists.
        isShown = true;

        vw = inflater.inflate(R.layout.view_dialog_loading, null);
        progress_loading = (ProgressBar) vw.findViewById(R.id.progress_loading);
        // The alpha byte FF makes the tint opaque, and MULTIPLY keeps the drawable's own shading
        // under the color.
        progress_loading.getIndeterminateDrawable().setColorFilter(0xFF62B3BC, PorterDuff.Mode.MULTIPLY);
        return vw;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onClick(View view) {

        if (listener != null) {
            listener.onPositiveClick();
        }

            dismiss();


    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void onDestroyView() {
        // Cleared before the superclass call, so the flag already reads false when the listener
        // below runs.
        isShown = false;

        super.onDestroyView();
        // Runs whenever the view is torn down, not only after a click, so the listener hears of
        // any close.
        if (listener != null) {
            listener.onPositiveClick();
        }
    }
}
