/*
 * Collects the status text view and an optional layer id through chained setters and passes both
 * to ValidationContext. A layer id that is never set stays null, and calling build before any
 * setter gives a context with a null view.
 */
package de.weltalor.umd.vo;

import android.widget.TextView;

public class ValidationContextBuilder {
    private TextView view;
    private Integer layerId;

    public ValidationContextBuilder setView(TextView view) {
        this.view = view;
        return this;
    }

    /**
     * The int is boxed, so once set, the id cannot be cleared back to null through this builder.
     */
    public ValidationContextBuilder setLayerId(int layerId) {
        this.layerId = layerId;
        return this;
    }

    public ValidationContext build() {
        return new ValidationContext(view, layerId);
    }
}
