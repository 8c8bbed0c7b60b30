// Stand-in for the Easemob (hyphenate) chat SDK: the body of an image message.
package com.hyphenate.chat;

import java.io.File;

public class EMImageMessageBody extends EMMessageBody {
    private final File imageFile;

    public EMImageMessageBody(File imageFile) {
        this.imageFile = imageFile;
    }

    @Override
    public String toString() {
        return "image:\"" + imageFile.getName() + "\"";
    }
}
