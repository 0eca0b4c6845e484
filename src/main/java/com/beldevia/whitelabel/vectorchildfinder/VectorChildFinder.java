package com.beldevia.whitelabel.vectorchildfinder;

import android.content.Context;
import android.widget.ImageView;

import java.util.List;

/**
 * Puts a vector drawable resource on an image view and finds its named groups, so their paths can
 * be recoloured.
 */
public class VectorChildFinder {

    private final VectorDrawableCompat mDrawable;

    public VectorChildFinder(Context context, int vectorRes, ImageView imageView) {
        mDrawable = new VectorDrawableCompat(context, vectorRes);
        imageView.setImageDrawable(mDrawable);
    }

    /**
     * The paths inside the named group, or null when the vector has no such group.
     */
    public List<VectorDrawableCompat.VFullPath> findGroupChildren(String groupName) {
        return mDrawable.findGroupChildren(groupName);
    }
}
