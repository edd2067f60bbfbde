/*
 * Carries sign-up fields for Gson, serialized under the snake_case names in the SerializedName
 * annotations. The only way to build one is PostUserBuilder: its constructor takes the three
 * required values, setCaptchaToken optionally adds the token and its type, and build copies all
 * five into the private constructor.
 */
package net.selrara.spotlight.login.model;

import com.google.gson.annotations.SerializedName;

/**
 * Request body of a sign-up. Built with {@link PostUserBuilder}; the captcha fields are sent only
 * when a captcha token was set.
 */
public class PostUser {

    @SerializedName("username")
    private String username;

    @SerializedName("email")
    private String email;

    @SerializedName("password")
    private String password;

    @SerializedName("captcha_token")
    private String captchaToken;

    /**
     * Set together with captchaToken, to Configurations.CAPTCHA_TYPE.
     */
    @SerializedName("captcha_type")
    private String captchaType;

    /**
     * Copies the builder's fields, so later builder calls do not change a PostUser already built.
     */
    private PostUser(PostUserBuilder builder) {
        this.username = builder.username;
        this.email = builder.email;
        this.password = builder.password;
        this.captchaToken = builder.captchaToken;
        this.captchaType = builder.captchaType;
    }

    public static final class PostUserBuilder {
        private String username;
        private String email;
        private String password;
        private String captchaToken;
        private String captchaType;

        public PostUserBuilder(String username, String email, String password) {
            this.username = username;
            this.email = email;
            this.password = password;
        }

        public PostUserBuilder setCaptchaToken(String captchaToken) {
            this.captchaToken = captchaToken;
            // The type is filled here, not by the caller, so a token set through the builder
            // always goes out with a type.
            this.captchaType = Configurations.CAPTCHA_TYPE;
            return this;
        }

        public PostUser build() {
            return new PostUser(this);
        }
    }
}
