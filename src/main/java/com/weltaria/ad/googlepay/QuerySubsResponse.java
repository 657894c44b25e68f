package com.weltaria.ad.googlepay;

import java.util.List;

/**
 * The subscription status of each product asked about.
 */
public class QuerySubsResponse extends DBTNetResultBean {
    /**
     * Reuses the request's item type. It is null when the answer carries no list.
     */
    private List<QuerySubsRequest.QueryItem> spList;

    public List<QuerySubsRequest.QueryItem> getSpList() {
        return spList;
    }
}
