/*
 * A docking station shown as a map cluster item. It holds its own metadata and two vehicle lists,
 * one for bikes and one for e-bikes, which are kept up to date by id. Each set method works as an
 * upsert: it replaces the entry with the same id or appends a new one. Each remove method deletes
 * the entry with that id. getPosition turns the stored coordinates into a LatLng for the
 * clustering library.
 */
package com.beldevia.whitelabel.models;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.clustering.ClusterItem;

import java.util.ArrayList;
import java.util.Date;

public class Station implements ClusterItem {

    private String id;
    private String name;
    private String address;
    private Integer radius;
    private Integer slotCount;
    private Integer status;
    private Date updated;
    private Date created;
    private VLocation location;
    /**
     * Both lists start empty, so the upsert and remove helpers work before any setter is called.
     */
    private ArrayList<Vehicle> bikesArray = new ArrayList<>();
    private ArrayList<Vehicle> ebikesArray = new ArrayList<>();

    public VLocation getLocation() {
        return location;
    }

    public void setLocation(VLocation location) {
        this.location = location;
    }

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

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public Integer getRadius() {
        return radius;
    }

    public void setRadius(Integer radius) {
        this.radius = radius;
    }

    /**
     * A null count is written back to the field as 0. After this call the stored value is never
     * null until setSlotCount(null) is called.
     */
    public Integer getSlotCount() {
        if (slotCount == null) {
            this.slotCount = 0;
        }
        return slotCount;
    }

    public void setSlotCount(Integer slotCount) {
        this.slotCount = slotCount;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public Date getUpdated() {
        return updated;
    }

    public void setUpdated(Date updated) {
        this.updated = updated;
    }

    public Date getCreated() {
        return created;
    }

    public void setCreated(Date created) {
        this.created = created;
    }

    public ArrayList<Vehicle> getBikesArray() {
        return bikesArray;
    }

    public void setBikesArray(ArrayList<Vehicle> bikesArray) {
        this.bikesArray = bikesArray;
    }

    public ArrayList<Vehicle> getEbikesArray() {
        return ebikesArray;
    }

    public void setEbikesArray(ArrayList<Vehicle> ebikesArray) {
        this.ebikesArray = ebikesArray;
    }

    /**
     * The scan compares ids with equals and does not stop at a match, so if duplicates exist the
     * last one is replaced. For example, ids [a, b, a] with an incoming a replace index 2.
     */
    public void setEbike(Vehicle ebike) {
        int position = -1;
        if (ebikesArray != null) {
            for (int i = 0; i < ebikesArray.size(); i++) {
                if (ebikesArray.get(i).getId().equals(ebike.getId()))
                    position = i;
            }
        }

        if (position == -1)
            ebikesArray.add(ebike);
        else
            ebikesArray.set(position, ebike);
    }

    /**
     * Only one entry is removed, the last one whose id matches. An earlier duplicate stays in the
     * list.
     */
    public void removeEbike(Vehicle ebike) {
        int position = -1;
        if (ebikesArray != null) {
            for (int i = 0; i < ebikesArray.size(); i++) {
                if (ebikesArray.get(i).getId().equals(ebike.getId()))
                    position = i;


            }
        }

        if (position != -1)
            ebikesArray.remove(position);
    }

    /**
     * This mirrors setEbike for the bikes list: same id match, same last-match rule, append when
     * absent.
     */
    public void setBike(Vehicle bike) {
        int position = -1;
        if (bikesArray != null) {
            for (int i = 0; i < bikesArray.size(); i++) {
                if (bikesArray.get(i).getId().equals(bike.getId()))
                    position = i;
            }
        }

        if (position == -1)
            bikesArray.add(bike);
        else
            bikesArray.set(position, bike);
    }

    /**
     * This mirrors removeEbike: the last match by id is removed, and a vehicle not in the list is
     * ignored.
     */
    public void removeBike(Vehicle bike) {
        int position = -1;
        if (bikesArray != null) {
            for (int i = 0; i < bikesArray.size(); i++) {
                if (bikesArray.get(i).getId().equals(bike.getId()))
                    position = i;


            }
        }

        if (position != -1)
            bikesArray.remove(position);
    }

    /**
     * Coordinate index 0 is used as latitude and index 1 as longitude. The result is null when
     * there is no location or the coordinates array is empty.
     */
    @Override
    public LatLng getPosition() {
        if (location != null && location.getCoordinates().length > 0)
            return new LatLng(location.getCoordinates()[0], location.getCoordinates()[1]);
        else
            return null;
    }

    @Override
    public String getTitle() {
        return "";
    }

    @Override
    public String getSnippet() {
        return "";
    }
}
