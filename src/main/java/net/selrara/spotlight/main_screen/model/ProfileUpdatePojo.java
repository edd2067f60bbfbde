/*
 * Result of a profile update, recording which kind of update happened plus the email and password
 * involved, created only through the nested builder since the constructor is private.
 */
package net.selrara.spotlight.main_screen.model;

/**
 * Pojo class containing data related to the response from the server for the update profile call
 * <p>
 * Was implemented with a Builder Pattern
 *
 */
public class ProfileUpdatePojo {

    private ProfileUpdateEnum profileUpdateEnum;
    private String password;
    private String email;

    /**
     * Copies the builder's values at the moment build is called; any setter never called leaves
     * its field null.
     */
    private ProfileUpdatePojo(ProfileUpdatePojoBuilder builder) {
        profileUpdateEnum = builder.profileUpdateEnum;
        email = builder.email;
        password = builder.password;
    }

    public ProfileUpdateEnum getProfileUpdateEnum() {
        return profileUpdateEnum;
    }

    public String getEmail() {
        return email;
    }

    public String getPassword() {
        return password;
    }

    /**
     * Setters return the builder so calls chain, e.g.
     * setProfileUpdateEnum(EMAIL_UPDATE).setEmail(value).build(); each build call yields a
     * separate object.
     */
    public static final class ProfileUpdatePojoBuilder {

        private ProfileUpdateEnum profileUpdateEnum;
        private String email;
        private String password;

        public ProfileUpdatePojoBuilder setProfileUpdateEnum(ProfileUpdateEnum profileUpdateEnum) {
            this.profileUpdateEnum = profileUpdateEnum;
            return this;
        }

        public ProfileUpdatePojoBuilder setEmail(String email) {
            this.email = email;
            return this;
        }

        public ProfileUpdatePojoBuilder setPassword(String password) {
            this.password = password;
            return this;
        }

        public ProfileUpdatePojo build() {
            return new ProfileUpdatePojo(this);
        }
    }
}
