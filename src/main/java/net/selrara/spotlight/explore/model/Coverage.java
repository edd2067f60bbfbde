/*
 * A coverage entry read from JSON as an id, a scope and a scope value, with the scope names "city"
 * and "state" kept as constants. Its custom serialization writes the three fields after the
 * defaults, in the same order that readObject reads them.
 */
package net.selrara.spotlight.explore.model;

import com.google.gson.annotations.SerializedName;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class Coverage implements Serializable {
    @SerializedName("_id") private String _id;

    @SerializedName("scope") private String scope;

    @SerializedName("scope_value") private String scopeValue;

    /**
     * These constants can be compared against getScope. For example, a scope equal to CITY pairs
     * with a scopeValue read from "scope_value".
     */
    public static String CITY = "city";
    public static String STATE = "state";

    public String getScope() {
        return scope;
    }

    public String getScopeValue() {
        return scopeValue;
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        out.defaultWriteObject();

        out.writeObject(_id);
        out.writeObject(scope);
        out.writeObject(scopeValue);
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();

        _id = (String) in.readObject();
        scope = (String) in.readObject();
        scopeValue = (String) in.readObject();
    }
}
