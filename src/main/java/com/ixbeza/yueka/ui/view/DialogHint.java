/*
 * Shows a full-screen popup with one line of hint text, centred on an anchor view. It closes when
 * the layout is touched or closeSelectPop is called, and both paths share one static popup field.
 */
package com.ixbeza.yueka.ui.view;

import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixbeza.yueka.R;

public class DialogHint {

    static PopupWindow mPopup;

    public static void initHintPop(View v, WindowManager wm, View layout,
                                   String hint) {

        int width = wm.getDefaultDisplay().getWidth();
        int height=wm.getDefaultDisplay().getHeight();

        TextView mTvHint = (TextView) layout.findViewById(R.id.dialog_tv_hint);

        mTvHint.setText(hint);

        mPopup = new PopupWindow(layout, width, height);
        mPopup.setFocusable(true);

        // Any touch that reaches the layout, rather than a clickable child, dismisses the hint.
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
