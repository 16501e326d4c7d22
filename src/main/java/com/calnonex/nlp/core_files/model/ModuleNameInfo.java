/*
 * Holds one module's number, id, action names, module JSON array and names, read through getters.
 * The fields are package-private, so code in the same package can still change them.
 */
package com.calnonex.nlp.core_files.model;

import org.json.JSONArray;

public class ModuleNameInfo {


    int module_number;
    String[] names;
    JSONArray modules;
    String[] actions;
    String _id;

    public int getModule_number() {
        return module_number;
    }

    public String[] getNames() {
        return names;
    }

    public JSONArray getModules() {
        return modules;
    }

    public String[] getActions() {
        return actions;
    }
    public String get_id() {
        return _id;
    }

    /**
     * names is varargs and comes last, so callers may list names one by one; passing none gives an
     * empty array.
     */
    public ModuleNameInfo(int module_number, String _id, String[] actions, JSONArray modules, String... names) {
        super();
        this.module_number = module_number;
        this.names = names;
        this.modules = modules;
        this.actions = actions;
        this._id = _id;
    }

}
