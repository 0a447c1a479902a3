/*
 * Plain bean with driver, connection string, login and password, set through its setters; each
 * field is null until set.
 */
package dbPackage;

/**
 * Connection settings, filled from the dbConnectionProperties bean of SpringModules.xml.
 */
public class DBConnectionProperties {

    private String driver;
    private String connString;
    private String login;
    private String pass;

    public String getDriver() {
        return driver;
    }

    public void setDriver(String driver) {
        this.driver = driver;
    }

    public String getConnString() {
        return connString;
    }

    public void setConnString(String connString) {
        this.connString = connString;
    }

    public String getLogin() {
        return login;
    }

    public void setLogin(String login) {
        this.login = login;
    }

    public String getPass() {
        return pass;
    }

    public void setPass(String pass) {
        this.pass = pass;
    }
}
