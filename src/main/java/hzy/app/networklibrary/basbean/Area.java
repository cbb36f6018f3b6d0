package hzy.app.networklibrary.basbean;

import java.util.ArrayList;

/**
 * 省市区 (assets/addr.json): id, name and the next level in child, which is empty, never null, at
 * the last level.
 */
public class Area extends BaseDataBean {
    private String id;
    private String name;
    private ArrayList<Area> child;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public ArrayList<Area> getChild() {
        // The empty list is created once and stored in the field, so items added to it are kept.
        return child == null ? child = new ArrayList<>() : child;
    }
}
