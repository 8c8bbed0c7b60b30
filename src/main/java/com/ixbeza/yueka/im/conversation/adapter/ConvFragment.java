/*
 * Shows the chat conversation list. Each created view makes a loader and asks it to load, and the
 * result comes back through onConversationsLoaded, which builds the adapter once and afterwards
 * only notifies it. Reloads also run on resume, through refresh, and from a broadcast receiver
 * that is registered while the view exists. Tapping a row opens ChatActivity for that
 * conversation's id.
 */
package com.ixbeza.yueka.im.conversation.adapter;

import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixbeza.yueka.R;
import com.ixbeza.yueka.im.CallManager;
import com.ixbeza.yueka.im.conversation.adapter.loading.ConversationLoadContract;
import com.ixbeza.yueka.im.conversation.adapter.loading.ConversationLoaderImpl;
import com.ixbeza.yueka.im.ui.ChatActivity;
import com.ixbeza.yueka.selection.Logger;
import com.hyphenate.chat.EMConversation;

import java.util.List;

public class ConvFragment extends Fragment implements ConversationAdapter.ItemClickListener,ConversationLoadContract.ConversationsCallback {
    private RecyclerView recyclerView;
    private View emptyView;
    private ConversationLoadContract.ConversationLoader presenter;
    private ConversationAdapter adapter;



    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle bundle) {
        Logger.log("ConvFragment","onCreateView: 进入F让F让个地方就");
        // This is paired with the unregister in onDestroyView, so each created view registers the
        // receiver once and releases it when the view is destroyed.
        registerNewMessageReceiver();
        return inflater.inflate(R.layout.fragment_conversation, container, false);
    }

    @Override
    public void onViewCreated(View view,  @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        emptyView = view.findViewById(R.id.nodata_rl_all);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The loader gets this fragment as its callback, and a new loader is made for every
        // created view.
        presenter= new ConversationLoaderImpl(this);

        Logger.log("ConvFragment", "onViewCreated: 111111第一次更新Adapter");
        presenter.load();

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the adapter makes the next view build a fresh adapter for its new RecyclerView,
        // instead of notifying one that was bound to the destroyed view.
        adapter=null;

        getActivity().unregisterReceiver(newMessageReceiver);
    }

    @Override
    public void onResume(){
        super.onResume();
        // A null adapter means no load has completed yet for this view, so the load started in
        // onViewCreated is left to finish rather than starting a second one.
        if (adapter != null){
            Logger.log("ConvFragment", "onResume: 111111Adapter不为空在resum的时候重新刷新.");
            presenter.load();
        }
    }

    @Override
    public void onConversationsLoaded(List<EMConversation> conversations) {
        emptyView.setVisibility(conversations.isEmpty() ? View.VISIBLE : View.GONE);
        // The adapter keeps the list it was first given. Later calls only notify it, and their
        // argument is not handed to the adapter.
        if (adapter==null){
            adapter=new ConversationAdapter(getActivity(), conversations);
            recyclerView.setAdapter(adapter);
            adapter.setOnItemClickListener(this);
        }else{
            Logger.log("ConvFragment", "onInitConversation: 111111notify刷新Adapter的数据.");
            adapter.notifyDataSetChanged();
        }
    }

    public void refresh(){
        Log.d("ConvFragment", "refresh: 222222刷新presenter");
        presenter.load();
    }

    @Override
    public void onItemClick(EMConversation conversation) {

        // The conversation id is passed under the userId extra. CallManager is told a chat was
        // opened after the activity start has been requested.
        Intent intent= new Intent(getActivity(), ChatActivity.class).putExtra("userId",conversation.conversationId());
        startActivity(intent);
        CallManager.onChatOpened(getActivity().getApplicationContext());

    }

    private void registerNewMessageReceiver(){
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("im.msg.new");
        intentFilter.addAction("im.msg.none");
        getActivity().registerReceiver(newMessageReceiver,intentFilter);
    }


    /**
     * Handles two actions. A new-message broadcast reloads the list through the loader, and a
     * no-message broadcast only shows the empty view without touching the adapter's rows.
     */
    private BroadcastReceiver newMessageReceiver=new  BroadcastReceiver(){
        @Override
        public void onReceive(Context context, Intent intent) {
            String action =intent.getAction();
            if (action.equals("im.msg.new")){
                Log.d("ConvFragment", "onReceive: 222222Feagment接收到IM新消息的通知");
                presenter.load();
            }else if(action.equals("im.msg.none")){
                Log.d("ConvFragment", "onReceive: 222222Fragment接收到无IM消息的通知");
                emptyView.setVisibility(View.VISIBLE);
            }
        }
    };
}
