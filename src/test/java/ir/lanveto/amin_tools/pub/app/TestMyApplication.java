package ir.lanveto.amin_tools.pub.app;

import java.lang.reflect.Field;

import ir.lanveto.amin_tools.pub.db.AzanDB;
import ir.lanveto.amin_tools.pub.db.DataBase;
import ir.lanveto.amin_tools.pub.db.MafatihDB;

/**
 * MyApplication as each test starts it (robolectric.properties names it). Robolectric keeps static
 * fields from one test to the next, where a device starts each run in a new process, so the
 * database singletons are cleared and every test opens its own files.
 */
public class TestMyApplication extends MyApplication {
    @Override
    public void onCreate() {
        for (Class<?> type : new Class<?>[]{DataBase.class, AzanDB.class, MafatihDB.class}) {
            try {
                Field instance = type.getDeclaredField("mInstance");
                instance.setAccessible(true);
                instance.set(null, null);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        super.onCreate();
    }
}
