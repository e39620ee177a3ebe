// Stand-in for DBFlow's ConflictAction (com.raizlabs.android.dbflow.annotation): the value the adapters name.
package com.raizlabs.android.dbflow.annotation;

/**
 * Only REPLACE is defined here; DBFlow's enum also has NONE, ROLLBACK, ABORT, FAIL and IGNORE.
 */
public enum ConflictAction {
    REPLACE
}
