/*
 * A notice dialog with a title, a message and a close icon, made only through its nested Builder.
 * The Builder inflates a named layout and sets text straight into its views; create() wires the
 * close icon to run an optional listener and then dismiss, sets the content and disables cancel by
 * the back key or an outside touch.
 */
package com.vellalia.authentication.view;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.vellalia.sdk.floatutils.utils.ResourceUtil;

public class RealNameNoticeDialog extends Dialog {

    private RealNameNoticeDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public static class Builder {

        private RealNameNoticeDialog mDialog;
        private View mLayout;

        private TextView mTitle;
        private TextView mMessage;
        private ImageView dialog_close;


        /**
         * Optional; when null, the close icon only dismisses.
         */
        private View.OnClickListener mCloseListener;

        public Builder(Context context) {
            mDialog = new RealNameNoticeDialog(context, ResourceUtil.getStyleId(context, "LeyoRealNameDialogTheme"));
            mLayout = LayoutInflater.from(context).inflate(ResourceUtil.getLayoutId(context, "leyo_real_name_notice_dialog"), null);
            mTitle = mLayout.findViewById(ResourceUtil.getId(context, "dialog_title"));
            mMessage = mLayout.findViewById(ResourceUtil.getId(context, "dialog_message"));
            dialog_close = mLayout.findViewById(ResourceUtil.getId(context, "dialog_close"));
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
         * Only stores the listener; it is attached to the icon in create(), and the handler reads
         * this field at click time.
         */
        public Builder setCloseButton(View.OnClickListener listener) {
            mCloseListener = listener;
            return this;
        }

        public RealNameNoticeDialog create() {
            // The listener runs before dismiss, so it sees the dialog still showing.
            dialog_close.setOnClickListener(v -> {
                        if (mCloseListener != null) {
                            mCloseListener.onClick(v);
                        }
                        mDialog.dismiss();
                    }
            );
            mDialog.setContentView(mLayout);
            // With cancel disabled, the close icon is the user's way out of the dialog.
            mDialog.setCancelable(false);
            mDialog.setCanceledOnTouchOutside(false);
            return mDialog;
        }
    }
}
