package de.weltalor.umd.vo;

import android.widget.TextView;

/**
 * The views a system test reports into: the status text view and, optionally, the id of a layer it shows or hides.
 */
public class ValidationContext {
    private final TextView textView;
    private final Integer viewId;

    ValidationContext(TextView textView, Integer viewId) {
        this.textView = textView;
        this.viewId = viewId;
    }

    public TextView getTextView() {
        return textView;
    }

    public Integer getViewId() {
        return viewId;
    }
}
