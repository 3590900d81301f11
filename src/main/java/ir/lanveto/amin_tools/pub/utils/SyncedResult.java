/*
 * Writes server sync results into the local DataBase singleton, one insert per item, obtained
 * through MyApplication.myContext. List methods insert each element in order. Map methods treat
 * each numeric key/value string pair as an id pair, so {"12":"3"} becomes insertToolsCategory(12,
 * 3) or setMenuToTools(12, 3). An empty list or map writes nothing.
 */
package ir.lanveto.amin_tools.pub.utils;

import ir.lanveto.amin_tools.pub.app.MyApplication;
import ir.lanveto.amin_tools.pub.db.DataBase;
import ir.lanveto.amin_tools.pub.db.model.Category;
import ir.lanveto.amin_tools.pub.db.model.Tools;
import ir.lanveto.amin_tools.pub.db.model.ToolsMenu;
import ir.lanveto.amin_tools.pub.db.model.Zekr;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SyncedResult {

    public static void updateTools(List<Tools> arrayitem){
    DataBase db= DataBase.getInstance(MyApplication.myContext);
    for(Tools tools:arrayitem){
        // Each tool is inserted separately, so a failure partway leaves the earlier rows written.
        db.insertNewTool(tools);
    }
    }
    public static void updateCategorys(List<Category> arrayitem){
        DataBase db= DataBase.getInstance(MyApplication.myContext);
        for(Category category:arrayitem){
            db.insertCategory(category);
            }
            }
    public static void updateMenu(List<ToolsMenu> arrayitem){
        DataBase db= DataBase.getInstance(MyApplication.myContext);
        for(ToolsMenu toolsMenu:arrayitem){
            db.insertToolsMenu(toolsMenu);
        }
    }

    public static void updateToolsCategory(Map<String, String> mapitem){
        DataBase db= DataBase.getInstance(MyApplication.myContext);
        // keySet() and values() of a java.util map iterate entries in the same order, so index i
        // in both lists refers to the same entry.
        ArrayList<String> key= new ArrayList<>(mapitem.keySet());
        ArrayList<String> value= new ArrayList<>(mapitem.values());
        for(int i=0;i<mapitem.size();i++){
            // Both strings are parsed with Integer.valueOf. A non-numeric entry throws
            // NumberFormatException, and the pairs before it stay written.
            db.insertToolsCategory(Integer.valueOf(key.get(i)),Integer.valueOf(value.get(i)));

        }

    }


    public static void updateToolsMenuConection(Map<String, String> mapitem){
        DataBase db= DataBase.getInstance(MyApplication.myContext);
        ArrayList<String> key= new ArrayList<>(mapitem.keySet());
        ArrayList<String> value= new ArrayList<>(mapitem.values());
        for(int i=0;i<mapitem.size();i++){
            // Same pairing and parsing as updateToolsCategory, passed to setMenuToTools as key
            // then value.
            db.setMenuToTools(Integer.valueOf(key.get(i)),Integer.valueOf(value.get(i)));

        }

    }

    public static void updateZekr(List<Zekr> arrayitem){
        DataBase db= DataBase.getInstance(MyApplication.myContext);
        for(Zekr zekr:arrayitem){
            // Each zekr is inserted one at a time; no batching or transaction is visible here.
            db.insertNewZekr(zekr);
        }
    }






}
