/*
 * Holds a search expression and a minimum score, which Gson maps from "expression" and
 * "min_score"; the class is also Java-serializable.
 */
package net.selrara.spotlight.topic.model;

import com.google.gson.annotations.SerializedName;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class FeedSearchQueryContent implements Serializable {

    @SerializedName("expression")
    private String expression;

    @SerializedName("min_score")
    private double minScore;

    public FeedSearchQueryContent(String expression) {
        this.expression = expression;
    }

    public String getExpression() {
        return expression;
    }


    /**
     * The extra data is written as the double first, then the expression; readObject reads them
     * back in exactly that order.
     */
    private void writeObject(ObjectOutputStream oos) throws IOException {
        oos.defaultWriteObject();

        oos.writeDouble(minScore);
        oos.writeObject(expression);
    }

    private void readObject(ObjectInputStream ois
    ) throws IOException, ClassNotFoundException {
        ois.defaultReadObject();

        minScore = ois.readDouble();
        expression = (String) ois.readObject();
    }


}
