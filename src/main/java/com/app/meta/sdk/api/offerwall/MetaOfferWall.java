/*
 * A Gson-mapped page of the offer wall: the field names follow the server's JSON keys, and callers
 * read the page through the getters.
 */
package com.app.meta.sdk.api.offerwall;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of the offer wall, as the server sends it.
 */
public class MetaOfferWall {
    @SerializedName("count")
    public int count;
    @SerializedName("total_count")
    public int totalCount;
    @SerializedName("advertisers")
    public ArrayList<MetaAdvertiser> advertisers;

    public List<MetaAdvertiser> getAdvertiserList() {
        // If the advertisers key is missing, the field stays null. A new empty list is returned in
        // that case but not stored, so adding to it changes nothing.
        return advertisers != null ? advertisers : new ArrayList<>();
    }

    /**
     * Number of advertisers on this page.
     */
    public int getCount() {
        return count;
    }

    /**
     * Number of advertisers of the requested statuses on all pages.
     */
    public int getTotalCount() {
        return totalCount;
    }
}
