/*
 * Stand-in for TuSDK (org.lasque.tusdk), which can't be had here: the type of a parameter
 * configuration view (sliders of an editing tool).
 */
package org.lasque.tusdk.impl.view.widget;

public interface ParameterConfigViewInterface {
}
