package ir.lanveto.amin_tools.pub.model;

/**
 * The answer of "Users/login".
 */
public class LoginRes {

    private String token;

    public String getToken() {
        return token;
    }
}
