package com.ralrizo.hindalco.egranth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.joanzapata.pdfview.PDFView;
import com.ralrizo.hindalco.egranth.DMS.activity.BriefcasePDFViewActivity;
import com.ralrizo.hindalco.egranth.DMS.activity.MyBriefcaseCategoryActivity;
import com.ralrizo.hindalco.egranth.DMS.activity.MyBriefcaseFolderActivity;
import com.ralrizo.hindalco.egranth.DMS.activity.MyBriefcaseFolderActivityOld;
import com.ralrizo.hindalco.egranth.DMS.activity.MyBriefcaseFolderFragmentActivity;
import com.ralrizo.hindalco.egranth.DMS.activity.MyBriefcaseTabActivity;
import com.ralrizo.hindalco.egranth.DMS.adapter.AdpSpinner;
import com.ralrizo.hindalco.egranth.DMS.dialog.BriefcaseImageDialog;
import com.ralrizo.hindalco.egranth.DMS.entity.Briefcase;
import com.ralrizo.hindalco.egranth.DMS.entity.MySpinner;
import com.ralrizo.hindalco.egranth.DMS.util.TbsindUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;

/** The category grid, the folder screen, the PDF viewer, the tab and fragment hosts, the spinner adapter. */
public class FolderScreenTest extends AppTest {

    private MyBriefcaseCategoryActivity grid(String userId) {
        MyBriefcaseFolderActivityOld home = startAs(userId, "2");
        shadowOf(home).clickMenuItem(R.id.action_briefcase);
        MyBriefcaseCategoryActivity grid = follow(home, MyBriefcaseCategoryActivity.class);
        waitFor("the categories", () -> rows(grid, R.id.aq_doc_list).size() == 3);
        return grid;
    }

    @Test
    public void categoryGridFiltersAndOpensAFolderScreen() throws Exception {
        MyBriefcaseCategoryActivity grid = grid("7");
        RecyclerView list = (RecyclerView) grid.findViewById(R.id.aq_doc_list);
        assertEquals(2, ((GridLayoutManager) list.getLayoutManager()).getSpanCount());
        assertEquals("My Briefcase", grid.getSupportActionBar().getTitle());
        ((EditText) grid.findViewById(R.id.amb_et_search)).setText("SAL");
        grid.findViewById(R.id.amb_ll_search).performClick();
        waitFor("the filter", () -> rows(list).size() == 1);
        assertEquals("Sales 3", rows(list).get(0));
        // filtering runs off the UI thread and must leave the shown list to publishResults
        Method perform = Filter.class.getDeclaredMethod("performFiltering", CharSequence.class);
        perform.setAccessible(true);
        perform.invoke(((Filterable) list.getAdapter()).getFilter(), "");
        assertEquals(1, list.getAdapter().getItemCount());
        list.getChildAt(0).findViewById(R.id.abli_ll_parent).performClick();
        MyBriefcaseFolderActivity folder = follow(grid, MyBriefcaseFolderActivity.class);
        assertEquals("2", folder.getIntent().getStringExtra("cat_id"));
    }

    @Test
    public void folderScreenShowsSalesAndOpensAPdfInTheViewer() throws Exception {
        File local = new File(TbsindUtil.FILE_PATH_DIR, "q3-review.pdf");
        local.getParentFile().mkdirs();
        Files.copy(Paths.get("stubs/portal/data/files/q3-review.pdf"), local.toPath(), StandardCopyOption.REPLACE_EXISTING);
        MyBriefcaseCategoryActivity grid = grid("8");
        RecyclerView cards = (RecyclerView) grid.findViewById(R.id.aq_doc_list);
        row(cards, "Sales").findViewById(R.id.abli_ll_parent).performClick();
        MyBriefcaseFolderActivity sales = follow(grid, MyBriefcaseFolderActivity.class);
        RecyclerView list = (RecyclerView) sales.findViewById(R.id.aq_doc_list);
        waitFor("the Sales rows", () -> rows(list).size() == 3);
        assertEquals("Sales", sales.getSupportActionBar().getTitle());
        View north = row(list, "North Zone");
        assertTrue(text(north).contains("Files: 2 Gross:  12.4 Cr   Net:  9.8 Cr"));
        TextView gross = (TextView) north.findViewById(R.id.folder_tv_gross_sales);
        TextView net = (TextView) north.findViewById(R.id.folder_tv_net_sales);
        assertEquals(ContextCompat.getColor(app, R.color.fab_2), gross.getCurrentTextColor());
        assertEquals(ContextCompat.getColor(app, R.color.red_dark), net.getCurrentTextColor());
        assertEquals("Monthly sales 2026-11-30 New Share", text(row(list, "Monthly sales")).trim());

        north.findViewById(R.id.ll_folder).performClick();
        MyBriefcaseFolderActivity folder = follow(sales, MyBriefcaseFolderActivity.class);
        RecyclerView inner = (RecyclerView) folder.findViewById(R.id.aq_doc_list);
        waitFor("the North Zone rows", () -> rows(inner).size() == 2);
        assertEquals("North Zone", folder.getSupportActionBar().getTitle());
        row(inner, "Q3 review").findViewById(R.id.ll_doc).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        BriefcasePDFViewActivity viewer = follow(folder, BriefcasePDFViewActivity.class);
        File temp = new File(TbsindUtil.FILE_PATH_DIR, "Temp.pdf");
        assertEquals(temp, ((PDFView) viewer.findViewById(R.id.pdfview)).getFile());
        assertTrue(temp.length() > 0);
        assertEquals("Q3 review", ((TextView) viewer.findViewById(R.id.title)).getText().toString());
        assertEquals(View.VISIBLE, viewer.findViewById(R.id.ap_iv_share).getVisibility());
        assertTrue(BriefcasePDFViewActivity.isAppOpen());
        SCREENS.get(viewer).pause().stop().destroy();
        assertFalse(temp.exists());
        assertFalse(BriefcasePDFViewActivity.isAppOpen());
    }

    @Test
    public void downloadedImageOpensInTheImageDialog() throws Exception {
        File local = new File(TbsindUtil.FILE_PATH_DIR, "plant-layout.png");
        local.delete();
        MyBriefcaseCategoryActivity grid = grid("10");
        row((RecyclerView) grid.findViewById(R.id.aq_doc_list), "Policies").findViewById(R.id.abli_ll_parent).performClick();
        MyBriefcaseFolderActivity policies = follow(grid, MyBriefcaseFolderActivity.class);
        RecyclerView list = (RecyclerView) policies.findViewById(R.id.aq_doc_list);
        waitFor("the Policies rows", () -> rows(list).size() == 3);
        brokenDownloadLeavesNoFile(list, "Plant layout", local);
        row(list, "Plant layout").findViewById(R.id.ll_doc).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor("the image dialog", () -> ShadowDialog.getLatestDialog() instanceof BriefcaseImageDialog);
        assertTrue(local.exists());
        assertEquals(View.VISIBLE, ShadowDialog.getLatestDialog().findViewById(R.id.ac_ll_share).getVisibility());
    }

    @Test
    public void viewerWithoutAPathSaysFileNotFound() {
        Briefcase briefcase = new Briefcase();
        briefcase.setIsShare("0");
        Intent intent = new Intent(app, BriefcasePDFViewActivity.class).putExtra("briefcase", briefcase);
        ActivityController<BriefcasePDFViewActivity> viewer = Robolectric.buildActivity(BriefcasePDFViewActivity.class, intent).setup();
        assertEquals("File not found", toast());
        assertEquals(View.INVISIBLE, viewer.get().findViewById(R.id.ap_iv_share).getVisibility());
    }

    @Test
    public void tabHostLoadsTheSelectedCategory() {
        MyBriefcaseFolderActivityOld home = startAs("9", "3");
        shadowOf(home).clickMenuItem(R.id.action_briefcase_tabs);
        MyBriefcaseTabActivity tabs = follow(home, MyBriefcaseTabActivity.class);
        TabLayout tabLayout = (TabLayout) tabs.findViewById(R.id.abt_tabs);
        assertEquals("Training", tabLayout.getTabAt(2).getText().toString());
        waitFor("the first page", () -> rows(page(tabs, 0)).size() == 3);
        assertRow(rows(page(tabs, 0)), "Sales policy 2026");

        ((ViewPager) tabs.findViewById(R.id.abt_view_pager)).setCurrentItem(1);
        waitFor("the second page", () -> rows(page(tabs, 1)).size() == 3);
        assertRow(rows(page(tabs, 1)), "South Zone 2026-11-03 File: 0 Gross:  8.1 Cr   Net:  7.7 Cr");
    }

    private static RecyclerView page(MyBriefcaseTabActivity tabs, int index) {
        return (RecyclerView) tabs.getSupportFragmentManager().getFragments().get(index).getView().findViewById(R.id.aq_doc_list);
    }

    @Test
    public void fragmentHostShowsThePickedCategoryAndSearches() {
        MyBriefcaseFolderActivityOld home = startAs("11", "1");
        ((RecyclerView) home.findViewById(R.id.rv_cat)).getChildAt(1).findViewById(R.id.abli_ll_nav_cat).performClick();
        waitFor("the Sales rows", () -> rows(home, R.id.aq_doc_list).toString().contains("Monthly sales"));
        shadowOf(home).clickMenuItem(R.id.action_briefcase_folder);
        MyBriefcaseFolderFragmentActivity host = follow(home, MyBriefcaseFolderFragmentActivity.class);
        assertEquals("My Briefcase", host.getSupportActionBar().getTitle());
        waitFor("the fragment's Sales rows", () -> rows(host, R.id.aq_doc_list).size() == 3);
        assertRow(rows(host, R.id.aq_doc_list), "Monthly sales");

        ((EditText) host.findViewById(R.id.amb_et_search)).setText("north");
        host.findViewById(R.id.amb_ll_search).performClick();
        waitFor("the search", () -> rows(host, R.id.aq_doc_list).size() == 1);
        assertRow(rows(host, R.id.aq_doc_list), "North Zone");
    }

    @Test
    public void spinnerAdapterShowsTheNames() {
        AdpSpinner adapter = new AdpSpinner(app, new ArrayList<>(Arrays.asList(new MySpinner("Sales"), new MySpinner("HR"))));
        FrameLayout parent = new FrameLayout(app);
        assertEquals("Sales", ((TextView) adapter.getView(0, null, parent).findViewById(R.id.tvName)).getText().toString());
        assertEquals("HR", ((TextView) adapter.getDropDownView(1, null, parent).findViewById(R.id.tvName)).getText().toString());
        adapter.refreshList(new ArrayList<>(Arrays.asList(new MySpinner("Sales"), new MySpinner("HR"), new MySpinner("IT"))));
        assertEquals(3, adapter.getCount());
        assertEquals("IT", adapter.getItem(2).getmName());
    }
}
