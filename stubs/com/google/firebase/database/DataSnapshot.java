/*
 * Stand-in for the Firebase Realtime Database (com.google.firebase.database): the data at a path
 * of the JSON document. getValue() gives maps (HashMap) for objects, lists for arrays, and
 * strings, numbers and booleans as they are; null where the path leads nowhere.
 */
package com.google.firebase.database;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class DataSnapshot {

    private final Object node;

    DataSnapshot(Object node) {
        this.node = node;
    }

    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (node instanceof JSONObject) {
            Iterator<String> keys = ((JSONObject) node).keys();
            while (keys.hasNext()) {
                String name = keys.next();
                children.add(new DataSnapshot(((JSONObject) node).opt(name)));
            }
        } else if (node instanceof JSONArray) {
            for (int i = 0; i < ((JSONArray) node).length(); i++) {
                children.add(new DataSnapshot(((JSONArray) node).opt(i)));
            }
        }
        return children;
    }

    public Object getValue() {
        return toValue(node);
    }

    private static Object toValue(Object node) {
        if (node instanceof JSONObject) {
            HashMap<String, Object> map = new HashMap<>();
            Iterator<String> keys = ((JSONObject) node).keys();
            while (keys.hasNext()) {
                String name = keys.next();
                map.put(name, toValue(((JSONObject) node).opt(name)));
            }
            return map;
        }
        if (node instanceof JSONArray) {
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < ((JSONArray) node).length(); i++) {
                list.add(toValue(((JSONArray) node).opt(i)));
            }
            return list;
        }
        // Numbers keep org.json's types, often Integer; the library gives Long or Double.
        return node == JSONObject.NULL ? null : node;
    }
}
