/*
 * Serializable holder for the user and auth type from sign-in plus the birthday, gender and
 * student answers collected during onboarding. Custom writeObject and readObject write each field
 * explicitly after the default fields and read them back in the same sequence.
 * ONBOARDING_DATA_POJO_KEY is a fixed key under which an instance can be stored.
 */
package net.selrara.spotlight.onboarding.model;

import androidx.core.util.Pair;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import net.selrara.spotlight.login.model.AuthType;
import net.selrara.spotlight.login.model.User;

/**
 * Data object retained at the Post-Onboarding step
 */
public class OnboardingDataPojo implements Serializable {

    public static final String ONBOARDING_DATA_POJO_KEY = "OnboardingDataPojoKey";

    private String birthdayMonth;
    private String birthdayYear;
    private String gender;
    private boolean isStudent;
    private User user;
    private AuthType authType;

    /**
     * The pair's first element becomes the user and the second the auth type; a null pair throws
     * NullPointerException here.
     */
    public OnboardingDataPojo(Pair<User, AuthType> userAuthPair){
        this.user = userAuthPair.first;
        this.authType = userAuthPair.second;
    }

    public void setBirthdayMonth(String birthdayMonth) {
        this.birthdayMonth = birthdayMonth;
    }

    public void setBirthdayYear(String birthdayYear) {
        this.birthdayYear = birthdayYear;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setStudent(boolean student) {
        isStudent = student;
    }

    public AuthType getAuthType(){
        return authType;
    }

    public User getUser(){
        return user;
    }

    public String getGender() {
        return gender;
    }

    /**
     * Leaves every reference field null and isStudent false.
     */
    public OnboardingDataPojo(){

    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        out.defaultWriteObject();
        // readObject reads these values back in exactly this order: month, year, gender, student
        // flag, user, auth type. Reordering either method breaks deserialization. User and
        // AuthType must themselves be serializable, or this write throws NotSerializableException.
        out.writeObject(birthdayMonth);
        out.writeObject(birthdayYear);
        out.writeObject(gender);
        out.writeBoolean(isStudent);
        out.writeObject(user);
        out.writeObject(authType);
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        // Each cast must match what writeObject wrote at that position, or a ClassCastException is
        // thrown.
        birthdayMonth = (String) in.readObject();
        birthdayYear = (String) in.readObject();
        gender = (String) in.readObject();
        isStudent = in.readBoolean();
        user = (User) in.readObject();
        authType = (AuthType) in.readObject();
    }
}
