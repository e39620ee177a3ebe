// Stand-in for DBFlow's BaseModel (com.raizlabs.android.dbflow.structure): save() writes the model's row
// through the FlowManager stand-in.
package com.raizlabs.android.dbflow.structure;

import com.raizlabs.android.dbflow.config.FlowManager;

public class BaseModel {

    public boolean save() {
        return FlowManager.save(this);
    }
}
