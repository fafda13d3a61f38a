/*
 * Maps six app settings, such as last shown positions and purchase flags, to fixed string keys and
 * defaults, each read through the object built in the constructor from the given
 * SharedPreferences.
 */
package com.obnenor.unicorn.utils;

import android.content.SharedPreferences;

import com.b.a.a.e;
import com.b.a.a.g;

public class AppPreferences {

    private final g preferences;

    public AppPreferences(SharedPreferences preferences) {
        this.preferences = g.a(preferences);
    }

    /**
     * Each getter passes a key plus its default, so a missing key yields 0, 0L or false, not null.
     */
    public e<Integer> getLastMainFragmentPos(){
        return preferences.a("last_main_fragment_pos", 0);
    }

    public e<Integer> getLastCategoryPos(){
        return preferences.a("last_category_pos", 0);
    }

    public e<Boolean> isPurchased(){
        return preferences.a("is_purchased", false);
    }

    public e<Long> getLastRewordedTime(){
        return preferences.a("last_reworded_time", 0L);
    }

    public e<Long> getRandomPremiumPicture(){
        return preferences.a("random_premium_picture", 0L);
    }

    public e<Boolean> isAutoRenewing(){
        return preferences.a("is_auto_renewing", false);
    }
}
