/* Stand-in for the promo news library's manual news item: adds the placements and the button image. */
package com.ixtenix.promo.news.manual;

import com.ixtenix.promo.news.NewsData;

import java.util.EnumSet;
import java.util.List;
import java.util.Set;

public class ManualNewsData extends NewsData {

    final List<String> placements;
    String buttonImageUrl;

    ManualNewsData(String id, List<String> placements) {
        super(id);
        this.placements = placements;
    }

    public Set<ManualNewsPlacementPolicy> getPlacementPolicy() {
        Set<ManualNewsPlacementPolicy> policy = EnumSet.noneOf(ManualNewsPlacementPolicy.class);
        if (placements.contains("default")) {
            policy.add(ManualNewsPlacementPolicy.DEFAULT);
        }
        return policy;
    }
}
