/*
 * Builds a fixed menu of nine entries once, when the class loads, keeping them both in a list for
 * display order and in a map keyed by id for lookup. Each MenuItem shows its content text through
 * toString.
 */
package com.ralnetec.hairdresserprolite;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MenuItems {

    /**
     * The menu items in display order.
     */
    public static List<MenuItem> ITEMS = new ArrayList<MenuItem>();

    /**
     * The menu items, by ID.
     */
    public static Map<String, MenuItem> ITEM_MAP = new HashMap<String, MenuItem>();

    static {
        // Add 9 items.
        addItem(new MenuItem("1", "Schedule"));
        addItem(new MenuItem("2", "Add Appointment"));
        addItem(new MenuItem("3", "New Client"));
        addItem(new MenuItem("4", "Update Client"));
        addItem(new MenuItem("5", "Message Settings"));
        addItem(new MenuItem("6", "Services"));
        addItem(new MenuItem("7", "Update Services"));
        addItem(new MenuItem("8", "Reports"));
        addItem(new MenuItem("9", "Settings"));
    }

    /**
     * Adds to both collections so the list and the map stay in step; a repeated id would replace
     * the map entry but leave two entries in the list.
     */
    private static void addItem(MenuItem item) {
        ITEMS.add(item);
        ITEM_MAP.put(item.id, item);
    }

    /**
     * A menu entry with an id and its display text.
     */
    public static class MenuItem {
        public String id;
        public String content;

        public MenuItem(String id, String content) {
            this.id = id;
            this.content = content;
        }

        /**
         * Returning content lets list widgets that show an item's toString display the menu text
         * directly.
         */
        @Override
        public String toString() {
            return content;
        }
    }
}
