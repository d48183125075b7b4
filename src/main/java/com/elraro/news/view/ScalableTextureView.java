/*
 * A TextureView that declares four scale modes in ScaleType and offers only the plain context
 * constructor.
 */
package com.elraro.news.view;

import android.content.Context;
import android.view.TextureView;

public class ScalableTextureView extends TextureView {
    public enum ScaleType { CENTER_CROP, TOP, BOTTOM, FILL;
    }
    public ScalableTextureView(Context context) {
        super(context);
    }
}
