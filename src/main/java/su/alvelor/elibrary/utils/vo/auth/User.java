package su.alvelor.elibrary.utils.vo.auth;

/**
 * The stored user: login and password as the portal returns them.
 */
public class User {

    private String login;

    private String password;

    public String getLogin() {
        return login;
    }

    public void setLogin(String login) {
        this.login = login;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
