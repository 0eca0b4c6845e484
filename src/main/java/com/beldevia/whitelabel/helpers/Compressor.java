package com.beldevia.whitelabel.helpers;

import android.content.Context;

import com.beldevia.whitelabel.util.Util;

import java.io.File;
import java.io.IOException;

/**
 * Shrinks a photo that is too large to upload: scaled to fit Util's largest edge and saved again
 * as a JPEG of quality 80 in the cache folder.
 */
public class Compressor {

    private static final int QUALITY = 80;
    private final Context context;

    public Compressor(Context context) {
        this.context = context;
    }

    /**
     * Returns the new file; the original is left as it is. Throws when the file is not an image.
     */
    public File compressToFile(File imageFile) throws IOException {
        return Util.saveBitmapToFile(imageFile, context, QUALITY);
    }
}
