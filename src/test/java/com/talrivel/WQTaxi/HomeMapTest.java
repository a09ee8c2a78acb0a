package com.talrivel.WQTaxi;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.widget.ListView;
import android.widget.TextView;

import com.talrivel.WQTaxi.bean.OrderData;
import com.talrivel.WQTaxi.track.model.CurrentTask;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.stream.Collectors;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The home map's start address, an end point found by keyword, and the truck fare of a car type. */
public class HomeMapTest extends AppTest {

    /**
     * The device's fix gives the start address; a keyword search gives the end; a truck type gives
     * the fare.
     */
    @Test
    public void locationGivesStartSearchGivesEndAndTruckTypeGivesFare() {
        loggedIn("13800005555");
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE);
        MainActivity main = start(MainActivity.class);
        // The fare needs the truck fees from the config as well as the start address.
        waitFor("the start address and the config", () -> text(main, R.id.tv_start).length() > 0
                && !MainActivity.FeeTypes.get("TRUCK").isEmpty());
        assertEquals("海口市龙华区中山路", text(main, R.id.tv_start)); // the device is at 骑楼老街

        click(main, R.id.tv_end);
        SelectAddressActivity select = follow(SelectAddressActivity.class);
        click(select, R.id.ll_search);
        GoToWhereActivity search = follow(GoToWhereActivity.class);
        type(search, R.id.edtTxt_goto_search, "美兰");
        idle();
        ListView suggestions = search.findViewById(R.id.liv_goto_address);
        // The keyword "美兰" must give exactly one suggestion.
        assertEquals(1, suggestions.getAdapter().getCount());
        shadowOf(suggestions).performItemClick(0);
        idle();
        // The picked place passes back through SelectAddressActivity to MainActivity.
        handBack(search, select);
        handBack(select, main);
        assertEquals("海口美兰国际机场", text(main, R.id.tv_end));

        click(main, R.id.ll_use_truck);
        click(main, R.id.iv_cartype);
        // The second item is 中面包车.
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
        idle();
        assertEquals("中面包车", text(main, R.id.tv_start_point_s));
        assertEquals("约17.1km, 预估", text(main, R.id.tv_start_point_s2)); // the driving route
        assertEquals("￥93", text(main, R.id.tv_start_point_s3)); // 45 + 4 x (17.1 - 5)
    }

    /** The express tab's position upload brings back the couriers only as the nearby cars. */
    @Test
    public void expressTabShowsTheCouriersNearby() {
        loggedIn("13800005557");
        // It is cleared first so that the wait sees this screen's own upload.
        CurrentTask.cars = null;
        MainActivity main = start(MainActivity.class);
        waitFor("the truck tab's cars", () -> CurrentTask.cars != null);
        // The truck tab's result is cleared again, so only the express tab's answer ends the next
        // wait.
        CurrentTask.cars = null;
        click(main, R.id.ll_use_express);
        waitFor("the express tab's cars", () -> CurrentTask.cars != null);
        assertEquals(Arrays.asList("张快递", "刘快递"),
                CurrentTask.cars.stream().map(car -> car.driver_name).collect(Collectors.toList()));
    }

    /** After the price rule dialog is closed the order dialogs still show; a price detail that can't be made shows none. */
    @Test
    public void orderDialogsAfterThePriceRule() {
        loggedIn("13800005556");
        MainActivity main = start(MainActivity.class);
        waitFor("the config", () -> !MainActivity.FeeTypes.get("TRUCK").isEmpty());
        click(main, R.id.iv_cartype);
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
        click(main, R.id.tv_start_point_s3); // the price rule, closed
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_iknow).performClick();
        OrderData order = new OrderData();
        order.order_id = "10001";
        // This runs after the price rule dialog has been closed.
        main.goToExpressReach(order); // an express order delivered, as the status poll finds it
        assertEquals("确认快递已送达", dialogText(R.id.tv_title));

        order.pro_type = 2; // an ended driving order, its start time not given
        order.status = 4;
        order.distance = 12;
        // With an empty start time no price detail can be made, and no dialog shows; the assertion
        // reads the dialog from the second call.
        order.start_time = "";
        main.goToPrice(order);
        order.start_time = "2024-05-06 10:00:00";
        main.goToPrice(order);
        // 10:00 falls inside 7 to 21, so the daytime name shows.
        assertEquals("白天代驾(7-21点)", dialogText(R.id.txt_cartype_name));
    }

    private String dialogText(int id) {
        Dialog latest = ShadowDialog.getLatestDialog();
        return ((TextView) latest.findViewById(id)).getText().toString();
    }
}
