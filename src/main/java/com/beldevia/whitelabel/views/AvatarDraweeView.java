/*
 * Shows a circular avatar image loaded through a Fresco DraweeHolder, with a NameDrawable
 * placeholder that paints the person's initials when there is no image. Each constructor builds
 * the hierarchy. setUser and setName only change the placeholder, while setImageURI swaps the
 * holder's controller. The holder's top-level drawable is drawn by hand in draw, and the window
 * attach and detach callbacks are forwarded to the holder.
 */
package com.beldevia.whitelabel.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyInflater;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.DraweeHolder;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.beldevia.whitelabel.models.User;
import com.beldevia.whitelabel.util.Util;

public class AvatarDraweeView extends View {

    DraweeHolder mDraweeHolder;
    /**
     * One placeholder instance is handed to the hierarchy, so later name or color changes show up
     * in what the hierarchy draws.
     */
    private final NameDrawable placeholder = new NameDrawable();

    public AvatarDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateHierarchy(context, attrs);
    }
    public AvatarDraweeView(Context context) {
        super(context);
        inflateHierarchy(context, null);
    }

    public AvatarDraweeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        inflateHierarchy(context, attrs);
    }

    public AvatarDraweeView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        inflateHierarchy(context, attrs);
    }


    protected void inflateHierarchy(Context context, AttributeSet attrs) {
        GenericDraweeHierarchy hierarchy = GenericDraweeHierarchyInflater
                .inflateBuilder(context, attrs)
                .setPlaceholderImage(placeholder)
                .setRoundingParams(RoundingParams.asCircle())
                .build();

        mDraweeHolder = DraweeHolder.create(hierarchy, context);
        // Registering this view as the drawable's callback, together with verifyDrawable below,
        // lets the drawable's invalidations redraw this view.
        mDraweeHolder.getTopLevelDrawable().setCallback(this);
    }

    /**
     * Blank initials on an opaque grey background.
     */
    public void clearUser() {
        placeholder.setName("");
        placeholder.setBackgroundColor(0xff777777);
    }

    public void setUser(User user) {
        if(user==null) {
            clearUser();
            return;
        }

        // The user's toString text is the name the initials are taken from.
        setName(user.toString());
    }

    public void setName(String name) {
        // A null name is treated as empty, which gives empty initials.
        name = name == null ? "" : name;

        Integer color = getNameColor();
        String shortName = getLetterName(name);

        placeholder.setName(shortName);
        placeholder.setBackgroundColor(color);
    }

    public Integer getNameColor() {
        return Util.getPrimaryColor();
    }

    // Returns up to the first two uppercase letters of the name, or its first character if it has none
    public static String getLetterName(String name) {
        String shortName = "";
        char[] chars = name.toCharArray();
        // Example: "John Smith" gives "JS" and "ABC" stops at "AB". "mary" has no capitals and
        // falls to the first-character branch, giving "m". An empty name gives an empty string.
        for (char c : chars) {
            if (Character.isUpperCase(c)) {
                shortName += c;
            }

            if (shortName.length() == 2) {
                break;
            }
        }

        if (shortName.length() == 0 && name.length() > 0) {
            shortName += name.charAt(0);
        }

        return shortName;
    }

    @Override
    protected boolean verifyDrawable(Drawable who) {
        if (who == mDraweeHolder.getTopLevelDrawable()) {
            return true;
        }
        return super.verifyDrawable(who);
    }

    public void setImageURI(Uri uri) {
        setImageURI(uri, null);
    }

    public void setImageURI(String uriString) {
        setImageURI(uriString, null);
    }

    public void setImageURI(Uri uri, Object callerContext) {
        // Passing the holder's current controller lets the builder reuse it rather than build a
        // fresh one.
        AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                .setCallerContext(callerContext)
                .setUri(uri)
                .setOldController(mDraweeHolder.getController())
                .build();
        mDraweeHolder.setController(controller);
    }

    /**
     * Clears Fresco's shared image pipeline caches, which affects every image in the app, not only
     * this view's.
     */
    public void cleanCache()
    {
        ImagePipeline imagePipeline = Fresco.getImagePipeline();

        imagePipeline.clearMemoryCaches();
        imagePipeline.clearDiskCaches();
        imagePipeline.clearCaches();
    }
    public void setImageURI(String uriString, Object callerContext) {
        Uri uri = null;
        // A null string becomes a null uri instead of being parsed.
        if (uriString != null) {
            uri = Uri.parse(uriString);
        }
        setImageURI(uri, callerContext);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mDraweeHolder.onDetach();
    }

    /**
     * A temporary detach is handled like a full detach, and finishing it like a reattach, so the
     * holder sees both paths.
     */
    @Override
    public void onStartTemporaryDetach() {
        super.onStartTemporaryDetach();
        mDraweeHolder.onDetach();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        mDraweeHolder.onAttach();
    }

    @Override
    public void onFinishTemporaryDetach() {
        super.onFinishTemporaryDetach();
        mDraweeHolder.onAttach();
    }

    @Override
    public void draw(Canvas canvas) {
        // The view's own background is drawn first, so the avatar lands on top of it.
        super.draw(canvas);

        Drawable drawable = mDraweeHolder.getTopLevelDrawable();
        // Bounds follow the canvas size on every draw, so the drawable fills the canvas.
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
    }
}
