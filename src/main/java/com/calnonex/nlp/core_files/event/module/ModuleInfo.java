/*
 * Builds a tree of detected modules in which each pair of decimal digits in a tag value is one
 * level. The lowest pair is the top module, and higher pairs become nested sub-modules. Each
 * node's name is looked up in the shared ModuleInformation map by the partial value at that level.
 * toString renders the tree as JSON-like text through the nested Module class.
 */
package com.calnonex.nlp.core_files.event.module;

import com.calnonex.nlp.core_files.dict.TagValue;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class ModuleInfo implements Serializable {
  HashMap<Integer, Module> modules = new HashMap<>();
    ModuleInformation moduleInformation;

    public ModuleInfo(ModuleInformation moduleInformation)
    {
        this.moduleInformation = moduleInformation;
    }

    public void putModule(TagValue tagValue) {
        parseValues(modules, tagValue, (int)tagValue.value,moduleInformation,1);
    }

    public void clearModuleInformation()
    {
        // Call only after the last putModule or generateAllModulesDetected, since both read this
        // map.
        moduleInformation=null;
    }

    public HashMap<Integer,Module> getModules()
    {
        return modules;
    }

    public void generateAllModulesDetected()
    {
        // Adds a flat entry for each id from 0 to 99 that is present in the map, using the id as
        // both the type and the name text.
        for(int i=0;i<100;i++)
        {
            if(moduleInformation.containsKey(i))
            { modules.put(i,new Module(i,String.valueOf(i))); }
        }
    }



    public int getResultsCount()
    {
        return modules.size();
    }

    public boolean isModuleDetected()
    {
        return getResultsCount()>0;
    }

    public boolean hasMultipleResults()
    {
        return getResultsCount()>1;
    }

    // Each further pair of decimal digits in the value is a sub-module one level deeper.
    public static void parseValues(HashMap<Integer,Module> modules,TagValue tagValue, int value, ModuleInformation moduleInformation,int level)
    {
            // For value 1203 at level 1, the key is 3 and the type is 3. Since 1203/100 is 12, the
            // call recurses into node 3 at level 2, where the key is 1203 and the type is 12, and
            // there it stops. An existing node is reused, so values that share low digits share a
            // parent.
            int pow = pow(100,level);
            int cvalue = (value)%(pow);
            if(modules.get(cvalue)==null)
            {
                modules.put(cvalue,new Module((cvalue)/pow(100,level-1),moduleInformation.get(cvalue)));
            }

            if(((value)/pow)>0)
            {
                parseValues(modules.get(cvalue).modules,tagValue,value,moduleInformation,level+1);
            }
    }

    @Override
    public String toString()
    {
        return getModulesInfo(modules);
    }


    public static String getModulesInfo(HashMap<Integer,Module> modules)
    {
        Iterator it=modules.entrySet().iterator();
        // Joins each module's text with commas between '[' and ']'; an empty map gives "[]".
        String json="[";
        while(it.hasNext())
        {
            Map.Entry<Integer,Module> entry = (Map.Entry<Integer,Module>)it.next();
            Module m = entry.getValue();
            json+=m.toString();
            if(it.hasNext())
            {
               json+=",";
            }
        }
        json=json+"]";
        return json;
    }


    /**
     * The index follows HashMap iteration order, and an index outside 0..size-1 throws
     * ArrayIndexOutOfBoundsException.
     */
    public Module getModuleFor(int i)
    {
        return (Module)modules.values().toArray()[i];
    }

    public Module getModuleForModuleID(int id)
    {
        return modules.get(id);
    }


    /**
     * b must be non-negative; 100^5 exceeds int range, so only levels up to 4 give exact powers.
     */
    static int pow(int a,int b)
    {
        if(b==0) return 1;
        return  a * pow(a,b-1);
    }


    public static Module_Types getModule(int module_type) {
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


    /**
     * Tree node: type_id is the two-digit id at its level, $id is the name looked up for its
     * partial value (null when the map has no entry), and modules holds its children keyed by
     * partial value.
     */
    public static class Module implements Serializable
    {
        String $id;
        int  type_id;
        HashMap<Integer,Module> modules = new HashMap<>();

       Module(int type_id, String id)
        {
            this.$id=id;
            this.type_id =type_id;

        }

        public int getResultsCount()
        {
            return modules.size();
        }
        public HashMap<Integer,Module> getModules()
        {
            return modules;
        }

        public String get_id()
        {
            return $id;
        }
        public int getTypeID()
        {
            return type_id;
        }

        public Module getModuleFor(int i)
        {
            return (Module)modules.values().toArray()[i];
        }


        @Override
        public String toString()
        {
            return "{ \"id\" : \""+$id+"\", \"type_id\" : \""+type_id+"\",\"sub_modules\" : "+ModuleInfo.getModulesInfo(modules)+"}";
        }

    }
}
