/*
 * Stand-in for the reporting platform's cached resource tree (the platform is not served by any
 * registry). A node is read from t_res; its children are the rows whose father is this node and
 * whose type is one of the given types. The platform's rights check by user, organisations and
 * roles is not rebuilt: every resource is shown.
 */
package com.runqian.mis2.cachedresource;

import com.runqian.mis2.util.DBAccess;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ResourceNode {

    private final int id;
    private final List<Integer> types;
    private String name;
    private int type;

    public ResourceNode(int id, String userID, List orgs, List roles, int display, List<Integer> types) {
        this.id = id;
        this.types = types;
        List<ResourceNode> rows = query("select res_id, res_name, res_type from t_res where res_id=?");
        if (!rows.isEmpty()) {
            name = rows.get(0).name;
            type = rows.get(0).type;
        }
    }

    private ResourceNode(int id, String name, int type, List<Integer> types) {
        this.id = id;
        this.name = name;
        this.type = type;
        this.types = types;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }

    public List<ResourceNode> childrenResourceList() {
        List<ResourceNode> rlt = new ArrayList<ResourceNode>();
        for (ResourceNode child : query("select res_id, res_name, res_type from t_res where res_fatherid=? order by res_order, res_id")) {
            if (types.contains(child.type)) {
                rlt.add(child);
            }
        }
        return rlt;
    }

    private List<ResourceNode> query(String sql) {
        List<ResourceNode> rlt = new ArrayList<ResourceNode>();
        DBAccess dba = null;
        try {
            dba = new DBAccess();
            ResultSet rs = dba.executeQuery(sql, Collections.singletonList(id));
            while (rs.next()) {
                rlt.add(new ResourceNode(rs.getInt(1), rs.getString(2), rs.getInt(3), types));
            }
            rs.close();
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        } finally {
            if (dba != null) {
                dba.close();
            }
        }
        return rlt;
    }
}
