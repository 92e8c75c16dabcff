/*
 * Holds the list of mood categories, each an id and name pair of strings.
 */
package com.garsavik.function.main.fragment;

import java.util.List;

public class My_Mood_Data {
    public List<mood_catetory> mood_catetory;

    public static class mood_catetory {
        public String mood_catetory_id;
        public String mood_catetory_name;
    }
}
