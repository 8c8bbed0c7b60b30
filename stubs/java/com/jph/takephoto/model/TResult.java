// Stand-in for the TakePhoto library (photo pick & crop): the result of a pick (the output path).
package com.jph.takephoto.model;

/**
 * Only a path with no getter; the library's result carries TImage objects.
 */
public class TResult {
    private final String path;

    public TResult(String path) {
        this.path = path;
    }
}
