/*
 * Shows a full-screen popup with album, camera and cancel entries and passes album and camera taps
 * to a Listener. initPop wires the three entries, sizes the popup to the display and shows it
 * centred on the anchor view, and closeSelectPop dismisses it. The popup is kept in one static
 * field, so only the most recent one can be reached for closing.
 */
package com.ixbeza.yueka.ui.view;

import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixbeza.yueka.R;

/**
 * 选择图片弹出层
 */

public class DialogCamera {

    /**
     * Shared by initPop and closeSelectPop. Each initPop call replaces it, and closeSelectPop
     * clears it after dismissing.
     */
    static PopupWindow mPopup;

    public interface Listener{
        void onCamera();
        void onAlbum();
    }

    public static void initPop(View v, WindowManager wm, View layout,
                               final Listener listener) {

        int width = wm.getDefaultDisplay().getWidth();
        int height=wm.getDefaultDisplay().getHeight();

        TextView mTvAlbum = (TextView) layout.findViewById(R.id.item_tv_album);
        TextView mTvCamera=(TextView)layout.findViewById(R.id.item_tv_camera);
        TextView mTvCancel=(TextView)layout.findViewById(R.id.item_tv_cancel);

        mTvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel closes the popup only when a listener was passed. With a null listener
                // the tap does nothing.
                if(listener!=null){
                    closeSelectPop();
                }
            }
        });
        mTvAlbum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener!=null){
                    listener.onAlbum();
                }
            }
        });
        mTvCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener!=null){
                    listener.onCamera();
                }
            }
        });

        mPopup = new PopupWindow(layout, width, height);
        mPopup.setFocusable(true);

        // Touches that no clickable child takes reach this listener and close the popup. Returning
        // false leaves the event unconsumed.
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
        // If the popup exists but is not showing, the field is left unchanged.
        if(mPopup != null && mPopup.isShowing()) {
            mPopup.dismiss();
            mPopup = null;
        }
    }

}
