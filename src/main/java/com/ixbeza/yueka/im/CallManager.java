package com.ixbeza.yueka.im;

import android.content.Context;
import android.content.Intent;

import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.controller.EaseUI;
import com.hyphenate.easeui.domain.EaseUser;
import com.ixbeza.yueka.im.profile.UserProfile;
import com.ixbeza.yueka.im.ui.ChatActivity;

import java.util.List;

/**
 * IM setup of the app: owns the UserProfile, answers EaseUI's user lookups and tells the
 * conversation list about new messages with the "im.msg.new" broadcast.
 */
public class CallManager {

    // Only the element type of UserProfile's listener list; nothing calls a method on it.
    public interface Listener {
    }

    private static CallManager instance;

    private Context appContext;
    private UserProfile userProfile;

    private final EMMessageListener messageListener = new EMMessageListener() {
        @Override
        public void onMessageReceived(List<EMMessage> messages) {
            // Sent once per batch, whatever conversation the messages belong to. appContext is set
            // in init before this listener is added.
            sendNewMessageBroadcast(appContext);
        }
    };

    /**
     * Synchronized so that two first callers cannot make two instances.
     */
    public static synchronized CallManager getInstance() {
        if (instance == null) {
            instance = new CallManager();
        }
        return instance;
    }

    /**
     * Runs once per application start, after EMClient.init.
     */
    public void init(Context context) {
        appContext = context;
        // getUserProfile returns null until this runs, so ChatLoginHelper.saveProfile needs init
        // to have run first.
        userProfile = new UserProfile();
        userProfile.init(context);

        EaseUI.getInstance().setUserProfileProvider(new EaseUI.EaseUserProfileProvider() {
            @Override
            public EaseUser getUser(String username) {
                // The own id gets the profile saved at login instead of a peer lookup.
                if (username.equals(EMClient.getInstance().getCurrentUser())) {
                    return userProfile.getCurrentUser();
                }
                // A peer: the nickname/avatar ChatActivity stored for this chat id (null when unknown).
                EaseUser user = new EaseUser(username);
                user.setNickname(ChatActivity.getTargetNickname(username));
                user.setAvatar(ChatActivity.getTargetAvatar(username));
                return user;
            }
        });

        // The client outlives the application object in tests, so the one listener is not added twice.
        EMClient.getInstance().chatManager().removeMessageListener(messageListener);
        EMClient.getInstance().chatManager().addMessageListener(messageListener);
    }

    public UserProfile getUserProfile() {
        return userProfile;
    }

    /**
     * The conversation list opened a chat (ChatActivity marks it read); the list reloads its
     * unread counts.
     */
    public static void onChatOpened(Context context) {
        sendNewMessageBroadcast(context);
    }

    private static void sendNewMessageBroadcast(Context context) {
        // setPackage limits the broadcast to receivers in this app.
        context.sendBroadcast(new Intent("im.msg.new").setPackage(context.getPackageName()));
    }
}
