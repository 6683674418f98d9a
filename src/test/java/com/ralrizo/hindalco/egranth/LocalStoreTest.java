package com.ralrizo.hindalco.egranth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ralrizo.hindalco.egranth.DMS.controller.RegisterCtrl;
import com.ralrizo.hindalco.egranth.DMS.entity.Register;

import org.junit.Test;

public class LocalStoreTest extends AppTest {

    private static Register user(String id, String email) {
        Register register = new Register();
        register.setUserId(id);
        register.setEmail(email);
        register.setDepartmentId("2");
        register.setIsSalesData("1");
        return register;
    }

    @Test
    public void keepsOneLoginRow() {
        RegisterCtrl store = new RegisterCtrl(app);
        assertFalse(store.isRegistered());
        assertNull(store.getRegistred());
        store.createRegister(user("7", "kavita.rao@egranth.test"));
        store.createRegister(user("12", "rohit.sharma@egranth.test"));
        assertEquals(1, store.getProfileCount());
        assertTrue(store.isRegistered());
        Register stored = store.getRegistred();
        assertEquals("12", stored.getUserId());
        assertEquals("rohit.sharma@egranth.test", stored.getEmail());
        assertEquals("1", stored.getIsSalesData());
        assertNull(stored.getName());
        store.deleteRegistered();
        assertEquals(0, store.getProfileCount());
        assertFalse(store.isRegistered());
    }
}
