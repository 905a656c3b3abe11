/*
 * Builds two lookup tables once, when the class loads, from JSON embedded in the static
 * initializer, and serves server lists from them. parseTable picks one block of each JSON by the
 * current id from AppContextHolder, or the "default" block if there is none. It then turns every
 * address under each inner key into a ServerNode with one weight for the whole table.
 * getPrimaryServers and getBackupServers only read these maps, while getDefaultServers builds a
 * fixed list on every call. Because the tables are filled only once, a later change of the id is
 * not reflected in them.
 */
package com.dianping.nvlbservice;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import dianping.com.nvlinker.AppContextHolder;

public final class LbAddressTable {
    /**
     * Filled once by the static initializer and never reassigned; getPrimaryServers hands out its
     * lists directly, so callers share them.
     */
    private static HashMap<String, List<ServerNode>> primaryTable;
    /**
     * Same shape as primaryTable, but every node carries weight 4 instead of 1.
     */
    private static HashMap<String, List<ServerNode>> backupTable;
    static {
        // Primary nodes get weight 1. For example, if getCityId returns 15, block "15" is used; if
        // it returns 3, no block matches and "default" is used.
        primaryTable = parseTable("{\n" +
                "    \"1\": {\n" +
                "        \"北京\": [\n" +
                "            \"203.0.113.1\",\n" +
                "            \"203.0.113.2\"\n" +
                "        ],\n" +
                "        \"上海\": [\n" +
                "            \"203.0.113.3\",\n" +
                "            \"203.0.113.4\"\n" +
                "        ]\n" +
                "    },\n" +
                "    \"10\": {\n" +
                "        \"北京\": [\n" +
                "            \"203.0.113.5\",\n" +
                "            \"203.0.113.6\"\n" +
                "        ],\n" +
                "        \"上海\": [\n" +
                "            \"203.0.113.7\",\n" +
                "            \"203.0.113.8\"\n" +
                "        ]\n" +
                "    },\n" +
                "    \"11\": {\n" +
                "        \"北京\": [\n" +
                "            \"203.0.113.9\",\n" +
                "            \"203.0.113.10\"\n" +
                "        ],\n" +
                "        \"上海\": [\n" +
                "            \"203.0.113.11\",\n" +
                "            \"203.0.113.12\"\n" +
                "        ]\n" +
                "    },\n" +
                "    \"15\": {\n" +
                "        \"北京\": [\n" +
                "            \"203.0.113.9\",\n" +
                "            \"203.0.113.10\"\n" +
                "        ],\n" +
                "        \"上海\": [\n" +
                "            \"203.0.113.11\",\n" +
                "            \"203.0.113.12\"\n" +
                "        ]\n" +
                "    },\n" +
                "    \"16\": {\n" +
                "        \"北京\": [\n" +
                "            \"203.0.113.13\",\n" +
                "            \"203.0.113.14\"\n" +
                "        ],\n" +
                "        \"上海\": [\n" +
                "            \"203.0.113.15\",\n" +
                "            \"203.0.113.16\"\n" +
                "        ]\n" +
                "    },\n" +
                "    \"17\": {\n" +
                "        \"北京\": [\n" +
                "            \"203.0.113.13\",\n" +
                "            \"203.0.113.14\"\n" +
                "        ],\n" +
                "        \"上海\": [\n" +
                "            \"203.0.113.15\",\n" +
                "            \"203.0.113.16\"\n" +
                "        ]\n" +
                "    },\n" +
                "    \"45\": {\n" +
                "        \"北京\": [\n" +
                "            \"203.0.113.17\",\n" +
                "            \"203.0.113.18\"\n" +
                "        ],\n" +
                "        \"上海\": [\n" +
                "            \"203.0.113.19\",\n" +
                "            \"203.0.113.20\"\n" +
                "        ]\n" +
                "    },\n" +
                "    \"75\": {\n" +
                "        \"北京\": [\n" +
                "            \"203.0.113.17\",\n" +
                "            \"203.0.113.18\"\n" +
                "        ],\n" +
                "        \"上海\": [\n" +
                "            \"203.0.113.19\",\n" +
                "            \"203.0.113.20\"\n" +
                "        ]\n" +
                "    },\n" +
                "    \"76\": {\n" +
                "        \"北京\": [\n" +
                "            \"203.0.113.17\",\n" +
                "            \"203.0.113.18\"\n" +
                "        ],\n" +
                "        \"上海\": [\n" +
                "            \"203.0.113.19\",\n" +
                "            \"203.0.113.20\"\n" +
                "        ]\n" +
                "    },\n" +
                "    \"552\": {\n" +
                "        \"北京\": [\n" +
                "            \"203.0.113.21\",\n" +
                "            \"203.0.113.22\"\n" +
                "        ],\n" +
                "        \"上海\": [\n" +
                "            \"203.0.113.23\",\n" +
                "            \"203.0.113.24\"\n" +
                "        ]\n" +
                "    },\n" +
                "    \"default\": {\n" +
                "        \"北京\": [\n" +
                "            \"203.0.113.17\",\n" +
                "            \"203.0.113.18\"\n" +
                "        ],\n" +
                "        \"上海\": [\n" +
                "            \"203.0.113.25\",\n" +
                "            \"203.0.113.26\"\n" +
                "        ]\n" +
                "    }\n" +
                "}", 1);
        // The backup JSON has blocks only for 1, 10, 16 and "default". An id such as 15 therefore
        // gets its own primary block but the default backup block.
        backupTable = parseTable("{\n" +
                "    \"1\": {\n" +
                "        \"北京\": [\n" +
                "            \"203.0.113.27\",\n" +
                "            \"203.0.113.28\"\n" +
                "        ],\n" +
                "        \"上海\": [\n" +
                "            \"203.0.113.29\",\n" +
                "            \"203.0.113.30\"\n" +
                "        ]\n" +
                "    },\n" +
                "    \"10\": {\n" +
                "        \"北京\": [\n" +
                "            \"203.0.113.31\",\n" +
                "            \"203.0.113.32\"\n" +
                "        ],\n" +
                "        \"上海\": [\n" +
                "            \"203.0.113.33\",\n" +
                "            \"203.0.113.34\"\n" +
                "        ]\n" +
                "    },\n" +
                "    \"16\": {\n" +
                "        \"北京\": [\n" +
                "            \"203.0.113.35\",\n" +
                "            \"203.0.113.36\"\n" +
                "        ],\n" +
                "        \"上海\": [\n" +
                "            \"203.0.113.37\",\n" +
                "            \"203.0.113.38\"\n" +
                "        ]\n" +
                "    },\n" +
                "    \"default\": {\n" +
                "        \"北京\": [\n" +
                "            \"203.0.113.39\",\n" +
                "            \"203.0.113.40\"\n" +
                "        ],\n" +
                "        \"上海\": [\n" +
                "            \"203.0.113.41\",\n" +
                "            \"203.0.113.42\"\n" +
                "        ]\n" +
                "    }\n" +
                "}", 4);
    }

    // Selects the block for the current id (or "default") and builds the node list for each key.
    private static HashMap<String, List<ServerNode>> parseTable(String appConfig, int weight) {
        // Any exception in parsing or lookup is caught below, so class loading never fails here.
        try {
            JSONObject rootJson = new JSONObject(appConfig);
            // Ids of zero or below count as unset and are replaced by the fallback id, so an id of
            // 0 selects the fallback id's block.
            String cityId = AppContextHolder.getCityId() > 0 ? String.valueOf(AppContextHolder.getCityId()) : String.valueOf(AppContextHolder.getFallbackCityId());
            // optJSONObject returns null when the key is absent or not an object, which triggers
            // the "default" branch.
            JSONObject cityJson = rootJson.optJSONObject(cityId);
            if (cityJson == null) {
                // getJSONObject throws if "default" is missing, and the catch then yields an empty
                // table.
                cityJson = rootJson.getJSONObject("default");
            }
            // A HashMap gives no key order; callers only look up by key, so the order of JSON keys
            // does not matter.
            HashMap<String, List<ServerNode>> result = new HashMap<String, List<ServerNode>>();
            Iterator<String> iter = cityJson.keys();
            while (iter.hasNext()) {
                String key = iter.next();
                JSONArray sources = cityJson.getJSONArray(key);
                List<ServerNode> servers = new ArrayList<ServerNode>();
                for (int i = 0; i < sources.length(); i++) {
                    // Every node from one table gets the same weight, passed by the caller.
                    servers.add(new ServerNode(sources.getString(i), weight));
                }
                result.put(key, servers);
            }
            return result;
        } catch (Exception e) {
            // On failure the table is empty, so both getters return empty lists for every key
            // instead of failing.
            e.printStackTrace();
            return new HashMap<String, List<ServerNode>>();
        }
    }

    /**
     * Returns a new list on each call, so callers may modify it freely. Every node has weight 8,
     * and there are four nodes for id 552 versus two otherwise.
     */
    public static List<ServerNode> getDefaultServers() {
        List<ServerNode> list = new ArrayList<ServerNode>();
        // Compares only getCityId, without the fallback used by parseTable, so an unset id always
        // takes the two-node branch.
        if (AppContextHolder.getCityId() == 552) {
            list.add(new ServerNode("203.0.113.43", 8));
            list.add(new ServerNode("203.0.113.44", 8));
            list.add(new ServerNode("203.0.113.45", 8));
            list.add(new ServerNode("203.0.113.46", 8));
        } else {
            list.add(new ServerNode("203.0.113.47", 8));
            list.add(new ServerNode("203.0.113.48", 8));
        }
        return list;
    }

    public static List<ServerNode> getPrimaryServers(String isp) {
        // A key that is present returns the stored list itself, so changing it changes later
        // results. An unknown key returns a new empty list.
        return primaryTable.containsKey(isp) ? primaryTable.get(isp) : new ArrayList<ServerNode>(0);
    }

    public static List<ServerNode> getBackupServers(String isp) {
        return backupTable.containsKey(isp) ? backupTable.get(isp) : new ArrayList<ServerNode>(0);
    }
}
