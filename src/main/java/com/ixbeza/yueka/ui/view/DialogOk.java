/*
 * Shows a full-screen confirm popup with three hint lines and OK and cancel buttons whose labels
 * come from the caller, and passes the taps to a Listener. Neither button closes the popup itself,
 * so the listener must call closeSelectPop. A touch on the layout outside the buttons also closes
 * it. One static field holds the popup for both methods.
 */
package com.ixbeza.yueka.ui.view;

import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixbeza.yueka.R;

public class DialogOk {

    static PopupWindow mPopup;

    public interface Listener{
        void onCancel();
        void onOk();
    }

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
        // Found by the same id as mTvOk, so the OK label and its click handler sit on one view.
        // The same holds for the cancel pair.
        TextView mTvOkText=(TextView)layout.findViewById(R.id.dialog_tv_ok);
        TextView mTvCancelText=(TextView)layout.findViewById(R.id.dialog_tv_cancel);

        mTvHint1.setText(hint1);
        mTvHint2.setText(hint2);
        mTvHint3.setText(hint3);
        mTvOkText.setText(btnOk);
        mTvCancelText.setText(btnCancel);

        mTvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener!=null){
                    listener.onOk();
                }
            }
        });
        mTvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener!=null){
                    listener.onCancel();
                }
            }
        });

        mPopup = new PopupWindow(layout, width, height);
        mPopup.setFocusable(true);

        // A touch that no clickable child takes closes the popup without calling the listener, so
        // onCancel is not reported in that case.
        layout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                closeSelectPop();
                return false;
            }
        });

        mPopup.showAtLocation(v, Gravity.CENTER, 0, 0);

    }

    public static void closeSelectPop(){
        if(mPopup != null && mPopup.isShowing()) {
            mPopup.dismiss();
            mPopup = null;
        }
    }

}
