/*
 * Holds a user's id, first and last name, and email. Only the id is set by the constructor, so the
 * other fields stay null until their setters run. BasicAuthorization never makes a User and
 * returns null as its current user.
 */
package oracle.cloud.mobile.authorization;

import java.util.HashMap;

/**
 * A signed-in user of the backend.
 */
public class User {

    private String userId;
    private String firstName;
    private String lastName;
    private String email;

    public User(String userId, HashMap properties) {
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }
}
