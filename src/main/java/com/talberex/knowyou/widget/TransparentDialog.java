/*
 * Full-screen progress dialog on a transparent background, built like LoadDialog but as an
 * ordinary application window with its own layout and ids. show() inflates
 * R.layout.transparentdialog, sets or hides the message, sizes the window to the screen with light
 * dimming and displays it. The animation on transparentImageView starts on focus events and stops
 * in onStop, so that view's drawable must be an AnimationDrawable.
 */
package com.talberex.knowyou.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.talberex.lz.knowyou.R;

/**
 * @Description: 透明背景进度框
 * @Package :com.talberex.knowyou.widget
 */
public class TransparentDialog extends Dialog {
    public TransparentDialog(Context context) {
        super(context);
    }

    public TransparentDialog(Context context, int theme) {
        super(context, theme);
    }

    protected TransparentDialog(Context context, boolean cancelable,
                              OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    // 设置动画效果
    private AnimationDrawable mAnimationDrawable;

    /**
     * Runs on each focus change, gained or lost; start() does nothing while the animation is
     * already running.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        ImageView imageView = (ImageView) this.findViewById(R.id.transparentImageView);
        // 获取ImageView上的动画
        mAnimationDrawable = (AnimationDrawable) imageView.getDrawable();
        // 开始动画
        mAnimationDrawable.start();
    }

    public void setMessage(CharSequence message) {
        // Null or empty input is ignored, so the text stays as show() left it, possibly hidden.
        if (message != null && message.length() > 0) {
            findViewById(R.id.transparentmessage).setVisibility(View.VISIBLE);
            TextView txt = (TextView) findViewById(R.id.transparentmessage);
            txt.setText(message);
            txt.invalidate();
        }
    }

    /**
     * dialog loading背景
     */
    public static TransparentDialog show(Context context, CharSequence message,
                                        boolean indeterminate, boolean cancelable,
                                        OnCancelListener cancelListener) {
        TransparentDialog dialog = new TransparentDialog(context,
                R.style.dialog_loading);
        // Ordinary application window: it shows over the app's own screen and needs no permission.
        dialog.getWindow().setType(
                WindowManager.LayoutParams.TYPE_APPLICATION);

        dialog.setTitle("");
        dialog.setContentView(R.layout.transparentdialog);
        // With no message the text view is hidden; setMessage can reveal it later.
        if (message == null || message.length() == 0) {
            dialog.findViewById(R.id.transparentmessage).setVisibility(View.GONE);
        } else {
            TextView txt = (TextView) dialog.findViewById(R.id.transparentmessage);
            txt.setText(message);
        }
        dialog.setCancelable(cancelable);
        dialog.setOnCancelListener(cancelListener);
        // Centers the window, though the width and height set below make it cover the screen
        // anyway.
        dialog.getWindow().getAttributes().gravity = Gravity.CENTER;
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        // A value of 0.2 dims the content behind the dialog by a fifth.
        lp.dimAmount = 0.2f;
        dialog.getWindow().setAttributes(lp);
        dialog.show();
        return dialog;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Null if the window never got focus, since only onWindowFocusChanged assigns it.
        if (null != mAnimationDrawable) {
            mAnimationDrawable.stop();
        }
    }
}
