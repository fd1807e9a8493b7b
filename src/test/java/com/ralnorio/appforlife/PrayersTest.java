/*
 * Tests the prayer list and the prayer detail pager against server data. prayers opens the list
 * from the home menu, open taps a row into the pager, and page finds the card fragment whose
 * section_number equals the pager's current item. Tests add or edit server.data before opening
 * screens. They then read both the views and server.data back, so each check covers the screen and
 * the stored result of the same action. The cases are paging on scroll, praying, marking a need
 * saved, praying for all, sharing before and after the short link arrives, and sponsoring a call.
 */
package com.ralnorio.appforlife;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.ralnorio.appforlife.activities.PrayListActivity;
import com.ralnorio.appforlife.activities.PrayerDetailViewPagerActivity;
import com.ralnorio.appforlife.activities.SponsorCallActivity;
import com.ralnorio.appforlife.customadapters.PraysPagerAdapter;
import com.ralnorio.appforlife.utilities.AppConsts;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import standin.Data;

public class PrayersTest extends AppTest {

    /** Signs in as Mary and taps the home screen's prayers menu, the second row under the top one. */
    private static PrayListActivity prayers() {
        tapMenu(home(), 1);
        PrayListActivity list = Screens.open(PrayListActivity.class, Screens.nextStarted(5000));
        waitFor(() -> rows(list) != null);
        return list;
    }

    private static ListView rows(PrayListActivity list) {
        ListView rows = list.findViewById(R.id.prays_listView);
        // Returns null until the ListView exists and has an adapter. Waiting for a non-null result
        // therefore waits for the data. prayForAll later waits for null, meaning the view or its
        // adapter is gone.
        return rows != null && rows.getAdapter() != null ? rows : null;
    }

    /** Taps a row of the list and opens the prayer pager it starts. */
    private static PrayerDetailViewPagerActivity open(PrayListActivity list, int row) {
        rows(list).getChildAt(row).performClick();
        return Screens.open(PrayerDetailViewPagerActivity.class, Screens.nextStarted(5000));
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The shown page of the prayer pager. */
    private static View page(PrayerDetailViewPagerActivity pager) {
        ViewPager cards = pager.findViewById(R.id.prayerdetail_pager);
        // Cards are matched by their section_number argument, not by tag. Only fragments with a
        // created view count, and if none matches, the test fails.
        for (Fragment card : pager.getSupportFragmentManager().getFragments())
            if (card.getView() != null && card.getArguments().getInt("section_number") == cards.getCurrentItem())
                return card.getView();
        throw new AssertionError("no page shown");
    }

    @Test
    public void needsPageOnScrollAndSavesOnTheOtherTab() {
        // Adds thirty needs in org 5. With the rows already in the data, the first load shows 25
        // and scrolling loads the rest, 33 in all.
        for (int i = 0; i < 30; i++) {
            Data.Prayer prayer = new Data.Prayer();
            prayer.prayer_id = "p" + i;
            prayer.name = "Mother " + i;
            prayer.org_id = "5";
            prayer.requested_datetime = String.format("2026-11-%02d 10:00:00", i + 1);
            prayer.url = "https://www.example.org/prayers/p" + i;
            server.data.prayers.add(prayer);
        }
        PrayListActivity list = prayers();
        assertEquals(25, rows(list).getCount());
        assertTrue(Screens.visibleText(list).contains("A young mother in Austin | Grace Community Church | Needs Your Prayers"));
        // Selecting index 24, the last loaded row, is the scroll that must fetch the next page.
        rows(list).setSelection(24);
        waitFor(() -> rows(list).getCount() == 33);

        // The saves segment swaps the adapter, so rows is read again until it holds the single
        // saved prayer.
        click(list, R.id.modeSegmentSaves);
        waitFor(() -> rows(list) != null && rows(list).getCount() == 1);
        assertTrue(Screens.visibleText(list), Screens.visibleText(list).contains("Jessica and twins | Hope Pregnancy Clinic | Saved By Prayers"));
    }

    @Test
    public void prayForANeedAndSaveOneAsItsAdmin() {
        PrayListActivity list = prayers();
        PrayerDetailViewPagerActivity pager = open(list, 1);
        assertEquals("Maria, 19 weeks", text(page(pager), R.id.prayeeNameTv));
        page(pager).findViewById(R.id.prayBtn).performClick();
        // The pray button is checked on the server: prayer 1's prayed_by must gain user id "1".
        waitFor(() -> server.data.prayers.get(1).prayed_by.contains("1"));
        ViewPager cards = pager.findViewById(R.id.prayerdetail_pager);
        // A prayed-for need leaves the pager, so the adapter drops from three cards to two.
        waitFor(() -> cards.getAdapter().getCount() == 2);
        assertFalse(Screens.visibleText(pager).contains("Maria"));
        finishBackgroundWork();
        // Once background work ends, no showing dialog may still contain dialog_text_sync.
        for (Dialog shown : ShadowDialog.getShownDialogs())
            assertFalse("a progress dialog stays up", shown.isShowing() && shown.findViewById(R.id.dialog_text_sync) != null);

        cards.setCurrentItem(0);
        // For the signed-in admin, card 0 offers "Mark as saved". Tapping it must set server
        // prayer 2's baby_saved to "1" without adding to prayed_by, which leaves one card.
        assertEquals("Mark as saved", text(page(pager), R.id.prayBtn));
        page(pager).findViewById(R.id.prayBtn).performClick();
        waitFor(() -> cards.getAdapter().getCount() == 1 && server.data.prayers.get(2).baby_saved.equals("1"));
        assertTrue(server.data.prayers.get(2).prayed_by.isEmpty());

        // The list activity behind the pager is checked again: saves now has two rows and needs
        // has one.
        click(list, R.id.modeSegmentSaves);
        waitFor(() -> rows(list) != null && rows(list).getCount() == 2);
        assertTrue(Screens.visibleText(list).contains("A young mother in Austin | Grace Community Church | Saved By Prayers"));
        click(list, R.id.modeSegmentNeeds);
        waitFor(() -> rows(list) != null && rows(list).getCount() == 1);
        assertTrue(Screens.visibleText(list).contains("Sarah and her baby"));
    }

    private static void prayForAll(PrayListActivity list) {
        // Clicks every touchable TextView whose text is "Pray for all". Matching by text needs no
        // view id, and nothing is clicked if no such view is touchable.
        for (View view : list.getWindow().getDecorView().getTouchables())
            if (view instanceof TextView && ((TextView) view).getText().toString().equals("Pray for all"))
                view.performClick();
    }

    @Test
    public void prayForAll() {
        PrayListActivity list = prayers();
        prayForAll(list);
        // After praying for all, the list view or its adapter is gone, so rows returns null, and
        // each of the first three server prayers must hold user "1".
        waitFor(() -> rows(list) == null);
        for (int i = 0; i < 3; i++)
            assertTrue(server.data.prayers.get(i).prayed_by.contains("1"));
        assertFalse(Screens.visibleText(list).contains("Needs Your Prayers"));
    }

    @Test
    public void prayForAllWithNoOneSignedInLeavesNoProgressUp() {
        // Opens the list directly, with no one signed in. Praying for all must then leave no
        // dialog_text_sync dialog showing.
        prayForAll(Screens.open(PrayListActivity.class, null));
        for (Dialog shown : ShadowDialog.getShownDialogs())
            assertFalse("a progress dialog stays up", shown.isShowing() && shown.findViewById(R.id.dialog_text_sync) != null);
    }

    @Test
    public void shareAPrayer() throws Exception {
        // installApp returns the component it registered, and the shareFacebookImg intent below
        // must target exactly that component.
        ComponentName facebook = installApp("com.facebook.katana", Intent.ACTION_SEND, "text/plain");
        PrayerDetailViewPagerActivity pager = open(prayers(), 1);
        page(pager).findViewById(R.id.boostPrayerBtn).performClick();
        String url = "https://www.example.org/prayers/2";
        AppConsts.alertDialog.findViewById(R.id.shareTwitterImg).performClick(); // before its short link arrives
        // Before the short link arrives, the url parameter is the prayer's full URL.
        assertEquals(url, Screens.nextStarted(1000).getData().getQueryParameter("url"));
        String shortUrl = server.root() + "s/1";
        // tinyShareUrl is a static field of PraysPagerAdapter, read by reflection. Once it equals
        // the short URL, the buttons below run with it set.
        waitFor(() -> shortUrl.equals(ReflectionHelpers.getStaticField(PraysPagerAdapter.class, "tinyShareUrl")));

        AppConsts.alertDialog.findViewById(R.id.shareTwitterImg).performClick();
        assertEquals(shortUrl, Screens.nextStarted(1000).getData().getQueryParameter("url"));
        AppConsts.alertDialog.findViewById(R.id.shareMessengerImg).performClick();
        Intent sms = Screens.nextStarted(1000);
        assertEquals("smsto:", sms.getDataString());
        // Only the tweet switches to the short URL. The sms body, the shareFacebookImg text and
        // the email link still carry the full URL.
        assertTrue(sms.getStringExtra("sms_body").contains(url));
        AppConsts.alertDialog.findViewById(R.id.shareFacebookImg).performClick();
        Intent post = Screens.nextStarted(1000);
        assertEquals(facebook, post.getComponent());
        assertEquals(url, post.getStringExtra(Intent.EXTRA_TEXT));
        AppConsts.alertDialog.findViewById(R.id.shareEmailImg).performClick();
        Intent mail = Screens.nextStarted(1000).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("info@sample-host.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        // The mail text is a Spanned, so the link is read from its first URLSpan rather than from
        // plain text.
        Spanned body = (Spanned) mail.getCharSequenceExtra(Intent.EXTRA_TEXT);
        assertEquals(url, body.getSpans(0, body.length(), URLSpan.class)[0].getURL());
    }

    @Test
    public void sponsorACallFromAPrayer() {
        // One paid donation of type sponsor by user 2 makes the first card show one sponsored
        // call.
        Data.Donation paid = new Data.Donation();
        paid.user_id = "2";
        paid.sponsor_type = "sponsor";
        paid.amount = 25;
        paid.paid = true;
        server.data.donations.add(paid);
        PrayerDetailViewPagerActivity pager = open(prayers(), 0);
        assertEquals("1", text(pager, R.id.sponserdCallsNumTv));
        click(pager, R.id.sponserCallBtn);
        Intent sponsor = Screens.nextStarted(1000);
        assertEquals(SponsorCallActivity.class.getName(), sponsor.getComponent().getClassName());
        // The sponsor type is passed in the static AppConsts.sponsorType rather than in the
        // intent, so the test checks it there.
        assertEquals("sponsor", AppConsts.sponsorType);
        // Opening SponsorCallActivity with the started intent shows it can be created from that
        // intent.
        Screens.open(SponsorCallActivity.class, sponsor);
    }
}
