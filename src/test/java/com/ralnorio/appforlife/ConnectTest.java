/*
 * Drives the connect screens from the home menu: each test signs in as Mary, simulates a device
 * fix in Austin, taps the home's connect row and waits until the organisation list has rows. The
 * helpers read visible rows by child index and view id, and openRow waits for the detail text,
 * which is looked up through the list activity itself. addChurches writes extra organisations
 * straight into server.data before connect() runs, so the server's answers include them. AppTest
 * resets that data before each test, so the chapels never carry over.
 */
package com.ralnorio.appforlife;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.ralnorio.appforlife.activities.ActivityVishHomeMenu;
import com.ralnorio.appforlife.activities.ActivityWebview;
import com.ralnorio.appforlife.activities.ConnectDetailActivity;
import com.ralnorio.appforlife.activities.ConnectListActivity;
import com.ralnorio.appforlife.activities.MapsActivity;
import com.ralnorio.appforlife.models.OrganizationInfoModel;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import standin.Data;

public class ConnectTest extends AppTest {

    /** Signs in as Mary, lets a device fix in Austin reach the home screen and taps its connect row. */
    static ConnectListActivity connect() {
        // home() asserts that sign-in led to the home screen, and fixInAustin returns only once
        // AppConsts.bestLocation is set, so the location is in place before the connect row is
        // tapped.
        ActivityVishHomeMenu home = home();
        fixInAustin();
        // Row 3 is the fourth menu row from the top; tapped returns the intent the home started
        // within 5 seconds, and Screens.open builds the list screen from it.
        ConnectListActivity list = Screens.open(ConnectListActivity.class, tapped(home, 3));
        // getChildCount counts laid-out rows, so a count above zero means the server's answer has
        // been bound to the list, not merely requested.
        waitFor(() -> rows(list).getChildCount() > 0);
        return list;
    }


    private static ListView rows(ConnectListActivity list) {
        return list.findViewById(R.id.connectListView);
    }

    /**
     * index is a child position among the rows now laid out, not an adapter position; after a
     * scroll, child 0 is the first visible row.
     */
    private static String row(ConnectListActivity list, int index, int id) {
        return ((TextView) rows(list).getChildAt(index).findViewById(id)).getText().toString();
    }

    /** Taps a row and waits for the organisation's detail. */
    private static void openRow(ConnectListActivity list, int index) {
        rows(list).getChildAt(index).performClick();
        // Non-empty about text marks that the detail answer has arrived and been shown.
        waitFor(() -> list.findViewById(R.id.aboutDetailTv) != null && text(list, R.id.aboutDetailTv).length() > 0);
    }



    /** More churches in Austin, farther from the fix than the data file's. */
    private static void addChurches(int count) {
        for (int i = 0; i < count; i++) {
            Data.Org org = new Data.Org();
            org.org_id = "c" + i;
            org.name = "Chapel " + i;
            org.type = "church";
            org.city = "Austin";
            org.state = "TX";
            org.image_url = "";
            // Chapels sit on the fix's longitude, starting at 30.30 and each 0.001 degrees farther
            // north, so chapel 69 is at 30.369.
            org.lat = 30.30 + i * 0.001;
            org.lng = -97.74;
            // An empty image_url gives each chapel no picture of its own.
            server.data.organizations.add(org);
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void organisationsNearMePageByPage() {
        addChurches(70);
        ConnectListActivity list = connect();
        // The first page holds 50 rows even though 70 chapels were added.
        assertEquals(50, rows(list).getCount());
        assertEquals("Grace Community Church", row(list, 0, R.id.connectGroupTltTv));
        assertEquals("Austin , TX", row(list, 0, R.id.connectGroupAddressTv));
        assertEquals("2", row(list, 0, R.id.numOfMembersInGroupTv));
        assertEquals("Hope Pregnancy Clinic", row(list, 2, R.id.connectGroupTltTv));
        assertEquals("6", row(list, 2, R.id.numOfPrayersOfferedTv));
        ImageView icon = rows(list).getChildAt(2).findViewById(R.id.connectIcon);
        // Row 2 is a clinic, and its icon is checked through the resource id its background was
        // created from.
        assertEquals(R.drawable.hospital_icon, shadowOf(icon.getBackground()).getCreatedFromResId());
        ImageView picture = rows(list).getChildAt(0).findViewById(R.id.connectBgImg);
        // Native graphics mode lets the decoded bitmap's pixels be read; the pixel at (5, 5) must
        // match the colour expected of the served picture.
        waitFor(() -> picture.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) picture.getDrawable()).getBitmap().getPixel(5, 5) == 0xff2e86c1);

        // Selecting row 49, the last row of the first page, makes the list ask for more; the test
        // then waits until 75 rows exist and position 50 is at the top.
        rows(list).setSelection(49);
        waitFor(() -> rows(list).getCount() == 75);
        waitFor(() -> rows(list).getFirstVisiblePosition() == 50);
    }

    @Test
    public void churchesWithoutAPictureShowThePlaceholderOnRecycledRows() {
        addChurches(10);
        ConnectListActivity list = connect();
        ImageView first = rows(list).getChildAt(0).findViewById(R.id.connectBgImg);
        // Waiting until Glide has put a picture into the first row means loads have finished
        // before the rows are recycled.
        waitFor(() -> pictures.containsKey(first));
        // getCount() - 1 is the last adapter position, so the second jump in recycleRows reaches
        // the end of the list.
        recycleRows(rows(list), rows(list).getCount() - 1);
        // Every chapel row visible after recycling must show the placeholder drawable and not a
        // picture left over from an earlier row.
        for (int i = 0; i < rows(list).getChildCount(); i++)
            if (row(list, i, R.id.connectGroupTltTv).startsWith("Chapel"))
                assertEquals(R.drawable.image, shadowOf(((ImageView) rows(list).getChildAt(i).findViewById(R.id.connectBgImg)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void searchByAWord() {
        ConnectListActivity list = connect();
        EditText search = list.findViewById(R.id.searchET);
        search.setText("austin");
        // Calling onEditorAction with the search action runs the editor listener as if the
        // keyboard's search key had been pressed.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> rows(list).getCount() == 3);
        assertEquals("Hope Pregnancy Clinic", row(list, 2, R.id.connectGroupTltTv));

        search.setText("zebra");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // A word that matches nothing shows the message dialog and leaves the list empty.
        assertTrue(dialogMessage().startsWith("There are no Affiliates near you"));
        assertEquals(0, rows(list).getCount());
    }

    @Test
    public void anOrganisationsDetail() {
        ConnectListActivity list = connect();
        openRow(list, 2);
        assertEquals("Hope Pregnancy Clinic", text(list, R.id.connectGroupTltTv));
        assertEquals("2", text(list, R.id.numOfMembersInGroupTv));
        assertEquals("6", text(list, R.id.numOfPraysOfferedByThisGroupTv));
        assertEquals("24", text(list, R.id.numOfPrayersOfferedConnDetailTv));
        assertEquals("$3400.00", text(list, R.id.amountDonationReceived));
        assertEquals("Free ultrasounds and care for mothers in crisis.", text(list, R.id.aboutDetailTv));

        click(list, R.id.groupPhoneNum);
        // Dialling starts ACTION_DIAL with a tel: URI built from the phone number shown.
        Intent dial = Screens.nextStarted(1000);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:5125550122", dial.getDataString());

        click(list, R.id.groupEmail);
        // The email click starts a chooser, and the mail intent itself is wrapped in its
        // EXTRA_INTENT.
        Intent mail = Screens.nextStarted(1000).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("care@hope.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

        click(list, R.id.groupAddressTv);
        Intent map = Screens.nextStarted(1000);
        assertEquals(MapsActivity.class.getName(), map.getComponent().getClassName());
        // The map screen receives the organisations as a serializable list extra, with this
        // organisation first.
        List<?> shown = (List<?>) map.getSerializableExtra("OrgInfosList");
        assertEquals("Hope Pregnancy Clinic", ((OrganizationInfoModel) shown.get(0)).getName());
    }

    @Test
    public void affiliateWithIt() {
        ConnectListActivity list = connect();
        assertEquals("Texas Life Alliance", row(list, 1, R.id.connectGroupTltTv));
        openRow(list, 1);
        assertEquals("1", text(list, R.id.numOfMembersInGroupTv));
        click(list, R.id.affiliateBtn);
        assertEquals("Affiliated with Texas Life Alliance successfully", dialogMessage());
        assertEquals("2", text(list, R.id.numOfMembersInGroupTv));
        assertEquals("Affiliated", text(list, R.id.affiliateBtn));
        // The new membership is checked on the server as well: user "1" is now among org 4's
        // members.
        assertTrue(server.data.org("4").members.contains("1"));
        // Going back must redraw the list with the member count the server now returns.
        list.onBackPressed();
        waitFor(() -> rows(list) != null && rows(list).getChildCount() > 1);
        assertEquals("2", row(list, 1, R.id.numOfMembersInGroupTv));
    }

    @Test
    public void joiningTwiceIsRefused() {
        ConnectListActivity list = connect();
        openRow(list, 0);
        // Mary already belongs to Grace Community Church, so its button reads Affiliated.
        assertEquals("Affiliated", text(list, R.id.affiliateBtn));

        // Opening the detail directly with organizationID "1" allows the affiliate button to be
        // pressed anyway; the refusal appears as a toast and the membership count stays at 2.
        Intent intent = new Intent().putExtra("organizationID", "1");
        ConnectDetailActivity detail = Screens.open(ConnectDetailActivity.class, intent);
        waitFor(() -> text(detail, R.id.connectGroupTltTv).length() > 0);
        click(detail, R.id.affiliateBtn);
        waitFor(() -> "You are already affiliated with Grace Community Church".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(2, server.data.org("1").members.size());
    }

    @Test
    public void donateFromTheDetail() {
        ConnectListActivity list = connect();
        openRow(list, 2);
        click(list, R.id.donateBtn);
        Intent page = Screens.nextStarted(1000);
        assertEquals(ActivityWebview.class.getName(), page.getComponent().getClassName());
        // The donation page is opened in the app's web view at a URL under the server root that
        // ends with the organisation's id, 2.
        assertEquals(server.root() + "donation/donate/1/org/2", page.getStringExtra("urlDonate"));
    }

    private static int colour(Marker marker) {
        // The icon's resource id is read through the marker's icon field and that object's
        // resourceId field.
        return ReflectionHelpers.getField(ReflectionHelpers.getField(marker, "icon"), "resourceId");
    }

    private static List<String> titles(GoogleMap map) {
        List<String> titles = new ArrayList<>();
        for (Marker marker : map.getMarkers())
            titles.add(marker.getTitle());
        return titles;
    }

    @Test
    public void theMap() {
        ConnectListActivity list = connect();
        click(list, R.id.openMapImgBtn);
        MapsActivity maps = Screens.open(MapsActivity.class, Screens.nextStarted(1000));
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) maps.getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> map[0] = m);
        // The map starts with five markers, one for each organisation in the data file.
        waitFor(() -> map[0] != null && map[0].getMarkers().size() == 5);
        for (Marker marker : map[0].getMarkers())
            assertEquals(marker.getTitle(), marker.getTitle().contains("Church") ? R.drawable.location_icon_blue
                    : marker.getTitle().contains("Clinic") ? R.drawable.location_icon_purple : R.drawable.location_icon_green, colour(marker));

        // Fifty chapels are added after the map has opened; a camera move over Austin must bring
        // them in and leave Dallas Family Church off the map.
        addChurches(50);
        map[0].moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(30.27, -97.74), 10));
        waitFor(() -> map[0].getMarkers().size() == 50 && !titles(map[0]).contains("Dallas Family Church"));
        // Moving the camera over Dallas must bring its church back among the markers.
        map[0].moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(32.78, -96.80), 10));
        waitFor(() -> titles(map[0]).contains("Dallas Family Church"));

        Marker dallas = map[0].getMarkers().get(titles(map[0]).indexOf("Dallas Family Church"));
        map[0].clickMarker(dallas);
        // Clicking the marker and then its info window opens the detail; isAffiliate defaults to
        // true here, so false shows the value was really sent.
        map[0].clickInfoWindow(dallas);
        Intent detail = Screens.nextStarted(1000);
        assertEquals(ConnectDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("5", detail.getStringExtra("organizationID"));
        assertFalse(detail.getBooleanExtra("isAffiliate", true));
    }
}
