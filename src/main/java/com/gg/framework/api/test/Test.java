/*
 * Fills a Group with sample values, serializes it to JSON with Gson and prints the JSON, then
 * parses that JSON back into a new Group and prints it as a round-trip check.
 */
package com.gg.framework.api.test;

import com.gg.framework.api.address.group.entity.Group;
import com.google.gson.Gson;

public class Test {
    public static void main(String[] args) {
        Group group0 = new Group();
        group0.setGroupId(123);
        group0.setGroupName("哈哈aa");
        group0.setGroupComment("comment");
        
        Gson gson = new Gson();
        
        String json = gson.toJson(group0);
        
        System.out.println(json);
        
        Group group1 = gson.fromJson(json, Group.class);
        
        System.out.print(group1);
    }
}
