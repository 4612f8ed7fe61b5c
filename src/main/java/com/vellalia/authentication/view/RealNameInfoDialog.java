/*
 * A dialog that collects a real name and an ID card number, checks them, and hands them to a
 * callback, made only through its nested Builder. The Builder inflates a named layout, restricts
 * the ID field's keys, and lets callers set texts, button listeners and the result callback.
 * create() wires the buttons: the positive one validates the input and either shows an inline tip
 * and stays open or reports the values and closes, while the negative button and the close icon
 * run the negative listener and dismiss. Back-key and outside-touch cancels are disabled.
 */
package com.vellalia.authentication.view;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.text.method.NumberKeyListener;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.vellalia.authentication.callback.DialogRealNameInfoCallback;
import com.vellalia.authentication.utils.IDCard;
import com.vellalia.sdk.floatutils.utils.ResourceUtil;

public class RealNameInfoDialog extends Dialog {


    private RealNameInfoDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public static class Builder {

        private RealNameInfoDialog mDialog;
        private View mLayout;

        private TextView dialog_title;
        private TextView dialog_des;

        private Button mPositiveButton;
        private Button mNegativeButton;
        private ImageView iv_close;
        private EditText mRealName;
        private EditText mIdcard;
        /**
         * Receives the accepted name and ID number; set through setDialog and required before a
         * valid submit, since it is called without a null check.
         */
        private DialogRealNameInfoCallback mDialogRealNameInfoCallback;
        private Context mContext;
        /**
         * Hold the last values read on a positive click; create() copies them back into the fields
         * when it is called again on the same Builder.
         */
        private String name,idcard;
        /**
         * Inline error line, made visible with a message when validation fails.
         */
        private TextView tv_tip;


        private View.OnClickListener mPositiveListener;
        private View.OnClickListener mNegativeListener;

        public Builder(Context context) {
            mContext = context;
            mDialog = new RealNameInfoDialog(context, ResourceUtil.getStyleId(context, "LeyoRealNameDialogTheme"));
            mLayout = LayoutInflater.from(context).inflate(ResourceUtil.getLayoutId(context, "leyo_real_name_input_info_dialog"), null);
            dialog_title = mLayout.findViewById(ResourceUtil.getId(context, "dialog_title"));
            dialog_des = mLayout.findViewById(ResourceUtil.getId(context, "dialog_des"));
            tv_tip = mLayout.findViewById(ResourceUtil.getId(context, "tv_tip"));
            mRealName= mLayout.findViewById(ResourceUtil.getId(context, "et_name"));
            mIdcard= mLayout.findViewById(ResourceUtil.getId(context, "et_idcard"));
            iv_close= mLayout.findViewById(ResourceUtil.getId(context, "iv_close"));
            mNegativeButton = mLayout.findViewById(ResourceUtil.getId(context, "dialog_button_negative"));
            mPositiveButton = mLayout.findViewById(ResourceUtil.getId(context, "dialog_button_positive"));
            // Only digits and the letter X in either case can be typed, and TYPE_CLASS_PHONE
            // brings up a phone-style keypad.
            mIdcard.setKeyListener(new NumberKeyListener() {
                @Override
                protected char[] getAcceptedChars() {
                    // 数字键盘字符
                    return new char[] { '1', '2', '3', '4',
                            '5', '6', '7', '8', '9', '0' ,'X','x'};
                }

                @Override
                public int getInputType() {
                    return android.text.InputType.TYPE_CLASS_PHONE;
                }
            });
        }

        public Builder setTitle(int resId) {
            dialog_title.setText(resId);
            return this;
        }

        public Builder setTitle(@NonNull String title) {
            dialog_title.setText(title);
            return this;
        }

        public Builder setMessage(int resId) {
            dialog_des.setText(resId);
            return this;
        }

        public Builder setMessage(@NonNull String message) {
            dialog_des.setText(message);
            return this;
        }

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

        public Builder setDialog(DialogRealNameInfoCallback dialogRealNameInfoCallback) {
            mDialogRealNameInfoCallback = dialogRealNameInfoCallback;
            return this;
        }

        public RealNameInfoDialog create() {
            mDialog.setContentView(mLayout);
            // On the first create() these values are still null, so nothing is prefilled.
            if (!TextUtils.isEmpty(name)){
                mRealName.setText(name);
            }
            if (!TextUtils.isEmpty(name)){
                mIdcard.setText(idcard);
            }
            // The caller's positive listener runs before the input is read and checked, so it
            // fires even when the input is then rejected and the dialog stays open.
            mPositiveButton.setOnClickListener(v -> {
                        if (mPositiveListener != null) {
                            mPositiveListener.onClick(v);
                        }
                        name = mRealName.getText().toString();
                        idcard = mIdcard.getText().toString();

                        // An empty name and an ID rejected by IDCard.IDCardValidate each show a
                        // tip and return before dismiss, so the user can correct the entry.
                        if (TextUtils.isEmpty(name)){
                            tv_tip.setVisibility(View.VISIBLE);
                            tv_tip.setText("姓名不能为空");
                            return;
                        }
                        if( !IDCard.IDCardValidate(idcard) ){
                            tv_tip.setVisibility(View.VISIBLE);
                            tv_tip.setText("身份证号码不合法");
                            return;
                        }

                        // Only input that passed both checks reaches the callback, after which the
                        // dialog closes.
                        mDialogRealNameInfoCallback.onGetRealNameInfo(name,idcard);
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
            // The close icon behaves like the negative button, running the same negative listener
            // before dismissing.
            iv_close.setOnClickListener(v ->{
                if (mNegativeListener != null) {
                    mNegativeListener.onClick(v);
                }
                mDialog.dismiss();

            });
            // The back key and outside touches are ignored, so the dialog leaves only through
            // submit, cancel or the close icon.
            mDialog.setCancelable(false);
            mDialog.setCanceledOnTouchOutside(false);
            return mDialog;
        }
    }
}
