/*
 * Tests the learn section screen by screen. learnList opens the post list from the home menu.
 * firstPost taps the list's top row into the detail pager. page fetches a pager page by the
 * fragment tag that FragmentPagerAdapter gives it. Each test edits server.data before it opens a
 * screen, so setup must come before navigation. The tests check row order and pictures, recycled
 * rows without pictures, swiping and link spans, the share dialog's targets, and a token the
 * server rejects.
 */
package com.ralnorio.appforlife;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.ralnorio.appforlife.activities.LearnDetailViewPagerActivity;
import com.ralnorio.appforlife.activities.LearnListActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import standin.Data;

/**
 * Relies on the server, the pictures map and the helpers inherited from AppTest. pictures maps an
 * ImageView to the source it was asked to load.
 */
public class LearnTest extends AppTest {


    /** Taps the learn menu, the fifth row of the home's menus (the first is on top), and opens the list it starts. */
    private static LearnListActivity learnList() {
        tapMenu(home(), 4);
        LearnListActivity learn = Screens.open(LearnListActivity.class, Screens.nextStarted(5000));
        // The condition needs the list view to exist and to have three laid-out child rows, so
        // callers can use getChildAt(0) without a null. Three is the number of titles
        // postsNewestFirstWithTheirPictures expects from the unchanged server data.
        waitFor(() -> learn.findViewById(R.id.learnBlogLv) != null && ((ListView) learn.findViewById(R.id.learnBlogLv)).getChildCount() == 3);
        return learn;
    }

    /** Opens the first post from the list. */
    private static LearnDetailViewPagerActivity firstPost() {
        ListView list = learnList().findViewById(R.id.learnBlogLv);
        // performClick on the row view is how a user's tap reaches the list. The activity it
        // starts is then taken from the next started intent.
        list.getChildAt(0).performClick();
        return Screens.open(LearnDetailViewPagerActivity.class, Screens.nextStarted(5000));
    }

    private static View page(LearnDetailViewPagerActivity detail, int position) {
        // FragmentPagerAdapter tags each page fragment "android:switcher:" + pager id + ":" +
        // position. This lookup therefore finds only pages the pager has already created, and it
        // throws NullPointerException when no fragment has that tag yet.
        return detail.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.learndetail_pager + ":" + position).getView();
    }

    @Test
    public void postsNewestFirstWithTheirPictures() {
        // The server's blog list is reversed before the screen loads, yet the expected titles
        // below stay in the newest-first order the test name describes.
        Collections.reverse(server.data.blogs);
        ListView list = learnList().findViewById(R.id.learnBlogLv);
        String[] titles = {"Why prayer matters", "A baby saved in Austin", "Starting an affiliate"};
        for (int i = 0; i < 3; i++) {
            View row = list.getChildAt(i);
            assertEquals(titles[i], ((TextView) row.findViewById(R.id.blogTitleTv)).getText().toString());
            View picture = row.findViewById(R.id.learnBlogImg);
            // Pictures load after the rows appear, so each row waits until its ImageView has an
            // entry in pictures.
            waitFor(() -> pictures.containsKey(picture));
            // Row i expects file i + 1. For example, row 0 expects .../0000000000011.png and row 2
            // expects .../0000000000013.png.
            assertEquals(server.root() + "assets/uploads/blog/000000000001" + (i + 1) + ".png", pictures.get(picture));
        }
        View first = list.getChildAt(0);
        assertEquals("2026-12-14", ((TextView) first.findViewById(R.id.blogDateTv)).getText().toString());
        assertEquals("By Ann Lee", ((TextView) first.findViewById(R.id.blogAuthorTv)).getText().toString());
        assertEquals("A short word on praying for mothers in crisis.", ((TextView) first.findViewById(R.id.blogShortDescTv)).getText().toString());
    }

    @Test
    public void olderPostsWithoutAPictureShowNoneOnRecycledRows() {
        // Eight more posts with an empty photo_url raise the list to eleven items, so rows further
        // down must reuse views that once held a picture.
        for (int i = 1; i <= 8; i++) {
            Data.Blog post = new Data.Blog();
            post.title = "Older post " + i;
            post.author = "Ann Lee";
            post.created = "2026-01-0" + i;
            post.content = post.long_content = "Words.";
            post.photo_url = "";
            server.data.blogs.add(post);
        }
        tapMenu(home(), 4);
        LearnListActivity learn = Screens.open(LearnListActivity.class, Screens.nextStarted(5000));
        // getCount counts adapter items, not laid-out children, so it reaches 11 even when only
        // some rows are on screen.
        waitFor(() -> learn.findViewById(R.id.learnBlogLv) != null && ((ListView) learn.findViewById(R.id.learnBlogLv)).getCount() == 11);
        ListView list = learn.findViewById(R.id.learnBlogLv);
        View first = list.getChildAt(0).findViewById(R.id.learnBlogImg);
        // The first row's picture must be requested before recycling starts. Otherwise a reused
        // view could pass the check below only because nothing was ever loaded into it.
        waitFor(() -> pictures.containsKey(first));
        // After recycleRows runs with 10, every visible row, reused or not, must show no bitmap.
        recycleRows(list, 10);
        for (int i = 0; i < list.getChildCount(); i++) {
            Drawable shown = ((ImageView) list.getChildAt(i).findViewById(R.id.learnBlogImg)).getDrawable();
            // A missing drawable, or a BitmapDrawable whose bitmap is null, counts as no picture.
            // Any other drawable type fails the cast.
            assertTrue(shown == null || ((BitmapDrawable) shown).getBitmap() == null);
        }
    }

    @Test
    public void openAPostAndSwipeToTheNextWithItsLinks() {
        LearnDetailViewPagerActivity detail = firstPost();
        assertEquals("Why prayer matters", ((TextView) page(detail, 0).findViewById(R.id.blogTitleTv)).getText().toString());
        ViewPager pager = detail.findViewById(R.id.learndetail_pager);
        pager.beginFakeDrag();
        // A drag of 70% of the pager's width to the left is past ViewPager's page-change
        // threshold, so endFakeDrag settles on item 1. waitFor covers the settling scroll.
        pager.fakeDragBy(-0.7f * pager.getWidth());
        pager.endFakeDrag();
        waitFor(() -> pager.getCurrentItem() == 1);
        View next = page(detail, 1);
        assertEquals("A baby saved in Austin", ((TextView) next.findViewById(R.id.blogTitleTv)).getText().toString());
        assertEquals("By Mary Jones", ((TextView) next.findViewById(R.id.blogAuthorTv)).getText().toString());
        TextView text = next.findViewById(R.id.blogShortDescTv);
        assertEquals("Thank you for your prayers. Her story.", text.getText().toString().trim());
        // A TextView needs LinkMovementMethod for taps on its URLSpans to fire. Without it the
        // links would show but not open.
        assertTrue(text.getMovementMethod() instanceof LinkMovementMethod);
        URLSpan[] links = ((Spanned) text.getText()).getSpans(0, text.length(), URLSpan.class);
        // URLSpan.onClick starts an ACTION_VIEW intent for the span's URL, which the next two
        // asserts read back.
        links[0].onClick(text);
        Intent browser = Screens.nextStarted(1000);
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://www.example.org/jessica", browser.getDataString());
    }

    @Test
    public void shareAPostWithItsShortLink() {
        LearnDetailViewPagerActivity detail = firstPost();
        // Registers a handler for ACTION_SEND text/plain before sharing, so the shareFacebookImg
        // check below has an app to send to.
        installApp("com.facebook.katana", Intent.ACTION_SEND, "text/plain");

        page(detail, 0).findViewById(R.id.shareImgBtn).performClick();
        // The short link comes from background work. Finishing that work before taking the dialog
        // means the buttons below see the short URL, server root + "s/1".
        finishBackgroundWork();
        Dialog share = ShadowDialog.getLatestDialog();
        String shortUrl = server.root() + "s/1";

        share.findViewById(R.id.shareTwitterImg).performClick();
        // The title is written with + for spaces and the URL goes through Uri.encode. For example,
        // "Why prayer matters" becomes Why+prayer+matters.
        assertEquals("https://twitter.com/intent/tweet?text=Why+prayer+matters&url=" + Uri.encode(shortUrl),
                Screens.nextStarted(1000).getDataString());
        share.findViewById(R.id.shareMessengerImg).performClick();
        Intent sms = Screens.nextStarted(1000);
        assertEquals("smsto:", sms.getDataString());
        assertTrue(sms.getStringExtra("sms_body").contains(" Click " + shortUrl + ", "));
        share.findViewById(R.id.shareFacebookImg).performClick();
        // The shareFacebookImg target gets the post's full page URL, not the short one.
        assertEquals("https://www.example.org/blog/why-prayer", Screens.nextStarted(1000).getStringExtra(Intent.EXTRA_TEXT));
        share.findViewById(R.id.shareEmailImg).performClick();
        // Email goes through a chooser whose EXTRA_INTENT holds the mail intent, so the subject
        // and recipient are read from that inner intent.
        Intent mail = Screens.nextStarted(1000).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Why prayer matters", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("contact@blogshare.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

        page(detail, 1).findViewById(R.id.shareImgBtn).performClick(); // Twitter before its short link arrives
        ShadowDialog.getLatestDialog().findViewById(R.id.shareTwitterImg).performClick();
        // With no short link yet, the url parameter falls back to the second post's full URL.
        assertEquals("https://www.example.org/blog/jessica", Screens.nextStarted(1000).getData().getQueryParameter("url"));
    }

    @Test
    public void aTokenTheServerNoLongerKnowsGetsNoPosts() {
        signIn("mary@example.com", "pray4life");
        // Changing the stored token after sign-in leaves the app with a token the server no longer
        // accepts. Opening the list directly must then show the sign-in-again toast.
        server.data.userByEmail("mary@example.com").token = "renewed";
        Screens.open(LearnListActivity.class, null);
        waitFor(() -> "Invalid token, please sign in again".equals(ShadowToast.getTextOfLatestToast()));
    }
}
