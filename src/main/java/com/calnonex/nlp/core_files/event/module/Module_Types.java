/*
 * Gives each module type a display text, returned by toString, and a numeric id. The ids match the
 * cases in both getModule switches, except for UNKNOWN, which carries -1 although those switches
 * map 0 to it.
 */
package com.calnonex.nlp.core_files.event.module;

import java.io.Serializable;

public enum Module_Types  implements Serializable {
    UNKNOWN("Unknown",-1), LEAVE("Leave",1), REGULARISE("Regularisation",2), HELPDESK("Helpdesk Query",3), ASSET("Assets",4), CALENDAR("Holidays",5),
    COMPENSATION("Compensation",6),SEARCH("Search",9),PROFILE("profile",11),CLAIM("Claim",12);
    Module_Types(String name,int moduleId)
    {
        this.name=name;
        this.moduleId=moduleId;
    }

    String name;
    int moduleId;

    @Override
    public String toString()
    {
        return name;
    }


    public int getModuleId()
    {
        return moduleId;
    }
}
