/*
 * Holds one module as a Module_Types value, the raw integer it came from, and a free-text extra
 * string. It is built either from a number directly or from a tag value whose lowest two decimal
 * digits choose the type.
 */
package com.calnonex.nlp.core_files.event.module;

import com.calnonex.nlp.core_files.dict.TagValue;

import java.io.Serializable;
import java.util.ArrayList;

public class Module implements Serializable{
    private String module_extra = "";
    private Module_Types module_type;
    private int module_type_int;

    public Module(int module_type, String module_extra) {
        this.module_type = getModule(module_type);
        this.module_extra = module_extra;
        // The raw input is kept as given, so 7, which has no case, is stored as 7 while the type
        // is UNKNOWN.
        module_type_int = module_type;
    }

    public Module(TagValue tagValue) {
        // For a tag value of 1203 the list is [3, 12], so the type id is 3 (HELPDESK), and
        // module_extra stays empty.
        ArrayList<Integer> modules = getModule((int)tagValue.value,new ArrayList<>());
        module_type_int = modules.get(0);
        this.module_type = getModule(module_type_int);
    }

    // Splits the value into two-digit module ids, lowest level first.
    public ArrayList<Integer> getModule(int modules, ArrayList<Integer> modulesList) {
        // Recursion stops once the value drops below 100, so a value below 100 is added whole.
        if (modules < 100) modulesList.add(modules);
        else {
            modulesList.add(modules % 100);
            modules = modules / 100;
            modulesList = getModule(modules, modulesList);
        }
        return modulesList;
    }


    /**
     * Changes only the enum type; module_type_int keeps the value given at construction.
     */
    public void setModule_type(int module_type) {

        this.module_type = getModule(module_type);
    }

    public String getModule_extra() {
        return module_extra;
    }

    public Module_Types getModule_type() {
        return module_type;
    }


    public void setModule_extra(String module_extra) {
        this.module_extra = module_extra;
    }


    /**
     * Ids without a case, such as 7, 8 and 10, fall to UNKNOWN.
     */
    private Module_Types getModule(int module_type) {
        switch (module_type) {
            case 0:
                return Module_Types.UNKNOWN;
            case 1:
                return Module_Types.LEAVE;
            case 2:
                return Module_Types.REGULARISE;
            case 3:
                return Module_Types.HELPDESK;
            case 4:
                return Module_Types.ASSET;
            case 5:
                return Module_Types.CALENDAR;
            case 6:
                return Module_Types.COMPENSATION;
            case 9:
                return Module_Types.SEARCH;
            case 11:
                return Module_Types.PROFILE;
            case 12:
                return Module_Types.CLAIM;

            default:
                return Module_Types.UNKNOWN;
        }
    }


    public int getModule_type_int() {
        return module_type_int;
    }

    @Override
    public String toString() {
        return module_type.toString() + "-->(" + module_extra + ")";
    }
}
