/*
 * An image view that loads the vector drawable named by the vectorSource attribute and paints
 * every path in its group named paths_to_change with the app's primary color. forceRefresh reruns
 * that recoloring for the stored source.
 */
package com.beldevia.whitelabel.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.beldevia.whitelabel.R;
import com.beldevia.whitelabel.util.Util;
import com.beldevia.whitelabel.vectorchildfinder.VectorChildFinder;
import com.beldevia.whitelabel.vectorchildfinder.VectorDrawableCompat;

import java.util.List;

public class ImageView_ extends AppCompatImageView {

    /**
     * Kept from the constructor for the vector lookups in setVectorSource.
     */
    Context mContext;

    /**
     * -1 means no source. Only the resource from the layout attribute is stored here; direct calls
     * to setVectorSource don't update it.
     */
    private int vectorSource = -1;

    public ImageView_(Context context) {
        super(context);
        mContext = context;
        init(context, null);
    }

    public ImageView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init(context, attrs);
    }

    public ImageView_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        init(context, attrs);
    }


    @Override
    public void invalidate() {
        super.invalidate();
    }

    public void forceRefresh()
    {
        // 0 is never a valid resource id, so both 0 and -1 mean there is nothing to refresh.
        if(vectorSource != 0 && vectorSource != -1 && mContext != null)
            setVectorSource(vectorSource);
    }

    private void init(Context context, AttributeSet attrs){
        if (attrs != null) {
            TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.CustomImageView);

            vectorSource = ta.getResourceId(R.styleable.CustomImageView_vectorSource, -1);

            if(vectorSource != -1)
                setVectorSource(vectorSource);

            ta.recycle();
        }
    }
    public void setVectorSource(int drawable) {

        VectorChildFinder vector = new VectorChildFinder(mContext, drawable, this);

        List<VectorDrawableCompat.VFullPath> listBackgroundPath = vector.findGroupChildren("paths_to_change");

        // When the finder returns null, no path is recolored.
        if(listBackgroundPath != null)
            for (VectorDrawableCompat.VFullPath vFullPath : listBackgroundPath)
                vFullPath.setFillColor(Util.getPrimaryColor());

    }
}
