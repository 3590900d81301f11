/*
 * Plain holder pairing a key string with a value string through getters and setters.
 */
package ir.lanveto.amin_tools.pub.db;

public class KeyValue {
    String Key;
    String value;

    public String getKey() {
        return Key;
    }

    public String getValue() {
        return value;
    }

    public void setKey(String key) {
        Key = key;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
