/*
 * Callback the tests invoke through Constants to begin a capture.
 */
package com.talrenix.subhahuattendance.vissionclasses;

public interface IClickPic {
    void clickPic();
}
