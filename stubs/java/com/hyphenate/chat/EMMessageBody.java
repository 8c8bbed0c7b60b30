// Stand-in for the Easemob (hyphenate) chat SDK: the body of a message.
package com.hyphenate.chat;

public abstract class EMMessageBody {
}
