/*
 * Mutable bean for a verification result: an overall error flag and a list of per-field items. The
 * flag is a boxed Boolean, so it can be null as well as true or false.
 */
package com.syrivel.riders.model;

import java.util.List;

public class VerificationResponse {

    private Boolean error;
    private List<VerificationResponseFieldsItem> fields;

    public Boolean getError() {
        return error;
    }

    public void setError(Boolean error) {
        this.error = error;
    }

    public List<VerificationResponseFieldsItem> getFields() {
        return fields;
    }

    public void setFields(List<VerificationResponseFieldsItem> fields) {
        this.fields = fields;
    }
}
