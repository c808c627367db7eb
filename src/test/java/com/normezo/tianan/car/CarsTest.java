/*
 * Tests the car centre against the backend, signed in through the @Before hook. It adds a car
 * through AddCarActivity and deletes one through AlterCarActivity. In both cases the centre is
 * paused while the other screen is in front and resumed afterwards, and the test waits for the
 * list's row count. The third test checks what the add screen refuses before sending anything.
 */
package com.normezo.tianan.car;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.normezo.tianan.BackendTest;
import com.normezo.tianan.R;
import com.normezo.tianan.mvp.model.CarModel;
import com.normezo.tianan.ui.activity.AddCarActivity;
import com.normezo.tianan.ui.activity.AlterCarActivity;
import com.normezo.tianan.ui.activity.CarCenterActivity;
import com.normezo.tianan.utils.SpUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Add a car, delete one: the car centre (declared in the manifest, opened by its explicit Intent). */
public class CarsTest extends BackendTest {

    /**
     * Runs before each test, so customID and the session exist for CarModel and the screens.
     */
    @Before
    public void logIn() {
        Drive.signIn("13900000058");
    }

    private static RecyclerView list(CarCenterActivity centre) {
        return centre.findViewById(R.id.rvMyCar);
    }

    private static void fill(AddCarActivity add, String plate, String vin, String engine) {
        ((EditText) add.findViewById(R.id.etCarNo)).setText(plate);
        ((EditText) add.findViewById(R.id.etCarVin)).setText(vin);
        ((EditText) add.findViewById(R.id.etCarEngine)).setText(engine);
    }

    @Test
    public void addedCarIsListedInTheCarCentre() {
        ActivityController<CarCenterActivity> centre = Robolectric.buildActivity(CarCenterActivity.class).setup();
        centre.get().findViewById(R.id.tvAddCar).performClick();
        Intent next = shadowOf(centre.get()).getNextStartedActivity();
        assertEquals(AddCarActivity.class.getName(), next.getComponent().getClassName());
        // Pausing here and resuming after the add screen finishes mirrors going back to the
        // centre, and the list is checked only after that resume.
        centre.pause();

        AddCarActivity add = Robolectric.buildActivity(AddCarActivity.class, next).setup().get();
        fill(add, "苏A88888", "LVSHCAMB1CE000001", "E12345");
        add.findViewById(R.id.rlCarDate).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months start at 0, so 4 is May and the date chosen is 2020-05-20.
        picker.updateDate(2020, 4, 20);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Running the looper lets the date listener fill the date label before Confirm is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        add.findViewById(R.id.btnConfirm).performClick();
        waitUntil(add::isFinishing);

        centre.resume();
        waitUntil(() -> list(centre.get()).getChildCount() == 1);
        // Drive.shown finds the row that shows this plate.
        assertNotNull(Drive.shown(list(centre.get()), "苏A88888"));
    }

    @Test
    public void deletedCarLeavesTheCarCentre() {
        List<Object> added = new ArrayList<>();
        // Adds the car straight through CarModel. Both the result and an error go into added, so
        // the wait ends either way.
        new CarModel().addCarInfo("苏B12345", "", "LVIN0002", "E0002", "2021-01-01", SpUtils.getInstance().getString("customID"))
                .subscribe(added::add, added::add);
        waitUntil(() -> !added.isEmpty());

        ActivityController<CarCenterActivity> centre = Robolectric.buildActivity(CarCenterActivity.class).setup();
        waitUntil(() -> list(centre.get()).getChildCount() == 1);
        // The first row's edit button opens AlterCarActivity for that car.
        list(centre.get()).getChildAt(0).findViewById(R.id.tvAlter).performClick();
        Intent next = shadowOf(centre.get()).getNextStartedActivity();
        assertEquals(AlterCarActivity.class.getName(), next.getComponent().getClassName());
        centre.pause();

        AlterCarActivity alter = Robolectric.buildActivity(AlterCarActivity.class, next).setup().get();
        alter.findViewById(R.id.tvDeleteCar).performClick();
        waitUntil(alter::isFinishing);

        centre.resume();
        waitUntil(() -> list(centre.get()).getChildCount() == 0);
    }

    @Test
    public void addCarNeedsTheThreeFieldsAndADate() {
        AddCarActivity add = Robolectric.buildActivity(AddCarActivity.class).setup().get();
        // Confirm stays disabled until plate, VIN and engine number are all filled; an empty VIN
        // keeps it off.
        assertFalse(add.findViewById(R.id.btnConfirm).isEnabled());
        fill(add, "苏A66666", "", "E1");
        assertFalse(add.findViewById(R.id.btnConfirm).isEnabled());
        fill(add, "苏A66666", "LVIN0003", "E1");
        assertTrue(add.findViewById(R.id.btnConfirm).isEnabled());

        // With no date chosen, Confirm shows only a toast. The screen stays open and the date
        // label stays empty.
        add.findViewById(R.id.btnConfirm).performClick();
        assertEquals("请选择日期", ShadowToast.getTextOfLatestToast());
        assertFalse(add.isFinishing());
        assertEquals("", ((TextView) add.findViewById(R.id.tvCarDate)).getText().toString());
    }
}
