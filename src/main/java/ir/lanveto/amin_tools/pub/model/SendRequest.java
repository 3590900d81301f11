/*
 * Holds a request's customer id, title, body and type. Every field has a setter and none has a
 * getter; unset strings stay null and customerId stays 0.
 */
package ir.lanveto.amin_tools.pub.model;

/**
 * The body of "UserRequests": {customerId, title, body, type}.
 */
public class SendRequest {

    private int customerId;
    private String title, body, type;

    public void setCustomerId(int customerId) {
        this.customerId = customerId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public void setType(String type) {
        this.type = type;
    }
}
