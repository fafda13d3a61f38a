/*
 * Adds an integer position to a VastItem, shown after the parent's text as "(position:N)".
 */
package com.yahoo.ads.vastcontroller;

public class PositionedVastItem extends VastItem {

    private int position;

    PositionedVastItem(String url, String moduleName, int position) {
        super(url, moduleName);
        this.position = position;
    }

    @Override
    public String toString() {
        return super.toString() +
                "(position:" + position + ")";
    }
}
