/*
 * Stand-in for TuSDK (org.lasque.tusdk), which can't be had here: the tools the multi-edit
 * screen opens, one entry each on its tool bar.
 */
package org.lasque.tusdk.modules.components.edit;

public enum TuEditActionType {
    TypeSkin, TypeSticker, TypeFilter, TypeSmudge, TypeVignette, TypeAdjust, TypeCuter, TypePaint;

    /** The word on the tool's entry: the name without "Type". */
    public String title() {
        return name().substring(4);
    }
}
