// Stand-in for the Easemob (hyphenate) chat SDK: told of messages received from a peer.
package com.hyphenate;

import com.hyphenate.chat.EMMessage;

import java.util.List;

public interface EMMessageListener {
    void onMessageReceived(List<EMMessage> messages);
}
