/*
 * Stand-in for TuSDK (org.lasque.tusdk), which can't be had here: a tool's parameter view, here
 * a line of text with the chosen action and each parameter's value.
 */
package org.lasque.tusdk.impl.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.widget.TextView;

public class ParameterConfigView extends TextView implements ParameterConfigViewInterface {

    private final SparseArray<Float> values = new SparseArray<Float>();
    private int action;

    public ParameterConfigView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAction(int action) {
        this.action = action;
        show();
    }

    public void setValue(int index, float value) {
        values.put(index, value);
        show();
    }

    private void show() {
        StringBuilder text = new StringBuilder("#" + action);
        for (int i = 0; i < values.size(); i++) {
            text.append("  ").append(values.keyAt(i)).append(": ")
                    .append(Math.round(values.valueAt(i) * 100)).append('%');
        }
        setText(text);
    }
}
