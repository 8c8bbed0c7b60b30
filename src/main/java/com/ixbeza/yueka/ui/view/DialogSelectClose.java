/*
 * Builds a full-screen two-button popup with three hint lines and caller-set labels, and reports
 * OK and cancel taps to a Listener. No touch listener is set on the layout, so touching it does
 * not close the popup, and closeSelectPop is the way this class dismisses it.
 */
package com.ixbeza.yueka.ui.view;

import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixbeza.yueka.R;

public class DialogSelectClose {

    /**
     * Holds the latest popup from initSelectPop, whether it is showing or not. closeSelectPop
     * clears it only after dismissing one that is shown.
     */
    static PopupWindow mPopup;

    public interface Listener{
        void onCancel();
        void onOk();
    }

    /**
     * Neither button dismisses the popup by itself; the listener has to call closeSelectPop to
     * close it.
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

        // With a null anchor the popup is built and stored but never shown. closeSelectPop then
        // leaves it alone because isShowing is false.
        if(v!=null)
             mPopup.showAtLocation(v, Gravity.CENTER, 0, 0);

    }

    public static void closeSelectPop(){
        if(mPopup != null && mPopup.isShowing()) {
            mPopup.dismiss();
            mPopup = null;
        }
    }

}
