/*
 * Interface fields are implicitly final, so these two shared lists stay fixed while their contents
 * change.
 */
package com.ixbeza.yueka.selection;

import java.util.ArrayList;

public interface SharedLists {
    public static ArrayList selectedLabelNames = new ArrayList();
    public static ArrayList selectedLabelIds = new ArrayList();

}
