/*
 * Stand-in for TuSDK (org.lasque.tusdk), which can't be had here: the filter manager, ready once
 * the preloader has run. The renderer's stand-in keeps images unchanged, so it holds no filters.
 */
package org.lasque.tusdk.core.seles.tusdk;

public class FilterManager {

    public interface FilterManagerDelegate {
        void onFilterManagerInited(FilterManager manager);
    }
}
