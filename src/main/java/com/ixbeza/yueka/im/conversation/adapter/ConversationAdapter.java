/*
 * Binds chat conversations to list rows. Each row shows a name (a stored nickname, or the
 * conversation id when there is none), the last message text and its time, an unread badge, and an
 * avatar loaded with Picasso. The list given to the constructor is read on every bind and count,
 * so changes to that same list appear after a notify. Row clicks go to a single optional listener.
 */
package com.ixbeza.yueka.im.conversation.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixbeza.yueka.R;
import com.ixbeza.yueka.im.CallManager;
import com.ixbeza.yueka.selection.Logger;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.easeui.utils.EaseUserUtils;
import com.hyphenate.util.DateUtils;
import com.squareup.picasso.Picasso;

import java.util.Date;
import java.util.List;

public class ConversationAdapter extends RecyclerView.Adapter {
    public interface ItemClickListener {
        void onItemClick(EMConversation conversation);
    }
    /**
     * This is held by reference from the constructor and may be null, which getItemCount reports
     * as zero rows.
     */
    private List<EMConversation> conversations;
    private final Context context;
    private  ItemClickListener itemClickListener;

    public ConversationAdapter(Context context,List<EMConversation> conversations) {
        this.conversations = conversations;
        this.context=context;
    }

    /**
     * Inflates the row layout with attachToRoot false so that RecyclerView can add the row itself.
     * viewType is ignored because every row uses the same layout.
     */
    public ConversationViewHolder createItemView(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.ease_row_chat_history, parent, false);
        return new ConversationViewHolder(view);
    }



    public void bindItem(ConversationViewHolder holder, int position) {
        // A last message without a text body (an image, voice or file) shows as "[非文字消息]".
        final EMConversation conversation=conversations.get(position);
        String username = conversation.conversationId();
        int unreadCount = conversation.getUnreadMsgCount();

        EMMessage lastMessage = conversation.getLastMessage();
        // The last message supplies both the preview text and the timestamp, and the timestamp is
        // formatted by the SDK's DateUtils.
        long time = lastMessage.getMsgTime();
        Logger.log("ConversationAdapter", "onBindViewHolder: 111111"+username);

        // Only a text body has a readable string. Any other body type leaves txtBody null, which
        // selects the placeholder below.
        EMTextMessageBody txtBody=lastMessage.getBody() instanceof EMTextMessageBody ? (EMTextMessageBody)lastMessage.getBody() : null;
        String lastMessageString=lastMessage.toString();
        String msg =txtBody != null ? txtBody.getMessage() : "[非文字消息]";

        Logger.log("ConversationAdapter", "onBindViewHolder: 111111"+lastMessageString+"====="+msg);

        holder.messageView.setText(msg);
        // The id is set first as the name, then setUserNick overwrites it with the stored nickname
        // if there is one. Either way the text is set, so a recycled holder never keeps an old
        // name.
        holder.nameView.setText(username);
        holder.timeView.setText(DateUtils.getTimestampString(new Date(time)));
        setUserNick(username,holder.nameView);
        setUserAvatar(context,username,holder.avatarView);

        // The badge is capped at 99: a count of 150 shows "99+", 5 shows "5", and 0 hides the
        // badge, which also clears a badge left on a recycled row.
        if (unreadCount>99){
            holder.unreadView.setVisibility(View.VISIBLE);
            holder.unreadView.setText("99+");
        }else if (unreadCount>0){
            holder.unreadView.setVisibility(View.VISIBLE);
            holder.unreadView.setText(""+unreadCount);
        }else{
            holder.unreadView.setVisibility(View.GONE);
        }

        // A new click handler is attached on every bind so that it captures this row's
        // conversation. itemClickListener is read at click time, so a listener set later still
        // receives clicks.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(itemClickListener!=null) itemClickListener.onItemClick(conversation);
            }
        });
    }
    public void setOnItemClickListener(ItemClickListener listener){
        itemClickListener=listener;
    }

    @Override
    public int getItemCount() {
        return conversations==null ? 0 : conversations.size();
    }


    class ConversationViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;
        TextView timeView;
        TextView messageView;
        TextView unreadView;
        ImageView avatarView;

        public ConversationViewHolder(View itemView) {
            super(itemView);

            nameView = (TextView) itemView.findViewById(R.id.name);
            timeView = (TextView) itemView.findViewById(R.id.time);
            messageView = (TextView) itemView.findViewById(R.id.message);
            unreadView = (TextView) itemView.findViewById(R.id.unread_msg_number);
            avatarView = (ImageView) itemView.findViewById(R.id.avatar);
        }
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((ConversationViewHolder)holder,position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemView(parent,viewType);
    }



    /**
     * Chooses where the avatar comes from. With no user info or no avatar URL, the default man
     * image is used. One fixed username gets its own remote image. Any other user loads their
     * avatar URL, falling back to the default image if Picasso throws while building the request.
     */
    public static void setUserAvatar(Context context, String username,ImageView imageView) {
        Logger.log("ConversationAdapter", "setUserAvatar: ");
            CallManager.getInstance();
            EaseUser user = EaseUserUtils.getUserInfo(username);
            if (user==null){
                Logger.log("ConversationAdapter", "setUserAvatar: 111111设置头像的时候得到的是空user"+username);
            }

            if (user != null && user.getAvatar()==null){
                Logger.log("ConversationAdapter", "setUserAvatar: 111111设置头像的时候得到的是空user.getAvatar"+username);
                Picasso.with(context).load(R.mipmap.man).into(imageView);
            }

            if (user!= null && user.getAvatar() != null) {
                if (username.equals("订单通知")){
                    Logger.log("ConversationAdapter", "setUserAvatar: 111111加载了订单通知的图片"+user.getNickname());
                    Picasso.with(context).load("http://cdn.example/orderImAvatar/20170426/f8ff7cbbf57bc0a16b835a1b6bc56b00").into(imageView);
                }else{
                    try {
                        Logger.log("ConversationAdapter", "setUserAvatar: 111111加载了正确的头像"+user.getNickname());
                        Picasso.with(context).load(user.getAvatar()).into(imageView);
                    } catch (Exception e) {
                        Logger.log("ConversationAdapter", "setUserAvatar: 111111加载了错误的头像");
                        Picasso.with(context).load(R.mipmap.man).into(imageView);
                    }
                }
            } else {
                Picasso.with(context).load(R.mipmap.man).into(imageView);
            }
    }



    /**
     * Shows the stored nickname for the username when the user info has one, and otherwise the
     * username itself. A null view is ignored.
     */
    public static void setUserNick(String username, TextView textView){
        if(textView != null){
            EaseUser user = EaseUserUtils.getUserInfo(username);
            if(user != null && user.getNick() != null){
                Logger.log("ConversationAdapter", "setUserNick: 111111设置了昵称");
                textView.setText(user.getNick());
            }else{
                textView.setText(username);
            }
        }
    }

}
