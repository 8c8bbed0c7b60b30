/*
 * Base for fragments: it locks the host activity to portrait, runs the loadData hook on every
 * start, and offers navigation plus a GET helper that sends the user id as the header "u".
 */
package com.ixbeza.yueka;

import android.app.Fragment;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;

import okhttp3.Call;
import okhttp3.Request;

public abstract class BaseFragment extends Fragment implements View.OnClickListener{

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    public void onStart() {
        super.onStart();
        // This runs on every start, including each return to the fragment, so loadData
        // implementations must tolerate loading more than once.
        loadData();
    }

    protected void loadData(){

    }

    protected void setLoadingVisible(boolean isVisible){

    }

    protected void openActivity(Class<?> cls){
        startActivity(new Intent(getActivity(), cls));
    }

    protected void back(){
        getActivity().finish();
    }

    /**
     * Like BaseActivity's helpers, this returns the call without sending it.
     */
    protected Call requestWithUser(String url, String userId){
        Request request = new Request.Builder()
                .addHeader("u", userId)
                .url(url)
                .get()
                .build();
        return MainApplication.createHttpClient().newCall(request);
    }

}
