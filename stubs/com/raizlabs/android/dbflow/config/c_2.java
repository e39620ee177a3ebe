// Stand-in for DBFlow's DatabaseDefinition (obfuscated c_2): the generated holder hands one to each model
// adapter of its database; nothing reads it here.
package com.raizlabs.android.dbflow.config;

/**
 * Empty here, unlike DBFlow's DatabaseDefinition, which holds the database's adapters.
 */
public class c_2 {
}
