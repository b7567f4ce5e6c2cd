package com.landetix.text;

/**
 * The role that the channel SDK reports: owner id, level and name.
 */
public class RoleInfo {
    public int ownerId;
    public int roleLevel;
    public String roleName;
}
