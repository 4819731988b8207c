/*
 * A ViewPager with one public field, which the hosting activity uses to track the photo view of
 * the page shown.
 */
package com.mivorio.dev672710.app690442;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

public class PhotoViewPager extends ViewPager {
    /** The photo view of the page shown; the activity clears it when another page is selected. */
    public View currentPhotoView;

    public PhotoViewPager(Context context) {
        super(context);
    }

    /**
     * Layout inflation uses this constructor, so the pager can be declared in XML.
     */
    public PhotoViewPager(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }
}
