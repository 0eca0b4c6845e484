package com.beldevia.whitelabel.models;

/**
 * Something a rider can say to improve after a ride (a chip of the review); its id is sent with the
 * feedback.
 */
public class FeedbackImprovement implements Item {

    private String id;
    private String name;

    @Override
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
