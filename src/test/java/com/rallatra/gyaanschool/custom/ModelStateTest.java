package com.rallatra.gyaanschool.custom;

import static org.junit.Assert.assertEquals;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ModelStateTest {
    /** Guards the account error text: each field with its messages, a repeated message once. */
    @Test
    public void errorsFormatted() {
        ModelState m = new Gson().fromJson("{errors:{Email:['Taken','Taken'],Password:['Too short']}}", ModelState.class);
        assertEquals("Email:\n\tTaken\n\nPassword:\n\tToo short\n\n", m.getErrors());
    }
}
