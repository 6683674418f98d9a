/*
 * Opens contacts from the home menu and waits for a first page of 10. It then scrolls to the end
 * until 12 contacts are held, and finally searches "finance" and expects 3 matches.
 */
package com.ralrizo.hindalco.egranth;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.ralrizo.hindalco.egranth.DMS.activity.ContactsActivity;
import com.ralrizo.hindalco.egranth.DMS.activity.MyBriefcaseFolderActivityOld;

import org.junit.Test;

public class ContactsTest extends AppTest {

    @Test
    public void pagesOnScrollAndSearches() {
        MyBriefcaseFolderActivityOld home = startAs("1", "1");
        shadowOf(home).clickMenuItem(R.id.action_contacts);
        ContactsActivity contacts = follow(home, ContactsActivity.class);
        RecyclerView list = (RecyclerView) contacts.findViewById(R.id.ac_rv_contacts);
        waitFor("the first page", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 10);
        assertEquals("Contacts", contacts.getSupportActionBar().getTitle());
        assertRow(rows(list), "Asha Verma Sales EMP1001 asha.verma@egranth.test 9810000001 Delhi,Delhi,India");

        // rows() has just laid the list out 10000 pixels tall, so it is laid out again at only
        // 600. The large scrollBy can then actually move it and reach the end that brings the next
        // page.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 600);
        list.scrollBy(0, 100000);
        waitFor("the next page", () -> list.getAdapter().getItemCount() == 12);

        ((EditText) contacts.findViewById(R.id.ac_et_search)).setText("finance");
        contacts.findViewById(R.id.ac_ll_search).performClick();
        waitFor("the search", () -> list.getAdapter().getItemCount() == 3);
        assertRow(rows(list), "Kavita Rao Finance EMP1007");
    }
}
