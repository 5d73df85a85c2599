/*
 * Wraps the R.layout.dialog_sweet_alert content in a Dialog with the my_dialog style, and
 * changeAlertType switches the icon and input field by a type code. Chainable setters set texts,
 * the cancel button's visibility and the two listeners. Both buttons send their clicks to this
 * class's onClick, which picks the matching listener.
 */
package com.dorsator.cxy.ui.view.sweetdialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dorsator.cxy.R;

/**
 * An alert with an icon for its type, a title, and confirm/cancel buttons. Type 6 adds a text
 * field. A button without a click listener just closes the dialog.
 */
public class SweetAlertDialog extends Dialog implements View.OnClickListener {
    /**
     * Types 1 to 3 each set an icon glyph and colour. Type 6 shows the text field. Any other value
     * leaves the dialog without an icon.
     */
    public static final int ERROR_TYPE = 1;
    public static final int SUCCESS_TYPE = 2;
    public static final int WARNING_TYPE = 3;
    /**
     * Because this constant is private, other classes request the input layout with the literal 6.
     */
    private static final int INPUT_TYPE = 6;

    private final TextView mTvIcon;
    private final TextView mTvTitle;
    private final EditText mEtInputContent;
    private final Button mBtnConfirm;
    private final Button mBtnCancel;
    private OnSweetClickListener mConfirmClickListener;
    private OnSweetClickListener mCancelClickListener;

    /**
     * The callback receives the dialog itself, so it can read getInputText or dismiss it.
     */
    public interface OnSweetClickListener {
        void onClick(SweetAlertDialog sweetAlertDialog);
    }

    public SweetAlertDialog(Context context, int alertType) {
        super(context, R.style.my_dialog);
        // The content view must be set before the findViewById calls below, which look inside it.
        setContentView(R.layout.dialog_sweet_alert);
        mTvIcon = (TextView) findViewById(R.id.tv_icon);
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mEtInputContent = (EditText) findViewById(R.id.et_input_content);
        mBtnConfirm = (Button) findViewById(R.id.btn_confirm);
        mBtnCancel = (Button) findViewById(R.id.btn_cancel);
        mBtnConfirm.setOnClickListener(this);
        mBtnCancel.setOnClickListener(this);
        changeAlertType(alertType);
    }

    public void changeAlertType(int alertType) {
        // Every call sets the field's and the icon's visibility afresh, so calling this again on a
        // dialog that is already shown switches fully to the new type.
        mEtInputContent.setVisibility(alertType == INPUT_TYPE ? View.VISIBLE : View.GONE);
        mTvIcon.setVisibility(View.VISIBLE);
        switch (alertType) {
            case ERROR_TYPE:
                mTvIcon.setText("✕");
                mTvIcon.setTextColor(Color.parseColor("#f27474"));
                break;
            case SUCCESS_TYPE:
                mTvIcon.setText("✓");
                mTvIcon.setTextColor(Color.parseColor("#a5dc86"));
                break;
            case WARNING_TYPE:
                mTvIcon.setText("!");
                mTvIcon.setTextColor(Color.parseColor("#f8bb86"));
                break;
            // This branch includes INPUT_TYPE, so the input dialog has no icon.
            default:
                mTvIcon.setVisibility(View.GONE);
                break;
        }
    }

    public SweetAlertDialog setTitleText(String text) {
        mTvTitle.setText(text);
        return this;
    }

    public SweetAlertDialog setConfirmText(String text) {
        mBtnConfirm.setText(text);
        return this;
    }

    public SweetAlertDialog setCancelText(String text) {
        mBtnCancel.setText(text);
        return this;
    }

    public SweetAlertDialog showCancelButton(boolean isShow) {
        mBtnCancel.setVisibility(isShow ? View.VISIBLE : View.GONE);
        return this;
    }

    /**
     * Once a listener is set, the button no longer closes the dialog by itself; the listener has
     * to call dismiss if the dialog should close.
     */
    public SweetAlertDialog setConfirmClickListener(OnSweetClickListener listener) {
        mConfirmClickListener = listener;
        return this;
    }

    public SweetAlertDialog setCancelClickListener(OnSweetClickListener listener) {
        mCancelClickListener = listener;
        return this;
    }

    public EditText getmEtInputContent() {
        return mEtInputContent;
    }

    /**
     * This reads the field whatever the type, including when the field is hidden.
     */
    public String getInputText() {
        return mEtInputContent.getText().toString();
    }

    @Override
    public void onClick(View v) {
        // Only the two buttons are registered with this listener, so any view other than confirm
        // is the cancel button.
        OnSweetClickListener listener = v == mBtnConfirm ? mConfirmClickListener : mCancelClickListener;
        if (listener != null) {
            listener.onClick(this);
        } else {
            dismiss();
        }
    }
}
