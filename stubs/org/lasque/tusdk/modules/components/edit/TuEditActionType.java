/*
 * Stand-in for TuSDK (org.lasque.tusdk), which can't be had here: the tools the multi-edit
 * screen opens, one entry each on its tool bar.
 */
package org.lasque.tusdk.modules.components.edit;

public enum TuEditActionType {
    TypeSkin("Skin"), TypeSticker("Sticker"), TypeFilter("Filter"), TypeSmudge("Smudge"),
    TypeVignette("Vignette"), TypeAdjust("Adjust"), TypeCuter("Crop"), TypePaint("Paint");

    private final String title;

    TuEditActionType(String title) {
        this.title = title;
    }

    /** The word on the tool's entry. */
    public String title() {
        return title;
    }
}
