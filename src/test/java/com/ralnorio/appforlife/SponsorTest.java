/*
 * Drives the sponsor and donation screens against the test server, whose standin.Data holds the
 * users, organisations and recorded donations, and whose Donations.paid flag decides whether a
 * card donation is recorded as paid. The helpers sponsorScreen, cardStep and card bring a test to
 * a screen, and message reads and closes the app's shared dialog, AppConsts.alertDialog.
 * donationPage checks both the URL the web view loaded and the content of that page fetched
 * straight from the server. Amounts chosen by spinner, checkbox or typed text are checked on the
 * labels and then on the screen opened next.
 */
package com.ralnorio.appforlife;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.ralnorio.appforlife.activities.ActivityVishHomeMenu;
import com.ralnorio.appforlife.activities.ActivityWebview;
import com.ralnorio.appforlife.activities.AffiliateSponsorActivity;
import com.ralnorio.appforlife.activities.DonateActivity;
import com.ralnorio.appforlife.activities.DonateListActivity;
import com.ralnorio.appforlife.activities.GeneralSponsorActivity;
import com.ralnorio.appforlife.activities.SponsorCallActivity;
import com.ralnorio.appforlife.activities.SponsorDonationActivity;
import com.ralnorio.appforlife.utilities.AppConsts;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Calendar;

import standin.Data;
import standin.Donations;

public class SponsorTest extends AppTest {

    @After
    public void unpaid() {
        // Donations.paid is static, so it is reset after every test; without this a test that sets
        // it to true would make later tests record paid donations.
        Donations.paid = false;
    }

    /** Home, then a tap on the sponsor menu (the second row under the top one). */
    private static SponsorCallActivity sponsorScreen() throws Exception {
        // Row 2 of the home menu is the sponsor entry; tapping it sets AppConsts.sponsorType
        // before the sponsor screen is started.
        tapMenu(home(), 2);
        assertEquals("sponsor", AppConsts.sponsorType);
        return (SponsorCallActivity) Screens.openNext(5000);
    }

    /** The web view opened next: checks the page it is given, and that the stand-in's page takes no payment. */
    private static ActivityWebview donationPage(String path, String cause) throws Exception {
        // Waits up to 5000 ms for the donation page to start, then checks that its web view loaded
        // server root plus path.
        Intent intent = Screens.nextStarted(5000);
        ActivityWebview page = Screens.open(ActivityWebview.class, intent);
        WebView webView = page.findViewById(R.id.wvDonate);
        assertEquals(server.root() + path, shadowOf(webView).getLastLoadedUrl());
        String html;
        // Fetches the same URL straight from the server, because the shadow web view does not
        // render content. The page must name the cause, say that nothing was charged, and carry a
        // return link in the app's iosappforlife scheme.
        try (InputStream in = new URL(server.root() + path).openStream()) {
            html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        // The page's HTML is passed as the failure message, so a failing test shows what was
        // served.
        assertTrue(html, html.contains(cause) && html.contains("nothing was charged") && html.contains("href=\"iosappforlife://"));
        return page;
    }

    /** The message dialog's text; closes it. */
    private static String message() {
        // Reads the text before pressing yes, because pressing yes closes the dialog and the next
        // check needs a fresh one.
        String text = ((TextView) AppConsts.alertDialog.findViewById(R.id.dialogmessage)).getText().toString();
        AppConsts.alertDialog.findViewById(R.id.yesbtn).performClick();
        return text;
    }

    @Test
    public void sponsorCallsOpensTheDonationPageWhoseReturnLinkBringsHomeBack() throws Exception {
        SponsorCallActivity sponsor = sponsorScreen();
        // Index 0 of the twelve call counts shows $25 and index 11 shows $300, which is 12 × $25.
        assertEquals("$25", text(sponsor, R.id.numOfSponsorshipTv));
        Spinner calls = sponsor.findViewById(R.id.numOfCallsSpinner);
        assertEquals(12, calls.getCount());
        calls.setSelection(11);
        // The label changes only after the spinner's selection has been delivered, so the test
        // polls for it.
        waitFor(() -> text(sponsor, R.id.numOfSponsorshipTv).equals("$300"));
        assertEquals(300, AppConsts.AMOUNT_SPONSORED);

        click(sponsor, R.id.sponsorBtn);
        ActivityWebview page = donationPage("donation/donate/1/sponsor", "Sponsor calls");
        WebView webView = page.findViewById(R.id.wvDonate);
        // The web view client takes over the app-scheme link and returns true, then starts home
        // with FLAG_ACTIVITY_CLEAR_TOP and finishes the page, which is why the test waits for
        // isFinishing.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "iosappforlife://home"));
        Intent home = Screens.nextStarted(8000);
        assertEquals(ActivityVishHomeMenu.class.getName(), home.getComponent().getClassName());
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        waitFor(page::isFinishing);
    }

    @Test
    public void donateToOneOfMyAffiliatesOpensItsDonationPage() throws Exception {
        click(sponsorScreen(), R.id.sponsorAffiliateBtn);
        DonateListActivity list = (DonateListActivity) Screens.openNext(5000);
        ListView rows = list.findViewById(R.id.donateListView);
        // User 1 belongs to two organisations in the server data; getView(1, null, rows) builds
        // the second row fresh, and clicking it opens the donation page for org 2.
        assertEquals(2, rows.getAdapter().getCount());
        View row = rows.getAdapter().getView(1, null, rows);
        assertEquals("Hope Pregnancy Clinic", ((TextView) row.findViewById(R.id.connectGroupTltTv)).getText().toString());
        row.performClick();
        donationPage("donation/donate/1/org/2", "Hope Pregnancy Clinic");
    }

    @Test
    public void myAffiliatesWithoutAPictureShowThePlaceholderOnRecycledRows() throws Exception {
        // Adds ten organisations with an empty image_url whose member is user 1, so together with
        // the two already there the list has twelve rows, more than fit on the screen.
        for (int i = 0; i < 10; i++) {
            Data.Org org = new Data.Org();
            org.org_id = "m" + i;
            org.name = "Chapel " + i;
            org.type = "church";
            org.image_url = "";
            org.members.add("1");
            server.data.organizations.add(org);
        }
        click(sponsorScreen(), R.id.sponsorAffiliateBtn);
        ListView rows = Screens.openNext(5000).findViewById(R.id.donateListView);
        waitFor(() -> rows.getChildCount() > 0);
        View first = rows.getChildAt(0).findViewById(R.id.connectBgImg);
        // Waits until the first row's image view appears in pictures, so its picture load has
        // begun before the rows are recycled.
        waitFor(() -> pictures.containsKey(first));
        // After recycling, the rows shown are reused views, and each of them must show the
        // R.drawable.image placeholder and not a picture left over from an earlier position.
        recycleRows(rows, 11);
        for (int i = 0; i < rows.getChildCount(); i++)
            assertEquals(R.drawable.image, shadowOf(((ImageView) rows.getChildAt(i).findViewById(R.id.connectBgImg)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void chooseAnAmountThenOnToTheCardStep() throws Exception {
        signIn("mary@example.com", "pray4life");
        GeneralSponsorActivity general = Screens.open(GeneralSponsorActivity.class, null);
        // Tapping the amount field with nothing chosen leaves $0. Donating then shows the message
        // and starts nothing, checked with a wait of 0 ms.
        click(general, R.id.affiliateDonateAmountET);
        assertEquals("$0", text(general, R.id.affiliateAmountDonatedTv));
        click(general, R.id.affiliateDonateBtn);
        assertEquals("Please select donation amount", message());
        assertEquals(null, Screens.nextStarted(0));
        // A fractional amount such as 12.50 is refused with the same message as no amount.
        type(general, R.id.affiliateDonateAmountET, "12.50");
        click(general, R.id.affiliateDonateBtn);
        assertEquals("Please select donation amount", message());
        // Ticking the $100 box sets the label, and donating opens the card step carrying $100.
        click(general, R.id.hundredDollarsCB);
        assertEquals("$100", text(general, R.id.affiliateAmountDonatedTv));
        click(general, R.id.affiliateDonateBtn);
        Activity card = Screens.openNext(5000);
        assertEquals(SponsorDonationActivity.class, card.getClass());
        assertEquals("$100", text(card, R.id.donationAmountTv));

        AffiliateSponsorActivity affiliate = Screens.open(AffiliateSponsorActivity.class,
                new Intent().putExtra("affiliateName", "Hope Pregnancy Clinic"));
        assertEquals("Hope Pregnancy Clinic", text(affiliate, R.id.affiliateNameTv));
        // A typed whole amount updates the label at once, and the card step opened next shows that
        // amount.
        type(affiliate, R.id.affiliateDonateAmountET, "40");
        assertEquals("$40", text(affiliate, R.id.affiliateAmountDonatedTv));
        click(affiliate, R.id.affiliateDonateBtn);
        assertEquals("$40", text(Screens.openNext(5000), R.id.donationAmountTv));
        // Ticking $50 after typing 40 makes $50 the amount sent to the card step.
        click(affiliate, R.id.fiftyDollarsCB);
        click(affiliate, R.id.affiliateDonateBtn);
        assertEquals("$50", text(Screens.openNext(5000), R.id.donationAmountTv));
        // 99999999999 is larger than the int range (2147483647) and is refused with the
        // select-amount message.
        type(affiliate, R.id.affiliateDonateAmountET, "99999999999");
        click(affiliate, R.id.affiliateDonateBtn);
        assertEquals("Please select donation amount", message());
    }

    /** The card step for $50, reached from the general sponsor screen. */
    private static SponsorDonationActivity cardStep() throws Exception {
        // Signs in, ticks $50 on the general sponsor screen and opens the card step, so every card
        // test starts from a $50 donation.
        signIn("mary@example.com", "pray4life");
        GeneralSponsorActivity general = Screens.open(GeneralSponsorActivity.class, null);
        click(general, R.id.fiftyDollarsCB);
        click(general, R.id.affiliateDonateBtn);
        return (SponsorDonationActivity) Screens.openNext(5000);
    }

    /**
     * month and year are spinner indices. In these tests month index m stands for month m, while
     * index 0 of either spinner is refused; year index 1 is accepted with the current month.
     */
    private static void card(Activity card, String number, String cvc, int month, int year) {
        type(card, R.id.cardNumberET, number);
        type(card, R.id.cvcNumberET, cvc);
        ((Spinner) card.findViewById(R.id.monthSpinner)).setSelection(month);
        ((Spinner) card.findViewById(R.id.yearSpinner)).setSelection(year);
        click(card, R.id.donateBtn);
    }

    @Test
    public void theCardStepSendsTheDonationUnpaidOrPaidAndBackReturns() throws Exception {
        SponsorDonationActivity card = cardStep();
        // Calendar.MONTH counts from 0, so adding 1 gives the month's spinner index, for example
        // March gives 3.
        int thisMonth = Calendar.getInstance().get(Calendar.MONTH) + 1;
        card(card, "4242424242424242", "123", thisMonth, 1);
        waitFor(() -> AppConsts.alertDialog != null && AppConsts.alertDialog.isShowing());
        // With Donations.paid false, the server records the donation for user 1 with amount 50 as
        // unpaid, and the app shows the server's not-paid message.
        assertEquals("The payment service is not connected: not paid, nothing was charged.", message());
        Data.Donation asked = server.data.donations.get(0);
        assertEquals("1", asked.user_id);
        assertEquals(50, asked.amount);
        assertFalse(asked.paid);

        // With Donations.paid true, the same form submits again; a second donation is recorded as
        // paid, and the screen changes to the received view holding donatedAmountTv.
        Donations.paid = true;
        click(card, R.id.donateBtn);
        waitFor(() -> card.findViewById(R.id.donatedAmountTv) != null);
        assertEquals("Your donation of $50 has been received.", text(card, R.id.donatedAmountTv));
        assertTrue(server.data.donations.get(1).paid);
        // Back from the received view brings the form back with the same $50 amount.
        card.onBackPressed();
        waitFor(() -> card.findViewById(R.id.donateBtn) != null);
        assertEquals("$50", text(card, R.id.donationAmountTv));
    }

    @Test
    public void theCardStepChecksTheCardWithTheAppsMessages() throws Exception {
        SponsorDonationActivity card = cardStep();
        // A short number, a two-digit CVC, month 0 and year 0 are each refused with the app's own
        // message, checked in that order.
        card(card, "4242 4242", "123", 1, 2);
        assertEquals(AppConsts.WRONG_CARD_NUMBER, message());
        card(card, "4242424242424242", "12", 1, 2);
        assertEquals(AppConsts.WRONG_CVC_NUM, message());
        card(card, "4242424242424242", "123", 0, 2);
        assertEquals(AppConsts.ALL_FIELDS_REQUIRED_MSG, message());
        card(card, "4242424242424242", "123", 1, 0);
        assertEquals(AppConsts.WRONG_YEAR_SELECTION, message());
        int thisMonth = Calendar.getInstance().get(Calendar.MONTH) + 1;
        // In January there is no earlier month in this year, so the check for an expiry already
        // passed is skipped.
        if (thisMonth > 1) {
            card(card, "4242424242424242", "123", thisMonth - 1, 1);
            assertEquals(AppConsts.WRONG_YEAR_SELECTION, message());
        }
        // None of the refused cards reached the server.
        assertTrue(server.data.donations.isEmpty());
    }

    @Test
    public void theCallCountSliderMovesItsLabelAndDonateAnswers() {
        DonateActivity donate = Screens.open(DonateActivity.class, null);
        SeekBar calls = donate.findViewById(R.id.callSelectionSeekBar);
        TextView label = donate.findViewById(R.id.progressTv);
        // step is one twentieth of the slider's width. For a width of 400, step is 20, the label
        // starts at 5 × 20 = 100, and after progress 12 it sits at 12 × 20 − 35 = 205.
        int step = calls.getMeasuredWidth() / 20;
        assertEquals(5 * step, ((LinearLayout.LayoutParams) label.getLayoutParams()).leftMargin);
        calls.setProgress(12);
        assertEquals("12", label.getText().toString());
        // A change of progress places the label at progress × step − 35, while its starting margin
        // of 5 × step has no −35.
        assertEquals(12 * step - 35, ((LinearLayout.LayoutParams) label.getLayoutParams()).leftMargin);
        click(donate, R.id.donateBtn);
        // The donate button on this screen only shows a toast.
        assertEquals("Donate button Clicked.", ShadowToast.getTextOfLatestToast());
    }
}
