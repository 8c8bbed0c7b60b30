/*
 * Shows a full-screen two-button popup with three hint lines and caller-supplied labels, and
 * reports OK and cancel taps to a Listener. With initSelectPop, a touch on the layout outside the
 * buttons closes the popup. With initSelectPopForce, the popup stays open until closeSelectPop is
 * called. Both store the popup in one static field that closeSelectPop dismisses and clears, so a
 * second show replaces the reference and only the latest popup can be closed through it.
 */
package com.ixbeza.yueka.ui.view;

import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixbeza.yueka.R;

public class DialogSelect {

    /**
     * Written by both show methods and cleared only by closeSelectPop after a successful dismiss.
     */
    static PopupWindow mPopup;

    public interface Listener{
        void onCancel();
        void onOk();
    }

    /**
     * The buttons only report taps and leave the popup open, so the listener decides whether to
     * call closeSelectPop.
     */
    public static void initSelectPop(View v, WindowManager wm, View layout,
                                     String hint1, String hint2, String hint3, String btnOk, String btnCancel,
                                     final Listener listener) {

        int width = wm.getDefaultDisplay().getWidth();
        int height=wm.getDefaultDisplay().getHeight();

        TextView mTvCancel = (TextView) layout.findViewById(R.id.dialog_tv_cancel);
        TextView mTvOk=(TextView)layout.findViewById(R.id.dialog_tv_ok);
        TextView mTvHint1=(TextView)layout.findViewById(R.id.dialog_tv_hint1);
        TextView mTvHint2=(TextView)layout.findViewById(R.id.dialog_tv_hint2);
        TextView mTvHint3=(TextView)layout.findViewById(R.id.dialog_tv_hint3);
        // Uses the same ids as mTvCancel and mTvOk, so each label shares one view with its click
        // handler.
        TextView mTvCancelText=(TextView)layout.findViewById(R.id.dialog_tv_cancel);
        TextView mTvOkText=(TextView)layout.findViewById(R.id.dialog_tv_ok);

        mTvHint1.setText(hint1);
        mTvHint2.setText(hint2);
        mTvHint3.setText(hint3);
        mTvOkText.setText(btnOk);
        mTvCancelText.setText(btnCancel);

        mTvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener!=null){
                    listener.onCancel();
                }
            }
        });
        mTvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener!=null){
                    listener.onOk();
                }
            }
        });

        mPopup = new PopupWindow(layout, width, height);
        mPopup.setFocusable(true);

        // Touches that reach the layout rather than a button close the popup without notifying the
        // listener.
        layout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                closeSelectPop();
                return false;
            }
        });

        mPopup.showAtLocation(v, Gravity.CENTER, 0, 0);

    }

    /**
     * Wired the same way as initSelectPop except that touches on the layout are ignored, so
     * closing depends on something calling closeSelectPop.
     */
    public static void initSelectPopForce(View v, WindowManager wm, View layout,
                                     String hint1, String hint2, String hint3, String btnOk, String btnCancel,
                                     final Listener listener) {

        int width = wm.getDefaultDisplay().getWidth();
        int height=wm.getDefaultDisplay().getHeight();

        TextView mTvCancel = (TextView) layout.findViewById(R.id.dialog_tv_cancel);
        TextView mTvOk=(TextView)layout.findViewById(R.id.dialog_tv_ok);
        TextView mTvHint1=(TextView)layout.findViewById(R.id.dialog_tv_hint1);
        TextView mTvHint2=(TextView)layout.findViewById(R.id.dialog_tv_hint2);
        TextView mTvHint3=(TextView)layout.findViewById(R.id.dialog_tv_hint3);
        TextView mTvCancelText=(TextView)layout.findViewById(R.id.dialog_tv_cancel);
        TextView mTvOkText=(TextView)layout.findViewById(R.id.dialog_tv_ok);

        mTvHint1.setText(hint1);
        mTvHint2.setText(hint2);
        mTvHint3.setText(hint3);
        mTvOkText.setText(btnOk);
        mTvCancelText.setText(btnCancel);

        mTvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener!=null){
                    listener.onCancel();
                }
            }
        });
        mTvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener!=null){
                    listener.onOk();
                }
            }
        });

        mPopup = new PopupWindow(layout, width, height);
        mPopup.setFocusable(true);

        // Touching outside does not close this dialog
        layout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return false;
            }
        });

        mPopup.showAtLocation(v, Gravity.CENTER, 0, 0);

    }

    /**
     * Does nothing when no popup is showing. Clearing the field makes repeat calls do nothing.
     */
    public static void closeSelectPop(){
        if(mPopup != null && mPopup.isShowing()) {
            mPopup.dismiss();
            mPopup = null;
        }
    }

}
