/*
 * Full-screen loading dialog with an animated image and an optional message. show() builds,
 * configures and displays it in one call. The animation starts when the window gets a focus event
 * and stops in onStop. The image in R.layout.load_animation must carry an AnimationDrawable,
 * because the focus handler casts to it.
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
 * @Description: 加载进度框
 * @Package :com.talberex.knowyou.widget
 */
public class LoadDialog extends Dialog{
    public LoadDialog(Context context) {
        super(context);
    }

    public LoadDialog(Context context, int theme) {
        super(context, theme);
    }

    protected LoadDialog(Context context, boolean cancelable,
                              OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    // 设置动画效果
    private AnimationDrawable mAnimationDrawable;

    /**
     * Called on every focus change, gained or lost; start() has no effect while the animation is
     * already running, so repeat calls do not restart it.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        ImageView imageView = (ImageView) this.findViewById(R.id.loadImageView);
        // 获取ImageView上的动画
        mAnimationDrawable = (AnimationDrawable) imageView.getDrawable();
        // 开始动画
        mAnimationDrawable.start();
    }

    public void setMessage(CharSequence message) {
        // A null or empty message changes nothing and leaves the text hidden if show() hid it.
        if (message != null && message.length() > 0) {
            findViewById(R.id.loadmessage).setVisibility(View.VISIBLE);
            TextView txt = (TextView) findViewById(R.id.loadmessage);
            txt.setText(message);
            txt.invalidate();
        }
    }

    /**
     * dialog loading背景
     */
    public static LoadDialog show(Context context, CharSequence message,
                                        boolean indeterminate, boolean cancelable,
                                        OnCancelListener cancelListener) {
        LoadDialog dialog = new LoadDialog(context,
                R.style.dialog_loading);
        // System alert window type, which the platform places above ordinary application windows.
        dialog.getWindow().setType(
                WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);

        dialog.setTitle("");
        dialog.setContentView(R.layout.load_animation);
        // Hides the text view rather than showing an empty one.
        if (message == null || message.length() == 0) {
            dialog.findViewById(R.id.loadmessage).setVisibility(View.GONE);
        } else {
            TextView txt = (TextView) dialog.findViewById(R.id.loadmessage);
            txt.setText(message);
        }
        dialog.setCancelable(cancelable);
        dialog.setOnCancelListener(cancelListener);
        dialog.getWindow().getAttributes().gravity = Gravity.CENTER;
        // Same attributes object as the line above; the changes take effect only once passed to
        // setAttributes.
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        // Darkens what is behind the dialog by 20 percent (0 is none, 1 is fully dark).
        lp.dimAmount = 0.2f;
        dialog.getWindow().setAttributes(lp);
        dialog.show();
        return dialog;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Null when no focus event ever arrived, so the animation was never started.
        if (null != mAnimationDrawable) {
            mAnimationDrawable.stop();
        }
    }
}
