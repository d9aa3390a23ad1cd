package su.alvelor.elibrary.utils.vo.auth;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

/**
 * Registration data, sent to the portal as the complex type userData.
 */
public class UserAuthorizationVo implements KvmSerializable {

    private static final String[] PROPERTY_NAMES = {"login", "password", "name", "email"};

    private String login;

    private String password;

    private String name;

    private String email;

    public void setLogin(String login) {
        this.login = login;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    @Override
    public Object getProperty(int index) {
        switch (index) {
        case 0:
            return login;
        case 1:
            return password;
        case 2:
            return name;
        default:
            return email;
        }
    }

    @Override
    public int getPropertyCount() {
        return PROPERTY_NAMES.length;
    }

    @Override
    public void getPropertyInfo(int index, Hashtable properties, PropertyInfo info) {
        info.name = PROPERTY_NAMES[index];
    }
}
