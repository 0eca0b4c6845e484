/*
 * Holds a list of items together with a start index, an end index and an integer state. These are
 * replaced as a group through the setLiveData overloads or one at a time through setters. The
 * shorter overloads fill in missing values: an omitted end index equals the start, and omitted
 * indices and state are zero.
 */
package com.beldevia.whitelabel.core;

import androidx.lifecycle.LiveData;

import com.beldevia.whitelabel.models.Item;

import java.util.ArrayList;
import java.util.List;

public class LiveDataManager extends LiveData {
    private int startIndex;
    private int endIndex;
    private List<Item> listData;
    private int state;

    public LiveDataManager() {
        listData = new ArrayList<>();
        startIndex = 0;
        endIndex = 0;
        state = 0;
    }

    public LiveDataManager(List listData) {
        // Resolves to the list-start-state overload with both values zero, so start, end and state
        // all become zero.
        setLiveData(listData);
    }

    public void setLiveData(List listData, int state) {
        setLiveData(listData, 0, 0, state);
    }
    public void setLiveData(List listData, int startPosition, int state) {
        setLiveData(listData, startPosition, startPosition, state);
    }

    public void setLiveData(List listData) {
        setLiveData(listData, 0, 0);
    }

    public void setLiveData(List listData, int startPosition, int endPosition, int state) {
        this.listData = listData;
        startIndex = startPosition;
        endIndex = endPosition;
        this.state = state;
    }

    public List<Item> getListData() {
        return listData;
    }

    public void setListData(List<Item> listData) {
        this.listData = listData;
    }

    public int getStartIndex() {
        return startIndex;
    }

    public void setStartIndex(int startIndex) {
        this.startIndex = startIndex;
    }

    /**
     * Unlike setLiveData, this leaves the list and the end index unchanged.
     */
    public void changeState(int startPosition, int state) {
        this.startIndex = startPosition;
        this.state = state;
    }

    public int getEndIndex() {
        return endIndex;
    }

    public void setEndIndex(int endIndex) {
        this.endIndex = endIndex;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
