/*
 * Exercises the briefcase home, MyBriefcaseFolderActivityOld, after startAs has stored a seeded
 * user. It checks list rows, the category drawer, search, the notification badge, folders,
 * opening, downloading and sharing documents, the image preview and notifications. Local copies of
 * documents are controlled by onDevice, which copies a file from the portal stub's data into
 * TbsindUtil.FILE_PATH_DIR or deletes it there, so each test decides whether the app must download
 * first. Dialogs are driven through ShadowDialog's latest dialog, and the intents the app starts
 * are read with chosen, which unwraps a chooser.
 */
package com.ralrizo.hindalco.egranth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ralrizo.hindalco.egranth.DMS.activity.MyBriefcaseFolderActivityOld;
import com.ralrizo.hindalco.egranth.DMS.activity.NotificationActivity;
import com.ralrizo.hindalco.egranth.DMS.dialog.ShowImageDialog;
import com.ralrizo.hindalco.egranth.DMS.util.TbsindUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.List;

/** The briefcase home: rows, drawer, search, badge, folders, documents, sharing, notifications. */
public class BriefcaseTest extends AppTest {

    private static View row(MyBriefcaseFolderActivityOld home, String name) {
        return row((RecyclerView) home.findViewById(R.id.aq_doc_list), name);
    }

    /**
     * The count sits in a TextView inside the action view of the toolbar's notification menu item,
     * not in the item's title.
     */
    private static TextView badge(MyBriefcaseFolderActivityOld home) {
        Toolbar toolbar = (Toolbar) home.findViewById(R.id.toolbar);
        return (TextView) toolbar.getMenu().findItem(R.id.action_notification).getActionView()
                .findViewById(R.id.view_alert_count_textview);
    }

    private static File onDevice(String file, boolean present) throws Exception {
        File local = new File(TbsindUtil.FILE_PATH_DIR, file);
        local.getParentFile().mkdirs();
        // REPLACE_EXISTING lets a file left by an earlier test be overwritten; the mkdirs above
        // makes sure the storage folder exists before the copy or delete.
        if (present) Files.copy(Paths.get("stubs/portal/data/files", file), local.toPath(), StandardCopyOption.REPLACE_EXISTING);
        else local.delete();
        return local;
    }

    /**
     * Assumes the latest dialog is an AlertDialog; a ClassCastException follows if another kind
     * was shown last.
     */
    private static void confirm() {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    private static Intent chosen(MyBriefcaseFolderActivityOld home) {
        final Intent[] next = new Intent[1];
        waitFor("an intent", () -> (next[0] = shadowOf(home).getNextStartedActivity()) != null);
        // If the app wrapped its intent in a chooser, the wrapped intent is returned, so callers
        // check the type, action and package of what would actually be opened.
        return Intent.ACTION_CHOOSER.equals(next[0].getAction()) ? next[0].getParcelableExtra(Intent.EXTRA_INTENT) : next[0];
    }

    @Test
    public void homeShowsRowsDrawerSearchAndBadge() {
        MyBriefcaseFolderActivityOld home = startAs("1", "1");
        // Each row string is its visible TextViews joined by spaces, so "Sales policy 2026
        // 2026-11-01 New" matches the name, the date and the unread label in one check.
        List<String> rows = rows(home, R.id.aq_doc_list);
        assertRow(rows, "HR 2026-10-20");
        assertRow(rows, "Sales policy 2026 2026-11-01 New");
        assertRow(rows, "Plant layout");
        waitFor("the badge", () -> "3".equals(badge(home).getText().toString()));

        RecyclerView drawer = (RecyclerView) home.findViewById(R.id.rv_cat);
        assertEquals("[Policies, Sales, Training]", rows(drawer).toString());
        // Child 1 of the drawer is Sales. Choosing it reloads the list, retitles the screen and
        // sets the static SplashActivity.briefcaseSelectedCat to "2".
        drawer.getChildAt(1).findViewById(R.id.abli_ll_nav_cat).performClick();
        waitFor("the Sales rows", () -> rows(home, R.id.aq_doc_list).toString().contains("Monthly sales"));
        assertEquals("Sales", home.getSupportActionBar().getTitle());
        assertEquals("2", SplashActivity.briefcaseSelectedCat);

        ((EditText) home.findViewById(R.id.amb_et_search)).setText("north");
        home.findViewById(R.id.amb_ll_search).performClick();
        waitFor("the search", () -> rows(home, R.id.aq_doc_list).size() == 1);
        assertRow(rows(home, R.id.aq_doc_list), "North Zone");
    }

    @Test
    public void folderRowOpensThatFolderAndItsWordDocument() throws Exception {
        onDevice("hr-circular.doc", true);
        MyBriefcaseFolderActivityOld home = startAs("1", "1");
        // A folder row starts another MyBriefcaseFolderActivityOld, which is followed and titled
        // with the folder's name.
        row(home, "HR").findViewById(R.id.ll_folder).performClick();
        MyBriefcaseFolderActivityOld folder = follow(home, MyBriefcaseFolderActivityOld.class);
        waitFor("the folder rows", () -> rows(folder, R.id.aq_doc_list).size() == 1);
        assertEquals("HR", folder.getSupportActionBar().getTitle());
        assertRow(rows(folder, R.id.aq_doc_list), "HR circular");
        // hr-circular.doc was copied to the device first, so the confirm dialog leads straight to
        // a viewer intent typed application/msword.
        row(folder, "HR circular").findViewById(R.id.ll_doc).performClick();
        confirm();
        assertEquals("application/msword", chosen(folder).getType());
    }

    @Test
    public void missingDocumentIsDownloadedThenOpened() throws Exception {
        File local = onDevice("sales-policy-2026.pdf", false);
        MyBriefcaseFolderActivityOld home = startAs("4", "1");
        RecyclerView list = (RecyclerView) home.findViewById(R.id.aq_doc_list);
        // The failed download must start nothing: getNextStartedActivity returns null, so no
        // viewer was opened for the partial file.
        brokenDownloadLeavesNoFile(list, "Sales policy 2026", local);
        assertNull(shadowOf(home).getNextStartedActivity());

        row(home, "Sales policy").findViewById(R.id.ll_doc).performClick();
        confirm();
        Intent view = chosen(home);
        assertTrue(local.exists());
        assertEquals("application/pdf", view.getType());
        // This waits because the New label leaves the row only some time after the viewer intent.
        waitFor("the read mark", () -> !text(row(home, "Sales policy")).contains("New"));

        onDevice("monthly-sales.xls", false);
        // Calls returnDocData with "2", the Sales id the drawer set in
        // homeShowsRowsDrawerSearchAndBadge, so the Sales list loads without going through the
        // drawer.
        home.returnDocData("2", "0");
        waitFor("the Sales rows", () -> rows(home, R.id.aq_doc_list).toString().contains("Monthly sales"));
        row(home, "Monthly sales").findViewById(R.id.ll_doc).performClick();
        confirm();
        Intent sheet = chosen(home);
        assertEquals("application/vnd.ms-excel", sheet.getType());
        // The viewer intent must grant read permission on the file's URI, or the receiving app
        // could not open it.
        assertTrue((sheet.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void downloadedDocumentIsViewedAndMarkedRead() throws Exception {
        onDevice("sales-policy-2026.pdf", true);
        MyBriefcaseFolderActivityOld home = startAs("5", "1");
        row(home, "Sales policy").findViewById(R.id.ll_doc).performClick();
        TextView question = (TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals("Do you want to view this file?", question.getText().toString());
        confirm();
        assertEquals("application/pdf", chosen(home).getType());
        // the portal keeps the mark: a fresh load of the list shows the document read
        home.findViewById(R.id.amb_ll_search).performClick();
        waitFor("the read mark", () -> !text(row(home, "Sales policy")).contains("New"));
        // rebinding the rows leaves one pulse, for the one unread row left (Plant layout)
        RecyclerView list = (RecyclerView) home.findViewById(R.id.aq_doc_list);
        // Two rebind-and-layout rounds: if each bind added a pulse animator without ending the old
        // one, ValueAnimator's global count would go above 1.
        list.getAdapter().notifyDataSetChanged();
        rows(list);
        list.getAdapter().notifyDataSetChanged();
        rows(list);
        assertEquals(1, ValueAnimator.getCurrentAnimationsCount());
    }

    @Test
    public void shareSendsTheFileToAnInstalledAppOnly() throws Exception {
        File local = onDevice("sales-policy-2026.pdf", true);
        // Only Gmail's package is installed, so the WhatsApp choice must fail with a toast, while
        // the Gmail choice yields an ACTION_SEND bound to that package with the file as its
        // stream.
        PackageInfo gmail = new PackageInfo();
        gmail.packageName = "com.google.android.gm";
        shadowOf(app.getPackageManager()).installPackage(gmail);
        MyBriefcaseFolderActivityOld home = startAs("6", "1");

        row(home, "Sales policy").findViewById(R.id.ll_share).performClick();
        Dialog share = ShadowDialog.getLatestDialog();
        share.findViewById(R.id.dsf_ll_whatsapp).performClick();
        assertEquals("App not installed !!", toast());
        share.findViewById(R.id.dsf_ll_gmail).performClick();
        Intent send = chosen(home);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("com.google.android.gm", send.getPackage());
        assertTrue(send.getParcelableExtra(Intent.EXTRA_STREAM).toString().endsWith(local.getName()));
    }

    @Test
    public void imageRowPictureOpensThePreview() {
        MyBriefcaseFolderActivityOld home = startAs("1", "1");
        // The picture in the image row opens a ShowImageDialog directly, with no confirm step, and
        // its cancel view dismisses it.
        row(home, "Plant layout").findViewById(R.id.abli_iv_img).performClick();
        Dialog preview = ShadowDialog.getLatestDialog();
        assertTrue(preview instanceof ShowImageDialog);
        assertTrue(preview.isShowing());
        preview.findViewById(R.id.ac_ll_cancel).performClick();
        assertTrue(!preview.isShowing());
    }

    @Test
    public void notificationsAreListedAndTheBadgeResets() {
        MyBriefcaseFolderActivityOld home = startAs("2", "2");
        waitFor("the badge", () -> "3".equals(badge(home).getText().toString()));
        shadowOf(home).clickMenuItem(R.id.action_notification);
        NotificationActivity notifications = follow(home, NotificationActivity.class);
        waitFor("the notifications", () -> rows(notifications, R.id.ac_rv_notification).size() == 3);
        assertRow(rows(notifications, R.id.ac_rv_notification), "Safety week starts on Monday 2026-12-05 14:00");
        // The notification screen is destroyed and the home is paused and resumed through SCREENS,
        // because follow built each with its own controller; the badge reads 0 only after that
        // resume.
        SCREENS.get(notifications).pause().stop().destroy();
        SCREENS.get(home).pause().resume();
        assertEquals("0", badge(home).getText().toString());
    }
}
