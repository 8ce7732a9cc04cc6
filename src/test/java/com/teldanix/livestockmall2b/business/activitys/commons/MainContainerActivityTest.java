package com.teldanix.livestockmall2b.business.activitys.commons;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.j256.ormlite.dao.Dao;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.teldanix.livestockmall2b.R;
import com.teldanix.livestockmall2b.business.activitys.commons.maincontainerviews.Main1View;
import com.teldanix.livestockmall2b.business.activitys.commons.maincontainerviews.Main2View;
import com.teldanix.livestockmall2b.business.activitys.commons.maincontainerviews.Main4View;
import com.teldanix.livestockmall2b.business.base.ViewContainer;
import com.teldanix.livestockmall2b.business.data.database.DBHelper;
import com.teldanix.livestockmall2b.business.data.model.BaseGoodsFormatModel;
import com.teldanix.livestockmall2b.business.data.model.BaseGoodsInfoModel;
import com.teldanix.livestockmall2b.business.data.model.BaseGoodsTypeModel;
import com.teldanix.livestockmall2b.business.data.model.BaseModel;
import com.teldanix.livestockmall2b.business.data.model.BaseNetPlaceModel;
import com.teldanix.livestockmall2b.business.data.model.BaseWasteType;
import com.teldanix.livestockmall2b.testing.NetGuard;
import com.teldanix.livestockmall2b.testing.ServerRule;
import com.teldanix.livestockmall2b.testing.Stand;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainContainerActivityTest {

    /**
     * Parallel arrays indexed by tab position 0–3: the clickable layout, its text, its icon view,
     * and the icon resources for the selected and the unselected state.
     */
    private static final int[] TABS = {R.id.rl_tabbar_1_layout, R.id.rl_tabbar_2_layout, R.id.rl_tabbar_3_layout, R.id.rl_tabbar_4_layout};
    private static final int[] TEXTS = {R.id.tv_tabbar_1_text, R.id.tv_tabbar_2_text, R.id.tv_tabbar_3_text, R.id.tv_tabbar_4_text};
    private static final int[] ICONS = {R.id.iv_tabbar_1_img, R.id.iv_tabbar_2_img, R.id.iv_tabbar_3_img, R.id.iv_tabbar_4_img};
    private static final int[] ICONS_ON = {R.mipmap.tab_main1_0, R.mipmap.tab_main2_0, R.mipmap.tab_main3_0, R.mipmap.tab_main4_0};
    private static final int[] ICONS_OFF = {R.mipmap.tab_main1_1, R.mipmap.tab_main2_1, R.mipmap.tab_main3_1, R.mipmap.tab_main4_1};

    @Rule
    public final ServerRule stand = new ServerRule();

    /** The tab's view is the one shown, and only its tab is highlighted. */
    private static void assertTab(MainContainerActivity main, Class<?> view, int tab) {
        // The current view's tag identifies which tab view is shown; every other child must be
        // hidden, so two visible children fail the check.
        ViewContainer container = main.findViewById(R.id.view_container_activity_main);
        assertEquals(view, container.getCurView().getTag().getClass());
        for (int i = 0; i < container.getChildCount(); i++) {
            View child = container.getChildAt(i);
            assertEquals(child == container.getCurView(), child.getVisibility() == View.VISIBLE);
        }
        for (int i = 0; i < TABS.length; i++) {
            int color = main.getResources().getColor(i == tab ? R.color.ddjk_color_1789fb : R.color.lsmall2b_color_c4c5d8);
            assertEquals(color, ((TextView) main.findViewById(TEXTS[i])).getCurrentTextColor());
            ImageView icon = main.findViewById(ICONS[i]);
            // Compares the resource each icon was created from, so a swapped selected/unselected
            // icon is caught even when both look alike.
            assertEquals(i == tab ? ICONS_ON[i] : ICONS_OFF[i], shadowOf(icon.getDrawable()).getCreatedFromResId());
        }
    }

    @Test
    public void tabsSwitchTheShownViewOnceCreatedEach() {
        MainContainerActivity main = Stand.mainScreen("13800000001");
        ViewContainer container = main.findViewById(R.id.view_container_activity_main);
        TextView title = main.findViewById(R.id.tf_common_title);
        assertTab(main, Main1View.class, 0);
        View overview = container.getCurView();

        main.findViewById(TABS[1]).performClick();
        assertTab(main, Main2View.class, 1);
        main.findViewById(TABS[3]).performClick();
        assertTab(main, Main4View.class, 3);
        assertEquals(View.VISIBLE, title.getVisibility());
        assertEquals("设置", title.getText().toString());
        main.findViewById(TABS[0]).performClick();
        assertTab(main, Main1View.class, 0);
        // Returning to the first tab shows the same view instance, so tab views are kept rather
        // than rebuilt.
        assertSame(overview, container.getCurView());
        assertEquals(View.GONE, title.getVisibility());
        main.findViewById(TABS[0]).performClick();
        assertTab(main, Main1View.class, 0);
        // Three children: tabs 0, 1 and 3 were opened, tab 2 never was, and tapping the current
        // tab again added nothing.
        assertEquals(3, container.getChildCount());
    }

    private static void back(MainContainerActivity main) {
        // Only the key-down event is sent; this is enough for the screen to react.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void secondBackWithinTwoSecondsEmptiesTheCacheAndExits() throws Exception {
        MainContainerActivity main = Stand.mainScreen("13800000001");
        File cached = new File(main.getCacheDir(), "page.tmp");
        Files.write(cached.toPath(), new byte[]{1});
        String hint = main.getString(R.string.one_more_back_exist);

        back(main);
        assertEquals(hint, Stand.toast());
        // Exactly 2000 ms later the next Back counts as a first press again: a second hint toast,
        // and the cache file stays.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        back(main);
        assertEquals(2, ShadowToast.shownToastCount());
        assertTrue(cached.exists());

        // With this property set, NetGuard turns the exit(0) call into a SecurityException, so the
        // test survives the exit; fail throws an AssertionError, which this catch does not take.
        // The finally block clears the property so that later tests may exit normally.
        System.setProperty(NetGuard.REFUSE_EXIT, "true");
        try {
            back(main);
            fail("the second Back did not exit");
        } catch (SecurityException e) {
            assertEquals("NetGuard: exit(0) refused", e.getMessage());
        } finally {
            System.clearProperty(NetGuard.REFUSE_EXIT);
        }
        assertFalse(cached.exists());
        // Only the cache's contents are removed; the directory itself remains.
        assertTrue(main.getCacheDir().isDirectory());
    }

    @Test
    public void anUpgradedDatabaseHasItsTablesEmptyForTheNextSync() throws Exception {
        DBHelper db = Stand.mainScreen("13800000001").getHelper();
        // The first sync must be finished before the upgrade; a sync still running could refill
        // the tables and hide the emptying.
        awaitSynced(db, 2, 3, 2);
        db.onUpgrade(db.getWritableDatabase(), db.getConnectionSource(), 1, 2);
        assertEquals(List.of(), ids(db, BaseGoodsInfoModel.class));
        // A new launch of the screen syncs again and refills the emptied goods table with all five
        // rows.
        Robolectric.setupActivity(MainContainerActivity.class);
        awaitSynced(db, 2, 3, 2);
        assertEquals(List.of("1", "2", "3", "4", "5"), ids(db, BaseGoodsInfoModel.class));
    }

    private static List<String> ids(DBHelper db, Class<? extends BaseModel> table) throws Exception {
        List<String> ids = new ArrayList<>();
        for (BaseModel row : db.getDao(table).queryForAll()) {
            ids.add(row.getId());
        }
        // Sorted as strings, so the lists compare regardless of query order; "10" would sort
        // before "2".
        Collections.sort(ids);
        return ids;
    }

    private static void remove(JsonArray array, String field, String value) {
        for (JsonElement e : array) {
            // A null field means a plain array of strings, matched element by element; objects are
            // matched on the named field.
            if (value.equals(e.isJsonObject() ? e.getAsJsonObject().get(field).getAsString() : e.getAsString())) {
                array.remove(e);
                // Only the first match is removed, and returning at once leaves the changed array
                // un-iterated.
                return;
            }
        }
        fail(value + " not found");
    }

    /** Waits until the main screen's sync leaves that many goods types, waste types and warehouses in the tables. */
    private static void awaitSynced(DBHelper db, int goodsTypes, int wasteTypes, int nets) {
        // The DAO queries throw checked exceptions, which the lambda rewraps as AssertionError.
        // Only these three tables are counted; goods and formats are checked afterwards by the
        // caller.
        Stand.await(() -> {
            try {
                return ids(db, BaseGoodsTypeModel.class).size() == goodsTypes && ids(db, BaseWasteType.class).size() == wasteTypes
                        && ids(db, BaseNetPlaceModel.class).size() == nets;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
    }

    @Test
    public void enteringSyncsReferenceDataIntoTheUsersTablesAndDropsWhatTheServerNoLongerHas() throws Exception {
        DBHelper db = Stand.mainScreen("13800000001").getHelper();
        assertEquals("68ace0f7b9a35e1c8982bec657cf3702", db.getDatabaseName()); // MD5 of DANGDAI_LSMALL2Bu1.db
        awaitSynced(db, 2, 3, 2);
        assertEquals(List.of("1", "2", "3", "4", "5"), ids(db, BaseGoodsInfoModel.class));
        assertEquals(List.of("F1", "F2", "F3"), ids(db, BaseGoodsFormatModel.class));
        Dao<BaseGoodsInfoModel, String> goods = db.getDao(BaseGoodsInfoModel.class);
        Dao<BaseNetPlaceModel, String> nets = db.getDao(BaseNetPlaceModel.class);
        BaseGoodsInfoModel c001 = goods.queryForId("1");
        assertEquals("C001", c001.getGoodsCode());
        assertEquals("非标准品", c001.getGoodsFlagText());
        assertEquals(stand.server.url() + "/files/c001.png", c001.getImageUrl());
        assertEquals("二号仓", nets.queryForId("N2").getNetName());

        JsonObject data = stand.server.store().data;
        synchronized (stand.server.store()) {
            remove(data.getAsJsonArray("goods"), "goodsCode", "C004");
            remove(data.getAsJsonArray("goods"), "goodsCode", "C005");
            remove(data.getAsJsonArray("goodsFormats"), "id", "F2");
            remove(data.getAsJsonArray("goodsTypes"), "id", "T2");
            remove(data.getAsJsonArray("wastTypes"), "id", "W3");
            // N2 is taken only from the first user's net list, not from any warehouse list, yet
            // the warehouses table below loses it.
            remove(data.getAsJsonArray("users").get(0).getAsJsonObject().getAsJsonArray("nets"), null, "N2");
        }
        Robolectric.setupActivity(MainContainerActivity.class);
        // New launch of the screen: the counts drop to 1 goods type, 2 waste types and 1 warehouse
        // once the second sync has run.
        awaitSynced(db, 1, 2, 1);
        // Rows the server no longer sends are deleted, not just left stale; goods 1–3 and formats
        // F1, F3 remain.
        assertEquals(List.of("1", "2", "3"), ids(db, BaseGoodsInfoModel.class));
        assertEquals(List.of("F1", "F3"), ids(db, BaseGoodsFormatModel.class));
        assertEquals(List.of("T1"), ids(db, BaseGoodsTypeModel.class));
        assertEquals(List.of("W1", "W2"), ids(db, BaseWasteType.class));
        assertEquals(List.of("N1"), ids(db, BaseNetPlaceModel.class));
    }
}
