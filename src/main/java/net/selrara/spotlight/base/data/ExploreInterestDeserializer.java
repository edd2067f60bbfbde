/*
 * Turns a JSON object into an ExploreInterest tree. It reads the level, parses the nested topic
 * with the shared default Gson from GsonProvider, and recurses into any children array, so each
 * child becomes an ExploreInterest attached to its parent.
 */
package net.selrara.spotlight.base.data;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import net.selrara.spotlight.interests.model.ExploreInterest;
import net.selrara.spotlight.topic.model.Topic;
import net.selrara.spotlight.utils.NumUtils;

public class ExploreInterestDeserializer implements JsonDeserializer<ExploreInterest> {

    @Override
    public ExploreInterest deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        // Input that is not a JSON object throws IllegalStateException from getAsJsonObject before
        // any field is read.
        return returnExploreInterest(json.getAsJsonObject());
    }

    private ExploreInterest returnExploreInterest(JsonObject exploreInterestObj) {
        int level = NumUtils.returnInt(exploreInterestObj.getAsJsonPrimitive("level").getAsString());
        JsonObject topicObj = exploreInterestObj.getAsJsonObject("topic");
        Topic topic = GsonProvider.getInstance().getGson().fromJson(topicObj, Topic.class);
        ExploreInterest exploreInterest = new ExploreInterest(level, topic);
        JsonArray children = exploreInterestObj.getAsJsonArray("children");
        List<ExploreInterest> childRenList = new ArrayList<>();
        // A missing children key gives null, and addChildren is never called. An empty array still
        // calls it, with an empty list.
        if (children != null) {
            for (int index = 0; index < children.size(); index++) {
                // Recursion is depth first, so a child's whole subtree is built before its next
                // sibling is read.
                JsonObject childRenObj = (JsonObject) children.get(index);
                ExploreInterest childObj = returnExploreInterest(childRenObj);
                childRenList.add(childObj);
            }
            exploreInterest.addChildren(new ArrayList<>(childRenList));
        }
        return exploreInterest;
    }
}
