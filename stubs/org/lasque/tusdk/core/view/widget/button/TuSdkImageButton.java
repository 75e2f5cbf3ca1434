/*
 * Stand-in for TuSDK (org.lasque.tusdk), which can't be had here: the SDK's image button, a
 * plain ImageButton.
 */
package org.lasque.tusdk.core.view.widget.button;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;

public class TuSdkImageButton extends ImageButton {

    public TuSdkImageButton(Context context) {
        super(context);
    }

    public TuSdkImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TuSdkImageButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
