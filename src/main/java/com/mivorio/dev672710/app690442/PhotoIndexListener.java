/*
 * A callback for reporting which photo position was selected.
 */
package com.mivorio.dev672710.app690442;

public interface PhotoIndexListener {
    void onPhotoSelected(int position);
}
