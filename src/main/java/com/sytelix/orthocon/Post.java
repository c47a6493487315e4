/*
 * Holds the three picture addresses of one slider entry; each starts as an empty string and
 * changes only through its setter, with no check on the value.
 */
package com.sytelix.orthocon;

/**
 * The three slider pictures of a ticker entry.
 */
public class Post {
    String postPicA = "";
    String postPicB = "";
    String postPicC = "";

    public String getPostPicA() {
        return postPicA;
    }

    public String getPostPicB() {
        return postPicB;
    }

    public String getPostPicC() {
        return postPicC;
    }

    public void setPostPicA(String postPicA) {
        this.postPicA = postPicA;
    }

    public void setPostPicB(String postPicB) {
        this.postPicB = postPicB;
    }

    public void setPostPicC(String postPicC) {
        this.postPicC = postPicC;
    }
}
