package com.beldevia.whitelabel.models;

/**
 * A row of the paged lists (RecyclerViewAdapter, LiveDataManager), known by its id.
 */
public interface Item {

    String getId();
}
