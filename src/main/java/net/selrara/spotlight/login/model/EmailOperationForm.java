/*
 * Result of checking an email entry: either an Integer error with no email, or a trimmed email
 * with a caller-given validity flag.
 */
package net.selrara.spotlight.login.model;

import android.text.TextUtils;

public class EmailOperationForm {
    private String email;
    private Integer emailError;
    private boolean isDataValid;

    /**
     * Error case: email is null and isDataValid is false, so callers read only the error.
     */
    public EmailOperationForm(Integer emailError) {
        this.email = null;
        this.emailError = emailError;
        this.isDataValid = false;
    }

    public EmailOperationForm(String email
            , boolean isDataValid) {
        this.email = !TextUtils.isEmpty(email) ? email.trim() : null;
        this.emailError = null;
        this.isDataValid = isDataValid;
    }

    public String getEmail() {
        return email;
    }

    public Integer getEmailError() {
        return emailError;
    }

    public boolean isDataValid() {
        return isDataValid;
    }
}
