/*
 * Mutable bean naming one field and whether it has an error. The boxed flag may be null, and
 * unboxing a null flag throws.
 */
package com.syrivel.riders.model;

public class VerificationResponseFieldsItem {

    private Boolean error;
    private String field;

    public Boolean getError() {
        return error;
    }

    public void setError(Boolean error) {
        this.error = error;
    }

    public String getField() {
        return field;
    }

    public void setField(String field) {
        this.field = field;
    }
}
