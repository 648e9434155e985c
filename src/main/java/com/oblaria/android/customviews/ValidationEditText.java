/*
 * Subclass of BaseValidationEditText whose only member is a protected constructor that passes a
 * null context.
 */
package com.oblaria.android.customviews;

public class ValidationEditText extends BaseValidationEditText {

    protected ValidationEditText() {
        super(null);
    }
}
