/*
 * Carries a sign-up or guest-update form, either as field errors or as normalized input, and can
 * be passed around in serialized form. One constructor records only the Integer errors and marks
 * the data invalid, with no input. The other trims each text field, turns empty input into null
 * and takes the validity flag from the caller. The gender and birthday getters return lower-cased
 * copies and leave the stored values as entered. writeObject and readObject append the fields
 * after the default form, in one shared order.
 */
package net.selrara.spotlight.login.model;

import android.text.TextUtils;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class UserAuthForm implements Serializable {

    public static final String USER_AUTH_FORM_KEY = "userAuthFormKey";
    private String name;
    private String email;
    private volatile String password;
    private String gender;
    private String birthdayMonth;
    private String birthdayYear;
    private Integer nameError;
    private Integer emailError;
    private Integer passwordError;
    private boolean isDataValid;
    private boolean isGuestUpdate;
    private College college;

    /**
     * Error form: name, email and password are null and isDataValid is false; gender, the birthday
     * parts and college stay at their default null.
     */
    public UserAuthForm(Integer nameError
            , Integer emailError
            , Integer passwordError
            , boolean isGuestUpdate) {
        this.name = null;
        this.email = null;
        this.password = null;
        this.nameError = nameError;
        this.emailError = emailError;
        this.passwordError = passwordError;
        this.isDataValid = false;
        this.isGuestUpdate = isGuestUpdate;
    }

    /**
     * Input form: all three error fields end up null, nameError only by default because it is
     * never assigned here.
     */
    public UserAuthForm(String name
            , String email
            , String password
            , String gender
            , String birthdayMonth
            , String birthdayYear
            , College college
            , boolean isGuestUpdate
            , boolean isDataValid) {
        // TextUtils.isEmpty treats null and "" alike, and both give null. "  Ann " becomes "Ann",
        // but "   " becomes an empty string because it is not empty before trimming.
        this.name = !TextUtils.isEmpty(name) ? name.trim() : null;
        this.email = !TextUtils.isEmpty(email) ? email.trim() : null;
        // The password is trimmed as well, so a caller never sees leading or trailing spaces the
        // user typed.
        this.password = !TextUtils.isEmpty(password) ? password.trim() : null;
        this.gender = !TextUtils.isEmpty(gender) ? gender.trim() : null;
        this.birthdayMonth = !TextUtils.isEmpty(birthdayMonth) ? birthdayMonth.trim() : null;
        this.birthdayYear = !TextUtils.isEmpty(birthdayYear) ? birthdayYear.trim() : null;
        this.college = college;
        this.emailError = null;
        this.passwordError = null;
        this.isDataValid = isDataValid;
        this.isGuestUpdate = isGuestUpdate;
    }

    public String getName() {
        return name;
    }

    public String getEmail() {
        return email;
    }

    public String getPassword() {
        return password;
    }

    /**
     * Lower-cases on every read using the default locale, so a stored "Female" comes back as
     * "female".
     */
    public String getGender() {
        return gender != null ? gender.toLowerCase() : null;
    }

    public String getBirthdayMonth() {
        return birthdayMonth != null ? birthdayMonth.toLowerCase() : null;
    }

    public String getBirthdayYear() {
        return birthdayYear != null ? birthdayYear.toLowerCase() : null;
    }

    public College getCollege() {
        return college;
    }

    public Integer getEmailError() {
        return emailError;
    }

    public Integer getPasswordError() {
        return passwordError;
    }

    public Integer getNameError() {
        return nameError;
    }

    public boolean isDataValid() {
        return isDataValid;
    }

    public boolean isGuestUpdate() {
        return isGuestUpdate;
    }

    private  void writeObject(ObjectOutputStream out) throws IOException {
        // isGuestUpdate is not in the explicit list and travels only in the default form; keep
        // this order identical to readObject.
        out.defaultWriteObject();
        out.writeObject(name);
        out.writeObject(email);
        out.writeObject(password);
        out.writeObject(gender);
        out.writeObject(birthdayMonth);
        out.writeObject(birthdayYear);
        out.writeObject(college);
        out.writeObject(nameError);
        out.writeObject(emailError);
        out.writeObject(passwordError);
        out.writeBoolean(isDataValid);
    }

    private  void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        // Reads in write order; changing either method alone assigns values to the wrong fields or
        // throws ClassCastException on the casts.
        in.defaultReadObject();
        name = (String) in.readObject();
        email = (String) in.readObject();
        password = (String) in.readObject();
        gender = (String) in.readObject();
        birthdayMonth = (String) in.readObject();
        birthdayYear = (String) in.readObject();
        college = (College) in.readObject();
        nameError = (Integer) in.readObject();
        emailError = (Integer) in.readObject();
        passwordError = (Integer) in.readObject();
        isDataValid = in.readBoolean();
    }
}
