/*
 * Copies four bundled databases from the assets, opens the three wrappers over them and runs
 * queries the app itself uses. Quran tool rows carry JSON bundles whose keys lead into MafatihDB:
 * a sura name for the verse list and a numeric id for a mafatih item. The other checks read system
 * dhikr rows and the azan help body for the first brand and its first version.
 */
package ir.lanveto.amin_tools.pub.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import ir.lanveto.amin_tools.pub.db.model.MafatihContentItem;
import ir.lanveto.amin_tools.pub.db.model.Tools;
import ir.lanveto.amin_tools.pub.utils.IOHelper;

@RunWith(RobolectricTestRunner.class)
public class BundledDataTest {

    @Test
    public void copiedDatabasesAnswerTheAppsOwnQueries() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        for (String name : new String[]{"ToolBox.db", "Muslim.db", "QuranMafatih_v3.db", "azan.db"})
            IOHelper.copyDataBase(context, "db/" + name, name);
        DataBase dataBase = DataBase.getInstance(context);
        MafatihDB mafatihDB = MafatihDB.getInstance(context);
        AzanDB azanDB = AzanDB.getInstance(context);
        dataBase.dbExist();
        mafatihDB.dbExist();
        azanDB.dbExist();

        assertFalse(dataBase.getAllHomeTool().isEmpty());

        ArrayList<Tools> suras = dataBase.getAllQuranTool();
        assertTrue(suras.size() >= 2);
        // The bundle of a Quran tool is JSON, and its "value" is the sura key passed to MafatihDB.
        String sura = new org.json.JSONObject(suras.get(0).getActivityBundle()).getString("value");
        ArrayList<MafatihContentItem> verses = mafatihDB.getQuranContent(sura);
        // For example, a sura with 7 verses yields 8 rows with the header at row 0, which is why
        // the verse text is read from row 1.
        assertEquals(mafatihDB.getQuranAyeCount(sura) + 1, verses.size()); // with its empty header row
        assertFalse(verses.get(1).getText().isEmpty());

        Tools mafatihItem = dataBase.getAllMafatihFavTool().get(0);
        // A mafatih item's bundle holds a numeric "id", which is passed on as a string.
        String itemId = String.valueOf(new org.json.JSONObject(mafatihItem.getActivityBundle()).getInt("id"));
        assertFalse(mafatihDB.getMafatihToolContent(itemId).isEmpty());

        assertTrue(dataBase.getAllSystemZekr().size() >= 7);

        String brand = azanDB.getAllBrand().get(0);
        String version = azanDB.getVersionByBrand(brand).get(0);
        assertFalse(azanDB.getBodyWithBrandAndVersion(brand, version).isEmpty());
    }
}
