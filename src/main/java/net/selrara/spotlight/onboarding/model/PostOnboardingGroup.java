/*
 * Gson-mapped group of onboarding choices whose items are arranged as a list of sections, each
 * section being a list of PostOnboardingGroupData.
 */
package net.selrara.spotlight.onboarding.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import net.selrara.spotlight.utils.UtilsForCollections;

public class PostOnboardingGroup {

    @SerializedName("_id")
    private String id;

    @SerializedName("name")
    private String name;

    @SerializedName("position")
    private int position;

    @SerializedName("sections")
    private List<List<PostOnboardingGroupData>> sections;

    public String getName(){
        return name;
    }


    public List<List<PostOnboardingGroupData>> getSections() {
        return sections;
    }

    /**
     * Returns true only when there are sections and at least one of them holds an item. For
     * example, sections [[], []] gives false and [[], [a]] gives true.
     */
    public boolean isNotEmpty(){
        if(UtilsForCollections.isEmpty(sections))
            return false;

        for(List<PostOnboardingGroupData> datas : sections){
            if(!UtilsForCollections.isEmpty(datas))
                return true;
        }

        return false;
    }
}
