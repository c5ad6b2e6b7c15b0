package com.pritevo.smartretail.model;

import java.io.Serializable;
import java.util.Map;

/**
 * Wraps a map so a Bundle can carry it with putSerializable. The multi-select screens return their
 * picks as id → name; the map put in must be serializable too (a HashMap of strings is).
 */
public class SerializableMap implements Serializable {

    private Map<String, Object> map;

    public Map<String, Object> getMap() {
        return map;
    }

    public void setMap(Map<String, Object> map) {
        this.map = map;
    }
}
