// Stand-in for LitePal 2.x (org.litepal.crud.LitePalSupport), which is not served: the base of a
// model stored in its own table (see DataHandler). baseObjId is the row id once saved.
package org.litepal.crud;

public class LitePalSupport {
    long baseObjId;

    /** Without conditions, as every caller has it: updates this model's row once it has one, else inserts it. */
    public boolean saveOrUpdate() {
        if (baseObjId > 0 && DataHandler.update(this, baseObjId) > 0) return true;
        long id = DataHandler.insert(this);
        if (id > 0) baseObjId = id;
        return id > 0;
    }
}
