// Stand-in for LitePal 2.x (org.litepal.crud.LitePalSupport), which is not served: the base of a
// model stored in its own table (see DataHandler). baseObjId is the row id once saved.
package org.litepal.crud;

import java.util.List;

public class LitePalSupport {
    long baseObjId;

    public long getBaseObjId() {
        return baseObjId;
    }

    /** Updates this model's row once it has one, else inserts it. */
    public boolean save() {
        if (baseObjId > 0 && DataHandler.update(this, baseObjId) > 0) return true;
        long id = DataHandler.insert(this);
        if (id > 0) baseObjId = id;
        return id > 0;
    }

    /** Without conditions this is save(); with them the matching rows are updated, or, if none, this is saved. */
    public boolean saveOrUpdate(String... conditions) {
        if (conditions == null || conditions.length == 0) return save();
        List<Long> ids = DataHandler.ids(getClass(), conditions);
        if (ids.isEmpty()) return save();
        for (long id : ids) {
            DataHandler.update(this, id);
            baseObjId = id;
        }
        return true;
    }
}
