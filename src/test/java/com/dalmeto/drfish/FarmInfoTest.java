/*
 * Opens the farm information screen for a logged-in user whose account carries register_info, then
 * checks the fields shown. It changes the position through a simulated network location, the kinds
 * through FishTypesDialog and the pond count by typing, saves, and reopens the screen to see the
 * saved values. Logged out, the screen shows sample data and saving asks for a login. field reads
 * from app.current, so it follows whichever screen was started last.
 */
package com.dalmeto.drfish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dalmeto.drfish.activity.AppFarmInfoActivity;
import com.dalmeto.drfish.widget.FishTypesDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Farm information: the data registered with the account, changed and saved. */
@RunWith(RobolectricTestRunner.class)
public class FarmInfoTest {

    private final AppDriver app = new AppDriver();

    @After
    public void tearDown() {
        app.stop();
    }

    private Activity open() throws Exception {
        return app.start(new Intent(RuntimeEnvironment.getApplication(), AppFarmInfoActivity.class));
    }

    private String field(int id) {
        return ((TextView) app.current.findViewById(id)).getText().toString();
    }

    @Test
    public void savedFarmDataIsWhatTheNextOpeningShows() throws Exception {
        app.startServer();
        // register_info is attached to the user object that loginAs returns, and the screen loads
        // it when it opens.
        app.loginAs("13812345678", "secret1").put("register_info", JSON.parseObject(
                "{\"phone\":\"13812345678\",\"name\":\"老李\",\"address\":\"湖边村3号\",\"mou_num\":\"30\","
                        + "\"pond_num\":\"4\",\"per_mou_fish\":\"800\",\"kinds\":[\"草鱼\",\"鲤鱼\"]}"));
        open();
        // The position field stays empty until the account data has arrived.
        app.waitFor(() -> field(R.id.fishPond_position).length() > 0);
        assertEquals("湖边村3号", field(R.id.fishPond_position));
        assertEquals("30", field(R.id.fishPond_mu));
        assertEquals("4", field(R.id.fishPond_num));
        assertEquals("800", field(R.id.fish_fry));
        // Loaded kinds are shown each followed by a tab.
        assertEquals("草鱼\t鲤鱼\t", field(R.id.fish_kind));

        // Permissions are granted and a network location is simulated before the tap, so the
        // position request gets an answer.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLatitude(30.5);
        here.setLongitude(114.25);
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                .simulateLocation(here);
        app.current.findViewById(R.id.modification_position).performClick();
        // The position is written as latitude and longitude with six decimals each.
        app.waitFor(() -> field(R.id.fishPond_position).equals("30.500000,114.250000"));

        app.current.findViewById(R.id.modification_kind).performClick();
        FishTypesDialog kinds = (FishTypesDialog) ShadowDialog.getLatestDialog();
        // The dialog's checkboxes are public fields, set here directly.
        kinds.register_type2.setChecked(true);
        kinds.register_type12.setChecked(true);
        kinds.register_button_ok.performClick();
        // Right after picking, each kind is followed by a space; after reopening the same kinds
        // come back tab-separated.
        String picked = ((CheckBox) kinds.findViewById(R.id.register_type2)).getText() + " "
                + ((CheckBox) kinds.findViewById(R.id.register_type12)).getText() + " ";
        assertEquals(picked, field(R.id.fish_kind));
        ((EditText) app.current.findViewById(R.id.fishPond_num)).setText("6");

        app.current.findViewById(R.id.modofication_info).performClick();
        app.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog done = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("恭喜你,修改成功", shadowOf(done).getMessage().toString());
        // The negative button closes the success dialog; advancing the clock lets the screen
        // finish.
        done.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        app.advance(10);
        assertTrue(app.current.isFinishing());

        // A fresh activity, so the values below come from what the server saved.
        open();
        app.waitFor(() -> field(R.id.fishPond_position).length() > 0);
        assertEquals("30.500000,114.250000", field(R.id.fishPond_position));
        assertEquals("6", field(R.id.fishPond_num));
        // A field left untouched keeps its earlier value.
        assertEquals("30", field(R.id.fishPond_mu));
        assertEquals(picked.replace(' ', '\t'), field(R.id.fish_kind));
    }

    @Test
    public void loggedOutShowsTheSampleAndSaveAsksToLogIn() throws Exception {
        // No server or login, so the screen falls back to its sample data.
        open();
        assertEquals("示例省示例市示例区示例路1号", field(R.id.fishPond_position));
        assertEquals("混养\t草鱼\t", field(R.id.fish_kind));
        app.current.findViewById(R.id.modofication_info).performClick();
        AlertDialog tip = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("需要登录才能继续操作", shadowOf(tip).getMessage().toString());
    }
}
