/*
 * Holds one signed-in account as public mutable fields that the login router fills in and HgSdk
 * reads. HgSdk copies the token and uid into the token handed to the game, and keeps the whole
 * object as SdkSettings' current account. It also reads signInType to choose how to log out.
 * toString gives a JSON-shaped text of the profile fields.
 */
package app.account;

public class AccountInfo {

    public String token;
    public String nickname;
    public String email;
    public String uid;
    public boolean registered;
    public String profile;
    public String sid;
    public String extension;
    /**
     * Which sign-in route produced this account: SignInDialog stores 1, 2 or 3 for its visitor,
     * Google and Facebook views, and HgSdk.signIn stores 1.
     */
    public int signInType;

    public int getSignInType() {
        return signInType;
    }

    public void setSignInType(int signInType) {
        this.signInType = signInType;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setRegistered(boolean registered) {
        this.registered = registered;
    }

    public String getToken() {
        return token;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUid() {
        return uid;
    }

    public boolean isRegistered() {
        return registered;
    }

    @Override
    public String toString() {
        // Hand-built JSON: values are not escaped, and token and registered are left out, so a null
        // field prints as the text null inside quotes.
        return
                "{\"signInType\":\"" + signInType +
                        "\",\"nickname\":\"" + nickname +
                        "\",\"email\":\"" + email +
                        "\",\"uid\":\"" + uid +
                        "\",\"profile\":\"" + profile +
                        "\",\"sid\":\"" + sid +
                        "\",\"extension\":\"" + extension + "\"}";
    }
}
