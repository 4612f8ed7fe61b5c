/*
 * A two-button confirmation dialog with a title and a message, made only through its nested
 * Builder. The Builder inflates a layout and finds its views by resource name at runtime, and its
 * setters write text straight into those views while keeping the click listeners. create() sets
 * the content, wires each button to run the stored listener and then dismiss, and blocks closing
 * by the back key or an outside touch.
 */
package com.vellalia.authentication.view;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.vellalia.sdk.floatutils.utils.ResourceUtil;

public class GoToRealNameDialog extends Dialog {

    /**
     * Private, so instances come only from the Builder, which supplies the named dialog theme.
     */
    private GoToRealNameDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public static class Builder {

        private GoToRealNameDialog mDialog;
        private View mLayout;

        private TextView mTitle;
        private TextView mMessage;

        private Button mPositiveButton;
        private Button mNegativeButton;

        private View.OnClickListener mPositiveListener;
        private View.OnClickListener mNegativeListener;

        public Builder(Context context) {
            // Style, layout and view ids are resolved from their names through ResourceUtil rather
            // than generated constants, so these names must exist in the host's resources.
            mDialog = new GoToRealNameDialog(context, ResourceUtil.getStyleId(context, "LeyoRealNameDialogTheme"));
            // Inflated without a parent; the view is attached later in create() through
            // setContentView.
            mLayout = LayoutInflater.from(context).inflate(ResourceUtil.getLayoutId(context, "leyo_goto_real_name_dialog"), null);
            mTitle = mLayout.findViewById(ResourceUtil.getId(context, "dialog_title"));
            mMessage = mLayout.findViewById(ResourceUtil.getId(context, "dialog_message"));
            mNegativeButton = mLayout.findViewById(ResourceUtil.getId(context, "dialog_button_negative"));
            mPositiveButton = mLayout.findViewById(ResourceUtil.getId(context, "dialog_button_positive"));
        }

        public Builder setTitle(int resId) {
            mTitle.setText(resId);
            return this;
        }

        public Builder setTitle(@NonNull String title) {
            mTitle.setText(title);
            return this;
        }

        public Builder setMessage(int resId) {
            mMessage.setText(resId);
            return this;
        }

        public Builder setMessage(@NonNull String message) {
            mMessage.setText(message);
            return this;
        }

        /**
         * Text is applied at once, while the listener is only stored; the click handler reads the
         * field at click time, so a listener set even after create() still takes effect.
         */
        public Builder setPositiveButton(int resId, View.OnClickListener listener) {
            mPositiveButton.setText(resId);
            mPositiveListener = listener;
            return this;
        }

        public Builder setPositiveButton(@NonNull String text, View.OnClickListener listener) {
            mPositiveButton.setText(text);
            mPositiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(int resId, View.OnClickListener listener) {
            mNegativeButton.setText(resId);
            mNegativeListener = listener;
            return this;
        }

        public Builder setNegativeButton(@NonNull String text, View.OnClickListener listener) {
            mNegativeButton.setText(text);
            mNegativeListener = listener;
            return this;
        }

        public GoToRealNameDialog create() {
            mDialog.setContentView(mLayout);
            // With no listener set, the button only dismisses; otherwise the listener runs first
            // and the dialog closes after it returns.
            mPositiveButton.setOnClickListener(v -> {
                        if (mPositiveListener != null) {
                            mPositiveListener.onClick(v);
                        }
                        mDialog.dismiss();
                    }
            );
            mNegativeButton.setOnClickListener(v -> {
                        if (mNegativeListener != null) {
                            mNegativeListener.onClick(v);
                        }
                        mDialog.dismiss();
                    }
            );
            // Neither the back key nor a touch outside closes the dialog, so one of the two
            // buttons must be pressed.
            mDialog.setCancelable(false);
            mDialog.setCanceledOnTouchOutside(false);
            return mDialog;
        }
    }
}
